// Stand-in for the app's own backend, part of StubServer: the routes of VIP, coins, purchases, missions and invitations.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's routes of VIP, coins, purchases, missions and invitations.
 * Coins (User.money) and points (User.integral) are the app's own balances; every movement of either
 * is kept in the log below, which the trade records and the points log list. No real money moves:
 * every order answers unpaid, and every card code is refused.
 */
class WalletRoutes implements StubServer.Area {
    /** Points a year of VIP costs when paid with points (the price NewVipActivity shows). */
    static final int YEAR_POINTS = 3650;
    /** Points the inviter gets when a friend uses the invite code. */
    static final int INVITE_REWARD = 100;
    /** Listening points of a day: minutes listened, points for reaching them. */
    static final int[][] LISTEN = {{10, 2}, {30, 3}, {60, 5}, {120, 10}, {180, 10}};
    /** The points-for-VIP offers: length, unit, points. */
    static final Object[][] OFFERS = {{1, "day", 100}, {7, "day", 500}, {1, "month", 1800}, {1, "year", YEAR_POINTS}};
    /** The tasks: id, type (as NewMissionCenterActivity reads it), name, points. */
    static final Object[][] TASKS = {{1, 1, "每日签到", 0}, {2, 2, "评论一本书", 10}, {3, 3, "收藏一本书", 5}};

    private final StubServer s;

    /** A movement of a user's coins (coin) or points. */
    static class Move {
        int user, amount;
        boolean coin;
        String text;
        long time = System.currentTimeMillis();
    }

    final List<Move> moves = new ArrayList<>();
    /** VIP start and end, in seconds, by user id. */
    final Map<Integer, long[]> vip = new HashMap<>();
    /** Tasks whose points were taken, as "user:task", and the day offers taken (first time only), as "user:vipN". */
    final Set<String> claimed = new LinkedHashSet<>();
    /** Listening points taken, as "user:date:minutes". */
    final Set<String> listenClaimed = new LinkedHashSet<>();
    /** Who invited whom: invitee id to inviter id, in the order codes were used. */
    final Map<Integer, Integer> invitedBy = new java.util.LinkedHashMap<>();

    WalletRoutes(StubServer s) {
        this.s = s;
    }

    /** The server's wallet area. */
    static WalletRoutes of(StubServer s) {
        for (Area a : s.areas) if (a instanceof WalletRoutes) return (WalletRoutes) a;
        throw new IllegalStateException("no wallet routes");
    }

    /** Keeps a movement already made to u's coins (coin) or points. */
    void log(User u, boolean coin, int amount, String text) {
        Move m = new Move();
        m.user = u.id;
        m.coin = coin;
        m.amount = amount;
        m.text = text;
        moves.add(m);
    }

    long vipEnd(User u) {
        long[] v = vip.get(u.id);
        return v == null || v[1] < System.currentTimeMillis() / 1000 ? 0 : v[1];
    }

    long vipStart(User u) {
        return vipEnd(u) == 0 ? 0 : vip.get(u.id)[0];
    }

