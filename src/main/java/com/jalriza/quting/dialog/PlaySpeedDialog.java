/*
 * Bottom-sheet picker with seven playback speeds. The choice is stored as an index from 0 to 6
 * under "select_speed" and defaults to 2. On creation the stored index checks the matching radio
 * button and puts the yellow marker on it. A new pick moves the marker, saves the new index,
 * reports it to OnPlaySpeedSelect and closes the dialog. The constructor does not show the dialog;
 * onCreate sets the window up on the first show.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.view.XRadioGroup;

public class PlaySpeedDialog extends Dialog {
    private Activity activity;
    private View view;
    private XRadioGroup radioGroup;
    private RadioButton radioButton;
    private boolean iscancelable = true;
    private boolean isBackCancelable = true;

    private OnPlaySpeedSelect onPlaySpeedSelect;

    public PlaySpeedDialog(Activity activity, OnPlaySpeedSelect onPlaySpeedSelect) {
        super(activity, R.style.popBottomDialog);
        this.activity = activity;
        this.onPlaySpeedSelect = onPlaySpeedSelect;
        view = LayoutInflater.from(activity).inflate(R.layout.play_speed_dialog_layout, null);
        initView();
    }

    private void initView() {
        final Drawable drawableBottom = ContextCompat.getDrawable(activity, R.mipmap.yellow_select_icon);
        // setCompoundDrawables draws nothing unless bounds are set, so they are set once here to
        // the image's own size.
        drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());

        radioGroup = view.findViewById(R.id.radioGroup);

        // Indexes 0 to 6 map in order to tv_speed1 to tv_speed7; any other stored value checks no
        // button.
        int select = PreferenceHelper.getInt("select_speed", 2);

        switch (select) {
            case 0:
                radioButton = radioGroup.findViewById(R.id.tv_speed1);
                break;
            case 1:
                radioButton = radioGroup.findViewById(R.id.tv_speed2);
                break;
            case 2:
                radioButton = radioGroup.findViewById(R.id.tv_speed3);
                break;
            case 3:
                radioButton = radioGroup.findViewById(R.id.tv_speed4);
                break;
            case 4:
                radioButton = radioGroup.findViewById(R.id.tv_speed5);
                break;
            case 5:
                radioButton = radioGroup.findViewById(R.id.tv_speed6);
                break;
            case 6:
                radioButton = radioGroup.findViewById(R.id.tv_speed7);
                break;
        }

        // The check is made before the listener is attached, so restoring the saved speed does not
        // fire the callback or close the dialog.
        if (radioButton != null) {
            radioButton.setChecked(true);
            radioButton.setCompoundDrawables(null, null, drawableBottom, null);
        }

        radioGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, int checkedId) {
                // The marker is taken off the previously checked button before it moves, so only
                // one button shows it.
                if (radioButton != null) {
                    radioButton.setCompoundDrawables(null, null, null, null);
                }

                radioButton = group.findViewById(checkedId);
                radioButton.setCompoundDrawables(null, null, drawableBottom, null);

                // An id outside the seven buttons leaves select at -1, and that -1 is saved and
                // reported.
                int select = -1;

                switch (checkedId) {
                    case R.id.tv_speed1:
                        select = 0;
                        break;
                    case R.id.tv_speed2:
                        select = 1;
                        break;
                    case R.id.tv_speed3:
                        select = 2;
                        break;
                    case R.id.tv_speed4:
                        select = 3;
                        break;
                    case R.id.tv_speed5:
                        select = 4;
                        break;
                    case R.id.tv_speed6:
                        select = 5;
                        break;
                    case R.id.tv_speed7:
                        select = 6;
                        break;
                }

                PreferenceHelper.putInt("select_speed", select);

                // The callback is called without a null check, so the constructor must be given a
                // non-null listener.
                onPlaySpeedSelect.speed(select);

                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
    }

    public interface OnPlaySpeedSelect {
        void speed(int value);
    }
}
