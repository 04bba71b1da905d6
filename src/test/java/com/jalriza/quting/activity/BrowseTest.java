package com.jalriza.quting.activity;


import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: a list of the catalogue fills from the server. */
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
}
