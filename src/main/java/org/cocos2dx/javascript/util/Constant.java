package org.cocos2dx.javascript.util;

public class Constant {
    /** Handed in by the script through loadWxAppID. */
    public static String WECHAT_APP_ID = "";
    /** The crash-report app id: not given yet, fill in the one the crash-report console issues. */
    public static final String BUGLY_APP_ID = "";
    /** The store's app id: not given yet, fill in the one the store issues. */
    public static final String VIVO_APP_ID = "";
}
