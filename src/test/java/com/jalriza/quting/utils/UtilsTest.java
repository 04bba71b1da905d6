/*
 * Checks, under Robolectric, the helper rules the app's screens rely on: a preference round trip
 * and the book skip-time pair, the number, size and phone formats, where getJumpUrl sends a link,
 * and how the network checks follow ConnectivityManager. Each test stands alone. The link tests do
 * not open the activities; they read the intents the activity was asked to start from its shadow.
 */
package com.jalriza.quting.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.jalriza.quting.activity.BookDetailsActivity;
import com.jalriza.quting.activity.WebViewActivity;
import com.jalriza.quting.url.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Start;

/** The helpers' rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void preferencesRoundTripThroughTheAppsStore() {
        // Passes only while the store starts empty, which holds because Robolectric gives each
        // test a fresh application with its own preferences.
        assertFalse(PreferenceHelper.getBoolean("agreePrivacyProtocol", false));
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        PreferenceHelper.putString("token", "t-1");
        PreferenceHelper.putInt("skip_bookbefore7", 15);
        PreferenceHelper.putInt("skip_bookafter7", 30);
        assertTrue(PreferenceHelper.getBoolean("agreePrivacyProtocol", false));
        assertEquals("t-1", PreferenceHelper.getString("token", ""));
        // getBookSkipTime(7) pairs the ints stored under "skip_bookbefore7" and "skip_bookafter7",
        // in that order: 15 then 30.
        assertArrayEquals(new int[]{15, 30}, PreferenceHelper.getBookSkipTime(7));
        // For a book number with nothing stored, both values fall back to 0.
        assertArrayEquals(new int[]{0, 0}, PreferenceHelper.getBookSkipTime(8));
    }

    @Test
    public void countsSizesAndPhoneNumbersReadAsTheScreensShowThem() {
        // Below ten thousand a count stays whole; 12345 is shown in units of ten thousand with one
        // decimal, as 1.2 with the suffix.
        assertEquals("9999", Util.getFloat(9999));
        assertEquals("1.2万", Util.getFloat(12345));
        // numberAddK takes its count as a string; 1500 reads as 1.5 with a K suffix.
        assertEquals("1.5K", Util.numberAddK("1500"));
        // Under 1024 a size reads in bytes; 1.5 × 1024 × 1024 bytes reads in MB with two decimals.
        assertEquals("512B", Util.getFormatSize(512));
        assertEquals("1.50MB", Util.getFormatSize(1.5f * 1024 * 1024));
        // Only the second digit differs between the two numbers, so that digit decides.
        assertTrue(Util.isMobileNO("13812345678"));
        assertFalse(Util.isMobileNO("12812345678"));
        // The first three and the last four digits stay; the middle four become asterisks.
        assertEquals("138****5678", Util.phoneToAsterisk("13812345678"));
    }

    @Test
    public void linksOpenThePageTheyName() {
        // A bare activity serves as the context; its shadow records each activity it is asked to
        // start, and getNextStartedActivity pops them.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A web address goes to WebViewActivity with the address unchanged in its "url" extra;
        // true reports that the link was handled.
        assertTrue(Util.getJumpUrl(activity, null, "https://page.example/help"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://page.example/help", web.getStringExtra("url"));

        // The app's own scheme with action=book_detail opens BookDetailsActivity.
        assertTrue(Util.getJumpUrl(activity, null, "quting://app?action=book_detail&book_id=3"));
        assertEquals(BookDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getJumpUrl answers false for any other scheme, even with the same action.
        assertFalse(Util.getJumpUrl(activity, null, "other://app?action=book_detail"));
    }

    /** A radio page link whose channel is no number opens that page in the browser, not the player. */
    @Test
    public void aRadioLinkWithAChannelNameOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://radio.example/play?channelId=fm-music&typeId=2";
        // Uri.encode keeps the page's own query (channelId, typeId) inside the single url
        // parameter, so it comes back decoded and whole, as the assertion below checks.
        assertTrue(Util.getJumpUrl(activity, null, "quting://app?action=openpage&url=" + Uri.encode(page)));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
    }

    @Test
    public void networkChecksFollowTheDevicesConnection() {
        Context app = RuntimeEnvironment.getApplication();
        // Start.connectWifi makes Wi-Fi the active network, as the app sees it at start.
        Start.connectWifi(app);
        assertTrue(NetUtils.checkNetworkUnobstructed());
        assertTrue(NetUtils.isWifiOpen());
        // Once no network is active, both checks are expected to report that there is no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetUtils.checkNetworkUnobstructed());
        assertFalse(NetUtils.ping());
    }
}
