/*
 * Builds a bottom comment-entry dialog with a text field, a send button, a name label and a
 * character counter. The constructor runs init, which styles the window and adds a text watcher.
 * The watcher keeps the counter and the send button's enabled state in step with the trimmed text.
 * show focuses the field and then toggles the soft keyboard. Callers read the text through
 * getContent and attach their own send handling to the view from getSendText.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

public class CommentDialog extends BaseDialog {

    private EditText user_edit_content;
    private TextView send_comment, user_name, text_total_num;
    private Activity context;
    String content = "";
    int num = 0;
    public CommentDialog(Activity context) {
        this.context = context;
        init();
    }

    public void init() {
        initDialog(context, null, R.layout.comment_dialog_layout, 1, true);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;// 设置背景是否渐变：|表示原来的基础上加上设置的
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(params);
        send_comment = mDialog.findViewById(R.id.send_comment);
        user_name = mDialog.findViewById(R.id.user_name);
        user_edit_content = mDialog.findViewById(R.id.user_edit_content);
        text_total_num = mDialog.findViewById(R.id.text_total_num);
        // Turning off horizontal scrolling and lifting the line limit lets long comments wrap onto
        // as many lines as they need.
        user_edit_content.setHorizontallyScrolling(false);
        user_edit_content.setMaxLines(Integer.MAX_VALUE);

        user_edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts trimmed characters, so input made only of whitespace counts as 0. Typing
                // "  hi " gives num 2, the label "2/500" and an enabled send button. Clearing the
                // field, including through clearText, gives 0 and disables sending.
                num = user_edit_content.getText().toString().trim().length();
                text_total_num.setText(Util.setTextColor(context,num + "/500",R.color.white_pink_color,num + ""));
                if (num == 0) {
                    send_comment.setEnabled(false);
                } else {
                    send_comment.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void show() {
        mDialog.show();
        // The keyboard toggle runs 100 ms later on a one-shot Timer thread, after the window is
        // shown and the field has focus. Because it toggles, a keyboard already on screen would be
        // hidden instead.
        user_edit_content.requestFocus();
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    public void setUserName(String name){

        if (user_name != null && name != null){
            user_name.setVisibility(View.VISIBLE);
        }
        user_name.setText(name);
    }

    public String getContent() {
        // Returns the trimmed text and also stores it in the content field.
        content = user_edit_content.getText().toString().trim();
        if (content == null) {
            content = "";
        }
        return content;
    }

    public TextView getSendText() {
        return send_comment;
    }
    public void  clearText(){user_edit_content.setText("");}

    public EditText getEditText(){return user_edit_content;}
}
