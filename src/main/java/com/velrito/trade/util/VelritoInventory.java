/*
 * Keeps owned purchases in a LinkedHashMap keyed by SKU, so listing follows first insertion; a
 * later purchase for the same SKU replaces the earlier one but keeps its place.
 */
package com.velrito.trade.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The purchases the user owns and has not consumed, by SKU. */
public class VelritoInventory {
	private final Map<String, VelritoPurchase> purchases = new LinkedHashMap<String, VelritoPurchase>();

	void addPurchase(VelritoPurchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public VelritoPurchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public List<VelritoPurchase> getAllPurchases() {
		// Builds a new list on each call, so callers can change it without touching the map,
		// though the purchase objects are shared.
		return new ArrayList<VelritoPurchase>(purchases.values());
	}
}
