package com.core.lib.utils;

/**
 * Result callback; callers override the methods they need (and may call super, which does nothing).
 */
public class CallBack {

	public void callBackSuccess(Object obj) {
	}

	public void callBackFail(Object obj) {
	}
}
