/*
 * Shows the membership purchase screen, where the user picks a plan card and a payment method and
 * then places an order, with an optional timed sale banner. The base activity drives the
 * lifecycle: initViewFromXML, then initData, which looks up views and picks the default
 * selections, then initListener; fillView repaints from UserInfo and the selection fields type,
 * years, month and yearOrMonthly. A buy click goes through toPay to one of the order builders, and
 * each posts through the shared OKhttpRequest with an action tag. handleActionSuccess dispatches
 * on that tag to the WeChat SDK, the Alipay SDK, the hw callback or a points exchange. Outcomes
 * come back as EventBus PayResultEnum events, and any non-FAILED result closes the screen with
 * RESULT_OK.
 */
package com.jalriza.quting.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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
import com.jalriza.quting.bean.response.HuaWeiResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.ListenerManager;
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
 * Description  : 新版会员信息页面
 */
public class NewVipActivity extends BaseActivity {

    /**
     * Created on first use and shared by every request method; params is one map, cleared before
     * each call so keys from an earlier order, such as "year", do not carry over.
     */
    private OKhttpRequest request;
    private Map<String, String> params;


    private ImageView jian;

    private ImageView jia;

    private TextView alipay;

    private TextView wechat;

    private HorizontalScrollView horizontalScrollView;

    private ImageView userHead;

    private TextView year;

    private TextView money;

    private TextView vipState;

    private TextView userName;

    private TextView jifen;

    private List<TextView> textViewList;

    private TextView shengyu;

    /**
     * Base yearly price used only for the amount label in fillView, as price * years; it never
     * changes here, unlike price2.
     */
    private double price = 365;

    private TextView half;

    private TextView earnJF;

    private TextView openHalf;


    //实际支付的价格
    private double price2 = 365;

    //选择的话费总积分
    private int fen = 3650;

    //年的套餐选择数量
    private int years = 1;

    private TextView open;

    //选择类型
    private int type = 0;

    private TextView guize;

    private List<RelativeLayout> priceList;

    private RelativeLayout priceOne;

    private RelativeLayout priceTwo;

    private RelativeLayout priceThree;

    private RelativeLayout priceFour;

    private RelativeLayout jifenLayout;

    private String orderNumber = null;

    /**
     * True only when the second plan card (index 1, the 365 plan) is chosen; it shows the points
     * row and adds the "year" parameter to orders.
     */
    private boolean yearOrMonthly;

    private List<TextView> yuanList;

    private TextView yuanOne;

    private TextView yuanTwo;

    private TextView yuanThree;

    private TextView yuanFour;

    private WebViewDialog webViewDialog;
    private TextView topOpenBtn;
    /**
     * Plan code set by setSelectPrice: -1 for the 699 plan, 0 for the 365 plan, 1 and 3 for the
     * month plans; the order builders turn it into product_id.
     */
    private int month = 0;

    private TextView inviteText1;
    private TextView inviteText2;

    private List<ImageView> logoList;
    private ImageView logoOne;
    private ImageView logoTwo;
    private ImageView logoThree;
    private ImageView logoFour;

    private TextView yearAct;
    private TextView monthAct;
    private TextView threeMonthAct;
    private TextView twoYearAct;

    /**
     * Per-card "saved" labels, in the same card order as priceList, yuanList and logoList;
     * setSelectPrice indexes all four lists together, so they must stay the same length and order.
     */
    private List<TextView> sqList;

    private TextView sqOne;
    private TextView sqTwo;
    private TextView sqThree;
    private TextView sqFour;
    private TextView countDown;
    private ImageView bannerImage;
    private RelativeLayout actLayout;

    /**
     * Countdown for the sale banner; it is only created when a sale is running and is cancelled in
     * onDestroy.
     */
    public TimeCount timeCount;

    /**
     * Taken from the "vip_act" intent extra; only 1 enables the sale check in initData.
     */
    private int vipAct = 0;

