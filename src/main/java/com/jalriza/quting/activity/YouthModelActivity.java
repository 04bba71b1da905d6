/*
 * One screen plays five roles in the youth-mode flow, chosen by the typeId extra: introduction,
 * setting a four-digit password, entering it to leave youth mode, showing that the mode is on, and
 * entering it to keep using the app. initData reads the extras and finds the views, so it must run
 * before fillView and initListener, which use both. A hidden EditText feeds a TextWatcher that
 * mirrors its length onto four digit boxes. The submit button then validates the text and either
 * checks it against the locally stored password or sends it to the server. The server's reply
 * updates the stored password and posts a state-change event.
 */
package com.jalriza.quting.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.YouthModelStateEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.dialog.YouthModelForgetPWDialog;
import com.jalriza.quting.live.dialog.YouthModelHintDialog;
import com.jalriza.quting.utils.ActivityCollector;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 青少年模式密码界面
 *
 */
public class YouthModelActivity extends BaseActivity {

    private TextView openYouthModel;        //开启青少年模式
    private TextView youthStateTitle;       //状态标题
    private TextView youthStateHint;        //状态提示
    private TextView youthModelForgetPW;    //忘记密码
    private TextView num1, num2, num3, num4;      //密码数字
    private TextView surePW,outYouthModel;  //提交密码，进入退出界面
    private EditText editPW;                //输入密码

    /**
     * Created on the first server call and reused. Results come back through handleActionSuccess
     * and handleActionError, told apart by the action name passed to get.
     */
    private OKhttpRequest request;
    /**
     * Shared by setPassword and outYouthModel; each call overwrites both keys it sends, so no
     * value from the other action is left behind.
     */
    private Map<String, String> params;

    private LinearLayout youthModelIntroduceLayout;     //青少年模式介绍布局
    private LinearLayout youthModelPwLayout;            //输入密码布局
    private LinearLayout youthModelIsOpenLayout;        //已开启青少年模式布局
    /**
     * Trimmed text of editPW, refreshed on every change. It is null until the first change, which
     * the submit checks cover through TextUtils.isEmpty.
     */
    private String editContent;                         //密码输入框内容
    /** type=1,介绍界面; type=2,设置密码界面; type=3,输入密码退出青少年模式界面;
     *  type=4,已开启界面; type=5,输入密码继续使用界面 **/
    private int type;

