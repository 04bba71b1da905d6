package com.jalriza.quting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jalriza.quting.activity.NewLoginActivity;
import com.jalriza.quting.utils.PreferenceHelper;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Start;
import stubserver.StubServer;

/** The stand-in server for the tests: one per run, at the address surefire gives quting.server. */
public final class TestServer {
    private static StubServer server;

    /** The server, with the device online (each test starts with a new device). */
    public static synchronized StubServer get() {
        Start.connectWifi(RuntimeEnvironment.getApplication());
        if (server == null) {
            server = StubServer.start(URI.create(System.getProperty("quting.server")).getPort());
        }
        return server;
    }

    /** The server, with account 13800000000 signed in through the app's login screen, as a person would. */
    public static StubServer signIn() throws InterruptedException {
        StubServer running = get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class).putExtra("loginType", 2);
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(com.jalriza.quting.R.id.login_username_edittext)).setText("13800000000");
        ((EditText) login.findViewById(com.jalriza.quting.R.id.login_password_edittext)).setText("123456");
        login.findViewById(com.jalriza.quting.R.id.registerBtn).performClick();
        login.findViewById(com.jalriza.quting.R.id.login_login_button).performClick();
        await(() -> !PreferenceHelper.getString("token", "").isEmpty());
        return running;
    }

    /**
     * Runs the main looper, where replies are delivered and timers fire, until done says so or 5 s
     * have passed (on the app's clock and in real time alike).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
