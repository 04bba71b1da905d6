/*
 * Runs a login screen that signs the user in by phone and password, by phone and SMS code, through
 * WeChat or QQ, or through the one vendor account that MainActivity.loginAccount selects (Huawei,
 * Google or OPPO). Each path collects a credential: typed text, a WeChat code passed to MyHandler,
 * the Tencent listener result, or an onActivityResult payload. It puts that credential into the
 * shared params map and sends it with OKhttpRequest under an action name. handleActionSuccess and
 * handleActionError match the reply on that action name. On success they store the token and user
 * data, record the login type and post LoginStateEnum.SUCCESS on EventBus, which makes every
 * registered LoginActivity finish. The loginType intent extra selects one of three layouts: the
 * entry choices, SMS-code login or password login.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.gson.Gson;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.MyVideoView;
import com.jalriza.quting.wxapi.WXEntryHandler;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IUiListener so that the activity itself receives the QQ login result in onComplete,
 * onError and onCancel. It also passes itself as that listener to mTencent.login and to
 * Tencent.onActivityResultData.
 */
@Deprecated
public class LoginActivity extends BaseActivity implements IUiListener {

    private Tencent mTencent;
    private ImageView login_back_imageview, lastLogin;
    private ImageView app_logo;
    private TextView login_dialog_huawei;
    private TextView login_dialog_qq_img;
    private TextView login_dialog_weixin_img;
    private EditText login_username_edittext;
    private EditText login_password_edittext;
    private EditText edNum;
    private TextView login_login_button;
    private TitleBuilder titleBuilder;

    private OKhttpRequest request;
    private TextView zhuce;
    private TextView forget_password;
    private Map<String, String> params;
    private TextView registerBtn;
    private TextView vipExplain, passLogin, phoneLogin, sendBtn;
    private LinearLayout ll_login_name_password, big_layout, appIconLayout, forgetLayout, codeLayout;
    private RelativeLayout loginLayout;
    private AccountAuthService mAuthManager;
    private AccountAuthParams mAuthParam;

    /**
     * onClick fills these from the input fields just before it calls loginPhone, getCode or
     * loginCode, which read them instead of the views.
     */
    private String phone, password, code;
    /**
     * Request code for the Huawei sign-in intent; onActivityResult uses it to route the returned
     * intent to the Huawei result parser.
     */
    public final int REQUEST_SIGN_IN_LOGIN_CODE = 10000;

    /**
     * Drives the resend countdown on sendBtn. Message 0 re-posts itself every second while time is
     * above zero, and each tick shows the current value and then decrements it. For example, with
     * time at 2 the text shows 2s, then 1s, and on the next tick time is 0, so the button is
     * re-enabled, time is reset to 120 and the retry text is shown. handleActionSuccess starts the
     * countdown after a successful login_mobileget.
     */
    @Override
    protected void handleMessage(android.os.Message msg) throws Exception {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                String msg0;
                if (time == 0) {
                    sendBtn.setEnabled(true);
                    time = 120;
                    msg0 = "重新获取";
                } else {
                    msg0 = ("" + (time--)) + "s";
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                sendBtn.setText(msg0);
                break;
        }
    }

    @Override
    public void onError(UiError arg0) {
        dismissDialog();
        ToastUtil.showShort("QQ登录失败");
    }

