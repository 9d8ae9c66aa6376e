package com.core.lib.utils.secure;

import java.security.MessageDigest;

public class EncodeMD5 {

	/** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
	public static String getMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
