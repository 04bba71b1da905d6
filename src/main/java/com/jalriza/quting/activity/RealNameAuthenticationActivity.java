/*
 * Drives a staged real-name check. Step 0 binds a phone number with an SMS code, step 1 takes a
 * name and ID number and launches a liveness capture, and steps 2 and 3 show a success or failure
 * page. The step comes from the launching Intent, and fillView hands it to setStep, which reshapes
 * the same two input fields for phone or identity entry. Every server call reuses the shared
 * request and params objects and comes back through handleActionSuccess or handleActionError,
 * routed by its action tag. Step 1 chains camera permission, storage permission, SDK init, a
 * server ID check and finally LivenessActivity, whose OK result closes this page with RESULT_OK.
 */
package com.jalriza.quting.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.cllc.CLLCSDKManager;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.FinishRealNameActivityEnum;
import com.jalriza.quting.enumeration.OpenLiveEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.utils.realname.CommonUtils;
import com.jalriza.quting.utils.realname.SpUtils;
import com.jalriza.quting.utils.realname.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RealNameAuthenticationActivity extends BaseActivity {

    private TextView step1;
    private TextView step2;
    private TextView step3;
    private ProgressBar progress;
    private TextView hint1;
    private TextView hint2;
    private EditText editOne;
    private EditText editTwo;
    private TextView changeNum;
    private TextView sendCode;
    private TextView nextStep;
    private LinearLayout realNameLayout;
    private LinearLayout realNameSuccessLayout;
    private TextView liveBroadcastImmediately;
    private TextView noLiveBroadcast;
    private ImageView realNameStateImg;
    private TextView hint;
    private RelativeLayout stepLayout;

    /**
     * Time of the last accepted step-1 Next tap, in epoch milliseconds. Starting at 0 means the
     * first tap always passes the TIME_INTERVAL check in toNext.
     */
    private long mLastClickTime = 0;
    public static final long TIME_INTERVAL = 1000L;

    /**
     * Filled from the "edit_one" and "edit_two" extras in fillView.
     */
    private String lastEditOneContent, lastEditTwoContent;//输入框的内容
    /**
     * Trimmed live text of the two fields, kept current by the TextWatchers in initListener and
     * read by getVerificationCode and toNext. isBindPhone seeds the first one directly for a bound
     * phone.
     */
    private String currentEditOneContent, currentEditTwoContent;

    private OKhttpRequest request;
    /**
     * One map is shared by every request. Each sender clears it before filling it, so keys from a
     * previous call, such as "u_action", are not carried into the next one.
     */
    private Map<String, String> params;

    /**
     * Page stage read from the "step" extra: 0 is phone and code, 1 is name and ID, 2 is the
     * success page and 3 is the failure page. The click handlers and text watchers branch on it.
     */
    private int step = 0;

    /**
     * Seconds left on the resend countdown. handleMessage counts it down and puts it back to 60
     * when it reaches 0.
     */
    private int time = 60;
    /**
     * Delays in milliseconds before the soft keyboard is shown: 100 after a code is sent and 500
     * when a page opens.
     */
    private int oneTime = 100, fiveTime = 500;


    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        // What 0 is one one-second tick of the resend countdown. What 1 shows the string carried
        // in obj as a toast.
        switch (msg.what) {
            case 0:
                // time-- is a post-decrement, so the label shows the value before it drops. The
                // first tick shows 60 and leaves 59, and the tick showing 1 leaves 0. One second
                // later this branch re-enables the button, 60 seconds after the first tick. Each
                // non-zero tick schedules the next one, so the chain stops only here.
                if (time == 0) {
                    sendCode.setEnabled(true);
                    time = 60;
                    sendCode.setText("重新获取");
                } else {
                    sendCode.setText("重新获取(" + time-- + ")");
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            case 1:
                ToastUtil.showShort((String) msg.obj);
                break;
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_real_name_authentication);
        new TitleBuilder(this).isImmersive(true).setLeftIcoShow().setTitleText(R.string.real_name_title);

    }

    @Override
    public void initData() throws Exception {

        // Registers onEvent so finish events can close the page. It must stay paired with the
        // unregister in onDestroy, or the bus keeps a reference to the destroyed Activity.
        EventBus.getDefault().register(this);

        step1 = (TextView) findViewById(R.id.step1);
        step2 = (TextView) findViewById(R.id.step2);
        step3 = (TextView) findViewById(R.id.step3);
        progress = (ProgressBar) findViewById(R.id.progress);
        hint1 = (TextView) findViewById(R.id.hint1);
        hint2 = (TextView) findViewById(R.id.hint2);
        editOne = (EditText) findViewById(R.id.editOne);
        editTwo = (EditText) findViewById(R.id.editTwo);
        changeNum = (TextView) findViewById(R.id.changeNum);
        sendCode = (TextView) findViewById(R.id.sendCode);
        nextStep = (TextView) findViewById(R.id.nextStep);
        realNameLayout = (LinearLayout) findViewById(R.id.realNameLayout);
        realNameSuccessLayout = (LinearLayout) findViewById(R.id.realNameSuccessLayout);
        liveBroadcastImmediately = (TextView) findViewById(R.id.liveBroadcastImmediately);
        noLiveBroadcast = (TextView) findViewById(R.id.noLiveBroadcast);
        realNameStateImg = (ImageView) findViewById(R.id.realNameStateImg);
        hint = (TextView) findViewById(R.id.hint);
        stepLayout = (RelativeLayout) findViewById(R.id.stepLayout);
    }

    @Override
    public void fillView() throws Exception {

        Intent intent = getIntent();
        // Missing extras give step 0 and null strings, so a plain launch opens the phone stage.
        step = intent.getIntExtra("step", 0);
        lastEditOneContent = intent.getStringExtra("edit_one");
        lastEditTwoContent = intent.getStringExtra("edit_two");

        setStep(step);
    }

    @Override
    public void initListener() throws Exception {
        changeNum.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        liveBroadcastImmediately.setOnClickListener(this);
        noLiveBroadcast.setOnClickListener(this);

        editOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field itself rather than the callback arguments, trimmed, so leading
                // or trailing spaces never reach the length checks.
                currentEditOneContent = editOne.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                currentEditTwoContent = editTwo.getText().toString().trim();
                // Hides the keyboard as soon as the entry reaches full length: 18 characters for
                // an ID number at step 1, or 6 digits for an SMS code at step 0.
                if (step == 1) {//实名
                    if (!TextUtils.isEmpty(currentEditTwoContent) && currentEditTwoContent.length() == 18) {
                        closeKeyboard();
                    }
                } else if (step == 0) {//验证码
                    if (!TextUtils.isEmpty(currentEditTwoContent) && currentEditTwoContent.length() == 6) {
                        closeKeyboard();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Called from fillView with the step field's own value, so the parameter and the field hold
     * the same number here.
     */
    private void setStep(int step) {
        if (step == 0) {
            step1.setSelected(true);
            editOne.setMaxEms(11);
            editTwo.setMaxEms(6);
            editOne.setInputType(InputType.TYPE_CLASS_PHONE);
            editTwo.setInputType(InputType.TYPE_CLASS_NUMBER);

            // Either locks a bound phone into the field or focuses the field for typing.
            isBindPhone();

        } else {
            if (this.step == 1) {
                step1.setSelected(true);
                step2.setSelected(true);
                // A max of 2 with progress 1 fills the bar halfway, between the first and second
                // step markers.
                progress.setMax(2);
                progress.setProgress(1);
                editOne.setMaxEms(15);
                editTwo.setMaxEms(18);
                hint1.setText(R.string.name);
                hint2.setText(R.string.card_id);
                editOne.setHint(R.string.input_name);
                editTwo.setHint(R.string.input_card_no);
                sendCode.setVisibility(View.GONE);

                // Restricts the ID field to digits plus X in either case, which are the characters
                // the CARD_ID pattern accepts in its last position.
                editTwo.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
                getEditTextDot(fiveTime, editOne);

                // With false, SDK setup starts while the user is still typing and the init
                // callback does nothing. The liveness flow later initializes again with true.
                reaquestPersmision(false);

            } else if (this.step == 2) {
                realNameLayout.setVisibility(View.GONE);
                realNameSuccessLayout.setVisibility(View.VISIBLE);
            } else if (this.step == 3) {
                realNameLayout.setVisibility(View.GONE);
                realNameSuccessLayout.setVisibility(View.VISIBLE);
                hint.setText(R.string.real_name_fail);
                realNameStateImg.setImageResource(R.mipmap.real_name_fail);
                liveBroadcastImmediately.setText(R.string.live_broadcast_immediately2);
                noLiveBroadcast.setText(R.string.no_live_broadcast2);
            }

        }
    }

    /**
     * These request codes tell onRequestPermissionsResult which chain to continue: 0 is camera
     * then storage, 1 is storage then initSDK(true), 2 is storage then initSDK(false), and 3 is
     * storage then initSDK(true).
     */
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    private static final int PERMISSION_REQUEST_SD_WRITE = 1;
    private static final int PERMISSION_REQUEST_WRITE = 2;
    private static final int PERMISSION_REQUEST_WRITE_LOGIN = 3;

    /**
     * Requests storage permission first if it is missing, and the result returns through
     * onRequestPermissionsResult under code 3 or 2 depending on isLogin. When the permission is
     * already held, or on pre-23 devices, initSDK runs right away.
     */
    private void reaquestPersmision(boolean isLogin) {
        if (isMarshmallow()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (isLogin) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_LOGIN);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE);
                }

            } else {
                initSDK(isLogin);
            }
        } else {
            initSDK(isLogin);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A null or empty grantResults array, which Android can deliver when the request is
        // interrupted, is treated the same as a denial.
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A granted camera permission moves on to storage, so both must be granted
                    // before the SDK starts.
                    requestWriteSdPermission();
                } else {
                    Toast.makeText(getApplicationContext(), "相机权限未获得", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "相机权限未获得", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSION_REQUEST_SD_WRITE) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initSDK(true);
                } else {
                    Toast.makeText(getApplicationContext(), "SD卡权限被拒绝", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "SD卡权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == PERMISSION_REQUEST_WRITE) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initSDK(false);
            } else {
                Toast.makeText(getApplicationContext(), "存储权限未获得", Toast.LENGTH_SHORT).show();

            }
        }

        if (requestCode == PERMISSION_REQUEST_WRITE_LOGIN) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initSDK(true);
            } else {
                Toast.makeText(getApplicationContext(), "存储权限未获得", Toast.LENGTH_SHORT).show();

            }
        }

    }

    private void isBindPhone() {
        // A phone on the stored user profile is prefilled and made unfocusable, so it can't be
        // edited until changeNum is tapped.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getPhone())) {
            currentEditOneContent = UserInfo.getInstance().getPhone();
            editOne.setText(currentEditOneContent);
            editOne.setFocusable(false);
            editOne.setFocusableInTouchMode(false);
            changeNum.setVisibility(View.VISIBLE);
        } else {
            getEditTextDot(fiveTime, editOne);
        }
    }

    /**
     * Clears the locked number and makes the field editable again. The text watcher then resets
     * currentEditOneContent to empty, and changeNum hides because there is nothing left to change.
     */
    private void changeNumState() {
        editOne.setText("");
        editOne.setFocusableInTouchMode(true);
        editOne.setFocusable(true);
        editOne.requestFocus();
        changeNum.setVisibility(View.GONE);
    }


    /**
     * Length is the only format check, and only an 11-character number is sent. The post carries
     * u_action "captcha" under the action tag "user/idcard/mobile", and a successful reply starts
     * the countdown in handleActionSuccess.
     */
    private void getVerificationCode() {
        if (TextUtils.isEmpty(currentEditOneContent)) {
            ToastUtil.showShort(R.string.please_enter_phone_num);
            return;
        } else if (currentEditOneContent.length() != 11) {
            ToastUtil.showShort(R.string.please_enter_right_phone_num);
            return;
        }
        // The loading dialog stays up until handleActionSuccess or handleActionError dismisses it.
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }

        params.put("mobile", currentEditOneContent);
        params.put("u_action", "captcha");
        request.postBind(BaseResponse.class, "user/idcard/mobile", "https://api.example/user/idcard/mobile", params);
    }

    private void getEditTextDot(int time, final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showKeyboard(time, editText);
    }

    /**
     * The Timer runs its task on its own background thread after time milliseconds, so the
     * keyboard is requested only after the focus change in getEditTextDot. A new Timer is made on
     * each call.
     */
    private void showKeyboard(int time, final EditText editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, time);
    }

    private void closeKeyboard() {
        // peekDecorView returns null before the window's decor exists. In that case there is no
        // window token to hide the keyboard from, and nothing is done.
        View view = getWindow().peekDecorView();//这里用一个Activity中的view得到其Window
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
        }
    }

    /**
     * With isLogin true, a loading dialog covers the init, a callback code of 1000 moves on to
     * startLiveness(true), and any other code shows a failure toast. With false, the callback
     * result is ignored.
     */
    private void initSDK(boolean isLogin) {

        if (isLogin) {
            showLoadingDialog();
        }

        CLLCSDKManager.getInstance().init(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_SECRET", (code, message) -> {
            if (isLogin) {
                dismissDialog();
                if (code == 1000) {
                    startLiveness(true);
                } else {
                    ToastUtil.showShort("SDK初始化失败");
                }

            }
        });


    }

    /**
     * Runs twice in the step-1 flow. With true it validates the fields and sends them for a server
     * check. With false, after that check succeeds, it validates again and opens LivenessActivity
     * with request code 100. The name is checked against NAME before the ID is checked against
     * CARD_ID, so a bad name is reported first.
     */
    private void startLiveness(boolean isLogin) {
        Bundle bundle;

        try {

            String editOneContent = editOne.getText().toString();
            String editTwoContent = editTwo.getText().toString();

            if(editOneContent.matches(NAME)) {

                if (editTwoContent.matches(CARD_ID)) {

                    if (isLogin) {
                        proofreadingCardId(editOneContent, editTwoContent);
                    } else {
                        bundle = new Bundle();
                        // Output type, motion sequence, sound and complexity come from saved
                        // preferences, with "multiImg" and "normal" as defaults for type and
                        // complexity.
                        bundle.putString("outType", getOutputType());
                        bundle.putString("com.linkface.liveness.motionSequence", getActionSequence());
                        bundle.putBoolean("soundNotice", SpUtils.getMusicTipSwitch(this));
                        bundle.putString("complexity", getComplexity());
                        bundle.putBoolean("isHack", SpUtils.getHackState(this));
                        startActivityForResult(new Intent(this, LivenessActivity.class)
                                        .putExtras(bundle).putExtra("name", editOneContent).putExtra("cardNo", editTwoContent)
                                , 100);

                    }
                }else{
                    Toast.makeText(getApplicationContext(), "身份证号码格式不正确", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(), "身份证姓名不正确", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses GET, whereas the phone calls use postBind. The action tag "user/idcard/check" routes
     * success to startLiveness(false). An ArrayMap is created here only if no earlier call has
     * created the shared map.
     */
    private void proofreadingCardId(String editOneContent, String editTwoContent) {
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new ArrayMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("name", editOneContent);
        params.put("card", editTwoContent);
        request.get("user/idcard/check", "https://api.example/user/idcard/check", params);

    }

    /**
     * Falls back to the four default actions when no sequence is stored, so the liveness screen
     * always receives a sequence.
     */
    private String getActionSequence() {
        String actionSequence = SpUtils.getActionSequence(this);
        if (TextUtils.isEmpty(actionSequence)) {
            return CommonUtils.getActionSequence(getDefaultSequenceList());
        }
        return actionSequence;
    }

    private String getOutputType() {
        String type = SpUtils.getOutputType(this, "multiImg");
        return type;
    }

    private String getComplexity() {
        String type = SpUtils.getComplexity(this, "normal");
        return type;
    }

    private List<String> getDefaultSequenceList() {
        List<String> sequenceList = new ArrayList<>();
        sequenceList.add("BLINK");
        sequenceList.add("MOUTH");
        sequenceList.add("NOD");
        sequenceList.add("YAW");
        return sequenceList;
    }

    /**
     * Step 0 re-reads both fields and checks them in order: phone present, phone 11 characters
     * long, code present. The first failure shows a snackbar and stops, and the code's length is
     * not checked here.
     */
    private void toNext() {
        if (step == 0) {
            currentEditOneContent = editOne.getText().toString().trim();
            currentEditTwoContent = editTwo.getText().toString().trim();
            if (TextUtils.isEmpty(currentEditOneContent)) {
                Util.showSnackBar(sendCode, "请输入手机号");
                return;
            } else if (currentEditOneContent.length() != 11) {
                Util.showSnackBar(sendCode, "请正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(currentEditTwoContent)) {
                Util.showSnackBar(sendCode, "请输入验证码");
                return;
            }
            setData("phone", currentEditOneContent, currentEditTwoContent);
        } else if (step == 1) {
            // Debounces Next. With the last accepted tap at 5000 ms, a tap at 5600 is refused (600
            // ≤ 1000), while one at 6100 is accepted (1100 > 1000) and becomes the new reference.
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastClickTime > TIME_INTERVAL) {
                mLastClickTime = currentTime;
                // Only emptiness is checked here. The name and ID formats are checked later in
                // startLiveness.
                String businessCode = editOne.getText().toString();
                String firstName = editTwo.getText().toString();
                if (StringUtils.isEmpty(businessCode) || StringUtils.isEmpty(firstName)) {
                    Toast.makeText(getApplicationContext(), R.string.input_empty, Toast.LENGTH_LONG).show();
                    return;
                }

                onClickStartDetectLiveness();

            } else {
                Toast.makeText(getApplicationContext(), "不要重复点击", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onClickStartDetectLiveness() {
        if (isMarshmallow()) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
            } else {
                requestWriteSdPermission();
            }
        } else {
            requestWriteSdPermission();
        }
    }

    /**
     * Runtime permissions exist from API 23. On older versions permissions are granted at install,
     * so the checks are skipped.
     */
    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void requestWriteSdPermission() {
        if (isMarshmallow()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_SD_WRITE);
            } else {
                initSDK(true);
            }
        } else {
            initSDK(true);
        }
    }

    /**
     * f serves as both the parameter key and the action tag, so the "phone" call returns to
     * handleActionSuccess under "phone". u_action "activate" submits the code to the same endpoint
     * that sent it.
     */
    private void setData(String f, String n, String captcha) {
        Log.d("setData", "actionName=" + f+"----path==="+n);
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put(f, n);
        params.put("captcha", captcha);
        params.put("u_action", "activate");//想要执行的动作 captcha:获取验证码 activate:激活/验证
        request.postBind(BaseResponse.class, f, "https://api.example/user/idcard/mobile", params);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.changeNum:
                changeNumState();
                break;
            case R.id.sendCode:
                getVerificationCode();
                break;
            case R.id.nextStep:
                toNext();
                break;
            case R.id.liveBroadcastImmediately:
                liveBroadcastImmediatelyClick();
                break;
            case R.id.noLiveBroadcast:
                noLiveBroadcastClick();
                break;
            case R.id.stepLayout:
                if (step == 0) {
                    ActivityUtil.toRealNameAuthenticationActivity(this, 1, null, null);
                } else if (step == 1) {
                    ActivityUtil.toRealNameAuthenticationActivity(this, 2, null, null);
                } else if (step == 2) {
                    finishPage();
                }
                break;
        }

    }

    /**
     * 验证成功后的主播立即开播按钮点击
     */
    private void liveBroadcastImmediatelyClick() {
        // Only the success page posts openLive. On the failure page both buttons finish without
        // setting a result.
        if (step == 2) {
            //通知开启主播功能
            EventBus.getDefault().post(OpenLiveEnum.openLive);
            finishPage();
        } else {
            finish();
        }
    }

    /**
     * 验证成功后的暂时不开播按钮
     */
    private void noLiveBroadcastClick() {
        if (step == 2) {
            finishPage();
        } else {
            finish();
        }
    }

    /**
     * EventBus calls this by its onEvent name for each posted FinishRealNameActivityEnum. A
     * success event closes any registered instance of this page except one showing the success
     * page (step 2), and a failure event closes any instance.
     */
    public void onEvent(FinishRealNameActivityEnum finishRealNameActivityEnum) {
        Log.d("realNameSuccess", "onEvent");
        //验证成功后销毁实名页面
        if (finishRealNameActivityEnum == FinishRealNameActivityEnum.real_name_success && step != 2) {
            Log.d("realNameSuccess", "验证成功之后销毁实名页面");
            finish();
        } else if (finishRealNameActivityEnum == FinishRealNameActivityEnum.real_name_fail) {
            Log.d("realNameSuccess", "验证失败切用户选择暂不验证");
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        try {
            dismissDialog();
            // Routes by the tag given to each request. A sent code starts the countdown and moves
            // focus to the code field, a verified phone opens step 1 with the phone and code, and
            // a passed ID check starts the liveness screen.
            if (action.equals("user/idcard/mobile")) {
                Util.showSnackBar(sendCode, "发送验证码成功");
                // Keeps resend disabled until handleMessage re-enables it at the end of the
                // countdown.
                sendCode.setEnabled(false);
                getEditTextDot(oneTime, editTwo);
                mHandler.sendEmptyMessage(0);
            } else if (action.equals("phone")) {
                ActivityUtil.toRealNameAuthenticationActivity(this, 1, currentEditOneContent, currentEditTwoContent);
            } else if (action.equals("user/idcard/check")) {
                Log.d("realNameSuccess", "上传身份信息成功");
                startLiveness(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleActionError(String action, Object response) {
        super.handleActionError(action, response);
        try {
            // dismissDialog runs first so that a failure of any request clears the loading dialog.
            // The resend button stays enabled because the countdown was never started.
            dismissDialog();
            CommunityUtil.failToast(this, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 closes this page, so a cancelled liveness capture
        // leaves the form in place for another try.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100 && step == 0) {
                Log.d("realNameSuccess", "code=100并step=0");
                finishPage();
            } else if (requestCode == 100 && step == 1) {
                Log.d("realNameSuccess", "code=100并step=1");
                finishPage();
            }
        }
    }

    /**
     * Has two alternatives. The first is an 18-character number whose seventh and eighth
     * characters are 18, 19 or 20 to 39, followed by month 01–12, a day, three digits and a final
     * digit or X. The second is a 15-character number with a two-digit year, month, day, a
     * two-digit sequence and a final digit or X.
     */
    public static String CARD_ID = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
    /**
     * Accepts 2 to 30 characters that all come from a Latin-letter set or all from the CJK range.
     * Each set also admits the punctuation listed inside it, such as the middle dot.
     */
    public static String NAME ="^(([a-zA-Z+\\.?\\·?a-zA-Z+]{2,30}$)|([\\u4e00-\\u9fa5+\\·?\\u4e00-\\u9fa5+]{2,30}$))";


    /**
     * RESULT_OK tells the launching screen that the flow completed. The plain finish calls
     * elsewhere leave the default canceled result.
     */
    private void finishPage() {
        setResult(RESULT_OK);
        finish();
    }
}
