/*
 * Blocking HTTP GET and form POST over HttpURLConnection. Both build the connection with open,
 * send, then read the reply through read. read returns the UTF-8 body only on status 200 and
 * disconnects in every case. I/O failures are logged and turned into null, so callers never see an
 * exception and must check for null instead. Each call blocks its thread for up to the two
 * timeouts.
 */
package com.velrito.trade.util;

import com.velrito.common.efunfunsdk.util.VelritoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP for the SDK's server calls. Each call gives the reply body on status 200, and null on any
 * other status or a failed connection.
 */
public class AndroidHttpAccess {

	private static final String TAG = "AndroidHttpAccess";
	/**
	 * 20 * 1000 ms is 20 seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 20 * 1000;

	public static String httpGet(String url) {
		try {
			return read(open(url));
		} catch (IOException e) {
			VelritoLog.e(TAG, "httpGet " + url + " : " + e);
			return null;
		}
	}

	public static String httpPost(String url, Map<String, String> params) {
		return httpPost(url, null, params);
	}

	/** Headers go as request headers, params as a UTF-8 form body; either may be null. */
	public static String httpPost(String url, Map<String, String> headers, Map<String, String> params) {
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The content type is set before the caller's headers, so a caller header of the same
			// name replaces it.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// Pairs are joined with '&' in the map's iteration order; URLEncoder turns a
					// space into '+', so {q: "a b"} becomes q=a+b.
					if (body.length() > 0) {
						body.append('&');
					}
					// String.valueOf sends a null value as the text "null" instead of failing.
					body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				}
			}
			// The body is written even when it is empty, so a null params map still sends a POST
			// with no content.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			return read(conn);
		} catch (IOException e) {
			VelritoLog.e(TAG, "httpPost " + url + " : " + e);
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Any status other than 200, including other 2xx codes such as 201 or 204, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				VelritoLog.e(TAG, "status " + conn.getResponseCode() + " from " + conn.getURL());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// Disconnecting in finally releases the connection whether the read completes or
			// throws.
			conn.disconnect();
		}
	}
}
