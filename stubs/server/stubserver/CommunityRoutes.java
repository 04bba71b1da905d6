// Stand-in for the app's own backend, part of StubServer: the routes of the community and people's profiles (jobs 10, 11).
package stubserver;

import static stubserver.StubServer.*;

/** The stand-in server's routes of the community and people's profiles (jobs 10, 11). */
class CommunityRoutes implements StubServer.Area {
    private final StubServer s;

    CommunityRoutes(StubServer s) {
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
