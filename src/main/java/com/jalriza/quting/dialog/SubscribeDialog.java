/*
 * Shows a subscribe prompt that cannot be cancelled and is tied to a checkbox owned by the caller;
 * each of its two buttons sets that checkbox, saves an "is_subscribe" flag through
 * PreferenceHelper and closes the dialog. The dialog is built and shown as soon as it is
 * constructed.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.utils.PreferenceHelper;

public class SubscribeDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    private CheckBox open_subscribe;
    private TextView cancle,subscribe;

    public SubscribeDialog(Activity activity, CheckBox open_subscribe) {
        this.activity = activity;
        this.open_subscribe = open_subscribe;
        // Setup errors are printed and swallowed, so a failed layout leaves nothing on screen and
        // the caller gets no signal.
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity, null, R.layout.subscribe_dialog_layout, 0, true);
        setCancelable(false);
        cancle = mDialog.findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
        subscribe = mDialog.findViewById(R.id.subscribe);
        subscribe.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Starts as true, so a click from any view other than the two buttons saves true and
        // leaves the checkbox alone.
        boolean isOpen = true;
        switch (view.getId()) {
            case R.id.cancle:
                // The cancle button checks the box and saves true, while subscribe unchecks it and
                // saves false.
                open_subscribe.setChecked(true);
                break;
            case R.id.subscribe:
                open_subscribe.setChecked(false);
                isOpen = false;
                break;
        }
        PreferenceHelper.putBoolean("is_subscribe", isOpen);
        dismiss();
    }
}
