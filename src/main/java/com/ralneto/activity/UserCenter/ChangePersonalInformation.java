/*
 * Edits the signed-in user's profile, starting from the values stored in UserInfoXML. Picking a
 * photo decodes it down to at most 400 pixels a side and keeps it as JPEG bytes in byteArray.
 * Picking an address or a birthday writes straight into the matching view. On save, saveData
 * copies the views into the request fields. It then either uploads the photo first and chains into
 * updateUserInfo with the returned URL, or calls updateUserInfo directly. Only a successful update
 * writes the fields back to UserInfoXML and closes the screen; both requests share onRequestError.
 */
package com.ralneto.activity.UserCenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralneto.activity.GoodFriend.AddressActivity;
import com.ralneto.base.BaseActivity;
import com.ralneto.global.Global;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.manager.CFTXManager;
import com.ralneto.model.ImageData;
import com.ralneto.model.MessageData;
import com.ralneto.utils.DateTimePickDialogUtil;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人信息：头像、昵称、性别、生日、住址。
 * 保存时（有新头像先上传）提交 user/updateuserinfo，成功后把新值写入 UserInfoXML，
 * 个人信息界面返回时（onRestart）从 UserInfoXML 重新读取。
 */
@ContentView( R.layout.activity_change_personal_information )
public class ChangePersonalInformation extends BaseActivity implements View.OnClickListener
{
	/** 请求码：相册选图 */
	private static final int REQUEST_PHOTO = 2;
	/** 请求码：选择地区 */
	private static final int REQUEST_ADDRESS = 6;

	/** 头像 */
	@ViewInject( R.id.iv_change_head )
	private ImageView iv_change_head;
	/** 昵称 */
	@ViewInject( R.id.et_change_nickname )
	private EditText et_change_nickname;
	/** 性别 */
	@ViewInject( R.id.rg_change_sex )
	private RadioGroup rg_change_sex;
	/** 生日 */
	@ViewInject( R.id.tv_change_birthday )
	private TextView tv_change_birthday;
	/** 住址 */
	@ViewInject( R.id.tv_change_address )
	private TextView tv_change_address;

	//请求参数
	String nickName; //昵称
	String sex; //性别（1：男，2：女）
	String birthday; //生日
	String address; //住址
	/**
	 * Starts as the stored URL, with a stored "null" turned into an empty string, and is replaced
	 * by the upload response, so an update without a new photo resends the old URL.
	 */
	String headPortrait; //头像的网络路径

	/**
	 * saveData checks this to choose the upload path, and it is cleared only after the update
	 * succeeds, so saving again after a failed update uploads the photo again.
	 */
	byte[] byteArray; // 新选的头像（JPEG），没有换头像时为 null

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		ViewUtils.inject( this );
		initTitle();
		initData();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle()
	{
		new TitleBuilder( this ).setLeftImageRes( R.drawable.iv_back_bg )
		                        .setMiddleTitleText( "编辑个人信息" )
		                        .setRightText( "保存" )
		                        .setRightTextOrImageListener( this )
		                        .setLeftTextOrImageListener( this );
	}

	/**
	 * 用保存的个人信息填好各项
	 */
	private void initData()
	{
		UserInfoXML userInfoXml = UserInfoXML.getInstance( this );
		headPortrait = userInfoXml.getHeadPortrait();
		if( headPortrait.equals( "null" ) )
		{
			headPortrait = "";
		}
		ImageLoaderUtils.loadImageToView( this, R.drawable.iv_default_user_icon, headPortrait, iv_change_head );
		et_change_nickname.setText( userInfoXml.getNickName() );
		et_change_nickname.setSelection( et_change_nickname.getText().length() );
		//1 男；否则女（与个人信息界面的显示一致）
		if( userInfoXml.getSex().equals( "1" ) )
		{
			rg_change_sex.check( R.id.rb_change_male );
		}
		else
		{
			rg_change_sex.check( R.id.rb_change_female );
		}
		String oldBirthday = userInfoXml.getBirthday();
		// Only the first ten characters of a longer stored birthday are shown, and saveData sends
		// the text shown, so a longer stored value goes back cut to ten characters.
		if( oldBirthday.length() >= 10 )
		{
			tv_change_birthday.setText( oldBirthday.substring( 0, 10 ) );
		}
		else
		{
			tv_change_birthday.setText( oldBirthday );
		}
		tv_change_address.setText( userInfoXml.getAddress() );
	}

	/**
	 * 功能描述：选择头像（相册）
	 */
	@OnClick( R.id.ly_change_head )
	public void getHeadIcon( View view )
	{
		Intent intent = new Intent( Intent.ACTION_PICK );
		intent.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*" );
		startActivityForResult( intent, REQUEST_PHOTO );
	}

