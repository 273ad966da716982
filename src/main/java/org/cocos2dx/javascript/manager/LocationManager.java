/*
 * Tracks the device position with the AMap location client and caches the latest fix as two
 * floats. init must run first: it records privacy consent, builds the client with getDefaultOption
 * and attaches mLocationListener. Before that, openGPSService and RestartLoaction cannot start
 * anything. Once the client is running, the listener overwrites fLatitude and fLongitude on each
 * successful fix, and the two getters just read those fields.
 */
package org.cocos2dx.javascript.manager;

import android.app.Activity;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationManager {
    private static LocationManager instance;
    private AMapLocationClient mClient;
    private Activity activity;
    private static final String LOG_TAG = "LocationManger";
    /**
     * Both stay 0 until the first successful fix; the listener narrows the library's double values
     * to float.
     */
    private float fLatitude;
    private float fLongitude;
    private LocationManager(Activity activity) {
        this.activity = activity;
    }
    /**
     * The activity is captured only on the first call; later arguments are ignored.
     */
    public static LocationManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new LocationManager(activity);
        }
        return instance;
    }
    public float getLatitudePos(){
        return fLatitude;
    }

    public float getLongitudePos(){
        return fLongitude;
    }
    public float calculateDistance(){
        return  1.0f;
    }
    /**
     * Stopping before starting restarts a client that is already running. Before init has run,
     * this only logs an error.
     */
    public void openGPSService(){
        if(mClient != null)
        {
            mClient.stopLocation();
            mClient.startLocation();
        }else
        {
            Log.e(LOG_TAG,"定位器未初始化");
        }
    }

    /**
     * Unlike openGPSService, this destroys the old client and builds a fresh one through init
     * before starting it.
     */
    public void RestartLoaction(){
        Log.i(LOG_TAG,"RestartLoaction");
        if (mClient != null) {
            mClient.stopLocation();
            mClient.onDestroy();
            mClient = null;
        }
        // init recreates mClient; if creating it throws, mClient stays null and nothing starts.
        init();
        if (mClient != null) {
            mClient.startLocation();
        }
    }

    public void init() {
        /**
         * 更新隐私合规的弹窗展示状态
         */
        AMapLocationClient.updatePrivacyShow(activity, true,true);

        /**
         * 更新隐私合规的同意状态
         */
        AMapLocationClient.updatePrivacyAgree(activity, true);

        /**
         * 初始化定位
         */
        try {
            // The privacy consent calls above come before the client is constructed. If
            // construction or setup throws, the exception is only printed and mClient keeps
            // whatever value it had.
            mClient = new AMapLocationClient(activity.getApplicationContext());
            /**
             * 设置定位参数
             */
            mClient.setLocationOption(getDefaultOption());
            /**
             * 设置定位回调监听
             */
            mClient.setLocationListener(mLocationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Called by the client for each fix. Error code 0 updates the cached coordinates; any other
     * code only logs the code, info and detail, and the old position remains.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {

                //错误码等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    fLatitude = (float) location.getLatitude();
                    fLongitude = (float) location.getLongitude();
                } else {
                    String errText = "定位失败，错误码:" + location.getErrorCode() + "错误信息:" + location
                            .getErrorInfo() + "错误描述:" + location.getLocationDetail();
                    Log.e(LOG_TAG,errText);
                }
            } else {
                Log.e(LOG_TAG,"定位失败，loc is null");
            }
        }
    };

    /**
     * Configures continuous high-accuracy updates every 2000 ms with a 30000 ms network timeout.
     * Address lookup, Wi-Fi scanning and caching are on, and GPS is not preferred.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // This setter is static, so the protocol applies to the whole class rather than only to
        // mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言
        return mOption;
    }

}
