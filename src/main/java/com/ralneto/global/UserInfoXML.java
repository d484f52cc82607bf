/*
 * Keeps user values (keys such as Phone, Token, Balance and latitude) as string entries in one
 * private SharedPreferences file, behind a single shared instance. getInstance builds the object
 * on first use and, on every call, stores a fresh Editor from those preferences in a static field.
 * Each setter puts one key on that editor and commits at once. Each getter reads straight from the
 * preferences and returns an empty string when the key was never written. Setters depend on
 * getInstance having run, which is the only way to obtain an instance.
 */
package com.ralneto.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件操作
 */
public class UserInfoXML {
	/**
	 * Created once by getInstance and reused for the rest of the process, so the Context passed on
	 * later calls is not used.
	 */
	private static UserInfoXML mPreferenceUtils = null;
	/**
	 * Static because the private constructor fills it; it refers to the file named by
	 * PREFERENCE_NAME, opened in MODE_PRIVATE so only this app can read it.
	 */
	private static SharedPreferences mSharedPreferences = null;
	/**
	 * Shared by every caller and every setter, and replaced with a new Editor on each getInstance
	 * call, so changes put on the old editor but never committed are not carried over.
	 */
	private static SharedPreferences.Editor editor = null;
	/**
	 * The stored file name comes from Global.XML_USERINFO; changing it opens a different, empty
	 * file and leaves earlier values unread.
	 */
	private  String PREFERENCE_NAME = Global.XML_USERINFO;
	/**
	 * These strings are the keys written to disk, and they are case-sensitive (address, longitude,
	 * latitude and myPassWord mix cases). Renaming one makes previously saved values read back as
	 * empty.
	 */
	private String APPNO = "AppNo";
	private String PASSWORD = "Password";
	private String PHONE = "Phone";
	private String ADDRESS = "address";
	private String BALANCE = "Balance";
	private String NAME = "Name";
	private String CERTIFICATEID = "CertificateId";
	private String STATE = "State";
	private String CREDITLINE = "CreditLine";
	private String NICKNAME = "NickName";
	private String CREATETIME = "CreateTime";
	private String SEX = "Sex";
	private String LOVEINTEGRAL = "LoveIntegral";
	private String EMAIL = "Email";
	private String BIRTHDAY = "Birthday";
	private String HEADPORTRAIT = "HeadPortrait";
	private String TOKEN = "Token";
	private String TOKENEXPIRED = "TokenExpired";
	private String AREACODE = "AreaCode";
	private String PAYPASSWORD = "PayPassword";
	private String ID = "Id";
	private String FIRSTLOGIN = "FirstLogin";
	private String LONGITUDE = "longitude";
	private String LATITUDE = "latitude";
	private String MYPASSWORD = "myPassWord"; 
	private String BFLAG = "Bflag"; 
	/**
	 * 保存在手机里面的名字
	 */
	private UserInfoXML(Context cxt) {
		// Only reached from getInstance; it writes the preferences into the static field, not an
		// instance field.
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}
	public static UserInfoXML getInstance(Context cxt){
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new UserInfoXML(cxt);
		}
		// Runs on every call, not only the first, so the static editor is replaced with a new
		// Editor from the same file each time.
		editor = mSharedPreferences.edit();
		return mPreferenceUtils;
	}
	/**
	 * Returns the same static editor the setters use; anything put on it is saved only when commit
	 * is called on that editor.
	 */
	public static SharedPreferences.Editor getSharedEditor(Context cxt){
		getInstance(cxt);
		return editor;
	}
	/**
	 * Like every setter here, commit() writes synchronously on the calling thread. A null value
	 * removes the key, after which the getter returns an empty string.
	 */
	public void setLongitude(String longitude){
		editor.putString(LONGITUDE, longitude);
		editor.commit();
	}
	/**
	 * Coordinates are kept as text; a value never saved comes back as an empty string, not null,
	 * so callers parsing it as a number must handle that case.
	 */
	public String getLongitude(){
		return mSharedPreferences.getString(LONGITUDE,"");
	}
	public void setLatitude(String latitude){
	    editor.putString(LATITUDE, latitude);
		editor.commit();
	}	
	public String getLatitude(){
		return mSharedPreferences.getString(LATITUDE,"");
	}
	public void setAppNo(String appNo){
		editor.putString(APPNO, appNo);
		editor.commit();
	}
	public String getAppNo(){
		return mSharedPreferences.getString(APPNO,"");
	}
	public void setMyPassWord(String myPassWord){
		editor.putString(MYPASSWORD, myPassWord);
		editor.commit();
	}
	public String getMyPassWord(){
		return mSharedPreferences.getString(MYPASSWORD,"");
	}
	public void setPassWord(String passWord){
	    editor.putString(PASSWORD, passWord);
		editor.commit();
	}	
	public String getPassWord(){
		return mSharedPreferences.getString(PASSWORD,"");
	}
	public void setPhone(String phone){
		editor.putString(PHONE, phone);
		editor.commit();
	}
	public String getPhone(){
		return mSharedPreferences.getString(PHONE,"");
	}
	public void setAddress(String address){
	    editor.putString(ADDRESS, address);
		editor.commit();
	}	
	public String getAddress(){
		return mSharedPreferences.getString(ADDRESS,"");
	}
	/**
	 * Stored and returned as text with no numeric check; an empty string means it was never set.
	 */
	public void setBalance(String balance){
	    editor.putString(BALANCE, balance);
		editor.commit();
	}	
	public String getBalance(){
		return mSharedPreferences.getString(BALANCE,"");
	}
	public void setName(String name){
		editor.putString(NAME, name);
		editor.commit();
	}
	public String getNAME(){
		return mSharedPreferences.getString(NAME,"");
	}
	public void setCertificateId(String certificateId){
	    editor.putString(CERTIFICATEID, certificateId);
		editor.commit();
	}	
	public String getFirstLogin(){
		return mSharedPreferences.getString(FIRSTLOGIN,"");
	}
	public void setFirstLogin(String firstLogin){
		editor.putString(FIRSTLOGIN, firstLogin);
	    editor.commit();
	}	
	public String getCertificateId(){
		return mSharedPreferences.getString(CERTIFICATEID,"");
	}
	public void setState(String state){
	    editor.putString(STATE, state);
		editor.commit();
	}	
	public String getState(){
		return mSharedPreferences.getString(STATE,"");
	}
	public void setCreditline(String creditline){
	    editor.putString(CREDITLINE, creditline);
		editor.commit();
	}	
	public String getCreditline(){
		return mSharedPreferences.getString(CREDITLINE,"");
	}
	public void setNickName(String nickName){
	    editor.putString(NICKNAME, nickName);
		editor.commit();
	}	
	public String getNickName(){
		return mSharedPreferences.getString(NICKNAME,"");
	}
	public void setCreateTime(String createTime){
	    editor.putString(CREATETIME, createTime);
		editor.commit();
	}	
	public String getCreateTime(){
		return mSharedPreferences.getString(CREATETIME,"");
	}
	public void setSex(String sex){
	    editor.putString(SEX, sex);
		editor.commit();
	}	
	public String getSex(){
		return mSharedPreferences.getString(SEX,"");
	}
	public void setLoveIntegral(String loveIntegral){
	    editor.putString(LOVEINTEGRAL, loveIntegral);
		editor.commit();
	}	
	public String getLoveIntegral(){
		return mSharedPreferences.getString(LOVEINTEGRAL,"");
	}
	public void setEmail(String email){
	    editor.putString(EMAIL, email);
		editor.commit();
	}	
	public String getEmail(){
		return mSharedPreferences.getString(EMAIL,"");
	}
	public void setBirthday(String birthday){
	    editor.putString(BIRTHDAY, birthday);
		editor.commit();
	}	
	public String getBirthday(){
		return mSharedPreferences.getString(BIRTHDAY,"");
	}
	public void setHeadPortrait(String headPortrait){
	    editor.putString(HEADPORTRAIT, headPortrait);
		editor.commit();
	}	
	public String getHeadPortrait(){
		return mSharedPreferences.getString(HEADPORTRAIT,"");
	}
	public void setToken(String token){
	    editor.putString(TOKEN, token);
		editor.commit();
	}	
	public String getToken(){
		return mSharedPreferences.getString(TOKEN,"");
	}	
	public void setTokenExpired(String tokenExpired){
	    editor.putString(TOKENEXPIRED, tokenExpired);
		editor.commit();
	}
	public String getTokenExpired(){
		return mSharedPreferences.getString(TOKENEXPIRED,"");
	}
	public void setAreaCode(String areaCode){
	    editor.putString(AREACODE, areaCode);
		editor.commit();
	}
	public String getAreaCode(){
		return mSharedPreferences.getString(AREACODE,"");
	}
	public void setPayPassWord(String payPassWord){
	    editor.putString(PAYPASSWORD, payPassWord);
		editor.commit();
	}
	public String getPayPassWord(){
		return mSharedPreferences.getString(PAYPASSWORD,"");
	}
	public void setId(String Id){
	    editor.putString(ID, Id);
		editor.commit();
	}
	public String getId(){
		return mSharedPreferences.getString(ID,"");
	}
	public void setBFLAG(String Bflag){
	    editor.putString(BFLAG, Bflag);
		editor.commit();
	}
	public String getBFLAG(){
		return mSharedPreferences.getString(BFLAG,"");
	}
}
