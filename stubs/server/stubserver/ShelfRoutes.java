// Stand-in for the app's own backend, part of StubServer: the routes of collection, history and download (jobs 6, 7).
package stubserver;

import static stubserver.StubServer.*;

/** The stand-in server's routes of collection, history and download (jobs 6, 7). */
class ShelfRoutes implements StubServer.Area {
    private final StubServer s;

    ShelfRoutes(StubServer s) {
        this.s = s;
    }

    @Override
    public Object route(Req r) throws Exception {
        switch (r.path) {
            default:
                return null;
        }
    }
}
