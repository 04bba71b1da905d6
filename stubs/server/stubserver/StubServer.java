// Stand-in for the app's own backend: a small working replacement server on 127.0.0.1 (see the class comment).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stand-in for the app's own backend, on 127.0.0.1 only. It serves the catalogue in
 * serverdata/catalogue.json and keeps accounts, SMS codes, collections, history, comments and
 * purchases in memory while it runs. Paths are routed by name, whatever base the app joined them to.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int OK = 200, LOGIN_OK = 10000, RELOGIN = 312, FAIL = 400, UNKNOWN = 404;

    final HttpServer http;
    final java.util.concurrent.ExecutorService pool;
    final String base;
    final JsonObject cat;
    final Map<Integer, JsonObject> books = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    /** The last code sent, as the phone that got it keeps it among its messages. */
    private String lastSms;
    final Map<String, JsonObject> prefs = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<int[]> rewards = new ArrayList<>();
    final List<String> unknown = new ArrayList<>();
    final Random random = new Random();
    int nextUser = 2000, nextComment = 1;
    /** Files uploaded while the server runs, by the name that their address ends in. */
    final Map<String, byte[]> files = new HashMap<>();
    /** The routes of the app's screens, kept apart by area; each answers null for a path it does not know. */
    final List<Area> areas = new ArrayList<>();

    /** A message to a user, kept for the messages screens; post is the community post it is about (0 for none). */
    static class Msg {
        int id, to, from, kind, target, post;
        String text;
        long time = System.currentTimeMillis();
        boolean read, thanked;
    }

    final List<Msg> messages = new ArrayList<>();

    /**
     * Leaves user to a message from user from: kind 1 a comment or reply, 2 a like, 3 a follow, 4 a system notice, 5 a gift to a post;
     * target is what it is about (for a community post's message, the recipient's comment, or 0 for the post itself; for a gift, the
     * gift's place in the catalogue's gifts).
     */
    Msg message(int to, int from, int kind, int target, String text) {
        Msg m = new Msg();
        m.id = messages.size() + 1;
        m.to = to;
        m.from = from;
        m.kind = kind;
        m.target = target;
        m.text = text;
        messages.add(m);
        return m;
    }

    /** One area's routes, called with the server's lock held. */
    interface Area {
        Object route(Req r) throws Exception;
    }

    /** An account and what it has added. */
    static class User {
        int id, gender, integral, signDays, grade;
        String phone, password, name, avatar = "", birthday = "", province = "", city = "", qq = "", wechat = "", intro = "", lastSign = "";
        double money;
        final Map<Integer, long[]> collects = new LinkedHashMap<>(), radioCollects = new LinkedHashMap<>();
        final Map<Integer, JsonObject> history = new LinkedHashMap<>();
        final Map<Integer, Long> radioHistory = new LinkedHashMap<>();
        final Set<Integer> bought = new LinkedHashSet<>();
    }

    /** A book comment or a reply to one. */
    static class Comment {
        int id, bookId, userId, parent;
        String text;
        long time;
        final Set<Integer> supporters = new LinkedHashSet<>();
    }

    StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/serverdata/catalogue.json")) {
            cat = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : cat.getAsJsonArray("books")) books.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("phone").getAsString(), o.get("id").getAsInt());
            u.password = o.get("password").getAsString();
            u.name = o.get("username").getAsString();
            u.money = o.get("user_money").getAsDouble();
            u.integral = o.get("user_integral").getAsInt();
            u.grade = o.get("grade").getAsInt();
        }
        // a whole-book offer runs for its hours from the server's start
        for (JsonObject b : books.values())
            if (b.has("offer_hours")) b.addProperty("offer_end", System.currentTimeMillis() / 1000 + b.get("offer_hours").getAsLong() * 3600);
        areas.add(new BrowseRoutes(this));
        areas.add(new ShelfRoutes(this));
        areas.add(new SearchRoutes(this));
        areas.add(new CommunityRoutes(this));
        areas.add(new WalletRoutes(this));
        areas.add(new HelpRoutes(this));
        areas.add(new LiveRoutes(this));
        areas.add(new IdentityRoutes(this));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** The last SMS code this server sent to any phone, or null. */
    public synchronized String lastSms() {
        return lastSms;
    }

    /** Paths asked for that the server does not know. */
    public synchronized List<String> unknownPaths() {
        return new ArrayList<>(unknown);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + s.baseUrl() + " (run the app with -Dquting.server=" + s.baseUrl() + ")");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    /** A request: its path, its query and form fields, and the signed-in user if any. */
    static class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        User u;
        String owner, version;
        /** The method, the body and headers as sent (a stored object's PUT), and the status and headers answered. */
        String method;
        byte[] body;
        com.sun.net.httpserver.Headers headers;
        int status = 200;
        final Map<String, String> answerHeaders = new HashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A text field, decoded once more when the app encoded it before sending. */
        String text(String k) {
            String v = s(k);
            if (v.matches("(?s).*%[0-9A-Fa-f]{2}.*")) {
                try {
                    return URLDecoder.decode(v, "UTF-8");
                } catch (Exception ignored) {
                }
            }
            return v;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        Object out;
        String type = "application/json; charset=utf-8";
        Req r = new Req();
        try {
            r.path = ex.getRequestURI().getPath().replaceAll("^/+", "").trim();
            parse(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = read(ex.getRequestBody());
            r.method = ex.getRequestMethod();
            r.body = body;
            r.headers = ex.getRequestHeaders();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9), r);
            else if (body.length > 0 && !r.method.equals("PUT")) parse(new String(body, StandardCharsets.ISO_8859_1), r.p);
            synchronized (this) {
                Integer uid = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
                r.u = uid == null ? null : users.get(uid);
                String device = ex.getRequestHeaders().getFirst("imei");
                r.owner = r.u != null ? "u" + r.u.id : "d" + (device == null ? "" : device);
                r.version = ex.getRequestHeaders().getFirst("version");
                out = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = err(FAIL, "服务器错误: " + e);
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            String p = ex.getRequestURI().getPath();
            type = p.endsWith(".png") ? "image/png" : p.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        } else if (out instanceof String) {
            bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        r.answerHeaders.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(out == null ? 404 : r.status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static void parse(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Reads the text fields of a multipart form; a file field is kept as its file name (a repeated one as name#2, name#3...). */
    static void multipart(byte[] body, String boundary, Req into) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4).replaceAll("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            boolean isFile = file.find();
            String key = name.group(1);
            for (int n = 2; isFile && into.files.containsKey(key); n++) key = name.group(1) + "#" + n;
            into.p.put(key, isFile ? "file:" + file.group(1) : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            if (isFile) into.files.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    // ------------------------------------------------------------------ replies

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.addProperty("status", "success");
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok() {
        return ok("success");
    }

    static JsonObject err(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return o;
    }

    static JsonObject with(JsonObject o, String key, Object value) {
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject needLogin() {
        return err(RELOGIN, "请先登录");
    }

    String img(String name) {
        return base + "img/" + name + ".png";
    }

    // ------------------------------------------------------------------ routes

    Object route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("img/")) return png(p);
        if (p.startsWith("files/")) return files.containsKey(p.substring(6)) ? files.get(p.substring(6)) : err(UNKNOWN, "no such file");
        if (p.startsWith("audio/post_")) return CommunityRoutes.audio(this, p);
        if (p.startsWith("audio/live_music_")) return LiveRoutes.song(this, p);
        if (p.startsWith("audio/live_")) return LiveRoutes.recording(this, p);
        if (p.startsWith("audio/") && !ShelfRoutes.isChapterAudio(this, p)) return null;
        // Each known chapter and radio path gets the same generated tone: 440 Hz for 30 seconds
        // for a chapter, or 330 Hz for 5 seconds for radio. No recorded audio is served.
        if (p.startsWith("audio/") || p.startsWith("radio/")) return wav(p.startsWith("radio/") ? 330 : 440, p.startsWith("radio/") ? 5 : 30);
        if (p.startsWith("lottie/")) return obj("v", "5.7.4", "fr", 30, "ip", 0, "op", 60, "w", 360, "h", 300, "nm", "bg", "ddd", 0, "assets", new JsonArray(), "layers", new JsonArray());
        switch (p) {
            case "debug/sms": return with(ok(), "captcha", sms.get(r.s("mobile")));
            // start
            case "server_check": return serverCheck();
            case "server_icon": return bottomIcons();
            case "server/activities": return with(ok(), "activities", new JsonArray());
            case "voiced_getPrivateCustomizeOpt": case "voiceduser_editPrivateCustomize": return interest(r);
            case "voiceduser_editTag": case "voiceduser_editCategory": return editTags(r);
            case "voiced_radioIndexV1": return radioPage();
            case "track_error": case "push_token": case "push_quting": case "user/works/history_reported": return ok();
            // catalogue
            case "voiced/index": return homePage(1, r);
            case "voiced/module": return homePage(r.i("module_id", 1), r);
            case "voiced_index": return fineWorks();
            case "voiced/category": return categoryTags(r);
            case "voicedcategory_lists": return classification();
            case "voiced_lists": return bookList(r);
            case "voiced_rank": return rank(r);
            case "voiced_recommend": case "voicedareaitem_getList": case "voiced/area": return areaBooks(r, p.equals("voicedareaitem_getList") ? 2 : 0);
            case "voiceduser_personal": case "voiceduser_getGuessFavoriteBookList": return personal(r);
            case "voiced_subscribeDynamic": return with(ok(), "lists", new JsonArray());
            case "voicedposttopic_detail": case "voicedpostscore_field": return topic(r);
            case "voiced_radioListv1": return stations();
            case "voiced_getHotWords": return hotWords(r);
            case "voiced_search": return search(r);
            case "voiced_addSearchHistory": addSearch(r, r.text("title").isEmpty() ? r.text("keyword") : r.text("title")); return ok();
            case "voiced_delSearchHistory": pref(r).add("search", new JsonArray()); return ok();
            // book details
            case "voiced_contentv1": case "voiced_content": return "html".equals(r.s("format")) ? ((BrowseRoutes) areas.get(0)).introPage(r) : detail(r);
            case "voiced_chapterlist": return chapterList(r);
            case "voiced_getAnnouncer": return announcers(r);
            case "voicedbook_rewardranking": return rewardRank(r);
            case "voicedbook_getListenUserList": return listenUsers(r);
            case "voicedbook_rewardconfig": return gifts();
            case "voicedbook_reward": return reward(r);
            case "voicedbook_subscribe": case "voicedbook_subscribeBook": return buy(r);
            case "voicedwechat_config": case "voicedwechat_channelConfig": return with(ok(), "isopen", 0);
            case "voicedwechat_subscribe": case "voicedwechat_channelSubscribe": return err(FAIL, "微信公众号订阅不可用");
            case "voicedcomment_getList": return commentList(r);
            case "voicedcomment_add": return addComment(r);
            case "voicedcomment_detail": return commentDetail(r);
            case "voicedcomment_support": case "voicedcomment_cancelSupport": return support(r, p.endsWith("support"));
            // collections and history
            case "voiced_addCollect": case "voiced_delCollect": case "voiced_setTopCollect": case "voiced_getCollect":
                return r.u == null ? needLogin() : collect(r, r.u.collects, "book");
            case "voicedradio_addCollect": case "voicedradio_delCollect": case "voicedradio_setTopCollect": case "voicedradio_getCollectList":
            case "voicedradio_checkChannelCollect":
                return r.u == null ? needLogin() : collect(r, r.u.radioCollects, "radio");
            case "voiced_addHistory": case "voicedradio_addHistory": return addHistory(r);
            case "voiced_getHistory": return history(r);
            case "voicedradio_getHistoryList": return r.u == null ? needLogin() : with(ok(), "lists", radios(r.u.radioHistory.keySet()));
            case "voiced_delHistory": case "voicedradio_delHistory": return delHistory(r);
            case "voiceduser_payList": return r.u == null ? needLogin() : with(ok(), "lists", purchased(r.u));
            // listening
            case "voicedbook_play": return play(r);
            case "live/channel/related": return with(ok(), "lists", new JsonArray());
            // account
            case "login_mobile": return loginMobile(r);
            case "login_account": return loginAccount(r);
            case "login_register": return register(r);
            case "login_forgotpassword": return forgot(r);
            case "login_logout": tokens.values().removeIf(id -> r.u != null && id == r.u.id); return ok("已退出登录");
            // Every third-party login fails here, so an account can only be made or entered by
            // phone code or by password.
            case "login_wechat": case "login_qq": case "login_huawei": case "login_oppo": case "login_google": case "login_shanyan235":
                return err(FAIL, "第三方登录服务不可用，请使用手机号登录");
            case "user_info": case "voiceduser_index": return r.u == null ? needLogin() : with(ok(), "data", info(r.u));
            case "user_mobile": return bindCode(r);
            case "voiceduser_edit": return edit(r);
            case "voicedpostuser_intro": if (r.u == null) return needLogin(); r.u.intro = r.text("intro"); return ok("修改成功");
            case "user_avatar": return avatar(r);
            case "user_unregister": case "user_unregisternew": return unregister(r);
            // prices and payment: nothing is ever paid here
            case "pay_product": return vipPrices();
            // The order is ignored and the answer is always unpaid, and every payment channel
            // fails. Money never enters an account through these routes.
            case "pay_orderquery": return err(FAIL, "订单未支付");
            case "payv2_appalipay": case "payv2_appwechat": case "payv2_appoppo": case "pay_HuaweiMobileServiceCore":
                return err(FAIL, "支付服务不可用");
            case "uploadfile_create": case "upload": case "upload_upfile": case "upload_icon": return upload(r);
            default:
                for (Area a : areas) {
                    Object answer = a.route(r);
                    if (answer != null) return answer;
                }
                if ("html".equals(r.s("format"))) return html(p, "<p>" + p + "</p>");
                unknown.add(p);
                System.err.println("[stubserver] unknown path: " + p + " " + r.p);
                return err(UNKNOWN, "unknown path: " + p);
        }
    }

    /** Keeps the request's first file and answers its address, as {"data":{"src":...}}. */
    JsonObject upload(Req r) {
        if (r.files.isEmpty()) return err(FAIL, "没有上传文件");
        String field = r.files.keySet().iterator().next();
        String name = UUID.randomUUID() + "-" + r.s(field).replaceAll("^file:|[^A-Za-z0-9._-]", "");
        files.put(name, r.files.get(field));
        return with(ok("上传成功"), "data", obj("src", base + "files/" + name, "url", base + "files/" + name));
    }

    // ------------------------------------------------------------------ start

    JsonObject serverCheck() {
        JsonObject pay = obj("type", "app", "default_pay", "wechatpay", "url_recharge", "", "url_vip", "",
                "vip", obj("one_month", obj("activate", 1, "support", 1)));
        JsonObject data = obj("pay_tips_url", "", "pay", pay, "ad_type", 0, "splashscreen", img("splash"), "splashscreen_3x", img("splash_3x"),
                "splashscreen_url", "", "activities", new JsonArray(), "pay_activities", obj("open", 0, "stop_time", "", "stop_time_show", 0));
        return with(with(ok(), "live_state", 1), "data", data);
    }

    JsonObject bottomIcons() {
        JsonArray list = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("bottom_icons")) {
            JsonObject i = e.getAsJsonObject();
            list.add(icon(i.get("text").getAsString(), i.get("name").getAsString()));
        }
        return with(with(with(ok(), "lists", list), "go_home", icon("", "tab_go_home")), "go_top", icon("", "tab_go_top"));
    }

    JsonObject icon(String text, String name) {
        return obj("text", text, "normal_bgcolor", "999999", "select_bgcolor", "FF5A5F", "normal_cover", img(name), "select_cover", img(name + "_on"));
    }

    JsonObject pref(Req r) {
        return prefs.computeIfAbsent(r.owner, k -> new JsonObject());
    }

    JsonObject interest(Req r) {
        JsonObject pf = pref(r);
        for (String k : new String[]{"gender", "age", "category_ids"}) if (r.p.containsKey(k)) pf.addProperty(k, r.s(k));
        Set<String> chosen = new LinkedHashSet<>(java.util.Arrays.asList(pf.has("category_ids") ? pf.get("category_ids").getAsString().split(",") : new String[0]));
        JsonObject lists = new JsonObject();
        JsonObject in = cat.getAsJsonObject("interest");
        lists.add("gender", options(in.getAsJsonArray("gender"), pf.has("gender") ? Set.of(pf.get("gender").getAsString()) : Set.of()));
        lists.add("age", options(in.getAsJsonArray("age"), pf.has("age") ? Set.of(pf.get("age").getAsString()) : Set.of()));
        for (int g = 1; g <= 2; g++) {
            JsonArray cats = new JsonArray();
            for (JsonElement c : cat.getAsJsonArray("categories"))
                if (c.getAsJsonObject().get("gender").getAsInt() == g) cats.add(obj("key", c.getAsJsonObject().get("id"), "val", c.getAsJsonObject().get("title")));
            lists.add(g == 1 ? "male_category" : "female_category", options(cats, chosen));
        }
        return with(ok(), "lists", lists);
    }

    static JsonArray options(JsonArray src, Set<String> checked) {
        JsonArray out = new JsonArray();
        for (JsonElement e : src) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("checked", checked.contains(o.get("key").getAsString()));
            out.add(o);
        }
        return out;
    }

    JsonObject editTags(Req r) {
        JsonObject pf = pref(r);
        for (String k : new String[]{"my_tag_ids", "other_tag_ids", "my_category_ids", "other_category_ids"})
            if (r.p.containsKey(k)) pf.addProperty(k, r.s(k));
        return ok("保存成功");
    }

    String radioPage() throws Exception {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonElement e : cat.getAsJsonArray("radios")) {
            JsonObject s = e.getAsJsonObject();
            String target = base + "voiced_radioListv1?channelId=" + s.get("id") + "&typeId=" + s.get("type_id") + "&type=" + s.get("type").getAsString();
            b.append("<li><a href=\"quting://app?action=openpage&url=").append(URLEncoder.encode(target, "UTF-8")).append("\">")
                    .append(s.get("name").getAsString()).append("</a></li>");
        }
        return html("电台", b.append("</ul>").toString());
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    // ------------------------------------------------------------------ catalogue

    String catName(JsonObject b) {
        for (JsonElement c : cat.getAsJsonArray("categories"))
            if (c.getAsJsonObject().get("id").getAsInt() == b.get("category").getAsInt()) return c.getAsJsonObject().get("title").getAsString();
        return "";
    }

    JsonObject byId(String list, int id) {
        for (JsonElement e : cat.getAsJsonArray(list)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    String announcer(JsonObject b) {
        return byId("announcers", b.get("announcer").getAsInt()).get("name").getAsString();
    }

    int chapters(JsonObject b) {
        return b.getAsJsonArray("chapters").size();
    }

    boolean paid(JsonObject b) {
        return b.get("chapter_price").getAsInt() > 0;
    }

    int collectors(int bookId) {
        int n = 0;
        for (User u : users.values()) if (u.collects.containsKey(bookId)) n++;
        return n;
    }

    int commentCount(int bookId) {
        int n = 0;
        for (Comment c : comments) if (c.bookId == bookId && c.parent == 0) n++;
        return n;
    }

    /** A book as a list item. style 0: ListBean (category as text), 1: ListBean3 (category as a list), 2: fields both share. */
    JsonObject book(JsonObject b, int style, User u) {
        int id = b.get("id").getAsInt(), n = chapters(b);
        JsonArray tags = new JsonArray();
        for (JsonElement t : b.getAsJsonArray("tags")) tags.add(obj("tag_name", byId("tags", t.getAsInt()).get("title")));
        JsonObject o = obj("id", id, "title", b.get("title"), "img", img("book_" + id), "image", img("book_" + id), "intro", b.get("intro"),
                "brief", b.get("brief"), "announcer", announcer(b), "original_name", b.get("original_name"), "category_name", catName(b),
                "chapter_num", String.valueOf(n), "play_num", b.get("play_num").getAsString(), "tags", tags, "type", 1, "url", "", "link", "",
                "price", b.get("book_price").getAsInt(), "is_buy", u != null && !paidChapters(b).isEmpty() && u.bought.containsAll(paidChapters(b)) ? 1 : 0,
                "recent_chapter_name", b.getAsJsonArray("chapters").get(n - 1), "pay_chapter_num", String.valueOf(u == null ? 0 : boughtIn(u, id)));
        if (style == 0) {
            o.addProperty("category", catName(b));
            o.addProperty("is_collect", u != null && u.collects.containsKey(id));
            o.addProperty("is_hot", b.get("play_num").getAsInt() >= 80000);
            o.addProperty("book_lower_shelf", false);
        } else if (style == 1) {
            JsonArray c = new JsonArray();
            c.add(catName(b));
            o.add("category", c);
        }
        return o;
    }

    JsonArray books(List<JsonObject> list, int style, User u) {
        JsonArray a = new JsonArray();
        for (JsonObject b : list) a.add(book(b, style, u));
        return a;
    }

    List<JsonObject> ids(JsonArray ids) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : ids) if (books.containsKey(e.getAsInt())) l.add(books.get(e.getAsInt()));
        return l;
    }

    List<JsonObject> where(Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : books.values()) if (f.test(b)) l.add(b);
        return l;
    }

    static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    JsonArray categoryList(int gender, Req r) {
        JsonArray a = new JsonArray();
        List<JsonObject> cats = new ArrayList<>();
        for (JsonElement c : cat.getAsJsonArray("categories")) cats.add(c.getAsJsonObject());
        String mine = pref(r).has("my_category_ids") ? "," + pref(r).get("my_category_ids").getAsString() + "," : null;
        if (mine != null) cats.sort(Comparator.comparingInt(c -> { int i = mine.indexOf("," + c.get("id").getAsInt() + ","); return i < 0 ? 999 : i; }));
        for (JsonObject c : cats)
            if (gender == 0 || c.get("gender").getAsInt() == gender) a.add(obj("id", c.get("id"), "title", c.get("title"), "type", 1, "select", false));
        if (gender != 0)
            for (JsonElement e : cat.getAsJsonArray("announcers")) a.add(obj("id", e.getAsJsonObject().get("id"), "title", e.getAsJsonObject().get("name"), "type", 2, "select", false));
        return a;
    }

    JsonArray tagList(int category, Req r) {
        List<JsonObject> tags = new ArrayList<>();
        for (JsonElement t : cat.getAsJsonArray("tags"))
            if (category == 0 || t.getAsJsonObject().get("category").getAsInt() == category) tags.add(t.getAsJsonObject());
        String mine = pref(r).has("my_tag_ids") ? "," + pref(r).get("my_tag_ids").getAsString() + "," : null;
        if (mine != null) tags.sort(Comparator.comparingInt(t -> { int i = mine.indexOf("," + t.get("id").getAsInt() + ","); return i < 0 ? 999 : i; }));
        JsonArray a = new JsonArray();
        for (JsonObject t : tags) a.add(obj("id", t.get("id"), "title", t.get("title")));
        return a;
    }

    JsonObject homePage(int module, Req r) {
        JsonObject mod = byId("modules", module);
        if (mod == null) return err(FAIL, "模块不存在");
        JsonArray modules = new JsonArray(), areas = new JsonArray(), icons = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            int id = m.get("id").getAsInt();
            modules.add(obj("id", id, "name", m.get("name"), "type", m.get("type"), "color", m.get("color"), "src", base + "lottie/bg_" + id + ".json",
                    "image_2x_header", img("header_" + id), "image_3x_header", img("header_" + id + "_3x"),
                    "image_2x_line", img("line_" + id), "image_3x_line", img("line_" + id + "_3x")));
        }
        for (JsonElement e : cat.getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("module").getAsInt() != module) continue;
            int id = a.get("id").getAsInt();
            areas.add(obj("id", id, "title", a.get("title"), "type", a.get("type"), "book_list", books(ids(a.getAsJsonArray("books")), 1, r.u),
                    "bg_color", a.has("bg_color") ? a.get("bg_color") : "#FF5A5F", "cover_url", img("area_" + id),
                    "block_title", a.has("block_title") ? a.get("block_title") : a.get("title"), "block_sub_title", a.has("block_sub_title") ? a.get("block_sub_title") : "",
                    "image_location", a.has("image_location") ? a.get("image_location") : 1, "is_rank", a.has("is_rank") ? a.get("is_rank") : 0,
                    "is_single_line", a.has("is_single_line") ? a.get("is_single_line") : 0));
        }
        for (JsonElement e : cat.getAsJsonArray("icons")) {
            JsonObject i = e.getAsJsonObject();
            icons.add(obj("title", i.get("title"), "type", i.get("type"), "icon_2x", img("icon_" + i.get("type").getAsString()), "icon_3x", img("icon_" + i.get("type").getAsString() + "_3x")));
        }
        int gender = mod.has("gender") ? mod.get("gender").getAsInt() : 0;
        List<JsonObject> newest = where(b -> gender == 0 || b.get("gender").getAsInt() == gender);
        newest.sort(Comparator.comparingLong(b -> -b.get("edit_time").getAsLong()));
        JsonObject o = ok();
        o.add("module", modules);
        o.add("area_list", areas);
        o.add("category_list", categoryList(gender, r));
        o.add("other_category_list", new JsonArray());
        // the user's tags (my_tag_ids; all of them before a choice) and the others, from the catalogue's tags
        String chosen = pref(r).has("my_tag_ids") ? "," + pref(r).get("my_tag_ids").getAsString() + "," : null;
        JsonArray mine = new JsonArray(), others = new JsonArray();
        for (JsonElement t : tagList(0, r)) (chosen == null || chosen.contains("," + t.getAsJsonObject().get("id").getAsInt() + ",") ? mine : others).add(t);
        o.add("tag_list", mine);
        o.add("other_tag_list", others);
        o.add("icon_list", icons);
        o.add("integral_img", obj("title", "积分", "type", "integral", "icon_2x", img("integral"), "icon_3x", img("integral_3x")));
        // The id is always 99, the id that areaBooks treats as the newest books.
        o.addProperty("newest_book_id", 99);
        o.add("newest_book_list", books(page(newest, 1, 3), 1, r.u));
        o.add("single_buy_list", books(where(b -> b.get("book_price").getAsInt() > 0), 1, r.u));
        return o;
    }

    JsonObject fineWorks() {
        JsonObject area = obj("id", 20, "title", "完结精品", "type", 0, "bg_color", "#FF5A5F", "cover_url", img("area_20"), "image_location", 1,
                "is_rank", 0, "is_single_line", 0, "book_list", books(where(b -> b.get("is_finish").getAsInt() == 1), 0, null));
        JsonArray areas = new JsonArray();
        areas.add(area);
        return with(with(with(ok(), "area_list", areas), "category_list", new JsonArray()), "tag_list", new JsonArray());
    }

    JsonObject categoryTags(Req r) {
        JsonArray list = new JsonArray();
        for (String id : r.s("category_id").split(","))
            if (!id.isEmpty()) list.add(obj("tag", tagList(Integer.parseInt(id.trim()), r)));
        return with(ok(), "list", list);
    }

    JsonObject classification() {
        JsonArray groups = new JsonArray();
        for (int g = 1; g <= 2; g++) {
            JsonArray types = new JsonArray();
            for (JsonElement c : cat.getAsJsonArray("categories")) {
                JsonObject co = c.getAsJsonObject();
                if (co.get("gender").getAsInt() == g)
                    types.add(obj("id", co.get("id"), "title", co.get("title"), "sort", "", "is_finish", 0, "is_free", 0));
            }
            groups.add(obj("content", g == 1 ? "男生" : "女生", "types", types));
        }
        return with(ok(), "book", groups);
    }

    /** True when id names a tag the book has, or the book's category. */
    boolean inTagOrCategory(JsonObject b, int id) {
        for (JsonElement t : b.getAsJsonArray("tags")) if (t.getAsInt() == id) return true;
        return byId("tags", id) == null && b.get("category").getAsInt() == id;
    }

    JsonObject bookList(Req r) {
        int tag = r.i("tag_id", 0), category = r.i("category_id", 0), gender = r.i("gender", 0), free = r.i("is_free", 0);
        int finish = r.i("is_finish", 0), level = r.i("chapter_level", 0), type = r.i("type", 0);
        String kw = r.text("keyword").toLowerCase();
        int[] levels = {0, 200, 300, 500, 800, 1000, 1500, Integer.MAX_VALUE};
        List<JsonObject> l = where(b -> (tag <= 0 || inTagOrCategory(b, tag))
                && (category <= 0 || b.get("category").getAsInt() == category || inTagOrCategory(b, category))
                && (gender <= 0 || b.get("gender").getAsInt() == gender)
                && (free == 0 || paid(b) == (free == 2))
                && (finish == 0 || b.get("is_finish").getAsInt() == finish - 1)
                && (level <= 0 || level > 6 || chapters(b) >= levels[level] && chapters(b) < levels[level + 1])
                && (kw.isEmpty() || (type == 2 ? announcer(b) : type == 1 ? b.get("original_name").getAsString()
                : b.get("title").getAsString() + b.get("intro").getAsString() + announcer(b)).toLowerCase().contains(kw)));
        if ("lastchaptertime".equals(r.s("sort_field"))) l.sort(Comparator.comparingLong(b -> -b.get("edit_time").getAsLong()));
        else if (!r.s("sort_field").isEmpty()) l.sort(Comparator.comparingInt(b -> -b.get("play_num").getAsInt()));
        return with(ok(), "lists", books(page(l, r.i("page", 1), r.i("pagesize", 10)), 0, r.u));
    }

    JsonObject rank(Req r) {
        int type = r.i("type", 1);
        List<JsonObject> l = where(b -> true);
        l.sort(Comparator.comparingInt(b -> -(type == 2 ? collectors(b.get("id").getAsInt()) * 100000 + b.get("play_num").getAsInt()
                : type == 3 ? commentCount(b.get("id").getAsInt()) * 100000 + b.get("play_num").getAsInt() : b.get("play_num").getAsInt())));
        return with(ok(), "lists", books(page(l, r.i("page", 1), r.i("pagesize", 50)), 0, r.u));
    }

    /** Books of an area, of an announcer (for an announcer id), or the newest ones (id 99). */
    JsonObject areaBooks(Req r, int style) {
        int id = r.i("area_id", r.i("id", 0));
        List<JsonObject> l = new ArrayList<>();
        JsonObject area = byId("areas", id);
        if (area != null) l = ids(area.getAsJsonArray("books"));
        else if (byId("announcers", id) != null) l = where(b -> b.get("announcer").getAsInt() == id);
        else if (id == 99) {
            l = where(b -> true);
            l.sort(Comparator.comparingLong(b -> -b.get("edit_time").getAsLong()));
        }
        int page = r.p.containsKey("offset") ? r.i("offset", 1) : r.i("page", 1);
        return with(ok(), "lists", books(page(l, page, r.i("pagesize", 10)), style, r.u));
    }

    JsonObject personal(Req r) {
        JsonObject pf = pref(r);
        String ids = r.p.containsKey("category_ids") ? r.s("category_ids") : pf.has("category_ids") ? pf.get("category_ids").getAsString() : "";
        int gender = r.i("gender", pf.has("gender") ? num(pf.get("gender").getAsString()) : 0);
        String chosen = "," + ids + ",";
        List<JsonObject> l = where(b -> chosen.contains("," + b.get("category").getAsInt() + ",") || ids.isEmpty() && (gender <= 0 || b.get("gender").getAsInt() == gender));
        if (l.isEmpty()) l = where(b -> true);
        l.sort(Comparator.comparingInt(b -> -b.get("play_num").getAsInt()));
        return with(ok(), "lists", books(page(l, 1, r.i("row_count", r.i("pagesize", 6))), 0, r.u));
    }

    JsonObject topic(Req r) {
        JsonObject t = byId("topics", r.i("topic_id", 1));
        if (t == null) t = cat.getAsJsonArray("topics").get(0).getAsJsonObject();
        JsonObject tag = r.p.containsKey("r_id") ? byId("tags", r.i("r_id", 0)) : null;
        return with(ok(), "data", obj("images", img("topic_" + t.get("id")), "intro", tag != null ? tag.get("title") : t.get("intro"), "quote", t.get("quote"),
                "user_avatar", img("avatar_editor"), "user_intro", t.get("user_intro"), "user_nickname", t.get("user_nickname"),
                "post_num", CommunityRoutes.of(this).count(r.p.containsKey("r_id") ? 0 : t.get("id").getAsInt(), r.i("r_id", 0))));
    }

    JsonArray radios(Iterable<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            JsonObject s = byId("radios", id);
            if (s != null) a.add(obj("id", id, "name", s.get("name"), "image", img("radio_" + id), "type", s.get("type"), "type_id", s.get("type_id")));
        }
        return a;
    }

    JsonObject stations() {
        JsonArray a = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("radios")) {
            JsonObject s = e.getAsJsonObject();
            int id = s.get("id").getAsInt();
            a.add(obj("channelId", id, "channelName", s.get("name"), "channelImage", img("radio_" + id), "channelUrl", base + "radio/" + id + ".wav"));
        }
        return with(ok(), "lists", a);
    }

    /** The search words kept for this user or device, oldest first. */
    JsonArray searchHistory(Req r) {
        JsonObject pf = pref(r);
        if (!pf.has("search")) pf.add("search", new JsonArray());
        return pf.getAsJsonArray("search");
    }

    void addSearch(Req r, String word) {
        JsonArray a = searchHistory(r);
        a.remove(GSON.toJsonTree(word));
        if (!word.isEmpty()) a.add(word);
    }

    JsonObject hotWords(Req r) {
        JsonArray hot = new JsonArray(), mine = new JsonArray();
        String[] colors = {"FF5A5F", "FF9A3C", "3F7FFF", "999999"};
        int i = 0;
        for (JsonElement w : cat.getAsJsonArray("hot_words")) hot.add(obj("title", w, "bg_color", colors[Math.min(i++, 3)]));
        JsonArray h = searchHistory(r);
        for (int j = h.size() - 1; j >= 0; j--) mine.add(obj("title", h.get(j)));
        return with(with(ok(), "list", hot), "search_history", mine);
    }

    JsonObject search(Req r) {
        String kw = r.text("title").isEmpty() ? r.text("keyword") : r.text("title");
        if (kw.isEmpty()) return err(FAIL, "请输入搜索内容");
        if (r.i("page", 1) == 1) addSearch(r, kw);
        String k = kw.toLowerCase();
        List<JsonObject> found = where(b -> (b.get("title").getAsString() + b.get("intro").getAsString() + announcer(b) + b.get("original_name").getAsString()).toLowerCase().contains(k));
        JsonArray ann = new JsonArray(), authors = new JsonArray(), radioList = new JsonArray(), tagBooks = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("announcers")) {
            String name = e.getAsJsonObject().get("name").getAsString();
            if (name.toLowerCase().contains(k)) ann.add(obj("announcer", name, "announcer_name", name, "total", String.valueOf(where(b -> announcer(b).equals(name)).size())));
        }
        for (JsonObject b : found) if (b.get("original_name").getAsString().toLowerCase().contains(k)) authors.add(obj("author_name", b.get("original_name")));
        for (JsonElement e : cat.getAsJsonArray("radios")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("name").getAsString().toLowerCase().contains(k))
                radioList.add(obj("id", s.get("id"), "name", s.get("name"), "image", img("radio_" + s.get("id")), "type", s.get("type"), "type_id", s.get("type_id").getAsString(),
                        "url", base + "radio/" + s.get("id") + ".wav", "is_audio", "1", "sort", "1", "first_sort", "1", "is_first_page", "1", "pre_id", "0", "next_id", "0",
                        "current_menu", obj("title", s.get("name"), "broadcasters", "", "start_time", "", "end_time", "", "menu_desc", "")));
        }
        List<JsonObject> tagged = where(b -> {
            for (JsonElement t : b.getAsJsonArray("tags")) if (byId("tags", t.getAsInt()).get("title").getAsString().toLowerCase().contains(k)) return true;
            return false;
        });
        for (JsonObject b : tagged) {
            JsonObject o = book(b, 2, r.u);
            tagBooks.add(obj("id", o.get("id").getAsString(), "title", o.get("title"), "img", o.get("img"), "intro", o.get("intro"), "original_name", o.get("original_name"),
                    "play_num", o.get("play_num"), "chapter_num", o.get("chapter_num")));
        }
        // Recommendations only for a search that found no book ("没有找到相关书籍，为你推荐").
        List<JsonObject> rec = where(b -> found.isEmpty());
        rec.sort(Comparator.comparingInt(b -> -b.get("play_num").getAsInt()));
        JsonObject o = with(ok(), "lists", books(page(found, r.i("page", 1), 10), 0, r.u));
        o.add("recommend_lists", books(page(rec, 1, 3), 0, r.u));
        o.add("announcer_list", ann);
        o.add("author_list", authors);
        o.add("radio_list", radioList);
        o.add("tag_list", tagBooks);
        o.addProperty("tag_novel_total", tagged.size());
        // The result tabs (type 3 tags, 4 radio, 5 authors, 6 announcers) read their own kind from lists.
        int type = r.i("type", 1);
        if (type == 3) o.add("lists", books(page(tagged, r.i("page", 1), 10), 0, r.u));
        if (type >= 4) o.add("lists", type == 4 ? radioList : type == 5 ? authors : ann);
        if (type >= 4) o.add("recommend_lists", new JsonArray());
        return o;
    }

    // ------------------------------------------------------------------ book details and chapters

    JsonObject bookOf(Req r, String key) {
        return books.get(r.i(key, 0));
    }

    List<Integer> paidChapters(JsonObject b) {
        List<Integer> l = new ArrayList<>();
        int id = b.get("id").getAsInt(), free = b.get("free_chapters").getAsInt();
        if (paid(b) || b.get("book_price").getAsInt() > 0)
            for (int s = free + 1; s <= chapters(b); s++) l.add(id * 1000 + s);
        return l;
    }

    int boughtIn(User u, int bookId) {
        int n = 0;
        for (int c : u.bought) if (c / 1000 == bookId) n++;
        return n;
    }

    static String md5hex(String s) throws Exception {
        StringBuilder h = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", x));
        return h.toString();
    }

    /** AES/ECB/PKCS5Padding with the MD5 of the key, as Base64: the scheme EncryptUtils.decrypt reverses. */
    static String encrypt(String plain, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** A chapter; its audio address is given only when the chapter is free or bought, or u is a VIP (is_pay still says whether it is bought). */
    JsonObject chapter(JsonObject b, int sort, User u) throws Exception {
        int bookId = b.get("id").getAsInt(), id = bookId * 1000 + sort;
        boolean vip = paidChapters(b).contains(id), owned = !vip || u != null && u.bought.contains(id);
        boolean heard = owned || u != null && WalletRoutes.of(this).vipEnd(u) > 0;
        String key = md5hex("content-" + id).substring(0, 16);
        return obj("id", id, "chapter_id", id, "book_id", bookId, "title", b.getAsJsonArray("chapters").get(sort - 1), "sort", sort,
                "duration", 30, "read_duration", 0, "play_num", b.get("play_num").getAsInt() / chapters(b), "edit_time", b.get("edit_time").getAsLong() + sort * 86400L,
                "is_vip", vip ? 1 : 0, "price", vip ? b.get("chapter_price").getAsInt() : 0, "is_pay", vip && owned ? 1 : 0, "file_size", 480044 / 1024,
                "content_key", key, "url", heard ? encrypt(base + "audio/" + id + ".wav", key) : "",
                "is_new", sort == chapters(b) && b.get("is_finish").getAsInt() == 0 ? 1 : 0);
    }

    JsonObject detail(Req r) throws Exception {
        JsonObject b = bookOf(r, "id");
        if (b == null) return err(FAIL, "书籍不存在");
        int id = b.get("id").getAsInt(), n = chapters(b);
        JsonObject an = byId("announcers", b.get("announcer").getAsInt());
        JsonArray annList = new JsonArray(), tags = new JsonArray();
        annList.add(obj("idX", an.get("id").getAsString(), "user_id", an.get("id").getAsString(), "avatar", img("announcer_" + an.get("id")), "announcerX", an.get("name")));
        for (JsonElement t : b.getAsJsonArray("tags")) tags.add(obj("id", t, "title", byId("tags", t.getAsInt()).get("title")));
        List<JsonObject> ranked = where(x -> true);
        ranked.sort(Comparator.comparingInt(x -> -x.get("play_num").getAsInt()));
        int hot = ranked.indexOf(b) + 1;
        JsonObject last = r.u != null && r.u.history.containsKey(id) ? r.u.history.get(id) : null;
        int lastSort = last == null ? 1 : last.get("chapter_id").getAsInt() % 1000;
        JsonArray chapterList = new JsonArray();
        for (int s = 1; s <= n; s++) chapterList.add(chapter(b, s, r.u));
        JsonObject o = ok();
        for (Object[] kv : new Object[][]{{"id", id}, {"book_id", id}, {"book_title", b.get("title")}, {"book_intro", b.get("intro")}, {"new_book_intro", b.get("intro")},
                {"book_brief", b.get("brief")}, {"book_image", img("book_" + id)}, {"share_img", img("book_" + id)}, {"original_name", b.get("original_name")},
                {"announcer", an.get("name")}, {"announcer_id", an.get("id")}, {"announcer_avatar", img("announcer_" + an.get("id"))}, {"announcer_list", annList},
                {"is_collect", r.u != null && r.u.collects.containsKey(id) ? 1 : 0}, {"is_finish", b.get("is_finish")}, {"play_num", b.get("play_num")},
                {"before_time", 0}, {"after_time", 0}, {"chapterCount", n}, {"total_chapter", n}, {"total_price", paidChapters(b).size() * b.get("chapter_price").getAsInt()},
                {"category_id", b.get("category")}, {"category_name", catName(b)}, {"share_url", base + "voiced_content?format=html&id=" + id}, {"is_vip", 0},
                {"book_status", 1}, {"total_down_size", 0}, {"total_down_chapter", 0}, {"sale_rank", 0}, {"hot_rank", hot <= 3 ? hot : 0},
                {"comment_rank", 0}, {"original_price", b.get("book_price").getAsInt() * 2}, {"discount_price", b.get("book_price")}, {"remain_time", offerLeft(b, r.u)},
                {"charge_active_img_2x", ""}, {"charge_active_img_3x", ""}, {"tag_list", tags}, {"listen_list", new JsonArray()},
                {"recommend_listen_list", books(where(x -> x != b && x.get("category").getAsInt() == b.get("category").getAsInt() || x != b && x.get("gender").getAsInt() == b.get("gender").getAsInt()), 0, r.u)},
                {"total_comment_num", commentCount(id)}, {"last_chapter", chapter(b, Math.min(Math.max(lastSort, 1), n), r.u)}, {"chapterList", chapterList}})
            o.add((String) kv[0], kv[1] instanceof JsonElement ? (JsonElement) kv[1] : GSON.toJsonTree(kv[1]));
        return o;
    }

    /** Seconds left of the book's whole-book offer (offer_end), or 0 when it has none, it ran out or u has every paid chapter. */
    long offerLeft(JsonObject b, User u) {
        if (!b.has("offer_end") || u != null && u.bought.containsAll(paidChapters(b))) return 0;
        return Math.max(0, b.get("offer_end").getAsLong() - System.currentTimeMillis() / 1000);
    }

    JsonObject chapterList(Req r) throws Exception {
        JsonObject b = bookOf(r, "id");
        if (b == null) return err(FAIL, "书籍不存在");
        List<Integer> sorts = new ArrayList<>();
        for (int s = 1; s <= chapters(b); s++) sorts.add(s);
        if ("desc".equals(r.s("sort"))) java.util.Collections.reverse(sorts);
        JsonArray a = new JsonArray();
        for (int s : page(sorts, r.i("page", 1), r.i("pagesize", 50))) a.add(chapter(b, s, r.u));
        return with(with(ok(), "chapterCount", String.valueOf(chapters(b))), "chapterList", a);
    }

    JsonObject announcers(Req r) {
        JsonObject b = bookOf(r, "id");
        if (b == null) return err(FAIL, "书籍不存在");
        JsonObject an = byId("announcers", b.get("announcer").getAsInt());
        JsonArray a = new JsonArray();
        a.add(obj("idX", an.get("id").getAsString(), "user_id", an.get("id").getAsString(), "avatar", img("announcer_" + an.get("id")), "announcerX", an.get("name")));
        return with(ok(), "announcer_list", a);
    }

    JsonObject rewardRank(Req r) {
        int bookId = r.i("book_id", 0);
        Map<Integer, Integer> sum = new LinkedHashMap<>();
        for (int[] x : rewards) if (x[0] == bookId) sum.merge(x[1], x[2], Integer::sum);
        List<Map.Entry<Integer, Integer>> l = new ArrayList<>(sum.entrySet());
        l.sort((x, y) -> y.getValue() - x.getValue());
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, Integer> e : page(l, 1, r.i("pagesize", 10))) {
            User u = users.get(e.getKey());
            if (u != null) a.add(obj("user_id", u.id, "user_name", u.name, "user_avatar", avatarOf(u), "reward_num", e.getValue()));
        }
        return with(with(ok(), "data", a), "to_list_num", 3);
    }

    JsonObject listenUsers(Req r) {
        int bookId = r.i("book_id", 0);
        JsonArray a = new JsonArray();
        for (User u : users.values()) if (u.history.containsKey(bookId)) a.add(obj("user_name", u.name, "user_avatar", avatarOf(u), "reward_num", "0"));
        return with(with(ok(), "list", a), "total_user", String.valueOf(a.size()));
    }

    JsonObject gifts() {
        JsonArray a = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            String name = "gift_" + g.get("callback_id").getAsString();
            g.addProperty("icon", img(name));
            g.addProperty("icon2x", img(name));
            g.addProperty("icon3x", img(name + "_3x"));
            g.addProperty("svga", "");
            g.addProperty("free_limit", 0);
            a.add(g);
        }
        return with(with(with(ok(), "data", a), "bag_data", new JsonArray()), "show_firstcharge", 0);
    }

    /** A reward costs ten coins a unit and needs the balance for it. */
    JsonObject reward(Req r) {
        if (r.u == null) return needLogin();
        JsonObject b = bookOf(r, "book_id");
        int num = r.i("price", 0);
        if (b == null && r.i("post_id", 0) == 0) return err(FAIL, "书籍不存在");
        if (num <= 0) return err(FAIL, "请选择礼物");
        if (r.u.money < num * 10) return err(FAIL, "余额不足，请先充值");
        r.u.money -= num * 10;
        WalletRoutes.of(this).log(r.u, true, -num * 10, "打赏" + (b != null ? "《" + b.get("title").getAsString() + "》" : "动态"));
        if (b != null) rewards.add(new int[]{b.get("id").getAsInt(), r.u.id, num});
        CommunityRoutes.Post post = b == null ? CommunityRoutes.of(this).posts.get(r.i("post_id", 0)) : null;
        JsonArray gifts = cat.getAsJsonArray("gifts");
        for (int i = 0; post != null && post.userId != r.u.id && i < gifts.size(); i++)
            if (gifts.get(i).getAsJsonObject().get("callback_id").getAsString().equals(r.s("callback_id")))
                message(post.userId, r.u.id, 5, i, "送你" + gifts.get(i).getAsJsonObject().get("title").getAsString() + "（" + num + "听币）").post = post.id;
        return ok("打赏成功");
    }

    /** Buys chapters (or, for subscribeBook, every paid chapter of the book) with the coin balance. */
    JsonObject buy(Req r) {
        if (r.u == null) return needLogin();
        JsonObject b = bookOf(r, "book_id");
        if (b == null) return err(FAIL, "书籍不存在");
        List<Integer> want = new ArrayList<>();
        int cost;
        if (r.path.equals("voicedbook_subscribeBook")) {
            want.addAll(paidChapters(b));
            want.removeAll(r.u.bought);
            cost = want.isEmpty() ? 0 : b.get("book_price").getAsInt() > 0 ? b.get("book_price").getAsInt() : want.size() * b.get("chapter_price").getAsInt();
        } else {
            // number chapters from chapter_id on (ids run on by sort), those of them paid and not yet bought
            int from = r.i("chapter_id", 0), to = from + Math.max(1, r.i("number", 1));
            for (int c : paidChapters(b)) if (c >= from && c < to && !r.u.bought.contains(c)) want.add(c);
            cost = want.size() * b.get("chapter_price").getAsInt();
        }
        if (want.isEmpty()) return err(FAIL, "没有需要购买的章节");
        if (r.u.money < cost) return err(FAIL, "余额不足，请先充值");
        r.u.money -= cost;
        r.u.bought.addAll(want);
        WalletRoutes.of(this).log(r.u, true, -cost, "购买《" + b.get("title").getAsString() + "》" + want.size() + "集");
        return with(ok("购买成功"), "consume_price", cost);
    }

    // ------------------------------------------------------------------ comments

    JsonObject comment(Comment c, User viewer) {
        User u = users.get(c.userId);
        Comment to = null;
        for (Comment x : comments) if (x.id == c.parent) to = x;
        int replies = 0;
        for (Comment x : comments) if (under(x, c.id)) replies++;
        boolean rewarded = false;
        for (int[] x : rewards) if (x[0] == c.bookId && x[1] == c.userId) rewarded = true;
        User toUser = to == null ? null : users.get(to.userId);
        return obj("id", c.id, "book_id", c.bookId, "user_id", c.userId, "user_name", u == null ? "已注销" : u.name, "user_avatar", u == null ? img("avatar") : avatarOf(u),
                "cnt", c.text, "add_time", c.time, "comment_num", String.valueOf(replies), "support_num", String.valueOf(c.supporters.size()),
                "is_support", viewer != null && c.supporters.contains(viewer.id), "is_reward", rewarded,
                "reply_id", to == null ? 0 : to.id, "reply_username", toUser == null ? "" : toUser.name, "reply_content", to == null ? "" : to.text);
    }

    JsonObject commentList(Req r) {
        int bookId = r.i("book_id", 0);
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments) if (c.bookId == bookId && c.parent == 0 && (r.i("type", 1) == 1 || !c.supporters.isEmpty())) l.add(c);
        if (r.i("type", 1) == 0) {
            l.sort((x, y) -> y.supporters.size() - x.supporters.size());
            l = page(l, 1, 3);
        } else l.sort((x, y) -> Long.compare(y.time, x.time) != 0 ? Long.compare(y.time, x.time) : y.id - x.id);
        JsonArray a = new JsonArray();
        for (Comment c : page(l, r.i("type", 1) == 0 ? 1 : r.i("page", 1), 10)) a.add(comment(c, r.u));
        return with(with(ok(), "list", a), "total_comment_num", l.size());
    }

    JsonObject addComment(Req r) {
        if (r.u == null) return needLogin();
        String text = r.text("content");
        if (bookOf(r, "book_id") == null) return err(FAIL, "书籍不存在");
        if (text.isEmpty()) return err(FAIL, "请输入评论内容");
        if (r.i("comment_id", 0) != 0 && findComment(r.i("comment_id", 0)) == null) return err(FAIL, "评论不存在");
        Comment c = new Comment();
        c.id = nextComment++;
        c.bookId = r.i("book_id", 0);
        c.userId = r.u.id;
        c.parent = r.i("comment_id", 0);
        c.text = text;
        c.time = System.currentTimeMillis() / 1000;
        comments.add(c);
        Comment to = findComment(c.parent);
        if (to != null && to.userId != c.userId) message(to.userId, c.userId, 1, c.id, text);
        return with(ok("评论成功"), "id", c.id);
    }

    /** True when x replies to comment id, or to a reply under it. */
    boolean under(Comment x, int id) {
        for (Comment p = findComment(x.parent); p != null; p = findComment(p.parent)) if (p.id == id) return true;
        return false;
    }

    Comment findComment(int id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    JsonObject commentDetail(Req r) {
        Comment c = findComment(r.i("id", r.i("comment_id", 0)));
        if (c == null) return err(FAIL, "评论不存在");
        JsonArray replies = new JsonArray();
        List<Comment> l = new ArrayList<>();
        for (Comment x : comments) if (under(x, c.id)) l.add(x);
        for (Comment x : page(l, r.i("page", 1), 10)) replies.add(comment(x, r.u));
        return with(with(with(ok(), "comment", comment(c, r.u)), "reply_total_num", l.size()), "replyList", replies);
    }

    JsonObject support(Req r, boolean on) {
        if (r.u == null) return needLogin();
        Comment c = findComment(r.i("comment_id", r.i("id", 0)));
        if (c == null) return err(FAIL, "评论不存在");
        if (on && c.supporters.add(r.u.id) && c.userId != r.u.id) message(c.userId, r.u.id, 2, c.id, c.text);
        else if (!on) c.supporters.remove(r.u.id);
        return with(ok(on ? "点赞成功" : "已取消"), "support_num", c.supporters.size());
    }

    // ------------------------------------------------------------------ collections and history

    JsonObject collect(Req r, Map<Integer, long[]> set, String kind) {
        boolean book = kind.equals("book");
        String p = r.path;
        if (p.endsWith("getCollect") || p.endsWith("getCollectList")) {
            List<Map.Entry<Integer, long[]>> l = new ArrayList<>(set.entrySet());
            l.sort((x, y) -> x.getValue()[1] != y.getValue()[1] ? Long.compare(y.getValue()[1], x.getValue()[1]) : Long.compare(y.getValue()[0], x.getValue()[0]));
            if (!book) {
                List<Integer> ids = new ArrayList<>();
                for (Map.Entry<Integer, long[]> e : l) ids.add(e.getKey());
                return with(ok(), "lists", radios(ids));
            }
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, long[]> e : l) {
                JsonObject b = books.get(e.getKey());
                JsonObject h = r.u.history.get(e.getKey());
                a.add(obj("book_id", e.getKey(), "collect_time", e.getValue()[0], "book_name", b.get("title"), "book_image", img("book_" + e.getKey()),
                        "duration", chapters(b) * 30, "recent_chapter_name", h == null ? "" : h.get("chapter_name").getAsString(), "recent_chapter_url", "",
                        "recent_time", h == null ? "" : h.get("recent_time").getAsString(), "un_read_num", 0, "book_status", 1, "is_top", e.getValue()[1] > 0 ? 1 : 0));
            }
            return with(with(ok(), "count", String.valueOf(a.size())), "list", a);
        }
        if (p.endsWith("checkChannelCollect")) return with(ok(), "is_collect", set.containsKey(r.i("channelId", r.i("radio_id", 0))));
        if (p.endsWith("delCollect")) {
            for (String id : r.s(book ? "book_ids" : "radio_ids").split(",")) if (!id.trim().isEmpty()) set.remove(Integer.parseInt(id.trim()));
            return ok("取消收藏成功");
        }
        int id = r.i(book ? "book_id" : "radio_id", 0);
        if (book ? !books.containsKey(id) : byId("radios", id) == null) return err(FAIL, book ? "书籍不存在" : "电台不存在");
        if (p.endsWith("setTopCollect")) {
            long[] v = set.get(id);
            if (v == null) return err(FAIL, "未收藏");
            v[1] = System.currentTimeMillis();
            return ok("置顶成功");
        }
        set.putIfAbsent(id, new long[]{System.currentTimeMillis(), 0});
        return ok("收藏成功");
    }

    JsonObject addHistory(Req r) {
        if (r.u == null) return needLogin();
        JsonObject c;
        try {
            c = JsonParser.parseString(r.s("content")).getAsJsonObject();
        } catch (RuntimeException e) {
            return err(FAIL, "content 格式错误");
        }
        if (c.has("nameValuePairs")) c = c.getAsJsonObject("nameValuePairs");
        long now = System.currentTimeMillis() / 1000;
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        if (c.has("radio_id")) {
            int id = c.get("radio_id").getAsInt();
            if (byId("radios", id) == null) return err(FAIL, "电台不存在");
            r.u.radioHistory.remove(id);
            r.u.radioHistory.put(id, now);
            return ok();
        }
        JsonObject b = books.get(c.has("book_id") ? c.get("book_id").getAsInt() : 0);
        int chapter = c.has("chapter_id") ? c.get("chapter_id").getAsInt() : 0;
        if (b == null || chapter / 1000 != b.get("id").getAsInt() || chapter % 1000 < 1 || chapter % 1000 > chapters(b)) return err(FAIL, "章节不存在");
        int id = b.get("id").getAsInt();
        JsonObject old = r.u.history.remove(id);
        int listened = (old == null ? 0 : old.get("listen").getAsInt()) + (c.has("duration") ? c.get("duration").getAsInt() : 0);
        r.u.history.put(id, obj("chapter_id", chapter, "chapter_name", b.getAsJsonArray("chapters").get(chapter % 1000 - 1).getAsString(),
                "duration", c.has("duration") ? c.get("duration").getAsInt() : 0, "listen", listened, "time", now, "recent_time", when));
        return ok();
    }

    JsonObject history(Req r) {
        if (r.u == null) return needLogin();
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : r.u.history.entrySet()) {
            JsonObject h = e.getValue(), b = books.get(e.getKey());
            String url = base + "audio/" + h.get("chapter_id").getAsInt() + ".wav";
            items.add(obj("book_id", e.getKey(), "book_name", b.get("title"), "book_image", img("book_" + e.getKey()), "chapter_id", h.get("chapter_id"),
                    "chapter_name", h.get("chapter_name"), "chapter_url", url, "chapter_sort", h.get("chapter_id").getAsInt() % 1000, "duration", h.get("duration"),
                    "chapter_duration", 30, "time", h.get("time"), "real_duration", h.get("listen"), "recent_chapter_id", h.get("chapter_id"),
                    "recent_chapter_name", h.get("chapter_name"), "recent_chapter_url", url, "recent_time", h.get("recent_time"),
                    "recent_chapter_duration", h.get("duration"), "book_status", 1, "user_id", r.u.id));
        }
        for (Map.Entry<Integer, Long> e : r.u.radioHistory.entrySet()) {
            JsonObject s = byId("radios", e.getKey());
            items.add(obj("radio_id", e.getKey(), "radio_name", s.get("name"), "radio_image", img("radio_" + e.getKey()), "radio_type", s.get("type"),
                    "radio_type_id", s.get("type_id"), "radio_url", base + "radio/" + e.getKey() + ".wav", "book_id", e.getKey(), "book_name", s.get("name"),
                    "book_image", img("radio_" + e.getKey()), "time", e.getValue(), "duration", 0, "user_id", r.u.id));
        }
        items.sort(Comparator.comparingLong(o -> -o.get("time").getAsLong()));
        JsonArray a = new JsonArray();
        for (JsonObject o : page(items, r.i("page", 1), r.i("pagesize", 20))) a.add(o);
        return with(with(ok(), "count", String.valueOf(items.size())), "list", a);
    }

    JsonObject delHistory(Req r) {
        if (r.u == null) return needLogin();
        boolean radio = r.path.startsWith("voicedradio");
        for (String id : r.s(radio ? "radio_ids" : "book_ids").split(","))
            if (!id.trim().isEmpty()) (radio ? r.u.radioHistory : r.u.history).remove(Integer.parseInt(id.trim()));
        return ok("删除成功");
    }

    JsonArray purchased(User u) {
        List<JsonObject> l = where(b -> boughtIn(u, b.get("id").getAsInt()) > 0);
        return books(l, 0, u);
    }

    JsonObject play(Req r) {
        JsonObject b = bookOf(r, "book_id");
        if (b == null) return err(FAIL, "书籍不存在");
        b.addProperty("play_num", b.get("play_num").getAsInt() + 1);
        // No adverts are ever served: the list is always empty and ad_open is false.
        return with(with(ok(), "ad_list", new JsonArray()), "ad_open", false);
    }

    JsonObject mission(Req r) {
        int today = 0;
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        if (r.u != null) for (JsonObject h : r.u.history.values()) if (h.get("time").getAsLong() >= midnight) today += h.get("listen").getAsInt();
        JsonObject o = obj("toady_read_duration", today, "get_integral", 0, "get_all_integral_status", 0);
        for (String k : new String[]{"read_duration_lists", "exchange_vip_lists", "task_lists"}) o.add(k, new JsonArray());
        JsonObject res = ok();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) res.add(e.getKey(), e.getValue());
        return res;
    }

    // ------------------------------------------------------------------ accounts

    User newUser(String phone, int id) {
        User u = new User();
        u.id = id;
        u.phone = phone;
        u.name = "听友" + id;
        users.put(id, u);
        return u;
    }

    String avatarOf(User u) {
        return u.avatar.isEmpty() ? img("avatar_" + u.id) : u.avatar;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    JsonObject info(User u) {
        JsonObject pf = prefs.getOrDefault("u" + u.id, new JsonObject());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int[] community = CommunityRoutes.counts(this, u.id);
        return obj("user_id", u.id, "username", u.name, "user_avatar", avatarOf(u), "user_money", u.money, "user_integral", u.integral,
                "vip_end_time", WalletRoutes.of(this).vipEnd(u), "vip_start_time", WalletRoutes.of(this).vipStart(u), "is_signin", today.equals(u.lastSign) ? 1 : 0, "signin_days", u.signDays, "open_charge_page", 0,
                "birthday", u.birthday, "gender", u.gender, "province_id", u.province, "city_id", u.city, "phone", u.phone == null ? "" : u.phone,
                "user_mobile_is_bind", u.phone == null || u.phone.isEmpty() ? 0 : 1, "invite_code", "Q" + u.id, "qq", u.qq, "wechat", u.wechat,
                "half_pay_status", 0, "birth_tag", pf.has("age") ? pf.get("age").getAsString() : "", "interest_tag", pf.has("category_ids") ? pf.get("category_ids").getAsString() : "",
                "gender_tag", pf.has("gender") ? num(pf.get("gender").getAsString()) : 0, "is_charge_welfare", 0, "total_pay_book_num", purchased(u).size(), "unread_msg_num", 0, "user_post_role", 1,
                "user_works_count", 0, "user_post_count", community[0], "user_fans", community[1], "user_follow", community[2], "user_intro", u.intro, "user_local_upload_role", 0,
                "user_manage_role", 0, "user_validate", 0, "user_medal", new JsonArray(), "user_timbre", new JsonArray(), "read_history", new JsonArray(), "user_grade", obj("grade", u.grade));
    }

    JsonObject loginReply(User u, Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        JsonObject device = prefs.get(r.owner);
        if (device != null && !prefs.containsKey("u" + u.id)) prefs.put("u" + u.id, device.deepCopy());
        JsonObject o = err(LOGIN_OK, "登录成功");
        o.addProperty("status", "success");
        o.addProperty("token", token);
        o.add("data", info(u));
        return o;
    }

    /** Makes and keeps a code for this phone; it can be read at /debug/sms?mobile=... or from the log. */
    JsonObject sendCode(String phone) {
        // The code is only kept in memory and printed to the log. No message goes to the phone.
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        lastSms = code;
        System.err.println("[stubserver] SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    JsonObject checkCode(String phone, String code) {
        if (phone.isEmpty()) return err(FAIL, "请输入手机号");
        if (code.isEmpty()) return err(FAIL, "请输入验证码");
        if (!code.equals(sms.get(phone))) return err(FAIL, "验证码错误");
        sms.remove(phone);
        return null;
    }

    static int num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() || d.length() > 9 ? 0 : Integer.parseInt(d);
    }

    static boolean badPhone(String phone) {
        return !phone.matches("1\\d{10}");
    }

    JsonObject loginMobile(Req r) {
        String phone = r.s("mobile");
        if (phone.isEmpty()) return err(FAIL, "请输入手机号");
        if (badPhone(phone)) return err(FAIL, "手机号格式不正确");
        if ("captcha".equals(r.s("u_action"))) return sendCode(phone);
        JsonObject bad = checkCode(phone, r.s("captcha"));
        if (bad != null) return bad;
        User u = byPhone(phone);
        return loginReply(u != null ? u : newUser(phone, nextUser++), r);
    }

    JsonObject loginAccount(Req r) {
        String account = r.s("account"), password = r.s("password");
        if (account.isEmpty()) return err(FAIL, "请输入账号");
        if (password.isEmpty()) return err(FAIL, "请输入密码");
        User u = byPhone(account);
        if (u == null) return err(FAIL, "账号不存在");
        if (!password.equals(u.password)) return err(FAIL, "密码错误");
        return loginReply(u, r);
    }

    JsonObject register(Req r) {
        String phone = r.s("mobile");
        if (phone.isEmpty()) return err(FAIL, "请输入手机号");
        if (badPhone(phone)) return err(FAIL, "手机号格式不正确");
        if (byPhone(phone) != null) return err(FAIL, "该手机号已注册");
        if ("captcha".equals(r.s("u_action"))) return sendCode(phone);
        if (r.s("password").length() < 6) return err(FAIL, "密码至少6位");
        JsonObject bad = checkCode(phone, r.s("captcha"));
        if (bad != null) return bad;
        User u = newUser(phone, nextUser++);
        u.password = r.s("password");
        return loginReply(u, r);
    }

    JsonObject forgot(Req r) {
        String phone = r.s("mobile");
        if (phone.isEmpty()) return err(FAIL, "请输入手机号");
        User u = byPhone(phone);
        if (u == null) return err(FAIL, "账号不存在");
        if (!"resetpwd".equals(r.s("u_action"))) return sendCode(phone);
        if (r.s("password").length() < 6) return err(FAIL, "密码至少6位");
        JsonObject bad = checkCode(phone, r.s("captcha"));
        if (bad != null) return bad;
        u.password = r.s("password");
        return ok("重设密码成功");
    }

    JsonObject bindCode(Req r) {
        if (r.u == null) return needLogin();
        String phone = r.s("mobile");
        if (phone.isEmpty()) return err(FAIL, "请输入手机号");
        if (badPhone(phone)) return err(FAIL, "手机号格式不正确");
        User other = byPhone(phone);
        if (other != null && other != r.u) return err(FAIL, "该手机号已被绑定");
        return sendCode(phone);
    }

    JsonObject edit(Req r) {
        if (r.u == null) return needLogin();
        User u = r.u;
        if (r.p.containsKey("phone")) {
            String phone = r.s("phone");
            User other = byPhone(phone);
            if (other != null && other != u) return err(FAIL, "该手机号已被绑定");
            JsonObject bad = checkCode(phone, r.s("captcha"));
            if (bad != null) return bad;
            u.phone = phone;
            return ok("绑定成功");
        }
        if (r.p.containsKey("province_id")) {
            if (r.s("province_id").isEmpty() || r.s("city_id").isEmpty()) return err(FAIL, "请选择城市");
            u.province = r.s("province_id");
            u.city = r.s("city_id");
            return ok("修改成功");
        }
        String[] keys = {"nick_name", "gender", "birthday", "qq", "wechat"};
        for (String k : keys) {
            if (!r.p.containsKey(k)) continue;
            String v = r.text(k);
            if (v.isEmpty()) return err(FAIL, "内容不能为空");
            switch (k) {
                case "nick_name": u.name = v; break;
                case "gender": u.gender = r.i(k, 0); break;
                case "birthday": u.birthday = v; break;
                case "qq": u.qq = v; break;
                default: u.wechat = v;
            }
            return ok("修改成功");
        }
        return err(FAIL, "没有要修改的内容");
    }

    JsonObject avatar(Req r) {
        if (r.u == null) return needLogin();
        if (!r.files.containsKey("imgfile")) return err(FAIL, "请选择图片");
        r.u.avatar = upload(r).getAsJsonObject("data").get("src").getAsString();
        return with(with(ok("上传成功"), "channel_image_url", r.u.avatar), "data", obj("url", r.u.avatar));
    }

    Object unregister(Req r) {
        if (r.u == null) return "html".equals(r.s("format")) ? html("注销账号", "<p>请先登录</p>") : ok();
        if ("html".equals(r.s("format")) && !r.p.containsKey("confirm"))
            return html("注销账号", "<p>注销后账号数据将被删除。</p><a href=\"" + base + "user_unregister?format=json&confirm=1\">确认注销</a>");
        int id = r.u.id;
        users.remove(id);
        tokens.values().removeIf(x -> x == id);
        return ok("账号已注销");
    }

    JsonObject sign(Req r) {
        if (r.u == null) return needLogin();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        String today = day.format(new Date(now)), yesterday = day.format(new Date(now - 86400000L));
        boolean fresh = !today.equals(r.u.lastSign);
        if (fresh) {
            r.u.signDays = yesterday.equals(r.u.lastSign) ? r.u.signDays % 7 + 1 : 1;
            r.u.lastSign = today;
            r.u.integral += 5 * r.u.signDays;
        }
        JsonArray week = new JsonArray();
        for (int i = 1; i <= 7; i++)
            week.add(obj("date", day.format(new Date(now + (i - r.u.signDays) * 86400000L)), "reward_num", 5 * i, "index", i,
                    "is_sigin", i <= r.u.signDays ? 1 : 0, "is_today", i == r.u.signDays ? 1 : 0));
        JsonObject o = ok(fresh ? "签到成功" : "今日已签到");
        o.addProperty("continuous_signin_days", r.u.signDays);
        o.addProperty("today_reward_num", 5 * r.u.signDays);
        o.addProperty("tomorrow_reward_num", 5 * (r.u.signDays % 7 + 1));
        o.add("list", week);
        return o;
    }

    JsonObject vipPrices() {
        JsonObject v = cat.getAsJsonObject("vip_prices").deepCopy();
        for (JsonElement e : v.getAsJsonArray("vip")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("image_2x", img("vip_" + o.get("product").getAsString()));
            o.addProperty("image_3x", img("vip_" + o.get("product").getAsString() + "_3x"));
        }
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : v.entrySet()) o.add(e.getKey(), e.getValue());
        o.add("data", new JsonArray());
        return o;
    }

    // ------------------------------------------------------------------ generated media

    /** A plain tone as 16-bit mono WAV. */
    static byte[] wav(int hz, int seconds) {
        int rate = 8000, n = rate * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        return b.array();
    }

    /** A 64x64 placeholder PNG in one colour taken from the name. */
    static byte[] png(String name) throws IOException {
        // Every image is one flat colour taken from the name's hash, whatever picture the name
        // stands for.
        int w = 64, h = 64, rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        byte[] raw = new byte[h * (w * 3 + 1)];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
