/*
 * Shows a prompt with an agree button and, optionally, a decline button, using the real-name
 * layout. Each constructor stores its texts and callbacks, then calls init, which fills in any
 * non-empty texts, wires the buttons and shows the dialog. Every button dismisses the dialog after
 * running its callback.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.utils.ActivityUtil;

public class LiveRealNameDialog extends BaseDialog {

    private Activity context;
    private String title_text, agree_text, disAgree_text;
    private TextView title, agree, disagree;
    private DialogInterface.OnClickListener agreeBack;
    private DialogInterface.OnClickListener disAgreeBack;

    //只同意不拒绝
    public LiveRealNameDialog(Activity context, String title_text, String agree_text, DialogInterface.OnClickListener agreeBack) {
        this.context = context;
        this.title_text = title_text;
        this.agree_text = agree_text;
        this.agreeBack = agreeBack;
        // Built as non-cancelable; the decline button and the divider are hidden after init, so
        // only agree remains.
        try {
            init(false);
            disagree.setVisibility(View.GONE);
            mDialog.findViewById(R.id.center_line).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no texts or callbacks, the layout's default texts stay, the dialog cannot be cancelled,
     * and agree opens real-name authentication.
     */
    public LiveRealNameDialog(Activity context) {
        this.context = context;
        try {
            init(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 需要拒绝和同意
    public LiveRealNameDialog(Activity context, String title_text, String agree_text, String disAgree_text, DialogInterface.OnClickListener agreeBack, DialogInterface.OnClickListener disAgreeBack) {
        this.context = context;
        this.title_text = title_text;
        this.agree_text = agree_text;
        this.disAgree_text = disAgree_text;
        this.agreeBack = agreeBack;
        this.disAgreeBack = disAgreeBack;
        try {
            init(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isCancel controls both back-button and outside-touch cancelling. Texts that are null or
     * empty keep the layout's own strings.
     */
    public void init(boolean isCancel) throws Exception {
        initDialog(context, null, R.layout.live_real_name_layout, 0, true);
        title = mDialog.findViewById(R.id.xy);
        agree = mDialog.findViewById(R.id.agree);
        disagree = mDialog.findViewById(R.id.disagree);
        if (!TextUtils.isEmpty(title_text)) {
            title.setText(title_text);
        }
        if (!TextUtils.isEmpty(agree_text)) {
            agree.setText(agree_text);
        }
        if (!TextUtils.isEmpty(disAgree_text)) {
            disagree.setText(disAgree_text);
        }
        initListener();
        mDialog.setCancelable(isCancel);
        mDialog.setCanceledOnTouchOutside(isCancel);
        mDialog.show();
    }

    public void initListener() throws Exception {
        // A supplied agree callback runs with a null dialog and which value 0 in place of the
        // default action of opening the real-name authentication screen.
        agree.setOnClickListener(v -> {
            if(agreeBack!=null){
                agreeBack.onClick(null, 0);
            }else{
                ActivityUtil.toRealNameAuthenticationActivity(context);
            }
            dismiss();
        });
        disagree.setOnClickListener(v -> {
            if (disAgreeBack != null) {
                disAgreeBack.onClick(null, 0);
            }
            dismiss();
        });
    }


    /**
     * Dismisses only while the dialog is showing, so repeated calls do nothing.
     */
    @Override
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
