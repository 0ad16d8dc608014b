/*
 * Static helpers: two reports on the active network and a bitmap-to-bytes encoder used when logos
 * are cached. CheckNetworkState answers only whether a network is up. checkNetworkType maps the
 * active network's kind, and for mobile data its radio subtype, onto VelritoConstant codes. Each
 * call queries ConnectivityManager again and no state is kept.
 */
package com.obvania.efunfunpaysdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;

public class VelritoUtil {
	
	/**
	 * 检查网络状态：是否有网络连接
	 */
	public static boolean CheckNetworkState(Context context){
		// Stays false when there is no active network.
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is fetched twice, once to test for null and once to read its
		// availability.
		if (connectivityManager.getActiveNetworkInfo() != null)
			flag = connectivityManager.getActiveNetworkInfo().isAvailable();
		return flag;
	}
	
	/**
	 * 根据当前网络类型返回对应的类型编码，无可用网络时返回-1
	 */
	public static int checkNetworkType(Context context) {

		// Stays -1 for a network that is present but not available.
		int type = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if( info != null && info.isAvailable()) {
			// Mobile data is told apart by radio subtype; for example, an LTE connection yields
			// VelritoConstant.NETWORK_TYPE_LTE.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
						type = VelritoConstant.NETWORK_TYPE_GPRS;
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						type = VelritoConstant.NETWORK_TYPE_EDGE;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						type = VelritoConstant.NETWORK_TYPE_UMTS;
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						type = VelritoConstant.NETWORK_TYPE_CDMA;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						type = VelritoConstant.NETWORK_TYPE_EVDO_0;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						type = VelritoConstant.NETWORK_TYPE_EVDO_A;
						break;
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						type = VelritoConstant.NETWORK_TYPE_1xRTT;
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						type = VelritoConstant.NETWORK_TYPE_HSDPA;
						break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						type = VelritoConstant.NETWORK_TYPE_HSUPA;
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						type = VelritoConstant.NETWORK_TYPE_HSPA;
						break;
					case TelephonyManager.NETWORK_TYPE_IDEN:
						type = VelritoConstant.NETWORK_TYPE_IDEN;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						type = VelritoConstant.NETWORK_TYPE_EVDO_B;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						type = VelritoConstant.NETWORK_TYPE_LTE;
						break;
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						type = VelritoConstant.NETWORK_TYPE_EHRPD;
						break;
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						type = VelritoConstant.NETWORK_TYPE_HSPAP;
						break;
					default:
						// Any subtype not listed above is reported as unknown rather than as -1.
						type = VelritoConstant.NETWORK_TYPE_UNKNOWN;
						break;
				}
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				type = VelritoConstant.VELRITO_TYPE_WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_DUMMY) {
				type = VelritoConstant.NETWORK_TYPE_UNKNOWN;
			} else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
				// Ethernet and WiMAX are reported with the same code as Wi-Fi, so callers cannot
				// tell them apart from Wi-Fi.
				type = VelritoConstant.VELRITO_TYPE_WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_WIMAX) {
				type = VelritoConstant.VELRITO_TYPE_WIFI;
			} else {
				type = VelritoConstant.NETWORK_TYPE_UNKNOWN;
			}
		}
		return type;
	}
	
	/**
	 * bitmap转换为byte数组
	 */
	public static byte[] bitmapToBytes(Bitmap bm){
		byte[] b = null;
		// A null bitmap returns null, not an empty array.
		if (bm != null) {		
			ByteArrayOutputStream output = new ByteArrayOutputStream();  
            // Encoded in memory as lossless PNG; compressImg writes these bytes to the cache file.
            bm.compress(Bitmap.CompressFormat.PNG, 100, output);  
            b = output.toByteArray();  
		}
		return b;
	}
}
