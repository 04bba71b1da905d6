/*
 * Shows the account page: name, avatar, UID, points, balance and VIP expiry, with taps that open
 * other screens. Each time the fragment becomes visible, it either requests the profile from the
 * server (logged in) or shows placeholders (logged out). Results come back through
 * handleActionSuccess and handleActionError, which branch on the action string given with each
 * request. A payment event records the balance and VIP end time, then polls the profile through
 * the handler until one of them changes. The handler also shows the unread feedback count that
 * arrives through unreadMsg.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.EditProfileActivity;
import com.jalriza.quting.activity.FeedBackActivity;
import com.jalriza.quting.activity.MyDownloadListActivity;
import com.jalriza.quting.activity.PurchaseListActivity;
import com.jalriza.quting.activity.SettingActivity;
import com.jalriza.quting.bean.SignBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.FeedBackMsg;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.enumeration.ClearMsgDot;
import com.jalriza.quting.enumeration.HaveNewVersionEnum;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.fragment.VipFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class NewMeFragment extends BaseFragment implements FeedBackMsg {

    /**
     * Root view set by setContentLayout; initView looks up every child through it, so it must be
     * inflated before initView runs.
     */
    private View view;
    private ImageView userHead;
    private TextView userName, signIn, uid, userIntegral, vipTime, userMoney;
    private LinearLayout vipLayout,rechargeLayout, collectLayout, historyLayout, downloadLayout;
    /**
     * Created on first use and shared by getUserInfo, toSign and getRechargeUserInfo; the fragment
     * is passed in so results reach handleActionSuccess and handleActionError.
     */
    private OKhttpRequest request;
    /**
     * One map shared by all requests; each request clears it before filling it, so a key such as
     * username does not carry over into the next request.
     */
    private Map<String, String> params;
    private LinearLayout buyLayout, feedbackLayout;
    /**
     * Stays 0 until a payment event: 1 for a plain payment, 2 for a VIP purchase. It decides which
     * value the recharge poll compares.
     */
    private int payType = 0;
    /**
     * Holds the raw getUser_money value, not the tenths shown on screen, because the poll compares
     * it with the raw value.
     */
    private double moneyBeforePay;//支付前的余额
    private long vipBeforePay;//支付前的会员到期时间
    private TextView red;
    private List<Fragment> fragmentList;
    private LinearLayout bottom;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private TextView feedBackDot1,feedBackDot2;
    private ImageView meSetting;
    private LinearLayout invite1, invite2;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // Inflated with no parent, so the returned view is not attached to any container here.
        view = inflater.inflate(R.layout.new_me_fragment, null);
        return view;
    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResume) {
        // The feedback listener is registered again on every visibility change, so unreadMsg keeps
        // reaching this instance.
        super.onVisibleToUserChanged(visibleToUser, invokeInResume);
        try {
            ListenerManager.getInstance().setFeedBackMsg(this);
            // Nothing is done when the fragment is hidden or detached; getActivity is null once it
            // is detached.
            if (visibleToUser && AppUtils.isLogin() && getActivity() != null) {
                getUserInfo();
             } else if (visibleToUser && !AppUtils.isLogin() && getActivity() != null) {
                setNullUserData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() throws Exception {
        // greenrobot EventBus dispatches each posted event to the public onEvent method whose
        // parameter type matches it. Unregistration happens in onDestroyView.
        EventBus.getDefault().register(this);
        userName = view.findViewById(R.id.userName);
        signIn = view.findViewById(R.id.signIn);
        uid = view.findViewById(R.id.uid);
        userIntegral = view.findViewById(R.id.userIntegral);
        userHead = view.findViewById(R.id.userHead);
        downloadLayout = view.findViewById(R.id.downloadLayout);
        buyLayout = view.findViewById(R.id.buyLayout);
        feedbackLayout = view.findViewById(R.id.feedbackLayout);
        vipLayout = view.findViewById(R.id.vipLayout);
        rechargeLayout=view.findViewById(R.id.rechargeLayout);
        collectLayout = view.findViewById(R.id.collectLayout);
        historyLayout = view.findViewById(R.id.historyLayout);
        userMoney = view.findViewById(R.id.userMoney);
        vipTime = view.findViewById(R.id.vipTime);
        invite1 = view.findViewById(R.id.invite1);
        invite2 = view.findViewById(R.id.invite2);
        red = view.findViewById(R.id.red);
        bottom = view.findViewById(R.id.bottom);
        twinklingRefreshLayout = view.findViewById(R.id.twinklingRefreshLayout);
        feedBackDot1 = view.findViewById(R.id.feedBackDot1);
        feedBackDot2 = view.findViewById(R.id.feedBackDot2);
        meSetting=view.findViewById(R.id.meSetting);
        // Pure scroll mode only lets the content bounce on overscroll; no refresh or load listener
        // is set in this class.
        twinklingRefreshLayout.setPureScrollModeOn();
    }

    @Override
    public void initListener() {
        // Every clickable view routes to this fragment's onClick, which switches on the view id.
        userName.setOnClickListener(this);
        userHead.setOnClickListener(this);
        signIn.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        invite1.setOnClickListener(this);
        invite2.setOnClickListener(this);
        userIntegral.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        meSetting.setOnClickListener(this);
        bottom.setOnClickListener(this);
        ListenerManager.getInstance().setFeedBackMsg(this);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Most entries return early when AppUtils.isLogin(getActivity()) is false. Download, both
        // invites, feedback and settings open without that check.
        switch (v.getId()) {
            case R.id.messageLayout:
                if (!AppUtils.isLogin(getActivity())) return;
                ActivityUtil.toCommonActivity(getActivity(), EditProfileActivity.class);
                break;
            case R.id.userHead:
            case R.id.userName:
                if (!AppUtils.isLogin(getActivity())) return;
                ActivityUtil.toCommonActivity(getActivity(), EditProfileActivity.class);
                break;
            case R.id.vipLayout:
                if (!AppUtils.isLogin(getActivity())) return;
                ActivityUtil.toVipActivity(getActivity());
                break;

            case R.id.rechargeLayout:
                if (!AppUtils.isLogin(getActivity())) return;
                ActivityUtil.toRechargeActivity(getActivity());
                break;
            case R.id.collectLayout:
                if (!AppUtils.isLogin(getActivity())) return;
                // Collect and history open the same screen; history passes 1, while collect uses
                // the overload with no argument.
                ActivityUtil.toHistoryActivity(getActivity());
                break;
            case R.id.historyLayout:
                if (!AppUtils.isLogin(getActivity())) return;
                ActivityUtil.toHistoryActivity(getActivity(), 1);
                break;
            case R.id.downloadLayout:
                ActivityUtil.toCommonActivity(getActivity(),MyDownloadListActivity.class);
                break;
            case R.id.buyLayout:
                if (!AppUtils.isLogin(getActivity())) return;
                ActivityUtil.toCommonActivity(getActivity(), PurchaseListActivity.class);
                break;
            case R.id.signIn:
                if (!AppUtils.isLogin(getActivity())) return;
                toSign();
                break;
            case R.id.invite1:
                // The named event is passed to Util.eventMethod before navigating; invite1 passes
                // 1 to the invite screen and invite2 passes 0.
                Util.eventMethod(getActivity(), "invite_friends_free_experience");
                ActivityUtil.toInviteFriendsActivity(getActivity(), 1);
                break;
            case R.id.invite2:
                Util.eventMethod(getActivity(), "invite_friends_register_half_price");
                ActivityUtil.toInviteFriendsActivity(getActivity(),0);
                break;
            case R.id.userIntegral:
                if (!AppUtils.isLogin(getActivity())) return;
                // The dialog is built from UrlUtils.huaxi plus the page path, and no reference to
                // it is kept.
                new WebViewDialog(getActivity(),  UrlUtils.huaxi+"voiced_inviteuse");
                break;
            case R.id.feedbackLayout:
                ActivityUtil.toCommonActivity(getActivity(), FeedBackActivity.class);
                break;
            case R.id.meSetting:
                Util.eventMethod(getActivity(),"setting");
                ActivityUtil.toCommonActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.bottom:
                if (!AppUtils.isLogin(getActivity())) return;
                break;
        }
    }

    @Override
    public void initData() throws Exception {
        super.initData();
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        fragmentList.add(VipFragment.newInstance(0));
        fragmentList.add(VipFragment.newInstance(1));
        fragmentList.add(VipFragment.newInstance(2));
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The request is named "voiceduser_index" for both action and endpoint, so its reply takes
        // the plain profile branch of handleActionSuccess.
        if (!AppUtils.isLogin()) return;
        if (request == null) request = new OKhttpRequest(this);
        if (params == null) params = new HashMap<>();
        if (params.size() != 0) params.clear();
        params.put("format", "json");
        request.get(UserAuthorBean.class, "voiceduser_index", "voiceduser_index", params);
    }

    /**
     * 签到
     */
    private void toSign() {
        try {
            if (request == null) request = new OKhttpRequest(this);
            if (params == null) params = new HashMap<>();
            if (params.size() != 0) params.clear();
            // The loading dialog is shown before the request; dismissDialog in either result
            // handler closes it.
            showLoadingDialog();
            // URLEncoder.encode declares a checked encoding exception and throws on a null
            // username; both reach the catch below and are printed.
            params.put("username",
                    URLEncoder.encode(UserInfo.getInstance().getUsername(), "utf-8"));
            request.get(SignBean.class, "voiceduser_signIn", "voiceduser_signIn", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置用户信息数据
     */
    private void setUserData() {
        userIntegral.setVisibility(View.VISIBLE);
        uid.setVisibility(View.VISIBLE);
        // The boolean getter decides whether an expiry exists. The end time is in seconds and is
        // multiplied by 1000L to give milliseconds, in long arithmetic: 1,700,000,000 s becomes
        // 1,700,000,000,000 ms, which would overflow an int.
        if (UserInfo.getInstance().getVip_end_time()) {
            vipTime.setText("VIP有效期至：" + TimeUtil.getTime_(UserInfo.getInstance().getVip_end_TIME() * 1000L));
        } else {
            vipTime.setText("");
        }

        // An is_signin value of 1 means signing in is already done today; any other value shows
        // the sign-in prompt.
        if (UserInfo.getInstance().getIs_signin() == 1) {
            signIn.setText("已签到");
        } else {
            signIn.setText("签到领积分");
        }
        // The balance is stored in tenths. Casting before dividing keeps the fraction: 125 shows
        // as 12.5, whereas integer division would give 12.
        double money= ((double) UserInfo.getInstance().getUser_money())/10;
        userMoney.setText( money+"/听币");
        userIntegral.setText("积分: " + UserInfo.getInstance().getUser_integral());
        userName.setText(UserInfo.getInstance().getUsername());
        uid.setText("UID:" + UserInfo.getInstance().getUser_id());
        GlideUtil.loadImage(userHead, UserInfo.getInstance().getUser_avatar());
    }

    /**
     * 设置空用户信息
     */
    private void setNullUserData() {
        // Placeholder state for a logged-out user. Points and UID are hidden, and the avatar falls
        // back to a bundled image.
        userName.setText("登录");
        uid.setVisibility(View.GONE);
        signIn.setText("签到领积分");
        userMoney.setText("");
        uid.setVisibility(View.GONE);
        userIntegral.setVisibility(View.GONE);
        vipTime.setText("");
        GlideUtil.loadImage(userHead, R.mipmap.white_defaulf_head_bg);
    }


    /**
     * 支付成功后
     */
    private void getRechargeUserInfo() {
        // Same endpoint as getUserInfo, but named "recharge", so its reply takes the
        // payment-polling branch instead of a plain refresh.
        if (!AppUtils.isLogin()) return;
        if (request == null) request = new OKhttpRequest(this);
        if (params == null) params = new HashMap<>();
        if (params.size() != 0) params.clear();
        params.put("format", "json");
        request.get(UserAuthorBean.class, "recharge", "voiceduser_index", params);
    }

    @Override
    public void handleActionSuccess(String action, Object bean) {
        // The dialog is dismissed first on every action, so a loading state left by toSign or a
        // payment does not stay on screen.
        super.handleActionSuccess(action, bean);
        try {
            dismissDialog();
            if (action.equals("voiceduser_index")) {
                UserAuthorBean userAuthorBean = (UserAuthorBean) bean;
                // The data is committed before setUserData, which reads every field from
                // UserInfo.getInstance().
                userAuthorBean.getData().commit();
               setUserData();
            } else if (action.equals("voiceduser_signIn")) {
                // A null sign-in reply is ignored; otherwise the reply is handed to the sign
                // screen to display.
                if (bean == null) return;
                SignBean signBean = (SignBean) bean;
                ActivityUtil.toSignActivity(getActivity(), signBean);
            } else if (action.equals("recharge")) {
                UserAuthorBean userAuthorBean = (UserAuthorBean) bean;
                userAuthorBean.getData().commit();
                setUserData();
                // payType 2 means a VIP purchase: polling stops once the profile's VIP end time
                // differs from the one before the payment. Any other payment stops once the
                // balance differs from the one before it. Until then another request is scheduled
                // one second later, with no upper limit on retries.
                if (payType == 2) {
                    // For example, if vipBeforePay is 100 and the fetched end time is still 100,
                    // another poll is queued; if it is 200, polling stops.
                    if (userAuthorBean.getData().getVip_end_time_Real() != vipBeforePay){
                        // Removing every pending message drops any poll already queued, for
                        // instance by an earlier error, so no extra request goes out after the
                        // change is seen.
                        handler.removeCallbacksAndMessages(null);
                        hiddenLoadingView();
                    }else{
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    // An unchanged balance means the recharge has not yet been credited.
                    if (UserInfo.getInstance().getUser_money() == moneyBeforePay) {
                        handler.sendEmptyMessageDelayed(0, 1000);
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

    /**
     * A Handler built with only a Callback uses the looper of the thread that creates the
     * fragment. What 0 runs the payment poll, and what 1 shows the unread count.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getRechargeUserInfo();
                    break;
                case 1:
                    // A null or empty count shows "1", so the badge never appears blank.
                    String num = null;
                    if (msg.obj != null) {
                        num = msg.obj.toString();
                    }
                    feedBackDot2.setVisibility(View.VISIBLE);
                    feedBackDot2.setText(TextUtils.isEmpty(num) ? "1" : num);
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; that method does nothing by
            // default.
            return false;
        }
    });

    @Override
    public void handleActionError(String action, Object error) {
        super.handleActionError(action, error);
        try {
            dismissDialog();
            if (action.equals("voiceduser_index")) {
                // The error is expected to be JSON with an integer "code". Any other text throws a
                // JSONException, which is caught and printed.
                JSONObject jsonObject = new JSONObject(error.toString());
                int code = jsonObject.getInt("code");
                // Code 11002 on the profile request clears the stored token, so AppUtils.isLogin
                // is false on later checks. A failed sign-in is only logged.
                if (code == 11002) {
                    AppUtils.clearToken();
                }
            } else if (action.equals("recharge")) {
                // A failed poll after a payment is sent again, as an uncredited one is.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the two success states start polling; every other payment result is ignored. The
     * snapshot is taken before the first poll so that the comparison sees pre-payment values.
     */
    public void onEvent(PayResultEnum state) {
        if (state == PayResultEnum.SUCCESS || state == PayResultEnum.OPEN_VIP_SUCCESS) {
            if (state == PayResultEnum.OPEN_VIP_SUCCESS) {
                payType = 2;
            } else {
                payType = 1;
            }
            moneyBeforePay = UserInfo.getInstance().getUser_money();
            vipBeforePay = UserInfo.getInstance().getVip_end_time_Real();
            showLoading("支付结果处理中");
            getRechargeUserInfo();
        }
    }

    /**
     * Shows the settings red dot when a new version is reported, and hides it for any other value.
     */
    public void onEvent(HaveNewVersionEnum enum2) {
        if (enum2 == HaveNewVersionEnum.HAVE) {
            red.setVisibility(View.VISIBLE);
        } else {
            red.setVisibility(View.GONE);
        }

    }


    /**
     * Hides both feedback badges; a badge that is already hidden is left as it is.
     */
    public void onEvent(ClearMsgDot clearMsgDot) {
        if(feedBackDot1.getVisibility()==View.VISIBLE){
            feedBackDot1.setVisibility(View.GONE);
        }
        if(feedBackDot2.getVisibility()==View.VISIBLE){
            feedBackDot2.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so events stop reaching this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void unreadMsg(String msg) {
        // The count is sent as a what-1 message, so the badge is updated on the handler's looper
        // thread, whichever thread calls unreadMsg.
        Message message = new Message();
        message.obj = msg;
        message.what = 1;
        handler.sendMessage(message);

    }
}
