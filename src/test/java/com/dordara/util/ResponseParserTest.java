/*
 * Robolectric tests, run with MyApplication, of the CryptoUtils encrypt and decrypt round trip and
 * of ResponseParser turning a server answer JSONObject into a SelectableItem. The decrypting test
 * first stores the session key in the MyApplication instance and expects parse to decrypt "data"
 * with that key.
 */
package com.dordara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordara.application.MyApplication;
import com.dordara.entity.SelectableItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import util.CryptoUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ResponseParserTest {

    @Test
    public void oneKeyEncryptsAndDecryptsAndOnlyItsFirstEightBytesCount() throws Exception {
        String cipher = CryptoUtils.encrypt("session-key-1", "{\"nickname\":\"林小雨\"}");
        assertEquals("{\"nickname\":\"林小雨\"}", CryptoUtils.decrypt("session-key-1", cipher));
        // "session-key-1" and "session-other" share their first eight characters, "session-", so
        // the test expects the other key to decrypt this cipher too, while "another-key" differs
        // within those eight and must not.
        assertEquals("{\"nickname\":\"林小雨\"}", CryptoUtils.decrypt("session-other", cipher));
        assertFalse("{\"nickname\":\"林小雨\"}".equals(CryptoUtils.decrypt("another-key", cipher)));
    }

    @Test
    public void successDataIsDecryptedWithTheSessionKey() throws Exception {
        // Must come before parse, because parse is expected to decrypt "data" with the key held by
        // the application, not with a key passed in.
        MyApplication.getInstance().setDesKey("k3y-of-this-session");
        JSONObject answer = new JSONObject().put("success", 1).put("message", "").put("total", 42)
                .put("data", CryptoUtils.encrypt("k3y-of-this-session", "[{\"id\":5}]"));

        SelectableItem item = ResponseParser.parse(answer);

        assertEquals(1, item.getCode());
        assertEquals("[{\"id\":5}]", item.getData());
        // The answer's "total" of 42 is expected back through getIndex.
        assertEquals(42, item.getIndex());
        assertFalse(item.isSelected());
    }

    @Test
    public void refusalKeepsTheServersMessageAndNoData() throws Exception {
        JSONObject answer = new JSONObject().put("success", -2).put("message", "密码错误").put("data", "");

        // parseResult is given a refusal (success -2) with an empty "data", and is expected to
        // keep the server's message and report empty data rather than fail.
        SelectableItem item = ResponseParser.parseResult(answer);

        assertEquals(-2, item.getCode());
        assertEquals("密码错误", item.getMessage());
        assertTrue(item.isDataEmpty());
    }
}
