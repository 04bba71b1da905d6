/*
 * Runs the recharge screen. It loads a price list from the server into a two-column grid, lets the
 * user pick a product and a payment channel, and asks the backend for an order for that channel.
 * The order reply goes to the matching SDK: WeChat, Alipay, the Huawei callback, OPPO's
 * GameCenterSDK, or Google Play Billing. Server replies arrive in handleActionSuccess or
 * handleActionError, keyed by the action string each request was sent with. Payment outcomes come
 * back as PayResultEnum events through EventBus, and message 100 on mHandler re-enables the pay
 * button and dismisses the loading dialog. The shared params map, product, payMode and orderNumber
 * carry state between these steps.
 */
package com.jalriza.quting.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.adapter.RechargePriceAdapter;
import com.jalriza.quting.bean.AliPayBean;
import com.jalriza.quting.bean.OPPOBean;
import com.jalriza.quting.bean.PayResult;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.VipPriceBean;
import com.jalriza.quting.bean.WeChatPayBean;
import com.jalriza.quting.bean.response.HuaWeiResponse;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.enumeration.GetUserInfoEnum;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.googlepay.ItemInfo;
import com.jalriza.quting.googlepay.PaymentsUtil;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AmountUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.PreferenceHelper;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Play Billing purchase listener so that getGooglePlay can pass this fragment to
 * BillingClient. The greenrobot EventBus registered in initView delivers events to the public
 * onEvent methods by their parameter type.
 */
public class RechargeFragment extends BaseFragment implements PurchasesUpdatedListener {

    private OKhttpRequest request;
    /**
     * A single map is reused by every order request, and each getXxxOrder clears it first so keys
     * from an earlier request are not sent again.
     */
    private Map<String,String> params;
    private View view;
    private ImageView twoImg,threeImg,fourImg,fiveImg;
    private RelativeLayout twoLayout,threeLayout,fourLayout,fiveLayout;
    private TextView wechatPay,alipay,rechargeBtn,firstLogo,hwPay,googlePay,oppoPay,hwTips;
    private TextView rechargeMoney;
    /**
     * Set only by setPayMode modes 0 and 1, so it says nothing about the Huawei, Google or OPPO
     * modes.
     */
    private boolean isWechat;
    /**
     * Holds a product identifier string chosen by setSelectState, which addMyMonry later reads
     * back to credit the local balance.
     */
    private String price;
    private LinearLayout rechargeLayout;
    /**
     * Comes from the "is_playActivity" argument; when true, a successful payment also credits
     * money locally and finishes the activity with RESULT_OK.
     */
    private boolean isPlayActivity = false;
    /**
     * Tags the message that carries the Alipay result map from the pay thread to mHandler; the
     * only other message mHandler handles is 100.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Selects the branch in onClick: 0 WeChat, 1 Alipay, 2 Huawei, 3 Google Play Billing, 4 OPPO.
     */
    private int payMode = 0;
    /**
     * Filled by toAliPay with the server order number and by toWeChatPay with the prepay id;
     * qureyOrderNumber sends it as order_no.
     */
    private String orderNumber = null;
    private boolean isFirstRecharge = false;
    private String channel_id = null;
    /**
     * mBikeItem's price plus mShippingCost make up the amount requestPayment sends to Google Pay.
     */
    private ItemInfo mBikeItem = new ItemInfo("Simple Bike", 300_000_000L, R.mipmap.app_icon);
    private long mShippingCost = 90_000_000L;
    private TextView mGooglePayStatusText;
    /**
     * Tags the loadPaymentData request so onActivityResult can recognise its result.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;
    public PaymentsClient mPaymentsClient;
    private RecyclerView recyclerView;
    private RechargePriceAdapter rechargePriceAdapter;
    /**
     * The same list instance is given to RechargePriceAdapter, so it is refilled in place with
     * clear and addAll rather than replaced; the adapter would not see a new list.
     */
    private List<VipPriceBean.RechargeBean> list;
    /**
     * The tile index that setBg restores; it starts at 0, so the first tile is selected on a first
     * load.
     */
    private int lastSelect=0;
    /**
     * The server product id of the chosen price entry; while it is empty, a tap on the recharge
     * layout does nothing.
     */
    private String product = null;
    /**
     * Set when a WeChat or Huawei order reply arrives; onResume clears it and sends message 100,
     * so the button is re-enabled once after returning from the payment UI.
     */
    private boolean clickPayBtn = false;
    /**
     * A new client is built on each Google payment attempt in getGooglePlay; getCommodityDetails
     * and canBuy use whichever instance is current.
     */
    private BillingClient billingClient;
    String premiumUpgradePrice;
    String gasPrice;

