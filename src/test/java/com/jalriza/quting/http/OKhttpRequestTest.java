/*
 * Starts a JDK HttpServer on a free loopback port before each test and stops it after. It records
 * every request it receives and answers with a small JSON body. The HTTP status is always 200. The
 * body's code is 200 only for the path /ok and 400 for any other path, so success and error depend
 * on the body alone. The tests then check what OKhttpRequest does: GET puts parameters in the
 * query, POST puts them in the body, parsed replies reach the success callback, and both a
 * code-400 body and a refused connection reach the error callback.
 */
package com.jalriza.quting.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.HttpActionHandle;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** OKhttpRequest through the okhttputils replacement to a real HTTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OKhttpRequestTest {
    /**
     * Recreated for each test. Its port differs from run to run, which is why base is built from
     * the actual address.
     */
    private HttpServer server;
    private String base;
    /**
     * The server's handler threads append here while the test thread reads, so both sides lock on
     * the list itself.
     */
    private final List<String> seen = new ArrayList<>();

    /** Records which callback the request reached, and with what. */
    static class Handle implements HttpActionHandle {
        Object success;
        Object error;

        @Override
        public void handleActionSuccess(String tag, Object o) {
            success = o;
        }

        @Override
        public void handleActionError(String tag, Object o) {
            error = o;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (seen) {
                // Records method, URI with its query string, and body, separated by spaces. The
                // first test matches these prefixes.
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            }
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            byte[] reply = (ok ? "{\"code\":200,\"message\":\"成功\"}" : "{\"code\":400,\"message\":\"参数错误\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // Sends the exact byte length, not the character count, because the body holds
            // multi-byte UTF-8 text.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Ends with a slash, so base + "ok" addresses the path /ok.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void await(Handle handle) throws InterruptedException {
        TestServer.await("the reply", () -> handle.success != null || handle.error != null);
    }

    @Test
    public void getAndPostHandTheParsedReplyToTheHandler() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", "3");
        Handle got = new Handle();
        // The response tag and the address are passed separately. Only the address decides which
        // reply the server gives.
        new OKhttpRequest(got).get(BaseResponse.class, "ok", base + "ok", params);
        await(got);
        assertEquals(200, ((BaseResponse) got.success).getCode());

        // The same map is reused, so the POST carries book_id=3 as well as the new name.
        params.put("name", "听书");
        Handle posted = new Handle();
        new OKhttpRequest(posted).post(BaseResponse.class, "ok", base + "ok", params);
        await(posted);
        assertEquals("成功", ((BaseResponse) posted.success).getMessage());
        assertNull(posted.error);
        // seen keeps arrival order. Each reply is awaited before the next request is sent, so
        // entry 0 is the GET and entry 1 is the POST.
        synchronized (seen) {
            assertTrue(seen.get(0), seen.get(0).startsWith("GET /ok?book_id=3"));
            // The POST line shows no query after the path, only a space, and book_id appears in
            // the body part.
            assertTrue(seen.get(1), seen.get(1).startsWith("POST /ok ") && seen.get(1).contains("book_id=3"));
        }
    }

    @Test
    public void anErrorReplyOrARefusedConnectionReachesTheErrorPath() throws Exception {
        Handle refused = new Handle();
        // /bad answers with code 400. The error path receives the body, which carries the server's
        // message.
        new OKhttpRequest(refused).post(BaseResponse.class, "bad", base + "bad", new HashMap<>());
        await(refused);
        assertNull(refused.success);
        assertTrue(String.valueOf(refused.error), String.valueOf(refused.error).contains("参数错误"));

        // Stopping the server makes the next connection fail, so the error callback receives an
        // exception instead of a body.
        server.stop(0);
        Handle down = new Handle();
        // null parameters are passed for the GET.
        new OKhttpRequest(down).get(BaseResponse.class, "ok", base + "ok", null);
        await(down);
        assertTrue(down.error instanceof Exception);
    }
}
