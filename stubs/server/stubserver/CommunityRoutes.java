// Stand-in for the app's own backend, part of StubServer: the routes of the community and people's profiles.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The stand-in server's routes of the community and people's profiles. It keeps posts,
 * comments and replies, likes, voice ratings, follows, blocks, reports and profile backgrounds while
 * it runs; the catalogue's "posts" are the first posts.
 */
class CommunityRoutes implements StubServer.Area {
    static final int PAGE = 10;
    static final String[] TRAITS = {"sweet", "tender", "baritone", "vicissitudes", "ornate", "clarity"};
    private final StubServer s;

    /** A post of the community. */
    static class Post {
        int id, userId, topicId, top, views;
        String subject = "", content = "", audio = "";
        int duration;
        long time;
        final List<String> images = new ArrayList<>();
        final Set<Integer> supporters = new LinkedHashSet<>();
        /** Voice ratings: rater, then trait (1-6) and score. */
        final Map<Integer, float[]> scores = new HashMap<>();
    }

    /** A comment on a post (root 0), or a reply under comment root, answering comment replyTo. */
    static class PComment {
        int id, postId, userId, root, replyTo;
        String text;
        long time;
        final Set<Integer> supporters = new LinkedHashSet<>();
    }

    final Map<Integer, Post> posts = new HashMap<>();
    final List<PComment> comments = new ArrayList<>();
    /** Who each user follows, and whom each has blocked. */
    final Map<Integer, Set<Integer>> follows = new HashMap<>(), blocks = new HashMap<>();
    final Map<Integer, String> backgrounds = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    int nextPost = 1, nextComment = 1;

    CommunityRoutes(StubServer s) {
        this.s = s;
        if (s.cat.has("posts"))
            for (JsonElement e : s.cat.getAsJsonArray("posts")) {
                JsonObject o = e.getAsJsonObject();
                Post p = newPost(o.get("user_id").getAsInt());
                p.subject = o.get("subject").getAsString();
                p.content = o.get("content").getAsString();
                p.topicId = o.get("topic_id").getAsInt();
                p.audio = "audio/post_" + p.id + ".wav";
                p.duration = 2;
                p.time -= (10 - p.id) * 3600L;
            }
    }

