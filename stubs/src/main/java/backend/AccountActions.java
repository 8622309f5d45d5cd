package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Backend replacement: accounts and sessions. login and register issue a session key ("deskey" in
 * the answer) that signs and encrypts the user's later requests; logout and the key's lifetime
 * end it. Passwords are kept as the MD5 hex the app sends.
 */
final class AccountActions {
    private static final String[] PUSH = {"no_gov", "no_follow", "no_subscription", "no_like", "no_msg", "no_notice", "no_share"};

    private AccountActions() {
    }

    static void register(Map<String, Action> a) {
        a.put("login", AccountActions::login);
        a.put("register", AccountActions::signUp);
        a.put("logout", c -> {
            c.state.sessions.remove(c.uid());
            return null;
        });
        a.put("forgotpasswd", c -> {
            if (c.state.userByEmail(c.str("email")) == null) {
                throw new Refused("该邮箱未注册");
            }
            c.message = "重置密码的邮件已发送";
            return null;
        });
        a.put("changepasswd", c -> {
            State.User u = c.state.users.get(c.uid());
            if (!u.passwd.equals(c.str("oldpasswd"))) {
                throw new Refused("原密码错误");
            }
            u.passwd = c.str("newpasswd");
            c.message = "密码已修改";
            return null;
        });
        a.put("getaccount", c -> {
            State.User u = c.has("uid") ? c.userParam("uid") : c.state.users.get(c.uid());
            JsonObject o = u.id == c.viewer() ? Views.account(c.state, u, c.state.session(u.id)) : Views.user(c.state, u, c.viewer());
            o.addProperty("subscription", c.state.follows.contains(State.pair(c.viewer(), u.id)) ? 1 : 0);
            return o;
        });
        a.put("setaccount", AccountActions::setAccount);
        a.put("setaccountslogan", c -> {
            State.User u = c.state.users.get(c.uid());
            u.slogan = c.has("slogan") ? c.str("slogan") : u.slogan;
            u.fee1 = c.has("fee1") ? c.str("fee1") : u.fee1;
            u.fee2 = c.has("fee2") ? c.str("fee2") : u.fee2;
            u.fee3 = c.has("fee3") ? c.str("fee3") : u.fee3;
            return Views.user(c.state, u, u.id);
        });
        a.put("notificationonoff", c -> {
            State.User u = c.state.users.get(c.uid());
            for (int i = 0; i < PUSH.length; i++) {
                u.push[i] = c.has(PUSH[i]) ? c.num(PUSH[i], 0) : u.push[i];
            }
            return null;
        });
        a.put("movetoblacklist", c -> blacklist(c, true));
        a.put("removefromblacklist", c -> blacklist(c, false));
    }

    private static JsonElement login(Call c) throws Refused {
        State.User u = c.state.userByEmail(c.str("account"));
        if (u == null) {
            throw new Refused("账号不存在");
        }
        if (!u.passwd.equals(c.str("passwd"))) {
            throw new Refused("密码错误");
        }
        c.message = "登录成功";
        JsonObject o = Views.account(c.state, u, c.state.login(u));
        // round two is told once: at the first sign-in that finds the account's story in it
        if (o.get("pie_second_voting").getAsInt() == 1) {
            c.state.pies.get(o.get("pie_id").getAsInt()).noticed.add(u.id);
        }
        return o;
    }

    /** By email and password, or with a third-party id (openid / userid), which logs in again when already known. */
    private static JsonElement signUp(Call c) throws Refused {
        String openid = c.str("openid") + c.str("userid");
        State.User u = null;
        if (!openid.isEmpty()) {
            for (State.User known : c.state.users.values()) {
                u = openid.equals(known.openid) ? known : u;
            }
        } else if (!c.has("email") || !c.has("passwd")) {
            throw new Refused("请填写邮箱和密码");
        } else if (c.state.userByEmail(c.str("email")) != null) {
            throw new Refused("该邮箱已被注册");
        }
        if (u == null) {
            u = new State.User();
            u.id = c.state.nextId();
            u.email = c.str("email");
            u.passwd = c.str("passwd");
            u.openid = openid;
            u.registeredSource = openid.isEmpty() ? 1 : 3;
            u.nickname = c.has("nickname") ? c.str("nickname") : u.email.replaceAll("@.*", "");
            u.head = c.has("photo") ? BackendServer.storeBase64(c, "photo") : "";
            c.state.users.put(u.id, u);
        }
        c.message = "注册成功";
        return Views.account(c.state, u, c.state.login(u));
    }

    private static JsonElement setAccount(Call c) throws Refused {
        State.User u = c.state.users.get(c.uid());
        if (c.params.has("nickname") && !c.has("nickname")) {
            throw new Refused("昵称不能为空");
        }
        u.nickname = c.has("nickname") ? c.str("nickname") : u.nickname;
        u.city = c.params.has("city") ? c.str("city") : u.city;
        u.signature = c.params.has("signature") ? c.str("signature") : u.signature;
        u.birthday = c.params.has("birthday") ? c.str("birthday") : u.birthday;
        u.gender = c.num("gender", u.gender);
        if (c.has("photo")) {
            u.head = BackendServer.storeBase64(c, "photo");
        }
        // The profile screen sends its head picture as base64 "photo" and its cover as the file "uploadimg".
        for (String file : c.files.values()) {
            u.cover = file;
        }
        c.message = "保存成功";
        return Views.account(c.state, u, c.state.session(u.id));
    }

    private static JsonElement blacklist(Call c, boolean add) throws Refused {
        State.User other = c.userParam("uid");
        String p = State.pair(c.uid(), other.id);
        if (add) {
            c.state.blacklist.add(p);
            c.state.follows.remove(State.pair(other.id, c.uid()));
        } else {
            c.state.blacklist.remove(p);
        }
        return Views.user(c.state, other, c.uid());
    }
}
