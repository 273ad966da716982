package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.vivo.sdk.VivoStoreSdk;

import org.cocos2dx.javascript.util.Constant;
import org.cocos2dx.javascript.util.Util;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the store's sign-in and payment to the script. Lazily created singleton, like the
 * managers; creating it sets the store SDK up.
 */
public class VIVOSDKApi {
    private static final String LOG_TAG = "VIVOSDKApi";
    // Reported as the pay code when the script's order info does not parse.
    private static final int PAY_INFO_ERROR = -100;
    private static VIVOSDKApi instance;
    private Activity activity;

    private VIVOSDKApi(Activity activity) {
        this.activity = activity;
        VivoStoreSdk.init(activity.getApplicationContext(), Constant.VIVO_APP_ID);
    }

    public static VIVOSDKApi getInstance(Activity activity) {
        if (instance == null) {
            instance = new VIVOSDKApi(activity);
        }
        return instance;
    }

    public void onPrivacyAgreed() {
        VivoStoreSdk.onPrivacyAgreed(activity);
    }

    public void sdkDoLogin() {
        VivoStoreSdk.login(activity, new VivoStoreSdk.LoginCallback() {
            @Override
            public void onResult(int code, String openId, String authToken) {
                if (code == VivoStoreSdk.SUCCESS) {
                    Util.RunJsFunction("VIVO_LOGIN", "{'openId':'" + openId + "','authToken':'" + authToken + "'}");
                } else {
                    Util.RunJsFunction("VIVO_LOGIN_FAIL", "{'code':" + code + "}");
                }
            }
        });
    }

    /** info is the order as JSON from the script: cpOrderNumber, productName and orderAmount. */
    public void doPay(String info) {
        VivoStoreSdk.PayCallback callback = new VivoStoreSdk.PayCallback() {
            @Override
            public void onResult(int code, String cpOrderNumber) {
                Util.RunJsFunction("VIVO_PAY", "{'code':" + code + ",'cpOrderNumber':'" + cpOrderNumber + "'}");
            }
        };
        try {
            JSONObject order = new JSONObject(info);
            VivoStoreSdk.pay(activity, order.getString("cpOrderNumber"), order.getString("productName"),
                    order.getString("orderAmount"), callback);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "doPay: bad order info " + info);
            callback.onResult(PAY_INFO_ERROR, "");
        }
    }

    public void checkMissOrder() {
        VivoStoreSdk.queryMissOrders(activity, new VivoStoreSdk.MissOrderCallback() {
            @Override
            public void onMissOrder(String cpOrderNumber) {
                Util.RunJsFunction("VIVO_MISS_ORDER", "{'cpOrderNumber':'" + cpOrderNumber + "'}");
            }
        });
    }

    public void onExit() {
        VivoStoreSdk.exit(activity, new VivoStoreSdk.ExitCallback() {
            @Override
            public void onExitConfirm() {
                activity.finish();
            }
        });
    }
}
