/*
 * Registers the social request handlers against the shared in-memory State: follows, collections,
 * likes and votes are "user:target" pair strings, most lists come from scanning those pairs and
 * are paged through Call, and added pairs send notices through State.notify.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend replacement: what users do to each other and to stories — follows, collecting
 * (subscription), likes (recommendations), votes, comments, favourite folders, the user lists
 * and the feed.
 */
final class SocialActions {
    private SocialActions() {
    }

    static void register(Map<String, Action> a) {
        a.put("followaccount", c -> follow(c, c.num("uid", 0), c.num("follow_action", 0)));
        a.put("subscription", c -> follow(c, c.num("uid", 0), 0));
        a.put("followauthors", c -> {
            for (String id : c.str("authorids").split(",")) {
                if (!id.trim().isEmpty() && !c.state.follows.contains(State.pair(c.uid(), Integer.parseInt(id.trim())))) {
                    follow(c, Integer.parseInt(id.trim()), 1);
                }
            }
            return null;
        });
        a.put("subscriptionstory", c -> {
            State.Story s = c.storyParam();
            String p = State.pair(c.uid(), s.id);
            // Without subcription_action the default flips the current state (2 when collected, 1
            // otherwise); only 1 means collect.
            boolean on = c.num("subcription_action", c.state.collected.contains(p) ? 2 : 1) == 1;
            if (on && c.state.collected.add(p)) {
                c.state.notify(s.author, c.uid(), 2, s.id, "");
            } else if (!on) {
                c.state.collected.remove(p);
            }
            c.message = on ? "收藏成功" : "已取消收藏";
            return Call.obj("subscription_count", c.state.count(c.state.collected, s.id, false), "subscriptiond", on ? 1 : 0);
        });
        a.put("subscriptionstorylist", c -> {
            int owner = c.has("uid") ? c.userParam("uid").id : c.uid();
            List<State.Story> out = new ArrayList<>();
            for (int id : c.state.related(c.state.collected, owner, true)) {
                State.Story s = c.state.stories.get(id);
                if (s != null && (c.num("state", 0) == 0 || s.state == c.num("state", 0))) {
                    out.add(s);
                }
            }
            return Views.stories(c.state, c.page(out), c.viewer());
        });
        a.put("signsubscriptionstoryread", c -> {
            for (int id : c.state.related(c.state.collected, c.uid(), true)) {
                c.state.history.computeIfAbsent(c.uid(), k -> new java.util.LinkedHashMap<>()).putIfAbsent(id, 0);
                c.state.markRead(c.uid(), id);
            }
            return null;
        });
        a.put("likestory", c -> {
            State.Story s = c.storyParam();
            // Map.put returns null only for a first like, so a repeat replaces the stored text
            // without a second notice.
            if (c.state.liked.put(State.pair(c.uid(), s.id), c.str("content")) == null) {
                c.state.notify(s.author, c.uid(), 3, s.id, c.str("content"));
            }
            c.message = "推荐成功";
            return Views.story(c.state, s, c.viewer());
        });
        a.put("goodstory", c -> {
            State.Story s = c.storyParam();
            String p = State.pair(c.uid(), s.id);
            if (c.state.liked.remove(p) == null) {
                c.state.liked.put(p, "");
                c.state.notify(s.author, c.uid(), 3, s.id, "");
            }
            c.message = String.valueOf(c.state.count(c.state.liked.keySet(), s.id, false));
            return null;
        });
        a.put("removelike", c -> {
            c.state.liked.remove(State.pair(c.uid(), c.num("storyid", 0)));
            return null;
        });
        for (String name : new String[] {"mylikelist", "userlikelist"}) {
            a.put(name, c -> {
                int owner = name.startsWith("my") ? c.uid() : c.userParam("uid").id;
                List<State.Story> out = new ArrayList<>();
                for (int id : c.state.related(c.state.liked.keySet(), owner, true)) {
                    if (c.state.stories.containsKey(id)) {
                        out.add(c.state.stories.get(id));
                    }
                }
                return Views.stories(c.state, c.page(out), c.viewer());
            });
        }
        a.put("voting", c -> {
            State.Story s = c.storyParam();
            // One refusal covers closed voting, a signed-out viewer and an existing vote; the pair
            // is added only after canVote passes.
            if (PieActions.canVote(c.state, s, c.uid()) == 0 || !c.state.voted.add(State.pair(c.uid(), s.id))) {
                throw new Refused("已经投过票了");
            }
            c.state.notify(s.author, c.uid(), 7, s.id, "");
            c.message = "投票成功";
            return Call.obj("voting_count", c.state.count(c.state.voted, s.id, false));
        });
        a.put("votingaccountlist", c -> users(c, c.state.related(c.state.voted, c.storyParam().id, false)));
        a.put("likeaccountlist", c -> users(c, c.state.related(c.state.liked.keySet(), c.storyParam().id, false)));
        a.put("subscriptionaccountlist", c -> users(c, c.state.related(c.state.collected, c.storyParam().id, false)));
        for (String name : new String[] {"followaccountlist", "getsubscriptionlist"}) {
            a.put(name, c -> users(c, c.state.related(c.state.follows, c.has("uid") ? c.userParam("uid").id : c.uid(), true)));
        }
        for (String name : new String[] {"readerlist", "newreaderlist", "getreaderlist"}) {
            a.put(name, c -> users(c, c.state.related(c.state.follows, c.has("uid") ? c.userParam("uid").id : c.uid(), false)));
        }
        a.put("userfollowaccountlist", c -> users(c, c.state.related(c.state.follows, c.userParam("uid").id, true)));
        a.put("userreaderlist", c -> users(c, c.state.related(c.state.follows, c.userParam("uid").id, false)));
        a.put("searchaccount", c -> {
            List<Integer> out = new ArrayList<>();
            for (State.User u : c.state.users.values()) {
                if (!c.str("keyword").isEmpty() && u.nickname.contains(c.str("keyword"))) {
                    out.add(u.id);
                }
            }
            return users(c, out);
        });
        for (String name : new String[] {"gethotauthors", "gethotauthorsv3", "getlikeauthors"}) {
            a.put(name, c -> {
                List<Integer> out = new ArrayList<>();
                for (State.User u : c.state.users.values()) {
                    if (u.id != c.viewer()) {
                        out.add(u.id);
                    }
                }
                out.sort(Comparator.comparingInt(id -> -c.state.count(c.state.follows, id, false)));
                return users(c, out);
            });
        }
        for (String name : new String[] {"noticestory", "noticestorydetails"}) {
            a.put(name, c -> {
                State.Story s = c.state.stories.get(c.num("storyid", c.num("id", 0)));
                if (s == null) {
                    throw new Refused("故事不存在");
                }
                if (!c.has("content")) {
                    throw new Refused("评论内容不能为空");
                }
                State.Comment m = new State.Comment();
                m.id = c.state.nextId();
                m.story = s.id;
                m.uid = c.uid();
                m.replyUid = c.num("uid", 0);
                m.content = c.str("content");
                c.state.comments.put(m.id, m);
                c.state.notify(s.author, m.uid, 4, s.id, m.content);
                if (m.replyUid != s.author) {
                    c.state.notify(m.replyUid, m.uid, 4, s.id, m.content);
                }
                c.message = "评论成功";
                return Views.comment(c.state, m);
            });
        }
        for (String name : new String[] {"storynoticelist", "noticestorylist", "noticestorydetailslist"}) {
            a.put(name, c -> Call.arr(c.page(comments(c, c.num("storyid", c.num("id", 0))))));
        }
        a.put("storynoticelistv3", c -> {
            State.Story s = c.storyParam();
            JsonObject o = new JsonObject();
            o.add("subscription", summary(c, "subscription", c.state.related(c.state.collected, s.id, false), "人收藏"));
            o.add("like", summary(c, "like", c.state.related(c.state.liked.keySet(), s.id, false), "次推荐"));
            o.add("voting", summary(c, "voting", c.state.related(c.state.voted, s.id, false), "人投票"));
            o.add("list", Call.arr(c.page(comments(c, s.id))));
            return o;
        });
        a.put("deletestorynotice", c -> {
            State.Comment m = c.state.comments.get(c.num("noticeid", 0));
            if (m == null || (m.uid != c.uid() && c.state.stories.get(m.story).author != c.uid())) {
                throw new Refused("评论不存在");
            }
            c.state.comments.remove(m.id);
            c.message = "已删除";
            return null;
        });
        a.put("feedlist", c -> {
            Set<Integer> authors = new HashSet<>(c.state.related(c.state.follows, c.viewer(), true));
            authors.add(c.viewer());
            List<JsonElement> out = new ArrayList<>();
            for (State.Story s : c.state.stories.values()) {
                boolean hidden = c.state.hiddenFeed.contains(State.pair(c.viewer(), s.id));
                // With no signed-in user every published, unhidden story shows; otherwise only the
                // viewer's own and followed authors' stories.
                if (s.publish == 1 && !hidden && (c.user == null || authors.contains(s.author))) {
                    JsonObject o = Views.story(c.state, s, c.viewer());
                    o.addProperty("ftype", 1);
                    o.addProperty("feedid", s.id);
                    out.add(0, o);
                }
            }
            // Stories were prepended, so newest come first; events are then prepended ahead of all
            // stories.
            for (JsonObject e : DiscoverActions.events(c)) {
                if (!c.state.hiddenFeed.contains(State.pair(c.viewer(), e.get("feedid").getAsInt()))) {
                    out.add(0, e);
                }
            }
            return Call.arr(c.page(out));
        });
        a.put("removefromfeed", c -> {
            c.state.hiddenFeed.add(State.pair(c.uid(), c.num("feedid", 0)));
            return null;
        });
        FolderActions.register(a);
    }

