/*
 * Static helpers over the Bugly crash-report SDK. initSDK sets it up with the application context.
 * postException sends the exception to Bugly and also passes the message and stack to the
 * JavaScript side as an EVENT_POST_EXCEPTION event.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import org.cocos2dx.javascript.util.Util;

public class BuglyApi {
    public static void initSDK(Context context, String appId) {
        CrashReport.initCrashReport(context.getApplicationContext(), appId, false);
    }
    public static void postException(String crashType, String crashHappenTime, String errorContent) {
        // Uses category 5 and no extra info. The arguments shift position: crashType becomes
        // errorType, crashHappenTime becomes errorMessage and errorContent becomes errorStack.
        postException(5, crashType, crashHappenTime, errorContent, null);
    }
    public static void postException(int category, String errorType, String errorMessage,
                                     String errorStack, Map<String, String> extraInfo) {
        CrashReport.postException(category, errorType, errorMessage, errorStack, extraInfo);
        Util.RunJsFunction("EVENT_POST_EXCEPTION", "ERROR:" + errorMessage + ", location: " + errorStack);
    }

}
