// Stand-in for the app's own backend, part of StubServer: the routes of real name, voice identity, local audio and system events (jobs 19, 20, 21).
package stubserver;

import static stubserver.StubServer.*;

/** The stand-in server's routes of real name, voice identity, local audio and system events (jobs 19, 20, 21). */
class IdentityRoutes implements StubServer.Area {
    private final StubServer s;

    IdentityRoutes(StubServer s) {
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
