package org.cocos2dx.javascript.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import d.a.a.permission.PermissionUtils;

public class SystemUtil {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    private static final String[] FILE_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static PackageInfo getPackageInfo(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Activity activity) {
        return getPackageInfo(activity).versionCode;
    }

    public static String getVersionName(Activity activity) {
        return getPackageInfo(activity).versionName;
    }

    public static String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isInstalledApp(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** "1" when every permission of the group is granted, else "0". */
    private static String getState(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                return "0";
            }
        }
        return "1";
    }

    public static String getLocationState(Activity activity) {
        return getState(activity, LOCATION);
    }

    public static boolean isLocationPermissionAllowed(Activity activity) {
        return isGranted(activity, LOCATION[0]) || isGranted(activity, LOCATION[1]);
    }

    public static void requestLocationPremission(Activity activity) {
        PermissionUtils.requestPermissions(activity, LOCATION, 1);
    }

    public static String getMicrophoneState(Activity activity) {
        return getState(activity, MICROPHONE);
    }

    public static void requestMicrophonePremission(Activity activity) {
        PermissionUtils.requestPermissions(activity, MICROPHONE, 2);
    }

    public static String getPermissionFileStorageState(Activity activity) {
        return getState(activity, FILE_STORAGE);
    }

    public static void requestFileStoragePremission(Activity activity) {
        PermissionUtils.requestPermissions(activity, FILE_STORAGE, 3);
    }

    /** Opens this app's details screen in the system settings. */
    public static void openAppPremission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
