/*
 * Lets a user buy a VIP membership, either a yearly plan with an adjustable year count or one of
 * three monthly plans, paid with WeChat Pay, Alipay or points. initData builds the payment-method
 * and plan lists and selects defaults; setSelectPrice, setSelectState and the +/- buttons change
 * the shared fields (type, month, price2, years, yearOrMonthly), and each change ends in fillView,
 * which redraws labels and the enabled state of the open button. Tapping open picks an order
 * request from type; the server reply arrives in handleActionSuccess, which starts the WeChat or
 * Alipay SDK. Payment results come back as PayResultEnum events on EventBus, and any result other
 * than FAILED closes the page with RESULT_OK.
 */
package com.jalriza.quting.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.AliPayBean;
import com.jalriza.quting.bean.PayResult;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.WeChatPayBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.enumeration.GetUserInfoEnum;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description : 开通会员页面
 * @ClassName: VipActivity
 */
@Deprecated
public class VipActivity extends BaseActivity {


    //包月套餐
    private RelativeLayout priceOne, priceTwo, priceThree, priceFour;

    /**
     * price stays 365 and only feeds the total shown in money (365 × years, e.g. "730.0元" for two
     * years); price2 is reset by setSelectPrice and is the amount printed on the open button.
     */
    private double price = 365/*U币价格*/, price2 = 365/*真实价格*/;
    /**
     * 3650 points are needed for one year; fillView disables the open button when the user's
     * points are below this.
     */
    private int fen = 365 * 10;/*积分价格*/
    //开通年限
    private int years = 1;
    //    年费业务 or 优惠月费
    //true 年费 false 月费
    private boolean yearOrMonthly;
    /**
     * Index in this list is the plan position passed to setSelectPrice: 0 yearly, then 1, 3 and 6
     * months.
     */
    private List<RelativeLayout> priceList;

    /**
     * 昵称 开通时间
     */
    private TextView userName, vipState;
    /**
     * 时间 多少年
     */
    private TextView year;
    /**
     * 钱   微信  支付宝  积分
     */
    private TextView money, wechat, alipay, jifen, shengyu;
    /**
     * 立即开通，赚积分
     */
    private TextView open, guize, inviteText1, inviteText2;
    /**
     * 头像
     */
    private ImageView userHead;
    /**
     * -  +
     */
    private ImageView jian, jia;
    /**
     * 支付方式选项
     */
    private List<TextView> textViewList;
    /**
     * 0微信   1支付宝  2积分
     */
    private int type = 0;
    /**
     * 0 means the yearly plan; otherwise the month count that builds the product_id sent with
     * WeChat and Alipay orders.
     */
    private int month = 0;
    private RelativeLayout jifenLayout;
    private TextView half;

    private LinearLayout invite2, invite1;

