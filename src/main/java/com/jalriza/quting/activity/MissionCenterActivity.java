/*
 * Shows the user's point total, today's listening progress toward timed point rewards, three daily
 * tasks and a list of VIP exchanges, and lets the user claim or spend points. initData binds the
 * views and starts the first getData. Every server call reuses one request object and one params
 * map, clearing the map first, and each reply comes back through handleActionSuccess under the
 * action name that was passed to the call. A successful sign-in, claim or exchange calls
 * getReUserInfo. Its reply commits the fresh user record and calls getData again, so the page is
 * redrawn from a new index reply. The three task status fields written by that reply decide what a
 * tap on each task does.
 */
package com.jalriza.quting.activity;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.MissionAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.MissionBean;
import com.jalriza.quting.bean.SignBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.DrawableCenterTextView;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class MissionCenterActivity extends BaseActivity {
    /**
     * The dots and minute labels are tick markers that getWidth spreads along a timeline split
     * into six equal parts.
     */
    private ImageView signFinished, commentFinished, shareFinished, dot1, dot2, dot3, dot4, dot5;
    private TextView mTotalIntegral, signTofinish, commentTofinish, shareTofinish, minute1, getJf,
            minute2, minute3, minute4, minute5, minute6, listenTime;
    private DrawableCenterTextView jfHintText;
    private RecyclerView changelist;
    private MissionAdapter adapter;
    private OKhttpRequest request;
    /**
     * One map is shared by all requests and refilled per call, so it only ever holds the
     * parameters of the latest request built.
     */
    private Map<String, String> params;
    private RelativeLayout signLayout, commentLayout, shareLayout, jfHint, timeLayout;
    private ImageView inviteImage;
    /**
     * Task states taken from the index reply: 1 means go and complete, 2 means go and claim, and
     * any other value makes a tap do nothing. They start at 1, so a tap before the first reply
     * starts a sign-in or leaves for the home screen.
     */
    private int signStatus = 1, commentStatus = 1, shareStatus = 1, receiveReadStatus = 0;
    private ProgressBar progressBar;
    /**
     * Latest index reply. While it is null, taps on exchange items are ignored.
     */
    private MissionBean missionBean;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_mission_center);
        new TitleBuilder(this).isImmersive(true).setLeftText("赚积分").
                setRightText("积分明细").setRightTextListening(this).setLeftIcoShow();
    }

    @Override
    public void fillView() throws Exception {
    }

    @Override
    public void initData() throws Exception {
        mTotalIntegral = (TextView) findViewById(R.id.mission_user_integral);//总积分
        mReceiveReadIntegralBtn = (TextView) findViewById(R.id.mission_receive_btn);//领取每日阅读积分按钮

        signLayout = (RelativeLayout) findViewById(R.id.mission_sign_layout);//签到任务模块

        signFinished = (ImageView) findViewById(R.id.mission_sign_finished);
        signTofinish = (TextView) findViewById(R.id.mission_sign_to_finish_btn);

        commentLayout = (RelativeLayout) findViewById(R.id.mission_comment_layout);//评论任务模块

        commentFinished = (ImageView) findViewById(R.id.mission_comment_finished);
        commentTofinish = (TextView) findViewById(R.id.mission_comment_tofinish);

        shareLayout = (RelativeLayout) findViewById(R.id.mission_share_layout);//分享任务模块
        shareFinished = (ImageView) findViewById(R.id.mission_share_finished);
        shareTofinish = (TextView) findViewById(R.id.mission_share_tofinish);

        changelist = (RecyclerView) findViewById(R.id.mission_change_list);
        progressBar = findViewById(R.id.progressBar);
        jfHintText = findViewById(R.id.jfHintText);
        jfHint = findViewById(R.id.jfHint);
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        dot4 = findViewById(R.id.dot4);
        dot5 = findViewById(R.id.dot5);
        minute1 = findViewById(R.id.minute1);
        minute2 = findViewById(R.id.minute2);
        minute3 = findViewById(R.id.minute3);
        minute4 = findViewById(R.id.minute4);
        minute5 = findViewById(R.id.minute5);
        minute6 = findViewById(R.id.minute6);
        listenTime = findViewById(R.id.listenTime);
        timeLayout = findViewById(R.id.timeLayout);
        inviteImage = findViewById(R.id.inviteImage);
        getJf = findViewById(R.id.getJf);
        changelist.setNestedScrollingEnabled(false);
        // Counts up from the locally cached point total right away, before any server reply
        // arrives.
        setIntegralAnimator(UserInfo.getInstance().getUser_integral());

        // The adapter must exist before initListener attaches its item click handler.
        changelist.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MissionAdapter();
        changelist.setAdapter(adapter);
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        // The reply to this request lands in handleActionSuccess under the action
        // voicedintegral_index.
        getData();

        signLayout.setOnClickListener(this
        );
        commentLayout.setOnClickListener(this
        );
        shareLayout.setOnClickListener(this
        );
        inviteImage.setOnClickListener(this
        );
        getJf.setOnClickListener(this
        );
        // mReceiveReadIntegralBtn is declared further down but bound above with the other views.
        mReceiveReadIntegralBtn.setOnClickListener(this);
        UserInfo.getInstance().getUser_integral();
    }

    /**
     * Animates the progress bar to the listened minutes and places the reward hint over the
     * matching tick. It then lays out the five dots and six minute labels at sixths of the
     * timeline. Every position is computed from measured view widths, which stay zero until the
     * views have been laid out.
     */
    private void getWidth(int duration, int integral) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, duration);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int xiaoshu = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(xiaoshu);
            }
        });
        valueAnimator.start();
        // The hint is shown first and may be hidden below. Only a visible hint is repositioned.
        jfHintText.setText("领" + integral + "积分");
        listenTime.setText("已听" + duration + "分钟");
        jfHint.setVisibility(View.VISIBLE);
        // Picks which sixth of the bar the hint points at. For example, 130 minutes gives 2, 200
        // gives 3 and 250 gives 4. Any other duration with a nonzero reward gives 6, the bar's
        // end, which also covers durations under 120. With no reward, the hint is hidden.
        int type = 0;
        if (duration >= 120 && duration < 180) {
            type = 2;
        } else if (duration >= 180 && duration < 240) {
            type = 3;
        } else if (duration >= 240 && duration < 300) {
            type = 4;
        } else if (integral != 0) {
            type = 6;
        } else {
            jfHint.setVisibility(View.INVISIBLE);
            type = 2;
        }
        // A zero reward hides the hint whatever the duration was.
        if (integral == 0) {
            jfHint.setVisibility(View.INVISIBLE);
        }
        if (jfHint.getVisibility() == View.VISIBLE) {
            // The hint is centred on the chosen tick and nudged 15dp right. For example, a 600px
            // bar, a 100px hint and type 3 give 300 - 50 + dp(15).
            int everyDataLong = progressBar.getWidth() / 6;
            int everyDataLong2 = jfHint.getWidth() / 2;
            int position= everyDataLong * type;
            int tmpEveryDataLong = position - everyDataLong2 + Util.dp2px(this, 15);
            // At the last tick, the hint's right edge is aligned with the bar's end: 600 - 100 =
            // 500 in the same example.
            if (type == 6){
                tmpEveryDataLong = position - jfHint.getWidth();
            }
           LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) jfHint.getLayoutParams();
            linearLayoutParams.setMargins(tmpEveryDataLong, 0, Util.dp2px(this, 15), 0);
            jfHint.setLayoutParams(linearLayoutParams);
        }

        // For example, a 600px timeLayout gives 100px per sixth.
        int widthl = timeLayout.getWidth() / 6;

        // All five dots are centred using dot1's half width, so the dots are expected to share one
        // size.
        int leftOffsetDot1 = dot1.getWidth() / 2;
        int leftOffsetMinute1 = minute1.getWidth() / 2;
        int leftOffsetMinute2 = minute2.getWidth() / 2;
        int leftOffsetMinute6 = minute6.getWidth() / 2;

