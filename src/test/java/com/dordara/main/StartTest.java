/*
 * Exercises Welcome's routing against the backend: a first launch through the guide pages and
 * theme choosing to the main screen, later launches straight to main with the splash image, the
 * no-network fallback, and theme choosing that leads to recommended authors. The tests set the
 * cached version code to 0 for a first launch and 373 for a later one. PERMISSIONS, launch() and
 * next() are package-visible so StartApp reuses them. next() advances the clock until some
 * activity is started.
 */
package com.dordara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.dordara.R;
import com.dordara.discover.BackendTestBase;
import com.dordara.main.ui.MainActivity;
import com.dordara.main.ui.Welcome;
import com.dordara.main.ui.WelcomePages;
import com.dordara.userOperations.favoritesChoosing.view.FavoriteChoosing;
import com.dordara.userOperations.recommendAuthor.RecommendAuthor;
import com.dordara.util.ResponseParser;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Welcome started as the launcher starts it: first launch, later launch (the backend's splash image), no network; theme choosing's route to recommended authors. */
public class StartTest extends BackendTestBase {
    /**
     * The three permissions Welcome is granted; the result arrays passed back to it follow this
     * order.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** The permission notice is closed and the system grants what Welcome asks for. */
    static Welcome launch() {
        // Welcome is built without a launcher intent. The first dialog it shows is the permission
        // notice, and its positive button must lead to the system permission request checked
        // below.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the system's permission request", PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());
        shadowOf(welcome.getApplication()).grantPermissions(PERMISSIONS);
        // new int[3] is three zeros, each PERMISSION_GRANTED, matching the grant made on the
        // shadow application just before.
        welcome.onRequestPermissionsResult(110, PERMISSIONS, new int[3]);
        return welcome;
    }

    /** Lets time pass (answers arrive, delays run) until the activity starts another one. */
    static Intent next(Activity activity) throws InterruptedException {
        // Runs up to 500 rounds of 100 ms looper time plus 10 ms real sleep, up to 50 s of looper
        // time. It returns the first started intent, taking it off the shadow's queue, and fails
        // the test if none appears.
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }

    /** Theme choosing started with the given intent: one theme ticked and saved; returns what it opens next. */
    private Intent chooseATheme(Intent intent) throws Exception {
        FavoriteChoosing themes = Robolectric.buildActivity(FavoriteChoosing.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) themes.findViewById(R.id.favoriteList);
        // More than two items are needed because position 1 is ticked.
        await(() -> list.getAdapter().getItemCount() > 2);
        // Measuring and laying the list out by hand at 480 by 2000 creates the view holders that
        // findViewHolderForAdapterPosition looks up.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkBox).performClick();
        themes.findViewById(R.id.chooseBtn).performClick();
        return next(themes);
    }

    @Test
    public void firstLaunchShowsGuidePagesThenThemesThenMain() throws Exception {
        // With the cached version code at 0, Welcome must route to the guide pages and finish
        // itself.
        app.setCachedVersionCode(0);
        Welcome welcome = launch();
        Intent intent = next(welcome);
        assertEquals(WelcomePages.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        WelcomePages pages = Robolectric.buildActivity(WelcomePages.class, intent).setup().get();
        ((ViewPager) pages.findViewById(R.id.viewPagerForWelcome)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        pages.findViewById(R.id.btnToStart).performClick();
        intent = shadowOf(pages).getNextStartedActivity();
        assertEquals(FavoriteChoosing.class.getName(), intent.getComponent().getClassName());

        intent = chooseATheme(intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The test checks only that MainActivity builds without error from the intent theme
        // choosing sent.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void laterLaunchLogsInAndOpensMain() throws Exception {
        // With the cached version code at 373, Welcome must start MainActivity directly; the
        // splash image may be set after that, hence the await.
        app.setCachedVersionCode(373);
        Welcome welcome = launch();
        final ImageView splash = (ImageView) welcome.findViewById(R.id.adImageView);
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
        await(() -> splash.getDrawable() != null);
    }

    /** Permissions granted at an earlier launch: the splash answer, sent under the session that the launch's auto-login renews, shows the backend's image. */
    @Test
    public void laterLaunchOfASignedInUserShowsTheSplashImage() throws Exception {
        login("zhou@example.com", "zhou123");
        // The key is recorded before the launch; the later assertion requires the launch's
        // auto-login to leave the same key in place.
        String key = app.getUserKey();
        app.setCachedVersionCode(373);
        // The permissions are granted up front, so this test builds Welcome without launch() and
        // closes no notice.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        final ImageView splash = (ImageView) welcome.findViewById(R.id.adImageView);
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertEquals(key, app.getUserKey());
        await(() -> splash.getDrawable() != null);
    }

    @Test
    public void withoutNetworkMainOpensAfterASecond() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Welcome welcome = launch();
        // Nothing has started at exactly 1000 ms of looper time, and MainActivity has started 20
        // ms later. The no-network delay therefore ends in that window, counted from the end of
        // launch().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themesCanLeadToRecommendedAuthorsAndFollowThoseLeftSelected() throws Exception {
        login("editor@example.com", "editor123");
        // The hot-author list is read first to know which author is in row 0 and how many rows to
        // expect.
        JSONArray hot = new JSONArray(ResponseParser.parse(call(0, "action", "gethotauthorsv3")).getValue());
        Intent intent = chooseATheme(new Intent(app, FavoriteChoosing.class)
                .putExtra("shouldJumpToNextPage", true).putExtra("pageCodeToJumpNext", 1));
        assertEquals(RecommendAuthor.class.getName(), intent.getComponent().getClassName());

        RecommendAuthor authors = Robolectric.buildActivity(RecommendAuthor.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) authors.findViewById(R.id.recommendAuthorRecyclerView);
        await(() -> rows.getAdapter().getItemCount() == hot.length());
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        // Clicking row 0's follow toggle deselects that author; the confirm button then follows
        // only the authors left selected.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userFollowStatusUserList).performClick();
        authors.findViewById(R.id.sureFollowBtn).performClick();
        assertEquals(MainActivity.class.getName(), next(authors).getComponent().getClassName());
        JSONArray after = new JSONArray(ResponseParser.parse(call(0, "action", "gethotauthorsv3")).getValue());
        for (int i = 0; i < after.length(); i++) {
            JSONObject author = after.getJSONObject(i);
            // Bit 0 of followed is compared as the follow flag: the author from row 0, matched by
            // uid, must have 0, and every other author must have 1. The uid match keeps this
            // correct even if the list order differs between the two calls.
            assertEquals(author.getInt("uid") == hot.getJSONObject(0).getInt("uid") ? 0 : 1, author.getInt("followed") & 1);
        }
    }
}
