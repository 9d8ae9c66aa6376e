/*
 * Receives the completion and error callbacks for two statistics requests, told apart by the flag
 * constants, and only logs which one succeeded or failed. The two request methods have empty
 * bodies, so nothing in this class starts a request itself.
 */
package com.app.utils;

import android.content.Context;

import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;

public class DspTongJi implements AsyncRequest {
	private static final boolean needDsp = false;
	
	/**
	 * Flag values that tell RequestComplete and RequestError which request answered.
	 */
	public static final String REQUEST_FIRST_USE = "request_first_use";
	public static final String REQUEST_REGISTER_SUCCESS = "request_register_success";
	
	/**
	 * 首次使用统计（当前未启用）
	 * 
	 * @param context
	 */
	public void requestFirstUse(Context context){
	}
    
	/**
	 * 注册成功统计（当前未启用）
	 * 
	 * @param context
	 */
	public void requestRegisterSuccess(Context context){
	}
	
	@Override
	public void RequestComplete(Object flag, Object object) {
		// Flags other than the two constants are ignored and nothing is logged.
		if(flag.equals(REQUEST_FIRST_USE)){
        	LogUtilBase.LogD(null, "request_first_use_success");
        }else if(flag.equals(REQUEST_REGISTER_SUCCESS)){
        	LogUtilBase.LogD(null, "request_register_success_success");
        }
	}

	@Override
	public void RequestError(Object flag, int errorCode, String errorString) {
		if(flag.equals(REQUEST_FIRST_USE)){
        	LogUtilBase.LogD(null, "request_first_use_fail");
        }else if(flag.equals(REQUEST_REGISTER_SUCCESS)){
        	LogUtilBase.LogD(null, "request_register_success_fail");
        }
	}
}
