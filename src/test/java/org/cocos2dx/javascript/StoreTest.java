/*
 * Drives the vivo store calls of JsBridge against VivoStoreSdk, whose static account, paid flag
 * and missed orders each test sets, and checks the scripts read back through Game.scripts() in
 * call order. Each test calls Game.start() first.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.sdk.VivoStoreSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Order JSON written with single quotes; only its cpOrderNumber, A100, comes back in the pay
     * answers.
     */
    private static final String ORDER = "{'cpOrderNumber':'A100','productName':'60 gems','orderAmount':'600'}";

    /**
     * VivoStoreSdk keeps the account and the paid flag in static fields, so without this reset one
     * test's sign-in or payment would carry into the next.
     */
    @After
    public void signOut() {
        VivoStoreSdk.setAccountForTest(null, null);
        VivoStoreSdk.setPaidForTest(false);
    }

    @Test
    public void nobodyIsSignedInAndNothingIsPaid() {
        Game.start();
        JsBridge.vivoInit();
        JsBridge.onPrivacyAgreed();
        JsBridge.vivoLogin();
        JsBridge.vivoSDKBuyGoods(ORDER);
        // With no openId set, VivoStoreSdk.login answers NOT_SIGNED_IN, and with the paid flag
        // false, pay answers UNPAID.
        assertEquals("VIVO_LOGIN_FAIL(\"{'code':" + VivoStoreSdk.NOT_SIGNED_IN + "}\")", Game.scripts().get(0));
        assertEquals("VIVO_PAY(\"{'code':" + VivoStoreSdk.UNPAID + ",'cpOrderNumber':'A100'}\")", Game.scripts().get(1));
    }

    @Test
    public void signedInAccountPays() {
        Game.start();
        VivoStoreSdk.setAccountForTest("open-1", "token-1");
        VivoStoreSdk.setPaidForTest(true);
        JsBridge.vivoLogin();
        JsBridge.vivoSDKBuyGoods(ORDER);
        assertEquals("VIVO_LOGIN(\"{'openId':'open-1','authToken':'token-1'}\")", Game.scripts().get(0));
        assertEquals("VIVO_PAY(\"{'code':" + VivoStoreSdk.SUCCESS + ",'cpOrderNumber':'A100'}\")", Game.scripts().get(1));
    }

    @Test
    public void badOrderInfoReportsAFailure() {
        Game.start();
        JsBridge.vivoSDKBuyGoods("not json");
        // Order text that is not JSON is expected to give code -100 with an empty cpOrderNumber, a
        // code outside the three that VivoStoreSdk defines.
        assertEquals("VIVO_PAY(\"{'code':-100,'cpOrderNumber':''}\")", Game.scripts().get(0));
    }

    @Test
    public void missedOrdersAreReported() {
        Game.start();
        VivoStoreSdk.addMissOrderForTest("A099");
        JsBridge.vivoCheckMissOrder();
        assertEquals("VIVO_MISS_ORDER(\"{'cpOrderNumber':'A099'}\")", Game.scripts().get(0));
    }

    @Test
    public void exitFinishesTheActivity() {
        AppActivity activity = Game.start();
        // VivoStoreSdk.exit confirms at once, so the bridge's exit path is expected to finish the
        // activity.
        JsBridge.vivoExit();
        assertTrue(activity.isFinishing());
    }
}
