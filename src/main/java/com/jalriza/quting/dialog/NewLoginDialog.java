/*
 * Shows a login dialog for signing in by phone and SMS code, by phone and password, through
 * WeChat, QQ or an OPPO account, and for resetting a password by code. The constructor builds the
 * views, shows the dialog and then attaches listeners. typeUI decides which fields setLayout
 * shows, and the switch and forgot-password links change typeUI and redraw. Each request method
 * refills the shared params map and sends it through OKhttpRequest with an action name.
 * handleActionSuccess branches on that name to store the token and user and close the dialog, to
 * start the code countdown, or to return to password login after a reset.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.TransformationMethod;
import com.jalriza.quting.utils.Util;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, HTTP result callback and QQ UI listener, so button clicks,
 * server responses and QQ SDK results all arrive on this one instance and share its fields.
 */
@Deprecated
public class NewLoginDialog extends BaseDialog implements View.OnClickListener , HttpActionHandle ,IUiListener{



    /**
     * The image views below are the close button and the three third-party login buttons; hwLogin
     * shows whichever platform MainActivity.loginAccount selects, not only Huawei.
     */
    private ImageView close;//关闭
    private ImageView hwLogin;//华为登录
    private ImageView wxLogin;//微信登录
    private ImageView qqLogin;//QQ登录
    private TextView sendBtn;//发送验证码按钮
    private TextView loginBtn;//登录按钮
    private EditText phoneEdit;//手机号
    private EditText codeEdit;//验证码
    private EditText passwordEdit;//密码
    /**
     * The underline under the password field, hidden and shown together with passwordEdit in
     * setLayout.
     */
    private View passwordLine;
    /**
     * Link that toggles between code login and password login; its text always names the other
     * mode.
     */
    private TextView changeLogin;
    /**
     * Container for the six-box code input; it is visible in modes 1 and 3.
     */
    private LinearLayout codeLayout;
    private RelativeLayout bigLayout;
    private TextView forgetPassword;
    private TextView orText;
    private LinearLayout otherLoginLayout;
    private View phoneLine;
    private TextView title;

    //验证码输入框
    private List<TextView> textViewList;
    /**
     * Six boxes that each show one character of codeEdit, in order, filled by the code watcher.
     */
    private TextView text1,text2,text3,text4,text5,text6;
    private List<View> viewList;
    /**
     * Underlines under the six boxes; the one at the index of the next character is given the
     * highlight color.
     */
    private View line1,line2,line3,line4,line5,line6;

    //弹出键盘的延时(毫秒)
    private final int fiveTime = 500;
    /**
     * The delay in milliseconds used when the keyboard is reopened while the dialog is already on
     * screen.
     */
    private final int oneTime = 100;

    //0绑定手机号 1验证码登录 2账号密码登录 3修改密码
    private int typeUI;

    //验证码倒计时120s
    private int time = 119;

    /**
     * Shared request parameters, cleared and refilled by every request method before it sends, so
     * only one request's keys are present at a time.
     */
    private Map<String, String> params;
    /**
     * Built with this dialog as its callback, so every response comes back to handleActionSuccess
     * or handleActionError.
     */
    private OKhttpRequest request;

    /**
     * Host activity, used for resources, for hiding the keyboard, for SDK logins and for opening
     * the login activity.
     */
    private Activity activity;