// 获取每个点的 LayoutParams
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) dot1.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) dot2.getLayoutParams();
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) dot3.getLayoutParams();
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) dot4.getLayoutParams();
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) dot5.getLayoutParams();

// 设置新的 leftMargin
        params1.setMargins(2 * widthl - leftOffsetDot1, 0, 0, 0);
        params2.setMargins(3 * widthl - leftOffsetDot1, 0, 0, 0);
        params3.setMargins(4 * widthl - leftOffsetDot1, 0, 0, 0);
        params4.setMargins(5 * widthl - leftOffsetDot1, 0, 0, 0);
        // The last dot is right-aligned to the end of the timeline rather than centred on it: 600
        // - 20 = 580.
        params5.setMargins(6 * widthl - dot1.getWidth(), 0, 0, 0);

// 应用新的 LayoutParams 到每个点
        dot1.setLayoutParams(params1);
        dot2.setLayoutParams(params2);
        dot3.setLayoutParams(params3);
        dot4.setLayoutParams(params4);
        dot5.setLayoutParams(params5);

// 获取每个分钟文本视图的 LayoutParams
        RelativeLayout.LayoutParams minuteParams1 = (RelativeLayout.LayoutParams) minute1.getLayoutParams();
        RelativeLayout.LayoutParams minuteParams2 = (RelativeLayout.LayoutParams) minute2.getLayoutParams();
        RelativeLayout.LayoutParams minuteParams3 = (RelativeLayout.LayoutParams) minute3.getLayoutParams();
        RelativeLayout.LayoutParams minuteParams4 = (RelativeLayout.LayoutParams) minute4.getLayoutParams();
        RelativeLayout.LayoutParams minuteParams5 = (RelativeLayout.LayoutParams) minute5.getLayoutParams();
        RelativeLayout.LayoutParams minuteParams6 = (RelativeLayout.LayoutParams) minute6.getLayoutParams();

