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
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null network info means no active network, and the result stays false.
		if (cwjManager.getActiveNetworkInfo() != null)
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		return flag;
	}
	
	/**
	 * 根据当前网络类型返回对应的类型编码，无可用网络时返回-1
	 */
	public static int checkNetworkType(Context context) {

		// Gives -1 when there is no available network. Wi-Fi gives 50, mobile subtypes map to
		// fixed codes, and anything unrecognized gives 99.
		int type = -1;
		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		if( info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
						type = 52;
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						type = 53;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						type = 60;
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						type = 54;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						type = 61;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						type = 62;
						break;
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						type = 59;
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						type = 64;
						break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						type = 65;
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						type = 66;
						break;
					case TelephonyManager.NETWORK_TYPE_IDEN:
						type = 55;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						type = 63;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						type = 70;
						break;
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						type = 71;
						break;
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						type = 67;
						break;
					default:
						type = 99;
						break;
				}
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				type = 50;
			} else if (info.getType() == ConnectivityManager.TYPE_DUMMY) {
				type = 99;
			} else if (info.getType() == 9) {
				type = 50;
			} else if (info.getType() == 6) {
				type = 50;
			} else {
				type = 99;
			}
		}
		return type;
	}
	
	/**
	 * bitmap转换为byte数组
	 */
	public static byte[] bitmapToBytes(Bitmap bm){
		// A null bitmap gives null. PNG is lossless, so the quality value of 100 has no effect.
		byte[] b = null;
		if (bm != null) {		
			ByteArrayOutputStream output = new ByteArrayOutputStream();  
            bm.compress(Bitmap.CompressFormat.PNG, 100, output);  
            b = output.toByteArray();  
		}
		return b;
	}
}
