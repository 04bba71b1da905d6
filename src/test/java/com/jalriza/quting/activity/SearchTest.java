/*
 * Checks the search screen's results against the stub server's catalogue. open() builds the
 * activity and waits for the hot-word list, whose reply puts back the idle screen. Only after that
 * are words typed, so a late reply cannot overwrite the results. novels() walks the novel tab's
 * fragment view for shown book_name texts and is polled while results load. A one-character word
 * must find exactly one title. A blank word must search nothing, and the search button with an
 * empty box closes the screen.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.fragment.SearchNovelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Searching the catalogue for a typed word. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Depth-first walk that appends, in on-screen tree order, the text of every shown view whose
     * id is book_name. Hidden rows are skipped, so stale or collapsed items are not counted.
     */
    private static void bookNames(View view, List<String> into) {
        if (view.getId() == R.id.book_name && view.isShown()) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) bookNames(((ViewGroup) view).getChildAt(i), into);
    }

    /** The book titles the novel tab (tab index 2) shows. */
    private static List<String> novels(SearchActivity search) {
        List<String> names = new ArrayList<>();
        // Several SearchNovelFragment instances can exist, so only the one whose fragment_index
        // argument is 2 is read. Titles on the other tabs never leak into the result.
        for (Fragment f : search.getSupportFragmentManager().getFragments())
            if (f instanceof SearchNovelFragment && f.getArguments().getInt("fragment_index") == 2) bookNames(f.getView(), names);
        return names;
    }

    /** The search screen once its hot words are in (their reply puts back the idle screen). */
    private static SearchActivity open() throws InterruptedException {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the idle screen's own list, not the 精选 tab's that shares its id and comes first
        RecyclerView hot = search.findViewById(R.id.noDate).findViewById(R.id.uRecyclerView);
        // The search starts only after this wait, so the hot-word reply, which restores the idle
        // screen, cannot arrive later and hide the results.
        TestServer.await("the hot words", () -> hot.getAdapter().getItemCount() > 0);
        return search;
    }

    @Test
    public void aWordFindsOnlyTheBooksThatHoldIt() throws Exception {
        TestServer.get();
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.searchEdit)).setText("剑");
        search.findViewById(R.id.searchText).performClick();
        // The first non-empty read only means the results have arrived; the list is read again
        // below so the assertions use one settled snapshot.
        TestServer.await("books found", () -> !novels(search).isEmpty());
        List<String> found = novels(search);
        // found.toString() is the failure message, so a wrong count shows which titles came back.
        assertEquals(found.toString(), 1, found.size());
        assertEquals("星河剑歌", found.get(0));
    }

    @Test
    public void anEmptyWordSearchesNothingAndTheButtonCloses() throws Exception {
        TestServer.get();
        SearchActivity search = open();
        EditText edit = search.findViewById(R.id.searchEdit);
        // Spaces only, sent through the keyboard's search action: the hint must stay empty and no
        // novel titles may appear.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("", ((TextView) search.findViewById(R.id.searchHint)).getText().toString());
        assertTrue(novels(search).isEmpty());

        // With the box now empty, the same searchText button closes the screen instead of
        // searching.
        edit.setText("");
        search.findViewById(R.id.searchText).performClick();
        assertTrue(search.isFinishing());
    }
}
