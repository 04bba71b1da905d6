/*
 * Bottom-sheet dialog offering a record option and a local-audio option. The constructor inflates
 * the layout, attaches the caller's listener to both option views and a dismiss handler to the
 * third, then shows itself. onCreate, run by the platform when the dialog is first shown, sets the
 * content view and pins the window to the bottom at full width and wrapped height.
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

import androidx.annotation.NonNull;

import com.jalriza.quting.R;

public class AddLoaclRecordDialog extends Dialog {
    private Activity activity;
    private View view;
    private View.OnClickListener onClickListener;

    public AddLoaclRecordDialog(@NonNull Activity activity, View.OnClickListener onClickListener) {
        super(activity, R.style.popBottomDialog);
        this.activity = activity;
        this.onClickListener = onClickListener;
        // Inflated with a null root, so the root's own layout attributes are ignored and the size
        // comes from the window settings in onCreate.
        view = LayoutInflater.from(activity).inflate(R.layout.local_record_select_layout, null);
        initView();
        show();
    }

    private void initView() {
        // The same listener serves both options, so it must tell them apart by view id; these taps
        // do not dismiss the dialog themselves.
        view.findViewById(R.id.add_record).setOnClickListener(onClickListener);
        view.findViewById(R.id.add_local_audio).setOnClickListener(onClickListener);
        view.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Attributes are written back with setAttributes, because editing the returned object
        // alone does not resize the window.
        window.setAttributes(attributes);
    }
}
