/*
 * Drives the app's live-room features end to end under Robolectric against the server that
 * TestServer.get() provides. The features covered are creating, listing and joining rooms, chat,
 * follows, gifts, mutes, recording and uploading a live, online songs, fans-group plans and
 * badges, and the live tab's categories. Requests go through get(), which posts with OKhttpRequest
 * and blocks until the shared reply field is filled. Signing in stores a token in
 * PreferenceHelper, so the order of signIn calls decides whose account each later request and
 * screen acts for. UI updates and network replies arrive asynchronously, so checks poll a
 * condition with TestServer.await, and helpers search the current view tree.
 */
package com.jalriza.quting.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.activity.PersonalHomepageActivity;
import com.jalriza.quting.activity.PersonalHomepageActivity3;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.adapter.WorksListAdapter;
import com.jalriza.quting.live.dialog.JoinFansGroupDialog;
import com.jalriza.quting.live.fragment.LiveBroadcastBigFragment;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.live.model.Message;
import com.jalriza.quting.live.util.MusicUtil;
import com.jalriza.quting.live.ui.CreateLiveRoomActivity;
import com.jalriza.quting.live.ui.LiveLocalAudioActivity;
import com.jalriza.quting.live.ui.LiveRoomActivity;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.InspectLiveState;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Start;
import stubserver.StubServer;

