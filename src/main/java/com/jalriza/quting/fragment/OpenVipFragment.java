/*
 * Runs a VIP purchase screen. It loads plan prices, first-recharge state and a coupon from the
 * server, lets the user pick a plan tile and a payment method, and starts an order on the chosen
 * channel. The method index is kept in type, the chosen plan's product id in product and the
 * quantity in years, and toPay reads all three. Replies arrive in handleActionSuccess, keyed by
 * request name, which passes each order to the matching payment SDK. Outcomes come back either as
 * EventBus PayResultEnum events, which reset the buy button and finish the host activity unless
 * the value is FAILED, or as mHandler message 100, which only resets the button.
 */
package com.jalriza.quting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.CardTicketActivity;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.adapter.VipPriceAdapter;
import com.jalriza.quting.bean.AliPayBean;
import com.jalriza.quting.bean.FirstRechargeBean;
import com.jalriza.quting.bean.MyCardBean;
import com.jalriza.quting.bean.OPPOBean;
import com.jalriza.quting.bean.PayResult;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.VipPriceBean;
import com.jalriza.quting.bean.WeChatPayBean;
import com.jalriza.quting.bean.response.HuaWeiResponse;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.enumeration.GetUserInfoEnum;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.googlepay.ItemInfo;
import com.jalriza.quting.googlepay.PaymentsUtil;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the Google Play Billing purchase listener: getGooglePlay registers this fragment
 * on each BillingClient it builds, so purchases started by launchBillingFlow are reported to
 * onPurchasesUpdated.
 */
public class OpenVipFragment extends BaseFragment implements PurchasesUpdatedListener {
    private ImageView userHead;
    private ImageView jian;
    private TextView year;
    private ImageView jia;
    private TextView money;
    private TextView wechat;
    private TextView alipay;
    private TextView jifen;
    private TextView shengyu;
    private TextView open;
    private TextView guize;
    private TextView userName;
    private TextView vipState;
    private RelativeLayout priceOne;
    private RelativeLayout priceTwo;
    private RelativeLayout priceThree;
    private RelativeLayout priceFour;
    private TextView half;
    private RelativeLayout jifenLayout;
    private TextView inviteText1;
    private TextView inviteText2;
    private TextView yuanOne;
    private TextView yuanTwo;
    private TextView yuanThree;
    private TextView yuanFour;
    private TextView topOpenBtn;
    private TextView earnJF;
    private TextView openHalf;
    private TextView logoOne;
    private TextView logoTwo;
    private TextView logoThree;
    private TextView logoFour;
    private TextView yearAct;
    private TextView monthAct;

    private TextView threeMonthAct;

    private TextView twoYearAct;
    private TextView sqOne;
    private TextView sqTwo;

    private TextView sqThree;

    private TextView sqFour;
    private TextView countDown;
    private RelativeLayout actLayout;
    private ImageView bannerImage;
    private HorizontalScrollView horizontalScrollView;
    private ImageView oneYear;
    private ImageView twoYear;
    private LinearLayout oneYearLayout;
    private LinearLayout twoYearLayout;

    private LinearLayout sqOneLayout;
    private LinearLayout sqTwoLayout;
    private LinearLayout sqThreeLayout;
    private LinearLayout sqFourLayout;

    private TextView googlePay, oppoPay;
    private TextView hwPay;
    /**
     * Payment buttons in index order: 0 wechat, 1 alipay, 2 hwPay, 3 googlePay, 4 oppoPay, 5
     * jifen. setSelectState and the switch in toPay both depend on this order, so a new method
     * must be appended here and given a matching case there.
     */
    private List<TextView> textViewList;
    private List<TextView> yuanList;
    private List<TextView> logoList;
    private List<TextView> sqList;
    private List<TextView> moneySymbol;
    /**
     * The seven per-tile lists filled in initView all follow tile order priceOne to priceFour,
     * which is positions 0 to 3 of setSelectPrice. originalPrice is filled two-year, one-year,
     * one-month, three-month so that it matches that order.
     */
    private List<TextView> originalPrice;

    private List<RelativeLayout> priceList;

    private List<RelativeLayout> priceListIn;
    private double price = 365;
    /**
     * Unit price in yuan of the chosen tile, set by setSelectPrice to 699, 365, 40 or 98. fillView
     * multiplies it by years to get the total it shows.
     */
    private double price2 = 365;

    /**
     * Points cost of one year when paying with jifen (type 5). fillView compares the user's points
     * with this value to decide whether open is enabled.
     */
    private int fen = 3650;
    /**
     * Quantity changed with jia and jian and kept at 1 or more. It is sent as the year parameter
     * only when yearOrMonthly is true, and fillView forces it back to 1 while type is 5.
     */
    private int years = 1;
    /**
     * Server product id of the chosen plan, set only by setPriceAndPos. Until the price list has
     * loaded it stays null, and toPay returns without doing anything.
     */
    private String product = null;
    /**
     * Index into textViewList of the selected payment method; only setSelectState writes it.
     */
    private int type = 0;//支付方式
    private String orderNumber = null;

    /**
     * True when product contains "12". It makes jifenLayout visible and adds the year parameter to
     * every order request.
     */
    private boolean yearOrMonthly = false;//用来标识选中是年还是月

    /**
     * Position 0, the two-year tile, stores -1 here.
     */
    private int month = 0;//选中套餐的月数标识,如果为0标识选中了12个月套餐
    private int vipAct = 0;//标识有活动时额外提示

    /**
     * Set in initView when the stored activity end time is still in the future, and cleared when
     * TimeCount finishes. While it is true, sqPrice uses the activity price texts.
     */
    private boolean currentHaveAct = false;//标识是否有正在进行中的活动

    /**
     * Both states come from the voiceduser_pay reply. A value of 1 shows oneYearLayout or
     * twoYearLayout and swaps that tile's price text in sqPrice.
     */
    private int oneYearState = 0;//标识是否已充值过365天
    private int twoYearState = 0;//标识是否已充值过730天

    private RelativeLayout priceOneIn;
    private RelativeLayout priceTwoIn;
    private RelativeLayout priceThreeIn;
    private RelativeLayout priceFourIn;
    private TextView moneySymbolOne;
    private TextView moneySymbolTwo;
    private TextView moneySymbolThree;
    private TextView moneySymbolFour;
    private TextView twoYearOriginalPrice;
    private TextView oneYearOriginalPrice;
    private TextView oneMonthOriginalPrice;

    private TextView threeMonthOriginalPrice;

    /**
     * Coupon threshold and discount from the voicedcardticket_quick reply, kept only when its
     * state is 1. Both are in hundredths of a yuan, because setBtnText compares them with the tile
     * price times 100.
     */
    private int code1 = 0, code2 = 0;//标识当前优惠规则


    /**
     * Scratch holder for the number taken out of each savings label in sqPrice before that number
     * is bolded.
     */
    String boldText;

    /**
     * Tile index most recently passed to setSelectPrice; setBtnText reads the yuanList label at
     * this index.
     */
    private int currentPriceIndex;

    private WebViewDialog webViewDialog;

    /**
     * The item's price in micros plus mShippingCost gives the amount requestPayment sends to the
     * Google Pay sheet: 300,000,000 + 90,000,000 = 390,000,000 micros.
     */
    private ItemInfo mBikeItem = new ItemInfo("Simple Bike", 300_000_000, R.mipmap.app_icon);