	/**
	 * 功能描述：选择生日
	 */
	@OnClick( R.id.ly_change_birthday )
	public void getBirthday( View view )
	{
		String initDate = tv_change_birthday.getText().toString();
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil( ChangePersonalInformation.this,
				TextUtils.isEmpty( initDate ) ? null : initDate );
		dateTimePicKDialog.dateTimePicKDialog( tv_change_birthday );
	}

	/**
	 * 功能描述：选择住址
	 */
	@OnClick( R.id.ly_change_address )
	public void getAddress( View view )
	{
		Intent intent = new Intent( ChangePersonalInformation.this, AddressActivity.class );
		intent.putExtra( "flag", "3" );
		startActivityForResult( intent, REQUEST_ADDRESS );
	}

	/**
	 * 功能描述：选择图片和地址的返回值
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// An address result needs only extras with an "address" string; when that string is
		// missing, the shown address is left as it was.
		if( requestCode == REQUEST_ADDRESS && data != null && data.getExtras() != null )
		{
			String newAddress = data.getExtras().getString( "address" );
			if( newAddress != null )
			{
				tv_change_address.setText( newAddress );
			}
		}
		if( requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null )
		{
			Bitmap bm = decodeHeadImage( data.getData() );
			if( bm == null )
			{
				// A photo that cannot be opened or decoded keeps the previous byteArray and the
				// previous picture.
				ToastUtil.ToastLengthShort( this, "图片读取失败，请重新选择" );
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bytes sent are JPEG at quality 50, while the preview shows the uncompressed
			// bitmap.
			bm.compress( Bitmap.CompressFormat.JPEG, 50, baos );
			byteArray = baos.toByteArray();
			iv_change_head.setImageBitmap( bm );
		}
	}

	/**
	 * 读取相册图片，缩小到边长不超过 400 像素
	 */
	private Bitmap decodeHeadImage( Uri uri )
	{
		InputStream in = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, so the stream is opened twice: once for the
			// bounds and once for the pixels.
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream( uri );
			BitmapFactory.decodeStream( in, null, options );
			in.close();
			int sampleSize = 1;
			// Doubles the sample size until both sides fit within 400 pixels; for 1600 by 1200 the
			// loop goes 1, 2, 4 and decodes at 400 by 300. A size that could not be read is
			// reported as -1, which leaves sampleSize at 1.
			while( options.outWidth / sampleSize > 400 || options.outHeight / sampleSize > 400 )
			{
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = getContentResolver().openInputStream( uri );
			return BitmapFactory.decodeStream( in, null, options );
		}
		catch( Exception e )
		{
			// Any failure, such as a URI that cannot be opened, returns null, which
			// onActivityResult reports to the user as a read failure.
			return null;
		}
		finally
		{
			if( in != null )
			{
				try
				{
					in.close();
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 功能描述：保存。检查昵称，有新头像时先上传头像
	 */
	private void saveData()
	{
		nickName = et_change_nickname.getText().toString().trim();
		// The nickname is trimmed and must not be empty; the birthday and the address are sent
		// exactly as shown, empty or not.
		if( TextUtils.isEmpty( nickName ) )
		{
			ToastUtil.ToastLengthShort( this, "请输入您的昵称" );
			return;
		}
		// Any checked state other than the male button is sent as "2".
		if( rg_change_sex.getCheckedRadioButtonId() == R.id.rb_change_male )
		{
			sex = "1";
		}
		else
		{
			sex = "2";
		}
		birthday = tv_change_birthday.getText().toString();
		address = tv_change_address.getText().toString();
		// The photo upload must finish first because the update sends headPortrait, and only the
		// upload's response sets it to the new URL.
		if( byteArray != null )
		{
			upLoadHeadImage();
		}
		else
		{
			updateUserInfo();
		}
	}

	/**
	 * 功能描述：上传头像，成功后用新地址保存个人信息
	 */
	private void upLoadHeadImage()
	{
		// The progress dialog stays up through the chained update and is dismissed either in that
		// update's callback or in onRequestError.
		dialog.show();
		// The JPEG bytes go as Base64 text in the ImgBase64 form field, with Type sent as "1".
		final String imageStr = new String( Base64.encode( byteArray, Base64.DEFAULT ) );
		final UserInfoXML userInfoXML = UserInfoXML.getInstance( this );
		RequestQueue requestQueue = getRequestQueue();
		//上传图片接口
		StringRequest stringRequest = new StringRequest( Request.Method.POST, Global.URL + Global.UPLOADIMAGE,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse( String response )
					{
						ImageData imageData = ImageData.objectFromData( response );
						headPortrait = imageData.getImageUrl();
						updateUserInfo();
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse( VolleyError error )
					{
						onRequestError( error, userInfoXML );
					}
				} )
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put( "ImgBase64", imageStr );
				map.put( "Type", "1" );
				return map;
			}
		};
		requestQueue.add( stringRequest );
	}

	/**
	 * 功能描述：修改个人信息，成功后写入 UserInfoXML
	 */
	private void updateUserInfo()
	{
		dialog.show();
		final UserInfoXML userInfoXML = UserInfoXML.getInstance( this );
		RequestQueue requestQueue = getRequestQueue();
		StringRequest stringRequest = new StringRequest( Request.Method.POST, Global.URL + Global.UPDATEUSERINFO,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse( String response )
					{
						dialog.dismiss();
						// The values are saved locally only at this point, so a failed update
						// leaves UserInfoXML unchanged. Clearing byteArray stops a later save from
						// uploading the same photo again.
						UserInfoXML mPreferenceUtils = UserInfoXML.getInstance( ChangePersonalInformation.this );
						mPreferenceUtils.setNickName( nickName );
						mPreferenceUtils.setSex( sex );
						mPreferenceUtils.setBirthday( birthday );
						mPreferenceUtils.setAddress( address );
						mPreferenceUtils.setHeadPortrait( headPortrait );
						byteArray = null;
						ToastUtil.ToastLengthShort( ChangePersonalInformation.this, "修改成功" );
						// RESULT_OK tells the activity that opened this screen that the profile
						// changed.
						setResult( RESULT_OK );
						finish();
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse( VolleyError error )
					{
						onRequestError( error, userInfoXML );
					}
				} )
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> map = new HashMap<String, String>();
				// Volley reads these fields when it builds the body, after saveData or the upload
				// response has set them.
				map.put( "NickName", nickName );
				map.put( "Sex", sex );
				map.put( "Birthday", birthday );
				map.put( "Address", address );
				map.put( "HeadPortrait", headPortrait ); //图片地址
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				Map<String, String> headers = new HashMap<String, String>();
				// Only the update carries the Token header; the upload request sends none.
				headers.put( "Token", userInfoXML.getToken() );
				return headers;
			}
		};
		requestQueue.add( stringRequest );
	}

