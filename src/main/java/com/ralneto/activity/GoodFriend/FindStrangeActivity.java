/*
 * Collects stranger-search conditions and sends the first search request. Tapping the gender, age
 * or address rows opens picker activities with request codes 1, 2 and 0. onActivityResult writes
 * each reply into Sex, AgeType or Address and updates the matching label. The search button
 * fetches page 1 with those values and, on success, opens FindResultActivity with the parsed
 * results and the same conditions as string extras, which that screen uses for its own paging. A
 * failed request follows the token-expiry handling or shows the server or network message.
 */
package com.ralneto.activity.GoodFriend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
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
import com.ralneto.model.FindResultListData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 查找陌生人条件选择界面
 */
@ContentView(R.layout.activity_find_strange)
public class FindStrangeActivity extends BaseActivity implements View.OnClickListener{
	/**按条件查找陌生人按钮*/
	@ViewInject(R.id.btn_find_strange_search)
	private Button btn_find_strange_search;
	/****选择性别的layout*/
	@ViewInject(R.id.ly_gender)
	private LinearLayout ly_gender;
	/****选择年龄的layout*/
	@ViewInject(R.id.ly_age)
	private LinearLayout ly_age;
	/****选择地址的layout*/
	@ViewInject(R.id.ly_address)
	private LinearLayout ly_address;
	/**显示选择的性别*/
	@ViewInject(R.id.tv_gender)
	private TextView tv_gender;
	/**显示选择的年龄*/
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	/**显示地址*/
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	/**性别选择值传递的变量*/
	int Sex = 0;
	/**地址选择的传递的变量*/
	String Address = "";
	/**初始页码*/
	String Page = "1";
	/**年龄范围*/
	String AgeType = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//此处加载注解  表示　activity_find_strange.xml布局文件
		ViewUtils.inject(this);
		initTitle();
		initView();
	}

	/*
	 * 设置监听
	 */
	private void initView(){
		//设置选择性别、年龄和地址的事件监听
		ly_gender.setOnClickListener(this);
		ly_age.setOnClickListener(this);
		ly_address.setOnClickListener(this);
	}
	/**初始化标题栏*/
	private void initTitle() {
		new TitleBuilder(this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("按条件查找陌生人")
				.setLeftTextOrImageListener(this);
	}
	/***
	 * 点击事件
	 * @param view
	 */
	@OnClick(R.id.btn_find_strange_search)
	public void findStrageSearch(View view) {
		loadData();

	}
	/**
	 * 发起网络请求获取数据
	 */
	private void loadData(){
		// The dialog stays up until one of the two listeners below dismisses it.
		dialog.show();
		final UserInfoXML userInfoXML = UserInfoXML.getInstance(this);
		RequestQueue requestQueue = getRequestQueue();
		// Address goes through Uri.encode so that spaces and non-ASCII place names stay one query
		// value. Sex and AgeType are numeric or empty strings and are added as they are.
		StringRequest stringRequest = new StringRequest(
				Global.URL + Global.SELECTCONDITIONSSTRANGER + "?Sex="+Sex+"&AgeType="+AgeType+"&Address="+Uri.encode(Address)+"&Page="+Page,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						dialog.dismiss();
						Gson gson = new Gson();
						//此处将服务器返回的字符串解析成java对象(FindResultListData)
						FindResultListData findResultListDatas=gson.fromJson(s, FindResultListData.class);
						//跳转并传数据到查找结果界面
						Intent intent = new Intent(FindStrangeActivity.this,FindResultActivity.class);
						Bundle bundle = new Bundle();
						//此处将java对象(findResultListDatas)传递给结果界面
						bundle.putSerializable("findResultListDatas", findResultListDatas);
						// FindResultActivity reads every condition with getStringExtra, so Sex is
						// turned into a string here. Page must stay a parseable integer, because
						// that screen parses it.
						bundle.putString("Sex", Sex+"");
						bundle.putString("Address", Address);
						bundle.putString("AgeType", AgeType);
						bundle.putString("Page", Page);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {		
						NetworkResponse response = volleyError.networkResponse;
						if (response != null) {
							byte[] b = response.data;
							String s = new String(b);
							String message = MessageData.messageOf(s);
							dialog.dismiss();
							if (message.equals("Token无效或已经过期")) {


								// 判断token是否过期
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								String startTime = sDateFormat.format(new Date());
								String endTime = userInfoXML.getTokenExpired();
								// The time strings share the fixed-width yyyy-MM-dd HH:mm pattern,
								// so they compare in time order. A current time past the stored
								// expiry means the login has lapsed; otherwise the account is
								// treated as logged in elsewhere.
								if (startTime.compareTo(endTime) > 0) {
									ToastUtil
											.ToastLengthShort(FindStrangeActivity.this, "登录时效已过期，请重新登录");
									StartActivityUtil.startActivity(FindStrangeActivity.this, LoginActivity.class);
									CFTXManager.getAppManager().finishAllActivity();
									finish();
								} else {
									ToastUtil.ToastLengthShort(FindStrangeActivity.this, "此账号已在其它设备上登录，请重新登录");
									StartActivityUtil.startActivity(FindStrangeActivity.this, LoginActivity.class);
									CFTXManager.getAppManager().finishAllActivity();
									finish();
								}

							} else {
								ToastUtil.ToastLengthShort(FindStrangeActivity.this, message);
							}
						} else {
							ToastUtil.ToastLengthShort(FindStrangeActivity.this, "网络异常，请检查网络.....");
							dialog.dismiss();
						}		
					}
				}) {
			// 注意自定义重写StringRequest的方法进行header修改
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Token", userInfoXML.getToken());
				return headers;
			}
		};
		requestQueue.add(stringRequest);
	}
	/***
	 * 从选择界面返回时接收返回的结果，避免接收到空指针，先进行判空处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the address picker. A reply without extras clears the label and sets
		// Address to empty.
		if (requestCode == 0 && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				String city = extras.getString("address");
				tv_address.setText(city);
				Address = city;
			}else{
				tv_address.setText("");
				Address = "";
			}
		}
		if(requestCode == 1&& data != null){
			Bundle extras = data.getExtras();
			if (extras != null) {
				String gender = extras.getString("gender");
				/**替换传递数据的变量*/
				String genderPosition = extras.getString("genderPosition");
				tv_gender.setText(gender);
				// genderPosition must be a decimal integer string; it becomes the Sex value sent
				// to the server.
				Sex = Integer.parseInt(genderPosition);
			}else{
				tv_gender.setText(0 + "");
				Sex = 0;
			}
		}
		if(requestCode == 2 && data != null){
			Bundle extras = data.getExtras();
			if (extras != null) {
				String age = extras.getString("age");
				// getInt returns 0 when the key is absent, so a reply without ageIndex sets
				// AgeType to "0".
				int ageIndex = extras.getInt("ageIndex");
				tv_age.setText(age);
				/**替换传递数据的变量*/
				AgeType = ageIndex+"";
			}else{
				// Without extras, AgeType becomes empty rather than its initial "0".
				tv_age.setText("不限");
				AgeType = "";
			}
		}
	}
	/**
	 * 选择条件及返回的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each picker answers through onActivityResult under the request code given here.
		case R.id.ly_gender:
			Intent intent1 = new Intent(this,GenderActicity.class);
			startActivityForResult(intent1, 1);
			break;
		case R.id.ly_age:
			Intent intent2 = new Intent(this,AgeActicity.class);
			startActivityForResult(intent2, 2);
			break;
		case R.id.ly_address:
			Intent intent = new Intent(this,AddressActivity.class);
			intent.putExtra("flag", "1");
			startActivityForResult(intent, 0);
			break;
		case R.id.title_left_iv:
			finish();
			break;
		default:
			break;
		}
	}
}
