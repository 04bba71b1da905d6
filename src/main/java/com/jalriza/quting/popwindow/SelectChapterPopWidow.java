/*
 * Both public constructors build a ChapterNumAdapter from bookId, size and the listener, then pass
 * it to the private constructor. That constructor lays the adapter out in a four-column
 * RecyclerView as the popup's whole content. The adapter creates the ranges and reports taps, so
 * the popup holds no chapter state of its own.
 */
package com.jalriza.quting.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.ChapterNumAdapter;

/**
 * Pop-up grid of chapter ranges (1-50, 51-100, ...); a tap goes to the listener.
 */
public class SelectChapterPopWidow extends PopupWindow {

    public SelectChapterPopWidow(Activity activity, int bookId, int size, ChapterNumAdapter.OnGridItemClickListener listener) {
        this(activity, new ChapterNumAdapter(activity, bookId, size, listener));
    }

    /** isDownload: the listener gets the index of a range's first chapter instead of its last chapter number. */
    public SelectChapterPopWidow(Activity activity, int bookId, int size, ChapterNumAdapter.OnGridItemClickListener listener, boolean isDownload) {
        this(activity, new ChapterNumAdapter(activity, bookId, size, listener, isDownload));
    }

    private SelectChapterPopWidow(Activity activity, ChapterNumAdapter adapter) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10dp in pixels, truncated: at density 2.75 this is 27px.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // A background is set so that, with outside touch on, a tap outside closes the popup;
        // being focusable lets it take the back key.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.white_themes_color)));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
