/*
 * Drives RecommendActivity and the home page against the test server. The home list is found by
 * walking MainActivity's ViewPager for the RecyclerView whose adapter is a NewSelectedAdapter3,
 * then scrolled to position 8 and waited on until that row is laid out; the last test posts a
 * SingleBuyBean on EventBus and expects the row's strip to switch its button text.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalriza.quting.adapter.NewSelectedAdapter3;
import com.jalriza.quting.bean.SingleBuyBean;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list of the catalogue fills from the server; the home page's 单本购买 strip. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void aRecommendedListShowsTheServersBooks() throws Exception {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class);
        // The test checks only that the list opened with POS 11 receives some books.
        intent.putExtra(RecommendActivity.POS, 11);
        intent.putExtra(RecommendActivity.TITLE, "推荐");
        RecommendActivity list = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        RecyclerView books = list.findViewById(R.id.recyclerView);
        TestServer.await("the server's books", () -> books.getAdapter().getItemCount() > 0);
    }

    /** The home list (NewSelectedAdapter3) under view, once it is there. */
    private static RecyclerView home(View view) {
        // Depth-first search: the view itself if it is a RecyclerView with a NewSelectedAdapter3,
        // otherwise the first match among its children; null while the ViewPager has not built the
        // page.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof NewSelectedAdapter3) return (RecyclerView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = home(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The home page's row 8, once laid out: the areas of module 1, whose third pair of specials (types 1 and 6) starts there. */
    private static View row8() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = main.findViewById(R.id.viewPager);
        // home is searched again on every check, because the list may appear only after earlier
        // checks have failed.
        TestServer.await("the home list's modules", () -> home(tabs) != null && home(tabs).getAdapter().getItemCount() > 8);
        RecyclerView list = home(tabs);
        // Scrolling makes the RecyclerView bind position 8, but findViewHolderForAdapterPosition
        // returns null until that layout pass runs on the looper.
        list.scrollToPosition(8);
        TestServer.await("row 8 laid out", () -> list.findViewHolderForAdapterPosition(8) != null);
        return list.findViewHolderForAdapterPosition(8).itemView;
    }

    @Test
    public void theHomePagesThirdPairOfSpecialsCarriesTheSingleBuyStrip() throws Exception {
        TestServer.get();
        View row = row8();
        assertEquals("单本购买", ((TextView) row.findViewById(R.id.title3)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.labelRecyclerView).getVisibility());
        // The strip is expected to hold a single book.
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.labelRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theSingleBuyStripReadsBoughtAfterAPurchase() throws Exception {
        TestServer.get();
        RecyclerView strip = row8().findViewById(R.id.labelRecyclerView);
        // The strip's first item must read 购买 first, so the later 已购买 is a change made by the
        // event.
        TestServer.await("the strip's 购买", () -> strip.getChildCount() > 0 && "购买".contentEquals(((TextView) strip.getChildAt(0).findViewById(R.id.buy_btn)).getText()));
        // what SingleBuyDialog posts on 购买成功 (the one whole book on sale is bought in BookDetailsTest)
        SingleBuyBean bought = new SingleBuyBean();
        // Position 0 picks the strip's first item, the one whose button the wait above checked.
        bought.setPos(0);
        EventBus.getDefault().post(bought);
        TestServer.await("已购买", () -> "已购买".contentEquals(((TextView) strip.getChildAt(0).findViewById(R.id.buy_btn)).getText()));
    }
}
