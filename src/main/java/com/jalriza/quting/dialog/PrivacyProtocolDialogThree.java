/*
 * Non-cancelable privacy dialog with a single agree button. init highlights the agreement and
 * policy phrases in the xy text and shows the dialog at once. On agree, it asks a SplashActivity
 * host to show its privacy dialog with argument 1, then closes itself.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.SplashActivity;
import com.jalriza.quting.utils.Util;

public class PrivacyProtocolDialogThree extends BaseDialog {

    private Activity context;
    private TextView agree;
    private TextView xy;

    public PrivacyProtocolDialogThree(Activity context) {
        this.context = context;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.privacy_protocol_three_layout, 0, true);
        agree = mDialog.findViewById(R.id.agree);
        xy = mDialog.findViewById(R.id.xy);
        // Colours the two bracketed phrases inside xy's own layout text with R.color.xy_color.
        Util.getSpannableTextColor(context, xy, xy.getText().toString(), "《用户协议》", "《隐私政策》", "用户协议", "隐私政策", R.color.xy_color);

        initListener();
        // Back and outside taps are both disabled, so the agree button is the only way to close
        // the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void initListener() throws Exception {
        agree.setOnClickListener(v -> {
            if(context instanceof SplashActivity){
                ((SplashActivity) context).showPrivacyDialog(1);
            }
            dismiss();
        });

    }


    @Override
    public void dismiss() {
        // The isShowing guard makes a second dismiss, or a dismiss before showing, do nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
