/*
 * Sends requests through OKhttpRequest exactly as the app's screens build them and checks which
 * callback receives the reply. One Handle from OKhttpRequestTest records the outcome, and send()
 * clears it, runs a request and waits until either callback has fired. The server is started
 * before each test, so the app's fixed addresses in UrlUtils reach it.
 */
package com.jalriza.quting.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalriza.quting.TestServer;
import com.jalriza.quting.bean.ChapterBean;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.url.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's own requests, as its screens send them, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Shared by every request in a test. send() must null both fields first, or the wait would end
     * at once on the previous reply.
     */
    private final OKhttpRequestTest.Handle handle = new OKhttpRequestTest.Handle();

    @Before
    public void server() {
        TestServer.get();
    }

    private void send(Runnable request) throws InterruptedException {
        handle.success = null;
        handle.error = null;
        request.run();
        // Ends on either path, so a test can assert which one was taken.
        TestServer.await("the reply", () -> handle.success != null || handle.error != null);
    }

    @Test
    public void aBooksChapterListComesBackWithPlayableAddresses() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("id", "1");
        // The page is sent as the string "1.0", the way the map is filled here.
        map.put("page", "1.0");
        map.put("pagesize", "50");
        map.put("sort", "asc");
        send(() -> new OKhttpRequest(handle).get(ChapterBean.class, UrlUtils.VOICED_CHAPTERLIST, UrlUtils.VOICED_CHAPTERLIST, map));

        List<ChapterListBean> chapters = ((ChapterBean) handle.success).getChapterList();
        // Book 1 has five chapters.
        assertEquals(5, chapters.size());
        String address = chapters.get(0).getUrl();
        // Each chapter address must point at the server given by the quting.server system property
        // and end in .wav, so the player can load it from there.
        assertTrue(address, address.startsWith(System.getProperty("quting.server")) && address.endsWith(".wav"));
    }

    @Test
    public void aSignInWithAWrongSmsCodeGetsTheErrorPath() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13900000001");
        params.put("u_action", "captcha");
        // Asks for an SMS code. No error here means the request itself was accepted.
        send(() -> new OKhttpRequest(handle).get("login_mobileget", "login_mobile", params));
        assertNull(handle.error);
        String code = TestServer.get().smsCode("13900000001");

        params.put("u_action", "activate");
        // Chooses a code that can never match the real one: 111111 if the real code is 000000, and
        // 000000 otherwise.
        params.put("captcha", code.equals("000000") ? "111111" : "000000");
        send(() -> new OKhttpRequest(handle).get("login_mobile", "login_mobile", params));
        assertNull(handle.success);
        // A wrong code reaches handleActionError with the server's body, whose code is 400.
        assertTrue(String.valueOf(handle.error).contains("\"code\":400"));

        // The same map, still with u_action set to activate, now carries the right code and must
        // reach the success path.
        params.put("captcha", code);
        send(() -> new OKhttpRequest(handle).get("login_mobile", "login_mobile", params));
        assertFalse(String.valueOf(handle.success).isEmpty());
        assertNull(handle.error);
    }
}
