/*
 * Shows a bottom dialog that controls two mixing volumes through RtcManager: local accompaniment
 * (seekbar1, preference "AudioMixingVolume") and the volume sent to listeners (seekbar2,
 * preference "AudioMixingPublishVolume"). Each control saves the value, applies it to RtcManager
 * and updates the other widgets. Each checkbox is checked when its volume is zero, and a global
 * mute toggle zeroes both. The constructor builds the views and calls show(), which triggers
 * onCreate, and onCreate restores the saved values through resetVolume(false).
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.live.manager.RtcManager;
import com.jalriza.quting.utils.PreferenceHelper;

public class VolumeDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View view;
    private SeekBar seekbar1, seekbar2;
    private CheckBox radioButton1, radioButton2;
    private Activity activity;
    /**
     * Global mute state. The mute button flips it, and it is also set when saved values are
     * restored and when both checkboxes end up matching.
     */
    private boolean isMetu;//是否静音
    private TextView mute_all;
    /**
     * Defaults used on reset, as fallbacks when nothing is saved, and when unmuting or unchecking
     * a checkbox.
     */
    public static final int mic_volume = 100;//默认发送给听众的伴奏音量
    public static final int bg_music_volume = 15;//默认伴奏的音量

    public VolumeDialog(Activity activity) {
        super(activity, R.style.popBottomDialog);
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.volume_dialog_layout, null);
        mute_all = view.findViewById(R.id.mute_all);
        radioButton1 = view.findViewById(R.id.radioButton1);
        radioButton2 = view.findViewById(R.id.radioButton2);
        radioButton1.setOnCheckedChangeListener(this);
        radioButton2.setOnCheckedChangeListener(this);
        seekbar1 = view.findViewById(R.id.seekbar1);
        seekbar2 = view.findViewById(R.id.seekbar2);
        seekbar1.setOnSeekBarChangeListener(this);
        seekbar2.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.mute_all).setOnClickListener(this);
        view.findViewById(R.id.reset_volume).setOnClickListener(this);
        // Calling show() here runs onCreate, so constructing the dialog displays it and loads the
        // saved volumes.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Restores sliders and checkboxes from preferences. RtcManager is only touched if both
        // saved volumes are zero, which switches to the muted state.
        resetVolume(false);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress from code arrive with fromUser false and stop here, so setAllMetu
        // and resetVolume do not re-enter this handler.
        if (!fromUser) return;
        switch (seekBar.getId()) {
            case R.id.seekbar1://音乐音量
                PreferenceHelper.putInt("AudioMixingVolume", progress);
                // Music volume is applied to RtcManager continuously while dragging; the published
                // volume is only saved here and is applied when the drag ends.
                RtcManager.instance(activity).adjustAudioMixingVolume(progress);
                seekbar1.setProgress(progress);
                // The checkbox is checked exactly when the progress is 0. It is not pressed, so
                // onCheckedChanged returns early for this change.
                radioButton1.setChecked(progress != 0 ? false : true);
                break;
            case R.id.seekbar2://听众听到的伴奏音量设置
                PreferenceHelper.putInt("AudioMixingPublishVolume", progress);
                seekbar2.setProgress(progress);
                radioButton2.setChecked(progress != 0 ? false : true);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekbar1://音乐音量
                break;
            case R.id.seekbar2://听众听到的伴奏音量设置
                // The published volume reaches RtcManager only on release, using the final slider
                // position.
                int progress = seekBar.getProgress();
                RtcManager.instance(activity).adjustAudioMixingPublishVolume(progress);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mute_all://一键静音
                isMetu = !isMetu;
                setAllMetu(isMetu);
                break;
            case R.id.reset_volume://复位
                resetVolume(true);
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public void setAllMetu(boolean isMetu) {
        // These locals shadow the static defaults; the qualified VolumeDialog.bg_music_volume and
        // VolumeDialog.mic_volume read the constants.
        int mic_volume = 100;
        int bg_music_volume = 15;
        if (!isMetu) {
            bg_music_volume = PreferenceHelper.getInt("AudioMixingVolume", VolumeDialog.bg_music_volume);
            mic_volume = PreferenceHelper.getInt("AudioMixingPublishVolume", VolumeDialog.mic_volume);
            // A saved zero would unmute into silence, so zero falls back to the default. For
            // example, saved 0 becomes 15, while saved 40 stays 40.
            bg_music_volume = bg_music_volume == 0 ? VolumeDialog.bg_music_volume : bg_music_volume;
            mic_volume = mic_volume == 0 ? VolumeDialog.mic_volume : mic_volume;
        } else {
            bg_music_volume = 0;
            mic_volume = 0;
        }
        // The label names the action the next tap performs: "解除静音" while muted, "一键静音" otherwise.
        mute_all.setText(isMetu ? "解除静音" : "一键静音");
        RtcManager.instance(activity).adjustAudioMixingVolume(bg_music_volume);
        RtcManager.instance(activity).adjustAudioMixingPublishVolume(mic_volume);
        // Muting writes zeros to the preferences, so the previous non-zero values are not kept.
        // This is why unmuting relies on the zero fallback above.
        PreferenceHelper.putInt("AudioMixingVolume", bg_music_volume);
        PreferenceHelper.putInt("AudioMixingPublishVolume", mic_volume);
        seekbar1.setProgress(bg_music_volume);
        seekbar2.setProgress(mic_volume);
        radioButton1.setChecked(isMetu);
        radioButton2.setChecked(isMetu);
    }

    public void resetVolume(boolean isReset) {
        int mic_volume = 100;
        int bg_music_volume = 15;
        // false means restore from preferences only. true means apply the defaults 15 and 100 to
        // RtcManager and preferences, clear both checkboxes and leave the muted state.
        if (!isReset) {
            bg_music_volume = PreferenceHelper.getInt("AudioMixingVolume", VolumeDialog.bg_music_volume);
            mic_volume = PreferenceHelper.getInt("AudioMixingPublishVolume", VolumeDialog.mic_volume);
            radioButton1.setChecked(bg_music_volume == 0 ? true : false);
            radioButton2.setChecked(mic_volume == 0 ? true : false);
            if (bg_music_volume == 0 && mic_volume == 0) {
                isMetu = true;
                setAllMetu(isMetu);
            }
        } else {
            RtcManager.instance(activity).adjustAudioMixingVolume(bg_music_volume);
            RtcManager.instance(activity).adjustAudioMixingPublishVolume(mic_volume);
            PreferenceHelper.putInt("AudioMixingVolume", bg_music_volume);
            PreferenceHelper.putInt("AudioMixingPublishVolume", mic_volume);
            radioButton1.setChecked(false);
            radioButton2.setChecked(false);
            // isReset is always true in this branch, so this always clears the mute state.
            isMetu = !isReset;
            mute_all.setText(isMetu ? "解除静音" : "一键静音");
        }
        seekbar1.setProgress(bg_music_volume);
        seekbar2.setProgress(mic_volume);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only real taps go on. setChecked calls from code leave the button unpressed and return
        // here.
        if (!compoundButton.isPressed()) return;
        switch (compoundButton.getId()) {
            case R.id.radioButton1://背景音乐 播放音量
                // bg_music_volume and mic_volume here are the static defaults, so unchecking sets
                // 15 or 100 rather than the slider's previous value.
                PreferenceHelper.putInt("AudioMixingVolume", isChecked ? 0 : bg_music_volume);
                RtcManager.instance(activity).adjustAudioMixingVolume(isChecked ? 0 : bg_music_volume);
                seekbar1.setProgress(isChecked ? 0 : bg_music_volume);
                break;
            case R.id.radioButton2://听众设置的本地发送音量
                PreferenceHelper.putInt("AudioMixingPublishVolume", isChecked ? 0 : mic_volume);
                RtcManager.instance(activity).adjustAudioMixingPublishVolume(isChecked ? 0 : mic_volume);
                seekbar2.setProgress(isChecked ? 0 : mic_volume);
                break;
        }

        // When both sliders are zero, or both are non-zero, the global mute follows this checkbox.
        // For example, checking box 1 while seekbar2 is at 0 leaves both at 0 and calls
        // setAllMetu(true). Unchecking box 1 while seekbar2 is at 100 leaves both non-zero and
        // calls setAllMetu(false), which reloads the saved values. A mixed result leaves isMetu
        // unchanged.
        if (seekbar1.getProgress() == 0 && seekbar2.getProgress() == 0 || seekbar1.getProgress() != 0 && seekbar2.getProgress() != 0) {
            isMetu = isChecked;
            setAllMetu(isMetu);
        }
    }
}
