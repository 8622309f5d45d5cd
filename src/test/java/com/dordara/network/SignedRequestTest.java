/*
 * Checks that a guest ApiRequest signs and encrypts what it sends. buildSignedParams turns the
 * plain action and uid pairs into the parameters actually sent. The test then rebuilds the
 * signature from the sent timestamp and nonce, and decrypts the sent message to get the original
 * pairs back.
 */
package com.dordara.network;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.dordara.application.MyApplication;
import com.dordara.util.HashUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import util.CryptoUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SignedRequestTest {

    @Test
    public void guestRequestIsSignedOverSortedTokenTimestampNonceAndEncrypted() throws Exception {
        // Pins HashUtils.hash to a fixed lowercase-hex digest of "abc". If the signature assertion
        // below then fails, the cause lies in the joining or sorting, not in the hash itself.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtils.hash("abc"));

        ApiRequest request = new ApiRequest(MyApplication.getInstance(), new Handler(Looper.getMainLooper()), 23, 0);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "getaccount"));
        params.add(new BasicNameValuePair("uid", "7"));
        // Parameter building runs synchronously, so getParams can be read right after without
        // running the looper.
        request.buildSignedParams(params);

        Map<String, String> sent = new HashMap<>();
        for (NameValuePair p : request.getParams()) {
            sent.put(p.getName(), p.getValue());
        }
        String[] parts = {"YOUR_SIGNATURE_TOKEN", sent.get("timestamp"), sent.get("nonce")};
        // The parts are sorted case-insensitively before joining, so the signature does not depend
        // on which part is the token. For example, an all-digit timestamp sorts ahead of any part
        // that starts with a letter.
        Arrays.sort(parts, String.CASE_INSENSITIVE_ORDER);
        assertEquals(HashUtils.hash(parts[0] + parts[1] + parts[2]), sent.get("signature"));
        // Guest requests carry id "0".
        assertEquals("0", sent.get("id"));
        // The original pairs are recovered only by decrypting the message parameter with the
        // default message key and parsing it as a JSON object.
        JSONObject message = new JSONObject(CryptoUtils.decrypt("YOUR_DEFAULT_MESSAGE_KEY", sent.get("message")));
        assertEquals("getaccount", message.getString("action"));
        assertEquals("7", message.getString("uid"));
    }
}
