package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Backend replacement: favourite folders (the older screens' collections of stories). */
final class FolderActions {
    private FolderActions() {
    }

    static void register(Map<String, Action> a) {
        a.put("getmyfavoriteslist", c -> folders(c, c.uid()));
        a.put("getauthorfavoriteslist", c -> folders(c, c.num("authorid", c.num("uid", 0))));
        a.put("getsubscriptionfavoriteslist", c -> {
            List<JsonElement> out = new ArrayList<>();
            for (State.Named f : c.state.favorites.values()) {
                if (c.state.folderSubscriptions.contains(State.pair(c.num("authorid", c.viewer()), f.id))) {
                    out.add(folder(c, f));
                }
            }
            return Call.arr(c.page(out));
        });
        // what the user follows (the older "my follows" list): subscribed folders, then collected stories
        a.put("mystorys", c -> {
            List<JsonElement> out = new ArrayList<>();
            for (State.Named f : c.state.favorites.values()) {
                if (c.state.folderSubscriptions.contains(State.pair(c.uid(), f.id))) {
                    com.google.gson.JsonObject o = folder(c, f);
                    State.Story last = f.stories.isEmpty() ? null : c.state.stories.get(f.stories.get(f.stories.size() - 1));
                    o.addProperty("isfavorites", 1);
                    o.addProperty("cover1_url", last == null ? "" : last.cover);
                    o.addProperty("happened_on", last == null ? "" : last.created);
                    o.addProperty("update_on", o.get("updateon").getAsString());
                    // the row's figures: its stories' reads, likes, comments and shares, and the folder's subscribers as its collects
                    String[] sums = {"read_count", "good_count", "notice_count", "share_count"};
                    int[] n = new int[sums.length];
                    for (int id : f.stories) {
                        if (c.state.stories.containsKey(id)) {
                            com.google.gson.JsonObject story = Views.story(c.state, c.state.stories.get(id), c.viewer());
                            for (int i = 0; i < sums.length; i++) {
                                n[i] += story.get(sums[i]).getAsInt();
                            }
                        }
                    }
                    for (int i = 0; i < sums.length; i++) {
                        o.addProperty(sums[i], n[i]);
                    }
                    o.addProperty("follow_count", o.get("subscription_count").getAsInt());
                    o.addProperty("latest_update_on", o.get("updateon").getAsString());
                    out.add(o);
                }
            }
            for (int id : c.state.related(c.state.collected, c.uid(), true)) {
                if (c.state.stories.containsKey(id)) {
                    com.google.gson.JsonObject o = Views.story(c.state, c.state.stories.get(id), c.viewer());
                    o.addProperty("isfavorites", 0);
                    out.add(o);
                }
            }
            return Call.arr(c.page(out));
        });
        a.put("subscriptionfavorites", c -> {
            State.Named f = c.state.favorites.get(c.num("favoritesid", 0));
            if (f == null || f.shared == 0 || f.owner == c.uid()) {
                throw new Refused("收藏夹不存在");
            }
            String p = State.pair(c.uid(), f.id);
            if (!c.state.folderSubscriptions.remove(p)) {
                c.state.folderSubscriptions.add(p);
            }
            return null;
        });
        a.put("removesubscriptionfavorites", c -> {
            c.state.folderSubscriptions.remove(State.pair(c.uid(), c.num("favoritesid", 0)));
            return null;
        });
        a.put("createfavorites", c -> {
            if (!c.has("title")) {
                throw new Refused("请填写标题");
            }
            State.Named f = new State.Named();
            f.id = c.state.nextId();
            f.owner = c.uid();
            f.title = c.str("title");
            f.shared = c.num("shared", 1);
            c.state.favorites.put(f.id, f);
            c.message = String.valueOf(f.id);
            return folder(c, f);
        });
        a.put("updatefavorites", c -> {
            State.Named f = own(c, c.num("favoritesid", 0));
            f.title = c.has("title") ? c.str("title") : f.title;
            f.shared = c.num("shared", f.shared);
            return folder(c, f);
        });
        a.put("destoryfavorites", c -> {
            for (String id : c.str("favoritesid").split(",")) {
                c.state.favorites.remove(own(c, Integer.parseInt(id.trim())).id);
            }
            return null;
        });
        a.put("favoritesstorylist", c -> {
            State.Named f = c.state.favorites.get(c.num("favoritesid", 0));
            if (f == null || (f.shared == 0 && f.owner != c.viewer())) {
                throw new Refused("收藏夹不存在");
            }
            List<State.Story> out = new ArrayList<>();
            for (int id : f.stories) {
                if (c.state.stories.containsKey(id)) {
                    out.add(0, c.state.stories.get(id));
                }
            }
            return Views.stories(c.state, c.page(out), c.viewer());
        });
        a.put("addstorystofavorites", c -> move(c, 0, c.str("favoritesids")));
        a.put("removestorysfromfavorites", c -> move(c, c.num("favoritesids", c.num("favoritesid", 0)), ""));
        a.put("movestorystofavorites", c -> move(c, c.num("fromfavoritesid", 0), c.str("tofavoritesids")));
    }

    /** Takes the given stories out of one folder (0: none) and puts them into the listed folders. */
    private static JsonElement move(Call c, int from, String to) throws Refused {
        List<Integer> ids = new ArrayList<>();
        for (String id : c.str("storyids").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.valueOf(id.trim()));
            }
        }
        if (from != 0) {
            own(c, from).stories.removeAll(ids);
        }
        for (String f : to.split(",")) {
            if (!f.trim().isEmpty()) {
                State.Named folder = own(c, Integer.parseInt(f.trim()));
                for (int id : ids) {
                    if (c.state.stories.containsKey(id) && !folder.stories.contains(id)) {
                        folder.stories.add(id);
                    }
                }
            }
        }
        return null;
    }

    /** The user's bookmark folder (the stories with a bookmark), made on first use. */
    static State.Named bookmarks(State s, int uid) {
        Integer id = s.bookmarkFolders.get(uid);
        if (id == null) {
            State.Named f = new State.Named();
            f.id = s.nextId();
            f.owner = uid;
            f.title = "我的书签";
            f.shared = 0;
            s.favorites.put(f.id, f);
            s.bookmarkFolders.put(uid, id = f.id);
        }
        return s.favorites.get(id);
    }

    private static State.Named own(Call c, int id) throws Refused {
        State.Named f = c.state.favorites.get(id);
        if (f == null || f.owner != c.uid()) {
            throw new Refused("收藏夹不存在");
        }
        return f;
    }

    private static JsonElement folders(Call c, int owner) {
        List<JsonElement> out = new ArrayList<>();
        for (State.Named f : c.state.favorites.values()) {
            if (f.owner == owner && (f.shared == 1 || owner == c.viewer())) {
                out.add(folder(c, f));
            }
        }
        return Call.arr(c.page(out));
    }

    private static com.google.gson.JsonObject folder(Call c, State.Named f) {
        State.User u = c.state.users.get(f.owner);
        State.Story last = f.stories.isEmpty() ? null : c.state.stories.get(f.stories.get(f.stories.size() - 1));
        return Call.obj("id", f.id, "favoritesid", f.id, "title", f.title, "shared", f.shared, "story_count", f.stories.size(),
                "cover_url", last == null ? "" : last.cover, "accountid", f.owner, "nickname", u == null ? "" : u.nickname,
                "gender", u == null ? 0 : u.gender, "small_img_url", u == null ? "" : u.head, "large_img_url", u == null ? "" : u.head,
                "isbookmark", c.state.bookmarkFolders.containsValue(f.id) ? 1 : 0,
                "subscription_count", c.state.count(c.state.folderSubscriptions, f.id, false),
                "subscription", c.state.folderSubscriptions.contains(State.pair(c.viewer(), f.id)) ? 1 : 0, "updateon", last == null ? "" : last.updated);
    }
}
