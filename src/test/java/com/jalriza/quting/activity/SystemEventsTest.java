/*
 * Exercises two system entry points: push messages handed to MipushActivity, and connectivity
 * broadcasts sent to NetWorkChangReceiver. push() builds the message JSON with the given extra
 * fields and delivers it by calling onMessage directly. startedUntil() drains the started intents
 * until one of the wanted activity type appears. A push with a url opens MainActivity first and
 * then, once MainActivity is set up, the book it names. A push without one produces an ACTION_MAIN
 * intent that carries push_id. For the network test, the Events subscriber on the default EventBus
 * collects the receiver's network strings for the off and mobile cases.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalriza.quting.Receiver.NetWorkChangReceiver;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.enumeration.PlayAction;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A push opens the page it names, or else the home screen; the app hears the network go off and on. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

    /**
     * Shared by successive startedUntil calls and cleared at the start of each one, so every call
     * reports only the intents started since the previous call.
     */
    private final List<Intent> started = new ArrayList<>();

    /** The activities started since the last call, until one of type shows. */
    private List<Intent> startedUntil(Class<?> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        started.clear();
        TestServer.await(type.getSimpleName() + " started", () -> {
            // Every queued intent is drained on each poll, so none between two polls is lost; they
            // are kept in the field until the wanted type appears.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
        });
        // A copy is returned so the next call's clear() does not empty a list the caller still
        // holds.
        return new ArrayList<>(started);
    }

    /** Opens MipushActivity for a push and hands it the message, as the push service does. */
    private void push(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The given fields are inserted inside the extra object, for example "push_id":"p2",
        // giving …"extra":{"push_id":"p2"}}.
        String body = "{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"title\":\"新书上架\",\"text\":\"星河剑歌\",\"after_open\":\"go_custom\"},\"extra\":{" + extra + "}}";
        Intent intent = new Intent(app, MipushActivity.class).putExtra("body", body);
        MipushActivity activity = Robolectric.buildActivity(MipushActivity.class, intent).setup().get();
        activity.onMessage(intent);
    }

    @Test
    public void aPushOpensItsPageOrElseTheHomeScreen() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        push("\"push_id\":\"p1\",\"url\":\"quting://open?action=book_detail&book_id=1\"");
        // The book-detail push first starts MainActivity; the book screen is only started once
        // that intent has been built into an activity, on the next line.
        Intent home = startedUntil(MainActivity.class).get(0);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // startedUntil returns everything started on the way, so the book screen's intent is
        // filtered out by class name before its BOOKID is read.
        Intent book = startedUntil(BookDetailsActivity.class).stream()
                .filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(BookDetailsActivity.class.getName())).findFirst().get();
        assertEquals("1", book.getStringExtra(ActivityUtil.BOOKID));

        push("\"push_id\":\"p2\"");
        // Without a url, the push must start a main launcher intent that still carries the push's
        // id, p2.
        Intent launcher = startedUntil(MainActivity.class).stream().filter(i -> i.hasExtra("push_id")).findFirst().get();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertEquals("p2", launcher.getStringExtra("push_id"));
    }

    /** Keeps the network events that NetWorkChangReceiver posts. */
    public static class Events {
        final List<String> networks = new ArrayList<>();

        public void onEvent(PlayAction action) {
            // Only PlayAction events whose getAction() is 9 are kept; any other event posted on
            // the bus is ignored.
            if (action.getAction() == 9) {
                networks.add(action.getNetwork());
            }
        }
    }

    @Test
    public void theNetworkGoingOffAndOnIsTold() {
        Application app = RuntimeEnvironment.getApplication();
        NetWorkChangReceiver receiver = new NetWorkChangReceiver();
        Events events = new Events();
        EventBus.getDefault().register(events);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        // Wi-Fi and mobile are both marked disconnected and there is no active network, so the
        // receiver finds no connection however it asks.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        network.setActiveNetworkInfo(null);
        // The receiver is called directly with a connectivity broadcast, which must produce the
        // 网络已断开 toast.
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, off));
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        // The subscriber is removed from the default bus, which is shared beyond this test, before
        // the collected events are checked.
        EventBus.getDefault().unregister(events);
        // The off broadcast posts an empty network string and the mobile one posts 流量, in that
        // order.
        assertEquals(Arrays.asList("", "流量"), events.networks);
    }
}