// 设置新的 leftMargin
        minuteParams1.setMargins(1 * widthl - leftOffsetMinute1, 0, 0, 0);
        minuteParams2.setMargins(2 * widthl - leftOffsetMinute2, 0, 0, 0);
        minuteParams3.setMargins(3 * widthl - leftOffsetMinute2, 0, 0, 0);
        minuteParams4.setMargins(4 * widthl - leftOffsetMinute2, 0, 0, 0);
        minuteParams5.setMargins(5 * widthl - leftOffsetMinute2, 0, 0, 0);
        // The last label is pulled left by twice its width, so it ends one label width before the
        // timeline's end.
        minuteParams6.setMargins(6 * widthl - 2 * minute6.getWidth(), 0, 0, 0);

// 应用新的 LayoutParams 到每个分钟文本视图
        minute1.setLayoutParams(minuteParams1);
        minute2.setLayoutParams(minuteParams2);
        minute3.setLayoutParams(minuteParams3);
        minute4.setLayoutParams(minuteParams4);
        minute5.setLayoutParams(minuteParams5);
        minute6.setLayoutParams(minuteParams6);
    }

    /**
     * Counts the total text up from 0 to the given value over 800ms. A negative value counts down
     * instead.
     */
    private void setIntegralAnimator(int integral) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, integral);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTotalIntegral.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
    }


    private void getData() {
        // Failures while building or sending the request are printed and swallowed, so the page
        // keeps its old content.
        try {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            // Concatenating with an empty string turns a null username into the text "null" rather
            // than throwing.
            params.put("username", "" + UserInfo.getInstance().getUsername());
            request.getDemo(MissionBean.class, "voicedintegral_index", "voicedintegral_index", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntegral() {
        try {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            params.clear();
            // Sends no parameters and no result class. The page is refreshed through getReUserInfo
            // once the reply arrives.
            request.get("voicedintegral_getListenIntegral", "voicedintegral_getListenIntegral", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toSign() {
        try {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            // This loading dialog is closed at the top of handleActionSuccess.
            showLoadingDialog();
            // URL-encoded in UTF-8, unlike getData, which sends the username as is. The checked
            // encoding exception is caught below.
            params.put("username", URLEncoder.encode(UserInfo.getInstance().getUsername(), "utf-8"));
            request.get(SignBean.class, "voiceduser_signIn", "voiceduser_signIn", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spends points on VIP time. time and time_unit are passed straight from the tapped exchange
     * item.
     */
    private void exchangeVip(String time, String time_unit) {
        try {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            params.put("time", time);
            params.put("time_unit", time_unit);
            request.get(BaseResponse.class, "voicedintegral_exchangeVip", "voicedintegral_exchangeVip", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims the points of a finished task. The IDs match those read from the index reply: 5 is
     * sign-in, 6 is comment, and 7 is sent for the share task.
     */
    private void reportTask(int taskId) {
        try {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            params.put("task_id", taskId + "");
            request.get(BaseResponse.class, "voicedintegral_getTaskIntegral", "voicedintegral_getTaskIntegral", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.mission_receive_btn:
                getIntegral();
                break;
            case R.id.mission_sign_layout://签到任务
                // Status 1 signs in. Status 2 claims the sign-in reward. Other values do nothing.
                if (signStatus == 1) {
                    toSign();
                } else if (signStatus == 2) {
                    reportTask(5);
                }
                break;
            case R.id.mission_comment_layout://评论
                if (commentStatus == 1) {//1去完成，2去领取
                    // Posts a home-screen event with position 0 and closes this page, so the user
                    // can go do the task elsewhere.
                    BackHomeBean b = new BackHomeBean();
                    b.setSelectPos(0);
                    EventBus.getDefault().post(b);
                    finish();
                } else if (commentStatus == 2) {
                    reportTask(6);
                }
                break;
            case R.id.mission_share_layout://分享任务
                if (shareStatus == 1) {//1去完成，2去领取
                    BackHomeBean b = new BackHomeBean();
                    b.setSelectPos(0);
                    EventBus.getDefault().post(b);
                    finish();
                } else if (shareStatus == 2) {
                    reportTask(7);
                }
                break;
            case R.id.inviteImage:// 邀请好友
                ActivityUtil.toInviteFriendsActivity(this, 1);
                break;
            case R.id.title_rightText:// 积分明细
                // Opens the point history page, with its path appended to the UrlUtils.huaxi base.
                ActivityUtil.toWebViewActivity(this, UrlUtils.huaxi + "voiceduser_scorelog");
                break;
            case R.id.getJf:
                // The dialog is only constructed here. Whether it shows itself depends on
                // WebViewDialog.
                new WebViewDialog(this, UrlUtils.huaxi + "voiced_inviteuse");
                break;
        }

    }

    @Override
    public void initListener() throws Exception {
        adapter.setOnItemClickListener(new MissionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps until the first index reply has filled missionBean.
                if (missionBean != null) {
                    // Checks the item's cost against the locally cached total. For example, a
                    // 300-point item is exchanged with 300 points but refused with 299.
                    if (adapter.getItem(position).getIntegral() <= UserInfo.getInstance().getUser_integral()) {
                        exchangeVip(adapter.getItem(position).getTime() + "", adapter.getItem(position).getTime_unit());
                    } else {
                        ToastUtil.showShort("抱歉，您的积分不足！");
                    }
                }
            }
        });
    }

    private TextView mReceiveReadIntegralBtn;

    /**
     * Reloads the user record, but only for a logged-in user. Its reply, under voiceduser_index,
     * drives the page refresh.
     */
    private void getReUserInfo() {
        if (!AppUtils.isLogin()) return;
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("format", "json");
        request.get(UserAuthorBean.class, "voiceduser_index", "voiceduser_index", params);
    }

    @Override
    public void handleActionSuccess(String action, Object result) {
        // The dialog is dismissed for every successful action, not only the sign-in that opened
        // it.
        super.handleActionSuccess(action, result);
        dismissDialog();
        // The result is logged before the null checks below.
        Log.d("---请求参数", "json--:" + result.toString());
        try {
            if (action.equals("voicedintegral_index")) {
                if (result != null) {
                    missionBean = (MissionBean) result;
                    mTotalIntegral.setText(UserInfo.getInstance().getUser_integral() + "");

                    // The duration is divided by 60 with integer division. For example, 7250
                    // becomes 120, which is both shown as minutes and used to pick the hint tick.
                    getWidth(missionBean.getToady_read_duration() / 60, missionBean.getGet_integral());

                    List<MissionBean.ReadDurationBean> read_duration_lists = missionBean.getRead_duration_lists();

                    // The claim button text is only updated when the reply lists at least five
                    // reading durations. Otherwise the old text stays.
                    if (read_duration_lists != null && read_duration_lists.size() > 4) {
                        //当日是否领取
                        if (missionBean.getGet_all_integral_status() == 0) {
                            if (missionBean.getGet_integral() > 0) {
                                mReceiveReadIntegralBtn.setText("当前可领取" + missionBean.getGet_integral() + "积分");
                            } else {
                                mReceiveReadIntegralBtn.setText("继续收听可领取2积分");
                            }
                        } else {
                            mReceiveReadIntegralBtn.setText("明日再来领取积分");
                        }

                    }


                    // An empty exchange list leaves the adapter's previous items in place.
                    if (missionBean.getExchange_vip_lists().size() > 0) {
                        adapter.setValues(missionBean.getExchange_vip_lists());
                    }
                    if (missionBean.getTask_lists().size() > 0) {
                        List<MissionBean.TaskBean> task_lists = missionBean.getTask_lists();
                        // Each task updates its status field and swaps between the finished icon
                        // and the action button with its text and background.
                        for (int i = 0; i < task_lists.size(); i++) {
                            if (task_lists.get(i).getId() == 5) {//签到任务

                                signStatus = task_lists.get(i).getStatus();

                                if (task_lists.get(i).getStatus() == 1) {
                                    signFinished.setVisibility(View.GONE);
                                    signTofinish.setVisibility(View.VISIBLE);
                                    signTofinish.setText("去完成");
                                    signTofinish.setBackground(getResources().getDrawable(R.mipmap.mission_to_finish_bg));
                                } else if (task_lists.get(i).getStatus() == 2) {
                                    signFinished.setVisibility(View.GONE);
                                    signTofinish.setVisibility(View.VISIBLE);
                                    signFinished.setBackground(getResources().getDrawable(R.drawable.bg_mission_receive));
                                    signTofinish.setText("去领取");
                                } else {
                                    signFinished.setVisibility(View.VISIBLE);
                                    signTofinish.setVisibility(View.GONE);
                                }

                            } else if (task_lists.get(i).getId() == 6) {//评论
                                commentStatus = task_lists.get(i).getStatus();
                                if (task_lists.get(i).getStatus() == 1) {
                                    commentFinished.setVisibility(View.GONE);
                                    commentTofinish.setVisibility(View.VISIBLE);
                                    commentTofinish.setBackground(getResources().getDrawable(R.mipmap.mission_to_finish_bg));
                                    commentTofinish.setText("去完成");
                                } else if (task_lists.get(i).getStatus() == 2) {
                                    commentFinished.setVisibility(View.GONE);
                                    commentTofinish.setVisibility(View.VISIBLE);
                                    commentTofinish.setBackground(getResources().getDrawable(R.drawable.bg_mission_receive));
                                    commentTofinish.setText("去领取");
                                } else {
                                    commentFinished.setVisibility(View.VISIBLE);
                                    commentTofinish.setVisibility(View.GONE);
                                }

                            } else {//分享
                                shareStatus = task_lists.get(i).getStatus();
                                if (task_lists.get(i).getStatus() == 1) {
                                    shareFinished.setVisibility(View.GONE);
                                    shareTofinish.setVisibility(View.VISIBLE);
                                    shareTofinish.setText("去完成");
                                    shareTofinish.setBackground(getResources().getDrawable(R.mipmap.mission_to_finish_bg));
                                } else if (task_lists.get(i).getStatus() == 2) {
                                    shareFinished.setVisibility(View.GONE);
                                    shareTofinish.setVisibility(View.VISIBLE);
                                    shareTofinish.setText("去领取");
                                    shareTofinish.setBackground(getResources().getDrawable(R.drawable.bg_mission_receive));
                                } else {
                                    shareFinished.setVisibility(View.VISIBLE);
                                    shareTofinish.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } else if (action.equals("voiceduser_signIn")) {
                if (result != null) {
                    SignBean result1 = (SignBean) result;
                    // Opens the sign-in result page with the reply, then refreshes the user
                    // record.
                    ActivityUtil.toSignActivity(this, result1);
                    getReUserInfo();
                }
            } else if (action.equals("voicedintegral_exchangeVip")) {
                ToastUtil.showShort("兑换成功");
                getReUserInfo();
            } else if (action.equals("voicedintegral_getListenIntegral")) {
                ToastUtil.showShort("领取成功");
                getReUserInfo();
            } else if (action.equals("voicedintegral_getTaskIntegral")) {
                getReUserInfo();
            } else if (action.equals("voiceduser_index")) {
                // Last step of the refresh chain: commit the fresh user record, ask for a new
                // index reply, and show the committed total at once.
                UserAuthorBean result2 = (UserAuthorBean) result;
                UserInfo user = result2.getData();
                user.commit();
                getData();
                mTotalIntegral.setText(UserInfo.getInstance().getUser_integral() + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object result) {
        super.handleActionError(action, result);
        // Errors are only logged. No status field or view is changed.
        Log.d("---handleActionError", "json--:" + result.toString());
    }
}
