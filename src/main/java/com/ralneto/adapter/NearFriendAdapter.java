/*
 * Binds a list of nearby users to rows that show avatar, nickname and love-integral score, plus a
 * button that reflects whether the user is already followed. Tapping the button on an unfollowed
 * row posts that row's AppNo to the follow endpoint through a lazily created Volley queue, with a
 * progress dialog shown meanwhile. On success the item's judge flag is set and the list is redrawn
 * from the data. On failure the server's message is shown, and a token error sends the user to
 * login and finishes all activities through the app manager.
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
import com.android.volley.NetworkResponse;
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
import com.ralneto.model.NearFriendData;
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

public class NearFriendAdapter extends BaseAdapter {
	
	private Context context;

	private LayoutInflater inflater;
	
	/**
	 * Held by reference, so the caller's list sees the judge flag set by a successful follow.
	 */
	private List<NearFriendData.ListBean> redDetailDatas;
	
	/**
	 * Created on the first follow request and reused for every later one.
	 */
	private RequestQueue requestQueue;
	
	/**
	 * Holder of the row bound most recently by getView; shared by all rows, and the success
	 * callback writes to whichever holder it refers to when the response arrives.
	 */
	ViewHolder viewHolder = null;
	
	/**
	 * Overwritten by each button tap with the tapped row's AppNo just before the request is built.
	 */
	String AppNo;

	public NearFriendAdapter(Context context, List<NearFriendData.ListBean> redDetailDatas) {
		this.context = context;
		this.redDetailDatas = redDetailDatas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return redDetailDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return redDetailDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// With no recycled view, inflate the row and inject its views once, caching the holder in
		// the tag; a recycled view reuses its tag so injection is skipped.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_near_friend_item, null);
			ViewUtils.inject(viewHolder ,convertView);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (redDetailDatas != null) {
			
			ImageLoaderUtils.loadImageToView(context, R.drawable.iv_default_user_icon, redDetailDatas.get(position).getHeadPortrait(), viewHolder.iv_near_friend_image);
			// Concatenating with "" hands setText a String, so a null nickname shows as "null" and
			// a number is not taken as a resource id.
			viewHolder.tv_near_friend_name.setText("" + redDetailDatas.get(position).getNickName());
			viewHolder.tv_near_friend_love_integral_text.setText("" + redDetailDatas.get(position).getLoveIntegral());
			
			// Followed rows get the gray selected style and the "already followed" label; all
			// others get white text and the "follow" label.
			if(redDetailDatas.get(position).isJudge() == true){
				
				viewHolder.btn_near_friend_judge.setText("已关注");
				viewHolder.btn_near_friend_judge.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
				viewHolder.btn_near_friend_judge.setTextColor(context.getResources().getColor(R.color.color_deep_gray));
				viewHolder.btn_near_friend_judge.setClickable(false);
			}else{
				
				viewHolder.btn_near_friend_judge.setText("关注");
				viewHolder.btn_near_friend_judge.setBackgroundResource(R.drawable.shake_stoke_btn_left);
				viewHolder.btn_near_friend_judge.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.btn_near_friend_judge.setClickable(false);
			}
			
			// Setting a click listener makes the view clickable again, so the isJudge check inside
			// onClick is what stops a followed row from sending another request.
			viewHolder.btn_near_friend_judge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The item is read at click time, so a flag set by an earlier success is seen
					// here.
					AppNo = redDetailDatas.get(position).getAppNo();
					
					if(redDetailDatas.get(position).isJudge() == false){
						getDetails(AppNo,position);
					}
				}
			});
			
		}

		return convertView;
	}
	
	
	  /**
     * 提交关注请求
     */
    private void getDetails(final String appNo, final int postion) {
    	
    	// One dialog per request; each branch of both callbacks dismisses it.
    	final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(context);
		dialog.show();
    	
    	final UserInfoXML userInfoXML = UserInfoXML.getInstance(context);

		String url = Global.URL + Global.CLIENTATTENTION;
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {

				dialog.dismiss();
				// Setting the flag on the data first matters because notifyDataSetChanged rebinds
				// the visible rows through getView, which reads isJudge.
				redDetailDatas.get(postion).setJudge(true);
		    	viewHolder.btn_near_friend_judge.setText("已关注");
		    	viewHolder.btn_near_friend_judge.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
		    	viewHolder.btn_near_friend_judge.setClickable(false);
		    	notifyDataSetChanged();
		    	ToastUtil.ToastLengthShort(context, "关注成功");
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				 // networkResponse is null when no HTTP response arrived, which leads to the
				 // generic network-error toast.
				 NetworkResponse response = error.networkResponse;
				 if (response != null) {
					  byte[] b = error.networkResponse.data;
					  // The body is decoded with the platform default charset, and the message
					  // from it is compared with equals, so it must not be null.
					  String s = new String(b);
					  String message = MessageData.messageOf(s);
					  dialog.dismiss();
					  // For an invalid or expired token, comparing the current minute with the
					  // stored expiry picks between the session-expired and logged-in-elsewhere
					  // messages; both then open login and finish all activities.
					  if(message.equals("Token无效或已经过期")){ 
						 
						  SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						  String startTime = sDateFormat.format(new Date());
						  String endTime = userInfoXML.getTokenExpired();
						  
						  // A plain string comparison, which follows time order only if the stored
						  // expiry uses the same zero-padded pattern; for example now "…10:05"
						  // against expiry "…09:59" gives a positive result, so the session is
						  // treated as expired.
						  if(startTime.compareTo(endTime) > 0){
							  ToastUtil.ToastLengthShort(context, "登录时效已过期，请重新登录");
							  StartActivityUtil.startActivity(context, LoginActivity.class);
							  CFTXManager.getAppManager().finishAllActivity(); 
						  }else{
							  ToastUtil.ToastLengthShort(context, "此账号已在其它设备上登录，请重新登录");
							  StartActivityUtil.startActivity(context, LoginActivity.class);
							  CFTXManager.getAppManager().finishAllActivity(); 
						  }
					  }else{
						  ToastUtil.ToastLengthShort(context, message); 
					  }
				  }else{
					  ToastUtil.ToastLengthShort(context, "网络异常，请检查网络.....");
					  dialog.dismiss();
				  }
			}
		}){
			
			// The form body carries only the AppNo of the user to follow.
			@Override
			protected Map<String, String> getParams() {
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("AppNo", appNo);
				
				return map;
			}
			
			// The stored token goes in a "Token" header; it is read when Volley builds the
			// request.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Token", userInfoXML.getToken());
				
				return headers;
			}
		};
		requestQueue.add(stringRequest);
    }

	
	private class ViewHolder {
		
		@ViewInject(R.id.iv_near_friend_image)
		private ImageView iv_near_friend_image;
		
		@ViewInject(R.id.tv_near_friend_name)
		private TextView tv_near_friend_name;
		
		@ViewInject(R.id.tv_near_friend_love_integral_text)
		private TextView tv_near_friend_love_integral_text;
		
		@ViewInject(R.id.btn_near_friend_judge)
		private Button btn_near_friend_judge;
		
	}
}
