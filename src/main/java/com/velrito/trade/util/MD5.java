/*
 * Hex helpers used by the signing code: the MD5 digest of a string, and the lower-case hex form of
 * any byte array.
 */
package com.velrito.trade.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** The MD5 digest of the string's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String getMD5(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(src.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected; it is rethrown
			// unchecked so callers need not handle it.
			throw new IllegalStateException(e);
		}
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte gives two digits, high nibble first. Masking with 0xf drops the sign
			// extension, so byte -1 (0xff) becomes "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
