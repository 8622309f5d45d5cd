/*
 * Checks how MyApplication's autoLogin fills the session from a kept e-mail and hashed password,
 * that the key it gets signs the next request, and that logout or a refused password leaves guest
 * values. keepAccount stores only what autoLogin reads and does not wait, so each test waits on
 * the field it expects to change.
 */
package com.dordara.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.util.Md5Util;

import com.dordara.discover.BackendTestBase;
import com.dordara.util.ResponseParser;

import org.json.JSONObject;
import org.junit.Test;

/** The session that the start's auto-login keeps and logout clears, against the backend replacement. */
public class MyApplicationSessionTest extends BackendTestBase {

    @Test
    public void autoLoginKeepsTheSessionThatSignsTheNextRequestAndLogoutClearsIt() throws Exception {
        keepAccount("lin@example.com", "lin123");
        app.autoLogin();
        // autoLogin answers asynchronously, so the account id is polled; every other field is
        // asserted only after it is set.
        await(() -> !app.getAccountId().isEmpty());
        assertEquals("2", app.getAccountId());
        assertEquals("0", app.getIsGuest());
        assertEquals("林小雨", app.getNickname());
        assertFalse(app.getUserKey().isEmpty());

        // The request goes through ApiRequestSender with no explicit key, so getting the right
        // nickname back shows that the session the login kept is used to sign it.
        assertEquals("林小雨", new JSONObject(ResponseParser.parse(call(0, "action", "getaccount")).getData()).getString("nickname"));

        app.logout();
        // Logout turns every session field back to guest values: isGuest "1" and empty strings,
        // not null.
        assertEquals("1", app.getIsGuest());
        assertEquals("", app.getAccountId());
        assertEquals("", app.getUserKey());
        assertEquals("", app.getNickname());
    }

    @Test
    public void refusedAutoLoginLeavesAGuest() throws Exception {
        // The backend refuses this password, so autoLogin must fall back to a guest and also drop
        // the kept e-mail.
        keepAccount("lin@example.com", "changed-elsewhere");
        app.autoLogin();
        await(() -> "1".equals(app.getIsGuest()));
        assertEquals("", app.getAccountId());
        assertEquals("", app.getAccountEmail());
    }

    /**
     * Keeps the account as the app does, the password as an MD5 hash, and marks it as not a guest;
     * unlike the base class login it neither clears the DES key nor waits.
     */
    private void keepAccount(String email, String password) {
        app.setAccountEmail(email);
        app.setPasswd(Md5Util.md5(password));
        app.setIsGuest("0");
    }
}
