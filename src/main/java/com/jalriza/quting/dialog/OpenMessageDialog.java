/*
 * Centred, outside-cancellable dialog built from open_message_dialog_layout and shown as soon as
 * it is constructed. Both buttons dismiss it, and the confirm button then hands the activity to
 * ActivityUtil.gotoAppDetailIntent.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;

import com.jalriza.quting.R;
import com.jalriza.quting.utils.ActivityUtil;

/**
 * Asks the user to turn on notifications (so feedback replies reach them) and opens the app's
 * system settings page for it.
 */
public class OpenMessageDialog extends BaseDialog {

    public OpenMessageDialog(Activity activity) {
        // Gravity 0 centres it, and true lets a touch outside cancel it.
        initDialog(activity, null, R.layout.open_message_dialog_layout, 0, true);
        mDialog.findViewById(R.id.open_message).setOnClickListener(v -> {
            dismiss();
            ActivityUtil.gotoAppDetailIntent(activity);
        });
        mDialog.findViewById(R.id.cancel_open_message).setOnClickListener(v -> dismiss());
        show();
    }
}
