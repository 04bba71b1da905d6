// Stand-in for the app's own backend, part of StubServer: the routes of live rooms (job 18).
package stubserver;

import static stubserver.StubServer.*;

/** The stand-in server's routes of live rooms (job 18). */
class LiveRoutes implements StubServer.Area {
    private final StubServer s;

    LiveRoutes(StubServer s) {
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
