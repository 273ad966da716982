package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.javascript.manager.IconManager;
import org.cocos2dx.javascript.manager.WechatManager;
import org.cocos2dx.javascript.util.Constant;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsBridgeBase.setActivity(this);
        BuglyApi.initSDK(this, Constant.BUGLY_APP_ID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Performs a pending launcher icon switch, unless a share has asked to skip it.
        IconManager.getInstance().switchIcon(this);
    }

    @Override
    protected void onDestroy() {
        WechatManager.getInstance(this).unregisterReceiver();
        super.onDestroy();
    }
}
