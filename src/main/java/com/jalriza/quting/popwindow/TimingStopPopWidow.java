/*
 * Builds its layout in code: a title row with the countdown label, a three-column time grid, a
 * five-column chapter grid for type 0 only, and a close row. The popup registers itself as both
 * adapters' listener, so every grid tap comes through onGridItemClickListener. That method clears
 * the other grid, records the active timer kind in PreferenceHelper and turns the position into
 * minutes or a chapter count before forwarding it. The close row clears both grids and both flags
 * instead.
 */
package com.jalriza.quting.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.TimeSelectAdapter;
import com.jalriza.quting.utils.PreferenceHelper;

/**
 * Timed stop of playback: pick a time (timer type 0, minutes) or, for books, a number of chapters
 * (type 1), or turn the timer off. The choice goes to the player page as
 * onGridItemClickListener(view, type, minutes or chapters, started); PlayService runs the timer and
 * its countdown text is shown in getTimeShowView().
 */
public class TimingStopPopWidow extends PopupWindow implements TimeSelectAdapter.OnGridItemClickListener {
    private static final String[] TIMES = {"10分钟", "20分钟", "30分钟", "45分钟", "60分钟", "90分钟"};
    /**
     * Parallel to TIMES: MINUTES[i] is the value of label i, so both arrays must keep the same
     * length and order.
     */
    private static final int[] MINUTES = {10, 20, 30, 45, 60, 90};
    /**
     * Also the chapter grid's column count, so the chapter grid gets a five-slot array laid out
     * five across.
     */
    private static final int CHAPTERS = 5;
    private final TimeSelectAdapter.OnGridItemClickListener listener;
    private final TextView timeShow;
    private final TimeSelectAdapter timeAdapter;
    /**
     * Stays null for type 1, where no chapter grid is built; the methods below check for this.
     */
    private TimeSelectAdapter chapterAdapter;

    public TimingStopPopWidow(Activity activity, TimeSelectAdapter.OnGridItemClickListener listener) {
        this(activity, 0, listener);
    }

    /** type 0 offers times and chapter counts; 1 (radio and live audio) offers times only. */
    public TimingStopPopWidow(Activity activity, int type, TimeSelectAdapter.OnGridItemClickListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        int padding = (int) (15 * activity.getResources().getDisplayMetrics().density);
        int fontColor = ContextCompat.getColor(activity, R.color.white_font_color1);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        LinearLayout titleRow = new LinearLayout(activity);
        TextView title = label(activity, "定时关闭", fontColor);
        // Weight 1 with zero width lets the title take the spare width, pushing timeShow to the
        // right end.
        titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeShow = label(activity, "", ContextCompat.getColor(activity, R.color.white_pink_color));
        titleRow.addView(timeShow);
        layout.addView(titleRow);

        layout.addView(label(activity, "按时间", fontColor));
        timeAdapter = new TimeSelectAdapter(activity, 0, TIMES, this);
        // Six times in three columns make two rows.
        layout.addView(grid(activity, timeAdapter, 3));
        if (type == 0) {
            layout.addView(label(activity, "按集数", fontColor));
            chapterAdapter = new TimeSelectAdapter(activity, 1, new String[CHAPTERS], this);
            layout.addView(grid(activity, chapterAdapter, CHAPTERS));
        }

        TextView close = label(activity, "关闭定时", fontColor);
        close.setGravity(Gravity.CENTER);
        // stopTiming takes the clicked View, so the method reference fits View.OnClickListener.
        close.setOnClickListener(this::stopTiming);
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.white)));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView label(Activity activity, String text, int color) {
        TextView textView = new TextView(activity);
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setTextSize(14);
        textView.setTextColor(color);
        textView.setText(text);
        return textView;
    }

    private RecyclerView grid(Activity activity, TimeSelectAdapter adapter, int columns) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, columns));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** Shows the countdown text that PlayService posts. */
    public TextView getTimeShowView() {
        return timeShow;
    }

    @Override
    public void onGridItemClickListener(View view, int type, int position, boolean is) {
        // 两种定时只保留一种
        TimeSelectAdapter other = type == 0 ? chapterAdapter : timeAdapter;
        if (other != null) {
            other.defultOneHour(false);
        }
        // After a pick exactly one of the two flags is true, marking which kind of timer is
        // running.
        PreferenceHelper.putBoolean("start_alarm0", type == 0);
        PreferenceHelper.putBoolean("start_alarm1", type == 1);
        // Type 0 turns the position into minutes (position 3 gives 45); type 1 turns it into a
        // chapter count (position 0 gives 1). The adapter's last argument is not passed on: a pick
        // always forwards true.
        listener.onGridItemClickListener(view, type, type == 0 ? MINUTES[position] : position + 1, true);
    }

    private void stopTiming(View view) {
        timeAdapter.defultOneHour(false);
        if (chapterAdapter != null) {
            chapterAdapter.defultOneHour(false);
        }
        PreferenceHelper.putBoolean("start_alarm0", false);
        PreferenceHelper.putBoolean("start_alarm1", false);
        // The countdown label is cleared right away.
        timeShow.setText("");
        // PlayAction 2 with false stops both the time and the chapter countdown in PlayService
        listener.onGridItemClickListener(view, 0, 0, false);
        dismiss();
    }
}
