package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Job 3: a signed-in listener opens a book's details and collects it. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {
    private String reply;

    private void get(String url, Map<String, String> params) throws InterruptedException {
        reply = null;
        new OKhttpRequest(new HttpActionHandle() {
            @Override
            public void handleActionSuccess(String tag, Object o) {
                reply = String.valueOf(o);
            }

            @Override
            public void handleActionError(String tag, Object o) {
                reply = "error " + o;
            }
        }).get(url, url, params);
        TestServer.await(() -> reply != null);
    }

    @Test
    public void aBookOpensWithItsDetailsAndIsCollected() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        Map<String, String> account = new HashMap<>();
        account.put("account", "13800000000");
        account.put("password", "123456");
        get("login_account", account);
        PreferenceHelper.putString("token", JsonParser.parseString(reply).getAsJsonObject().get("token").getAsString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class);
        intent.putExtra(ActivityUtil.BOOKID, "1");
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        TextView title = details.findViewById(R.id.book_name);
        TestServer.await(() -> title.getText().length() > 0);
        assertEquals("星河剑歌", title.getText().toString());

        details.findViewById(R.id.collect).performClick();
        TestServer.await(() -> false);
        get("voiced_getCollect", null);
        assertTrue(reply, reply.contains("星河剑歌"));
    }
}
