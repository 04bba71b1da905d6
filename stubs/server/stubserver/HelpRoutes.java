// Stand-in for the app's own backend, part of StubServer: the routes of messages, settings, help and youth mode.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's routes of messages, settings, help and youth mode. */
class HelpRoutes implements StubServer.Area {
    /** The message kinds of the list, in its order (the first four make its top row), with their titles. */
    private static final int[] KINDS = {1, 2, 3, 6, 13, 7};
    private static final String[] TITLES = {"评论", "点赞", "礼物", "粉丝", "系统消息", "书籍更新"};
    private final StubServer s;
    /** Youth mode's password by owner (a user, or a device before sign-in); absent when it is off. */
    private final Map<String, String> youth = new HashMap<>();
    /** Feedback sent, by owner, oldest first. */
    private final Map<String, List<JsonObject>> feedback = new HashMap<>();

    HelpRoutes(StubServer s) {
        this.s = s;
    }

    @Override
    public Object route(Req r) throws Exception {
        switch (r.path) {
            case "voicedsafeguard_check": return youth(r);
            case "voicedsafeguard_audio": return with(ok(), "lists", s.books(page(new ArrayList<>(s.books.values()), r.i("offset", 1), 10), 0, r.u));
            case "voicedmsg_getList": return r.u == null ? needLogin() : messageList(r.u);
            case "voicedmsg_detail": return r.u == null ? needLogin() : messageDetail(r.u, r.i("type", 0), r.i("page", 1));
            case "voicedmsg_readAll":
                if (r.u == null) return needLogin();
                for (Msg m : s.messages) if (m.to == r.u.id) m.read = true;
                return ok("标为已读成功");
            case "voiceduser_opinion": return opinions(r);
            case "voiceduser_addopinion": return addOpinion(r);
            case "agreement/service": return html("用户协议", "<p>欢迎使用趣听。使用本应用即表示您同意遵守本协议的各项条款。</p>");
            case "agreement/privacy": return html("隐私政策", "<p>我们只收集提供服务所必需的信息，并妥善保护您的个人信息。</p>");
            case "agreement/permission": return html("全部权限及说明", "<p>存储：缓存和下载音频；网络：获取内容；麦克风：录制语音。</p>");
            case "agreement/vip": return html("会员服务协议", "<p>会员权益以页面说明为准，开通后在有效期内生效。</p>");
            default:
                return null;
        }
    }

    private JsonObject youth(Req r) {
        String password = youth.get(r.owner);
        switch (r.s("u_action")) {
            case "set":
                if (!r.s("password").matches("\\d{4}")) return err(FAIL, "请输入4位数字密码");
                youth.put(r.owner, r.s("password"));
                return ok("青少年模式已开启");
            case "exit":
                if (password == null || !password.equals(r.s("password"))) return err(FAIL, "密码错误");
                youth.remove(r.owner);
                return ok("青少年模式已关闭");
            default:
                return with(ok(), "data", obj("activated", password == null ? 0 : 1, "password", password == null ? "" : password));
        }
    }

