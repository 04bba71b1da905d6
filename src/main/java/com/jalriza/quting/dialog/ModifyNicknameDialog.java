/*
 * Shows a text-editing dialog with the modify_nickname_layout as soon as it is built. The caller
 * reads and reacts to input through the EditText and editName getters.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.quting.R;

public class ModifyNicknameDialog extends BaseDialog {

    private Activity activity;
    private EditText editText;
    private TextView editName;

    public ModifyNicknameDialog(Activity activity){
        this.activity = activity;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity,null,R.layout.modify_nickname_layout,0,true);
        editText = mDialog.findViewById(R.id.editText);
        editName = mDialog.findViewById(R.id.editName);
        // editName starts disabled and nothing here enables it, so enabling it is left to the
        // caller through getEditName.
        editName.setEnabled(false);
    }

    public EditText getEditText(){return editText;}

    public TextView getEditName(){return editName;}
}
