package com.dordara.discover;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import app.util.Md5Util;

import backend.BackendServer;

import com.android.volley.Response;
import com.dordara.application.MyApplication;
import com.dordara.network.ApiRequestSender;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The backend replacement in this process, the app pointed at it as its splash screen does, a guest to start with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public abstract class BackendTestBase {
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
    protected static BackendServer server;
    protected MyApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(8956);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        app = MyApplication.getInstance();
        app.setApiServer("api3.app-backend.example", "8956");
        app.initServerUrls();
    }

    /** Signs a seed account in the way the app does on start (auto-login with the kept e-mail and password). */
    protected void login(String email, String password) throws Exception {
        app.setAccountEmail(email);
        app.setPasswd(Md5Util.md5(password));
        app.setIsGuest("0");
        app.setDesKey("");
        app.autoLogin();
        await(() -> app.getUserKey() != null && !app.getUserKey().isEmpty());
    }

    /** One request as the screens send it; returns the answer. */
    protected JSONObject call(int server, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        final JSONObject[] answer = new JSONObject[1];
        new ApiRequestSender(params, server, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                answer[0] = response;
            }
        }, null).send("test");
        await(() -> answer[0] != null);
        return answer[0];
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A finger on the view, dragged from y=from to y=to in ten steps and let go, as when pulling a list. */
    protected static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** Answers a gallery pick as the picker's crop target would: the picture lands at its temporary file. */
    protected static void pick(Activity activity) {
        shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.jpg"), new ByteArrayInputStream(PNG));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
    }
}
