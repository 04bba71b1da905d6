// Stand-in for the app's own backend, part of StubServer: the routes of catalogue browsing, book details and the account (jobs 2, 3, 5).
package stubserver;

import static stubserver.StubServer.*;

/** The stand-in server's routes of catalogue browsing, book details and the account (jobs 2, 3, 5). */
class BrowseRoutes implements StubServer.Area {
    private final StubServer s;

    BrowseRoutes(StubServer s) {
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
