package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend replacement: how users, stories, chapters and comments look in answers, computed from
 * the state for the user who asks (the field names the app's parsers and entities read).
 */
final class Views {
    private static final String[] PUSH = {"no_gov", "no_follow", "no_subscription", "no_like", "no_msg", "no_notice", "no_share"};

    private Views() {
    }

    /** 0 no relation, 1 the viewer follows u, 2 u follows the viewer, 3 both. */
    static int followed(State s, int viewer, int uid) {
        return (s.follows.contains(State.pair(viewer, uid)) ? 1 : 0) + (s.follows.contains(State.pair(uid, viewer)) ? 2 : 0);
    }

    static JsonObject user(State s, State.User u, int viewer) {
        int readers = s.count(s.follows, u.id, false);
        int following = s.count(s.follows, u.id, true);
        int collected = s.count(s.collected, u.id, true);
        int unread = 0;
        for (State.Notice n : s.notices) {
            unread += n.uid == u.id && !n.read ? 1 : 0;
        }
        State.Pie pie = PieActions.featured(s, u.id);
        State.Story entry = pie == null ? null : PieActions.entry(s, pie, u.id);
        JsonObject o = Call.obj("id", u.id, "uid", u.id, "accountid", u.id, "nickname", u.nickname,
                "head_pic_url", u.head, "small_img_url", u.head, "large_img_url", u.head, "gender", u.gender,
                "city", u.city, "signature", u.signature, "birthday", u.birthday, "isgov", u.isgov, "state", "1",
                "cover_url", u.cover, "desktop_url", u.cover, "album_cover_url", u.cover,
                "story_count", s.storiesBy(u.id, true).size(), "draft_count", s.storiesBy(u.id, false).size(),
                "reader_count", readers, "follow_count", following, "user_reader_count", readers, "user_follow_count", following,
                "subscription_count", collected, "story_subscription_count", collected,
                "followed", followed(s, viewer, u.id), "inblacklist", s.blacklist.contains(State.pair(viewer, u.id)) ? 1 : 0,
                "notification", u.id == viewer ? unread : 0, "registered_source", u.registeredSource,
                "imid", String.valueOf(u.id), "home_url", "", "description", u.signature, "slogan", u.slogan,
                "fee1", u.fee1, "fee2", u.fee2, "fee3", u.fee3, "pay_agreement", u.payAgreement, "enable", 1,
                "weibo_uid", 0, "weibo_title", "", "wxset", u.openid.isEmpty() ? 0 : 1, "wxname", u.wxName, "no_pic_mode", 0,
                "pie_id", pie == null ? 0 : pie.id, "pie_agreement", pie != null && pie.applicants.containsKey(u.id) ? 1 : 0,
                "pie_storyid", entry == null ? 0 : entry.id, "pie_storytitle", entry == null ? "" : entry.title,
                "pie_second_voting", pie != null && pie.stage == 2 && PieActions.secondRound(s, pie).contains(entry) ? 1 : 0,
                "pie_second_notice", pie != null && pie.noticed.contains(u.id) ? 1 : 0,
                "bookmark", new JsonArray(), "passwd", "", "deskey", "", "create_on", u.created, "readsign", 1);
        for (int i = 0; i < PUSH.length; i++) {
            o.addProperty(PUSH[i], u.push[i]);
        }
        if (u.id == viewer) {
            o.addProperty("email", u.email);
            o.addProperty("mobile", u.mobile);
        } else {
            o.addProperty("email", "");
            o.addProperty("mobile", "");
        }
        return o;
    }

    /** The signed-in user as login and register answer: the profile plus passwd and the session key "deskey". */
    static JsonObject account(State s, State.User u, State.Session session) {
        JsonObject o = user(s, u, u.id);
        o.addProperty("passwd", u.passwd);
        o.addProperty("deskey", session.key);
        o.addProperty("imtoken", session.key);
        State.Named marks = FolderActions.bookmarks(s, u.id);
        o.getAsJsonArray("bookmark").add(Call.obj("id", marks.id, "title", marks.title, "update_on", ""));
        return o;
    }

    static JsonObject story(State s, State.Story st, int viewer) {
        State.User a = s.users.containsKey(st.author) ? s.users.get(st.author) : new State.User();
        int words = 0;
        int images = 0;
        for (State.Chapter c : s.chaptersOf(st.id)) {
            if (c.deleted == 0) {
                words += c.dtype == 2 ? c.content.length() : 0;
                images += c.dtype == 1 ? 1 : 0;
            }
        }
        int comments = 0;
        for (State.Comment c : s.comments.values()) {
            comments += c.story == st.id ? 1 : 0;
        }
        int likes = s.count(s.liked.keySet(), st.id, false);
        int payCount = 0;
        int payTotal = 0;
        List<Integer> payers = new ArrayList<>();
        for (PayActions.Payment p : s.payments) {
            if (p.story == st.id) {
                payCount++;
                payTotal += p.fee;
                payers.remove((Integer) p.payer);
                payers.add(0, p.payer);
            }
        }
        // Tips and urges are open on the stories of an author who agreed to the pay agreement and bound a WeChat account.
        int canFee = a.payAgreement == 1 && !a.openid.isEmpty() ? 1 : 0;
        Integer read = s.history.containsKey(viewer) ? s.history.get(viewer).get(st.id) : null;
        JsonArray tags = new JsonArray();
        for (int t : st.tags) {
            if (s.tags.containsKey(t)) {
                tags.add(Call.obj("id", t, "tagid", t, "title", s.tags.get(t).title));
            }
        }
        return Call.obj("id", st.id, "storyid", st.id, "title", st.title, "cover_url", st.cover, "cover1_url", st.cover,
                "summary", st.summary, "channel", st.channel, "state", st.state, "publish", st.publish, "shared", st.publish,
                "issecret", st.secret, "is_gif", 0, "activity", st.activity.matches("\\d+") ? Integer.valueOf(st.activity) : 0, "activitytitle", st.activity,
                "authorid", a.id, "accountid", a.id, "uid", a.id, "nickname", a.nickname, "head_pic_url", a.head,
                "small_img_url", a.head, "gender", a.gender, "isgov", a.isgov, "signature", a.signature,
                "desktop_url", a.cover, "follow_count", s.count(s.follows, a.id, true), "reader_count", s.count(s.follows, a.id, false),
                "story_count", s.storiesBy(a.id, true).size(), "updateon", st.updated, "update_on", st.updated,
                "happened_on", st.created, "create_on", st.created, "publish_on", st.published,
                "read_count", st.readCount, "shareurl", s.baseUrl + "/story/" + st.id, "shareurl_read_count", 0, "notice_count", comments,
                "like_count", likes, "subscription_count", s.count(s.collected, st.id, false),
                "count_of_voting", s.count(s.voted, st.id, false), "voting_count", s.count(s.voted, st.id, false),
                "count_of_words", words, "image_count", images, "canfee", canFee, "fee1", a.fee1, "fee2", a.fee2, "fee3", a.fee3,
                "slogan", a.slogan, "pay_count", payCount, "pay_total", payTotal, "payrs", users(s, payers, viewer), "pieid", st.pieId, "can_voting", PieActions.canVote(s, st, viewer),
                "unread", s.unread(viewer, st) ? 1 : 0, "arrayid", read == null ? 0 : read, "topicid", st.topic, "tags", tags,
                "liked", s.liked.containsKey(State.pair(viewer, st.id)) ? 1 : 0,
                "subscriptiond", s.collected.contains(State.pair(viewer, st.id)) ? 1 : 0,
                "followed", followed(s, viewer, a.id), "good", s.liked.containsKey(State.pair(viewer, st.id)) ? 1 : 0, "good_count", likes,
                "follow", s.collected.contains(State.pair(viewer, st.id)) ? 1 : 0, "share_count", st.shareCount,
                "latest_update_on", st.updated, "httpshareurl", s.baseUrl + "/story/" + st.id);
    }

    static JsonArray stories(State s, List<State.Story> list, int viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (State.Story st : list) {
            out.add(story(s, st, viewer));
        }
        return Call.arr(out);
    }

    static JsonArray users(State s, List<Integer> ids, int viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) {
            if (s.users.containsKey(id)) {
                out.add(user(s, s.users.get(id), viewer));
            }
        }
        return Call.arr(out);
    }

    static JsonObject chapter(State.Chapter c) {
        return Call.obj("id", c.id, "storydetailsid", c.id, "storyid", c.story, "dtype", c.dtype, "title", c.title,
                "content", c.content, "img_url", c.image, "image_url", c.image, "img_width", c.width, "img_height", c.height, "is_gif", c.gif,
                "delete_status", c.deleted, "order_idx", c.order, "create_on", c.created, "update_on", c.updated,
                "orderidx", c.order, "str8", c.content, "good", 0, "good_count", 0, "notice_count", 0);
    }

    static JsonObject comment(State s, State.Comment c) {
        State.User u = s.users.containsKey(c.uid) ? s.users.get(c.uid) : new State.User();
        State.User r = s.users.get(c.replyUid);
        State.Story st = s.stories.get(c.story);
        return Call.obj("id", c.id, "noticeid", c.id, "storyid", c.story, "uid", u.id, "accountid", u.id,
                "authorid", st == null ? 0 : st.author, "gender", u.gender, "nickname", u.nickname, "head_pic_url", u.head, "small_img_url", u.head, "isgov", u.isgov,
                "content", c.content, "create_on", c.created, "update_on", c.created,
                "reply_uid", c.replyUid, "reply_nickname", r == null ? "" : r.nickname);
    }
}
