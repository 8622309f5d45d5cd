package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: one decrypted request (its parameters, the signed-in user or none, uploaded
 * files) and the top-level fields of its answer besides data.
 */
final class Call {
    final State state;
    final JsonObject params;
    final State.User user;
    final Map<String, String> files;
    final String baseUrl;
    final String host;
    final int port;
    /** Set by login and register: the key the answer's data is encrypted with from now on. */
    String newKey;
    String message = "";
    Integer total;

    Call(State state, JsonObject params, State.User user, Map<String, String> files, String host, int port) {
        this.state = state;
        this.params = params;
        this.user = user;
        this.files = files;
        this.host = host;
        this.port = port;
        this.baseUrl = "http://" + host + ":" + port;
    }

    String str(String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    boolean has(String name) {
        return !str(name).isEmpty();
    }

    int num(String name, int otherwise) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The signed-in user's id; a guest is refused. */
    int uid() throws Refused {
        if (user == null) {
            throw new Refused("请先登录");
        }
        return user.id;
    }

    int viewer() {
        return user == null ? 0 : user.id;
    }

    State.User userParam(String name) throws Refused {
        State.User u = state.users.get(num(name, 0));
        if (u == null) {
            throw new Refused("用户不存在");
        }
        return u;
    }

    State.Story storyParam() throws Refused {
        State.Story s = state.stories.get(num("storyid", 0));
        if (s == null || (s.publish == 0 && s.author != viewer())) {
            throw new Refused("故事不存在");
        }
        return s;
    }

    /** The page that start and limit ask for; total is set to the whole count. */
    <T> List<T> page(List<T> all) {
        total = all.size();
        int start = Math.max(0, num("start", 0));
        int limit = num("limit", 20);
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(0, limit))));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v == null ? "" : v.toString());
            }
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
