/*
 * Runs a phone-number sign-up screen that becomes a password-reset screen when the launching
 * intent carries ISFORGET equal to 1. The user asks for an SMS code, and a successful reply starts
 * a one-second countdown on the send button, driven by mHandler messages. The user then submits
 * phone, code and password through OKhttpRequest. Replies come back through handleActionSuccess
 * and handleActionError, which branch on the request tag. A sign-up stores the returned token and
 * finishes with RESULT_OK, a reset just finishes, and a LoginStateEnum.SUCCESS event from EventBus
 * also closes the screen.
 */
package com.jalriza.quting.activity;

import android.app.Activity;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Created in initViewFromXML and used by initData in reset mode, so initViewFromXML has to run
     * first.
     */
    private TitleBuilder titleBuilder;
    private TextView send_btn, complete, agreement, login_dialog_weixin_img,big_title,login,wechat;
    private EditText edphone, ednum, edpassword_one, edpassword_two;
    private ImageView hide_or_show, other_img;
    private LinearLayout agreement_layout;
    /**
     * Copied from the inputs on each click and read later by sendNum and proveNum, so those
     * methods rely on onClick having set them.
     */
    private String phone, num, password_one;
    private OKhttpRequest request;
    /**
     * One map reused for every request; each sender clears it first, so a key such as password
     * does not carry over into the next request.
     */
    private Map<String, String> params;

    public static final String ISFORGET = "isForget";
    /**
     * 1 selects reset mode; any other value, including the default 0 when the extra is missing,
     * means sign-up.
     */
    private int isForget;
    /**
     * Seconds left in the countdown; it starts at 59, so the first tick shows "59s", and it is set
     * back to 60 when the countdown ends, so later countdowns start at "60s".
     */
    private int time = 59;


    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        // Each message either shows the remaining seconds and posts the next tick one second
        // later, or at zero re-enables the button and stops posting. For example, time 1 shows
        // "1s" and becomes 0, and the following tick ends the countdown.
        if (msg.what == 0) {
            String str = "";
            if (time == 0) {
                send_btn.setEnabled(true);
                time = 60;
                str = "重新获取";
            } else {
                // The post-decrement shows the current value and then lowers it for the next tick.
                str = (time-- + "") + "s";
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
            send_btn.setText(str);
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_register);
        EventBus.getDefault().register(this);
        titleBuilder = new TitleBuilder(this).setLeftIcoShow().setTitleText("注册");
    }

    @Override
    public void initData() throws Exception {
        isForget = getIntent().getIntExtra(ISFORGET, 0);
        send_btn = (TextView) findViewById(R.id.send_btn);
        complete = (TextView) findViewById(R.id.complete);
        agreement = (TextView) findViewById(R.id.agreement);
        edphone = (EditText) findViewById(R.id.edphone);
        ednum = (EditText) findViewById(R.id.ednum);
        edpassword_one = (EditText) findViewById(R.id.edpassword_one);
        edpassword_two = (EditText) findViewById(R.id.password_two);
        hide_or_show = (ImageView) findViewById(R.id.hide_or_show);
        other_img = (ImageView) findViewById(R.id.other_img);
        login_dialog_weixin_img = (TextView) findViewById(R.id.login_dialog_weixin_img);
        big_title = (TextView) findViewById(R.id.big_title);
        agreement_layout = (LinearLayout) findViewById(R.id.agreement_layout);
        login = (TextView) findViewById(R.id.login);
        wechat = (TextView) findViewById(R.id.wechat);

        // Reset mode hides the confirm-password field, the agreement row and the WeChat entry, and
        // swaps the titles and button text.
        if (isForget == 1) {
            titleBuilder.setTitle("重设密码");
            complete.setText("确认");
            edpassword_two.setVisibility(View.GONE);
            agreement_layout.setVisibility(View.GONE);
            login_dialog_weixin_img.setVisibility(View.GONE);
            other_img.setVisibility(View.GONE);
            big_title.setText("找回密码");
            login.setVisibility(View.INVISIBLE);
            wechat.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fillView() throws Exception {
        // Both must exist before any click reaches sendNum or proveNum.
        request = new OKhttpRequest(this);
        params = new HashMap<>();
    }

    @Override
    public void initListener() throws Exception {
        send_btn.setOnClickListener(this);
        complete.setOnClickListener(this);
        agreement.setOnClickListener(this);
        hide_or_show.setOnClickListener(this);
        login_dialog_weixin_img.setOnClickListener(this);
        login.setOnClickListener(this);
        // Enables the send button only while the trimmed phone text is exactly 11 characters; the
        // real format check happens on click through Util.isMobileNO.
        edphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (edphone.getText().toString().trim().length() == 11) {
                    send_btn.setEnabled(true);
                } else {
                    send_btn.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_btn:
                phone = edphone.getText().toString().trim();
                if (phone.isEmpty()) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                }
                if (Util.isMobileNO(phone)) {
                    sendNum();
                } else {
                    ToastUtil.showShort("请输入正确的手机号");
                }
                break;
            case R.id.complete:
                phone = edphone.getText().toString().trim();
                num = ednum.getText().toString().trim();
                password_one = edpassword_one.getText().toString().trim();

                if (phone.isEmpty()) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                } else if (num.isEmpty()) {
                    ToastUtil.showShort("请输入验证码");
                    return;
                } else if (password_one.isEmpty()) {
                    ToastUtil.showShort("请输入密码");
                    return;
                } else {
                    if (Util.isMobileNO(phone)) {
                        // The length is checked after trimming, and both 6 and 12 are accepted;
                        // only length is checked here.
                        if (password_one.length() <= 12 && password_one.length() >= 6) {
                            proveNum();
                        } else {
                            ToastUtil.showShort("请输入6-12位字母或数字密码");
                        }
                    } else {
                        ToastUtil.showShort("请输入正确的手机号");
                    }
                }
                break;
            case R.id.hide_or_show:
                // The selected state records whether the password is currently shown in plain
                // text, so each click flips between the two transformation methods.
                if (hide_or_show.isSelected()) {
                    hide_or_show.setSelected(false);
                    edpassword_one.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    hide_or_show.setSelected(true);
                    edpassword_one.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.agreement:
                ActivityUtil.toWebViewActivity(this, "file:///android_asset/protocol.html");
                break;
            case R.id.login:
                ActivityUtil.toLoginActivity(RegisterActivity.this,1);
                break;
            case R.id.login_dialog_weixin_img:
                // The dialog is dismissed inside getWxCode only when WeChat is missing.
                showLoadingDialog();
                getWxCode();
                break;
        }
    }

    public void sendNum() {
        // Clears the map so keys left from an earlier proveNum call are not sent again.
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        // Reset mode sends captcha "0", while sign-up sends u_action "captcha" instead.
        if (isForget == 1)
            params.put("captcha", "0");
        if (isForget != 1)
            params.put("u_action", "captcha");
        // Both ternaries give the same string: "login_forgotpassword" in reset mode and
        // "login_register" otherwise. These are the tags that the result handlers treat as "code
        // sent".
        request.get(isForget == 1 ? "login_forgotpassword" : "login_register", isForget != 1 ? "login_register" : "login_forgotpassword", params);
    }

    public void proveNum() {
        showLoadingDialog();
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        params.put("captcha", num);
        params.put("password", password_one);
        params.put("u_action", isForget == 1 ? "resetpwd" : "activate");
        // The first argument, "isForget" or "proveNum", matches the tags the result handlers
        // check. The second picks the same endpoint names that sendNum uses.
        request.get(isForget == 1 ? "isForget" : "proveNum", isForget == 1 ? "login_forgotpassword" : "login_register", params);
    }

    public void getWxCode() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_deme_test";
        // Uses the WeChat API instance held by MyApplication; without the WeChat app installed,
        // the loading dialog is closed and a hint is shown.
        if (MyApplication.mWxApi.isWXAppInstalled()) {
            MyApplication.mWxApi.sendReq(req);
        } else {
            dismissDialog();
            ToastUtil.showShort("请先安装微信");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViewFromXML, so events stop reaching this screen
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleActionSuccess(String requestTag, Object result) {
        super.handleActionSuccess(requestTag, result);
        dismissDialog();
        // A sent code disables the button and starts the countdown at once with message 0.
        if (requestTag.equals("login_register") || requestTag.equals("login_forgotpassword")) {
            send_btn.setEnabled(false);
            mHandler.sendEmptyMessage(0);
        } else if (requestTag.equals("proveNum") || requestTag.equals("login__wechat")) {
            try {
                // The token is saved under the key "token". If the reply is not valid JSON or has
                // no token, the stack trace is printed and the screen stays open.
                JSONObject jsonObject = new JSONObject(result.toString());
                PreferenceHelper.putString("token", jsonObject.getString("token"));
                setResult(Activity.RESULT_OK);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestTag.equals("isForget")) {
            ToastUtil.showShort("重设密码成功");
            finish();
        }
    }

    @Override
    public void handleActionError(String requestTag, Object result) {
        super.handleActionError(requestTag, result);
        dismissDialog();
        // Both branches parse the reply as JSON and toast its "message" field. Any other tag gets
        // only the base class handling and the dialog dismissal.
        if (requestTag.equals("login_register") || requestTag.equals("login_forgotpassword")) {
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                ToastUtil.showShort(jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestTag.equals("proveNum") || requestTag.equals("isForget")) {
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                ToastUtil.showShort(jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives LoginStateEnum posts through the onEvent naming convention of greenrobot EventBus;
     * only SUCCESS closes the screen.
     */
    public void onEvent(LoginStateEnum loginStateEnum) {
        if (loginStateEnum == LoginStateEnum.SUCCESS) {
            finish();
        }
    }
}
