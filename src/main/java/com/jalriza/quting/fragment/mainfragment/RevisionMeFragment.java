/*
 * Profile screen showing the logged-in user's name, UID, coin balance, VIP expiry and sign-in
 * state, plus buttons that open related activities. Visibility and login events call getUserInfo.
 * OKhttpRequest replies reach handleActionSuccess keyed by an action string, which commits the
 * returned data and redraws through setUserData from UserInfo.getInstance(). After a payment
 * event, getRechargeUserInfo is repeated once per second through handler until the balance or VIP
 * state reflects the payment. EventBus registration spans initView to onDestroyView, and unread
 * feedback counts arrive through the FeedBackMsg callback.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.EditProfileActivity;
import com.jalriza.quting.activity.FeedBackActivity;
import com.jalriza.quting.activity.MissionCenterActivity;
import com.jalriza.quting.activity.MyDownloadListActivity;
import com.jalriza.quting.activity.PurchaseListActivity;
import com.jalriza.quting.activity.SettingActivity;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.SignBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.FeedBackMsg;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.ShareDialog;
import com.jalriza.quting.enumeration.ClearMsgDot;
import com.jalriza.quting.enumeration.GetUserInfoEnum;
import com.jalriza.quting.enumeration.HaveNewVersionEnum;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.umeng.socialize.utils.ContextUtil;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class RevisionMeFragment extends BaseFragment implements FeedBackMsg {
    /**
     * Shown or hidden by HaveNewVersionEnum events; its visibility also decides which settings
     * entry the settings button opens.
     */
    private TextView red;
    private View view;
    private ImageView userBg, userHead;
    private LinearLayout userInfo;
    private TextView rechargeBtn, signBtn, inviteBtnOne, inviteBtnTwo, openVipBtn, playHistory, recommendedFriends,
            downloadBtn, purchasedBtn, radioBtn, feedBackBtn, settingBtn, commentBtn;
    private TextView userName, userId, userMoney, vipTime;
    /**
     * 0 until a payment event; 1 after a recharge success, 2 after a VIP purchase. It selects
     * which value the recharge poll waits on.
     */
    private int payType = 0;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * Created lazily by whichever request method runs first, then shared by all three.
     */
    private OKhttpRequest request;
    /**
     * One map reused by every request; it is cleared and refilled each time, so it holds only the
     * latest request's parameters.
     */
    private Map<String, String> params;
    private boolean refreshShu = true;

    private int demo = 1;
    private TextView feedBackDot1, feedBackDot2;


    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.revision_me_fragment_layout, null);
        return view;
    }


    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        try {
            ListenerManager.getInstance().setFeedBackMsg(this);
            if (isVisibleToUser && AppUtils.isLogin() && getActivity() != null) {
                if (NetUtils.ping()) {
                    getUserInfo();
                } else {
                    setUserData();
                }
            } else if (isVisibleToUser && !AppUtils.isLogin() && getActivity() != null) {
                setNullUserData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() throws Exception {
        // Matched by unregister in onDestroyView; the onEvent methods below receive posts only
        // between the two.
        EventBus.getDefault().register(this);
        red = (TextView) view.findViewById(R.id.red);
        userBg = (ImageView) view.findViewById(R.id.userBg);
        userHead = (ImageView) view.findViewById(R.id.userHead);
        userInfo = (LinearLayout) view.findViewById(R.id.userInfo);
        userName = (TextView) view.findViewById(R.id.userName);
        userId = (TextView) view.findViewById(R.id.userId);
        userMoney = (TextView) view.findViewById(R.id.userMoney);
        playHistory = (TextView) view.findViewById(R.id.playHistory);
        rechargeBtn = (TextView) view.findViewById(R.id.rechargeBtn);
        signBtn = (TextView) view.findViewById(R.id.signBtn);
        inviteBtnOne = (TextView) view.findViewById(R.id.inviteBtnOne);
        inviteBtnTwo = (TextView) view.findViewById(R.id.inviteBtnTwo);
        openVipBtn = (TextView) view.findViewById(R.id.openVipBtn);
        vipTime = (TextView) view.findViewById(R.id.vipTime);
        downloadBtn = (TextView) view.findViewById(R.id.downloadBtn);
        purchasedBtn = (TextView) view.findViewById(R.id.purchasedBtn);
        radioBtn = (TextView) view.findViewById(R.id.radioBtn);
        feedBackBtn = (TextView) view.findViewById(R.id.feedBackBtn);
        settingBtn = (TextView) view.findViewById(R.id.settingBtn);
        commentBtn = (TextView) view.findViewById(R.id.commentBtn);
        feedBackDot1 = (TextView) view.findViewById(R.id.feedBackDot1);
        feedBackDot2 = (TextView) view.findViewById(R.id.feedBackDot2);
        recommendedFriends = (TextView) view.findViewById(R.id.recommendedFriends);
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setPureScrollModeOn();
        int wight = BaseActivity.deviceWidth;
        wight -= Util.dp2px(getActivity(), 30);
    }

    @Override
    public void initListener() {
        userHead.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        userName.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        signBtn.setOnClickListener(this);
        inviteBtnOne.setOnClickListener(this);
        inviteBtnTwo.setOnClickListener(this);
        openVipBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        purchasedBtn.setOnClickListener(this);
        radioBtn.setOnClickListener(this);
        feedBackBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        userMoney.setOnClickListener(this);
        playHistory.setOnClickListener(this);
        recommendedFriends.setOnClickListener(this);
        ListenerManager.getInstance().setFeedBackMsg(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.userHead:
            case R.id.userInfo:
            case R.id.userName:
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), EditProfileActivity.class);
                break;
            case R.id.rechargeBtn:
                ActivityUtil.toRechargeActivity(getActivity());
                break;
            case R.id.inviteBtnOne:
                Util.eventMethod(getActivity(), "invite_friends_free_experience");
                ActivityUtil.toInviteFriendsActivity(getActivity(), 1);
                break;
            case R.id.inviteBtnTwo:
                Util.eventMethod(getActivity(), "invite_friends_register_half_price");
                ActivityUtil.toInviteFriendsActivity(getActivity(), 0);
                break;
            case R.id.openVipBtn:
                ActivityUtil.toVipActivity(getActivity());
                break;
            case R.id.downloadBtn:
                ActivityUtil.toCommonActivity(getActivity(), MyDownloadListActivity.class);
                break;
            case R.id.purchasedBtn:
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), PurchaseListActivity.class);
                break;
            case R.id.radioBtn:
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), MissionCenterActivity.class);
                break;
            case R.id.feedBackBtn:
                ActivityUtil.toCommonActivity(getActivity(), FeedBackActivity.class);
                break;
            case R.id.settingBtn:
                Util.eventMethod(getActivity(), "setting");
                // When the new-version dot is visible, settings open through toSettingActivity
                // with 1 instead of the plain SettingActivity.
                if (red.getVisibility() == View.VISIBLE) {
                    ActivityUtil.toSettingActivity(getActivity(), 1);
                } else {
                    ActivityUtil.toCommonActivity(getActivity(), SettingActivity.class);
                }
                break;
            case R.id.commentBtn:
                toStore();
                break;
            case R.id.signBtn:
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                toSign();
                break;
            case R.id.userMoney:
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toRechargeActivity(getActivity());
                break;
            case R.id.playHistory:
                ActivityUtil.toHistoryActivity(getActivity());
                break;
            case R.id.recommendedFriends:
                // The dialog is constructed with share type 3 and is not kept in a field.
                ShareBean bean = new ShareBean();
                bean.setShare_title("快来免费听小说！ΘεΘ");
                bean.setDesc("《神医嫡女》、《神医毒妃》、《鬼吹灯》、《万古天帝》等数千部热门有声书免费体验！解放双眼听小说更有趣 (ง •̀_•́)ง");
                bean.setUrl("https://download.example/app.html");
                new ShareDialog(getActivity(), bean, 3);
                break;
        }
    }

    /**
     * 跳转到应用市场
     */
    private void toStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + ContextUtil.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort("您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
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

    /**
     * 签到
     */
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
            // The loading dialog shown here is closed by dismissDialog in handleActionSuccess or
            // handleActionError.
            showLoadingDialog();
            // The username is URL-encoded as UTF-8 before being added as a query parameter.
            params.put("username", URLEncoder.encode(UserInfo.getInstance().getUsername(), "utf-8"));
            request.get(SignBean.class, "voiceduser_signIn", "voiceduser_signIn", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws only from UserInfo.getInstance(), not from the network. When the last login type was
     * "loginPhone" or "loginCode" and a phone is saved, it first stores the avatar under
     * "lastHead" plus that phone.
     */
    private void setUserData() {
        if (!TextUtils.isEmpty(AppUtils.getLastLoginType()) && !TextUtils.isEmpty(PreferenceHelper.getString("phone", ""))
                && (AppUtils.getLastLoginType().equals("loginPhone") || AppUtils.getLastLoginType().equals("loginCode"))) {
            PreferenceHelper.putString("lastHead" + PreferenceHelper.getString("phone", ""), UserInfo.getInstance().getUser_avatar());
        }
        userId.setVisibility(View.VISIBLE);
        if (UserInfo.getInstance().getVip_end_time()) {
            // The L literal makes the product long, so a seconds value of 3,000,000 becomes
            // 3,000,000,000 ms instead of wrapping past Integer.MAX_VALUE.
            vipTime.setText("会员到期时间：" + TimeUtil.getTime__(UserInfo.getInstance().getVip_end_TIME() * 1000L));
            openVipBtn.setText("续费会员");
            userBg.setSelected(true);
        } else {
            vipTime.setText("");
            openVipBtn.setText("开通会员");
            userBg.setSelected(false);
        }
        if (UserInfo.getInstance().getIs_signin() == 1) {
            signBtn.setText("已签到");
            signBtn.setSelected(true);
        } else {
            signBtn.setText("签到");
            signBtn.setSelected(false);
        }
        // The stored balance is divided by 10.0 and printed as a double: 125 shows "12.5/听币", 120
        // shows "12.0/听币".
        double money = UserInfo.getInstance().getUser_money() / 10.0;
        userMoney.setText(money + "/听币");
        userName.setText(UserInfo.getInstance().getUsername());
        userId.setText("UID：" + UserInfo.getInstance().getUser_id());
        GlideUtil.loadImage(userHead, UserInfo.getInstance().getUser_avatar());
    }

    /**
     * Placeholder state for a logged-out user: login prompt, hidden UID, zero balance and default
     * avatar.
     */
    private void setNullUserData() {
        userName.setText("登录");
        userId.setVisibility(View.GONE);
        signBtn.setText("签到");
        userMoney.setText("0/听币");
        vipTime.setText("");
        openVipBtn.setText("开通会员");
        signBtn.setSelected(false);
        rechargeBtn.setSelected(false);
        userBg.setSelected(false);
        GlideUtil.loadImage(userHead, R.mipmap.white_defaulf_head_bg);
    }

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
            dismissDialog();
            if (action.equals("voiceduser_index")) {
                UserAuthorBean mData = (UserAuthorBean) data;
                mData.getData().commit();
                setUserData();
                EventBus.getDefault().post(GetUserInfoEnum.SUCCESS);
            } else if (action.equals("voiceduser_signIn")) {
                if (data != null) {
                    SignBean signBean = (SignBean) data;
                    ActivityUtil.toSignActivity(getActivity(), signBean);
                }
            } else if (action.equals("recharge")) {
                UserAuthorBean pre = (UserAuthorBean) data;
                pre.getData().commit();
                setUserData();
                // Poll step: for a VIP payment, another request is scheduled 1000 ms later
                // (message 0) until the VIP flag is true. Otherwise it repeats until the balance
                // is nonzero. Example: payType 1 and balance 0 schedules message 0, which calls
                // getRechargeUserInfo again. A positive balance clears pending messages and hides
                // the loading view.
                if (payType == 2) {
                    if (!pre.getData().getVip_end_time()) {
                        handler.sendEmptyMessageDelayed(0, 1 * 1000);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        hiddenLoadingView();
                    }
                } else {
                    if (UserInfo.getInstance().getUser_money() == 0) {
                        handler.sendEmptyMessageDelayed(0, 1 * 1000);
                    } else {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 0 runs the next recharge poll. Message 1 shows the unread feedback count on
     * feedBackDot2, using "1" when obj is null or its text is empty.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getRechargeUserInfo();

                    break;
                case 1:
                    String msgValue = null;
                    if (msg.obj != null) {
                        msgValue = msg.obj.toString();
                    }
                    feedBackDot2.setVisibility(View.VISIBLE);
                    feedBackDot2.setText(TextUtils.isEmpty(msgValue) ? "1" : msgValue);
                    break;
            }
            return false;
        }
    });

    /**
     * Both payment successes record which one happened in payType, show a loading message and
     * start the recharge poll.
     */
    public void onEvent(PayResultEnum pre) {
        if (pre == PayResultEnum.SUCCESS || pre == PayResultEnum.OPEN_VIP_SUCCESS) {
            if (pre == PayResultEnum.OPEN_VIP_SUCCESS) {
                payType = 2;
            } else {
                payType = 1;
            }
            showLoading("支付结果处理中");
            getRechargeUserInfo();
        }
    }

    /**
     * A successful login refetches user data so the screen leaves its placeholder state.
     */
    public void onEvent(LoginStateEnum loginStateEnum) {
        if (loginStateEnum == LoginStateEnum.SUCCESS) {
            getUserInfo();
        }
    }

    public void onEvent(HaveNewVersionEnum haveNewVersionEnum) {
        if (haveNewVersionEnum == HaveNewVersionEnum.HAVE) {
            red.setVisibility(View.VISIBLE);
        } else {
            red.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both feedback dots whatever the event's value is.
     */
    public void onEvent(ClearMsgDot clearMsgDot) {
        if (feedBackDot1.getVisibility() == View.VISIBLE) {
            feedBackDot1.setVisibility(View.GONE);
        }
        if (feedBackDot2.getVisibility() == View.VISIBLE) {
            feedBackDot2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void unreadMsg(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 1;
        handler.sendMessage(msg);
    }
}
