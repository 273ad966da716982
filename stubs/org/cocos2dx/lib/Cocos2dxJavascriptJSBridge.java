/*
 * Stand-in for the Cocos2d-x engine's script bridge, which is not rebuilt here: there is no script
 * engine, so the script that the game would run is logged.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJSBridge {
    public static final String TAG = "Cocos2dxJavascriptJSBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
