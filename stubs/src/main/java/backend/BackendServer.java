package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Backend replacement: a small HTTP server standing in for the app's own backend. It serves the
 * entry URL /account.inc.php (the app's fixed host, port 8956) and the account, story, message and
 * upload URLs built from the host and port that getapiserver returns, all on one port; uploaded
 * files come back by GET under /files/. A request carries id, signature, timestamp, nonce,
 * message (and lang): the signature is checked, message is decrypted with the caller's key (the
 * session key of user id, or for guests the app's guest key of the sender family), and its
 * "action" picks the handler. Answers are {success, message, data[, total]}. A story's share
 * link, GET /story/{id}, answers the story as plain text.
 *
 * In-process: {@code BackendServer.start(8956)} ... {@code stop()}. As a process:
 * {@code java -cp <stubs jar>:<gson jar> backend.BackendServer [port]}.
 */
public final class BackendServer {
    /**
     * The app's guest keys, one sender family each: the token it signs with, the key it
     * encrypts a guest's message with, the key it decrypts a guest's answer with, and whether it
     * decrypts data at all (the old RequestApi screens read data as plain JSON).
     */
    private static final String[][] FAMILIES = {
        // ApiRequest / ApiRequestSender; answers read by EncryptedJsonParser and ResponseParser
        {"YOUR_SIGNATURE_TOKEN", "YOUR_DEFAULT_MESSAGE_KEY", "DEFAULT_KEY_PLACEHOLDER", "encrypt"},
        // http.RequestApi; answers read by the JsonParser classes (utils.DataDecodeUtil would use YOUR_KEY)
        {"<API_TOKEN>", "<DES_KEY>", "YOUR_KEY", "plain"},
    };

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final State state = new State();
    private final Map<String, Action> actions = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        AppActions.register(actions);
        AccountActions.register(actions);
        StoryActions.register(actions);
        SocialActions.register(actions);
        MessageActions.register(actions);
        DiscoverActions.register(actions);
        PieActions.register(actions);
        PayActions.register(actions);
        state.seed("http://api3.app-backend.example:" + port);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts the server on the given port (8956 is the port the app's entry URL names). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Ends every session, as their lifetime running out does: the next signed request answers -1. */
    public void expireSessions() {
        synchronized (state) {
            state.sessions.clear();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8956;
        start(port);
        System.out.println("backend listening on port " + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "api3.app-backend.example" : host.replaceAll(":\\d+$", "");
            if ("GET".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().matches("/story/\\d{1,9}")) {
                serveStory(ex);
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Multipart.parse(body, type, fields, uploads);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            String answer = answer(fields, uploads, host);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private String answer(Map<String, String> fields, Map<String, byte[]> uploads, String host) {
        String[] family = null;
        for (String[] f : FAMILIES) {
            try {
                if (Crypto.signature(f[0], get(fields, "timestamp"), get(fields, "nonce")).equals(get(fields, "signature"))) {
                    family = f;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        if (family == null) {
            return fail(-2, "签名错误");
        }
        synchronized (state) {
            int id;
            try {
                id = Integer.parseInt(get(fields, "id"));
            } catch (NumberFormatException e) {
                return fail(-2, "参数错误");
            }
            State.User user = null;
            String replyKey = family[2];
            JsonObject params = null;
            if (id == 0) {
                for (String[] f : FAMILIES) {
                    params = params != null ? params : open(f[1], get(fields, "message"));
                }
                if (params == null) {
                    return fail(-2, "消息无法解密");
                }
            } else {
                State.Session session = state.session(id);
                params = session == null ? null : open(session.key, get(fields, "message"));
                if (params == null) {
                    return fail(-1, "登录已过期，请重新登录");
                }
                session.lastUsed = System.currentTimeMillis();
                user = state.users.get(id);
                replyKey = session.key;
            }
            Map<String, String> files = new LinkedHashMap<>();
            String baseUrl = "http://" + host + ":" + port();
            for (Map.Entry<String, byte[]> u : uploads.entrySet()) {
                files.put(u.getKey(), state.store(u.getValue(), baseUrl));
            }
            Call call = new Call(state, params, user, files, host, port());
            Action action = actions.get(call.str("action"));
            if (action == null) {
                return fail(-2, "未知操作 " + call.str("action"));
            }
            JsonElement data;
            try {
                data = action.run(call);
            } catch (Refused r) {
                return fail(r.code, r.getMessage());
            } catch (RuntimeException e) {
                return fail(-2, "参数错误");
            }
            JsonObject reply = Call.obj("success", 1, "message", call.message);
            // the screens take an empty data field as the end of a list
            if (data == null || (data.isJsonArray() && data.getAsJsonArray().size() == 0)) {
                reply.addProperty("data", "");
                if (data != null) {
                    // an empty page of a list: ResponseParser reads stop=1 as its end
                    reply.addProperty("stop", 1);
                }
            } else if ("encrypt".equals(family[3])) {
                try {
                    reply.addProperty("data", Crypto.encrypt(replyKey, data.toString()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } else {
                reply.add("data", data);
            }
            if (call.total != null) {
                reply.addProperty("total", call.total);
            }
            return reply.toString();
        }
    }

    /** The message's parameters when it decrypts with this key to a JSON object, else null. */
    private static JsonObject open(String key, String message) {
        try {
            return new JsonParser().parse(Crypto.decrypt(key, message)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static String fail(int code, String message) {
        return Call.obj("success", code, "message", message, "data", "").toString();
    }

    private static String get(Map<String, String> fields, String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    /** A story's share link: its title, author and text as a plain page; 404 for a story not published. */
    private void serveStory(HttpExchange ex) throws IOException {
        StringBuilder page = new StringBuilder();
        synchronized (state) {
            State.Story st = state.stories.get(Integer.parseInt(ex.getRequestURI().getPath().substring("/story/".length())));
            if (st != null && st.publish == 1) {
                page.append(st.title).append('\n').append(state.users.containsKey(st.author) ? state.users.get(st.author).nickname : "").append('\n');
                for (State.Chapter c : state.chaptersOf(st.id)) {
                    page.append(c.deleted == 0 ? "\n" + c.content : "");
                }
            }
        }
        if (page.length() == 0) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] out = page.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst("^/files/", "");
        byte[] data;
        synchronized (state) {
            data = state.files.get(name);
        }
        if (data == null && name.matches("[\\w.-]+")) {
            InputStream in = BackendServer.class.getResourceAsStream("/backend/files/" + name);
            data = in == null ? null : readAll(in);
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, data.length);
        ex.getResponseBody().write(data);
    }

    private static void parseForm(String body, Map<String, String> fields) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A base64 picture sent as a parameter (register's and setaccount's "photo"), stored like an upload. */
    static String storeBase64(Call c, String name) {
        try {
            return c.state.store(Base64.getMimeDecoder().decode(c.str(name)), c.baseUrl);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