    @Override
    public Object route(Req r) throws Exception {
        switch (r.path) {
            // VIP and coins: prices come from pay_product; nothing is ever paid here
            case "voiceduser_points": return pointsForYears(r);
            case "voicedcardticket_quick": return r.u == null ? needLogin() : with(ok(), "data", obj("state", 0, "point", 0, "value", 0));
            case "voicedcardticket_exchange": return r.u == null ? needLogin() : r.text("code").isEmpty() ? err(FAIL, "请输入卡券码") : err(FAIL, "卡券码无效");
            case "voiceduser_pay": return r.u == null ? needLogin() : with(ok(), "data", obj("one_year", 0, "two_year", 0));
            case "payv2_voicechannelfollowproduct": return err(FAIL, "支付服务不可用");
            case "voiceduser_recharge": return rechargePage(r);
            case "voiceduser_trade": return log(r, true);
            case "voiced_buylist": return buyList(r);
            // missions and points
            case "voicedintegral_index": return mission(r);
            case "voiceduser_signIn": return sign(r);
            case "voiceduser_signinrule": return signRule();
            case "voicedintegral_getListenIntegral": return listenPoints(r);
            case "voicedintegral_getTaskIntegral": return taskPoints(r);
            case "voicedintegral_exchangeVip": return exchangeVip(r);
            case "voiceduser_scorelog": return log(r, false);
            case "voiceduser_share": return share(r);
            case "voiceddriftbottl_getRandomContent": return bottle();
            // invitations
            case "voiceduser_inviteQRcode": return qrCode(r);
            case "voiceduser_inviteList": return inviteList(r);
            case "voiced_inviteuse": return useCode(r);
            case "voiced_invite": return html("邀请规则", "<p>好友在「邀请码」页填写您的邀请码 Q" + (r.u == null ? "…" : r.u.id)
                    + "，您即获得" + INVITE_REWARD + "积分。每位好友只能填写一次邀请码，不能填写自己的邀请码。</p>");
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ VIP and coins

    /** Extends u's VIP by days from its end (or from now), and keeps its start. */
    void addVip(User u, int days) {
        long now = System.currentTimeMillis() / 1000;
        long start = vipEnd(u) == 0 ? now : vip.get(u.id)[0], from = Math.max(now, vipEnd(u));
        vip.put(u.id, new long[]{start, from + days * 86400L});
    }

    /** A year (or years) of VIP for YEAR_POINTS points each, as the VIP pages' points way asks. */
    JsonObject pointsForYears(Req r) {
        if (r.u == null) return needLogin();
        int years = r.i("year", 1), cost = YEAR_POINTS * years;
        if (years < 1) return err(FAIL, "请选择年数");
        if (r.u.integral < cost) return err(FAIL, "积分不足，需要" + cost + "积分");
        r.u.integral -= cost;
        addVip(r.u, 365 * years);
        log(r.u, false, -cost, "积分兑换" + years + "年会员");
        return ok("兑换成功");
    }

    String rechargePage(Req r) {
        StringBuilder b = new StringBuilder("<p>余额：" + (r.u == null ? "请先登录" : coins(r.u.money) + "听币") + "</p><ul>");
        for (JsonElement e : s.cat.getAsJsonObject("vip_prices").getAsJsonArray("recharge")) {
            JsonObject o = e.getAsJsonObject();
            b.append("<li>").append(o.get("realpoint").getAsString()).append("听币 ¥").append(o.get("amount").getAsInt() / 100.0).append("</li>");
        }
        return html("充值听币", b.append("</ul><p>支付服务不可用</p>").toString());
    }

    static String coins(double money) {
        double c = money / 10;
        return c == Math.floor(c) ? String.valueOf((long) c) : String.valueOf(c);
    }

    /** The trade records (coin) or the points log of the signed-in user, newest first. */
    String log(Req r, boolean coin) {
        String title = coin ? "交易记录" : "积分明细";
        if (r.u == null) return html(title, "<p>请先登录</p>");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        StringBuilder b = new StringBuilder("<p>" + (coin ? "听币余额：" + coins(r.u.money) : "当前积分：" + r.u.integral) + "</p><ul>");
        int n = 0;
        for (int i = moves.size() - 1; i >= 0; i--) {
            Move m = moves.get(i);
            if (m.user != r.u.id || m.coin != coin) continue;
            n++;
            b.append("<li>").append(f.format(new Date(m.time))).append(" ").append(m.text).append(" ")
                    .append(m.amount > 0 ? "+" : "").append(coin ? coins(m.amount) + "听币" : m.amount + "积分").append("</li>");
        }
        if (n == 0) b.append("<li>暂无记录</li>");
        return html(title, b.append("</ul>").toString());
    }

    /** Books sold whole (is_single 1) or by the chapter. */
    JsonObject buyList(Req r) {
        boolean single = r.i("is_single", 1) == 1;
        List<JsonObject> l = s.where(b -> single ? b.get("book_price").getAsInt() > 0 : s.paid(b));
        return with(ok(), "lists", s.books(page(l, r.i("page", 1), r.i("pagesize", 10)), 0, r.u));
    }

    // ------------------------------------------------------------------ missions and points

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    JsonObject mission(Req r) {
        JsonObject o = s.mission(r);
        int minutes = o.get("toady_read_duration").getAsInt() / 60, can = 0, taken = 0;
        JsonArray listen = new JsonArray(), offers = new JsonArray(), tasks = new JsonArray();
        for (int[] l : LISTEN) {
            boolean got = r.u != null && listenClaimed.contains(r.u.id + ":" + today() + ":" + l[0]);
            int status = got ? 2 : minutes >= l[0] ? 1 : 0;
            if (status == 1) can += l[1];
            if (got) taken++;
            listen.add(obj("time", l[0], "integral", l[1], "status", status));
        }
        for (Object[] x : OFFERS) offers.add(obj("time", x[0], "time_unit", x[1], "integral", x[2]));
        if (r.u != null)
            for (Object[] t : TASKS) {
                int id = (int) t[0];
                boolean signed = today().equals(r.u.lastSign);
                String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
                int points = id == 1 ? 5 * (signed ? r.u.signDays : yesterday.equals(r.u.lastSign) ? r.u.signDays % 7 + 1 : 1) : (int) t[3];
                tasks.add(obj("id", id, "type", t[1], "name", t[2], "integral", points, "integral_type", 1, "status", taskStatus(r.u, id),
                        "icon_2x", s.img("task_" + id), "icon_3x", s.img("task_" + id + "_3x")));
            }
        o.addProperty("get_integral", can);
        o.addProperty("get_all_integral_status", taken == LISTEN.length ? 1 : 0);
        o.add("read_duration_lists", listen);
        o.add("exchange_vip_lists", offers);
        o.add("task_lists", tasks);
        return o;
    }

    /** 1 to do, 2 done and its points not taken, 3 finished. */
    int taskStatus(User u, int task) {
        if (task == 1) return today().equals(u.lastSign) ? 3 : 1;
        if (claimed.contains(u.id + ":" + task)) return 3;
        boolean done = false;
        if (task == 2) for (Comment c : s.comments) done |= c.userId == u.id;
        if (task == 3) done = !u.collects.isEmpty();
        return done ? 2 : 1;
    }

    /** The daily sign-in: points once a day, a second sign-in the same day is refused. As a page, the task center. */
    Object sign(Req r) {
        if ("html".equals(r.s("format"))) return taskPage(r);
        if (r.u == null) return needLogin();
        if (today().equals(r.u.lastSign)) return err(FAIL, "今日已签到");
        int before = r.u.integral;
        JsonObject o = s.sign(r);
        log(r.u, false, r.u.integral - before, "签到第" + r.u.signDays + "天");
        return o;
    }

    /** The task center the app opens in its web view: points, today's sign-in, the tasks and the points-for-VIP offers. */
    String taskPage(Req r) {
        if (r.u == null) return html("赚积分", "<p>请先登录</p>");
        JsonObject m = mission(r);
        StringBuilder b = new StringBuilder("<p>当前积分：" + r.u.integral + "</p><p>今日已听" + m.get("toady_read_duration").getAsInt() / 60
                + "分钟，可领取" + m.get("get_integral").getAsInt() + "积分</p><h4>任务</h4><ul>");
        String[] states = {"", "去完成", "去领取", "已完成"};
        for (JsonElement e : m.getAsJsonArray("task_lists")) {
            JsonObject t = e.getAsJsonObject();
            b.append("<li>").append(t.get("name").getAsString()).append(" +").append(t.get("integral").getAsInt()).append("积分 ")
                    .append(states[t.get("status").getAsInt()]).append("</li>");
        }
        b.append("</ul><h4>积分兑换会员</h4><ul>");
        for (Object[] x : OFFERS)
            b.append("<li>").append(x[0]).append(x[1].equals("day") ? "天" : x[1].equals("month") ? "个月" : "年").append("会员：").append(x[2]).append("积分</li>");
        return html("赚积分", b.append("</ul>").toString());
    }

    String signRule() {
        StringBuilder b = new StringBuilder("<p>每天可签到一次，连续签到奖励递增，第7天后重新计算；中断后从第1天开始。</p><ul>");
        for (int i = 1; i <= 7; i++) b.append("<li>第").append(i).append("天：").append(5 * i).append("积分</li>");
        return html("签到规则", b.append("</ul>").toString());
    }

    JsonObject listenPoints(Req r) {
        if (r.u == null) return needLogin();
        int minutes = s.mission(r).get("toady_read_duration").getAsInt() / 60, got = 0;
        for (int[] l : LISTEN)
            if (minutes >= l[0] && listenClaimed.add(r.u.id + ":" + today() + ":" + l[0])) got += l[1];
        if (got == 0) return err(FAIL, "暂无可领取的收听积分");
        r.u.integral += got;
        log(r.u, false, got, "收听" + minutes + "分钟");
        return ok("领取成功");
    }

    JsonObject taskPoints(Req r) {
        if (r.u == null) return needLogin();
        int task = r.i("task_id", 0);
        Object[] t = null;
        for (Object[] x : TASKS) if ((int) x[0] == task) t = x;
        if (t == null || task == 1) return err(FAIL, "任务不存在");
        int status = taskStatus(r.u, task);
        if (status == 1) return err(FAIL, "任务未完成");
        if (status == 3) return err(FAIL, "已领取");
        claimed.add(r.u.id + ":" + task);
        r.u.integral += (int) t[3];
        log(r.u, false, (int) t[3], "任务：" + t[2]);
        return ok("领取成功");
    }

    JsonObject exchangeVip(Req r) {
        if (r.u == null) return needLogin();
        for (Object[] x : OFFERS) {
            if (!String.valueOf(x[0]).equals(r.s("time")) || !x[1].equals(r.s("time_unit"))) continue;
            int cost = (int) x[2], n = (int) x[0];
            if (x[1].equals("day") && claimed.contains(r.u.id + ":vip" + n)) return err(FAIL, n + "天会员仅限首次兑换");
            if (r.u.integral < cost) return err(FAIL, "积分不足");
            if (x[1].equals("day")) claimed.add(r.u.id + ":vip" + n);
            r.u.integral -= cost;
            addVip(r.u, x[1].equals("day") ? n : x[1].equals("month") ? 30 * n : 365 * n);
            log(r.u, false, -cost, "兑换" + n + (x[1].equals("day") ? "天" : x[1].equals("month") ? "个月" : "年") + "会员");
            return ok("兑换成功");
        }
        return err(FAIL, "兑换选项不存在");
    }

    /** Listening totals for the share picture: seconds listened and days with listening. */
    JsonObject share(Req r) {
        if (r.u == null) return needLogin();
        int total = 0;
        Set<String> days = new LinkedHashSet<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject h : r.u.history.values()) {
            total += h.get("listen").getAsInt();
            days.add(f.format(new Date(h.get("time").getAsLong() * 1000)));
        }
        return with(with(with(ok(), "invite_img", s.img("qr_Q" + r.u.id)), "total_listen_time", total), "total_share_day", days.size());
    }

    /** A random line from what listeners wrote, or from a book's blurb. */
    JsonObject bottle() {
        List<String> l = new ArrayList<>();
        for (Comment c : s.comments) l.add(c.text);
        for (JsonObject b : s.books.values()) l.add(b.get("brief").getAsString());
        return with(ok(), "content", l.get(s.random.nextInt(l.size())));
    }

    // ------------------------------------------------------------------ invitations

    JsonObject qrCode(Req r) {
        if (r.u == null) return needLogin();
        List<JsonObject> l = s.where(b -> true);
        l.sort(Comparator.comparingInt(b -> -b.get("play_num").getAsInt()));
        JsonArray books = new JsonArray();
        for (JsonObject b : page(l, 1, 3))
            books.add(obj("book_name", b.get("title"), "author_name", b.get("original_name"), "book_image", s.img("book_" + b.get("id").getAsInt())));
        return with(with(with(ok(), "img", s.img("qr_Q" + r.u.id)), "share_title", "我的邀请码 Q" + r.u.id + "，和我一起来趣听听书"), "book_list", books);
    }

    JsonObject inviteList(Req r) {
        if (r.u == null) return needLogin();
        List<User> l = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : invitedBy.entrySet())
            if (e.getValue() == r.u.id && s.users.containsKey(e.getKey())) l.add(0, s.users.get(e.getKey()));
        JsonArray a = new JsonArray();
        for (User u : page(l, r.i("page", 1), r.i("pagesize", 10)))
            a.add(obj("user_name", u.name, "user_avatar", s.avatarOf(u), "reward_num", String.valueOf(INVITE_REWARD)));
        return with(with(ok(), "list", a), "total_user", String.valueOf(l.size()));
    }

