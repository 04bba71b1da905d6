// Stand-in for the app's own backend, part of StubServer: the routes of VIP, coins, purchases, missions and invitations (jobs 12, 13, 14).
package stubserver;

import static stubserver.StubServer.*;

/** The stand-in server's routes of VIP, coins, purchases, missions and invitations (jobs 12, 13, 14). */
class WalletRoutes implements StubServer.Area {
    private final StubServer s;

    WalletRoutes(StubServer s) {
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
