/*
 * Binds a list of discovered users to rows that show nickname, account number, love points, avatar
 * and a follow button, and sends a follow request when an unfollowed row's button is tapped.
 * getView reuses row views through a tagged ViewHolder, sets each button's look from the item's
 * judge flag, and wires a listener that passes the row's AppNo and position to getDetails.
 * getDetails shows a progress dialog and posts the AppNo with the stored token to the follow
 * endpoint on a lazily created Volley queue. On success it marks the item followed and refreshes
 * the list. On failure it shows the server's message or a network notice, or sends the user to
 * login when the token is rejected.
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
import com.ralneto.model.FindResultListData;
import com.ralneto.model.MessageData;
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
 * 发现页Adapter
 */
public class FindResultAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference from the constructor. getCount, getItem and getView read it, and a
     * successful follow writes the item's judge flag, so the caller's list sees that change.
     */
    private List<FindResultListData.FindResultData> findResultDatas;
    /**
     * Created on the first follow request and reused for every later request from this adapter.
     */
    private RequestQueue requestQueue;
    /**
     * Shared by all rows: getView points it at the holder of the row it is binding, and the follow
     * success handler reads it afterwards.
     */
    ViewHolder viewHolder = null;

    public FindResultAdapter(Context context, List<FindResultListData.FindResultData> redDetailDatas){
        this.context = context;
        this.findResultDatas = redDetailDatas;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return findResultDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return findResultDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the user.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // No recycled row is available: inflate a fresh one, let xUtils fill the @ViewInject
        // fields from it, and store the holder as the tag so later recycles skip the id lookups.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_find_result_item, null);
            ViewUtils.inject(viewHolder,convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        if (findResultDatas != null) {
            viewHolder.tv_find_result_name.setText(findResultDatas.get(position).getNickName());
            viewHolder.tv_find_result_app_no.setText(findResultDatas.get(position).getAppNo());
            viewHolder.tv_find_result_love_integal.setText(""+findResultDatas.get(position).getLoveIntegral());
            // Both branches set text, background, text color and clickability, so a recycled row
            // never keeps the previous item's follow state. Followed rows get a grey, unclickable
            // button; the others get an active white one.
            if (findResultDatas.get(position).isJudge()){
                viewHolder.btn_find_result_follow.setText("已关注");
                viewHolder.btn_find_result_follow.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
                viewHolder.btn_find_result_follow.setTextColor(context.getResources().getColor(R.color.color_deep_gray));
                viewHolder.btn_find_result_follow.setClickable(false);
            }else{
                viewHolder.btn_find_result_follow.setText("未关注");
                viewHolder.btn_find_result_follow.setBackgroundResource(R.drawable.shake_stoke_btn_left);
                viewHolder.btn_find_result_follow.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.btn_find_result_follow.setClickable(true);
            }
            // Shows the default user icon until the avatar URL loads into the image view.
            ImageLoaderUtils.loadImageToView(context, R.drawable.iv_default_user_icon, findResultDatas.get(position).getHeadPortrait(), viewHolder.iv_find_result_image);

            // A new listener is attached on every bind, so the captured position always matches
            // the item this row now shows.
            viewHolder.btn_find_result_follow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The AppNo is kept in the adapter field as well as passed on to getDetails.
                    AppNo = findResultDatas.get(position).getAppNo();

                    // The flag is checked again at tap time, so an item already marked followed
                    // sends no second request.
                    if(!findResultDatas.get(position).isJudge()) {

                        getDetails(AppNo,position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the AppNo of the most recently tapped follow button.
     */
    String AppNo;

    private class ViewHolder {
        @ViewInject(R.id.tv_find_result_name)
        private TextView tv_find_result_name;
        @ViewInject(R.id.tv_find_result_love_integal)
        private TextView tv_find_result_love_integal;
        @ViewInject(R.id.tv_find_result_app_no)
        private TextView tv_find_result_app_no;
        @ViewInject(R.id.iv_find_result_image)
        private ImageView iv_find_result_image;
        @ViewInject(R.id.btn_find_result_follow)
        private Button btn_find_result_follow;

    }

    /**
     * 关注
     * @param appNo
     * @param postion
     */
    private void getDetails(final String appNo,final int postion) {

        // Final so both callbacks can reach it; each path through the success and error listeners
        // dismisses it exactly once.
        final LoaderProgressDialog mLoaderProgressDialog = LoaderProgressDialog
                .createDialog(context);
        mLoaderProgressDialog.show();

        final UserInfoXML userInfoXML = UserInfoXML.getInstance(context);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        // Sends a POST with form fields from getParams and a Token header from getHeaders. The
        // response body is never parsed: any reply Volley treats as success counts as a completed
        // follow.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.CLIENTATTENTION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {


                        mLoaderProgressDialog.dismiss();

                        // The model is updated before notifyDataSetChanged, so the rebind draws
                        // this item as followed even if its row view has since been recycled.
                        findResultDatas.get(postion).setJudge(true);

                        viewHolder.btn_find_result_follow.setText("已关注");
                        viewHolder.btn_find_result_follow.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
                        viewHolder.btn_find_result_follow.setClickable(false);

                        notifyDataSetChanged();

                        ToastUtil.ToastLengthShort(context, "关注成功");

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {


                // networkResponse is null when no HTTP reply arrived, for example on a timeout or
                // with no connection; only then is the generic network notice shown.
                if(volleyError.networkResponse!=null) {
                    byte[] htmlBodyBytes = volleyError.networkResponse.data;
                    // Decodes the error body with the platform default charset and hands it to
                    // MessageData.messageOf; the returned text decides which branch below runs.
                    String s = new String(htmlBodyBytes);
                    String message = MessageData.messageOf(s);

                    mLoaderProgressDialog.dismiss();

                    // Only this exact server text is treated as a rejected token; any other
                    // message is shown as it is.
                    if (message.equals("Token无效或已经过期")) {

                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = sDateFormat.format(new java.util.Date());
                        String endTime = userInfoXML.getTokenExpired();

                        // Compares the times as strings. Provided the stored expiry uses the same
                        // yyyy-MM-dd HH:mm pattern, zero padding makes text order match time order
                        // (hour 09 sorts before 10). If now is past the expiry, the login timed
                        // out; otherwise the token is taken to have been replaced by a login on
                        // another device. Both cases open the login screen and finish every
                        // activity the app manager tracks.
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
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                // The single form field AppNo names the user to follow.
                map.put("AppNo", appNo);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();
                // Each request carries the stored login token; a rejected token comes back through
                // the error listener above.
                headerMap.put("Token", userInfoXML.getToken());

                return headerMap;
            }
        };

        requestQueue.add(stringRequest);
    }

}
