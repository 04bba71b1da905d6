/*
 * Runs a face liveness check through CLLCSDKManager and turns the verification reply into a
 * success or failure screen. initViewFromXML inflates the layout and calls initView, which turns
 * the motion sequence in the intent extras into numeric codes, configures the SDK with those codes
 * and the user's name and card number, registers a listener along with a signed request URL, and
 * builds one guide dot per motion. SDK callbacks drive the screen: step callbacks update the
 * prompt text, animation, dots and audio, while interruptions and timeouts pause the detector
 * behind an alert dialog that restarts detection when clicked. The final reply is parsed by
 * dataAnalysis and routed through skipResultActivity. A separate path posts name, card and image
 * to the same endpoint through OKhttpRequest and ends in handleActionSuccess or handleActionError.
 */
package com.jalriza.quting.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.cllc.CLLCSDKManager;
import com.chuanglan.cllc.listener.LivenessListener;
import com.chuanglan.cllc.modle.CLLCImageResult;
import com.chuanglan.cllc.modle.CLLCParameter;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.realname.OcrAlertDialogListener;
import com.jalriza.quting.enumeration.FinishRealNameActivityEnum;
import com.jalriza.quting.fragment.realname.CameraOverlapFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.utils.realname.DisplayUtils;
import com.jalriza.quting.utils.realname.OcrMediaPlayer;
import com.jalriza.quting.view.realname.LFGifView;
import com.jalriza.quting.view.realname.OcrAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessActivity extends BaseActivity {

    //添加动作参数
    public static final String EXTRA_MOTION_SEQUENCE = "com.linkface.liveness.motionSequence";
    //是否声音提示
    public static final String SOUND_NOTICE = "soundNotice";
    //输出模式
    public static final String OUTTYPE = "outType";
    //复杂度
    public static final String COMPLEXITY = "complexity";
    //姓名
    public static final String NAME = "name";
    //身份证号码
    public static final String CAR_NO = "cardNo";
    //是否伪装测试
    public static final String IS_HACK = "isHack";

    //当前动画
    private static final int CURRENT_ANIMATION = -1;

    /**
     * Set to this activity in initViewFromXML before initView runs; the alert dialog and the audio
     * player both take it as their context.
     */
    private Context mContext;

    private String[] mMotionList = null;

    /**
     * Read from the SOUND_NOTICE extra in initView; when false, updateUi still updates text,
     * animation and dots but never loads a prompt sound.
     */
    private boolean mSoundNoticeOrNot = true;
    // 声音播放器
    private OcrMediaPlayer mMediaPlayer = new OcrMediaPlayer();

    // 动画
    private LFGifView mGvView;
    // 文字提示
    private TextView mNoteTextView;
    // 引导view
    private ViewGroup mVGBottomDots;
    // 对话框
    private OcrAlertDialog ocrAlertDialog;
    //返回键
    private RelativeLayout rl_back;

    private ImageView iv_test;//测试图片
    private CameraOverlapFragment cameraOverlapFragment;

    private ProgressDialog m_Dialog;

    //请求工具类
    private OKhttpRequest request;
    /**
     * Reused across calls to proofreadingCardId: it is created once and cleared before each fill,
     * so values from an earlier request never leak into a later one.
     */
    private Map<String, String> params;
    //真实姓名
    private String user_name = null;
    //身份证号
    private String user_card_id = null;
    //图片编码
    private String base64 = null;

    /**
     * One code per motion token, in the order given by EXTRA_MOTION_SEQUENCE: 0 blink, 1 nod, 2
     * mouth, 3 yaw. The same index selects the guide dot and the prompt sound, and index 0 drives
     * the first-action screen in removeDetectWaitUI.
     */
    private int[] mDetectList = null;

    SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void initView() {
        mGvView = (LFGifView) findViewById(R.id.id_gv_play_action);
        mNoteTextView = (TextView) findViewById(R.id.noteText);


        iv_test = (ImageView) findViewById(R.id.iv_test);



        cameraOverlapFragment = (CameraOverlapFragment) getSupportFragmentManager().findFragmentById(R.id.overlapFragment);

        // Assumes the intent carries extras with EXTRA_MOTION_SEQUENCE set; a null bundle or a
        // missing sequence throws here before any view is built.
        Bundle bundle = getIntent().getExtras();
        String[] allItems = bundle.getString(EXTRA_MOTION_SEQUENCE).split("\\s+");
        mMotionList = allItems;
        //获取开发者添加检测种类
        String[] removedSystemNoOps = bundle.getString(EXTRA_MOTION_SEQUENCE).split("\\s+");

        // Tokens are compared without regard to case, so "blink" and "BLINK" both map to 0. Any
        // other token keeps the int array default 0, the same code as BLINK. For example, "NOD
        // yaw" gives {1, 3}.
        mDetectList = new int[removedSystemNoOps.length];

        for (int i = 0; i < removedSystemNoOps.length; ++i) {
            if (removedSystemNoOps[i].equalsIgnoreCase("BLINK")) {
                mDetectList[i] = 0;
            } else if (removedSystemNoOps[i].equalsIgnoreCase("NOD")) {
                mDetectList[i] = 1;
            } else if (removedSystemNoOps[i].equalsIgnoreCase("MOUTH")) {
                mDetectList[i] = 2;
            } else if (removedSystemNoOps[i].equalsIgnoreCase("YAW")) {
                mDetectList[i] = 3;
            }
        }

        //是否声音提示
        mSoundNoticeOrNot = bundle.getBoolean(SOUND_NOTICE);

        // All parameters must be set before setCLLCParameter hands the object to the SDK, which is
        // why the name and card number are read from the intent here rather than later.
        CLLCParameter parameter = new CLLCParameter();
        //检测类型
        parameter.setMotionList(mDetectList);

        //输出方式
        parameter.setOutputType(bundle.getString(OUTTYPE));

        //复杂度
        parameter.setComplexity(bundle.getString(COMPLEXITY));

        //超时
        parameter.setTime(10);

        //姓名
        user_name = getIntent().getStringExtra(NAME);
        // Also stored in a field, because getUrl, called below as the listener argument, puts
        // user_name and user_card_id into the query string; reading them after that call would put
        // null into the URL.
        parameter.setName(user_name);
        //身份证号
        user_card_id = getIntent().getStringExtra(CAR_NO);
        parameter.setCardNo(user_card_id);

        //是否伪装测试
        parameter.setHack(bundle.getBoolean(IS_HACK));

        //给接口设值
        CLLCSDKManager.getInstance().setCLLCParameter(parameter);

        //设置监听器
        CLLCSDKManager.getInstance().setLivenessListener(new LivenessListener() {
            @Override
            public void detectTimeout() {
                // A timeout goes through showDialog like the other interruptions, so the detector
                // pauses and the user must click the dialog before the motions restart.
                showDialog("动作超时");
            }

            @Override
            public void startVerify() {
                //开始校验
                showProgressDialog1();
            }


            /**
             * 检测中断回调  b = 1 同时多张人脸  b = 0 人脸移出边框
             * @param b  0或1
             */
            @Override
            public void detectInterrupt(int b) {
                // Any other value of b is ignored, so no dialog appears and the detector is not
                // paused.
                if(b == 0){
                    showDialog("请勿移出框外，并连续完成检测动作");
                }else if(b == 1){
                    showDialog("检测到多个人脸，请重新尝试检测");
                }

            }

            //回调图片（加密数据）
            @Override
            public void onLivenessDetect(int step, int totalStep, CLLCImageResult[] detectionResult) {

                //执行动画
                onLivenessDetectCallBack(step, totalStep, detectionResult);
            }

            //最后检测结果回调
            @Override
            public void verifyResult(int resultCode, String message) {

                // Runs before either branch so the waiting dialog never stays on top of the result
                // screen or the finishing activity.
                dismissDialog(); //基类弹窗：失败和成功都得先取消掉原来网络请求时的弹窗

                //1000表示整个流程成功
                if (resultCode == 1000) {
                    // On 1000 the message holds the server's JSON reply; on any other code the
                    // same message is passed as both the display text and the JSON that
                    // skipResultActivity parses.
                    dataAnalysis(message);
                } else {
                    skipResultActivity(false, message, message);
                }

            }

            //异常回调
            @Override
            public void onError(int type, String err) {
            }
        }, getUrl());

        // The dots are children of this group in mDetectList order; updateUi, showDialog and
        // restartAnimationAndLiveness address them by index, so they must be added here, one per
        // code.
        mVGBottomDots = (ViewGroup) findViewById(R.id.viewGroup);

        // 手势识别的类别
        if (mDetectList.length >= 1) {
            for (int i = 0; i < mDetectList.length; i++) {
                TextView pointView = new TextView(this);
                // The selector background shows a dot's state through setEnabled. Dots start
                // enabled, updateUi disables them as actions move on, and showDialog enables all
                // of them again.
                pointView.setBackgroundResource(R.drawable.drawable_liveness_detect_bottom_cicle_bg_selector);
                pointView.setEnabled(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(this, 6),
                        DisplayUtils.dp2px(this, 6));
                layoutParams.leftMargin = DisplayUtils.dp2px(this, 6);
                mVGBottomDots.addView(pointView, layoutParams);
            }
        }
    }

    /**
     * Builds the GET URL for the face comparison endpoint from the saved token, a fixed client id,
     * the app version, the current time in whole seconds, a signature computed over that
     * timestamp, the user's name and card number, and a device id.
     */
    private String getUrl() {
        String token = PreferenceHelper.getString("token", "");  //用户秘钥，身份求签发标识
        String clientId = "247"; //客户端id
        String version = Util.getVersionName();
        // Dividing milliseconds by 1000 gives seconds, for example 1700000000123 ms becomes
        // "1700000000"; sign() receives the same string so that the timestamp and signature match.
        long currentTime = System.currentTimeMillis() / 1000; //当前时间戳
        String timestamp = "" + currentTime;
        String sign = OKhttpRequest.sign(timestamp);
        // Falls back to a freshly generated UUID when no AAID has been stored, so the sn value can
        // differ between calls until one is saved.
        String sn = PreferenceHelper.getString("AAID", Util.getUUid().toString());
        String url = "https://api.quting.example/user/idcard/face_compare" + "?token=" + token
                + "&client_id=" + clientId + "&version="+version+"&timestamp=" + timestamp + "&sign=" + sign + "&name=" + user_name
                + "&card=" + user_card_id + "&sn=" + sn;
        return url;
    }


    /**
     * 更新界面进ILivenessDetectCallback的动画
     */
    private void startAnimation(int currentStep) {
        if (currentStep != CURRENT_ANIMATION) {
            mGvView.setMovieResource(currentStep);
            if (isDialogShowing(null)) {
            }
        }
    }

    /**
     * 更新提示文字、动画和音频
     *
     * @param note
     * @param currentStep
     * @param nextStep
     */
    private void updateUi(int note, int currentStep, int nextStep) {
        // note is a string resource id and currentStep a raw animation id; nextStep is 1-based, so
        // nextStep 1 means the first action in mDetectList.
        mNoteTextView.setText(getStringWithID(note));
        if (currentStep != 0) {
            startAnimation(currentStep);
        }

        // Disables the dot of the action before the current one. With nextStep 3, dot 1 is
        // disabled and the sound for mDetectList[2] is queued; with nextStep 1 no dot changes.
        if (nextStep - 2 >= 0) {
            mVGBottomDots.getChildAt(nextStep - 2).setEnabled(false);
        }

        // nextStep must not exceed mDetectList.length, or the array lookups below go out of range.
        if(nextStep > 0){
            if (mDetectList[nextStep - 1] == 0) { //眨眼
                //添加音频并播放音频
                if (mSoundNoticeOrNot) {
                    mMediaPlayer.setMediaSource(mContext, "notice_blink.mp3", true);
                }

            } else if (mDetectList[nextStep - 1] == 1) { //点头
                //添加音频并播放音频
                if (mSoundNoticeOrNot) {
                    mMediaPlayer.setMediaSource(mContext, "notice_nod.mp3", true);
                }
            } else if (mDetectList[nextStep - 1] == 2) {
                //添加音频并播放音频
                if (mSoundNoticeOrNot) {
                    mMediaPlayer.setMediaSource(mContext, "notice_mouth.mp3", true);
                }
            } else if (mDetectList[nextStep - 1] == 3) {
                //添加音频并播放音频
                if (mSoundNoticeOrNot) {
                    mMediaPlayer.setMediaSource(mContext, "notice_yaw.mp3", true);
                }
            }
        }

    }

    private String getStringWithID(int id) {
        return getResources().getString(id);
    }

    /**
     * Doubles as a setter: when the dialog is up and msg is non-null, its text is replaced, so a
     * second interruption reuses the open dialog instead of stacking a new one.
     */
    private boolean isDialogShowing(String msg) {
        if (ocrAlertDialog != null && ocrAlertDialog.isShowing()) {
            if (msg != null) {
                ocrAlertDialog.setMsg(msg);
            }
            return true;
        }
        return false;
    }

    /**
     * step picks the prompt. Steps 0 to 3 match the motion codes and pass totalStep + 1 as the
     * 1-based next step, so a callback with step 1 and totalStep 2 shows the nod prompt, disables
     * dot 1 and queues the sound for mDetectList[2].
     */
    private void onLivenessDetectCallBack(int step, int totalStep, CLLCImageResult[] detectionResult) {

        if (step == 0) { //设置动画
            updateUi(R.string.note_blink, R.raw.raw_detect_blink, totalStep + 1);
        } else if (step == 1) {

            updateUi(R.string.note_nod, R.raw.raw_detect_nod, totalStep + 1);

        } else if (step == 2) {

            updateUi(R.string.note_mouth, R.raw.raw_detect_mouth, totalStep + 1);

        } else if (step == 3) {

            updateUi(R.string.note_yaw, R.raw.raw_detect_yaw, totalStep + 1);

        } else if (step == 4) {

            // Step 4 releases the audio player and hides the prompt, animation and dots;
            // startVerify then shows the progress dialog while the result is checked.
            updateTheLastStepUI(mVGBottomDots);

        } else if (step == 5) {
            showDialog("追踪目标丢失");

        } else if (step == -1000) {
            // For step -1000, totalStep carries an error code instead of a count; each known code
            // gets its own text and any other code falls to the default.
            String errorMsg = null;
            switch (totalStep) {
                case 1002:
                    errorMsg = "未获取到图片数据";
                    break;
                case 1003:
                    errorMsg = "内部错误";
                    break;
                case 1004:
                    errorMsg = "包名绑定错误";
                    break;
                case 1005:
                    errorMsg = "sdk初始化失败,模型加载失败";
                    break;
                default:
                    errorMsg = "未知异常";
                    break;
            }
            // The application context keeps the long toast visible after onErrorHappen finishes
            // this activity.
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
            onErrorHappen();

        }else if (step == 7) {
            // 不做处理

        } else if (step == 8) {
            // Step 8 shows the first action's prompt, the same screen restartAnimationAndLiveness
            // sets up after a dialog.
            removeDetectWaitUI();

        }
    }

    /**
     * 直接销毁
     */
    public void onErrorHappen() {
        finish();

    }


    /**
     * Null checks let this run before initView has looked up the views; showIndicateView mirrors
     * it so the dialog click can restore exactly what was hidden.
     */
    private void hideIndicateView() {
        if (mGvView != null)
            mGvView.setVisibility(View.GONE);
        if (mVGBottomDots != null)
            mVGBottomDots.setVisibility(View.GONE);
        if (mNoteTextView != null)
            mNoteTextView.setVisibility(View.GONE);
    }

    private void showIndicateView() {
        if (mGvView != null)
            mGvView.setVisibility(View.VISIBLE);
        if (mVGBottomDots != null)
            mVGBottomDots.setVisibility(View.VISIBLE);
        if (mNoteTextView != null)
            mNoteTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 对话框显示时停止音频
        if (isDialogShowing(null)) {
            mMediaPlayer.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any prompt when the activity leaves the foreground; onResume only stops it again,
        // so no prompt restarts until the next step callback.
        mMediaPlayer.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The detector reference is dropped first so a late setLivenessState call does nothing,
        // then both the alert dialog and the base-class waiting dialog are closed so no window
        // outlives the activity.
        cameraOverlapFragment = null;
        ocrAlertDialogClose();
        dismissDialog();
    }

    private void updateTheLastStepUI(ViewGroup bottom_indicate) {

        // Release rather than stop, because no more prompts follow the last motion.
        mMediaPlayer.release();

        // 隐藏默认引导控件
        hideIndicateView();

    }


    private void showDialog(String msg) {
        // Detection pauses before the early return, so even a repeated interruption that only
        // updates the open dialog's text stops the detector again.
        setLivenessState(true);

        if (isDialogShowing(msg)) {
            return;
        }

        // 回到初始页面的数据更新
        if (mDetectList.length >= 1) {
            for (int i = 0; i < mDetectList.length; i++) {
                View pointView = mVGBottomDots.getChildAt(i);
                if (pointView != null) {
                    pointView.setEnabled(true);
                }
            }
        }

        hideIndicateView();

        // The click handler restores the hidden views, rebuilds the first-action screen and
        // resumes detection; it is the only way out of an interruption apart from leaving the
        // activity.
        ocrAlertDialog = new OcrAlertDialog(mContext, msg, new OcrAlertDialogListener() {

            @Override
            public void onClick(View v) {

                showIndicateView();

                restartAnimationAndLiveness();

                setLivenessState(false);
            }
        });

        // The dialog object is still kept in the field, but it is not shown while the activity is
        // finishing, so no window is attached to an activity that is going away.
        if (((Activity) mContext).isFinishing()) {
            return;
        }

        ocrAlertDialog.show();

        // 释放音频播放器
        mMediaPlayer.release();

    }

    /**
     * Public and null-safe so onDestroy and other callers can run it at any time; clearing the
     * field makes isDialogShowing return false afterwards.
     */
    public void ocrAlertDialogClose() {
        if (ocrAlertDialog != null) {
            if (ocrAlertDialog.isShowing()) {
                ocrAlertDialog.dismiss();
            }
            ocrAlertDialog = null;
        }
    }


    /**
     * Disables the first dot and then calls removeDetectWaitUI, which goes through updateUi with
     * nextStep 1; that path disables no dot itself but queues the sound for mDetectList[0]. The
     * player is released first so an old prompt does not carry over.
     */
    private void restartAnimationAndLiveness() {
        setLivenessState(false);

        if (mDetectList.length >= 1) {
            mVGBottomDots.getChildAt(0).setEnabled(false);
        }

        mMediaPlayer.release();

        removeDetectWaitUI();
    }

    /**
     * true pauses detection through stopDetector and false restarts it through resetDetector; both
     * do nothing once onDestroy has dropped the fragment reference.
     */
    private void setLivenessState(boolean pause) {
        if (pause) {
            //停止活体检测
            if (cameraOverlapFragment != null) {
                cameraOverlapFragment.stopDetector();
            }
        } else {

            //重新开始活体检测
            if (cameraOverlapFragment != null) {
                cameraOverlapFragment.resetDetector();
            }
        }
    }

    public void saveFinalEncrytFile(final CLLCImageResult[] imageResult) {
        Log.d("realNameSuccess", "获取认证图片信息");
        Log.d("realNameSuccess", "imageResult长度=" + imageResult.length);

        // 图片转base64
        String base64String = Base64.encodeToString(imageResult[0].image, Base64.DEFAULT);

        base64 = base64String;

        Log.d("realNameSuccess", "base64=" + base64);
    }

    /**
     * Sends name, card number and image as form parameters; the action key
     * "user/idcard/face_compare" is the one handleActionSuccess matches to finish the flow.
     */
    private void proofreadingCardId(String name, String cardId, String image) {
        showLoadingDialog();
        Log.d("realNameSuccess", "调用后台接口验证身份");

        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new ArrayMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("name", name);
        params.put("card", cardId);
        params.put("image", image);

        request.post(BaseResponse.class, "user/idcard/face_compare", "https://api.quting.example/user/idcard/face_compare", params);
    }

    /**
     * isSuccess picks the target screen: 2 on success (with RESULT_OK), 3 on failure, the same 2
     * that handleActionSuccess uses. message is only checked for emptiness, and json must parse
     * with an int "code" or the catch runs and finish is skipped.
     */
    private void skipResultActivity(boolean isSuccess, String message, String json) {
        try {
            if (!TextUtils.isEmpty(message)) {
                JSONObject data = new JSONObject(json);
                int code = data.getInt("code");

                //isSuccess为true表示成功
                if (isSuccess) {
                    Log.d("realNameSuccess", "验证成功");
                    ActivityUtil.toRealNameAuthenticationActivity(LivenessActivity.this, 2, null, null);
                    setResult(RESULT_OK);
                } else {
                    Log.d("realNameSuccess", "验证失败");
                    ActivityUtil.toRealNameAuthenticationActivity(LivenessActivity.this, 3, null, null);
                }
            }
            //关闭当前活体认证页面
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects at least one motion code; an empty mDetectList throws here. A code outside 0 to 3
     * matches no case and leaves the screen unchanged.
     */
    private void removeDetectWaitUI() {
        // 第一个动作的UI更新

        switch (mDetectList[0]) {
            case 0:
                updateUi(R.string.note_blink, R.raw.raw_detect_blink, 1);
                break;
            case 1:
                updateUi(R.string.note_nod, R.raw.raw_detect_nod, 1);
                break;
            case 2:
                updateUi(R.string.note_mouth, R.raw.raw_detect_mouth, 1);
                break;
            case 3:
                updateUi(R.string.note_yaw, R.raw.raw_detect_yaw, 1);
                break;
        }

    }


    /**
     * 数据解析
     */
    private void dataAnalysis(String json) {
        try {
            JSONObject data = new JSONObject(json);
            String code = data.getString("code");

            //200000成功
            if (code.equals("200000")) {
                JSONObject dataInfo = data.getJSONObject("data");
                String status = dataInfo.getString("status");
                if (status.equals("OK")) {
                    JSONObject objIdentity = dataInfo.getJSONObject("identity");
                    boolean validity = objIdentity.getBoolean("validity");
                    if (validity) {
                        // 成功

                        if (dataInfo.has("confidence")) {
                            double confidence = dataInfo.getDouble("confidence");
                            if (confidence > 0.7) { //阈值0.7
                                //认证成功
                                skipResultActivity(true, "认证成功", json);
                            } else {
                                //认证失败
                                skipResultActivity(false, "活体照片与身份证照片置信度过低", json);
                            }
                        } else {
                            // Without a confidence value, a valid identity still counts as a
                            // failure, and the server's reason is translated into the shown
                            // message.
                            String reason = objIdentity.getString("reason"); //识别失败的原因描述
                            skipResultActivity(false, getErrorMsg(reason), json);
                        }

                    } else {
                        // 失败
                        skipResultActivity(false, "姓名与身份证号不匹配", json);
                    }
                } else {
                    //失败
                    int errorCode;
                    // Status strings map to local codes first and the codes pick the message
                    // second; a status that is not listed goes to -1 and the generic data source
                    // error.
                    switch (status) {
                        case "INVALID_ARGUMENT":
                            errorCode = 0;
                            break;
                        case "NOT_FOUND":
                            errorCode = 1;
                            break;
                        case "RATE_LIMIT_EXCEEDED":
                            errorCode = 2;
                            break;
                        case "OUT_OF_QUOTA":
                            errorCode = 3;
                            break;
                        case "ENCODING_ERROR":
                            errorCode = 4;
                            break;
                        case "NO_FACE_DETECTED":
                            errorCode = 5;
                            break;
                        case "CORRUPT_IMAGE":
                            errorCode = 6;
                            break;
                        case "INVALID_IMAGE_FORMAT_OR_SIZE":
                            errorCode = 7;
                            break;
                        case "IMAGE_FILE_SIZE_TOO_BIG":
                            errorCode = 8;
                            break;
                        case "IMAGE_ID_NOT_EXIST":
                            errorCode = 9;
                            break;
                        case "INTERNAL_ERROR":
                            errorCode = 10;
                            break;
                        case "PHOTO_SERVICE_ERROR":
                            errorCode = 11;
                            break;

                        default:
                            errorCode = -1;
                            break;
                    }

                    switch (errorCode){
                        case -1:
                            skipResultActivity(false, "数据源服务服务出错", json);
                            break;
                        case 0:
                            // Codes 0 and 11 read an extra "reason" field from data; if it is
                            // missing, the JSONException reaches the outer catch.
                            skipResultActivity(false, getErrorMsg(dataInfo.getString("reason")), json);
                            break;
                        case 1:
                            skipResultActivity(false, "请求路径错误", json);
                            break;
                        case 2:
                            skipResultActivity(false, "调用频率超出限额", json);
                            break;
                        case 3:
                            skipResultActivity(false, "调用次数超出限额", json);
                            break;
                        case 4:
                            skipResultActivity(false, "参数非UTF-8编码", json);
                            break;
                        case 5:
                            skipResultActivity(false, "上传图片未检测出人脸", json);
                            break;
                        case 6:
                            skipResultActivity(false, "不是图片文件或图片文件已经损坏", json);
                            break;
                        case 7:
                            skipResultActivity(false, "图片大小或者格式不符合要求", json);
                            break;
                        case 8:
                            skipResultActivity(false, "图片体积过大", json);
                            break;
                        case 9:
                            skipResultActivity(false, "图片不存在", json);
                            break;
                        case 10:
                            skipResultActivity(false, "服务器内部错误", json);
                            break;
                        case 11:
                            skipResultActivity(false, getErrorMsg(dataInfo.getString("reason")), json);
                            break;

                    }
                }
            } else {
                skipResultActivity(false, data.getString("message"), json);
            }
        } catch (JSONException e) {
            skipResultActivity(false, e.toString(), json);
        }

    }

    //把接口返回的英文原因转成中文提示
    private String getErrorMsg(String reason) {
        String result;
        switch (reason) {
            case "Name and idcard number doesn’t match":
                result = "姓名与身份证号不匹配";
                break;
            case "Gongan photo doesn’t exist":
                result = "姓名和身份证号匹配，近照不存在";
                break;
            case "Invalid idcard number":
                result = "查无此身份证号";
                break;
            case "Gongan service timeout":
                result = "接口获取超时";
                break;
            case "Gongan service is unavailable temporarily":
                result = "服务不可用";
                break;
            case "Network error":
                result = "网络错误";
                break;
            case "Invalid name":
                result = "身份证姓名有误";
                break;
            default:
                result = "认证失败";
                break;
        }

        return result;
    }

    /**
     * With no dialog, one is created and shown. With one that is not showing, it is discarded and
     * the method calls itself once to build a fresh one. With one already showing, nothing
     * happens, so repeated startVerify calls never stack dialogs.
     */
    private void showProgressDialog1() {
        if (m_Dialog == null) {
            m_Dialog = ProgressDialog.show(LivenessActivity.this, "请等待...", "正在校验...", true);
        } else if (!m_Dialog.isShowing()) {
            m_Dialog.dismiss();
            m_Dialog = null;
            showProgressDialog1();
        }
    }

    /**
     * Clears the field so the next showProgressDialog1 builds a new dialog instead of reusing a
     * dismissed one.
     */
    private void dismissDialog1() {
        if (m_Dialog != null) {
            m_Dialog.dismiss();
            m_Dialog = null;
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
        // The content view must be set before initView, whose findViewById and fragment lookups
        // would otherwise return null; mContext is assigned first for the same reason.
        setContentView(R.layout.activity_liveness);
        new TitleBuilder(this)
                .setLeftIcoShow()
                .setTitleText("活体检测")
                .isImmersive(true);
        mContext = this;
        initView();
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {

    }

    @Override
    public void handleActionSuccess(String action, Object data) {
        super.handleActionSuccess(action, data);
        // Only the face comparison action is handled. Both waiting dialogs close, an EventBus
        // event tells the real-name flow it succeeded, and screen 2 opens before this activity
        // finishes.
        switch (action) {
            case "user/idcard/face_compare"://后台接口验证身份证和人脸
                dismissDialog();
                dismissDialog1();
                Log.d("realNameSuccess", "后台接口验证成功");
                //告诉RealNameAuthenticationActivity关闭界面
                EventBus.getDefault().post(FinishRealNameActivityEnum.real_name_success);
                ActivityUtil.toRealNameAuthenticationActivity(LivenessActivity.this, 2, null, null);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleActionError(String action, Object data) {
        // Runs for any failed action: both dialogs close, the failure data goes to a toast, and
        // the activity finishes without opening a result screen.
        super.handleActionError(action, data);
        //弹窗
        dismissDialog();
        dismissDialog1();
        Log.d("realNameSuccess", "后台接口验证失败");
        CommunityUtil.failToast(this, data);
        finish();

    }
}
