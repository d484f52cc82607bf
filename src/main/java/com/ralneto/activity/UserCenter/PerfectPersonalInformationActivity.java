/*
 * Collects the second registration step (sex, birthday, address and an optional head photo) and
 * submits it together with the nickname, password and phone passed in from the previous screen.
 * onCreate injects the views, sets the title, reads the current sex choice and copies the intent
 * extras into fields. Submitting either uploads the photo first, Base64-encoded, and then chains
 * into the profile request with the returned image URL, or calls the profile request directly.
 * Camera, gallery and address results come back through onActivityResult, which fills byteArray,
 * newFile and the address text that the submit path later reads.
 */
package com.ralneto.activity.UserCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralneto.activity.GoodFriend.AddressActivity;
import com.ralneto.activity.MainActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.ImageData;
import com.ralneto.model.LoginDatas;
import com.ralneto.model.MessageData;
import com.ralneto.utils.DataUtils;
import com.ralneto.utils.DateTimePickDialogUtil;
import com.ralneto.utils.MD5Util;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields are filled by
 * ViewUtils.inject in onCreate, so no view field may be used before that call.
 */
@ContentView(R.layout.activity_perfect_personal_information)
public class PerfectPersonalInformationActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The checked button's label is copied into radioSex, which loadRegisterData maps to the Sex
	 * request parameter.
	 */
	@ViewInject(R.id.rg_perfect_personal)
	private RadioGroup rg_perfect_personal;
	
	/** * 头像 **/
	@ViewInject(R.id.ly_head_icon)
	private LinearLayout ly_head_icon;
	/** * 用户头像 **/
	@ViewInject(R.id.iv_head_icon)
	private ImageView ivHeadIcon;
	
	/** * 用户昵称 **/
	@ViewInject(R.id.tv_perfect_nickname)
	private TextView tv_perfect_nickname;
	
	/** * 生日 **/
	@ViewInject(R.id.ly_perfect_birthday)
	private LinearLayout ly_perfect_birthday;
	/** * 用户生日 **/
	@ViewInject(R.id.tv_perfect_birthday)
	private TextView tv_perfect_birthday;
	
	/** * 地址 **/
	@ViewInject(R.id.ly_perfect_address) 
	private LinearLayout ly_perfect_address;
	/** * 用户地址 **/
	@ViewInject(R.id.tv_perfect_address)
	private TextView tv_perfect_address;
	
	
	/**
	 * Root layout, used only as the anchor that shows the photo popup at the bottom of the screen.
	 */
	@ViewInject(R.id.layout_all)
	private LinearLayout layoutAll;
	
	@ViewInject(R.id.btn_perfect_ok)
	private Button btn_perfect_ok;
	
	
	/**
	 * Rebuilt on every showPopupWindow call; the camera and gallery results dismiss it in
	 * onActivityResult.
	 */
	private PopupWindow popWindow;
	
	private Button btnCamera;
	private Button btnPhoto;
	private Button btnCancle;
	
	/**
	 * Set by both photo paths: the camera path writes its JPEG to a new file here, and the gallery
	 * path points it at the picked file.
	 */
	private File newFile;
	/**
	 * Camera thumbnail taken from the result extras by sentPicToNext, then shown in the head icon.
	 */
	private Bitmap changedPhoto;
	
	//第一次界面传过来的数据
	String nickName;
	/**
	 * Copied from the starting intent's extras; passWord is hashed before sending, and mobile is
	 * sent as Phone.
	 */
	String passWord;
	String confirmPassWord;
	String mobile;
	String phoneCode;
	
	//请求参数
	String sex; //性别（1：男，2：女）
	String birthday; //生日
	String address; //联系地址
	String szImei; //手机串号
	/**
	 * Holds the MD5Util digest of passWord; only this value is put into the PassWord parameter.
	 */
	String md5PassWord; //MD5加密后的密码
	
	String radioSex;
	RadioButton rb; //单选按钮（性别）
	
	/**
	 * A non-null value means a head photo is waiting, and registerData uses that to choose between
	 * uploading first and registering directly. The camera path fills it at JPEG quality 100, the
	 * gallery path at 50 from a reduced decode, and a failed gallery decode sets it back to null.
	 */
	byte[] byteArray; // 图片数组
	String imageStr; //图片转换成的字符串
	/**
	 * Starts empty, so HeadPortrait is sent empty when no photo was chosen or the upload failed;
	 * only the upload success callback replaces it.
	 */
	String imageUrl ="";//图片的网络路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initTitle, initData and getFirstActivityData, which all read injected
		// views.
		ViewUtils.inject(this);
		initTitle();
		initData();
		getFirstActivityData();
	}
	
	/**
	 * 功能描述：提交数据
	 * @param view
	 */
	@OnClick(R.id.btn_perfect_ok)
	public void registerData(View view) {
		// Compresses newFile through DataUtils when a photo file exists.
		savaData();
		if(byteArray !=null){
			// Base64.DEFAULT wraps the output with line breaks every 76 characters; the text is
			// sent as the ImgBase64 form field.
			byte[] image =Base64.encode(byteArray, Base64.DEFAULT);         
			imageStr = new String(image);
			// Upload success and both kinds of non-token failure continue into loadRegisterData,
			// so registration goes on even without an image URL.
			upLoadHeadImage();
		}else{
			loadRegisterData();
		}
	}
	
	/**
	 * 功能描述：获取生日
	 * @param view
	 */
	@OnClick(R.id.ly_perfect_birthday)
	public void getBirthday(View view) {
		// Seeds the picker with the birthday field, which stays null until a submit has read it
		// from the text view; the chosen date is written into tv_perfect_birthday.
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(PerfectPersonalInformationActivity.this, 
				birthday);                        
		dateTimePicKDialog.dateTimePicKDialog(tv_perfect_birthday);
	}
	
	/**
	 * 功能描述：获取地址
	 * @param view
	 */
	@OnClick(R.id.ly_perfect_address)
	public void getAddress(View view){
		Intent intent =  new Intent(PerfectPersonalInformationActivity.this,AddressActivity.class);
		intent.putExtra("flag", "3");
		// Request code 6 is matched in onActivityResult, which reads the address extra back into
		// the address text view.
		startActivityForResult(intent, 6);
	}
	
	/**
	 * 功能描述：上传头像
	 */
	private void upLoadHeadImage(){
		// Shows the inherited progress dialog; each success and error branch below dismisses it.
		dialog.show();
		final UserInfoXML userInfoXML = UserInfoXML.getInstance(PerfectPersonalInformationActivity.this);
		RequestQueue requestQueue = getRequestQueue();
		//上传图片接口
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.UPLOADIMAGE,
		new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		    	dialog.dismiss();
		    	// Keeps the returned URL so the profile request can send it as HeadPortrait.
		    	ImageData imageData = ImageData.objectFromData(response);
		    	imageUrl = imageData.getImageUrl();
		    	loadRegisterData();
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		    	// networkResponse is null when no HTTP reply arrived, for example on a timeout or
		    	// lost connection, and that case gets the network toast.
		    	NetworkResponse response = error.networkResponse;
				if (response != null) {
					byte[] b = response.data;
					String s = new String(b);
					String message = MessageData.messageOf(s);
					dialog.dismiss();
					// A token message sends the user back to login and finishes every activity;
					// the two branches differ only in their toast text.
					if (message.equals("Token无效或已经过期")) {
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String startTime = sDateFormat.format(new java.util.Date());
						String endTime = userInfoXML.getTokenExpired();
						// Both values are compared as strings. With fixed-width, zero-padded
						// fields in the same yyyy-MM-dd HH:mm layout, string order equals time
						// order: on the same day, a current time of 10:05 against a stored expiry
						// of 09:50 compares greater, so the expiry message is shown.
						if (startTime.compareTo(endTime) > 0) {
							ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, "登录时效已过期，请重新登录");
							StartActivityUtil.startActivity(PerfectPersonalInformationActivity.this, LoginActivity.class);
							CFTXManager.getAppManager().finishAllActivity();
							finish();
						} else {
							ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, "此账号已在其它设备上登录，请重新登录");
							StartActivityUtil.startActivity(PerfectPersonalInformationActivity.this, LoginActivity.class);
							CFTXManager.getAppManager().finishAllActivity();
							finish();
						}
					} else {
						ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, message);
						// Other server errors still go on to registration, sending imageUrl as it
						// stands.
						loadRegisterData();
					}
				} else {
					ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, "网络异常，请检查网络.....");
					dialog.dismiss();
					loadRegisterData();
				}
		    }
		}){
		      @Override
		      protected Map<String, String> getParams(){
		         Map<String, String> map = new HashMap<String, String>();
		         // Type is always sent as the fixed value 1 with the image.
		         map.put("ImgBase64", imageStr);
		         map.put("Type", "1");
		         return map;
		      }
		};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * 功能描述：完善个人信息
	 */
	private void loadRegisterData() {
		// Birthday and address are read from the text views at submit time, so what is on screen
		// overrides earlier field values.
		birthday = tv_perfect_birthday.getText().toString();
		address = tv_perfect_address.getText().toString();
		
		// radioSex was set in initData; 男 maps to 1 and any other label maps to 2.
		if (radioSex.equals("男")) {
		sex = "1";
		} else {
		sex = "2";
		}
		
		dialog.show();
		//获取手机串号
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Sent as UniqueCode; getDeviceId can return null where no device ID is available.
		szImei = TelephonyMgr.getDeviceId();
		
		//MD5加密密码
		md5PassWord = MD5Util.MD5Encode(passWord, "utf-8");
		final UserInfoXML userInfoXML = UserInfoXML.getInstance(PerfectPersonalInformationActivity.this);
		RequestQueue requestQueue = getRequestQueue();
		//完善个人信息
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.URL + Global.FIRSTPERFECT,
		new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		    	dialog.dismiss();
		    	ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, "注册成功");
		    	// Clears and commits UserInfoXML's shared editor before saveUserInfoXml writes the
		    	// new login data.
		    	UserInfoXML.getSharedEditor(PerfectPersonalInformationActivity.this).clear().commit();
		    	LoginDatas loginDatas = LoginDatas.objectFromData(response);
		    	saveUserInfoXml(loginDatas);
		    	StartActivityUtil.startActivity(PerfectPersonalInformationActivity.this, MainActivity.class);
		    	finish();
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		    	NetworkResponse response = error.networkResponse;
				if (response != null) {
					byte[] b = response.data;
					String s = new String(b);
					String message = MessageData.messageOf(s);
					dialog.dismiss();
					if (message.equals("Token无效或已经过期")) {
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String startTime = sDateFormat.format(new java.util.Date());
						String endTime = userInfoXML.getTokenExpired();
						if (startTime.compareTo(endTime) > 0) {
							ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, "登录时效已过期，请重新登录");
							StartActivityUtil.startActivity(PerfectPersonalInformationActivity.this, LoginActivity.class);
							CFTXManager.getAppManager().finishAllActivity();
							finish();
						} else {
							ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, "此账号已在其它设备上登录，请重新登录");
							StartActivityUtil.startActivity(PerfectPersonalInformationActivity.this, LoginActivity.class);
							CFTXManager.getAppManager().finishAllActivity();
							finish();
						}
					} else {
						// Unlike the upload path, other errors stop after the toast; the user
						// stays on this screen and can submit again.
						ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, message);
					}
				} else {
					ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, "网络异常，请检查网络.....");
					dialog.dismiss();
				}
		    }
		}){
		      @Override
		      protected Map<String, String> getParams(){
		         Map<String, String> map = new HashMap<String, String>();
		         map.put("UniqueCode", szImei);
		         map.put("NickName", nickName);
		         map.put("Phone", mobile);
		         map.put("PassWord", md5PassWord);
		         map.put("HeadPortrait", imageUrl); //图片地址
		         map.put("Sex", sex);
		         map.put("Birthday", birthday);
		         map.put("Address", address);
		         // AreaCode is always sent as 0.
		         map.put("AreaCode", "0");
		         return map;
		      }
		};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Copies each LoginDatas value into UserInfoXML. Values concatenated with an empty string
	 * become text, so a null object value is stored as the word null.
	 */
	private void saveUserInfoXml(LoginDatas info) {
		UserInfoXML mPreferenceUtils = UserInfoXML.getInstance(PerfectPersonalInformationActivity.this);
		mPreferenceUtils.setAppNo("" + info.getAppNo()); 
		mPreferenceUtils.setPassWord(info.getPassword());
		mPreferenceUtils.setPhone(info.getPhone()); 
		mPreferenceUtils.setAddress(info.getAddress());
		mPreferenceUtils.setBalance("" + info.getBalance());
		mPreferenceUtils.setName("" + info.getName());
		mPreferenceUtils.setCertificateId("" + info.getCertificateId());
		mPreferenceUtils.setCreditline("" + info.getCreditLine());
		mPreferenceUtils.setNickName(info.getNickName());
		mPreferenceUtils.setCreateTime(info.getCreateTime());
		mPreferenceUtils.setSex("" + info.getSex());
		mPreferenceUtils.setLoveIntegral("" + info.getLoveIntegral());
		mPreferenceUtils.setEmail("" + info.getEmail());
		mPreferenceUtils.setBirthday(info.getBirthday());
		mPreferenceUtils.setHeadPortrait("" + info.getHeadPortrait());
		mPreferenceUtils.setToken(info.getToken());
		mPreferenceUtils.setTokenExpired(info.getTokenExpired());
		mPreferenceUtils.setAreaCode("" + info.getAreaCode());
		mPreferenceUtils.setPassWord(info.getPassword());
		mPreferenceUtils.setId("" + info.getId());
	}


	/**
	 * Records the initially checked label and keeps radioSex in step with every change. The layout
	 * must start with a checked button: otherwise the id is -1, findViewById returns null and
	 * getText fails.
	 */
	private void initData() { 
		//获取选中的性别
		RadioButton  radioButton = (RadioButton)PerfectPersonalInformationActivity.this.findViewById(rg_perfect_personal.getCheckedRadioButtonId());
		radioSex = radioButton.getText().toString();
		rg_perfect_personal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        int radioButtonId = group.getCheckedRadioButtonId();
		        rb = (RadioButton) PerfectPersonalInformationActivity.this.findViewById(radioButtonId);
		        radioSex = rb.getText().toString();
				// Toasts the newly chosen label as feedback.
				ToastUtil.ToastLengthShort(getApplicationContext(), rb.getText() + "");
		    }
		});
	}

	private void initTitle() {
		// Clicks on the left back image go to onClick, which finishes the activity.
		new TitleBuilder(PerfectPersonalInformationActivity.this).setLeftImageRes(R.drawable.iv_back_bg).setMiddleTitleText("完善个人信息")
				.setLeftTextOrImageListener(this);
	}
	
	/**
	 * 功能描述：压缩头像文件
	 */
	private void savaData() { 
		List<File> files = new ArrayList<File>();
		if (newFile != null) {
			files.add(DataUtils.fileCompress(newFile));
		}
	}
		
	/***
	 * 选择照片对话框
	 * @param view
	 */
	@OnClick(R.id.ly_head_icon)
	public void getHeadIcon(View view) {
		showPopupWindow();
	}
		
	/**
	 * 功能描述： 弹出框 保存头像
	 */
	private void showPopupWindow() {
				// 设置Popup的View
				@SuppressWarnings("static-access")
				View view = LayoutInflater.from(PerfectPersonalInformationActivity.this).inflate(R.layout.popupwindow_layout,
						null);
				btnCamera = (Button) view.findViewById(R.id.pw_btn_camera);
				btnPhoto = (Button) view.findViewById(R.id.pw_btn_photo);
				btnCancle = (Button) view.findViewById(R.id.pw_btn_cancle);
				// 设置按钮监听
				
				btnCancle.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (popWindow != null) {
							popWindow.dismiss();
						}
					}
				});
				
				btnCamera.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("ShowToast") public void onClick(View v) {
						// Request code 1; sentPicToNext reads the thumbnail bitmap from the
						// result's data extra.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra("output", true);
						startActivityForResult(intent, 1);
					}
				});
				
				btnPhoto.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Request code 2; getPath resolves the picked content URI to a file path.
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 2);
					}
				});
				
				// 创建PopupWindow对象，其中：
				// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
				// 第三个参数是PopupWindow的高度
				popWindow = new PopupWindow(view,LayoutParams.FILL_PARENT,500);
				// 点击外部区域时关闭
				popWindow.setTouchInterceptor(new View.OnTouchListener() {
					// Touches outside the popup arrive as ACTION_OUTSIDE because outside touch is
					// enabled below; consuming them dismisses the popup.
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							if (popWindow != null) {
								popWindow.dismiss();
							}
							return true;
						}
						return false;
					}
				});
				//设置区域
				popWindow.setWidth(LayoutParams.FILL_PARENT); //宽
				// Replaces the 500 px height given to the constructor, so the popup sizes itself
				// to its buttons.
				popWindow.setHeight(LayoutParams.WRAP_CONTENT); //高
				// 设置焦点
				popWindow.setFocusable(true);
				popWindow.setTouchable(true); 
				popWindow.setOutsideTouchable(true); //点击外部关闭
				// 设置弹出窗体的背景
				popWindow.setBackgroundDrawable(getDrawable());
				//显示弹窗
				popWindow.showAtLocation(layoutAll, Gravity.BOTTOM, 0, 0);
	}
		
	/**
	 * 功能描述：选择图片和地址的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Bitmap bm = null;
			// The address result is handled before the switch; code 6 has no case there, so
			// nothing more happens for it.
			if (requestCode == 6 && data != null && data.getExtras() != null) {
				address = data.getExtras().getString("address");
				tv_perfect_address.setText(address);
			}
			
			
			
			switch (requestCode) {
				case 1: //相机
					if (popWindow != null) {
						popWindow.dismiss();
					}
					if (data!=null) {
						if (data == null)
							return;
						// Only a RESULT_OK capture replaces the photo; a cancel leaves any earlier
						// photo and byteArray in place.
						if (resultCode == RESULT_OK) {
							sentPicToNext(data);
							ivHeadIcon.setImageBitmap(changedPhoto);
						}
					}
					break;
				case 2: //手机文件
					if (popWindow != null) {
						popWindow.dismiss();
					}
					if (data!=null) {
						if (resultCode == RESULT_OK) {
							Uri uri = data.getData();
							String path = getPath(uri);
							// A null path means the picked URI had no readable file path, so the
							// user is asked to choose again and no state changes.
							if (path == null) {
								ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, "图片读取失败，请重新选择");
								break;
							}
							newFile = new File(path);
							System.out.println("path"+path);
							BitmapFactory.Options options= new BitmapFactory.Options();
							// inSampleSize 4 decodes at a quarter of the width and height: a
							// 4000x3000 image becomes 1000x750, one sixteenth of the pixels.
							options.inSampleSize= 4;
							try{
								// decodeFile returns null for an undecodable file; the exception
								// that compress then throws is caught below and clears byteArray.
								bm = BitmapFactory.decodeFile(path, options);
								ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					            bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					            byteArray = baos.toByteArray();
					        
							}catch(Exception e){
								byteArray = null;
								ToastUtil.ToastLengthShort(PerfectPersonalInformationActivity.this, "图片读取失败，请重新选择");
							}
							// Runs after a failure too, where bm may be null, which clears the
							// icon.
							ivHeadIcon.setImageBitmap(bm);
							
						}
					}
					break;
			}
		
	}
	
	/**
	 * Takes the camera thumbnail from the data extra, encodes it as JPEG at quality 100 into
	 * byteArray for upload, and writes the same bytes to a timestamped file in external storage as
	 * newFile. Nothing happens when the result has no extras. Write failures are only printed, so
	 * byteArray is still set and the upload still runs.
	 */
	private void sentPicToNext(Intent picdata) {
		System.out.println("do sentPicToNext");
		Bundle bundle = picdata.getExtras();
		FileOutputStream fos = null; 
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		if (bundle != null) {
			changedPhoto = (Bitmap) bundle.getParcelable("data");
			
			baos = new ByteArrayOutputStream();  
			changedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byteArray = baos.toByteArray();
			newFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
			System.out.println("do newFile"+newFile);
			try {
				fos = new FileOutputStream(newFile);
				bos = new BufferedOutputStream(fos);
				bos.write(byteArray);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure on one does not skip the
				// rest; closing bos flushes its buffer into fos.
				if (baos != null) {
					try {
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (bos != null) {
					try {
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
		
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		
		// The quoted IMG is literal, followed by the date as yyyyMMdd and the time as HHmmss; the
		// caller appends .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
		
	/**
	 * Looks up the DATA column for the content URI through an activity-managed cursor. Returns
	 * null when the query fails, the column is missing or there are no rows, and the caller
	 * reports that as a read failure.
	 */
	public String getPath(Uri uri) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index < 0 || !cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(column_index);
	}
		
	private Drawable getDrawable() {
		// 透明背景
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		// The shape only has to exist as a background; a transparent paint keeps the oval from
		// ever being drawn.
		bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
		return bgdrawable;
	}
	
	@Override
	public void onClick(View v) {
		// Only the title's back image is handled; other ids are ignored.
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getFirstActivityData(){
		Intent intent = getIntent();
        // Assumes the starting intent has extras; getExtras returns null otherwise, and the first
        // getString then throws. Only the nickname is shown, while the password and mobile feed
        // the profile request.
        Bundle bundle = intent.getExtras();
        nickName = bundle.getString("nickName");
        passWord = bundle.getString("passWord");
        confirmPassWord = bundle.getString("confirmPassWord");
        mobile = bundle.getString("mobile");
        phoneCode = bundle.getString("phoneCode"); 
        tv_perfect_nickname.setText(nickName);
	}

}
