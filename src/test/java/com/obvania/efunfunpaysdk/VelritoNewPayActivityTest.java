/*
 * Exercises the pay page and the web pay screen under Robolectric against a local server. The page
 * fetches the pay list for the intent's game code, shows methods and ads in a list, and downloads
 * each logo into a cache folder named after the game. Tapping a row builds a pay or ad URL and
 * starts the web pay screen. Tests wait on visible state (the spinner, cache files, drawables)
 * because fetching and downloading run off the main thread.
 */
package com.obvania.efunfunpaysdk;

import static com.obvania.efunfunpaysdk.ScreenTestHelper.await;
import static com.obvania.efunfunpaysdk.ScreenTestHelper.id;
import static com.obvania.efunfunpaysdk.ScreenTestHelper.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The pay page and web pay, against the publisher's stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VelritoNewPayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountExternalStorage() {
        // Logos are cached on external storage when it is mounted; individual tests unmount it to
        // reach the app-files fallback.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The game code is a parameter because it decides which pay list the server returns; an empty
     * one gets no list.
     */
    private Intent payIntent(String gameCode) {
        Intent intent = new Intent(app, VelritoNewPayActivity.class);
        intent.putExtra("uid", "10001");
        intent.putExtra("sv", "wly_s1");
        intent.putExtra("gameCode", gameCode);
        intent.putExtra("serverName", "一服");
        intent.putExtra("roleName", "勇者");
        return intent;
    }

    /** Opens the pay page and waits until the pay list's answer has been handled (the spinner is gone). */
    private VelritoNewPayActivity openWithList(Intent intent) throws Exception {
        VelritoNewPayActivity page = Robolectric.buildActivity(VelritoNewPayActivity.class, intent).setup().get();
        final View loading = view(page, "eff_paylist_loading");
        // The spinner is hidden whatever the reply was, so this also works when no list is shown.
        await(() -> loading.getVisibility() == View.GONE);
        return page;
    }

    private File logoCache(String name) {
        // Cache files sit in a WLY folder for game code wly, under the logo URL's last path
        // segment, such as card.png.
        return new File(Environment.getExternalStorageDirectory(), "velrito/WLY/" + name);
    }

    @Test
    public void goPayPageListsPayMethodsAndAdsWithCachedLogos() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments are in the order server code, uid, game code, server name and role name; the
        // call only starts the pay page, which the test builds itself.
        ObvaNiaPlatform.getInstance(game).goPayPage("wly_s1", "10001", "wly", "一服", "勇者");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(VelritoNewPayActivity.class.getName(), started.getComponent().getClassName());

        VelritoNewPayActivity page = openWithList(started);
        assertEquals("角色：勇者", ((TextView) view(page, "eff_newpay_username")).getText().toString());
        assertEquals("伺服器：一服", ((TextView) view(page, "eff_newpay_sc")).getText().toString());
        ListView list = (ListView) view(page, "eff_newpay_list");
        assertEquals(View.VISIBLE, list.getVisibility());

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(id(page, "eff_newpay_name"));
            // Ad rows hide the name view, so a GONE name marks the row as an ad.
            names.add(name.getVisibility() == View.GONE ? "(ad)" : name.getText().toString());
        }
        // Five pay methods in the server's order come before the single ad.
        assertEquals("[點數卡, M 點數, 線上轉帳, 信用卡, ATM 轉帳, (ad)]", names.toString());

        // The first row's logo was downloaded and written to the cache; the next row built reads it.
        File cached = logoCache("card.png");
        // Logo downloads run in the background, so the test waits for the file before building a
        // new row.
        await(cached::exists);
        View row = list.getAdapter().getView(0, null, list);
        View logo = row.findViewById(id(page, "eff_logo_newpay"));
        // The logo is applied as a BitmapDrawable background, and a freshly built row gets it from
        // the cache.
        assertTrue(logo.getBackground() instanceof BitmapDrawable);

        view(page, "eff_close_newpay").performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Builds an adapter around one pay method (type 0) without any activity or server, so a single
     * row can be built directly.
     */
    private VelritoNewPayAdapter onePayMethod(String goldCode, String picUrl) {
        ObvaNiaEntry entry = new ObvaNiaEntry();
        entry.setType(0);
        entry.setGold_code(goldCode);
        entry.setPic_url(picUrl);
        List<ObvaNiaEntry> entries = new ArrayList<ObvaNiaEntry>();
        entries.add(entry);
        return new VelritoNewPayAdapter(app, 480, 800, entries);
    }

    @Test
    public void aLogoAlreadyCachedIsReadWithoutADownload() throws Exception {
        File cached = logoCache("offline_logo.png");
        cached.getParentFile().mkdirs();
        // Writes a real 8×8 PNG so that the cached file decodes.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The .invalid top-level domain never resolves, so the logo can only come from the cache
        // file named after the URL's last segment.
        VelritoNewPayAdapter adapter = onePayMethod("atm", "http://unreachable.invalid/logo/offline_logo.png");

        View row = adapter.getView(0, null, new ListView(app));
        View logo = row.findViewById(id(app, "eff_logo_newpay"));
        // Built synchronously with no wait: a cache hit needs no background work.
        assertTrue(logo.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void withoutExternalStorageLogosAreCachedInTheAppsOwnFiles() throws Exception {
        // Unmounted, so the cache falls back to the app's own files directory under the same
        // relative path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        openWithList(payIntent("wly"));
        // Same velrito/WLY/card.png path as on external storage, only rooted in getFilesDir.
        File cached = new File(app.getFilesDir(), "velrito/WLY/card.png");
        await(cached::exists);
        assertTrue(cached.exists());
    }

    @Test
    public void aLogoThatCannotBeCachedDoesNotRefreshTheList() throws Exception {
        // Without external storage logos are cached in the app's files, where a plain file now
        // stands in the cache folder's place, so the downloaded logo can't be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // A plain file named velrito blocks creating the velrito/WLY folder beneath it.
        assertTrue(new File(app.getFilesDir(), "velrito").createNewFile());
        VelritoNewPayAdapter adapter = onePayMethod("card", "http://egdc.velrito.com/logo/card.png");
        // A one-element array, because the anonymous observer can only change state through a
        // final reference.
        final int[] refreshes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });

        // Each refresh rebuilds the rows, and a row whose logo isn't cached downloads it again.
        final ImageView logo = (ImageView) adapter.getView(0, null, new ListView(app)).findViewById(id(app, "eff_logo_newpay"));
        // The downloaded logo is still shown on the row even though it could not be written.
        await(() -> logo.getDrawable() != null);
        assertTrue(logo.getDrawable() != null);
        // No notifyDataSetChanged came from the failed write, so rows are not rebuilt and the logo
        // is not downloaded again in a loop.
        assertEquals(0, refreshes[0]);
    }

    @Test
    public void tappingAPayMethodOrAnAdOpensWebPay() throws Exception {
        Intent intent = payIntent("wly");
        // An ampersand and a space in the role name check that the value is URL-encoded, not cut
        // at the &.
        intent.putExtra("roleName", "A&B 勇者");
        VelritoNewPayActivity page = openWithList(intent);
        ListView list = (ListView) view(page, "eff_newpay_list");

        list.performItemClick(null, 0, 0);
        // The started intent is read from the application's shadow; its url extra holds the whole
        // pay address.
        String payUrl = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        assertTrue(payUrl, payUrl.startsWith("http://pay.velrito.com/newPay.do?method=pay&gameCode=wly&glodCode=card&"));
        assertTrue(payUrl, payUrl.contains("&uid=10001&sc=wly_s1&roleName="));
        Uri pay = Uri.parse(payUrl);
        // getQueryParameter decodes the value, so getting the exact name back proves the encoding
        // survived.
        assertEquals("A&B 勇者", pay.getQueryParameter("roleName"));
        assertEquals("一服", pay.getQueryParameter("scName"));
        assertEquals("TW", pay.getQueryParameter("areaCode"));

        // Row 5 is the ad, which opens the web pay screen with the ad's own page.
        list.performItemClick(null, 5, 5);
        Intent adIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(VelritoWebPayActivity.class.getName(), adIntent.getComponent().getClassName());
        assertEquals("http://egdc.velrito.com/adv/wly.html", adIntent.getStringExtra("url"));

        VelritoWebPayActivity web = Robolectric.buildActivity(VelritoWebPayActivity.class, adIntent).setup().get();
        // The web pay screen's WebView is the first child of the content view.
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://egdc.velrito.com/adv/wly.html", shadowOf(webView).getLastLoadedUrl());
        // Back with no page history finishes the screen.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void offlineTheListIsHiddenAndAToastSaysSo() {
        // With no active network the page never fetches the list.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VelritoNewPayActivity page = Robolectric.buildActivity(VelritoNewPayActivity.class, payIntent("wly")).setup().get();
        // Checked right after setup with no wait: the offline check and toast happen synchronously
        // while the page is created.
        assertEquals(View.GONE, view(page, "eff_newpay_list_root").getVisibility());
        assertEquals("無網絡連接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherReplyCodeLeavesNoList() throws Exception {
        // An empty game code gets a reply with a code other than the list's, so the list stays
        // hidden.
        VelritoNewPayActivity page = openWithList(payIntent(""));
        ListView list = (ListView) view(page, "eff_newpay_list");
        assertEquals(View.GONE, list.getVisibility());
        // No adapter was ever set, so nothing from the reply was shown.
        assertNull(list.getAdapter());
    }
}
