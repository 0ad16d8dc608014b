/*
 * Drives the Google Play pay screen under Robolectric. A BillingServiceStandIn is bound in place
 * of Play's billing service, and each test steers the flow from the pay list through Play's
 * purchase result to the coin grant or refusal. Outcomes are read from the latest toast and from
 * how many purchases the billing object still holds as owned.
 */
package com.obvania.efunfunpaysdk;

import static com.obvania.efunfunpaysdk.ScreenTestHelper.await;
import static com.obvania.efunfunpaysdk.ScreenTestHelper.id;
import static com.obvania.efunfunpaysdk.ScreenTestHelper.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import playstore.BillingServiceStandIn;

/** Google Play pay, with the billing service's stand-in and the pay server's. */
@RunWith(RobolectricTestRunner.class)
public class VelritoGooglePayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One billing object per test instance, since JUnit builds a new instance for each test, so
     * owned purchases never carry over between tests.
     */
    private final BillingServiceStandIn billing = new BillingServiceStandIn(app);

    @Before
    public void mountExternalStorage() {
        // Runs before every test, because the screen's code may need mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Puts the billing service's stand-in on the device, as Play would be. */
    private void installBillingService() {
        // Only the action and package are set, which is what must match when the activity resolves
        // and binds the service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        // The resolve info makes the package manager report a billing service at all. Tests that
        // skip this method see no service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Binding to that component hands the activity the billing object, so every call it makes
        // reaches the test's billing object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    private Intent payIntent(String uid) {
        return new Intent(app, VelritoGooglePayActivity.class).putExtra("uid", uid).putExtra("sv", "wly_s1")
                .putExtra("gameCode", "wly").putExtra("serverName", "一服").putExtra("roleName", "勇者");
    }

    private static void awaitToast(final String text) throws Exception {
        // Waits until the expected text is the latest toast, then asserts it, so a time-out fails
        // with both texts shown.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private VelritoGooglePayActivity open(Intent intent) throws Exception {
        VelritoGooglePayActivity page = Robolectric.buildActivity(VelritoGooglePayActivity.class, intent).setup().get();
        final GridView grid = (GridView) view(page, "eff_googlepay_list");
        // A non-null adapter means the product list has been built, so rows can be tapped.
        await(() -> grid.getAdapter() != null);
        return page;
    }

    /** Taps a row; returns once Play's purchase screen was asked for (or at the time-out). */
    private void tap(final VelritoGooglePayActivity page, int row) throws Exception {
        GridView grid = (GridView) view(page, "eff_googlepay_list");
        // A null view is enough here, because the grid only passes it on to the item listener.
        grid.performItemClick(null, row, row);
        // Either Play's purchase screen was requested through an IntentSender, or a toast ended
        // the attempt early, as in the refused-order case.
        await(() -> shadowOf(page).getLastIntentSenderRequest() != null || ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void googleItemOfThePayPageBuysCoins() throws Exception {
        installBillingService();
        // Without this the billing object answers purchases as unpaid, as the failure test relies
        // on.
        billing.grantPurchases();
        // Same extras as a direct open, retargeted at the pay page so the Google entry can be
        // reached the way a user reaches it.
        Intent pay = payIntent("10001").setClass(app, VelritoNewPayActivity.class);
        VelritoNewPayActivity payPage = Robolectric.buildActivity(VelritoNewPayActivity.class, pay).setup().get();
        view(payPage, "eff_newpay_google").performClick();
        // The pay page's click only starts the Google screen; open builds that activity from the
        // started intent and waits for its list.
        VelritoGooglePayActivity page = open(shadowOf(payPage).getNextStartedActivity());

        GridView grid = (GridView) view(page, "eff_googlepay_list");
        // Seven products in the list; row 1 is the one bought below.
        assertEquals(7, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("HK$ 38", ((TextView) row.findViewById(id(page, "eff_google_item_money"))).getText().toString());
        // The coin text keeps its trailing space, and the success toast below begins with the same
        // text.
        assertEquals("300 金幣 ", ((TextView) row.findViewById(id(page, "eff_google_item_coin"))).getText().toString());

        tap(page, 1);
        assertNotNull(shadowOf(page).getLastIntentSenderRequest());
        // 10000 is passed as the request code the activity expects for the purchase result, which
        // carries the data and signature the billing object issued.
        shadowOf(page).callOnActivityResult(10000, Activity.RESULT_OK, billing.lastPurchaseResult());
        awaitToast("300 金幣 儲值成功");
        // Zero owned afterwards shows the purchase was consumed once the coins were granted.
        assertEquals(0, billing.ownedCount());
    }

    @Test
    public void withoutABillingServiceTheScreenSaysSoAndCloses() throws Exception {
        // installBillingService is left out, so nothing resolves the billing bind intent.
        VelritoGooglePayActivity page = Robolectric.buildActivity(VelritoGooglePayActivity.class, payIntent("10001"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此裝置不支援 Google Play 內購", ((TextView) alert.findViewById(id(page, "eff_google_d_title")))
                .getText().toString());
        // The alert's neutral button is the only way out, and clicking it finishes the screen.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void unpaidPurchaseFailsAndNoCoinIsAsked() throws Exception {
        installBillingService();
        VelritoGooglePayActivity page = open(payIntent("10001"));
        // The billing object has not been granted purchases, so the tap ends in a failure toast
        // instead of a purchase result.
        tap(page, 0);
        awaitToast("購買失敗");
        // Nothing became owned, so there is nothing left to consume.
        assertEquals(0, billing.ownedCount());
    }

    @Test
    public void aPurchaseWhosePayloadIsNotTheOrderIsRefused() throws Exception {
        installBillingService();
        billing.grantPurchases();
        VelritoGooglePayActivity page = open(payIntent("10001"));
        tap(page, 0);
        Intent result = billing.lastPurchaseResult();
        JSONObject data = new JSONObject(result.getStringExtra("INAPP_PURCHASE_DATA"));
        // The payload is Base64 of another order id, encoded without line breaks like the payload
        // the activity checks against.
        data.put("developerPayload", Base64.encodeToString("OD-other".getBytes(), Base64.NO_WRAP));
        result.putExtra("INAPP_PURCHASE_DATA", data.toString());
        shadowOf(page).callOnActivityResult(10000, Activity.RESULT_OK, result);
        awaitToast("訂單驗證失敗");
        // The refused purchase stays owned and is not consumed, so it remains for a later attempt.
        assertEquals(1, billing.ownedCount());
    }

    @Test
    public void anOrderReplyWithoutCode2000StopsThePurchase() throws Exception {
        installBillingService();
        billing.grantPurchases();
        // A uid that the order server refuses, so the order reply lacks the code the screen needs
        // before it asks Play.
        VelritoGooglePayActivity page = open(payIntent("a:uid:the:server:refuses"));
        tap(page, 0);
        awaitToast("下單失敗");
        // Play was never asked, so nothing is owned.
        assertEquals(0, billing.ownedCount());
    }

    @Test
    public void anUnconsumedPurchaseIsSupplementedAndConsumed() throws Exception {
        installBillingService();
        billing.grantPurchases();
        String payload = Base64.encodeToString("OD-earlier".getBytes(), Base64.NO_WRAP);
        // API version 3 with an inapp SKU, called directly, leaves one owned purchase before the
        // screen opens, as if an earlier session had been cut off.
        billing.getBuyIntent(3, app.getPackageName(), "wly_coin_680", "inapp", payload);

        open(payIntent("10001"));
        awaitToast("680 金幣 補單成功");
        // Opening the screen alone both grants and consumes the leftover purchase; no tap is
        // needed.
        assertEquals(0, billing.ownedCount());
    }
}
