package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: contests ("pies") — the contest page, the application form, the entries of
 * round one (hot or new) and round two (the three with most votes).
 */
final class PieActions {
    private PieActions() {
    }

    static void register(Map<String, Action> a) {
        a.put("getpieinfo", c -> {
            State.Pie p = pie(c);
            List<State.Story> entries = entries(c.state, p);
            State.Story own = entry(c.state, p, c.viewer());
            int votes = 0;
            for (State.Story s : entries) {
                votes += c.state.count(c.state.voted, s.id, false);
            }
            return Call.obj("id", p.id, "state", p.stage, "viewState", p.stage, "title", p.title, "subtitle", p.title,
                    "description", p.description, "cover_url", p.cover, "share_url", "", "story_count", entries.size(),
                    "action_count", p.applicants.size() + votes, "canSubmit", p.stage == 0 ? 1 : 0, "submitUntilDays", p.stage == 0 ? 7 : 0,
                    "canVoting", p.stage == 1 || p.stage == 2 ? 1 : 0, "votingUntilDays", p.stage == 1 ? 7 : 0,
                    "storyid", own == null ? 0 : own.id, "publish", own == null ? 0 : own.publish);
        });
        a.put("pieregister", c -> {
            State.Pie p = pie(c);
            if (p.stage != 0) {
                throw new Refused("报名已结束");
            }
            if (c.str("real_name").isEmpty() || !c.str("contact_mobile").matches("\\d{11}") || c.str("contact_address").isEmpty()) {
                throw new Refused("报名信息不完整");
            }
            p.applicants.put(c.uid(), c.str("real_name") + "|" + c.str("contact_mobile") + "|" + c.str("contact_address"));
            c.message = "报名成功";
            return null;
        });
        a.put("getpiestorylist", c -> {
            State.Pie p = pie(c);
            List<State.Story> out = c.num("second", 0) == 1 ? secondRound(c.state, p) : entries(c.state, p);
            if (c.num("hot", 0) == 1) {
                out.sort(Comparator.comparingInt((State.Story s) -> -c.state.count(c.state.voted, s.id, false)));
            }
            return Views.stories(c.state, c.page(out), c.viewer());
        });
    }

    /** Whether the viewer may still vote for the story: it is in a contest that is voting, and the viewer has not voted. */
    static int canVote(State state, State.Story s, int viewer) {
        State.Pie p = state.pies.get(s.pieId);
        return p != null && (p.stage == 1 || p.stage == 2) && viewer != 0 && !state.voted.contains(State.pair(viewer, s.id)) ? 1 : 0;
    }

    /** The contest an account is shown: the one it takes part in (applied, or entered a story), else the one taking entries. */
    static State.Pie featured(State state, int uid) {
        State.Pie open = null;
        for (State.Pie p : state.pies.values()) {
            if (p.applicants.containsKey(uid) || entry(state, p, uid) != null) {
                return p;
            }
            open = open == null && p.stage == 0 ? p : open;
        }
        return open;
    }

    /** The account's story in the contest, null when it entered none. */
    static State.Story entry(State state, State.Pie p, int uid) {
        for (State.Story s : state.stories.values()) {
            if (s.pieId == p.id && s.author == uid && uid != 0) {
                return s;
            }
        }
        return null;
    }

    /** Round two's entries: the three with most votes. */
    static List<State.Story> secondRound(State state, State.Pie p) {
        List<State.Story> out = entries(state, p);
        out.sort(Comparator.comparingInt((State.Story s) -> -state.count(state.voted, s.id, false)));
        return new ArrayList<>(out.subList(0, Math.min(3, out.size())));
    }

    private static State.Pie pie(Call c) throws Refused {
        State.Pie p = c.state.pies.get(c.num("pieid", 0));
        if (p == null) {
            throw new Refused("活动不存在");
        }
        return p;
    }

    /** The contest's published entries, newest first. */
    private static List<State.Story> entries(State state, State.Pie p) {
        List<State.Story> out = new ArrayList<>();
        for (State.Story s : state.stories.values()) {
            if (s.pieId == p.id && s.publish == 1) {
                out.add(0, s);
            }
        }
        return out;
    }
}
