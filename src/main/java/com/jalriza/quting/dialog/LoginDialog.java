/*
 * A bottom-sheet dialog that signs a user in by phone and code, by phone and password, through
 * third-party accounts or through the OneKeyLoginManager auth page, and can also reset a password.
 * The constructor builds the views, shows the dialog and opens the auth page; taps there go to
 * clickListener, taps in the dialog go to onClick. Every path ends in one request through the
 * shared OKhttpRequest, whose result returns to handleActionSuccess or handleActionError tagged
 * with the action name passed to request.get. On a login success the token and UserInfo are
 * stored, LoginStateEnum.SUCCESS is posted on EventBus and the dialog dismisses itself. All
 * requests share one params map, and the typeUI field decides which fields are shown and checked.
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.callback.HuaweiAuthAccount;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.LoginTypeChangeEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.ConfigUtils;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.TransformationMethod;
import com.jalriza.quting.utils.Util;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, as the HTTP result handler for its own request
 * object, as the QQ IUiListener, and as the HuaweiAuthAccount that ListenerManager calls back.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener, HttpActionHandle, IUiListener, HuaweiAuthAccount {

    private ImageView close;
    private ImageView wxLogin;
    private ImageView hwLogin;
    private ImageView qqLogin;
    private ImageView dxLogin;
    private ImageView pwLogin;
    private TextView sendBtn;
    private TextView loginBtn;
    private TextView orText;
    private TextView forgetPassword;
    private RelativeLayout bigLayout;
    private EditText phoneEdit, codeEdit, passwordEdit;
    private TextView changeLogin, registerText;
    private LinearLayout codeLayout, otherLoginLayout;
    private ImageView registerBtn;
    private String phone, password, code;
    private View passwordLine, phoneLine;
    /**
     * Screen mode: 1 is phone and code login, 2 is phone and password login, 3 is password reset;
     * 0 has no layout in setLayout, and in onClick it only skips the phone check and opens the
     * login activity.
     */
    private int typeUI;

    private TextView title;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private TextView text6;

    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private View line6;
    private Tencent mTencent;
    private ConfigUtils configUtils;
    private List<TextView> textViewList;
    private List<View> viewList;
    private OKhttpRequest request;
    private Map<String, String> params;
    private Activity activity;
    /**
     * Used only as a flag by getPasswordDot: a call with this value returns without taking focus,
     * so setLayout(false) during construction never pops up the keyboard.
     */
    private final int fiveTime = 500;
    /**
     * Delay in milliseconds before showKeyboard shows the soft input, used on every path that
     * should focus a field.
     */
    private final int oneTime = 100;
    /**
     * Set to true whenever a login starts from the auth page; a later success then closes that
     * page, and getWxCode skips the in-dialog agreement check. Nothing here sets it back to false.
     */
    private boolean isSHANYAN = false;
    /**
     * Request code passed to startActivityForResult for the Huawei sign-in intent.
     */
    public static final int REQUEST_SIGN_IN_LOGIN_CODE = 10000;
    private AccountAuthParams mAuthParam;
    private AccountAuthService mAuthManager;

    /**
     * Order matters: init must run first because it creates configUtils, params and the views that
     * show, listener and the auth page callbacks use. Any exception from setup is only printed.
     */
    public LoginDialog(final Activity context, final int typeUI) {
        this.activity = context;
        this.typeUI = typeUI;
        try {
            //初始化dialog
            init();
            show();
            listener();
            // Builds the auth page look through ConfigUtils and routes its buttons to
            // clickListener below.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(configUtils.getDialogUiConfig(context, clickListener));
            //闪验页面监听器
            OneKeyLoginManager.getInstance().setActionListener((_action, code, message) -> {
                if (_action == 2) {
                    PreferenceHelper.putBoolean("login_agree_hint", code == 1);
                }
            });
            // Opens the auth page last, once the dialog and its listeners exist, because its
            // callbacks may show bigLayout or start a request.
            openLoginActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called through ListenerManager after the Huawei account sign-in, which get_huawei_openid
     * started; it forwards the id and nickname to the server login request.
     */
    @Override
    public void onResult(String openId, String nickName, String type) {
        login_huawei_openid(openId, nickName, type);
    }


    /**
     * Installed on MyApplication in init, so the WeChat authorization result comes back here;
     * msg.obj carries the authorization code.
     */
    public class MyHandler extends WXEntryHandler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String code = (String) msg.obj;
            // A null code sends no request, so a failed or cancelled WeChat authorization only
            // leaves the loading dialog as it was.
            if (null != code) {
                login(code);
            }
        }
    }

    private void init() throws Exception {
        // Registers this dialog as the Huawei result receiver; the mDialog dismiss listener in
        // listener() clears it again.
        ListenerManager.getInstance().setHuaweiAuthAccount(this);
        //注册
        EventBus.getDefault().register(this);
        configUtils = new ConfigUtils();
        // Creates mDialog from the layout; every findViewById below depends on it, so nothing may
        // touch views before this call.
        initDialog(activity, null, R.layout.login_dialog_layout, 1, true);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // 弹窗背景变暗
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(params);
        textViewList = new ArrayList<>();
        viewList = new ArrayList<>();
        this.params = new HashMap<>();
        // Replaces the application's handler so that WeChat results are routed to this dialog
        // instance.
        MyApplication.getInstance().setHandler(new MyHandler());
        request = new OKhttpRequest(this);
        close = mDialog.findViewById(R.id.close);
        hwLogin = mDialog.findViewById(R.id.hwLogin);
        wxLogin = mDialog.findViewById(R.id.wxLogin);
        qqLogin = mDialog.findViewById(R.id.qqLogin);
        dxLogin = mDialog.findViewById(R.id.dxLogin);
        pwLogin = mDialog.findViewById(R.id.pwLogin);
        sendBtn = mDialog.findViewById(R.id.sendBtn);
        loginBtn = mDialog.findViewById(R.id.loginBtn);
        phoneEdit = mDialog.findViewById(R.id.phoneEdit);
        codeEdit = mDialog.findViewById(R.id.codeEdit);
        passwordEdit = mDialog.findViewById(R.id.passwordEdit);
        phoneLine = mDialog.findViewById(R.id.phoneLine);
        passwordLine = mDialog.findViewById(R.id.passwordLine);
        changeLogin = mDialog.findViewById(R.id.changeLogin);
        codeLayout = mDialog.findViewById(R.id.codeLayout);
        bigLayout = mDialog.findViewById(R.id.bigLayout);
        forgetPassword = mDialog.findViewById(R.id.forgetPassword);
        orText = mDialog.findViewById(R.id.orText);
        otherLoginLayout = mDialog.findViewById(R.id.otherLoginLayout);

        title = mDialog.findViewById(R.id.title);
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

        registerBtn = mDialog.findViewById(R.id.registerBtn);
        registerText = mDialog.findViewById(R.id.registerText);

        // The six underline views and six text views are filled in index order, so index i always
        // shows the i-th code digit and its underline.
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

        // The agreement checkbox starts from the saved agreement state; every in-dialog login path
        // checks registerBtn.isSelected() before sending.
        registerBtn.setSelected(AppUtils.isAgree());
        // Colours the two agreement titles inside the registration text with font_color1.
        Util.getSpannableTextColor(activity, registerText, registerText.getText().toString(), "《用户协议》", "《隐私政策》", "用户协议", "隐私政策", R.color.font_color1);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                // A deletion that leaves a trailing space removes it too: deleting the 4 from "123
                // 4" leaves "123 " of length 4, which becomes "123".
                if (count == 0) {
                    if (length == 4) {
                        phoneEdit.setText(s.subSequence(0, 3));
                    }
                    if (length == 9) {
                        phoneEdit.setText(s.subSequence(0, 8));
                    }
                }
                // Typing the 4th or 9th character inserts a space before it: "1234" becomes "123
                // 4", and "123 45678" becomes "123 4567 8".
                if (count == 1) {
                    if (length == 4) {
                        String before3 = s.subSequence(0, 3).toString();
                        String last = s.subSequence(3, length).toString();
                        phoneEdit.setText(before3 + " " + last);
                    }
                    if (length == 9) {
                        String before3 = s.subSequence(0, 8).toString();
                        String last = s.subSequence(8, length).toString();
                        phoneEdit.setText(before3 + " " + last);
                    }
                }

                // An 11-digit paste, such as the saved phone set by setLayout, becomes "138
                // 12345678"; the nested call then sees count 12 and length 12 and adds the second
                // space.
                if (count == 11) {
                    if (length == 11) {
                        String before3 = s.subSequence(0, 3).toString();
                        String last = s.subSequence(3, length).toString();
                        phoneEdit.setText(before3 + " " + last);
                    }
                }
                // Turns "138 12345678" into "138 1234 5678", the 13-character form that enables
                // sendBtn.
                if (count == 12) {
                    if (length == 12) {
                        String before3 = s.subSequence(0, 8).toString();
                        String last = s.subSequence(8, length).toString();
                        phoneEdit.setText(before3 + " " + last);
                    }
                }

                // setText puts the cursor at the start, so it is moved back to the end after every
                // change.
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
                // Thirteen characters means a complete formatted number: sendBtn is enabled, and
                // the mode decides whether focus moves to the password or the keyboard closes for
                // code entry.
                if (phoneEdit.getText().toString().trim().length() == 13) {
                    sendBtn.setEnabled(true);
                    if (LoginDialog.this.typeUI == 2) {
                        getPasswordDot(oneTime, passwordEdit);
                    } else if (LoginDialog.this.typeUI == 1) {
                        closeKeyboard();
                    }
                } else {
                    sendBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //设置布局内容
        setLayout(false);
        // Picks the icon of the third provider button for the current account type; for GOOGLE and
        // DEFAULT the button is hidden, and for GOOGLE the QQ button is also hidden when no QQ
        // client is installed.
        switch (MainActivity.loginAccount) {
            case HUAWEI:
                hwLogin.setImageResource(R.mipmap.qt_login_dialog_hw_icon);
                break;
            case GOOGLE:
                hwLogin.setImageResource(R.mipmap.google_login_red);
                hwLogin.setVisibility(View.GONE);
                if (!Util.isQQClientAvailable(activity)) {
                    qqLogin.setVisibility(View.GONE);
                }
                break;
            case OPPO:
                hwLogin.setImageResource(R.mipmap.qt_login_dialog_oppo_icon);
                break;
            case DEFAULT:
                hwLogin.setVisibility(View.GONE);
                break;
        }
    }

    //设置布局样式
    private void setLayout(boolean f) {
        // f is false only for the first call from init; every mode switch passes true, which
        // closes the keyboard and makes getPasswordDot really take focus.
        if (f) {
            closeKeyboard();
        }
        try {
            //验证码登录
            if (typeUI == 1) {
                dxLogin.setVisibility(View.GONE);
                pwLogin.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.GONE);
                passwordLine.setVisibility(View.GONE);
                otherLoginLayout.setVisibility(View.VISIBLE);
                loginBtn.setText("登录");
                changeLogin.setText("账号密码登录");
                title.setText("验证码登录");
                loginBtn.setText("登录");
            } else if (typeUI == 2) {//账号密码登录
                dxLogin.setVisibility(View.VISIBLE);
                pwLogin.setVisibility(View.GONE);
                codeLayout.setVisibility(View.GONE);
                passwordEdit.setVisibility(View.VISIBLE);
                passwordLine.setVisibility(View.VISIBLE);
                forgetPassword.setVisibility(View.VISIBLE);
                otherLoginLayout.setVisibility(View.VISIBLE);
                changeLogin.setText("验证码登录");
                title.setText("账号密码登录");
                loginBtn.setText("登录");
            } else if (typeUI == 3) {
                otherLoginLayout.setVisibility(View.GONE);
                orText.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                passwordLine.setVisibility(View.VISIBLE);
                forgetPassword.setVisibility(View.GONE);
                title.setText("修改密码");
                loginBtn.setText("确认修改");
            }

            // A phone saved by an earlier request fills the field, and the watcher formats it;
            // with no saved phone, focus goes to the phone field instead.
            if (!TextUtils.isEmpty(PreferenceHelper.getString("phone", ""))) {
                phoneEdit.setText(PreferenceHelper.getString("phone", ""));
                if (typeUI == 1) {
                } else if (typeUI == 2) {
                    // With f false this passes fiveTime and returns at once, so only a later mode
                    // switch focuses the password field.
                    getPasswordDot(!f ? fiveTime : oneTime, passwordEdit);
                } else if (typeUI == 0) {

                }
            } else {
                sendBtn.setSelected(false);
                getPasswordDot(!f ? fiveTime : oneTime, phoneEdit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //监听
    private void listener() {
        // When the dialog goes away it drops its auth page theme and leaves EventBus, so onEvent
        // is no longer called on a closed dialog.
        setOnDismissListener(dialog -> {
            //闪验取消监听
            OneKeyLoginManager.getInstance().setAuthThemeConfig(null);
            //注销
            EventBus.getDefault().unregister(this);
        });

        // Masks the password field with the custom TransformationMethod.
        passwordEdit.setTransformationMethod(new TransformationMethod());
        //dialog 移除监听，取消监听
        mDialog.setOnDismissListener(dialog ->
        {
            // Clears the Huawei receiver so that ListenerManager no longer calls this dialog after
            // it is dismissed.
            ListenerManager.getInstance().setHuaweiAuthAccount(null);
        });
        close.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        hwLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        changeLogin.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        dxLogin.setOnClickListener(this);
        pwLogin.setOnClickListener(this);
        registerBtn.setOnClickListener(this);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On the sixth digit the keyboard closes, and in code login mode the request goes
                // out at once, without pressing loginBtn.
                if (s.toString().length() == 6) {
                    closeKeyboard();
                    if (typeUI == 1) {
                        phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                        password = passwordEdit.getText().toString().trim();
                        code = codeEdit.getText().toString().trim();
                        loginCode();
                    }
                }
                // Highlights the underline of the next empty box: after 2 digits box index 2 is
                // lit. At 6 digits no index matches, so all six underlines use the plain colour.
                int position = codeEdit.getText().toString().length();
                for (int i = 0; i < viewList.size(); i++) {
                    if (i == position) {
                        viewList.get(i).setBackgroundColor(activity.getResources().getColor(R.color.white_tab_line_color));
                    } else {
                        viewList.get(i).setBackgroundColor(activity.getResources().getColor(R.color.white_font_color2));
                    }
                }
                // Mirrors each typed character into its box and blanks the rest, so after a
                // deletion from "1234" to "123" the fourth box is cleared.
                if (codeEdit.getText().toString().length() != 0) {
                    String result = codeEdit.getText().toString();//输入的数据
                    for (int i = 0; i < result.length(); i++) {
                        textViewList.get(i).setText(result.substring(i, i + 1));
                    }
                    //当输入结束后判断是否是6位，不足6位的在后面补空
                    if (result.length() < textViewList.size()) {
                        for (int i = result.length(); i < textViewList.size(); i++) {
                            textViewList.get(i).setText("");
                        }
                    }
                } else {
                    for (int i = 0; i < textViewList.size(); i++) {
                        textViewList.get(i).setText("");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Handles the buttons of the OneKeyLoginManager auth page, not the dialog's own views; see the
     * ids configured in ConfigUtils.getDialogUiConfig.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Leaving the auth page for phone login closes it, shows the dialog body and
                // switches to code or password mode.
                case R.id.dx:
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    bigLayout.setVisibility(View.VISIBLE);
                    typeUI = 1;
                    setLayout(true);
                    break;
                case R.id.pw:
                    bigLayout.setVisibility(View.VISIBLE);
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    typeUI = 2;
                    setLayout(true);
                    break;
                case R.id.wx:
                    // Marks the login as coming from the auth page and checks agreement through
                    // the stored flag from the action listener in the constructor.
                    isSHANYAN = true;
                    if (PreferenceHelper.getBoolean("login_agree_hint", false)) {
                        getWxCode();
                    } else {
                        ToastUtil.showShort("请先同意用户协议与隐私政策");
                    }
                    break;
                case R.id.three:
                    isSHANYAN = true;
                    if (PreferenceHelper.getBoolean("login_agree_hint", false)) {
                        // The same third-provider button starts Huawei or OPPO sign-in depending
                        // on the account type; other account types do nothing.
                        switch (MainActivity.loginAccount) {
                            case HUAWEI:
                                //华为登录
                                get_huawei_openid();
                                break;
                            case OPPO:
                                //OPPO登录
                                get_oppo_token();
                                break;
                            default:
                                break;
                        }

                    } else {
                        ToastUtil.showShort("请先同意用户协议与隐私政策");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getPasswordDot(int time, EditText editText) {
        // Comparing with fiveTime is only a skip flag; any other value focuses the field and shows
        // the keyboard after that many milliseconds.
        if (time == fiveTime) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showKeyboard(time, editText);
    }

    private void showKeyboard(final int time, final EditText editText) {
        // The keyboard is shown from a Timer task after the delay, which gives the field time to
        // take focus first.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, time);
    }

    private void closeKeyboard() {
        // Hides the keyboard through the activity's decor view; when that view does not exist yet,
        // nothing happens.
        View view = activity.getWindow().peekDecorView();
        Log.d("closeKeyboard", "关闭软键盘0");
        if (view != null) {
            Log.d("closeKeyboard", "关闭软键盘");
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                dismiss();
                break;
            }
            case R.id.wxLogin: {
                // Shows the loading dialog before the request; getWxCode dismisses it again when
                // WeChat is not installed.
                if (!registerBtn.isSelected()) {
                    ToastUtil.showShort("请先同意用户协议与隐私政策");
                    return;
                }
                showLoadingDialog("");
                getWxCode();
                break;
            }
            case R.id.registerBtn: {
                registerBtn.setSelected(!registerBtn.isSelected());
            }
            // 无 break：继续执行 hwLogin 分支
            case R.id.hwLogin: {
                switch (MainActivity.loginAccount) {
                    case HUAWEI:
                        //华为登录
                        if (!registerBtn.isSelected()) {
                            ToastUtil.showShort("请先同意用户协议与隐私政策");
                            return;
                        }
                        get_huawei_openid();
                        break;
                    case OPPO:
                        if (!registerBtn.isSelected()) {
                            ToastUtil.showShort("请先同意用户协议与隐私政策");
                            return;
                        }
                        //OPPO登录
                        get_oppo_token();
                        break;
                    default:
                        break;
                }

                break;
            }
            case R.id.qqLogin: {
                if (!registerBtn.isSelected()) {
                    ToastUtil.showShort("请先同意用户协议与隐私政策");
                    return;
                }
                showLoadingDialog("");
                getQQCode();
                break;
            }
            case R.id.dxLogin:
            case R.id.pwLogin:
                // Toggles between code and password login; any other mode, including reset mode 3,
                // goes to code login.
                typeUI = (typeUI == 1) ? 2 : 1;
                setLayout(true);
                break;
            case R.id.sendBtn:
                // The code is sent only when Util.isFastClick(3000) returns true for this tap.
                if (!Util.isFastClick(3000)) {
                    return;
                }
                // Strips the formatting spaces, so the server gets 11 digits, such as 13812345678.
                phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                // Reset mode sends the reset code, and the other modes send the login code; both
                // results are handled in the same handleActionSuccess branch that starts the
                // countdown.
                if (typeUI == 3) {
                    sendNum();
                } else {
                    getCode();
                }
                break;
            case R.id.loginBtn: {
                // Reads all three fields each time and checks only those the mode needs: mode 1
                // needs phone and code, mode 2 phone and password, mode 3 phone, code and
                // password.
                phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                password = passwordEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();
                if (phone.isEmpty() && typeUI != 0) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                }
                if (password.isEmpty() && (typeUI == 2)) {
                    ToastUtil.showShort("请输入密码");
                    return;
                }
                if (code.isEmpty() && typeUI == 1) {
                    ToastUtil.showShort("请输入验证码");
                    return;
                }
                if (code.isEmpty() && typeUI == 3) {
                    ToastUtil.showShort("请输入验证码");
                    return;
                }
                if (password.isEmpty() && typeUI == 3) {
                    ToastUtil.showShort("请输入密码");
                    return;
                }
                if (!registerBtn.isSelected()) {
                    ToastUtil.showShort("请先同意用户协议与隐私政策");
                    return;
                }
                // Mode 2, and any mode not listed, goes to password login.
                if (typeUI == 1) {
                    loginCode();
                } else if (typeUI == 0) {
                    ActivityUtil.toLoginActivity(activity, 2);
                } else if (typeUI == 3) {
                    proveNum();
                } else {
                    loginPhone();
                }
                break;
            }
            case R.id.changeLogin: {
                break;
            }
            case R.id.forgetPassword: {
                // Forgot password switches to mode 3, which shows the code row and the password
                // field together.
                typeUI = 3;
                setLayout(true);
                break;
            }
        }
    }

    //发送重置密码验证码
    public void sendNum() {
        // Each request method empties the one shared params map first, so values from an earlier
        // request never leak into this one.
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        params.put("captcha", "0");
        // The first argument is the action tag that handleActionSuccess checks; its
        // login_forgotpassword branch starts the countdown.
        request.get("login_forgotpassword", "login_forgotpassword", params);
    }


    //重置密码
    public void proveNum() {
        // Same second argument as sendNum but tagged isForget, so success switches the dialog back
        // to password login instead of starting a countdown.
        showLoadingDialog("");
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        params.put("captcha", code);
        params.put("password", password);
        params.put("u_action", "resetpwd");
        request.get("isForget", "login_forgotpassword", params);
    }

    //获取微信授权 code
    public void getWxCode() {
        // Taps too close together are dropped before any agreement check or request.
        if (!Util.isFastClickCenter(300)) {
            return;
        }
        // A login started from the auth page was already checked against login_agree_hint, so only
        // a dialog tap needs registerBtn.
        if (!isSHANYAN) {
            if (!registerBtn.isSelected()) {
                ToastUtil.showShort("请先同意用户协议与隐私政策");
                return;
            }
        }
        // The answer does not come back to this method: WeChat returns the code through the
        // application handler to MyHandler, which calls login.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_deme_test";
        // Without WeChat installed the loading dialog is dismissed and a hint is shown; no request
        // is sent.
        if (MyApplication.mWxApi.isWXAppInstalled()) {
            MyApplication.mWxApi.sendReq(req);
        } else {

            dismissDialog();
            ToastUtil.showShort("请先安装微信");
        }
    }

    //请求微信登录
    public void login(String code) {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("code", code);
        // Tagged login_wechat; on success the saved login type is loginWeChat and the auth page
        // closes when the login came from there.
        request.get("login_wechat", "login_wechat", params);
    }

    //QQ授权
    public void getQQCode() {
        Log.d("dialogQQCode", "执行获取qqCode");
        // QQ login checks only registerBtn, unlike getWxCode, which skips that check for auth page
        // logins.
        if (!registerBtn.isSelected()) {
            ToastUtil.showShort("请先同意用户协议与隐私政策");
            return;
        }
        // The Tencent instance is created once and reused for later taps.
        if (null == mTencent) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        }
        // With a valid session the stored openid and token are sent at once; otherwise Tencent
        // login runs and its result arrives in onComplete, onError or onCancel.
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, "", this);
        } else {
            loginQQ(mTencent.getOpenId(), mTencent.getAccessToken());
        }
    }

    //请求QQ登录
    public void loginQQ(String openid, String access_token) {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("openid", openid);
        params.put("access_token", access_token);
        request.get("login_qq", "login_qq", params);
    }


    //请求手机号验证码登录
    public void loginCode() {
        // Also reached from the code watcher on the sixth digit, so the agreement check is
        // repeated here.
        if (!registerBtn.isSelected()) {
            ToastUtil.showShort("请先同意用户协议与隐私政策");
            return;
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        params.put("captcha", code);
        params.put("u_action", "activate");
        // Saves the plain phone number so that setLayout can fill it next time.
        PreferenceHelper.putString("phone", phone);
        showLoadingDialog("");
        request.get("login_mobile", "login_mobile", params);
    }

    //请求手机号登录
    public void loginPhone() {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("account", phone);
        params.put("password", password);
        PreferenceHelper.putString("phone", phone);
        showLoadingDialog("");
        request.get("login_account", "login_account", params);
    }

    /**
     * Asks for a login code and tags the request login_mobileget, so a success starts the
     * 120-second resend countdown and focuses the code field.
     */
    public void getCode() {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        params.put("u_action", "captcha");
        PreferenceHelper.putString("phone", phone);
        showLoadingDialog("");
        request.get("login_mobileget", "login_mobile", params);
    }


    //华为登录请求
    public void login_huawei_openid(String openId, String nickName, String currentAuth) {
        // The nickname is sent with the openid; the login phone is saved as well, which may still
        // be null if no phone request ran before.
        if (!registerBtn.isSelected()) {
            ToastUtil.showShort("请先同意用户协议与隐私政策");
            return;
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("openid", openId);
        params.put("nickname", nickName);
        PreferenceHelper.putString("phone", phone);
        showLoadingDialog("");
        request.get("login_huawei", "login_huawei", params);
    }

    //华为授权登录
    private void get_huawei_openid() {
        // Asks for profile and authorization code in the Huawei sign-in request.
        mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setProfile()
                .setAuthorizationCode()
                .createParams();
        mAuthManager = AccountAuthManager.getService(activity, mAuthParam);
        // The sign-in result comes back to the activity with this request code; this dialog only
        // continues when onResult is called.
        activity.startActivityForResult(mAuthManager.getSignInIntent(), REQUEST_SIGN_IN_LOGIN_CODE);
    }

    //OPPO登录
    public void login_oppo(String access_token, String openId) {
        // A token that arrives after the dialog has closed is dropped without a request.
        if (!isShowing()) {
            return;
        }
        if (!registerBtn.isSelected()) {
            ToastUtil.showShort("请先同意用户协议与隐私政策");
            return;
        }
        if (params.size() != 0) {
            params.clear();
        }
        try {
            // The token is URL-encoded before it goes into params, but the ssoid is sent as it is.
            params.put("token", URLEncoder.encode(access_token, "UTF-8"));
            params.put("ssoid", openId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showLoadingDialog("");
        request.get("login_oppo", "login_oppo", params);
    }

    //获取OPPO token 和 ssoid
    private void get_oppo_token() {
        // Two steps in order: login with the OPPO game center SDK, then, from its success
        // callback, read the token and ssoid as JSON. A failure at either step shows the SDK
        // message.
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        try {
                            // A reply without token or ssoid throws JSONException, which is only
                            // printed, so no login request is sent.
                            JSONObject jsonObject = new JSONObject(resultMsg);
                            String access_token = jsonObject.getString("token");
                            String openId = jsonObject.getString("ssoid");
                            login_oppo(access_token, openId);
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

    @Override
    public void handleActionError(String action, Object data) {
        // Any failed request closes the loading dialog and shows the failure through
        // CommunityUtil.
        dismissDialog();
        CommunityUtil.failToast(activity, data);
    }

    @Override
    public void handleActionSuccess(String action, Object data) {
        try {
            // The loading dialog is closed first, so it is gone whatever branch follows or throws.
            dismissDialog();
            //QQ登录,微信登录,手机或者验证码登录
            if (action.equals("login_oppo") || action.equals("login_wechat") || action.equals("login_account") || action.equals("login_mobile") || action.equals("login_qq") || action.equals("login_huawei") || action.equals("login_shanyan235")) {
                // Every login reply needs a top-level token and a data object; if either is
                // missing the exception is printed and the dialog stays open.
                JSONObject jsonObject = new JSONObject(data.toString());
                String token = jsonObject.getString("token");
                JSONObject dataJson = jsonObject.getJSONObject("data");
                UserInfo userInfo = new Gson().fromJson(dataJson.toString(), UserInfo.class);
                // Saves the user data through UserInfo.commit before the token, login state event
                // and history update.
                userInfo.commit();
                PreferenceHelper.putString("token", token);
                ToastUtil.showShort(activity.getString(R.string.login_success));
                PlayerUtils.addListerHistory();
                // This dialog is also an EventBus subscriber, so this post reaches onEvent below,
                // which dismisses it as well.
                EventBus.getDefault().post(LoginStateEnum.SUCCESS);
                // Records the login type; third-party logins also set first_bind, and they close
                // the auth page when the login came from it.
                if (action.equals("login_wechat")) {
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "loginWeChat");
                    if (isSHANYAN) {
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    }
                } else if (action.equals("login_qq")) {
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "loginQQ");
                    if (isSHANYAN) {
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    }
                } else if (action.equals("login_account")) {
                    PreferenceHelper.putString("loginType", "loginPhone");
                } else if (action.equals("login_mobile")) {
                    PreferenceHelper.putString("loginType", "loginCode");
                } else if (action.equals("login_huawei")) {
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "login_huawei");
                    if (isSHANYAN) {
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    }
                } else if (action.equals("login_oppo")) {
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "login_oppo");
                    if (isSHANYAN) {
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    }
                } else if (action.equals("login_shanyan235")) {
                    PreferenceHelper.putBoolean("first_bind", true);
                    PreferenceHelper.putString("loginType", "login_shanyan235");
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }
                dismiss();
            } else if (action.equals("login_mobileget") || action.equals("login_forgotpassword")) {
                // Disables the send button until the countdown in mHandler ends.
                sendBtn.setEnabled(false);
                // Starts the countdown: message 0 updates the button text once a second.
                mHandler.sendEmptyMessage(0);
                ToastUtil.showShort("发送验证码成功");
                // Lights the first underline, because the code watcher has not run yet for an
                // empty field.
                viewList.get(0).setBackgroundColor(activity.getResources().getColor(R.color.white_tab_line_color));
                getPasswordDot(oneTime, codeEdit);
            } else if (action.equals("isForget")) {
                // After a reset the dialog returns to password login so the user can sign in with
                // the new password.
                ToastUtil.showShort("重设密码成功");
                typeUI = 2;
                setLayout(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        // A QQ authorization error closes the loading dialog and shows a failure toast.
        dismissDialog();
        ToastUtil.showShort("QQ登录失败");
    }

    /**
     * Seconds left on the resend countdown; it starts at 119, and mHandler sets it to 120 when a
     * round ends.
     */
    private int time = 119;

    /**
     * Each message 0 updates sendBtn and schedules the next one a second later, until time reaches
     * 0.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String content;
                // At 0 the button is enabled again and reads 重新获取, and time is set to 120 for the
                // next round.
                if (time == 0) {
                    sendBtn.setEnabled(true);
                    time = 120;
                    content = "重新获取";
                } else {
                    // Shows the current value, then decrements: the first round reads 119s, 118s
                    // and so on down to 1s, and on the next tick the button is enabled again.
                    content = time-- + "s";
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                sendBtn.setText(content);
            }
        }
    };


    //QQ授权回调
    @Override
    public void onComplete(Object response) {
        // Receives the Tencent login result; parse errors are only printed, and the loading dialog
        // opened here then stays up.
        try {

            showLoadingDialog("");
            JSONObject jsonObject = new JSONObject(response.toString());
            String access_token = jsonObject.getString("access_token");
            String openId = jsonObject.getString("openid");
            loginQQ(openId, access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        // A cancelled QQ login only closes the loading dialog.
        dismissDialog();
    }

    private void openLoginActivity() {
        // The first callback reports whether the auth page opened; the second reports what the
        // user did on it.
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> {
            // If the page fails to open, the dialog's own body is made visible so the user can log
            // in another way.
            if (1000 == code) {
                Log.e("VVV", "拉起授权页成功： _code==" + code + "   _result==" + result);
            } else {
                bigLayout.setVisibility(View.VISIBLE);
                Log.e("VVV", "拉起授权页失败： _code==" + code + "   _result==" + result);
            }
        }, (code, result) -> {
            // Going back from the auth page posts dismissDialog, which onEvent below handles by
            // dismissing this dialog.
            if (1011 == code) {
                Log.e("VVV", "用户点击授权页返回： _code==" + code + "   _result==" + result);
                EventBus.getDefault().post(LoginTypeChangeEnum.dismissDialog);
            } else if (1000 == code) {
                try {
                    Log.e("VVV", "用户点击登录获取token成功： _code==" + code + "   _result==" + result);
                    // A token from the auth page counts as an auth page login, so the page is
                    // closed after the server accepts it.
                    isSHANYAN = true;
                    JSONObject jsonObject = new JSONObject(result);
                    String ispToken = jsonObject.getString("token");
                    oneKeyLogin(ispToken);
                    //关闭loading
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("VVV", "用户点击登录获取token失败： _code==" + code + "   _result==" + result);
            }
        });
    }

    /**
     * Sends the token from the auth page; success is handled in the login_shanyan235 branch of
     * handleActionSuccess.
     */
    private void oneKeyLogin(String ispToken) {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("isp_token", ispToken);
        request.get("login_shanyan235", "login_shanyan235", params);
    }

    /**
     * Called by EventBus by method name when any login success is posted, including this dialog's
     * own post.
     */
    public void onEvent(LoginStateEnum type) {
        if (type == LoginStateEnum.SUCCESS) {
            dismiss();
        }
    }

    /**
     * Closes the dialog when the auth page reports that the user went back.
     */
    public void onEvent(LoginTypeChangeEnum type) {
        if (type == LoginTypeChangeEnum.dismissDialog) {
            dismiss();
        }
    }
}