    String gasPrice;

    String premiumUpgradePrice;



    private long mShippingCost = 90_000_000;

    public PaymentsClient mPaymentsClient;

    /**
     * Passed to AutoResolveHelper in requestPayment; onActivityResult acts only on results that
     * carry this code.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;
    private TextView hwTips;
    private TextView useCard;
    private LinearLayout openLayout;
    private TextView open1;
    private TextView open2;

    /**
     * One HTTP helper shared by all requests and created by whichever request method runs first.
     * Its replies come back to handleActionSuccess and handleActionError on this fragment.
     */
    private OKhttpRequest request;
    /**
     * Query map shared by every request method; each method that adds keys clears the map first.
     */
    private Map<String, String> params;

    private RecyclerView recyclerView;
    private VipPriceAdapter vipPriceAdapter;
    /**
     * Backing list of the plan RecyclerView. Each PAY_PRODUCT reply clears and refills it in
     * place, so the adapter keeps holding the same list object.
     */
    private List<VipPriceBean.VipBean> list;
    private LinearLayout countDownLayout;
    /**
     * Activity countdown, created only while an activity is running and vip_show_count_down is 1.
     * onDestroy cancels it.
     */
    public TimeCount timeCount;

    private ImageView agreeBtn;//是否同意会员协议按钮
    private TextView agreeHint;

    private View view;

