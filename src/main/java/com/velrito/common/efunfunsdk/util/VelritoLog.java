/*
 * Logs errors through android.util.Log without failing on a null message.
 */
package com.velrito.common.efunfunsdk.util;

import android.util.Log;

public class VelritoLog {

	/** A null message is logged as "null". */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
