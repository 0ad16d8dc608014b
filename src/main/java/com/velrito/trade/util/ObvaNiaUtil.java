/*
 * Wraps the in-app billing service's AIDL interface. startSetup binds it and must finish before
 * any other call, since service stays null until onServiceConnected runs. Inventory queries and
 * consumption run on new threads and post their listeners to the main looper. launchPurchaseFlow
 * stores one request code and listener, which handleActivityResult later matches and clears, so
 * only one purchase is pending at a time. Failures are reported as ObvaNiaResult codes: the
 * service's own code where it gives one, and a negative local code otherwise.
 */
package com.velrito.trade.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (version 3) through Google Play's billing service, bound as a device's app binds
 * it. Listeners of the asynchronous calls run on the main thread.
 */
public class ObvaNiaUtil {
	/**
	 * Zero and positive codes come from the service; the negative IABHELPER codes are set by this
	 * class for failures the service did not report.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final String TAG = "ObvaNiaUtil";
	/**
	 * Sent with every service call, and checked by isBillingSupported during setup.
	 */
	private static final int API_VERSION = 3;
	/**
	 * Every query, purchase and consume uses this one-time product type; subscriptions are never
	 * requested.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String VENDING_PACKAGE = "com.android.vending";

	/**
	 * The application context is used for binding and for the package name, so this object does
	 * not keep the activity it was built from.
	 */
	private final Context context;
	/**
	 * Lets the worker threads run their listeners on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLog;
	/**
	 * Set in onServiceConnected and cleared on disconnect. Every method after setup dereferences
	 * it, so it must be non-null when they run.
	 */
	private IInAppBillingService service;
	/**
	 * Request code and listener of the pending purchase. launchPurchaseFlow sets them and
	 * handleActivityResult clears them.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(ObvaNiaResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(ObvaNiaResult result, VelritoInventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(ObvaNiaResult result, VelritoPurchase purchase);
	}

	/** code is the one given to consumeAsync, handed back unchanged. */
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(VelritoPurchase purchase, ObvaNiaResult result, String code);
	}

	public ObvaNiaUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	/** Binds the billing service; where the device has none, the listener gets a failure. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent(BIND_ACTION);
		intent.setPackage(VENDING_PACKAGE);
		// With no service matching the bind action in the vending package, nothing is bound and
		// the listener is called at once on the caller's thread with code 3.
		if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new ObvaNiaResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		// BIND_AUTO_CREATE starts the service if needed; the answer arrives later in
		// onServiceConnected.
		context.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					// 0 means in-app billing at API_VERSION is supported; any other value goes to
					// the listener unchanged.
					response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("setup: response " + response);
				listener.onIabSetupFinished(new ObvaNiaResult(response, "Billing setup"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/** The owned purchases (SKU details are asked for by getAllSkuDetail, so none are kept here). */
	public VelritoInventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
			List<String> moreSubsSkus) throws ObvaNiaException {
		// querySkuDetails and the extra SKU lists are never read; only owned purchases are loaded.
		VelritoInventory inventory = new VelritoInventory();
		String continuation = null;
		try {
			// Owned purchases come back in pages with a continuation token, which is passed to the
			// next call until it is null or empty.
			do {
				Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
						continuation);
				int response = owned.getInt("RESPONSE_CODE");
				if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new ObvaNiaException(response, "Error refreshing inventory");
				}
				// The two lists run in parallel: the i-th signature belongs to the i-th purchase.
				// A page with no data list adds nothing.
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				for (int i = 0; data != null && i < data.size(); i++) {
					inventory.addPurchase(new VelritoPurchase(data.get(i), signatures.get(i)));
				}
				continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuation != null && continuation.length() > 0);
		} catch (RemoteException e) {
			// A remote failure maps to -1001; a purchase string that VelritoPurchase cannot parse
			// maps to -1002.
			throw new ObvaNiaException(new ObvaNiaResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception"), e);
		} catch (JSONException e) {
			throw new ObvaNiaException(new ObvaNiaResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), e);
		}
		return inventory;
	}

	/**
	 * Runs queryInventory on a new thread. The listener gets either code 0 and the inventory, or
	 * the exception's result and a null inventory, on the main thread in both cases.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				ObvaNiaResult result = new ObvaNiaResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed");
				VelritoInventory inventory = null;
				try {
					inventory = queryInventory(false, null, null);
				} catch (ObvaNiaException e) {
					result = e.getResult();
				}
				// result is reassigned in the catch, so final copies are needed for the posted
				// Runnable to capture.
				final ObvaNiaResult finalResult = result;
				final VelritoInventory finalInventory = inventory;
				mainHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInventory);
					}
				});
			}
		}).start();
	}

	/** The billing service's details of each SKU, one JSON object a string. */
	public List<String> getAllSkuDetail(List<String> skus) throws RemoteException {
		Bundle query = new Bundle();
		// The list is copied into an ArrayList because putStringArrayList takes that type.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
		List<String> list = details.getStringArrayList("DETAILS_LIST");
		logDebug("sku details: response " + details.getInt("RESPONSE_CODE"));
		// The response code is only logged, so a query the service rejects or answers without
		// DETAILS_LIST yields an empty list, not an exception.
		return list != null ? list : new ArrayList<String>();
	}

	/** Starts Play's purchase screen; its answer comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		try {
			// Runs on the caller's thread. On every failure the listener is called directly, with
			// a null purchase, and no pending state is stored.
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
			int response = buy.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new ObvaNiaResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
			// Stored only after a good buy intent, so an early failure leaves any earlier pending
			// purchase as it was.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			// The purchase screen answers in the activity's onActivityResult, which has to pass
			// the result on to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(new ObvaNiaResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new ObvaNiaResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception"), null);
		}
	}

	/** Returns false for a request code that is not the purchase flow's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, or a result with no purchase pending, return false and change
		// nothing, so the activity can handle them itself.
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before the listener runs, so a second result with the same code returns false.
		purchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new ObvaNiaResult(IABHELPER_USER_CANCELLED, "User canceled"), null);
			return true;
		}
		// A missing intent counts as -1002, while a missing RESPONSE_CODE extra defaults to 0
		// (OK). For example, RESULT_OK with no extra goes on to read the purchase data.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			// Under RESULT_OK the service's nonzero code is reported (RESULT_OK with code 7 gives
			// 7); any other result code that is not cancel becomes -1006.
			listener.onIabPurchaseFinished(new ObvaNiaResult(resultCode == Activity.RESULT_OK ? response
					: IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing item"), null);
			return true;
		}
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		try {
			// Missing purchase data takes the same -1002 path as data that cannot be parsed; a
			// missing signature is passed on as null.
			if (purchaseData == null) {
				throw new JSONException("no purchase data");
			}
			VelritoPurchase purchase = new VelritoPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
			listener.onIabPurchaseFinished(new ObvaNiaResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new ObvaNiaResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
		}
		return true;
	}

	/**
	 * Consumes the purchase by its token on a new thread. The listener gets the service's code, or
	 * -1001 on a remote failure, on the main thread, with code passed back unchanged.
	 */
	public void consumeAsync(final VelritoPurchase purchase, final OnConsumeFinishedListener listener,
			final String code) {
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// The message names the SKU, for example "Consume gold100 (response: 0)".
				final ObvaNiaResult result = new ObvaNiaResult(response, "Consume " + purchase.getSku());
				mainHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result, code);
					}
				});
			}
		}).start();
	}

	/**
	 * Lines reach Log.d only after enableDebugLogging(true); logging is off by default.
	 */
	private void logDebug(String msg) {
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}
}
