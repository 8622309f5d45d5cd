/*
 * Drives login, signed requests and session expiry through the app's request classes against the
 * backend replacement. Each test starts as a guest whose first call names the API server. Replies
 * reach one main-looper handler that queues copies of its messages, and next waits for the oldest
 * and takes it. JUnit makes a new instance per test, so the queue starts empty each time.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.Md5Util;

import com.dordara.JsonParser.AccountParser;
import com.dordara.discover.BackendTestBase;
import com.dordara.http.HttpTask;
import com.dordara.http.RequestApi;
import com.dordara.network.ApiRequest;
import com.dordara.network.RequestExecutor;
import com.dordara.util.EncryptedJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The backend replacement spoken to through the app's own request classes (ApiRequestSender with
 * Volley, ApiRequest with RequestExecutor, RequestApi with HttpTask), the way the screens use
 * them. Needs -Djdk.net.hosts.file=stubs/hosts so the app's fixed host names reach this machine.
 */
public class BackendProtocolTest extends BackendTestBase {
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The framework recycles a message once handleMessage returns, so a copy is queued
            // instead.
            replies.add(Message.obtain(msg));
        }
    };

    /** A guest request, the splash screen's first call: the entry URL names the API server. */
    @Before
    public void guestAsksForTheApiServer() throws Exception {
        // The answer's data object is read through the app's own EncryptedJsonParser.
        JSONObject data = EncryptedJsonParser.parseJsonObject(app, call(3, "action", "getapiserver"));
        assertEquals("api3.app-backend.example", data.getString("host"));
        // The host and port are stored first, then the server URLs are rebuilt, so the tests'
        // requests go to the host just named.
        app.setApiServer(data.getString("host"), data.getString("port"));
        app.initServerUrls();
    }

    @Test
    public void loginKeySignsTheNextRequest() throws Exception {
        Message login = loginThroughRequestApi("lin@example.com", "lin123");
        assertEquals(RequestApi.RESULT_SERVER_OK, login.arg2);
        // The login answer's data becomes the kept session whose key signs the following request.
        app.keepSession(AccountParser.resolveDataJson((String) login.obj));

        ApiRequest req = new ApiRequest(app, handler, 23, 0);
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "getaccount"));
        // buildSignedParams runs after keepSession, so the signature is made with the logged-in
        // session.
        req.buildSignedParams(params);
        RequestExecutor.getInstance().execute(app, req);
        Message reply = next();
        // arg2 of 1 marks a successful answer; obj is its JSON text, whose data part is read as in
        // the set-up.
        assertEquals(1, reply.arg2);
        JSONObject me = EncryptedJsonParser.parseJsonObject(app, new JSONObject((String) reply.obj));
        assertEquals("林小雨", me.getString("nickname"));
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        Message login = loginThroughRequestApi("lin@example.com", "wrong");
        // A refused login carries the server's message text itself in obj, not JSON.
        assertEquals(RequestApi.RESULT_SERVER_FORBIDDEN, login.arg2);
        assertEquals("密码错误", login.obj);
    }

    @Test
    public void expiredKeySendsTheAppBackToGuest() throws Exception {
        Message login = loginThroughRequestApi("zhou@example.com", "zhou123");
        app.keepSession(AccountParser.resolveDataJson((String) login.obj));
        assertFalse("1".equals(app.getIsGuest()));
        server.expireSessions();

        ApiRequest req = new ApiRequest(app, handler, 23, 0);
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "getaccount"));
        req.buildSignedParams(params);
        RequestExecutor.getInstance().execute(app, req);
        // The app drops back to guest with an empty key on its own. The handler never gets a
        // reply, so replies stays empty.
        await(() -> "1".equals(app.getIsGuest()) && (app.getUserKey() == null || app.getUserKey().isEmpty()));
        assertTrue(replies.isEmpty());
    }

    /** The old login screen's request: RequestApi through HttpTask to the account URL. */
    private Message loginThroughRequestApi(String account, String password) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "login"));
        params.add(new BasicNameValuePair("account", account));
        // The password travels as its MD5 hash, not as plain text.
        params.add(new BasicNameValuePair("passwd", Md5Util.md5(password)));
        params.add(new BasicNameValuePair("accounttype", "1"));
        RequestApi api = new RequestApi(app, handler, 0, 0, 0);
        api.setParam(params);
        HttpTask.getInstance().execServerApi(app, api);
        return next();
    }

    private Message next() throws Exception {
        await(() -> !replies.isEmpty());
        // Replies are taken in the order they arrived.
        return replies.remove(0);
    }
}
