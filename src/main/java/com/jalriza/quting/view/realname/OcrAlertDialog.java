/*
 * Builds a dialog in code, with no layout file: a vertical LinearLayout holding a centred message
 * and a pink 重试 button, padded by 20 dp. The message view is kept in a field so setMsg can change
 * the text of a dialog already built.
 */
package com.jalriza.quting.view.realname;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;
import com.jalriza.quting.callback.realname.OcrAlertDialogListener;

/**
 * Liveness-check alert: a message and a retry button; the button closes the dialog and calls the listener.
 */
public class OcrAlertDialog extends Dialog {
    private final TextView msgView;

    public OcrAlertDialog(Context context, String msg, OcrAlertDialogListener listener) {
        super(context);
        // Not cancelable, so back and outside taps do not close it; the retry tap is the only way
        // out the shown code offers.
        setCancelable(false);
        // 20 dp turned into pixels: at density 3 this is 60 px, and the halved bottom paddings
        // come to 30 px.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding / 2);
        msgView = new TextView(context);
        msgView.setGravity(Gravity.CENTER);
        msgView.setTextSize(16);
        msgView.setText(msg);
        layout.addView(msgView);
        TextView retry = new TextView(context);
        retry.setGravity(Gravity.CENTER);
        retry.setPadding(0, padding, 0, padding / 2);
        retry.setTextSize(16);
        retry.setTextColor(ContextCompat.getColor(context, R.color.white_pink_color));
        retry.setText("重试");
        // The dialog is dismissed before the listener runs, so it is already closed when the
        // listener acts.
        retry.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
        layout.addView(retry);
        setContentView(layout);
    }

    public void setMsg(String msg) {
        msgView.setText(msg);
    }
}
