/*
 * String helpers. getFileNameFromUrl keeps what follows the last slash, or the whole string when
 * there is no slash.
 */
package com.jaldarix.utils;

public class TAStringUtils {

	public static String replace(String from, String to, String source) {
		return source.replace(from, to);
	}

	public static String getFileNameFromUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
