/*
 * Non-cancelable consent dialog with agree and disagree buttons, where type decides what disagree
 * does. Agree stores agreePrivacyProtocol as true in PreferenceHelper, sends a SplashActivity host
 * to its home page and closes the dialog. With type 0, disagree hands off to the host's
 * showPrivacyDialogThree. With type 1, the disagree button gets a different label and ends the
 * whole task.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.SplashActivity;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;

public class PrivacyProtocolDialogTwo extends BaseDialog {

    private Activity context;
    private TextView disagree;
    private TextView agree;
    private TextView xy;

    /**
     * Defaults to 0. The disagree listener acts only on 0 and 1, so any other value makes disagree
     * do nothing.
     */
    private int type = 0;

    public PrivacyProtocolDialogTwo(Activity context) {
        this.context = context;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PrivacyProtocolDialogTwo(Activity context, int type) {
        this.context = context;
        this.type = type;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.privacy_protocol_two_layout, 0, true);
        disagree = mDialog.findViewById(R.id.disagree);
        agree = mDialog.findViewById(R.id.agree);
        xy = mDialog.findViewById(R.id.xy);
        if(type == 1){
            disagree.setText("不同意并退出");
        }
        // The three-phrase overload highlights the agreement, the policy and the
        // permissions-notice phrases in xy.
        Util.getSpannableTextColor(context, xy, xy.getText().toString(), "《用户协议》", "《隐私政策》", "《全部权限及说明》", "用户协议", "隐私政策", "《全部权限及说明》", R.color.xy_color);

        initListener();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void initListener() throws Exception {
        agree.setOnClickListener(v -> {
            // The flag is written before the host check, so it is saved even when the host is not
            // a SplashActivity.
            PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
            if(context instanceof SplashActivity){
                ((SplashActivity) context).toHomePage();
            }
            dismiss();
        });
        disagree.setOnClickListener(v -> {
            if (type == 0) {
                // When the host is not a SplashActivity, nothing happens and the dialog stays
                // open, because dismiss sits inside the check.
                if (context instanceof SplashActivity) {
                    ((SplashActivity) context).showPrivacyDialogThree();
                    dismiss();
                }
            } else if (type == 1) {
                // finishAffinity finishes this activity and every activity below it in the same
                // task, without dismissing the dialog first.
                context.finishAffinity();
            }

        });
    }


    @Override
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
