/*
 * Stand-in for Google Play's in-app billing service, which is not rebuilt: an implementation of the
 * billing service's AIDL interface that the SDK binds as a device's app binds Play's. It answers
 * unpaid: every purchase is refused until a test's own call to grantPurchases(); a test also
 * registers it with Robolectric itself. It keeps the purchases it has granted until they are
 * consumed, and describes the SKUs asked with titles that carry their coin number.
 */
package playstore;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_ALREADY_OWNED = 7,
            ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
    private boolean paying;
    private int purchases;
    private Intent lastPurchaseResult;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    /** From now on a purchase goes through (only a test calls this). */
    public void grantPurchases() {
        paying = true;
    }

    /** What Play's purchase screen hands back to the app for the last purchase granted. */
    public Intent lastPurchaseResult() {
        return lastPurchaseResult;
    }

    public synchronized int ownedCount() {
        return owned.size();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            details.add(json("productId", sku, "type", type, "title",
                    sku.replaceAll("\\D", "") + " 金幣 (遊戲)").toString());
        }
        Bundle reply = response(OK);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        if (!paying) {
            return response(USER_CANCELED);
        }
        if (owned.containsKey(sku)) {
            return response(ITEM_ALREADY_OWNED);
        }
        purchases++;
        JSONObject purchase = json("orderId", "GPA.STANDIN-" + purchases, "packageName", packageName,
                "productId", sku, "purchaseState", 0, "developerPayload", developerPayload,
                "purchaseToken", "token-" + purchases + "-" + sku);
        owned.put(sku, purchase);
        lastPurchaseResult = new Intent()
                .putExtra("RESPONSE_CODE", OK)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", signature(purchase.toString()));
        Bundle reply = response(OK);
        reply.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, purchases, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (JSONObject purchase : owned.values()) {
            data.add(purchase.toString());
            signatures.add(signature(purchase.toString()));
        }
        Bundle reply = response(OK);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, JSONObject> entry : owned.entrySet()) {
            if (entry.getValue().optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(entry.getKey());
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static JSONObject json(Object... keyValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String signature(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
