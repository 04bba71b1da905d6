// Stand-in for the app's own backend, part of StubServer: the routes of catalogue browsing, book details and the account.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The stand-in server's routes of catalogue browsing, book details and the account. */
class BrowseRoutes implements StubServer.Area {
    private final StubServer s;

    BrowseRoutes(StubServer s) {
        this.s = s;
    }

    @Override
    public Object route(Req r) throws Exception {
        Comparator<JsonObject> newest = Comparator.comparingLong(b -> -b.get("edit_time").getAsLong());
        Comparator<JsonObject> hottest = Comparator.comparingInt(b -> -b.get("play_num").getAsInt());
        switch (r.path) {
            // the home-style lists of RecentDataFragment; "id" narrows them to a category or tag
            case "voiced_recentUpdate": case "voicedcategory_newest": return syList(r, b -> true, newest);
            case "voiced_hotStorytelling": case "voiced_hothotNovel": case "voicedcategory_hot": return syList(r, b -> true, hottest);
            case "voiced_newestSerialize": case "voicedcategory_serialize": return syList(r, b -> b.get("is_finish").getAsInt() == 0, newest);
            case "voicedcategory_finish": return syList(r, b -> b.get("is_finish").getAsInt() == 1, hottest);
            case "voicedreward_index": return rewardPage(r);
            default:
                return null;
        }
    }

    /** Books as SyBean: "list" of {id, title, con, pic, type, zztt} and "top" of the first three {title, pic}. */
    JsonObject syList(Req r, Predicate<JsonObject> f, Comparator<JsonObject> order) {
        int id = r.i("id", 0);
        List<JsonObject> l = s.where(b -> f.test(b) && (id <= 0 || b.get("category").getAsInt() == id || s.inTagOrCategory(b, id)));
        l.sort(order);
        JsonArray list = new JsonArray(), top = new JsonArray();
        for (JsonObject b : page(l, r.i("page", 1), r.i("pagesize", 20))) {
            String pic = s.img("book_" + b.get("id").getAsInt());
            list.add(obj("id", b.get("id").getAsString(), "title", b.get("title"), "con", b.get("intro"), "pic", pic, "type", s.catName(b),
                    "zztt", b.get("is_finish").getAsInt() == 1 ? "完结" : "连载"));
            if (top.size() < 3) top.add(obj("title", b.get("title"), "pic", pic));
        }
        return with(with(ok(), "list", list), "top", top);
    }

    /** The reward ranking page of a book (book_id) or a post (post_id), from the rewards given. */
    String rewardPage(Req r) {
        JsonObject b = s.bookOf(r, "book_id");
        if (b == null) return html("打赏榜", "<p>" + (r.i("post_id", 0) > 0 ? "该动态" : "该书") + "暂无打赏</p>");
        int bookId = b.get("id").getAsInt();
        Map<Integer, Integer> sum = new LinkedHashMap<>();
        for (int[] x : s.rewards) if (x[0] == bookId) sum.merge(x[1], x[2], Integer::sum);
        List<Map.Entry<Integer, Integer>> l = new ArrayList<>(sum.entrySet());
        l.sort((x, y) -> y.getValue() - x.getValue());
        StringBuilder body = new StringBuilder("<p>《" + b.get("title").getAsString() + "》</p><ol>");
        for (Map.Entry<Integer, Integer> e : l) {
            User u = s.users.get(e.getKey());
            body.append("<li>").append(u == null ? "已注销" : u.name).append(" 打赏 ").append(e.getValue()).append(" 听币</li>");
        }
        if (l.isEmpty()) body.append("<li>暂无打赏，快来第一个打赏吧</li>");
        return html("打赏榜", body.append("</ol>").toString());
    }

    /** The book's introduction page, which its share address opens. */
    String introPage(Req r) {
        JsonObject b = s.bookOf(r, "id");
        if (b == null) return html("听书", "<p>书籍不存在</p>");
        StringBuilder tags = new StringBuilder();
        for (JsonElement t : b.getAsJsonArray("tags")) tags.append(s.byId("tags", t.getAsInt()).get("title").getAsString()).append(" ");
        return html(b.get("title").getAsString(), "<img src=\"" + s.img("book_" + b.get("id").getAsInt()) + "\"><p>主播：" + s.announcer(b)
                + "　原著：" + b.get("original_name").getAsString() + "</p><p>" + s.catName(b) + " " + tags + "</p><p>" + b.get("intro").getAsString() + "</p>");
    }
}
