/*
 * Helper shared by the activity tests: get starts one StubServer for the run and readies the
 * device, signIn logs in through the app's own request class, request turns any reply into a
 * JsonObject, and await drives Robolectric's main looper until a condition holds. Replies come
 * through OKhttpRequest callbacks on the main looper, so every request here is followed by await.
 */
package com.jalriza.quting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.PreferenceHelper;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.Start;
import stubserver.StubServer;

/** The stand-in server for the tests: one per run, at the address surefire gives quting.server. */
public final class TestServer {
    /**
     * Kept across tests in the same JVM; because get is synchronized, only one server is ever
     * started.
     */
    private static StubServer server;

    /** The server, with the device online (each test starts with a new device). */
    public static synchronized StubServer get() {
        // Runs on every call, not only the first, because each test gets a new application that
        // must be connected again.
        Start.connectWifi(RuntimeEnvironment.getApplication());
        Start.unbindAsTheSystemDoes(RuntimeEnvironment.getApplication());
        if (server == null) {
            // The port comes from the quting.server system property, which must hold a URI with a
            // port.
            server = StubServer.start(URI.create(System.getProperty("quting.server")).getPort());
        }
        return server;
    }

    /** Account 13800000000 signed in through the app's request, its token kept as the login screen keeps it. */
    public static StubServer signIn() throws InterruptedException {
        StubServer running = get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        // The login reply must carry a token field, or get returns null and getAsString throws.
        PreferenceHelper.putString("token", request("login_account", "account", "13800000000", "password", "123456").get("token").getAsString());
        return running;
    }

    /**
     * Sends a request through the app's OKhttpRequest, with the token the app keeps, and gives the
     * reply (success or error) as JSON; a reply that is no JSON object comes as its "message".
     */
    public static JsonObject request(String path, String... keysAndValues) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        // Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        // A one-element array, so the anonymous callbacks can set the reply.
        String[] reply = new String[1];
        new OKhttpRequest(new HttpActionHandle() {
            @Override
            public void handleActionSuccess(String tag, Object o) {
                // String.valueOf turns a null payload into the text null, so await still ends.
                reply[0] = String.valueOf(o);
            }

            @Override
            public void handleActionError(String tag, Object o) {
                reply[0] = String.valueOf(o);
            }
        }).get(path, path, params);
        await("the reply to " + path, () -> reply[0] != null);
        try {
            JsonElement json = JsonParser.parseString(reply[0]);
            // Arrays and primitives fall through and are wrapped, like text that fails to parse; a
            // reply of abc, for example, becomes an object whose message is abc.
            if (json.isJsonObject()) return json.getAsJsonObject();
        } catch (RuntimeException notJson) {
            // handled below
        }
        JsonObject text = new JsonObject();
        text.addProperty("message", reply[0]);
        return text;
    }

    /**
     * Runs the main looper, where replies are delivered and timers fire, until done says so, or
     * fails the test, naming what it waited for, once 10 s have passed (on the app's clock and in
     * real time alike).
     */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        // At most 1000 rounds of 10 ms on the looper's clock plus 10 ms of sleep, which is the 10
        // s on each clock; the condition is checked first, so one already true runs no looper at
        // all.
        for (int i = 0; i < 1000 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The sleep gives real time to network threads, which moving the looper's clock alone
            // does not.
            Thread.sleep(10);
            met = done.getAsBoolean();
        }
        assertTrue("waited 10 s in vain for " + what, met);
    }
}
