package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: stories and their text and image chapters — the lists by channel, tag,
 * topic, author, search and rank, reading (details, history, bookmarks) and writing (create,
 * update, order, delete, publish).
 */
final class StoryActions {
    private StoryActions() {
    }

    static void register(Map<String, Action> a) {
        for (String name : new String[] {"channelstorylist", "channelstorylistv3", "storylist", "searchstory", "tagstorylist",
                "topicstorylist", "getpiestorylist", "storysetlist", "getthemestorylist", "gettopstorylist", "getweeklystories",
                "recommendstorylist", "getguessyoulikestories", "userstorylist", "mystorylist", "mypublishlist"}) {
            a.put(name, c -> Views.stories(c.state, c.page(list(c)), c.viewer()));
        }
        a.put("mydraftlist", c -> Views.stories(c.state, c.page(c.state.storiesBy(c.uid(), false)), c.viewer()));
        a.put("storyreadhistory", c -> {
            List<State.Story> out = new ArrayList<>();
            for (int id : history(c).keySet()) {
                if (c.state.stories.containsKey(id)) {
                    out.add(0, c.state.stories.get(id));
                }
            }
            return Views.stories(c.state, c.page(out), c.viewer());
        });
        a.put("removehistorylist", c -> {
            if (c.has("storyid")) {
                history(c).remove(c.num("storyid", 0));
            } else {
                history(c).clear();
            }
            return null;
        });
        a.put("getstoryinfo", c -> Views.story(c.state, c.storyParam(), c.viewer()));
        a.put("getstorycontent", c -> Views.story(c.state, c.storyParam(), c.viewer()));
        a.put("getstorydetails", StoryActions::details);
        a.put("storydetails", StoryActions::details);
        a.put("readstory", c -> {
            State.Story s = c.storyParam();
            s.readCount++;
            if (c.user != null) {
                Integer at = history(c).remove(s.id);
                history(c).put(s.id, at == null ? 0 : at);
                c.state.markRead(c.uid(), s.id);
            }
            return null;
        });
        a.put("readstorydetails", c -> {
            State.Story s = c.storyParam();
            if (c.user != null) {
                history(c).remove(s.id);
                history(c).put(s.id, c.num("arrayid", 0));
                c.state.markRead(c.uid(), s.id);
            }
            return null;
        });
        a.put("setstorybookmark", c -> {
            State.Story s = c.storyParam();
            history(c).put(s.id, c.num("storydetailsid", 0));
            List<Integer> marked = FolderActions.bookmarks(c.state, c.uid()).stories;
            marked.remove((Integer) s.id);
            marked.add(s.id);
            return null;
        });
        a.put("getstorybookmark", c -> {
            State.Story s = c.storyParam();
            Integer at = history(c).get(s.id);
            int position = -1;
            List<State.Chapter> chapters = new ArrayList<>();
            for (State.Chapter ch : c.state.chaptersOf(s.id)) {
                if (ch.deleted == 0) {
                    chapters.add(ch);
                }
            }
            for (int i = 0; i < chapters.size(); i++) {
                position = at != null && chapters.get(i).id == at ? i : position;
            }
            // the place of the bookmarked chapter among the story's chapters (-1: none)
            c.message = String.valueOf(position);
            return null;
        });
        a.put("removestorybookmark", c -> {
            for (String id : c.str("storyids").split(",")) {
                history(c).remove(Integer.valueOf(id.trim().isEmpty() ? "0" : id.trim()));
                FolderActions.bookmarks(c.state, c.uid()).stories.remove(Integer.valueOf(id.trim().isEmpty() ? "0" : id.trim()));
            }
            return null;
        });
        a.put("sharestory", c -> {
            State.Story s = c.storyParam();
            s.shareCount++;
            c.state.notify(s.author, c.viewer(), 5, s.id, c.str("appkey"));
            return Views.story(c.state, s, c.viewer());
        });
        a.put("reportstory", c -> {
            c.storyParam();
            c.message = "举报已收到";
            return null;
        });
        for (String name : new String[] {"createstory", "updatestory"}) {
            a.put(name, StoryActions::saveStory);
        }
        for (String name : new String[] {"updatestorydetailsv3", "createstorydetails", "updatestorydetails"}) {
            a.put(name, StoryActions::saveChapter);
        }
        for (String name : new String[] {"deletestorydetailsv3", "destorystorydetails"}) {
            a.put(name, c -> {
                State.Chapter last = null;
                for (String id : (c.has("storydetailsids") ? c.str("storydetailsids") : c.str("storydetailsid")).split(",")) {
                    last = chapter(c, id);
                    last.deleted = 1 - last.deleted;
                }
                if (last == null) {
                    throw new Refused("章节不存在");
                }
                return Call.obj("delete_status", last.deleted,
                        "count_of_words", Views.story(c.state, c.state.stories.get(last.story), c.viewer()).get("count_of_words"));
            });
        }
        for (String name : new String[] {"updatestorydetailsorder", "updatestorydetailsorderbyids"}) {
            a.put(name, c -> {
                int i = 0;
                for (String id : c.str("orderids").split(",")) {
                    chapter(c, id).order = ++i;
                }
                return null;
            });
        }
        a.put("publishstoryv3", c -> {
            State.Story s = own(c);
            s.publish = 1;
            s.state = c.num("state", s.state);
            s.pieId = c.num("pieid", s.pieId);
            s.published = State.now();
            c.message = "发布成功";
            return Views.story(c.state, s, c.viewer());
        });
        a.put("recommendtoeditorlist", c -> {
            int left = editorChances(c);
            List<JsonElement> out = new ArrayList<>();
            for (State.Story s : c.state.storiesBy(c.uid(), true)) {
                com.google.gson.JsonObject o = Views.story(c.state, s, c.viewer());
                o.addProperty("showstate", c.state.editorPicks.containsKey(State.pair(s.author, s.id)) ? 2 : left > 0 ? 1 : 0);
                out.add(o);
            }
            return Call.obj("title", "本周还可推荐 " + left + " 次", "stories", Call.arr(out),
                    "rule", "每位作者七天内可向编辑推荐三个已发布的故事；推荐后故事进入审核，编辑会在审核后决定是否推荐到首页。");
        });
        a.put("recommendtoeditor", c -> {
            State.Story s = own(c);
            if (s.publish == 0 || c.state.editorPicks.containsKey(State.pair(s.author, s.id)) || editorChances(c) == 0) {
                throw new Refused("这个故事现在不能推荐");
            }
            c.state.editorPicks.put(State.pair(s.author, s.id), State.now());
            c.message = "已推荐给编辑，请等待审核";
            return null;
        });
        for (String name : new String[] {"deletestory", "destorystory"}) {
            a.put(name, c -> {
                State.Story s = own(c);
                c.state.stories.remove(s.id);
                c.state.chapters.values().removeIf(ch -> ch.story == s.id);
                c.message = "已删除";
                return null;
            });
        }
    }

