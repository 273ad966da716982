package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.widget.Toast;

import org.cocos2dx.javascript.JsBridgeBase;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJSBridge;

public class Util {
    /**
     * Calls the script function name("text") on the engine's GL thread. The text goes between
     * double quotes, since the texts that callers build hold single quotes.
     */
    public static void RunJsFunction(String name, String text) {
        final String script = name + "(\"" + text + "\")";
        ((Cocos2dxActivity) JsBridgeBase.activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJSBridge.evalString(script);
            }
        });
    }

    public static void showToast(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
