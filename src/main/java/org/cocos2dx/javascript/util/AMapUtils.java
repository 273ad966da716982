package org.cocos2dx.javascript.util;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

public class AMapUtils {
    /** The distance in metres between two points given as texts of degrees. */
    public static double calculateLineDistance(String latitude1, String longitude1, String latitude2, String longitude2) {
        DPoint start = new DPoint(Double.parseDouble(latitude1), Double.parseDouble(longitude1));
        DPoint end = new DPoint(Double.parseDouble(latitude2), Double.parseDouble(longitude2));
        return CoordinateConverter.calculateLineDistance(start, end);
    }
}
