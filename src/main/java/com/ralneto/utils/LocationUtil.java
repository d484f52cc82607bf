/*
 * Wraps an AMap location client and reports its lifecycle to a caller's Handler as message codes:
 * 0 when started, 1 with each received location, and 2 when stopped. The client and its options
 * are static, so every instance shares them. The client is built with the context of whichever
 * instance first calls a start method, and each start re-registers the calling instance as the
 * listener. LocationHandler is the receiving side: it unpacks code 1 and hands the location to a
 * subclass callback.
 */
package com.ralneto.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtil implements AMapLocationListener {


    private static AMapLocationClient locationClient = null;
    private static AMapLocationClientOption locationOption = null;

    private android.os.Handler handler;
    private Context context;


    public LocationUtil(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * @param gapTime 间隔时间
     */
    public void startLocation(long gapTime) {
        // initOption must run first, because it creates the shared client and option that the next
        // two calls dereference.
        initOption(gapTime);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        // 0: 定位开始
        handler.sendEmptyMessage(0);
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        initOption(10 * 1000);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        // 0: 定位开始
        handler.sendEmptyMessage(0);
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Code 2 is sent even if no client was ever created.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        // 2: 定位停止
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null results are dropped. The location object travels in obj so that LocationHandler can
        // cast it back.
        if (aMapLocation != null) {
            Message message = new Message();
            message.obj = aMapLocation;
            // 1: 定位成功
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * 默认的定位参数
     */
    private void initOption(long gapTime) {
        // The option and client are created once and then reused; later calls only reset the mode,
        // the address flag, the interval and the listener.
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
        }
        locationOption.setNeedAddress(true);
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this.context);
        }
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A gapTime of 0 leaves the interval as it already is; any other value sets gapTime ms.
        if (gapTime != 0) {
            //设置定位间隔，单位毫秒
            locationOption.setInterval(gapTime);
        }

        // 设置定位监听
        locationClient.setLocationListener(this);
    }

    public static abstract class LocationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    //成功就保存定位信息
                    locationConstants.getLocationStr(loc);
                    //定位返回
                    handler(loc);
                    break;
                case 2:
                    // Code 2 stops the shared static client directly, which this static nested
                    // class can reach inside LocationUtil.
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                    break;

                default:
                    break;
            }
        }

        public abstract void handler(AMapLocation data);
    }

}
