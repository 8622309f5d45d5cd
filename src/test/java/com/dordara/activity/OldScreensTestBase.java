package com.dordara.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import app.util.Md5Util;

import backend.BackendServer;

import com.dordara.application.MyApplication;
import com.library.pagelistview.RefreshableListView;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The backend replacement in this process and the app pointed at it, for the older version's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public abstract class OldScreensTestBase {
    /** A free port of its own (the app takes the port from its API server setting), so runs side by side don't clash. */
    private static int port;
    private static BackendServer server;
    protected MyApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = BackendServer.start(port);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        app = MyApplication.getInstance();
        app.setApiServer("api3.app-backend.example", String.valueOf(port));
        app.initServerUrls();
    }

    /** Signs a seed account in as the app does on start (auto-login with the kept e-mail and password). */
    protected void login(String email, String password) throws Exception {
        app.setAccountEmail(email);
        app.setPasswd(Md5Util.md5(password));
        app.setIsGuest("0");
        app.autoLogin();
        await(() -> app.getCurrentUserDESKEY() != null && !app.getCurrentUserDESKEY().isEmpty());
    }

    /** The screen that the given one (or the application) started last, built and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Object from) {
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(app).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a pull-to-refresh list (its adapter without the list's own header). */
    protected static ListAdapter rows(View list) {
        ListAdapter a = ((RefreshableListView) list).getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
