// Stand-in for the app's own backend, part of StubServer: the routes of search and book comments (jobs 8, 9).
package stubserver;

import static stubserver.StubServer.*;

/** The stand-in server's routes of search and book comments (jobs 8, 9). */
class SearchRoutes implements StubServer.Area {
    private final StubServer s;

    SearchRoutes(StubServer s) {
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
