/*
 * Static bridge from the game's script layer to native Android features: location, clipboard,
 * audio recording, file transfer, crash reporting, permissions, icon switching, and WeChat login
 * and sharing. Most methods just pass the shared activity field to a manager or utility, so
 * setActivity must run first. The class also decides whether to block screenshots. isHaveJiPaiQi
 * scans installed non-system apps for label keywords, and setWindowFlagSwitch adds or clears
 * FLAG_SECURE on the UI thread. The static flags haveJiPaiJi, isHaveGet and isWindowsFlag keep
 * that state between calls.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.cocos2dx.javascript.manager.FileManager;
import org.cocos2dx.javascript.manager.IconManager;
import org.cocos2dx.javascript.manager.LocationManager;
import org.cocos2dx.javascript.manager.MyClipboardManager;
import org.cocos2dx.javascript.manager.RecordManager;
import org.cocos2dx.javascript.manager.WechatManager;
import org.cocos2dx.javascript.util.AMapUtils;
import org.cocos2dx.javascript.util.SystemUtil;
import org.cocos2dx.lib.Cocos2dxHelper;

public class JsBridgeBase {
    /**
     * Starts as null and is set by setActivity. Nearly every bridge method below depends on it.
     */
    public static Activity activity;
    /**
     * Comma-separated extra keywords for isHaveJiPaiQi. When it is empty, only the two fixed
     * keywords are checked.
     */
    public static String jiPaiQiString = "";
    /**
     * Holds the result of the last scan, or true after setHaveJiPaiJi("1"). When it is false,
     * setWindowFlagSwitch leaves the window alone.
     */
    public static boolean haveJiPaiJi = false;
    /**
     * Becomes true as soon as a scan starts or setHaveJiPaiJi("1") is called. preGetIsHaveJiPaiQi
     * and setWindowFlagSwitch check it to avoid a rescan.
     */
    public static boolean isHaveGet = false;
    /**
     * True after a "Y" request clears FLAG_SECURE, false after an "N" request adds it. It starts
     * as true.
     */
    public static boolean isWindowsFlag = true;

    public static void setActivity(Activity act) {
        activity = act;
        int SDKVersion = Build.VERSION.SDK_INT;
        Log.i("setActivity ", "Build.VERSION.SDK_INT = " + SDKVersion);
        // On API 23 and below the scan runs right away, and on a match the secure flag is set
        // here. setWindowFlagSwitch returns early on these versions, so this is the only place
        // they get the flag.
        if (SDKVersion <= Build.VERSION_CODES.M) {
            Log.i("setActivity ", "haveJiPaiJi 0 = " + haveJiPaiJi);
            haveJiPaiJi = isHaveJiPaiQi();
            Log.i("setActivity ", "haveJiPaiJi 1 = " + haveJiPaiJi);
            if (haveJiPaiJi) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    public static void initGaoDeSdk() {
        LocationManager.getInstance(activity).init();
    }

    public static void RestartLoaction() {
        LocationManager.getInstance(activity).RestartLoaction();
    }

    public static void copyBoard(String content) {
        MyClipboardManager.getInstance(activity).copyToClipboard(content);
    }

    public static String getClipBoardText() {
        return MyClipboardManager.getInstance(activity).getClipBoardText();
    }

    public static void startRecord(String recordName, String fileType) {
        // 开启录音
        RecordManager.getInstance(activity).startRecord(recordName, fileType);
    }

    public static void endRecord(String fileType) {
        // 结束录音
        RecordManager.getInstance(activity).endRecord(fileType);
    }

    public static void uploadFile(String url, String filePath, String callback) {
        FileManager.getInstance().uploadFile(url, filePath, callback);
    }

    public static void downloadFile(String url, String filePath, String callback, String type, String md5) {
        FileManager.getInstance().downloadFile(url, filePath, callback, type, md5);
    }

    /// 获取高德的纬度
    public static float getLatitudePos() {
        return LocationManager.getInstance(activity).getLatitudePos();
    }

    // 计算两条经纬度的距离
    public static float calculateDistance(String latitude1, String longitude1, String latitude2, String longitude2) {
        // The coordinates are passed to AMapUtils as strings, and the double result is narrowed to
        // float.
        return (float) AMapUtils.calculateLineDistance(latitude1, longitude1, latitude2, longitude2);
    }

    public static float getLongitudePos() {
        return LocationManager.getInstance(activity).getLongitudePos();
    }

    // 获取渠道
    public static String getChannel() {
        // Fixed channel string; setBuglyUserId uses the same literal.
        return "vivo";
    }

    public static int getVersionCode() {
        return SystemUtil.getVersionCode(activity);
    }

    public static String getVersionName() {
        return SystemUtil.getVersionName(activity);
    }

    public static String getDeviceId() {
        return SystemUtil.getDeviceId(activity);
    }


    public static void setBuglyUserId(String userId) {
        // Tags crash reports with the channel and appends an underscore plus the channel to the
        // user ID.
        CrashReport.setAppChannel(activity, "vivo");
        CrashReport.setUserId(activity, userId + "_vivo");
    }

    public static void setHotUpdateVersion(String version) {
        // From here on, crash reports carry the given hot-update version in place of the app
        // version.
        CrashReport.setAppVersion(activity, version);
    }

    public static void buglyLog(String logType,String logContent){
        BuglyLog.i(logType,logContent);
    }

    public static void postException(int category,String errorType,String errorMessage,String errorStack){
        // Unlike BuglyApi.postException, this does not notify the script side.
        CrashReport.postException(category,errorType,errorMessage,errorStack, null);
    }

    /**
     * isOpen is "Y" to clear FLAG_SECURE and "N" to add it. Any other value skips the duplicate
     * checks and ends in the clearing branch. isOpen must be non-null, because equals is called on
     * it.
     */
    public static void setWindowFlagSwitch(String isOpen) {
        int SDKVersion = Build.VERSION.SDK_INT;
        Log.i("setWindowFlagSwitch" + SDKVersion, " ---" + isOpen);
        // Only API 24 and above are handled here.
        if (SDKVersion <= Build.VERSION_CODES.M)
            return;
        // A request that matches the current state returns at once, so repeated calls post no UI
        // work. For example, "Y" while isWindowsFlag is true does nothing.
        if (isWindowsFlag && isOpen.equals("Y"))
            return;
        if (!isWindowsFlag && isOpen.equals("N"))
            return;
        // An "N" request starts a scan only if no scan has run yet. Otherwise it reuses the cached
        // haveJiPaiJi.
        if (!isHaveGet && isOpen.equals("N")) {
            haveJiPaiJi = isHaveJiPaiQi();
        }
        // Without a match nothing changes, not even isWindowsFlag. Later "N" calls reuse the
        // cached false unless setHaveJiPaiJi("1") sets it to true.
        if (!haveJiPaiJi) {
            Log.i("玩家没有记牌器，就不用阻止截屏了", " ---" + haveJiPaiJi);
            return;
        }
        if (isOpen.equals("N")) {
            // Window flags must be changed on the UI thread. isWindowsFlag is updated here, so
            // quick repeated calls see the last request.
            isWindowsFlag = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("setWindowFlagSwitch", "111111111111 ---");
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            });
        } else {
            isWindowsFlag = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("setWindowFlagSwitch", "000000000 ---");
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            });

        }
    }

    public static void setHaveJiPaiJi(String isHave) {
        Log.i("setHaveJiPaiJi", " ---" + isHave);
        // Only "1" has an effect. It sets the flag to true and counts as a finished check, so
        // preGetIsHaveJiPaiQi and setWindowFlagSwitch won't rescan. This method can't set the flag
        // back to false.
        if (isHave.equals("1")) {
            haveJiPaiJi = true;
            isHaveGet = true;
        }
    }

    public static boolean getHaveJiPaiJi() {
        Log.i("getHaveJiPaiJi", " ---" + haveJiPaiJi);
        return haveJiPaiJi;
    }

    // 以UTF-8编码后再解码
    public static String toUtf8(String str) {
        String result = "";

        try {
            // The text is encoded and decoded with the same charset, so well-formed text comes
            // back with the same characters. Because UTF-8 is always supported, the empty-string
            // fallback is not reached in practice.
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    // 获取电池电量
    public static float getBatteryLevel() {
        return Cocos2dxHelper.getBatteryLevel();
    }

    // 获取记牌器状态 有返回true  没有返回false
    public static boolean isHaveJiPaiQi() {
        try {
            // isHaveGet is set before the scan, so even a scan that throws counts as done and is
            // not retried.
            isHaveGet = true;
            PackageManager packageManager = activity.getPackageManager();
            // Flags value 0 asks for every package this app can see. The platform's
            // package-visibility rules decide which ones appear.
            List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
            Log.i("isHaveJiPaiQi ", "size" + packageInfo.size());
            for (int i = 0; i < packageInfo.size(); i++) {
                PackageInfo pInfo = packageInfo.get(i);
                if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) { //过滤掉系统app
                    continue;
                }
                // Matching uses the display label, not the package name, and any substring counts.
                String appName = toUtf8(pInfo.applicationInfo.loadLabel(packageManager).toString());
                // The two fixed keywords are checked first. The jiPaiQiString list is consulted
                // only for apps that match neither.
                if (appName.contains("记牌器") || appName.contains("大家乐助手")) {
                    Log.i("isHaveJiPaiQi", "appNa-记牌器--" + appName);
                    haveJiPaiJi = true;
                    return true;
                } else if (!jiPaiQiString.equals("")) {
                    //没有记牌器关键字
                    Log.i("isHaveJiPaiQi", "appName---appName-指定记牌器jiPaiQiString--------" + appName + jiPaiQiString);
                    // The list is split again for every app checked. For example, "a,,b" gives
                    // "a", "" and "b". The empty entry is skipped, since every label contains the
                    // empty string.
                    String filterPaiQi[] = jiPaiQiString.split(",");
                    /******************* 指定记牌器isHave start ********************/
                    for (int k = 0; k < filterPaiQi.length; k++) {
                        Log.i("isHaveJiPaiQi", "appName---appName-指定记牌器-筛选的记牌器--------" + filterPaiQi[k]);
                        if (filterPaiQi[k].equals(""))
                            continue;
                        if (appName.contains(filterPaiQi[k])) {
                            Log.i("isHaveJiPaiQi", "appName---appName-指定记牌器---------" + appName);
                            haveJiPaiJi = true;
                            return true;
                        }
                    }
                }
                /******************* 指定记牌器isHave end********************/
            }
            // Reached only when no non-system app matched. This overwrites an earlier
            // setHaveJiPaiJi("1").
            haveJiPaiJi = false;
            return false;
        } catch (Exception e) {
            Log.e("isHaveJiPaiQi", "===============获取应用包信息失败");
            // Any exception, for example from a null activity, is treated as no match.
            haveJiPaiJi = false;
            return false;
        }
    }

    public static void preGetIsHaveJiPaiQi() {
        Log.i("-preGetIsHaveJiPaiQi--", "--");
        // Does nothing once a scan or setHaveJiPaiJi("1") has set isHaveGet. Otherwise it runs the
        // scan ahead of time for later setWindowFlagSwitch calls.
        if (isHaveGet)
            return;
        isHaveJiPaiQi();
    }

    public static boolean isInstalledApp(String packageName) {
        return SystemUtil.isInstalledApp(activity, packageName);
    }

    public static void openApp(String packageName) {
        SystemUtil.openApp(activity, packageName);
    }

    public static void switchIcon(String iconName) {
        IconManager.getInstance().setAlias(activity, iconName);
    }

    public static void ignoreSwitchIcon(boolean isIgnore) {
        IconManager.getInstance().setIgnore(isIgnore);
    }

    public static String getLocationState() {
        return SystemUtil.getLocationState(activity);
    }

    public static void requestLocationPremission() {
        SystemUtil.requestLocationPremission(activity);
    }

    public static String getMicrophoneState() {
        return SystemUtil.getMicrophoneState(activity);
    }

    public static void requestMicrophonePremission() {
        SystemUtil.requestMicrophonePremission(activity);
    }

    public static String getPermissionFileStorageState() {
        return SystemUtil.getPermissionFileStorageState(activity);
    }

    public static void requestFileStoragePremission() {
        SystemUtil.requestFileStoragePremission(activity);
    }

    public static void openAppPremission() {
        SystemUtil.openAppPremission(activity);
    }

    public static void weChatLogin() {
        WechatManager.getInstance(activity).login();
    }

    public static void openWeChatApp() {
        WechatManager.getInstance(activity).openWeChatApp();
    }

    public static void loadWxAppID(String loginAppId) {
        WechatManager.getInstance(activity).loadWxAppID(activity, loginAppId);
    }

    public static void wxShareMomentUrl(String imagePath, String title, String content, String url) {
        // Every share method first sets IconManager to ignore, just like ignoreSwitchIcon(true).
        // Nothing in this class sets it back.
        IconManager.getInstance().setIgnore(true);
        WechatManager.getInstance(activity).wxShareMomentUrl(activity, imagePath, title, content, url);
    }

    public static void wxShareMomentsImage(String title, String content, String url) {
        IconManager.getInstance().setIgnore(true);
        // Forwards to wxShareMomentsTexture and passes only the title, content and url.
        WechatManager.getInstance(activity).wxShareMomentsTexture(title, content, url);
    }

    public static void wxShareUrl(String imagePath, String title, String content, String url) {
        IconManager.getInstance().setIgnore(true);
        WechatManager.getInstance(activity).wxShareUrl(activity, imagePath, title, content, url);
    }

    public static void wxShareImage(String imgsrc) {
        IconManager.getInstance().setIgnore(true);
        WechatManager.getInstance(activity).wxShareImage(imgsrc);
    }

    public static boolean isWXAppInstalled() {
        return WechatManager.getInstance(activity).isWXAppInstalled();
    }

    public static boolean isLocationServiceOpen() {
        return SystemUtil.isLocationPermissionAllowed(activity);
    }

    public static void openGpsPremission() {
        // Makes the same call as openAppPremission.
        SystemUtil.openAppPremission(activity);
    }

    public static void openGPSService() {
        LocationManager.getInstance(activity).openGPSService();
    }
    public static void exitGame() {
        Log.i("exitGame","exitGame---------");
        // Ends the process with status 0 without finishing the activity first.
        System.exit(0);
    }

}
