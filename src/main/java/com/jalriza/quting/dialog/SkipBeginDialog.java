/*
 * A bottom-anchored dialog edits two per-book second counts, before and after, with one SeekBar
 * each. It saves them through PreferenceHelper under "skip_bookbefore" and "skip_bookafter" keys
 * suffixed with the book id. The constructor inflates the layout, wires listeners, loads stored
 * values when the caller passes 0, and shows the dialog; onCreate then installs the view and sizes
 * the window. Slider moves update the fields and labels through onProgressChanged, and nothing is
 * written until save is tapped.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;

public class SkipBeginDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private Activity activity;
    private View view;
    private TextView cancel, reset, save, before_time, before_select_time, after_time, after_select_time;
    private SeekBar seekbar1, seekbar2;
    /**
     * before and after hold the current slider values and are what save writes; bookId only scopes
     * the preference keys.
     */
    private int bookId, before, after;

    public SkipBeginDialog(Activity activity, int bookId, int before, int after) {
        super(activity, R.style.popBottomDialog);
        this.activity = activity;
        this.bookId = bookId;
        this.before = before;
        this.after = after;
        // Inflated in the constructor rather than in onCreate so the sliders and labels can be
        // filled before show() triggers onCreate.
        view = LayoutInflater.from(activity).inflate(R.layout.skip_begin_dialog_layout, null);
        cancel = (TextView) view.findViewById(R.id.text_cancel);
        reset = (TextView) view.findViewById(R.id.text_reset);
        save = (TextView) view.findViewById(R.id.text_save);
        cancel.setOnClickListener(this);
        reset.setOnClickListener(this);
        save.setOnClickListener(this);
        // Save starts highlighted even when both values are 0; onProgressChanged updates it later.
        save.setSelected(true);


        before_time = (TextView) view.findViewById(R.id.before_time);

        before_select_time = (TextView) view.findViewById(R.id.before_select_time);

        after_time = (TextView) view.findViewById(R.id.after_time);

        after_select_time = (TextView) view.findViewById(R.id.after_select_time);


        seekbar1 = (SeekBar) view.findViewById(R.id.seekbar1);
        seekbar1.setOnSeekBarChangeListener(this);
        seekbar2 = (SeekBar) view.findViewById(R.id.seekbar2);
        seekbar2.setOnSeekBarChangeListener(this);

        // A caller value of 0 means use the stored one: with bookId 7, before comes from
        // "skip_bookbefore7", and is 0 if nothing was saved.
        if (before == 0) {
            before = PreferenceHelper.getInt("skip_bookbefore" + bookId, 0);
        }

        if (after == 0) {
            after = PreferenceHelper.getInt("skip_bookafter" + bookId, 0);
        }

        if (before != 0) {
            // The listener is already attached, so this setProgress also runs onProgressChanged,
            // which fills before_select_time and reassigns the same value.
            seekbar1.setProgress(before);
            // The number is appended to the label's current text, so 15 adds "15s" after whatever
            // the label already says.
            String s = before_time.getText().toString();
            s = s + before + "s";
            before_time.setText(s);
        }
        if (after != 0) {
            seekbar2.setProgress(after);
            String s = after_time.getText().toString();
            s = s + after + "s";
            after_time.setText(s);
        }

        // Showing from the constructor means callers only need to create the dialog; onCreate runs
        // during this first show.
        this.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Pins the window to the bottom edge at full width and content height.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar1:
                before = progress;
                before_select_time.setText(progress + "s");
                break;
            case R.id.seekbar2:
                after = progress;
                after_select_time.setText(progress + "s");
                break;
        }
        // The highlight follows only the bar that just moved: with the first bar at 20, dragging
        // the second to 0 deselects save, yet tapping it still saves both values.
        save.setSelected(progress > 0 ? true : false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                dismiss();
                break;
            case R.id.text_reset:
                // Each call fires onProgressChanged for a bar not already at 0, zeroing before or
                // after; nothing is stored until save.
                seekbar1.setProgress(0);
                seekbar2.setProgress(0);
                break;
            case R.id.text_save:
                // Both values are written regardless of the highlight, zeros included.
                PreferenceHelper.putInt("skip_bookbefore" + bookId, before);
                PreferenceHelper.putInt("skip_bookafter" + bookId, after);
                ToastUtil.showLong("保存成功");
                dismiss();
                break;
        }
    }
}
