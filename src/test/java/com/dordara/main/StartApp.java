/*
 * Runs the launch flow end to end against a backend started as a separate JVM and writes a PNG of
 * each screen. startBackend launches backend.BackendServer on port 8956 with the test classpath
 * and waits until the port accepts connections. start then walks Welcome, the guide pages, theme
 * choosing, every main tab and the drawer, building each activity from the intent the previous one
 * started. Native graphics mode makes the drawn bitmaps hold real pixels, and shots numbers the
 * files in the order taken.
 */
package com.dordara.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.dordara.R;
import com.dordara.application.MyApplication;
import com.dordara.main.ui.MainActivity;
import com.dordara.main.ui.Welcome;
import com.dordara.main.ui.WelcomePages;
import com.dordara.userOperations.favoritesChoosing.view.FavoriteChoosing;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (README): the backend replacement as a process on port 8956, then the app
 * under Robolectric from MyApplication and the launcher activity as on a first launch, followed to
 * the main screen; each screen that comes up is written to target/screens/ as a PNG.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Set once per class in startBackend and destroyed in stopBackend; the child JVM lives across
     * all tests of the class.
     */
    private static Process backend;
    /**
     * Numbers the screenshots; as an instance field it starts at 0 for each test instance.
     */
    private int shots;

    @BeforeClass
    public static void startBackend() throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        // Surefire's own test classpath property is preferred because it lists the full classpath;
        // the plain java.class.path is the fallback when it is absent.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        backend = new ProcessBuilder(java, "-cp", cp, "backend.BackendServer", "8956").inheritIO().start();
        // Makes up to 101 connection attempts 100 ms apart, about ten seconds; the first
        // successful connect closes the probe socket and returns, and the last failure is
        // rethrown.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", 8956)) {
                return;
            } catch (Exception e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopBackend() {
        // destroy() asks the process to end but does not wait for it to exit.
        backend.destroy();
    }

    @Test
    public void start() throws Exception {
        Welcome welcome = Robolectric.buildActivity(Welcome.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        shoot("permission-notice", notice.getWindow().getDecorView());
        notice.findViewById(R.id.positiveButton).performClick();
        // The permissions are granted on the shadow application before the callback, so Welcome's
        // checks see them. new int[3] is three zeros, and 0 is PERMISSION_GRANTED, one for each of
        // the three requested.
        shadowOf(welcome.getApplication()).grantPermissions(StartTest.PERMISSIONS);
        welcome.onRequestPermissionsResult(110, StartTest.PERMISSIONS, new int[3]);
        // 1.5 s of looper and real time lets the splash's delayed work and network answers run
        // before it is shot.
        idle(1500);
        shoot("splash", welcome);

        WelcomePages pages = Robolectric.buildActivity(WelcomePages.class, StartTest.next(welcome)).setup().get();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.viewPagerForWelcome);
        // setCurrentItem without smooth scrolling jumps straight to each of the four pages; 100 ms
        // of idling lets the page settle before its shot.
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            idle(100);
            shoot("guide-page-" + i, pages);
        }
        pages.findViewById(R.id.btnToStart).performClick();

        FavoriteChoosing themes = Robolectric.buildActivity(FavoriteChoosing.class,
                shadowOf(pages).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) themes.findViewById(R.id.favoriteList);
        // Waits until the theme list holds more than two items, because position 1 is ticked next.
        while (list.getAdapter().getItemCount() <= 2) {
            idle(100);
        }
        // One more idle pass lets the list lay out, so findViewHolderForAdapterPosition(1) finds a
        // bound holder.
        idle(100);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkBox).performClick();
        idle(500);
        shoot("theme-choosing", themes);
        themes.findViewById(R.id.chooseBtn).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.next(themes)).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.main_activity_view_pager_for_channels);
        // Each tab gets 1.5 s for its data to arrive before it is shot.
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            tabs.setCurrentItem(i, false);
            idle(1500);
            shoot("main-tab-" + i, main);
        }
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
        idle(1000);
        shoot("main-drawer", main);
    }

    /** Lets answers arrive and delays run, as time passes for a user. */
    private static void idle(long millis) throws InterruptedException {
        // Advances the main looper's clock in 50 ms steps and sleeps 20 ms of real time per step
        // so background network threads can post their answers. For example, idle(1500) makes 30
        // steps: 1.5 s of looper time and about 0.6 s of wall time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private void shoot(String name, Activity activity) throws Exception {
        shoot(name, activity.getWindow().getDecorView());
    }

    private void shoot(String name, View view) throws Exception {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // ++shots gives 1-based, two-digit prefixes such as 01-permission-notice.png, so the files
        // sort in the order they were taken.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + shots + ": " + name);
    }
}
