package com.core.lib.utils.main;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * UmengHelper
 * 界面统计类<br>
 */
public class UmengHelper {

	private static final boolean DEBUG = false;

	/**
	 * 访问页面的开始,类似打开了一个界面 <br>
	 * 一个Activity一般自带统计 
	 * @param context
	 */
	public static void onResume(Context context) {
		// Every wrapper swallows any Exception from the analytics SDK, so a reporting failure
		// never reaches the calling screen.
		try {
			MobclickAgent.onResume(context);
		} catch (Exception e) {
			
		}
	}

	/**
	 * 访问页面的结束,类似关闭了一个界面 <br>
	 * 一个Activity一般自带统计 
	 * @param context
	 */
	public static void onPause(Context context) {
		try {
			MobclickAgent.onPause(context);
		} catch (Exception e) {
			
		}
	}
	/**
	 * 空实现  <br>
	 * @param context
	 */
	public static void onError(Context context) {
	}
	/**
	 * 友盟自己捕获异常  <br>
	 * @param context
	 * @param error
	 */
	public static void reportError(Context context,String error) {
		try {
			MobclickAgent.reportError(context, error);
		} catch (Exception e) {
			
		}
	}
	/**
	 * 更新在线参数  <br>
	 * @param context
	 */
	public static void updateOnlineConfig(Context context) {
		try {
			MobclickAgent.updateOnlineConfig(context);
		} catch (Exception e) {
			
		}
	}
	/**
	 * 是否测试模式 <br>
	 * @param mode
	 */
	public static void setDebug(boolean mode) {
		// Unlike the other wrappers, this call has no try/catch, so any exception from the SDK
		// reaches the caller.
		MobclickAgent.setDebugMode(mode);
	}

	/**
	 * 关闭Activity 自动统计功能(onResume 和 onPause 方法) <br>
	 */
	public static void openActivityDurationTrack() {
		try {
			// Passing false turns off per-Activity page counting. Screens are then counted only
			// through OnPageStart and OnPageEnd.
			MobclickAgent.openActivityDurationTrack(false);
		} catch (Exception e) {
			
		}
	}

	/**
	 * 统计开始页码界面 <br>
	 * @param PageString
	 */
	public static void OnPageStart(String PageString) {
		try {
			MobclickAgent.onPageStart(PageString);
		} catch (Exception e) {
			
		}
	}

	/**
	 * 统计结束页码界面  <br>
	 * @param PageString
	 */
	public static void OnPageEnd(String PageString) {
		try {
			MobclickAgent.onPageEnd(PageString);
		} catch (Exception e) {
			
		}
	}

	/**
	 * 是否加密  <br>
	 * @param enable
	 */
	public static void EnableEncrypt(boolean enable) {
		try {
			AnalyticsConfig.enableEncrypt(enable);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 统计自定义的事件  <br>
	 * @param context
	 * @param ID
	 */
	public static void CustomEvent(Context context,String ID) {
		try {
			MobclickAgent.onEvent(context, ID);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 统计自定义的事件  <br>
	 * @param context
	 * @param ID
	 * @param HashValue
	 */
	public static void CustomEvent(Context context,String ID,HashMap<String,String> HashValue) {
		try {
			MobclickAgent.onEvent(context, ID, HashValue);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 此方法为有计数统计 <br>
	 * @param context
	 * @param Id
	 * @param HashValue
	 * @param du
	 */
	public static void OnEventValue(Context context, String Id, Map<String, String> HashValue, int du) {
		try {
			// du is sent as the numeric value of this event, alongside the attribute map.
			MobclickAgent.onEventValue(context, Id, HashValue, du);
		} catch (Exception e) {
			
		}
	}

}
