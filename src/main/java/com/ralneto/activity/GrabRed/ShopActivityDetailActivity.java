/*
 * Shows one store promotion red packet handed in through the launching intent, and lets the user
 * claim it, jump to the next nearby packet, reserve the promoted product, collect or uncollect it,
 * and share it. onCreate injects the views, builds the title bar, then loadData reads the extras
 * and setData copies the packet into the views. canActivityDetailData, RedId, flag and redFlag are
 * shared by the click handlers and the Volley listeners, which change them when a request comes
 * back. All four network calls put a Token header on the request and handle failures the same way.
 */
package com.ralneto.activity.GrabRed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.AdvRedDetailData;
import com.ralneto.model.AnswerRedDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.model.RedDetailDatas;
import com.ralneto.model.ShopRedDetailData;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.TitleBuilder;
import com.ralneto.view.ShareActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 促销活动详情
 */
@ContentView(R.layout.activity_red_shop_detail)
public class ShopActivityDetailActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.iv_shop_detail_image)
	private ImageView iv_shop_detail_image;
	@ViewInject(R.id.tv_shop_detail_name)
	private TextView tv_shop_detail_name;
	@ViewInject(R.id.tv_shop_detail_money)
	private TextView tv_shop_detail_money;
	
	
	@ViewInject(R.id.tv_shop_detail_coupon)
	private TextView tv_shop_detail_coupon;
	@ViewInject(R.id.tv_shop_detail_reduce)
	private TextView tv_shop_detail_reduce;
	@ViewInject(R.id.tv_shop_detail_condition)
	private TextView tv_shop_detail_condition;
	
	
	
	@ViewInject(R.id.ly_shop_detail_coupon)
	private LinearLayout ly_shop_detail_coupon;
	
	@ViewInject(R.id.tv_shop_detail_start_time)
	private TextView tv_shop_detail_start_time;
	@ViewInject(R.id.tv_shop_detail_end_time)
	private TextView tv_shop_detail_end_time;
	
	@ViewInject(R.id.btn_shop_product)
	private Button btn_shop_product;//促销品预定
	
	@ViewInject(R.id.tv_shop_detail_theme)
	private TextView tv_shop_detail_theme;
	@ViewInject(R.id.tv_shop_detail_content)
	private TextView tv_shop_detail_content;

	@ViewInject(R.id.tv_shop_product_price)
	private TextView tv_shop_product_price;
	@ViewInject(R.id.tv_shop_detail_address)
	private TextView tv_shop_detail_address;
	@ViewInject(R.id.tv_shop_detail_phone)
	private TextView tv_shop_detail_phone;
	@ViewInject(R.id.tv_shop_detail_web)
	private TextView tv_shop_detail_web;
	@ViewInject(R.id.btn_shop_detail_next_redpac)
	private Button btn_shop_detail_next_redpac;
	
	
	
	@ViewInject(R.id.btn_shop_detail_receive)
	private Button btn_shop_detail_receive;
	
	/**
	 * Built by initTitle. It must exist before setData runs, because setData switches its right
	 * icon when the packet is already collected.
	 */
	TitleBuilder titleBuilder;
	/**
	 * True means not collected, so a tap on the right title icon adds a collect; false means it
	 * removes one. setData clears it when the packet's collect value is 1, and the collect and
	 * uncollect success listeners flip it.
	 */
	private boolean flag = true;
	/**
	 * Packet id taken from the detail data. receive sends it as the Id form field and
	 * getNextRedPac sends it as the Id query value. It is replaced when a next packet arrives, and
	 * stays 0 when no data was passed in.
	 */
	private int RedId;
	/**
	 * Lets receive send a claim. It is set false after a successful claim so later taps do
	 * nothing, and setData sets it back to true.
	 */
	private boolean redFlag  = true;
	/**
	 * Comes from the redDetailData extra, or from a next-packet response. When it is null, setData
	 * leaves every view as the layout defines it.
	 */
	ShopRedDetailData  canActivityDetailData;
	/**
	 * String Id extra, sent as CollectId by the collect and uncollect requests. getNextRedPac does
	 * not change it; the relaunched screen reads its own.
	 */
	String Id;
	/**
	 * Flag extra. The value "0" shows the claim and next buttons and makes the back icon return
	 * RESULT_OK; any other value, or null, hides them.
	 */
	String strflag;
	/**
	 * Read from UserInfoXML each time getNextRedPac runs and appended as text to the request URL.
	 */
	String longitude;
	String latitude;
	/**
	 * Assigned by receive and getNextRedPac so that their getHeaders and error listeners, which
	 * run later, can read it. getCollect and dissCollect use a local final copy instead.
	 */
	UserInfoXML userInfoXML;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and binds the @OnClick methods. This must come before
		// loadData, which touches the buttons.
		ViewUtils.inject(this);
		// The title is built before loadData because setData may change the title's right icon.
		initTitle();
		loadData();
	}

	// 给控件设置上数据
	private void loadData() {
	// The cast expects the extra to be a ShopRedDetailData; a missing extra gives null.
	canActivityDetailData = (ShopRedDetailData) getIntent()
				.getSerializableExtra("redDetailData");
	 Id = getIntent().getStringExtra("Id");
	 strflag=getIntent().getStringExtra("Flag");
	// Only the exact string "0" shows both action buttons; for example, "1" or a missing Flag
	// hides them.
	if(strflag!=null && strflag.equals("0")){
		btn_shop_detail_receive.setVisibility(View.VISIBLE);
		btn_shop_detail_next_redpac.setVisibility(View.VISIBLE);
	}else{
		btn_shop_detail_receive.setVisibility(View.GONE);
		btn_shop_detail_next_redpac.setVisibility(View.GONE);
	}
	setData();
	}

	private void setData() {
		// Every view below is filled only when detail data exists.
		if (canActivityDetailData != null) {
			RedId = canActivityDetailData.getRedpacket().getRedPacketId();
			ImageLoaderUtils.loadImageToView(ShopActivityDetailActivity.this,
					R.drawable.home_bg, canActivityDetailData.getRedpacket()
							.getBusinessPicture(), iv_shop_detail_image);
			tv_shop_detail_name.setText(canActivityDetailData.getRedpacket()
					.getBusinessName());
			tv_shop_detail_money.setText("红包：¥"
					+ canActivityDetailData.getRedpacket()
							.getRedPacketMoney());
			// A collect value of 1 marks the packet as already collected, so the next tap on the
			// icon calls dissCollect instead of getCollect.
			if(canActivityDetailData.getCollect()==1){
				flag= false;
				titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
			}
			// Per the existing comment, 1 is a cash coupon, 2 a discount coupon and 3 a gift
			// coupon. Any other type leaves the coupon name, amount and condition views with their
			// layout text.
			switch (canActivityDetailData.getRedpacket().getCoupon()
					.getCouponType()) {//1 现金券 2打折券  3 礼品券
			case 1:
				tv_shop_detail_coupon.setText("现金劵");
				// Each number is turned into a string by adding it to "" before removeTailZero
				// receives it; the cash amount is shown after a ¥ sign.
				tv_shop_detail_reduce.setText("¥"+new myMethod().removeTailZero(""
						+ canActivityDetailData.getRedpacket().getCoupon()
								.getReduce()));
				tv_shop_detail_condition.setText("满"+new myMethod().removeTailZero(""
						+ canActivityDetailData.getRedpacket().getCoupon()
								.getCondition())+"元可使用");
				break;
			case 2:
				tv_shop_detail_coupon.setText("打折劵");
				// The discount value is followed by the 折 unit instead of a currency sign.
				tv_shop_detail_reduce.setText(new myMethod().removeTailZero(""
						+ canActivityDetailData.getRedpacket().getCoupon()
								.getDiscount())+"折");
				tv_shop_detail_condition.setText("满"+new myMethod().removeTailZero(""
						+ canActivityDetailData.getRedpacket().getCoupon()
								.getCondition())+"元可使用");
				break;
			case 3:
				tv_shop_detail_coupon.setText("礼品劵");
				tv_shop_detail_reduce.setText(canActivityDetailData.getRedpacket().getCoupon()
						.getGiftName()+",价值"+new myMethod().removeTailZero(""
								+canActivityDetailData.getRedpacket().getCoupon()
										.getGiftMoney())+"元");
				// Here the condition is compared as a string. A value of "0" shows the
				// free-on-entry, while-stocks-last text instead of a minimum spend.
				if(canActivityDetailData.getRedpacket().getCoupon()
						.getCondition().equals("0")){
					tv_shop_detail_condition.setText("进店即送，送完为止");
				}else{
					tv_shop_detail_condition.setText("满"+new myMethod().removeTailZero(""
							+ canActivityDetailData.getRedpacket().getCoupon()
									.getCondition())+"元可使用");
				}
				break;
			}
			
			tv_shop_detail_start_time.setText(canActivityDetailData.getRedpacket().getCoupon().getStartTime());
			tv_shop_detail_end_time.setText(canActivityDetailData.getRedpacket().getCoupon().getEndTime());
			
			// The coupon date row is hidden only when the start time is null or empty; the end
			// time is not checked.
			if(canActivityDetailData.getRedpacket().getCoupon().getStartTime()==null 
					|| canActivityDetailData.getRedpacket().getCoupon().getStartTime().equals("")){
				ly_shop_detail_coupon.setVisibility(View.GONE);
			}else{
				ly_shop_detail_coupon.setVisibility(View.VISIBLE);
			}
			tv_shop_detail_theme.setText(""+canActivityDetailData.getRedpacket().getProduct()
							.getProductName());
			// Four tab characters indent the first line of the description.
			tv_shop_detail_content.setText("\t\t\t\t"+canActivityDetailData.getRedpacket()
					.getProduct().getDescription());
			// The price goes through removeTailZero before the ¥ sign is added.
			String pr=new myMethod().removeTailZero(""+String.valueOf(canActivityDetailData.getRedpacket()
					.getProduct().getPrice()));
			tv_shop_product_price.setText("¥"+pr);
			tv_shop_detail_address.setText(canActivityDetailData.getRedpacket()
					.getAddress());
			tv_shop_detail_phone.setText(canActivityDetailData.getRedpacket()
					.getPhone());
			tv_shop_detail_web.setText(canActivityDetailData.getRedpacket()
					.getWeb());
			
			
			
			
			// Puts the claim button in its unclaimed look with white text, and enables claiming.
			btn_shop_detail_receive.setText("领取");
			btn_shop_detail_receive.setTextColor(getResources().getColor(R.color.white));
			btn_shop_detail_receive.setBackgroundResource(R.drawable.shake_stoke_btn_left);
			redFlag=true;
			
			
		}
	}

	// 促销品预定
	@OnClick(R.id.btn_shop_product)
	public void getShopProduct(View v) {
		
		// Passes the whole detail object plus flag "red" to the reservation screen, using request
		// code 0.
		Intent intent = new Intent(ShopActivityDetailActivity.this,
				GoodsReserveActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("shopDetailData", canActivityDetailData);
		bundle.putString("flag", "red");
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
		
	}
	@OnClick(R.id.btn_shop_detail_receive)
	public void receive(View v){
		// Once a claim has succeeded, redFlag is false and the tap does nothing at all, not even
		// showing the dialog.
		if(redFlag){
			dialog.show();
			// Stored in the field because getHeaders and onErrorResponse read userInfoXML when
			// they run, not now.
			userInfoXML=UserInfoXML.getInstance(ShopActivityDetailActivity.this);
			// The returned token is not used here; getHeaders calls getToken again when the
			// request is sent.
			userInfoXML.getToken();
			RequestQueue requestQueue = getRequestQueue();

			StringRequest stringRequest = new StringRequest( Request.Method.POST,
					Global.URL + Global.DRAWADVREDPACKET, new Response.Listener<String>() {

				// The response body is ignored. Any response that reaches this listener counts as
				// success: the button turns grey with claimed text, and redFlag is cleared.
				public void onResponse(String response) {
					
					dialog.dismiss();
					ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "领取成功");
					btn_shop_detail_receive.setText("已领取");
					btn_shop_detail_receive.setTextColor(getResources().getColor(R.color.color_gray));
					redFlag=false;
					btn_shop_detail_receive.setBackgroundResource(R.drawable.shake_stoke_btn_left_select);

				
				}
			}, new Response.ErrorListener() {

				public void onErrorResponse(VolleyError error) {
					// A null networkResponse means no HTTP reply arrived, for example no
					// connection or a timeout, so the network-error toast is shown.
					NetworkResponse networkResponse = error.networkResponse;
					if (networkResponse != null) {
						byte[] htmlBodyBytes = networkResponse.data;
						// The error body is decoded with the platform default charset, and
						// MessageData.messageOf extracts the server's message from it.
						String errorString = new String(htmlBodyBytes);
						String message1 = MessageData.messageOf(errorString);
						
							dialog.dismiss();
						// Only the token-invalid message leads to a forced re-login; any other
						// message is simply shown in a toast.
						if (message1.equals("Token无效或已经过期")) {
							
							// The current time is formatted as yyyy-MM-dd HH:mm and compared with
							// the stored expiry as plain text. This ordering matches time order
							// only if the stored value uses the same zero-padded layout.
							SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm");     
							String   date   =   sDateFormat.format(new   java.util.Date());  
							String TokenExpired = userInfoXML.getTokenExpired();
							int compareTo = date.compareTo(TokenExpired);
							// A positive result means the current time is past the expiry, so the
							// session has expired. Otherwise the token is treated as replaced by a
							// login on another device. Both branches open LoginActivity, finish
							// every activity through CFTXManager, and finish this one.
							if (compareTo > 0) {
								ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "登录时效已过期，请重新登录");
								StartActivityUtil.startActivity(ShopActivityDetailActivity.this, LoginActivity.class);
								CFTXManager.getAppManager().finishAllActivity();
								ShopActivityDetailActivity.this.finish();
							} else {
								// Toast Token 不同终端登录
								ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
								StartActivityUtil.startActivity(ShopActivityDetailActivity.this, LoginActivity.class);
								CFTXManager.getAppManager().finishAllActivity();
								ShopActivityDetailActivity.this.finish();
			 				}
							
						} else {
							ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, message1);

						}
					} else {

						ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "网络异常，请检查网络.....");
						dialog.dismiss();
					}

				}
			}) {

				// Sends the packet id as a POST form field. RedId is read when Volley builds the
				// body.
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Id", RedId + "");
					return map;
				};

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> map1 = new HashMap<String, String>();
					// The token is read from the field set in receive.
					map1.put("Token", userInfoXML.getToken());
					return map1;

				}
			};
			requestQueue.add(stringRequest);
		
		}
			
		
	}
	
	
	//获取下一个红包
		@OnClick(R.id.btn_shop_detail_next_redpac)
		public void getNextRedPac(View v){
			// Unlike receive, there is no guard here, so each tap sends a new request.
			dialog.show();
			userInfoXML=UserInfoXML.getInstance(ShopActivityDetailActivity.this);
			longitude = userInfoXML.getLongitude();
			latitude = userInfoXML.getLatitude();
			RequestQueue requestQueue = getRequestQueue();
			
			// The two-listener StringRequest constructor sends a GET. Id, Longitude and Latitude
			// are joined into the query string without URL encoding.
			StringRequest stringRequest = new StringRequest(Global.URL + Global.NEXTREDPACKET + "?Id=" + RedId + "&Longitude=" + longitude
					+ "&Latitude=" + latitude, new Response.Listener<String>() {

				public void onResponse(String json) {
					dialog.dismiss();
					Gson gson = new Gson();
					// The JSON is first parsed as a ShopRedDetailData only to read the packet type
					// and id. If that parse gives null, only the dialog is dismissed.
					ShopRedDetailData newcanActivityDetailData = ShopRedDetailData.objectFromData(json);
						if (newcanActivityDetailData != null) {
							// The fields are replaced before the type switch. For a type outside 1
							// to 4 nothing is launched, so this screen keeps showing the old views
							// while claims and shares use the new packet.
							ShopActivityDetailActivity.this.canActivityDetailData = newcanActivityDetailData;
							ShopActivityDetailActivity.this.RedId = canActivityDetailData.getRedpacket().getRedPacketId();
							// Each case finishes this screen, parses the same JSON into the model
							// its target expects, and starts the target with redDetailData, the
							// new id as a string, and Flag "0" so the target shows its claim and
							// next buttons. The request code equals the type.
							switch (newcanActivityDetailData.getRedpacket().getRedPacketType()) {//1有奖广告   2 有奖问答    3抽奖  4现金券信息
							case 1:
								finish();
								AdvRedDetailData advRedDetailData = AdvRedDetailData.objectFromData(json);
								Intent intent1 = new Intent(ShopActivityDetailActivity.this,RedCashCouponDetailActivity.class);
								Bundle bundle1 = new Bundle();
								bundle1.putSerializable("redDetailData", advRedDetailData);
								bundle1.putString("Id", RedId+"");
								bundle1.putString("Flag", "0");
								intent1.putExtras(bundle1);
								startActivityForResult(intent1, 1);
								
								break;
							case 2:
								finish();
								AnswerRedDetailData answerRedDetailData = AnswerRedDetailData.objectFromData(json);
								Intent intent2 = new Intent(ShopActivityDetailActivity.this,RedAnswerDetailActivity.class);
								Bundle bundle2 = new Bundle();
								bundle2.putSerializable("redDetailData", answerRedDetailData);
								bundle2.putString("Id", RedId+"");
								bundle2.putString("Flag", "0");
								intent2.putExtras(bundle2);
								startActivityForResult(intent2, 2);
								
								break;
							case 3:
								finish();
								Intent intent3 = new Intent(ShopActivityDetailActivity.this,RedActivityDetailActivity.class);
								Bundle bundle3 = new Bundle();
								bundle3.putSerializable("redDetailData", RedDetailDatas.objectFromData(json));
								bundle3.putString("Id", RedId+"");
								bundle3.putString("Flag", "0");
								intent3.putExtras(bundle3);
								startActivityForResult(intent3, 3);
								
								break;
							case 4:
								finish();
								// Type 4 relaunches this same class with the new packet, which is
								// how the user steps through store packets one after another.
								ShopRedDetailData shopRedDetailData = ShopRedDetailData.objectFromData(json);
								Intent intent4 = new Intent(ShopActivityDetailActivity.this,ShopActivityDetailActivity.class);
								Bundle bundle4 = new Bundle();
								bundle4.putSerializable("redDetailData", shopRedDetailData);
								bundle4.putString("Id", RedId+"");
								bundle4.putString("Flag", "0");
								intent4.putExtras(bundle4);
								startActivityForResult(intent4, 4);
								break;
		
							}
						}
					

				}

			}, new Response.ErrorListener() {

				public void onErrorResponse(VolleyError error) {
					// The error handling is the same as in receive; userInfoXML was set at the
					// start of this method.
					NetworkResponse networkResponse = error.networkResponse;
					if (networkResponse != null) {
						byte[] htmlBodyBytes = networkResponse.data;
						String errorString = new String(htmlBodyBytes);
						String message1 = MessageData.messageOf(errorString);
						
							dialog.dismiss();
						if (message1.equals("Token无效或已经过期")) {
							
							SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm");     
							String   date   =   sDateFormat.format(new   java.util.Date());  
							String TokenExpired = userInfoXML.getTokenExpired();
							int compareTo = date.compareTo(TokenExpired);
							if (compareTo > 0) {
								ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "登录时效已过期，请重新登录");
								StartActivityUtil.startActivity(ShopActivityDetailActivity.this, LoginActivity.class);
								CFTXManager.getAppManager().finishAllActivity();
								ShopActivityDetailActivity.this.finish();
							} else {
								// Toast Token 不同终端登录
								ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
								StartActivityUtil.startActivity(ShopActivityDetailActivity.this, LoginActivity.class);
								CFTXManager.getAppManager().finishAllActivity();
								ShopActivityDetailActivity.this.finish();
			 				}
							
						} else {
							ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, message1);

						}
					} else {

						ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "网络异常，请检查网络.....");
						dialog.dismiss();
					}

				}
			}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// A GET request has no form body, so the token header is its only extra data.
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("Token", userInfoXML.getToken());
					return map1;

				}
			};
			requestQueue.add(stringRequest);
		
			
		}
		
		
	
	
	private void initTitle() {
		// The left back icon, right collect icon and extra share icon all report to this
		// activity's onClick, which tells them apart by view id.
		titleBuilder = new TitleBuilder(this)
				.setLeftImageRes(R.drawable.iv_back_bg)
				.setMiddleTitleText("红包详情")
				.setRightImageRes(R.drawable.iv_title_collection_right)
				.setAddRightImageRes(R.drawable.iv_title_share_right)
				.setLeftTextOrImageListener(this)
				.setRightTextOrImageListener(this)
				.setAddRightTextOrImageListener(this);
	}

	private void getCollect() {
		// Sends a POST to the collect endpoint. The dialog stays up until one of the listeners
		// dismisses it.
		dialog.show();

		// This local final copy shadows the field so the anonymous listener and request classes
		// can capture it.
		final UserInfoXML userInfoXML = UserInfoXML
				.getInstance(ShopActivityDetailActivity.this);
		userInfoXML.getToken();
		RequestQueue requestQueue = getRequestQueue();

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, Global.URL + Global.ADDCOLLECT,
				new Response.Listener<String>() {

					public void onResponse(String response) {
						dialog.dismiss();
						// After a successful collect, the next tap on the icon uncollects, and the
						// icon switches to its selected image.
						flag = false;
						titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right_select);
						ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "收藏成功"); 
			

					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						NetworkResponse networkResponse = error.networkResponse;
						if (networkResponse != null) {
							byte[] htmlBodyBytes = networkResponse.data;
							String errorString = new String(htmlBodyBytes);
							String message1 = MessageData.messageOf(errorString);
							dialog.dismiss();
							if (message1.equals("Token无效或已经过期")) {
								
								SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm");     
								String   date   =   sDateFormat.format(new   java.util.Date());  
								String TokenExpired = userInfoXML.getTokenExpired();
								int compareTo = date.compareTo(TokenExpired);
								if (compareTo > 0) {
									ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "登录时效已过期，请重新登录");
									StartActivityUtil.startActivity(ShopActivityDetailActivity.this, LoginActivity.class);
									CFTXManager.getAppManager().finishAllActivity();
									ShopActivityDetailActivity.this.finish();
								} else {
									// Toast Token 不同终端登录
									ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
									StartActivityUtil.startActivity(ShopActivityDetailActivity.this, LoginActivity.class);
									CFTXManager.getAppManager().finishAllActivity();
									ShopActivityDetailActivity.this.finish();
				 				}
							
							} else {
								ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, message1); 

							}
						} else {

							ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "网络异常，请检查网络.....");
							dialog.dismiss();
						}

					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Sends the Id extra as CollectId with Type "1", the same pair that dissCollect
				// sends.
				map.put("CollectId", Id);
				map.put("Type", "1");
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("Token", userInfoXML.getToken());
				return map1;

			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Mirrors getCollect against the cancel endpoint. On success it sets flag back to true and
	 * restores the plain icon.
	 */
	private void dissCollect() {
		dialog.show();

		final UserInfoXML userInfoXML = UserInfoXML
				.getInstance(ShopActivityDetailActivity.this);
		userInfoXML.getToken();
		RequestQueue requestQueue = getRequestQueue();

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, Global.URL + Global.CANCELCOLLECT,
				new Response.Listener<String>() {

					public void onResponse(String response) {
						dialog.dismiss();
						flag = true;
						titleBuilder.setRightImageRes(R.drawable.iv_title_collection_right);
						
						ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "取消成功");
					
			

					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						NetworkResponse networkResponse = error.networkResponse;
						if (networkResponse != null) {
							byte[] htmlBodyBytes = networkResponse.data;
							String errorString = new String(htmlBodyBytes);
							String message1 = MessageData.messageOf(errorString);
							dialog.dismiss();
							if (message1.equals("Token无效或已经过期")) {
								
								SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm");     
								String   date   =   sDateFormat.format(new   java.util.Date());  
								String TokenExpired = userInfoXML.getTokenExpired();
								int compareTo = date.compareTo(TokenExpired);
								if (compareTo > 0) {
									ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "登录时效已过期，请重新登录");
									StartActivityUtil.startActivity(ShopActivityDetailActivity.this, LoginActivity.class);
									CFTXManager.getAppManager().finishAllActivity();
									ShopActivityDetailActivity.this.finish();
								} else {
									// Toast Token 不同终端登录
									ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
									StartActivityUtil.startActivity(ShopActivityDetailActivity.this, LoginActivity.class);
									CFTXManager.getAppManager().finishAllActivity();
									ShopActivityDetailActivity.this.finish();
				 				}
							
							} else {
								ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, message1);

							}
						} else {

							ToastUtil.ToastLengthShort(ShopActivityDetailActivity.this, "网络异常，请检查网络.....");
							dialog.dismiss();
						}

					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("CollectId", Id);
				map.put("Type", "1");
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("Token", userInfoXML.getToken());
				return map1;

			}
		};
		requestQueue.add(stringRequest);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_right_iv:
			// The flag decides whether the tap adds or removes the collect.
			if (flag) {
				getCollect();
			} else {
				dissCollect();
			}
			break;
		// 分享
		case R.id.title_right_add_iv:
			
			 Intent intent = new Intent(ShopActivityDetailActivity.this,ShareActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putString("flag", "0");
			 // The description joins the product name with the raw price value, which does not go
			 // through removeTailZero, plus a fixed promotional sentence.
			 bundle.putString("description", canActivityDetailData.getRedpacket().getProduct().getProductName() + " 价格：¥"+canActivityDetailData.getRedpacket().getProduct().getPrice()+"元(抢啊：买前查优惠，买后中彩票，看促销领红包，来分享中大奖)");
			 // The share screen receives flag "0", the packet's share URL as the target and the
			 // business name as content.
			 bundle.putString("mTargetUrl", canActivityDetailData.getRedpacket().getShareUrl());
			 bundle.putString("content", canActivityDetailData.getRedpacket().getBusinessName()); 
			 intent.putExtras(bundle);
			 startActivity(intent);
			
			break;
		case R.id.title_left_iv:
			// 判断红包多少进入页面判断上一个页面
			if (strflag != null && strflag.equals("0")) {
				Intent intentList = new Intent(ShopActivityDetailActivity.this, RedListActivity.class);
				setResult(RESULT_OK, intentList);
				finish();
			} else {
				finish();
			}
			break;
		}
	}

}