    /**
     * Stores i under vip_act. initView reads it back with a default of 0, and only the value 1
     * turns on the stored-activity check.
     */
    public static OpenVipFragment getExample(int i) {
        OpenVipFragment fragment = new OpenVipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("vip_act", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
     // The inflated root is kept in view because initView looks up every child widget through it.
     return view = inflater.inflate(R.layout.activity_vip3, null);
    }

    @Override
    public void initView() throws Exception {
        // Registered before any request is sent and unregistered in onDestroy. In between, the two
        // onEvent overloads receive the PayResultEnum and GetUserInfoEnum posts.
        EventBus.getDefault().register(this);
        vipAct = getArguments().getInt("vip_act", 0);
        userHead = view.findViewById(R.id.userHead);
        jian = view.findViewById(R.id.jian);
        jia = view.findViewById(R.id.jia);
        userName = view.findViewById(R.id.userName);
        vipState = view.findViewById(R.id.vipState);
        year = view.findViewById(R.id.year);
        money = view.findViewById(R.id.money);
        wechat = view.findViewById(R.id.wechat);
        alipay = view.findViewById(R.id.alipay);
        jifen = view.findViewById(R.id.jifen);
        shengyu = view.findViewById(R.id.shengyu);
        open = view.findViewById(R.id.open);
        guize = view.findViewById(R.id.guize);
        priceOne = view.findViewById(R.id.priceOne);
        priceTwo = view.findViewById(R.id.priceTwo);
        priceThree = view.findViewById(R.id.priceThree);
        priceFour = view.findViewById(R.id.priceFour);
        half = view.findViewById(R.id.half);
        jifenLayout = view.findViewById(R.id.jifenLayout);
        inviteText1 = view.findViewById(R.id.inviteText1);
        inviteText2 = view.findViewById(R.id.inviteText2);

        yuanOne = view.findViewById(R.id.yuanOne);
        yuanTwo = view.findViewById(R.id.yuanTwo);
        yuanThree = view.findViewById(R.id.yuanThree);
        yuanFour = view.findViewById(R.id.yuanFour);
        topOpenBtn = view.findViewById(R.id.topOpenBtn);
        earnJF = view.findViewById(R.id.earnJF);

        openHalf = view.findViewById(R.id.openHalf);
        logoOne = view.findViewById(R.id.logoOne);
        logoTwo = view.findViewById(R.id.logoTwo);
        logoThree = view.findViewById(R.id.logoThree);
        logoFour = view.findViewById(R.id.logoFour);
        yearAct = view.findViewById(R.id.yearAct);
        monthAct = view.findViewById(R.id.monthAct);
        threeMonthAct = view.findViewById(R.id.threeMonthAct);
        twoYearAct = view.findViewById(R.id.twoYearAct);
        sqOne = view.findViewById(R.id.sqOne);
        sqTwo = view.findViewById(R.id.sqTwo);
        sqThree = view.findViewById(R.id.sqThree);
        sqFour = view.findViewById(R.id.sqFour);
        countDown = view.findViewById(R.id.countDown);
        bannerImage = view.findViewById(R.id.bannerImage);
        actLayout = view.findViewById(R.id.actLayout);
        horizontalScrollView = view.findViewById(R.id.horizontalScrollView);
        oneYear = view.findViewById(R.id.oneYear);
        twoYear = view.findViewById(R.id.twoYear);
        oneYearLayout = view.findViewById(R.id.oneYearLayout);
        twoYearLayout = view.findViewById(R.id.twoYearLayout);

        sqOneLayout = view.findViewById(R.id.sqOneLayout);
        sqTwoLayout = view.findViewById(R.id.sqTwoLayout);
        sqThreeLayout = view.findViewById(R.id.sqThreeLayout);
        sqFourLayout = view.findViewById(R.id.sqFourLayout);

        hwPay = view.findViewById(R.id.hwPay);
        googlePay = view.findViewById(R.id.googlePay);
        oppoPay = view.findViewById(R.id.oppoPay);
        priceOneIn = view.findViewById(R.id.priceOneIn);
        priceTwoIn = view.findViewById(R.id.priceTwoIn);
        priceThreeIn = view.findViewById(R.id.priceThreeIn);
        priceFourIn = view.findViewById(R.id.priceFourIn);
        moneySymbolOne = view.findViewById(R.id.moneySymbolOne);
        moneySymbolTwo = view.findViewById(R.id.moneySymbolTwo);
        moneySymbolThree = view.findViewById(R.id.moneySymbolThree);
        moneySymbolFour = view.findViewById(R.id.moneySymbolFour);
        twoYearOriginalPrice = view.findViewById(R.id.twoYearOriginalPrice);
        oneYearOriginalPrice = view.findViewById(R.id.oneYearOriginalPrice);
        oneMonthOriginalPrice = view.findViewById(R.id.oneMonthOriginalPrice);

        threeMonthOriginalPrice = view.findViewById(R.id.threeMonthOriginalPrice);



        hwTips = view.findViewById(R.id.hwTips);

        useCard = view.findViewById(R.id.useCard);
        openLayout = view.findViewById(R.id.openLayout);
        open1 = view.findViewById(R.id.open1);
        open2 = view.findViewById(R.id.open2);
        recyclerView = view.findViewById(R.id.recyclerView);
        countDownLayout = view.findViewById(R.id.countDownLayout);
        agreeBtn = view.findViewById(R.id.agreeBtn);
        agreeHint = view.findViewById(R.id.agreeHint);
        // The agreement box starts ticked according to AppUtils.isVipAgree. The open buttons
        // refuse to pay while it is unticked.
        agreeBtn.setSelected(AppUtils.isVipAgree());
        Util.vipSpannableTextColor(getActivity(), agreeHint, agreeHint.getText().toString(), "《趣听VIP会员服务协议》", "《趣听VIP会员服务协议》", R.color.community_tab_color);

        // Starts empty; the PAY_PRODUCT reply fills it, and the horizontal plan list redraws when
        // notified.
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        vipPriceAdapter = new VipPriceAdapter(getActivity(), list, this);
        recyclerView.setAdapter(vipPriceAdapter);

        // The replies to these two requests are handled in handleActionSuccess under PAY_PRODUCT
        // and voiceduser_pay.
        getPrice();
        //查询是否有首充活动
        getFirstRecharge();


        textViewList = new ArrayList<>();
        yuanList = new ArrayList<>();
        priceList = new ArrayList<>();
        logoList = new ArrayList<>();
        sqList = new ArrayList<>();
        priceListIn = new ArrayList<>();
        moneySymbol = new ArrayList<>();
        originalPrice = new ArrayList<>();
        textViewList.add(wechat);
        textViewList.add(alipay);
        textViewList.add(hwPay);
        textViewList.add(googlePay);
        textViewList.add(oppoPay);
        textViewList.add(jifen);


        priceList.add(priceOne);
        priceList.add(priceTwo);
        priceList.add(priceThree);
        priceList.add(priceFour);
        priceListIn.add(priceOneIn);
        priceListIn.add(priceTwoIn);
        priceListIn.add(priceThreeIn);
        priceListIn.add(priceFourIn);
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

        moneySymbol.add(moneySymbolOne);
        moneySymbol.add(moneySymbolTwo);
        moneySymbol.add(moneySymbolThree);
        moneySymbol.add(moneySymbolFour);
        originalPrice.add(twoYearOriginalPrice);
        originalPrice.add(oneYearOriginalPrice);
        originalPrice.add(oneMonthOriginalPrice);
        originalPrice.add(threeMonthOriginalPrice);

        // This first call runs while currentHaveAct is still false, so the tiles get the regular
        // or half-price texts. The activity branch below calls sqPrice again after it sets the
        // flag.
        sqPrice();


        // vip_act_time holds the end time in epoch seconds, so current time is also converted to
        // seconds before comparing. For example, an end 3,600 s ahead produces a 3,600,000 ms
        // countdown.
        if (vipAct == 1) {
            String endTime = PreferenceHelper.getString("vip_act_time", "");// 活动结束时间戳
            long currentTime = System.currentTimeMillis() / 1000;
            if (!TextUtils.isEmpty(endTime)) {
                // Long.parseLong throws on a non-numeric stored value. initView declares throws
                // Exception, so nothing here catches it.
                long currentEndTimeStamp = Long.parseLong(endTime);
                if (currentTime < currentEndTimeStamp) {
                    currentHaveAct = true;
                    actLayout.setVisibility(View.VISIBLE);
                    yearAct.setVisibility(View.VISIBLE);
                    monthAct.setVisibility(View.VISIBLE);
                    twoYearAct.setVisibility(View.VISIBLE);
                    threeMonthAct.setVisibility(View.VISIBLE);

                    sqPrice();
                    Log.d("getBannerImage", "图片地址=" + PreferenceHelper.getString("vip_act_img", ""));
                    GlideUtil.loadImage(bannerImage, PreferenceHelper.getString("vip_act_img", ""));

                    if (PreferenceHelper.getInt("vip_show_count_down", 0) == 1) {
                        countDownLayout.setVisibility(View.VISIBLE);
                        timeCount = new TimeCount((currentEndTimeStamp - currentTime) * 1000, 1000);
                        timeCount.start();
                    } else {
                        countDownLayout.setVisibility(View.GONE);
                    }


                }
            }
        }
        // priceThree, the tile at index 2 (40 yuan, month 1), stays hidden unless the one_month
        // preference is non-zero.
        if (PreferenceHelper.getInt("one_month", 0) == 0) {
            Log.d("one_month", "隐藏40");
            priceThree.setVisibility(View.GONE);
        } else {
            Log.d("one_month", "显示40");
            priceThree.setVisibility(View.VISIBLE);
        }

        // Defaults are wechat as the method and tile 1 (365, month 0). The stored alipay
        // preference may then change the method, and payType runs last, so the account type has
        // the final say.
        setSelectState(0);
        setSelectPrice(1);


        if (PreferenceHelper.getString("alipay_or_wechatpay", "").equals("alipay")) {
            //默认支付宝支付
            setSelectState(1);
            refreshData();
        }
        payType();


    }

    /**
     * Chooses which payment buttons are visible from the static MainActivity.loginAccount. For
     * HUAWEI, GOOGLE and OPPO it also selects the single button left. Any other value keeps wechat
     * and alipay as initView set them.
     */
    private void payType() {
        switch (MainActivity.loginAccount) {

            case HUAWEI:
                //华为设备
                alipay.setVisibility(View.GONE);
                wechat.setVisibility(View.GONE);
                hwPay.setVisibility(View.VISIBLE);
                // hwTips appears only when a tips URL is stored, and clicking it opens that same
                // URL.
                if (!TextUtils.isEmpty(PreferenceHelper.getString("pay_tips_url", ""))) {
                    hwTips.setVisibility(View.VISIBLE);
                }
                setSelectState(2);
                refreshData();

                break;
            case GOOGLE:
                Log.d("google_pay", "google支付");
                //谷歌设备
                alipay.setVisibility(View.GONE);
                wechat.setVisibility(View.GONE);
                hwPay.setVisibility(View.GONE);
                googlePay.setVisibility(View.VISIBLE);

                //设置高亮
                setSelectState(3);
                refreshData();
                break;
            case OPPO:
                Log.d("oppo_pay", "oppo支付");
                alipay.setVisibility(View.GONE);
                wechat.setVisibility(View.GONE);
                hwPay.setVisibility(View.GONE);
                googlePay.setVisibility(View.GONE);
                oppoPay.setVisibility(View.VISIBLE);
                // The OPPO case also shows the coupon entry and requests the coupon. If the reply
                // carries a coupon, setBtnText can switch to the discounted button layout.
                useCard.setVisibility(View.VISIBLE);
                getMyCard();


                //设置高亮
                setSelectState(4);
                refreshData();


                break;
            default:
                break;
        }
    }

    /**
     * Requests the coupon summary under voicedcardticket_quick. handleActionError shows no message
     * for failures of this request.
     */
    private void getMyCard() {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        request.get(MyCardBean.class, "voicedcardticket_quick", "voicedcardticket_quick",params);
    }

    @Override
    public void initListener() {
        jia.setOnClickListener(this);
        jian.setOnClickListener(this);
        open.setOnClickListener(this);
        wechat.setOnClickListener(this);
        alipay.setOnClickListener(this);
        hwPay.setOnClickListener(this);
        googlePay.setOnClickListener(this);
        oppoPay.setOnClickListener(this);
        jifen.setOnClickListener(this);
        guize.setOnClickListener(this);
        priceOne.setOnClickListener(this);
        priceTwo.setOnClickListener(this);
        priceThree.setOnClickListener(this);
        priceFour.setOnClickListener(this);

        topOpenBtn.setOnClickListener(this);
        earnJF.setOnClickListener(this);

        openHalf.setOnClickListener(this);
        hwTips.setOnClickListener(this);

        useCard.setOnClickListener(this);
        openLayout.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
    }

    /**
     * Each branch turns a clicked id into a selection change or a navigation. Selection branches
     * call refreshData so the totals and button texts follow the change.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.agreeBtn:
                agreeBtn.setSelected(!agreeBtn.isSelected());
                break;
            case R.id.hwTips:
                new WebViewDialog(getActivity(), PreferenceHelper.getString("pay_tips_url", ""));
                break;
            case R.id.openHalf:
                ActivityUtil.toInviteFriendsActivity(getActivity(), 0);
                break;
            case R.id.earnJF:
                if (!AppUtils.isLogin(getActivity()))
                    return;
                ActivityUtil.toTaskActivity(getActivity());
                break;
            case R.id.topOpenBtn:
                if (!AppUtils.isLogin(getActivity()))
                    return;
                toPay();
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
            case R.id.guize:
                //规则
                new WebViewDialog(getActivity(), UrlUtils.huaxi + "voiced_inviteuse");
                break;
            case R.id.jifen:
                setSelectState(5);
                refreshData();
                break;
            case R.id.oppoPay:
                setSelectState(4);
                refreshData();
                break;
            case R.id.googlePay:
                setSelectState(3);
                refreshData();
                break;
            case R.id.hwPay:
                setSelectState(2);
                refreshData();
                break;
            case R.id.alipay:
                setSelectState(1);
                refreshData();
                break;
            case R.id.wechat:
                setSelectState(0);
                refreshData();
                break;
            case R.id.jia:
                // While jifen is chosen, the quantity is fixed at one year. jian never goes below
                // 1, so years is always at least 1.
                if (type == 5) return;
                years = years + 1;
                refreshData();
                break;
            case R.id.jian:
                if (type == 5) return;
                if (years > 1) {
                    years = years - 1;
                    refreshData();
                }
                break;
            case R.id.open:
            // open and openLayout share this path: the user must be logged in and must have ticked
            // the agreement. openLayout is shown only when a coupon discount is displayed.
            case R.id.openLayout:
                if (!AppUtils.isLoginDialog(getActivity()))
                    return;
                if (!agreeBtn.isSelected()){
                    ToastUtil.showShort("请先同意趣听VIP会员服务协议");
                    return;
                }
                toPay();
                break;
            case R.id.useCard:
                ActivityUtil.toCommonActivity(getActivity(), CardTicketActivity.class);
                break;
            case R.id.invite1:
                //免费体验
                Util.eventMethod(getActivity(), "invite_friends_free_experience");
                ActivityUtil.toInviteFriendsActivity(getActivity(), 1);
                break;
            case R.id.invite2:
                Util.eventMethod(getActivity(), "invite_friends_register_half_price");
                ActivityUtil.toInviteFriendsActivity(getActivity(), 0);
                break;
            default:
                break;
        }
    }



    /**
     * 设置选中的支付方式,索引与textViewList对应一致
     */
    private void setSelectState(int position) {

        // Selects only the tapped button; for example, position 2 selects hwPay and clears the
        // other five. It does not redraw anything, so callers follow it with refreshData.
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setSelected(i == position);
        }
        type = position;
    }

