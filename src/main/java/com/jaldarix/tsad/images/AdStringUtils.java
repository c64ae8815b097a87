/*
 * Treats null and the zero-length string alike as empty; whitespace counts as content.
 */
package com.jaldarix.tsad.images;

public class AdStringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
