/*
 * Click callback receiving the clicked View, used by an alert dialog.
 */
package com.jalriza.quting.callback.realname;

import android.view.View;

public interface OcrAlertDialogListener {
    void onClick(View v);
}
