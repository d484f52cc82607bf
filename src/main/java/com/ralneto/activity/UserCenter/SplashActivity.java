/*
 * Waits two seconds on a background thread, then opens LoginActivity when no token is stored or
 * MainActivity otherwise, finishing itself either way. Meanwhile it starts a location request
 * whose first callback saves longitude and latitude through UserInfoXML and stops locating.
 */
package com.ralneto.activity.UserCenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.amap.api.location.AMapLocation;
import com.ralneto.activity.MainActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.LocationUtil;
import com.ralneto.utils.locationConstants;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StartActivityUtil;

/**
 * 闪屏activity
 */
public class SplashActivity extends BaseActivity {

    /**
     * 定位
     */
    LocationUtil mLocationUtil;
    UserInfoXML mPreferenceUtils;
    String longitude;
    String latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        mPreferenceUtils = UserInfoXML.getInstance(this);
        initViews();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // If the thread is interrupted during the wait, the catch below only prints
                    // the stack trace and no screen is opened.
                    Thread.sleep(2 * 1000);
                    // TextUtils.isEmpty treats null and "" alike, so a token cleared to null at
                    // logout leads to the login screen.
                    if (TextUtils.isEmpty(mPreferenceUtils.getToken())) {
                        StartActivityUtil.startActivity(SplashActivity.this, LoginActivity.class);
                        finish();
                    } else {
                        StartActivityUtil.startActivity(SplashActivity.this, MainActivity.class);
                        finish();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 定位
     */
    private void initViews() {
        mLocationUtil = new LocationUtil(this, new handler());
        mLocationUtil.startLocation();
    }

    /**
     * 定位回调
     */
    private class handler extends LocationUtil.LocationHandler {
        @Override
        public void handler(AMapLocation mapLocation) {
            String result = locationConstants.getLocationStr(mapLocation);
            Log.e("经度", mapLocation.getLatitude() + "");
            Log.e("纬度", mapLocation.getLongitude() + "");
            longitude = mapLocation.getLongitude() + "";
            latitude = mapLocation.getLatitude() + "";
            // Coordinates are stored as decimal strings built by concatenating each double with
            // "".
            mPreferenceUtils.setLongitude(longitude);
            mPreferenceUtils.setLatitude(latitude);
            Log.e("result", result);
            // Stopping after the first callback means only one fix is stored per launch.
            mLocationUtil.stopLocation();
        }
    }
}