    /**
     * True while the sale end time is still ahead; sqPrice reads it to choose between sale and
     * normal labels, and TimeCount.onFinish clears it.
     */
    private boolean currentHaveAct = false;
    private TextView hwPay;

    /**
     * Inflates the layout and sets up an immersive title bar with a back icon and the page heading
     * text.
     */
    @Override
    public void initViewFromXML() throws Exception {
        this.setContent(R.layout.activity_vip3);
        new TitleBuilder(this).setLeftIcoShow()
                .setLeftText("开通会员，无限畅听( ^_^)／")
                .isImmersive(true);

    }

    /**
     * Binds views, builds the selection lists, starts the sale countdown if one is running, then
     * applies the default plan and payment selections, in that order, because setSelectPrice and
     * setSelectState index into the lists.
     */
    @Override
    public void initData() throws Exception {
        // Paired with the unregister in onDestroy; it lets this screen receive the PayResultEnum
        // and GetUserInfoEnum events.
        EventBus.getDefault().register(this);
        vipAct = getIntent().getIntExtra("vip_act", 0);
        userHead = (ImageView) findViewById(R.id.userHead);
        jian = (ImageView) findViewById(R.id.jian);
        jia = (ImageView) findViewById(R.id.jia);
        userName = (TextView) findViewById(R.id.userName);
        vipState = (TextView) findViewById(R.id.vipState);
        year = (TextView) findViewById(R.id.year);
        money = (TextView) findViewById(R.id.money);
        wechat = (TextView) findViewById(R.id.wechat);
        alipay = (TextView) findViewById(R.id.alipay);
        jifen = (TextView) findViewById(R.id.jifen);
        shengyu = (TextView) findViewById(R.id.shengyu);
        open = (TextView) findViewById(R.id.open);
        guize = (TextView) findViewById(R.id.guize);
        priceOne = (RelativeLayout) findViewById(R.id.priceOne);
        priceTwo = (RelativeLayout) findViewById(R.id.priceTwo);
        priceThree = (RelativeLayout) findViewById(R.id.priceThree);
        priceFour = (RelativeLayout) findViewById(R.id.priceFour);
        half = (TextView) findViewById(R.id.half);
        jifenLayout = (RelativeLayout) findViewById(R.id.jifenLayout);
        inviteText1 = (TextView) findViewById(R.id.inviteText1);
        inviteText2 = (TextView) findViewById(R.id.inviteText2);
        yuanOne = (TextView) findViewById(R.id.yuanOne);
        yuanTwo = (TextView) findViewById(R.id.yuanTwo);
        yuanThree = (TextView) findViewById(R.id.yuanThree);
        yuanFour = (TextView) findViewById(R.id.yuanFour);
        topOpenBtn = (TextView) findViewById(R.id.topOpenBtn);
        earnJF = (TextView) findViewById(R.id.earnJF);
        openHalf = (TextView) findViewById(R.id.openHalf);
        logoOne = (ImageView) findViewById(R.id.logoOne);
        logoTwo = (ImageView) findViewById(R.id.logoTwo);
        logoThree = (ImageView) findViewById(R.id.logoThree);
        logoFour = (ImageView) findViewById(R.id.logoFour);
        yearAct = (TextView) findViewById(R.id.yearAct);
        monthAct = (TextView) findViewById(R.id.monthAct);
        threeMonthAct = (TextView) findViewById(R.id.threeMonthAct);
        twoYearAct = (TextView) findViewById(R.id.twoYearAct);
        sqOne = (TextView) findViewById(R.id.sqOne);
        sqTwo = (TextView) findViewById(R.id.sqTwo);
        sqThree = (TextView) findViewById(R.id.sqThree);
        sqFour = (TextView) findViewById(R.id.sqFour);
        countDown = (TextView) findViewById(R.id.countDown);
        bannerImage = (ImageView) findViewById(R.id.bannerImage);
        actLayout = (RelativeLayout) findViewById(R.id.actLayout);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        hwPay = (TextView) findViewById(R.id.hwPay);

        // Runs after layout so the scroll view can be moved: if the 430dp card row is wider than
        // the screen, it scrolls by half the overflow to centre it. For example, 1290px of cards
        // on a 1080px screen scrolls by (1290-1080)/2 = 105px.
        priceFour.post(new Runnable() {
            @Override
            public void run() {
                int i = (int) Util.dp2px(NewVipActivity.this, 430);
                if (i > deviceWidth) {
                    int j = (i - deviceWidth) / 2;
                    Log.d("hScrollView", "滑动宽度=" + j);
                    horizontalScrollView.scrollTo(j, 0);
                }
            }
        });

        textViewList = new ArrayList<TextView>();
        yuanList = new ArrayList<>();
        priceList = new ArrayList<>();
        logoList = new ArrayList<>();
        sqList = new ArrayList<>();
        // Index order here is the payment type code used everywhere else: 0 WeChat, 1 Alipay, 2
        // hwPay, 3 points (jifen).
        textViewList.add(wechat);
        textViewList.add(alipay);
        textViewList.add(hwPay);
        textViewList.add(jifen);
        priceList.add(priceOne);
        priceList.add(priceTwo);
        priceList.add(priceThree);
        priceList.add(priceFour);
        yuanList.add(yuanOne);
        yuanList.add(yuanTwo);
        yuanList.add(yuanThree);
        yuanList.add(yuanFour);
        logoList.add(logoOne);
        logoList.add(logoTwo);
        logoList.add(logoThree);
        logoList.add(logoFour);
        sqList.add(sqOne);
        sqList.add(sqTwo);
        sqList.add(sqThree);
        sqList.add(sqFour);
        if (vipAct == 1) {
            // The stored end time is in seconds since the epoch, so the current time is divided by
            // 1000 before the comparison; an empty value skips the sale entirely.
            String vip_act_time = PreferenceHelper.getString("vip_act_time", "");
            long millis = System.currentTimeMillis() / 1000;
            if (!TextUtils.isEmpty(vip_act_time)) {
                long aLong = Long.parseLong(vip_act_time);
                if (millis < aLong) {
                    currentHaveAct = true;
                    actLayout.setVisibility(View.VISIBLE);
                    yearAct.setVisibility(View.VISIBLE);
                    monthAct.setVisibility(View.VISIBLE);
                    twoYearAct.setVisibility(View.VISIBLE);
                    threeMonthAct.setVisibility(View.VISIBLE);
                    sqPrice();
                    // Banner height is 42% of the screen width, e.g. 1080px wide gives (int)453.6
                    // = 453px.
                    int i = (int) (deviceWidth * 0.42);
                    Log.d("actLayoutHeight", "banner高度=" + i);
                    ViewGroup.LayoutParams layoutParams = actLayout.getLayoutParams();
                    layoutParams.height = i;
                    actLayout.setLayoutParams(layoutParams);
                    Log.d("getBannerImage", "图片地址=" + PreferenceHelper.getString("vip_act_img", ""));
                    GlideUtil.loadImage(bannerImage, PreferenceHelper.getString("vip_act_img", ""));
                    // The remaining seconds are converted to milliseconds for the timer, e.g. an
                    // end 3600 seconds away counts down 3,600,000 ms in 1000 ms ticks.
                    timeCount = new TimeCount((aLong - millis) * 1000, 1000);
                    timeCount.start();
                }
            }
        }
        // A stored "one_month" of 0 (the default) hides the month plan card priceThree.
        if (PreferenceHelper.getInt("one_month", 0) == 0) {
            Log.d("one_month", "隐藏40");
            priceThree.setVisibility(View.GONE);
        } else {
            Log.d("one_month", "显示40");
            priceThree.setVisibility(View.VISIBLE);
        }
        // Defaults are WeChat and the 365 plan; setSelectPrice also calls fillView, so the page is
        // painted once here.
        setSelectState(0);
        setSelectPrice(1);

        // A saved "alipay" preference overrides the WeChat default, and the MainActivity.isHw
        // check runs last so it wins over both, hiding the other two methods and selecting hwPay.
        if (PreferenceHelper.getString("alipay_or_wechatpay", "").equals("alipay")) {
            setSelectState(1);
            refreshData();
        }
        if (MainActivity.isHw) {
            wechat.setVisibility(View.GONE);
            alipay.setVisibility(View.GONE);
            hwPay.setVisibility(View.VISIBLE);
            setSelectState(2);
            refreshData();
        }
    }

