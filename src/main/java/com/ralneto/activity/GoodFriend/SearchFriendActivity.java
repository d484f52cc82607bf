/*
 * Looks up a user by the App number typed into the search box and opens GoodFriendDetailActivity
 * with the result. Pressing the search button calls loadData, which rejects blank input with a
 * toast; otherwise it shows the inherited progress dialog and queues a Volley GET that carries the
 * stored token as a header. A successful body is parsed into FriendInterDetailData and passed on
 * as a serializable extra. An error body is reduced to its message: the token message sends the
 * user to login after closing every activity, and any other message is shown as a toast.
 */
package com.ralneto.activity.GoodFriend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.FriendInterDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_search_app)
public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_search)
    private Button btn_search;
    @ViewInject(R.id.et_search_app)
    private EditText et_search_app;
    /**
     * Holds the trimmed text of the latest search attempt and is reassigned on each button press.
     */
    String searchAppNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initTitle();
        initView();

    }

    private void initTitle() {
        new TitleBuilder(this)
                .setLeftImageRes(R.drawable.iv_back_bg)
                .setMiddleTitleText("搜索")
                .setLeftTextOrImageListener(this);
    }

    private void loadData(){
        // Because of the trim, input made only of spaces counts as empty and never reaches the
        // server.
        searchAppNo = et_search_app.getText().toString().trim();
        if(TextUtils.isEmpty(searchAppNo)){
            ToastUtil.ToastLengthShort(SearchFriendActivity.this,"请输入您要搜索的App号");
        }else {
            // On a reply, the success listener dismisses this dialog. Both error branches dismiss
            // it too, so it closes whichever way the request ends.
            dialog.show();
            // Final so that the error listener and getHeaders can read the stored token and expiry
            // in callbacks that run after this method has returned.
            final UserInfoXML userInfoXML = UserInfoXML.getInstance(SearchFriendActivity.this);
            // 请求队列
            RequestQueue requestQueue = getRequestQueue();
            // 请求网络
            StringRequest stringRequest = new StringRequest(
                    Global.URL + Global.SELECTAPPNO + "?AppNo="+Uri.encode(searchAppNo)+"&Page=1", new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    dialog.dismiss();
                    FriendInterDetailData friendInterDetailData =FriendInterDetailData.objectFromData(s);
                    Intent intent = new Intent(SearchFriendActivity.this,GoodFriendDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("friendInterDetailData", friendInterDetailData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Volley leaves networkResponse null when no HTTP reply arrived, such as on a
                    // timeout or a lost connection. That case falls through to the generic network
                    // toast.
                    NetworkResponse response = volleyError.networkResponse;
                    if(response != null){
                        byte[] b = response.data;
                        String str = new String(b);
                        dialog.dismiss();
                        //解析数据
                        String message = MessageData.messageOf(str);
                        // Only this exact server text triggers the logout path. The stored expiry
                        // then decides which of two reasons the toast gives.
                        if(message.equals("Token无效或已经过期")){
                            SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String loginTime =sDateFormat.format(new Date());
                            String tokenExpiredTime = userInfoXML.getTokenExpired();
                            // The two times are compared as strings, which follows time order only
                            // while both use the fixed-width, year-first yyyy-MM-dd HH:mm form. A
                            // positive result means the current time is past the stored expiry, so
                            // the token timed out; otherwise the account is treated as logged in
                            // on another device.
                            int lE = loginTime.compareTo(tokenExpiredTime);
                            if(lE>0){
                                //Token过期，跳转到登录界面并提示
                                ToastUtil.ToastLengthShort(SearchFriendActivity.this,"登录时效已过期，请重新登录");
                                StartActivityUtil.startActivity(SearchFriendActivity.this,
                                        LoginActivity.class);
                                //销毁所有Activity
                                CFTXManager.getAppManager().finishAllActivity();
                                SearchFriendActivity.this.finish();
                            }else {
                                //异地登录，跳转到登录界面并提示
                                ToastUtil.ToastLengthShort(SearchFriendActivity.this,"此账号已在其它设备上登录，请重新登录");
                                StartActivityUtil.startActivity(SearchFriendActivity.this,
                                        LoginActivity.class);
                                //销毁所有Activity
                                CFTXManager.getAppManager().finishAllActivity();
                                SearchFriendActivity.this.finish();
                            }
                        }else{
                            ToastUtil.ToastLengthShort(SearchFriendActivity.this, message);
                        }
                    }else{
                        ToastUtil.ToastLengthShort(SearchFriendActivity.this,"网络异常，请检查网络.....");
                        dialog.dismiss();
                    }
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Volley calls getHeaders when it sends the request, so the token used is the
                    // one stored at that moment.
                    headers.put("Token", userInfoXML.getToken());
                    return headers;
                }
            };
            // 加入请求队列
            requestQueue.add(stringRequest);
        }
    }

    private void initView(){
        btn_search.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // Each press starts a fresh lookup; an earlier request still in flight is not
                // cancelled.
                loadData();
                break;
            case R.id.title_left_iv:
                finish();
                break;

            default:
                break;
        }
    }
}
