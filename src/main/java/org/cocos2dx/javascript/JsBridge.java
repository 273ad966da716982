/*
 * Static entry points that pass exit, login, missed-order checks, payment and privacy consent to
 * the VIVOSDKApi singleton. Each one hands it the activity held in JsBridgeBase.
 */
package org.cocos2dx.javascript;

import android.util.Log;

public class JsBridge extends JsBridgeBase {
    private static final String LOG_TAG = "VIVOJSBridge";

    public static void vivoExit(){
        Log.i(LOG_TAG,"honorExit honorExit");
        // Each method here passes the inherited static activity, so setActivity must have run
        // first.
        VIVOSDKApi.getInstance(activity).onExit();
    }

    public static void vivoCheckMissOrder(){
        VIVOSDKApi.getInstance(activity).checkMissOrder();
    }
    public static void vivoLogin(){
        Log.i(LOG_TAG,"VivoLogin login");
        VIVOSDKApi.getInstance(activity).sdkDoLogin();
        Log.i(LOG_TAG,"VivoLogin login11");
    }

    public static void vivoInit(){
        Log.i(LOG_TAG,"VivoLogin VivoInit");
        // This call is made only for the side effect of getInstance; the returned instance is
        // discarded.
        VIVOSDKApi.getInstance(activity);
        Log.i(LOG_TAG,"VivoLogin VivoInit11");
    }
    public static void vivoSDKBuyGoods(String info){
        VIVOSDKApi.getInstance(activity).doPay(info);
    }
    public static void onPrivacyAgreed() {
        Log.i(LOG_TAG,"onPrivacyAgreed");
        VIVOSDKApi.getInstance(activity).onPrivacyAgreed();
    }

}
