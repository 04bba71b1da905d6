/*
 * Opens ClassificationSecondActivity for category id 1 with title 玄幻 and waits for its
 * uRecyclerView to fill from the server. The wait ends at the first item; the count is then
 * checked to be exactly 2, so the test expects the server to answer with two books for this
 * category.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A category's second-level list (its first tab, 热门排行) fills with that category's books. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    @Test
    public void aCategorysHotListShowsItsBooks() throws Exception {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationSecondActivity.class);
        intent.putExtra("title", "玄幻");
        intent.putExtra("id", 1);
        ClassificationSecondActivity list = Robolectric.buildActivity(ClassificationSecondActivity.class, intent).setup().get();
        RecyclerView books = list.findViewById(R.id.uRecyclerView);
        TestServer.await("the category's books", () -> books.getAdapter().getItemCount() > 0);
        assertEquals(2, books.getAdapter().getItemCount());
    }
}
