/*
 * Checks the parsers' rules on hand-built answers: which entries are dropped, which fields get
 * defaults and when a whole object is refused. Robolectric supplies working Android org.json
 * classes for the parsers.
 */
package com.dordara.JsonParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordara.model.entity.Account;
import com.dordara.model.entity.Favorite;
import com.dordara.model.entity.Story;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the older screens' answers are read by. */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

    private static String folder(String id, String isbookmark) {
        // A complete folder entry with every field as a string; only id and isbookmark vary.
        return "{\"id\":\"" + id + "\",\"title\":\"t\",\"shared\":\"1\",\"accountid\":\"2\",\"subscription_count\":\"0\","
                + "\"story_count\":\"1\",\"isbookmark\":\"" + isbookmark + "\",\"nickname\":\"n\",\"gender\":\"1\","
                + "\"large_img_url\":\"\",\"small_img_url\":\"\",\"updateon\":\"2024-05-06 07:08:09\",\"subscription\":\"0\"}";
    }

    @Test
    public void foldersLeaveOutTheBookmarkFolderAndBrokenEntriesUnlessAskedFor() {
        // Three entries: a plain folder, the bookmark folder, and one broken entry with only an
        // id.
        String answer = "{\"success\":1,\"data\":[" + folder("1", "0") + "," + folder("2", "1") + ",{\"id\":\"3\"}]}";
        List<Favorite> shown = FavoriteParser.resolveFavorite(answer, false);
        assertEquals(1, shown.size());
        // updateon keeps only the date part of the timestamp.
        assertEquals("2024-05-06", shown.get(0).getUpdateon());
        // Asking for the bookmark folder adds it back, while the entry with only an id stays out.
        assertEquals(2, FavoriteParser.resolveFavorite(answer, true).size());
        // A failed answer gives an empty list, not null.
        assertTrue(FavoriteParser.resolveFavorite("{\"success\":-3,\"message\":\"x\"}", true).isEmpty());
    }

    @Test
    public void accountCountsDefaultToZeroAndAMissingFieldGivesNoAccount() {
        String data = "\"id\":2,\"state\":\"1\",\"nickname\":\"林\",\"gender\":\"2\",\"email\":\"\",\"small_img_url\":\"\",\"mobile\":\"\","
                + "\"large_img_url\":\"\",\"deskey\":\"k\",\"city\":\"\",\"passwd\":\"p\",\"birthday\":\"\",\"cover_url\":\"\","
                + "\"story_count\":1,\"follow_count\":2";
        Account account = AccountParser.resolveUserInfo("{\"success\":1,\"data\":{" + data + "}}");
        // subscription and reader_count are absent from data, so both default to 0.
        assertEquals(0, account.getSubscription());
        assertEquals(0, account.getReader_count());
        assertEquals("我的书签", account.getBookmarktitle());
        // Without deskey the whole account is refused and null comes back.
        assertNull(AccountParser.resolveUserInfo("{\"success\":1,\"data\":{" + data.replace("\"deskey\":\"k\",", "") + "}}"));
    }

    @Test
    public void storyListTurnsANullCoverIntoNoneAndDefaultsItsFlags() {
        List<Story> stories = StoryParser.resolveStory("{\"success\":1,\"data\":[{\"id\":7,\"title\":\"t\",\"happened_on\":\"d\","
                + "\"update_on\":\"d\",\"cover1_url\":\"null\",\"nickname\":\"n\",\"accountid\":\"2\",\"small_img_url\":\"\"}]}", true);
        // The text "null" for a cover becomes an empty string.
        assertEquals("", stories.get(0).getCover1_url());
        // shared and isread are absent, so they default to "0" and 0.
        assertEquals("0", stories.get(0).getShared());
        assertEquals(0, stories.get(0).getIsread());
    }
}
