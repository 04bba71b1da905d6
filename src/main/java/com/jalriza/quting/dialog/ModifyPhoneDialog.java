/*
 * Builds the dialog for changing or binding the user's phone number from the modify_phone_layout
 * views, then hands those views to the caller through getters. The caller reads the number and
 * code inputs and can switch between the phone and code layouts. Six text views and six line views
 * are collected in matching order, so index i in one list belongs with index i in the other. The
 * constructor does not call show(), unlike the QQ and WeChat dialogs, so the caller must show it.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ModifyPhoneDialog extends BaseDialog {
    private Activity activity;

    private EditText editText;

    private EditText editCode;
    private TextView editName;

    private LinearLayout phoneLayout;
    private RelativeLayout codeLayout;

    private TextView text1, text2, text3, text4, text5, text6;

    private View line1, line2, line3, line4, line5, line6;

    private TextView title;

    /**
     * Filled in init() with text1 to text6 in order; it stays empty if init() throws before that
     * point.
     */
    private List<TextView> textViewList = new ArrayList<>();

    /**
     * Filled with line1 to line6 in the same order as textViewList, so a caller can handle one
     * index in both lists together.
     */
    private List<View> viewList = new ArrayList<>();


    /**
     * Any exception from init() is only printed, leaving the fields set before the failure and
     * null after it.
     */
    public ModifyPhoneDialog(Activity activity) {
        this.activity = activity;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity, null, R.layout.modify_phone_layout, 0, true);

        editText = mDialog.findViewById(R.id.editText);
        editCode = mDialog.findViewById(R.id.editCode);
        editName = mDialog.findViewById(R.id.editName);

        text1 = mDialog.findViewById(R.id.text1);
        text2 = mDialog.findViewById(R.id.text2);
        text3 = mDialog.findViewById(R.id.text3);
        text4 = mDialog.findViewById(R.id.text4);
        text5 = mDialog.findViewById(R.id.text5);
        text6 = mDialog.findViewById(R.id.text6);

        line1 = mDialog.findViewById(R.id.line1);
        line2 = mDialog.findViewById(R.id.line2);
        line3 = mDialog.findViewById(R.id.line3);
        line4 = mDialog.findViewById(R.id.line4);
        line5 = mDialog.findViewById(R.id.line5);
        line6 = mDialog.findViewById(R.id.line6);

        // Only the first line starts in the pink color; the other five keep their layout color
        // until the caller changes them.
        line1.setBackgroundColor(activity.getResources().getColor(R.color.white_pink_color));

        codeLayout = mDialog.findViewById(R.id.codeLayout);
        phoneLayout = mDialog.findViewById(R.id.phoneLayout);

        viewList.add(line1);
        viewList.add(line2);
        viewList.add(line3);
        viewList.add(line4);
        viewList.add(line5);
        viewList.add(line6);

        textViewList.add(text1);
        textViewList.add(text2);
        textViewList.add(text3);
        textViewList.add(text4);
        textViewList.add(text5);
        textViewList.add(text6);

        title = mDialog.findViewById(R.id.title);

        // An empty stored phone means nothing is bound yet, so the title and hint switch to the
        // "bind phone number" wording; otherwise the layout's own text stays.
        if (TextUtils.isEmpty(UserInfo.getInstance().getPhone())) {
            title.setText("绑定手机号");
            editText.setHint("请输入要绑定的手机号");
        }

        // The name field is display-only and cannot be edited.
        editName.setEnabled(false);
    }

    public EditText getEditText(){
        return editText;
    }

    public TextView getEditName() {
        return editName;
    }

    public EditText getEditCode() {
        return editCode;
    }

    public List<TextView> getTextViewList() {
        return textViewList;
    }

    public List<View> getViewList() {
        return viewList;
    }

    public LinearLayout getPhoneLayout() {
        return phoneLayout;
    }

    public RelativeLayout getCodeLayout() {
        return codeLayout;
    }
}
