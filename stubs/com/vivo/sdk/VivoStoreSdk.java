/*
 * Stand-in for the vivo store's sign-in and payment SDK, which no registry serves. It signs nobody
 * in, takes no payment and holds no missed orders: only a test's own call to the ...ForTest methods
 * sets an account, a paid answer or a missed order. Its exit confirmation answers confirmed.
 */
package com.vivo.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VivoStoreSdk {
    public static final int SUCCESS = 0;
    public static final int NOT_SIGNED_IN = -1;
    public static final int UNPAID = -2;

    public interface LoginCallback {
        void onResult(int code, String openId, String authToken);
    }

    public interface PayCallback {
        void onResult(int code, String cpOrderNumber);
    }

    public interface MissOrderCallback {
        void onMissOrder(String cpOrderNumber);
    }

    public interface ExitCallback {
        void onExitConfirm();
    }

    private static String openId;
    private static String authToken;
    private static boolean paid;
    private static final List<String> missOrders = new ArrayList<>();

    public static void setAccountForTest(String testOpenId, String testAuthToken) {
        openId = testOpenId;
        authToken = testAuthToken;
    }

    public static void setPaidForTest(boolean testPaid) {
        paid = testPaid;
    }

    public static void addMissOrderForTest(String cpOrderNumber) {
        missOrders.add(cpOrderNumber);
    }

    public static void init(Context context, String appId) {
    }

    public static void onPrivacyAgreed(Context context) {
    }

    public static void login(Activity activity, LoginCallback callback) {
        if (openId == null) {
            callback.onResult(NOT_SIGNED_IN, null, null);
        } else {
            callback.onResult(SUCCESS, openId, authToken);
        }
    }

    public static void pay(Activity activity, String cpOrderNumber, String productName, String orderAmount,
                           PayCallback callback) {
        callback.onResult(paid ? SUCCESS : UNPAID, cpOrderNumber);
    }

    public static void queryMissOrders(Activity activity, MissOrderCallback callback) {
        for (String cpOrderNumber : missOrders) {
            callback.onMissOrder(cpOrderNumber);
        }
    }

    public static void exit(Activity activity, ExitCallback callback) {
        callback.onExitConfirm();
    }
}
