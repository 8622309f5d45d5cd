package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: the discover and recommend pages (banners, hot tags, topics, story sets by
 * channel, hot stories and authors), search keys and history, reading themes, and the
 * vote-event actions, which answer that no event runs (pay: PayActions).
 */
final class DiscoverActions {
    /** The rank cards: type (the card's id), title and the tabs RankActivity shows (times, channels). */
    private static final String[][] RANKS = {{"1", "热门故事", "day,week,month,all"}, {"2", "收藏榜", "zhenshi,chuangzuo,mimi"}};

    private DiscoverActions() {
    }

    static void register(Map<String, Action> a) {
        a.put("gethottags", c -> Call.arr(c.page(tags(c))));
        a.put("getstorytags", c -> Call.arr(tags(c)));
        a.put("topiclist", c -> Call.arr(c.page(topics(c, 0))));
        a.put("gettopic", c -> {
            List<JsonElement> t = topics(c, c.num("topicid", 0));
            if (t.isEmpty()) {
                throw new Refused("话题不存在");
            }
            return Call.arr(t);
        });
        a.put("getbannerlist", c -> Call.arr(banners(c)));
        a.put("storyset", c -> Call.arr(storySets(c)));
        a.put("getrecommendv4", c -> {
            List<JsonElement> cards = new ArrayList<>();
            cards.add(card(0, "", Call.arr(banners(c))));
            cards.add(card(1, "热门标签", Call.arr(tags(c))));
            // the author and story cards show four slots each: fewer go as an empty card or not at all
            List<Integer> authors = authors(c);
            cards.add(card(2, "推荐作者", authors.size() < 4 ? new JsonArray() : Views.users(c.state, authors, c.viewer())));
            for (JsonElement set : storySets(c)) {
                if (new com.google.gson.JsonParser().parse(set.getAsJsonObject().get("data").getAsString()).getAsJsonArray().size() >= 4) {
                    cards.add(card(3, "", set.toString()));
                }
            }
            cards.add(card(4, "频道", Call.arr(channels(c))));
            cards.add(card(5, "话题", Call.arr(topics(c, 0))));
            for (String[] r : RANKS) {
                JsonObject rank = card(6, r[1], Views.stories(c.state, hot(c, Integer.parseInt(r[0])), c.viewer()));
                rank.addProperty("id", r[0]);
                rank.addProperty("tabs", r[2]);
                cards.add(rank);
            }
            // this week's stories recommended to the editors; the card's id is the weekid the list asks for
            String week = StoryActions.week(State.now());
            List<State.Story> picks = new ArrayList<>();
            for (State.Story s : c.state.stories.values()) {
                if (s.publish == 1 && StoryActions.pickedIn(c.state, s, week)) {
                    picks.add(s);
                }
            }
            StoryActions.rank(c.state, picks, 1);
            if (!picks.isEmpty()) {
                JsonObject weekly = card(7, "编辑推荐", Views.stories(c.state, picks, c.viewer()));
                weekly.addProperty("id", week);
                cards.add(weekly);
            }
            return Call.arr(cards);
        });
        a.put("discoverpage", c -> {
            List<JsonElement> out = new ArrayList<>();
            out.add(Call.obj("dtype", 1, "title", "热门故事", "storydata", Views.stories(c.state, hot(c), c.viewer())));
            out.add(Call.obj("dtype", 2, "title", "推荐作者", "authordata", Views.users(c.state, authors(c), c.viewer())));
            for (JsonElement b : banners(c)) {
                if (b.getAsJsonObject().get("msgtype").getAsInt() == 2) {
                    out.add(Call.obj("dtype", 3, "bannerdata", b));
                }
            }
            out.add(Call.obj("dtype", 4, "title", "频道", "data", Call.arr(channels(c))));
            // the magazine's issues, newest first
            List<State.Issue> issues = new ArrayList<>(c.state.issues.values());
            issues.sort(Comparator.comparing((State.Issue is) -> is.date).reversed());
            List<JsonElement> books = new ArrayList<>();
            for (State.Issue is : issues) {
                books.add(Call.obj("id", String.valueOf(is.id), "title", is.title, "cover_url", is.cover, "publish_date", is.date,
                        "link_url", is.link, "accountid", String.valueOf(is.editor)));
            }
            if (!books.isEmpty()) {
                out.add(Call.obj("dtype", 6, "title", "往期杂志", "bookdata", Call.arr(books)));
            }
            return Call.arr(out);
        });
        a.put("hotsearchkey", c -> {
            List<JsonElement> out = new ArrayList<>();
            for (State.Named t : c.state.tags.values()) {
                out.add(Call.obj("keyvalue", t.title));
            }
            return Call.arr(out);
        });
        a.put("listsearchhistory", c -> {
            List<JsonElement> out = new ArrayList<>();
            for (String k : c.state.searches.getOrDefault(c.viewer(), new ArrayList<>())) {
                out.add(Call.obj("keyvalue", k));
            }
            return Call.arr(out);
        });
        a.put("removesearchhistory", c -> {
            List<String> mine = c.state.searches.getOrDefault(c.uid(), new ArrayList<>());
            if (c.num("empty", 0) == 1) {
                mine.clear();
            } else {
                mine.remove(c.str("keyvalue"));
            }
            c.message = "已删除";
            return null;
        });
        a.put("getthemelist", c -> {
            // every theme of the catalogue (ids 1 to 20), the viewer's own ones checked
            List<JsonElement> out = new ArrayList<>();
            java.util.Set<String> mine = c.state.themes.getOrDefault(c.viewer(), new HashSet<>());
            for (int id = 1; id <= 20; id++) {
                out.add(Call.obj("id", id, "checked", mine.contains(String.valueOf(id)) ? 1 : 0));
            }
            return Call.arr(out);
        });
        a.put("followtheme", c -> {
            c.state.themes.put(c.viewer(), new HashSet<>(java.util.Arrays.asList(c.str("themeids").split(","))));
            c.state.themes.get(c.viewer()).remove("");
            return null;
        });
    }