    /**
     * Stores both values in the argument Bundle so they survive fragment re-creation; initView
     * reads them back with the same keys.
     */
    public static RechargeFragment getExample(boolean is_playActivity,String channelId) {
        RechargeFragment rechargeFragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_playActivity", is_playActivity);
        bundle.putString("channelId",channelId);
        rechargeFragment.setArguments(bundle);
        return rechargeFragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // Keeps the inflated root in the view field, because initView looks up every child through
        // it.
        return view = inflater.inflate(R.layout.activity_recharge,null);
    }

    @Override
    public void initView() throws Exception {
        // Registration must come before any payment can start, so that PayResultEnum events reach
        // this fragment; onDestroy undoes it.
        EventBus.getDefault().register(this);
        isPlayActivity = getArguments().getBoolean("is_playActivity", false);
        channel_id = getArguments().getString("channelId");
        twoImg = view.findViewById(R.id.twoImg);
        threeImg = view.findViewById(R.id.threeImg);
        fourImg = view.findViewById(R.id.fourImg);
        fiveImg = view.findViewById(R.id.fiveImg);
        twoLayout = view.findViewById(R.id.twoLayout);
        threeLayout = view.findViewById(R.id.threeLayout);
        fourLayout = view.findViewById(R.id.fourLayout);
        fiveLayout = view.findViewById(R.id.fiveLayout);
        wechatPay = view.findViewById(R.id.wechatPay);
        alipay = view.findViewById(R.id.alipay);
        rechargeBtn = view.findViewById(R.id.rechargeBtn);
        firstLogo = view.findViewById(R.id.firstLogo);
        hwPay = view.findViewById(R.id.hwPay);
        googlePay = view.findViewById(R.id.googlePay);
        oppoPay = view.findViewById(R.id.oppoPay);
        hwTips = view.findViewById(R.id.hwTips);
        rechargeMoney = view.findViewById(R.id.rechargeMoney);
        rechargeLayout = view.findViewById(R.id.rechargeLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        rechargePriceAdapter = new RechargePriceAdapter(getActivity(),list,RechargeFragment.this);
        recyclerView.setAdapter(rechargePriceAdapter);
        // Positions 0 to 3 in this list are the indices setSelectState uses, in the order two,
        // three, four, five.
        relativeLayouts = new ArrayList<>();
        relativeLayouts.add(twoLayout);
        relativeLayouts.add(threeLayout);
        relativeLayouts.add(fourLayout);
        relativeLayouts.add(fiveLayout);
        request = new OKhttpRequest(this);
        params = new ArrayMap<>();
        // WeChat is the starting mode; setBg may switch it to Alipay from the stored preference,
        // and payType then switches it again for Google, Huawei or OPPO accounts.
        setPayMode(0);
        if (!AppUtils.isLogin()){
            rechargeBtn.setText("请登录后,充值");
        }

        // setBg must run after the views and relativeLayouts exist, because setSelectState and
        // setPayMode touch them directly.
        setBg();
        // Starts the price list request; its reply fills list and picks the default product in
        // handleActionSuccess.
        getPrice();
    }

    @Override
    public void initListener() {
        twoImg.setOnClickListener(this);
        threeImg.setOnClickListener(this);
        fourImg.setOnClickListener(this);
        fiveImg.setOnClickListener(this);
        wechatPay.setOnClickListener(this);
        wechatPay.setOnClickListener(this);
        alipay.setOnClickListener(this);
        googlePay.setOnClickListener(this);
        hwTips.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
    }

    /**
     * Order matters: the tile is chosen first, then the stored "alipay" preference, then payType.
     * For Google, Huawei and OPPO accounts, the account's channel overrides the preference.
     */
    private void setBg(){
        setSelectState(lastSelect);
        if (PreferenceHelper.getString("alipay_or_wechatpay","").equals("alipay")){
            setPayMode(1);
        }
        payType();
    }

    /**
     * Depends on MainActivity.loginAccount; for DEFAULT and any other value, the WeChat and Alipay
     * choices stay visible and the mode is left unchanged.
     */
    private void payType(){
        switch (MainActivity.loginAccount){
            case GOOGLE:
                //把微信支付和支付宝支付都不显示，显示google支付
                Log.d("google_pay","google支付");
                alipay.setVisibility(View.GONE);
                wechatPay.setVisibility(View.GONE);
                hwPay.setVisibility(View.GONE);
                googlePay.setVisibility(View.VISIBLE);
                setPayMode(3);
                break;
            case HUAWEI:
                alipay.setVisibility(View.GONE);
                wechatPay.setVisibility(View.GONE);
                hwPay.setVisibility(View.VISIBLE);
                Log.d("pay_tips_url","__recharge__" + PreferenceHelper.getString("pay_tips_url",""));
                // The Huawei tips link appears only when a "pay_tips_url" preference is stored;
                // the hwTips click opens that same URL.
                if (!TextUtils.isEmpty(PreferenceHelper.getString("pay_tips_url",""))){
                    hwTips.setVisibility(View.VISIBLE);
                }
                setPayMode(2);
                break;
            case OPPO:
                //显示OPPO支付
                Log.d("oppo_pay","oppo支付");
                alipay.setVisibility(View.GONE);
                wechatPay.setVisibility(View.GONE);
                hwPay.setVisibility(View.GONE);
                googlePay.setVisibility(View.GONE);
                oppoPay.setVisibility(View.VISIBLE);
                setPayMode(4);
                break;
            default:
                break;
        }
    }

    // 检查Google Pay是否可用
    private void possiblyShowGooglePayButton() {

        // Any exception thrown while building or sending the readiness request is caught and
        // printed, so the check simply ends with no payment.
        try {

            final Optional<JSONObject> isReadyToPayJson = PaymentsUtil.getIsReadyToPayRequest();
            if (!isReadyToPayJson.isPresent()) {
                return;
            }

            IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
            if (request == null) {
                return;
            }

            // The readiness answer arrives asynchronously; the listener is bound to the activity,
            // so the result is dropped if the activity stops first.
            Task<Boolean> task = mPaymentsClient.isReadyToPay(request);

            task.addOnCompleteListener(getActivity(),
                    new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                Log.d("google_pay","可使用google pay支付");
                                // Calls setGooglePayAvailable on any successful answer, and that
                                // method starts requestPayment without looking at the boolean.
                                setGooglePayAvailable(task.getResult());
                            } else {
                                Log.d("google_pay","不可使用google pay支付" + task.getException());
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //googlePay可使用时直接发起支付
    private void setGooglePayAvailable(boolean available) {
        // Passes null as the view argument, because requestPayment does not use it.
        requestPayment(null);
    }

    /**
     * Disables the recharge button and launches Google Pay's payment sheet; onActivityResult makes
     * the button clickable again.
     */
    public void requestPayment(View view) {

        rechargeBtn.setClickable(false);

        // The price provided to the API should include taxes and shipping.
        // This price is not displayed to the user.
        String price = PaymentsUtil.microsToString(mBikeItem.getPriceMicros() + mShippingCost);

        // With the values above, the amount is 300_000_000 + 90_000_000 = 390_000_000 micros
        // before PaymentsUtil.microsToString formats it.
        Optional<JSONObject> paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(price);
        if (!paymentDataRequestJson.isPresent()) {
            return;
        }

        PaymentDataRequest request =
                PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());

        // AutoResolveHelper shows the payment UI and reports back under
        // LOAD_PAYMENT_DATA_REQUEST_CODE instead of returning the data here.
        if (request != null) {
            AutoResolveHelper.resolveTask(
                    mPaymentsClient.loadPaymentData(request), getActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google Pay request code is handled; results for any other request code are
        // ignored here.
        switch (requestCode) {

            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {

                    case Activity.RESULT_OK:
                        Log.d("google_pay","支付成功");
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentSuccess(paymentData);
                        break;

                    case Activity.RESULT_CANCELED:
                        Log.d("google_pay","用户没有选择支付方式");
                        break;

                    case AutoResolveHelper.RESULT_ERROR:
                        Log.d("google_pay","支付失败");
                        // On RESULT_ERROR the intent carries a Status, and its status code is
                        // passed on to handleError for logging.
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        handleError(status.getStatusCode());
                        break;

                    default:
                        // Do nothing.
                }
                // Runs for every result code of this request, including cancel, so the button does
                // not stay disabled after requestPayment.
                rechargeBtn.setClickable(true);
                Log.d("google_pay","充值按钮可点击");
                break;
        }
    }

    /**
     * Reads the returned payment JSON and shows the billing name. Missing keys throw
     * JSONException, which is logged, so the toast is skipped.
     */
    private void handlePaymentSuccess(PaymentData paymentData) {
        String json = paymentData.toJson();

        if (json == null) {
            return;
        }
        try {
            // tokenizationData is read three times below; the type and token check only decides
            // whether the warning dialog is shown, and parsing continues either way.
            JSONObject paymentMethodData =
                    new JSONObject(json).getJSONObject("paymentMethodData");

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
                                .setMessage("Gateway name set to \"example\" - please modify "
                                        + "Constants.java and replace it with your own gateway.")
                                .setPositiveButton("OK", null)
                                .create();
                alertDialog.show();
            }

            String billingName =
                    paymentMethodData.getJSONObject("info").getJSONObject("billingAddress").getString("name");
            Log.d("BillingName", billingName);

            Toast.makeText(getActivity(), getString(R.string.payments_show_name, billingName), Toast.LENGTH_LONG).show();

            // Only the token's length is logged, not the token itself.
            String tokenization = paymentMethodData.getJSONObject("tokenizationData").getString("token");
            Log.d("GooglePaymentToken", "token received, length=" + tokenization.length());
        } catch (JSONException e) {
            Log.e("handlePaymentSuccess", "Error: " + e.toString());
        }
    }

    private void handleError(int statusCode) {
        // At this stage, the user has already seen a popup informing them an error occurred.
        // Normally, only logging is required.
        // statusCode will hold the value of any constant from CommonStatusCode or one of the
        // WalletConstants.ERROR_CODE_* constants.
        Log.w("loadPaymentData failed", String.format("Error code: %d", statusCode));
    }

    /**
     * Image taps pick a price tile, text taps pick a channel, and a tap on rechargeLayout starts
     * the order for the current payMode.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.twoImg:
                setSelectState(0);
                break;
            case R.id.threeImg:
                setSelectState(1);
                break;
            case R.id.fourImg:
                setSelectState(2);
                break;
            case R.id.fiveImg:
                setSelectState(3);
                break;
            case R.id.wechatPay:
                setPayMode(0);
                break;
            case R.id.alipay:
                setPayMode(1);
                break;
            case R.id.googlePay:
                setPayMode(3);
                break;
            case R.id.hwTips:
                new WebViewDialog(getActivity(),PreferenceHelper.getString("pay_tips_url",""));
                break;
            case R.id.title_rightText:
                ActivityUtil.toWebViewActivity(getActivity(),UrlUtils.huaxi + "voiceduser_trade");
                break;
            case R.id.rechargeLayout:
                // An empty product means no price entry has been applied yet, so there is nothing
                // to order.
                if (TextUtils.isEmpty(product)){
                    return;
                }

                // Stops here if the user is not logged in; the login dialog is left to
                // isLoginDialog.
                if (!AppUtils.isLoginDialog(getActivity())){
                    return;
                }
                Util.eventMethod(getActivity(),"recharge_btn");
                showLoadingDialog(true);
                // Disabling the layout blocks repeat taps while an order is in flight. Message
                // 100, handleActionError, and the missing-WeChat path are what enable it again.
                rechargeLayout.setEnabled(false);
                if (payMode == 0){
                    getWeChatOrder();
                }else if (payMode == 1){
                    getAliPayOrder();
                }else if (payMode == 2){
                    getHwPayOrder();
                }else if (payMode == 3){
                    // Mode 3 goes to Play Billing with the fixed id "001", not to the Google Pay
                    // flow in requestPayment.
                    getGooglePlay("001");
                }else if (payMode == 4){
                    getOppoPayOrder();
                }
                break;
        }
    }

    /**
     * Marks one of the four tiles as selected, sets the displayed amount and the price identifier,
     * and records the index in lastSelect.
     */
    @SuppressLint("ResourceAsColor")
    private void setSelectState(int pos){
        if (relativeLayouts == null){
            return;
        }

        // A pos equal to the list size passes this check; it selects no tile, and the switch below
        // has no case for it, so price stays unchanged.
        if (relativeLayouts.size() < pos){
            return;
        }

        for (int i = 0; i < relativeLayouts.size(); i++) {
            if (i == pos){
                relativeLayouts.get(i).setSelected(true);
            }else {
                relativeLayouts.get(i).setSelected(false);
            }
        }

        switch (pos){
            case 0:
                // isFirstRecharge chooses a different identifier for each of the first three
                // tiles; the displayed amount does not change with it.
                price = isFirstRecharge ? "com.audio.9.9yuan" : "com.audio.50yuan";
                rechargeMoney.setText("¥ 50");
                lastSelect = 0;
                break;
            case 1:
                price = isFirstRecharge ? "com.audio.50yuan" : "com.audio.30yuan";
                rechargeMoney.setText("¥ 30");
                lastSelect = 1;
                break;
            case 2:
                price = isFirstRecharge ? "com.audio.30yuan" : "com.audio.100yuan";
                rechargeMoney.setText("¥ 100");
                lastSelect = 2;
                break;
            case 3:
                price = "com.audio.600yuan";
                rechargeMoney.setText("¥ 600");
                lastSelect = 3;
                break;
        }
    }

    //支付方式
    private void setPayMode(int pos){
        // payMode changes before the views are updated, so onClick sees the new mode even if the
        // view updates below fail.
        payMode = pos;
        if (pos == 0){
            alipay.setSelected(false);
            hwPay.setSelected(false);
            googlePay.setSelected(false);
            wechatPay.setSelected(true);
            isWechat = true;
        }else if (pos == 1){
            alipay.setSelected(true);
            wechatPay.setSelected(false);
            hwPay.setSelected(false);
            googlePay.setSelected(false);
            isWechat = false;
        }else if (pos == 2){
            hwPay.setSelected(true);
            alipay.setSelected(false);
            wechatPay.setSelected(false);
            googlePay.setSelected(false);
        }else if (pos == 3){
            hwPay.setSelected(false);
            alipay.setSelected(false);
            wechatPay.setSelected(false);
            googlePay.setSelected(true);
        }else if (pos == 4){
            hwPay.setSelected(false);
            alipay.setSelected(false);
            wechatPay.setSelected(false);
            googlePay.setSelected(false);
            oppoPay.setSelected(true);
        }
    }

    /**
     * Built in initView; setSelectState returns early while it is null.
     */
    private List<RelativeLayout> relativeLayouts;

    /*
    * 获取价格
    * */
    private void getPrice(){
        // The loading dialog is dismissed by the PAY_PRODUCT branch of handleActionSuccess or by
        // handleActionError.
        showLoadingDialog();
        if (request == null){
            request = new OKhttpRequest(this);
        }

        if (params == null) {
            params = new HashMap<>();
        }

        // The price request is sent with no query parameters, so the shared params map is not
        // involved.
        Map<String,String> paramsPrice = null;
        // The same UrlUtils.PAY_PRODUCT value is passed twice, and the reply is matched on it in
        // handleActionSuccess.
        request.get(VipPriceBean.class,UrlUtils.PAY_PRODUCT,UrlUtils.PAY_PRODUCT,paramsPrice);
    }

    /*
    * 微信
    * */
    private void getWeChatOrder(){
        if (params.size() != 0){
            params.clear();
        }

        // All four backend orders send the same recharge_type and the product chosen by
        // setPriceAndPos; only the endpoint and response bean differ.
        params.put("recharge_type","3");
        params.put("product_id",product);
        // channel_id is added only when the fragment was created with a non-empty channel id.
        if (!TextUtils.isEmpty(channel_id)){
            params.put("channel_id",channel_id);
        }
        // The action "payv2_appwechat" routes the reply to toWeChatPay through
        // handleActionSuccess.
        request.post(WeChatPayBean.class,"payv2_appwechat","payv2_appwechat",params);
    }

    /*
    * 支付宝支付  获取支付宝订单
    * */
    private void getAliPayOrder(){
        if (params.size() != 0){
            params.clear();
        }

        params.put("recharge_type","3");
        params.put("product_id",product);
        if (!TextUtils.isEmpty(channel_id)){
            params.put("channel_id",channel_id);
        }

        // The reply comes back under "payv2_appalipay" and goes to toAliPay.
        request.post(AliPayBean.class,"payv2_appalipay","payv2_appalipay",params);
    }

    /*
    * 獲取華爲step1支付訂單
    * */
    private void getHwPayOrder(){
        if (params.size() != 0){
            params.clear();
        }

        params.put("recharge_type","3");
        params.put("product_id",product);
        if (!TextUtils.isEmpty(channel_id)){
            params.put("channel_id",channel_id);
        }

        // The reply comes back under "pay_HuaweiMobileServiceCore" and goes to setHuaWeiPayResult.
        request.post(HuaWeiResponse.class,"pay_HuaweiMobileServiceCore","pay_HuaweiMobileServiceCore",params);
    }

    private void getGooglePayOrder(){
    }

    /*
    * oppo支付
    * */
    private void getOppoPayOrder(){
        Log.d("oppo_pay","得到OPPO支付订单方法");
        if (params.size() != 0){
            params.clear();
        }

        params.put("recharge_type","3");
        params.put("product_id",product);
        if (!TextUtils.isEmpty(channel_id)){
            params.put("channel_id",channel_id);
        }

        // The reply comes back under "payv2_appoppo" and is turned into an OPPO GameCenterSDK
        // payment by setOppoPayResult.
        request.post(OPPOBean.class,"payv2_appoppo","payv2_appoppo",params);
    }

    /**
     * Called by the adapter when an entry is chosen and after the price list loads. An
     * out-of-range position throws, and the catch leaves product and the amount text unchanged.
     */
    public void setPriceAndPos(int position){
        try {
            if (list == null){
                return;
            }
            if (list.size() == 0){
                return;
            }
            VipPriceBean.RechargeBean rechargeBean = list.get(position);
            product = rechargeBean.getProduct();
            // Shows the server amount through AmountUtil.getFloat2, so the grid choice overrides
            // the tile text set by setSelectState.
            rechargeMoney.setText("¥ "+ AmountUtil.getFloat2(rechargeBean.getAmount()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so
     * Alipay results posted from the pay thread are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in toAliPay, wrapped in
                    // PayResult to read the status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功

                    if (TextUtils.equals(resultStatus, "9000")) {

                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        // Posting the event makes onEvent send message 100 and finish the
                        // activity; the failure event only re-enables the button.
                        EventBus.getDefault().post(PayResultEnum.SUCCESS);

                    } else {

                        Toast.makeText(getActivity(), "支付失败,请重试", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(PayResultEnum.FAILED);

                    }
                    break;
                }
                // Message 100 is the common reset after any payment attempt: the recharge layout
                // is enabled again and the loading dialog closes.
                case 100:
                    if (!rechargeLayout.isEnabled()){
                        rechargeLayout.setEnabled(true);
                    }
                    dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void toAliPay(AliPayBean aliPayBean){
        //支付宝
        final String orderInfo = aliPayBean.getData().getPay_str();   // 订单信息

        // Stored so that qureyOrderNumber can ask the server about this order later.
        orderNumber = aliPayBean.getData().getOrder_no();

        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread and hands
        // the result to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /*
    * 微信支付
    * */
    private void toWeChatPay(WeChatPayBean weChatPayBean){
        WeChatPayBean.DataBean dataBean = weChatPayBean.getData();

        // WeChat must be installed to send the request; otherwise the dialog and button are reset
        // here, because no result event will come.
        if(MyApplication.mWxApiPay.isWXAppInstalled()){
            // The prepay id is kept as orderNumber for WeChat orders.
            orderNumber = dataBean.getPrepay_id();
            PayReq request = new PayReq();

            request.appId = dataBean.getAppid();
            request.prepayId = dataBean.getPrepay_id();
            request.partnerId = dataBean.getMch_id();
            request.packageValue = dataBean.getPackageX();
            request.nonceStr = dataBean.getNoncestr();
            request.timeStamp = dataBean.getTimestamp();
            request.sign = dataBean.getSign();

            // No result is handled here; clickPayBtn, set before this call, makes onResume reset
            // the button when the user returns.
            MyApplication.mWxApiPay.sendReq(request);
        }else {
            dismissDialog();
            rechargeLayout.setEnabled(true);
            ToastUtil.showShort("请先安装微信");
        }
    }

    /*
    * 华为支付成功，透传信息给游戏
    * */
    public void setHuaWeiPayResult(HuaWeiResponse.DataBean dataBean){
        // Returns without notifying anyone when the reply had no data.
        if (dataBean == null){
            return;
        }
        // Only a registered Huawei callback receives the result, and it always receives SUCCESS
        // with the product, order number, private key and false.
        if (ListenerManager.getInstance().getHuaWeiPayCallBack() != null){
            ListenerManager.getInstance().getHuaWeiPayCallBack().info(PayResultEnum.SUCCESS,
                    dataBean.getProduct(),dataBean.getOrder_no(),dataBean.getPrivate_key(),false);
        }
    }

    /*
    * oppo支付成功，透传给游戏
    * */
    public void setOppoPayResult(OPPOBean.DataBean dataBean){
        if (dataBean == null){
            return;
        }
        // The order id is the current time in milliseconds plus a random 0 to 999; for example,
        // 5000 ms plus 37 gives "5037".
        PayInfo payInfo = new PayInfo("" + (System.currentTimeMillis() + new Random().nextInt(1000)),
                dataBean.getAttach(), dataBean.getTotal_fee()); // 需要商家自行定义自己的订单号
        payInfo.setProductDesc(dataBean.getDetail()); // 道具描述
        payInfo.setProductName(dataBean.getSubject()); // 道具名称
        payInfo.setUseCachedChannel(false); // 一般商家统一设置为false

        // The server's notify_url becomes the SDK callback URL, together with the attach value and
        // total_fee passed above.
        payInfo.setCallbackUrl(dataBean.getNotify_url());
        GameCenterSDK.getInstance().doSinglePay(getActivity(), payInfo, new SinglePayCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // SUCCESS leads onEvent to reset the button and finish the activity.
                EventBus.getDefault().post(PayResultEnum.SUCCESS);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // 1004以外的状态码通知支付失败
                if (1004 != resultCode) {
                    EventBus.getDefault().post(PayResultEnum.FAILED);
                }else {
                    // For code 1004, no event is posted; only message 100 is sent, so the button
                    // is reset and the activity stays open.
                    mHandler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean status) {
                // 手机无平台币且支付渠道为话费时回调，此处不处理
            }
        });
    }

    /**
     * Dispatches server replies by action string. Each branch casts obj to the bean class the
     * request asked for, and any exception is caught and printed.
     */
    @Override
    public void handleActionSuccess(String action, Object obj) {
        super.handleActionSuccess(action, obj);
        try {
            if (action.equals("payv2_appwechat")){//微信支付
                WeChatPayBean response = (WeChatPayBean) obj;
                if (response == null){
                    return;
                }

                if (response.getData() == null){
                    return;
                }
                // clickPayBtn is set before the WeChat app opens, so onResume can reset the button
                // when the user comes back.
                clickPayBtn = true;
                toWeChatPay(response);
            }else if(action.equals("payv2_appalipay")){//支付宝支付
                AliPayBean response = (AliPayBean) obj;
                if (response == null){
                    return;
                }
                if (response.getData() == null){
                    return;
                }
                // Alipay needs no clickPayBtn, because its result comes back through mHandler and
                // EventBus.
                toAliPay(response);
            }else if(action.equals("pay_HuaweiMobileServiceCore")){
                HuaWeiResponse response = (HuaWeiResponse)obj;
                // The Huawei reply is used directly, with no null check on the response object; a
                // null response throws and the outer catch handles it.
                clickPayBtn = true;
                setHuaWeiPayResult(response.getData());
            }else if(action.equals("payv2_appoppo")){
                OPPOBean response = (OPPOBean) obj;
                setOppoPayResult(response.getData());
            } else if (action.equals(UrlUtils.PAY_PRODUCT)){//获取价格
                // The PAY_PRODUCT branch is the only one here that dismisses the loading dialog
                // itself.
                dismissDialog();
                VipPriceBean vipPriceBean = (VipPriceBean) obj;
                List<VipPriceBean.RechargeBean> rechargeBeanList = vipPriceBean.getRecharge();
                if (rechargeBeanList == null){
                    return;
                }
                // The price list is refilled in place so the adapter keeps the same list
                // reference.
                list.clear();
                for (int i = 0; i < rechargeBeanList.size(); i++) {
                    // Entries with activate equal to 1 are marked as selected for the adapter to
                    // display.
                    rechargeBeanList.get(i).setSelectPos(rechargeBeanList.get(i).getActivate() == 1);
                }
                list.addAll(rechargeBeanList);
                // Position 1, the second entry, becomes the default product and amount after every
                // load.
                setPriceAndPos(1);
                String rechargeDefault = vipPriceBean.getRecharge_default();
                // The server default "ali" switches to Alipay only for DEFAULT accounts, so
                // channel modes set by payType are kept.
                if (rechargeDefault.equals("ali") && MainActivity.loginAccount == LoginAccount.DEFAULT){
                    setPayMode(1);
                }
                rechargePriceAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every failed request resets the loading dialog and button first, then shows the "message"
     * field of the error body. A body that is not JSON, or has no such key, throws and is only
     * printed.
     */
    @Override
    public void handleActionError(String action, Object obj) {
        super.handleActionError(action, obj);
        try {
            dismissDialog();
            rechargeLayout.setEnabled(true);
            JSONObject jsonObject = new JSONObject(obj.toString());
            String message = jsonObject.getString("message");
            if (!TextUtils.isEmpty(message)){
                ToastUtil.showShort(message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every payment result, including failure, resets the button through message 100.
     */
    public void onEvent(PayResultEnum payResultEnum) {
        if (rechargeLayout != null && mHandler != null){
            mHandler.sendEmptyMessage(100);
        }

        // On success the activity closes. From the play screen, the balance is first credited
        // locally and RESULT_OK is returned to the caller.
        if (payResultEnum == PayResultEnum.SUCCESS || payResultEnum == PayResultEnum.OPEN_VIP_SUCCESS){
            if (isPlayActivity){
                addMyMonry();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                // Cleared so that a second success event does not credit the balance again.
                isPlayActivity = false;
            }else {
                getActivity().finish();
            }
        }
    }

    public void onEvent(LoginStateEnum loginStateEnum) {
        if (loginStateEnum == LoginStateEnum.SUCCESS) {
            // After login the subscription data is refreshed and the button loses the "log in
            // first" text set in initView.
            AppUtils.getSubscribeData(getActivity(),true);
            rechargeBtn.setText("立即充值");
        }
    }

    /**
     * Once user info is loaded, the tile, the preferred channel and the account channel are
     * applied again, and the prices are reloaded.
     */
    public void onEvent(GetUserInfoEnum getUserInfoEnum) {
        if (getUserInfoEnum == GetUserInfoEnum.SUCCESS) {
            setBg();
            getPrice();
        }
    }

    /**
     * Keeps only the digits of price and adds 100 times that value to the cached user money; for
     * example, "com.audio.50yuan" gives "50", so 5000 is added.
     */
    public void addMyMonry(){
        String regEx="[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(price);
        String priceStr = m.replaceAll("").trim();
        // Float.parseFloat throws NumberFormatException if price has no digits left.
        UserInfo.getInstance().setUser_money(UserInfo.getInstance().getUser_money() +  Float.parseFloat(priceStr)*100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it, EventBus would keep this fragment
        // and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /*
    * 查询订单
    * */
    private void qureyOrderNumber(){
        // Returns when no Alipay or WeChat order number has been stored yet.
        if (TextUtils.isEmpty(orderNumber)){
            return;
        }

        if (params.size() != 0){
            params.clear();
        }

        params.put("order_no",orderNumber);
        // The null bean class and the "pay_orderquery" action are handed to OKhttpRequest; no
        // branch in handleActionSuccess matches this action.
        request.get(null,"pay_orderquery","pay_orderquery",params);
    }

    /**
     * Each attempt builds and connects a new BillingClient, with this fragment as its purchase
     * listener; product details are queried only once setup reports OK.
     */
    private void getGooglePlay(String commodity_id){
        Log.d("google_pay","commodity_id="+commodity_id);
        //初始化结算服务
        billingClient = BillingClient.newBuilder(getActivity()).enablePendingPurchases()
                .setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("google_pay","计费客户端已准备就绪。您可以在此处查询采购。");
                    getCommodityDetails(commodity_id);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // On disconnect only the loading dialog is closed; the recharge layout stays
                // disabled.
                dismissDialog();
                Log.d("google_pay","尝试在下次请求时重新启动连接");
            }
        });
    }

    //查询商品内容
    private void getCommodityDetails(String commodity_id){
        Log.d("google_pay","查询商品列表id="+commodity_id);
        List<String> skuList = new ArrayList<>();
        skuList.add(commodity_id);
        // Both ids are queried together as in-app products; canBuy later uses only the first
        // detail returned.
        skuList.add("ee");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                        Log.d("google_pay","onSkuDetailsResponse");
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            Log.d("google_pay","得到商品列表");
                            for (SkuDetails skuDetails : skuDetailsList) {
                               Log.d("google_pay","price="+skuDetails.getPrice());
                            }
                        }
                        // The dialog closes whatever the response code is, and canBuy receives the
                        // list even when it is null.
                        dismissDialog();
                        canBuy(skuDetailsList);
                });
    }

    /*
    * 根据请求商品列表来判断是否可以购买
    * */
    private void canBuy(List<SkuDetails> skuDetailsList){
        // Launches the Play purchase for the first returned product; a null or empty list ends
        // here and logs the case.
        try{
            if (skuDetailsList == null || skuDetailsList.size() == 0){
                Log.d("google_pay","商品列表为空");
                return;
            }

            SkuDetails skuDetails = skuDetailsList.get(0);
            Log.d("google_pay","商品列表不为空,继续操作");
            //发起购买流程，结果在onPurchasesUpdated中回调
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            // The outcome is not returned here; Play Billing delivers it to onPurchasesUpdated.
            billingClient.launchBillingFlow(getActivity(), billingFlowParams);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    * 购买更新监听回调
    * */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a non-null list passes each purchase to handlePurchase; a user
        // cancel and other codes run empty branches.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else {
        }
    }

    /*购买状态处理
    * */
    private void handlePurchase(Purchase purchase) {
        // Acts only on purchases in the PURCHASED state, so pending ones do nothing here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when returning from the WeChat app or after a Huawei order reply, and resets the
        // button once.
        if (clickPayBtn){
            clickPayBtn = false;
            mHandler.sendEmptyMessage(100);
        }
    }
}
