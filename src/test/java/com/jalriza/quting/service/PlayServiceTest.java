/*
 * Exercises the app's playback end to end under Robolectric. Each test calls play(), which opens a
 * book's details page, taps its start button, builds the player screen from the started intent,
 * binds to PlayService and waits until its ExoPlayer is ready. The test then steers that player
 * from the notification, the lock screen, the chapter list, EventBus timer events or direct seeks.
 * TestServer answers the app's own requests and the direct requests the tests make to read coins,
 * chapter lists and history. The fields binder, screen and playerScreen are set by play() and must
 * not be used before it runs. Preferences and the UserInfo singleton outlive a test, so tearDown
 * clears the VIP end time and some tests sign in a separate account.
 */
package com.jalriza.quting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.Receiver.MyNotifyBroadcast;
import com.jalriza.quting.activity.BookDetailsActivity;
import com.jalriza.quting.activity.LockScreenActivity;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.activity.MyPlayerActivity;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.enumeration.PlayAction;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import host.RealTimeAudioTrack;
import host.Start;

/** A chapter of a book plays through PlayService, with its controls, timer and history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudioTrack.class)
public class PlayServiceTest {
    /**
     * The application Robolectric creates for the test; services are started and bound against it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set on the main looper by the ServiceConnection in play(), so it stays null until the bind
     * is delivered; play() waits for it and never reads it at once.
     */
    private PlayService.PlayBinder binder;
    private MyPlayerActivity screen;
    /**
     * Kept so tearDown and the tests that close the player can drive its lifecycle; a test that
     * destroys it itself sets this to null so it is not destroyed twice.
     */
    private ActivityController<MyPlayerActivity> playerScreen;

    @Before
    public void setUp() throws Exception {
        // Called before anything else, so the server is obtained before the app's services start
        // and send requests.
        TestServer.get();
        // Written before the services start, so they read the agreement already set.
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        // Codecs are registered before the services start, so the player they build can decode the
        // chapters' WAV audio.
        Start.registerAudioCodecs();
        Start.startServices(app);
    }

    /** The player screen closes, so that its page no longer hears the next test's player. */
    @After
    public void tearDown() {
        // Skipped when the test never reached play(), or when it destroyed the screen itself and
        // nulled the field.
        if (playerScreen != null) playerScreen.pause().stop().destroy();
        // the app's user is no VIP for the next test
        UserInfo.getInstance().setVip_end_time(0);
    }

    /** From a book's details, "开始播放" opens the player, which plays the book's chapters (book 2: all free). */
    private SimpleExoPlayer play() throws Exception {
        // Book 2 is the default because all of its chapters are free, so no purchase step
        // interferes.
        return play("2");
    }

    private SimpleExoPlayer play(String book) throws Exception {
        Intent intent = new Intent(app, BookDetailsActivity.class).putExtra(ActivityUtil.BOOKID, book);
        // setup() runs create, start and resume, so the page begins loading its book.
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        TextView title = details.findViewById(R.id.book_name);
        // The title turns non-empty once the book's data has arrived; the start button is tapped
        // only after that.
        TestServer.await("the book's title", () -> title.length() > 0);
        details.findViewById(R.id.relative_start_play).performClick();
        // The tap must start the player screen; getNextStartedActivity takes the intent off the
        // shadow's queue, so a later check sees only newer starts.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), next.getComponent().getClassName());
        playerScreen = Robolectric.buildActivity(MyPlayerActivity.class, next).setup();
        screen = playerScreen.get();
        // The player screen's startService calls are only queued; this hands the services their
        // intents before the bind.
        Start.deliverStartedServices(app);
        // Flags 0 means no BIND_AUTO_CREATE, so the bind connects only to a service already
        // running, which is why started services are delivered first.
        app.bindService(new Intent(app, PlayService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (PlayService.PlayBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        // All three must hold: the binder arrived, the service built its player, and the player
        // reached STATE_READY.
        TestServer.await("the player ready", () -> binder != null && binder.getPlayer() != null && binder.getPlayer().getPlaybackState() == Player.STATE_READY);
        return binder.getPlayer();
    }

    private static String address(SimpleExoPlayer player) {
        // The tests name a chapter by the tail of this URI, "/audio/<chapter_id>.wav".
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void aChapterPlaysAndNextMovesToTheFollowingOne() throws Exception {
        // Window 0 of book 2 is chapter 2001, window 1 is 2002.
        SimpleExoPlayer player = play();
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        assertEquals(0, player.getCurrentWindowIndex());
        assertTrue(address(player), address(player).endsWith("/audio/2001.wav"));

        // the notification's "next" button
        new MyNotifyBroadcast().onReceive(app, new Intent(app, MyNotifyBroadcast.class).setAction(MyNotifyBroadcast.PLAY_NEXT));
        // The receiver is called directly, not through sendBroadcast, so the "next" action runs at
        // once; the wait covers the new item loading.
        TestServer.await("the next chapter ready", () -> player.getCurrentWindowIndex() == 1 && player.getPlaybackState() == Player.STATE_READY);
        assertTrue(address(player), address(player).endsWith("/audio/2002.wav"));

        // the listening history keeps the chapter playing and its position
        TestServer.await("chapter 2002 in the history", () -> {
            // The history row is keyed by the book's id, 2, and it updates to the new chapter.
            HisToryItem item = MyApplication.getDaoInstant().getHisToryItemDao().load(2L);
            return item != null && item.getChapter_id() == 2002;
        });
        // Chapter 2002 is the book's second chapter, so its sort is 2.
        assertEquals(2, MyApplication.getDaoInstant().getHisToryItemDao().load(2L).getChapter_sort());

        // the screen goes off: the lock screen shows the chapter playing
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        TestServer.await("the lock screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // The "book_name" extra carries the playing chapter's title.
        assertEquals("第2集 筑基", lock.getStringExtra("book_name"));
    }

    @Test
    public void aBookNeverPlayedStartsAtItsFirstChapterAfterAnotherBooksLater() throws Exception {
        // 万古仙途's 第4集 picked from the chapter list
        play("2");
        // play_mulu opens the chapter list as a dialog; its rows are found by text in the dialog's
        // decor view.
        screen.findViewById(R.id.play_mulu).performClick();
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestServer.await("第4集 in the list", () -> find(list, "第4集 元婴") != null);
        View row = find(list, "第4集 元婴");
        while (!row.isClickable()) row = (View) row.getParent();
        // The matched TextView is not clickable itself; the loop above climbs to the nearest
        // clickable ancestor, which is the row's item view.
        row.performClick();
        // Uses the class's own await, which also hands started services their intents on every
        // turn; TestServer.await alone does not.
        await("第4集 ready", () -> address(binder.getPlayer()).endsWith("/audio/2004.wav") && binder.getPlayer().getPlaybackState() == Player.STATE_READY);
        // Book 2's screen is closed before play("5") builds and stores a new one.
        playerScreen.pause().stop().destroy();

        // then 开始播放 on 长安月下, with 3 chapters and no history
        play("5");
        await("长安月下's 第1集 ready", () -> address(binder.getPlayer()).endsWith("/audio/5001.wav") && binder.getPlayer().getPlaybackState() == Player.STATE_READY);
        // Book 5 has no history, so it must start at window 0 even though the service last played
        // book 2's fourth chapter.
        assertEquals(0, binder.getPlayer().getCurrentWindowIndex());
    }

    /** The playing notification's buttons, tapped as the shade sends their PendingIntents, and the lock screen's steer the player. */
    @Test
    public void theNotificationsAndTheLockScreensButtonsControlThePlayer() throws Exception {
        SimpleExoPlayer player = play();
        // notificationButton finds a notification view by its id name; widget_play toggles between
        // pause and play.
        Start.notificationButton("widget_play").performClick();
        TestServer.await("paused from the notification", () -> !player.getPlayWhenReady());
        // a while paused, then played on from the notification, which now shows the button that plays on
        long paused = player.getCurrentPosition(), until = SystemClock.uptimeMillis() + 5000;
        TestServer.await("5 s paused", () -> SystemClock.uptimeMillis() >= until);
        Start.notificationButton("widget_play").performClick();
        // Taken right after the tap, as the start of the time played since resuming.
        long resumed = System.nanoTime();
        TestServer.await("playing again from the notification", player::getPlayWhenReady);
        TestServer.await("1 s played", () -> System.nanoTime() - resumed > 1000000000L);
        // on from where it paused, as far as it has played since (the host's track took the whole stream at once: 19 s on)
        long played = player.getCurrentPosition() - paused;
        // Example: if 1200 ms have passed since resuming, played must be under 1700 ms; a jump
        // ahead of 19 s fails, as does any change of window.
        assertTrue(played + " ms on", player.getCurrentWindowIndex() == 0 && played < (System.nanoTime() - resumed) / 1000000 + 500);
        Start.notificationButton("widget_next").performClick();
        TestServer.await("the next chapter from the notification", () -> player.getCurrentWindowIndex() == 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestServer.await("the lock screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The lock screen is built from the intent that the screen-off broadcast started.
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The player is on window 1, so "previous" brings it back to window 0.
        lock.get().findViewById(R.id.exo_prev).performClick();
        TestServer.await("the chapter before from the lock screen", () -> player.getCurrentWindowIndex() == 0);
        // The wait after this tap also needs exo_play to be shown, that is, the lock screen has
        // swapped its button to the paused state.
        lock.get().findViewById(R.id.exo_pause).performClick();
        // the chapter ready (its notification updated), paused
        TestServer.await("paused from the lock screen", () -> !player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY
                && lock.get().findViewById(R.id.exo_play).isShown());
        // The lock screen is destroyed before the notification is checked, so only the service
        // keeps updating it.
        lock.pause().stop().destroy();

        // the notification updated last by the book's cover, then closed
        TestServer.await("the cover on the notification", () -> ((ImageView) Start.notificationButton("widget_album")).getDrawable() != null);
        // The wait below treats a null from notificationButton as no notification still holding
        // that view.
        Start.notificationButton("widget_close").performClick();
        TestServer.await("the notification closed", () -> Start.notificationButton("widget_close") == null);
    }

    @Test
    public void theTimerStopsPlayAndASignedInListenersHistoryReachesTheServer() throws Exception {
        // Signed in before play(), so the history the app sends goes to this listener's account.
        TestServer.signIn();
        SimpleExoPlayer player = play();
        // timed stop by chapters: when this chapter ends, play stops
        EventBus.getDefault().post(new PlayAction(4, true, 1));
        // Seeking 500 ms before the end makes the chapter end quickly, which sets off the
        // by-chapter stop posted just above.
        player.seekTo(player.getDuration() - 500);
        TestServer.await("play stopped at the chapter's end", () -> !player.getPlayWhenReady());
        // Play stops after the move to the next chapter, so the window is already 1.
        assertEquals(1, player.getCurrentWindowIndex());
        // the chapter heard to its end is in the signed-in listener's history on the server
        String history = TestServer.request("voiced_getHistory").toString();
        assertTrue(history, history.contains("\"chapter_id\":2001"));

        // timed stop by time: 1 s
        player.setPlayWhenReady(true);
        // Play is resumed first, so the 1 s stop has a playing player to stop.
        EventBus.getDefault().post(new PlayAction(2, true, 1));
        TestServer.await("play stopped after 1 s", () -> !player.getPlayWhenReady());
    }

    /** The signed-in listener's coins on the server, which the app also holds as it does after signing in. */
    private static double coins() throws InterruptedException {
        // Read from the server's data.user_money and copied into UserInfo. The purchase waits
        // compare the app's copy with this value, so seeding it means the drop they see comes from
        // the purchase.
        double coins = TestServer.request("voiceduser_index", "format", "json").getAsJsonObject("data").get("user_money").getAsDouble();
        UserInfo.getInstance().setUser_money(coins);
        return coins;
    }

    /** The first paid chapter the signed-in listener has not bought, in book 1 or book 6. */
    private static JsonObject firstPaidNotBought() throws InterruptedException {
        // Books are searched in the order given, 1 then 6.
        return firstPaidNotBought("1", "6");
    }

    private static JsonObject firstPaidNotBought(String... books) throws InterruptedException {
        for (String b : books) {
            // A chapter qualifies when is_vip is 1 and is_pay is 0; the first in list order wins.
            // The result is null when none qualifies, and callers use it directly, so the server
            // must still offer one.
            for (JsonElement c : TestServer.request("voiced_chapterlist", "id", b).getAsJsonArray("chapterList")) {
                if (c.getAsJsonObject().get("is_vip").getAsInt() == 1 && c.getAsJsonObject().get("is_pay").getAsInt() == 0) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Runs the main looper, handing started services their intents as the system does, until done. */
    private void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Services get their intents before every check, so a chapter change routed through a
        // started service can advance during the wait.
        TestServer.await(what, () -> {
            Start.deliverStartedServices(app);
            return done.getAsBoolean();
        });
    }

    private static View find(View view, String text) {
        // contentEquals compares the whole text exactly, so a row whose title only contains the
        // text does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // Depth-first and in child order, returning the first match; a view that is not a
        // ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aPaidChapterPickedFromTheChapterListIsBoughtWithCoinsAndPlays() throws Exception {
        TestServer.signIn();
        JsonObject paid = firstPaidNotBought();
        double before = coins();
        SimpleExoPlayer first = play(paid.get("book_id").getAsString());
        assertEquals(Player.STATE_READY, first.getPlaybackState());

        // a person opens the chapter list and reads it before picking
        screen.findViewById(R.id.play_mulu).performClick();
        // A real pause of 500 ms before the dialog is read.
        Thread.sleep(500);
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String title = paid.get("title").getAsString();
        // scrolled to the chapter, as a person scrolls a list longer than the dialog
        ((RecyclerView) list.findViewById(R.id.recyclerView)).scrollToPosition(paid.get("sort").getAsInt() - 1);
        TestServer.await("the paid chapter in the list", () -> find(list, title) != null);
        View row = find(list, title);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();

        int id = paid.get("chapter_id").getAsInt();
        // The order matters: the coin drop in the app's copy comes first, then the new address,
        // then STATE_READY.
        await("the chapter paid for", () -> UserInfo.getInstance().getUser_money() < before);
        await("the bought chapter's address", () -> address(binder.getPlayer()).endsWith("/audio/" + id + ".wav"));
        await("the bought chapter ready", () -> binder.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(address(binder.getPlayer()), address(binder.getPlayer()).endsWith("/audio/" + id + ".wav"));
        assertEquals(Player.STATE_READY, binder.getPlayer().getPlaybackState());
        // The chapter costs 10 coins: 50 before leaves 40. coins() re-reads the server, so a
        // second purchase would show as 30.
        assertEquals(before - 10, coins(), 0.001);
        // The last toast must be the purchase success message.
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidChapterReachedWithNextIsBoughtWithCoinsAndPlays() throws Exception {
        TestServer.signIn();
        JsonObject paid = firstPaidNotBought();
        double before = coins();
        SimpleExoPlayer player = play(paid.get("book_id").getAsString());
        // the chapter before it, free or bought, plays
        int sort = paid.get("sort").getAsInt();
        // Windows are 0-based and sort is 1-based: for sort 5 the paid chapter is window 4, so
        // window 3, the chapter before it, is played.
        player.seekTo(sort - 2, 0);
        TestServer.await("the chapter before ready", () -> player.getCurrentWindowIndex() == sort - 2 && player.getPlaybackState() == Player.STATE_READY);
        // A real pause of 500 ms, so the next tap is not taken as a fast repeat of an earlier one.
        Thread.sleep(500);

        // a moment later, the player's next button
        screen.findViewById(R.id.exo_next).performClick();
        // The paid chapter is reached with the player screen's own next button, tapped just above.
        int id = paid.get("chapter_id").getAsInt();
        await("the chapter paid for", () -> UserInfo.getInstance().getUser_money() < before);
        await("the bought chapter's address", () -> address(binder.getPlayer()).endsWith("/audio/" + id + ".wav"));
        await("the bought chapter ready", () -> binder.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertEquals(before - 10, coins(), 0.001);
    }

    @Test
    public void playingOnIntoAPaidChapterBuysItOnce() throws Exception {
        // 听书小编, whose chapters the other tests leave unbought
        PreferenceHelper.putString("token", TestServer.request("login_account", "account", "13800000001", "password", "123456").get("token").getAsString());
        // The token from logging in directly is written where the app reads it, in place of
        // signIn, so this account's chapters are used.
        JsonObject paid = firstPaidNotBought();
        double before = coins();
        SimpleExoPlayer player = play(paid.get("book_id").getAsString());
        int sort = paid.get("sort").getAsInt();
        player.seekTo(sort - 2, 0);
        TestServer.await("the chapter before ready", () -> player.getCurrentWindowIndex() == sort - 2 && player.getPlaybackState() == Player.STATE_READY);

        // the chapter before plays its last 3 s (the player starts again with 2.5 s in hand), and play moves on into the paid one
        player.seekTo(player.getDuration() - 3000);
        // The seek above leaves 3 s of the chapter before, and play moves on into the paid chapter
        // by itself.
        int id = paid.get("chapter_id").getAsInt();
        await("the chapter paid for", () -> UserInfo.getInstance().getUser_money() < before);
        await("the bought chapter's address", () -> address(binder.getPlayer()).endsWith("/audio/" + id + ".wav"));
        await("the bought chapter ready", () -> binder.getPlayer().getPlaybackState() == Player.STATE_READY);
        // Exactly 10 coins less means one purchase, not two.
        assertEquals(before - 10, coins(), 0.001);
        // one request for it: its message last, no second one refused (没有需要购买的章节)
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidChapterReachedWithTheNotificationsNextWithThePlayerClosedIsBoughtOnce() throws Exception {
        // 听书小编, whose chapters the other tests leave unbought
        PreferenceHelper.putString("token", TestServer.request("login_account", "account", "13800000001", "password", "123456").get("token").getAsString());
        JsonObject paid = firstPaidNotBought();
        double before = coins();
        SimpleExoPlayer player = play(paid.get("book_id").getAsString());
        int sort = paid.get("sort").getAsInt();
        player.seekTo(sort - 2, 0);
        TestServer.await("the chapter before ready", () -> player.getCurrentWindowIndex() == sort - 2 && player.getPlaybackState() == Player.STATE_READY);

        // the player closed, its chapter playing on; then the notification's next
        playerScreen.pause().stop().destroy();
        // Nulled so tearDown does not destroy the screen a second time.
        playerScreen = null;
        // With no player screen, the notification's next button alone drives the move into the
        // paid chapter.
        Start.notificationButton("widget_next").performClick();
        int id = paid.get("chapter_id").getAsInt();
        await("the chapter paid for", () -> UserInfo.getInstance().getUser_money() < before);
        await("the bought chapter ready", () -> address(binder.getPlayer()).endsWith("/audio/" + id + ".wav") && binder.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertEquals(before - 10, coins(), 0.001);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSeekIntoAPaidChapterOfABookOnWholeBookOfferBuysNothing() throws Exception {
        TestServer.signIn();
        // 繁花似锦, whose whole-book offer runs
        JsonObject paid = firstPaidNotBought("4");
        double before = coins();
        SimpleExoPlayer player = play("4");
        int sort = paid.get("sort").getAsInt();
        player.seekTo(sort - 2, 0);
        TestServer.await("the chapter before ready", () -> player.getCurrentWindowIndex() == sort - 2 && player.getPlaybackState() == Player.STATE_READY);

        // the player closed, then the notification's next: play stops, as for a chapter that can't be bought
        playerScreen.pause().stop().destroy();
        playerScreen = null;
        Start.notificationButton("widget_next").performClick();
        // Window sort - 1 is the paid chapter itself; the player moves onto it with playWhenReady
        // false.
        await("play stopped on the paid chapter", () -> binder.getPlayer().getCurrentWindowIndex() == sort - 1 && !binder.getPlayer().getPlayWhenReady());
        // No coins are spent.
        assertEquals(before, coins(), 0.001);
        // The same chapter is still the first unbought one, so nothing was bought.
        assertEquals(paid.get("chapter_id"), firstPaidNotBought("4").get("chapter_id"));

        // then the home bar's round button opens the player on it: the whole-book dialog
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The round button in the home bar starts the player screen, which is built from that
        // intent.
        home.findViewById(R.id.player_button).performClick();
        playerScreen = Robolectric.buildActivity(MyPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // a phone's page checks its chapter about 160 ms after the tap, before its first drawing is done here:
        // the tap's time on Util's click clock stands just before the check, as it does there
        Util.isFastClick(0);
        // Waits until a dialog that is showing holds the whole-book purchase text.
        await("the whole-book dialog", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && find(d.getWindow().getDecorView(), "购买繁花似锦全本") != null));
    }

    /** A new listener, signed in by a phone code, its token kept as the login screen keeps it. */
    private static JsonObject newListener(String phone) throws InterruptedException {
        // The first request asks for a captcha; the second logs in with the code TestServer
        // reports for that phone.
        TestServer.request("login_mobile", "mobile", phone, "u_action", "captcha");
        JsonObject login = TestServer.request("login_mobile", "mobile", phone, "captcha", TestServer.get().smsCode(phone));
        // Stored where the app reads its token, so later requests and play() act as this listener.
        PreferenceHelper.putString("token", login.get("token").getAsString());
        return login;
    }

    @Test
    public void aVipHearsAPaidChapterUnbought() throws Exception {
        // a new listener gets 100 points from a friend's use of its invite code, and a day of VIP for them
        String code = newListener("13900000046").getAsJsonObject("data").get("invite_code").getAsString();
        // A second listener is signed in so it can use the first one's invite code.
        newListener("13900000047");
        // Made under the second listener's token, which credits the first.
        TestServer.request("voiced_inviteuse", "format", "json", "code", code);
        // Signing back in as the first listener makes the VIP exchange below use its points.
        newListener("13900000046");
        assertEquals("兑换成功", TestServer.request("voicedintegral_exchangeVip", "time", "1", "time_unit", "day").get("message").getAsString());
        // The server's user data is parsed into UserInfo and committed, so the app sees the new
        // VIP end time before play starts.
        new Gson().fromJson(TestServer.request("voiceduser_index", "format", "json").get("data"), UserInfo.class).commit();
        JsonObject paid = firstPaidNotBought();
        SimpleExoPlayer player = play(paid.get("book_id").getAsString());
        int sort = paid.get("sort").getAsInt();
        player.seekTo(sort - 2, 0);
        TestServer.await("the chapter before ready", () -> player.getCurrentWindowIndex() == sort - 2 && player.getPlaybackState() == Player.STATE_READY);
        Thread.sleep(500);

        // a moment later, the player's next button
        screen.findViewById(R.id.exo_next).performClick();
        int id = paid.get("chapter_id").getAsInt();
        await("the paid chapter plays", () -> address(binder.getPlayer()).endsWith("/audio/" + id + ".wav")
                && binder.getPlayer().getPlaybackState() == Player.STATE_READY && binder.getPlayer().getPlayWhenReady());
        // The full item is about 30000 ms long, within 500 ms.
        assertEquals(30000, binder.getPlayer().getDuration(), 500);
        // The last toast is the VIP message, not a purchase message.
        assertEquals("会员畅听中", ShadowToast.getTextOfLatestToast());
        // still unbought
        assertEquals(id, firstPaidNotBought().get("chapter_id").getAsInt());
    }
}