	/**
	 * 请求失败：Token 失效回到登录，其它提示服务器的信息
	 */
	private void onRequestError( VolleyError error, UserInfoXML userInfoXML )
	{
		// A null networkResponse means no HTTP reply arrived, which is reported as a network
		// problem; otherwise the server's message is read from the response body.
		NetworkResponse response = error.networkResponse;
		if( response != null )
		{
			byte[] b = response.data;
			String s = new String( b );
			String message = MessageData.messageOf(s);
			dialog.dismiss();
			// An invalid-token message sends the user to login and finishes every activity in both
			// branches. The current time, formatted as yyyy-MM-dd HH:mm, is compared as a string
			// with the stored expiry to choose between the expired message and the
			// signed-in-elsewhere message. This comparison orders times correctly only when the
			// expiry uses the same layout.
			if( message.equals( "Token无效或已经过期" ) )
			{
				SimpleDateFormat sDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
				String startTime = sDateFormat.format( new java.util.Date() );
				String endTime = userInfoXML.getTokenExpired();
				if( startTime.compareTo( endTime ) > 0 )
				{
					ToastUtil.ToastLengthShort( ChangePersonalInformation.this, "登录时效已过期，请重新登录" );
					StartActivityUtil.startActivity( ChangePersonalInformation.this, LoginActivity.class );
					CFTXManager.getAppManager().finishAllActivity();
					finish();
				}
				else
				{
					ToastUtil.ToastLengthShort( ChangePersonalInformation.this, "此账号已在其它设备上登录，请重新登录" );
					StartActivityUtil.startActivity( ChangePersonalInformation.this, LoginActivity.class );
					CFTXManager.getAppManager().finishAllActivity();
					finish();
				}
			}
			else
			{
				ToastUtil.ToastLengthShort( ChangePersonalInformation.this, message );
			}
		}
		else
		{
			ToastUtil.ToastLengthShort( ChangePersonalInformation.this, "网络异常，请检查网络....." );
			dialog.dismiss();
		}
	}

	@Override
	public void onClick( View v )
	{
		// Both ids belong to the title bar that TitleBuilder set up with this activity as its
		// listener.
		switch( v.getId() )
		{
			case R.id.title_left_iv:
				finish();
				break;
			case R.id.title_right_textview:
				/**保存个人信息*/
				saveData();
				break;
		}
	}

}
