/*
 * Runs the SDK's main flow against an activity hosted by Robolectric, one step after another on
 * the test thread. It sends the install-ad request, then signs in as a guest and blocks until that
 * callback arrives. It then opens the pay page and prints its entries. The pay page is not
 * launched by goPayPage under Robolectric, so the test builds it from the recorded intent. It then
 * pumps the main looper until the page's loading view is gone.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvania.efunfunpaysdk.ObvaNiaEntry;
import com.obvania.efunfunpaysdk.ObvaNiaPlatform;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunadsdk.VelritoAdPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A game's part, with Robolectric as the Android host: the install-ad report, a guest sign-in, and
 * the pay page for the game code given (-DgameCode=…, "wly" by default).
 * Run: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        // With no -DgameCode given, the default code is used for the sign-in and for the pay page
        // alike.
        String gameCode = System.getProperty("gameCode", "wly");
        // setup() takes the activity through create, start and resume, so it can serve as a
        // Context and start other activities.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        VelritoAdPlatform.getInstance().sendAdRequest(game);

        VelritoTaskUser user = new VelritoTaskUser();
        user.setGameCode(gameCode);
        user.setMachineId("example-device");
        // The callback counts this latch down, so await below returns as soon as the sign-in
        // answer arrives.
        final CountDownLatch signedIn = new CountDownLatch(1);
        VelritoSDK.velritoGuestLogin(game, user, new VelritoCallBackListener() {
            public void onCallback(int type, String result) {
                System.out.println("sign-in callback, type " + type + ": " + result);
                signedIn.countDown();
            }
        });
        // The boolean result of await is not read, so after 30 seconds the test goes on whether or
        // not the callback came.
        signedIn.await(30, TimeUnit.SECONDS);

        // This only records the started intent; Robolectric does not run the target activity
        // itself.
        ObvaNiaPlatform.getInstance(game).goPayPage("s1", "10001", gameCode, "1服", "勇者");

        // As Android would: launch the activity that goPayPage started.
        Intent started = shadowOf(game).getNextStartedActivity();
        // The page is built with the same intent, so any extras goPayPage put on it reach the
        // page's onCreate.
        Activity page = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
        View loading = page.findViewById(id(page, "eff_paylist_loading"));
        // Polls at most 600 times at 50 ms, about 30 seconds. Each pass idles the main looper, so
        // work posted to the main thread, such as filling the list, can run before the next check.
        for (int i = 0; i < 600 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The adapter may still be null if loading never finished; it is then printed as 0
        // entries.
        ListView list = (ListView) page.findViewById(id(page, "eff_newpay_list"));
        ListAdapter entries = list.getAdapter();
        System.out.println("pay entries for " + gameCode + ": " + (entries == null ? 0 : entries.getCount()));
        for (int i = 0; entries != null && i < entries.getCount(); i++) {
            // Entries of type 0 print as pay items, with the gold code and the name shown in their
            // inflated row; any other type prints as an ad with its skip URL.
            ObvaNiaEntry entry = (ObvaNiaEntry) entries.getItem(i);
            TextView name = (TextView) entries.getView(i, null, list).findViewById(id(page, "eff_newpay_name"));
            System.out.println("  " + (entry.getType() == 0 ? "pay " + entry.getGold_code() + " \"" + name.getText()
                    + "\"" : "ad  " + entry.getSkip_url()) + "  logo " + entry.getPic_url());
        }
    }

    /**
     * Resolves a view id from its resource name in the page's package at run time; getIdentifier
     * returns 0 for a name that is not there.
     */
    private static int id(Activity page, String name) {
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }
}
