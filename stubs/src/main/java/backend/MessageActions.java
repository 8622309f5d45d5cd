package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: private letters between users and the notifications that follows,
 * collects, likes, comments, shares and votes leave for a story's author or a followed user.
 */
final class MessageActions {
    /** checknewmessage's keys by notice type (1 follow ... 6 official); letters count as new_msg, collected stories not yet read as new_serializes and new_single. */
    /** The msgtype the message centre opens a notice by (1 comments, 2 4 5 6 the story), by notice type. */
    private static final int[] MSGTYPE = {0, 3, 2, 4, 1, 5, 6, 7};
    private static final String[] NEW_KEYS = {"", "new_follow", "new_subscription", "new_like", "new_notice", "new_share", "new_gov"};
    /** The row text of a notice without text, by notice type: the sender's nickname and the story's title. */
    private static final String[] SAID = {"", "%s关注了你", "%s收藏了你的故事《%s》", "%s推荐了你的故事《%s》", "", "", "", "%s为你的故事《%s》投了一票"};

    private MessageActions() {
    }

    static void register(Map<String, Action> a) {
        a.put("getmessageaccountlist", c -> {
            Map<Integer, State.Letter> last = new LinkedHashMap<>();
            Map<Integer, Integer> unread = new LinkedHashMap<>();
            for (State.Letter l : mine(c)) {
                int other = l.from == c.uid() ? l.to : l.from;
                last.remove(other);
                last.put(other, l);
                unread.merge(other, l.to == c.uid() && !l.read ? 1 : 0, Integer::sum);
            }
            List<JsonElement> out = new ArrayList<>();
            for (Map.Entry<Integer, State.Letter> e : last.entrySet()) {
                JsonObject o = person(c, e.getKey());
                o.addProperty("msgaccid", e.getKey());
                o.addProperty("message", e.getValue().text);
                o.addProperty("create_on", e.getValue().created);
                o.addProperty("unread_count", unread.get(e.getKey()));
                out.add(0, o);
            }
            return Call.arr(c.page(out));
        });
        a.put("removemessageaccountlist", c -> {
            int other = c.num("msgaccid", 0);
            for (State.Letter l : mine(c)) {
                if (l.from == other || l.to == other) {
                    l.removedBy.add(c.uid());
                }
            }
            return null;
        });
        for (String name : new String[] {"getmessagelist", "getprivateletter"}) {
            a.put(name, c -> {
                int other = c.num("uid", 0);
                List<JsonElement> out = new ArrayList<>();
                if (other == 0 && name.equals("getmessagelist")) {
                    // the older message page: who followed the user ("subscription") and who collected the user's stories ("follow")
                    for (State.Notice n : c.state.notices) {
                        if (n.uid == c.uid() && (n.type == 1 || n.type == 2)) {
                            State.Story st = c.state.stories.get(n.story);
                            JsonObject o = person(c, n.from);
                            o.addProperty("category", n.type == 2 ? "follow" : "subscription");
                            o.addProperty("content", st == null ? "" : st.title);
                            o.addProperty("cover_url", st == null ? "" : st.cover);
                            o.addProperty("storyid", String.valueOf(n.story));
                            o.addProperty("create_on", n.created);
                            o.addProperty("readsign", n.read ? 1 : 0);
                            out.add(0, o);
                        }
                    }
                    return Call.arr(c.page(out));
                }
                for (State.Letter l : mine(c)) {
                    if (other == 0 ? l.to == c.uid() : (l.from == other || l.to == other)) {
                        JsonObject o = person(c, l.from);
                        o.addProperty("msgid", l.id);
                        o.addProperty("id", l.id);
                        o.addProperty("message", l.text);
                        o.addProperty("msgtype", l.from == c.uid() ? 1 : 0);
                        o.addProperty("create_on", l.created);
                        o.addProperty("read_on", l.read ? l.created : "");
                        o.addProperty("readsign", l.read ? 1 : 0);
                        o.addProperty("content", l.text);
                        o.addProperty("category", "letter");
                        o.addProperty("cover_url", "");
                        o.addProperty("storyid", "0");
                        out.add(0, o);
                        l.read |= l.to == c.uid();
                    }
                }
                return Call.arr(c.page(out));
            });
        }
        for (String name : new String[] {"sendmessage", "sendprivateletter"}) {
            a.put(name, c -> {
                State.User to = c.userParam("uid");
                if (!c.has("message")) {
                    throw new Refused("内容不能为空");
                }
                if (c.state.blacklist.contains(State.pair(to.id, c.uid()))) {
                    throw new Refused("对方已将你加入黑名单");
                }
                State.Letter l = new State.Letter();
                l.id = c.state.nextId();
                l.from = c.uid();
                l.to = to.id;
                l.text = c.str("message");
                c.state.letters.add(l);
                return Call.obj("msgid", l.id);
            });
        }
        a.put("removemessage", c -> {
            for (State.Letter l : mine(c)) {
                if (l.id == c.num("msgid", 0)) {
                    l.removedBy.add(c.uid());
                }
            }
            return null;
        });
        for (String name : new String[] {"notificationlist", "notificationlistv3", "getgoodlist", "getnoticelist"}) {
            a.put(name, c -> {
                int only = name.equals("getgoodlist") ? 3 : name.equals("getnoticelist") ? 4 : 0;
                List<JsonElement> out = new ArrayList<>();
                for (State.Notice n : c.state.notices) {
                    if (n.uid == c.uid() && (only == 0 || n.type == only)) {
                        JsonObject o = person(c, n.from);
                        o.addProperty("notificationid", n.id);
                        o.addProperty("msgtype", MSGTYPE[n.type]);
                        o.addProperty("message", n.content.isEmpty() ? said(c.state, n) : n.content);
                        o.addProperty("storyid", n.story);
                        o.addProperty("create_on", n.created);
                        o.addProperty("unread", n.read ? 0 : 1);
                        // the older message tab's fields
                        State.Story st = c.state.stories.get(n.story);
                        o.addProperty("id", n.id);
                        o.addProperty("content", n.content);
                        o.addProperty("readsign", n.read ? 1 : 0);
                        o.addProperty("storydetailsid", "0");
                        o.addProperty("img_url", st == null ? "" : st.cover);
                        o.addProperty("details_content", st == null ? "" : st.title);
                        out.add(0, o);
                    }
                }
                return Call.arr(c.page(out));
            });
        }
        a.put("getunreadnotificationcount", c -> Call.obj("unreadcount", unread(c, 0)));
        a.put("setnotificationread", c -> {
            for (State.Notice n : c.state.notices) {
                if (n.uid == c.uid() && (c.num("notificationid", 0) == 0 || n.id == c.num("notificationid", 0))) {
                    n.read = true;
                }
            }
            return null;
        });
        for (String name : new String[] {"getreadersummary", "getnewreadersummary"}) {
            a.put(name, c -> {
                if (name.equals("getnewreadersummary") && unread(c, 1) == 0) {
                    return null;
                }
                return SocialActions.summary(c, "reader", c.state.related(c.state.follows, c.uid(), false), "");
            });
        }
        a.put("checknewmessage", c -> {
            JsonObject counts = Call.obj("new_msg", unreadLetters(c), "new_serializes", unreadCollected(c, 2), "new_single", unreadCollected(c, 1));
            for (int type = 1; type < NEW_KEYS.length; type++) {
                counts.addProperty(NEW_KEYS[type], unread(c, type));
            }
            c.message = counts.toString();
            return null;
        });
        a.put("getnewcount", c -> Call.obj("good_count", unread(c, 3), "notice_count", unread(c, 4), "private_letter_count", unreadLetters(c)));
        a.put("createimuser", c -> Call.obj("imid", String.valueOf(c.userParam("uid").id)));
    }

