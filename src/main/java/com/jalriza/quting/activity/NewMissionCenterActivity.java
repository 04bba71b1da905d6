/*
 * Shows the user's point balance, a six-step listening-time bar and a task list, and sends point
 * and task requests through one OKhttpRequest. Each request is tagged with an action string, and
 * the result comes back in handleActionSuccess, which branches on that string. All requests share
 * the params map, which is cleared before each is filled. A sign-in, a claim or a task report is
 * followed by getReUserInfo; its response commits the user data and calls getData again, which
 * redraws the bar and the list. initData must run before initListener, because initListener uses
 * the adapter and views that initData sets up.
 */
package com.jalriza.quting.activity;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.TaskAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.MissionBean;
import com.jalriza.quting.bean.SignBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.utils.VideoAdUtils;
import com.jalriza.quting.view.DrawableCenterTextView;
import com.luck.picture.lib.tools.ScreenUtils;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMissionCenterActivity extends BaseActivity {
    /**
     * One client and one parameter map are reused by every request; each sender recreates them if
     * null and clears the map before filling it.
     */
    private OKhttpRequest request;
    private Map<String, String> params;
    /**
     * Stays null until the first voicedintegral_index response arrives, so task taps before that
     * are ignored.
     */
    private MissionBean missionBean;
    private TextView mTotalIntegral, listenTime;
    private RecyclerView task_list;
    private TaskAdapter adapter;
    private TextView mReceiveReadIntegralBtn;
    private ProgressBar progressBar;
    private ImageView dot1, dot2, dot3, dot4, dot5, dot6, inviteImage;
    private ImageView now_progress_dot;
    private RelativeLayout jfHint, timeLayout;
    private DrawableCenterTextView jfHintText;
    private TextView minute1, minute2, minute3, minute4, minute5, minute6;

    // Tips Dialog
    private WebViewDialog webViewDialog;

    /**
     * Task status codes compared with TaskAdapter item statuses: to do, done but not yet reported
     * for points, and finished.
     */
    private final int TO_DO_TASK = 1, COMPLETE = 2, FINISH = 3;
    /**
     * Task type codes compared with the item type in tasks(); each code picks one switch branch
     * there.
     */
    private final int TASK_SIGNIN = 1, TASK_COMMENT = 2, TASK_COLLECT = 3, TASK_VIDEO = 4, TASK_APP_COMMENT = 5, TASK_DOWNLOAD = 6, TASK_SUBSCRIBE = 7;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_new_mission_center);
        new TitleBuilder(this).isImmersive(true).setLeftText("赚积分").
                setRightText("积分明细").setRightTextListening(this)
                .setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {
        mTotalIntegral = (TextView) findViewById(R.id.mission_user_integral);
        mReceiveReadIntegralBtn = (TextView) findViewById(R.id.mission_receive_btn);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        jfHintText = (DrawableCenterTextView) findViewById(R.id.jfHintText);
        jfHint = (RelativeLayout) findViewById(R.id.jfHint);
        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        dot3 = (ImageView) findViewById(R.id.dot3);
        dot4 = (ImageView) findViewById(R.id.dot4);
        dot5 = (ImageView) findViewById(R.id.dot5);
        dot6 = (ImageView) findViewById(R.id.dot6);
        now_progress_dot = (ImageView) findViewById(R.id.now_progress_dot);
        minute1 = (TextView) findViewById(R.id.minute1);
        minute2 = (TextView) findViewById(R.id.minute2);
        minute3 = (TextView) findViewById(R.id.minute3);
        minute4 = (TextView) findViewById(R.id.minute4);
        minute5 = (TextView) findViewById(R.id.minute5);
        minute6 = (TextView) findViewById(R.id.minute6);
        listenTime = (TextView) findViewById(R.id.listenTime);
        timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
        inviteImage = (ImageView) findViewById(R.id.inviteImage);

        task_list = (RecyclerView) findViewById(R.id.task_list);
        task_list.setNestedScrollingEnabled(false);
        // Counts up to the cached balance at once; the server response later sets the text again.
        setIntegralAnimator(UserInfo.getInstance().getUser_integral());
        task_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskAdapter(this);
        task_list.setAdapter(adapter);
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        // The invite entry is hidden for this login account type; the click listener is still
        // attached in initListener.
        if (MainActivity.loginAccount == LoginAccount.GOOGLE) {//google上架
            inviteImage.setVisibility(View.GONE);
        }
        getData();
    }

    /**
     * Animates the balance text from 0 to userIntegral over 800 ms; for example 500 passes through
     * rising whole numbers and ends showing 500.
     */
    private void setIntegralAnimator(int userIntegral) {
        ValueAnimator animator = ValueAnimator.ofInt(0, userIntegral);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTotalIntegral.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

    /**
     * Asks for the mission page data with the username and type 1; the response is handled under
     * voicedintegral_index.
     */
    private void getData() {
        try {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0){
                params.clear();
            }
            // Appending "" turns the username into a String, so a null username is sent as the
            // text "null".
            params.put("username", UserInfo.getInstance().getUsername() + "");
            params.put("type","1");
            request.getDemo(MissionBean.class,"voicedintegral_index","voicedintegral_index",params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //领取收听积分
    private void getIntegral() {
        try {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            params.clear(); // 清空之前所有的内容
            request.get("voicedintegral_getListenIntegral", "voicedintegral_getListenIntegral", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog, which handleActionSuccess dismisses on any success.
     */
    private void toSign() {
        try {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0){
                params.clear();
            }
            showLoadingDialog();
            // The username is URL-encoded as UTF-8 here, unlike in getData; an encoding failure is
            // caught and printed below.
            params.put("username", URLEncoder.encode(UserInfo.getInstance().getUsername(), "utf-8"));
            request.get(SignBean.class, "voiceduser_signIn", "voiceduser_signIn", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a task by id to collect its points; on success handleActionSuccess calls
     * getReUserInfo to refresh the balance.
     */
    private void reportTask(final int taskId) {
        try {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0){
                params.clear();
            }
            params.put("task_id","" + taskId);
            request.get(BaseResponse.class, "voicedintegral_getTaskIntegral", "voicedintegral_getTaskIntegral", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the user profile as JSON only when logged in; its response refreshes the cached user
     * and then the whole page.
     */
    private void getReUserInfo(){
        if (!AppUtils.isLogin()) {
            return;
        }
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0){
            params.clear();
        }
        params.put("format", "json");
        request.get(UserAuthorBean.class, "voiceduser_index", "voiceduser_index", params);
    }

    @Override
    public void onClick(View view) {
        // The title's right text is not registered in initListener; TitleBuilder gets this
        // activity as its listener in initViewFromXML.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.exchangeVip: {
                ActivityUtil.toCommonActivity(this, GetJFMissionCenterActivity.class);
            }
            break;
            case R.id.mission_receive_btn: {
                getIntegral();
            }
            break;
            case R.id.title_rightText: {
                ActivityUtil.toWebViewActivity(this, UrlUtils.huaxi + "voiceduser_scorelog");
            }
            break;
            case R.id.jifen_help: {
                // The dialog is kept in a field so closeWebDialog can dismiss it later; each tap
                // creates a new one.
                webViewDialog = new WebViewDialog(this, UrlUtils.huaxi + "voiced_inviteuse");
            }
            break;
            case R.id.inviteImage: {
                ActivityUtil.toInviteFriendsActivity(this, 1);
            }
            break;
        }
    }

    @Override
    public void fillView() throws Exception {
        // getWidth() reports 0 until views are laid out, so initView runs 200 ms later to give
        // layout a chance to measure the row first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 200);
    }

    @Override
    public void initListener() throws Exception {
        inviteImage.setOnClickListener(this::onClick);
        findViewById(R.id.exchangeVip).setOnClickListener(this::onClick);
        findViewById(R.id.jifen_help).setOnClickListener(this::onClick);
        mReceiveReadIntegralBtn.setOnClickListener(this::onClick);
        // Passes the tapped item's id, type, status and icon URL to tasks(); nothing happens
        // before missionBean is loaded.
        adapter.setOnItemClickListener(new TaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (missionBean != null) {
                    tasks(adapter.getItem(position).getId(),
                            adapter.getItem(position).getType(),
                            adapter.getItem(position).getStatus(),
                            adapter.getItem(position).getIcon_2x());
                }
            }
        });
    }

    /**
     * Picks an action by task type and status. Sign-in, collect and comment start the task when it
     * is to do and report it when it is done. The app-comment and download tasks act only when to
     * do. The video task ignores status, and subscribe acts on any status except finished.
     */
    public void tasks(final int taskId, int type, int status, String url) {
        switch (type){
            case TASK_SIGNIN: {
                if (status == TO_DO_TASK) {

                    toSign();

                } else if (status == COMPLETE) {

                    reportTask(taskId);

                }
            }
            break;

            case TASK_COLLECT:
            case TASK_COMMENT: {
                if (status == TO_DO_TASK) {

                    // Posts a BackHomeBean with position 0 on the EventBus and closes this screen,
                    // so the user does the task elsewhere.
                    BackHomeBean bean = new BackHomeBean();
                    bean.setSelectPos(0);
                    EventBus.getDefault().post(bean);
                    finish();

                } else if (status == COMPLETE) {

                    reportTask(taskId);

                }
            }
            break;

            case TASK_VIDEO: {//观看视频
                // The task is reported only if the ad callback reports success; a failed ad is
                // ignored and the task stays as it was.
                new VideoAdUtils(this).loadVideoAd(new CallBack() {
                    @Override
                    public void success(String qAction, Object object) {
                        reportTask(taskId);
                    }

                    @Override
                    public void fail(String qAction, Object object) {
                    }
                });
            }
            break;
            case TASK_APP_COMMENT: {//应用商店评论
                if (status == TO_DO_TASK){
                    startActivity(new Intent(this, UploadCommentImgActivity.class));
                }
            }
            break;
            case TASK_DOWNLOAD: {//下载
                if (status == TO_DO_TASK) {
                    goToMarket(this, "net.huaxi.reader");
                }
            }
            break;
            case TASK_SUBSCRIBE: { //微信服务号订阅
                if (status != FINISH) {
                    // Without the WeChat API object, getSubscribeData is called instead; with it,
                    // a subscribe request is sent only if WeChat is installed, and otherwise a
                    // toast asks the user to install it.
                    if (MyApplication.mWxApiSubscrib != null){
                        if (MyApplication.mWxApiSubscrib.isWXAppInstalled()){
                            SubscribeMessage.Req req = new SubscribeMessage.Req();
                            req.scene = Constants.scene; // 提供开发者的服务端使用
                            req.templateID = Constants.templateID; // 订阅通知模版id
                            MyApplication.mWxApiSubscrib.sendReq(req);
                        }else {
                            ToastUtil.showShort("请安装微信");
                        }
                    }else {
                        AppUtils.getSubscribeData(this, false);
                    }
                }
            }break;
        }

    }

    public static void goToMarket(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * nowProgress is minutes listened today. The bar spans 360 minutes, with one dot every 60
     * minutes. getIntegral is the number of points that can be claimed now.
     */
    private void setTimeBar(int nowProgress, int getIntegral) {
        int number = 0;
        ValueAnimator animator = ValueAnimator.ofInt(number, nowProgress);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The dot stops at the bar's end: any value over 360, such as 400, is drawn as
                // 360.
                if (value > 360){
                    value = 360;
                }
                // Maps minutes to a pixel offset: on a 720 px bar, 90 minutes gives 90 * 720 / 360
                // = 180 px, and since 90 > 40, 6 dp more is taken off.
                int scale = value * progressBar.getWidth() / 360;
                if (value > 40){
                    scale = scale - ScreenUtils.dip2px(NewMissionCenterActivity.this, 6);
                }
                progressBar.setProgress(value);
                now_progress_dot.setPadding(scale, 0, 0, 0);
            }
        });
        animator.start();
        jfHintText.setText("领" + getIntegral + "积分");
        listenTime.setText("已听" + nowProgress + "分钟");
        jfHint.setVisibility(View.VISIBLE);
        // moneyLeft is the dot the hint bubble sits over. It stays 1 below 60 minutes, where no
        // dot is disabled.
        int moneyLeft = 1;
        // Each full hour disables one more dot; for example 130 minutes disables dots 1 and 2 and
        // sets moneyLeft to 2.
        if (nowProgress >= 60 && nowProgress < 120) {
            dot1.setEnabled(false);
            moneyLeft = 1;
        } else if (nowProgress >= 120 && nowProgress < 180) {
            dot1.setEnabled(false);
            dot2.setEnabled(false);
            moneyLeft = 2;
        } else if (nowProgress >= 180 && nowProgress < 240) {
            dot1.setEnabled(false);
            dot2.setEnabled(false);
            dot3.setEnabled(false);
            moneyLeft = 3;
        } else if (nowProgress >= 240 && nowProgress < 300) {
            dot1.setEnabled(false);
            dot2.setEnabled(false);
            dot3.setEnabled(false);
            dot4.setEnabled(false);
            moneyLeft = 4;
        } else if (getIntegral == 0) {
            jfHint.setVisibility(View.INVISIBLE);
        } else if (nowProgress >= 300) {
            dot1.setEnabled(false);
            dot2.setEnabled(false);
            dot3.setEnabled(false);
            dot4.setEnabled(false);
            dot5.setEnabled(false);
            // At 300 minutes or more the bubble goes to the last mark, which is placed differently
            // below.
            moneyLeft = 6;
        }
        // Below 60 minutes the chain skips its zero check, so this hides the bubble for that case
        // too.
        if (getIntegral == 0) {
            jfHint.setVisibility(View.INVISIBLE);
        }
        if (jfHint.getVisibility() == View.VISIBLE) {
            // Centres the bubble on its mark: with a 600 px bar, width is 100, and moneyLeft 2
            // with an 80 px bubble gives 200 - 40 + 15 dp.
            int width = (int) (progressBar.getWidth() / 6);
            int position = (int) ((width * moneyLeft) - (jfHint.getWidth() / 2) + Util.dp2px(this,15));
            // At the last mark the bubble's right edge lines up with the bar's end instead of
            // being centred.
            if (moneyLeft == 6){
                position = (int) (width * moneyLeft - jfHint.getWidth());
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) jfHint.getLayoutParams();
            layoutParams.setMargins(position, 0, Util.dp2px(this, 15), 0);
            jfHint.setLayoutParams(layoutParams);
        }
        // Places the dots and labels again after the bar changes, using the widths measured by
        // then.
        initView();
    }

    /**
     * Splits timeLayout into six equal steps and places dots and minute labels by left margin. For
     * example, a 600 px row gives 100 px steps, and a 20 px dot 3 gets margin 300 - 10 = 290. Zero
     * widths before layout put everything near the left edge.
     */
    public void initView(){
        int width = (int) (timeLayout.getWidth() / 6);

        // Dots 1 to 5 all use dot1's half-width to centre on their mark.
        int dot1W = dot1.getWidth() / 2;
        int minute1W = minute1.getWidth() / 2;
        int minute2W = minute2.getWidth() / 2;
        int minute6W = minute6.getWidth() / 2;

        RelativeLayout.LayoutParams layoutParams_dot1 = (RelativeLayout.LayoutParams) dot1.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_dot2 = (RelativeLayout.LayoutParams) dot2.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_dot3 = (RelativeLayout.LayoutParams) dot3.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_dot4 = (RelativeLayout.LayoutParams) dot4.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_dot5 = (RelativeLayout.LayoutParams) dot5.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_dot6 = (RelativeLayout.LayoutParams) dot6.getLayoutParams();
        layoutParams_dot1.setMargins(width * 1 - dot1W, 0, 0, 0);
        layoutParams_dot2.setMargins(width * 2 - dot1W, 0, 0, 0);
        layoutParams_dot3.setMargins(width * 3 - dot1W, 0, 0, 0);
        layoutParams_dot4.setMargins(width * 4 - dot1W, 0, 0, 0);
        layoutParams_dot5.setMargins(width * 5 - dot1W, 0, 0, 0);
        // The last dot is moved back by its full width, so it ends at the row's right edge rather
        // than past it.
        layoutParams_dot6.setMargins(width * 6 - dot1.getWidth() , 0, 0, 0);
        dot1.setLayoutParams(layoutParams_dot1);
        dot2.setLayoutParams(layoutParams_dot2);
        dot3.setLayoutParams(layoutParams_dot3);
        dot4.setLayoutParams(layoutParams_dot4);
        dot5.setLayoutParams(layoutParams_dot5);
        dot6.setLayoutParams(layoutParams_dot6);

        RelativeLayout.LayoutParams layoutParams_minute1 = (RelativeLayout.LayoutParams) minute1.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_minute2 = (RelativeLayout.LayoutParams) minute2.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_minute3 = (RelativeLayout.LayoutParams) minute3.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_minute4 = (RelativeLayout.LayoutParams) minute4.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_minute5 = (RelativeLayout.LayoutParams) minute5.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_minute6 = (RelativeLayout.LayoutParams) minute6.getLayoutParams();
        layoutParams_minute1.setMargins(width - minute1W, 0, 0, 0);
        layoutParams_minute2.setMargins(width * 2 - minute2W, 0, 0, 0);
        // Labels 3 to 5 are centred using minute2's half-width.
        layoutParams_minute3.setMargins(width * 3 - minute2W, 0, 0, 0);
        layoutParams_minute4.setMargins(width * 4 - minute2W, 0, 0, 0);
        layoutParams_minute5.setMargins(width * 5 - minute2W, 0, 0, 0);
        // The last label is moved back by twice its own width, which places it left of the final
        // mark.
        layoutParams_minute6.setMargins(width * 6 - minute6.getWidth() * 2, 0, 0, 0);
        minute1.setLayoutParams(layoutParams_minute1);
        minute2.setLayoutParams(layoutParams_minute2);
        minute3.setLayoutParams(layoutParams_minute3);
        minute4.setLayoutParams(layoutParams_minute4);
        minute5.setLayoutParams(layoutParams_minute5);
        minute6.setLayoutParams(layoutParams_minute6);
    }

    @Override
    public void handleActionSuccess(String qAction, Object object) {
        super.handleActionSuccess(qAction, object);
        // Any success closes the loading dialog; only toSign shows one in this class.
        dismissDialog();
        try {
            // Fills the page: balance, time bar, claim button text and task list. Any cast or null
            // error in these branches is caught and printed.
            if (qAction.equals("voicedintegral_index") && object != null) {
                missionBean = (MissionBean) object;
                mTotalIntegral.setText(UserInfo.getInstance().getUser_integral() + "");
                // Integer division by 60 rounds down, so 3599 becomes 59 and stays below the first
                // dot.
                setTimeBar(missionBean.getToady_read_duration() / 60, missionBean.getGet_integral());
                List<MissionBean.ReadDurationBean> list = missionBean.getRead_duration_lists();
                // The claim button text changes only when more than four duration steps are
                // listed.
                if (list != null && list.size() > 4){
                    // A status of 0 means today's listening points are not yet claimed; any other
                    // value shows the come-back-tomorrow text.
                    if (missionBean.getGet_all_integral_status() == 0) {// 未领取
                        if (missionBean.getGet_integral() > 0) {
                            mReceiveReadIntegralBtn.setText("当前可领取" + missionBean.getGet_integral() + "积分");
                        } else {
                            mReceiveReadIntegralBtn.setText("继续收听可领取2积分");
                        }
                    } else {
                        mReceiveReadIntegralBtn.setText("明日再来领取积分");
                    }
                }
                // An empty or missing task list leaves the adapter showing its previous items.
                if (missionBean.getTask_lists() != null && missionBean.getTask_lists().size() > 0) {
                    adapter.setValues(missionBean.getTask_lists());
                }
            } else if (qAction.equals("voiceduser_signIn") && object != null) {  // 签到成功返回
                // Opens the sign-in result screen with the response, then refreshes the user so
                // the balance changes.
                ActivityUtil.toSignActivity(this, (SignBean) object);
                getReUserInfo();
            } else if (qAction.equals("voicedintegral_exchangeVip")) {  //兑换vip
                ToastUtil.showShort("兑换成功");
                getReUserInfo();
            } else if (qAction.equals("voicedintegral_getListenIntegral")){ // 领取收听积分
                ToastUtil.showShort("领取成功");
                getReUserInfo();
            } else if (qAction.equals("voicedintegral_getTaskIntegral")){ // 领取任务积分
                getReUserInfo();
            } else if (qAction.equals("voiceduser_index")) {
                ((UserAuthorBean) object).getData().commit();
                getData();
                mTotalIntegral.setText(UserInfo.getInstance().getUser_integral() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String qAction, Object object) {
        // Errors are left to the base class; no request here is retried.
        super.handleActionError(qAction, object);
    }

    /**
     * Dismisses the help dialog if it is showing and drops the reference; calling this with no
     * dialog does nothing.
     */
    public void closeWebDialog() {
        if (webViewDialog == null) return;
        if (webViewDialog.isShowing()) {
            webViewDialog.dismiss();
        }
        webViewDialog = null;
    }

    @Override
    public void onBackPressed() {
        // -1 equals Activity.RESULT_OK, so the calling screen receives an OK result when the user
        // leaves with back.
        setResult(-1);
        super.onBackPressed();
        finish();
    }
}