    private static JsonObject card(int type, String title, Object data) {
        return Call.obj("recommendType", type, "title", title, "id", String.valueOf(type), "cover_url", "", "tabs", "",
                "data", data.toString());
    }

    private static List<State.Story> hot(Call c) {
        return hot(c, 1);
    }

    /** The top ten published stories of a rank type (StoryActions.rank). */
    private static List<State.Story> hot(Call c, int type) {
        List<State.Story> out = new ArrayList<>();
        for (State.Story s : c.state.stories.values()) {
            if (s.publish == 1) {
                out.add(s);
            }
        }
        StoryActions.rank(c.state, out, type);
        return out.subList(0, Math.min(out.size(), 10));
    }

    private static List<Integer> authors(Call c) {
        List<Integer> out = new ArrayList<>();
        for (State.User u : c.state.users.values()) {
            if (u.id != c.viewer() && !c.state.storiesBy(u.id, true).isEmpty()) {
                out.add(u.id);
            }
        }
        out.sort(Comparator.comparingInt(id -> -c.state.count(c.state.follows, id, false)));
        return out;
    }

    /** Message2 items: the three hottest stories (msgtype 1), every topic (msgtype 2) and every event (msgtype 5), the value being their JSON. */
    private static List<JsonElement> banners(Call c) {
        List<JsonElement> out = new ArrayList<>();
        List<State.Story> hot = hot(c);
        for (State.Story s : hot.subList(0, Math.min(3, hot.size()))) {
            out.add(Call.obj("msgtype", 1, "msgvalue", Views.story(c.state, s, c.viewer()).toString()));
        }
        for (JsonElement t : topics(c, 0)) {
            out.add(Call.obj("msgtype", 2, "msgvalue", t.toString()));
        }
        for (JsonObject e : events(c)) {
            out.add(Call.obj("msgtype", 5, "msgvalue", e.toString()));
        }
        return out;
    }

    /** The events as the event page reads them (feed type 8). */
    static List<JsonObject> events(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (State.Event e : c.state.events.values()) {
            out.add(Call.obj("feedid", e.id, "ftype", 8, "coverUrl", e.cover, "eventDescription", e.description,
                    "eventLeftButtonText", e.storyButton, "eventLeftButtonStoryId", String.valueOf(e.story),
                    "eventRightButtonText", e.linkButton, "eventRightButtonUrl", e.link));
        }
        return out;
    }

    private static List<JsonElement> storySets(Call c) {
        List<JsonElement> out = new ArrayList<>();
        for (State.Named ch : c.state.channels.values()) {
            List<State.Story> in = new ArrayList<>();
            for (State.Story s : c.state.stories.values()) {
                if (s.publish == 1 && s.channel == ch.id) {
                    in.add(0, s);
                }
            }
            if (!in.isEmpty()) {
                out.add(Call.obj("id", String.valueOf(ch.id), "title", ch.title, "data", Views.stories(c.state, in, c.viewer()).toString()));
            }
        }
        return out;
    }

    private static List<JsonElement> tags(Call c) {
        List<JsonElement> out = new ArrayList<>();
        for (State.Named t : c.state.tags.values()) {
            out.add(Call.obj("id", t.id, "tagid", t.id, "title", t.title, "name", t.title, "img_url", t.image));
        }
        return out;
    }

    private static List<JsonElement> channels(Call c) {
        List<JsonElement> out = new ArrayList<>();
        for (State.Named ch : c.state.channels.values()) {
            out.add(Call.obj("id", ch.id, "name", ch.title, "title", ch.title, "icon_url", ch.image, "img_url", ch.image));
        }
        return out;
    }

    /** Topics as feed entities; topicid 0 lists them all. */
    private static List<JsonElement> topics(Call c, int only) {
        List<JsonElement> out = new ArrayList<>();
        for (State.Named t : c.state.topics.values()) {
            if (only == 0 || t.id == only) {
                out.add(Call.obj("id", t.id, "feedid", t.id, "topicid", t.id, "title", t.title, "cover_url", t.image,
                        "description", t.content, "summary", t.content, "subtitle", "", "share_url", "",
                        "story_count", t.stories.size(), "updateon", State.now(), "ftype", 5));
            }
        }
        return out;
    }
}
