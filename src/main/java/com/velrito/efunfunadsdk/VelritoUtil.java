/*
 * Reads device state through Android system services: whether a network is active, the telephony
 * device id and the Wi-Fi MAC address, and picks one id from them.
 */
package com.velrito.efunfunadsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class VelritoUtil {

	/**
	 * 判断是否有网络
	 */
	public static boolean CheckNetworkState(Context mContext) {
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives false. Otherwise the result is that network's isAvailable flag.
		if (cm.getActiveNetworkInfo() != null) {
			flag = cm.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * 获取手机的IMEI
	 */
	public static String getIMEI(Context context) {

		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = manager.getDeviceId();
		if (id != null) {
			Log.e("VelritoUtil", " imei = " + id);
			return id;
		}
		return "";

	}

	/**
	 * 获取设备mac
	 */
	public static String getLocalMacAddress(Context context) {

		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null && info.getMacAddress() != null) {
			Log.e("VelritoUtil", " mac = " + info.getMacAddress());
			return info.getMacAddress();
		}
		return "";
	}

	/**
	 * 获取设备的唯一标识，如果imei不能获取到则获取设备mac
	 */
	public static String getMachineId(Context context) {

		// The IMEI is tried first and the MAC only when the IMEI is empty. Each check calls the
		// getter again, so a found value is read and logged twice. Both empty gives the empty
		// string.
		if (!getIMEI(context).equals("")) {
			return getIMEI(context);

		} else if (!getLocalMacAddress(context).equals("")) {
			return getLocalMacAddress(context);
		} else {
			Log.e("VelritoUtil", "IMEI AND MAC is null");
		}
		return "";
	}

}
