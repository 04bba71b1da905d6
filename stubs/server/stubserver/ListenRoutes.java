// Stand-in for the app's own backend, part of StubServer: the routes of listening (job 4).
package stubserver;

import static stubserver.StubServer.*;

/** The stand-in server's routes of listening (job 4). */
class ListenRoutes implements StubServer.Area {
    private final StubServer s;

    ListenRoutes(StubServer s) {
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
