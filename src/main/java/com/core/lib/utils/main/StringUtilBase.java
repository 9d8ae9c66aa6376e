package com.core.lib.utils.main;

public class StringUtilBase {

	/** True for null or "". */
	public static boolean stringIsEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
