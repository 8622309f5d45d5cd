package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend replacement: everything the server knows, in memory for one run. Starts from the seed
 * file backend/seed.json (a few users, channels, tags, topics and stories); every answer is
 * computed from here.
 */
final class State {
    static final long SESSION_LIFETIME = 30L * 24 * 3600 * 1000;

    static final class User {
        int id;
        String email = "", passwd = "", nickname = "", city = "", signature = "", birthday = "", mobile = "";
        String head = "", cover = "", openid = "", thirdId = "", slogan = "", wxName = "";
        int gender, isgov, registeredSource = 1, payAgreement;
        String fee1 = "100", fee2 = "500", fee3 = "1000";
        int[] push = new int[7];
        String created = now();
    }

    static final class Session {
        final int uid;
        final String key;
        long lastUsed = System.currentTimeMillis();

        Session(int uid, String key) {
            this.uid = uid;
            this.key = key;
        }
    }

    static final class Story {
        int id, author, channel = 1, state = 1, publish, secret, readCount, shareCount, pieId, topic;
        /** The tick of its last saved chapter. */
        long changed;
        String title = "", cover = "", summary = "", activity = "", created = now(), updated = created, published = "";
        final Set<Integer> tags = new HashSet<>();
    }

    static final class Chapter {
        int id, story, dtype = 2, deleted, order;
        String title = "", content = "", image = "", created = now(), updated = created;
        int width, height;
        /** 0 still image, 1 GIF, 2 live photo; the app reads it as "is_gif". */
        int gif;
    }

    static final class Comment {
        int id, story, uid, replyUid;
        String content = "", created = now();
    }

    static final class Letter {
        int id, from, to;
        String text = "", created = now();
        boolean read;
        final Set<Integer> removedBy = new HashSet<>();
    }

    /** A notification for {@code uid}: type 1 follow, 2 collect, 3 like, 4 comment, 5 share, 6 official, 7 vote. */
    static final class Notice {
        int id, uid, from, type, story;
        String content = "", created = now();
        boolean read;
    }

    static final class Named {
        int id;
        String title = "", image = "", content = "";
        final List<Integer> stories = new ArrayList<>();
        int owner, shared = 1;
    }

    /** A contest ("pie"): stage = the round screen's view state (0 entries open, 1 first-round voting, 2 second round). */
    static final class Pie {
        int id, stage;
        String title = "", description = "", cover = "";
        final Map<Integer, String> applicants = new HashMap<>();
        /** Accounts told at a sign-in that their story is in round two. */
        final Set<Integer> noticed = new HashSet<>();
    }

    /** An event (the event page): its cover and description, a story its left button opens and a link its right button opens. */
    static final class Event {
        int id, story;
        String cover = "", description = "", storyButton = "", linkButton = "", link = "";
    }

    /** An issue of the app's magazine (the discover tab's book cards): its editor, cover, date and the page it links to. */
    static final class Issue {
        int id, editor;
        String title = "", cover = "", date = "", link = "";
    }

    final Map<Integer, Pie> pies = new LinkedHashMap<>();
    final Map<Integer, Event> events = new LinkedHashMap<>();
    final Map<Integer, Issue> issues = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Session> sessions = new HashMap<>();
    final Map<Integer, Story> stories = new LinkedHashMap<>();
    final Map<Integer, Chapter> chapters = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Letter> letters = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<PayActions.Payment> payments = new ArrayList<>();
    final List<PayActions.Withdrawal> withdrawals = new ArrayList<>();
    final Map<Integer, Named> channels = new LinkedHashMap<>();
    final Map<Integer, Named> tags = new LinkedHashMap<>();
    final Map<Integer, Named> topics = new LinkedHashMap<>();
    final Map<Integer, Named> favorites = new LinkedHashMap<>();
    /** Each user's bookmark folder (user → folder id) and the folders users subscribed to ("user:folder"). */
    final Map<Integer, Integer> bookmarkFolders = new HashMap<>();
    final Set<String> folderSubscriptions = new HashSet<>();
    /** Pairs "a:b": follows (a follows b), collected (user:story), liked and voted (user:story), blacklist (user:user). */
    final Set<String> follows = new HashSet<>(), collected = new HashSet<>(), voted = new HashSet<>(), blacklist = new HashSet<>();
    final Map<String, String> liked = new LinkedHashMap<>();
    /** Reading history: user → (story → last read position), latest last. */
    final Map<Integer, LinkedHashMap<Integer, Integer>> history = new HashMap<>();
    /** When each user last read each story ("user:story" → tick), and the clock that chapter saves share. */
    final Map<String, Long> readAt = new HashMap<>();
    long ticks;
    final Map<Integer, List<String>> searches = new HashMap<>();
    /** Stories recommended to the editors: "author:story" → when. */
    final Map<String, String> editorPicks = new HashMap<>();
    final Map<Integer, List<String[]>> feedback = new HashMap<>();
    final Map<Integer, Set<String>> themes = new HashMap<>();
    /** Feed items a user took out of the feed. */
    final Set<String> hiddenFeed = new HashSet<>();
    /** Uploaded files by name, served under /files/. */
    final Map<String, byte[]> files = new HashMap<>();
    String splashImage = "";
    /** This server's own address, where stories' share links point. */
    String baseUrl = "";
    int lastId = 1000;

