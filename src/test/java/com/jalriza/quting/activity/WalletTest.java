/*
 * Robolectric tests of spending coins, buying VIP, redeeming card codes, signing in for points and
 * inviting friends. A test creates users through TestServer requests, drives the screens with
 * clicks, and checks the result both in the views and again on the server. Sign-in goes through
 * keep, so the token preference and the app's user state match the account that sends the
 * requests. The server has no paid orders, so credit changes a user's balance directly through
 * reflection on the StubServer. newEventBus replaces the default EventBus so that a posted payment
 * result reaches only this test's screens. page fetches the web pages the app would show, and
 * shows searches a view tree for text.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.dialog.BuyChapterDialog;
import com.jalriza.quting.dialog.SingleBuyDialog;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.fragment.OpenVipFragment;
import com.jalriza.quting.fragment.mainfragment.RevisionMeFiveFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** Coins and VIP, missions and points, inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Forwards to TestServer.request, with the token the preference holds at the time of the call.
     */
    private JsonObject get(String url, String... kv) throws InterruptedException {
        return TestServer.request(url, kv);
    }

    /** Signs in as the app does, keeping the token and the user's data. */
    private void keep(JsonObject login) {
        // The token goes into the preference for later requests. The login's data object is
        // committed so that app-side user state, read here through UserInfo.getInstance, matches
        // that account.
        PreferenceHelper.putString("token", login.get("token").getAsString());
        new Gson().fromJson(login, UserAuthorBean.class).getData().commit();
    }

    /** A new account, signed in with the SMS code the server sent. */
    private JsonObject newUser(String phone) throws InterruptedException {
        get("login_mobile", "mobile", phone, "u_action", "captcha");
        // The first request made the server issue the code, and smsCode reads it back. With a
        // number that already has an account, this signs that user in again.
        JsonObject login = get("login_mobile", "mobile", phone, "captcha", TestServer.get().smsCode(phone));
        keep(login);
        return login;
    }

    private JsonObject me() throws InterruptedException {
        // The data object holds the fields these tests check: user_money, user_integral and
        // vip_end_time.
        return get("voiceduser_index", "format", "json").getAsJsonObject("data");
    }

    /** Credits coins (user_money counts tenths of one) to a user, as the server credits a paid order; the stand-in's orders stay unpaid. */
    private static void credit(StubServer server, int user, double money) {
        // The update holds the server's lock, so it does not interleave with code that locks the
        // same object.
        synchronized (server) {
            Object u = ReflectionHelpers.<Map<Integer, ?>>getField(server, "users").get(user);
            // Amounts add to the user's current money. The second test here credits 50 and then
            // 60, a total of 110, which the Me tab shows as 11.0.
            ReflectionHelpers.setField(u, "money", ReflectionHelpers.<Double>getField(u, "money") + money);
        }
    }

    /** A new device's event bus, so screens that earlier tests left subscribed (a VIP page re-posts a success as a VIP one) hear no payment of this test. */
    private static void newEventBus() {
        // With the static instance cleared, the next EventBus.getDefault creates a new bus, and
        // subscribers left on the old one hear nothing posted after it.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** A page the app opens in its web view, loaded with the app's headers as the web view does. */
    private static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The app's own request headers are copied, so the server answers as it would answer the
        // app.
        for (Map.Entry<String, String> h : OKhttpRequest.headParmas().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        // getInputStream throws on an error status, so a failing page fails the test instead of
        // returning text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** True when a view under root reads text. */
    private static boolean shows(View root, String text) {
        // contentEquals compares any CharSequence, so a styled text still matches its plain
        // characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void aChapterBoughtWithCoinsLowersTheBalanceAndShowsInTheTradeRecordsWhileAVipOrderStaysUnpaid() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        keep(get("login_account", "account", "13800000000", "password", "123456"));
        DetailBean detail = null;
        int position = 0;
        JsonElement unbought = null;
        // Books 1, 2 and 6 are searched in order for the first chapter that is VIP and unpaid.
        // position counts the chapters before it in that book's list.
        for (String book : new String[]{"1", "2", "6"}) {
            // position restarts for each book, so it is an index within the book where the chapter
            // was found.
            position = 0;
            for (JsonElement c : get("voiced_chapterlist", "id", book).getAsJsonArray("chapterList")) {
                if (c.getAsJsonObject().get("is_vip").getAsInt() == 1 && c.getAsJsonObject().get("is_pay").getAsInt() == 0 && unbought == null) unbought = c;
                if (unbought == null) position++;
            }
            if (unbought != null) {
                // The book's details are only fetched once a chapter has been found, and that
                // book's search ends the loop.
                detail = new Gson().fromJson(get("voiced_contentv1", "id", book), DetailBean.class);
                break;
            }
        }
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        // The one-element array lets the await lambda hand the fragment's view out, since a
        // captured local must stay effectively final.
        View[] vip = new View[1];
        TestServer.await("the VIP prices", () -> {
            for (Fragment f : money.getSupportFragmentManager().getFragments()) if (f instanceof OpenVipFragment) vip[0] = f.getView();
            // The test waits for both the fragment's view and a filled price list, since either
            // can arrive after setup.
            return vip[0] != null && ((RecyclerView) vip[0].findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0;
        });
        // the first plan is a month's (realpoint counts months)
        assertEquals("1个月", ((TextView) ((RecyclerView) vip[0].findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.logoTime)).getText().toString());
        // The balance before buying is read from the app's user state, which keep filled.
        double before = UserInfo.getInstance().getUser_money();

        BuyChapterDialog dialog = new BuyChapterDialog(money, detail, new Gson().fromJson(unbought, ChapterListBean.class), position, 1, null);
        dialog.show();
        dialog.findViewById(R.id.buy).performClick();
        // Buying changes the app's balance only once the server answers, so the test waits for it
        // to move.
        TestServer.await("the balance to move", () -> UserInfo.getInstance().getUser_money() != before);
        assertEquals(before - 10, UserInfo.getInstance().getUser_money(), 0.001);
        // The server's balance fell by the same 10 as the app's.
        assertEquals(before - 10, me().get("user_money").getAsDouble(), 0.001);

        money.findViewById(R.id.rechargeList).performClick();
        // The trade-record button starts a screen with a url extra. That page is fetched directly
        // and must list this purchase.
        String trade = page(shadowOf(money).getNextStartedActivity().getStringExtra("url"));
        assertTrue(trade, trade.contains("购买《" + detail.getBook_title() + "》1集 -1听币"));

        vip[0].findViewById(R.id.agreeBtn).performClick();
        vip[0].findViewById(R.id.alipay).performClick();
        vip[0].findViewById(R.id.open).performClick();
        // The VIP order cannot be paid, and vip_end_time stays 0 on the server.
        TestServer.await("支付服务不可用", () -> "支付服务不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, me().get("vip_end_time").getAsLong());
    }

    @Test
    public void withoutEnoughCoinsABookIsNotBoughtAndACardCodeIsRefused() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        newUser("13900001801");
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        // The dialog shows itself when constructed, so the latest dialog is this one.
        new SingleBuyDialog(money, new ListBean(4, 3000, "繁花似锦"), 0);
        TextView buy = ShadowDialog.getLatestDialog().findViewById(R.id.buy);
        assertEquals("余额不足，请充值", buy.getText().toString());
        buy.performClick();
        // With too few coins, the buy button opens the recharge screen instead of buying.
        assertEquals(MoneyActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
        // The server also refuses buying book 4 for this user, so the refusal does not depend on
        // the dialog alone.
        assertTrue(get("voicedbook_subscribeBook", "book_id", "4").get("message").getAsString().contains("余额不足"));

        CardTicketActivity card = Robolectric.buildActivity(CardTicketActivity.class).setup().get();
        ((EditText) card.findViewById(R.id.editText)).setText("QT-2024-VIP");
        card.findViewById(R.id.exchange).performClick();
        View window = card.getWindow().getDecorView();
        // The refusal appears as text somewhere in the card screen's window, so the whole view
        // tree is searched.
        TestServer.await("卡券码无效", () -> shows(window, "卡券码无效"));
        assertEquals(0, me().get("vip_end_time").getAsLong());
    }

    @Test
    public void aRechargeThatLeavesTooFewCoinsForTheBookStillEndsTheBuyDialogsWaitWithTheNewBalance() throws Exception {
        // The bus is replaced first, so the SUCCESS below reaches only the dialog built in this
        // test.
        newEventBus();
        StubServer server = TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        int me = newUser("13900001830").getAsJsonObject("data").get("user_id").getAsInt();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new SingleBuyDialog(host, new ListBean(4, 3000, "繁花似锦"), 0);
        Dialog buy = ShadowDialog.getLatestDialog();
        TextView balance = buy.findViewById(R.id.balance);
        // A new user starts with a balance of zero.
        assertEquals("¥ 0.0", balance.getText().toString());
        // the recharge is credited and the payment SDK answers success
        credit(server, me, 1000);
        // Posting SUCCESS stands in for the payment SDK's answer, and the balance is credited
        // before it, so the refreshed balance is already there.
        EventBus.getDefault().post(PayResultEnum.SUCCESS);
        // The dialog shown in response to the post is the loading dialog, which the new balance
        // must dismiss.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestServer.await("the new balance in the dialog", () -> "¥ 10.0".equals(balance.getText().toString()));
        assertFalse(loading.isShowing());
        // The balance is still too low for the book, so the button keeps asking for a recharge.
        assertEquals("余额不足，请充值", ((TextView) buy.findViewById(R.id.buy)).getText().toString());
    }

    @Test
    public void afterAPaymentTheMeTabWaitsThroughARefusedPollUntilTheCoinsAreCredited() throws Exception {
        newEventBus();
        StubServer server = TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        JsonObject login = newUser("13900001831");
        int me = login.getAsJsonObject("data").get("user_id").getAsInt();
        // Crediting 50 gives the tab a known starting balance of 5.0.
        credit(server, me, 50);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RevisionMeFiveFragment tab = new RevisionMeFiveFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView coins = tab.getView().findViewById(R.id.userMoney), points = tab.getView().findViewById(R.id.userJF);
        TestServer.await("the balance before paying", () -> "5.0".equals(coins.getText().toString()));
        // the payment's answer comes while the sign-in has lapsed, so the first poll is refused
        PreferenceHelper.putString("token", "lapsed");
        EventBus.getDefault().post(PayResultEnum.SUCCESS);
        // The real token returns right after the post, so only the first poll is refused and later
        // polls succeed.
        PreferenceHelper.putString("token", login.get("token").getAsString());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The payment leaves a loading dialog with this text on screen until the coins arrive.
        assertTrue(loading.isShowing() && shows(loading.getWindow().getDecorView(), "支付结果处理中"));
        // points signed for meanwhile show from a later poll, which finds the coins not yet credited
        get("voiceduser_signIn");
        TestServer.await("the points from a later poll", () -> "5".equals(points.getText().toString()));
        // The later poll showed the new points, but the balance had not changed, so the wait
        // continues.
        assertTrue("still waiting for the coins", loading.isShowing());
        credit(server, me, 60);
        // The extra 60 brings the total to 110, shown as 11.0, and that change ends the wait.
        TestServer.await("the credited balance and the wait ended", () -> "11.0".equals(coins.getText().toString()) && !loading.isShowing());
    }

    @Test
    public void aSignInAddsPointsOnceAndTheSecondIsRefused() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        newUser("13900001802");
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        TextView reward = sign.findViewById(R.id.rewardNum);
        // Opening the sign screen signs in, and the reward text shows the 5 points granted.
        TestServer.await("5 points", () -> reward.getText().toString().equals("5"));
        assertEquals(5, me().get("user_integral").getAsInt());

        // A second opening the same day is refused with a toast and grants no points.
        Robolectric.buildActivity(SignActivity.class).setup();
        TestServer.await("今日已签到", () -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, me().get("user_integral").getAsInt());
        // The points log page lists the day-one sign-in with its 5 points.
        assertTrue(page(com.jalriza.quting.url.UrlUtils.huaxi + "voiceduser_scorelog").contains("签到第1天 +5积分"));
    }

    @Test
    public void anInviteCodeUsedOnceShowsInTheInvitersList() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        JsonObject inviter = newUser("13900001803").getAsJsonObject("data");
        String code = inviter.get("invite_code").getAsString();
        // The second new user redeems the first user's invite code.
        newUser("13900001804");
        assertEquals(200, get("voiced_inviteuse", "format", "json", "code", code).get("code").getAsInt());
        // Calling newUser with the inviter's number signs the inviter in again, so the list and
        // me() below belong to the inviter.
        newUser("13900001803");
        InviteListActivity list = Robolectric.buildActivity(InviteListActivity.class).setup().get();
        TextView count = list.findViewById(R.id.friendNum);
        TestServer.await("the count of friends", () -> count.getText().length() > 0);
        assertEquals("共有1位好友接受了您的邀请", count.getText().toString());
        // Accepting the invite gave the inviter 100 points.
        assertEquals(100, me().get("user_integral").getAsInt());
    }

    @Test
    public void aFriendsPageThatFailedIsAskedForAgainByTheNextScrollInBothInviteLists() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        String code = newUser("13900001810").getAsJsonObject("data").get("invite_code").getAsString();
        // Eleven users, 11 to 21, accept the invite, one more than the first page holds.
        for (int i = 11; i <= 21; i++) {
            newUser("139000018" + i);
            assertEquals(200, get("voiced_inviteuse", "format", "json", "code", code).get("code").getAsInt());
        }
        String token = newUser("13900001810").get("token").getAsString();
        for (Class<? extends Activity> screen : Arrays.asList(InviteListActivity.class, InviteListHalfActivity.class)) {
            // visible() attaches a window, so the list gets real heights and scrolling can reach
            // the bottom.
            RecyclerView list = Robolectric.buildActivity(screen).setup().visible().get().findViewById(R.id.uRecyclerView);
            // The test requires content taller than the list, so the scroll below actually reaches
            // the end and asks for the next page.
            TestServer.await("the first ten friends drawn", () -> list.getAdapter().getItemCount() == 10 && list.computeVerticalScrollRange() > list.getHeight());
            // the second page is asked for while the sign-in has lapsed, and refused
            PreferenceHelper.putString("token", "lapsed");
            // The refused page request must not stop later scrolls from asking for that page
            // again.
            list.scrollBy(0, list.computeVerticalScrollRange());
            PreferenceHelper.putString("token", token);
            TestServer.await(screen.getSimpleName() + "'s eleventh friend, scrolling on at the bottom", () -> {
                // Each nudge up and down is a new scroll at the bottom, repeated until the
                // eleventh friend is listed.
                list.scrollBy(0, -1);
                list.scrollBy(0, 1);
                return list.getAdapter().getItemCount() == 11;
            });
        }
    }

    @Test
    public void anOwnUnknownOrSecondInviteCodeIsRefusedAndSoAreAnUnfinishedTaskAndAnExchangeWithoutEnoughPoints() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        String other = newUser("13900001805").getAsJsonObject("data").get("invite_code").getAsString();
        String own = newUser("13900001806").getAsJsonObject("data").get("invite_code").getAsString();
        assertEquals("不能填写自己的邀请码", get("voiced_inviteuse", "format", "json", "code", own).get("message").getAsString());
        assertEquals("邀请码不存在", get("voiced_inviteuse", "format", "json", "code", "Q999999").get("message").getAsString());
        // The first use of another user's code succeeds, so the refusal on the next line comes
        // from it being the second use.
        assertEquals(200, get("voiced_inviteuse", "format", "json", "code", other).get("code").getAsInt());
        assertEquals("您已填写过邀请码", get("voiced_inviteuse", "format", "json", "code", other).get("message").getAsString());

        // Task 2 is not done, so its points cannot be claimed. A new user also has too few points
        // to exchange for a day of VIP.
        assertEquals("任务未完成", get("voicedintegral_getTaskIntegral", "task_id", "2").get("message").getAsString());
        assertEquals("积分不足", get("voicedintegral_exchangeVip", "time", "1", "time_unit", "day").get("message").getAsString());
        assertFalse(me().get("vip_end_time").getAsLong() > 0);
    }

    @Test
    public void aLongPressOnTheInvitePosterSavesItsQrCode() throws Exception {
        TestServer.signIn();
        NewInviteFriendsActivity a = Robolectric.buildActivity(NewInviteFriendsActivity.class,
                new Intent().putExtra("fragment_type", 1)).setup().visible().get();
        ImageView qr = a.findViewById(R.id.qrImg);
        // The QR code is drawn once the invite data arrives, so the test waits before the long
        // press.
        TestServer.await("the QR code", () -> qr.getDrawable() != null);
        View poster = a.findViewById(R.id.shareLayout);
        poster.performLongClick();
        // The toast text is 保存图片成功 followed by the saved file's path, and removing the prefix
        // leaves the path.
        byte[] png = Files.readAllBytes(Paths.get(ShadowToast.getTextOfLatestToast().replace("保存图片成功", "")));
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] p = new int[2], q = new int[2];
        poster.getLocationInWindow(p);
        qr.getLocationInWindow(q);
        // The QR code's centre is found relative to the poster. For example, a poster at (0, 200)
        // and a 200-pixel-wide QR code at (100, 300) give x = 200 and y = 200, which must lie
        // inside the saved picture.
        int x = q[0] - p[0] + qr.getWidth() / 2, y = q[1] - p[1] + qr.getHeight() / 2;
        assertTrue("the QR code lies in the saved picture", x >= 0 && y >= 0 && x < saved.getWidth() && y < saved.getHeight());
    }
}