    /**
     * The order matters: init finds the views, show displays the dialog, and listener attaches
     * handlers to the views init found. An exception in any step is printed and the constructor
     * returns normally.
     */
    public NewLoginDialog(Activity activity,int typeUI){
        this.activity = activity;
        this.typeUI = typeUI;
        try {
            init();
            show();
            listener();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //初始化View
    private void init() throws Exception{
        // initDialog runs before the view lookups below, which all read from mDialog; handler and
        // request are created here so they exist before any click can trigger a request.
        initDialog(activity, null, R.layout.login_dialog_layout, 0, true);
        textViewList = new ArrayList<>();
        viewList = new ArrayList<>();
        params = new HashMap<>();
        handler = new MyHandler();
        request = new OKhttpRequest(this);

        close = mDialog.findViewById(R.id.close);
        hwLogin = mDialog.findViewById(R.id.hwLogin);
        wxLogin = mDialog.findViewById(R.id.wxLogin);
        qqLogin = mDialog.findViewById(R.id.qqLogin);
        sendBtn = mDialog.findViewById(R.id.sendBtn);
        loginBtn = mDialog.findViewById(R.id.loginBtn);
        phoneEdit = mDialog.findViewById(R.id.phoneEdit);
        codeEdit = mDialog.findViewById(R.id.codeEdit);
        passwordEdit = mDialog.findViewById(R.id.passwordEdit);
        phoneLine = mDialog.findViewById(R.id.phoneLine);
        passwordLine = mDialog.findViewById(R.id.passwordLine);
        changeLogin = mDialog.findViewById(R.id.changeLogin);
        codeLayout  = mDialog.findViewById(R.id.codeLayout);
        bigLayout = mDialog.findViewById(R.id.bigLayout);
        forgetPassword = mDialog.findViewById(R.id.forgetPassword);
        orText = mDialog.findViewById(R.id.orText);
        otherLoginLayout = mDialog.findViewById(R.id.otherLoginLayout);
        title = mDialog.findViewById(R.id.title);
        //获取验证码输入框和line的数据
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

        // Both lists are filled in the same order as the layout, so index i in each list matches
        // character i of the typed code.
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
        //设置布局
        setLayout(false);

        //设置华为登录帐号
        switch (MainActivity.loginAccount){
            // Sets the third-party button per account type. On GOOGLE, hwLogin is hidden, and the
            // QQ button is also hidden when no QQ client is installed. On DEFAULT only hwLogin is
            // hidden.
            case HUAWEI:
                hwLogin.setImageResource(R.mipmap.huawei_login_gray);
                break;
            case OPPO:
                hwLogin.setImageResource(R.mipmap.oppo_login_green);
                break;
            case GOOGLE:
                hwLogin.setImageResource(R.mipmap.google_login_red);
                hwLogin.setVisibility(View.GONE);
                if (!Util.isQQClientAvailable(activity)){
                    qqLogin.setVisibility(View.GONE);
                }
                break;
            case DEFAULT:
                hwLogin.setVisibility(View.GONE);
                break;
            default:
                break;
        }


    }

    //设置不同场景下的布局
    private void setLayout(boolean isShow) {
        // isShow is true when the mode changes while the dialog is already visible. In that case
        // the keyboard is closed first and the field is refocused after 100 ms instead of 500 ms.
        if(isShow){
            //关闭键盘
            closeKeyboard();
        }
        try {
            // Mode 1 shows the code boxes without a password field. Mode 2 shows the password
            // field and the forgot link. Mode 3 shows both and hides the third-party logins. Mode
            // 0 matches no branch and keeps the layout's defaults.
            if(typeUI == 1){
                codeLayout.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.GONE);
                passwordLine.setVisibility(View.GONE);
                otherLoginLayout.setVisibility(View.VISIBLE);
                loginBtn.setText("登录");
                changeLogin.setText("账号密码登录");
                title.setText("注册/登录");
                loginBtn.setText("注册或登录");
            }else if(typeUI == 2){
                codeLayout.setVisibility(View.GONE);
                passwordEdit.setVisibility(View.VISIBLE);
                passwordLine.setVisibility(View.VISIBLE);
                forgetPassword.setVisibility(View.VISIBLE);
                otherLoginLayout.setVisibility(View.VISIBLE);
                changeLogin.setText("验证码登录");
                title.setText("账号密码登录");
                loginBtn.setText("登录");
            }else if(typeUI == 3){
                otherLoginLayout.setVisibility(View.GONE);
                orText.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                passwordLine.setVisibility(View.VISIBLE);
                forgetPassword.setVisibility(View.GONE);
                title.setText("修改密码");
                loginBtn.setText("确认修改");
            }
            // A phone number saved by an earlier request is shown centered and locked, and its
            // underline is hidden. In password mode, focus then goes straight to the password.
            // Without a saved number, focus goes to the phone field instead.
            if(!TextUtils.isEmpty(PreferenceHelper.getString("phone",""))){
                phoneEdit.setGravity(Gravity.CENTER);
                phoneEdit.setText(PreferenceHelper.getString("phone",""));
                phoneEdit.setEnabled(false);
                phoneLine.setVisibility(View.GONE);
                if(typeUI == 2){
                    //弹出密码框
                    getPasswordDot(isShow?100:500,passwordEdit);
                }
            }else{
                sendBtn.setSelected(false);
                phoneEdit.setGravity(Gravity.LEFT);
                getPasswordDot(isShow?100:500,phoneEdit);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //添加监听
    private void listener() {
        // Every clickable view routes to onClick, which tells them apart by view id.
        passwordEdit.setTransformationMethod(new TransformationMethod());//小圆点
        close.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        hwLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        changeLogin.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // textLength is the length after the edit; count is how many characters the edit
                // inserted.
                int textLength = s.toString().length();
                // count == 0 means a character was deleted; a space left at the end is dropped too.
                if (count == 0) {
                    if (textLength == 4) {
                        phoneEdit.setText(s.subSequence(0, 3));
                    }
                    if (textLength == 9) {
                        phoneEdit.setText(s.subSequence(0, 8));
                    }
                }
                // count == 1 means one character was typed; at length 4 or 9 this splits the text
                // and inserts a space before the last part, e.g. "1381" becomes "138 1".
                if (count == 1) {
                    if (textLength == 4) {
                        String s1 = s.subSequence(0, 3).toString();
                        String s2 = s.subSequence(3, textLength).toString();
                        phoneEdit.setText(s1 + " " + s2);
                    }
                    if (textLength == 9) {
                        String s1 = s.subSequence(0, 8).toString();
                        String s2 = s.subSequence(8, textLength).toString();
                        phoneEdit.setText(s1 + " " + s2);
                    }
                }
                // Pasting a bare 11-digit number; only the first space is inserted here, and the
                // setText call re-enters this listener, which adds the second space through the
                // count == 12 branch.
                if(count == 11 && textLength == 11) {
                    String str = s.subSequence(0, 3).toString();
                    String str1 = s.subSequence(3, textLength).toString();
                    phoneEdit.setText(str + " " + str1);
                }
                if(count == 12 && textLength == 12) {
                    String str = s.subSequence(0, 8).toString();
                    String str1 = s.subSequence(8, textLength).toString();
                    phoneEdit.setText(str + " " + str1);
                }
                // setText resets the cursor, so it is moved back to the end after each change.
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
                // 13 is 11 digits plus the two inserted spaces, e.g. "138 1234 5678". Only then
                // can a code be requested; in password mode focus moves to the password field.
                if(phoneEdit.getText().toString().trim().length() == 13){
                    sendBtn.setEnabled(true);
                    //成功，根据不同的页面做不同的处理
                    //自动弹出下一个输入框
                    if(typeUI == 2){//账号密码登录
                        //弹出密码框
                        getPasswordDot(oneTime,passwordEdit);
                    }else if(typeUI == 1){
                        //关闭键盘
                        closeKeyboard();
                    }

                }else{
                    sendBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //不需要进行处理,能够输入任何的字符串
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //监听验证码输入，等于6时关闭键盘，验证码登录界面下开始登录
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The shared fields are read here because loginCode takes phone and code from them
                // rather than from the views.
                if(s.toString().length() == 6){
                    //输入完成，关闭键盘
                    closeKeyboard();

                    if(typeUI == 1){
                        //登录
                        phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                        password = passwordEdit.getText().toString().trim();
                        code = codeEdit.getText().toString().trim();
                        loginCode();
                    }

                }

                //改变line图片的颜色
                int length = codeEdit.getText().toString().length();
                // With two characters typed, index 2 (the third line) is highlighted as the next
                // slot and the others are plain. With six typed, no index matches, so none is
                // highlighted.
                for(int i=0;i<viewList.size();i++){
                    if(i == length){
                        viewList.get(i).setBackgroundColor(activity.getResources().getColor(R.color.white_tab_line_color));
                    }else{
                        viewList.get(i).setBackgroundColor(activity.getResources().getColor(R.color.white_font_color2));
                    }

                }

                if(codeEdit.getText().toString().length() != 0){

                    //逐位显示验证码
                    String str = codeEdit.getText().toString();
                    // Copies each typed character into its own box and blanks the boxes past the
                    // end. For example, "123" fills boxes one to three and clears four to six.
                    for(int i=0;i<str.length();i++){
                        textViewList.get(i).setText(str.substring(i,i+1));
                    }
                    if(str.length() < textViewList.size()){
                        for(int i= str.length();i<textViewList.size();i++){
                            textViewList.get(i).setText("");
                        }
                    }

                }else{
                    for (int i=0;i<textViewList.size();i++){
                        textViewList.get(i).setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**获取焦点，重新获取弹出键盘**/
    private void getPasswordDot(int time,EditText edit) {
        // The field is made focusable in touch mode before requestFocus, so focus can land on a
        // field such as the locked phone field after it has been re-enabled elsewhere.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        showKeyboard(time,edit);

    }

    /**
     * Each call creates a new Timer whose task asks the input method service to show the keyboard
     * for edit after time milliseconds.
     */
    private void showKeyboard(int time,EditText edit){
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit, 0);
            }
        };
        timer.schedule(task, time);
    }


    /**关闭键盘**/
    private void closeKeyboard(){
        // peekDecorView does not create the decor view. When it returns null, there is no window
        // token and nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        Log.d("closeKeyboard", "关闭软键盘0");
        if (view != null) {
            Log.d("closeKeyboard", "关闭软键盘");
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reads the input fields into phone, password and code at click time, so the request methods
     * that follow send what was on screen at that moment.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close://关闭页面
                dismiss();
                break;
            case R.id.hwLogin://华为、oppo登录
                // Only OPPO and HUAWEI start a login here; GOOGLE and any other account type do
                // nothing.
                switch (MainActivity.loginAccount){
                    case GOOGLE:
                        break;
                    case OPPO:
                        get_oppo_token();
                        break;
                    case HUAWEI:
                        get_huawei_openid();
                        break;
                }
                break;
            case R.id.wxLogin://微信登录
                showLoadingDialog("");
                getWxCode();
                break;
            case R.id.qqLogin://QQ登录
                showLoadingDialog("");
                getQQCode();
                break;
            case R.id.sendBtn://发送验证码
                // The display spaces are stripped, so "138 1234 5678" is sent as "13812345678".
                // Mode 3 asks for the reset code; the other modes ask for the login code.
                phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                if(typeUI == 3){//如果是修改密码的界面
                    sendNum();//发送验证码
                }else{
                    getCode();
                }
                break;
            case R.id.loginBtn://登录、
                phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                password = passwordEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();
                //进行登录
                if(phone.isEmpty() && typeUI != 0){
                    //手机号为空
                    ToastUtil.showShort("请输入手机号");
                    return;
                }else if (password.isEmpty() && typeUI == 2){
                    //密码为空
                    ToastUtil.showShort("请输入密码");
                    return;
                }else if (code.isEmpty() && typeUI == 1){
                    //验证码为空
                    ToastUtil.showShort("请输入验证码");
                    return;
                }else if (code.isEmpty() && typeUI == 3){
                    ToastUtil.showShort("请输入验证码");
                    return;
                }else if (password.isEmpty() && typeUI == 3){
                    ToastUtil.showShort("请输入密码");
                    return;
                }
                //得到弹屏所处的位置，做对应的部署
                if(typeUI == 1){//验证码登录
                    loginCode();
                }else if(typeUI == 0){//绑定手机号,点击自动跳转登录页面，
                    ActivityUtil.toLoginActivity(activity,2);
                }else if(typeUI == 3){
                    proveNum();//重设密码
                }else{
                    loginPhone();
                }
                break;

            case R.id.changeLogin://切换界面
                // Mode 1 becomes 2, and any other mode, including 3 and 0, becomes 1.
                typeUI = typeUI==1?2:1;
                setLayout(true);
                break;
            case R.id.forgetPassword:
                typeUI = 3;//变成修改密码界面
                setLayout(true);
                break;
        }
    }

    //修改密码时发送验证码
    public void sendNum() {
        // Sends the phone number with captcha "0" under the action name login_forgotpassword. Its
        // success is handled like getCode's and starts the countdown.
        if(params.size() != 0){
            params.clear();
        }

        params.put("mobile", phone);
        params.put("captcha", "0");
        request.get("login_forgotpassword", "login_forgotpassword", params);
    }

    //提交验证码和新密码，重设密码
    public void proveNum(){
        // Uses the action name isForget, so its success switches the dialog to password login
        // instead of closing it.
        showLoadingDialog("");
        if(params.size() != 0){
            params.clear();
        }
        params.put("mobile", phone);
        params.put("captcha", code);
        params.put("password", password);
        params.put("u_action","resetpwd");
        request.get("isForget", "login_forgotpassword", params);
    }

    /**
     * Created on the first QQ login and kept, so a later tap can reuse a session that is still
     * valid.
     */
    private Tencent mTencent;

    /**
     * The QQ SDK result is read as JSON with openid and access_token, which loginQQ sends to the
     * server. A missing key is caught and printed, and no request is sent.
     */
    @Override
    public void onComplete(Object o) {
        try{
            showLoadingDialog("");
            JSONObject data = new JSONObject(o.toString());
            String openid = data.getString("openid");
            String access_token = data.getString("access_token");
            loginQQ(openid,access_token);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog opened when the QQ button was tapped.
     */
    @Override
    public void onError(UiError uiError) {
        dismissDialog();
        ToastUtil.showShort("QQ登录失败");
    }

    @Override
    public void onCancel() {
        dismissDialog();
    }

    //微信登录
    public void getWxCode() {
        // Sends the WeChat authorization request with the userinfo scope. The code WeChat returns
        // reaches login through MyHandler, not through this method.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_deme_test";
        if (MyApplication.mWxApi.isWXAppInstalled()) {
            MyApplication.mWxApi.sendReq(req);
        } else {
            dismissDialog();
            ToastUtil.showShort("请先安装微信");
        }
    }

    //微信登录
    public void login(String code) {
        // Sends the WeChat authorization code under the action name login_wechat.
        if(params.size() != 0){
            params.clear();
        }

        params.put("code", code);

        request.get("login_wechat", "login_wechat", params);
    }

    //qq登录
    public void getQQCode() {
        // When no session is valid, the SDK login reports back through onComplete, onError or
        // onCancel.
        if (mTencent == null){
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",activity.getApplicationContext());
        }
        // Login is started only without a valid session; with one, the stored openid and token are
        // sent to the server directly.
        if (!mTencent.isSessionValid()){
            mTencent.login(activity,"",this);
        }else{
            loginQQ(mTencent.getOpenId(),mTencent.getAccessToken());
        }
    }

    /**
     * Filled from the inputs in onClick and in the code watcher, and read by the request methods.
     */
    private String phone;
    private String code;
    private String password;

    /**QQ**/
    public void loginQQ(String openId,String token){
        // Sends the QQ openid and access token under the action name login_qq.
        if(params.size() != 0){
            params.clear();
        }
        params.put("openid",openId);
        params.put("access_token",token);
        request.get("login_qq","login_qq",params);
    }

    /**验证码手机登录**/
    public void loginCode(){
        // Saves the phone before sending. A later setLayout then shows it locked, whatever the
        // server replies.
        if(params.size() != 0){
            params.clear();
        }
        params.put("mobile", phone);
        params.put("captcha", code);
        params.put("u_action","activate");
        PreferenceHelper.putString("phone",phone);
        showLoadingDialog("");
        request.get("login_mobile", "login_mobile", params);
    }

    //登录
    public void loginPhone(){
        // The phone number is sent as the account name, along with the password.
        if(params.size() !=0){
            params.clear();
        }
        params.put("account",phone);
        params.put("password",password);
        PreferenceHelper.putString("phone",phone);
        showLoadingDialog("");
        request.get("login_account", "login_account", params);
    }

    //发送验证码
    public void getCode(){
        // The server path is login_mobile, as in loginCode, but the action name login_mobileget
        // lets handleActionSuccess start the countdown instead of treating it as a login.
        if (params.size() != 0){
            params.clear();
        }
        params.put("mobile",phone);
        params.put("u_action","captcha");
        PreferenceHelper.putString("phone",phone);
        showLoadingDialog("");
        request.get("login_mobileget","login_mobile",params);
    }

    /**
     * 华为登录验证
     */
    public void login_huawei_openid(String openid, String nickname, String photoUri) {
        // Sends the openid and nickname under login_huawei, and stores the current phone field,
        // which may still be null if no phone was ever read.
        if (params.size() != 0) {
            params.clear();
        }
        params.put("openid", openid);
        params.put("nickname", nickname);
        PreferenceHelper.putString("phone", phone);
        showLoadingDialog("");

        request.get("login_huawei", "login_huawei", params);

    }

    /**
     * oppo登录验证
     */
    public void login_oppo(String token, String ssoid) {
        // The token is URL-encoded as UTF-8, a charset every Java runtime supports, so the catch
        // is not expected to run.
        if (params.size() != 0) {
            params.clear();
        }
        try {
            params.put("token", URLEncoder.encode(token,"UTF-8"));
            params.put("ssoid", ssoid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showLoadingDialog("");
        request.get("login_oppo", "login_oppo", params);
    }

    /**
     * 设置oppo的登录
     */

    private void get_oppo_token() {
        // Runs in two steps: doLogin signs in to the game center, and only its success calls
        // doGetTokenAndSsoid, whose JSON token and ssoid go to login_oppo. A failure at either
        // step shows the SDK's message as a long toast.
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                //登录成功，获取token和ssoid
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        try {
                            JSONObject object = new JSONObject(resultMsg);
                            String token, ssoid;
                            token = object.getString("token");
                            ssoid = object.getString("ssoid");
                            login_oppo(token, ssoid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        ToastUtil.showLong(resultMsg);
                    }
                });
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                ToastUtil.showLong(resultMsg);
            }
        });
    }

    /**
     * 华为登录
     */
    private void get_huawei_openid() {
    }

    /**
     * Only the loading dialog is closed; no message is shown here, and the login dialog stays
     * open.
     */
    @Override
    public void handleActionError(String action, Object errors) {
        dismissDialog();
    }

    /**
     * Login responses are parsed as JSON with a token string and a data object mapped to UserInfo.
     * The user is committed, the token saved, listening history loaded and a SUCCESS event posted
     * before the dialog closes. Any parse failure is caught and printed, and the dialog stays
     * open.
     */
    @Override
    public void handleActionSuccess(String action, Object successData) {
        try{
            dismissDialog();
            String token;
            UserInfo userInfo;
            if (action.equals("login_oppo")){
                JSONObject data = new JSONObject(successData.toString());
                token = data.getString("token");
                JSONObject dataJSONObject = data.getJSONObject("data");
                Gson gson = new Gson();
                userInfo = gson.fromJson(dataJSONObject.toString(), UserInfo.class);
                userInfo.commit();
                PreferenceHelper.putString("token",token);

                ToastUtil.showShort(activity.getString(R.string.login_success));
                //获取存储的音乐信息
                PlayerUtils.addListerHistory();
                EventBus.getDefault().post(LoginStateEnum.SUCCESS);
                PreferenceHelper.putBoolean("first_bind", true);
                PreferenceHelper.putString("loginType", "login_oppo");
                dismiss();
            }else if(action.equals("login_wechat") || action.equals("login_account") || action.equals("login_mobile") || action.equals("login_qq") || action.equals("login_huawei")){
                JSONObject data = new JSONObject(successData.toString());
                token = data.getString("token");
                JSONObject dataJSONObject = data.getJSONObject("data");
                Gson gson = new Gson();
                userInfo = gson.fromJson(dataJSONObject.toString(), UserInfo.class);
                userInfo.commit();
                PreferenceHelper.putString("token",token);

                ToastUtil.showShort(activity.getString(R.string.login_success));
                //获取存储的音乐信息
                PlayerUtils.addListerHistory();
                EventBus.getDefault().post(LoginStateEnum.SUCCESS);
                if(action.equals("login_wechat")){
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "loginWeChat");
                }else if(action.equals("login_qq")){
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "loginQQ");
                }else if(action.equals("login_account")){
                    PreferenceHelper.putString("loginType","loginPhone");
                }else if(action.equals("login_mobile")){
                    PreferenceHelper.putString("loginType","loginCode");
                }else if(action.equals("login_huawei")){
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "login_huawei");
                }
                dismiss();
            } else if(action.equals("login_mobileget") || action.equals("login_forgotpassword")){
                sendBtn.setEnabled(false);
                mHandler.sendEmptyMessage(0);
                ToastUtil.showShort("发送验证码成功");
                viewList.get(0).setBackgroundColor(activity.getResources().getColor(R.color.white_tab_line_color));
                getPasswordDot(oneTime,codeEdit);
            }else if(action.equals("isForget")){
                ToastUtil.showShort("重设密码成功");
                typeUI = 2;
                setLayout(true);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Countdown for the send button. Each message shows the current time and then decrements it,
     * rescheduling itself one second later. The first run shows "119s" down to "1s". At 0, the
     * button is re-enabled, the text becomes the retry label and time is reset to 120 for the next
     * round.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                String ss;
                if (time == 0){
                    sendBtn.setEnabled(true);
                    time = 120;
                    ss="重新获取";

                }else{
                    ss = time--+"s";
                    mHandler.sendEmptyMessageDelayed(0,1000);
                }
                sendBtn.setText(ss);
            }
        }
    };

    /**
     * Takes a String from msg.obj as the WeChat authorization code and sends it through login;
     * messages with a null obj are ignored.
     */
    public class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String code = (String) msg.obj;
            if (code!=null){
                login(code);
            }
        }
    }
    /**
     * Created in init; a message posted here with a String obj starts the WeChat server login.
     */
    public MyHandler handler;

}
