/*
 * Shows the details of a prize redemption entry looked up by a scanned code, and lets the merchant
 * confirm that redemption. The code comes from a QRCodeData extra. loadData sends it to the detail
 * endpoint and, on success, fills the text views through setData and reveals the scroll view.
 * okAction sends the same stored exchangeCode to the redemption endpoint and then disables the
 * confirm button. Both requests attach the saved token as a header and share one error pattern,
 * which returns the user to login when the server rejects the token.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AwardEventDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.QRCodeData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AwardingEventActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.btn_merchant_award_ok)
	private Button btn_merchant_award_ok;
	@ViewInject(R.id.scrollview_award_event)
	private ScrollView scrollview_award_event;
	@ViewInject(R.id.tv_merchant_award_app_number)
	private TextView tv_merchant_award_app_number;//申请号
	@ViewInject(R.id.tv_merchant_award_nick_name)
	private TextView tv_merchant_award_nick_name;//昵称
	@ViewInject(R.id.tv_merchant_award_join_time)
	private TextView tv_merchant_award_join_time;//加入时间
	@ViewInject(R.id.tv_merchant_award_event_name)
	private TextView tv_merchant_award_event_name;//活动名称
	@ViewInject(R.id.tv_merchant_award_findsh_time)
	private TextView tv_merchant_award_findsh_time;//完成时间
	@ViewInject(R.id.tv_merchant_award_total_points)
	private TextView tv_merchant_award_total_points;//累计积分
	@ViewInject(R.id.tv_merchant_award_share_number)
	private TextView tv_merchant_award_share_number;//分享数
	@ViewInject(R.id.tv_merchant_award_like_number)
	private TextView tv_merchant_award_like_number;//支持数
	@ViewInject(R.id.tv_merchant_award_prize_awarded)
	private TextView tv_merchant_award_prize_awarded;//获得名次
	@ViewInject(R.id.tv_merchant_award_price_name)
	private TextView tv_merchant_award_price_name;//奖品名称
	/**
	 * Parsed detail response, set in loadData's success callback and read by setData; it stays
	 * null until a response has been parsed.
	 */
	AwardEventDetailData data;
	UserInfoXML userInfoXML;
	/**
	 * Raw code taken from the scanned QR data, kept so that okAction redeems the same entry whose
	 * details were loaded; okAction therefore relies on loadData having run first.
	 */
	private String exchangeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_award_event);
		ViewUtils.inject(this);
		initTitle();
		loadData();
		// loadData only queues an asynchronous request whose callback runs later on the main
		// thread, so this hide still takes effect before any result arrives; the view stays hidden
		// unless a response without a message comes back.
		scrollview_award_event.setVisibility(View.GONE);
	}

/**
 * 本页面数据加载
 * 
 */
	private void loadData() {
		// The dialog opened here is dismissed on the success path and on both error paths.
		dialog.show();
		userInfoXML = UserInfoXML.getInstance(this);
		// The launching intent must carry a serializable QRCodeData under the key "QRCodeData", or
		// the next line throws.
		QRCodeData qrCodeData = (QRCodeData) getIntent().getSerializableExtra(
				"QRCodeData");
		QRCodeData.QRInfo qrInfo = qrCodeData.getQrInfo();
		exchangeCode = qrInfo.getQRCode();
		// Uri.encode percent-escapes reserved characters, so a code such as "a b&c" is sent as
		// "a%20b%26c" and cannot split the query string.
		String url = Global.URL + Global.BUSINESSACTIVITYDETAIL + "?Codes="
				+ Uri.encode(exchangeCode);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						dialog.dismiss();
						data = AwardEventDetailData.objectFromJsonString(s);
						// A non-null message means the server reported a problem instead of
						// details; only the toast is shown and the scroll view stays hidden.
						if (data.getMessage() != null) {
							Toast.makeText(AwardingEventActivity.this,
									data.getMessage(), Toast.LENGTH_SHORT)
									.show();
						} else {
							setData();
							scrollview_award_event.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Volley leaves networkResponse null when no HTTP reply was received, such
						// as on a connection failure or timeout, and that case falls to the
						// generic network toast below.
						NetworkResponse networkResponse = volleyError.networkResponse;
						if (networkResponse != null) {
							dialog.dismiss();
							byte[] data = networkResponse.data;
							String jsonStr = new String(data);
							String message = MessageData.messageOf(jsonStr);
							// On the token-rejected reply, the current time formatted as
							// "yyyy-MM-dd HH:mm" is compared as text with the stored expiry
							// string, where a positive result means the current time sorts later.
							// That case shows the session-expired toast, and any other result
							// shows the logged-in-elsewhere toast. Both branches then open login.
							if ("Token无效或已经过期".equals(message)) {
								SimpleDateFormat sDateFormat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								String startTime = sDateFormat
										.format(new Date());
								String endTime = userInfoXML.getTokenExpired();
								if (startTime.compareTo(endTime) > 0) {
									ToastUtil.ToastLengthShort(
											AwardingEventActivity.this,
											"登录时效已过期，请重新登录");
									StartActivityUtil.startActivity(
											AwardingEventActivity.this,
											LoginActivity.class);
									// Login is started first, then every activity tracked by the
									// app manager is finished along with this one, so Back cannot
									// return to screens that hold the rejected token.
									CFTXManager.getAppManager()
											.finishAllActivity();
									finish();
								} else {
									ToastUtil.ToastLengthShort(
											AwardingEventActivity.this, "此账号已在其它设备上登录，请重新登录");
									StartActivityUtil.startActivity(
											AwardingEventActivity.this,
											LoginActivity.class);
									CFTXManager.getAppManager()
											.finishAllActivity();
									finish();
								}
							} else {
								ToastUtil.ToastLengthShort(
										AwardingEventActivity.this, message);
							}
						} else {
							dialog.dismiss();
							ToastUtil.ToastLengthShort(
									AwardingEventActivity.this, "网络异常，请检查网络.....");
						}

					}
				}) {
			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				// Volley calls getHeaders when it sends the request, so the token is read from
				// UserInfoXML at send time, not at construction.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Token", userInfoXML.getToken());
				return headers;
			};
		};
		getRequestQueue().add(stringRequest);
	}

	/**
	 * Copies the parsed fields into the views one by one; it is only called from the success
	 * branch, where data has just been assigned.
	 */
	private void setData() {
		tv_merchant_award_app_number.setText(data.getAppNo());
		tv_merchant_award_nick_name.setText(data.getNickName());
		tv_merchant_award_join_time.setText(data.getCreateTime());
		tv_merchant_award_event_name.setText(data.getActivityTheme());
		tv_merchant_award_findsh_time.setText(data.getAwardEndTime());
		tv_merchant_award_total_points.setText(data.getShareNum());
		tv_merchant_award_share_number.setText(data.getShareTimes());
		tv_merchant_award_like_number.setText(data.getSupportNum());
		tv_merchant_award_prize_awarded.setText(data.getRank());
		tv_merchant_award_price_name.setText(data.getAwardLevel());
	}

	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg)
				.setMiddleTitleText("活动兑奖").setLeftTextOrImageListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// title_left_iv is the back image that initTitle wires to this listener.
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.btn_merchant_award_ok:
			okAction();
			break;

		default:
			break;
		}
	}
