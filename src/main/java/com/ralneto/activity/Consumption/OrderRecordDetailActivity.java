/*
 * Shows one order record passed in through the intent and lets the user cancel an active order.
 * onCreate builds the title bar before loadData, because loadData sets the title's right-hand text
 * from the order status. That text is the cancel trigger: tapping it calls orderRecord, which
 * POSTs the order id with the session token. On success it clears the text and updates the status
 * label. The coupon button hands the coupon id to the donation screen through the shared Global
 * field.
 */
package com.ralneto.activity.Consumption;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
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
import com.ralneto.model.MessageData;
import com.ralneto.model.OrderRecordDetailData;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_order_record_detail)
public class OrderRecordDetailActivity extends BaseActivity implements View.OnClickListener {

	String Flag;
	/**
	 * String form of the order id, filled in loadData and sent as the Id parameter when
	 * cancelling; it stays null if the intent carried no record.
	 */
	String Id;// 订单Id
	OrderRecordDetailData orderRecordDetailData;
	@ViewInject(R.id.iv_order_detail_head)
	private ImageView iv_order_detail_head;// 头像
	@ViewInject(R.id.tv_order_detail_name)
	private TextView tv_order_detail_name;// 商家名字
	@ViewInject(R.id.tv_order_detail_account)
	private TextView tv_order_detail_account;// 商家账号
	@ViewInject(R.id.tv_order_detail_statue)
	private TextView tv_order_detail_statue;// 状态
	@ViewInject(R.id.tv_coupon_detail_business_phone)
	private TextView tv_coupon_detail_business_phone;// 商家电话
	@ViewInject(R.id.tv_order_detail_address)
	private TextView tv_order_detail_address; // 用户地址
	@ViewInject(R.id.tv_order_detail_business_web)
	private TextView tv_order_detail_business_web;// 商家网址
	@ViewInject(R.id.tv_order_detail_content)
	private TextView tv_order_detail_content;// 介绍
	@ViewInject(R.id.tv_order_detail_business_address)
	private TextView tv_order_detail_business_address;// 商家地址
	@ViewInject(R.id.tv_order_detail_coupon_type)
	private TextView tv_order_detail_coupon_type;
	@ViewInject(R.id.tv_order_detail_user_name)
	private TextView tv_order_detail_user_name;
	@ViewInject(R.id.tv_order_detail_user_content)
	private TextView tv_order_detail_user_content;
	@ViewInject(R.id.tv_order_detail_original_price)
	private TextView tv_order_detail_original_price;
	@ViewInject(R.id.tv_order_detail_concess_rate)
	private TextView tv_order_detail_concess_rate;
	@ViewInject(R.id.tv_order_detail_number)
	private TextView tv_order_detail_number;
	@ViewInject(R.id.tv_order_detail_coupon_info)
	private TextView tv_order_detail_coupon_info;
	@ViewInject(R.id.tv_order_detail_coupon_zhekou)
	private TextView tv_order_detail_coupon_zhekou;
	@ViewInject(R.id.tv_order_detail_coupon_shiyong)
	private TextView tv_order_detail_coupon_shiyong;
	@ViewInject(R.id.tv_order_detail_beizhu)
	private TextView tv_order_detail_beizhu;
	@ViewInject(R.id.tv_order_detail_consumption_mode)
	private TextView tv_order_detail_consumption_mode;
	@ViewInject(R.id.tv_order_detail_phone)
	private TextView tv_order_detail_phone;
	@ViewInject(R.id.tv_order_detail_give_up_title)
	private TextView tv_order_detail_give_up_title;
	@ViewInject(R.id.tv_order_detail_give_up_info)
	private TextView tv_order_detail_give_up_info;
	/**
	 * Kept so that loadData and the cancel response can change the right-hand title text after
	 * initTitle has built the bar.
	 */
	TitleBuilder titleBuilder;
	boolean useFlag = false;// 优惠券是否已经使用
	DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Must come before loadData: the status switch calls titleBuilder.setRightText, and
		// titleBuilder is null until initTitle runs.
		initTitle();
		df = new DecimalFormat("0.0##");
		loadData();
	}

	private void loadData() {
		orderRecordDetailData = (OrderRecordDetailData) getIntent().getSerializableExtra("orderRecordDetailData");
		// Without the extra, no view is filled, and Id remains null for any later cancel request.
		if (orderRecordDetailData != null) {
			Id = orderRecordDetailData.getId() + "";
			ImageLoaderUtils.loadImageToView(this, R.drawable.home_bg, orderRecordDetailData.getBusinessAccountHead(), iv_order_detail_head);
			tv_order_detail_name.setText(orderRecordDetailData.getBusinessName());
			tv_order_detail_account.setText(orderRecordDetailData.getBusinessAccount());
			// The status code drives the cancel option. "0" (cancelled) blanks the right-hand
			// title text; "1" (ordered) shows the cancel text. "2" and "3" keep the empty text set
			// in initTitle, so only status "1" offers cancelling.
			switch (orderRecordDetailData.getStatus()) {
			case "0":
				tv_order_detail_statue.setText("已取消订购");
				titleBuilder.setRightText("");
				break;
			case "1":
				tv_order_detail_statue.setText("已订购");
				titleBuilder.setRightText("取消订购");
				break;
			case "2":
				tv_order_detail_statue.setText("已完成");
				break;
			case "3":
				tv_order_detail_statue.setText("送货中");
				break;
			default:
				break;
			}
			// Appending "" turns each value into text; a null value is displayed as the word null.
			tv_order_detail_content.setText(orderRecordDetailData.getBusinessIntroduce() + "");
			tv_coupon_detail_business_phone.setText(orderRecordDetailData.getPhone() + "");
			tv_order_detail_business_address.setText(orderRecordDetailData.getAddress() + "");
			tv_order_detail_business_web.setText(orderRecordDetailData.getWeb() + "");
			tv_order_detail_user_name.setText(orderRecordDetailData.getProductName() + "");
			tv_order_detail_user_content.setText(orderRecordDetailData.getDescription());
			// Without a coupon, both price labels show the original price. With one, the original
			// price is struck through and the discounted price is shown next to it.
			if (orderRecordDetailData.getCoupon() == null) {
				tv_order_detail_original_price.setText("¥" + orderRecordDetailData.getOriginalPrice() + "");
				tv_order_detail_concess_rate.setText("¥" + orderRecordDetailData.getOriginalPrice() + "");
			} else {
				tv_order_detail_original_price.setText("¥" + orderRecordDetailData.getOriginalPrice());
				tv_order_detail_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 删除线
				tv_order_detail_concess_rate.setText("¥" + orderRecordDetailData.getDiscountedPrice());
			}
			tv_order_detail_number.setText(orderRecordDetailData.getProductNum() + "");
			tv_order_detail_beizhu.setText(orderRecordDetailData.getReason() + "");
			if (orderRecordDetailData.getCoupon() != null) {
				// The coupon type picks the label set. Type 1 shows the reduction in yuan, type 2
				// shows the discount number followed by 折, and type 3 shows the gift name. Types 1
				// and 2 also show the spending threshold from getCondition; other types leave
				// these labels unchanged.
				switch (orderRecordDetailData.getCoupon().getCouponType()) {
				case 1:
					tv_order_detail_coupon_type.setText("现金劵");
					tv_order_detail_coupon_info.setText("价值：");
					tv_order_detail_coupon_zhekou.setText(new myMethod().removeTailZero(orderRecordDetailData.getCoupon().getReduce() + "") + "元");
					tv_order_detail_coupon_shiyong.setText("满" + new myMethod().removeTailZero(orderRecordDetailData.getCoupon().getCondition() + "") + "元可使用");
					break;
				case 2:
					tv_order_detail_coupon_type.setText("打折劵");
					tv_order_detail_coupon_info.setText("折扣数：");
					tv_order_detail_coupon_zhekou.setText(new myMethod().removeTailZero(orderRecordDetailData.getCoupon().getDiscount() + "") + "折");
					tv_order_detail_coupon_shiyong.setText("满" + new myMethod().removeTailZero(orderRecordDetailData.getCoupon().getCondition() + "") + "元可使用");
					break;
				case 3:
					tv_order_detail_coupon_type.setText("礼品劵");
					tv_order_detail_coupon_info.setText("礼品名：");
					tv_order_detail_coupon_zhekou.setText(orderRecordDetailData.getCoupon().getGiftName() + "");
					// The condition string is parsed as a number. For example, "0" parses to 0.0,
					// which is ≤ 0, so the gift is described as given on entry; "50" gives the
					// threshold text built from 50.
					if (Double.parseDouble(orderRecordDetailData.getCoupon().getCondition()) <= 0) {
						tv_order_detail_coupon_shiyong.setText("进店即送，送完为止");
					} else {
						tv_order_detail_coupon_shiyong.setText("满" + new myMethod().removeTailZero(orderRecordDetailData.getCoupon().getCondition() + "") + "元可使用");
					}
					break;
				default:
					break;
				}
			}
			// Type 1 is in-store, 2 is home delivery and 3 is either; any other value leaves the
			// label as laid out.
			switch (orderRecordDetailData.getConsumptionType()) {
			case 1:
				tv_order_detail_consumption_mode.setText("到店消费");
				break;
			case 2:
				tv_order_detail_consumption_mode.setText("送货上门");
				break;
			case 3:
				tv_order_detail_consumption_mode.setText("到店消费或送货上门");
				break;
			default:
				break;
			}
			tv_order_detail_phone.setText(orderRecordDetailData.getUserPhone() + "");
			tv_order_detail_address.setText(orderRecordDetailData.getUserAddress() + "");
			// A null give-up reason means the order was not abandoned, so the row shows the
			// purchase lottery result instead. Bonus source 1 credits the app balance; for
			// example, amount 5 reads "抽中5元（打入APP账户余额）". Source 2 is a cash redemption; any other
			// source shows a blank.
			if (orderRecordDetailData.getGiveUpReason() == null) {
				tv_order_detail_give_up_title.setText("消费抽奖：");
				if (orderRecordDetailData.getBonusSource() == 1) {
					tv_order_detail_give_up_info.setText("抽中" + orderRecordDetailData.getAmount() + "元（打入APP账户余额）");
				} else if (orderRecordDetailData.getBonusSource() == 2) {
					tv_order_detail_give_up_info.setText("抽中" + orderRecordDetailData.getAmount() + "(现金兑奖)");
				} else {
					tv_order_detail_give_up_info.setText(" ");
				}

			} else {
				tv_order_detail_give_up_title.setText("放弃订单：");
				tv_order_detail_give_up_info.setText(orderRecordDetailData.getGiveUpReason());
			}

		}
	}

	@OnClick({ R.id.btn_change_coupon })
	public void donation(View v) {// 转赠优惠券
		// The coupon id goes through the shared Global field rather than the intent, and is an
		// empty string when the order has no coupon.
		Global.CouponId = orderRecordDetailData.getCoupon() == null ? "" : orderRecordDetailData.getCoupon().getId() + "";

		if (!useFlag) {
			StartActivityUtil.startActivity(this, DonationCouponActivity.class);
		}
	}

	private void initTitle() {// 设置标题栏
		// The right-hand text starts empty; loadData decides whether it becomes the cancel option.
		// Both ends of the title bar report to onClick.
		titleBuilder = new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("订购详情").setRightText("").setRightTextOrImageListener(this)
				.setLeftTextOrImageListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		// Tapping the right-hand title text sends the cancel request.
		case R.id.title_right_textview:
			orderRecord();
			break;
		default:
			break;
		}
	}

	/**
	 * POSTs the order id with the session token. On success, the server's message is shown and the
	 * screen is updated in place, without closing.
	 */
	private void orderRecord() {// 取消订购请求服务器

		dialog.show();
		final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
		userInfoXML.getToken();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.REPROREDPACKET,

		new Response.Listener<String>() {
			@Override
			public void onResponse(String mResponse) {
				dialog.dismiss();
				Gson gson = new Gson();
				// The success body is expected to be JSON holding a message field, which is shown
				// to the user as is.
				MessageData data = gson.fromJson(mResponse, MessageData.class);
				String message = data.getMessage();
				ToastUtil.ToastLengthShort(OrderRecordDetailActivity.this, message);
				// Clearing the right-hand text removes the cancel option, so the same order is not
				// offered for cancelling again on this screen.
				titleBuilder.setRightText("");
				tv_order_detail_statue.setText("取消订购");
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError networkResponse) {
				NetworkResponse response = networkResponse.networkResponse;
				// A null networkResponse means no HTTP reply arrived, so only the generic network
				// message can be shown.
				if (response != null) {

					byte[] b = response.data;
					String mResponse = new String(b);

					String message = MessageData.messageOf(mResponse);
					dialog.dismiss();
					if (message.equals("Token无效或已经过期")) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String timeStart = sdf.format(new Date());
						String timeEnd = userInfoXML.getTokenExpired();
						// Both strings use the "yyyy-MM-dd HH:mm" layout with fixed-width fields,
						// largest unit first, so comparing them as strings orders them by time. A
						// positive result means the stored expiry has passed; otherwise the
						// rejection is reported as a login on another device.
						if (timeStart.compareTo(timeEnd) > 0) {
							ToastUtil.ToastLengthShort(OrderRecordDetailActivity.this, "登录时效已过期，请重新登录");// 登录超时
							// Login is started before the activity stack is cleared, so it is the
							// screen left showing.
							StartActivityUtil.startActivity(OrderRecordDetailActivity.this, LoginActivity.class);
							CFTXManager.getAppManager().finishAllActivity();
							finish();
						} else {
							ToastUtil.ToastLengthShort(OrderRecordDetailActivity.this, "此账号已在其它设备上登录，请重新登录");
							StartActivityUtil.startActivity(OrderRecordDetailActivity.this, LoginActivity.class);
							CFTXManager.getAppManager().finishAllActivity();
							finish();
						}
					} else {
						ToastUtil.ToastLengthShort(OrderRecordDetailActivity.this, message);
					}

				} else {
					ToastUtil.ToastLengthShort(OrderRecordDetailActivity.this, "网络异常，请检查网络.....");
					dialog.dismiss();
				}
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Id is the order id captured in loadData; it is read when Volley builds the body.
				params.put("Id", Id);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// The token is read from storage when Volley builds the request headers.
				headers.put("Token", userInfoXML.getToken());
				return headers;
			}

		};

		getRequestQueue().add(stringRequest);
	}

}