    /** The stories a list action asks for, newest first, or by popularity for hot lists and ranks (by the rank's type); the weekly list holds the stories recommended to the editors in week weekid. */
    private static List<State.Story> list(Call c) throws Refused {
        String action = c.str("action");
        String query = c.has("keyword") ? c.str("keyword") : c.str("query");
        int author = action.startsWith("my") ? c.uid() : c.num("uid", 0);
        List<State.Story> out = new ArrayList<>();
        for (State.Story s : c.state.stories.values()) {
            boolean keep = (s.publish == 1 || action.equals("mystorylist"))
                    && (c.num("channel", 0) == 0 || s.channel == c.num("channel", 0))
                    && (!c.has("tagid") || s.tags.contains(c.num("tagid", 0)))
                    && (!c.has("topicid") || s.topic == c.num("topicid", 0))
                    && (!c.has("pieid") || s.pieId == c.num("pieid", 0))
                    && (!c.has("setid") || s.channel == c.num("setid", 0))
                    && (!c.has("themeid") || s.channel == c.num("themeid", 0))
                    && inRankGroup(c.str("group"), s)
                    && (!action.equals("getweeklystories") || pickedIn(c.state, s, c.str("weekid")))
                    && (author == 0 || s.author == author)
                    && (query.isEmpty() || s.title.contains(query) || s.summary.contains(query));
            if (keep) {
                out.add(0, s);
            }
        }
        if (c.num("hot", 0) == 1 || "0".equals(c.str("sortbynew")) || action.startsWith("gettop") || action.startsWith("getweekly") || action.startsWith("getguess")) {
            rank(c.state, out, action.startsWith("gettop") ? c.num("type", 1) : 1);
        }
        if (action.equals("searchstory") && c.user != null && !query.isEmpty()) {
            List<String> mine = c.state.searches.computeIfAbsent(c.user.id, k -> new ArrayList<>());
            mine.remove(query);
            mine.add(0, query);
        }
        return out;
    }

