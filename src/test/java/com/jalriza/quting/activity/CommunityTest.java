/*
 * Community and profile tests against the test server. Every test starts in signIn, which logs in
 * and stores the token; requests then go straight through OKhttpRequest with one shared callback
 * that writes the fields reply and failed, and each helper clears those fields before sending so
 * that await waits for the new reply. Screen tests build activities with Robolectric, reach
 * dialogs through ShadowDialog, answer picture pickers with PictureSelector results and walk view
 * trees for list rows; the last test signs up four listeners by SMS code to check that two quick
 * unfollows remove exactly their rows.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.adapter.community.CommunityAdapter2;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.fragment.CommunityFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import host.RealTimeAudioTrack;
import host.Start;
import stubserver.StubServer;

/** Posting and commenting in the community, and editing one's profile. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Last reply payload from either callback; null means no reply yet, which is what await waits
     * on.
     */
    private Object reply;
    /**
     * True once the error callback has run; post and get reset it, while info and signIn do not.
     */
    private boolean failed;

    /**
     * One callback serves every request in a test and ignores the tag, so only one request may be
     * awaited at a time.
     */
    private final HttpActionHandle handle = new HttpActionHandle() {
        @Override
        public void handleActionSuccess(String tag, Object o) {
            reply = o;
        }

        @Override
        public void handleActionError(String tag, Object o) {
            failed = true;
            reply = o;
        }
    };

    private void await() throws InterruptedException {
        // Waits only for reply to be set, so it returns at once if the previous reply was not
        // cleared.
        TestServer.await("the reply", () -> reply != null);
    }

    private Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Key, value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException on the last
        // key.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Sends a post as CreateDynamicActivity does: title, text, topic and a recorded voice file. */
    private void post(String subject, String content) throws Exception {
        File voice = File.createTempFile("voice", ".m4a");
        // The voice file is a temporary file holding a few fixed bytes, sent as the upload's file.
        Files.write(voice.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        reply = null;
        failed = false;
        // The params carry subject, content and topic 1, the voice path names the file to send,
        // and the last map is empty.
        new OKhttpRequest(handle).upLoadFilePost("voicedpost_create", "voicedpost_create",
                map("subject", subject, "content", content, "topic_id", "1"), voice.getPath(), new HashMap<>());
        await();
    }

    private <T> T get(Class<T> type, String path, Map<String, String> params) throws InterruptedException {
        reply = null;
        failed = false;
        // The class is passed along and the reply cast to it, so a success must arrive as an
        // instance of type; calls expecting an error use Object.class, where the cast never
        // throws.
        new OKhttpRequest(handle).get(type, path, path, params);
        await();
        return type.cast(reply);
    }

    private JsonObject info() throws InterruptedException {
        reply = null;
        // info leaves failed as it was, so after it failed still tells about the earlier call.
        new OKhttpRequest(handle).get("voicedpostuser_info", "voicedpostuser_info", map("user_id", "1001"));
        await();
        // The reply's text is parsed and its data object returned; the profile edits are read back
        // here, so the signed-in account is expected to be user 1001.
        return JsonParser.parseString(String.valueOf(reply)).getAsJsonObject().getAsJsonObject("data");
    }

    @Before
    public void signIn() throws InterruptedException {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        reply = null;
        new OKhttpRequest(handle).get("login_account", "login_account", map("account", "13800000000", "password", "123456"));
        await();
        PreferenceHelper.putString("token", JsonParser.parseString(String.valueOf(reply)).getAsJsonObject().get("token").getAsString());
    }

    @Test
    public void aNewPostLeadsTheNewestListAndACommentRaisesItsCount() throws Exception {
        post("今天读完了星河剑歌", "结尾很感人");
        // On failure the reply, the server's message, is shown in the assertion.
        assertFalse(String.valueOf(reply), failed);
        // The newest list read with offset 1 is expected to start with the post just made.
        CommunityBean.ListsBean first = get(CommunityBean.class, "voicedpost_newest", map("offset", "1")).getLists().get(0);
        assertEquals("今天读完了星河剑歌", first.getSubject());
        assertEquals("0", first.getComment());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailsActivity.class);
        intent.putExtra("id", first.getId());
        // The list gives user_id as a string, while the screen takes it as an int extra.
        intent.putExtra("userId", Integer.parseInt(first.getUser_id()));
        CommunityDetailsActivity details = Robolectric.buildActivity(CommunityDetailsActivity.class, intent).setup().get();
        TextView count = details.findViewById(R.id.detailCommentNum1);
        TextView title = details.findViewById(R.id.title);
        // The title is empty until the post loads, so a match shows the details have arrived.
        TestServer.await("the post", () -> "今天读完了星河剑歌".contentEquals(title.getText()));
        assertEquals("0", count.getText().toString());
        details.findViewById(R.id.showCommentDialog).performClick();
        // The comment dialog opened by the click is the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_edit_content)).setText("同感");
        dialog.findViewById(R.id.send_comment).performClick();
        // The count must move from 0 to 1 once the comment is sent.
        TestServer.await("1 comment", () -> "1".contentEquals(count.getText()));
    }

    @Test
    public void emptyPostAndCommentTextAreRefused() throws Exception {
        // An empty subject must be refused even with body text present.
        post("", "只有正文");
        assertTrue(failed);
        // Any existing post will do: the newest list's first entry gives an id to comment on.
        int postId = get(CommunityBean.class, "voicedpost_newest", map("offset", "1")).getLists().get(0).getId();
        get(Object.class, "voicedpostcomment_create", map("post_id", postId + "", "content", " "));
        assertTrue(failed);
        // The error reply is a JSON object whose message is 请输入内容, refusing content made of a
        // single space.
        assertEquals("请输入内容", JsonParser.parseString(String.valueOf(reply)).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void aProfileEditComesBackInTheUsersInfo() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.userName).performClick();
        // Tapping the name opens the edit dialog, reached as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editText);
        TextView save = dialog.findViewById(R.id.editName);
        name.setText("   ");
        // Text of spaces alone must keep the save button disabled.
        assertFalse(save.isEnabled());
        name.setText("爱听书的猫");
        save.performClick();
        // The dialog closing marks the save as done.
        TestServer.await("the name saved", () -> !dialog.isShowing());
        assertEquals("爱听书的猫", info().get("user_nickname").getAsString());

        get(Object.class, "voiceduser_edit", map("nick_name", ""));
        assertTrue(failed);
        assertEquals("爱听书的猫", info().get("user_nickname").getAsString());
    }

    @Test
    public void aChosenAvatarIsKeptAndServedAsTheUsersAvatar() throws Exception {
        File picture = File.createTempFile("head", ".png");
        // The file holds UTF-8 text, not a picture; only byte-for-byte equality with what is
        // served matters.
        Files.write(picture.toPath(), "一张相册里的图".getBytes("UTF-8"));
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.userHead).performClick();
        // The head tap opens a choice dialog whose photo item starts the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        // The picker's intent is answered with one LocalMedia whose path and compress path both
        // point at the file.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), android.app.Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The 修改成功 toast marks the avatar change as done.
        TestServer.await("修改成功", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar address from the user's info is opened as a URL, so the server must serve
        // exactly the bytes that were written.
        try (InputStream served = new URL(info().get("user_avatar").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void aTopicsPageListsItsPostsAndCountsThem() throws Exception {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagAggregationActivity.class)
                .putExtra(TagAggregationActivity.ID, 2).putExtra(TagAggregationActivity.TYPE, 0).putExtra(TagAggregationActivity.TITLE, "配音练习");
        TagAggregationActivity topic = Robolectric.buildActivity(TagAggregationActivity.class, intent).setup().get();
        RecyclerView hot = topic.findViewById(R.id.uRecyclerView);
        TextView count = topic.findViewById(R.id.postNum);
        // the list's grey placeholder rows stand in its adapter until the posts come
        TestServer.await("the topic's posts and count", () -> hot.getAdapter() instanceof CommunityAdapter2 && hot.getAdapter().getItemCount() > 0 && count.getText().toString().endsWith("个帖子"));
        // the starter post of topic 2 (配音练习), in its list and in the header's count
        assertEquals(1, hot.getAdapter().getItemCount());
        // The header's count text must read 1个帖子 for the one post.
        assertEquals("1个帖子", count.getText().toString());
    }

    @Test
    @Config(shadows = RealTimeAudioTrack.class)
    public void aStarterPostsVoicePlays() throws Exception {
        TestServer.get();
        // registerAudioCodecs runs before the screen is built; RealTimeAudioTrack is installed as
        // a shadow by the Config above.
        Start.registerAudioCodecs();
        CommunityDetailsActivity details = Robolectric.buildActivity(CommunityDetailsActivity.class, new Intent().putExtra("id", 2)).setup().get();
        TextView title = details.findViewById(R.id.title);
        TestServer.await("the post's title", () -> title.length() > 0);
        // isPlaying is a static field that earlier use may have left true, so it is cleared before
        // the tap and the wait sees only this tap's playback.
        PlayRecordManager.isPlaying = false;
        // the voice of 听书小编's 配音练习 post, audio/post_2.wav, is served and plays
        details.findViewById(R.id.play).performClick();
        TestServer.await("the post's voice playing", () -> PlayRecordManager.isPlaying);
    }

    /** The first row under the view of a post by 听书小编 that the signed-in listener may still rate. */
    private static View rateable(View view) {
        // A row qualifies only if it sits directly in a RecyclerView, has a visible soundProof
        // button and its userName reads the wanted author; the search is depth-first and returns
        // the first such row.
        if (view.getParent() instanceof RecyclerView && view.findViewById(R.id.soundProof) != null
                && view.findViewById(R.id.soundProof).getVisibility() == View.VISIBLE
                && "听书小编".contentEquals(((TextView) view.findViewById(R.id.userName)).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rateable(((ViewGroup) view).getChildAt(i));
                if (row != null) return row;
            }
        return null;
    }

    @Test
    public void aVoiceIsRatedFromItsRow() throws Exception {
        SoundProofActivity activity = Robolectric.buildActivity(SoundProofActivity.class).setup().get();
        View[] row = new View[1];
        // The lambda stores the found row in the array, since it cannot assign a local variable.
        TestServer.await("a voice to rate", () -> (row[0] = rateable(activity.getWindow().getDecorView())) != null);
        // The row's soundProof button is tapped before the bar is set.
        row[0].findViewById(R.id.soundProof).performClick();
        SeekBar tender = row[0].findViewById(R.id.seekbar2);
        // the listener's drag of the 温柔 bar to 7.3, as the bar reports a user's move
        ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(tender, "mOnSeekBarChangeListener").onProgressChanged(tender, 73, true);
        row[0].findViewById(R.id.submit_score).performClick();
        // 鉴音成功 marks the rating as accepted.
        TestServer.await("the rating given", () -> "鉴音成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCommunitysGiftRankingOpens() {
        TestServer.get();
        // A plain FragmentActivity hosts the fragment, so only CommunityFragment's own view is
        // tested.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityFragment community = new CommunityFragment();
        // commitNow adds the fragment at once, so getView is ready on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        community.getView().findViewById(R.id.lwIcon).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The gift icon must start a screen whose url extra names the voicedreward_giftranking
        // path.
        assertTrue(next != null && next.getStringExtra("url").contains("voicedreward_giftranking"));
    }

    @Test
    public void theCommunityAndProfileScreensOpen() {
        // Four screens are built from extras alone and read right after setup, with no wait on
        // replies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomepageActivity.class);
        intent.putExtra(PersonalHomepageActivity.USER_ID, 1001);
        intent.putExtra(PersonalHomepageActivity.MYSELF, true);
        View cover = Robolectric.buildActivity(PersonalHomepageActivity.class, intent).setup().get().findViewById(R.id.coverBg);
        // The cover's height must have been set above 0.
        assertTrue(cover.getLayoutParams().height > 0);
        SquareCommentDetailActivity square = Robolectric.buildActivity(SquareCommentDetailActivity.class,
                new Intent().putExtra("total", 2)).setup().get();
        // The title comes from the total extra: 2 reads 2条回复.
        assertEquals("2条回复", ((TextView) square.findViewById(R.id.title)).getText().toString());
        CommunityDetailsActivity details = Robolectric.buildActivity(CommunityDetailsActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        assertTrue(((RecyclerView) details.findViewById(R.id.commentRecyclerView)).getAdapter() != null);
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // The city list is expected to hold 5 entries.
        assertEquals(5, ((RecyclerView) city.findViewById(R.id.uRecyclerView)).getAdapter().getItemCount());
    }

    /** The name on each row of a list, in order. */
    private static String names(RecyclerView rows) {
        StringBuilder b = new StringBuilder();
        // Only rows now attached to the RecyclerView are read, in layout order, joined by single
        // spaces and trimmed.
        for (int i = 0; i < rows.getChildCount(); i++) b.append(((TextView) rows.getChildAt(i).findViewById(R.id.fans_name)).getText()).append(' ');
        return b.toString().trim();
    }

    /** Two people unfollowed in one's own follow list, one tap after the other, leave with exactly their rows. */
    @Test
    public void unfollowingTwoInOnesOwnFollowListTakesAwayJustTheirRows() throws Exception {
        StubServer server = TestServer.get();
        JsonObject[] logins = new JsonObject[4];
        for (int i = 0; i < 4; i++) {
            // A random 8-digit tail, zero-padded: a draw of 0.00123456 gives 123456, written
            // 00123456; new numbers give new accounts on the server kept for the whole run.
            String phone = "139" + String.format("%08d", (int) (Math.random() * 1e8));
            // The first call, with u_action captcha, asks for a code; the second signs in with the
            // code the server reports through smsCode.
            TestServer.request("login_mobile", "mobile", phone, "u_action", "captcha");
            logins[i] = TestServer.request("login_mobile", "mobile", phone, "captcha", server.smsCode(phone));
        }
        // the fourth listener, signed in as the app keeps a login, follows the other three
        PreferenceHelper.putString("token", logins[3].get("token").getAsString());
        new Gson().fromJson(logins[3].get("data"), UserInfo.class).commit();
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            // u_action 1 makes the follow; the follows are made in order 0, 1, 2, the order the
            // list must show.
            TestServer.request("voicedpostuser_addfollow", "user_id", logins[i].getAsJsonObject("data").get("user_id").getAsString(), "u_action", "1");
            names[i] = logins[i].getAsJsonObject("data").get("username").getAsString();
        }

        // The list is opened on the fourth listener's own follow list, titled 关注.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansFollowActivity.class)
                .putExtra("title", "关注").putExtra("user_id", logins[3].getAsJsonObject("data").get("user_id").getAsString());
        RecyclerView rows = Robolectric.buildActivity(FansFollowActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        // Names joined by single spaces, the same form names(rows) builds.
        TestServer.await("the three followed", () -> names(rows).equals(names[0] + " " + names[1] + " " + names[2]));
        // the first two unfollowed one tap after the other, before either reply is back
        rows.getChildAt(0).findViewById(R.id.check_layout).performClick();
        rows.getChildAt(1).findViewById(R.id.check_layout).performClick();
        // The adapter's count and the attached rows must both agree on a single remaining row with
        // the third name.
        TestServer.await("only " + names[2] + " left", () -> rows.getAdapter().getItemCount() == 1 && names(rows).equals(names[2]));
    }
}
