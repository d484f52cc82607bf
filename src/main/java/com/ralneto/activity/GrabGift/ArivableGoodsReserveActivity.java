/*
 * Shows a product reservation screen for an activity whose details arrive as a serialized
 * AlreadyActivityDetailData in the launching intent, and posts the user's order to the server.
 * onCreate injects the views, opens a per-app preferences file, builds the title bar and then
 * fills every view from the intent data through loadData and setData. The plus and minus buttons
 * change the shared quantity num and call getPrice, which rewrites the price views for that
 * quantity. Pressing the title's confirm text runs getProredPacket, which validates phone or
 * address, saves both for the next visit, reads the prices back from the price views and queues a
 * Volley POST whose success or failure finishes the screen or shows a message.
 */
package com.ralneto.activity.GrabGift;

import android.content.Context;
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
import com.ralneto.model.AlreadyActivityDetailData;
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
 * 商品预定详情页
 */
@ContentView(R.layout.activity_goods_reserve_detail)
public class ArivableGoodsReserveActivity extends BaseActivity implements View.OnClickListener{
	//标题栏
	TitleBuilder titleBuilder;
	
	//优惠券信息
	@ViewInject(R.id.ly_goods_reserve_coupon)
	private LinearLayout ly_goods_reserve_coupon;
	@ViewInject(R.id.tv_goods_reserve_coupon)
	private TextView tv_goods_reserve_coupon;
	@ViewInject(R.id.tv_goods_reserve_reduce)
	private TextView tv_goods_reserve_reduce;
	@ViewInject(R.id.tv_goods_reserve_condition)
	private TextView tv_goods_reserve_condition;
	@ViewInject(R.id.tv_goods_reserve_start_time)
	private TextView tv_goods_reserve_start_time;
	@ViewInject(R.id.tv_goods_reserve_end_time)
	private TextView tv_goods_reserve_end_time;
	@ViewInject(R.id.tv_goods_reserve_yj_text)
	private TextView tv_goods_reserve_yj_text;
	@ViewInject(R.id.tv_goods_reserve_yj_price)
	private TextView tv_goods_reserve_yj_price;
	@ViewInject(R.id.tv_goods_reserve_yhj_text)
	private TextView tv_goods_reserve_yhj_text;
	@ViewInject(R.id.tv_goods_reserve_yhj_price)
	private TextView tv_goods_reserve_yhj_price;
	@ViewInject(R.id.tv_goods_reserve_jg_text)
	private TextView tv_goods_reserve_jg_text;
	@ViewInject(R.id.tv_goods_reserve_jg_price)
	private TextView tv_goods_reserve_jg_price;
	
	//商品主题
	@ViewInject(R.id.tv_goods_reserve_theme)
	private TextView tv_goods_reserve_theme;
	//商品加减
	@ViewInject(R.id.btn_goods_reserve_jian)
	private Button btn_goods_reserve_jian;
	@ViewInject(R.id.btn_goods_reserve_jia)
	private TextView btn_goods_reserve_jia;
	@ViewInject(R.id.cb_ddxf)
	private CheckBox cb_ddxf;
	@ViewInject(R.id.cb_shsm)
	private CheckBox cb_shsm;
	@ViewInject(R.id.cb_ddxf_shsm)
	private CheckBox cb_ddxf_shsm;
	
	//商品描述
	@ViewInject(R.id.tv_goods_reserve_content)
	private TextView tv_goods_reserve_content;
	
	//温馨提示
	@ViewInject(R.id.tv_goods_reserve_money)
	private TextView tv_goods_reserve_money;
	@ViewInject(R.id.tv_goods_reserve_highest)
	private TextView tv_goods_reserve_highest;
	@ViewInject(R.id.tv_goods_reserve_mininum)
	private TextView tv_goods_reserve_mininum;
	
	//手机号码
	@ViewInject(R.id.et_goods_reserve_phone)
	private EditText et_goods_reserve_phone;
	//收获地址
	@ViewInject(R.id.et_goods_reserve_address)
	private EditText et_goods_reserve_address;
	//用户备注
	@ViewInject(R.id.et_goods_reserve_beizhu)
	private EditText et_goods_reserve_beizhu;
	/**
	 * Preferences file named after the user's app number; it holds the "phone" and "address" keys
	 * that saveAddAndPhone writes and setData reads back to prefill the fields.
	 */
	private SharedPreferences sPref;
	
