/*
 * Turns an AMap location result into one display line: coordinates and address on success, or code
 * and message on failure.
 */
package com.ralneto.utils;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果
 */
public class locationConstants {

    /**
     * A readable line of the fix, or of its error.
     */
    public static String getLocationStr(AMapLocation location) {
        if (location == null) {
            return "定位失败";
        }
        // Error code 0 is the only success case. The address part is added only when it is
        // non-null.
        if (location.getErrorCode() == 0) {
            return "定位成功 经度: " + location.getLongitude() + " 纬度: " + location.getLatitude()
                    + (location.getAddress() == null ? "" : " 地址: " + location.getAddress());
        }
        return "定位失败 错误码: " + location.getErrorCode() + " 错误信息: " + location.getErrorInfo();
    }
}