    /**
     * 设置选中价格,左侧标签索引应与此对应一致
     */
    private void setSelectPrice(int position) {
        //设置不是选中颜色
        currentPriceIndex = position;
        try {
            // Selection is inverted here: the chosen tile and its inner layout become disabled and
            // its labels unselected, while every other tile is enabled and selected. The index
            // must exist in all seven lists, otherwise get throws and the catch skips the rest.
            for (int i = 0; i < priceList.size(); i++) {
                priceList.get(i).setEnabled(i != position);
                priceListIn.get(i).setEnabled(i != position);
                yuanList.get(i).setSelected(i != position);
                sqList.get(i).setSelected(i != position);
                logoList.get(i).setSelected(i != position);
                moneySymbol.get(i).setSelected(i != position);
                originalPrice.get(i).setSelected(i != position);
            }
            // Maps position to unit price and month: 0 gives 699 and -1, 1 gives 365 and 0, 2
            // gives 40 and 1, 3 gives 98 and 3. A position outside 0 to 3 would already have
            // thrown in the loop above.
            switch (position) {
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
            // fillView rebuilds the total from the new price2. setBtnText then reads the new
            // tile's yuan label to run the coupon check.
            fillView();
            setBtnText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the user header and the payment summary from UserInfo and the current selection.
     * setSelectPrice, refreshData, setPriceAndPos and the user-info handlers all call it.
     */
    @Override
    public void fillView() throws Exception {
        // The half label and its click depend on half_pay_status. A value of 1 shows the label
        // with a click that does nothing; any other value hides it and links the click to the
        // invitation screen.
        if (AppUtils.isLogin()) {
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
                        ActivityUtil.toInviteFriendsActivity(getActivity());
                    }
                });
            }
        }
        if (yearOrMonthly) {
            jifenLayout.setVisibility(View.VISIBLE);
        } else {
            jifenLayout.setVisibility(View.GONE);
        }

        topOpenBtn.setText("立即购买");
        // A logged-out user sees only the purchase and login prompts. The early return skips the
        // user header, the totals and sqPrice.
        if (!AppUtils.isLogin()) {
            open.setText("立即购买");
            topOpenBtn.setText("立即登录");
            return;
        }


        GlideUtil.loadImage(userHead, UserInfo.getInstance().getUser_avatar());
        userName.setText(UserInfo.getInstance().getUsername());

        year.setText(years + "");

        // price2 is the chosen plan's price (setSelectPrice), so the total is price2 × years. For
        // example, the yearly plan for 2 years shows "730.0元".
        money.setText(price2 * (double) years + "元");
        shengyu.setText("当前积分 " + UserInfo.getInstance().getUser_integral());
        // A true getVip_end_time() switches to the expiry line and the renewal text.
        // getVip_end_TIME() is multiplied by 1000 before it is passed to TimeUtil.
        if (UserInfo.getInstance().getVip_end_time()) {
            vipState.setText("会员有效期至:" + TimeUtil.getTime_(UserInfo.getInstance().getVip_end_TIME() * 1000L));
            topOpenBtn.setText("立即续费");
        } else {
            vipState.setText("还不是会员 :-( ");
        }
        // Points mode replaces the yuan total: years is reset to 1 and the cost is fen points,
        // 3,650. open is enabled only when the user has at least that many points, so a user with
        // 3,000 points sees it disabled.
        if (type == 5) {
            years = 1;
            open.setText("立即兑换");
            money.setText(fen * years + "积分");
            year.setText(years + "");
            if (half.getVisibility() == View.VISIBLE) {
                half.setVisibility(View.INVISIBLE);
            }
            if (UserInfo.getInstance().getUser_integral() >= fen) {
                open.setEnabled(true);
            } else {
                open.setEnabled(false);
            }

        } else {
            // Leaving points mode shows the half label again for half-price users and re-enables
            // open.
            if (UserInfo.getInstance().getHalf_pay_status() == 1) {
                half.setVisibility(View.VISIBLE);
            }
            open.setText("立即购买");
            open.setEnabled(true);
        }