	//传过来的商品数据
	int ID;//商品ID
	String flag;//传入的red参数
	AlreadyActivityDetailData shopRedDetailData;
	
	/**
	 * Pattern "0.0##" always prints at least one decimal and at most three, so 90 becomes "90.0"
	 * and 12.3456 becomes "12.346".
	 */
	DecimalFormat df;
	
	/**
	 * Order quantity shared by the plus and minus handlers, getPrice and the posted OrderNum; the
	 * minus handler keeps it at 1 or more.
	 */
	int num = 1;//购买数量
	/**
	 * Sent as ConsumptionType: 1 when the in-store box is checked and 2 when the other box is
	 * checked at submit time.
	 */
	int consumptionType = 1;//消费方式
	
	String phone;//手机号码
	String address;//收货地址
	String reason;//用户备注
	
	int conditionType = 1;
	
	UserInfoXML userInfoXML;//用户信息
	
	/**
	 * Both price strings are captured from the price views just before the request is queued, and
	 * getParams reads them later when Volley builds the body.
	 */
	String strYJ;//原价
	String strYHJ;//优惠价
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		userInfoXML = UserInfoXML.getInstance(this);
		// MODE_PRIVATE keeps the file readable only by this app; its name depends on the app
		// number, so saved phone and address are separate for each value it returns.
		sPref = getSharedPreferences(userInfoXML.getAppNo(), Context.MODE_PRIVATE);   
		initTitle();
		df = new DecimalFormat("0.0##");
		// Must run after ViewUtils.inject and after df is created, since setData writes into
		// injected views and formats with df.
		loadData();
	}
	
	//保存地址电话
	private void saveAddAndPhone(){
		// Each value gets its own edit and synchronous commit, so both are on disk before the
		// request starts.
		sPref.edit().putString("phone", et_goods_reserve_phone.getText().toString()).commit();
		sPref.edit().putString("address", et_goods_reserve_address.getText().toString()).commit();
	}
	//拿到数据
	private void loadData() {
		flag = getIntent().getStringExtra("red");
		shopRedDetailData = (AlreadyActivityDetailData) getIntent().getSerializableExtra("alreadyActivityDetailData");
		
		// The original price is struck through so it reads as the pre-discount amount next to the
		// discounted one.
		tv_goods_reserve_yj_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		setData();
	}

	//给布局数据赋值
	private void setData(){
		// ID is only taken when intent data is present; the code after this block reads
		// shopRedDetailData and its coupon unconditionally.
		if(shopRedDetailData != null){
			ID = shopRedDetailData.getActivity().getId();
			//红包信息
			AlreadyActivityDetailData.CouponBean couponBean = shopRedDetailData.getCoupon();
			// A missing coupon is replaced by an empty one so the many later getCoupon() calls,
			// here and in getPrice and getProredPacket, all get an object.
			if (couponBean == null) {
				AlreadyActivityDetailData.CouponBean cb = new AlreadyActivityDetailData.CouponBean();
				shopRedDetailData.setCoupon(cb);
			}
			switch (shopRedDetailData.getCoupon().getCouponType()) {
			//现金劵
			case 1:
				tv_goods_reserve_coupon.setText("现金劵");
				// Cash coupon shows the amount off and its minimum spend, with removeTailZero
				// applied to both strings.
				tv_goods_reserve_reduce.setText("¥"+new myMethod().removeTailZero(shopRedDetailData.getCoupon().getReduce()+""));
				tv_goods_reserve_condition.setText("满"+new myMethod().removeTailZero(shopRedDetailData.getCoupon().getCondition()+"")+"元使用");
				break;
			//打折劵
			case 2:
				tv_goods_reserve_coupon.setText("打折劵");
				tv_goods_reserve_reduce.setText(new myMethod().removeTailZero(shopRedDetailData.getCoupon().getDiscount() + "")+"折");
				tv_goods_reserve_condition.setText("满"+new myMethod().removeTailZero(shopRedDetailData.getCoupon().getCondition()+"")+"元使用");
				break;
			//礼品劵
			case 3:
				tv_goods_reserve_coupon.setText("礼品劵");
				tv_goods_reserve_reduce.setText(shopRedDetailData.getCoupon().getGiftName()+",价值"+new myMethod().removeTailZero(shopRedDetailData.getCoupon().getGiftMoney()+"")+"元");
				// A gift coupon whose condition formats to "0.0" is treated as having no minimum;
				// Double.parseDouble throws NumberFormatException if the condition is not a
				// number.
				if (df.format(Double.parseDouble(shopRedDetailData.getCoupon().getCondition())).equals("0.0")) {
					tv_goods_reserve_condition.setText("进店即送，送完为止");
				}else {
					tv_goods_reserve_condition.setText("满"+new myMethod().removeTailZero(shopRedDetailData.getCoupon().getCondition()+"")+"元使用");
				}
				break;
			default:
				break;
			}
		}
		tv_goods_reserve_start_time.setText(shopRedDetailData.getCoupon().getStartTime());
		tv_goods_reserve_end_time.setText(shopRedDetailData.getCoupon().getEndTime());
		// A non-empty coupon start time is the test for coupon mode; getPrice and getProredPacket
		// repeat the same test, so all three must change together.
		if (shopRedDetailData.getCoupon().getStartTime() != null && !shopRedDetailData.getCoupon().getStartTime().equals("")) {
			ly_goods_reserve_coupon.setVisibility(View.VISIBLE);
			tv_goods_reserve_yj_text.setVisibility(View.VISIBLE);
			tv_goods_reserve_yj_price.setVisibility(View.VISIBLE);
			tv_goods_reserve_yhj_text.setVisibility(View.VISIBLE);
			tv_goods_reserve_yhj_price.setVisibility(View.VISIBLE);
			tv_goods_reserve_jg_text.setVisibility(View.GONE);
			tv_goods_reserve_jg_price.setVisibility(View.GONE);
			switch (shopRedDetailData.getCoupon().getCouponType()) {
			//现金劵
			case 1:
				// With price 100, condition "50" and reduce "10", 100 >= 50 holds and the
				// discounted view shows df.format(90.0) = "90.0".
				tv_goods_reserve_yj_price.setText(""+df.format(shopRedDetailData.getProduct().getPrice()));
				if(shopRedDetailData.getProduct().getPrice() >= Double.parseDouble(shopRedDetailData.getCoupon().getCondition())){//满减
					tv_goods_reserve_yhj_price.setText(""+df.format(shopRedDetailData.getProduct().getPrice() - Double.parseDouble(shopRedDetailData.getCoupon().getReduce())));
				}else{
					tv_goods_reserve_yhj_price.setText(""+df.format(shopRedDetailData.getProduct().getPrice()));
				}
				break;
			//打折劵
			case 2:
				tv_goods_reserve_yj_price.setText(""+df.format(shopRedDetailData.getProduct().getPrice()));
				if(shopRedDetailData.getProduct().getPrice() >= Double.parseDouble(shopRedDetailData.getCoupon().getCondition())){//满减
					// num is still 1 here, so price 100 with discount "8.5" gives 100 * 8.5 / 10 *
					// 1 = 85 and shows "85.0".
					tv_goods_reserve_yhj_price.setText(""+df.format(shopRedDetailData.getProduct().getPrice() * Double.parseDouble(shopRedDetailData.getCoupon().getDiscount())/Double.parseDouble("10")*num));
				}else{
					tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getProduct().getPrice()));
				}
				break;
			//礼品劵
			case 3:
				tv_goods_reserve_yj_text.setVisibility(View.GONE);
				tv_goods_reserve_yj_price.setVisibility(View.GONE);
				tv_goods_reserve_yhj_text.setVisibility(View.GONE);
				tv_goods_reserve_yhj_price.setVisibility(View.GONE);
				tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
				// Gift coupons show only the plain price, concatenated unformatted, so 100 shows
				// as "100.0".
				tv_goods_reserve_jg_price.setText(""+shopRedDetailData.getProduct().getPrice());
				break;
			default:
				break;
			}
		}else{
			ly_goods_reserve_coupon.setVisibility(View.GONE);
			tv_goods_reserve_yj_text.setVisibility(View.GONE);
			tv_goods_reserve_yj_price.setVisibility(View.GONE);
			tv_goods_reserve_yhj_text.setVisibility(View.GONE);
			tv_goods_reserve_yhj_price.setVisibility(View.GONE);
			tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
			tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
			tv_goods_reserve_jg_price.setText(""+shopRedDetailData.getProduct().getPrice());
			// Without a start time the coupon type still adjusts the single price view, and here
			// the cash reduce is subtracted with no minimum-spend check.
			switch (shopRedDetailData.getCoupon().getCouponType()) {
			//现金劵
			case 1:
				tv_goods_reserve_jg_price.setText(""+(shopRedDetailData.getProduct().getPrice() - Double.parseDouble(shopRedDetailData.getCoupon().getReduce())));
				break;
			//打折劵
			case 2:
				tv_goods_reserve_jg_price.setText(""+(shopRedDetailData.getProduct().getPrice()*Double.parseDouble(shopRedDetailData.getCoupon().getDiscount()))/Double.parseDouble("10"));
				break;
			//礼品劵
			case 3:
				tv_goods_reserve_yj_text.setVisibility(View.GONE);
				tv_goods_reserve_yj_price.setVisibility(View.GONE);
				tv_goods_reserve_yhj_text.setVisibility(View.GONE);
				tv_goods_reserve_yhj_price.setVisibility(View.GONE);
				tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_price.setText(""+shopRedDetailData.getProduct().getPrice());
				break;
			default:
				break;
			}
		}
		
		//商品主题
		tv_goods_reserve_theme.setText(""+shopRedDetailData.getProduct().getProductName());
		//商品描述
		tv_goods_reserve_content.setText("\t\t\t\t" +shopRedDetailData.getProduct().getDescription());
		//消费方式
		switch (shopRedDetailData.getProduct().getConsumptionPatterns()) {
		// Patterns 0 and 3 preselect in-store and lock that box while leaving the other
		// selectable; 1 hides the delivery box and 2 hides the in-store box.
		case 0:
			cb_ddxf.setChecked(true);
			cb_ddxf.setClickable(false);
			cb_shsm.setChecked(false);
			break;
		case 1:
			cb_ddxf.setChecked(true);
			cb_shsm.setVisibility(View.GONE);
			cb_ddxf.setClickable(false);
			break;
		case 2:
			cb_shsm.setChecked(true);
			cb_ddxf.setVisibility(View.GONE);
			cb_shsm.setClickable(false);
			break;
		case 3:
			cb_ddxf.setChecked(true);
			cb_ddxf.setClickable(false);
			cb_shsm.setChecked(false);
			break;
		default:
			break;
		}
		// The listeners are attached after the initial setChecked calls above, so the preset state
		// fires no callback; afterwards checking either box unchecks the other and locks itself,
		// so at most one box is checked and a checked box cannot be tapped off.
		cb_ddxf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cb_ddxf.setClickable(false);
					cb_shsm.setChecked(false);
					cb_shsm.setClickable(true);
				}
			}
		});
		
		cb_shsm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cb_ddxf.setChecked(false);
					cb_shsm.setClickable(false);
					cb_ddxf.setClickable(true);
				}
			}
		});
		//兑换条件
		tv_goods_reserve_money.setText(shopRedDetailData.getExchange().getCondition());
		// Renders as "<highest>元,最低<lowest>元" with trailing zeros removed from both amounts.
		tv_goods_reserve_highest.setText(new myMethod().removeTailZero(shopRedDetailData.getExchange().getHighestAmount()+"") + "元,最低" + new myMethod().removeTailZero(shopRedDetailData.getExchange().getLowestAmount()+"") + "元");
		tv_goods_reserve_mininum.setText("");
		//手机、地址
		String phone = sPref.getString("phone", "");
		String address = sPref.getString("address", "");
		if (!TextUtils.isEmpty(phone)) {
			et_goods_reserve_phone.setText(phone);
		}
		if (!TextUtils.isEmpty(address)) {
			et_goods_reserve_address.setText(address);
		}
	}
	
	//初始化Title
	private void initTitle() {
		titleBuilder =  new TitleBuilder(this)
		// 左侧返回按钮(显示和监听事件)
		.setLeftImageRes(R.drawable.iv_back_bg)
		// 中间标题(显示)
		.setMiddleTitleText("商品预定")
		// 右侧名为text的色块(显示和监听事件)
		.setRightText("确定")
		.setLeftTextOrImageListener(this)
		.setRightTextOrImageListener(this);
	}
	/**
	 * 减商品数量
	 * 
	 * @param view
	 *
	 */
	@OnClick(value = { R.id.btn_goods_reserve_jian })
	public void goodsReserveJian(View view) {
		// Pressing minus at 1 does nothing, so num never drops below 1 and the prices are not
		// recomputed.
		if (num >= 2) {
			num -= 1;
			tv_goods_reserve_number.setText("" + num);
			getPrice(num);
		}
		
	}
	
	/**
	 * Declared here but filled by the same ViewUtils.inject call in onCreate as the other
	 * annotated fields.
	 */
	@ViewInject(R.id.tv_goods_reserve_number)
	private TextView tv_goods_reserve_number;
	/**
	 * 加商品数量
	 * 
	 * @param view
	 *
	 */
	@OnClick(value = { R.id.btn_goods_reserve_jia })
	public void goodsReserveJia(View view) {
		// There is no upper limit; each press adds one and recomputes all prices for the new
		// quantity.
		num += 1;
		tv_goods_reserve_number.setText("" + num);
		getPrice(num);
	}

	/**
	 * 按钮处理事件
	 *
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.title_left_iv:
			// Back arrow closes the screen without sending anything.
			finish();
			break;
		case R.id.title_right_textview:
			// 确定
			getProredPacket();
			break;
		default:
			break;
		
		}
	}
	/**
	 * 
	 * 提交用户购买商品的信息
	 *
	 */
	private void getProredPacket() {
		phone = et_goods_reserve_phone.getText().toString().trim();
		address = et_goods_reserve_address.getText().toString().trim();
		
		// If neither box is checked, no field is required and consumptionType keeps its previous
		// value, initially 1.
		if (cb_ddxf.isChecked()) {
			consumptionType = 1;
			if (TextUtils.isEmpty(phone)){
				ToastUtil.ToastLengthShort(ArivableGoodsReserveActivity.this, "请输入您的手机号码");
				return;
			}
		} else if(cb_shsm.isChecked()){
			consumptionType = 2;
			if (TextUtils.isEmpty(address)){
				ToastUtil.ToastLengthShort(ArivableGoodsReserveActivity.this, "请输入您的收货地址");
				return;
			}
		}
		
		//保存地址和电话号码
		saveAddAndPhone();
		
		// Prices are read from the displayed text, so the server receives the same formatted
		// strings the user sees, for example "49.7", and DiscountedPrice is empty when only one
		// price is shown.
		if (shopRedDetailData.getCoupon().getStartTime() != null && !shopRedDetailData.getCoupon().getStartTime().equals("")) {
			if (shopRedDetailData.getCoupon().getCouponType() == 3) {
				strYJ = tv_goods_reserve_jg_price.getText().toString().trim();
				strYHJ = "";
			}else {
				strYJ = tv_goods_reserve_yj_price.getText().toString().trim();
				strYHJ = tv_goods_reserve_yhj_price.getText().toString().trim();
			}
		}else {
			strYJ = tv_goods_reserve_jg_price.getText().toString().trim();
			strYHJ = "";
		}
		reason = et_goods_reserve_beizhu.getText().toString().trim();
		// The dialog is dismissed in every branch of both callbacks below.
		dialog.show();

		RequestQueue queue = getRequestQueue();

		StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.PROREDPACKET, new Response.Listener<String>() {
			// 请求成功的回调里面处理服务器返回的数据，response是一个字符串，下面是使用Gson将字符串转成Bean类的一种方法
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				Gson gson = new Gson();
				MessageData messageData = gson.fromJson(response, MessageData.class);
				String message = messageData.getMessage();
				ToastUtil.ToastLengthShort(ArivableGoodsReserveActivity.this, message);
				// Any parsed success response closes the screen, whatever the message text says.
				finish();
			}
		}, new Response.ErrorListener() {
			// 请求失败的回调方法
			@Override
			public void onErrorResponse(VolleyError error) {
				NetworkResponse networkResponse = error.networkResponse;
				if (null != networkResponse) {
					// The error body is decoded with the platform default charset and reduced to
					// its message by MessageData.messageOf.
					byte[] data = networkResponse.data;
					String errorString = new String(data);
					String message = MessageData.messageOf(errorString);
					dialog.dismiss();
					// Only this exact message text triggers the re-login path; any other server
					// message is simply shown.
					if (message.equals("Token无效或已经过期")) {
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String  startTime = sDateFormat.format(new    java.util.Date());  
						String endTime = userInfoXML.getTokenExpired();
						// Both times are compared as strings; with the zero-padded "yyyy-MM-dd
						// HH:mm" pattern this matches time order only if the stored expiry uses
						// the same pattern, e.g. "2030-01-02 10:00" > "2030-01-01 23:59".
						if(startTime.compareTo(endTime) > 0){
							ToastUtil.ToastLengthShort(ArivableGoodsReserveActivity.this, "登录时效已过期，请重新登录");
							StartActivityUtil.startActivity(ArivableGoodsReserveActivity.this, LoginActivity.class);
							// Both branches open the login screen first and then finish every
							// tracked activity plus this one, so back navigation cannot return to
							// a screen that needs the token.
							CFTXManager.getAppManager().finishAllActivity();
							finish();
						}else{
							ToastUtil.ToastLengthShort(ArivableGoodsReserveActivity.this, "此账号已在其它设备上登录，请重新登录");
							StartActivityUtil.startActivity(ArivableGoodsReserveActivity.this, LoginActivity.class);
							CFTXManager.getAppManager().finishAllActivity();
							finish();
						}
					}else {
						ToastUtil.ToastLengthShort(ArivableGoodsReserveActivity.this, message);
					}
				} else {
					// 无响应，提示检查网络
					ToastUtil.ToastLengthShort(ArivableGoodsReserveActivity.this, "网络异常，请检查网络.....");
					dialog.dismiss();
				}
			}
		}) {
			// post传递参数
			@Override
			protected Map<String, String> getParams() {
				// Built when Volley encodes the POST body, after getProredPacket has assigned
				// every field read here, so values changed after queuing would be the ones sent.
				Map<String, String> map = new HashMap<String, String>();
				map.put("ActivityId", ID + "");
				map.put("OrderNum", num + "");
				map.put("OriginalPrice",  strYJ);
				map.put("DiscountedPrice", strYHJ);
				map.put("Address", address);
				map.put("Phone", phone);
				map.put("Reason", reason);
				map.put("ConsumptionType", consumptionType + "");
				return map;
			}

			// header传递参数
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The server authenticates the order by this token header; the expiry branch in
				// the error listener handles its rejection.
				map.put("Token", userInfoXML.getToken());
				return map;
			}

		};
		// 将请求加入队列
		queue.add(stringRequest);
	}
	
	//根据购买数量计算价格
	public void getPrice(int num) {
		// Rebuilds all price views from scratch for the given quantity; the num parameter shadows
		// the field but both hold the same value when called from the plus and minus handlers.
		if (shopRedDetailData.getCoupon().getStartTime() != null && !shopRedDetailData.getCoupon().getStartTime().equals("")) {
			ly_goods_reserve_coupon.setVisibility(View.VISIBLE);
			tv_goods_reserve_yj_text.setVisibility(View.VISIBLE);
			tv_goods_reserve_yj_price.setVisibility(View.VISIBLE);
			tv_goods_reserve_yhj_text.setVisibility(View.VISIBLE);
			tv_goods_reserve_yhj_price.setVisibility(View.VISIBLE);
			tv_goods_reserve_jg_text.setVisibility(View.GONE);
			tv_goods_reserve_jg_price.setVisibility(View.GONE);
			switch (shopRedDetailData.getCoupon().getCouponType()) {
			//现金劵
			case 1:
				// The minimum spend applies to the whole order: price 19.9 with num 3 gives mul =
				// 59.7, which meets condition "50", so with reduce "10" the discounted price is
				// sub(59.7, 10) = 49.7, shown as "49.7".
				if(mul(Double.valueOf(shopRedDetailData.getProduct().getPrice()), Double.valueOf(num)) >= Double.parseDouble(shopRedDetailData.getCoupon().getCondition())){//满减
					// Incremented on each recalculation that meets the condition, so it counts
					// such recalculations rather than holding a flag.
					conditionType += 1;
					tv_goods_reserve_yj_price.setText(df.format(shopRedDetailData.getProduct().getPrice()*num));
					tv_goods_reserve_yhj_price.setText(df.format(sub(Double.valueOf(mul(Double.valueOf(shopRedDetailData.getProduct().getPrice()), Double.valueOf(num))), Double.valueOf(Double.parseDouble(shopRedDetailData.getCoupon().getReduce())))));
				}else{
					tv_goods_reserve_yj_price.setText(df.format(shopRedDetailData.getProduct().getPrice()*num));
					tv_goods_reserve_yhj_price.setText(df.format(shopRedDetailData.getProduct().getPrice()*num));
				}
				break;
			//打折劵
			case 2:
				tv_goods_reserve_yj_price.setText(""+df.format(shopRedDetailData.getProduct().getPrice()*num));
				if(mul(Double.valueOf(shopRedDetailData.getProduct().getPrice()), Double.valueOf(num)) >= Double.parseDouble(shopRedDetailData.getCoupon().getCondition())){//满减
					// Discount is applied per unit then multiplied: price 20, discount "8.5", num
					// 2 gives 20 * 8.5 / 10 * 2 = 34, shown as "34.0".
					tv_goods_reserve_yhj_price.setText(""+df.format(shopRedDetailData.getProduct().getPrice() * Double.parseDouble(shopRedDetailData.getCoupon().getDiscount())/Double.parseDouble("10")*num));
				}else{
					tv_goods_reserve_yhj_price.setText(""+df.format(shopRedDetailData.getProduct().getPrice()*num));
				}
				break;
			//礼品劵
			case 3:
				tv_goods_reserve_yj_text.setVisibility(View.GONE);
				tv_goods_reserve_yj_price.setVisibility(View.GONE);
				tv_goods_reserve_yhj_text.setVisibility(View.GONE);
				tv_goods_reserve_yhj_price.setVisibility(View.GONE);
				tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
				// Gift coupons scale the plain price by quantity and print it unformatted, so 20
				// times 2 shows "40.0".
				tv_goods_reserve_jg_price.setText(""+(num * shopRedDetailData.getProduct().getPrice()));
				break;
			default:
				break;
			}
		}else{
			ly_goods_reserve_coupon.setVisibility(View.GONE);
			tv_goods_reserve_yj_text.setVisibility(View.GONE);
			tv_goods_reserve_yj_price.setVisibility(View.GONE);
			tv_goods_reserve_yhj_text.setVisibility(View.GONE);
			tv_goods_reserve_yhj_price.setVisibility(View.GONE);
			tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
			tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
			// Starts from price times quantity, then the coupon switch below may overwrite it; the
			// cash case subtracts reduce once per order, not once per unit.
			tv_goods_reserve_jg_price.setText(""+mul(Double.valueOf(shopRedDetailData.getProduct().getPrice()),Double.valueOf(num)));
			switch (shopRedDetailData.getCoupon().getCouponType()) {
			//现金劵
			case 1:
				tv_goods_reserve_jg_price.setText(""+sub(mul(shopRedDetailData.getProduct().getPrice(), (double) num), Double.parseDouble(shopRedDetailData.getCoupon().getReduce())));
				break;
			//打折劵
			case 2:
				tv_goods_reserve_jg_price.setText(""+(shopRedDetailData.getProduct().getPrice()*Double.parseDouble(shopRedDetailData.getCoupon().getDiscount()))/Double.parseDouble("10")*num);
				break;
			//礼品劵
			case 3:
				tv_goods_reserve_yj_text.setVisibility(View.GONE);
				tv_goods_reserve_yj_price.setVisibility(View.GONE);
				tv_goods_reserve_yhj_text.setVisibility(View.GONE);
				tv_goods_reserve_yhj_price.setVisibility(View.GONE);
				tv_goods_reserve_jg_text.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_price.setVisibility(View.VISIBLE);
				tv_goods_reserve_jg_price.setText(""+(num * shopRedDetailData.getProduct().getPrice()));
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 两Double相减
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static Double sub(Double v1, Double v2) {
		// Going through Double.toString makes each BigDecimal hold the short decimal form, such as
		// "0.3", instead of the binary double's exact expansion; a null argument throws
		// NullPointerException here.
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.subtract(b2).doubleValue();
	}
	/**
	 * 两Double相乘
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static Double mul(Double v1, Double v2) {
		// sub and mul avoid double rounding noise: mul(1.1, 3.0) multiplies "1.1" by "3.0" to get
		// 3.30, returned as 3.3, where 1.1 * 3 in double gives 3.3000000000000003.
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.multiply(b2).doubleValue();
	}
}
