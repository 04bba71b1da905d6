/*
 * Shows a notice dialog built from a layout through BaseDialog.initDialog as soon as it is
 * constructed. It cannot be cancelled by back or by touching outside, so its agree button is the
 * only way to close it. Exceptions thrown by init are printed, not rethrown, so a failure before
 * mDialog.show leaves the object constructed but nothing on screen.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.dialog.BaseDialog;

public class YouthModelForgetPWDialog extends BaseDialog {

    private Activity context;
    private TextView agree;

    public YouthModelForgetPWDialog(Activity context) {
        this.context = context;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.youth_model_forget_pw_layout, 0, true);
        agree = mDialog.findViewById(R.id.agree);
        initListener();
        mDialog.setCancelable(false);//只能通过按键来取消
        mDialog.setCanceledOnTouchOutside(false);//不可点击外部取消
        mDialog.show();
    }

    public void initListener() throws Exception {
        agree.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // The isShowing check makes dismissing an already hidden dialog do nothing. It requires
        // mDialog to have been set by initDialog.
        if (mDialog.isShowing()) mDialog.dismiss();
    }
}
