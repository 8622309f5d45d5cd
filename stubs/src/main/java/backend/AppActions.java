package backend;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: the app-wide actions. getapiserver answers the host and port of this
 * server (the host name the app asked for), getfirstpage the splash image; version checks,
 * device tokens, feedback and the channel list.
 */
final class AppActions {
    private AppActions() {
    }

    static void register(Map<String, Action> a) {
        a.put("getapiserver", c -> Call.obj("host", c.host, "port", String.valueOf(c.port)));
        a.put("getfirstpage", c -> c.state.splashImage.isEmpty() ? null : Call.obj("img_url", c.state.splashImage));
        // no newer version than the caller's is published here
        a.put("checkandroidversion", c -> Call.obj("vercode", c.num("appvercode", 0), "verurl", "", "vercontent", ""));
        a.put("checkversion", c -> Call.obj("vercode", 0, "verurl", "", "vercontent", ""));
        a.put("updateandroiddevicetoken", c -> null);
        a.put("getchannelver", c -> new com.google.gson.JsonPrimitive(c.state.channels.size()));
        a.put("channellist", c -> {
            JsonArray out = new JsonArray();
            int i = 0;
            for (State.Named ch : c.state.channels.values()) {
                out.add(Call.obj("id", ch.id, "title", ch.title, "name", ch.title, "img_url", ch.image, "icon_url", ch.image,
                        "content", ch.content, "order_idx", i++, "showchannellogo", 1));
            }
            return out;
        });
        a.put("feedback", c -> {
            if (!c.has("content")) {
                throw new Refused("请填写反馈内容");
            }
            c.state.feedback.computeIfAbsent(c.viewer(), k -> new ArrayList<>()).add(new String[] {c.str("content"), ""});
            c.message = "感谢您的反馈";
            return null;
        });
        a.put("getfeedbackreply", c -> {
            List<String[]> mine = c.state.feedback.get(c.viewer());
            c.message = mine == null ? "" : mine.get(mine.size() - 1)[1];
            return null;
        });
    }
}
