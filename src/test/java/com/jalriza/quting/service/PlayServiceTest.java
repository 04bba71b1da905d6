package com.jalriza.quting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.Receiver.MyNotifyBroadcast;
import com.jalriza.quting.activity.BookDetailsActivity;
import com.jalriza.quting.activity.LockScreenActivity;
import com.jalriza.quting.activity.MyPlayerActivity;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.enumeration.PlayAction;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import host.RealTimeAudioTrack;
import host.Start;

/** Job 4: a chapter of a book plays through PlayService, with its controls, timer and history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudioTrack.class)
public class PlayServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PlayService.PlayBinder binder;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        Start.registerAudioCodecs();
        Start.startServices(app);
    }

    /** From a book's details, "开始播放" opens the player, which plays the book's chapters (book 2: all free). */
    private SimpleExoPlayer play() throws Exception {
        Intent intent = new Intent(app, BookDetailsActivity.class).putExtra(ActivityUtil.BOOKID, "2");
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        TextView title = details.findViewById(R.id.book_name);
        TestServer.await("the book's title", () -> title.length() > 0);
        details.findViewById(R.id.relative_start_play).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MyPlayerActivity.class, next).setup();
        Start.deliverStartedServices(app);
        app.bindService(new Intent(app, PlayService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (PlayService.PlayBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        TestServer.await("the player ready", () -> binder != null && binder.getPlayer() != null && binder.getPlayer().getPlaybackState() == Player.STATE_READY);
        return binder.getPlayer();
    }

    private static String address(SimpleExoPlayer player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void aChapterPlaysAndNextMovesToTheFollowingOne() throws Exception {
        SimpleExoPlayer player = play();
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        assertEquals(0, player.getCurrentWindowIndex());
        assertTrue(address(player), address(player).endsWith("/audio/2001.wav"));

        // the notification's "next" button
        new MyNotifyBroadcast().onReceive(app, new Intent(app, MyNotifyBroadcast.class).setAction(MyNotifyBroadcast.PLAY_NEXT));
        TestServer.await("the next chapter ready", () -> player.getCurrentWindowIndex() == 1 && player.getPlaybackState() == Player.STATE_READY);
        assertTrue(address(player), address(player).endsWith("/audio/2002.wav"));

        // the listening history keeps the chapter playing and its position
        TestServer.await("chapter 2002 in the history", () -> {
            HisToryItem item = MyApplication.getDaoInstant().getHisToryItemDao().load(2L);
            return item != null && item.getChapter_id() == 2002;
        });
        assertEquals(2, MyApplication.getDaoInstant().getHisToryItemDao().load(2L).getChapter_sort());

        // the screen goes off: the lock screen shows the chapter playing
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestServer.await("the lock screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("第2集 筑基", lock.getStringExtra("book_name"));
    }

    @Test
    public void theTimerStopsPlayAndASignedInListenersHistoryReachesTheServer() throws Exception {
        TestServer.signIn();
        SimpleExoPlayer player = play();
        // timed stop by chapters: when this chapter ends, play stops
        EventBus.getDefault().post(new PlayAction(4, true, 1));
        player.seekTo(player.getDuration() - 500);
        TestServer.await("play stopped at the chapter's end", () -> !player.getPlayWhenReady());
        assertEquals(1, player.getCurrentWindowIndex());
        // the chapter heard to its end is in the signed-in listener's history on the server
        String history = TestServer.request("voiced_getHistory").toString();
        assertTrue(history, history.contains("\"chapter_id\":2001"));

        // timed stop by time: 1 s
        player.setPlayWhenReady(true);
        EventBus.getDefault().post(new PlayAction(2, true, 1));
        TestServer.await("play stopped after 1 s", () -> !player.getPlayWhenReady());
    }
}
