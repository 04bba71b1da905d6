/*
 * Birthday-editing dialog that holds a date picker and a text view. Both are exposed through
 * getters, so the caller reads the chosen date and attaches its own click handling, since this
 * class adds no listeners. The constructor runs init and show together, and any exception is
 * printed and swallowed.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jalriza.quting.R;

public class RevisionOfBirthdayDialog extends BaseDialog{
    private Activity activity;
    private DatePicker datePicker;
    private TextView editBirthday;
    public RevisionOfBirthdayDialog(Activity activity){
        this.activity = activity;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity,null,R.layout.revision_of_birthday_layout,0,true);
        datePicker = mDialog.findViewById(R.id.datePicket);
        editBirthday = mDialog.findViewById(R.id.editBirthday);
    }

    /**
     * Returns null if init threw before the lookup, because the constructor swallows that
     * exception.
     */
    public TextView getEditBirthday() {
        return editBirthday;
    }

    /**
     * Also null if init failed before the lookup. The layout's id for this view is datePicket.
     */
    public DatePicker getDatePicker() {
        return datePicker;
    }
}
