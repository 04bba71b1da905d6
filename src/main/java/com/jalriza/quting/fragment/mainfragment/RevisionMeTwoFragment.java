/*
 * Renders the logged-in user's profile page, including balance, points, VIP state, counters,
 * sign-in and listening progress, and routes taps on its rows to other screens. User data comes
 * from a "voiceduser_index" request whose response is committed and then drawn by setUserData()
 * from UserInfo.getInstance(). Without login, or when visible while logged out, setNullUserData()
 * draws a guest placeholder instead. After a payment event, the same endpoint is polled through
 * the Handler until the new coins or VIP flag show up. EventBus events and the FeedBackMsg
 * callback toggle red dots and trigger refreshes. All requests share one OKhttpRequest and one
 * parameter map.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.CardTicketActivity;
import com.jalriza.quting.activity.EditProfileActivity;
import com.jalriza.quting.activity.FeedBackActivity;
import com.jalriza.quting.activity.GetJFMissionCenterActivity;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.activity.MyDownloadListActivity;
import com.jalriza.quting.activity.PurchaseListActivity;
import com.jalriza.quting.activity.SelectGenderActivity;
import com.jalriza.quting.activity.SettingActivity;
import com.jalriza.quting.activity.ShareReadTimeActivity;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.SignBean;
import com.jalriza.quting.bean.SingleBuyBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.FeedBackMsg;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.ShareDialog;
import com.jalriza.quting.enumeration.ClearMsgDot;
import com.jalriza.quting.enumeration.GetUserInfoEnum;
import com.jalriza.quting.enumeration.HaveNewVersionEnum;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.enumeration.RefreshHomePageItem;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.greendao.DetailBeanDao;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.MLog;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.AnimaLinlayout;
import com.jalriza.quting.view.MyProgressLayout;
import com.jalriza.quting.view.MyScrollView;
import com.umeng.socialize.utils.ContextUtil;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment for the "me" tab. Its views are bound in initView() and wired in initListener(), and
 * every tap goes through onClick(). Network results return through handleActionSuccess() and
 * handleActionError(), keyed by the action string passed to request.get().
 */
@Deprecated
public class RevisionMeTwoFragment extends BaseFragment implements FeedBackMsg {

    private View view;
    private TextView signDay, red, vipHint, listenTime, shareText, feedbackRed,
            radioBtn, signText, listenBook, downloadNum, buyNum, recommendHint, settingHint, userJF, taskBtn,
            toBindPhone, openVipBtn, user_grade, fans_num, follow_num, topName, redTop;
    private RelativeLayout interestLayout, feedbackLayout, settingLayout, messageImageLayout, cardLayout,
            recommendLayout, signLayout, settingImageLayout;
    private LinearLayout listenLayout, downloadLayout, buyLayout, topLayout,
            bindPhoneLayout, rechargeLayout, jfLayout, userInfo;
    /**
     * Download rows read from the local DAO. setUserData() clears and refills this list on each
     * render, and its size becomes the download count.
     */
    private List<DetailBean> list;
    private ImageView vipLogo;
    private ImageView userBg;
    private ImageView cardBg;
    private TextView vipTime;
    private ImageView userHead, topHead;
    private TextView inviteBtnOne, inviteBtnTwo, userId;
    private TextView userName, userMoney, rechargeBtn, cardHint;
    private AnimaLinlayout animLayout;
    private View messageRedTop;

    /**
     * Created lazily by whichever request method runs first, then reused by getUserInfo(),
     * toSign() and getRechargeUserInfo().
     */
    private OKhttpRequest request;
    /**
     * Shared by all three request methods. Each one clears it before putting its own keys, so
     * parameters from an earlier request never carry over.
     */
    private Map<String, String> params;
    private MyScrollView scrollView;
    /**
     * Payment polling state. pollingPos counts retries up to maxPolling (20) and goes back to 0
     * when polling ends. payType is set by the PayResultEnum event: 2 means a VIP purchase, 1
     * means a coin recharge.
     */
    private int maxPolling = 20, pollingPos = 0, payType = 0, tempType = 0;

    private TwinklingRefreshLayout twinklingRefreshLayout1;
    /**
     * demo counts onPullingDown callbacks during one pull gesture. onRefresh reads it to decide
     * whether the pull was long enough, then resets it.
     */
    private int demo = 0, scrollViewY = 0;


