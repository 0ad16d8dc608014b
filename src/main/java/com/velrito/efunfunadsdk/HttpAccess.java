/*
 * Sends HTTP GET and form POST requests through Commons HttpClient, returns the reply body as a
 * string, and turns an XML string into nested maps. Each request method makes its own client and
 * runs one call. In its finally block it releases the connection and closes idle connections, so
 * nothing is kept between calls. A failed request is printed and swallowed, so callers get the
 * empty string rather than an exception. Both POST methods URL-decode the body before returning
 * it.
 */
package com.velrito.efunfunadsdk;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class HttpAccess {

	/** get请求 */
	public static String httpGet(String url) {

		String result = "";
		GetMethod getMethod = null;
		HttpClient httpClient = null;

		try {
			httpClient = new HttpClient();
			getMethod = new GetMethod(url);

			httpClient.executeMethod(getMethod);

			int statusCode = getMethod.getStatusCode();
			System.out.println(statusCode);
			// Only a 200 reply fills result. Any other status, or an IOException, leaves the empty
			// string, which the ad task treats as a failed send.
			if (statusCode == HttpStatus.SC_OK) {

				result = getMethod.getResponseBodyAsString();

			}

		} catch (IOException e) {

			e.printStackTrace();
		} finally {

			if (getMethod != null) {
				getMethod.releaseConnection();
			}
			if (httpClient != null) {

				// An idle time of 0 closes every idle connection this manager holds, so the
				// per-call client leaves no open socket behind.
				httpClient.getHttpConnectionManager().closeIdleConnections(0);
			}

		}
		return result;

	}

	/** post请求 */
	public static String httpPost(String url, Map headerHashMap,
			Map paramHashMap) {

		// Returns null, not the empty string, when the URL is blank or no header is given. Headers
		// are required in this overload, while the parameter map may be null.
		if (url == null || "".equals(url.trim()) || headerHashMap == null
				|| headerHashMap.isEmpty()) {

			return null;
		}

		String result = "";

		HttpClient httpClient = new HttpClient();
		PostMethod postMethod = new PostMethod(url);

		try {

			// Keys and values of both maps are cast to String. A non-String entry throws
			// ClassCastException, which the IOException handler does not catch.
			Set<Entry> header = headerHashMap.entrySet();
			for (Iterator iterator = header.iterator(); iterator.hasNext();) {
				Entry entry = (Entry) iterator.next();
				String headKey = (String) entry.getKey();
				String headValue = (String) entry.getValue();
				postMethod.addRequestHeader(headKey, headValue);
			}

			if (paramHashMap != null) {

				// The array is sized to the map and filled in iteration order, one pair per entry.
				NameValuePair[] nameValuePairs = new NameValuePair[paramHashMap.size()];
				int count = 0;

				Set<Entry> param = paramHashMap.entrySet();
				for (Iterator iterator = param.iterator(); iterator.hasNext();) {
					Entry entry = (Entry) iterator.next();
					String key = (String) entry.getKey();
					String value = (String) entry.getValue();

					nameValuePairs[count] = new NameValuePair(key, value);
					++count;
				}
				postMethod.setRequestBody(nameValuePairs);
			}

			httpClient.executeMethod(postMethod);

			StringBuilder sb = new StringBuilder();
			int statusCode = postMethod.getStatusCode();
			System.out.println(statusCode);
			if (statusCode == HttpStatus.SC_OK) {

				Header errorCodeHeader = postMethod
						.getResponseHeader("ErrorCode");
				String errorCode = errorCodeHeader == null ? "" : errorCodeHeader.getValue();

				Header errorMessageHeader = postMethod
						.getResponseHeader("ErrorMessage");
				String rawErrorMessage = errorMessageHeader == null ? "" : errorMessageHeader.getValue();
				// The header's characters are taken as ISO-8859-1 bytes and decoded as UTF-8. The
				// message is only printed and never reaches the result.
				String errorMessage = new String(rawErrorMessage
						.getBytes("ISO8859-1"), "utf-8");
				errorMessage = new String(errorMessage.getBytes("utf-8"), "utf-8");
				System.out.println(errorMessage);

				System.out.println(postMethod.getResponseCharSet());

				// Encoding to UTF-8 and decoding with UTF-8 gives back the same text for
				// well-formed strings, so temp equals the body as HttpClient decoded it.
				String temp = new String(postMethod.getResponseBodyAsString()
						.getBytes("utf-8"), "utf-8");
				// The result is the body followed directly by the ErrorCode value. For example,
				// body "ok" with code "0" gives "ok0"; a reply without the header gives "ok".
				sb.append(temp).append(errorCode);

			} else {

				// A non-200 body is only printed. sb stays empty, so the method returns the empty
				// string.
				String temp = new String(postMethod.getResponseBodyAsString()
						.getBytes("utf-8"), "utf-8");
				System.out.println(temp);

			}
			result = sb.toString();
			// URLDecoder turns %XX escapes into UTF-8 characters and '+' into a space, so a body
			// "a+b%21" comes back as "a b!". A malformed escape throws IllegalArgumentException,
			// which is not caught.
			result = URLDecoder.decode(result, "utf-8");

		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			postMethod.releaseConnection();
			httpClient.getHttpConnectionManager().closeIdleConnections(0);
		}
		return result;
	}

	/** post请求 */
	public static String httpPost(String url, Map paramHashMap) {

		// Unlike the header overload, this one needs a non-empty parameter map and sends no custom
		// headers.
		if (url == null || "".equals(url.trim()) || paramHashMap == null
				|| paramHashMap.isEmpty()) {

			return null;
		}

		String result = "";

		HttpClient httpClient = null;
		PostMethod postMethod = null;

		try {

			NameValuePair[] nameValuePairs = new NameValuePair[paramHashMap.size()];
			int count = 0;

			Set<Entry> param = paramHashMap.entrySet();
			for (Iterator iterator = param.iterator(); iterator.hasNext();) {
				Entry entry = (Entry) iterator.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();

				nameValuePairs[count] = new NameValuePair(key, value);
				++count;
			}

			httpClient = new HttpClient();
			postMethod = new PostMethod(url);
			postMethod.setRequestBody(nameValuePairs);

			httpClient.executeMethod(postMethod);

			StringBuilder sb = new StringBuilder();
			int statusCode = postMethod.getStatusCode();
			System.out.println(statusCode);
			if (statusCode == HttpStatus.SC_OK) {

				String msgString = new String(postMethod
						.getResponseBodyAsString().getBytes("utf-8"), "utf-8");

				sb.append(msgString);

			} else {

				String temp = new String(postMethod.getResponseBodyAsString()
						.getBytes("utf-8"), "utf-8");
				System.out.println(temp);
			}
			result = sb.toString();
			result = URLDecoder.decode(result, "utf-8");

		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			// The client and method are created only after the parameters are copied, so if
			// copying throws they are still null here.
			if (postMethod != null) {

				postMethod.releaseConnection();
			}
			if (httpClient != null) {

				httpClient.getHttpConnectionManager().closeIdleConnections(0);
			}

		}
		return result;
	}

	/**
	 * Parses msg and maps the name of each direct child node of the root to a Hashtable of that
	 * node's attributes, name to value. Nodes deeper down are ignored.
	 */
	public static Map readXMLFile(String msg) throws Exception {

		DocumentBuilder documentBuilder = DocumentBuilderFactory
				.newInstance().newDocumentBuilder();
		// 不加载外部实体
		documentBuilder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Any external entity or DTD is replaced by empty input, so parsing goes on
				// without reading it.
				return new InputSource(new StringReader(""));
			}
		});
		StringReader stringReader = new StringReader(msg);
		Document document = documentBuilder
				.parse(new InputSource(stringReader));

		Element element = document.getDocumentElement();
		NodeList nodeList = element.getChildNodes();

		Map map = new Hashtable();

		for (int i = 0; i < nodeList.getLength(); i++) {

			Node itemNode = nodeList.item(i);

			Map attributeMap = new Hashtable();
			// Text and whitespace children are included too, under names like "#text", with empty
			// attribute maps. A later child with the same name replaces the earlier entry.
			map.put(itemNode.getNodeName(), attributeMap);

			NamedNodeMap attributeNode = itemNode.getAttributes();

			if (attributeNode != null) {

				for (int j = 0; j < attributeNode.getLength(); j++) {

					// itemNode is reused for the attribute. The outer loop reloads it for the next
					// i, so no child is skipped.
					itemNode = attributeNode.item(j);

					System.out.println(itemNode.getNodeName() + "---"
							+ itemNode.getTextContent());

					attributeMap.put(itemNode.getNodeName(), itemNode
							.getTextContent());
				}
			}
		}

		return map;
	}

	public static void main(String[] args) {

	}
}