    int nextId() {
        return ++lastId;
    }

    /** Keeps an uploaded picture and returns the URL it is served at. */
    String store(byte[] data, String baseUrl) {
        boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        String name = "u" + nextId() + (png ? ".png" : ".jpg");
        files.put(name, data);
        return baseUrl + "/files/" + name;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    void markRead(int user, int story) {
        readAt.put(pair(user, story), ++ticks);
    }

    /** A story is unread by a user who never read it, or read it before its last saved chapter. */
    boolean unread(int user, Story st) {
        return !history.containsKey(user) || !history.get(user).containsKey(st.id) || readAt.getOrDefault(pair(user, st.id), 0L) < st.changed;
    }

    static String pair(int a, int b) {
        return a + ":" + b;
    }

    /** The user a live session belongs to, or null when the key is unknown or its lifetime ran out. */
    Session session(int uid) {
        Session s = sessions.get(uid);
        if (s != null && System.currentTimeMillis() - s.lastUsed > SESSION_LIFETIME) {
            sessions.remove(uid);
            return null;
        }
        return s;
    }

    /** A new session, under the live session's key when there is one: answers already encrypted under it still decrypt. */
    Session login(User u) {
        Session live = session(u.id);
        Session s = new Session(u.id, live == null ? Crypto.newKey() : live.key);
        sessions.put(u.id, s);
        return s;
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (!email.isEmpty() && (email.equalsIgnoreCase(u.email) || email.equals(u.mobile))) {
                return u;
            }
        }
        return null;
    }

    List<Story> storiesBy(int author, boolean published) {
        List<Story> out = new ArrayList<>();
        for (Story s : stories.values()) {
            if (s.author == author && (s.publish == 1) == published) {
                out.add(0, s);
            }
        }
        return out;
    }

    List<Chapter> chaptersOf(int story) {
        List<Chapter> out = new ArrayList<>();
        for (Chapter c : chapters.values()) {
            if (c.story == story) {
                out.add(c);
            }
        }
        out.sort((a, b) -> a.order != b.order ? Integer.compare(a.order, b.order) : Integer.compare(a.id, b.id));
        return out;
    }

    int count(Set<String> pairs, int id, boolean first) {
        int n = 0;
        for (String p : pairs) {
            String[] ab = p.split(":");
            if (Integer.parseInt(ab[first ? 0 : 1]) == id) {
                n++;
            }
        }
        return n;
    }

    List<Integer> related(Iterable<String> pairs, int id, boolean first) {
        List<Integer> out = new ArrayList<>();
        for (String p : pairs) {
            String[] ab = p.split(":");
            if (Integer.parseInt(ab[first ? 0 : 1]) == id) {
                out.add(0, Integer.parseInt(ab[first ? 1 : 0]));
            }
        }
        return out;
    }

    void notify(int uid, int from, int type, int story, String content) {
        if (uid == from || uid == 0) {
            return;
        }
        Notice n = new Notice();
        n.id = nextId();
        n.uid = uid;
        n.from = from;
        n.type = type;
        n.story = story;
        n.content = content;
        notices.add(n);
    }

