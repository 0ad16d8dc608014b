/*
 * Wraps the JDK's standard Base64 codec. Encoding gives one padded line with no breaks; decoding
 * trims surrounding whitespace first and reports null or malformed input as
 * Base64DecoderException.
 */
package com.velrito.trade.util;

import java.util.Base64;

/** Standard Base64 (RFC 4648, with padding, no line breaks). */
public class VelritoBase64 {

	public static String encode(byte[] source) {
		return Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) throws Base64DecoderException {
		if (s == null) {
			throw new Base64DecoderException("null input");
		}
		try {
			return Base64.getDecoder().decode(s.trim());
		} catch (IllegalArgumentException e) {
			// Only the JDK's message is passed on; the IllegalArgumentException itself is not
			// attached.
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
