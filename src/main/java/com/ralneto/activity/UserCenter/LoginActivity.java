/*
 * Handles sign-in for both a named account and a guest account, and writes the server's user
 * record into UserInfoXML. A login tap validates the fields, starts a location fix through
 * LocationUtil, and sends the request only once a longitude other than "0.0" is stored in the
 * preferences; otherwise it asks for location permission or asks the user to retry. The inner
 * handler stores the fix and stops location, so a later tap can proceed. Both request paths end
 * the same way: clearUserInfoXml, then saveUserInfoXml, then MainActivity opens and this screen
 * finishes.
 */
package com.ralneto.activity.UserCenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ralneto.activity.MainActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.model.LoginDatas;
import com.ralneto.model.MessageData;
import com.ralneto.utils.LocationUtil;
import com.ralneto.utils.MD5Util;
import com.ralneto.utils.TitleBuilder;
import com.ralneto.utils.locationConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.HashMap;
import java.util.Map;

//登录界面
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_loginName)
    private EditText et_loginName;
    @ViewInject(R.id.et_passWord)
    private EditText et_passWord;
    @ViewInject(R.id.btn_login)
    private Button btn_login;
    @ViewInject(R.id.tv_register)
    private TextView tv_register;
    @ViewInject(R.id.tv_forget_password)
    private TextView tv_forget_password;
    /**
     * Replaced on every login or guest tap by initViews, so each tap starts a new location
     * request.
     */
    private LocationUtil locationUtil;
    /**
     * These fields are written by login() and firstLogin() and read later inside getParams(), when
     * Volley builds the request body, so they must hold their values until the request is sent.
     */
    String md5PassWord;
    String szImei;
    String name, passWord;
    /**
     * Shared preference store for this screen; the location handler writes coordinates into it,
     * and the request and save paths read from it.
     */
    UserInfoXML mPreferenceUtils = UserInfoXML.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();//标题
        initView();//init界面控件
    }

    /**
     * Returns true without checking on devices below Android M; from M onward the result comes
     * from PermissionChecker for this app.
     */
    public boolean selfPermissionGranted(String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            int targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = PermissionChecker.checkSelfPermission(this, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        }

        return result;
    }
    /**
     * Runs when no stored fix exists yet: without fine-location permission it shows the
     * explanation dialog; with permission the fix is only still pending, so the user is told to
     * wait and tap again.
     */
    private void checkLocation(){
        if(!selfPermissionGranted( Manifest.permission.ACCESS_FINE_LOCATION)){
            explainDialog();
        }else{
            ToastUtil.ToastLengthShort(LoginActivity.this, "正在获取位置信息，请稍后重试");
        }
    }

    private void explainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("获取位置信息失败，请到设置中相应的授权管理界面，允许抢啊获取位置信息,以得到周围的红包与活动信息。")
                .setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Request code 1 marks the location request; the guest path uses 2 for the
                        // phone-state request.
                        ActivityCompat.requestPermissions(LoginActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                1);

                    }
                });
        builder.create().show();
    }

    /**
     * Prefills the form only when both the stored account number and the stored password hash are
     * non-empty; the password box takes MyPassWord, which saveUserInfoXml sets to empty, so after
     * a login made here it stays blank.
     */
    private void initView(){
        UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
        if (userInfoXML.getAppNo() != null && !userInfoXML.getAppNo().equals("") &&
                userInfoXML.getPassWord() != null && !userInfoXML.getPassWord().equals("")) {
            et_loginName.setText(userInfoXML.getAppNo());
            String passWord = userInfoXML.getPassWord();
            et_passWord.setText(userInfoXML.getMyPassWord());
        }
        //注册
        tv_register.setOnClickListener(this);
        //忘记密码
        tv_forget_password.setOnClickListener(this);
    }
    /**
     * Starts a fresh location request; the result arrives asynchronously in handler, so the check
     * that follows in login() sees only a fix stored by an earlier request.
     */
    private void initViews() {
        locationUtil = new LocationUtil(this, new handler());
        locationUtil.startLocation();

    }

    private void initTitle() {
        new TitleBuilder(this).setLeftImageRes(R.color.tab_bottom)
                .setMiddleTitleText("登录")//标题
                .setLeftTextOrImageListener(this)
                .setRightText("游客登录")     //右侧文字
                .setRightTextOrImageListener(this);
    }

    /**
     * 登陆按钮
     */
    @OnClick(R.id.btn_login)
    public void login(View view) {
        name = et_loginName.getText().toString().trim();
        passWord = et_passWord.getText().toString().trim();
        //MD5加密
        md5PassWord = MD5Util.MD5Encode(passWord, "utf-8");
        //AppNo为空
        if (TextUtils.isEmpty(name)) {
            ToastUtil.ToastLengthShort(LoginActivity.this, "请输入您的账号");
        } else if (TextUtils.isEmpty(passWord)) {
            ToastUtil.ToastLengthShort(LoginActivity.this, "请输入您的密码");
        } else {
            initViews();
            // The stored longitude text "0.0" counts as "no location yet"; any other value lets
            // the login go ahead.
            if(!mPreferenceUtils.getLongitude().equals("0.0")){
                doLogin();
            }else{
                checkLocation();
            }

        }
    }

    /*********
     * 登陆操作
     */
    private void doLogin() {
            dialog.show();
            RequestQueue requestQueue = getRequestQueue();
            // The request goes to Global.URL plus Global.Login; the progress dialog shown just
            // before is dismissed in both the success and the error callback.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.Login, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    final Gson gson = new Gson();
                    // The raw response text is parsed by LoginDatas; no status field is checked
                    // here, so any successful HTTP response is treated as a valid login.
                    LoginDatas loginData = LoginDatas.objectFromData(response);
                    //存储用户信息
                    clearUserInfoXml();
                    saveUserInfoXml(loginData);
                    StartActivityUtil.startActivity(LoginActivity.this, MainActivity.class);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        // The error body is decoded with the platform default charset and passed
                        // to MessageData.messageOf, which gives the text shown to the user.
                        byte[] b = response.data;
                        String s = new String(b);


                        String message = MessageData.messageOf(s);

                        ToastUtil.ToastLengthShort(LoginActivity.this, message);
                        dialog.dismiss();
                    }else {
                        ToastUtil.ToastLengthShort(LoginActivity.this, "网络异常，请检查网络.....");
                        dialog.dismiss();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Name", name);
                    map.put("Password", md5PassWord);
                    map.put("Longitude", mPreferenceUtils.getLongitude());
                    map.put("Latitude", mPreferenceUtils.getLatitude());
                    return map;
                }
            };
            requestQueue.add(stringRequest);
    }
    /*********
     * 游客登陆操作
     */
    private void firstLogin() {
        // Guest login needs a location fix first, then READ_PHONE_STATE; if that permission is
        // missing, it is requested and the method returns, so no request is sent on this tap.
        initViews();
        if(mPreferenceUtils.getLongitude().equals("0.0")){
            checkLocation();
        }else{

            if (!selfPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(LoginActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        2);
                return;
            }
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // The device ID from TelephonyManager becomes the guest account's UniqueCode
            // parameter.
            szImei = TelephonyMgr.getDeviceId();
            dialog.show();
            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.FIRSTREGISTERED, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    final Gson gson = new Gson();

                    LoginDatas loginData = LoginDatas.objectFromData(response);
                    //存储用户信息
                    clearUserInfoXml();
                    saveUserInfoXml(loginData);
                    // Must come after clearUserInfoXml, which resets FirstLogin to empty; setting
                    // it earlier would be wiped out.
                    mPreferenceUtils.setFirstLogin("FirstFlag");
                    StartActivityUtil.startActivity(LoginActivity.this, MainActivity.class);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        byte[] b = response.data;
                        String s = new String(b);


                        String message = MessageData.messageOf(s);

                        ToastUtil.ToastLengthShort(LoginActivity.this, message);
                        dialog.dismiss();
                    }else {
                        ToastUtil.ToastLengthShort(LoginActivity.this, "网络异常，请检查网络.....");
                        dialog.dismiss();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("UniqueCode", szImei);
                    return map;
                }
            };
            requestQueue.add(stringRequest);
        }

    }
    /**
     * Resets each stored user field to empty; longitude, latitude and BFLAG are not touched, so
     * the last location fix survives a logout or account switch.
     */
    private void clearUserInfoXml(){
        mPreferenceUtils.setFirstLogin("");
        mPreferenceUtils.setMyPassWord("");
        mPreferenceUtils.setAppNo("");
        mPreferenceUtils.setPassWord("");
        mPreferenceUtils.setPhone("");
        mPreferenceUtils.setAddress("");
        mPreferenceUtils.setBalance("");
        mPreferenceUtils.setName("");
        mPreferenceUtils.setCertificateId("");
        mPreferenceUtils.setCreditline("");
        mPreferenceUtils.setNickName("");
        mPreferenceUtils.setCreateTime("");
        mPreferenceUtils.setSex("");
        mPreferenceUtils.setLoveIntegral("");
        mPreferenceUtils.setEmail("");
        mPreferenceUtils.setBirthday("");
        mPreferenceUtils.setHeadPortrait("");
        mPreferenceUtils.setToken("");
        mPreferenceUtils.setTokenExpired("");
        mPreferenceUtils.setAreaCode("");
        mPreferenceUtils.setPayPassWord("");
        mPreferenceUtils.setId("");
    }
    private void saveUserInfoXml(LoginDatas info){
        // the typed password is not kept on the device; the next login asks for it again
        mPreferenceUtils.setMyPassWord("");
        // Appending "" turns whatever the getter returns into text; a null reference becomes the
        // four-letter text "null", not an empty string.
        mPreferenceUtils.setAppNo(info.getAppNo()+"");
        mPreferenceUtils.setPassWord(info.getPassword());
        mPreferenceUtils.setPhone(info.getPhone());
        mPreferenceUtils.setAddress(info.getAddress());
        mPreferenceUtils.setBalance("" + info.getBalance());
        mPreferenceUtils.setName(info.getName()+"");
        mPreferenceUtils.setCertificateId(info.getCertificateId()+"");
        mPreferenceUtils.setCreditline(info.getCreditLine() + "");
        mPreferenceUtils.setNickName(info.getNickName());
        mPreferenceUtils.setCreateTime(info.getCreateTime());
        mPreferenceUtils.setSex(info.getSex()+"");
        mPreferenceUtils.setLoveIntegral(info.getLoveIntegral()+"");
        mPreferenceUtils.setEmail(info.getEmail()+"");
        mPreferenceUtils.setBirthday(info.getBirthday());
        mPreferenceUtils.setHeadPortrait(info.getHeadPortrait()+"");
        mPreferenceUtils.setToken(info.getToken());
        mPreferenceUtils.setTokenExpired(info.getTokenExpired());
        mPreferenceUtils.setAreaCode(info.getAreaCode() + "");
        mPreferenceUtils.setPayPassWord(info.getPayPassword()+"");
        mPreferenceUtils.setId(info.getId()+"");
        // BFLAG is written only here; clearUserInfoXml leaves it unchanged.
        mPreferenceUtils.setBFLAG(info.getBflag());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly and returns true, so the default back handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register://注册
                StartActivityUtil.startActivity(LoginActivity.this,RegisterActivity.class);

                break;
            case R.id.tv_forget_password://忘记密码
                StartActivityUtil.startActivity(LoginActivity.this,RetrievePassWordActivity.class);

                break;
            // The title's right-hand text, labelled as guest login in initTitle, starts
            // firstLogin().
            case R.id.title_right_textview:
                firstLogin();
                break;
        }
    }

    /**
     * 定位结果定时回调
     */
    private class handler extends LocationUtil.LocationHandler {
        /**
         * Stores the coordinates as text for the login and guest requests and then stops the
         * updates, so only one fix is kept per location request.
         */
        @Override
        public void handler(AMapLocation location) {
            String result = locationConstants.getLocationStr(location);
            Log.e("经度",location.getLatitude()+"");
            Log.e("纬度",location.getLongitude()+"");
            mPreferenceUtils.setLongitude(location.getLongitude()+"");
            mPreferenceUtils.setLatitude(location.getLatitude()+"");
            Log.e("result", result);
            locationUtil.stopLocation();

        }
    }
}
