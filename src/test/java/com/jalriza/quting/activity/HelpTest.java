/*
 * Robolectric tests that drive the message, youth-mode and feedback screens against the shared
 * TestServer. A test sets up its data with TestServer.request calls. Each call carries whatever
 * token the "token" preference holds at that moment, so one test can act as two users by switching
 * that preference between requests. Screens are built with Robolectric, and TestServer.await polls
 * a condition until the asynchronous answers have reached the views. The feedback tests share
 * several helpers. feedback picks a fresh device token, addFeedback stores messages for it on the
 * server, and rows binds every adapter position to read its text. untilTheNextPoll advances the
 * main looper past the poll delay, and unreachable temporarily makes every request fail.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.adapter.MessageListAdapter;
import com.jalriza.quting.bean.MessageListBean;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer;

/** A reply in the messages; feedback sent, polled and paged; youth mode left only with its password. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /** The messages of a kind (3 礼物, 6 粉丝), opened as the messages screen opens them. */
    private static RecyclerView messages(int type, String title) {
        // The kind goes in the typeId extra and the heading in the title extra, which is how the
        // screen is told which list of messages to request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailsActivity.class).putExtra("typeId", type).putExtra("title", title);
        // setup runs the create, start and resume steps, so the screen sends its first request
        // before the list is returned.
        return Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
    }

    /** The text of view id in the list's first row (感谢ta / 已感谢, 回粉ta / 已关注) as laid out now, or "" before it is listed. */
    private static String firstRow(RecyclerView rows, int id) {
        // Robolectric lays nothing out on its own, so measure and layout are forced here. Without
        // them the RecyclerView creates no child rows, even after its adapter has items.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Until the answer arrives the adapter is empty, no child exists, and the empty string
        // lets an await keep polling instead of failing.
        return rows.getChildCount() == 0 ? "" : ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void aGiftToAPostIsItsAuthorsMessageUntilThanked() throws Exception {
        TestServer.signIn();
        // The signed-in user rewards post 1. The test fails here if the server refuses the reward.
        assertEquals("打赏成功", TestServer.request("voicedbook_reward", "post_id", "1", "callback_id", "flower", "price", "1").get("message").getAsString());
        // The test now acts as the password account, which is the one whose gift messages the
        // screen below must list.
        PreferenceHelper.putString("token", TestServer.request("login_account", "account", "13800000001", "password", "123456").get("token").getAsString());

        RecyclerView rows = messages(3, "礼物");
        TestServer.await("the gift, 感谢ta", () -> firstRow(rows, R.id.thank).equals("感谢ta"));
        // The thank button opens a dialog, and its send_comment button sends the thanks.
        rows.getChildAt(0).findViewById(R.id.thank).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.send_comment).performClick();
        TestServer.await("已感谢", () -> firstRow(rows, R.id.thank).equals("已感谢"));
        // A fresh screen fetches the list again, so reading 已感谢 there shows that the server kept
        // the thanks and that the label is more than the adapter's local change.
        RecyclerView again = messages(3, "礼物");
        TestServer.await("the gift, 已感谢 from the server", () -> firstRow(again, R.id.thank).equals("已感谢"));
    }

    @Test
    public void aFollowBackFromTheFansMessagesKeepsTheFollow() throws Exception {
        StubServer server = TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        String[] tokens = new String[2], ids = new String[2];
        for (int i = 0; i < 2; i++) {
            // Two steps sign in each new user. The first request makes the server issue a code,
            // which server.smsCode reads back for the second request. The two mobile numbers
            // differ only in their last digit.
            TestServer.request("login_mobile", "mobile", "1390000000" + (3 + i), "u_action", "captcha");
            JsonObject login = TestServer.request("login_mobile", "mobile", "1390000000" + (3 + i), "captcha", server.smsCode("1390000000" + (3 + i)));
            tokens[i] = login.get("token").getAsString();
            ids[i] = login.getAsJsonObject("data").get("user_id").getAsString();
        }
        PreferenceHelper.putString("token", tokens[1]);
        // With the second user's token, the second user follows the first, who thereby gains a
        // fan.
        assertEquals("关注成功", TestServer.request("voicedpostuser_addfollow", "user_id", ids[0]).get("message").getAsString());
        // The test switches back to the first user, whose fans list must show the second user.
        PreferenceHelper.putString("token", tokens[0]);

        RecyclerView rows = messages(6, "粉丝");
        TestServer.await("the fan, 回粉ta", () -> firstRow(rows, R.id.follow).equals("回粉ta"));
        rows.getChildAt(0).findViewById(R.id.follow).performClick();
        TestServer.await("已关注", () -> firstRow(rows, R.id.follow).equals("已关注"));
        // A rebuilt screen reads the follow state from the server, not from the clicked row.
        RecyclerView again = messages(6, "粉丝");
        TestServer.await("the fan, 已关注 from the server", () -> firstRow(again, R.id.follow).equals("已关注"));
    }

    @Test
    public void aReplyToTheUsersCommentShowsInTheMessagesUntilReadAll() throws Exception {
        StubServer server = TestServer.signIn();
        // The first user's token is kept so the test can return to it after replying as someone
        // else.
        String mine = PreferenceHelper.getString("token", "");
        int comment = TestServer.request("voicedcomment_add", "book_id", "1", "content", "开头的配乐很好听").get("id").getAsInt();
        TestServer.request("login_mobile", "mobile", "13900000001", "u_action", "captcha");
        String other = TestServer.request("login_mobile", "mobile", "13900000001", "captcha", server.smsCode("13900000001")).get("token").getAsString();
        PreferenceHelper.putString("token", other);
        // Passing comment_id makes this a reply to the first user's comment instead of a new
        // comment on the book.
        TestServer.request("voicedcomment_add", "book_id", "1", "comment_id", String.valueOf(comment), "content", "同感，配乐很棒");
        PreferenceHelper.putString("token", mine);

        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        MessageListAdapter adapter = (MessageListAdapter) ((RecyclerView) messages.findViewById(R.id.recyclerView)).getAdapter();
        // The adapter's private list is read by reflection. The await below only sees updates if
        // the adapter fills this same list object rather than assigning a new one.
        List<MessageListBean.ListsBean> kinds = ReflectionHelpers.getField(adapter, "list");
        TestServer.await("the kinds of messages", () -> !kinds.isEmpty());
        assertEquals("评论", kinds.get(0).getTitle());
        // The single unread message in the first kind is the reply added above.
        assertEquals(1, kinds.get(0).getUnread_msg_num());

        // This button asks for confirmation, and the positive button of the latest dialog confirms
        // marking everything read.
        messages.findViewById(R.id.title_rightText).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await("all read", () -> kinds.get(0).getUnread_msg_num() == 0);
        // Reading the list from the server confirms that the read state was stored, and not only
        // cleared in the adapter.
        assertEquals(0, TestServer.request("voicedmsg_getList").getAsJsonArray("lists").get(0).getAsJsonObject().get("unread_msg_num").getAsInt());
    }

    @Test
    public void aCommentOnTheUsersPostNamesThePostInTheMessages() throws Exception {
        StubServer server = TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        TestServer.request("login_mobile", "mobile", "13900000002", "u_action", "captcha");
        // A new user, signed in by SMS code, writes the comment on post 2.
        PreferenceHelper.putString("token", TestServer.request("login_mobile", "mobile", "13900000002", "captcha", server.smsCode("13900000002")).get("token").getAsString());
        TestServer.request("voicedpostcomment_create", "post_id", "2", "content", "读得真有味道");
        // The test switches to the password account, whose type 1 messages must include that
        // comment.
        PreferenceHelper.putString("token", TestServer.request("login_account", "account", "13800000001", "password", "123456").get("token").getAsString());
        JsonObject newest = TestServer.request("voicedmsg_detail", "type", "1").getAsJsonArray("lists").get(0).getAsJsonObject();
        assertEquals("读得真有味道", newest.get("content").getAsString());
        // Together these checks require the newest message to carry the comment text, its content
        // type, the post id and the post's subject.
        assertEquals(4, newest.get("content_type").getAsInt());
        assertEquals(2, newest.get("post_id").getAsInt());
        assertEquals("配音练习：星河剑歌片段", newest.get("post_subject").getAsString());
    }

    /**
     * Opens the youth-mode screen for one typeId, types the password and presses confirm. The
     * screen is returned so callers can check whether it finished.
     */
    private YouthModelActivity youth(int type, String password) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouthModelActivity.class).putExtra("typeId", type);
        YouthModelActivity screen = Robolectric.buildActivity(YouthModelActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.editPW)).setText(password);
        screen.findViewById(R.id.surePW).performClick();
        return screen;
    }

    @Test
    public void youthModeIsLeftOnlyWithItsPassword() throws Exception {
        TestServer.signIn();
        // youth(2, "1234") runs once, before await starts. Only isFinishing on that single screen
        // is polled.
        TestServer.await("youth mode on", youth(2, "1234")::isFinishing);
        // Setting youth mode stores the password in the youth_model_pw preference.
        assertEquals("1234", PreferenceHelper.getString("youth_model_pw", ""));

        YouthModelActivity wrong = youth(3, "4321");
        // A wrong password in typeId 3 leaves the screen open, shows the error toast and keeps the
        // stored password.
        assertFalse(wrong.isFinishing());
        assertEquals(wrong.getString(R.string.youth_model_pw_error), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", PreferenceHelper.getString("youth_model_pw", ""));

        TestServer.await("youth mode off", youth(3, "1234")::isFinishing);
        // The right password clears the preference to the empty string, which is how leaving the
        // mode is observed.
        assertEquals("", PreferenceHelper.getString("youth_model_pw", ""));
    }

    /** Back on the youth-mode screen opened from the home page's hint closes that screen only. */
    @Test
    public void backFromTheYouthModeScreenLeavesTheHomePageOpen() throws Exception {
        TestServer.get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen shows its dialogs during setup. The youth-mode hint is the one
        // containing intoYouthModel.
        Dialog hint = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.intoYouthModel) != null).findFirst().get();
        hint.findViewById(R.id.intoYouthModel).performClick(); // 马上设置青少年模式
        // Robolectric records started activities without launching them, so the recorded intent is
        // used to build the youth-mode screen by hand.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(YouthModelActivity.class.getName(), opened.getComponent().getClassName());
        YouthModelActivity youth = Robolectric.buildActivity(YouthModelActivity.class, opened).setup().get();

        // Only the youth screen may finish. The home screen stays open.
        youth.onBackPressed();
        assertTrue(youth.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void feedbackSentIsListedAndEmptyFeedbackIsRefused() throws Exception {
        TestServer.get();
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RecyclerView shown = screen.findViewById(R.id.recyclerView);
        TestServer.await("the feedback list", () -> shown.getAdapter() != null);
        int before = shown.getAdapter().getItemCount();
        // Sending empty text is refused with a toast before any request is made.
        screen.sendFeedBack(false, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        EditText input = screen.findViewById(R.id.input_text);
        input.setText("播放时偶尔卡顿");
        // sendFeedBack is called directly with the typed text. The input box being emptied is the
        // sign that the server accepted it.
        screen.sendFeedBack(false, "播放时偶尔卡顿");
        TestServer.await("the feedback sent", () -> input.length() == 0);
        FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recyclerView);
        TestServer.await("the feedback list again", () -> list.getAdapter() != null);
        // A rebuilt screen lists one more item than before, so the sent feedback came back from
        // the server.
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    /** The fixed first row of the feedback list, shown once every message is in it. */
    private static final String GREETING = "嗨，请描述您遇到的问题或者想要向我们提供的建议，我们的工作人员会在工作时间里回复您的问题。如需人工帮助，请添加微信客服：support_demo01。回复时间（工作日：9:30-19:00）";

    /** The feedback screen of a new device, which has sent no feedback unless the test adds some for it. */
    private static FeedBackActivity feedback(String device) {
        // The device token picks whose feedback the screen requests. A token no earlier test used
        // has no history.
        PreferenceHelper.putString("device_token", device);
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    /** Feedback left on the server for device, as if sent from it. */
    private static void addFeedback(String device, String... contents) throws InterruptedException {
        // Each content is stored by its own request, in the given order, as a text message for
        // that device.
        for (String content : contents) TestServer.request("voiceduser_addopinion", "content", content, "is_image", "0", "device_token", device);
    }

    /** The texts of the feedback list's rows, top to bottom, each bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView shown) {
        // Each position is bound into a freshly created holder rather than read from laid-out
        // children, so rows outside the visible area are counted too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = shown.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(shown, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView support = row.itemView.findViewById(R.id.left_content);
            // Rows of one view type carry left_content and the others right_content. Whichever one
            // exists supplies the row's text.
            rows.add((support != null ? support : (TextView) row.itemView.findViewById(R.id.right_content)).getText().toString());
        }
        return rows;
    }

    /** Lets the 20 s of the feedback screen's poll pass. */
    private static void untilTheNextPoll() {
        // idleFor runs every main-looper task due within 21 s, one second past the 20 s poll
        // delay, so exactly the next poll fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
    }

    /**
     * Without feedback history the screen polls too; a poll that finds no feedback yet keeps the
     * polling going, and the scroll to a new reply leaves the next poll pending, so each reply is
     * listed in turn.
     */
    @Test
    public void repliesAreListedByThePollsOneAfterAnother() throws Exception {
        TestServer.get();
        // A random device keeps feedback stored by other tests out of this list.
        String device = "poll-" + UUID.randomUUID();
        FeedBackActivity screen = feedback(device);
        RecyclerView shown = screen.findViewById(R.id.recyclerView);
        TestServer.await("the greeting", () -> rows(shown).equals(Arrays.asList(GREETING)));

        untilTheNextPoll();
        // The test waits for the log line of a poll that succeeded. The replies below are then
        // stored only after an empty poll, so the polling must keep going for them to appear.
        TestServer.await("the poll's empty answer", () -> ShadowLog.getLogsForTag("getDataTime__").stream().anyMatch(log -> log.msg.equals("刷新接口回调成功")));
        addFeedback(device, "第一条回复");
        untilTheNextPoll();
        TestServer.await("the first reply", () -> rows(shown).contains("第一条回复"));

        addFeedback(device, "第二条回复");
        untilTheNextPoll();
        TestServer.await("the second reply", () -> rows(shown).contains("第二条回复"));
        // The greeting stays first, and each reply follows in the order it was stored.
        assertEquals(Arrays.asList(GREETING, "第一条回复", "第二条回复"), rows(shown));
    }

    /** After a poll lists a new message, pulling brings back the older pages it dropped, the greeting above them. */
    @Test
    public void olderFeedbackCanBePulledAgainAfterAPollListsANewMessage() throws Exception {
        TestServer.get();
        String device = "pages-" + UUID.randomUUID();
        List<String> sent = new ArrayList<>();
        // Twelve messages, 反馈1 to 反馈12, are stored before the screen opens.
        for (int i = 1; i <= 12; i++) sent.add("反馈" + i);
        addFeedback(device, sent.toArray(new String[0]));
        FeedBackActivity screen = feedback(device);
        RecyclerView shown = screen.findViewById(R.id.recyclerView);
        // The first page holds the newest ten. subList(2, 12) is 反馈3 to 反馈12, and the greeting is
        // not shown yet.
        TestServer.await("the newest page", () -> rows(shown).equals(sent.subList(2, 12)));
        screen.onRefresh(); // the user pulls the list down
        // The older page adds 反馈1 and 反馈2, and the greeting goes above them: 10 + 2 + 1 = 13 rows.
        TestServer.await("the older page", () -> rows(shown).size() == 13);
        assertEquals(GREETING, rows(shown).get(0));

        addFeedback(device, "反馈13");
        sent.add("反馈13");
        untilTheNextPoll();
        TestServer.await("the new message", () -> rows(shown).contains("反馈13"));
        // After the poll the list holds only the newest ten again. subList(3, 13) is 反馈4 to 反馈13.
        assertEquals(sent.subList(3, 13), rows(shown));
        screen.onRefresh();
        TestServer.await("the older messages again", () -> rows(shown).contains("反馈1"));
        List<String> all = new ArrayList<>(sent);
        all.add(0, GREETING);
        // Pulling again restores all thirteen messages with the greeting on top, 14 rows in all.
        assertEquals(all, rows(shown));
    }

    /** Runs step while the backend's address answers 404, as when the server can't be reached. */
    private static void unreachable(Runnable step) {
        // The static base address is shared by every request. Appending a path makes requests
        // built during step answer 404.
        String server = UrlUtils.REQUEST_INTERFACE;
        UrlUtils.REQUEST_INTERFACE = server + "unreachable/";
        try {
            step.run();
        } finally {
            // The address is restored in finally, so a failing step cannot leave later requests
            // broken.
            UrlUtils.REQUEST_INTERFACE = server;
        }
    }

    /** A pull whose page fails stops the spinner, and the next pull asks for that page again. */
    @Test
    public void anOlderPageThatFailedIsPulledAgain() throws Exception {
        TestServer.get();
        String device = "pull-" + UUID.randomUUID();
        List<String> sent = new ArrayList<>();
        for (int i = 1; i <= 12; i++) sent.add("反馈" + i);
        addFeedback(device, sent.toArray(new String[0]));
        FeedBackActivity screen = feedback(device);
        RecyclerView shown = screen.findViewById(R.id.recyclerView);
        SwipeRefreshLayout spinner = screen.findViewById(R.id.swipeRefresh);
        TestServer.await("the newest page", () -> rows(shown).equals(sent.subList(2, 12)));
        unreachable(() -> {
            // onRefresh is called directly, not through a gesture, so the spinner is started by
            // hand. Its stopping is what the test watches.
            spinner.setRefreshing(true); // the user pulls the list down
            screen.onRefresh();
        });
        TestServer.await("the spinner stopped after the failed page", () -> !spinner.isRefreshing());
        // With the address restored, the same older page is requested again and adds its 2 rows
        // and the greeting.
        screen.onRefresh();
        TestServer.await("the older page", () -> rows(shown).size() == 13);
    }

    /** A poll that fails leaves the next poll coming, which lists a new reply. */
    @Test
    public void aReplyIsListedByThePollAfterOneThatFailed() throws Exception {
        TestServer.get();
        String device = "failed-poll-" + UUID.randomUUID();
        FeedBackActivity screen = feedback(device);
        RecyclerView shown = screen.findViewById(R.id.recyclerView);
        TestServer.await("the greeting", () -> rows(shown).equals(Arrays.asList(GREETING)));
        addFeedback(device, "第一条回复");
        // The poll fires while the address is broken, so it gets the failure instead of the stored
        // reply.
        unreachable(HelpTest::untilTheNextPoll);
        // the failure's answer on its way to the screen
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        // The loop above waits, at most 1000 sleeps of 10 ms, until the failure's answer is queued
        // on the main looper. Only then is the clock advanced to the poll after it.
        untilTheNextPoll();
        TestServer.await("the reply, from the poll after the failed one", () -> rows(shown).contains("第一条回复"));
    }
}
