/*
 * Wraps the system clipboard service for plain-text copy and read. It uses one ClipboardManager,
 * taken from the activity passed on the first getInstance call.
 */
package org.cocos2dx.javascript.manager;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

public class MyClipboardManager {
    private static MyClipboardManager instance;
    private ClipboardManager mClipboardManager;

    private MyClipboardManager(Activity activity) {
        mClipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Once the instance exists, later activity arguments are ignored.
     */
    public static MyClipboardManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new MyClipboardManager(activity);
        }
        return instance;
    }

    public void copyToClipboard(String text){
        mClipboardManager.setText(text);
    }

    public String getClipBoardText() {
        String text = "";
        // An empty clipboard yields an empty string rather than null.
        if(mClipboardManager.getText()!=null) {
            text = mClipboardManager.getText().toString();
        }
        return text;
    }
}