    @Override
    public void onComplete(Object arg0) {
        try {
            showLoadingDialog();
            JSONObject json = new JSONObject(arg0.toString());

            String openid = json.getString("openid");
            String access_token = json.getString("access_token");

            loginQQ(openid, access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancel() {
        // A cancelled QQ login only closes the loading dialog; no request is made.
        dismissDialog();
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.login_layout);
        EventBus.getDefault().register(this);
        titleBuilder = new TitleBuilder(this)
                .setLeftIcoShow().isImmersive(true)
                .setLeftIco(R.mipmap.qt_login_page_white_back_icon)
                .setLeftIcoShow()
                .setTitleBarColor(R.color.transparent)
                .setStateViewColor(R.color.transparent);

    }

    /**
     * Default value of the loginType extra (the entry layout). It is also a request code that
     * onActivityResult treats as "finish this screen" when the result is OK.
     */
    public static final int JUMPPOS = 0;

    @Override
    public void initData() throws Exception {
        // Installs a MyHandler on the application; MyHandler passes any String in msg.obj to
        // login(), which sends it as the WeChat code.
        MyApplication.getInstance().setHandler(new MyHandler());
        // Layout mode: 0 shows the entry choices, 1 shows phone plus SMS code, 2 shows phone plus
        // password. onClick reuses this value to decide validation and the request to send.
        typeUI = getIntent().getIntExtra("loginType", JUMPPOS);

        request = new OKhttpRequest(this);
        params = new HashMap<String, String>();
        app_logo = (ImageView) findViewById(R.id.app_logo);
        loginLayout = (RelativeLayout) findViewById(R.id.loginLayout);
        login_username_edittext = (EditText) findViewById(R.id.login_username_edittext);
        login_password_edittext = (EditText) findViewById(R.id.login_password_edittext);
        login_dialog_huawei = (TextView) findViewById(R.id.login_dialog_huawei);
        login_dialog_weixin_img = (TextView) findViewById(R.id.login_dialog_weixin_img);
        login_dialog_qq_img = (TextView) findViewById(R.id.login_dialog_qq_img);

        zhuce = (TextView) findViewById(R.id.zhuce);
        forget_password = (TextView) findViewById(R.id.forget_password);
        login_login_button = (TextView) findViewById(R.id.login_login_button);
        login_back_imageview = (ImageView) findViewById(R.id.login_back_imageview);
        registerBtn = (TextView) findViewById(R.id.registerBtn);
        vipExplain = (TextView) findViewById(R.id.vipExplain);

        ll_login_name_password = (LinearLayout) findViewById(R.id.ll_login_name_password);
        big_layout = (LinearLayout) findViewById(R.id.big_layout);
        appIconLayout = (LinearLayout) findViewById(R.id.appIconLayout);
        codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
        passLogin = (TextView) findViewById(R.id.passLogin);
        forgetLayout = (LinearLayout) findViewById(R.id.forgetLayout);
        phoneLogin = (TextView) findViewById(R.id.phoneLogin);
        edNum = (EditText) findViewById(R.id.edNum);
        sendBtn = (TextView) findViewById(R.id.sendBtn);
        lastLogin = (ImageView) findViewById(R.id.lastLogin);

        // The video view fills loginLayout and is inserted at index 0, so it is drawn behind every
        // other child of that layout.
        videoView = new MyVideoView(getApplicationContext());
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loginLayout.addView(videoView, 0, vlp);

        initEvent();

        //判断最后一次登录方式
        if (!TextUtils.isEmpty(AppUtils.getLastLoginType()) && MainActivity.loginAccount != LoginAccount.DEFAULT) {
            // Moves the lastLogin marker with margins to sit over the button of the last used
            // login type. When a vendor button is shown, QQ gets a 160dp left margin, WeChat none
            // and Huawei or OPPO a 160dp right margin.
            if (AppUtils.getLastLoginType().equals("loginQQ")) {
                lastLogin.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) lastLogin.getLayoutParams()).setMargins(Util.dp2px(this, 160), 0, 0, 0);
            } else if (AppUtils.getLastLoginType().equals("loginWeChat")) {
                lastLogin.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) lastLogin.getLayoutParams()).setMargins(0, 0, 0, 0);
            } else if (AppUtils.getLastLoginType().equals("login_huawei") || AppUtils.getLastLoginType().equals("login_oppo")) {
                lastLogin.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) lastLogin.getLayoutParams()).setMargins(0, 0, Util.dp2px(this, 160), 0);
            }
        } else if (!TextUtils.isEmpty(AppUtils.getLastLoginType()) && MainActivity.loginAccount == LoginAccount.DEFAULT) {
            // With loginAccount DEFAULT no vendor button is shown, so only QQ and WeChat are
            // marked, using 80dp offsets instead of 160dp. This inner emptiness check repeats the
            // outer condition.
            if (!TextUtils.isEmpty(AppUtils.getLastLoginType())) {
                if (AppUtils.getLastLoginType().equals("loginQQ")) {
                    lastLogin.setVisibility(View.VISIBLE);
                    ((LinearLayout.LayoutParams) lastLogin.getLayoutParams()).setMargins(Util.dp2px(this, 80), 0, 0, 0);
                } else if (AppUtils.getLastLoginType().equals("loginWeChat")) {
                    lastLogin.setVisibility(View.VISIBLE);
                    ((LinearLayout.LayoutParams) lastLogin.getLayoutParams()).setMargins(0, 0, Util.dp2px(this, 80), 0);
                }
            }
        }

        //swichLoginLayout 切换登录布局
        if (typeUI == 0) {
            // The entry layout keeps the XML defaults; iconText only writes a debug log.
            iconText();
        } else if (typeUI == 1) {
            //swichLoginLayout 切换验证码登录布局
            big_layout.setVisibility(View.VISIBLE);
            // SMS-code layout: shows the phone field and the code row, hides the password field,
            // and offers a link to password login.
            ll_login_name_password.setVisibility(View.VISIBLE);
            appIconLayout.setVisibility(View.GONE);
            login_password_edittext.setVisibility(View.GONE);
            vipExplain.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            registerBtn.setVisibility(View.GONE);
            passLogin.setVisibility(View.VISIBLE);
        } else if (typeUI == 2) {
            //swichLoginLayout 切换密码登录布局
            big_layout.setVisibility(View.VISIBLE);
            // Password layout: shows phone and password plus the forgot-password row, and sets the
            // title bar text.
            titleBuilder.setTitleText("账号登录");
            ll_login_name_password.setVisibility(View.VISIBLE);
            appIconLayout.setVisibility(View.GONE);
            login_password_edittext.setVisibility(View.VISIBLE);
            vipExplain.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            registerBtn.setVisibility(View.GONE);
            forgetLayout.setVisibility(View.VISIBLE);

        }

        // The vendor button is shown first so that the switch below can relabel it or, for
        // DEFAULT, hide it again.
        login_dialog_huawei.setVisibility(View.VISIBLE);

        //swichAccountStyle 切换登录方式布局
        Drawable drawable = null;
        // Gives the single vendor button the label and top icon of the current loginAccount;
        // onClick uses the same enum to choose which sign-in flow that button starts.
        switch (MainActivity.loginAccount) {
            case HUAWEI:

                app_logo.setImageResource(R.mipmap.app_icon2);
                drawable = ContextCompat.getDrawable(this, R.mipmap.huawei_login_red);
                login_dialog_huawei.setText("华为登录");
                break;
            case GOOGLE:
                drawable = ContextCompat.getDrawable(this, R.mipmap.google_login_red);
                login_dialog_huawei.setText("Google登录");
                // In the Google case the QQ button is also hidden when no QQ client is installed.
                if (!Util.isQQClientAvailable(this)) {
                    login_dialog_qq_img.setVisibility(View.GONE);
                }
                break;
            case OPPO:
                drawable = ContextCompat.getDrawable(this, R.mipmap.oppo_login_green);
                login_dialog_huawei.setText("OPPO登录");
                break;
            case DEFAULT:
                login_dialog_huawei.setVisibility(View.GONE);
                break;
        }
        // 设置drawable上、下、左、右的位置，如果不设位置是不会在控件中显示的,先于setCompoundDrawables
        // 否则没有图标
        if (null != drawable) {
            // Uses the drawable's minimum size as its bounds and places it above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            // setCompoundDrawables这个函数是用来设置在控制上下左右哪个位置显示图片的
            login_dialog_huawei.setCompoundDrawables(null, drawable, null, null);
        }

    }

    private void iconText() throws Exception {
        Log.d("iconText", "执行");
    }

    private void initEvent() {
    }

    private MyVideoView videoView = null;


    @Override
    public void fillView() throws Exception {
    }

    private int typeUI = 0;
    /**
     * Countdown seconds for the resend button. The first run starts at 119; after reaching 0,
     * handleMessage resets it to 120 for the next request.
     */
    private int time = 119;

    @Override
    public void initListener() throws Exception {
        // mTencent is created only here, so getQQCode works only after initListener has run.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        login_dialog_huawei.setOnClickListener(this);
        login_dialog_weixin_img.setOnClickListener(this);
        login_dialog_qq_img.setOnClickListener(this);
        login_login_button.setOnClickListener(this);
        login_back_imageview.setOnClickListener(this);
        zhuce.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        passLogin.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        login_username_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send-code button is enabled only when the trimmed username is exactly 11
                // characters long; 10 or 12 characters disable it.
                if (login_username_edittext.getText().toString().trim().length() == 11) {
                    sendBtn.setEnabled(true);
                } else {
                    sendBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        login_username_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((EditText) v).getText().toString().length();
            }
        });
        login_password_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        login_password_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((EditText) v).getText().toString().length();
            }
        });
        // Prefills the phone saved by loginPhone, getCode, loginCode or login_huawei_openid.
        // setText fires the watcher above, so a saved 11-character value also enables sendBtn.
        String phone = PreferenceHelper.getString("phone", "");
        if (!TextUtils.isEmpty(phone)) {
            login_username_edittext.setText(phone);

        }
    }

    @Override
    public void onClick(View v) {
        // All click listeners registered in initListener point here and are told apart by view id.
        switch (v.getId()) {
            case R.id.login_back_imageview:
                finish();
                break;
            case R.id.registerBtn:
                ActivityUtil.toRegisterActivity(this, 0);
                break;
            case R.id.zhuce:
                ActivityUtil.toRegisterActivity(this, 0);
                break;
            case R.id.forget_password:
                ActivityUtil.toRegisterActivity(this, 1);
                break;
            case R.id.login_dialog_huawei:

                // Starts the sign-in flow of the current vendor. DEFAULT has no case, and its
                // button is hidden in initData.
                switch (MainActivity.loginAccount) {
                    case HUAWEI:
                        get_huawei_openid();
                        break;
                    case GOOGLE:
                        get_google_account_info();
                        break;
                    case OPPO:
                        get_oppo_token();
                        break;
                }

                break;
            case R.id.login_dialog_weixin_img:

                // The loading dialog opens before the WeChat request; getWxCode closes it again
                // when WeChat is not installed. Otherwise it stays open until the server reply
                // reaches handleActionSuccess or handleActionError.
                showLoadingDialog();
                getWxCode();


                break;
            case R.id.login_dialog_qq_img:

                showLoadingDialog();
                getQQCode();
                break;
            case R.id.login_login_button:
                // All three fields are read whatever the layout, and the checks below ignore the
                // ones the current layout does not use.
                phone = login_username_edittext.getText().toString().trim();
                password = login_password_edittext.getText().toString().trim();
                code = edNum.getText().toString().trim();

                // Required input depends on the layout: the phone is needed in modes 1 and 2, the
                // password only in 2, and the code only in 1. For example, in mode 2 with a phone
                // and an empty password the password prompt is shown and the empty code field is
                // ignored.
                if (phone.isEmpty() && typeUI != 0) {
                    ToastUtil.showShort("请输入手机号");
                } else if (password.isEmpty() && typeUI == 2) {
                    ToastUtil.showShort("请输入密码");
                } else if (code.isEmpty() && typeUI == 1) {
                    ToastUtil.showShort("请输入验证码");
                } else {
                    // In the entry layout the button opens a new LoginActivity on top instead of
                    // logging in: mode 2 if the last login type was loginPhone, otherwise mode 1.
                    // This instance stays open until the SUCCESS event finishes both.
                    if (typeUI == 1) {
                        //验证码登录
                        loginCode();
                    } else if (typeUI == 0){
                        if (!TextUtils.isEmpty(AppUtils.getLastLoginType())) {
                            if (AppUtils.getLastLoginType().equals("loginPhone")) {
                                ActivityUtil.toLoginActivity(this, 2);

                            } else {
                                ActivityUtil.toLoginActivity(this, 1);
                            }
                        } else {
                            ActivityUtil.toLoginActivity(this, 1);
                        }
                    } else  {
                        //密码登录
                        loginPhone();

                    }
                }


                break;
            case R.id.sendBtn://获取验证码
                // Only the phone is read here; getCode uses the phone field value.
                phone = login_username_edittext.getText().toString().trim();
                getCode();
                break;
            case R.id.phoneLogin:
                finish();
                break;
            case R.id.passLogin://跳转登录界面，密码登录
                // Opens a password-mode LoginActivity on top of this one, while phoneLogin just
                // finishes this one.
                ActivityUtil.toLoginActivity(this, 2);
                break;


        }

    }

    /**
     * Sends the WeChat authorization code that MyHandler received.
     */
    public void login(String code) {
        // params is shared by every request method, so it is cleared before each use; otherwise
        // keys from an earlier request, such as password, would be sent again.
        if (params.size() != 0) {
            params.clear();
        }
        params.put("code", code);
        // The first argument is the action name that handleActionSuccess and handleActionError
        // match on.
        request.get("login_wechat", "login_wechat", params);


    }

    /**
     * Called either from onComplete with the Tencent result or from getQQCode with a still-valid
     * session's openid and token.
     */
    public void loginQQ(String openid, String access_token) {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("openid", openid);
        params.put("access_token", access_token);
        request.get("login_qq", "login_qq", params);

    }

    /**
     * 密码登录
     */
    public void loginPhone() {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("account", phone);
        params.put("password", password);
        PreferenceHelper.putString("phone", phone);
        showLoadingDialog();
        request.get("login_account", "login_account", params);

    }

    /**
     * 获取手机验证码
     */
    public void getCode() {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        params.put("u_action", "captcha");
        PreferenceHelper.putString("phone", phone);
        showLoadingDialog();
        request.get("login_mobileget", "login_mobile", params);

    }

    /**
     * 验证码登录
     */
    public void loginCode() {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        params.put("captcha", code);
        params.put("u_action", "activate");
        PreferenceHelper.putString("phone", phone);
        showLoadingDialog();
        request.get("login_mobile", "login_mobile", params);

    }


    public void getWxCode() {
        // Sets the whereLogin preference to 3 before handing off to WeChat. The code WeChat
        // returns comes back through MyHandler into login().
        PreferenceHelper.putInt("whereLogin", 3);

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_deme_test";
        // If WeChat is missing, the dialog opened in onClick is closed and the user is asked to
        // install it; no request is sent.
        if (MyApplication.mWxApi.isWXAppInstalled()) {
            MyApplication.mWxApi.sendReq(req);
        } else {
            dismissDialog();
            ToastUtil.showShort("请先安装微信");
        }
    }

    /**
     * Sends the Huawei openid and display name. It also saves the current phone field value under
     * the phone key.
     */
    public void login_huawei_openid(String openid, String username, String avatar) {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("openid", openid);
        params.put("nickname", username);
        PreferenceHelper.putString("phone", phone);
        showLoadingDialog();
        request.get("login_huawei", "login_huawei", params);

    }

    /**
     * Sends the Google account id, display name and avatar URL, which is an empty string when the
     * account has no photo.
     */
    public void login_google(String id, String username, String avatar) {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("user_id", id);
        params.put("nickname", username);
        params.put("avatar", avatar);

        showLoadingDialog();
        request.get("login_google", "login_google", params);

    }

    /**
     * Only the token is URL-encoded before it is added to params; ssoid is sent as received.
     */
    public void login_oppo(String token, String ssoid) {
        if (params.size() != 0) {
            params.clear();
        }
        try {
            params.put("token", URLEncoder.encode(token, "UTF-8"));
            params.put("ssoid", ssoid);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            e.printStackTrace();
        }

        showLoadingDialog();
        request.get("login_oppo", "login_oppo", params);

    }

    /**
     * Receives messages through the WXEntryHandler base class and treats a String msg.obj as the
     * WeChat authorization code; other messages are passed only to the base class.
     */
    public class MyHandler extends WXEntryHandler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String code = (String) msg.obj;
            if (code != null) {
                login(code);
            }
        }
    }

    /**
     * Request code for the Google sign-in intent, routed in onActivityResult.
     */
    public final int RC_SIGN_IN = 100;

    /**
     * Uses two steps: the OPPO SDK login must succeed before doGetTokenAndSsoid is called, and the
     * token and ssoid from that second callback go to login_oppo. A failure at either step shows
     * the SDK's message as a long toast.
     */
    private void get_oppo_token() {
        GameCenterSDK.getInstance().doLogin(this, new ApiCallback() {
            //登录回调
            @Override
            public void onSuccess(String resultMsg) {
                //登录成功后调用获取token
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    /**
                     * 将返回的token和ssoid传给应用后台
                     * JsonString = {"token":"xxxx","ssoid":"xxxx"}
                     */
                    @Override
                    public void onSuccess(String resultMsg) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultMsg);
                            String token = jsonObject.getString("token");
                            String ssoid = jsonObject.getString("ssoid");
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

    private final int REQUEST_SIGN_IN_UNLOGIN = 1;
    private final int REQUEST_SIGN_IN_AUTH = 2;

    /**
     * Builds auth parameters that ask for the profile and an authorization code. The sign-in
     * screen's result comes back in onActivityResult under REQUEST_SIGN_IN_LOGIN_CODE.
     */
    private void get_huawei_openid() {
        // 授权登录，获取授权帐号信息，结果在onActivityResult中处理
        mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setProfile()
                .setAuthorizationCode()
                .createParams();
        mAuthManager = AccountAuthManager.getService(this, mAuthParam);
        startActivityForResult(mAuthManager.getSignInIntent(), REQUEST_SIGN_IN_LOGIN_CODE);
    }

    /**
     * Asks for an ID token for the server_client_id string resource and for the email. The sign-in
     * intent's result is handled in onActivityResult under RC_SIGN_IN.
     */
    public void get_google_account_info() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail().build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(this);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * A valid Tencent session skips the QQ login UI and sends its stored openid and token at once.
     * Otherwise mTencent.login reports back to this activity's IUiListener methods.
     */
    public void getQQCode() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "", this);
        } else {
            loginQQ(mTencent.getOpenId(), mTencent.getAccessToken());
        }
    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);
        try {
            // The loading dialog is closed for every action, including ones not handled below.
            dismissDialog();
            if (action.equals("login_oppo") || action.equals("login_wechat") || action.equals("login_google") || action.equals("login_account") || action.equals("login_mobile") || action.equals("login_qq") || action.equals("login_huawei")) {
                JSONObject jsonObject = new JSONObject(object.toString());
                String tokenStr = jsonObject.getString("token");
                JSONObject dataJson = jsonObject.getJSONObject("data");
                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(dataJson.toString(), UserInfo.class);
                userInfo.commit();
                PreferenceHelper.putString("token", tokenStr);
                ToastUtil.showShort(getString(R.string.login_success));
                PlayerUtils.addListerHistory();
                EventBus.getDefault().post(LoginStateEnum.SUCCESS);

                // The loginType values written here are the same strings that initData and onClick
                // compare against. Google logins write none, and third-party logins also set
                // first_bind.
                if (action.equals("login_wechat")) {
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "loginWeChat");
                } else if (action.equals("login_qq")) {
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "loginQQ");
                } else if (action.equals("login_account")) {
                    PreferenceHelper.putString("loginType", "loginPhone");
                } else if (action.equals("login_mobile")) {
                    PreferenceHelper.putString("loginType", "loginCode");
                } else if (action.equals("login_huawei")) {
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "login_huawei");
                } else if (action.equals("login_oppo")) {
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "login_oppo");
                }

                finish();
            }else if(action.equals("login_mobileget")){
                // A successful code request disables sendBtn and starts the handleMessage
                // countdown with message 0.
                sendBtn.setEnabled(false);
                mHandler.sendEmptyMessage(0);
                ToastUtil.showShort("发送验证码成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
        try {
            dismissDialog();
            
            if (action.equals("login_wechat") || action.equals("login_account") || action.equals("login_mobile")
                || action.equals("login_mobileget")|| action.equals("login_qq")) {
                JSONObject jsonObject = new JSONObject(object.toString());
                String msgState = jsonObject.getString("message");
                // A server message is shown unless it is empty or mentions token. FAILED is posted
                // in either case, but onEvent here reacts only to SUCCESS.
                if (!TextUtils.isEmpty(msgState) && !msgState.contains("token")) {
                    ToastUtil.showShort("" + msgState);
                }
                EventBus.getDefault().post(LoginStateEnum.FAILED);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case JUMPPOS:
                    finish();
                    break;
                case REQUEST_SIGN_IN_LOGIN_CODE:
                    // The Huawei result task must be successful before its openid, display name
                    // and avatar are read.
                    Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                    if (authAccountTask.isSuccessful()) {
                        AuthAccount account = authAccountTask.getResult();
                        login_huawei_openid(account.getOpenId(), account.getDisplayName(), account.getAvatarUriString());
                    }

                    break;
                case RC_SIGN_IN:
                    // The Task returned from this call is always completed, no need to attach
                    // a listener.
                    com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        // getResult throws ApiException when Google sign-in failed; that is only
                        // printed, and no login request is sent.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        // accounts without a profile photo have no photo URL
                        String avatar = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
                        login_google(account.getId(), account.getDisplayName(), avatar);
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    Tencent.onActivityResultData(requestCode, resultCode, data, this);
                    break;
            }
        }
    }

    /**
     * greenrobot EventBus delivers posted LoginStateEnum values to this onEvent method. SUCCESS
     * finishes every registered LoginActivity, including any opened on top by toLoginActivity.
     */
    public void onEvent(LoginStateEnum loginStateEnum) {
        if (loginStateEnum == LoginStateEnum.SUCCESS) {
            finish();
        }

    }

}