    /**
     * Marks exactly one payment option as selected and records its index in type, which toPay and
     * fillView use later.
     */
    private void setSelectState(int index) {
        for (int i = 0; i < textViewList.size(); i++) {
            if (i == index) {
                textViewList.get(i).setSelected(true);
            } else {
                textViewList.get(i).setSelected(false);
            }
        }
        type = index;
    }

    /**
     * Highlights the chosen plan card and sets price2 and month for it: 0 → 699 and -1, 1 → 365
     * and 0, 2 → 40 and 1, 3 → 98 and 3. The chosen card is disabled and its yuan and sq labels
     * are unselected, while the other three stay enabled, so clicking the current card does
     * nothing. Only the chosen card shows its logo. Any index outside 0–3 leaves price2 and month
     * unchanged, and exceptions from fillView are caught and printed.
     */
    private void setSelectPrice(int index) {
        try {
            for (int i = 0; i < priceList.size(); i++) {
                priceList.get(i).setEnabled(i != index);
                yuanList.get(i).setSelected(i != index);
                sqList.get(i).setSelected(i != index);
                logoList.get(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
            }
            yearOrMonthly = (index == 1);
            switch (index) {
                case 0:
                    price2 = 699;
                    month = -1;
                    break;
                case 1:
                    price2 = 365;
                    month = 0;
                    break;
                case 2:
                    price2 = 40;
                    month = 1;
                    break;
                case 3:
                    price2 = 98;
                    month = 3;
                    break;
            }
            fillView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the price and "saved" labels for four states: sale or no sale, crossed with whether
     * the logged-in user has the half-price status of 1. The half-price branches show halved
     * prices, e.g. 699 shown as 349.5. sqThree is hidden only when there is no sale and no
     * half-price status.
     */
    private void sqPrice() {
        if (currentHaveAct) {
            sqThree.setVisibility(View.VISIBLE);
            if (AppUtils.isLogin() && UserInfo.getInstance().getHalf_pay_status() == 1) {
                sqOne.setText("节省1570.5元");
                sqTwo.setText("节省777.5元");
                sqThree.setText("节省60元");
                sqFour.setText("节省191元");
                yuanOne.setText("¥349.5元");
                yuanTwo.setText("¥182.5元");
                yuanThree.setText("¥20元");
                yuanFour.setText("¥49元");
            } else {
                sqOne.setText("节省1221元");
                sqTwo.setText("节省595元");
                sqThree.setText("节省40元");
                sqFour.setText("节省142元");
                yuanOne.setText("¥699元");
                yuanTwo.setText("¥365元");
                yuanThree.setText("¥40元");
                yuanFour.setText("¥98元");
            }
        } else {
            if (AppUtils.isLogin() && UserInfo.getInstance().getHalf_pay_status() == 1) {
                sqThree.setVisibility(View.VISIBLE);
                sqOne.setText("节省610.5元");
                sqTwo.setText("节省297.5元");
                sqThree.setText("节省20元");
                sqFour.setText("节省71元");
                yuanOne.setText("¥349.5元");
                yuanTwo.setText("¥182.5元");
                yuanThree.setText("¥20元");
                yuanFour.setText("¥49元");
            } else {
                sqThree.setVisibility(View.INVISIBLE);
                sqOne.setText("节省261元");
                sqTwo.setText("节省115元");
                sqThree.setText("节省40元");
                sqFour.setText("节省22元");
                yuanOne.setText("¥699元");
                yuanTwo.setText("¥365元");
                yuanThree.setText("¥40元");
                yuanFour.setText("¥98元");
            }
        }
    }

    /**
     * Repaints from the current selection and UserInfo. When logged out it only sets the button
     * texts and returns, so the user fields keep whatever they showed before.
     */
    @Override
    public void fillView() throws Exception {
        // The points row appears only for the 365 plan.
        if (yearOrMonthly) {
            jifenLayout.setVisibility(View.VISIBLE);
        } else {
            jifenLayout.setVisibility(View.GONE);
        }
        topOpenBtn.setText("立即购买");
        if (!AppUtils.isLogin()) {
            open.setText("立即购买");
            topOpenBtn.setText("立即登录");
            return;
        }
        if (UserInfo.getInstance().getHalf_pay_status() == 1) {
            half.setVisibility(View.VISIBLE);
            half.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            half.setVisibility(View.INVISIBLE);
            half.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityUtil.toInviteFriendsActivity(NewVipActivity.this);
                }
            });
        }
        GlideUtil.loadImage(userHead, UserInfo.getInstance().getUser_avatar());
        userName.setText(UserInfo.getInstance().getUsername());
        year.setText("" + years);
        this.money.setText(price * years + "元");
        shengyu.setText("当前积分 " + UserInfo.getInstance().getUser_integral());
        if (UserInfo.getInstance().getVip_end_time()) {
            vipState.setText("会员有效期至:" + TimeUtil.getTime_(UserInfo.getInstance().getVip_end_TIME() * 1000L));
            topOpenBtn.setText("立即续费");
        } else {
            vipState.setText("还不是会员 :-( ");
        }
        // Points mode forces one unit and shows the cost as points, e.g. "3650积分". The open button
        // is enabled only when the user has at least fen points, so a balance of 3000 leaves it
        // disabled.
        if (type == 3) {
            years = 1;
            open.setText("立即兑换");
            this.money.setText((fen * years) + "积分");
            year.setText("" + years);
            if (half.getVisibility() == View.VISIBLE) {
                half.setVisibility(View.INVISIBLE);
            }
            open.setEnabled(UserInfo.getInstance().getUser_integral() >= fen);
        } else {
            // Leaving points mode restores the half-price marker, which points mode hid, for users
            // whose status is 1.
            if (UserInfo.getInstance().getHalf_pay_status() == 1) {
                half.setVisibility(View.VISIBLE);
            }
            open.setText("立即购买");
            open.setEnabled(true);
        }
        // Called last so the card labels reflect the current login and half-price state.
        sqPrice();
    }

