package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: the author side of tipping ("赞赏") and urging ("催更"): the tippers of a
 * story, balances, the qualification check, the WeChat account to be paid to, withdrawals and bills.
 * WeChat Pay itself is not rebuilt and never reports a payment, so the only payments here are the
 * ones a test records with {@link #recordPaymentForTest}.
 */
public final class PayActions {
    /** One tip (type 0) or urge (type 1) from payer to the author of story; fee in cents. */
    static final class Payment {
        int payer, author, story, fee, type;
        String content = "", time = stamp(), tradeNo = "";
    }

    /** One withdrawal of uid's whole balance (tips and urges); fees in cents. */
    static final class Withdrawal {
        int uid, fee, tips, urges;
        String time = stamp(), tradeNo = "";
    }

    private PayActions() {
    }

    /** For tests only: a paid tip or urge, as WeChat would report it to the backend. */
    public static void recordPaymentForTest(BackendServer server, int payer, int story, int fee, int type, String content) {
        State state = server.state();
        Payment p = new Payment();
        p.payer = payer;
        p.story = story;
        p.author = state.stories.get(story).author;
        p.fee = fee;
        p.type = type;
        p.content = content;
        p.tradeNo = "P" + state.nextId();
        synchronized (state) {
            state.payments.add(p);
        }
    }

    static void register(Map<String, Action> a) {
        a.put("getpaytop", c -> {
            int story = c.num("storyid", 0);
            Map<Integer, JsonObject> byPayer = new LinkedHashMap<>();
            for (Payment p : c.state.payments) {
                if (p.story == story) {
                    JsonObject o = byPayer.get(p.payer);
                    State.User u = c.state.users.get(p.payer);
                    int sum = (o == null ? 0 : o.get("fee").getAsInt()) + p.fee;
                    byPayer.put(p.payer, Call.obj("accountid", u.id, "head_pic_url", u.head, "nickname", u.nickname,
                            "fee_time", date(p.time), "content", p.content, "fee", sum));
                }
            }
            List<JsonObject> ranked = new ArrayList<>(byPayer.values());
            ranked.sort((x, y) -> y.get("fee").getAsInt() - x.get("fee").getAsInt());
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject o : ranked) {
                o.addProperty("rank", out.size() + 1);
                out.add(o);
            }
            return Call.arr(c.page(out));
        });
        a.put("paybalance", c -> {
            State.User u = c.state.users.get(c.uid());
            return Call.obj("balance", received(c, u.id, 0), "cuigeng", received(c, u.id, 1),
                    "bind", u.openid.isEmpty() ? 0 : 1, "payagreement", u.payAgreement);
        });
        a.put("payagreement", c -> {
            State.User u = c.state.users.get(c.uid());
            List<String> reasons = new ArrayList<>();
            if (c.state.storiesBy(u.id, true).isEmpty()) {
                reasons.add("至少发表 1 篇故事");
            }
            if (c.state.related(c.state.follows, u.id, false).size() < 2) {
                reasons.add("至少拥有 2 位读者");
            }
            u.payAgreement = reasons.isEmpty() ? 1 : 0;
            c.message = String.join("|", reasons);
            return Call.obj("verified", u.payAgreement);
        });
        a.put("setwxopenid", c -> {
            State.User u = c.state.users.get(c.uid());
            if (!c.has("openid")) {
                throw new Refused("微信授权失败");
            }
            u.openid = c.str("openid");
            u.wxName = c.str("realname");
            c.message = "绑定成功";
            return null;
        });
        a.put("unsetwxopenid", c -> {
            State.User u = c.state.users.get(c.uid());
            u.openid = "";
            u.wxName = "";
            return null;
        });
        a.put("cash", c -> {
            State.User u = c.state.users.get(c.uid());
            if (u.openid.isEmpty()) {
                throw new Refused("请先绑定微信账号");
            }
            Withdrawal w = new Withdrawal();
            w.tips = received(c, u.id, 0);
            w.urges = received(c, u.id, 1);
            int fee = w.tips + w.urges;
            if (fee <= 0) {
                throw new Refused("余额不足");
            }
            w.uid = u.id;
            w.fee = fee;
            w.tradeNo = "W" + c.state.nextId();
            c.state.withdrawals.add(w);
            return Call.obj("fee", fee, "paymentno", w.tradeNo, "paymenttime", date(w.time), "realname", u.wxName);
        });
        a.put("paylist", c -> {
            int me = c.uid();
            List<JsonElement> out = new ArrayList<>();
            for (Payment p : c.state.payments) {
                if (p.payer == me || p.author == me) {
                    State.Story s = c.state.stories.get(p.story);
                    out.add(0, Call.obj("direction", p.payer == me ? 0 : 1, "paytype", p.type, "fee", String.valueOf(p.fee),
                            "fee_time", p.time, "title", s.title, "nickname", c.state.users.get(p.payer).nickname,
                            "author_nickname", c.state.users.get(p.author).nickname, "content", p.content, "out_trade_no", p.tradeNo));
                }
            }
            return Call.arr(c.page(out));
        });
        a.put("getprepayid", c -> {
            State.Story s = c.state.stories.get(c.num("storyid", 0));
            if (s == null || c.num("fee", 0) <= 0) {
                throw new Refused("订单无效");
            }
            c.uid();
            // These fields have the shape of a WeChat Pay app-payment request, but here the appid,
            // partner id and prepay id are fixed or made up and the sign is the fixed text
            // "unsigned". A real order differs: WeChat issues its prepay id, and the sign is
            // computed over these fields with the merchant's key.
            return Call.obj("appid", "wx-standin", "noncestr", "n" + c.state.nextId(), "package", "Sign=WXPay",
                    "partnerid", "standin", "prepayid", "wx" + c.state.nextId(), "timestamp", System.currentTimeMillis() / 1000,
                    "sign", "unsigned");
        });
        a.put("cashlist", c -> {
            List<JsonElement> out = new ArrayList<>();
            for (Withdrawal w : c.state.withdrawals) {
                if (w.uid == c.uid()) {
                    out.add(0, Call.obj("direction", 2, "fee", String.valueOf(w.fee), "fee_time", w.time, "title", "",
                            "out_trade_no", w.tradeNo));
                }
            }
            return Call.arr(c.page(out));
        });
    }

    /** What uid received of one pay type and has not taken out yet, in cents. */
    private static int received(Call c, int uid, int type) {
        int sum = 0;
        for (Payment p : c.state.payments) {
            sum += p.author == uid && p.type == type ? p.fee : 0;
        }
        for (Withdrawal w : c.state.withdrawals) {
            sum -= w.uid == uid ? (type == 0 ? w.tips : w.urges) : 0;
        }
        return sum;
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** yyyyMMddHHmmss as the server writes other dates (yyyy-MM-dd HH:mm:ss). */
    private static String date(String stamp) {
        return stamp.substring(0, 4) + "-" + stamp.substring(4, 6) + "-" + stamp.substring(6, 8) + " "
                + stamp.substring(8, 10) + ":" + stamp.substring(10, 12) + ":" + stamp.substring(12, 14);
    }
}
