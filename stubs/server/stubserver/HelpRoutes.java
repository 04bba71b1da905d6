// Stand-in for the app's own backend, part of StubServer: the routes of messages, settings, help and youth mode (jobs 15, 16, 17).
package stubserver;

import static stubserver.StubServer.*;

/** The stand-in server's routes of messages, settings, help and youth mode (jobs 15, 16, 17). */
class HelpRoutes implements StubServer.Area {
    private final StubServer s;

    HelpRoutes(StubServer s) {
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
