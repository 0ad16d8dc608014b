/*
 * Signs data with HMAC-SHA1. Both key and data are encoded as UTF-8, and MD5.toHex turns the
 * 20-byte tag into 40 lower-case hex digits.
 */
package com.velrito.common.efunfunsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacShaUtil {

	/** HMAC-SHA1 of data under key, as lower-case hex. */
	public static String getSignature(String data, String key) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return MD5.toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}
}
