/*
 * Binds a list of friends to rows that show a remark name or nickname, love points, support count,
 * avatar, and an activity button, and opens a friend's detail page from that button. Rows are
 * recycled through a tagged ViewHolder, and each bind wires the button to getDetails with that
 * row's AppNo. getDetails shows a progress dialog and requests page 1 of the friend's details with
 * the stored token over GET, on a Volley queue created on first use. It then passes the parsed
 * FriendInterDetailData to GoodFriendDetailActivity. On error it shows the server's message or a
 * network notice, or returns to login when the token is rejected.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralneto.activity.GoodFriend.GoodFriendDetailActivity;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.FriendInterDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.MyConcernedListData;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.LoaderProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表Adapter
 */
public class FriendMeInterAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Kept by reference from the constructor; count, item lookup and every bind read it directly.
     */
    private List<MyConcernedListData.MyConcernedData> friendListDatas;
    /**
     * Built lazily on the first detail lookup and then reused by this adapter.
     */
    private RequestQueue requestQueue;

    public FriendMeInterAdapter(Context context, List<MyConcernedListData.MyConcernedData> redDetailDatas){
        this.context = context;
        this.friendListDatas = redDetailDatas;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return friendListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return friendListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so an id tracks the row's place in the list rather than the
        // friend.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Local to each call, so binding one row never writes into another row's views.
        ViewHolder viewHolder = null;

        // When nothing can be recycled, inflate the row, let xUtils populate the annotated holder
        // fields, and keep the holder in the tag for later reuse.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_friend_me_item, null);
            ViewUtils.inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        if (friendListDatas != null) {

            // The remark name is shown whenever it is non-null, even if empty; the nickname is
            // used only for null.
            if (friendListDatas.get(position).getNotesName()!=null) {
                viewHolder.tv_friend_me_name.setText(friendListDatas.get(position).getNotesName());
            }else {
                viewHolder.tv_friend_me_name.setText(friendListDatas.get(position).getNickName());
            }
            // Concatenating with "" yields text, so setText never treats a numeric value as a
            // resource id.
            viewHolder.tv_friend_me_love_integral.setText(""+friendListDatas.get(position).getLoveIntegral());
            viewHolder.tv_friend_me_support_num.setText(""+friendListDatas.get(position).getSupportnum());
            // The label joins the activity prefix with the friend's current activity value.
            viewHolder.btn_friend_me_support_num.setText("活动：" + friendListDatas.get(position).getHisactiviting());

            ImageLoaderUtils.loadImageToView(context, R.drawable.iv_default_user_icon,  friendListDatas.get(position).getHeadPortrait(), viewHolder.iv_friend_me_image);

            // Set again on every bind, so a recycled row's listener refers to the item now shown
            // in it.
            viewHolder.btn_friend_me_support_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Looks up the AppNo when the button is tapped, using the position captured at
                    // bind time.
                    getDetails(friendListDatas.get(position).getAppNo());
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_friend_me_name)
        private TextView tv_friend_me_name;
        @ViewInject(R.id.tv_friend_me_love_integral)
        private TextView tv_friend_me_love_integral;
        @ViewInject(R.id.tv_friend_me_support_num)
        private TextView tv_friend_me_support_num;
        @ViewInject(R.id.btn_friend_me_support_num)
        private Button btn_friend_me_support_num;
        @ViewInject(R.id.iv_friend_me_image)
        private ImageView iv_friend_me_image;
    }


    /**
     * 查询好友详情并打开详情页
     * @param postion 好友的AppNo
     */
    private void getDetails(String postion) {

        // Final so both callbacks can reach it; success and each error branch dismiss it once.
        final LoaderProgressDialog mLoaderProgressDialog = LoaderProgressDialog
                .createDialog(context);
        mLoaderProgressDialog.show();

        final UserInfoXML userInfoXML = UserInfoXML.getInstance(context);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // The AppNo is escaped with Uri.encode for the query string; Page is always 1.
        String url = Global.URL + Global.SELECTAPPNO + "?" + "AppNo=" + Uri.encode(postion) + "&Page=1";

        // Without a method argument, Volley's StringRequest makes a GET, so parameters travel in
        // the URL.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        mLoaderProgressDialog.dismiss();

                        // The reply is parsed and sent as a Serializable extra under
                        // friendInterDetailData, the key the detail activity must read.
                        FriendInterDetailData friendInterDetailData = FriendInterDetailData.objectFromData(s);
                        Intent intent = new Intent(context, GoodFriendDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("friendInterDetailData", friendInterDetailData);
                        intent.putExtras(bundle);
                        context.startActivity(intent);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // networkResponse is null when the request got no HTTP reply at all, such as a
                // timeout or no connection.
                if(volleyError.networkResponse!=null) {
                    byte[] htmlBodyBytes = volleyError.networkResponse.data;
                    // The error body is decoded with the platform default charset;
                    // MessageData.messageOf yields the text the branches below compare.
                    String s = new String(htmlBodyBytes);
                    String message = MessageData.messageOf(s);

                    mLoaderProgressDialog.dismiss();

                    // Only this exact server text marks a rejected token; other messages are shown
                    // as they are.
                    if (message.equals("Token无效或已经过期")) {

                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new java.util.Date());
                        String endTime = userInfoXML.getTokenExpired();

                        // Both times are yyyy-MM-dd HH:mm strings, assuming the stored expiry uses
                        // that pattern, so zero padding lets text order stand in for time order
                        // (hour 09 sorts before 10). A current time past the expiry means the
                        // login lapsed; anything else is reported as a login on another device.
                        // Either way login opens and every tracked activity is finished.
                        if (startTime.compareTo(endTime) > 0) {
                            ToastUtil.ToastLengthShort(context, "登录时效已过期，请重新登录");
                            StartActivityUtil.startActivity(context, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                        } else {
                            ToastUtil.ToastLengthShort(context, "此账号已在其它设备上登录，请重新登录");
                            StartActivityUtil.startActivity(context, LoginActivity.class);
                            CFTXManager.getAppManager().finishAllActivity();
                        }
                    } else {
                        ToastUtil.ToastLengthShort(context, message);
                    }
                }else{
                    ToastUtil.ToastLengthShort(context, "网络异常，请检查网络.....");
                    mLoaderProgressDialog.dismiss();
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();
                // Sends the stored login token as a header with each lookup.
                headerMap.put("Token", userInfoXML.getToken());

                return headerMap;
            }
        };

        requestQueue.add(stringRequest);
    }

}