    @Override
    public void initListener() throws Exception {
        jia.setOnClickListener(this);
        jian.setOnClickListener(this);
        open.setOnClickListener(this);
        wechat.setOnClickListener(this);
        alipay.setOnClickListener(this);
        hwPay.setOnClickListener(this);
        jifen.setOnClickListener(this);
        guize.setOnClickListener(this);
        priceOne.setOnClickListener(this);
        priceTwo.setOnClickListener(this);
        priceThree.setOnClickListener(this);
        priceFour.setOnClickListener(this);
        topOpenBtn.setOnClickListener(this);
        earnJF.setOnClickListener(this);
        openHalf.setOnClickListener(this);
    }

    /**
     * Plan cards call setSelectPrice; payment options call setSelectState and then repaint. The
     * plus and minus buttons change years outside points mode, and the purchase buttons check
     * login first, then call toPay.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.earnJF:
                if (!AppUtils.isLogin(this)) {
                    return;
                }
                ActivityUtil.toTaskActivity(this);
                break;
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
            case R.id.invite1:
                Util.eventMethod(this, "invite_friends_free_experience");
                ActivityUtil.toInviteFriendsActivity(this, 1);
                break;
            case R.id.invite2:
                Util.eventMethod(this, "invite_friends_register_half_price");
                ActivityUtil.toInviteFriendsActivity(this, 0);
                break;
            case R.id.guize:
                new WebViewDialog(this, UrlUtils.huaxi + "voiced_inviteuse");
                break;
            case R.id.alipay:
                setSelectState(1);
                refreshData();
                break;
            case R.id.wechat:
                setSelectState(0);
                refreshData();
                break;
            case R.id.hwPay:
                setSelectState(2);
                refreshData();
                break;
            case R.id.jifen:
                setSelectState(3);
                refreshData();
                break;
            case R.id.jia:
                if (type == 3) {
                    return;
                }
                years++;
                refreshData();
                break;
            case R.id.jian:
                // Minus never takes years below 1; when years is already 1 nothing is repainted.
                if (type == 3) {
                    return;
                }
                if (years > 1) {
                    years--;
                    refreshData();
                }
                break;
            case R.id.open:
            case R.id.topOpenBtn:
                // The two purchase buttons use different login checks: isLogin(this) for
                // topOpenBtn and isLoginDialog(this) for open. Either one returning false stops
                // the purchase.
                if (!(v.getId() == R.id.topOpenBtn ? AppUtils.isLogin(this) : AppUtils.isLoginDialog(this))) {
                    return;
                }
                toPay();
                break;
            case R.id.openHalf:
                ActivityUtil.toInviteFriendsActivity(this, 0);
                break;
        }
    }

    /**
     * Routes by the payment type from setSelectState. Every money route sends recharge_type 4; the
     * points route needs only years.
     */
    private void toPay() {
        switch (type) {
            case 0:
                getWeChatOrder(4);
                break;
            case 1:
                getAliPayOrder(4);
                break;
            case 2:
                getHwPayOrder(4);
                break;
            case 3:
                getJiFenOrder();
                break;
        }
    }

