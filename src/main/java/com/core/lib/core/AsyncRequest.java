package com.core.lib.core;

/** Callback of ApiClient: data is the raw response body (a String). */
public interface AsyncRequest {
	void RequestComplete(Object tag, Object data);

	void RequestError(Object tag, int errorCode, String errorMessage);
}