/**
 * 确认兑奖
 * 
 */
private void okAction() {
	// Sends the code stored by loadData to the redemption endpoint with the same token header and
	// error handling as the detail request.
	dialog.show();
	userInfoXML = UserInfoXML.getInstance(this);
	userInfoXML.getToken();
	String url = Global.URL + Global.BUSINESSAWARDBUTTON + "?Codes="
			+ Uri.encode(exchangeCode);
	StringRequest stringRequest = new StringRequest(url,
			new Response.Listener<String>() {

				@Override
				public void onResponse(String s) {
					// Any successful HTTP reply is treated as redeemed: its message is shown, and
					// the button is greyed, relabelled and disabled so the same code cannot be
					// resent from this screen.
					dialog.dismiss();
					Gson gson = new Gson();
					MessageData messageData = gson.fromJson(s,
							MessageData.class);
					Toast.makeText(AwardingEventActivity.this,
							messageData.getMessage(), Toast.LENGTH_SHORT)
							.show();
					btn_merchant_award_ok
							.setBackgroundResource(R.drawable.shake_stoke_btn_no_enable);
					btn_merchant_award_ok.setText("已兑奖");
					btn_merchant_award_ok.setEnabled(false);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					NetworkResponse networkResponse = volleyError.networkResponse;
					// Same branching as in loadData: token rejection leads back to login, other
					// server messages are shown as is, and a missing reply gives the network
					// toast.
					if (networkResponse != null) {
						dialog.dismiss();
						byte[] data = networkResponse.data;
						String jsonStr = new String(data);
						String message = MessageData.messageOf(jsonStr);
						if ("Token无效或已经过期".equals(message)) {
							SimpleDateFormat sDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							String startTime = sDateFormat.format(new Date());
							String endTime = userInfoXML.getTokenExpired();
							if (startTime.compareTo(endTime) > 0) {
								ToastUtil.ToastLengthShort(
										AwardingEventActivity.this,
										"登录时效已过期，请重新登录");
								StartActivityUtil.startActivity(
										AwardingEventActivity.this,
										LoginActivity.class);
								CFTXManager.getAppManager().finishAllActivity();
								finish();
							} else {
								ToastUtil.ToastLengthShort(
										AwardingEventActivity.this,
										"此账号已在其它设备上登录，请重新登录");
								StartActivityUtil.startActivity(
										AwardingEventActivity.this,
										LoginActivity.class);
								CFTXManager.getAppManager().finishAllActivity();
								finish();
							}
						} else {
							ToastUtil.ToastLengthShort(
									AwardingEventActivity.this, message);
						}
					} else {
						dialog.dismiss();
						ToastUtil.ToastLengthShort(AwardingEventActivity.this,
								"网络异常，请检查网络.....");
					}

				}
			}) {
		@Override
		public Map<String, String> getHeaders()
				throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Token", userInfoXML.getToken());
			return headers;
		};
	};
	getRequestQueue().add(stringRequest);
}
}
