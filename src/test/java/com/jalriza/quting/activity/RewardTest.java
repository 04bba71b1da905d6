/*
 * Signs a fresh phone in directly on the stub server and copies the token and balance it returns
 * into the app's preferences and UserInfo. It then opens a book's reward dialog over its details
 * screen. With that balance the gift button reads 充值后送礼物 and sends the user to MoneyActivity
 * instead of rewarding. The still-empty reward ranking confirms that nothing was given. Last,
 * buying a chapter through PlayerUtils must end in the 余额不足 toast.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.dialog.RewardDialog;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A listener without coins who rewards a book is sent to recharge; buying a chapter is refused. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    @Test
    public void aRewardOrAChapterWithTooFewCoinsIsRefused() throws Exception {
        StubServer server = TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        // login_mobile is called twice: first to have a code issued for the number, then with that
        // code (read back with smsCode) to sign in.
        TestServer.request("login_mobile", "mobile", "13900000013", "u_action", "captcha");
        JsonObject signedIn = TestServer.request("login_mobile", "mobile", "13900000013", "captcha", server.smsCode("13900000013"));
        PreferenceHelper.putString("token", signedIn.get("token").getAsString());
        // A sign-in made by a direct request never passes through the app, so the balance from its
        // reply is copied into the UserInfo singleton by hand, just as the token is put in
        // preferences above.
        UserInfo.getInstance().setUser_money(signedIn.getAsJsonObject("data").get("user_money").getAsDouble());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class);
        intent.putExtra(ActivityUtil.BOOKID, "1");
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        // The constructor shows the dialog itself. The instance is not kept; the dialog is reached
        // through ShadowDialog.getLatestDialog instead.
        new RewardDialog(details, 1, 1001, 101, null);
        TextView give = ShadowDialog.getLatestDialog().findViewById(R.id.give);
        GridView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        // The gift grid fills from a server reply, so the button text is checked only once the
        // adapter has at least one gift.
        TestServer.await("the gifts", () -> gifts.getAdapter().getCount() > 0);
        assertEquals("充值后送礼物", give.getText().toString());
        give.performClick();
        // The next started activity must be the recharge screen, which shows that the tap led to
        // recharging rather than to a reward.
        assertEquals(MoneyActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        String ranking = TestServer.request("voicedbook_rewardranking", "book_id", "1").toString();
        // An empty data array in the ranking reply shows that the server recorded no reward for
        // book 1.
        assertTrue(ranking, ranking.contains("\"data\":[]"));

        PlayerUtils.buyChapter(1, 1004, 1, true, null);
        // The toast arrives after the server answers, so it is polled for instead of being read at
        // once.
        TestServer.await("余额不足，请先充值", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
    }
}
