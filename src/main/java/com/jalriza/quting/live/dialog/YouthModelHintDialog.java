/*
 * Shows a hint dialog as soon as it is constructed, dimming the screen behind it and using a
 * bottom popup animation. The first two buttons store false under a key built from today's date
 * and close the dialog. The third opens the youth mode screen through ActivityUtil and closes. As
 * in the constructor, exceptions from init are printed rather than rethrown.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;

public class YouthModelHintDialog extends BaseDialog implements View.OnClickListener {
    private TextView know, notShow, intoYouthModel;
    private Activity context;

    public YouthModelHintDialog(Activity context) {
        this.context = context;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.youth_model_hint_dialog_layout, 1, true);
        // The dim flag and window animation are set on the window before the attributes are
        // written back and the dialog is shown.
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(layoutParams);

        know = mDialog.findViewById(R.id.know);
        notShow = mDialog.findViewById(R.id.notShow);
        intoYouthModel = mDialog.findViewById(R.id.intoYouthModel);
        initListener();
        mDialog.show();
    }

    public void initListener() throws Exception {
        know.setOnClickListener(this);
        notShow.setOnClickListener(this);
        intoYouthModel.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        if (mDialog.isShowing()) mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "know" falls through to "notShow", so both store false under the key returned by
            // TimeUtil.getDatetoDay and then dismiss.
            case R.id.know://知道了
            case R.id.notShow://不再显示
                PreferenceHelper.putBoolean(TimeUtil.getDatetoDay(), false);
                dismiss();
                break;
            case R.id.intoYouthModel://马上设置青少年模式
                // This path opens the activity and then dismisses without writing any preference.
                ActivityUtil.toYouthModelActivity(context, 1);
                dismiss();
                break;
        }
    }
}