    /** The app's kind of a message left with StubServer.message (1 comment or reply, 2 like, 3 follow, 4 system, 5 gift). */
    private static int kind(Msg m) {
        return m.kind == 3 ? 6 : m.kind == 4 ? 13 : m.kind == 5 ? 3 : m.kind;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private JsonObject messageList(User u) {
        JsonArray lists = new JsonArray();
        for (int i = 0; i < KINDS.length; i++) {
            int unread = 0;
            Msg last = null;
            for (Msg m : s.messages) {
                if (m.to != u.id || kind(m) != KINDS[i]) continue;
                last = m;
                if (!m.read) unread++;
            }
            lists.add(obj("type", KINDS[i], "title", TITLES[i], "unread_msg_num", unread,
                    "content", last == null ? "" : last.text, "time", last == null ? "" : time(last.time)));
        }
        return with(ok(), "lists", lists);
    }

    private Comment comment(int id) {
        for (Comment c : s.comments) if (c.id == id) return c;
        return null;
    }

    private JsonObject messageDetail(User u, int type, int page) {
        List<Msg> mine = new ArrayList<>();
        for (int i = s.messages.size() - 1; i >= 0; i--) {
            Msg m = s.messages.get(i);
            if (m.to == u.id && kind(m) == type) mine.add(m);
        }
        JsonArray lists = new JsonArray();
        for (Msg m : page(mine, page, 20)) {
            m.read = true;
            User from = s.users.get(m.from);
            JsonObject o = obj("user_id", m.from, "user_name", from == null ? "" : from.name, "user_avatar", from == null ? "" : s.avatarOf(from),
                    "time", time(m.time), "content", m.text, "cnt", m.text, "action", "",
                    "is_follow", type == 6 ? CommunityRoutes.of(s).followState(u, m.from) : 0, "is_reward", 0, "is_thanks", 0);
            Comment c = m.post > 0 ? null : comment(m.target);
            if ((type == 1 || type == 2) && c != null && c.bookId > 0) {
                Comment own = type == 1 && c.parent != 0 && comment(c.parent) != null ? comment(c.parent) : c;
                JsonObject b = s.books.get(c.bookId);
                o = with(with(with(with(with(o, "content_type", own.parent == 0 ? 1 : 2), "comment_id", own.id), "parent_content", own.text),
                        "book_id", c.bookId), "book_title", b == null ? "" : b.get("title").getAsString());
                with(o, "book_image", s.img("book_" + c.bookId));
            } else if ((type == 1 || type == 2) && m.post > 0) {
                // about the recipient's post (4 a comment on it, 10 a like) or the recipient's comment under it (8 a reply, 9 a like)
                CommunityRoutes community = CommunityRoutes.of(s);
                CommunityRoutes.Post post = community.posts.get(m.post);
                CommunityRoutes.PComment own = m.target == 0 ? null : community.commentById(m.target);
                with(with(with(o, "content_type", own == null ? (type == 1 ? 4 : 10) : (type == 1 ? 8 : 9)), "post_id", m.post),
                        "post_subject", post == null ? "动态已删除" : post.subject);
                if (own != null) with(with(with(o, "comment_id", own.id), "parent_content", own.text), "content", type == 1 ? m.text : own.text);
            } else if (type == 3) {
                // a gift to the recipient's post: its icon, and the message's id as the comment_id its thanks (is_thanks 1) names
                CommunityRoutes.Post post = CommunityRoutes.of(s).posts.get(m.post);
                String icon = "gift_" + s.cat.getAsJsonArray("gifts").get(m.target).getAsJsonObject().get("callback_id").getAsString();
                with(with(with(with(with(with(o, "comment_id", m.id), "post_id", m.post), "post_subject", post == null ? "动态已删除" : post.subject),
                        "icon2x", s.img(icon)), "icon3x", s.img(icon + "_3x")), "is_thanks", m.thanked ? 1 : 0);
            }
            lists.add(o);
        }
        return with(ok(), "lists", lists);
    }

    private String feedbackOwner(Req r) {
        return r.u != null ? r.owner : "t" + r.s("device_token");
    }

    private Object opinions(Req r) {
        List<JsonObject> all = feedback.getOrDefault(feedbackOwner(r), new ArrayList<>());
        // Page 1 is the newest; each page is given oldest first, as the chat shows it.
        int page = Math.max(1, r.i("page", 1)), size = 10, end = Math.max(0, all.size() - (page - 1) * size);
        JsonArray lists = new JsonArray();
        StringBuilder page1 = new StringBuilder();
        for (JsonObject o : all.subList(Math.max(0, end - size), end)) {
            lists.add(o);
            page1.append("<p>").append(o.get("content").getAsString()).append("</p>");
        }
        if (!"json".equals(r.s("format"))) return html("意见反馈", page1.length() == 0 ? "<p>暂无反馈</p>" : page1.toString());
        return with(with(with(with(ok(), "lists", lists), "total", all.size()), "user_avatar", r.u == null ? "" : r.u.avatar),
                "custom_avatar", s.img("service"));
    }

    private JsonObject addOpinion(Req r) {
        String content = r.text("content");
        if (content.isEmpty()) return err(FAIL, "请输入内容");
        feedback.computeIfAbsent(feedbackOwner(r), k -> new ArrayList<>())
                .add(obj("content", content, "is_image", r.i("is_image", 0), "is_support", 0));
        return ok("反馈成功");
    }
}