    private WebViewDialog webViewDialog;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_vip2);
        new TitleBuilder(this)
                .setLeftIcoShow()
                .setLeftText("包年会员")
                .isImmersive(true);
    }

    /**
     * One request object and one params map are shared by all order methods; each one clears
     * params before filling it, so earlier keys are not sent again.
     */
    OKhttpRequest request;
    Map<String, String> params;


    @Override
    public void initData() throws Exception {
        // Needed for the onEvent handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        //头像
        userHead = findViewById(R.id.userHead);
        //-+
        jian = findViewById(R.id.jian);
        jia = findViewById(R.id.jia);
        //昵称
        userName = findViewById(R.id.userName);
        //会员信息
        vipState = findViewById(R.id.vipState);
        //时间
        year = findViewById(R.id.year);
        //钱
        money = findViewById(R.id.money);
        //微信 支付宝 积分
        wechat = findViewById(R.id.wechat);
        alipay = findViewById(R.id.alipay);
        jifen = findViewById(R.id.jifen);
        shengyu = findViewById(R.id.shengyu);
        //立即开通 赚积分
        open = findViewById(R.id.open);
        guize = findViewById(R.id.guize);
        //月费
        priceOne = findViewById(R.id.priceOne);
        priceTwo = findViewById(R.id.priceTwo);
        priceThree = findViewById(R.id.priceThree);
        priceFour = findViewById(R.id.priceFour);


        //邀请
        invite2 = findViewById(R.id.invite2);
        invite1 = findViewById(R.id.invite1);

        //半价
        half = findViewById(R.id.half);
        jifenLayout = findViewById(R.id.jifenLayout);

        inviteText1 = findViewById(R.id.inviteText1);
        inviteText2 = findViewById(R.id.inviteText2);

        // Order matters: list index equals the value stored in type (0 WeChat, 1 Alipay, 2
        // points).
        textViewList = new ArrayList<>();
        priceList = new ArrayList<>();

        textViewList.add(wechat);
        textViewList.add(alipay);
        textViewList.add(jifen);

        priceList.add(priceOne);
        priceList.add(priceTwo);
        priceList.add(priceThree);
        priceList.add(priceFour);


        // Must run after the views and lists above exist; setSelectPrice calls fillView, which
        // reads them.
        setSelectState(0);
        setSelectPrice(0);
        inviteText1.setText(Util.setTextColor(this, inviteText1.getText().toString().trim(), R.color.white_pink_color, "600"));
        inviteText2.setText(Util.setTextColor(this, inviteText2.getText().toString().trim(), R.color.white_pink_color, "半价"));

        // A stored "alipay" preference switches the default method to Alipay; any other or missing
        // value keeps WeChat.
        if (PreferenceHelper.getString("alipay_or_wechatpay", "").equals("alipay")) {
            setSelectState(1);
            refreshData();
        }
    }


    /**
     * 设置选择 微信还是支付宝
     */
    private void setSelectState(int i) {
        // Marks only the chosen method as selected and records it in type, which toPay and
        // fillView read.
        for (int n = 0; n < textViewList.size(); n++) {
            textViewList.get(n).setSelected(n == i);
        }
        type = i;
    }

    /**
     * 设置选择价格
     *
     * @param selectPosition
     */
    private void setSelectPrice(int selectPosition) {
        try {
            // The chosen plan is disabled rather than selected, so the layout can style it
            // differently and a second tap on it does nothing.
            for (int n = 0; n < priceList.size(); n++) {
                priceList.get(n).setEnabled(!(n == selectPosition));
            }
            // Only the yearly plan counts as yearly, which shows the points layout and adds the
            // year parameter to orders.
            yearOrMonthly = selectPosition == 0 ? true : false;

            // Example: position 2 sets price2 to 98 and month to 3; fillView then shows
            // "立即开通98.0元", or "立即开通49.0元" with half-price status.
            switch (selectPosition) {
                case 0:
                    price2 = 365;
                    month = 0;
                    break;
                case 1:
                    price2 = 40;
                    month = 1;
                    break;
                case 2:
                    price2 = 98;
                    month = 3;
                    break;
                case 3:
                    price2 = 188;
                    month = 6;
                    break;
            }

            // fillView throws a checked Exception, so it is called inside this try block.
            fillView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fillView() throws Exception {

        // Points exchange is offered only with the yearly plan.
        jifenLayout.setVisibility(yearOrMonthly ? View.VISIBLE : View.GONE);
        half.setVisibility(View.VISIBLE);
        // A logged-out user only gets the login prompt; every other label keeps its earlier text.
        if (!AppUtils.isLogin()) {
            open.setText("登录开通会员,全站任意听");
        } else {
            if (UserInfo.getInstance().getHalf_pay_status() == 1)
                half.setText("恭喜!您获得了半价开通会员特权!");
            else
                half.setText("邀请好友注册会员，可半价购买");
            // With half-price status 1 the banner gets a listener with an empty body; otherwise a
            // tap opens the invite-friends page.
            if (UserInfo.getInstance().getHalf_pay_status() == 1)
                half.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            else
                half.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.toInviteFriendsActivity(VipActivity.this);

                    }
                });


            Log.d("vipInfo", "--------------执行---------------");
            GlideUtil.loadImage(userHead, UserInfo.getInstance().getUser_avatar());
            userName.setText(UserInfo.getInstance().getUsername());
            year.setText("" + years);
            // price × years is a double, so the text reads e.g. "365.0元".
            money.setText(price * years + "元");
            shengyu.setText("当前积分 " + UserInfo.getInstance().getUser_integral());
            // The check is truthy for a current member; the end time is converted from seconds to
            // milliseconds before formatting.
            if (UserInfo.getInstance().getVip_end_time()) {
                vipState.setText("包年会员有效期至:" + TimeUtil.getTime_(UserInfo.getInstance().getVip_end_TIME() * 1000L));
                open.setText("立即续费" + price2 + "元");
                // Half-price status halves price2 only for the button text; the order requests
                // send product_id and year, not this amount.
                if (UserInfo.getInstance().getHalf_pay_status() == 1) {
                    open.setText("立即续费" + (price2 / 2) + "元");
                }
            } else {
                vipState.setText("还不是包年会员");
                open.setText("立即开通" + price2 + "元");
                if (UserInfo.getInstance().getHalf_pay_status() == 1) {
                    open.setText("立即开通" + (price2 / 2) + "元");
                }
            }
            // Points mode fixes the term at one year and shows the cost in points, overwriting the
            // money and year texts set above.
            if (type == 2) {
                half.setVisibility(View.GONE);
                years = 1;
                open.setText("立即兑换");
                money.setText(fen * years + "积分");
                year.setText("" + years);
                // Example: a user with 3000 points cannot press open, since 3000 < 3650.
                open.setEnabled(UserInfo.getInstance().getUser_integral() >= fen);
            } else {
                open.setEnabled(true);

            }
        }

    }

    @Override
    public void initListener() throws Exception {
        jia.setOnClickListener(this);
        jian.setOnClickListener(this);
        open.setOnClickListener(this);
        wechat.setOnClickListener(this);
        alipay.setOnClickListener(this);
        jifen.setOnClickListener(this);
        guize.setOnClickListener(this);
        priceOne.setOnClickListener(this);
        priceTwo.setOnClickListener(this);
        priceThree.setOnClickListener(this);
        priceFour.setOnClickListener(this);


        invite2.setOnClickListener(this);
        invite1.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Calls the base class handler first, before this page's own view ids are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.priceOne:
                setSelectPrice(0);
                break;
            case R.id.priceTwo:
                setSelectPrice(1);
                break;
            case R.id.priceThree:
                setSelectPrice(2);
                break;
            case R.id.priceFour:
                setSelectPrice(3);
                break;
            case R.id.wechat:
                setSelectState(0);

                refreshData();
                break;
            case R.id.alipay:
                setSelectState(1);
                refreshData();

                break;

            case R.id.jifen:
                setSelectState(2);
                refreshData();

                break;
            case R.id.open:
                // Stops here when the user is not logged in.
                if (!AppUtils.isLoginDialog(VipActivity.this)) return;

                toPay();
                break;
            case R.id.jia:
                // Years cannot change in points mode, which always exchanges one year.
                if (type == 2) return;
                years = years + 1;
                refreshData();
                break;
            case R.id.jian:
                if (type == 2) return;
                // Keeps years at 1 or more.
                if (years > 1) {
                    years = years - 1;
                    refreshData();

                }

                break;
            case R.id.guize:
                // Opens the rules page in a dialog; the instance is not stored.
                new WebViewDialog(this, UrlUtils.huaxi + "voiced_inviteuse");
                break;
            case R.id.invite1:
                Util.eventMethod(this, "invite_friends_free_experience");
                ActivityUtil.toInviteFriendsActivity(VipActivity.this, 1);
                break;
            case R.id.invite2:
                Util.eventMethod(this, "invite_friends_register_half_price");
                ActivityUtil.toInviteFriendsActivity(VipActivity.this, 0);
                break;
        }
    }

    /**
     * 开始支付
     */
    private void toPay() {
        // Each branch only sends an order request; payment starts later in handleActionSuccess
        // when the reply arrives.
        switch (type) {
            case 0:
                getWeChatOrder(4);
                break;
            case 1:
                getAliPayOrder(4);
                break;
            case 2:
                getJiFenOrder();

                break;
        }
    }

    /**
     * Wraps fillView so click handlers need not deal with its checked Exception.
     */
    private void refreshData() {
        try {
            fillView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取包年会员信息
     */
    private void getUserInfo() {
        // Returns without a request when the user is not logged in; the reply is handled under
        // "voiceduser_index" in handleActionSuccess.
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

    /**
     * 获取微信支付订单
     */
    private void getWeChatOrder(int recharge_type) {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("recharge_type", recharge_type + "");
        // Example: month 3 gives "com.quting.3months"; month 0 uses the yearly product id.
        params.put("product_id", month == 0 ? "com.audio.365_vip_yuan" : "com.quting." + month + "months");
        // The year count is sent only for the yearly plan; monthly orders carry no year parameter.
        if (yearOrMonthly)
            params.put("year", years + "");
        request.post(WeChatPayBean.class, "payv2_appwechat", "payv2_appwechat", params);
    }

    /**
     * 使用微信支付
     */
    private void toWeChatPay(WeChatPayBean bean) {
        WeChatPayBean.DataBean data = bean.getData();
        // Without WeChat installed only a toast is shown and no request is sent.
        if (MyApplication.mWxApiPay.isWXAppInstalled()) {
            PayReq req = new PayReq();
            req.appId = data.getAppid();
            req.prepayId = data.getPrepay_id();
            req.partnerId = data.getMch_id();
            req.packageValue = data.getPackageX();
            req.nonceStr = data.getNoncestr();
            req.timeStamp = data.getTimestamp();
            req.sign = data.getSign();
            MyApplication.mWxApiPay.sendReq(req);
        } else
            ToastUtil.showShort("请先安装微信");

    }

    /**
     * 获取支付宝支付订单
     */
    private void getAliPayOrder(int recharge_type) {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("recharge_type", recharge_type + "");
        params.put("product_id", month == 0 ? "com.audio.365_vip_yuan" : "com.quting." + month + "months");
        if (yearOrMonthly)
            params.put("year", years + "");
        request.post(AliPayBean.class, "payv2_appalipay", "payv2_appalipay", params);
    }


    private String orderNumber = null;

    /**
     * 使用支付宝支付
     */
    private void toAliPay(AliPayBean bean) {

        // The server-made order string is passed unchanged to the Alipay SDK.
        final String orderInfo = bean.getData().getPay_str();
        orderNumber = bean.getData().getOrder_no();
        // payV2 blocks until the user finishes paying, so it runs on a new thread and the result
        // map is posted to mHandler with what = 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(VipActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 获取积分兑换订单
     */
    private void getJiFenOrder() {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        // Points exchange reuses WeChatPayBean as the reply type; success is handled under
        // "voiceduser_points".
        params.put("actuon", "exchange");
        params.put("format", "json");
        params.put("year", years + "");
        request.post(WeChatPayBean.class, "voiceduser_points", "voiceduser_points", params);
    }

    /**
     * Created on the main thread with the activity, so results posted from the Alipay thread are
     * handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // The status code alone decides success; resultInfo is read but not checked here.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(VipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // Posting the result also reaches this activity's onEvent, which closes the
                    // page on OPEN_VIP_SUCCESS.
                    EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);

                } else {
                    Toast.makeText(VipActivity.this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(PayResultEnum.FAILED);

                }
            }
        }

        ;
    };

    /**
     * eventbus
     *
     * @param pre
     */
    public void onEvent(PayResultEnum pre) {
        // SUCCESS is reposted as OPEN_VIP_SUCCESS; since this object is registered, that repost
        // also reaches this method.
        if (pre == PayResultEnum.SUCCESS) EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);
        // Every value except FAILED ends the page with RESULT_OK.
        if (pre != PayResultEnum.FAILED) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onEvent(GetUserInfoEnum guie) {
        try {
            if (guie == GetUserInfoEnum.SUCCESS) {
                fillView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        try {
            // Replies are routed by the action name given to the request; WeChat and Alipay
            // replies with a null body or data are dropped silently.
            if (action.equals("payv2_appwechat")) {
                WeChatPayBean bean = (WeChatPayBean) response;
                if (bean == null) return;
                if (bean.getData() == null) return;
                toWeChatPay(bean);
            } else if (action.equals("voiceduser_index")) {
                ((UserAuthorBean) response).getData().commit();
                fillView();
            } else if (action.equals("payv2_appalipay")) {
                AliPayBean bean = (AliPayBean) response;
                if (bean == null) return;
                if (bean.getData() == null) return;
                toAliPay(bean);
            } else if (action.equals("voiceduser_points")) {
                // A successful points exchange uses the same success event as card payments, so
                // the page closes through onEvent.
                EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);
                ToastUtil.showShort("兑换成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object response) {
        super.handleActionError(action, response);
        try {
            // The error response is expected to be JSON with a message field; anything else is
            // caught and only printed.
            JSONObject jsonObject = new JSONObject(response.toString());
            String message = jsonObject.getString("message");
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showShort(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in initData so the bus does not keep delivering events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

}
