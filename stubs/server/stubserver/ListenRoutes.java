// Stand-in for the app's own backend, part of StubServer: the routes of listening (job 4).
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;

/**
 * The stand-in server's routes of listening (job 4): what the players ask about recorded live works.
 * A user's room live now (live/channel/current) is LiveRoutes' answer.
 */
class ListenRoutes implements StubServer.Area {
    private final StubServer s;

    ListenRoutes(StubServer s) {
        this.s = s;
    }

    @Override
    public Object route(Req r) throws Exception {
        switch (r.path) {
            case "live/works/detail":
                return r.s("channel_id").isEmpty() ? err(FAIL, "缺少作品") : with(ok("作品不存在"), "data", JsonNull.INSTANCE);
            case "user/works/index":
                return with(with(ok(), "lists", new JsonArray()), "count", 0);
            default:
                return null;
        }
    }
}
