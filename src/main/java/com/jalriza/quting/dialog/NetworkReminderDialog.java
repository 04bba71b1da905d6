/*
 * Asks the user about playing over the network and reports the answer to an OnNetWorkCheck
 * callback as one long value. A cancel tap sends 0, a confirm tap sends the current time in
 * milliseconds, and checking the checkbox sends -1. Each of these also dismisses the dialog.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalriza.quting.R;

public class NetworkReminderDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Activity activity;
    private TextView cancle, subscribe;
    private CheckBox checkBox;
    private OnNetWorkCheck onNetWorkCheck;

    /**
     * Only 1 changes the message, to the "no WiFi, use mobile data to play?" text; the
     * two-argument constructor leaves it 0 and keeps the layout text.
     */
    private int type = 0;

    public NetworkReminderDialog(Activity activity, int type, OnNetWorkCheck onNetWorkCheck) {
        this.onNetWorkCheck = onNetWorkCheck;
        this.activity = activity;
        this.type = type;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NetworkReminderDialog(Activity activity, OnNetWorkCheck onNetWorkCheck) {
        this.onNetWorkCheck = onNetWorkCheck;
        this.activity = activity;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity, null, R.layout.network_reminder_dialog_layout, 0, true);
        setCancelable(true);

        TextView content = mDialog.findViewById(R.id.content);

        // Any type other than 1 keeps the message defined in the layout.
        if (type == 1) {
            content.setText("当前无WIFI连接,是否使用流量播放");
        }

        cancle = mDialog.findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
        subscribe = mDialog.findViewById(R.id.subscribe);
        subscribe.setOnClickListener(this);
        checkBox = mDialog.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * The callback is optional; the dialog is dismissed after every click, including ids other
     * than the two buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                if (onNetWorkCheck != null) {
                    onNetWorkCheck.check(0);
                }
                break;
            case R.id.subscribe:
                if (onNetWorkCheck != null) {
                    // The click time is passed rather than a fixed flag, so the receiver can tell
                    // when the user agreed.
                    onNetWorkCheck.check(System.currentTimeMillis());
                }
                break;
            default:
                break;
        }

        dismiss();
    }


    /**
     * Only checking the box counts: it reports -1 and closes. Unchecking does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (onNetWorkCheck != null) {
                onNetWorkCheck.check(-1);
            }

            dismiss();
        }
    }


    public interface OnNetWorkCheck {
        void check(long time);
    }
}
