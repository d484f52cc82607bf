/*
 * Shows the signed-in user's profile from the UserInfoXML store and opens the phone-change and
 * profile-edit screens. onCreate injects the annotated views, then sets up the title bar, the
 * phone row's click listener and the field values. onRestart fills the values again, so edits made
 * on the screens it opens appear on return. One onClick handles the phone row, the title's back
 * image and the title's edit text.
 */
package com.ralneto.activity.UserCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneto.base.BaseActivity;
import com.ralneto.global.UserInfoXML;
import com.ralneto.hftxapplication.R;
import com.ralneto.utils.ImageLoaderUtils;
import com.ralneto.utils.TitleBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melsarel.base.utils.StartActivityUtil;

import java.text.SimpleDateFormat;

/**
 * 个人信息界面
 * 
 */
@ContentView( R.layout.activity_personal_information )
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener
{
	/** 图像 */
	@ViewInject( R.id.iv_personal_image )
	private ImageView iv_psersonal_image;
	/** 姓名 */
	@ViewInject( R.id.tv_personal_name )
	private TextView tv_personal_name;
	/** 会员ID */
	@ViewInject( R.id.tv_personal_app_no )
	private TextView tv_personal_app_no;
	/** 账户余额 */
	@ViewInject( R.id.tv_personal_money )
	private TextView tv_personal_money;
	/** 爱心积分 */
	@ViewInject( R.id.tv_personal_love_grade )
	private TextView tv_personal_love_grade;
	/** 手机号码 */
	@ViewInject( R.id.tv_personal_phone_number )
	private TextView tv_personal_phone_number;
	/** 生日 */
	@ViewInject( R.id.tv_personal_birthday )
	private TextView tv_personal_birthday;
	/** 性别 */
	@ViewInject( R.id.tv_personal_sex )
	private TextView tv_personal_sex;
	/** 住址 */
	@ViewInject( R.id.tv_personal_address )
	private TextView tv_personal_address;
	/**点击修改手机号*/
	@ViewInject( R.id.ly_perosnal_change_phone )
	private LinearLayout ly_perosnal_change_phone;
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Injection must come before initTitle, initView and initData, because they use the
		// annotated fields and those stay null until ViewUtils fills them.
		ViewUtils.inject( this );
		
		initTitle();
		initView();		
		initData();
	}

	/**
	 * 初始化界面数据和字体的信息
	 */
	private void initData()
	{
		UserInfoXML userInfoXml = UserInfoXML.getInstance( this );
		/**加载图像*/
		ImageLoaderUtils.loadImageToView(this, R.drawable.iv_default_user_icon, userInfoXml.getHeadPortrait(), iv_psersonal_image);
		tv_personal_name.setText(userInfoXml.getNickName()); 
		tv_personal_app_no.setText( userInfoXml.getAppNo());
		// Balance and love points are shown as whatever the store returns, with the unit text
		// appended.
		tv_personal_money.setText(userInfoXml.getBalance()+"元");
		tv_personal_love_grade.setText( userInfoXml.getLoveIntegral()+"分");
		tv_personal_phone_number.setText(userInfoXml.getPhone() );
		//1 男；否则女
		if(userInfoXml.getSex().equals("1"))
		{
			tv_personal_sex.setText("男");
		}
		else
		{
			tv_personal_sex.setText("女");
		}
		
		tv_personal_address.setText(userInfoXml.getAddress());
		// Only the first ten characters of a non-empty birthday are shown, which is the length of
		// a yyyy-MM-dd date, so any time part is dropped. An empty value blanks the field, and a
		// null value leaves the field as it was.
		if(userInfoXml.getBirthday() != null){
			SimpleDateFormat sDate= new SimpleDateFormat("yyyy-MM-dd");
			String birthday  = userInfoXml.getBirthday();
			if(birthday != null && !birthday.equals("")){
				String newStr=birthday.substring(0, 10);
				tv_personal_birthday.setText(newStr);
			}else{
				tv_personal_birthday.setText("");
			}
		}
	}
	
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// ChangePhoneNumberActivity and ChangePersonalInformation are started without asking for a
		// result, so coming back from them only restarts this activity; reloading here is what
		// shows their changes.
		initData();
	}
	/**
	 *初始化控件的点击事件
	 */
	private void initView()
	{
		ly_perosnal_change_phone.setOnClickListener(this);
	}

	/**
	 * 初始化标题 
	 */
	private void initTitle()
	{
		new TitleBuilder( this ).setLeftImageRes( R.drawable.iv_back_bg )
		                        .setMiddleTitleText( "个人信息" )
		                        .setRightText( "编辑" )
		                        .setRightTextOrImageListener( this )
		                        .setLeftTextOrImageListener( this );

	}
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.ly_perosnal_change_phone:
				/**修改手机号码*/
				StartActivityUtil.startActivity( this, ChangePhoneNumberActivity.class );
				break;
			case R.id.title_left_iv:
				// Back from the title hands RESULT_OK to the caller before closing; the intent
				// names UserCenterActivity as its component but carries no extras.
				Intent intent = new Intent(this ,UserCenterActivity.class );
				setResult( RESULT_OK, intent );
				finish();
				break;
			case R.id.title_right_textview:
				/**编辑个人信息*/
					StartActivityUtil.startActivity( this, ChangePersonalInformation.class );
				break;
		}
	}

}
