// Stand-in for the app's own backend, part of StubServer: the routes of search and book comments.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's routes of search and book comments. */
class SearchRoutes implements StubServer.Area {
    private final StubServer s;
    /** The review screenshot each user handed in for the app-store comment task, awaiting review. */
    final Map<Integer, String> commentTasks = new HashMap<>();

    SearchRoutes(StubServer s) {
        this.s = s;
    }

    @Override
    public Object route(Req r) throws Exception {
        switch (r.path) {
            case "voicedpostuser_search":
                return users(r);
            case "voiceduser_completeCommentTask":
                return completeCommentTask(r);
            default:
                return null;
        }
    }

    /** Users whose name holds the word q, ten a page. */
    JsonObject users(Req r) {
        String q = r.text("q").toLowerCase();
        if (q.isEmpty()) return err(FAIL, "请输入搜索内容");
        List<User> found = new ArrayList<>();
        for (User u : s.users.values()) if (u.name.toLowerCase().contains(q)) found.add(u);
        JsonArray a = new JsonArray();
        for (User u : page(found, r.i("page", 1), 10))
            a.add(obj("user_id", String.valueOf(u.id), "user_nickname", u.name, "user_avatar", s.avatarOf(u), "user_fans", 0, "user_follow", 0,
                    "is_follow", r.u != null && r.u.id == u.id ? 2 : 0));
        return with(ok(), "lists", a);
    }

    /** The app-store comment task: takes the address of a screenshot uploaded to this server and keeps it for review. */
    JsonObject completeCommentTask(Req r) {
        if (r.u == null) return needLogin();
        String img = r.text("img");
        if (!img.startsWith(s.base + "files/") || !s.files.containsKey(img.substring((s.base + "files/").length())))
            return err(FAIL, "请先上传好评截图");
        commentTasks.put(r.u.id, img);
        return ok("提交成功，待审核");
    }
}
