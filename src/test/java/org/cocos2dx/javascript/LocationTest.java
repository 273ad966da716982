package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import java.lang.reflect.Field;

import org.cocos2dx.javascript.manager.LocationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @Test
    public void distanceIsInMetres() {
        assertEquals(111195, JsBridgeBase.calculateDistance("30.0", "120.0", "31.0", "120.0"), 500);
        assertEquals(0, JsBridgeBase.calculateDistance("30.0", "120.0", "30.0", "120.0"), 0.001);
    }

    private static AMapLocation fix(double latitude, double longitude, int errorCode) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        AMapLocation aMapLocation = new AMapLocation(location);
        aMapLocation.setErrorCode(errorCode);
        return aMapLocation;
    }

    @Test
    public void lastGoodFixIsThePosition() throws Exception {
        Game.start();
        JsBridgeBase.initGaoDeSdk();
        Field field = LocationManager.class.getDeclaredField("mLocationListener");
        field.setAccessible(true);
        AMapLocationListener listener = (AMapLocationListener) field.get(LocationManager.getInstance(null));
        listener.onLocationChanged(fix(39.9, 116.4, 0));
        listener.onLocationChanged(fix(10.0, 10.0, 12));
        assertEquals(39.9f, JsBridgeBase.getLatitudePos(), 0.0001f);
        assertEquals(116.4f, JsBridgeBase.getLongitudePos(), 0.0001f);
    }

    @Test
    public void restartBeforeInitStartsTheClient() {
        Game.start();
        JsBridgeBase.RestartLoaction();
        JsBridgeBase.openGPSService();
    }
}
