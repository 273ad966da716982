package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startBindsTheBridge() {
        AppActivity activity = Game.start();
        assertSame(activity, JsBridgeBase.activity);
    }

    @Test
    public void batteryLevelComesFromTheStickyBroadcast() {
        Game.start();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        assertEquals(0.42f, JsBridgeBase.getBatteryLevel(), 0.0001f);
    }

    @Test
    public void clipboardGivesBackTheCopiedText() {
        Game.start();
        assertEquals("", JsBridgeBase.getClipBoardText());
        JsBridgeBase.copyBoard("room 1234");
        assertEquals("room 1234", JsBridgeBase.getClipBoardText());
    }

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static boolean secure(AppActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void cardCounterBlocksScreenshotsUntilAllowed() {
        AppActivity activity = Game.start();
        install("com.example.counter", "超级记牌器");
        JsBridgeBase.preGetIsHaveJiPaiQi();
        assertTrue(JsBridgeBase.getHaveJiPaiJi());
        JsBridgeBase.setWindowFlagSwitch("N");
        Game.scripts();
        assertTrue(secure(activity));
        JsBridgeBase.setWindowFlagSwitch("Y");
        Game.scripts();
        assertFalse(secure(activity));
    }

    @Test
    public void withoutCardCounterNothingIsBlocked() {
        AppActivity activity = Game.start();
        install("com.example.notes", "Notes");
        JsBridgeBase.setHaveJiPaiJi("0");
        JsBridgeBase.setWindowFlagSwitch("N");
        Game.scripts();
        assertFalse(JsBridgeBase.getHaveJiPaiJi());
        assertFalse(secure(activity));
    }

    @Test
    public void exitGameEndsTheProcess() {
        Game.start();
        assertEquals(Integer.valueOf(0), Game.exitStatus(JsBridgeBase::exitGame));
    }
}
