/*
 * Shows a reservation screen for a product sold with an optional coupon, filled from a
 * CanActivityDetailData passed in the launching Intent, and posts the reservation to the server.
 * onCreate injects the views, opens per-app SharedPreferences and calls loadData, which calls
 * setData to fill coupon text, prices, the consumption-type checkboxes and any saved phone and
 * address. The quantity buttons change the shared num field and call getPrice, which rewrites the
 * price TextViews. getProredPacket later reads those same TextViews back as the prices it sends,
 * so the displayed text is the source of the submitted values. On success it toasts the server
 * message and finishes; on an invalid-token error it sends the user to login and closes all
 * activities.
 */
package com.ralneto.activity.GrabGift;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.ralneto.model.CanActivityDetailData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品预定页面
 * 
 */
@ContentView(R.layout.activity_goods_reserve_detail)
public class CanGoodsReserveActivity extends BaseActivity implements
		View.OnClickListener {
	/** 商品数量 **/
	int num = 1;
	/** 活动id **/
	int ID;
	/**
	 * Holds the "red" string extra read in loadData; null when the Intent has no such extra.
	 */
	String flag;
	/** 商品价格，优惠卷价格 **/
	String strYJ, strYHJ;
	/** 消费类型**/
	int consumptionType = 1;
	/**消费备注**/
	String reason;
	/**手机号**/
	String phone;
	/**地址**/
	String address;

	@ViewInject(R.id.et_goods_reserve_address)
	private EditText et_goods_reserve_address;
	@ViewInject(R.id.et_goods_reserve_phone)
	private EditText et_goods_reserve_phone;
	@ViewInject(R.id.et_goods_reserve_beizhu)
	private EditText et_goods_reserve_beizhu;
	@ViewInject(R.id.btn_goods_reserve_jian)
	private Button btn_goods_reserve_jian;
	@ViewInject(R.id.tv_goods_reserve_number)
	private TextView tv_goods_reserve_number;
	@ViewInject(R.id.btn_goods_reserve_jia)
	private TextView btn_goods_reserve_jia;
	@ViewInject(R.id.tv_goods_reserve_theme)
	private TextView tv_goods_reserve_theme;
	@ViewInject(R.id.tv_goods_reserve_content)
	private TextView tv_goods_reserve_content;
	@ViewInject(R.id.tv_goods_reserve_money)
	private TextView tv_goods_reserve_money;
	@ViewInject(R.id.tv_goods_reserve_highest)
	private TextView tv_goods_reserve_highest;
	/**
	 * Original price; loadData gives it a strike-through so it reads as the pre-discount amount.
	 */
	@ViewInject(R.id.tv_goods_reserve_yj_price)
	private TextView tv_goods_reserve_yj_price;
	@ViewInject(R.id.tv_goods_reserve_yj_text)
	private TextView tv_goods_reserve_yj_text;
	@ViewInject(R.id.tv_goods_reserve_yhj_price)
	private TextView tv_goods_reserve_yhj_price;
	@ViewInject(R.id.tv_goods_reserve_yhj_text)
	private TextView tv_goods_reserve_yhj_text;
	@ViewInject(R.id.tv_goods_reserve_coupon)
	private TextView tv_goods_reserve_coupon;
	@ViewInject(R.id.tv_goods_reserve_reduce)
	private TextView tv_goods_reserve_reduce;
	@ViewInject(R.id.tv_goods_reserve_condition)
	private TextView tv_goods_reserve_condition;
	@ViewInject(R.id.tv_goods_reserve_jg_text)
	private TextView tv_goods_reserve_jg_text;
	@ViewInject(R.id.tv_goods_reserve_jg_price)
	private TextView tv_goods_reserve_jg_price;
	@ViewInject(R.id.tv_goods_reserve_start_time)
	private TextView tv_goods_reserve_start_time;
	@ViewInject(R.id.tv_goods_reserve_end_time)
	private TextView tv_goods_reserve_end_time;
	@ViewInject(R.id.tv_goods_reserve_mininum)
	private TextView tv_goods_reserve_mininum;
	/**
	 * Coupon panel, shown only when the coupon has a non-empty start time.
	 */
	@ViewInject(R.id.ly_goods_reserve_coupon)
	private LinearLayout ly_goods_reserve_coupon;
	@ViewInject(R.id.cb_ddxf)
	private CheckBox cb_ddxf;
	@ViewInject(R.id.cb_shsm)
	private CheckBox cb_shsm;
	@ViewInject(R.id.cb_ddxf_shsm)
	private CheckBox cb_ddxf_shsm;
	/**
	 * Intent-supplied activity detail; setData replaces a null coupon with an empty bean so every
	 * later getCoupon() call in this class returns an object.
	 */
	CanActivityDetailData shopRedDetailData;
	/**
	 * Pattern "0.0##" prints one to three fraction digits, e.g. 90 gives "90.0" and 12.3456 gives
	 * "12.346".
	 */
	DecimalFormat df;
	/**
	 * Preferences file named after the app number; it keeps the last phone and address so setData
	 * can prefill them.
	 */
	private SharedPreferences sPref;
	TitleBuilder titleBuilder;
	UserInfoXML userInfoXML;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and @OnClick methods, so it must run before anything below
		// touches a view.
		ViewUtils.inject(this);
		userInfoXML = UserInfoXML.getInstance(this);
		sPref = getSharedPreferences(userInfoXML.getAppNo(), MODE_PRIVATE);
		initTitle();
		df = new DecimalFormat("0.0##");
		// Runs last because setData uses df and sPref, which are set just above.
		loadData();

	}

	/**
	 * Writes the raw, untrimmed EditText text, each key in its own synchronous commit; setData
	 * reads these keys back as defaults on the next visit.
	 */
	private void saveAddAndPhone()
	{
		// 将用户的手机号和地址存入本地
		sPref.edit().putString("phone", et_goods_reserve_phone.getText().toString()).commit();
		
		sPref.edit().putString("address", et_goods_reserve_address.getText().toString()).commit();
		
	}
	/** 加载数据 **/
	private void loadData() {
		flag = getIntent().getStringExtra("red");
		// getSerializableExtra returns null when the extra is missing; only the first block of
		// setData checks for that.
		shopRedDetailData = (CanActivityDetailData) getIntent()
				.getSerializableExtra("canActivityDetailData");
		tv_goods_reserve_yj_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线

		setData();
	}

	private void setData() {
		if (shopRedDetailData != null) {
			// Kept as the ActivityId form parameter sent by getProredPacket.
			ID = shopRedDetailData.getActivity().getId();

			// 判断优惠券是否为空，为空赋值为new一个新对象
			CanActivityDetailData.CouponBean couponBean = shopRedDetailData.getCoupon();
			if (couponBean == null) {
				// An empty bean stands in for a missing coupon so the coupon-type switch and
				// start-time checks below can run.
				CanActivityDetailData.CouponBean couponBean1 = new CanActivityDetailData.CouponBean();
				shopRedDetailData.setCoupon(couponBean1);
			}
			// 判断优惠券类型
			switch (shopRedDetailData.getCoupon().getCouponType()) {
			// Each case sets the coupon label, the amount text and the usage condition; types
			// outside 1 to 3 leave these views unchanged.
			case 1:// 现金劵
				tv_goods_reserve_coupon.setText("现金劵");
				tv_goods_reserve_reduce.setText("¥"
						+ new myMethod().removeTailZero(""
								+ shopRedDetailData.getCoupon().getReduce()));
				tv_goods_reserve_condition.setText("满"
						+ new myMethod()
								.removeTailZero(""
										+ shopRedDetailData.getCoupon()
												.getCondition()) + "元使用");
				break;
			case 2:// 打折券
				tv_goods_reserve_coupon.setText("打折劵");
				tv_goods_reserve_reduce.setText(new myMethod().removeTailZero(""
						+ shopRedDetailData.getCoupon().getDiscount()) + "折");
				tv_goods_reserve_condition.setText("满"
						+ new myMethod()
								.removeTailZero(""
										+ shopRedDetailData.getCoupon()
												.getCondition()) + "元使用");

				break;
			case 3: // 礼品劵
				tv_goods_reserve_coupon.setText("礼品劵");
				tv_goods_reserve_reduce.setText( shopRedDetailData
						.getCoupon().getGiftName() +",价值"
								+ new myMethod()
										.removeTailZero(""
												+ shopRedDetailData
														.getCoupon()
														.getGiftMoney()) + "元");
				// 判断是否是免费礼品券
				if (df.format(Double.parseDouble(shopRedDetailData.getCoupon().getCondition()))
						.equals("0.0")) {
					// Reached when the condition prints as "0.0" through df, e.g. "0", or
					// "0.0001", which rounds to three decimals, so the gift needs no minimum
					// spend.
					tv_goods_reserve_condition.setText("进店即送，送完为止");
				} else {
					tv_goods_reserve_condition.setText("满"
							+ new myMethod()
									.removeTailZero(""
											+ shopRedDetailData.getCoupon()
													.getCondition()) + "元使用");
				}
				break;
			}
			tv_goods_reserve_start_time.setText(shopRedDetailData.getCoupon()
					.getStartTime());
			tv_goods_reserve_end_time.setText(shopRedDetailData.getCoupon()
					.getEndTime());
			// A null or empty start time is treated as no usable coupon: the coupon panel and the
			// original/discounted pair are hidden and one plain price is shown.
			if (shopRedDetailData.getCoupon().getStartTime() == null
					|| shopRedDetailData.getCoupon().getStartTime()
							.equals("")) {
				ly_goods_reserve_coupon.setVisibility(View.GONE);
				tv_goods_reserve_yj_text.setVisibility(View.GONE);
				tv_goods_reserve_yj_price.setVisibility(View.GONE);
				tv_goods_reserve_yhj_text.setVisibility(View.GONE);
				tv_goods_reserve_yhj_price.setVisibility(View.GONE);
				tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
				// Sets the plain price first; the switch then overwrites it for types 1 to 3, and
				// any other type keeps this value.
				tv_goods_reserve_jg_price.setText(""
						+ shopRedDetailData.getProduct().getPrice());
				// 判断优惠券类型，并计算商品价格
				switch (shopRedDetailData.getCoupon().getCouponType()) {
				case 1:// 现金劵
					// Subtracts the cash amount without checking the condition, e.g. price 100 and
					// reduce "10" show "90.0".
					tv_goods_reserve_jg_price.setText(""
							+ (shopRedDetailData.getProduct().getPrice() - Double
									.parseDouble(shopRedDetailData.getCoupon()
											.getReduce())));
					break;
				case 2:// 打折券
					// The discount is in tenths, e.g. price 100 and discount "8.5" give 100*8.5/10
					// = "85.0".
					tv_goods_reserve_jg_price.setText(""
							+ shopRedDetailData.getProduct().getPrice()
							* Double.parseDouble(shopRedDetailData.getCoupon()
									.getDiscount())
							/ Double.parseDouble("10"));
					break;
				case 3: // 礼品劵
					tv_goods_reserve_yj_text.setVisibility(View.GONE);
					tv_goods_reserve_yj_price.setVisibility(View.GONE);
					tv_goods_reserve_yhj_text.setVisibility(View.GONE);
					tv_goods_reserve_yhj_price.setVisibility(View.GONE);
					tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
					tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
					tv_goods_reserve_jg_price.setText(""
							+ shopRedDetailData.getProduct().getPrice());
					break;
				}

			} else {
				// With a dated coupon both prices are shown: the struck-through original and the
				// price after the coupon.
				ly_goods_reserve_coupon.setVisibility(View.VISIBLE);
				tv_goods_reserve_yj_text.setVisibility(View.VISIBLE);
				tv_goods_reserve_yj_price.setVisibility(View.VISIBLE);
				tv_goods_reserve_yhj_text.setVisibility(View.VISIBLE);
				tv_goods_reserve_yhj_price.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_text.setVisibility(View.GONE);
				tv_goods_reserve_jg_price.setVisibility(View.GONE);
				// 判断优惠券类型，并计算商品价格
				switch (shopRedDetailData.getCoupon().getCouponType()) {
				case 1:// 现金劵
					tv_goods_reserve_yj_price.setText(""
							+ df.format(shopRedDetailData.getProduct()
									.getPrice()));
					// 判断优惠价有没有达到使用条件
					 if (shopRedDetailData.getProduct().getPrice() >= Double.parseDouble(shopRedDetailData
								.getCoupon().getCondition())){
						 // Condition met, e.g. price 100, condition "50", reduce "10" shows
						 // "90.0"; otherwise the branch below repeats the original price.
						 tv_goods_reserve_yhj_price.setText(""
									+ df.format(shopRedDetailData.getProduct()
											.getPrice() - Double.parseDouble(shopRedDetailData
													.getCoupon().getReduce())));
					 }else{
						 tv_goods_reserve_yhj_price.setText(""
										+ df.format(shopRedDetailData.getProduct()
												.getPrice()));
						}
					
					break;
				case 2:// 打折券
					tv_goods_reserve_yj_price.setText(""
							+ df.format(shopRedDetailData.getProduct()
									.getPrice()));
					// 判断优惠价有没有达到使用条件
					if (shopRedDetailData.getProduct().getPrice() >= Double.parseDouble(shopRedDetailData
							.getCoupon().getCondition())){
						// Multiplies by num, which is still 1 here because setData runs once from
						// loadData before any quantity button is pressed.
						tv_goods_reserve_yhj_price.setText(""
								+ df.format(shopRedDetailData.getProduct()
						.getPrice()
						* Double.parseDouble(shopRedDetailData.getCoupon()
								.getDiscount())
						/ Double.parseDouble("10")*num));
					}else{
						tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getProduct()
								.getPrice()));
					}
					
				
					break;
				case 3: // 礼品劵
					// A gift coupon does not change the price, so this uses the same single-price
					// layout as the no-coupon branch.
					tv_goods_reserve_yj_text.setVisibility(View.GONE);
					tv_goods_reserve_yj_price.setVisibility(View.GONE);
					tv_goods_reserve_yhj_text.setVisibility(View.GONE);
					tv_goods_reserve_yhj_price.setVisibility(View.GONE);
					tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
					tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
					tv_goods_reserve_jg_price.setText(""
							+ shopRedDetailData.getProduct().getPrice());
					break;
				}
			}
			// 对本地保存的手机号和地址判断是否为空并赋值
			String phone = sPref.getString("phone", "");
			String address = sPref.getString("address", "");
			// Prefills only non-empty saved values, so an empty preference never clears the
			// fields.
			if (!TextUtils.isEmpty(phone)) {
				et_goods_reserve_phone.setText(phone);
			}
			if (!TextUtils.isEmpty(address)) {
				et_goods_reserve_address.setText(address);
			}
		}
		// Runs outside the null check above and fills the product name, the description with a tab
		// indent, and the consumption options.
		tv_goods_reserve_theme.setText("" + shopRedDetailData.getProduct()
				.getProductName());
		tv_goods_reserve_content.setText("\t\t\t\t"
				+ shopRedDetailData.getProduct().getDescription());
		// 商品消费类型转换
		switch (shopRedDetailData.getProduct().getConsumptionPatterns()) {
		// Patterns 0 and 3 start on in-store with delivery unchecked, 1 hides delivery and 2 hides
		// in-store; the checked box is made unclickable so the user cannot uncheck it and leave
		// neither selected.
		case 0:
			cb_ddxf.setChecked(true);
			cb_ddxf.setClickable(false);
			cb_shsm.setChecked(false);
			break;
		case 1:// 到店消费
			cb_ddxf.setChecked(true);
			cb_shsm.setVisibility(View.GONE);
			cb_ddxf.setClickable(false);
			break;
		case 2:// 送货上门
			cb_shsm.setChecked(true);
			cb_ddxf.setVisibility(View.GONE);
			cb_shsm.setClickable(false);
			break;
		case 3: // 到店消费和送货上门
			cb_ddxf.setChecked(true);
			cb_ddxf.setClickable(false);
			cb_shsm.setChecked(false);
			break;
		}
		// 到店消费复选框监听事件
		cb_ddxf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// Installed after the switch above, so the initial setChecked calls there do not reach
			// this listener.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Makes the two boxes act like radio buttons: checking in-store unchecks delivery
				// and swaps which one is clickable; the resulting unchecked callback on cb_shsm
				// does nothing because isChecked is false.
				if (isChecked) {
					cb_ddxf.setClickable(false);
					cb_shsm.setChecked(false);
					cb_shsm.setClickable(true);
				}
			}
		});
		// 送货上门复选框监听事件
		cb_shsm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Mirror of the in-store listener: checking delivery unchecks in-store, locks
				// delivery and unlocks in-store.
				if (isChecked) {
					cb_ddxf.setChecked(false);
					cb_shsm.setClickable(false);
					cb_ddxf.setClickable(true);
				}
			}
		});
		// Shows the exchange condition text as received and the highest and lowest amounts with
		// trailing zeros removed by removeTailZero.
		tv_goods_reserve_money.setText(shopRedDetailData.getExchange()
				.getCondition());
		tv_goods_reserve_highest.setText("最高"
				+ new myMethod().removeTailZero(""
						+ shopRedDetailData.getExchange().getHighestAmount())
				+ "元,最低"
				+ new myMethod().removeTailZero(""
						+ shopRedDetailData.getExchange().getLowestAmount())
				+ "元");

	}

	private void initTitle() {
		// Both title listeners point at this activity, so the back image and the right-hand "确定"
		// text are handled in onClick.
		titleBuilder = new TitleBuilder(this)
				.setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("商品预定")
				.setRightText("确定").setLeftTextOrImageListener(this)
				.setRightTextOrImageListener(this);

	}

	/** 商品数量减 **/
	@OnClick(R.id.btn_goods_reserve_jian)
	public void goodsReserveJian(View view) {
		// Keeps the quantity at 1 or more; pressing minus at 1 does nothing.
		if (num >= 2) {
			num--;
			tv_goods_reserve_number.setText(num + "");
			getPrice(num);
		}

	}

	/** 商品数量加 **/
	@OnClick(R.id.btn_goods_reserve_jia)
	public void goodsReserveJia(View view) {
		// No upper limit; each press re-prices through getPrice.
		num++;
		tv_goods_reserve_number.setText(num + "");
		getPrice(num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		// Confirming submits the reservation.
		case R.id.title_right_textview:
			getProredPacket();
			break;
		}
	}
	/**
	 * 获取预定商品
	 */
	private void getProredPacket() {
		// Trimmed values go into fields because getParams reads them when the request is built.
		phone= et_goods_reserve_phone.getText().toString().trim();
		address= et_goods_reserve_address.getText().toString().trim();
		// In-store needs a phone and delivery needs an address; if neither box is checked no input
		// is checked and consumptionType keeps its last value, 1 at first.
		if(cb_ddxf.isChecked()){
			consumptionType=1;
			 if (TextUtils.isEmpty(phone)) {
				 ToastUtil.ToastLengthShort(CanGoodsReserveActivity.this,"请输入您的手机号码");
				 return;
			 }
		}else if(cb_shsm.isChecked()){
			consumptionType=2;
			if (TextUtils.isEmpty(address)) {
				ToastUtil.ToastLengthShort(CanGoodsReserveActivity.this,"请输入您的收货地址");
				return;
			}
		}

		 // Reached only after validation passes, so only accepted input is remembered.
		 saveAddAndPhone();

		// Prices are read from the TextViews, so they carry the current quantity and df
		// formatting; with no coupon or a gift coupon only the plain price is sent and the
		// discounted price is empty.
		if (shopRedDetailData.getCoupon().getStartTime() == null
				|| shopRedDetailData.getCoupon().getStartTime().equals("")) {
			strYJ = tv_goods_reserve_jg_price.getText().toString().trim();
			strYHJ = "";
		} else {
			if (shopRedDetailData.getCoupon().getCouponType() == 3) {
				strYJ = tv_goods_reserve_jg_price.getText().toString().trim();
				strYHJ = "";
			} else {
				strYJ = tv_goods_reserve_yj_price.getText().toString().trim();
				strYHJ = tv_goods_reserve_yhj_price.getText().toString().trim();
			}

		}
		reason = et_goods_reserve_beizhu.getText().toString().trim();

		// Each callback path below dismisses this dialog: success, an error with a response, and
		// an error without one.
		dialog.show();
		// 获取请求队列
		RequestQueue requestQueue = getRequestQueue();
		// 创建StringRequest请求对象
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Global.URL + Global.PROREDPACKET,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						// Parses the body as MessageData, toasts its message and closes the
						// screen.
						Gson gson = new Gson();

						MessageData data = gson.fromJson(response,
								MessageData.class);
						String message = data.getMessage();

						ToastUtil.ToastLengthShort(CanGoodsReserveActivity.this, message);
						finish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A null networkResponse means no HTTP response came back, so a network
						// error toast is shown instead of a server message.
						NetworkResponse response = error.networkResponse;
						String message = "";
						if (response != null) {
							byte[] b = error.networkResponse.data;
							// Decodes the error body with the platform default charset before
							// MessageData.messageOf extracts the message.
							String s = new String(b);
							message = MessageData.messageOf(s);
							dialog.dismiss();
							// Exact match on the server's token-invalid text; any other message is
							// only toasted.
							if (message.equals("Token无效或已经过期")) { // token失效后重新登录
								// The current time is formatted as a fixed-width string and
								// compared lexicographically with the stored expiry, which orders
								// by time only if the stored value uses the same layout; a later
								// current time means the session expired, otherwise the account is
								// treated as logged in elsewhere.
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								String startTime = sDateFormat.format(new Date());
								String endTime = userInfoXML.getTokenExpired();
								if(startTime.compareTo(endTime) > 0){
									ToastUtil.ToastLengthShort(CanGoodsReserveActivity.this,"登录时效已过期，请重新登录");
									// Both branches start login, close every activity through
									// CFTXManager and finish this one; only the toast text
									// differs.
									StartActivityUtil.startActivity(
											CanGoodsReserveActivity.this, LoginActivity.class);
									// 销毁所有Activity
									CFTXManager.getAppManager().finishAllActivity();
									finish();
								}else{
									ToastUtil.ToastLengthShort(CanGoodsReserveActivity.this,"此账号已在其它设备上登录，请重新登录");
									StartActivityUtil.startActivity(
											CanGoodsReserveActivity.this, LoginActivity.class);
									// 销毁所有Activity
									CFTXManager.getAppManager().finishAllActivity();
									finish();
								}
							} else {
								ToastUtil.ToastLengthShort(CanGoodsReserveActivity.this, message);
							}
						} else {
							ToastUtil.ToastLengthShort(CanGoodsReserveActivity.this, "网络异常，请检查网络.....");
							dialog.dismiss();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it builds the form body, after getProredPacket has set
				// ID, prices, address, phone, reason and consumptionType.
				Map<String, String> map = new HashMap<String, String>();
				map.put("ActivityId", ID + "");
				map.put("OrderNum", num + "");
				map.put("OriginalPrice", strYJ);
				map.put("DiscountedPrice", strYHJ);
				map.put("Address", address);
				map.put("Phone", phone);
				map.put("Reason", reason);
				map.put("ConsumptionType", consumptionType+"");

				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// The stored token goes in a header named "Token" on every submission.
				headers.put("Token", userInfoXML.getToken());
				return headers;
			};
		};
		requestQueue.add(stringRequest);
	}

	

	/** 计算商品价格 **/
	public void getPrice(int num) {
		// The parameter hides the num field; every call recomputes all price text from the unit
		// price, so no running total is kept.
		if (shopRedDetailData.getCoupon().getStartTime() == null
				|| shopRedDetailData.getCoupon().getStartTime().equals("")) {
			ly_goods_reserve_coupon.setVisibility(View.GONE);
			tv_goods_reserve_yj_text.setVisibility(View.GONE);
			tv_goods_reserve_yj_price.setVisibility(View.GONE);
			tv_goods_reserve_yhj_text.setVisibility(View.GONE);
			tv_goods_reserve_yhj_price.setVisibility(View.GONE);
			tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
			tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
			// Plain total price*num through mul; the switch below overwrites it for types 1 to 3.
			tv_goods_reserve_jg_price.setText(""+mul(Double.valueOf(shopRedDetailData.getProduct().getPrice()), Double.valueOf(num)));
		
			// 判断优惠券类型，并计算商品价格
			switch (shopRedDetailData.getCoupon().getCouponType()) {
			case 1:// 现金劵
				// Cash coupon without a start date: subtracts the reduce with no condition check,
				// e.g. price 30, num 2, reduce "10" gives mul 60.0 then sub 50.0, shown as "50.0".
				tv_goods_reserve_jg_price.setText(""
						+ sub(mul(shopRedDetailData.getProduct().getPrice(), (double) num), Double
								.parseDouble(shopRedDetailData.getCoupon()
										.getReduce())));
				break;
			case 2:// 打折券
				// Plain double arithmetic here, unlike the mul/sub used by the cash case.
				tv_goods_reserve_jg_price.setText(""
						+ shopRedDetailData.getProduct().getPrice()
						* Double.parseDouble(shopRedDetailData.getCoupon()
								.getDiscount()) / Double.parseDouble("10") * num);
				break;
			case 3:
				tv_goods_reserve_yj_text.setVisibility(View.GONE);
				tv_goods_reserve_yj_price.setVisibility(View.GONE);
				tv_goods_reserve_yhj_text.setVisibility(View.GONE);
				tv_goods_reserve_yhj_price.setVisibility(View.GONE);
				tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_price.setText(""
						+ (num * shopRedDetailData.getProduct().getPrice()));
				break;
			}

		} else {
			// 判断优惠券类型，并计算商品价格
			ly_goods_reserve_coupon.setVisibility(View.VISIBLE);
			tv_goods_reserve_yj_text.setVisibility(View.VISIBLE);
			tv_goods_reserve_yj_price.setVisibility(View.VISIBLE);
			tv_goods_reserve_yhj_text.setVisibility(View.VISIBLE);
			tv_goods_reserve_yhj_price.setVisibility(View.VISIBLE);
			tv_goods_reserve_jg_text.setVisibility(View.GONE);
			tv_goods_reserve_jg_price.setVisibility(View.GONE);

			switch (shopRedDetailData.getCoupon().getCouponType()) {
			case 1:// 现金劵
			// The condition is tested on the total: price 30, condition "50", reduce "10" shows
			// both prices as "30.0" at num 1, and "60.0" and "50.0" at num 2.
			if (mul(shopRedDetailData.getProduct().getPrice(),(double) num)>= Double
					.parseDouble(shopRedDetailData.getCoupon().getCondition())) {
				tv_goods_reserve_yj_price.setText(df
						.format(shopRedDetailData.getProduct().getPrice()
								* num));
				tv_goods_reserve_yhj_price.setText(df.format(sub(mul(Double.valueOf(shopRedDetailData.getProduct().getPrice()), Double.valueOf(num)), Double.valueOf(Double.parseDouble(shopRedDetailData.getCoupon().getReduce())))));
						
			} else {
				tv_goods_reserve_yj_price.setText(df
						.format(shopRedDetailData.getProduct().getPrice()
								* num));
				tv_goods_reserve_yhj_price
						.setText(df.format(shopRedDetailData.getProduct()
								.getPrice() * num));
			}
				break;
			case 2:// 打折券
				tv_goods_reserve_yj_price.setText(""
						+ df.format(shopRedDetailData.getProduct().getPrice()
								* num));

				// 判断优惠价有没有达到使用条件
				 if (mul(shopRedDetailData.getProduct().getPrice(), (double)num) >= Double.parseDouble(shopRedDetailData
							.getCoupon().getCondition())){
					 // Discount on the total, e.g. price 30, discount "8", num 2 gives 30*8/10*2 =
					 // 48, shown as "48.0".
					 tv_goods_reserve_yhj_price.setText(""
								+ df.format(shopRedDetailData.getProduct()
										.getPrice()
										* Double.parseDouble(shopRedDetailData
												.getCoupon().getDiscount())
										/ Double.parseDouble("10") * num));
				 }else{
					 tv_goods_reserve_yhj_price.setText(""
								+ df.format(shopRedDetailData.getProduct()
										.getPrice()
										* num));
				 }
				break;
			case 3: // 礼品劵
				tv_goods_reserve_yj_text.setVisibility(View.GONE);
				tv_goods_reserve_yj_price.setVisibility(View.GONE);
				tv_goods_reserve_yhj_text.setVisibility(View.GONE);
				tv_goods_reserve_yhj_price.setVisibility(View.GONE);
				tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
				// Gift coupons leave the total at quantity times price.
				tv_goods_reserve_jg_price.setText(""
						+ (num * shopRedDetailData.getProduct().getPrice()));
				break;
			}
		}

	}
	/**提供精确的减法运算。 
	* @param v1 被减数 
	* @param v2 减数 
	* @return 两个参数的差 
	*/ 
	public static Double sub(Double v1,Double v2){ 
		// Builds each BigDecimal from Double.toString, so the short decimal form is used: sub(0.3,
		// 0.1) returns 0.2 where double subtraction gives 0.19999999999999998; a null argument
		// throws NullPointerException at toString.
		BigDecimal b1 = new BigDecimal(v1.toString()); 
		BigDecimal b2 = new BigDecimal(v2.toString()); 
		return b1.subtract(b2).doubleValue(); 
	} 
	/**提供精确的乘法运算。 
	* @param v1 被乘数 
	* @param v2 乘数 
	* @return 两个参数的积 
	*/ 
	public static Double mul(Double v1,Double v2){ 
		// Same conversion for multiplication: mul(0.1, 3.0) returns 0.3 rather than
		// 0.30000000000000004; the product is converted back to a double.
		BigDecimal b1 = new BigDecimal(v1.toString()); 
		BigDecimal b2 = new BigDecimal(v2.toString()); 
		return b1.multiply(b2).doubleValue(); 
	} 
}