    private static JsonElement follow(Call c, int target, int action) throws Refused {
        State.User u = c.state.users.get(target);
        if (u == null || u.id == c.uid()) {
            throw new Refused("用户不存在");
        }
        String p = State.pair(c.uid(), u.id);
        // Action 1 follows, 0 toggles, any other value unfollows; the notice goes out only when
        // the pair is newly added.
        boolean on = action == 1 || (action == 0 && !c.state.follows.contains(p));
        if (on && c.state.follows.add(p)) {
            c.state.notify(u.id, c.uid(), 1, 0, "");
        } else if (!on) {
            c.state.follows.remove(p);
        }
        c.message = on ? "关注成功" : "已取消关注";
        JsonObject o = Views.user(c.state, u, c.uid());
        o.addProperty("follow_action", on ? 1 : 2);
        return o;
    }

    private static JsonElement users(Call c, List<Integer> ids) {
        return Views.users(c.state, c.page(ids), c.viewer());
    }

    private static List<JsonElement> comments(Call c, int story) {
        List<JsonElement> out = new ArrayList<>();
        for (State.Comment m : c.state.comments.values()) {
            if (m.story == story) {
                out.add(0, Views.comment(c.state, m));
            }
        }
        return out;
    }

    /** {kind_images "a|b|c", kind_summary, kind_count}: the heads and names of the latest users. Where the summary takes the
     *  place of a row's count text ("N人收藏"), it ends with the count and what they did ("周一等2人收藏"); no deed, names only. */
    static JsonObject summary(Call c, String kind, List<Integer> ids, String did) {
        StringBuilder images = new StringBuilder();
        StringBuilder names = new StringBuilder();
        // At most three users give heads and names, while the count covers all ids: five
        // collectors show three names, then "等5人收藏".
        for (int i = 0; i < ids.size() && i < 3; i++) {
            State.User u = c.state.users.get(ids.get(i));
            images.append(i > 0 ? "|" : "").append(u.head);
            names.append(i > 0 ? "、" : "").append(u.nickname);
        }
        if (!ids.isEmpty() && !did.isEmpty()) {
            names.append("等").append(ids.size()).append(did);
        }
        return Call.obj(kind + "_images", images.toString(), kind + "_summary", names.toString(), kind + "_count", ids.size());
    }
}
