// Stand-in for the app's own backend, part of StubServer: the routes of collection, history and download.
package stubserver;

import static stubserver.StubServer.*;

/** The stand-in server's routes of collection, history and download. */
class ShelfRoutes implements StubServer.Area {
    private final StubServer s;

    ShelfRoutes(StubServer s) {
        this.s = s;
    }

    /** Whether path audio/<chapter id>.wav names a chapter of the catalogue; other audio is not found (HTTP 404). */
    static boolean isChapterAudio(StubServer s, String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("audio/(\\d+)\\.wav").matcher(path);
        com.google.gson.JsonObject book = m.matches() ? s.books.get(Integer.parseInt(m.group(1)) / 1000) : null;
        int sort = m.matches() ? Integer.parseInt(m.group(1)) % 1000 : 0;
        return book != null && sort >= 1 && sort <= s.chapters(book);
    }

    @Override
    public Object route(Req r) throws Exception {
        // Every path answers null here, so this area never answers a request itself; the
        // collection and history paths are served by the cases in StubServer.route.
        switch (r.path) {
            default:
                return null;
        }
    }
}