        sqPrice();


    }


    /**
     * 开通vip
     */
    private void toPay() {

        // An early tap, before the plan list has set product, ends here without any message.
        if (TextUtils.isEmpty(product)) {
            Log.d("toPay1", "product为空");
            return;
        }
        //记录同意会员服务协议
        PreferenceHelper.putBoolean("vip_agree",true);

        // The loading dialog and the disabled open button must be undone by the outcome. That
        // happens through handler message 100, handleActionError, or the path in toWeChatPay taken
        // when WeChat is not installed.
        showLoadingDialog(true);
        //开始支付
        open.setEnabled(false);
        // Cases follow textViewList order. Channels 0, 1, 2 and 4 post recharge_type 4 together
        // with product. Google Play buys the fixed in-app id "001" instead of product, and the
        // points exchange ignores product.
        switch (type) {
            case 0:
                //WX
                getWeChatOrder(4);
                break;
            case 1:
                //ALI
                getAliPayOrder(4);
                break;
            case 2:
                //HW
                getHwPayOrder(4);
                break;
            case 3:
                //google
                getGooglePlay("001");
                break;
            case 4:
                //oppo
                getOppoPayOrder(4);
                break;
            case 5:
                //积分
                getJiFenOrder();
                break;
        }

    }


    /**
     * 刷新界面数据
     */
    private void refreshData() {
        // Wraps fillView so click handlers do not have to deal with its checked exception.
        try {

            fillView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取价格
     */

    private void getPrice() {
        // The loading dialog shown here is closed by the PAY_PRODUCT reply or by
        // handleActionError. The request itself carries no parameters.
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        request.get(VipPriceBean.class, UrlUtils.PAY_PRODUCT, UrlUtils.PAY_PRODUCT, null);
    }

    /**
     * 查询首充优惠
     */
    private void getFirstRecharge() {
        // First-recharge state is requested only for a logged-in user. Without login, both states
        // stay 0 and no tile text changes.
        if (!AppUtils.isLogin()){
            return;
        }
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        request.get(FirstRechargeBean.class, "voiceduser_pay", "voiceduser_pay", null);
    }

    /**
     * 请求用户信息
     */
    private void getUserInfo() {
        // The reply is committed and the screen is redrawn through fillView in
        // handleActionSuccess.
        if (!AppUtils.isLogin()){
            return;
        }
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0) {
            params.clear();
        }
        params.put("format", "json");
        request.get(UserAuthorBean.class, "voiceduser_index", "voiceduser_index", params);
    }

    /**
     * 获取微信支付订单
     */
    private void getWeChatOrder(int i) {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0) {
            params.clear();
        }
        // The year count is sent only for products containing "12" (yearOrMonthly). Otherwise the
        // server receives just recharge_type and product_id.
        params.put("recharge_type", i + "");
        params.put("product_id", product);
        if (yearOrMonthly)
            params.put("year", years + "");
        request.post(WeChatPayBean.class, "payv2_appwechat", "payv2_appwechat", params);
    }

    private void toWeChatPay(WeChatPayBean weChatPayBean) {

        WeChatPayBean.DataBean data = weChatPayBean.getData();
        // If WeChat is not installed, nothing is sent and the loading state is undone right here.
        // Otherwise the PayReq is sent from a worker thread, and onResume later dismisses the
        // dialog through clickPayBtn.
        if (MyApplication.mWxApiPay.isWXAppInstalled()) {

            Runnable payRunnable = () -> {
                PayReq request = new PayReq();

                request.appId = data.getAppid();
                request.prepayId = data.getPrepay_id();
                request.partnerId = data.getMch_id();
                request.packageValue = data.getPackageX();
                request.nonceStr = data.getNoncestr();
                request.timeStamp = data.getTimestamp();
                request.sign = data.getSign();
                MyApplication.mWxApiPay.sendReq(request);
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            dismissDialog();
            open.setEnabled(true);
            ToastUtil.showShort("请先安装微信");

        }

    }

    /**
     * 获取支付宝支付订单
     */
    private void getAliPayOrder(int i) {
        // Follows the same parameter rules as getWeChatOrder; the reply under payv2_appalipay is
        // handled by toAliPay.
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0) {
            params.clear();
        }
        params.put("recharge_type", i + "");
        params.put("product_id", product);
        if (yearOrMonthly)
            params.put("year", years + "");
        request.post(AliPayBean.class, "payv2_appalipay", "payv2_appalipay", params);
    }

    private void toAliPay(AliPayBean aliPayBean) {
        // orderNumber is kept so that qureyOrderNumber can look the order up later.
        final String orderInfo = aliPayBean.getData().getPay_str();   // 订单信息
        orderNumber = aliPayBean.getData().getOrder_no();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // The result map goes back through mHandler as message 1, so the toast and the
                // event are issued on the handler's looper and not on payThread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment. Message 1 carries an Alipay result, and message 100 undoes the loading state.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        // Both success and failure are broadcast. This fragment's own onEvent
                        // receives them, resets the button, and finishes the activity unless the
                        // value is FAILED.
                        EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);

                    } else {
                        Toast.makeText(getActivity(), "支付失败,请重试", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(PayResultEnum.FAILED);
                    }
                    break;
                case 100:
                    // Message 100 can arrive several times for one payment, from onEvent, onResume
                    // and the OPPO code 1004. The dialog is dismissed each time, but open is
                    // re-enabled only if it is disabled.
                    if (!open.isEnabled()) open.setEnabled(true);
                    dismissDialog();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 获取华为支付订单
     */
    private void getHwPayOrder(int i) {
        // Builds the same parameters as the other order methods; the reply under
        // pay_HuaweiMobileServiceCore is handled by setHuaWeiPayResult.
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0) {
            params.clear();
        }
        params.put("recharge_type", i + "");
        params.put("product_id", product);
        if (yearOrMonthly)
            params.put("year", years + "");
        request.post(HuaWeiResponse.class, "pay_HuaweiMobileServiceCore", "pay_HuaweiMobileServiceCore", params);
    }


    /**
     * Passes the order's product, order number and key to the pay callback registered in
     * ListenerManager. A null bean, or no registered callback, means nothing more happens here.
     */
    public void setHuaWeiPayResult(HuaWeiResponse.DataBean bean) {
        if (bean == null)
            return;
        if (null != ListenerManager.getInstance().getHuaWeiPayCallBack()) {
            ListenerManager.getInstance().getHuaWeiPayCallBack().info(PayResultEnum.OPEN_VIP_SUCCESS, bean.getProduct(), bean.getOrder_no(), bean.getPrivate_key(), true);
        }
    }


    /**
     * 获取OPPO支付订单
     */
    private void getOppoPayOrder(int i) {
        // The reply under payv2_appoppo starts the SDK payment in setOppoPayResult.
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0) {
            params.clear();
        }
        params.put("recharge_type", i + "");
        params.put("product_id", product);
        if (yearOrMonthly)
            params.put("year", years + "");
        request.post(OPPOBean.class, "payv2_appoppo", "payv2_appoppo", params);
    }

    public void setOppoPayResult(OPPOBean.DataBean bean) {
        if (bean == null)
            return;
        // The order id is the epoch millis plus a random 0 to 999, added as numbers before the
        // string conversion because + is evaluated left to right. For example, 1,000,000 + 512
        // becomes "1000512". The amount and attach values come from the server reply.
        PayInfo payInfo = new PayInfo(System.currentTimeMillis() + new Random().nextInt(1000) + "",
                bean.getAttach(),
                bean.getTotal_fee());
        payInfo.setProductDesc(bean.getDetail());
        payInfo.setProductName(bean.getSubject());
        payInfo.setUseCachedChannel(false);
        payInfo.setCallbackUrl(bean.getNotify_url());
        // onSuccess broadcasts OPEN_VIP_SUCCESS, which closes this screen through onEvent.
        GameCenterSDK.getInstance().doSinglePay(getActivity(), payInfo, new SinglePayCallback() {
            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean b) {

            }

            @Override
            public void onSuccess(String s) {
                EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);
            }

            @Override
            public void onFailure(String s, int i) {
                // Code 1004 only resets the button and dialog through message 100. Any other code
                // is broadcast as FAILED, which also resets them in onEvent but leaves the screen
                // open.
                if (1004 != i) {
                    EventBus.getDefault().post(PayResultEnum.FAILED);
                } else {
                    mHandler.sendEmptyMessage(100);
                }
            }

        });

    }

    /**
     * 获取积分兑换订单
     */
    private void getJiFenOrder() {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0) {
            params.clear();
        }
        // years is 1 here, because fillView resets it whenever type is 5. A successful reply posts
        // OPEN_VIP_SUCCESS.
        params.put("actuon", "exchange");
        params.put("format", "json");
        params.put("year", years + "");
        request.post(WeChatPayBean.class, "voiceduser_points", "voiceduser_points", params);
    }


    /**
     * 置灰已经开通过的套餐
     */
    private void sqPrice() {
        //先置灰
        oneYearLayout.setVisibility(oneYearState == 1 ? View.VISIBLE : View.INVISIBLE);
        // The layouts for already used one- and two-year offers are shown only when their state is
        // 1. The strike-through flag is added with OR, so repeated calls leave it unchanged.
        twoYearLayout.setVisibility(twoYearState == 1 ? View.VISIBLE : View.INVISIBLE);
        twoYearOriginalPrice.setPaintFlags(twoYearOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oneYearOriginalPrice.setPaintFlags(oneYearOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Four fixed price sets are chosen by activity × half_pay_status, and each is then
        // adjusted for first-recharge offers already used. For example, with no activity, no half
        // price and oneYearState 1, tile two reads 298元 and 节省182元.
        if (currentHaveAct) {
            sqThreeLayout.setVisibility(View.VISIBLE);
            if (AppUtils.isLogin() && UserInfo.getInstance().getHalf_pay_status() == 1) {
                sqOne.setText("节省1570.5元");
                sqTwo.setText("节省777.5元");
                sqThree.setText("节省60元");
                sqFour.setText("节省191元");
                yuanOne.setText("349.5元");
                yuanTwo.setText("182.5元");
                yuanThree.setText("20元");
                yuanFour.setText("49元");
                if (oneYearState == 1) {
                    yuanTwo.setText("149元");
                    sqTwo.setText("节省811元");
                }
                if (twoYearState == 1) {
                    yuanOne.setText("199元");
                    sqOne.setText("节省1721元");
                }
            } else {
                sqOne.setText("节省1221元");
                sqTwo.setText("节省595元");
                sqThree.setText("节省40元");
                sqFour.setText("节省142元");
                yuanOne.setText("699元");
                yuanTwo.setText("365元");
                yuanThree.setText("40元");
                yuanFour.setText("98元");
                if (oneYearState == 1) {
                    yuanTwo.setText("298元");
                    sqTwo.setText("节省662元");
                }
                if (twoYearState == 1) {
                    yuanOne.setText("398元");
                    sqOne.setText("节省1522元");
                }
            }

        } else {
            // Outside an activity, tile three's savings label is shown only for half-price users.
            if (AppUtils.isLogin() && UserInfo.getInstance().getHalf_pay_status() == 1) {
                sqThree.setVisibility(View.VISIBLE);
                sqOne.setText("节省610.5元");
                sqTwo.setText("节省297.5元");
                sqThree.setText("节省20元");
                sqFour.setText("节省71元");
                yuanOne.setText("349.5元");
                yuanTwo.setText("182.5元");
                yuanThree.setText("20元");
                yuanFour.setText("49元");
                if (oneYearState == 1) {
                    yuanTwo.setText("149元");
                    sqTwo.setText("节省331元");
                }
                if (twoYearState == 1) {
                    yuanOne.setText("199元");
                    sqOne.setText("节省761元");
                }
            } else {
                sqThree.setVisibility(View.INVISIBLE);

                sqOne.setText("节省261元");
                sqTwo.setText("节省115元");
                sqThree.setText("节省40元");
                sqFour.setText("节省22元");
                yuanOne.setText("699元");
                yuanTwo.setText("365元");
                yuanThree.setText("40元");
                yuanFour.setText("98元");
                if (oneYearState == 1) {
                    yuanTwo.setText("298元");
                    sqTwo.setText("节省182元");
                }
                if (twoYearState == 1) {
                    yuanOne.setText("398元");
                    sqOne.setText("节省562元");
                }
            }

        }

        // Each savings label is reduced to its number by removing 节省 and 元; for example, 节省595元
        // becomes 595. That number is passed to Util.setTextBold together with the full label.
        for (int i = 0; i < sqList.size(); i++) {
            Log.d("boldText", "boldText=" + boldText);
            boldText = sqList.get(i).getText().toString().replace("节省", "");
            boldText = boldText.replace("元", "");
            Log.d("boldText", "boldText=" + boldText);
            sqList.get(i).setText(Util.setTextBold(getActivity(), sqList.get(i).getText().toString(), new String[]{boldText}));
        }

        // setBtnText parses the current yuan label, so every yuan text set above must remain a
        // plain number followed by 元.
        setBtnText();
    }

    /**
     * 支付结果通知
     *
     * @param payResultEnum 枚举
     */
    public void onEvent(PayResultEnum payResultEnum) {
        // Every payment event first resets the button and the dialog through message 100.
        if (open != null && mHandler != null)
            mHandler.sendEmptyMessage(100);
        if (payResultEnum == PayResultEnum.SUCCESS) {
            Log.d("pay_success_open", "收到广播");
            // A SUCCESS is posted again as OPEN_VIP_SUCCESS only while this fragment is visible to
            // the user.
            if (getUserVisibleHint()) {
                Log.d("pay_success_open", "收到广播并且用户可见");
                EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);
            }
        }
        // Any value other than FAILED closes the host activity with RESULT_OK, including the
        // OPEN_VIP_SUCCESS this fragment posts itself.
        if (payResultEnum != PayResultEnum.FAILED) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

    }

    public void onEvent(GetUserInfoEnum getUserInfoEnum) {
        try {
            // When new user data arrives, the subscription data, header, coupon and price list are
            // all refreshed.
            if (getUserInfoEnum == GetUserInfoEnum.SUCCESS) {
               // 刷新界面数据
                AppUtils.getSubscribeData(getActivity(), true);
                fillView();
                getMyCard();
                getPrice();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each reply by the request name it was sent under. A wrong cast or missing data in any
     * branch is caught and only printed.
     */
    @Override
    public void handleActionSuccess(String type, Object o) {
        super.handleActionSuccess(type, o);
        try {
            if (type.equals("payv2_appwechat")) {
                WeChatPayBean weChatPayBean = (WeChatPayBean) o;
                if (weChatPayBean == null)
                    return;
                if (weChatPayBean.getData() == null)
                    return;
                //拉起微信支付,并且置标志位,判断回调是否调用刷新接口
                clickPayBtn = true;
                toWeChatPay(weChatPayBean);
            } else if (type.equals("voiceduser_index")) {
                dismissDialog();
                UserAuthorBean userBean = (UserAuthorBean) o;
                userBean.getData().commit();
                //这里订阅后刷新界面
                fillView();
            } else if (type.equals("payv2_appalipay")) {
                AliPayBean aliPayBean = (AliPayBean) o;
                if (aliPayBean == null)
                    return;
                if (aliPayBean.getData() == null)
                    return;
                toAliPay(aliPayBean);
            } else if (type.equals("voiceduser_points")) {
                // The points exchange has no external pay step, so success is broadcast as soon as
                // the server answers.
                dismissDialog();
                EventBus.getDefault().post(PayResultEnum.OPEN_VIP_SUCCESS);

                ToastUtil.showShort("兑换成功");
            } else if (type.equals("pay_HuaweiMobileServiceCore")) {

                HuaWeiResponse huaWeiResponse = (HuaWeiResponse) o;
                // clickPayBtn lets onResume undo the loading state when the user comes back from
                // the hwPay flow.
                clickPayBtn = true;
                setHuaWeiPayResult(huaWeiResponse.getData());
            } else if (type.equals("voiceduser_pay")) {
                dismissDialog();
                FirstRechargeBean firstRechargeBean = (FirstRechargeBean) o;
                FirstRechargeBean.DataBean dataBean = firstRechargeBean.getData();
                if (dataBean == null) return;
                // Stores which first-recharge offers are already used and redraws the tile prices
                // immediately.
                oneYearState = dataBean.getOne_year();
                twoYearState = dataBean.getTwo_year();
                sqPrice();
            } else if (type.equals("payv2_appoppo")) {
                setOppoPayResult(((OPPOBean) o).getData());
            } else if (type.equals("voicedcardticket_quick")) {
                //获取餐卷结果
                dismissDialog();
                MyCardBean myCardBean = (MyCardBean) o;
                if (myCardBean.getData() == null) return;
                MyCardBean.DataBean dataBean = myCardBean.getData();
                // Only a coupon with state 1 updates code1 and code2; otherwise the earlier values
                // are kept.
                if (dataBean.getState()==1){
                    code1 = dataBean.getPoint();
                    code2 = dataBean.getValue();
                    //设置按钮显隐
                    setBtnText();
                }
            } else if (type.equals(UrlUtils.PAY_PRODUCT)) {
                dismissDialog();
                VipPriceBean vipPriceBean = (VipPriceBean) o;
                List<VipPriceBean.VipBean> vipPriceList = vipPriceBean.getVip();
                if (vipPriceList == null) return;

                // The list is cleared and refilled in place. A plan with activate equal to 1 is
                // marked as the selected one.
                list.clear();
                for (int i = 0; i < vipPriceList.size(); i++) {
                    //按activate标记设置选中
                    vipPriceList.get(i).setSelectPos(vipPriceList.get(i).getActivate()==1);
                }
                list.addAll(vipPriceList);


                // Index 1 is taken as the default product, so the reply must contain at least two
                // plans. With fewer, get throws inside setPriceAndPos, and its catch leaves
                // product unchanged.
                setPriceAndPos(1);

                //默认支付方式为支付宝时选中支付宝
                if (vipPriceBean.getVip_default().equals("ali")&&MainActivity.loginAccount==LoginAccount.DEFAULT){
                    setSelectState(1);
                }
                vipPriceAdapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the chosen tile's price, in hundredths of a yuan, with the coupon. For example,
     * with code1 10000 and code2 2000, 365元 gives v = 36500, which is greater than 10000, so the
     * layout shows 实际支付345.0元 and 已优惠20.0元.
     */
    private void setBtnText() {
        //标识当前选择了多少优惠
        String yuanStr = yuanList.get(currentPriceIndex).getText().toString();
        yuanStr = yuanStr.replace("元", "");

        double v = Double.parseDouble(yuanStr) * 100;
        Log.d("yesGet", "v=" + v);
        if (code1 != 0 && code2 != 0) {
            if (v > code1) {
                //需要显示粉色按钮
                open.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                open1.setText("实际支付" + (v - code2) / 100 + "元");
                open2.setText("已优惠" + code2 / 100.0 + "元");
                return;

            }
        }
        // With no coupon, a zero coupon field, or a price at or below code1, the plain open button
        // is shown.
        openLayout.setVisibility(View.GONE);
        open.setVisibility(View.VISIBLE);

    }


    /**
     * 从接口返回对象中筛选符合条件的pos,默认选中此pos
     *
     * @param pos
     */
    public void setPriceAndPos(int pos) {
        // Takes the product id of list[pos], sets yearOrMonthly from whether that id contains
        // "12", then redraws. A null or empty list leaves the previous selection as it was.
        try {
            if (list == null)
                return;
            if (list.size() == 0)
                return;
            VipPriceBean.VipBean vipBean = list.get(pos);
            product = vipBean.getProduct();
            yearOrMonthly = vipBean.getProduct().contains("12");
            fillView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void handleActionError(String type, Object o) {
        super.handleActionError(type, o);
        try {
            // Every failed request undoes the loading state first, so a failed order never leaves
            // open disabled.
            dismissDialog();
            open.setEnabled(true);
            if (type.equals("voicedcardticket_quick")){
                //餐卷不提示
                return;
            }
            // The error body is read as JSON with a message field. Anything else throws and is
            // only printed.
            String msg = new JSONObject(o.toString()).getString("message");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showShort(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to views after the fragment is destroyed;
        // unregistering matches the register call in initView.
        if (timeCount != null) {
            timeCount.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Determine the viewer's ability to pay with a payment method supported by your app.
     */
    private void possiblyShowGooglePayButton() {
        // Asks the Google Pay client asynchronously whether the device can pay. The completion
        // callback is tied to the host activity.
        try {
            final Optional<JSONObject> isReadyToPayJson = PaymentsUtil.getIsReadyToPayRequest();
            if (!isReadyToPayJson.isPresent()) {
                return;
            }

            // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
            // OnCompleteListener to be triggered when the result of the call is known.
            IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
            if (request == null) {
                return;
            }
            Task<Boolean> task = mPaymentsClient.isReadyToPay(request);
            task.addOnCompleteListener(getActivity(),
                    new OnCompleteListener<Boolean>() {
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                Log.d("google_pay", "可使用google pay支付");
                                setGooglePayAvailable(task.getResult());
                            } else {
                                Log.d("google_pay", "不可使用google pay支付" + task.getException());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the payment sheet directly through requestPayment.
     */
    private void setGooglePayAvailable(boolean available) {
        //直接拉起支付
        requestPayment(null);
    }

    /**
     * Handle a resolved activity from the Google Pay payment sheet.
     *
     * @param requestCode Request code originally supplied to AutoResolveHelper in requestPayment().
     * @param resultCode  Result code returned by the Google Pay API.
     * @param data        Intent from the Google Pay API containing payment or error data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google Pay request code is handled here. Every outcome, including cancel and
        // error, makes open clickable again, undoing the setClickable(false) in requestPayment.
        switch (requestCode) {
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.d("google_pay", "支付成功");
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentSuccess(paymentData);
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.d("google_pay", "用户没有选择支付方式");
                        // The user cancelled the payment attempt
                        break;
                    case AutoResolveHelper.RESULT_ERROR:
                        Log.d("google_pay", "支付失败");
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        handleError(status.getStatusCode());
                        break;
                    default:
                        // Do nothing.
                }
                // 解锁充值按钮
                open.setClickable(true);
                Log.d("google_pay", "充值按钮可点击");
                break;

        }
    }

    /**
     * PaymentData response object contains the payment information, as well as any additional
     * requested information, such as billing and shipping address.
     *
     * @param paymentData A response object returned by Google after a payer approves payment.
     */
    private void handlePaymentSuccess(PaymentData paymentData) {
        // Reads paymentMethodData from the JSON form of the result. A missing tokenizationData,
        // info or billingAddress field throws JSONException, which is logged.
        try {
            // Token will be null if PaymentDataRequest was not constructed using fromJson(String).
            final String paymentInfo = paymentData.toJson();
            if (paymentInfo == null) {
                return;
            }
            JSONObject paymentMethodData = new JSONObject(paymentInfo).getJSONObject("paymentMethodData");
            // If the gateway is set to "example", no payment information is returned - instead, the
            // token will only consist of "examplePaymentMethodToken".
            if (paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("type")
                    .equals("PAYMENT_GATEWAY")
                    && paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("token")
                    .equals("examplePaymentMethodToken")) {

                AlertDialog alertDialog =
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Warning")
                                .setMessage(
                                        "Gateway name set to \"example\" - please modify "
                                                + "Constants.java and replace it with your own gateway.")
                                .setPositiveButton("OK", null)
                                .create();
                alertDialog.show();
            }

            // billingAddress is read unconditionally, so the toast appears only when the request
            // asked for a billing address.
            String billingName =
                    paymentMethodData.getJSONObject("info").getJSONObject("billingAddress").getString("name");
            Log.d("BillingName", billingName);
            Toast.makeText(getActivity(), getString(R.string.payments_show_name, billingName), Toast.LENGTH_LONG).show();

            Log.d("GooglePaymentToken", "token received");

        } catch (JSONException e) {
            Log.e("handlePaymentSuccess", "Error: " + e.toString());
        }
    }

    /**
     * At this stage, the user has already seen a popup informing them an error occurred. Normally,
     * only logging is required.
     *
     * @param statusCode will hold the value of any constant from CommonStatusCode or one of the
     *                   WalletConstants.ERROR_CODE_* constants.
     */
    private void handleError(int statusCode) {
        Log.w("loadPaymentData failed", String.format("Error code: %d", statusCode));
    }

    /**
     * 查询订单
     */
    private void qureyOrderNumber() {
        // orderNumber is set only by toAliPay, which always runs after getAliPayOrder, so request
        // and params already exist whenever this guard is passed.
        if (TextUtils.isEmpty(orderNumber))
            return;
        if (params.size() != 0) {
            params.clear();
        }
        params.put("order_no", orderNumber);
        request.get(null, "pay_orderquery", "pay_orderquery", params);
    }


    /**
     * 拉起Google Pay支付界面
     */
    public void requestPayment(View view) {
        // Disables the button to prevent multiple clicks.
        open.setClickable(false);
        // The amount is the item's micros plus the shipping micros, 390,000,000 with the initial
        // values, formatted by PaymentsUtil.microsToString.
        final Optional<JSONObject> paymentDataRequestJson =
                PaymentsUtil.getPaymentDataRequest(PaymentsUtil.microsToString(mBikeItem.getPriceMicros() + mShippingCost));
        if (!paymentDataRequestJson.isPresent()) {
            return;
        }

        PaymentDataRequest request =
                PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());

        // Since loadPaymentData may show the UI asking the user to select a payment method, we use
        // AutoResolveHelper to wait for the user interacting with it. Once completed,
        // onActivityResult will be called with the result.
        if (request != null) {
            AutoResolveHelper.resolveTask(
                    mPaymentsClient.loadPaymentData(request), getActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE);
        }
    }


    /**
     * Builds a new BillingClient for each purchase, with pending purchases enabled and this
     * fragment as listener. A successful connection queries the product, and a disconnect
     * dismisses the dialog.
     */
    private void getGooglePlay(String id) {
        // Establish a connection to Google Play.
        billingClient = BillingClient.newBuilder(getActivity()).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.d("google_pay", "计费客户端已准备就绪。您可以在此处查询采购。");
                    getCommodityDetails(id);

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                dismissDialog();
                Log.d("google_pay", "尝试在下次请求时重新启动连接");
            }
        });
    }

    /**
     * 执行异步查询，以检索应用内产品的详细信息
     *
     * @param id 商品id
     */
    private void getCommodityDetails(String id) {
        Log.d("google_pay", "查询商品列表id=" + id);
        List<String> skuList = new ArrayList<>();
        skuList.add(id);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        // Queries a single in-app (INAPP) SKU, the id passed in from toPay.
        builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(builder.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    Log.d("google_pay", "onSkuDetailsResponse");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null) {
                        Log.d("google_pay", "得到商品列表");
                    }
                    // The dialog closes whatever the result is, and canBuy decides whether the
                    // purchase flow starts.
                    dismissDialog();
                    canBuy(skuDetailsList);
                }
        );

    }

    private BillingClient billingClient;


    private void canBuy(List<SkuDetails> skuDetailsList) {
        try {
            // A null or empty result ends the attempt here. Otherwise the first SKU opens the
            // Google Play purchase flow, and its outcome reaches onPurchasesUpdated.
            if (skuDetailsList == null || skuDetailsList.size() == 0) {
                Log.d("google_pay", "商品列表为空");
                return;
            }
            SkuDetails skuDetail = skuDetailsList.get(0);
            Log.d("google_pay", "商品列表不为空,继续操作");
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetail)
                    .build();
            billingClient.launchBillingFlow(getActivity(), billingFlowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Listens for purchase events.
     *
     * @param purchases     The list of all possible types of purchases.
     * @param billingResult 付款结果
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK response with a purchase list is iterated; USER_CANCELED and every other code
        // lead to no action here.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else {

        }
    }

    /**
     * 处理购买记录
     *
     * @param purchase 购买记录
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

        }
    }


    /**
     * Countdown shown in countDown until the activity ends. It is an inner class so it can reach
     * the fragment's views and currentHaveAct.
     */
    class TimeCount extends CountDownTimer {
        long day = 0;
        long hour = 0;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the time runs out, the activity labels are hidden, currentHaveAct is cleared,
            // and sqPrice restores the prices used outside an activity.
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

        @Override
        public void onTick(long millisUntilFinished) {
            // Days and hours are worked out here; minutes and seconds come from TimeUtil. For
            // 90,061,000 ms, hour = 25, so day = 1 and hour = 1, giving 1天01时. Below one hour,
            // both stay 0.
            day = 0;
            hour = 0;
            if (millisUntilFinished >= 3600000L) {
                hour = millisUntilFinished / 3600000L;
                if (hour >= 24) {
                    day = hour / 24;
                    hour = hour % 24;
                }
            }
            String timeText = "";
            // Hours are padded to two digits; days are not.
            if (hour < 10) {
                timeText = "0" + hour;
            } else {
                timeText = hour + "";
            }
            countDown.setText(day + "天" + timeText + "时" + TimeUtil.getDateMinute(millisUntilFinished) + "分" + TimeUtil.getDateSecond(millisUntilFinished) + "秒");

        }
    }

    /**
     * Set when the WeChat or hwPay flow leaves this screen. onResume clears it and sends message
     * 100 once.
     */
    private boolean clickPayBtn = false;//标识是否已在此界面拉起支付

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from an external pay app resets the loading state and the button once,
        // whatever the payment result was.
        if (clickPayBtn) {
            clickPayBtn = false;
            //这里直接执行dismiss()

            mHandler.sendEmptyMessage(100);

        }
    }
}
