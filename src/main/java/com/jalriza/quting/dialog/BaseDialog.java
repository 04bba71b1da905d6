/*
 * Wraps an Android Dialog so that subclasses build their content once through initDialog and then
 * use the show, dismiss and listener helpers, which all act on mDialog. initDialog must run before
 * any of those helpers, because they dereference mDialog. A second, separate loading dialog can be
 * raised over the page and is tracked in loadingDialog, so only one exists at a time.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalriza.quting.R;

/**
 * Base of the app's dialogs: initDialog builds mDialog from a layout (or a given view); gravity 1
 * puts it full width at the bottom, 0 in the centre. Also shows a loading dialog over it.
 */
public class BaseDialog {

    protected Dialog mDialog;
    private Activity activity;
    private Dialog loadingDialog;

    public void initDialog(Activity context, View view, int layoutId, int gravity, boolean outsideCancel) {
        initDialog(context, view, R.style.Theme_audioDialog, layoutId, gravity, outsideCancel);
    }

    public void initDialog(Activity context, View view, int style, int layoutId, int gravity, boolean outsideCancel) {
        activity = context;
        mDialog = new Dialog(context, style);
        // A passed view wins over layoutId, which is inflated only when view is null. It is
        // inflated with no parent, so the layout params of its root are dropped.
        mDialog.setContentView(view != null ? view : LayoutInflater.from(context).inflate(layoutId, null));
        mDialog.setCanceledOnTouchOutside(outsideCancel);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Any gravity other than 1 centres the dialog, for example 0 or 2. Only the bottom case
        // forces full width; the centred case keeps the theme's width.
        if (gravity == 1) {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.gravity = Gravity.CENTER;
        }
        window.setAttributes(params);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // Guarded, so dismissing a dialog that is already closed does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public void showLoadingDialog(String text) {
        // Closes any earlier loading dialog first, so repeated calls never stack them.
        dismissDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading_layout, null);
        TextView textView = view.findViewById(R.id.loading_dialog_textview);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        LottieAnimationView animationView = view.findViewById(R.id.loading);
        animationView.playAnimation();
        loadingDialog = new Dialog(activity, R.style.Theme_audioDialog);
        loadingDialog.show();
        loadingDialog.setContentView(view);
        // Outside touches do not close it; dismissDialog does.
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                // Cleared only after a successful dismiss. If dismiss throws, the reference stays
                // and the exception is only printed.
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