/** Live rooms, created, listed, joined and talked in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * Raw text of the last reply that get() received, whether success or error. It is reset to
     * null before each request so the await can tell a new reply from the old one. Several asserts
     * pass it as their failure message to show what the server said.
     */
    private String reply;

    /**
     * Sends one request and returns its reply parsed as a JSON object. kv holds alternating keys
     * and values, so it must have even length; an odd count reads past the end at kv[i + 1].
     */
    private JsonObject get(String url, String... kv) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // Must be cleared before posting, or the await below would pass at once on the previous
        // call's reply.
        reply = null;
        // Both callbacks store the reply, so an error answer ends the wait too and is parsed and
        // returned like a success.
        new OKhttpRequest(new HttpActionHandle() {
            @Override
            public void handleActionSuccess(String tag, Object o) {
                reply = String.valueOf(o);
            }

            @Override
            public void handleActionError(String tag, Object o) {
                reply = String.valueOf(o);
            }
        }).post(JsonObject.class, url, url, params);
        // Blocks until one of the callbacks has run; the label names the request if the wait gives
        // up.
        TestServer.await("the reply to " + url, () -> reply != null);
        // The reply must be a JSON object; anything else makes the parse throw.
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    /** Signs in as the app does on a login reply (token and user kept); a new phone signs up with its SMS code. */
    private int signIn(StubServer server, String phone) throws InterruptedException {
        // Marks the privacy terms as accepted before any login request is made.
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        JsonObject login;
        // The fixed accounts 13800000000 and 13800000001 match this prefix and log in with a
        // password. Numbers from newPhone() start with 139 and always take the SMS path.
        if (phone.startsWith("1380000000")) {
            login = get("login_account", "account", phone, "password", "123456");
        } else {
            get("login_mobile", "mobile", phone, "u_action", "captcha");
            login = get("login_mobile", "mobile", phone, "captcha", server.smsCode(phone));
        }
        // Later requests are sent as this user from here on, until the next signIn replaces the
        // token.
        PreferenceHelper.putString("token", login.get("token").getAsString());
        new Gson().fromJson(login.get("data"), UserInfo.class).commit();
        // Returns the server's user id, which tests use when they query that user's card, works or
        // gifts.
        return login.getAsJsonObject("data").get("user_id").getAsInt();
    }

    /** The label that reads text, or null. */
    private static View label(RecyclerView labels, String text) {
        // Only looks at child views currently laid out, so a label scrolled out of view is not
        // found and null is returned. contentEquals compares the text whether or not it carries
        // spans.
        for (int i = 0; i < labels.getChildCount(); i++)
            if (text.contentEquals(((TextView) labels.getChildAt(i).findViewById(R.id.label)).getText())) return labels.getChildAt(i);
        return null;
    }

    private static String newPhone() {
        // Eight digits, zero-padded, from a random number below 1e8. For example, 0.0123 × 1e8 =
        // 1230000 gives "01230000", so the phone is "13901230000". Each call is very likely a new
        // account.
        return "139" + String.format("%08d", (int) (Math.random() * 1e8));
    }

    private static int code(JsonObject o) {
        return o.get("code").getAsInt();
    }

    @Test
    public void aRoomCreatedIsListedAndASecondUserJoinsAndTalks() throws Exception {
        // The StubServer handle is needed for SMS codes during sign-in.
        StubServer server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // Starts the app's background services on the test application before any room is opened.
        Start.startServices(app);
        // The host's id is kept for the follow check on the anchor's card later.
        int hostId = signIn(server, "13800000000");

        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has started.
        CreateLiveRoomActivity create = Robolectric.buildActivity(CreateLiveRoomActivity.class).setup().get();
        RecyclerView labels = create.findViewById(R.id.liveLabelRecyclerView);
        EditText name = create.findViewById(R.id.editRoomName);
        TextView cover = create.findViewById(R.id.coverText);
        // The last room's name, cover and category fill the form first, and its category moves to the
        // front of the labels: 音乐 (category 2) is picked by its name.
        TestServer.await("the last room in the form and the label 音乐", () -> "更换封面".contentEquals(cover.getText()) && label(labels, "音乐") != null);
        name.setText("晚安故事会");
        label(labels, "音乐").performClick();
        create.findViewById(R.id.createLive).performClick();
        // Single-element array so the lambda below can record the intent it found.
        Intent[] started = new Intent[1];
        TestServer.await("the new room opened", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Other activities may be started first; they are skipped until the one for
            // LiveRoomActivity appears.
            if (next != null && LiveRoomActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        });
        // The channel id handed to the room is the one used for every later request about this
        // room.
        String channel = started[0].getStringExtra("channelId");
        // 开直播 again: the host who is live goes back into the room as its host (live/channel/current)
        InspectLiveState.instance(create).getLiveState();
        // The check stores the next started activity in started[0] and retries until one has been
        // started.
        TestServer.await("the room opened again", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LiveRoomActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(channel, started[0].getStringExtra("channelId"));
        assertTrue("as its host", started[0].getBooleanExtra("isAnchor", false));
        // Type 1 with category_id 2 is the listing the new room must appear in, after being
        // created under the label picked above.
        assertTrue(get("live/voice/lists", "type", "1", "category_id", "2").toString().contains("晚安故事会"));
        // Still signed in as the host here, so voiceduser_index returns the host's own username
        // for comparison with the room's header.
        String host = get("voiceduser_index", "format", "json").getAsJsonObject("data").get("username").getAsString();

        // A second, new user; the room is then opened without isAnchor, so it is joined as a
        // listener.
        signIn(server, newPhone());
        Intent intent = new Intent(app, LiveRoomActivity.class).putExtra("channelId", channel);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        TextView anchor = room.findViewById(R.id.room_name);
        // The anchor's name is filled in only after the room's details load, so the test waits for
        // non-empty text.
        TestServer.await("the anchor's name", () -> anchor.length() > 0);
        assertEquals(host, anchor.getText().toString());

        room.findViewById(R.id.et_input).performClick();
        // Clicking the input field opens a dialog, which is taken as the most recent dialog shown.
        Dialog input = ShadowDialog.getLatestDialog();
        // the chat box's radio switch: the fan list in place of the input, then the input back
        input.findViewById(R.id.radioButton1).performClick();
        // Radio button 1 hides the text input; button 2 shows it again. The input must be visible
        // before text is typed and sent.
        assertEquals(View.GONE, input.findViewById(R.id.linear_input).getVisibility());
        input.findViewById(R.id.radioButton2).performClick();
        assertEquals(View.VISIBLE, input.findViewById(R.id.linear_input).getVisibility());
        ((EditText) input.findViewById(R.id.input_text)).setText("主播晚上好");
        input.findViewById(R.id.send_text).performClick();
        // The message must reach the room's own message list kept by ChatRoomManager, not only the
        // server.
        TestServer.await("the message in the room", () -> {
            for (Message m : ChatRoomManager.instance(room).getChannelData().getMessageList()) if ("主播晚上好".equals(m.getContent())) return true;
            return false;
        });
        // Type 10000 fetches the room's text messages from the server; the raw reply is shown if
        // the check fails.
        assertTrue(reply, get("live/message/get", "channel_id", channel, "type", "10000").toString().contains("主播晚上好"));
        // following the anchor in the room (60006) is the community's follow: the anchor's card reads it
        int fans = get("voicedpostuser_info", "user_id", String.valueOf(hostId)).getAsJsonObject("data").get("user_fans").getAsInt();
        get("live/message/channel", "channel_id", channel, "type", "60006");
        // Passing channel_id returns the card as seen from this room, including whether the
        // signed-in user follows the anchor.
        JsonObject card = get("voicedpostuser_info", "user_id", String.valueOf(hostId), "channel_id", channel).getAsJsonObject("data");
        assertEquals(1, card.get("is_follow").getAsInt());
        assertEquals(fans + 1, card.get("user_fans").getAsInt());

        // Switching back to the host, because only the host may end the room; the end message of
        // type 40005 must answer with code 200.
        signIn(server, "13800000000");
        assertEquals(200, code(get("live/message/channel", "channel_id", channel, "type", "40005")));
    }

    /** The RecyclerView under v whose adapter lists works, or null. */
    private static RecyclerView works(View v) {
        // Depth-first search that stops at the first match and returns the view itself if it is
        // such a list. Views that are neither the list nor a ViewGroup yield null.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof WorksListAdapter) return (RecyclerView) v;
        RecyclerView found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found = works(((ViewGroup) v).getChildAt(i));
        return found;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEndedRoomIsItsHostsWorkWithItsRecording() throws Exception {
        // Only starts the server; no sign-in is needed to view a user's public works page.
        TestServer.get();
        // Opens user 1001's homepage; SELECT_WORK_LIST 1 is the flag this page receives for which
        // list to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomepageActivity3.class)
                .putExtra(PersonalHomepageActivity.USER_ID, 1001).putExtra(PersonalHomepageActivity.SELECT_WORK_LIST, 1);
        PersonalHomepageActivity3 page = Robolectric.buildActivity(PersonalHomepageActivity3.class, intent).setup().get();
        // 听友1001's ended rooms under 作品 (user/works/index), the one from before the server started first
        TestServer.await("the works listed", () -> works(page.getWindow().getDecorView()) != null && works(page.getWindow().getDecorView()).getChildCount() > 0);
        works(page.getWindow().getDecorView()).getChildAt(0).performClick();
        // The click starts the player at once, so the started intent can be read without waiting.
        Intent player = shadowOf(page).getNextStartedActivity();
        // The player receives a list of works in a bundle under "live_bean"; its first entry is
        // the work clicked.
        LiveAudio.ListsBean work = ((List<LiveAudio.ListsBean>) player.getBundleExtra("live_bean").getSerializable("live_bean")).get(0);
        assertEquals("深夜电台·助眠时光", work.getName());
        // The work's path is shown if the check fails, so a wrong address or format can be seen.
        assertTrue(work.getPath(), work.getPath().endsWith(".wav"));
    }

    /** The draft of the room named, in the folder the host's lives are recorded to, or null. */
    private static File draft(String room) {
        // listFiles returns null when the folder does not exist, and then no draft is reported.
        // When several files match, the order is not defined, so files[0] is whichever the file
        // system lists first.
        File[] files = new File(Constants.SDPath_Live_Audio).listFiles((dir, name) -> name.startsWith(room + "_"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void aLiveRecordedIsUploadedFromItsDraftAndPlaysAsItsRoomsWork() throws Exception {
        StubServer server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Start.startServices(app);
        // Recording from the host's room needs the microphone and storage permissions granted
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hostId = signIn(server, "13800000000");
        // The room is created directly through the server; the host then opens it as its anchor
        // below.
        String channel = get("live/channel/create", "name", "午夜录音室", "category", "1").getAsJsonObject("data").get("channel_id").getAsString();

        // the host's room records the live from the join until the host ends it and leaves
        Intent intent = new Intent(app, LiveRoomActivity.class).putExtra("channelId", channel).putExtra("isAnchor", true);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // A file named after the room with a "_" suffix appears once recording has begun.
        TestServer.await("the live recorded", () -> draft("午夜录音室") != null);
        // Advances the main looper's clock by two seconds so the recording runs for a known time
        // before the live ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The anchor sends a message of type 40005, the type the following wait treats as ending
        // the live.
        ChatRoomManager.instance(room).sendMessage(null, 40005);
        // The size limit is 44 + 2 × 32000 × 2 = 128044 bytes. The wait runs until the closed file
        // has reached at least that size.
        TestServer.await("the live ended and its recording closed", () -> draft("午夜录音室").length() >= 44 + 2 * 32000 * 2);
        // The bytes are kept to compare with what the server serves after the upload.
        byte[] recorded = Files.readAllBytes(draft("午夜录音室").toPath());

        // 草稿箱 lists it under the room's name; its upload goes to the room's channel, and the row leaves
        LiveLocalAudioActivity drafts = Robolectric.buildActivity(LiveLocalAudioActivity.class).setup().get();
        RecyclerView list = drafts.findViewById(R.id.recyclerView);
        // The drafts list loads asynchronously, so the test waits for a first row.
        TestServer.await("the draft listed", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // The row shows the room's name, without the suffix that the file name carries.
        assertEquals("午夜录音室", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.upLoad).performClick();
        // A successful upload both empties the list and deletes the file, and the test waits for
        // both.
        TestServer.await("the draft uploaded and gone", () -> list.getAdapter().getItemCount() == 0 && draft("午夜录音室") == null);

        // 作品 lists the room, and its recording is the file uploaded
        String path = null;
        // Finds the host's work whose name matches the room. If none matches, path stays null and
        // the URL constructor below throws.
        for (JsonElement e : get("user/works/index", "user_id", String.valueOf(hostId)).getAsJsonArray("lists"))
            if (e.getAsJsonObject().get("name").getAsString().equals("午夜录音室")) path = e.getAsJsonObject().get("path").getAsString();
        // The uploaded recording must be served back byte for byte as it was on disk.
        try (InputStream in = new URL(path).openStream()) {
            assertArrayEquals(recorded, in.readAllBytes());
        }
    }

    @Test
    public void anOnlineSongPlaysInTheHostsRoomFromItsAddressWithItsLength() throws Exception {
        StubServer server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Start.startServices(app);
        // Permissions are granted as in the recording test, since the host's room records while
        // live.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(server, "13800000000");
        // A fresh room where the host will play music.
        String channel = get("live/channel/create", "name", "夜曲时光", "category", "1").getAsJsonObject("data").get("channel_id").getAsString();
        // 添加音乐's first online song (轻音乐·夜曲, 3 minutes), in the list and not downloaded
        MusicUtil.saveOrUpdateMusic(new Gson().fromJson(get("live/channel/media").getAsJsonArray("lists").get(0), LocalAudioBean.class));

        Intent intent = new Intent(app, LiveRoomActivity.class).putExtra("channelId", channel).putExtra("isAnchor", true);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // The mixing button opens the music dialog, which is taken as the latest dialog shown.
        room.findViewById(R.id.cb_mixing).performClick();
        Dialog music = ShadowDialog.getLatestDialog();
        RecyclerView songs = music.findViewById(R.id.musicList);
        // The song saved above is listed once the dialog loads it.
        TestServer.await("the song listed", () -> songs.getChildCount() > 0);
        // Clicking the first song starts playing it from its online address, since it is not
        // downloaded.
        songs.getChildAt(0).performClick();
        TextView position = music.findViewById(R.id.current_time), length = music.findViewById(R.id.total_duration);
        // Both texts must match: the total length from the song's data and a current position of
        // one second, which shows playback has begun.
        TestServer.await("the song playing, 03:00 long", () -> "03:00".contentEquals(length.getText()) && "00:01".contentEquals(position.getText()));
        get("live/message/channel", "channel_id", channel, "type", "40005");
    }

    @Test
    public void theRoomRefusesWhatItMustAndGiftsArePaidFromCoins() throws Exception {
        StubServer server = TestServer.get();
        // A brand-new account; its id is the gift receiver later on.
        int listener = signIn(server, newPhone());
        JsonObject refused = get("live/channel/create", "name", "没有实名", "category", "1");
        // The server refuses a room from this fresh account with code 10001.
        assertEquals(10001, code(refused));

        signIn(server, "13800000000");
        String channel = get("live/channel/create", "name", "错误路径", "category", "3").getAsJsonObject("data").get("channel_id").getAsString();
        // A second create by the same host while its first room exists is refused with code 400.
        assertEquals(400, code(get("live/channel/create", "name", "第二间", "category", "3")));

        // A new listener who is not the room's host.
        signIn(server, newPhone());
        get("live/channel/detail", "channel_id", channel);
        // Ending the room (type 40005) as a listener is refused with a reply naming the host as
        // the only one allowed.
        assertTrue(reply, get("live/message/channel", "channel_id", channel, "type", "40005").toString().contains("只有主播"));
        // A new account has no coins, so a rocket gift is refused for lack of balance.
        assertTrue(reply, get("live/message/channel", "channel_id", channel, "type", "30000", "params", "{\"gift_id\":\"rocket\",\"amount\":1}").toString().contains("余额不足"));

        signIn(server, "13800000000");
        // The host's balance before the gift, in coins.
        double before = get("user_info").getAsJsonObject("data").get("user_money").getAsDouble();
        // Two coffee gifts sent to the listener. The reply's consume_price is 100, the host's
        // balance falls by the same 100, and the room's ranking of type 1 credits the first entry
        // with 10 coins.
        JsonObject gift = get("live/message/channel", "channel_id", channel, "type", "30000", "params", "{\"gift_id\":\"coffee\",\"amount\":2,\"user_id\":\"" + listener + "\"}");
        assertEquals(100, gift.getAsJsonObject("data").get("consume_price").getAsInt());
        assertEquals(before - 100, get("user_info").getAsJsonObject("data").get("user_money").getAsDouble(), 0.001);
        assertEquals(10, get("live/reward/ranking", "channel_id", channel, "type", "1").getAsJsonArray("data").get(0).getAsJsonObject().get("coins").getAsInt());

        get("live/message/channel", "channel_id", channel, "type", "50000", "params", "{\"user_id\":\"0\",\"type\":\"1\",\"content\":\"全员禁言\"}");
        // Yet another new listener, whose message comes after the mute for all users (user_id 0)
        // and must be refused with a reply about the mute.
        signIn(server, newPhone());
        assertTrue(reply, get("live/message/channel", "channel_id", channel, "type", "10000", "params", "{\"content\":\"你好\"}").toString().contains("禁言"));

        // Back to the host, who ends the room so that the next message is refused because the live
        // has ended.
        signIn(server, "13800000000");
        get("live/message/channel", "channel_id", channel, "type", "40005");
        assertTrue(reply, get("live/message/channel", "channel_id", channel, "type", "10000", "params", "{\"content\":\"还在吗\"}").toString().contains("直播已结束"));
        // A channel id the server does not know is answered with code 400.
        assertEquals(400, code(get("live/channel/detail", "channel_id", "99999")));
    }

    /** The words a row shows, in order. */
    private static String words(View view) {
        // Hidden TextViews count as empty, so only shown text is joined. Views that are neither
        // TextView nor ViewGroup add nothing.
        if (view instanceof TextView) return view.isShown() ? ((TextView) view).getText().toString() : "";
        StringBuilder b = new StringBuilder();
        // Children are visited depth-first in child order, so the result reads as the row is laid
        // out.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) b.append(words(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void aFansGroupPlanSaysItsDaysAndPriceAndIsPaidFromCoins() throws Exception {
        StubServer server = TestServer.get();
        // The second fixed account buys the plan; its balance is read next for the price check.
        signIn(server, "13800000001");
        double before = get("user_info").getAsJsonObject("data").get("user_money").getAsDouble();
        // A channel belonging to user 1001, taken from the first of that user's works.
        String channel = get("user/works/index", "user_id", "1001").getAsJsonArray("lists").get(0).getAsJsonObject().get("channel_id").getAsString();
        // A plain Activity is enough to host the dialog.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        String[] paid = new String[1];
        // The callback records "paid" on success or the failure value, so the await below ends
        // either way.
        new JoinFansGroupDialog(room, false, channel, "1001", null, new CallBack() {
            @Override
            public void success(String key, Object o) {
                paid[0] = "paid";
            }

            @Override
            public void fail(String key, Object o) {
                paid[0] = String.valueOf(o);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView plans = dialog.findViewById(R.id.recyclerView);
        // The dialog loads its plans asynchronously; the test waits until both rows are laid out.
        TestServer.await("the fans group's two plans on screen", () -> plans.getChildCount() == 2);
        // The first plan's shown texts joined with no separators.
        assertEquals("粉丝团7天7天10听币", words(plans.getChildAt(0)));
        // The second row starting at or after the first row's right edge means the rows are laid
        // out side by side.
        assertTrue("the plans side by side", plans.getChildAt(1).getLeft() >= plans.getChildAt(0).getRight());

        plans.getChildAt(1).performClick();
        // Selection shows on the row's layout view, so the test waits for that state after the
        // click.
        TestServer.await("the 30 days' plan chosen", () -> plans.getChildAt(1).findViewById(R.id.layout).isSelected());
        dialog.findViewById(R.id.rechargeBtn).performClick();
        TestServer.await("the plan paid", () -> paid[0] != null);
        assertEquals("paid", paid[0]);
        // The chosen second plan costs 300 coins, taken from the balance read before the purchase.
        assertEquals(before - 300, get("user_info").getAsJsonObject("data").get("user_money").getAsDouble(), 0.001);
    }

    @Test
    public void aFansGroupMembersMessageShowsTheirBadge() throws Exception {
        StubServer server = TestServer.get();
        Start.startServices(RuntimeEnvironment.getApplication());
        signIn(server, "13800000000");
        String channel = get("live/channel/create", "name", "粉丝之夜", "category", "1").getAsJsonObject("data").get("channel_id").getAsString();
        signIn(server, "13800000001");
        // The second account buys the fans_7 product for user 1001's fans group, which must answer
        // with code 200.
        assertEquals(200, code(get("live/reward/followBuy", "channel_userid", "1001", "product_id", "fans_7")));

        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra("channelId", channel)).setup().get();
        TextView anchor = room.findViewById(R.id.room_name);
        // Waits for the room's details to load before chatting.
        TestServer.await("the room", () -> anchor.length() > 0);
        room.findViewById(R.id.et_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_text)).setText("我来了");
        input.findViewById(R.id.send_text).performClick();
        RecyclerView messages = room.findViewById(R.id.rv_message_list);
        TestServer.await("the member's message under the badge 粉丝团1级", () -> {
            // The list is measured and laid out on each poll so that new messages get rows bound
            // whose views can be inspected.
            messages.measure(0, 0);
            messages.layout(0, 0, 1000, 1000);
            for (int i = 0; i < messages.getChildCount(); i++) {
                TextView badge = messages.getChildAt(i).findViewById(R.id.title_badge);
                if (badge != null && "粉丝团1级".contentEquals(badge.getText())) return true;
            }
            return false;
        });
        // Back to the host, since only the host may end the room, which the next request does.
        signIn(server, "13800000000");
        get("live/message/channel", "channel_id", channel, "type", "40005");
    }

    /** The live tab (发现's first page), opened in an activity. */
    private static LiveBroadcastBigFragment openLiveTab() {
        // An empty FragmentActivity is enough to host the fragment.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveBroadcastBigFragment live = LiveBroadcastBigFragment.getExample(0);
        // commitNow attaches the fragment right away, so its view exists when this returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        return live;
    }

    /** The live tab's tab titles once its pager has its pages, or null. */
    private static String tabs(LiveBroadcastBigFragment live) {
        // The tab bar's titles are read only after the pager has an adapter.
        SlidingTabLayout bar = live.getView().findViewById(R.id.tabLayout);
        // Null means the pages are not set yet, which keeps the awaits polling.
        if (((ViewPager) live.getView().findViewById(R.id.viewPager)).getAdapter() == null) return null;
        StringBuilder b = new StringBuilder();
        // Titles are joined with single spaces and the trailing space is trimmed.
        for (int i = 0; i < bar.getTabCount(); i++) b.append(bar.getTitleView(i).getText()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void theLiveTabsComeFromTheCachedCategoriesThoughAnIconFailsToLoad() throws Exception {
        StubServer server = TestServer.get();
        // the categories the last launch kept, 音乐's icon now at an address that answers 404
        JsonObject cached = TestServer.request("live/voice/category");
        // The third category in the list has both of its icon addresses pointed at a file the
        // server does not have.
        JsonObject music = cached.getAsJsonArray("lists").get(2).getAsJsonObject();
        music.addProperty("image_2x", server.baseUrl() + "audio/no_icon.png");
        music.addProperty("image_3x", server.baseUrl() + "audio/no_icon.png");
        // Written to the file the live tab reads its cached categories from.
        FileHelper.writeObjectToJsonFile(RuntimeEnvironment.getApplication(), "live_category_class", cached);
        LiveBroadcastBigFragment live = openLiveTab();
        // All seven tabs must appear in this order even though one icon fails to load.
        TestServer.await("the tabs, 音乐's without its icon", () -> "推荐 助眠 音乐 情感 脱口秀 读书 闲聊".equals(tabs(live)));
    }

    @Test
    public void theLiveTabsOpenedOfflineComeFromTheServersCategoriesOnline() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        JsonObject served = TestServer.request("live/voice/category");
        // The server's categories are cached first, so the tab has data to show while offline.
        FileHelper.writeObjectToJsonFile(app, "live_category_class", served);
        // opened offline, the cached categories wait for the network
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LiveBroadcastBigFragment live = openLiveTab();
        // online again before the main looper runs, so the server's answer comes online
        Start.connectWifi(app);
        TestServer.await("the tabs from the server's categories", () -> "推荐 助眠 音乐 情感 脱口秀 读书 闲聊".equals(tabs(live)));
    }

    @Test
    public void leavingTheLiveTabBeforeItsIconsAreInEndsQuietly() throws Exception {
        TestServer.get();
        JsonObject served = TestServer.request("live/voice/category");
        FileHelper.writeObjectToJsonFile(RuntimeEnvironment.getApplication(), "live_category_class", served);
        // The controller is kept so the activity can be closed straight after the fragment is
        // added.
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        LiveBroadcastBigFragment live = LiveBroadcastBigFragment.getExample(0);
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        // The activity is destroyed while the tab's icons are still loading.
        home.pause().stop().destroy(); // the user leaves at once
        // the last icon's thread, holding the icons' lock, hands the tabs to the main thread
        Map<?, ?> icons = ReflectionHelpers.getField(live, "drawableMapList");
        TestServer.await("every tab's icon", () -> {
            // Reads the size under the same lock the loading threads hold.
            synchronized (icons) {
                // The wait ends when every category's icon has an entry.
                return icons.size() == served.getAsJsonArray("lists").size();
            }
        });
        // Runs what the icon threads posted to the main thread after the activity was destroyed;
        // the test passes if this completes without an exception.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
