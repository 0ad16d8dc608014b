/*
 * Tests whether a string is null or blank once trimmed, so "  " counts as empty.
 */
package com.velrito.common.efunfunsdk.util;

public class StringUtil {

	/** Null, "" and white space only count as empty. */
	public static boolean isEmptyString(String str) {
		return str == null || "".equals(str.trim());
	}
}
