/*
 * Creates a themed bottom dialog for writing a comment and cancels it whenever its root
 * CustomRelativeLayout reports a resize while the dialog is showing. Neither constructor shows the
 * dialog; callers reach it through getDialog.
 */
package com.jalriza.quting.dialog.community;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.jalriza.quting.R;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.view.CustomRelativeLayout;

public class SendComment_dialog extends BaseDialog {

    private CustomRelativeLayout relativeLayout;

    public SendComment_dialog(Activity context) {
        initDialog(context, null,R.style.Theme_follow_dialog, R.layout.send_comment_dialog, 1, true);
        WindowManager.LayoutParams lp=mDialog.getWindow().getAttributes();
        lp.flags|=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        relativeLayout = mDialog.findViewById(R.id.send_comment_layout);
        relativeLayout.setOnResizeListener(new CustomRelativeLayout.OnResizeListener() {
            @Override
            public void OnResize() {
                // The isShowing check keeps a resize reported before show or after close from
                // cancelling.
                if (mDialog.isShowing())
                    mDialog.cancel();
            }
        });
    }

    /**
     * Accepts any layout id, but that layout must contain a send_comment_layout view of type
     * CustomRelativeLayout, or the cast or the listener call fails.
     */
    public SendComment_dialog(Activity context,int id) {
        initDialog(context, null,R.style.Theme_follow_dialog, id, 1, true);
        WindowManager.LayoutParams lp=mDialog.getWindow().getAttributes();
        lp.flags|=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        relativeLayout = mDialog.findViewById(R.id.send_comment_layout);
        relativeLayout.setOnResizeListener(new CustomRelativeLayout.OnResizeListener() {
            @Override
            public void OnResize() {
                if (mDialog.isShowing())
                    mDialog.cancel();
            }
        });
    }

    /**
     * Exposes the dialog so callers can show it and reach its views.
     */
    public Dialog getDialog() {
        return mDialog;
    }
}
