/*
 * Shows a merchant's prize-exchange QR code, plus QR codes for the app's Android and iOS download
 * links. onCreate reads the intent extras (type, exchange id, amount bounds, and an order id for
 * type "2") and shows the amount range. Once the scroll view has been laid out, it starts two
 * Volley requests. loadData posts the exchange id with the stored token, saves the returned
 * ExchangeCodes and draws a JSON-payload QR through setQRCodeImage. getUrl fetches the download
 * links, which setLoadUrlImg draws. Every image is sized from the scroll view's measured width.
 * The reload button repeats only loadData.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralneto.activity.UserCenter.LoginActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.global.myMethod;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.GetLoadUrlData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.TitleBuilder;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 二维码界面
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Assigned in both loadData and getUrl; read later by the Token header and by setQRCodeImage
	 * for the app number.
	 */
	UserInfoXML userInfoXML;
	ScrollView scrollview_qrcode;
	TextView tv_single_amount;//显示金额
	/**
	 * exchangeCode is filled only by a successful loadData response and must be set before
	 * setQRCodeImage runs; appNumber is copied from user info at render time.
	 */
	String exchangeCode,appNumber;
	/**
	 * type "1" or "2" selects the QR payload; productTecordingId is read from the intent only when
	 * type is "2".
	 */
	String maxAmount,minAmount,exchangeIdStr,productTecordingId,type;
	ImageView iv_lottery_code, iv_android, iv_ios;//扫奖码，安卓，苹果

	/**
	 * Parsed download-link response; it is null until getUrl succeeds, and setLoadUrlImg is called
	 * only after it is assigned.
	 */
	GetLoadUrlData getLoadUrlData;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_qrcode);
		initTitle();
		initView();
		// initView has already run, so the amount text view exists when it is written below.
		type = getIntent().getStringExtra("type");
		exchangeIdStr = getIntent().getStringExtra("exchangeId");
		// The trimmed amounts are used both for the label and inside the QR payload, so both show
		// the same text.
		maxAmount =  new myMethod().removeTailZero(getIntent().getStringExtra("maxAmount"));
		minAmount =  new myMethod().removeTailZero(getIntent().getStringExtra("minAmount"));
		tv_single_amount.setText("奖金最高"+maxAmount+"元,最低"+minAmount+"元");
		if(type.equals("2"))
		{
			productTecordingId = getIntent().getStringExtra("productTecordingId");
		}
		// 二维码按scrollview_qrcode的宽度生成：等它布局之后再请求
		scrollview_qrcode.post(new Runnable() {
			@Override
			public void run() {
				loadData();
				getUrl();
			}
		});
	}

	private void getUrl()
	{
		userInfoXML = UserInfoXML.getInstance(this);

		RequestQueue requestQueue = getRequestQueue();
		// No method argument, so Volley sends a GET; unlike loadData, no Token header is added.
		StringRequest stringRequest = new StringRequest(Global.URL + Global.GETLOADURL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						getLoadUrlData = new Gson().fromJson(response,GetLoadUrlData.class);
						setLoadUrlImg();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				NetworkResponse response = error.networkResponse;
				if (response != null){
					// Dismisses the shared dialog that loadData showed, because the two requests
					// run together.
					dialog.dismiss();
					byte[] htmlBodyBytes = response.data;
					String reponseBodyStr= new String(htmlBodyBytes);
					// The error body is turned into a user message by MessageData.messageOf and
					// shown as a toast.
					String Msg = MessageData.messageOf(reponseBodyStr);
					ToastUtil.ToastLengthShort(QRCodeActivity.this,Msg);
				} else {
					// 网络异常
					dialog.dismiss();
					ToastUtil.ToastLengthShort(QRCodeActivity.this,"网络异常，请检查网络.....");
				}
			}
		}){
		};
		requestQueue.add(stringRequest);
	}

	private void loadData()
	{
		// Shown here and dismissed on every response path below, including the failure branches.
		dialog.show();
		userInfoXML = UserInfoXML.getInstance(this);
		RequestQueue requestQueue = getRequestQueue();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,Global.URL + Global.BUSINESSGIVEEXCHANGE,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						JSONTokener jsonTokener = new JSONTokener(response);
						try {
							// A success body is an object carrying ExchangeCodes; if that key is
							// missing, getString throws and the catch reads the body as a
							// MessageData to show its message.
							JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
							exchangeCode = jsonObject.getString("ExchangeCodes");
							setQRCodeImage();
						} catch (JSONException e) {
							Gson gson = new Gson();
							MessageData dataBean = gson.fromJson(response, MessageData.class);
							ToastUtil.ToastLengthShort(QRCodeActivity.this, dataBean.getMessage());
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				NetworkResponse response = error.networkResponse;
				if (response != null){
					dialog.dismiss();
					byte[] htmlBodyBytes = response.data;
					String reponseBodyStr= new String(htmlBodyBytes);
					String Msg = MessageData.messageOf(reponseBodyStr);
					// Only this exact server message triggers the forced re-login; any other
					// message is just toasted.
					if (Msg.equals("Token无效或已经过期")) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String nowDate = simpleDateFormat.format(new Date());
						String timeEndOfToken = userInfoXML.getTokenExpired();
						// Compares the formatted current time with the stored expiry as strings;
						// if now sorts after it, the session is treated as expired, otherwise as
						// taken over by another device. Both branches open login and close all
						// activities.
						if (nowDate.compareTo(timeEndOfToken) > 0) {
							ToastUtil.ToastLengthShort(QRCodeActivity.this, "登录时效已过期，请重新登录");
							StartActivityUtil.startActivity(QRCodeActivity.this, LoginActivity.class);
							CFTXManager.getAppManager().finishAllActivity();
							QRCodeActivity.this.finish();
						} else {
							ToastUtil.ToastLengthShort(QRCodeActivity.this, "此账号已在其它设备上登录，请重新登录");
							StartActivityUtil.startActivity(QRCodeActivity.this, LoginActivity.class);
							CFTXManager.getAppManager().finishAllActivity();
							QRCodeActivity.this.finish();
						}
					} else {
						ToastUtil.ToastLengthShort(QRCodeActivity.this, Msg);
					}
				} else {
					// 网络异常
					dialog.dismiss();
					ToastUtil.ToastLengthShort(QRCodeActivity.this,"网络异常，请检查网络.....");
				}
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String,String> map = new HashMap<String,String>();
				// The exchange id from the intent is the only form field posted.
				map.put("ExchangeId", exchangeIdStr);
				return map;
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String,String> map = new HashMap<String,String>();
				// Token is read from the user info that loadData fetched just before queueing.
				map.put("Token", userInfoXML.getToken());
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	private void setLoadUrlImg(){
		// Each download QR is drawn only for a non-empty link, as a square of half the scroll view
		// width, e.g. 1080 px wide gives 540 px.
		if (getLoadUrlData.getAndroid() != null && getLoadUrlData.getAndroid().length() > 0){
			ViewGroup.LayoutParams lp =iv_android.getLayoutParams();
			lp.width = (int)(scrollview_qrcode.getWidth() * 0.5);
			lp.height = (int)(scrollview_qrcode.getWidth()*0.5);
			iv_android.setLayoutParams(lp);
			Bitmap bitmap = generateBitmap(getLoadUrlData.getAndroid(),lp.width,lp.width);
			iv_android.setImageBitmap(bitmap);
		}
		if (getLoadUrlData.getIos() != null && getLoadUrlData.getIos().length() > 0){
			ViewGroup.LayoutParams lp1 = iv_ios.getLayoutParams();
			lp1.width = (int)(scrollview_qrcode.getWidth()*0.5);
			lp1.height = (int)(scrollview_qrcode.getWidth()*0.5);
			iv_ios.setLayoutParams(lp1);
			Bitmap bitmap1 = generateBitmap(getLoadUrlData.getIos(),lp1.width,lp1.width);
			iv_ios.setImageBitmap(bitmap1);
		}
	}

	/**
	 * Builds {"QRtype":..,"info":{QRCode,appNumber,orderId,minAmount,maxAmount}} with Gson; key
	 * order inside the JSON is whatever HashMap yields.
	 */
	private void setQRCodeImage()
	{
		appNumber = userInfoXML.getAppNo();
		String codeJsonStr = "";
		if(type.equals("2"))
		{

			Map<String, Object> ListMap = new HashMap<String, Object>();
			ListMap.put("QRtype", "2");
			HashMap<String, Object> infoMap = new HashMap<String, Object>();
			infoMap.put("QRCode", exchangeCode);
			infoMap.put("appNumber", appNumber);
			// Type "2" ties the code to the order id passed in the intent.
			infoMap.put("orderId", productTecordingId);
			infoMap.put("minAmount", minAmount);
			infoMap.put("maxAmount", maxAmount);

			ListMap.put("info", infoMap);
			Gson gson = new Gson();
			codeJsonStr = gson.toJson(ListMap);
			
		}
		else if(type.equals("1"))
		{
			
			
			Map<String, Object> ListMap = new HashMap<String, Object>();
			ListMap.put("QRtype", "1");
			HashMap<String, Object> infoMap = new HashMap<String, Object>();
			infoMap.put("QRCode", exchangeCode);
			infoMap.put("appNumber", appNumber);
			// Type "1" has no order, so orderId is the fixed string "0".
			infoMap.put("orderId", "0");
			infoMap.put("minAmount", minAmount);
			infoMap.put("maxAmount", maxAmount);
			
			ListMap.put("info", infoMap);
			Gson gson = new Gson();
			codeJsonStr = gson.toJson(ListMap);
			
			
		}
		// The prize QR is three quarters of the scroll view width, e.g. 1080 px gives 810 px, and
		// width is passed for both sides to keep it square.
		ViewGroup.LayoutParams lp =iv_lottery_code.getLayoutParams();
		lp.width = (int)(scrollview_qrcode.getWidth() * 0.75);
		lp.height = (int)(scrollview_qrcode.getWidth()*0.75);
		iv_lottery_code.setLayoutParams(lp);
		Bitmap bitmap = generateBitmap(codeJsonStr,lp.width,lp.width);
		iv_lottery_code.setImageBitmap(bitmap);

	}

	private void initTitle()
	{
		// Registers this activity as the left icon's listener; onClick handles it as
		// title_left_iv.
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("扫描抽奖").setLeftTextOrImageListener(this);
	}

	private void initView()
	{
		iv_lottery_code= (ImageView)findViewById(R.id.iv_merchant_order_lottery_code);
		iv_android = (ImageView)findViewById(R.id.iv_rqcode_android);
		iv_ios = (ImageView)findViewById(R.id.iv_rqcode_ios);
		scrollview_qrcode = (ScrollView)findViewById(R.id.scrollview_qrcode);
		tv_single_amount = (TextView)findViewById(R.id.tv_qrcode_single_amount);
	}

	/**
	 * Encodes content into a width-by-height module matrix and copies it into pixels; returns null
	 * if ZXing throws WriterException.
	 */
	private Bitmap generateBitmap(String content,int width,int height)
	{
		
		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		Map<EncodeHintType,String> hst = new HashMap<EncodeHintType,String>();
		hst.put(EncodeHintType.CHARACTER_SET,"utf-8");
		
		Bitmap bitMap = null;
		try {
			BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height);
			// Row-major buffer: the pixel at row i, column j sits at i*width+j, e.g. width 540,
			// row 2, column 3 gives 1083.
			int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (encode.get(j, i)) {
                        // Set modules become black, since RGB_565 drops the alpha byte; unset
                        // modules become white.
                        pixels[i * width + j] = 0x00000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }
                }
            }
            // Offset 0 and stride width match the row-major layout filled above.
            bitMap = Bitmap.createBitmap(pixels, 0, width,width, height,Bitmap.Config.RGB_565);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		
		return bitMap;
	}

	@Override
	public void onClick(View v)
	{
		// Reload fetches a new exchange code only; the download-link images are not requested
		// again.
		switch (v.getId())
		{
		case R.id.btn_qrcode_reload:
			loadData();
			break;
		case R.id.title_left_iv:
			finish();
			break;
		}
	}

}