    private static List<State.Letter> mine(Call c) throws Refused {
        List<State.Letter> out = new ArrayList<>();
        for (State.Letter l : c.state.letters) {
            if ((l.from == c.uid() || l.to == c.uid()) && !l.removedBy.contains(c.uid())) {
                out.add(l);
            }
        }
        return out;
    }

    private static int unread(Call c, int type) throws Refused {
        int n = 0;
        for (State.Notice m : c.state.notices) {
            n += m.uid == c.uid() && !m.read && (type == 0 || m.type == type) ? 1 : 0;
        }
        return n;
    }

    /** The user's collected stories of the given state (2 serial, 1 single) not yet read, as their rows' unread mark counts them. */
    private static int unreadCollected(Call c, int state) throws Refused {
        int n = 0;
        for (int id : c.state.related(c.state.collected, c.uid(), true)) {
            State.Story s = c.state.stories.get(id);
            n += s != null && s.state == state && c.state.unread(c.uid(), s) ? 1 : 0;
        }
        return n;
    }

    private static int unreadLetters(Call c) throws Refused {
        int n = 0;
        for (State.Letter l : mine(c)) {
            n += l.to == c.uid() && !l.read ? 1 : 0;
        }
        return n;
    }

    /** What a notice without text says in the message centre's row: who followed, or collected, recommended or voted for which story. */
    private static String said(State s, State.Notice n) {
        State.Story st = s.stories.get(n.story);
        return String.format(SAID[n.type], s.users.containsKey(n.from) ? s.users.get(n.from).nickname : "", st == null ? "" : st.title);
    }

    private static JsonObject person(Call c, int uid) {
        State.User u = c.state.users.containsKey(uid) ? c.state.users.get(uid) : new State.User();
        return Call.obj("uid", u.id, "accountid", u.id, "nickname", u.nickname, "head_pic_url", u.head, "small_img_url", u.head, "gender", u.gender, "isgov", u.isgov);
    }
}
