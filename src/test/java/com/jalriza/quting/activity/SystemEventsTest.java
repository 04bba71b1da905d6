package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalriza.quting.TestServer;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 21: a push opens the page it names, or else the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

    private final List<Intent> started = new ArrayList<>();

    /** The activities started since the last call, until one of type shows (or 5 s have passed). */
    private List<Intent> startedUntil(Class<?> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        started.clear();
        TestServer.await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
        });
        return new ArrayList<>(started);
    }

    /** Opens MipushActivity for a push and hands it the message, as the push service does. */
    private void push(String extra) {
        Application app = RuntimeEnvironment.getApplication();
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
        Intent home = startedUntil(MainActivity.class).get(0);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent book = startedUntil(BookDetailsActivity.class).stream()
                .filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(BookDetailsActivity.class.getName())).findFirst().get();
        assertEquals("1", book.getStringExtra(ActivityUtil.BOOKID));

        push("\"push_id\":\"p2\"");
        Intent launcher = startedUntil(MainActivity.class).stream().filter(i -> i.hasExtra("push_id")).findFirst().get();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertEquals("p2", launcher.getStringExtra("push_id"));
    }
}
