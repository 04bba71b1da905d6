/*
 * Creates a new user, records a radio station heard through PlayerUtils, and waits until the
 * server's history holds it. The test then opens HistoryActivity2 and confirms its clear action.
 * It checks that both the screen's list and the server's history end up empty. history reads the
 * list straight from the server with the current token.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.bean.StationBean;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The listening history: clearing it removes a radio station's row once the server has answered. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static JsonArray history() throws InterruptedException {
        return TestServer.request("voiced_getHistory").getAsJsonArray("list");
    }

    @Test
    public void clearingARadioHistoryEmptiesTheList() throws Exception {
        // a new listener, whose history holds the station alone
        StubServer server = TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        // A random eight-digit suffix gives a number very unlikely to be registered yet, so the
        // account starts with an empty history.
        String phone = "139" + String.format("%08d", (int) (Math.random() * 1e8));
        TestServer.request("login_mobile", "mobile", phone, "u_action", "captcha");
        PreferenceHelper.putString("token", TestServer.request("login_mobile", "mobile", phone, "captcha", server.smsCode(phone)).get("token").getAsString());
        // the radio player's own record of a station heard, as it sends it
        PlayerUtils.addStationHistory(new Gson().fromJson("{\"channelId\":2}", StationBean.Station.class), "", 2);
        // The record reaches the server asynchronously, so this polls up to 50 times, 100 ms apart
        // (about 5 seconds). It then goes on even if the entry never arrived, and the screen's
        // wait below would catch that.
        for (int i = 0; i < 50 && history().size() == 0; i++) Thread.sleep(100);

        HistoryActivity2 history = Robolectric.buildActivity(HistoryActivity2.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.listen_history);
        // Exactly one row confirms that the station is the only entry before clearing.
        TestServer.await("the radio history's row", () -> rows.getAdapter().getItemCount() == 1);

        // The clear action asks for confirmation, which the newest dialog's positive button gives.
        history.findViewById(R.id.title_rightText).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await("the cleared history's rows gone", () -> rows.getAdapter().getItemCount() == 0);
        // Also checks the server, so an empty screen cannot hide a history that was never deleted.
        assertEquals(0, history().size());
    }
}