    @Override
    public Object route(Req r) throws Exception {
        switch (r.path) {
            // lists
            case "voicedpost_newest": case "voicedpost_index":
                return list(r, p -> true, Comparator.comparingLong((Post p) -> -p.time).thenComparingInt(p -> -p.id));
            case "voicedpost_hot": return list(r, p -> true, Comparator.comparingInt((Post p) -> -heat(p)).thenComparingLong(p -> -p.time));
            case "voicedpost_follow":
                if (r.u == null) return needLogin();
                Set<Integer> mine = follows.getOrDefault(r.u.id, Set.of());
                return list(r, p -> mine.contains(p.userId), Comparator.comparingLong((Post p) -> -p.time));
            case "voicedpost_topic": {
                int topic = r.i("topic_id", 0);
                return list(r, p -> p.topicId == topic, "2".equals(r.s("type")) ? Comparator.comparingInt((Post p) -> -heat(p)) : Comparator.comparingLong((Post p) -> -p.time));
            }
            case "voicedpost_identify": {
                int trait = r.i("rid", 0);
                return list(r, p -> identified(p, trait),
                        "2".equals(r.s("type")) ? Comparator.comparingDouble((Post p) -> -average(p, trait)) : Comparator.comparingLong((Post p) -> -p.time));
            }
            case "voicedpost_lists": {
                int user = r.i("user_id", 0);
                return list(r, p -> p.userId == user, Comparator.comparingInt((Post p) -> -p.top).thenComparingLong(p -> -p.time));
            }
            case "voicedposttopic_lists": case "voicedposttopic_hot": return topics();
            // one post
            case "voicedpost_detail": {
                Post p = posts.get(r.i("post_id", 0));
                if (p == null) return err(FAIL, "动态不存在或已删除");
                p.views++;
                return with(ok(), "data", post(p, r.u));
            }
            case "voicedpost_create": return create(r);
            case "voicedpost_support": return supportPost(r);
            case "voicedpost_addtop": case "voicedpost_delete": return own(r);
            case "voicedpost_receive": return report(r);
            case "voicedpost_score": return score(r);
            // comments
            case "voicedpostcomment_create": return comment(r);
            case "voicedpostcomment_lists": {
                Post p = posts.get(r.i("post_id", 0));
                if (p == null) return err(FAIL, "动态不存在或已删除");
                List<PComment> l = new ArrayList<>();
                for (PComment c : comments) if (c.postId == p.id && c.root == 0 && !blocked(r.u, c.userId)) l.add(c);
                return comments(l, r);
            }
            case "voicedpostcomment_reply": {
                List<PComment> l = new ArrayList<>();
                for (PComment c : comments) if (c.root == r.i("comment_id", 0) && !blocked(r.u, c.userId)) l.add(c);
                return comments(l, r);
            }
            case "voicedpostcomment_detail": {
                PComment c = commentById(r.i("comment_id", 0));
                return c == null ? err(FAIL, "评论不存在") : with(ok(), "data", comment(c, r.u));
            }
            case "voicedpostcomment_support": return supportComment(r);
            // people
            case "voicedpostuser_info": return info(r);
            case "voicedpostuser_addfollow": return follow(r);
            case "voicedpostuser_addblack": return block(r);
            case "voicedpostuser_fans": case "voicedpostuser_follow": return people(r);
            case "voicedpostuser_background": return background(r);
            // pages
            case "voicedpostuser_gifts": return html("收到的礼物", userOf(r) == null ? "<p>用户不存在</p>" : "<p>" + userOf(r).name + " 还没有收到礼物</p>");
            case "voicedpostuser_medal": return html("勋章墙", userOf(r) == null ? "<p>用户不存在</p>" : "<p>" + userOf(r).name + " 还没有获得勋章</p>");
            case "voicedreward_giftranking": return giftRanking();
            case "voicedpost_eventlists": return events();
            case "voicedposttransfers_index": return transfers(r);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ posts

    Post newPost(int user) {
        Post p = new Post();
        p.id = nextPost++;
        p.userId = user;
        p.time = System.currentTimeMillis() / 1000;
        posts.put(p.id, p);
        return p;
    }

    int comments(Post p) {
        int n = 0;
        for (PComment c : comments) if (c.postId == p.id) n++;
        return n;
    }

    int heat(Post p) {
        return p.supporters.size() * 3 + comments(p) * 2 + p.views;
    }

    float average(Post p, int trait) {
        float sum = 0;
        int n = 0;
        for (float[] v : p.scores.values()) if ((int) v[0] == trait) { sum += v[1]; n++; }
        return n == 0 ? 0 : sum / n;
    }

    /** Whether a post is listed under a voice trait (1-6) rated above 0; any voice post for another trait. */
    boolean identified(Post p, int trait) {
        return !p.audio.isEmpty() && (trait < 1 || trait > 6 || average(p, trait) > 0);
    }

    /** The posts of a topic (topic above 0), or else those listed under a voice trait. */
    int count(int topic, int trait) {
        int n = 0;
        for (Post p : posts.values()) if (topic > 0 ? p.topicId == topic : identified(p, trait)) n++;
        return n;
    }

    boolean blocked(User viewer, int author) {
        return viewer != null && blocks.getOrDefault(viewer.id, Set.of()).contains(author);
    }

    int followState(User viewer, int author) {
        if (viewer == null) return 0;
        if (viewer.id == author) return 2;
        return follows.getOrDefault(viewer.id, Set.of()).contains(author) ? 1 : 0;
    }

    String name(int user) {
        User u = s.users.get(user);
        return u == null ? "已注销用户" : u.name;
    }

    String avatar(int user) {
        User u = s.users.get(user);
        return u == null ? s.img("avatar_" + user) : s.avatarOf(u);
    }

    /** A post as CommunityBean.ListsBean reads it. */
    JsonObject post(Post p, User viewer) {
        JsonArray images = new JsonArray();
        for (String i : p.images) images.add(obj("url", i));
        JsonObject o = obj("id", p.id, "subject", p.subject, "content", p.content, "create_time", String.valueOf(p.time), "images", images,
                "is_html", 0, "is_top", p.top, "reward", 0, "reward_lists", new JsonArray(), "score", p.scores.size(),
                "share", "0", "share_url", s.base + "voicedpost_detail?format=html&post_id=" + p.id, "support", p.supporters.size(),
                "comment", String.valueOf(comments(p)), "view", String.valueOf(p.views), "topic_id", p.topicId, "topic_subject", topicTitle(p.topicId),
                "user_id", String.valueOf(p.userId), "user_nickname", name(p.userId), "user_avatar", avatar(p.userId),
                "user_follow", followState(viewer, p.userId), "user_support", viewer != null && p.supporters.contains(viewer.id) ? 1 : 0,
                "user_score", viewer != null && p.scores.containsKey(viewer.id) ? 1 : 0, "user_medal", new JsonArray(), "user_timbre", new JsonArray());
        if (!p.audio.isEmpty()) o.add("audio", obj("url", p.audio.startsWith("http") ? p.audio : s.base + p.audio, "duration", p.duration));
        if (!p.scores.isEmpty()) {
            JsonObject g = new JsonObject();
            for (int t = 1; t <= 6; t++) {
                int n = 0;
                for (float[] v : p.scores.values()) if ((int) v[0] == t) n++;
                g.addProperty(TRAITS[t - 1], average(p, t));
                g.addProperty(TRAITS[t - 1] + "_count", n);
            }
            o.add("score_grade", g);
        }
        return o;
    }

    JsonObject list(Req r, Predicate<Post> f, Comparator<Post> order) {
        List<Post> l = new ArrayList<>();
        for (Post p : posts.values()) if (f.test(p) && !blocked(r.u, p.userId)) l.add(p);
        l.sort(order);
        JsonArray a = new JsonArray();
        for (Post p : page(l, r.i("offset", 1), PAGE)) a.add(post(p, r.u));
        return with(ok(), "lists", a);
    }

    String topicTitle(int id) {
        JsonObject t = id == 0 ? null : s.byId("topics", id);
        return t == null ? "" : t.get("title").getAsString();
    }

    JsonObject topics() {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.cat.getAsJsonArray("topics")) a.add(obj("id", e.getAsJsonObject().get("id"), "title", e.getAsJsonObject().get("title"), "del", false));
        return with(ok(), "lists", a);
    }

    /** Keeps an uploaded file as the upload route does and gives its address. */
    String keep(String field, Req r) {
        String name = UUID.randomUUID() + "-" + r.s(field).replaceAll("^file:|[^A-Za-z0-9._-]", "");
        s.files.put(name, r.files.get(field));
        return s.base + "files/" + name;
    }

    JsonObject create(Req r) {
        if (r.u == null) return needLogin();
        String subject = r.text("subject"), content = r.text("content");
        if (subject.isEmpty()) return err(FAIL, "请输入标题");
        Post p;
        if (r.p.containsKey("id")) {
            p = posts.get(r.i("id", 0));
            if (p == null || p.userId != r.u.id) return err(FAIL, "只能编辑自己的动态");
            p.images.clear();
            if (r.p.containsKey("image_url"))
                for (JsonElement e : com.google.gson.JsonParser.parseString(r.s("image_url")).getAsJsonArray()) p.images.add(e.getAsJsonObject().get("url").getAsString());
        } else {
            p = newPost(r.u.id);
        }
        p.subject = subject;
        p.content = content;
        p.topicId = r.i("topic_id", 0);
        for (String field : r.files.keySet())
            if (field.startsWith("images[]")) p.images.add(keep(field, r));
        if (r.files.containsKey("audio")) {
            p.audio = keep("audio", r);
            byte[] b = r.files.get("audio");
            // A WAV's length from its header (bytes per second at offset 28); other formats count as short clips.
            p.duration = b.length > 44 && new String(b, 0, 4).equals("RIFF") ? Math.max(1, (b.length - 44) / Math.max(1, java.nio.ByteBuffer.wrap(b, 28, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt())) : 5;
        }
        return ok(r.p.containsKey("id") ? "修改成功" : "发布成功");
    }

    JsonObject supportPost(Req r) {
        if (r.u == null) return needLogin();
        Post p = posts.get(r.i("post_id", 0));
        if (p == null) return err(FAIL, "动态不存在或已删除");
        if (p.supporters.remove(r.u.id)) return ok("已取消点赞");
        p.supporters.add(r.u.id);
        if (p.userId != r.u.id) s.message(p.userId, r.u.id, 2, 0, "赞了你的动态").post = p.id;
        return ok("点赞成功");
    }

    JsonObject own(Req r) {
        if (r.u == null) return needLogin();
        Post p = posts.get(r.i("post_id", 0));
        if (p == null) return err(FAIL, "动态不存在或已删除");
        if (p.userId != r.u.id) return err(FAIL, "只能操作自己的动态");
        if (r.path.equals("voicedpost_delete")) {
            posts.remove(p.id);
            comments.removeIf(c -> c.postId == p.id);
            return ok("删除成功");
        }
        p.top = 1 - p.top;
        return ok(p.top == 1 ? "置顶成功" : "已取消置顶");
    }

    JsonObject report(Req r) {
        if (r.u == null) return needLogin();
        if (r.p.containsKey("post_id") && !posts.containsKey(r.i("post_id", 0))) return err(FAIL, "动态不存在或已删除");
        if (r.i("related", 0) == 0 && r.text("content").isEmpty()) return err(FAIL, "请选择举报原因");
        reports.add(obj("user_id", r.u.id, "post_id", r.s("post_id"), "channel_id", r.s("channel_id"), "related", r.s("related"), "content", r.text("content")));
        return ok("举报成功，我们会尽快处理");
    }

    JsonObject score(Req r) {
        if (r.u == null) return needLogin();
        Post p = posts.get(r.i("post_id", 0));
        if (p == null) return err(FAIL, "动态不存在或已删除");
        int trait = r.i("related", 0);
        if (trait < 1 || trait > 6) return err(FAIL, "请选择声音标签");
        if (p.userId == r.u.id) return err(FAIL, "不能给自己鉴音");
        p.scores.put(r.u.id, new float[]{trait, Math.max(0, Math.min(10, Float.parseFloat(r.s("score").isEmpty() ? "0" : r.s("score"))))});
        return ok("鉴音成功");
    }

    // ------------------------------------------------------------------ comments

    PComment commentById(int id) {
        for (PComment c : comments) if (c.id == id) return c;
        return null;
    }

    /** A comment as CommunityCommentBean.ListsBean reads it. */
    JsonObject comment(PComment c, User viewer) {
        JsonArray children = new JsonArray();
        int replies = 0;
        for (PComment k : comments)
            if (k.root == c.id) {
                if (replies++ < 3) children.add(obj("id", String.valueOf(k.id), "content", k.text, "user_id", String.valueOf(k.userId),
                        "user_nickname", name(k.userId), "user_avatar", avatar(k.userId)));
            }
        JsonObject o = obj("id", String.valueOf(c.id), "post_id", c.postId, "content", c.text, "create_time", String.valueOf(c.time),
                "user_id", String.valueOf(c.userId), "user_nickname", name(c.userId), "user_avatar", avatar(c.userId), "is_reward", 0,
                "support", c.supporters.size(), "user_support", viewer != null && c.supporters.contains(viewer.id) ? 1 : 0,
                "support_lists", new JsonArray(), "reply", replies, "children", children);
        PComment to = c.replyTo == c.root ? null : commentById(c.replyTo);
        if (to != null) o.add("reply_form", obj("id", to.id, "content", to.text, "user_nickname", name(to.userId), "user_avatar", avatar(to.userId)));
        return o;
    }

    JsonObject comments(List<PComment> l, Req r) {
        JsonArray a = new JsonArray();
        for (PComment c : page(l, r.i("offset", 1), PAGE)) a.add(comment(c, r.u));
        return with(ok(), "lists", a);
    }

    JsonObject comment(Req r) {
        if (r.u == null) return needLogin();
        Post p = posts.get(r.i("post_id", 0));
        if (p == null) return err(FAIL, "动态不存在或已删除");
        String text = r.text("content");
        if (text.isEmpty()) return err(FAIL, "请输入内容");
        PComment to = null;
        Msg gift = null;
        if (r.i("is_thanks", 0) == 1) {
            // a thanks for a gift to this post: comment_id is the gift's message, which reads thanked from now on
            for (Msg m : s.messages) if (m.id == r.i("comment_id", 0) && m.kind == 5 && m.to == r.u.id && m.post == p.id) gift = m;
            if (gift == null) return err(FAIL, "礼物不存在");
            gift.thanked = true;
        } else if (r.p.containsKey("comment_id")) {
            to = commentById(r.i("comment_id", 0));
            if (to == null || to.postId != p.id) return err(FAIL, "评论不存在");
        }
        PComment c = new PComment();
        c.id = nextComment++;
        c.postId = p.id;
        c.userId = r.u.id;
        c.text = text;
        c.time = System.currentTimeMillis() / 1000;
        if (to != null) {
            c.root = to.root == 0 ? to.id : to.root;
            c.replyTo = to.id;
        }
        comments.add(c);
        int owner = to != null ? to.userId : p.userId;
        if (owner != r.u.id) s.message(owner, r.u.id, 1, to != null ? to.id : 0, text).post = p.id;
        return ok(to != null ? "回复成功" : "评论成功");
    }

    JsonObject supportComment(Req r) {
        if (r.u == null) return needLogin();
        PComment c = commentById(r.i("comment_id", 0));
        if (c == null) return err(FAIL, "评论不存在");
        if (c.supporters.remove(r.u.id)) return ok("已取消点赞");
        c.supporters.add(r.u.id);
        if (c.userId != r.u.id) s.message(c.userId, r.u.id, 2, c.id, "赞了你的评论").post = c.postId;
        return ok("点赞成功");
    }

    // ------------------------------------------------------------------ people

    User userOf(Req r) {
        int id = r.i("user_id", r.u == null ? 0 : r.u.id);
        return s.users.get(id);
    }

    Set<Integer> fansOf(int user) {
        Set<Integer> fans = new LinkedHashSet<>();
        for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) if (e.getValue().contains(user) && s.users.containsKey(e.getKey())) fans.add(e.getKey());
        return fans;
    }

    Set<Integer> followsOf(int user) {
        Set<Integer> l = new LinkedHashSet<>();
        for (int id : follows.getOrDefault(user, Set.of())) if (s.users.containsKey(id)) l.add(id);
        return l;
    }

    /** A "yyyy-M-d" birthday as the epoch seconds the profile pages read, or "" when unset. */
    static String seconds(String day) {
        try {
            String[] d = day.split("-");
            return String.valueOf(java.time.LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2])).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond());
        } catch (Exception e) {
            return "";
        }
    }

    JsonObject info(Req r) {
        User u = userOf(r);
        if (u == null) return err(FAIL, "用户不存在");
        int posted = 0;
        for (Post p : posts.values()) if (p.userId == u.id) posted++;
        JsonObject d = obj("user_id", u.id, "user_nickname", u.name, "user_avatar", s.avatarOf(u), "user_background", backgrounds.getOrDefault(u.id, s.img("cover_" + u.id)),
                "user_birthday", seconds(u.birthday), "user_gender", u.gender, "user_province", u.province, "user_city", u.city,
                "user_qq", num(u.qq), "user_wechat", u.wechat, "user_intro", u.intro, "user_mobile", r.u == u && u.phone != null ? u.phone : "",
                "user_fans", fansOf(u.id).size(), "user_follow", followsOf(u.id).size(), "is_follow", followState(r.u, u.id),
                "user_post_count", posted, "reward_count", 0, "reward_lists", new JsonArray(), "user_medal", new JsonArray(), "user_medal_count", 0,
                "user_timbre", new JsonArray(), "user_validate", 0, "user_grade", obj("grade", u.grade));
        JsonObject badge = LiveRoutes.badge(s, r, u.id);
        if (badge != null) d.add("badge_info", badge);
        return with(ok(), "data", d);
    }

    JsonObject follow(Req r) {
        if (r.u == null) return needLogin();
        User other = s.users.get(r.i("user_id", 0));
        if (other == null) return err(FAIL, "用户不存在");
        if (other == r.u) return err(FAIL, "不能关注自己");
        Set<Integer> mine = follows.computeIfAbsent(r.u.id, k -> new LinkedHashSet<>());
        boolean on = r.p.containsKey("u_action") ? "1".equals(r.s("u_action")) : !mine.contains(other.id);
        if (!on) {
            mine.remove(other.id);
            return ok("已取消关注");
        }
        if (mine.add(other.id)) s.message(other.id, r.u.id, 3, r.u.id, "关注了你");
        return ok("关注成功");
    }

    JsonObject block(Req r) {
        if (r.u == null) return needLogin();
        User other = s.users.get(r.i("user_id", 0));
        if (other == null) return err(FAIL, "用户不存在");
        if (other == r.u) return err(FAIL, "不能拉黑自己");
        blocks.computeIfAbsent(r.u.id, k -> new LinkedHashSet<>()).add(other.id);
        follows.getOrDefault(r.u.id, new LinkedHashSet<>()).remove(other.id);
        return ok("已拉黑，你将不再看到TA的动态");
    }

    JsonObject people(Req r) {
        User u = userOf(r);
        if (u == null) return err(FAIL, "用户不存在");
        List<Integer> ids = new ArrayList<>(r.path.endsWith("fans") ? fansOf(u.id) : followsOf(u.id));
        JsonArray a = new JsonArray();
        for (int id : page(ids, r.i("page", 1), 20)) {
            int state = followState(r.u, id);
            a.add(obj("user_id", String.valueOf(id), "user_nickname", name(id), "user_avatar", avatar(id), "user_fans", fansOf(id).size(),
                    "user_follow", followsOf(id).size(), "is_follow", state == 2 ? 0 : state));
        }
        return with(ok(), "list", a);
    }

    JsonObject background(Req r) {
        if (r.u == null) return needLogin();
        if (!r.files.containsKey("imgfile")) return err(FAIL, "请选择图片");
        backgrounds.put(r.u.id, keep("imgfile", r));
        return with(ok("背景已更换"), "data", obj("url", backgrounds.get(r.u.id)));
    }

    // ------------------------------------------------------------------ pages

    String giftRanking() {
        return html("礼物榜", "<p>本周还没有人收到礼物</p>");
    }

    String events() {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonElement e : s.cat.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            int n = 0;
            for (Post p : posts.values()) if (p.topicId == t.get("id").getAsInt()) n++;
            b.append("<li>#").append(t.get("title").getAsString()).append("# ").append(t.get("intro").getAsString()).append("（").append(n).append("条动态）</li>");
        }
        return html("社区活动", b.append("</ul>").toString());
    }

    /** A seeded post's voice (audio/post_N.wav): a tone as long as the post says, or null (not found) for no such post. */
    static byte[] audio(StubServer s, String path) {
        for (Post p : of(s).posts.values()) if (p.audio.equals(path)) return wav(520, p.duration);
        return null;
    }

    /** The server's community area. */
    static CommunityRoutes of(StubServer s) {
        for (StubServer.Area a : s.areas) if (a instanceof CommunityRoutes) return (CommunityRoutes) a;
        throw new IllegalStateException("no community routes");
    }

    /** The counts the me tab shows for a user: posts, fans, follows. */
    static int[] counts(StubServer s, int user) {
        for (StubServer.Area a : s.areas)
            if (a instanceof CommunityRoutes) {
                CommunityRoutes c = (CommunityRoutes) a;
                int posted = 0;
                for (Post p : c.posts.values()) if (p.userId == user) posted++;
                return new int[]{posted, c.fansOf(user).size(), c.followsOf(user).size()};
            }
        return new int[3];
    }

    String transfers(Req r) {
        if (r.u == null) return html("转移笔记", "<p>请先登录</p>");
        return html("转移笔记", "<p>" + r.u.name + " 还没有转移记录</p>");
    }
}
