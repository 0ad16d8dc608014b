/*
 * Checks made before SDK calls: network availability, handed to the pay SDK's VelritoUtil and
 * logged when it is missing, and e-mail syntax.
 */
package com.velrito.common.efunfunsdk.util;

import android.content.Context;

import com.obvania.efunfunpaysdk.VelritoUtil;

import java.util.regex.Pattern;

public class VelritoSDKUtil {

	private static final String TAG = "VelritoSDKUtil";

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** Logs and returns false when there is no available network. */
	public static boolean checkNetworkState(Context context) {
		boolean available = VelritoUtil.CheckNetworkState(context);
		if (!available) {
			VelritoLog.e(TAG, "Network is unavailable !");
		}
		return available;
	}

	public static boolean validateEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
