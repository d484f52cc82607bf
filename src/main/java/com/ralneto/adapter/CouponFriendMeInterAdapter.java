/*
 * Shows one row per followed user from list_friend_me_item, with nickname, love integral, support
 * count, avatar and a "赠送" button. The button calls doNationCoupon with that row's AppNo. It POSTs
 * Global.CouponId and the AppNo to Global.URL + Global.SENDCOUPON, with the saved token as a
 * "Token" header, behind a progress dialog. Success only shows a toast and the current screen
 * stays open. Errors show the server's message or send the user back to LoginActivity. The Volley
 * queue is built on the first press and kept for later ones.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.MessageData;
import com.ralneto.model.MyConcernedListData;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.LoaderProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponFriendMeInterAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored directly, so whatever it holds when getView runs is what the
     * rows show.
     */
    private List<MyConcernedListData.MyConcernedData> friendListDatas;
    /**
     * Null until doNationCoupon first runs, after which every gift from this adapter shares the
     * same queue.
     */
    private RequestQueue requestQueue;
    public CouponFriendMeInterAdapter(Context context, List<MyConcernedListData.MyConcernedData> redDetailDatas){
        this.context = context;
        this.friendListDatas = redDetailDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // size is called with no null check, so the list given to the constructor must not be
        // null.
        return friendListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return friendListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id identifies a row and not a user.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookup happen only for new rows. Recycled rows get their holder back
        // from the tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_friend_me_item,null);
            ViewUtils.inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // All texts and the image are reset on every bind, or a recycled row would keep the
        // previous user's data.
        if (friendListDatas != null){
            viewHolder.tv_friend_me_name.setText(friendListDatas.get(position).getNickName());
            // Adding "" makes a String, so setText displays the value instead of treating a number
            // as a resource id.
            viewHolder.tv_friend_me_love_integral.setText(friendListDatas.get(position).getLoveIntegral() +"");
            viewHolder.tv_friend_me_support_num.setText(friendListDatas.get(position).getSupportnum()+"");
            viewHolder.btn_friend_me_support_num.setText("赠送");
            ImageLoaderUtils.loadImageToView(context, R.drawable.iv_headview_color_bg, friendListDatas.get(position).getHeadPortrait(), viewHolder.iv_friend_me_image);
            // The position is captured, and the AppNo is looked up in the list only when the click
            // happens.
            viewHolder.btn_friend_me_support_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doNationCoupon(friendListDatas.get(position).getAppNo());
                }
            });
        }
        return convertView;
    }

    /**
     * @函数功能: 赠送优惠券
     */
    private void doNationCoupon(final String AppNo) {
        // Shown before the request goes out; the success path and both error paths close it.
        final LoaderProgressDialog myDialog = LoaderProgressDialog.createDialog(context);
        myDialog.show();
        // Final so the listeners and getHeaders can read the same instance after this method
        // returns.
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(context);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        //请求地址
        String url = Global.URL + Global.SENDCOUPON;
        // Unlike the other gift adapter, a success here does not navigate and only reports the
        // gift.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                myDialog.dismiss();
                ToastUtil.ToastLengthShort(context, "赠送成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    byte[] htmlBodyBytes = error.networkResponse.data;
                    // The error body is decoded with the default charset, which is UTF-8 on
                    // Android.
                    String jsondata = new String(htmlBodyBytes);
                    String msg = MessageData.messageOf(jsondata);
                    myDialog.dismiss();
                    // Only this exact server text starts the re-login flow. Every other message is
                    // shown as it is.
                    if (msg.equals("Token无效或已经过期")) {
                        //通过当前的日期和token过期时间进行判断token有没有过期
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // The current time is formatted in the same pattern as the stored expiry
                        // so the two strings can be compared.
                        String stringStartTime = sDateFormat.format(new Date());
                        String stringEndTime = userInfoXML.getTokenExpired();

                        // The two times are compared as "yyyy-MM-dd HH:mm" strings in character
                        // order. If the current time sorts later, the token is treated as expired.
                        // Otherwise it is reported as a login on another device. Both branches
                        // open LoginActivity and close all activities.
                        if (stringStartTime.compareTo(stringEndTime) > 0) {
                            ToastUtil.ToastLengthShort(context, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(context, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                        } else {
                            ToastUtil.ToastLengthShort(context, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(context, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                        }
                    } else {
                            // The server's message goes straight to the user.
                            ToastUtil.ToastLengthShort(context, msg);
                    }
                }
                else{
                    // No network response means there is no body to parse, so a fixed network
                    // message is shown.
                    ToastUtil.ToastLengthShort(context, "网络异常，请检查网络.....");
                    myDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", Global.CouponId);
                params.put("AppNo",AppNo);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", userInfoXML.getToken());
                return headers;
            }
        };
        // Adding to the queue sends the request in the background; this method returns before any
        // reply.
        requestQueue.add(stringRequest);

    }

    /**
     * Filled by ViewUtils.inject from these ids, which must all exist in list_friend_me_item.
     */
    private class ViewHolder {
        @ViewInject(R.id.iv_friend_me_image)
        private ImageView iv_friend_me_image;
        @ViewInject(R.id.tv_friend_me_name)
        private TextView tv_friend_me_name;
        @ViewInject(R.id.tv_friend_me_love_integral)
        private TextView tv_friend_me_love_integral;
        @ViewInject(R.id.btn_friend_me_support_num)
        private Button btn_friend_me_support_num;
        @ViewInject(R.id.tv_friend_me_support_num)
        private TextView tv_friend_me_support_num;
    }
}