    /** 为1或2时，返回会关闭所有界面 **/
    private int timeType;
    /**
     * Built only for the password types 2, 3 and 5. It stays null for types 1 and 4, so
     * setEditContentToTextView does nothing there.
     */
    private List<TextView> textViewList;//密码数字view

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_youth_model);
        new TitleBuilder(this)
                .isImmersive(true)
                .setLeftIcoShow()
                .setLeftIcoListening(this)
                .setTitleBarColor(R.color.transparent)
                .setLeftIcoColor(R.color.white_themes_color)
                .setTitleTextColor(R.color.white_themes_color)
                .setTitleText(R.string.youth_model_title);
    }

    @Override
    public void initData() throws Exception {
        Intent intent = getIntent();
        // Without extras the screen shows the introduction (type 1), and timeType 0 leaves back
        // navigation normal.
        type = intent.getIntExtra("typeId", 1);
        timeType = intent.getIntExtra("youth_model_time", 0);
        Log.d("youthModel", "type=" + type);
        Log.d("youthModel", "timeType=" + timeType);
        openYouthModel = findViewById(R.id.openYouthModel);
        youthStateTitle = findViewById(R.id.youthStateTitle);
        youthStateHint = findViewById(R.id.youthStateHint);
        youthModelForgetPW = findViewById(R.id.youthModelForgetPW);
        num1 = findViewById(R.id.num1);
        num2 = findViewById(R.id.num2);
        num3 = findViewById(R.id.num3);
        num4 = findViewById(R.id.num4);
        surePW = findViewById(R.id.surePW);
        outYouthModel = findViewById(R.id.outYouthModel);
        editPW = findViewById(R.id.editPW);

        youthModelIntroduceLayout = findViewById(R.id.youthModelIntroduceLayout);
        youthModelPwLayout = findViewById(R.id.youthModelPwLayout);
        youthModelIsOpenLayout = findViewById(R.id.youthModelIsOpenLayout);
    }

    @Override
    public void fillView() throws Exception {
        // Makes only the current type's layout visible and sets its texts, using the views found
        // in initData.
        setLayoutState();
        if (type == 2 || type == 3 || type == 5) {
            textViewList = new ArrayList<>();
            textViewList.add(num1);
            textViewList.add(num2);
            textViewList.add(num3);
            textViewList.add(num4);
        }
    }

    @Override
    public void initListener() throws Exception {
        youthModelForgetPW.setOnClickListener(this);
        youthStateTitle.setOnClickListener(this);
        openYouthModel.setOnClickListener(this);
        outYouthModel.setOnClickListener(this);
        surePW.setOnClickListener(this);
        editPW.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming means leading or trailing spaces never count toward the four
                // characters.
                editContent = editPW.getText().toString().trim();
                setEditContentToTextView();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_leftIco:    //返回
                // With timeType 1 or 2, the title back button removes every activity collected by
                // ActivityCollector before finishing this one, the same as onBackPressed.
                if (timeType == 1 || timeType == 2) {
                    ActivityCollector.removeAllActivity();
                }
                finish();
                break;
            case R.id.openYouthModel:   //点击开启按钮，进入设置密码界面
                // Without a login the tap returns and no password screen opens.
                if (!AppUtils.isLogin(this)) {
                    return;
                }
                // Rather than switching layouts in place, this opens a new instance in type 2 (set
                // password) and closes this one.
                ActivityUtil.toYouthModelActivity(this, 2);
                finish();
                break;
            case R.id.youthStateTitle:  //点击标题显示提示
                new YouthModelHintDialog(this);
                break;
            case R.id.youthModelForgetPW: //忘记密码
                new YouthModelForgetPWDialog(this);
                break;
            case R.id.surePW:   //点击提交密码按钮
                if (type == 2) {
                    // Each password type first rejects empty input or input not exactly four
                    // characters long. For example, "123" shows the length toast and sends
                    // nothing.
                    if (TextUtils.isEmpty(editContent) || editContent.length() != 4) {
                        //密码为空或密码长度不为4
                        ToastUtil.showShort(R.string.youth_model_password);
                    } else {
                        // The new password is saved locally only after handleActionSuccess
                        // receives the server's reply.
                        setPassword(editContent);
                    }
                } else if (type == 3) {
                    if (TextUtils.isEmpty(editContent) || editContent.length() != 4) {
                        //密码为空或密码长度不为4
                        ToastUtil.showShort(R.string.youth_model_password);
                    } else {
                        //从本地sp中取出密码判断是否正确
                        if (editContent.equals(PreferenceHelper.getString("youth_model_pw",""))) {
                            outYouthModel(editContent);
                        }else{
                            //密码错误
                            editPW.setText("");
                            ToastUtil.showShort(R.string.youth_model_pw_error);
                        }
                    }
                }else if (type == 5){
                    if (TextUtils.isEmpty(editContent) || editContent.length() != 4) {
                        //密码为空或密码长度不为4
                        ToastUtil.showShort(R.string.youth_model_password);
                    } else {
                        //从本地sp中取出密码判断是否正确
                        if (editContent.equals(PreferenceHelper.getString("youth_model_pw",""))){
                            //密码正确
                            MyApplication.youthModelUseTime();
                            finish();
                        }else{
                            //密码错误
                            editPW.setText("");
                            ToastUtil.showShort(R.string.youth_model_pw_error);
                        }
                    }
                }
                break;
            case R.id.outYouthModel:
                // Opens a new instance in type 3, where the password must be entered to leave
                // youth mode.
                ActivityUtil.toYouthModelActivity(this, 3);
                finish();
                break;
        }
    }

    /**
     * 设置青少年模式密码
     */
    private void setPassword(String content) {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // u_action selects the operation on the shared voicedsafeguard_check endpoint. The reply
        // comes back under youth_model_set_password.
        params.put("u_action", "set");
        params.put("password", content);
        request.get(BaseResponse.class, "youth_model_set_password", "voicedsafeguard_check", params);
    }

    /**
     * 输入密码，退出青少年模式
     */
    private void outYouthModel(String content) {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Same endpoint as setPassword with u_action exit; the reply comes back under
        // youth_model_exit_password.
        params.put("u_action", "exit");
        params.put("password", content);
        request.get(BaseResponse.class, "youth_model_exit_password", "voicedsafeguard_check", params);
    }

    /**
     * 设置布局状态
     */
    private void setLayoutState() {
        if (type == 1) {
            youthModelIntroduceLayout.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            youthModelPwLayout.setVisibility(View.VISIBLE);
            // Types 2, 3 and 5 focus the hidden input and raise the keyboard after 500 ms, so
            // typing can start at once.
            getPasswordDot(500, editPW);
        } else if (type == 3) {
            youthModelPwLayout.setVisibility(View.VISIBLE);
            youthModelForgetPW.setVisibility(View.VISIBLE);
            // In type 3 the same password layout gets the exit title and a forgot-password link.
            youthStateTitle.setText(R.string.youth_model_out);
            getPasswordDot(500, editPW);
        } else if (type == 4) {
            youthModelIsOpenLayout.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            // Type 5 reuses the password layout with protection texts and no forgot-password link.
            youthStateTitle.setText(R.string.youth_model_protect);
            youthStateHint.setText(R.string.youth_model_protect_hint);
            youthModelPwLayout.setVisibility(View.VISIBLE);
            getPasswordDot(500, editPW);
        }
    }

    /**
     * 将密码显示在对应的密码Text上
     */
    private void setEditContentToTextView() {
        if (textViewList == null) {
            return;
        }
        if (TextUtils.isEmpty(editContent)) {
            for (int i = 0; i < textViewList.size(); i++) {
                textViewList.get(i).setText("");
            }
        } else {
            // The number of typed characters decides how many boxes show the mask. For example,
            // "12" fills boxes 0 and 1 and blanks 2 and 3, so deleting a digit also clears its
            // box.
            int start = editContent.length();
            for (int i = 0; i < textViewList.size(); i++) {
                if (i < start) {
                    textViewList.get(i).setText(R.string.youth_model_pw_show);
                } else {
                    textViewList.get(i).setText("");
                }
            }
            // Reaching four characters (the list size) closes the keyboard.
            if (editContent.length() == textViewList.size()) {
                closeKeyboard();
            }
        }
    }

    /**
     * 将光标聚焦在编辑框上
     *
     * @param mSeconds 延迟弹出软键盘的毫秒数
     * @param editText
     */
    private void getPasswordDot(int mSeconds, EditText editText) {
        // Focus must be enabled and requested before the keyboard is asked for, or showSoftInput
        // has no focused target.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showKeyboard(mSeconds, editText);
    }

    /**
     * 显示软键盘
     *
     * @param mSeconds 延迟毫秒数
     * @param editText
     */
    private void showKeyboard(final int mSeconds, final EditText editText) {
        // A one-shot Timer runs the keyboard request once, mSeconds after scheduling.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        };
        timer.schedule(timerTask, mSeconds);
    }

    /**
     * 关闭软键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null if the window has no decor yet, and then nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void handleActionSuccess(String urlAction, Object response) {
        super.handleActionSuccess(urlAction, response);
        try {
            // dismissDialog runs first for every action, before the action-specific handling.
            dismissDialog();
            switch (urlAction){
                case "youth_model_set_password":    //设置密码
                    // Stores editContent as it stands when the reply arrives. The posted change
                    // event lets subscribers refresh the youth-mode state before this screen
                    // closes.
                    PreferenceHelper.putString("youth_model_pw", editContent);
                    EventBus.getDefault().post(YouthModelStateEnum.change);
                    finish();
                    break;
                case "youth_model_exit_password":   //退出青少年模式
                    // On exit the stored password is cleared, and the same change event is posted.
                    PreferenceHelper.putString("youth_model_pw", "");
                    EventBus.getDefault().post(YouthModelStateEnum.change);
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String urlAction, Object failObject) {
        super.handleActionError(urlAction, failObject);
        try {
            dismissDialog();
            // A failure only shows a toast. The screen stays open with the input kept, so the user
            // can submit again.
            CommunityUtil.failToast(this, failObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back matches the title back button: with timeType 1 or 2, all collected
        // activities are removed before the normal back handling.
        if (timeType == 1 || timeType == 2) {
            ActivityCollector.removeAllActivity();
        }
        super.onBackPressed();
    }
}
