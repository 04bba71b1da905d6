/*
 * Builds the signed-in user's profile screen and keeps it in step with the server, with cached
 * user data and with app-wide events. Visibility changes, pull-to-refresh, login and
 * single-purchase events each call getUserInfo. The reply is committed into the UserInfo singleton
 * and then painted by setUserData; a logged-out state is painted by setNullUserData instead. After
 * a payment event the fragment polls the same user endpoint under a separate action name through
 * the Handler, comparing against a balance and VIP snapshot taken before paying. The request
 * object and parameter map are shared by every request method and are reset on each use.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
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
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.ui.LiveLocalAudioActivity;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.InspectLiveState;
import com.jalriza.quting.utils.MLog;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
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
 * Acts as both the click listener for every tappable view and the FeedBackMsg callback, so
 * unread-feedback counts can arrive from outside. It subscribes to EventBus in initView and
 * unsubscribes in onDestroyView. Every onEvent method relies on that registration window.
 */
public class RevisionMeFiveFragment extends BaseFragment implements FeedBackMsg {
    private View view, emptyView,emptyView2;
    private LinearLayout bindPhoneLayout;
    private LinearLayout listenLayout, draftsLayout, downloadLayout, buyLayout, followLayout, fansLayout, txLayout;
    private RelativeLayout signLayout, recommendLayout, settingLayout, feedbackLayout, messageImageLayout, jfLayout,
            rechargeLayout, settingImageLayout, cardLayout, interestLayout,nobleLayout;
    private ImageView userHead, vipLogo, topHead, user_grade_image,anchorLogo, voice_lable1, voice_lable2;
    private TwinklingRefreshLayout twinklingRefreshLayout1;
    private TextView feedbackRed, txBtn, userMoney, txIcon;
    private TextView fans_num, fansNumber, follow_num, followNumber, dynamicNumber, worksNumber;
    private TextView inviteBtnOne, inviteBtnTwo;
    private TextView userName, userId, signText, vipTime, topName;
    private TextView radioBtn;
    private LinearLayout topLayout,userInfo;
    private MyScrollView scrollView;
    private TextView toBindPhone,more;
    private TextView user_grade, red, toSign, userJF, userLvNum, vipHint, redTop,cardHint;

    private LinearLayout fansNumberLayout, worksNumberLayout, followNumberLayout, dynamicNumberLayout;

    private TextView openLive;
    private View messageRedTop,nobleLine;
    private LinearLayout medalLayout,fourLayout,userLvLayout;
    private ImageView cardBg,userInto;

