/*
 * Static helpers for Robolectric screen tests. Views are looked up by resource name within the
 * app's own package, and await polls a condition while draining the main looper.
 */
package com.obvania.efunfunpaysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.Callable;

/** What the pay screens' tests share: views found by their resource names, and waits on the main looper. */
final class ScreenTestHelper {

    private ScreenTestHelper() {
    }

    static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    static View view(Activity page, String name) {
        return page.findViewById(id(page, name));
    }

    /** Runs the main looper until the condition holds, for 30 seconds at most. */
    static void await(Callable<Boolean> condition) throws Exception {
        // 600 rounds of 50 ms make the 30 seconds, and the real sleep lets background threads make
        // progress between idles. Reaching the limit does not throw, so callers must assert
        // afterwards.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs whatever was posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
