/*
 * Static helpers that check user-centre form input and, when the checks pass, put a JSON object
 * under key "ht" and POST it through ApiClient to a URL taken from Setting. Most methods return
 * true only when the request was sent; when a check fails they show a toast and return false
 * without sending. Every request body carries DeviceID and ApplicationID, and passwords and
 * security answers are sent as EncodeMD5 hashes. The caller's AsyncRequest and tag are handed to
 * ApiClient, which handles the reply.
 */
package com.welsanex.app.usercenter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.secure.EncodeMD5;
import com.fenvinor.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class UserCenterUtil{
	
	/**
	 * Sends nothing and returns false for any input.
	 */
	public static boolean sampleMethod(Context context,AsyncRequest asyncRequest,String tag){
		boolean bool = false;
		
		return bool;
	}
	
	/** 用户登录接口 */
	public static boolean login(Context context,AsyncRequest asyncRequest,String tag,String username,String pwd) {
		
		boolean bool = false;
		// The checks run in order and only the first failure's toast is shown. The username must
		// be exactly 11 characters: 10 or 12 fails.
		if (TextUtils.isEmpty(username) || username.length() != 11) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
		} else {
			// The flag is set before the body is built, so the method still returns true and still
			// posts even if building the JSON throws.
			bool = true;
			
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject ht = new JSONObject();
				ht.put("DeviceID", Setting.DEVICEID);
				ht.put("ApplicationID", Setting.APPLICATIONID);
				ht.put("LoginID", username);
				// The password is hashed before sending, so the plain text is not sent to the
				// server.
				ht.put("Password", EncodeMD5.getMd5(pwd));
				ht.put("DeviceSN", AppManager.getDeviceUniqueId(context));
				ht.put("DeviceModel", AppManager.getDeviceModel(context));
				ht.put("OSVersion", AppManager.getDeviceSdkVersion(context));
				ht.put("BaiduUserID", MyApplication.getInstance().mBaiduUserId);
				ht.put("BaiduChannelID", MyApplication.getInstance().mBaiduChannelId);
				// This field is always sent as an empty string.
				ht.put("IOSDeviceToken","");
				
				map.put("ht", ht);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.http_post(Setting.getLoginUrl(), map, null, asyncRequest, tag,true);
		}
		return bool;
		
	}

	/** 注册接口 */
	public static boolean register(Context context,AsyncRequest asyncRequest,String tag,
			boolean byQuestion,String username,String code,String pwd1,String pwd2,
			String selec_qu1,String input_an1,String selec_qu2,String input_an2) {
		
		boolean bool = false;
		// When byQuestion is true, the question checks run before the username checks, so their
		// toasts take priority. A selection of "0" is rejected with the matching hint, and an
		// empty answer is rejected with a generic prompt.
		if (byQuestion) {
			String hint1 = context.getString(R.string.usercenter_question_msg1);
			if (selec_qu1.equals("0")) {
				UIHelper.showToast(context, hint1);
				return bool;
			} else if (TextUtils.isEmpty(input_an1)) {
				UIHelper.showToast(context, "请填写答案");
				return bool;
			}
			String hint2 = context.getString(R.string.usercenter_question_msg2);
			if (selec_qu2.equals("0")) {
				UIHelper.showToast(context, hint2);
				return bool;
			} else if (TextUtils.isEmpty(input_an2)) {
				UIHelper.showToast(context, "请填写答案");
				return bool;
			}
		}
		
		// The same username and password rules apply as in login, plus a non-empty code. Only the
		// first failing check shows a toast.
		if (TextUtils.isEmpty(username) || username.length() != 11) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else if (TextUtils.isEmpty(code)) {
			UIHelper.showToast(context, R.string.usercenter_code_msg);
		} else if (TextUtils.isEmpty(pwd1) || pwd1.length() < 6 || pwd1.length() > 20) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
		} else if (TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg2);
		} else {
			bool = true;
			
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject ht = new JSONObject();
				ht.put("DeviceID", Setting.DEVICEID);
				ht.put("ApplicationID", Setting.APPLICATIONID);
				ht.put("LoginID", username);
				ht.put("Password", EncodeMD5.getMd5(pwd1));
				ht.put("CAPTCHA", code);
				// The security question fields are added only on the question path; otherwise the
				// body holds just the account, code and device fields.
				if (byQuestion) {
					ht.put("SecurityQuestion1", selec_qu1);
					ht.put("SecurityAnswer1", EncodeMD5.getMd5(input_an1));
					ht.put("SecurityQuestion2", selec_qu2);
					ht.put("SecurityAnswer2", EncodeMD5.getMd5(input_an2));
				}
				ht.put("DeviceSN", AppManager.getDeviceUniqueId(context));
				ht.put("DeviceModel", AppManager.getDeviceModel(context));
				ht.put("OSVersion", AppManager.getDeviceSdkVersion(context));
				ht.put("BaiduUserID", MyApplication.getInstance().mBaiduUserId);
				ht.put("BaiduChannelID", MyApplication.getInstance().mBaiduChannelId);
				ht.put("IOSDeviceToken","");
				
				map.put("ht", ht);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.http_post(Setting.getRegisterUrl(), map, null, asyncRequest, tag,true);
		}
		return bool;
		
	}
	
	/** 注册获取验证码接口 */
	public static boolean getRegisterCode(Context context,AsyncRequest asyncRequest,String tag,String username) {
		
		// Only the 11-character username is checked, and the body holds just the device,
		// application and username fields.
		boolean bool = false;
		if (TextUtils.isEmpty(username) || username.length() != 11) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else {
			bool = true;
			
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject ht = new JSONObject();
				ht.put("DeviceID", Setting.DEVICEID);
				ht.put("ApplicationID", Setting.APPLICATIONID);
				ht.put("LoginID", username);
				
				map.put("ht", ht);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.http_post(Setting.getRegisterCodeUrl(), map, null, asyncRequest, tag,true);
		}
		return bool;
		
	}
	
	/** 重置密码获取验证码接口 */
	public static boolean getResetPasswordCode(Context context,AsyncRequest asyncRequest,String tag,String username) {
		
		// Same check and body as getRegisterCode, posted to the reset-password code URL.
		boolean bool = false;
		if (TextUtils.isEmpty(username) || username.length() != 11) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else {
			bool = true;
			
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject ht = new JSONObject();
				ht.put("DeviceID", Setting.DEVICEID);
				ht.put("ApplicationID", Setting.APPLICATIONID);
				ht.put("LoginID", username);
				
				map.put("ht", ht);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.http_post(Setting.getResetPasswordCodeUrl(), map, null, asyncRequest, tag,true);
		}
		return bool;
		
	}
	
	/** 根据验证码重置密码接口 */
	public static boolean getResetPasswordByCode(Context context,AsyncRequest asyncRequest,String tag,
			String username,String code,String pwd1,String pwd2) {
		
		// Same rules as register without the security questions; the code must be non-empty but
		// its length is not checked.
		boolean bool = false;
		if (TextUtils.isEmpty(username) || username.length() != 11) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else if (TextUtils.isEmpty(code)) {
			UIHelper.showToast(context, R.string.usercenter_code_msg);
		} else if (TextUtils.isEmpty(pwd1) || pwd1.length() < 6 || pwd1.length() > 20) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
		} else if (TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg2);
		} else {
			bool = true;
			
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject ht = new JSONObject();
				ht.put("DeviceID", Setting.DEVICEID);
				ht.put("ApplicationID", Setting.APPLICATIONID);
				ht.put("LoginID", username);
				ht.put("CAPTCHA", code);
				ht.put("Password", EncodeMD5.getMd5(pwd1));
				
				map.put("ht", ht);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.http_post(Setting.getResetPasswordByCodeUrl(), map, null, asyncRequest, tag,true);
		}
		return bool;
	}
	
	/** 获取密保问题接口 */
	public static boolean getPwdQuestion(Context context,AsyncRequest asyncRequest,String tag) {
		
		// Nothing is checked and context is not used, so this method always posts and returns
		// true.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject ht = new JSONObject();
			ht.put("DeviceID", Setting.DEVICEID);
			ht.put("ApplicationID", Setting.APPLICATIONID);
			map.put("ht", ht);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient.http_post(Setting.getPwdQuestionUrl(), map, null, asyncRequest, tag,true);
		return true;
	}
	
	/** 根据手机号获取密保问题接口 */
	public static boolean getPwdQuestionByPhone(Context context,AsyncRequest asyncRequest,String tag,String username) {
		
		// Same single username check as the code requests, posted to the question-by-username URL.
		boolean bool = false;
		if (TextUtils.isEmpty(username) || username.length() != 11) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else {
			bool = true;
			
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject ht = new JSONObject();
				ht.put("DeviceID", Setting.DEVICEID);
				ht.put("ApplicationID", Setting.APPLICATIONID);
				ht.put("LoginID", username);
				
				map.put("ht", ht);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.http_post(Setting.getPwdQuestionByPhoneUrl(), map, null, asyncRequest, tag,true);
		}
		return bool;
		
	}
	
	/** 根据密码问题重置密码接口 */
	public static boolean getResetPwdByPwdQuestion(Context context,AsyncRequest asyncRequest,String tag,
			String username,String pwd1,String pwd2,
			String selec_qu1,String input_an1,String selec_qu2,String input_an2) {
		
		boolean bool = false;
		// Only the two answers are checked here, before the username; unlike register, a question
		// selection of "0" is not rejected.
		if (TextUtils.isEmpty(input_an1)) {
			UIHelper.showToast(context, "请填写答案");
			return bool;
		}
		if (TextUtils.isEmpty(input_an2)) {
			UIHelper.showToast(context, "请填写答案");
			return bool;
		}
		
		if (TextUtils.isEmpty(username) || username.length() != 11) {
			UIHelper.showToast(context, R.string.usercenter_user_msg);
		} else if (TextUtils.isEmpty(pwd1) || pwd1.length() < 6 || pwd1.length() > 20) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
		} else if (TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg2);
		} else {
			// The body combines the username, the new password hash, both questions with hashed
			// answers, and the device and push fields also sent by login.
			bool = true;
			
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject ht = new JSONObject();
				ht.put("DeviceID", Setting.DEVICEID);
				ht.put("ApplicationID", Setting.APPLICATIONID);
				ht.put("LoginID", username);
				ht.put("Password", EncodeMD5.getMd5(pwd1));
				ht.put("SecurityQuestion1", selec_qu1);
				ht.put("SecurityAnswer1", EncodeMD5.getMd5(input_an1));
				ht.put("SecurityQuestion2", selec_qu2);
				ht.put("SecurityAnswer2", EncodeMD5.getMd5(input_an2));
				ht.put("DeviceSN", AppManager.getDeviceUniqueId(context));
				ht.put("DeviceModel", AppManager.getDeviceModel(context));
				ht.put("OSVersion", AppManager.getDeviceSdkVersion(context));
				ht.put("BaiduUserID", MyApplication.getInstance().mBaiduUserId);
				ht.put("BaiduChannelID", MyApplication.getInstance().mBaiduChannelId);
				ht.put("IOSDeviceToken","");
				
				map.put("ht", ht);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.http_post(Setting.getResetPwdByPwdQuestionUrl(), map, null, asyncRequest, tag,true);
		}
		return bool;
		
	}
	
	/** 设置或修改密保问题接口 */
	public static boolean getUpdateSecurityQuestion(Context context,AsyncRequest asyncRequest,String tag,
			String UserID,String LoginToken,
			String selec_qu1,String input_an1,String selec_qu2,String input_an2) {
		
		boolean bool = false;
		
		// The same question and answer checks as the byQuestion path of register. The account
		// comes from UserID and LoginToken, so no username or password is checked.
		String hint1 = context.getString(R.string.usercenter_question_msg1);
		if (selec_qu1.equals("0")) {
			UIHelper.showToast(context, hint1);
			return bool;
		} else if (TextUtils.isEmpty(input_an1)) {
			UIHelper.showToast(context, "请填写答案");
			return bool;
		}
		String hint2 = context.getString(R.string.usercenter_question_msg2);
		if (selec_qu2.equals("0")) {
			UIHelper.showToast(context, hint2);
			return bool;
		} else if (TextUtils.isEmpty(input_an2)) {
			UIHelper.showToast(context, "请填写答案");
			return bool;
		}
		
		// This is reached only after all four question checks pass.
		bool = true;
		
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject ht = new JSONObject();
			ht.put("DeviceID", Setting.DEVICEID);
			ht.put("ApplicationID", Setting.APPLICATIONID);
			ht.put("UserID", UserID);
			ht.put("LoginToken", LoginToken);
			// CAPTCHA is always sent as the fixed string "-1" here, instead of a code typed by the
			// user.
			ht.put("CAPTCHA", "-1");
			ht.put("SecurityQuestion1", selec_qu1);
			ht.put("SecurityAnswer1", EncodeMD5.getMd5(input_an1));
			ht.put("SecurityQuestion2", selec_qu2);
			ht.put("SecurityAnswer2", EncodeMD5.getMd5(input_an2));
			
			map.put("ht", ht);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient.http_post(Setting.getUpdateSecurityQuestionUrl(), map, null, asyncRequest, tag,true);
		return bool;
		
	}
	
	/** 修改密码接口*/
	public static boolean getModifyPwd(Context context,AsyncRequest asyncRequest,String tag,
			String UserID,String LoginToken,
			String oldPwd,String pwd1,String pwd2) {
		
		boolean bool = false;
		// The current password must meet the same 6–20 length rule and shows the same toast as the
		// new one, so the toast does not say which field failed.
		if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6 || oldPwd.length() > 20) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
		} else if (TextUtils.isEmpty(pwd1) || pwd1.length() < 6 || pwd1.length() > 20) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg);
		} else if (TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2)) {
			UIHelper.showToast(context, R.string.usercenter_pwd_msg2);
		} else {
			bool = true;
			
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject ht = new JSONObject();
				ht.put("DeviceID", Setting.DEVICEID);
				ht.put("ApplicationID", Setting.APPLICATIONID);
				ht.put("UserID", UserID);
				ht.put("LoginToken", LoginToken);
				// The current and new passwords are hashed separately, so the server receives two
				// MD5 values.
				ht.put("CurrentPassword", EncodeMD5.getMd5(oldPwd));
				ht.put("NewPassword", EncodeMD5.getMd5(pwd1));
				
				map.put("ht", ht);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.http_post(Setting.getModifyPwdUrl(), map, null, asyncRequest, tag,true);
			
		}
		return bool;
		
	}
	
	/** 反馈接口 */
	public static boolean getFeedback(Context context,AsyncRequest asyncRequest,String tag,
			String UserID,String LoginToken,
			String content,String contact) {
		
		boolean bool = false;
		// Only content is required and it is not trimmed, so "  " passes. The contact may be empty
		// or null and is sent as given.
		if (TextUtils.isEmpty(content)) {
			UIHelper.showToast(context, "请您填写一些建议");
		} else {
			bool = true;
			
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject ht = new JSONObject();
				ht.put("DeviceID", Setting.DEVICEID);
				ht.put("ApplicationID", Setting.APPLICATIONID);
				ht.put("UserID", UserID);
				ht.put("LoginToken", LoginToken);
				ht.put("Content", content);
				ht.put("ContactInfo", contact);
				
				map.put("ht", ht);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.http_post(Setting.getFeedbackUrl(), map, null, asyncRequest, tag,true);
			
		}
		return bool;
		
	}

}
