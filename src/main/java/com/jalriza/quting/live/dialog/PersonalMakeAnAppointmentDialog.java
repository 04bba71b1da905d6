/*
 * Builds a popup dialog with the bottom animation and a dim flag whose amount is then set to 0, so
 * nothing behind it darkens. The user can cancel it. It finds the cover, title, time, booking and
 * follow views but sets no text, image or listener on them here.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.dialog.BaseDialog;

/**
 * 主播主页预约
 */
public class PersonalMakeAnAppointmentDialog extends BaseDialog {

    private Activity activity;
    private ImageView coverImg;
    private TextView makeAnAppointment, liveName, liveTime, follow;

    public PersonalMakeAnAppointmentDialog(Activity activity) {
        this.activity = activity;
        initDialog(activity, null, R.layout.personal_live_doalog_layout, 0, true);
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背景变暗
        {
            mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        }
        mDialog.getWindow().setAttributes(layoutParams);
        mDialog.getWindow().setDimAmount(0);
        setCancelable(true);
        setData();
    }

    private void setData() {
        coverImg = mDialog.findViewById(R.id.coverImg);
        makeAnAppointment = mDialog.findViewById(R.id.makeAnAppointment);
        liveName = mDialog.findViewById(R.id.liveName);
        liveTime = mDialog.findViewById(R.id.liveTime);
        follow = mDialog.findViewById(R.id.follow);
    }

}
