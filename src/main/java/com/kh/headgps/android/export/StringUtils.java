package com.kh.headgps.android.export;

import android.text.TextUtils;

/**
 * Common utility methods and help methods for strings.
 */
final public class StringUtils {
	
	/**
	 * True for null or zero length. Whitespace-only strings are not empty.
	 */
	public static boolean isEmpty(String str) {
		return (TextUtils.isEmpty(str) || str == null || str.equals("") || str.length() == 0);
	}

}