    /**
     * Wraps fillView so click handlers need not handle its checked exception; failures are printed
     * and ignored.
     */
    private void refreshData() {
        try {
            fillView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the logged-in user's data with the "voiceduser_index" tag; handleActionSuccess
     * stores the result and repaints. It returns at once when logged out.
     */
    private void getUserInfo() {
        if (!AppUtils.isLogin()) {
            return;
        }
        if (request == null) {
            request = new OKhttpRequest(NewVipActivity.this);
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("format", "json");
        request.get(UserAuthorBean.class, "voiceduser_index", "voiceduser_index", params);
    }

    /**
     * Builds the WeChat order request. product_id comes from month: 0 → "com.audio.365_vip_yuan",
     * -1 → "com.audio.699_vip_yuan", otherwise "com.quting." + month + "months", e.g.
     * "com.quting.3months". The "year" count is sent only for the 365 plan.
     */
    private void getWeChatOrder(int deposit) {
        if (request == null) {
            request = new OKhttpRequest(NewVipActivity.this);
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("recharge_type", deposit + "");
        params.put("product_id", (month == 0 ? "com.audio.365_vip_yuan" :
                month == -1 ? "com.audio.699_vip_yuan" :
                        "com.quting." + month + "months"));
        if (yearOrMonthly) {
            params.put("year", "" + years);
        }
        request.post(WeChatPayBean.class, "payv2_appwechat", "payv2_appwechat", params);
    }

    /**
     * Copies the server-signed fields into a WeChat PayReq and sends it through the application's
     * WeChat API. If WeChat is not installed it shows a toast and nothing is sent.
     */
    private void toWeChatPay(WeChatPayBean bean) {
        WeChatPayBean.DataBean data = bean.getData();
        if (MyApplication.mWxApiPay.isWXAppInstalled()) {
            PayReq request = new PayReq();
            request.appId = data.getAppid();
            request.prepayId = data.getPrepay_id();
            request.partnerId = data.getMch_id();
            request.packageValue = data.getPackageX();
            request.nonceStr = data.getNoncestr();
            request.timeStamp = data.getTimestamp();
            request.sign = data.getSign();
            MyApplication.mWxApiPay.sendReq(request);
        } else {
            ToastUtil.showShort("请先安装微信");
        }
    }

    /**
     * Same parameters as the WeChat order, but posted with the "payv2_appalipay" tag and an
     * AliPayBean response.
     */
    private void getAliPayOrder(int deposit) {
        if (request == null) {
            request = new OKhttpRequest(NewVipActivity.this);
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("recharge_type", deposit + "");
        params.put("product_id", (month == 0 ? "com.audio.365_vip_yuan" :
                month == -1 ? "com.audio.699_vip_yuan" :
                        "com.quting." + month + "months"));
        if (yearOrMonthly) {
            params.put("year", "" + years);
        }
        request.post(AliPayBean.class, "payv2_appalipay", "payv2_appalipay", params);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * goes back to the main thread through mHandler with what = 1. The order number is stored
     * before the thread starts.
     */
    private void toAliPay(AliPayBean bean) {
        final String orderInfo = bean.getData().getPay_str();
        orderNumber = bean.getData().getOrder_no();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(NewVipActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A no-argument Handler binds to the thread that creates the activity, so the toasts and
     * EventBus posts below run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only the status string "9000" counts as success; any other status, including
                    // null, is reported as a failure and posts FAILED.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(NewVipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);
                    } else {
                        Toast.makeText(NewVipActivity.this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(PayResultEnum.FAILED);
                    }
                    break;
            }
        }
    };

    /**
     * Same parameters as the other order builders; the response is handed to setHuaWeiPayResult.
     */
    private void getHwPayOrder(int deposit) {
        if (request == null) {
            request = new OKhttpRequest(NewVipActivity.this);
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("recharge_type", deposit + "");
        params.put("product_id", (month == 0 ? "com.audio.365_vip_yuan" :
                month == -1 ? "com.audio.699_vip_yuan" :
                        "com.quting." + month + "months"));
        if (yearOrMonthly) {
            params.put("year", "" + years);
        }
        request.post(HuaWeiResponse.class, "pay_HuaweiMobileServiceCore", "pay_HuaweiMobileServiceCore", params);
    }

    /**
     * Passes the product, order number and key fields from the order response to the hw pay
     * callback registered in ListenerManager, marked as OPEN_VIP_SUCCESS. A null data object or a
     * missing callback does nothing.
     */
    public void setHuaWeiPayResult(HuaWeiResponse.DataBean data) {
        if (data == null) {
            return;
        }
        if (ListenerManager.getInstance().getHuaWeiPayCallBack() != null) {
            ListenerManager.getInstance().getHuaWeiPayCallBack().info(PayResultEnum.OPEN_VIP_SUCCESS,
                    data.getProduct(), data.getOrder_no(), data.getPrivate_key(),
                    true);
        }
    }

    /**
     * Asks for a points exchange for the current years, which points mode keeps at 1. A success is
     * handled under the "voiceduser_points" tag.
     */
    private void getJiFenOrder() {
        if (request == null) {
            request = new OKhttpRequest(NewVipActivity.this);
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("actuon", "exchange");
        params.put("format", "json");
        params.put("year", "" + years);
        request.post(WeChatPayBean.class, "voiceduser_points", "voiceduser_points", params);
    }

    /**
     * A SUCCESS event is rebroadcast as OPEN_VIP_SUCCESS, which is not SUCCESS, so the rebroadcast
     * does not post again. Every event except FAILED sets RESULT_OK and closes the screen,
     * including the OPEN_VIP_SUCCESS this activity posts itself.
     */
    public void onEvent(PayResultEnum result) {
        if (result == PayResultEnum.SUCCESS) {
            EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);
        }
        if (result != PayResultEnum.FAILED) {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Repaints only when a user info refresh reports SUCCESS.
     */
    public void onEvent(GetUserInfoEnum status) {
        try {
            if (status == GetUserInfoEnum.SUCCESS) {
                fillView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the action tag passed to request.get/post. The pay tags start the matching SDK
     * flow after null checks on the bean and its data. The user info tag commits the data and
     * repaints. The points tag posts OPEN_VIP_SUCCESS, which reaches onEvent and finishes the
     * screen. Any exception, such as a null data object, is caught and printed.
     */
    @Override
    public void handleActionSuccess(String action, Object resObj) {
        super.handleActionSuccess(action, resObj);
        try {
            if (action.equals("payv2_appwechat")) {
                WeChatPayBean bean = (WeChatPayBean) resObj;
                if (bean == null) {
                    return;
                }
                if (bean.getData() == null) {
                    return;
                }
                toWeChatPay(bean);
            } else if (action.equals("voiceduser_index")) {
                UserAuthorBean userAuthorBean = (UserAuthorBean) resObj;
                userAuthorBean.getData().commit();
                fillView();
            } else if (action.equals("payv2_appalipay")) {
                AliPayBean bean = (AliPayBean) resObj;
                if (bean == null) {
                    return;
                }
                if (bean.getData() == null) {
                    return;
                }
                toAliPay(bean);
            } else if (action.equals("voiceduser_points")) {
                EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);
                ToastUtil.showShort("兑换成功");
            } else if (action.equals("pay_HuaweiMobileServiceCore")) {
                HuaWeiResponse response = (HuaWeiResponse) resObj;
                HuaWeiResponse.DataBean data = response.getData();
                setHuaWeiPayResult(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "message" from the error body as JSON and toasts it when it is non-empty. A body that
     * is not JSON or lacks the key throws, and the exception is caught and printed.
     */
    @Override
    public void handleActionError(String action, Object resObj) {
        super.handleActionError(action, resObj);
        try {
            String message = new JSONObject(resObj.toString()).getString("message");
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showShort(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the countdown so it stops touching the views after destruction, and unregisters from
     * EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inner countdown that writes straight to the outer activity's views; it is only constructed
     * in initData while a sale is running.
     */
    class TimeCount extends CountDownTimer {

        long day = 0;     //天
        long hour = 0;    //小时

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);   //millisInFuture总计时长,countDownInterval时间间隔(一般为1000ms)
        }

        /**
         * When the sale ends it shows a zero countdown, hides the banner and the four sale tags,
         * clears currentHaveAct and reverts the card labels to normal prices.
         */
        @Override
        public void onFinish() {
            timeCount.cancel();
            countDown.setText("0天00时00分00秒");
            actLayout.setVisibility(View.GONE);
            yearAct.setVisibility(View.INVISIBLE);
            monthAct.setVisibility(View.INVISIBLE);
            twoYearAct.setVisibility(View.INVISIBLE);
            threeMonthAct.setVisibility(View.INVISIBLE);
            currentHaveAct = false;
            sqPrice();
        }

        /**
         * Total hours are computed first, then split into days and the remaining hours. For
         * example, 90,000,000 ms is 25 hours, giving day 1 and hour 1, shown as "01". Minutes and
         * seconds come from TimeUtil.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //转换 天 小时 分钟 秒
            hour = millisUntilFinished / (1000 * 60 * 60);
            day = hour / 24;
            hour = hour % 24;

            String hourS = "";
            if (hour < 10) {
                hourS = "0" + hour;
            } else {
                hourS = "" + hour;
            }
            countDown.setText(day + "天" + hourS + "时" + TimeUtil.getDateMinute(millisUntilFinished) + "分" + TimeUtil.getDateSecond(millisUntilFinished) + "秒");
        }
    }
}
