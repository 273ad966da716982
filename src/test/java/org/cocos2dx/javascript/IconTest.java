package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IconTest {
    private static int state(String className) {
        return JsBridgeBase.activity.getPackageManager().getComponentEnabledSetting(
                new ComponentName(JsBridgeBase.activity, className));
    }

    /** Leaves the app: the activity stops, and returns the status the process ended with. */
    private static Integer leave(ActivityController<AppActivity> controller) {
        controller.pause();
        Integer status = Game.exitStatus(controller::stop);
        controller.restart().start().resume();
        return status;
    }

    @Test
    public void stoppingSwitchesToThePendingAlias() {
        Game.start();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        String alias = controller.get().getPackageName() + ".MainActivityAlias";
        JsBridgeBase.switchIcon("AppActivity");
        assertNull(leave(controller));
        JsBridgeBase.switchIcon("MainActivityAlias");
        JsBridgeBase.ignoreSwitchIcon(true);
        assertNull(leave(controller));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(alias));
        assertEquals(Integer.valueOf(0), leave(controller));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(AppActivity.class.getName()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(alias));
    }

    @Test
    public void choosingTheCurrentIconAgainDropsThePendingSwitch() {
        Game.start();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        JsBridgeBase.switchIcon("MainActivityAlias");
        JsBridgeBase.switchIcon("AppActivity");
        assertNull(leave(controller));
    }
}
