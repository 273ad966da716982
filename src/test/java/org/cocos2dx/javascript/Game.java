package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.manager.FileManager;
import org.cocos2dx.javascript.manager.IconManager;
import org.cocos2dx.javascript.manager.LocationManager;
import org.cocos2dx.javascript.manager.MyClipboardManager;
import org.cocos2dx.javascript.manager.RecordManager;
import org.cocos2dx.javascript.manager.WechatManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJSBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the program does, and reads what the script side receives. */
class Game {
    /** Robolectric keeps static fields between tests: the singletons start anew for each test. */
    static AppActivity start() {
        try {
            for (Class<?> c : new Class<?>[] {FileManager.class, IconManager.class, LocationManager.class,
                    MyClipboardManager.class, RecordManager.class, WechatManager.class, VIVOSDKApi.class}) {
                Field instance = c.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        JsBridgeBase.jiPaiQiString = "";
        JsBridgeBase.haveJiPaiJi = false;
        JsBridgeBase.isHaveGet = false;
        JsBridgeBase.isWindowsFlag = true;
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The scripts the engine has been given so far. */
    static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJSBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Waits up to ten seconds for a script that a background thread hands to the engine. */
    static String awaitScript(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (String script : scripts()) {
                if (script.startsWith(prefix)) {
                    return script;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no script " + prefix + " in " + scripts());
    }

    /** Runs the call and returns the status it ends the process with, or null. */
    static Integer exitStatus(Runnable call) {
        final Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            call.run();
        } catch (SecurityException e) {
            // the trapped exit
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }
}
