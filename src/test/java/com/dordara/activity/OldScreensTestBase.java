/*
 * Adds helpers the older screens' tests share. next builds the screen started last, rows strips
 * the header that RefreshableListView adds, and await polls a condition while running the main
 * looper.
 */
package com.dordara.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dordara.discover.BackendTestBase;
import com.library.pagelistview.RefreshableListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The backend replacement in this process and the app pointed at it (BackendTestBase), with what the older version's screens need. */
public abstract class OldScreensTestBase extends BackendTestBase {

    /** The screen that the given one (or the application) started last, built and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Object from) {
        // Given an activity, the intent comes from that activity's started list, otherwise from
        // the application's. The intent is consumed, so a second call sees the next one.
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(app).getNextStartedActivity();
        try {
            // The cast is unchecked, so a caller expecting the wrong screen type fails only when
            // it first uses the result.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a pull-to-refresh list (its adapter without the list's own header). */
    protected static ListAdapter rows(View list) {
        ListAdapter a = ((RefreshableListView) list).getRefreshableView().getAdapter();
        // Row 0 of the result is the first data row, not the header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // The deadline is 20 seconds; fail throws and ends the test.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Running the main looper lets posted answers and UI updates happen, and the short
            // sleep gives request threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