    /** A rank tab: zhenshi, chuangzuo and mimi are channels 1, 2 and 4; day, week and month the stories updated in that time. */
    private static boolean inRankGroup(String group, State.Story s) {
        int channel = java.util.Arrays.asList("", "zhenshi", "chuangzuo", "", "mimi").indexOf(group);
        int days = group.equals("day") ? 1 : group.equals("week") ? 7 : group.equals("month") ? 30 : 0;
        String since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - days * 86400000L));
        return (channel <= 0 || s.channel == channel) && (days == 0 || s.updated.compareTo(since) >= 0);
    }

    /** Orders stories for a rank type: 1 by popularity (reads, likes, collects), 2 by how often they were collected, then popularity. */
    static void rank(State st, List<State.Story> stories, int type) {
        stories.sort(Comparator.comparingInt((State.Story s) -> -score(st, s)));
        if (type == 2) {
            stories.sort(Comparator.comparingInt((State.Story s) -> -st.count(st.collected, s.id, false)));
        }
    }

    /** Whether the story was recommended to the editors in the given week (the weekly list's weekid). */
    static boolean pickedIn(State st, State.Story s, String week) {
        String when = st.editorPicks.get(State.pair(s.author, s.id));
        return when != null && week(when).equals(week);
    }

    /** The week a date ("yyyy-MM-dd ...") falls in, as the weekly list's weekid: ISO year and week, e.g. 202609. */
    static String week(String date) {
        java.time.LocalDate day = java.time.LocalDate.parse(date.substring(0, 10));
        return String.valueOf(day.get(java.time.temporal.IsoFields.WEEK_BASED_YEAR) * 100 + day.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR));
    }

    static int score(State st, State.Story s) {
        return s.readCount + 3 * st.count(st.liked.keySet(), s.id, false) + 5 * st.count(st.collected, s.id, false);
    }

    private static java.util.LinkedHashMap<Integer, Integer> history(Call c) throws Refused {
        return c.state.history.computeIfAbsent(c.uid(), k -> new java.util.LinkedHashMap<>());
    }

    /** The chapters in order (deleted ones only for the author's draft view); message holds the reader's relation to the story. */
    private static JsonElement details(Call c) throws Refused {
        State.Story s = c.storyParam();
        boolean draft = c.num("isdraft", 0) == 1 && s.author == c.viewer();
        List<JsonElement> items = new ArrayList<>();
        for (State.Chapter ch : c.state.chaptersOf(s.id)) {
            if (draft || ch.deleted == 0) {
                com.google.gson.JsonObject o = Views.chapter(ch);
                if (c.str("action").equals("storydetails")) {
                    // the older reader's kinds: 1 text, 2 image
                    o.addProperty("dtype", ch.dtype == 1 ? 2 : 1);
                }
                items.add(o);
            }
        }
        boolean collected = c.state.collected.contains(State.pair(c.viewer(), s.id));
        c.message = c.str("action").equals("storydetails") ? String.valueOf(c.state.follows.contains(State.pair(c.viewer(), s.author)))
                : Call.obj("liked", c.state.liked.containsKey(State.pair(c.viewer(), s.id)), "subscriptiond", collected,
                        "noticed", noticed(c, s.id), "followed", Views.followed(c.state, c.viewer(), s.author)).toString();
        return Call.arr(c.page(items));
    }

    private static boolean noticed(Call c, int story) {
        for (State.Comment m : c.state.comments.values()) {
            if (m.story == story && m.uid == c.viewer()) {
                return true;
            }
        }
        return false;
    }

    /** Creates a story (no storyid) or updates the caller's own; an uploaded file becomes the cover. The new id goes in message. */
    private static JsonElement saveStory(Call c) throws Refused {
        State.Story s;
        if (c.num("storyid", 0) > 0) {
            s = own(c);
        } else {
            s = new State.Story();
            s.id = c.state.nextId();
            s.author = c.uid();
            c.state.stories.put(s.id, s);
        }
        s.title = c.params.has("title") ? c.str("title") : s.title;
        s.summary = c.params.has("summary") ? c.str("summary") : s.summary;
        s.activity = c.params.has("activity") ? c.str("activity") : s.activity;
        s.channel = c.num("channel", s.channel);
        s.secret = c.num("issecret", s.secret);
        if (c.has("shared") && c.num("shared", 0) != s.publish) {
            // the older screens: shared 1 publishes, 0 keeps a draft
            s.publish = c.num("shared", 0);
            s.published = State.now();
        }
        for (String url : c.files.values()) {
            s.cover = url;
        }
        s.cover = c.has("cover_url") ? c.str("cover_url") : s.cover;
        s.updated = State.now();
        c.message = String.valueOf(s.id);
        return Views.story(c.state, s, c.viewer());
    }

    /** Creates or updates a chapter of the caller's story: dtype 2 text, dtype 1 image (the uploaded file, is_gif its kind). */
    private static JsonElement saveChapter(Call c) throws Refused {
        State.Chapter ch;
        if (c.num("storydetailsid", 0) > 0) {
            ch = chapter(c, c.str("storydetailsid"));
        } else {
            State.Story s = own(c);
            ch = new State.Chapter();
            ch.id = c.state.nextId();
            ch.story = s.id;
            ch.order = ch.id;
            c.state.chapters.put(ch.id, ch);
        }
        // the older screens (createstorydetails, updatestorydetails) count 1 text, 2 image
        int dtype = c.num("dtype", 0);
        ch.dtype = dtype == 0 ? ch.dtype : c.str("action").endsWith("v3") ? dtype : 3 - dtype;
        ch.content = c.params.has("content") ? c.str("content") : c.params.has("str8") ? c.str("str8") : ch.content;
        ch.title = c.params.has("title") ? c.str("title") : ch.title;
        for (String url : c.files.values()) {
            ch.image = url;
            ch.dtype = 1;
        }
        ch.width = c.num("width", ch.width);
        ch.height = c.num("height", ch.height);
        ch.gif = c.num("is_gif", ch.gif);
        ch.updated = State.now();
        c.state.stories.get(ch.story).updated = ch.updated;
        c.state.stories.get(ch.story).changed = ++c.state.ticks;
        c.message = String.valueOf(ch.id);
        return Views.chapter(ch);
    }

    /** Each author may recommend three stories to the editors in seven days. */
    private static int editorChances(Call c) throws Refused {
        String since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 7 * 86400000L));
        int used = 0;
        for (Map.Entry<String, String> e : c.state.editorPicks.entrySet()) {
            used += e.getKey().startsWith(c.uid() + ":") && e.getValue().compareTo(since) >= 0 ? 1 : 0;
        }
        return Math.max(0, 3 - used);
    }

    private static State.Story own(Call c) throws Refused {
        State.Story s = c.state.stories.get(c.num("storyid", 0));
        if (s == null || s.author != c.uid()) {
            throw new Refused("故事不存在");
        }
        return s;
    }

    private static State.Chapter chapter(Call c, String id) throws Refused {
        State.Chapter ch = c.state.chapters.get(Integer.parseInt(id.trim().isEmpty() ? "0" : id.trim()));
        State.Story s = ch == null ? null : c.state.stories.get(ch.story);
        if (s == null || s.author != c.uid()) {
            throw new Refused("章节不存在");
        }
        return ch;
    }
}