    private ImageView voice_lable1, voice_lable2;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // The inflated root is stored in view, because initView() and initListener() look up every
        // child through it.
        return view = inflater.inflate(R.layout.revision_me_fragment_layout_four, null);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean fromUser) {
        super.onVisibleToUserChanged(isVisibleToUser, fromUser);
        try {
            // The feedback listener is registered again each time visibility changes, so
            // unreadMsg() reaches this instance whenever the tab is shown.
            ListenerManager.getInstance().setFeedBackMsg(this);
            if (isVisibleToUser && AppUtils.isLogin() && getActivity() != null) {
                // With the network reachable, the profile is fetched fresh. Offline, the last
                // committed UserInfo is drawn as is.
                if (NetUtils.ping()) {
                    getUserInfo();
                } else {
                    setUserData();
                }
            } else if (isVisibleToUser && !AppUtils.isLogin() && getActivity() != null) {
                // Being visible while logged out resets every field to the guest defaults.
                setNullUserData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() throws Exception {
        // The onEvent(...) methods below only receive posts after this registration.
        // onDestroyView() undoes it.
        EventBus.getDefault().register(this);
        red = (TextView) view.findViewById(R.id.red);
        userBg = (ImageView) view.findViewById(R.id.userBg);
        cardBg = (ImageView) view.findViewById(R.id.cardBg);
        userHead = (ImageView) view.findViewById(R.id.userHead);
        voice_lable1 = (ImageView) view.findViewById(R.id.voice_lable1);
        voice_lable2 = (ImageView) view.findViewById(R.id.voice_lable2);
        fans_num = (TextView) view.findViewById(R.id.fans_num);
        follow_num = (TextView) view.findViewById(R.id.follow_num);
        user_grade = (TextView) view.findViewById(R.id.user_grade);
        userName = (TextView) view.findViewById(R.id.userName);
        userId = (TextView) view.findViewById(R.id.userId);
        userMoney = (TextView) view.findViewById(R.id.userMoney);
        rechargeBtn = (TextView) view.findViewById(R.id.rechargeBtn);
        inviteBtnOne = (TextView) view.findViewById(R.id.inviteBtnOne);
        inviteBtnTwo = (TextView) view.findViewById(R.id.inviteBtnTwo);
        openVipBtn = (TextView) view.findViewById(R.id.openVipBtn);
        vipTime = (TextView) view.findViewById(R.id.vipTime);
        radioBtn = (TextView) view.findViewById(R.id.radioBtn);
        cardHint = (TextView) view.findViewById(R.id.cardHint);
        vipHint = (TextView) view.findViewById(R.id.vipHint);
        listenTime = (TextView) view.findViewById(R.id.listenTime);
        shareText = (TextView) view.findViewById(R.id.shareText);
        radioBtn = (TextView) view.findViewById(R.id.radioBtn);
        signText = (TextView) view.findViewById(R.id.signText);
        listenLayout = (LinearLayout) view.findViewById(R.id.listenLayout);
        listenBook = (TextView) view.findViewById(R.id.listenBook);
        downloadLayout = (LinearLayout) view.findViewById(R.id.downloadLayout);
        downloadNum = (TextView) view.findViewById(R.id.downloadNum);
        buyLayout = (LinearLayout) view.findViewById(R.id.buyLayout);
        buyNum = (TextView) view.findViewById(R.id.buyNum);
        signLayout = (RelativeLayout) view.findViewById(R.id.signLayout);
        signDay = (TextView) view.findViewById(R.id.signDay);
        feedbackRed = (TextView) view.findViewById(R.id.feedbackRed);
        recommendLayout = (RelativeLayout) view.findViewById(R.id.recommendLayout);
        recommendHint = (TextView) view.findViewById(R.id.recommendHint);
        settingLayout = (RelativeLayout) view.findViewById(R.id.settingLayout);
        settingHint = (TextView) view.findViewById(R.id.settingHint);
        userJF = (TextView) view.findViewById(R.id.userJF);
        taskBtn = (TextView) view.findViewById(R.id.taskBtn);
        interestLayout = (RelativeLayout) view.findViewById(R.id.interestLayout);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.feedbackLayout);
        topLayout = view.findViewById(R.id.topLayout);
        topName = view.findViewById(R.id.topName);
        topHead = view.findViewById(R.id.topHead);
        scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        userInfo = (LinearLayout) view.findViewById(R.id.userInfo);
        vipLogo = view.findViewById(R.id.vipLogo);
        messageImageLayout = (RelativeLayout) view.findViewById(R.id.messageImageLayout);
        messageRedTop = view.findViewById(R.id.messageRedTop);
        bindPhoneLayout = view.findViewById(R.id.bindPhoneLayout);
        toBindPhone = view.findViewById(R.id.toBindPhone);
        rechargeLayout = view.findViewById(R.id.rechargeLayout);
        jfLayout = view.findViewById(R.id.jfLayout);
        settingImageLayout = view.findViewById(R.id.settingImageLayout);
        redTop = view.findViewById(R.id.redTop);
        cardLayout = view.findViewById(R.id.cardLayout);

        toBindPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        twinklingRefreshLayout1 = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout1);
        MyProgressLayout progressLayout = new MyProgressLayout(getActivity());
        // Pull-to-refresh uses the app's progress layout as its header. Load-more is switched off
        // because the page has no paged list.
        twinklingRefreshLayout1.setHeaderView(progressLayout);
        twinklingRefreshLayout1.setEnableLoadmore(false);

        // The first fetch starts here. Its response arrives asynchronously and is drawn by
        // setUserData().
        if (AppUtils.isLogin()) {
            getUserInfo();
        }

        // This must exist before the first user-info response is handled, because setUserData()
        // calls list.clear() on it.
        list = new ArrayList<>();

        // Each scroll event recomputes the header fade through setAlpha(). Pull-to-refresh is
        // enabled only while the page is scrolled fully to the top.
        scrollView.setOnScrollListener(scrollY -> {
            Util.isFastClickCenter(300);

            setAlpha(scrollY);

            // A scrollY of exactly 0 turns refresh back on. Any other offset turns it off, so
            // dragging inside the page never starts a refresh.
            if (scrollY == 0) {
                flag1 = true;
                twinklingRefreshLayout1.setEnableRefresh(true);
            } else {
                flag1 = false;
                twinklingRefreshLayout1.setEnableRefresh(false);

            }
        });

        // The login account type changes the layout: one type hides both invite buttons and the
        // recommend row, and another shows the card/ticket row.
        if (MainActivity.loginAccount == LoginAccount.GOOGLE) {
            inviteBtnTwo.setVisibility(View.GONE);
            inviteBtnOne.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        } else if (MainActivity.loginAccount == LoginAccount.OPPO) {
            cardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        // Every clickable view passes this fragment as its listener, so onClick() dispatches on
        // the view id.
        userHead.setOnClickListener(this);
        userName.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        inviteBtnOne.setOnClickListener(this);
        inviteBtnTwo.setOnClickListener(this);
        openVipBtn.setOnClickListener(this);
        radioBtn.setOnClickListener(this);
        userMoney.setOnClickListener(this);
        taskBtn.setOnClickListener(this);
        listenLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        shareText.setOnClickListener(this);
        vipHint.setOnClickListener(this);
        interestLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        topHead.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        toBindPhone.setOnClickListener(this);
        topName.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        jfLayout.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        settingImageLayout.setOnClickListener(this);
        vipLogo.setOnClickListener(this);
        messageImageLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        fans_num.setOnClickListener(this);
        follow_num.setOnClickListener(this);
        view.findViewById(R.id.tixianLayout).setOnClickListener(this);

        // Done here as well as in onVisibleToUserChanged(), so the feedback callback is set even
        // before the first visibility change.
        ListenerManager.getInstance().setFeedBackMsg(this);
        twinklingRefreshLayout1.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh only triggers a fetch when the pull produced more than 25 pulling
                // callbacks and the user is logged in. A short tug just closes the header.
                if (AppUtils.isLogin() && demo > 25) {
                    getUserInfo();
                    showLoadingDialog("");
                }

                // The header is finished right away rather than when the response arrives. The
                // loading dialog is what covers the request, and handleActionSuccess() or
                // handleActionError() dismisses it.
                demo = 0;
                twinklingRefreshLayout1.finishRefreshing();
            }

            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
                super.onPullingDown(refreshLayout, fraction);
                demo++;
            }
        });

    }

    private boolean flag1 = true;

    /**
     * Cross-fades the compact top bar against the full user-info block. The first 120 px of scroll
     * change nothing, and the next 255 px map linearly onto alpha 0 to 1. Example: scrollY 247
     * gives f = 127, so alpha is about 0.498 on the top bar and 0.502 on userInfo. At scrollY 375
     * and beyond, the top bar is fully opaque.
     */
    private void setAlpha(int scrollY) {
        int scrollViewHeight = 120;
        float f = scrollY - scrollViewHeight;
        if (f < 0) {
            f = 0;
        }
        if (f > 255) {
            f = 255;
        }
        double alpha = f >= 0 ? f : 0;
        alpha /= 255;
        float oth = (float) (1.0f - alpha);
        // Alphas under 0.1 snap to 0. Example: scrollY 130 gives alpha 10/255, about 0.039, so the
        // top bar stays invisible while userInfo is at about 0.96.
        topLayout.setAlpha(alpha < 0.1 ? 0f : (float) alpha);
        userInfo.setAlpha(oth);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // 充值
            case R.id.rechargeLayout:
            case R.id.rechargeBtn:
                // This pattern repeats across the cases: when Util.isFastClickCenter(300) returns
                // false, the tap is dropped before any navigation.
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                ActivityUtil.toRechargeActivity(getActivity());
                break;
            // 开通vip
            case R.id.vipHint:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                ActivityUtil.toVipActivity(getActivity());
                break;
            //邀请好友,免费体验
            case R.id.inviteBtnOne:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                Util.eventMethod(getActivity(), "invite_friends_free_experience");
                ActivityUtil.toInviteFriendsActivity(getActivity(), 1);
                break;
            //邀请好友,注册半价购买有声书
            case R.id.inviteBtnTwo:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                Util.eventMethod(getActivity(), "invite_friends_register_half_price");
                ActivityUtil.toInviteFriendsActivity(getActivity(), 0);

                break;
            // 成为会员
            case R.id.openVipBtn:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                ActivityUtil.toVipActivity(getActivity());
                break;
            // 任务
            case R.id.jfLayout:
            case R.id.taskBtn:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }

                // The overload that takes the activity is used where a screen needs an account.
                // When it returns false, the case exits without navigating.
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), GetJFMissionCenterActivity.class);
                break;
            case R.id.radioBtn:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toTaskActivity(getActivity());
                break;
            // 已购
            case R.id.buyLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), PurchaseListActivity.class);
                break;
            // 下载管理
            case R.id.downloadLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }

                Log.d("getHeight__", "点击");
                ActivityUtil.toCommonActivity(getActivity(), MyDownloadListActivity.class);
                break;
            // 持续收听
            case R.id.listenLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                ActivityUtil.toHistoryActivity(getActivity());
                break;
            // 签到
            case R.id.signLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                toSign();
                break;
            // 意见反馈
            case R.id.feedbackLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }

                // Opening feedback clears its red dot locally. The dot is shown again by handler
                // message 1 or cleared by the ClearMsgDot event.
                if (feedbackRed.getVisibility() == View.VISIBLE) {
                    feedbackRed.setVisibility(View.GONE);
                }
                ActivityUtil.toCommonActivity(getActivity(), FeedBackActivity.class);
                break;
            // 分享得时长
            case R.id.shareText:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }

                ActivityUtil.toCommonActivity(getActivity(), ShareReadTimeActivity.class);
                break;
            // 兴趣选择，资料不全时先选择性别
            case R.id.interestLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }

                // The profile must be complete before interest selection opens. A gender tag of 0,
                // or an empty birth or interest tag, sends the user to gender selection first.
                if (UserInfo.getInstance().getGenderTag() == 0 ||
                        TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag()) ||
                        TextUtils.isEmpty(UserInfo.getInstance().getInterestTag()))
                    ActivityUtil.toCommonActivity(getActivity(), SelectGenderActivity.class);
                else
                    ActivityUtil.toInterestSelectionActivity(getActivity(), 1);
                break;
            // 推荐给朋友
            case R.id.recommendLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }


                // A new share payload is built on every tap and handed to ShareDialog with type 3.
                ShareBean bean = new ShareBean();
                bean.setShare_title("快来免费听小说！ΘεΘ");
                bean.setDesc("《神医嫡女》、《神医毒妃》、《鬼吹灯》、《万古天帝》等数千部热门有声书免费体验！解放双眼听小说更有趣 (ง •̀_•́)ง");
                bean.setUrl("https://download.example/app.html");
                new ShareDialog(getActivity(), bean, 3);
                break;
            // 设置
            case R.id.settingLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }

                Util.eventMethod(getActivity(), "setting");
                // The red dot, set by the HaveNewVersionEnum event, decides which settings entry
                // is used. While it is visible, the settings screen is opened through
                // toSettingActivity with flag 1.
                if (red.getVisibility() == View.VISIBLE) {
                    ActivityUtil.toSettingActivity(getActivity(), 1);
                } else {
                    ActivityUtil.toCommonActivity(getActivity(), SettingActivity.class);
                }
                break;
            // The top-bar settings icon routes the same way as settingLayout, but without the
            // fast-click check.
            case R.id.settingImageLayout:
                Util.eventMethod(getActivity(), "setting");
                if (red.getVisibility() == View.VISIBLE) {
                    ActivityUtil.toSettingActivity(getActivity(), 1);
                } else {
                    ActivityUtil.toCommonActivity(getActivity(), SettingActivity.class);
                }
                break;
            case R.id.cardLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), CardTicketActivity.class);
                break;
            case R.id.messageImageLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toMessageListActivity(getActivity());
                break;
            case R.id.topHead:
            case R.id.topName:
            case R.id.topLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                // The top bar receives taps even when it is transparent. At full opacity (scrollY
                // 375 or more) a tap opens profile editing. At lower opacity it only opens the
                // bind-phone variant, and only while the bind-phone row is showing.
                if (topLayout.getAlpha() >= 1) {
                    ActivityUtil.toCommonActivity(getActivity(), EditProfileActivity.class);
                    return;
                }

                if (bindPhoneLayout.getVisibility() == View.VISIBLE) {
                    ActivityUtil.toEditProfileActivity(getActivity(), 1);
                }

                break;
            case R.id.bindPhoneLayout:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toEditProfileActivity(getActivity(), 1);
                break;
            case R.id.userInfo:
            case R.id.userHead:
            case R.id.userName:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), EditProfileActivity.class);
                break;
            case R.id.vipLogo:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                ActivityUtil.toVipActivity(getActivity());
                break;
            case R.id.userMoney:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toRechargeActivity(getActivity());
                break;

            case R.id.signBtn:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                toSign();
                break;
            case R.id.feedBackBtn:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }

                ActivityUtil.toCommonActivity(getActivity(), FeedBackActivity.class);
                break;
            case R.id.downloadBtn:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), MyDownloadListActivity.class);
                break;
            case R.id.playHistory:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                ActivityUtil.toHistoryActivity(getActivity());

                break;
            case R.id.purchasedBtn:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), PurchaseListActivity.class);
                break;
            case R.id.commentBtn:
                if (!Util.isFastClickCenter(300)) {
                    return;
                }
                toStore();

                break;
            // The current user id is passed as a string. The boolean selects the fans list (true)
            // or the follow list (false).
            case R.id.fans_num:
                ActivityUtil.toFansFollowActivity(getActivity(), UserInfo.getInstance().getUser_id() + "", true);
                break;
            case R.id.follow_num:
                ActivityUtil.toFansFollowActivity(getActivity(), UserInfo.getInstance().getUser_id() + "", false);
                break;
            case R.id.tixianLayout:

                // The page address is the shared interface prefix with this path appended, opened
                // in the in-app web view.
                ActivityUtil.toWebViewActivity(getActivity(), UrlUtils.REQUEST_INTERFACE + "voicedposttransfers_index");
                break;
            default:
                break;
        }
    }

    /**
     * Opens this package's store page through a market URI. If no activity handles it,
     * startActivity throws, and the catch shows a toast saying no app market is installed.
     */
    private void toStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + ContextUtil.getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(marketIntent);
        } catch (Exception e) {
            ToastUtil.showShort("您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }

    /**
     * Logged-out calls return before any request is made. Otherwise the profile is requested with
     * format=json under the action "voiceduser_index", which handleActionSuccess() routes to a
     * plain re-render.
     */
    private void getUserInfo() {
        if (!AppUtils.isLogin()) {
            return;
        }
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

    /* 签到 */
    private void toSign() {
        // Signing in shows the loading dialog before the request starts. dismissDialog() in either
        // result handler closes it.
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
            showLoadingDialog();
            // The username is URL-encoded as UTF-8. If encoding throws, the surrounding catch
            // swallows it and no request is sent, but the dialog that was just shown stays open.
            params.put("username", URLEncoder.encode(UserInfo.getInstance().getUsername(),"utf-8"));
            request.get(SignBean.class, "voiceduser_signIn", "voiceduser_signIn", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every profile field from UserInfo.getInstance(), so it must run after the response
     * data has been committed. It also reads the local download table and finishes with
     * setVipState().
     */
    private void setUserData() {
        vipLogo.setVisibility(View.VISIBLE);


        // After a phone or code login with a saved phone, the current avatar is remembered under a
        // key built from "lastHead" plus that phone number.
        if (!TextUtils.isEmpty(AppUtils.getLastLoginType()) &&
                !TextUtils.isEmpty(PreferenceHelper.getString("phone", "")) &&
                (AppUtils.getLastLoginType().equals("loginPhone") || AppUtils.getLastLoginType().equals("loginCode"))) {
            //手机登录
            PreferenceHelper.putString("lastHead" + PreferenceHelper.getString("phone", ""),
                    UserInfo.getInstance().getUser_avatar());
        }

        // 是否绑定手机号
        bindPhoneLayout.setVisibility(TextUtils.isEmpty(UserInfo.getInstance().getPhone()) ? View.VISIBLE : View.GONE);
        // The settings icon and the bind-phone prompt share the same spot. Exactly one of them is
        // visible, depending on whether the user has a phone number.
        if (bindPhoneLayout.getVisibility() == View.VISIBLE) {
            settingImageLayout.setVisibility(View.GONE);
        } else {
            settingImageLayout.setVisibility(View.VISIBLE);
        }

        //声音标签
        if (UserInfo.getInstance().getUser_timbre() != null && UserInfo.getInstance().getUser_timbre() != null) {
            // Each timbre medal is loaded into voice_lable1 in turn, choosing the 3x or 2x image
            // by BaseActivity.getSize(). A later medal replaces an earlier one.
            for (CommunityBean.ListsBean.UserMedalBean userMedalBean : UserInfo.getInstance().getUser_timbre()) {
                GlideUtil.loadImage(voice_lable1, BaseActivity.getSize() == 3 ? userMedalBean.getImages().get_$3x() : userMedalBean.getImages().get_$2x());
                voice_lable1.setVisibility(View.VISIBLE);
            }
        }

        // The share button starts hidden on every render. It is shown again only by the 30-minute
        // branch further down.
        shareText.setVisibility(View.GONE);

        userId.setVisibility(View.VISIBLE);

        //关注
        follow_num.setText("关注\n" + UserInfo.getInstance().getUser_follow());
        fans_num.setText("粉丝\n" + UserInfo.getInstance().getUser_fans());
        signText.setText(UserInfo.getInstance().getIs_signin() == 1 ? "已签到" : "签到");

        // The stored money value is divided by ten for display. Example: 125 shows as "12.5", and
        // 0 shows as "0.0".
        double contnt = UserInfo.getInstance().getUser_money() / 10.0;

        userMoney.setText(contnt + "");

        userJF.setText("" + UserInfo.getInstance().getUser_integral());
        userName.setText(UserInfo.getInstance().getUsername());
        userId.setText("UID：" + UserInfo.getInstance().getUser_id());

        GlideUtil.loadImage(userHead, UserInfo.getInstance().getUser_avatar());
        GlideUtil.loadImage(topHead, UserInfo.getInstance().getUser_avatar());

        topName.setText(UserInfo.getInstance().getUsername());

        // The VIP flag drives the selected state of the backgrounds and the card hint, and the
        // top-bar color, so the drawables can switch between VIP and normal styles.
        userBg.setSelected(UserInfo.getInstance().getVip_end_time());
        cardBg.setSelected(UserInfo.getInstance().getVip_end_time());
        cardHint.setSelected(UserInfo.getInstance().getVip_end_time());
        topLayout.setBackgroundColor(getResources().getColor(UserInfo.getInstance().getVip_end_time() ? R.color.top_layout_color : R.color.white_themes_color));

        // Only the first read-history entry is shown. A null or empty history clears the text.
        if (UserInfo.getInstance().getRead_history() == null || UserInfo.getInstance().getRead_history().size() == 0) {
            listenBook.setText("");
        } else {
            listenBook.setText(UserInfo.getInstance().getRead_history().get(0).getBook_name());
        }

        list.clear();
        // Counts books with at least one downloaded chapter (Total_down_chapter greater than 0) in
        // the local database.
        list.addAll(MyApplication.getDaoInstant().getDetailBeanDao().queryBuilder().where(DetailBeanDao.Properties.Total_down_chapter.gt(0)).list());

        // Zero counts show as empty text rather than "0". Example: 3 downloaded books show as
        // "3本", and none shows nothing.
        downloadNum.setText(list.size() == 0 ? "" : list.size() + "本");
        buyNum.setText(UserInfo.getInstance().getTotal_pay_book_num() == 0 ? "" : UserInfo.getInstance().getTotal_pay_book_num() + "本");
        signDay.setText(UserInfo.getInstance().getSignin_days() == 0 ? "" : UserInfo.getInstance().getSignin_days() + "天");

        // The message dot depends only on the unread count from the latest profile data.
        messageRedTop.setVisibility(UserInfo.getInstance().getUnread_msg_num() == 0 ? View.GONE : View.VISIBLE);

        setVipState();

        // The listening hint is skipped entirely for the first account type. It also needs a
        // newest-listened book in the profile.
        if (UserInfo.getInstance().getNewest_listen_book() != null && MainActivity.loginAccount != LoginAccount.GOOGLE) {
            long listenTime_ = UserInfo.getInstance().getNewest_listen_book().getTotal_listen_time();

            if (listenTime_ < 60) {
                //  单本收听满30分钟，分享成功赚积分
                listenTime.setText("单本收听满30分钟，分享成功赚积分");
            } else {
                // The total is divided by 60 to get whole minutes. Example: 1500 gives 25, so the
                // text shows 25 minutes listened and 5 to go. 1800 or more gives at least 30,
                // which reveals the share button. Totals under 60 never reach here and show the
                // generic hint.
                long listTime = (long) (listenTime_ / 60);
                if (listTime >= 30) {
                    shareText.setVisibility(View.VISIBLE);
                    // 已听满30分钟，立即分享赚积分
                    listenTime.setText("已听满30分钟，立即分享赚积分");
                } else {
                    // 未满30分钟，显示已听分钟数和剩余分钟数
                    listenTime.setText("已收听《" + UserInfo.getInstance().getNewest_listen_book().getBook_name() + "》" + listTime + "分钟，还差" + (30 - listTime) + "分即可分享赚积分");
                }
            }

        }
    }

    /**
     * Switches the VIP logo, hint texts and expiry line between the member and non-member states,
     * based on the same flag that setUserData() uses for styling.
     */
    private void setVipState() {
        if (UserInfo.getInstance().getVip_end_time()) {
            vipLogo.setSelected(true);
            vipTime.setVisibility(View.VISIBLE);

            // 设置文本
            cardHint.setText("趣听会员");
            vipHint.setText("立即续费");
            openVipBtn.setText("续费会员");

            // The raw end time is multiplied by 1000 before TimeUtil formats it, so TimeUtil
            // receives a millisecond value.
            vipTime.setText(TimeUtil.getTime_(UserInfo.getInstance().getVip_end_time_Real() * 1000l) + "到期");
        } else {
            vipLogo.setSelected(false);
            vipTime.setVisibility(View.INVISIBLE);
            cardHint.setText("趣听会员");

            vipHint.setText("开通即享 6 大权益");
            openVipBtn.setText("开通会员");
        }
    }

    /**
     * Guest state: resets every field that setUserData() fills, to zeros, empty text, default
     * headers and the non-VIP styling. Tapping the name then leads to login through the login
     * checks in onClick().
     */
    private void setNullUserData() {

        messageRedTop.setVisibility(View.GONE);
        vipLogo.setVisibility(View.GONE);
        bindPhoneLayout.setVisibility(View.GONE);
        settingImageLayout.setVisibility(View.VISIBLE);
        userName.setText("登录");
        userId.setVisibility(View.GONE);
        signText.setText("签到");
        userMoney.setText("0");
        vipTime.setText("");
        userJF.setText("0");
        vipTime.setVisibility(View.INVISIBLE);
        openVipBtn.setText("开通会员");
        userBg.setSelected(false);
        cardBg.setSelected(false);
        topLayout.setBackgroundColor(getResources().getColor(R.color.white_themes_color));
        vipTime.setVisibility(View.INVISIBLE);
        cardHint.setText("趣听会员");
        cardHint.setSelected(false);
        shareText.setVisibility(View.GONE);
        vipHint.setText("开通即享 6 大权益");
        listenBook.setText("");
        downloadNum.setText("");
        buyNum.setText("");
        signDay.setText("");
        listenTime.setText("单本收听满30分钟，分享成功赚积分");

        GlideUtil.loadImage(userHead, R.mipmap.white_defaulf_head_bg);
        GlideUtil.loadImage(topHead, R.mipmap.white_defaulf_head_bg);

        topName.setText("登录");
    }

    /**
     * 充值用户信息
     */
    private void getRechargeUserInfo() {
        // Same endpoint as getUserInfo(), but tagged "recharge". The response then goes to the
        // polling branch of handleActionSuccess() instead of the plain refresh.
        if (!AppUtils.isLogin()) {
            return;
        }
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
        request.get(UserAuthorBean.class, "recharge", "voiceduser_index", params);
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        try {
            // Whatever the action, any loading dialog is dismissed first, including the ones from
            // a refresh or a sign-in.
            dismissDialog();
            if (action.equals("voiceduser_index")) {
                UserAuthorBean userAuthorBean = (UserAuthorBean) response;
                // The response is committed before setUserData(), because setUserData() reads only
                // from UserInfo.getInstance().
                userAuthorBean.getData().commit();
                setUserData();
                // Other listeners learn that a fresh profile is available.
                EventBus.getDefault().post(GetUserInfoEnum.SUCCESS);
            } else if (action.equals("voiceduser_signIn")) {
                if (response != null) {
                    SignBean signBean = (SignBean) response;

                    // A null sign-in response does nothing. Otherwise the result is shown on the
                    // sign-in screen.
                    ActivityUtil.toSignActivity(getActivity(), signBean);
                }

            } else if (action.equals("recharge")) {
                UserAuthorBean userAuthorBean = (UserAuthorBean) response;
                userAuthorBean.getData().commit();
                setUserData();

                // Polling continues until the purchase is visible in the profile, or until 20
                // retries one second apart have been made. Each retry goes through handler message
                // 0, which calls getRechargeUserInfo() again.
                if (payType == 2) {
                    // VIP purchase: while the refreshed profile has no VIP and pollingPos is below
                    // 20, the count goes up and another fetch is scheduled. Example: at pollingPos
                    // 5 it becomes 6 and retries after 1000 ms. Once VIP appears, or at 20
                    // retries, the count resets, pending messages are dropped and the loading view
                    // closes.
                    if (!userAuthorBean.getData().getVip_end_time() && pollingPos < maxPolling) {
                        Log.d("recharge_success_back", "没有vip");
                        pollingPos++;
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        pollingPos = 0;
                        Log.d("recharge_success_back", "有vip");
                        handler.removeCallbacksAndMessages(null);
                        hiddenLoadingView();
                    }
                } else {
                    // Coin recharge: the profile's coin balance is checked instead. A balance that
                    // is still 0 keeps polling under the same 20-retry limit.
                    if (UserInfo.getInstance().getUser_money() == 0 && pollingPos < maxPolling) {
                        pollingPos++;
                        Log.d("recharge_success_back", "没有听币");
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        pollingPos = 0;
                        Log.d("recharge_success_back", "有听币");
                        handler.removeCallbacksAndMessages(null);
                        hiddenLoadingView();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object response) {
        super.handleActionError(action, response);
        try {
            dismissDialog();
            if (action.equals("voiceduser_index")) {

                // The error body is parsed as JSON. A "code" of 11002 clears the stored token, and
                // a body that fails to parse ends in the catch.
                JSONObject jsonObject = new JSONObject(response.toString());
                if (jsonObject.getInt("code") == 11002) {
                    AppUtils.clearToken();
                }
            } else if (action.equals("recharge")) {
                // A failed recharge check uses up a retry just like a not-yet-updated result, so
                // errors also stop polling after 20 attempts.
                if (pollingPos < maxPolling) {
                    pollingPos++;
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    pollingPos = 0;
                    hiddenLoadingView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that constructs the
     * fragment. Message 0 drives payment polling, and message 1 shows the feedback dot.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getRechargeUserInfo();
                    break;
                case 1:
                    if (msg.obj != null) {
                        String s = msg.obj.toString();
                    }

                    feedbackRed.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }
            // Returning false lets the Handler pass the message on to its own handleMessage as
            // well.
            return false;
        }
    });


    @Override
    public void unreadMsg(String IM) {
        // The unread notification is posted through the handler instead of touching the view here.
        // The visibility change then runs on the handler's thread.
        Message msg = new Message();
        msg.obj = IM;
        msg.what = 1;
        handler.sendMessage(msg);
    }


    // onEvent事件
    public void onEvent(PayResultEnum pre) {
        // Both payment results start polling. payType records which field handleActionSuccess()
        // should wait for, and it also picks the analytics event name.
        if (pre == PayResultEnum.SUCCESS || pre == PayResultEnum.OPEN_VIP_SUCCESS) {
            if (pre == PayResultEnum.OPEN_VIP_SUCCESS) {
                payType = 2;
            } else {
                payType = 1;
            }
            Util.eventMethod(getActivity(), payType == 1 ? "recharge_success" : "open_vip_success");
            Log.d("recharge_success_back", "执行充值成功==" + payType);
            // This loading view stays up until the polling branch calls hiddenLoadingView().
            showLoading("支付结果处理中");
            getRechargeUserInfo();
        }
    }

    // 登录成功时跟新界面
    public void onEvent(LoginStateEnum lse) {
        // A successful login refreshes this page and asks the home page to refresh its items.
        if (lse == LoginStateEnum.SUCCESS) {

            Util.eventMethod(getActivity(), "login_success");
            getUserInfo();

            EventBus.getDefault().post(RefreshHomePageItem.REFRESH_HOME_PAGE_ITEM);


        }
    }

    public void onEvent(HaveNewVersionEnum hnve) {
        // A new version lights the settings dot, which also changes where the settings taps lead.
        // Any other value hides both dots.
        if (hnve == HaveNewVersionEnum.HAVE) {
            red.setVisibility(View.VISIBLE);
            redTop.setVisibility(View.VISIBLE);
        } else {
            red.setVisibility(View.GONE);
            redTop.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the feedback dot that message 1 showed. If it is already hidden, nothing changes.
     */
    public void onEvent(ClearMsgDot clearMsgDot) {
        if (feedbackRed.getVisibility() == View.VISIBLE) {
            feedbackRed.setVisibility(View.GONE);
        }

    }

    /**
     * A single-book purchase anywhere triggers a profile re-fetch, so the bought-book count on
     * this page updates.
     */
    public void onEvent(SingleBuyBean singleBuyBean) {
        MLog.d("singleBuyBean", "单本购买个人中心接收到刷新通知");
        getUserInfo();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Matches the register() call in initView(), so a destroyed view no longer receives
        // onEvent posts.
        EventBus.getDefault().unregister(this);
    }


}
