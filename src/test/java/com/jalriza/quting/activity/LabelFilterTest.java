/*
 * Opens LableActivity for a tag, waits for the tag's two books, then works its filter panels.
 * oneText opens the panel with uRecyclerViewSex, twoText the one with uRecyclerViewZhuang, and btn
 * applies the choice. Each test forces a layout on the choices list so that its view holders exist
 * before one is clicked. It then polls the book list for the filtered count.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tag's list (LabelFragment): the 分类 panel offers the server's categories; 筛选's 确定 filters the list and closes. */
@RunWith(RobolectricTestRunner.class)
public class LabelFilterTest {
    /** The tag 修仙's list, once its two books are in. */
    private static LableActivity openTag() throws Exception {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LableActivity.class);
        // LableActivity reads fragment_type and fragment_title, and the title names the tag whose
        // books are listed.
        intent.putExtra("fragment_type", 12);
        intent.putExtra("fragment_title", "修仙");
        LableActivity tag = Robolectric.buildActivity(LableActivity.class, intent).setup().get();
        RecyclerView books = tag.findViewById(R.id.uRecyclerView);
        // Both tests filter from these two books, so the count is a precondition, not a result.
        TestServer.await("the tag's two books", () -> books.getAdapter().getItemCount() == 2);
        return tag;
    }

    @Test
    public void aTagsListIsFilteredToFinishedBooks() throws Exception {
        LableActivity tag = openTag();
        RecyclerView books = tag.findViewById(R.id.uRecyclerView);
        RecyclerView categories = tag.findViewById(R.id.uRecyclerViewTwo);
        // Waits for the server's categories to fill the panel, which is the check that it offers
        // any.
        TestServer.await("the 分类 panel's choices", () -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);

        tag.findViewById(R.id.twoText).performClick();
        RecyclerView state = tag.findViewById(R.id.uRecyclerViewZhuang);
        // Without a measure and layout the list has no holders, and
        // findViewHolderForAdapterPosition would return null.
        state.measure(0, 0);
        state.layout(0, 0, 1000, 1000);
        // Position 2 is the choice the test expects to leave a single finished book.
        state.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.bookType).performClick();
        tag.findViewById(R.id.btn).performClick();
        TestServer.await("the one finished book", () -> books.getAdapter().getItemCount() == 1);
        // Applying the filter also hides bottomLayout, which closes the panel.
        assertEquals(View.GONE, tag.findViewById(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void theWomensChannelNarrowsATagsList() throws Exception {
        LableActivity tag = openTag();
        RecyclerView books = tag.findViewById(R.id.uRecyclerView);
        RecyclerView channels = tag.findViewById(R.id.uRecyclerViewSex);
        // The wait expects exactly three channel choices, and position 1 is checked to read 女生
        // before it is clicked.
        TestServer.await("the 频道 choices", () -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 3);

        tag.findViewById(R.id.oneText).performClick();
        channels.measure(0, 0);
        channels.layout(0, 0, 1000, 1000);
        TextView women = channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bookType);
        assertEquals("女生", women.getText().toString());
        women.performClick();
        tag.findViewById(R.id.btn).performClick();
        // No book under this tag matches the channel, so the list should empty completely.
        TestServer.await("no 女生 book under 修仙", () -> books.getAdapter().getItemCount() == 0);
    }
}
