/*
 * Checks two shelf flows against the stub server after TestServer.signIn. One test records
 * listening history through PlayerUtils and waits until the server lists it. It then opens the
 * home screen's shelf tab and reads the first history row's progress. The other collects two books
 * with a small gap, so their order is fixed. It then pins the older one and deletes it through
 * each row's menu dialog, checking the on-screen list and the server's voiced_getCollect list
 * after each step. The helpers return null or "" while views are not yet there, so they can be
 * polled inside await.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.fragment.CollectionFragment;
import com.jalriza.quting.utils.PlayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** On the collection screen a collected book is pinned, then deleted, through its menu; the shelf tab's history. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    /**
     * Reads the server's own collection list, in the order the server keeps it. It is used to
     * confirm that a pin or delete reached the server and not only the screen.
     */
    private JsonArray collected() throws InterruptedException {
        return TestServer.request("voiced_getCollect").getAsJsonArray("list");
    }

    /** Taps the menu of the row at position, then the menu's item. */
    private void menu(RecyclerView rows, int position, int item) {
        // The row must be laid out; findViewHolderForAdapterPosition returns null for a row that
        // is not bound, and this line would then throw.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.menu_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    private static String name(RecyclerView rows, int position) {
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        // Returns "" for a row not laid out yet, so callers can poll for a non-empty name.
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.book_name)).getText().toString();
    }

    /** The book collection list of the collection screen (its first tab), once it is there. */
    private static RecyclerView rows(CollectActivity shelf) {
        // Returns null until the tab host fragment and a CollectionFragment with a view exist,
        // which lets the await below keep polling.
        Fragment tabs = shelf.getSupportFragmentManager().findFragmentById(R.id.history_frame);
        for (Fragment f : tabs == null ? new ArrayList<Fragment>() : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof CollectionFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recycleView);
            }
        }
        return null;
    }

    @Test
    public void theShelfsHistoryShowsHowFarTheChapterWasHeard() throws Exception {
        TestServer.signIn();
        // 12 s heard of chapter 1 of 万古仙途, whose chapters are 30 s long
        DetailBean book = new DetailBean();
        book.setBook_id(2);
        ChapterListBean chapter = new ChapterListBean();
        chapter.setId(2001);
        PlayerUtils.addListerHistory(book, chapter, 12000, 12);
        // The history is posted to the server out of the test's sight, so its list is polled until
        // chapter 2001 is first. InterruptedException is rethrown as an AssertionError because the
        // lambda cannot throw checked exceptions.
        TestServer.await("the history kept by the server", () -> {
            try {
                JsonArray list = TestServer.request("voiced_getHistory").getAsJsonArray("list");
                return list.size() > 0 && list.get(0).toString().contains("\"chapter_id\":2001");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        // A one-element array lets the polling lambda hand the found view out to the assertion
        // after the wait.
        TextView[] progress = new TextView[1];
        TestServer.await("the history's first row", () -> {
            RecyclerView rows = home.findViewById(R.id.recycleViewHistory);
            RecyclerView.ViewHolder row = rows == null ? null : rows.findViewHolderForAdapterPosition(0);
            progress[0] = row == null ? null : row.itemView.findViewById(R.id.history_progress);
            // The row may exist before its progress text is set visible, so visibility is part of
            // the wait.
            return progress[0] != null && progress[0].getVisibility() == View.VISIBLE;
        });
        assertEquals("已听40%", progress[0].getText().toString());
    }

    @Test
    public void aCollectedBookIsPinnedThenDeleted() throws Exception {
        TestServer.signIn();
        TestServer.request("voiced_addCollect", "book_id", "1");
        // A short gap makes book 2's collection the newer one; the order assertions below rely on
        // that.
        Thread.sleep(5);
        TestServer.request("voiced_addCollect", "book_id", "2");

        CollectActivity shelf = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // rows(shelf) is looked up again on every poll, because the list does not exist until the
        // fragments are attached.
        TestServer.await("the two collected books", () -> rows(shelf) != null && rows(shelf).getAdapter().getItemCount() == 2);
        RecyclerView list = rows(shelf);
        // The newer collection comes first; pinning the older one puts it on top, here and on the server.
        TestServer.await("the first row", () -> !name(list, 0).isEmpty());
        assertEquals("万古仙途", name(list, 0));
        // Row 1 is the older collection, 星河剑歌; its menu's isTop item pins it.
        menu(list, 1, R.id.isTop);
        TestServer.await("星河剑歌 pinned on top", () -> name(list, 0).equals("星河剑歌"));
        // The server's list must also start with book 1, so the pin reached the server and not
        // only the screen.
        assertEquals(1, collected().get(0).getAsJsonObject().get("book_id").getAsInt());

        // After the pin, row 0 is 星河剑歌, so this deletes the pinned book and leaves 万古仙途.
        menu(list, 0, R.id.delete);
        TestServer.await("one book left", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("万古仙途", name(list, 0));
        JsonArray left = collected();
        assertEquals(1, left.size());
        assertTrue(left.toString(), left.get(0).toString().contains("万古仙途"));
    }
}
