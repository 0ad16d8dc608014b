/*
 * Parses one purchase's JSON once, in the constructor, into final fields and keeps the raw text
 * and its signature alongside them. Malformed JSON throws JSONException from the constructor, but
 * absent keys never do. The getters only return what was parsed.
 */
package com.velrito.trade.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One in-app purchase, as the billing service describes it in INAPP_PURCHASE_DATA. */
public class VelritoPurchase {
	private final String orderId;
	private final String sku;
	private final int purchaseState;
	private final String developerPayload;
	private final String token;
	private final String originalJson;
	private final String signature;

	public VelritoPurchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString yields an empty string and optInt yields zero for a missing key, so a purchase
		// without productId gets an empty SKU and a state of 0.
		this.orderId = o.optString("orderId");
		this.sku = o.optString("productId");
		this.purchaseState = o.optInt("purchaseState");
		this.developerPayload = o.optString("developerPayload");
		this.token = o.optString("purchaseToken");
		// Kept as the exact text given rather than rebuilt from o, since re-serialising a
		// JSONObject may reorder keys.
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
