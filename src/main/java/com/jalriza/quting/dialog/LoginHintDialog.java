/*
 * Shows a hint dialog with a close view, a button and an optional image as soon as it is built.
 * The three constructors differ only in which of titleHint, button_text and isShowImage they set.
 * Unset values stay 0 or false, which keeps the layout's default texts and hides the image.
 * Exceptions during setup are printed.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.utils.AppUtils;

public class LoginHintDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private TextView title, loginBtn;
    private ImageView close;
    private int titleHint;
    private int button_text;
    private boolean isShowImage;

    public LoginHintDialog(Activity activity, int titleHint) {
        this.activity = activity;
        this.titleHint = titleHint;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoginHintDialog(Activity activity, int titleHint, int button_text) {
        this.activity = activity;
        this.titleHint = titleHint;
        this.button_text = button_text;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoginHintDialog(Activity activity, int titleHint, int button_text, boolean isShowImage) {
        this.activity = activity;
        this.titleHint = titleHint;
        this.button_text = button_text;
        this.isShowImage = isShowImage;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity, null, R.layout.login_hint_dialog_layout, 0, true);
        title = mDialog.findViewById(R.id.title);
        loginBtn = mDialog.findViewById(R.id.loginBtn);
        close = mDialog.findViewById(R.id.close);
        mDialog.findViewById(R.id.image).setVisibility(isShowImage ? View.VISIBLE : View.GONE);
        // A value of 0 means no resource was given, so the layout's own text stays. Any other
        // value is used as a string resource id.
        if (titleHint != 0) {
            title.setText(titleHint);
        }
        if (button_text != 0) {
            loginBtn.setText(button_text);
        }
        close.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.loginBtn:
                // Only the default button, with no button_text, calls AppUtils.isLoginDialog
                // before closing. With a custom button text, the button just dismisses.
                if (button_text == 0)
                    AppUtils.isLoginDialog(activity);
                dismiss();
                break;
        }
    }
}
