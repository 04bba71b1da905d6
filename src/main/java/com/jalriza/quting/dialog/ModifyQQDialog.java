/*
 * Builds and shows at once a dialog for changing or binding the user's QQ number from
 * modify_qq_layout. The caller reads the input through getEditText(). If init() fails, the
 * exception is printed and show() is skipped.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;

public class ModifyQQDialog extends BaseDialog {
    private Activity activity;

    private EditText editText;
    private TextView editName;

    private TextView title;


    public ModifyQQDialog(Activity activity) {
        this.activity = activity;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity, null, R.layout.modify_qq_layout, 0, true);

        editText = mDialog.findViewById(R.id.editText);
        editName = mDialog.findViewById(R.id.editName);

        title = mDialog.findViewById(R.id.title);

        // With no QQ number stored, the title and hint change to the "bind QQ" wording; a stored
        // number keeps the layout's default text.
        if (TextUtils.isEmpty(UserInfo.getInstance().getQq())) {
            title.setText("绑定QQ");
            editText.setHint("请输入要绑定的QQ号");
        }

        editName.setEnabled(false);
    }

    public EditText getEditText(){
        return editText;
    }

    public TextView getEditName() {
        return editName;
    }
}