    private ImageView medal3, medal2, medal1;
    private ProgressBar userLvProgress;
    /**
     * maxPolling caps how many payment polls are made (20, one second apart). pollingPos counts
     * the polls made so far and is reset to 0 whenever polling stops. payType is 1 after a coin
     * recharge and 2 after a VIP purchase. demo counts pull-down callbacks in the current refresh
     * gesture.
     */
    private int maxPolling = 20, pollingPos = 0, payType = 0, tempType = 0, demo = 0,scrollViewY = 0;
    private double moneyBeforePay;//支付前的余额
    private long vipBeforePay;//支付前的会员到期时间
    /**
     * list is assigned in initView.
     */
    private List<DetailBean> list;
    /**
     * Created lazily by whichever request method runs first and then reused. Replies come back
     * through handleActionSuccess and handleActionError.
     */
    private OKhttpRequest request;
    /**
     * One map shared by getUserInfo, toSign and getRechargeUserInfo. Each of them clears it before
     * adding its own parameters, so leftovers from the previous request are never sent.
     */
    private Map<String, String> params;
    private List<ImageView> medalList;
    /**
     * True only while the scroll view sits at offset 0, matching when pull-to-refresh is enabled.
     */
    private boolean flag1 = true;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // Inflated without a parent and kept in the view field, because initView and initListener
        // look up every child through it.
        view = inflater.inflate(R.layout.revision_me_fragment_layout_five, null);
        return view;
    }

    /**
     * A Handler built with only a Callback uses the Looper of the thread that creates the
     * fragment. Both paths into it are delayed or cross-thread: payment polls and unread-feedback
     * signals.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Each payment poll arrives here about one second after it was scheduled. It
                // issues the next request under the recharge action.
                case 0:
                    getRechargeUserInfo();
                    break;
                // Sent by unreadMsg. It shows the feedback red dot whatever count was passed.
                case 1:
                    if (msg.obj != null) {
                        msg.obj.toString();
                    }
                    feedbackRed.setVisibility(View.VISIBLE);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, though the
            // anonymous Handler adds nothing there.
            return false;
        }
    });

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        try {
            // Re-registers this fragment as the FeedBackMsg listener on every visibility change,
            // so it gets the callback again after another screen has taken it.
            ListenerManager.getInstance().setFeedBackMsg(this);
            // When visible and logged in, a successful ping fetches fresh data from the server.
            // Otherwise the screen is painted from whatever UserInfo already holds, so it is not
            // left blank while offline.
            if (isVisibleToUser && AppUtils.isLogin() && getActivity() != null) {
                if (NetUtils.ping()) {
                    getUserInfo();
                } else {
                    setUserData();
                }
            } else if (isVisibleToUser && !AppUtils.isLogin() && getActivity() != null) {
                setNullUserData();
            }

            if (isVisibleToUser) {
                // When the stored live_state is 3, the drafts row, the open-live button and the
                // works counter are hidden; any other value shows them again. The visibility
                // checks on openLive mean each switch only happens when the current state differs.
                if (PreferenceHelper.getInt("live_state",0) == 3)
                {
                    if (openLive != null && openLive.getVisibility() == View.VISIBLE) {
                        draftsLayout.setVisibility(View.GONE);
                        openLive.setVisibility(View.GONE);
                        worksNumberLayout.setVisibility(View.GONE);
                    }
                }else {
                    if (openLive != null && openLive.getVisibility() == View.GONE) {
                        draftsLayout.setVisibility(View.VISIBLE);
                        openLive.setVisibility(View.VISIBLE);
                        worksNumberLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in this callback is printed and swallowed, so a missing view cannot
            // crash the visibility change.
            e.printStackTrace();
        }
    }

    @Override
    public void initView() throws Exception {
        // Registration must come before any payment, login or version event can be posted. It is
        // paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        red = view.findViewById(R.id.red);
        cardBg = view.findViewById(R.id.cardBg);
        userHead = view.findViewById(R.id.userHead);
        voice_lable1 = view.findViewById(R.id.voice_lable1);
        voice_lable2 = view.findViewById(R.id.voice_lable2);
        fans_num = view.findViewById(R.id.fans_num);
        follow_num = view.findViewById(R.id.follow_num);
        user_grade = view.findViewById(R.id.user_grade);
        userName = view.findViewById(R.id.userName);
        userId = view.findViewById(R.id.userId);
        userMoney = view.findViewById(R.id.userMoney);
        inviteBtnOne = view.findViewById(R.id.inviteBtnOne);
        inviteBtnTwo = view.findViewById(R.id.inviteBtnTwo);
        txBtn = view.findViewById(R.id.txBtn);
        vipTime = view.findViewById(R.id.vipTime);
        radioBtn = view.findViewById(R.id.radioBtn);
        signText = view.findViewById(R.id.signText);
        listenLayout = view.findViewById(R.id.listenLayout);
        downloadLayout = view.findViewById(R.id.downloadLayout);
        buyLayout = view.findViewById(R.id.buyLayout);
        signLayout = view.findViewById(R.id.signLayout);
        feedbackRed = view.findViewById(R.id.feedbackRed);
        recommendLayout = view.findViewById(R.id.recommendLayout);
        settingLayout = view.findViewById(R.id.settingLayout);
        userJF = view.findViewById(R.id.userJF);
        feedbackLayout = view.findViewById(R.id.feedbackLayout);
        topLayout = view.findViewById(R.id.topLayout);
        topName = view.findViewById(R.id.topName);
        topHead = view.findViewById(R.id.topHead);
        scrollView = view.findViewById(R.id.scrollView);
        userInfo = view.findViewById(R.id.userInfo);
        vipLogo = view.findViewById(R.id.vipLogo);
        messageImageLayout = view.findViewById(R.id.messageImageLayout);
        messageRedTop = view.findViewById(R.id.messageRedTop);
        bindPhoneLayout = view.findViewById(R.id.bindPhoneLayout);
        toBindPhone = view.findViewById(R.id.toBindPhone);
        rechargeLayout = view.findViewById(R.id.rechargeLayout);
        jfLayout = view.findViewById(R.id.jfLayout);
        settingImageLayout = view.findViewById(R.id.settingImageLayout);
        redTop = view.findViewById(R.id.redTop);
        cardLayout = view.findViewById(R.id.cardLayout);
        followLayout = view.findViewById(R.id.followLayout);
        fansLayout = view.findViewById(R.id.fansLayout);
        toSign = view.findViewById(R.id.toSign);
        userLvNum = view.findViewById(R.id.userLvNum);
        medalLayout = view.findViewById(R.id.medalLayout);
        medal3 = view.findViewById(R.id.medal3);
        medal2 = view.findViewById(R.id.medal2);
        medal1 = view.findViewById(R.id.medal1);
        userLvProgress = view.findViewById(R.id.userLvProgress);
        vipHint = view.findViewById(R.id.vipHint);
        interestLayout = view.findViewById(R.id.interestLayout);
        txIcon = view.findViewById(R.id.txIcon);
        txLayout = view.findViewById(R.id.txLayout);
        user_grade_image = view.findViewById(R.id.user_grade_image);
        fourLayout = view.findViewById(R.id.fourLayout);
        fansNumberLayout = view.findViewById(R.id.fansNumberLayout);
        followNumberLayout = view.findViewById(R.id.followNumberLayout);
        dynamicNumberLayout = view.findViewById(R.id.dynamicNumberLayout);
        worksNumberLayout = view.findViewById(R.id.worksNumberLayout);
        fansNumber = view.findViewById(R.id.fansNumber);
        followNumber = view.findViewById(R.id.followNumber);
        dynamicNumber = view.findViewById(R.id.dynamicNumber);
        worksNumber = view.findViewById(R.id.worksNumber);
        draftsLayout = view.findViewById(R.id.draftsLayout);
        cardHint = view.findViewById(R.id.cardHint);
        nobleLayout = view.findViewById(R.id.nobleLayout);
        openLive = view.findViewById(R.id.openLive);
        nobleLine = view.findViewById(R.id.nobleLine);
        userLvLayout = view.findViewById(R.id.userLvLayout);
        userInto = view.findViewById(R.id.userInto);
        emptyView = view.findViewById(R.id.emptyView);
        emptyView2 = view.findViewById(R.id.emptyView2);
        anchorLogo = view.findViewById(R.id.anchorLogo);
        more = view.findViewById(R.id.more);
        // Medal views are kept in display order (medal1 first), so setMedalLayoutData can fill
        // them by index from the user's medal list.
        medalList = new ArrayList<>();
        medalList.add(medal1);
        medalList.add(medal2);
        medalList.add(medal3);
        toBindPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        twinklingRefreshLayout1 = view.findViewById(R.id.twinklingRefreshLayout1);
        MyProgressLayout headerView = new MyProgressLayout(getActivity());
        twinklingRefreshLayout1.setHeaderView(headerView);
        // Only the pull-down refresh gesture is used; loading more at the bottom is turned off.
        twinklingRefreshLayout1.setEnableLoadmore(false);

        // Fetches user data immediately at view creation when logged in, in addition to the fetch
        // made on visibility changes.
        if (AppUtils.isLogin()) {
            getUserInfo();
        }

        list = new ArrayList<>();

        // i is the current vertical scroll offset. Refresh is allowed only at offset 0, so pulling
        // down from the middle of the page scrolls it instead of triggering a refresh.
        scrollView.setOnScrollListener(i -> {
            Util.isFastClickCenter(300);
            setAlpha(i);
            if (i == 0) {
                flag1 = true;
                twinklingRefreshLayout1.setEnableRefresh(true);
            } else {
                flag1 = false;
                twinklingRefreshLayout1.setEnableRefresh(false);
            }
        });

        // The account kind chosen in MainActivity adjusts the menu. One kind hides both invite
        // buttons and the recommend row, while another reveals the card row.
        if (MainActivity.loginAccount == LoginAccount.GOOGLE) {
            inviteBtnTwo.setVisibility(View.GONE);
            inviteBtnOne.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        }else if (MainActivity.loginAccount == LoginAccount.OPPO)
        {
            cardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        userHead.setOnClickListener(this);
        userName.setOnClickListener(this);
        inviteBtnOne.setOnClickListener(this);
        inviteBtnTwo.setOnClickListener(this);
        txBtn.setOnClickListener(this);
        radioBtn.setOnClickListener(this);
        userMoney.setOnClickListener(this);
        listenLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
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
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        toSign.setOnClickListener(this);
        userLvNum.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
        // toSign is given the same listener a second time here.
        toSign.setOnClickListener(this);
        vipHint.setOnClickListener(this);
        interestLayout.setOnClickListener(this);
        txLayout.setOnClickListener(this);
        fansNumberLayout.setOnClickListener(this);
        followNumberLayout.setOnClickListener(this);
        dynamicNumberLayout.setOnClickListener(this);
        worksNumberLayout.setOnClickListener(this);
        draftsLayout.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        nobleLayout.setOnClickListener(this);
        openLive.setOnClickListener(this);
        more.setOnClickListener(this);
        // tixianLayout has no field and is looked up directly. Its click opens the same transfer
        // web page as txBtn.
        view.findViewById(R.id.tixianLayout).setOnClickListener(this);
        ListenerManager.getInstance().setFeedBackMsg(this);
        twinklingRefreshLayout1.setOnRefreshListener(new RefreshListenerAdapter() {
            // A refresh fetches data only if the user is logged in and more than 25 pull-down
            // callbacks fired during the gesture. For example, a short pull producing 10 callbacks
            // just closes the header with no request. The counter is reset either way.
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (AppUtils.isLogin() && demo > 25) {
                    getUserInfo();
                    showLoadingDialog("");
                }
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

    /**
     * Cross-fades the collapsed top bar in and the full user card out as the page scrolls. The
     * offset is shifted by 260 and clamped to 0..255, then divided by 255. Offset 387 gives 127,
     * so the top bar gets about 0.50 and the card about 0.50. Offset 280 gives about 0.08, which
     * is under 0.1, so the top bar is forced to 0 while the card stays at 0.92. Offsets of 515 and
     * above give top bar 1.0 and card 0.
     */
    private void setAlpha(int i) {
        int alpha = 0;
        i = (i - 260);
        if (i < 0) {
            i = 0;
        }
        if (i > 255) {
            i = 255;
        }
        alpha = i;
        float alphaRgb = (float) (alpha / 255.0);
        topLayout.setAlpha(alphaRgb < 0.1 ? 0 : alphaRgb);
        userInfo.setAlpha(1 - alphaRgb);
    }

    @Override
    public void onClick(View v) {
        // Almost every branch first calls Util.isFastClickCenter(300) and returns when it is
        // false, to debounce repeated taps. Branches that open personal data also return when
        // AppUtils.isLogin(getActivity()) is false.
        switch (v.getId()) {
            // The avatar, the name and the whole user card all lead to the user's own homepage.
            case R.id.userHead:
            case R.id.userName:
            case R.id.userInfo:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toPersonalHomepageActivity(getActivity(), UserInfo.getInstance().getUser_id());
                break;
            // inviteBtnTwo and inviteBtnOne open the same invite screen with modes 0 and 1, each
            // logging its own analytics event first.
            case R.id.inviteBtnTwo:
                if (!Util.isFastClickCenter(300))
                    return;
                Util.eventMethod(getActivity(), "invite_friends_register_half_price");
                ActivityUtil.toInviteFriendsActivity(getActivity(), 0);
                break;
            case R.id.inviteBtnOne:
                if (!Util.isFastClickCenter(300))
                    return;
                Util.eventMethod(getActivity(), "invite_friends_free_experience");
                ActivityUtil.toInviteFriendsActivity(getActivity(), 1);

                break;
            case R.id.signLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                // Signing in needs a server call first. toSign shows a loading dialog, and the
                // result opens the sign screen from handleActionSuccess.
                toSign();
                break;
            case R.id.txBtn:
            case R.id.txLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                ActivityUtil.toWebViewActivity(getActivity(), UrlUtils.REQUEST_INTERFACE + "voicedposttransfers_index");
                break;
            case R.id.listenLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                ActivityUtil.toHistoryActivity(getActivity());
                break;
            case R.id.downloadLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                ActivityUtil.toCommonActivity(getActivity(), MyDownloadListActivity.class);
                break;
            case R.id.draftsLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toCommonActivity(getActivity(), LiveLocalAudioActivity.class);
                break;
            case R.id.buyLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toCommonActivity(getActivity(), PurchaseListActivity.class);
                break;
            // commentBtn and shareText are handled here, though initListener never attaches this
            // listener to either of them.
            case R.id.commentBtn:
                if (!Util.isFastClickCenter(300))
                    return;
                toStore();
                break;
            case R.id.radioBtn:
            case R.id.toSign:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toTaskActivity(getActivity());
                break;
            case R.id.userMoney:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toRechargeActivity(getActivity());
                break;
            // Builds a fixed share payload and hands it to ShareDialog with type 3.
            case R.id.recommendLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                ShareBean bean = new ShareBean();
                bean.setShare_title("快来免费听小说！ΘεΘ");
                bean.setDesc("《神医嫡女》、《神医毒妃》、《鬼吹灯》、《万古天帝》等数千部热门有声书免费体验！解放双眼听小说更有趣 (\u0e07 \u2022\u0300_\u2022\u0301)\u0e07");
                bean.setUrl("https://share.example/listen.html");
                // The dialog is created without being kept, so presenting itself is left to its
                // constructor.
                new ShareDialog(getActivity(), bean, 3);
                break;
            // When the new-version red dot is showing, settings opens with flag 1 instead of
            // plainly. The red dot is controlled by the HaveNewVersionEnum event.
            case R.id.settingLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                Util.eventMethod(getActivity(), "setting");
                if (red.getVisibility() == View.VISIBLE) {
                    ActivityUtil.toSettingActivity(getActivity(), 1);
                } else {
                    ActivityUtil.toCommonActivity(getActivity(), SettingActivity.class);
                }
                break;
            case R.id.settingImageLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                Util.eventMethod(getActivity(), "setting");
                if (red.getVisibility() == View.VISIBLE) {
                    ActivityUtil.toSettingActivity(getActivity(), 1);
                } else {
                    ActivityUtil.toCommonActivity(getActivity(), SettingActivity.class);
                }
                break;
            case R.id.feedbackLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                // Opening feedback clears the unread-feedback dot locally, before the feedback
                // screen is shown.
                if (feedbackRed.getVisibility() == View.VISIBLE) {
                    feedbackRed.setVisibility(View.GONE);
                }
                ActivityUtil.toCommonActivity(getActivity(), FeedBackActivity.class);
                break;
            case R.id.bindPhoneLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toEditProfileActivity(getActivity(), 1);
                break;
            // A top-bar tap edits the profile only when the bar is fully opaque, which from
            // setAlpha means a scroll offset of at least 515. Otherwise the tap opens the
            // phone-binding editor, and only if the bind-phone prompt is visible.
            case R.id.topHead:
            case R.id.topName:
            case R.id.topLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                if (topLayout.getAlpha() >= 1) {
                    ActivityUtil.toCommonActivity(getActivity(), EditProfileActivity.class);
                } else {
                    if (bindPhoneLayout.getVisibility() == View.VISIBLE) {
                        ActivityUtil.toEditProfileActivity(getActivity(), 1);
                    }
                }
                break;
            case R.id.rechargeLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                ActivityUtil.toRechargeActivity(getActivity());
                break;
            case R.id.jfLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toCommonActivity(getActivity(), GetJFMissionCenterActivity.class);
                break;
            case R.id.vipLogo:
            case R.id.vipHint:
                if (!Util.isFastClickCenter(300))
                    return;
                ActivityUtil.toVipActivity(getActivity());
                break;
            case R.id.shareText:
                if (!Util.isFastClickCenter(300))
                    return;
                ActivityUtil.toCommonActivity(getActivity(), ShareReadTimeActivity.class);
                break;
            case R.id.cardLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toCommonActivity(getActivity(), CardTicketActivity.class);
                break;
            case R.id.messageImageLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toMessageListActivity(getActivity());
                break;
            case R.id.followLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                // followLayout and fansLayout have no login check, unlike fansNumberLayout and
                // followNumberLayout below, which open the same screen. The boolean chooses the
                // fans list (true) or the follow list (false).
                ActivityUtil.toFansFollowActivity(getActivity(), UserInfo.getInstance().getUser_id() + "", false);
                break;
            case R.id.fansLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                ActivityUtil.toFansFollowActivity(getActivity(), UserInfo.getInstance().getUser_id() + "", true);
                break;
            case R.id.medalLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                // The medal page is a server-rendered web page selected by the current user id.
                ActivityUtil.toWebViewActivity(getActivity(), UrlUtils.REQUEST_INTERFACE + "voicedpostuser_medal?format=html&user_id=" + UserInfo.getInstance().getUser_id());
                break;
            case R.id.interestLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                // The interest editor opens only when gender, birth tag and interest tag are all
                // set. Otherwise the user starts from gender selection.
                if (UserInfo.getInstance().getGenderTag() != 0 && !TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag()) && !TextUtils.isEmpty(UserInfo.getInstance().getInterestTag())) {
                    ActivityUtil.toInterestSelectionActivity(getActivity(), 1);
                } else {
                    ActivityUtil.toCommonActivity(getActivity(), SelectGenderActivity.class);
                }
                break;
            case R.id.fansNumberLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toFansFollowActivity(getActivity(), UserInfo.getInstance().getUser_id() + "", true);
                break;
            case R.id.followNumberLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toFansFollowActivity(getActivity(), UserInfo.getInstance().getUser_id() + "", false);
                break;
            case R.id.dynamicNumberLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toPersonalHomepageActivity(getActivity(), UserInfo.getInstance().getUser_id());
                break;
            case R.id.worksNumberLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                // Same homepage as the dynamics counter, but with the extra argument 1.
                ActivityUtil.toPersonalHomepageActivity(getActivity(), UserInfo.getInstance().getUser_id(), 1);
                break;
            case R.id.openLive:
                if (!Util.isFastClickCenter(300))
                    return;
                if (AppUtils.isLogin(getActivity()))
                {
                    // The live-state check runs only for a logged-in user. Unlike the other
                    // branches, it does not return early otherwise, but nothing follows it anyway.
                    InspectLiveState.instance(getActivity()).getLiveState();
                }
                break;
            case R.id.nobleLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ToastUtil.showShort("贵族特权");
                break;
            case R.id.tixianLayout:
                if (!Util.isFastClickCenter(300))
                    return;
                ActivityUtil.toWebViewActivity(getActivity(), UrlUtils.REQUEST_INTERFACE + "voicedposttransfers_index");
                break;
        }
    }

    private void toStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + ContextUtil.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            ToastUtil.showShort("您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when logged out, so callers need not check. The reply arrives as action
     * voiceduser_index, is committed into UserInfo and then painted.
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
        // The second argument is the action name reported back to handleActionSuccess and
        // handleActionError. getRechargeUserInfo calls the same endpoint under the name recharge
        // to keep the two replies apart.
        request.get(UserAuthorBean.class, "voiceduser_index", "voiceduser_index", params);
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
            showLoadingDialog();
            // The username is URL-encoded as UTF-8 before being sent. An encoding failure lands in
            // the catch, leaving the loading dialog up with no request sent.
            params.put("username", URLEncoder.encode(UserInfo.getInstance().getUsername(), "utf-8"));
            request.get(SignBean.class, "voiceduser_signIn", "voiceduser_signIn", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetTextI18n")
    private void setUserData() {
        vipLogo.setVisibility(View.VISIBLE);
        userLvLayout.setVisibility(View.VISIBLE);
        userInto.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyView2.setVisibility(View.VISIBLE);
        // After a phone or code login with a saved phone number, the current avatar is stored
        // under a key built from that number, so it can be shown for that phone later.
        if (!TextUtils.isEmpty(AppUtils.getLastLoginType()) && !TextUtils.isEmpty(PreferenceHelper.getString("phone", "")) && (AppUtils.getLastLoginType().equals("loginPhone") || AppUtils.getLastLoginType().equals("loginCode"))) {
            PreferenceHelper.putString("lastHead" + PreferenceHelper.getString("phone", ""), UserInfo.getInstance().getUser_avatar());
        }

        if (UserInfo.getInstance().getUser_timbre() != null) {
            for (CommunityBean.ListsBean.UserMedalBean bean : UserInfo.getInstance().getUser_timbre()) {
                int size = BaseActivity.getSize();
                GlideUtil.loadLocalImage(voice_lable1, size == 3 ? bean.getImages().get_$3x() : bean.getImages().get_$2x());
                voice_lable1.setVisibility(View.VISIBLE);
            }
        }
        // User_validate 0 hides the anchor badge. Values 1 and 2 show it, selected and unselected
        // respectively; any other value leaves it as it was.
        if (UserInfo.getInstance().getUser_validate() == 0) {
            anchorLogo.setVisibility(View.GONE);
        } else if (UserInfo.getInstance().getUser_validate() == 1) {
            anchorLogo.setVisibility(View.VISIBLE);
            anchorLogo.setSelected(true);
        } else if (UserInfo.getInstance().getUser_validate() == 2) {
            anchorLogo.setVisibility(View.VISIBLE);
            anchorLogo.setSelected(false);
        }
        userId.setVisibility(View.VISIBLE);
        follow_num.setText(UserInfo.getInstance().getUser_fans() + "");
        fans_num.setText(UserInfo.getInstance().getUser_follow() + "");
        followNumber.setText(UserInfo.getInstance().getUser_follow() + "");
        fansNumber.setText(UserInfo.getInstance().getUser_fans() + "");
        toSign.setText(UserInfo.getInstance().getIs_signin() == 1 ? "已签到" : "签到领积分");
        // The stored balance is shown divided by ten, so a stored 125 is displayed as 12.5.
        double money = UserInfo.getInstance().getUser_money() / 10.0;
        userMoney.setText(money + "");
        userJF.setText(UserInfo.getInstance().getUser_integral() + "");
        userName.setText(UserInfo.getInstance().getUsername());
        userId.setText("UID:" + UserInfo.getInstance().getUser_id());
        GlideUtil.loadImage(userHead, UserInfo.getInstance().getUser_avatar());
        GlideUtil.loadImage(topHead, UserInfo.getInstance().getUser_avatar());
        topName.setText(UserInfo.getInstance().getUsername());
        // The message dot is shown whenever the unread count is non-zero.
        messageRedTop.setVisibility(UserInfo.getInstance().getUnread_msg_num() != 0 ? View.VISIBLE : View.GONE);
        setMedalLayoutData();
        setLevel();
        setVipState();
        dynamicNumber.setText(UserInfo.getInstance().getUser_post_count() + "");
        worksNumber.setText(UserInfo.getInstance().getUser_works_count() + "");
        // An account without a bound phone is handled once. If first_bind is set, the current
        // token is copied to token2, the flag is cleared and the bind-phone screen opens. Without
        // the flag, the token is cleared and the screen is reset to the guest state right after
        // being filled.
        if (UserInfo.getInstance().getUser_mobile_is_bind() == 0 && PreferenceHelper.getBoolean("first_bind", false)) {
            if (!TextUtils.isEmpty(AppUtils.getToken())) {
                Log.d("bindSuccess", "将token的值赋给token2");
                PreferenceHelper.putString("token2", AppUtils.getToken());
            }
            PreferenceHelper.putBoolean("first_bind", false);
            ActivityUtil.toBindPhoneActivity(getActivity(), 1);
        } else if (UserInfo.getInstance().getUser_mobile_is_bind() == 0) {
            AppUtils.clearToken();
            setNullUserData();
        }

        if (UserInfo.getInstance().getUser_grade() != null) {
            // Without grade images the method returns here, so the image badge and text badge keep
            // their previous visibility.
            if (UserInfo.getInstance().getUser_grade().getImages() == null) {
                return;
            }
            // BaseActivity.getSize() equal to 3 selects the 3x image; any other value uses 2x.
            GlideUtil.loadLocalImage(user_grade_image, BaseActivity.getSize() == 3 ? UserInfo.getInstance().getUser_grade().getImages().get_$3x() : UserInfo.getInstance().getUser_grade().getImages().get_$2x());
            user_grade_image.setVisibility(View.VISIBLE);
            user_grade.setVisibility(View.INVISIBLE);
            Log.d("personalUserLv", "使用图片显示等级");
        } else if (UserInfo.getInstance().getUser_grade() != null) {
            Log.d("personalUserLv", "使用文本显示等级");
            if (UserInfo.getInstance().getUser_grade().getGrade() != 0) {
                user_grade.setText("LV" + UserInfo.getInstance().getUser_grade().getGrade());
                user_grade.setVisibility(View.VISIBLE);
                user_grade_image.setVisibility(View.INVISIBLE);
            } else {
                user_grade.setVisibility(View.INVISIBLE);
                user_grade_image.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The progress bar runs from 0 to the next-level score with the current score as progress. For
     * example, score 40 of 100 shows 40/100 and a bar 40 percent full. The text is then rebuilt
     * with the score part recoloured.
     */
    private void setLevel() {
        try {
            if (UserInfo.getInstance().getUser_ranking() != null) {
                userLvProgress.setMax(UserInfo.getInstance().getUser_ranking().getNext_level_score());
                userLvProgress.setProgress(UserInfo.getInstance().getUser_ranking().getScore());
                userLvNum.setText(UserInfo.getInstance().getUser_ranking().getScore() + "/" + UserInfo.getInstance().getUser_ranking().getNext_level_score());
                userLvNum.setText(Util.setTextColor(getActivity(), userLvNum.getText().toString(), R.color.community_tab_un_select_color, UserInfo.getInstance().getUser_ranking().getScore() + ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows at most three medals. With five medals all three views are filled. With one medal,
     * medal1 is filled and medal2 and medal3 are hidden. An empty or null medal list changes
     * nothing, so earlier visibility stays.
     */
    private void setMedalLayoutData() {
        try {
            if (UserInfo.getInstance().getUser_medal() != null && UserInfo.getInstance().getUser_medal().size() != 0) {
                int size = UserInfo.getInstance().getUser_medal().size() > 3 ? 3 : UserInfo.getInstance().getUser_medal().size();
                if (medalList != null && medalList.size() != 0) {
                    for (int i = 0; i < medalList.size(); i++) {
                        if (i < size) {
                            medalList.get(i).setVisibility(View.VISIBLE);
                            GlideUtil.loadImage(medalList.get(i), BaseActivity.getSize() == 3 ? UserInfo.getInstance().getUser_medal().get(i).getImages().get_$3x() : UserInfo.getInstance().getUser_medal().get(i).getImages().get_$3x());
                        } else {
                            medalList.get(i).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVipState() {
        // getVip_end_time is used as a yes/no active-membership flag. The real end time is in
        // seconds and is multiplied by 1000 for TimeUtil, which takes milliseconds.
        if (UserInfo.getInstance().getVip_end_time()) {
            vipHint.setText("  续费  ");
            // The card hint, VIP hint and card background share the selected state, so their
            // drawables can switch between member and non-member looks together.
            cardHint.setSelected(true);
            vipHint.setSelected(true);
            cardBg.setSelected(true);
            vipLogo.setVisibility(View.VISIBLE);
            vipTime.setVisibility(View.VISIBLE);
            vipTime.setText(TimeUtil.getTime_(UserInfo.getInstance().getVip_end_time_Real() * 1000L) + "到期");
        } else {
            vipHint.setText("开通会员");
            vipLogo.setVisibility(View.GONE);
            vipTime.setVisibility(View.INVISIBLE);
            cardHint.setSelected(false);
            vipHint.setSelected(false);
            cardBg.setSelected(false);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setNullUserData() {
        anchorLogo.setVisibility(View.GONE);
        userLvLayout.setVisibility(View.GONE);
        userInto.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView2.setVisibility(View.GONE);
        fans_num.setText("0");
        follow_num.setText("0");
        fansNumber.setText("0");
        followNumber.setText("0");
        userLvProgress.setProgress(0);
        voice_lable1.setVisibility(View.GONE);
        voice_lable2.setVisibility(View.GONE);
        user_grade.setVisibility(View.INVISIBLE);
        user_grade_image.setVisibility(View.INVISIBLE);
        messageRedTop.setVisibility(View.GONE);
        vipLogo.setVisibility(View.GONE);
        bindPhoneLayout.setVisibility(View.GONE);
        userLvNum.setText("0/0");
        userName.setText("登录");
        vipHint.setText("开通会员");
        userId.setVisibility(View.GONE);
        toSign.setText("签到有礼");
        userMoney.setText("0");
        vipTime.setText("");
        userJF.setText("0");
        vipTime.setVisibility(View.INVISIBLE);
        cardBg.setSelected(false);
        cardHint.setSelected(false);
        vipHint.setSelected(false);
        topLayout.setBackgroundColor(getResources().getColor(R.color.white_themes_color));
        vipTime.setVisibility(View.INVISIBLE);
        GlideUtil.loadImage(userHead, R.mipmap.white_defaulf_head_bg);
        GlideUtil.loadImage(topHead, R.mipmap.white_defaulf_head_bg);
        topName.setText("登录");

    }

    /**
     * Same endpoint as getUserInfo, but tagged recharge so handleActionSuccess runs the payment
     * polling logic on the reply. It returns without a request when logged out, which leaves any
     * loading view shown by onEvent in place.
     */
    private void getRechargeUserInfo() {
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
    public void handleActionSuccess(String action, Object data) {
        super.handleActionSuccess(action, data);
        try {
            // The loading dialog is dismissed for every action before it is dispatched, including
            // sign-in and polling replies.
            dismissDialog();
            if (action.equals("voiceduser_index")) {
                UserAuthorBean userAuthorBean = (UserAuthorBean) data;
                // commit stores the reply into the UserInfo singleton, which setUserData then
                // reads. Other screens learn of the refresh through the GetUserInfoEnum.SUCCESS
                // event.
                userAuthorBean.getData().commit();
                setUserData();
                EventBus.getDefault().post(GetUserInfoEnum.SUCCESS);
            } else if (action.equals("voiceduser_signIn")) {
                if (data != null) {
                    SignBean bean = (SignBean) data;
                    ActivityUtil.toSignActivity(getActivity(), bean);
                }
            } else if (action.equals("recharge")) {
                UserAuthorBean userAuthorBean = (UserAuthorBean) data;
                userAuthorBean.getData().commit();
                setUserData();
                // After a VIP payment it polls once a second until the VIP end time differs from
                // the one before the payment or 20 polls have been made. After a coin recharge it
                // polls while the balance is still the one before it. Either way it stops, clears
                // pending handler messages, resets the counter and hides the loading view.
                if (payType == 2) {
                    if (userAuthorBean.getData().getVip_end_time_Real() == vipBeforePay && pollingPos < maxPolling) {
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
                    // Unlike the VIP branch, this compares the singleton's balance. The commit two
                    // lines above has already replaced it with the server's value.
                    if (UserInfo.getInstance().getUser_money() == moneyBeforePay && pollingPos < maxPolling) {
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
    public void handleActionError(String action, Object data) {
        super.handleActionError(action, data);
        try {
            dismissDialog();
            // A failed user fetch is parsed as JSON. Code 11002 clears the stored token; other
            // codes leave the session alone.
            if (action.equals("voiceduser_index")) {
                int code = new JSONObject(data.toString()).getInt("code");
                if (code == 11002) {
                    AppUtils.clearToken();
                }
            } else if (action.equals("recharge")) {
                // A failed poll after a payment counts as one, as an unchanged answer does.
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
     * Takes a snapshot of the balance and VIP end time before the first poll, so
     * handleActionSuccess can tell when the server reflects the payment. A VIP success sets
     * payType 2, and a plain success sets 1. Any other result is ignored.
     */
    public void onEvent(PayResultEnum e) {
        if (e == PayResultEnum.SUCCESS || e == PayResultEnum.OPEN_VIP_SUCCESS) {
            if (e == PayResultEnum.OPEN_VIP_SUCCESS) {
                payType = 2;
            } else {
                payType = 1;
            }
            Util.eventMethod(getActivity(), payType == 1 ? "recharge_success" : "open_vip_success");
            Log.d("recharge_success_back", "执行充值成功==" + payType);
            moneyBeforePay = UserInfo.getInstance().getUser_money();
            vipBeforePay = UserInfo.getInstance().getVip_end_time_Real();
            showLoading("支付结果处理中");
            getRechargeUserInfo();
        }
    }

    /**
     * After a successful login, user data is fetched and the home page is asked to refresh.
     * login_agree is stored as true if it was not already agreed.
     */
    public void onEvent(LoginStateEnum e) {
        if (e == LoginStateEnum.SUCCESS) {
            Util.eventMethod(getActivity(), "login_success");
            getUserInfo();
            EventBus.getDefault().post(RefreshHomePageItem.REFRESH_HOME_PAGE_ITEM);
            if (!AppUtils.isAgree()) {
                PreferenceHelper.putBoolean("login_agree", true);
            }
        }
    }

    /**
     * Shows or hides both new-version dots together. The settings click reads the red dot's state
     * to decide how to open settings.
     */
    public void onEvent(HaveNewVersionEnum e) {
        if (e == HaveNewVersionEnum.HAVE) {
            red.setVisibility(View.VISIBLE);
            redTop.setVisibility(View.VISIBLE);
        } else {
            red.setVisibility(View.GONE);
            redTop.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the feedback dot set by unreadMsg, when another part of the app signals it.
     */
    public void onEvent(ClearMsgDot clearMsgDot) {
        if (feedbackRed.getVisibility() == View.VISIBLE) {
            feedbackRed.setVisibility(View.GONE);
        }
    }
    /**
     * A single-item purchase can change the balance, so user data is fetched again.
     */
    public void onEvent(SingleBuyBean singleBuyBean)
    {
        MLog.d("singleBuyBean","单本购买个人中心接收到刷新通知");
        getUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, paired with register in initView, stops events from reaching views
        // that no longer exist.
        EventBus.getDefault().unregister(this);
    }

    /**
     * FeedBackMsg callback, which may arrive off the main thread. It forwards the count to the
     * Handler as message 1, so the dot is changed on the Handler's thread.
     */
    @Override
    public void unreadMsg(String count) {
        Message message = new Message();
        message.obj = count;
        message.what = 1;
        handler.sendMessage(message);
    }
}
