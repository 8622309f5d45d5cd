package com.dordara.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.util.Md5Util;
import backend.BackendServer;

import com.android.volley.Response;
import com.dordara.network.ApiRequestSender;
import com.dordara.util.ResponseParser;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The session that the start's auto-login keeps and logout clears, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MyApplicationSessionTest {
    private BackendServer server;
    private MyApplication app;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        server = BackendServer.start(0);
        app = MyApplication.getInstance();
        app.setApiServer("localhost", String.valueOf(server.port()));
        app.initServerUrls();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void autoLoginKeepsTheSessionThatSignsTheNextRequestAndLogoutClearsIt() throws Exception {
        keepAccount("lin@example.com", "lin123");
        app.autoLogin();
        await(() -> !app.getAccountId().isEmpty());
        assertEquals("2", app.getAccountId());
        assertEquals("0", app.getIsGuest());
        assertEquals("林小雨", app.getNickname());
        assertFalse(app.getUserKey().isEmpty());

        Map<String, String> params = new HashMap<>();
        params.put("action", "getaccount");
        final JSONObject[] answer = new JSONObject[1];
        new ApiRequestSender(params, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                answer[0] = response;
            }
        }, null).send("test");
        await(() -> answer[0] != null);
        assertEquals("林小雨", new JSONObject(ResponseParser.parse(answer[0]).getData()).getString("nickname"));

        app.logout();
        assertEquals("1", app.getIsGuest());
        assertEquals("", app.getAccountId());
        assertEquals("", app.getUserKey());
        assertEquals("", app.getNickname());
    }

    @Test
    public void refusedAutoLoginLeavesAGuest() throws Exception {
        keepAccount("lin@example.com", "changed-elsewhere");
        app.autoLogin();
        await(() -> "1".equals(app.getIsGuest()));
        assertEquals("", app.getAccountId());
        assertEquals("", app.getAccountEmail());
    }

    private void keepAccount(String email, String password) {
        app.setAccountEmail(email);
        app.setPasswd(Md5Util.md5(password));
        app.setIsGuest("0");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the backend");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
