/*
 * Shows a hint dialog explaining either recording or adding local audio, chosen by isRecord. The
 * constructor builds and shows it at once, printing and swallowing any exception from init. Three
 * views are wired to this class: the local-audio row, the record button and close. Only a tap on
 * the local-audio row is forwarded to the caller's listener; the others just dismiss.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalriza.quting.R;

public class AddAudioHintDialog extends BaseDialog implements View.OnClickListener {
    private boolean isRecord = false; // true:录音。false:添加本地音频
    private boolean canAddLocalAudio = false; // 是否能添加本地音频
    private int gradeNum; // 等级
    private Activity activity;
    private TextView add_loacl_audio, local_audio_hint, title, title1, title2, content1, content2;
    private View.OnClickListener onClickListener;

    /**
     * Requires a non-null onClickListener, since a local-audio tap calls it without a null check.
     */
    public AddAudioHintDialog(Activity activity, boolean isRecord, View.OnClickListener onClickListener) {
        this.activity = activity;
        this.isRecord = isRecord;
        this.onClickListener = onClickListener;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity,null, R.layout.add_audio_dialog_layout, 0, true);
        // Set before show, so the dialog's cancelable state is fixed before it appears.
        setCancelable(false);
        mDialog.findViewById(R.id.local_audio_layout).setOnClickListener(this);
        mDialog.findViewById(R.id.add_record).setOnClickListener(this);
        mDialog.findViewById(R.id.close).setOnClickListener(this);
        add_loacl_audio = mDialog.findViewById(R.id.add_loacl_audio);
        local_audio_hint = mDialog.findViewById(R.id.local_audio_hint);
        title = mDialog.findViewById(R.id.title);
        title1 = mDialog.findViewById(R.id.title1);
        title2 = mDialog.findViewById(R.id.title2);
        content1 = mDialog.findViewById(R.id.content1);
        content2 = mDialog.findViewById(R.id.content2);
        // Record mode fills only the first line and hides the second row, leaving title2 and
        // content2 unset; local mode fills both lines and makes the second row visible.
        if (isRecord) { // 录音
            title.setText(R.string.record_hint_title);
            title1.setText("时长：");
            content1.setText(R.string.record_hint_content);
            mDialog.findViewById(R.id.linear_content2_layout).setVisibility(View.GONE);
        } else { // 本地音频
            title.setText(R.string.local_audio_title);
            title1.setText("大小：");
            title2.setText("格式：");
            content1.setText(R.string.local_audio_content1);
            content2.setText(R.string.local_audio_content2);
            mDialog.findViewById(R.id.linear_content2_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the local-audio row reaches onClickListener; the record button and close both fall
        // into the else branch and merely dismiss.
        if (v.getId() == R.id.local_audio_layout) {
            // Dismiss is requested before the callback runs, and the callback receives the clicked
            // row view.
            dismiss();
            onClickListener.onClick(v);
        } else {
            dismiss();
        }
    }
}
