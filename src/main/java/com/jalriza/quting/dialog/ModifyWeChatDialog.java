/*
 * Builds and shows at once a dialog for changing or binding the user's WeChat ID from
 * modify_wechat_layout. The caller reads the input through getEditText(). If init() fails, the
 * exception is printed and show() is skipped.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;

public class ModifyWeChatDialog extends BaseDialog {
    private Activity activity;

    private EditText editText;
    private TextView editName;

    private TextView title;


    public ModifyWeChatDialog(Activity activity) {
        this.activity = activity;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity, null, R.layout.modify_wechat_layout, 0, true);

        editText = mDialog.findViewById(R.id.editText);
        editName = mDialog.findViewById(R.id.editName);

        title = mDialog.findViewById(R.id.title);

        // With no WeChat ID stored, the title and hint change to the "bind WeChat" wording; a
        // stored ID keeps the layout's default text.
        if (TextUtils.isEmpty(UserInfo.getInstance().getWechat())) {
            title.setText("绑定微信");
            editText.setHint("请输入要绑定的微信号");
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
