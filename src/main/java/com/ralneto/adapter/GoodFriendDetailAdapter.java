/*
 * Lists the user's activity entries and lets the user like one. getView fills each row from its
 * ListBean and sets the like button's look from isSupport; a tap on the button passes that row's
 * user activity id and position to getDetails. getDetails shows a progress dialog and POSTs the id
 * with the stored token through a Volley queue made on first use. On success it marks the item as
 * supported and rebinds the list. On error it shows the server message or, for the token message,
 * sends the user back to login.
 */
package com.ralneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.ralneto.model.FriendInterDetailData;
import com.ralneto.model.MessageData;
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

public class GoodFriendDetailAdapter extends BaseAdapter{
	/**
	 * This is the caller's list, kept by reference; the success callback also writes the support
	 * flag into it.
	 */
	private List<FriendInterDetailData.ListBean> friendInterDetailDatas;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The queue is created on the first like request and reused for later ones.
	 */
	private RequestQueue requestQueue;
	/**
	 * This is a field rather than a local. getView sets it to the holder of the row it binds last,
	 * and the success callback in getDetails writes the button text and background through it.
	 */
	ViewHolder viewHolder = null;
	
	public GoodFriendDetailAdapter(Context context, List<FriendInterDetailData.ListBean> redDetailDatas){
		this.context = context;
		this.friendInterDetailDatas = redDetailDatas;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return friendInterDetailDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return friendInterDetailDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated and injected only when there is no view to reuse; otherwise the holder
        // comes from the view's tag.
        if(convertView == null){
        	viewHolder = new ViewHolder();
        	convertView = inflater.inflate(R.layout.list_good_friend_detail_item, null);
        	ViewUtils.inject(viewHolder, convertView);
        	convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        if(friendInterDetailDatas != null){
		viewHolder.tv_good_friend_detail_businessname.setText(friendInterDetailDatas.get(position).getBusinessName());
		viewHolder.tv_good_friend_detail_theme.setText(friendInterDetailDatas.get(position).getActivityTheme());
		viewHolder.tv_good_friend_detail_prize_name.setText(friendInterDetailDatas.get(position).getPrizeName());
		viewHolder.tv_good_friend_detail_end_time.setText(friendInterDetailDatas.get(position).getActivityEndTime());
		
		// Status 0, 1 and 2 select the not-started, running and ended text. Other values set no
		// text.
		switch (friendInterDetailDatas.get(position).getActivityStatus()) {
		case 0:
			viewHolder.tv_good_friend_detail_status.setText("提示:活动未开始");
			 break;
		case 1:
			viewHolder.tv_good_friend_detail_status.setText("提示:活动正在进行中");
			 break;
		case 2:
			viewHolder.tv_good_friend_detail_status.setText("提示:活动已结束");
			 break;
		}
		
		// Liked rows get the selected background and gray text, the others the plain background
		// and white text. Both branches set all three, so a reused row takes on the current item's
		// state.
		if(friendInterDetailDatas.get(position).isSupport()){
			viewHolder.btn_good_friend_detail_status.setText("已点赞");
			viewHolder.btn_good_friend_detail_status.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
			viewHolder.btn_good_friend_detail_status.setTextColor(context.getResources().getColor(R.color.color_gray));
		}else{
			viewHolder.btn_good_friend_detail_status.setText("点赞");
			viewHolder.btn_good_friend_detail_status.setBackgroundResource(R.drawable.shake_stoke_btn_left);
			viewHolder.btn_good_friend_detail_status.setTextColor(context.getResources().getColor(R.color.white));
		}

		// Each bind sets a new listener that replaces the one from the row's earlier position;
		// position is final, so a tap uses the row it was bound for.
		viewHolder.btn_good_friend_detail_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDetails(friendInterDetailDatas.get(position).getUserActivityId(), position);
			}
		});

		// The default user icon resource is passed along with this row's business picture URL.
		ImageLoaderUtils.loadImageToView(context, R.drawable.iv_default_user_icon, friendInterDetailDatas.get(position).getBusinessPictrue(), viewHolder.iv_good_friend_detail_image);
        }
		return convertView;
	}
	
	/**
	 * Sends one like for activityId; postion is the list index to mark on success. Every success
	 * and error path dismisses the dialog shown first.
	 */
	private void getDetails(final int activityId, final int postion){
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(context);
		dialog.show();;
		final UserInfoXML userInfoXML = UserInfoXML.getInstance(context);
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// A form POST to Global.URL + Global.SUPPORTACTIVITY; getParams supplies the body and
		// getHeaders supplies the Token header.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.SUPPORTACTIVITY, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Any reply Volley delivers as a success counts as a like; its body is not read.
				dialog.dismiss();
				friendInterDetailDatas.get(postion).setSupport(true);
				viewHolder.btn_good_friend_detail_status.setText("已点赞");
				viewHolder.btn_good_friend_detail_status.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);
				// Rebinding from the list makes the row show its new isSupport state wherever it
				// sits on screen.
				notifyDataSetChanged();
				ToastUtil.ToastLengthShort(context, "点赞成功");
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String message = "";
				// networkResponse is null when no HTTP reply arrived, for example on a lost
				// connection, and then the generic network message is shown.
				NetworkResponse response = error.networkResponse;  
		        
		        if(response != null) {  
		        	// The bytes are decoded with the platform's default charset.
		        	byte[] b = response.data;  
		        	String s = new String(b);  
		        	// The error body is read as JSON into MessageData. Its message is shown as is,
		        	// except for the token text handled below. A body that is not such JSON or has
		        	// no message shows the generic network message.
		        	message = MessageData.messageOf(s);
		        	
		        	dialog.dismiss();
		        	// Only this exact server text leads to the login flow; any other message is
		        	// shown as a toast.
		        	if(message.equals("Token无效或已经过期")){
		        		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		        		String startTime = sDateFormat.format(new Date()); 
		        		String endTime = userInfoXML.getTokenExpired();
		        		// The current time, formatted as "yyyy-MM-dd HH:mm", is compared as text
		        		// with the stored expiry. If it sorts later, the login is treated as
		        		// expired; otherwise the account is treated as signed in elsewhere. Both
		        		// cases open login and close all activities.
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
			@Override
			protected Map<String, String> getParams(){
				Map<String, String> map=new HashMap<String, String>();
				// The id is sent as text under the key UserActivityId, so 15 becomes "15".
				map.put("UserActivityId", "" + activityId);
				return map;
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// The token is read from UserInfoXML at the moment Volley builds the headers.
				headers.put("Token", userInfoXML.getToken());
				return headers;
			}
		};
		requestQueue.add(stringRequest);
			
	}
	
	/**
	 * ViewUtils.inject fills these fields from the ids in list_good_friend_detail_item; the like
	 * button is held as a TextView.
	 */
	private class ViewHolder{
		@ViewInject(R.id.tv_good_friend_detail_businessname)
		private TextView tv_good_friend_detail_businessname;
		@ViewInject(R.id.tv_good_friend_detail_theme)
		private TextView tv_good_friend_detail_theme;
		@ViewInject(R.id.tv_good_friend_detail_prize_name)
		private TextView tv_good_friend_detail_prize_name;
		@ViewInject(R.id.tv_good_friend_detail_end_time)
		private TextView tv_good_friend_detail_end_time;
		@ViewInject(R.id.tv_good_friend_detail_status)
		private TextView tv_good_friend_detail_status;
		@ViewInject(R.id.btn_good_friend_detail_status)
		private TextView btn_good_friend_detail_status;
		@ViewInject(R.id.iv_good_friend_detail_image)
		private ImageView iv_good_friend_detail_image;
	}
}
