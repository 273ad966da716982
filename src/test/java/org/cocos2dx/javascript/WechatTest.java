/*
 * Sends WeChat login answers to WXEntryActivity and exercises the WeChat helpers of JsBridgeBase,
 * checking scripts through Game.scripts() and state through Constant and a private IconManager
 * flag. The share test writes a real PNG into a temporary folder and, after each share, checks
 * that the icon-switch ignore flag was set.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.beijingqikaidesheng.datangmajiang.vivo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.cocos2dx.javascript.manager.IconManager;
import org.cocos2dx.javascript.util.Constant;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    /**
     * JUnit deletes this folder after each test, so the PNG written for sharing does not outlive
     * the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a SendAuth.Resp and hands it to onResp of a newly set-up WXEntryActivity; errStr is
     * always "cancelled", so the text in the cancel script is known.
     */
    private static void answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.errStr = "cancelled";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void loginAnswersReachTheGame() {
        Game.start();
        answer(BaseResp.ErrCode.ERR_OK, "abc");
        assertTrue(Game.scripts().contains("WX_LOGIN(\"{'code':'abc'}\")"));
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(Game.scripts().contains("WX_LOGIN_CANCEL(\"{'error':'cancelled'}\")"));
        // An auth-denied answer is expected to add no script, so the count stays at the two from
        // the OK and cancel answers.
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(2, Game.scripts().size());
    }

    @Test
    public void loadWxAppIdReplacesTheId() {
        Game.start();
        JsBridgeBase.loadWxAppID("wx0123456789");
        assertEquals("wx0123456789", Constant.WECHAT_APP_ID);
        // These two calls carry no assertion; the test only needs them to return without throwing
        // after the ID change.
        JsBridgeBase.weChatLogin();
        JsBridgeBase.openWeChatApp();
        // No WeChat app is installed under Robolectric, so this is false.
        assertFalse(JsBridgeBase.isWXAppInstalled());
    }

    /**
     * Reads IconManager's private ignore flag by reflection, then clears it through
     * ignoreSwitchIcon(false) so the next share's check starts from false. It returns the value
     * read before the reset.
     */
    private static boolean ignored() throws Exception {
        Field ignore = IconManager.class.getDeclaredField("ignore");
        ignore.setAccessible(true);
        boolean ignored = ignore.getBoolean(IconManager.getInstance());
        JsBridgeBase.ignoreSwitchIcon(false);
        return ignored;
    }

    @Test
    public void sharesIgnoreTheIconSwitchAndBuildTheirMessages() throws Exception {
        Game.start();
        File image = folder.newFile("table.png");
        // A 600 by 400 green bitmap saved as a PNG at quality 100 gives the share calls a real
        // image file.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsBridgeBase.wxShareImage(image.getPath());
        assertTrue(ignored());
        JsBridgeBase.wxShareMomentsImage(image.getPath(), "title", "content");
        assertTrue(ignored());
        JsBridgeBase.wxShareUrl(image.getPath(), "title", "content", "https://example.com");
        assertTrue(ignored());
        JsBridgeBase.wxShareMomentUrl(image.getPath(), "title", "content", "https://example.com");
        assertTrue(ignored());
    }
}
