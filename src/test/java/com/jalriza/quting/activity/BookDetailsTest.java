package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.utils.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a signed-in listener opens a book's details and collects it. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {
    @Test
    public void aBookOpensWithItsDetailsAndIsCollected() throws Exception {
        TestServer.signIn();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class);
        intent.putExtra(ActivityUtil.BOOKID, "1");
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        TextView title = details.findViewById(R.id.book_name);
        TestServer.await("the book's title", () -> title.getText().length() > 0);
        assertEquals("星河剑歌", title.getText().toString());

        details.findViewById(R.id.collect).performClick();
        TestServer.await("收藏成功", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        String collected = TestServer.request("voiced_getCollect").toString();
        assertTrue(collected, collected.contains("星河剑歌"));
    }
}
