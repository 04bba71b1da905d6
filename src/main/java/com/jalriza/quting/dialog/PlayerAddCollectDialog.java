/*
 * Bottom sheet with an add-to-collection button and a cancel button, built and shown in one step
 * by its constructor. The constructor inflates and wires the layout first, and onCreate, which
 * runs on the first show, then installs that view and stretches the window to full width at the
 * bottom. A tap on the add button runs the caller's listener and closes the dialog only when
 * AppUtils.isLogin reports a logged-in user.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.utils.AppUtils;

public class PlayerAddCollectDialog extends Dialog implements View.OnClickListener {
    private View view;

    private Activity activity;

    private View.OnClickListener addCollect;

    /**
     * Both flags are read only in onCreate and nothing shown changes them, so back and outside
     * taps always cancel the dialog.
     */
    private boolean iscancelable = true;

    private boolean isBackCancelable = true;

    public PlayerAddCollectDialog(Activity context, View.OnClickListener addCollect) {
        super(context, R.style.popBottomDialog);
        activity = context;
        this.addCollect = addCollect;
        // The layout is inflated with a null parent and kept in a field until onCreate sets it as
        // the content view.
        view = LayoutInflater.from(context).inflate(R.layout.play_add_collect_layout, null);
        initView();
        // show() is what triggers onCreate, so the view has to be inflated and wired before this
        // call.
        show();
    }

    private void initView() {
        TextView add_collect = view.findViewById(R.id.add_collect);
        TextView cancel = view.findViewById(R.id.cancel);

        add_collect.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_collect:
                // When the user is not logged in, or the listener is null, nothing runs and the
                // dialog stays open.
                if(AppUtils.isLogin(activity)){
                    if (addCollect != null) {
                        addCollect.onClick(v);
                        PlayerAddCollectDialog.this.dismiss();
                    }
                }
                break;
            case R.id.cancel:
                PlayerAddCollectDialog.this.dismiss();
                break;
        }
    }
}
