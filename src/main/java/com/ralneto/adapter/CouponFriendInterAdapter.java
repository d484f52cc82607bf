/*
 * Shows one row per followed user from list_friend_item, each with nickname, love integral,
 * support count, avatar and a button labelled "赠送". Pressing a row's button calls doNationCoupon
 * with that user's AppNo. It POSTs Global.CouponId and the AppNo to Global.URL +
 * Global.SENDCOUPON, with the stored token in a "Token" header, while a progress dialog is shown.
 * On success it returns to CouponActivity. On failure it shows the server's message or sends the
 * user back to LoginActivity. One Volley queue is created on the first gift and reused by later
 * ones.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.ralneto.activity.Consumption.CouponActivity;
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

public class CouponFriendInterAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list itself is kept, not a copy, and every adapter method reads it on each
     * call, so the caller's edits appear once the list view redraws.
     */
    private List<MyConcernedListData.MyConcernedData> myConcernedDatas;
    /**
     * Stays null until the first button press, when doNationCoupon creates it.
     */
    private RequestQueue requestQueue;
    public CouponFriendInterAdapter(Context context, List<MyConcernedListData.MyConcernedData> redDetailDatas){
        this.context = context;
        this.myConcernedDatas = redDetailDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because size is called on it with
        // no check.
        return myConcernedDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return myConcernedDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids follow rows and not users when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Without a recycled row, the layout is inflated and the holder's @ViewInject fields are
        // looked up once, then stored in the tag so that recycled rows skip the lookup.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_friend_item,null);
            ViewUtils.inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Every field is set again on each call, because a recycled row still shows the values of
        // the item it last displayed.
        if (myConcernedDatas != null){
            viewHolder.tv_friend_name.setText(myConcernedDatas.get(position).getNickName());
            // Concatenating with "" turns the value into a String, so setText shows it as text
            // whatever its numeric type.
            viewHolder.tv_friend_love_integral.setText(myConcernedDatas.get(position).getLoveIntegral() +"");
            viewHolder.tv_friend_support_num.setText(myConcernedDatas.get(position).getSupportnum()+"");
            viewHolder.btn_friend_support_num.setText("赠送");
            ImageLoaderUtils.loadImageToView(context, R.drawable.iv_headview_color_bg, myConcernedDatas.get(position).getHeadPortrait(), viewHolder.iv_friend_image);
            // A new listener replaces the previous one on each bind. It reads the list at click
            // time, so it gifts to whichever user is at this position when the button is pressed.
            viewHolder.btn_friend_support_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doNationCoupon(myConcernedDatas.get(position).getAppNo());
                }
            });
        }
        return convertView;
    }

    /**
     * @函数功能: 赠送优惠券
     */
    private void doNationCoupon(final String AppNo) {
        // The dialog is shown before the request is queued, and each response path below dismisses
        // it.
        final LoaderProgressDialog myDialog = LoaderProgressDialog.createDialog(context);
        myDialog.show();
        // Kept final because the error listener and getHeaders read it later, when Volley calls
        // them.
        final UserInfoXML userInfoXML = UserInfoXML.getInstance(context);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        //请求地址
        String url = Global.URL + Global.SENDCOUPON;
        // Volley calls these listeners on the main thread, so they can show toasts and start
        // activities. The success body is ignored, and any reply Volley treats as a success counts
        // as a completed gift.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                myDialog.dismiss();
                ToastUtil.ToastLengthShort(context, "赠送成功");
                Intent intent = new Intent();
                intent.setClass(context, CouponActivity.class);
                // If CouponActivity is already in the back stack, the activities above it are
                // closed and it comes to the front, instead of a second copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A networkResponse means the server answered with an error status, normally with
                // a MessageData JSON body; a body that is not such JSON or has no message shows the
                // generic network message. Without one there was no reply at all, such as no
                // connection or a timeout.
                if (error.networkResponse != null) {
                    byte[] htmlBodyBytes = error.networkResponse.data;
                    // new String uses the platform default charset, which is UTF-8 on Android.
                    String jsondata = new String(htmlBodyBytes);
                    String msg = MessageData.messageOf(jsondata);
                    myDialog.dismiss();
                    // Only this exact message text leads to the re-login branch. Every other
                    // message goes to the toast in the else branch.
                    if (msg.equals("Token无效或已经过期")) {
                        //通过当前的日期和token过期时间进行判断token有没有过期
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String stringStartTime = sDateFormat.format(new Date());
                        String stringEndTime = userInfoXML.getTokenExpired();

                        // Current time and stored expiry are compared as "yyyy-MM-dd HH:mm"
                        // strings, so the result follows character order. If the current time
                        // sorts later, the token is treated as expired. Otherwise it was rejected
                        // early, which is reported as a login on another device. Both branches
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
                        // The server's own message is shown to the user as it stands.
                        ToastUtil.ToastLengthShort(context, msg);
                    }
                }
                else{
                    // Here only the dialog needs closing, since there is no body to read.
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
        // The request is queued and the method returns at once; the result arrives later through
        // one of the listeners.
        requestQueue.add(stringRequest);

    }

    /**
     * ViewUtils.inject fills these fields by id, so every id must exist in list_friend_item.
     */
    private class ViewHolder {
        @ViewInject(R.id.iv_friend_image)
        private ImageView iv_friend_image;
        @ViewInject(R.id.tv_friend_name)
        private TextView tv_friend_name;
        @ViewInject(R.id.tv_friend_love_integral)
        private TextView tv_friend_love_integral;
        @ViewInject(R.id.btn_friend_support_num)
        private Button btn_friend_support_num;
        @ViewInject(R.id.tv_friend_support_num)
        private TextView tv_friend_support_num;
    }
}
