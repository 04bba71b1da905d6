/*
 * Runs a phone-number sign-up screen that becomes a password-reset screen when the launching
 * intent carries isForget = 1. The user types a phone number, which is reformatted as 3-4-4 with
 * spaces. They then request an SMS code through sendNum and submit the code plus a password
 * through proveNum. Both requests go through the shared OKhttpRequest, and their action names come
 * back to handleActionSuccess and handleActionError. A successful code request starts a countdown,
 * in which handleMessage reposts message 0 to itself every second. Six TextViews mirror the digits
 * of the code field, six line views mark the current digit slot, a looping video plays behind the
 * layout, and an EventBus login-success event closes the screen.
 */
package com.jalriza.quting.activity;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.TransformationMethod;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.utils.VideoUtils;
import com.jalriza.quting.view.MyVideoView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRegisterActivity extends BaseActivity {
    private TextView china,wechat,login;
    private EditText edphone, edpassword_one, ednum, edpassword_two;
    private TextView send_btn;
    private TextView complete, agreement,registerText;
    /**
     * Intent extra key for the mode: 1 selects password reset, and any other value, including the
     * default 0 when absent, selects sign-up.
     */
    public static final String ISFORGET = "isForget";
    private int isForget;
    private ImageView hide_or_show,other_img, registerBtn;
    private String password_one;
    private String phone;
    private String num;
    private TextView big_title;
    private LinearLayout agreement_layout;
    private OKhttpRequest request;
    /**
     * One map reused by sendNum and proveNum; each clears it first, so keys from an earlier
     * request never leak into the next.
     */
    private Map<String, String> params;
    private TextView login_dialog_weixin_img;
    private TitleBuilder titleBuilder;
    private View bigLayout, line1, line2, line3, line4, line5, line6;

    private RelativeLayout registerLayout;

    /**
     * Delays in milliseconds before the soft keyboard is shown, passed to getPasswordDot.
     */
    private final int fiveTime = 500;
    private final int oneTime = 100;

    /**
     * Filled in initData in order text1..text6 and line1..line6, so index i always means digit
     * slot i of the code.
     */
    private List<TextView> textViewList = new ArrayList<>();
    private List<View> viewList = new ArrayList<>();
    private TextView text1, text2, text3, text4, text5, text6;

    /**
     * Seconds left on the resend countdown; handleMessage decrements it and resets it when it
     * reaches zero.
     */
    private int time = 59;
    private MyVideoView videoView = null;

    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        // Message 0 is one countdown tick. Trace from 59: it shows "59s", stores 58 and reposts
        // after 1000 ms, and so on down to "1s". At 0 it re-enables the button, shows the retry
        // text and stores 60, so a later countdown starts at "60s".
        switch (msg.what) {
            case 0:
                String buttonText;
                if (time == 0) {
                    send_btn.setEnabled(true);
                    time = 59 + 1;
                    buttonText = "重新获取";
                } else {
                    buttonText = time + "s";
                    time--;
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                send_btn.setText(buttonText);
                break;
            // Message 1 shows msg.obj as a toast, so whoever sends it must put a String in obj.
            case 1:
                ToastUtil.showShort((String) msg.obj);
                break;
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_new_register);
        // Paired with the unregister in onDestroy; registration is what lets onEvent receive
        // login-state events.
        EventBus.getDefault().register(this);
        titleBuilder = new TitleBuilder(this)
                .setLeftIcoShow()
                .isImmersive(true)
                .setLeftIco(R.mipmap.qt_login_page_white_back_icon)
                .setStateViewColor(R.color.white_transparent_color)
                .setTitleBarColor(R.color.white_transparent_color);
    }

    @Override
    public void initData() throws Exception {
        // Missing extra yields 0, i.e. sign-up mode.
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
        login = (TextView)findViewById(R.id.login);
        wechat = (TextView) findViewById(R.id.wechat);
        china = (TextView) findViewById(R.id.china);
        bigLayout = findViewById(R.id.bigLayout);
        edpassword_one.setTransformationMethod(new TransformationMethod());
        edpassword_two.setTransformationMethod(new TransformationMethod());
        hide_or_show.setColorFilter(getResources().getColor(R.color.white_themes_color));
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        text6 = (TextView) findViewById(R.id.text6);
        line1 = (View) findViewById(R.id.line1);
        line2 = (View) findViewById(R.id.line2);
        line3 = (View) findViewById(R.id.line3);
        line4 = (View) findViewById(R.id.line4);
        line5 = (View) findViewById(R.id.line5);
        line6 = (View) findViewById(R.id.line6);
        registerBtn = (ImageView) findViewById(R.id.registerBtn);
        registerText = (TextView) findViewById(R.id.registerText);
        registerLayout = (RelativeLayout) findViewById(R.id.registerLayout);

        // The video view is built in code and inserted at child index 0, so it is drawn beneath
        // every other child of registerLayout.
        videoView = new MyVideoView(getApplicationContext());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        registerLayout.addView(videoView, 0, params1);
        initEvent();
        // Colours the two bracketed agreement titles inside the existing registerText string.
        Util.getSpannableTextColor(this, registerText, registerText.getText().toString(), "《用户协议》", "《隐私政策》", "用户协议", "隐私政策", R.color.white_tab_line_color);
        // Insertion order fixes the slot index used by both code-field listeners, so these lists
        // must keep the same order as the on-screen boxes.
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
        // Reset mode relabels the button and title, hides the second password, the agreement row
        // and the other sign-in entries, and shows the wechat view.
        if (isForget == 1) {
            complete.setText("确认");
            edpassword_two.setVisibility(View.GONE);
            agreement_layout.setVisibility(View.GONE);
            login_dialog_weixin_img.setVisibility(View.GONE);
            other_img.setVisibility(View.GONE);
            big_title.setText("找回密码");
            login.setVisibility(View.INVISIBLE);
            wechat.setVisibility(View.VISIBLE);
            String phone = PreferenceHelper.getString("phone", "");
            if (!TextUtils.isEmpty(phone)) {
                // This setText runs the phone watcher. Trace for an 11-digit stored number: count
                // 11, length 11 gives "xxx xxxxxxxx"; that re-enters with count 12, length 12 and
                // gives "xxx xxxx xxxx"; at length 13 the watcher enables send_btn and hides the
                // keyboard.
                edphone.setText(phone);
                china.setText("+86 "+phone);
                send_btn.setEnabled(true);
                clear(false);
            }else
            getPasswordDot(fiveTime, edphone);
        }else{
            // With no prefilled number, the phone field gets focus and the keyboard appears after
            // 500 ms.
            getPasswordDot(fiveTime, edphone);
        }
    }


    private void initEvent() {
        // Plays the raw resource login_bg through an android.resource URI built from the package
        // name.
        VideoUtils.startBgVideo(videoView, getApplicationContext(), "android.resource://" + this.getPackageName() + "/" + R.raw.login_bg);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Playback is stopped in onStop, so it must be started again when the activity comes back.
        VideoUtils.startBgVideo(videoView, getApplicationContext(), "android.resource://" + this.getPackageName() + "/" + R.raw.login_bg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stopPlayback();
    }

    /**
     * Makes the field focusable, focuses it, and schedules the keyboard rather than showing it at
     * once.
     */
    private void getPasswordDot(int time, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showKeyboard(time, editText);
    }

    private void showKeyboard(int time, final EditText editText) {
        // A java.util.Timer runs the task on its own background thread after time milliseconds;
        // each call creates a new Timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, time);
    }

    private void closeKeyboard() {
        // peekDecorView returns null when the window's decor view does not exist yet; the check
        // avoids asking for a token from no view.
        View view = getWindow().peekDecorView();
        if (view != null) {//如果view对象不为空
            //得到InputMethodManager对象
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //调用InputMethodManager的hideSoftInputFromWindow()方法隐藏软键盘
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void fillView() throws Exception {
        // request and params are created here, so sendNum and proveNum depend on fillView having
        // run before any click.
        request = new OKhttpRequest(this);
        params = new HashMap<>();
    }

    @Override
    public void initListener() throws Exception {
        // The activity itself is the click listener; onClick dispatches on the view id.
        send_btn.setOnClickListener(this);
        complete.setOnClickListener(this);
        agreement.setOnClickListener(this);
        hide_or_show.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        login_dialog_weixin_img.setOnClickListener(this);
        login.setOnClickListener(this);
        edphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted; count 0 means a deletion. Each
                // setText below re-enters this listener with the new text.
                int length = s.toString().length();
                // 按 3-4-4 的格式在手机号中插入或去掉空格
                if (count == 0) {
                    if (length == 4) {
                        edphone.setText(s.subSequence(0, 3));
                    }
                     if (length == 9) {
                        edphone.setText(s.subSequence(0, 8));
                    }
                }
                // Typing one digit that makes "1381" becomes "138 1", and "138 12345" becomes "138
                // 1234 5".
                if (count == 1) {
                    if (length == 4) {
                        String a = s.subSequence(0, 3).toString();
                        String b = s.subSequence(3, length).toString();
                        edphone.setText(a + " " + b);
                    }
                    if (length == 9) {
                        String a = s.subSequence(0, 8).toString();
                        String b = s.subSequence(8, length).toString();
                        edphone.setText(a + " " + b);
                    }
                }
                // Pasting 11 bare digits inserts the first space here; the resulting setText
                // re-enters with count 12, length 12, and the block below inserts the second
                // space.
                if (count == 11){
                    if (length == 11) {
                        String a = s.subSequence(0, 3).toString();
                        String b = s.subSequence(3, length).toString();
                        edphone.setText(a + " " + b);
                    }
                }
                if (count == 12){
                    if (length == 12) {
                        String a = s.subSequence(0, 8).toString();
                        String b = s.subSequence(8, length).toString();
                        edphone.setText(a + " " + b);
                    }
                }
                // setText puts the cursor back at the start, so it is moved to the end after every
                // change.
                edphone.setSelection(edphone.getText().toString().length());
                //这里以下为其他功能代码
                if (edphone.getText().toString().trim().length() == 13) {
                    send_btn.setEnabled(true);
                    closeKeyboard();
                    } else {
                        send_btn.setEnabled(false);
                    }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ednum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Once all six digits are in, focus moves to the first password field after 100
                // ms.
                if (charSequence.toString().length() == 6) {
                    getPasswordDot(oneTime, edpassword_one);
                }
                // Highlights the line whose index equals the current length, i.e. the next empty
                // slot. With 6 digits no index matches, so all lines take the inactive colour,
                // which differs between sign-up and reset.
                int length = ednum.getText().toString().length();
                for (int a = 0; a < viewList.size(); a++) {
                    if (a == length) {
                        viewList.get(a).setBackgroundColor(getResources().getColor(R.color.white_tab_line_color));
                    } else {
                        if (isForget==0){
                            viewList.get(a).setBackgroundColor(getResources().getColor(R.color.white_phone_line_color));
                        }else {
                            viewList.get(a).setBackgroundColor(getResources().getColor(R.color.white_font_color1));
                        }
                    }
                }

                // Copies each typed character into its slot and blanks the slots after the last
                // one; empty input blanks all six.
                if (ednum.getText().toString().length() != 0) {
                    String string = ednum.getText().toString();
                    for (int b = 0; b < string.length(); b++) {
                        textViewList.get(b).setText(string.substring(b, b + 1));
                    }
                    if (string.length() < textViewList.size()) {
                        for (int c = string.length(); c < textViewList.size(); c++) {
                            textViewList.get(c).setText("");
                        }
                    }
                } else {
                    for (int c = 0; c < textViewList.size(); c++) {
                        textViewList.get(c).setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ednum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, slot 0 is highlighted when empty, or slot 5 when full. On blur only
                // the empty case resets slot 0; a partly filled field keeps its highlight.
                int length = ednum.getText().toString().length();
                if (hasFocus) {
                    if (length == 0) {
                        viewList.get(0).setBackgroundColor(getResources().getColor(R.color.white_tab_line_color));
                    } else if (length == 6) {
                        viewList.get(5).setBackgroundColor(getResources().getColor(R.color.white_tab_line_color));
                    }

                } else {
                    if (length == 0) {
                        viewList.get(0).setBackgroundColor(getResources().getColor(R.color.white_phone_line_color));
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                // Spaces from the 3-4-4 formatting are stripped, so "138 1234 5678" is checked as
                // 11 bare digits.
                phone = edphone.getText().toString().trim().replaceAll(" ", "");
                if (phone.isEmpty()) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                }
                if (!Util.isMobileNO(phone)) {
                    ToastUtil.showShort("请输入正确的手机号");
                    return;
                }
                sendNum();
                break;
            case R.id.complete:
                // Checks run in order and the first failure toasts and returns: phone, code,
                // password present, phone format, password length 6 to 12, then the agreement
                // toggle.
                phone = edphone.getText().toString().trim().replaceAll(" ", "");
                num = ednum.getText().toString().trim();
                password_one = edpassword_one.getText().toString().trim();
                if (phone.isEmpty()) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                }
                if (num.isEmpty()) {
                    ToastUtil.showShort("请输入验证码");
                    return;
                }
                if (password_one.isEmpty()) {
                    ToastUtil.showShort("请输入密码");
                    return;
                }
                if (!Util.isMobileNO(phone)) {
                    ToastUtil.showShort("请输入正确的手机号");
                    return;
                }
                if (password_one.length() > 12 || password_one.length() < 6) {
                    ToastUtil.showShort("请输入6-12位字母或数字密码");
                    return;
                }
                // The selected state of registerBtn is the agreement checkbox; it is flipped by
                // the registerBtn case below.
                if (!registerBtn.isSelected()) {
                    ToastUtil.showShort("请先同意用户注册协议");
                    return;
                }
                proveNum();
                break;
            case R.id.login_dialog_weixin_img:
                // The loading dialog is dismissed in getWxCode only when the client is missing.
                showLoadingDialog();
                getWxCode();
                break;
            case R.id.login:
                ActivityUtil.toLoginActivity(this, 1);
                break;
            case R.id.hide_or_show:
                // Selected means plain text is visible; only the first password field is toggled.
                if (hide_or_show.isSelected()) {
                    hide_or_show.setSelected(false);
                    edpassword_one.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    hide_or_show.setSelected(true);
                    edpassword_one.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.agreement:
                ActivityUtil.toWebViewActivity(this, "file:///android_asset/service_agreement.html");
                break;
            case R.id.registerBtn:
                registerBtn.setSelected(!registerBtn.isSelected());
                break;
        }
    }

    /**
     * Sign-up sends mobile plus u_action=captcha; reset sends mobile plus captcha=0. The first
     * argument of request.get is the action name that the result handlers match on.
     */
    public void sendNum() {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        if (isForget == 1) {
            params.put("captcha", "0");
        }
        if (isForget != 1) {
            params.put("u_action", "captcha");
        }
        request.get(isForget == 1 ? "login_forgotpassword" : "login_register", isForget == 1 ? "login_forgotpassword" : "login_register", params);
    }

    /**
     * Uses the same endpoint names as sendNum but different action names, so results from the two
     * steps are routed apart. The dialog shown here is dismissed by either result handler.
     */
    public void proveNum() {
        showLoadingDialog();
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        params.put("captcha", num);
        params.put("password", password_one);
        // The same endpoint serves both steps; u_action selects activate for sign-up or resetpwd
        // for reset.
        params.put("u_action", isForget == 1 ? "resetpwd" : "activate");
        request.get(isForget == 1 ? "isForget" : "proveNum", isForget == 1 ? "login_forgotpassword" : "login_register", params);
    }

    public void getWxCode() {
        // The snsapi_userinfo scope asks for the user's profile; state is carried back unchanged
        // with the authorization result.
        final SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方。
        req.state = "wechat_sdk_deme_test";
        if (MyApplication.mWxApi.isWXAppInstalled()) {    //判断用户是否已经安装微信客户端
            MyApplication.mWxApi.sendReq(req);
        } else {
            dismissDialog();
            ToastUtil.showShort("请先安装微信");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps EventBus from holding this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        dismissDialog();
        // A sent code disables the send button until the countdown finishes, starts the first
        // tick, focuses the code field after 100 ms and highlights slot 0.
        if (action.equals("login_register") || action.equals("login_forgotpassword")) {
            send_btn.setEnabled(false);
            mHandler.sendEmptyMessage(0);
            getPasswordDot(oneTime, ednum);
            viewList.get(0).setBackgroundColor(getResources().getColor(R.color.white_tab_line_color));
        } else if (action.equals("proveNum") || action.equals("login__wechat")) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                PreferenceHelper.putString("token", jsonObject.getString("token"));
                setResult(RESULT_OK);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("isForget")) {
            ToastUtil.showShort("重设密码成功");
            finish();
        }
    }

    @Override
    public void handleActionError(String action, Object error) {
        super.handleActionError(action, error);
        dismissDialog();
        // Server errors for both steps are expected as JSON with a message field, shown in a
        // Snackbar on bigLayout; text that is not JSON is only logged. Other actions only get the
        // dialog dismissed.
        if (action.equals("login_register") || action.equals("login_forgotpassword")) {
            try {
                JSONObject jsonObject = new JSONObject(error.toString());
                Snackbar.make(bigLayout, jsonObject.getString("message") + "", Snackbar.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("proveNum") || action.equals("isForget")) {
            try {
                JSONObject jsonObject = new JSONObject(error.toString());
                Snackbar.make(bigLayout, jsonObject.getString("message") + "", Snackbar.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EventBus delivers to this method by its onEvent name and LoginStateEnum parameter type; only
     * SUCCESS closes the screen.
     */
    public void onEvent(LoginStateEnum state) {
        if (state == LoginStateEnum.SUCCESS) {//  登录成功
            finish();
        }
    }

    private void clear(boolean z) {
    }
}
