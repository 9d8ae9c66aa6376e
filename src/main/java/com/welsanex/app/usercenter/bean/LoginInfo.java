/*
 * Mirrors the login reply with string fields named after its JSON keys so that Gson maps them
 * directly. It can store a copy in MyApplication and the same JSON under "appLoginInfo" in
 * UserConfig.
 */
package com.welsanex.app.usercenter.bean;

import android.content.Context;

import com.app.application.MyApplication;
import com.app.config.UserConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 登录返回的用户信息类
 */
public class LoginInfo {
	public String MobilePhone;
	public String Avatar;
	public String TrueName;
	public String BabyName;
	public String BabyBirthed;
	public String BirthWay;
	public String BabyGender;
	public String BabyBirthDate;
	public String DueDate;
	public String AlbumName;
	public String AlbumCoverURL;
	public String UserID;
	public String LoginToken;
	public String NickName;
	public String IsPremature;
	public String HasSecurityQuestion;
	public String AlbumMusicID;

	/**
	 * 解析json至LoginInfo类对象
	 * 
	 * @param jsonString json数据
	 * @return LoginInfo对象
	 */
	public static LoginInfo parseLoginInfo(String jsonString) {
		Gson gson = new Gson();
		// Gson throws on malformed JSON, and any key not matched by a field is ignored.
		return gson.fromJson(jsonString, new TypeToken<LoginInfo>() {
		}.getType());
	}

	public static void saveLoginInfo(Context context, LoginInfo loginInfo) {
		Gson gson = new Gson();
		String loginInfoString = gson.toJson(loginInfo);
		// The serialize-then-parse round trip gives the application its own object, separate from
		// the caller's, with the same fields as the JSON string saved below.
		LoginInfo logininfo = LoginInfo.parseLoginInfo(loginInfoString);

		// 将logininfo保存到当前的application
		MyApplication.getInstance().setLoginInfo(logininfo);

		// 将logininfoString保存到config文件
		UserConfig.setConfig(context, "appLoginInfo", loginInfoString);
	}

}