    /** Loads the seed: users (password in plain text, stored as the MD5 the app sends), channels, tags, topics, stories with chapters. */
    void seed(String baseUrl) {
        this.baseUrl = baseUrl;
        InputStream in = State.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            return;
        }
        JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        splashImage = str(root, "splash", baseUrl);
        for (JsonElement e : arr(root, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.email = str(o, "email", baseUrl);
            u.passwd = Crypto.md5(str(o, "password", baseUrl));
            u.nickname = str(o, "nickname", baseUrl);
            u.city = str(o, "city", baseUrl);
            u.signature = str(o, "signature", baseUrl);
            u.head = str(o, "head", baseUrl);
            u.gender = o.has("gender") ? o.get("gender").getAsInt() : 0;
            u.isgov = o.has("isgov") ? o.get("isgov").getAsInt() : 0;
            users.put(u.id, u);
        }
        for (String kind : new String[] {"channels", "tags", "topics"}) {
            Map<Integer, Named> into = kind.equals("channels") ? channels : kind.equals("tags") ? tags : topics;
            for (JsonElement e : arr(root, kind)) {
                JsonObject o = e.getAsJsonObject();
                Named n = new Named();
                n.id = o.get("id").getAsInt();
                n.title = str(o, "title", baseUrl);
                n.image = str(o, "image", baseUrl);
                n.content = str(o, "content", baseUrl);
                into.put(n.id, n);
            }
        }
        for (JsonElement e : arr(root, "stories")) {
            JsonObject o = e.getAsJsonObject();
            Story s = new Story();
            s.id = o.get("id").getAsInt();
            s.author = o.get("author").getAsInt();
            s.title = str(o, "title", baseUrl);
            s.cover = str(o, "cover", baseUrl);
            s.summary = str(o, "summary", baseUrl);
            s.channel = o.has("channel") ? o.get("channel").getAsInt() : 1;
            s.state = o.has("state") ? o.get("state").getAsInt() : 1;
            s.topic = o.has("topic") ? o.get("topic").getAsInt() : 0;
            s.pieId = o.has("pie") ? o.get("pie").getAsInt() : 0;
            s.publish = 1;
            s.published = s.created;
            for (JsonElement t : arr(o, "tags")) {
                s.tags.add(t.getAsInt());
            }
            if (topics.containsKey(s.topic)) {
                topics.get(s.topic).stories.add(s.id);
            }
            stories.put(s.id, s);
            for (JsonElement c : arr(o, "chapters")) {
                Chapter ch = new Chapter();
                ch.id = nextId();
                ch.story = s.id;
                ch.order = ch.id;
                if (c.isJsonObject()) {
                    ch.dtype = 1;
                    ch.image = str(c.getAsJsonObject(), "image", baseUrl);
                    ch.content = str(c.getAsJsonObject(), "content", baseUrl);
                    ch.width = 400;
                    ch.height = 300;
                } else {
                    ch.content = c.getAsString();
                }
                chapters.put(ch.id, ch);
            }
        }
        for (JsonElement e : arr(root, "pies")) {
            JsonObject o = e.getAsJsonObject();
            Pie p = new Pie();
            p.id = o.get("id").getAsInt();
            p.stage = o.get("stage").getAsInt();
            p.title = str(o, "title", baseUrl);
            p.description = str(o, "description", baseUrl);
            p.cover = str(o, "cover", baseUrl);
            pies.put(p.id, p);
        }
        for (JsonElement e : arr(root, "events")) {
            JsonObject o = e.getAsJsonObject();
            Event ev = new Event();
            ev.id = o.get("id").getAsInt();
            ev.story = o.get("story").getAsInt();
            ev.cover = str(o, "cover", baseUrl);
            ev.description = str(o, "description", baseUrl);
            ev.storyButton = str(o, "storyButton", baseUrl);
            ev.linkButton = str(o, "linkButton", baseUrl);
            ev.link = str(o, "link", baseUrl);
            events.put(ev.id, ev);
        }
        for (JsonElement e : arr(root, "issues")) {
            JsonObject o = e.getAsJsonObject();
            Issue is = new Issue();
            is.id = o.get("id").getAsInt();
            is.editor = o.get("editor").getAsInt();
            is.title = str(o, "title", baseUrl);
            is.cover = str(o, "cover", baseUrl);
            is.date = str(o, "date", baseUrl);
            is.link = str(o, "link", baseUrl);
            issues.put(is.id, is);
        }
        for (JsonElement e : arr(root, "picks")) {
            Story s = stories.get(e.getAsInt());
            editorPicks.put(pair(s.author, s.id), now());
        }
        for (JsonElement e : arr(root, "follows")) {
            follows.add(e.getAsString());
        }
    }

    private static JsonArray arr(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** A seed string; "{base}" stands for this server's own address, so seeded images are served by it. */
    private static String str(JsonObject o, String name, String baseUrl) {
        return o.has(name) ? o.get(name).getAsString().replace("{base}", baseUrl) : "";
    }
}
