/*
 * Binds a phone number to the account in two server round trips. The send button validates the
 * number and posts a captcha request tagged "code". On success, the countdown in handleMessage
 * disables the button for about a minute and the keyboard moves to the code field. The complete
 * button posts the number and captcha tagged "phone"; on success the token preference is filled
 * from token2 when empty, UserInfo stores the number, and the screen finishes with RESULT_OK. The
 * tag passed to postBind is what handleActionSuccess switches on.
 */
package com.jalriza.quting.activity;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {

    private EditText phone;
    private EditText code;
    private TextView sendCode;
    private TextView btn;
    /**
     * Delays in milliseconds before the soft keyboard is shown.
     */
    private final int fiveTime = 500;
    private final int oneTime = 100;
    /**
     * Seconds left in the resend countdown. It starts at 59 and is reset to 60 whenever a
     * countdown ends.
     */
    private int time = 59;
    private String phoneNum;
    private int id = 0;
    private OKhttpRequest request;
    /**
     * One map reused by both requests and cleared before each one.
     */
    private Map<String, String> params;
    private TitleBuilder builder;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_bind_phone);
        builder = new TitleBuilder(this).isImmersive(true)
                .setLeftIcoShow().setLeftText("绑定手机");
    }

    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        switch (msg.what) {
            // Countdown tick: the text shows the value before it is decremented, and the next tick
            // is posted one second later. Starting from 59, the button reads 59s, 58s … 1s. On the
            // tick after 1s, time is 0, so the button is enabled again, shows the retry label, and
            // time becomes 60, which makes the next countdown start at 60s.
            case 0:
                String text = "";
                if (time == 0) {
                    sendCode.setEnabled(true);
                    time = 60;
                    text = "重新获取";
                } else {
                    text = time-- + "s";
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                sendCode.setText(text);
                break;
            case 1:
                // Shows msg.obj, which must be a String.
                ToastUtil.showShort((String) msg.obj);
                break;
        }
    }

    @Override
    public void initData() throws Exception {
        // Read from the "id" extra, or 0 when it is absent.
        id = getIntent().getIntExtra("id",0);
        phone = (EditText) findViewById(R.id.edphone);
        code = (EditText) findViewById(R.id.ednum);
        sendCode = (TextView) findViewById(R.id.send_btn);
        btn = (TextView) findViewById(R.id.complete);
        // Focuses the phone field and shows the keyboard after 500 ms.
        getPasswordDot(500, phone);
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
        sendCode.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                // Proceeds only when Util.isFastClick(3000) returns true, which gates repeated
                // taps on the send button.
                if (!Util.isFastClick(3000)) return;
                sendCode();
                break;
            case R.id.complete:
                bindPhone();
                break;
        }
    }

    private void sendCode() {
        // Rejects only an empty value or a length other than 11 characters. The trimmed text is
        // kept in phoneNum.
        phoneNum = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            Util.showSnackBar(sendCode, "请输入手机号");
            return;
        }
        if (phoneNum.length() != 11) {
            Util.showSnackBar(sendCode, "请正确的手机号");
            return;
        }
        getCode("code", phoneNum);
    }

    private void bindPhone() {
        // Same checks as sendCode plus a non-empty code. phoneNum is refreshed here, and
        // handleActionSuccess later saves this value.
        phoneNum = phone.getText().toString().trim();
        String phoneCode = code.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            Util.showSnackBar(sendCode, "请输入手机号");
            return;
        }
        if (phoneNum.length() != 11) {
            Util.showSnackBar(sendCode, "请正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(phoneCode)) {
            Util.showSnackBar(sendCode, "请输入验证码");
            return;
        }
        setData("phone", phoneNum, phoneCode);
    }


    /**
     * taskType comes back as the type in handleActionSuccess or handleActionError. The mobile
     * number goes to the user_mobile endpoint with u_action set to captcha and an empty captcha
     * field.
     */
    private void getCode(String taskType, String mobile) {
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", mobile);
        params.put("captcha", "");
        params.put("u_action", "captcha");
        request.postBind(BaseResponse.class, taskType, "user_mobile", params);
    }

    /**
     * taskType is used twice: as the parameter key for the number and as the callback tag. With
     * "phone", the map sent to voiceduser_edit is {phone: number, captcha: code}.
     */
    private void setData(String taskType, String string, String phoneCode) {
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put(taskType, string);
        params.put("captcha", phoneCode);
        request.postBind(BaseResponse.class, taskType, "voiceduser_edit", params);
    }

    private void getPasswordDot(int timer, final EditText editText) {
        // Making the field focusable, including in touch mode, before requestFocus lets focus move
        // to it from code.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showKeyboard(timer, editText);
    }

    private void showKeyboard(int delay, final EditText editText) {
        // A new java.util.Timer runs the task on its own background thread after delay
        // milliseconds.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, delay);
    }

    private void closeKeyboard() {
        // peekDecorView returns null when no decor view exists yet, and then nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void handleActionSuccess(String type, Object data) {
        super.handleActionSuccess(type, data);
        try {
            // The loading dialog is dismissed before the switch, whichever request finished.
            dismissDialog();
            switch (type) {
                case "code":
                    Util.showSnackBar(sendCode, "发送验证码成功");
                    // Keeps the button disabled until the countdown re-enables it; message 0
                    // starts the first tick at once.
                    sendCode.setEnabled(false);
                    getPasswordDot(oneTime, code);
                    mHandler.sendEmptyMessage(0);

                    break;
                case "phone":
                    // When no token is present, the value stored under token2 is copied into
                    // token, or an empty string if token2 is absent.
                    if(TextUtils.isEmpty(AppUtils.getToken())){
                        PreferenceHelper.putString("token", PreferenceHelper.getString("token2",""));
                    }
                    UserInfo.getInstance().setPhone(phoneNum);
                    UserInfo.getInstance().commit();

                    // The caller sees RESULT_OK only after the new number has been saved.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String type, Object data) {
        super.handleActionError(type, data);
        try {
            dismissDialog();
            // The error body is read as JSON. msg is preferred, message is the fallback when msg
            // is missing or empty, and nothing is shown when both are. A body that is not JSON
            // throws, and that exception is printed after the dialog has already been dismissed.
            String msg = "";
            JSONObject jsonObject = new JSONObject(data.toString());
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }
            if (TextUtils.isEmpty(msg)) {
                if (jsonObject.has("message")) {
                    msg = jsonObject.getString("message");
                }
            }
            if (!TextUtils.isEmpty(msg)) {
                Util.showSnackBar(sendCode, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