    /**
     * Uses another user's invite code (Q and the user id, as user_info gives it): once per user, never
     * one's own. Without a code it is the page that explains the codes and takes one; the page's form
     * carries the user's token, since a page's own links go without the app's headers.
     */
    Object useCode(Req r) {
        User u = r.u != null ? r.u : s.users.get(s.tokens.get(r.s("token")));
        boolean page = !"json".equals(r.s("format"));
        if (!r.p.containsKey("code")) {
            String token = "";
            for (Map.Entry<String, Integer> e : s.tokens.entrySet()) if (u != null && e.getValue() == u.id) token = e.getKey();
            return html("邀请码", "<p>填写好友的邀请码，好友即获得" + INVITE_REWARD + "积分；每位用户只能填写一次。</p>"
                    + "<p>积分可用于兑换会员：签到、收听和完成任务都能获得积分。</p>"
                    + (u == null ? "<p>请先登录</p>" : "<p>我的邀请码：Q" + u.id + "</p><form action=\"voiced_inviteuse\" method=\"get\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\"><input name=\"code\" placeholder=\"好友的邀请码\">"
                    + "<button type=\"submit\">提交</button></form>"));
        }
        JsonObject o = inviteUse(u, r.s("code").toUpperCase());
        return page ? html("邀请码", "<p>" + o.get("message").getAsString() + "</p>") : o;
    }

    JsonObject inviteUse(User u, String code) {
        if (u == null) return needLogin();
        if (code.isEmpty()) return err(FAIL, "请输入邀请码");
        User from = code.matches("Q\\d{1,9}") ? s.users.get(Integer.parseInt(code.substring(1))) : null;
        if (from == null) return err(FAIL, "邀请码不存在");
        if (from == u) return err(FAIL, "不能填写自己的邀请码");
        if (invitedBy.containsKey(u.id)) return err(FAIL, "您已填写过邀请码");
        invitedBy.put(u.id, from.id);
        from.integral += INVITE_REWARD;
        log(from, false, INVITE_REWARD, "邀请好友" + u.name);
        s.message(from.id, u.id, 4, u.id, u.name + "接受了您的邀请，您获得" + INVITE_REWARD + "积分");
        return ok("邀请码使用成功");
    }
}
