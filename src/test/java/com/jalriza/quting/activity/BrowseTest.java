package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalriza.quting.adapter.NewSelectedAdapter3;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: a list of the catalogue fills from the server; the home page's 单本购买 strip. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void aRecommendedListShowsTheServersBooks() throws Exception {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class);
        intent.putExtra(RecommendActivity.POS, 11);
        intent.putExtra(RecommendActivity.TITLE, "推荐");
        RecommendActivity list = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        RecyclerView books = list.findViewById(R.id.recyclerView);
        TestServer.await("the server's books", () -> books.getAdapter().getItemCount() > 0);
    }

    /** The home list (NewSelectedAdapter3) under view, once it is there. */
    private static RecyclerView home(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof NewSelectedAdapter3) return (RecyclerView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = home(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theHomePagesThirdPairOfSpecialsCarriesTheSingleBuyStrip() throws Exception {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = main.findViewById(R.id.viewPager);
        TestServer.await("the home list's modules", () -> home(tabs) != null && home(tabs).getAdapter().getItemCount() > 8);
        RecyclerView list = home(tabs);
        // the areas of module 1: the third pair of specials (types 1 and 6) starts at position 8
        list.scrollToPosition(8);
        TestServer.await("row 8 laid out", () -> list.findViewHolderForAdapterPosition(8) != null);
        View row = list.findViewHolderForAdapterPosition(8).itemView;
        assertEquals("单本购买", ((TextView) row.findViewById(R.id.title3)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.labelRecyclerView).getVisibility());
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.labelRecyclerView)).getAdapter().getItemCount());
    }
}
