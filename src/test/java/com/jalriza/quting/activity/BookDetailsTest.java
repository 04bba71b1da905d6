/*
 * Opens BookDetailsActivity by book id against the test server and checks its title, its collect
 * button and the limited-time whole-book offer: the day count, the purchase through the offer
 * dialog and the coins it costs, and the countdown once the clock is moved near the end. Each test
 * waits with TestServer.await, since the screen fills only as replies arrive.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** A signed-in listener opens a book's details and collects it; a book is bought whole at its running offer. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {
    @Test
    public void aBookOpensWithItsDetailsAndIsCollected() throws Exception {
        TestServer.signIn();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class);
        intent.putExtra(ActivityUtil.BOOKID, "1");
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        TextView title = details.findViewById(R.id.book_name);
        // The title is empty until the details reply arrives, so the wait is for any text at all.
        TestServer.await("the book's title", () -> title.getText().length() > 0);
        assertEquals("星河剑歌", title.getText().toString());

        details.findViewById(R.id.collect).performClick();
        TestServer.await("收藏成功", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // voiced_getCollect is read with the same token, so the collected book must show in the
        // signed-in account's list.
        String collected = TestServer.request("voiced_getCollect").toString();
        assertTrue(collected, collected.contains("星河剑歌"));
    }

    @Test
    public void aRunningWholeBookOfferCountsDownAndIsBoughtWithCoins() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        // A second account keeps this purchase's coin change away from the account signIn uses in
        // the other tests.
        JsonObject login = TestServer.request("login_account", "account", "13800000001", "password", "123456");
        PreferenceHelper.putString("token", login.get("token").getAsString());
        // Besides the token, the login's data is committed as a UserInfo, as a login leaves it in
        // the app.
        new Gson().fromJson(login.get("data"), UserInfo.class).commit();
        // The balance before buying, read from the same login reply, is the base for the 3000-coin
        // check.
        double before = login.getAsJsonObject("data").get("user_money").getAsDouble();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class);
        intent.putExtra(ActivityUtil.BOOKID, "4");
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        View offer = details.findViewById(R.id.linear_limited_time);
        TextView day = details.findViewById(R.id.text_day);
        TestServer.await("the running offer", () -> offer.getVisibility() == View.VISIBLE && day.length() > 0);
        // 繁花似锦's offer runs 72 hours from the server's start
        assertEquals("2天", day.getText().toString());

        offer.performClick();
        // The buy button of the dialog that the offer tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        TestServer.await("the offer hidden once bought", () -> offer.getVisibility() == View.GONE);
        // Balance before minus the 3000-coin price: a start of 5000 must leave 2000; the 0.001
        // delta allows for double rounding.
        assertEquals(before - 3000, TestServer.request("user_info").getAsJsonObject("data").get("user_money").getAsDouble(), 0.001);
    }

    /** An offer in its last hour counts down with 00 hours and no day left. */
    @Test
    public void anOfferInItsLastHourShowsNoHoursOrDaysLeft() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        // Read without a token: the offer's seconds left as the server reports them, before the
        // screen opens.
        long left = TestServer.request("voiced_contentv1", "id", "4").get("remain_time").getAsLong();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class);
        intent.putExtra(ActivityUtil.BOOKID, "4");
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        TextView day = details.findViewById(R.id.text_day), hour = details.findViewById(R.id.text_hour);
        TestServer.await("the running offer", () -> day.length() > 0);
        assertEquals("2天", day.getText().toString());
        // the clock moves on until at most an hour and 3 s of 繁花似锦's offer are left
        ShadowSystemClock.advanceBy(Duration.ofSeconds(left - 3603));
        TestServer.await("00 hours left", () -> "00".equals(hour.getText().toString()));
        // With under a day left, the day field is expected empty rather than reading 0天.
        assertEquals("", day.getText().toString());
    }
}
