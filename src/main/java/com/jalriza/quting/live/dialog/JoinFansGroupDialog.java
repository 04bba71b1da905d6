/*
 * Shows a bottom-anchored dialog for joining or renewing a channel's fans group, paid from the
 * user's in-app coin balance. The constructor builds the window and wires the views, then loads
 * the price tiers into a horizontal list. Tapping a tier stores productId and amount, and
 * refreshData compares amount with the balance to decide whether the action button buys at once
 * through buyFansGroup or opens the recharge screen; myMonery, amount and productId are the state
 * these steps share. Order replies tagged payv2_appwechat or payv2_appalipay come back through
 * handleActionSuccess, which hands them to the WeChat or Alipay client, and an Alipay result
 * returns from a worker thread through mHandler.
 */
package com.jalriza.quting.live.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.RechargeFansAdapter;
import com.jalriza.quting.bean.AliPayBean;
import com.jalriza.quting.bean.PayResult;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.VipPriceBean;
import com.jalriza.quting.bean.WeChatPayBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入或续费粉丝团
 */
public class JoinFansGroupDialog extends BaseDialog implements View.OnClickListener, RechargeFansAdapter.OnItemClickListener, HttpActionHandle {

    /**
     * Balance in coins as shown to the user: user_money divided by 10 and truncated, recomputed by
     * refreshData.
     */
    private int myMonery = 0;
    private TextView alipay, wechatPay, money, fens_dialog_title, rechargeBtn;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; getPrice fills it in place and onItemClick reads it by
     * position, so the object itself must stay the same.
     */
    private List<VipPriceBean.RechargeFans> list;
    private RechargeFansAdapter rechargePriceAdapter;
    private OKhttpRequest oKhttpRequest;
    private String channel_id;
    private String follow_user_id;
    /**
     * Caller's callback; only buyFansGroup reports to it, and it may be null.
     */
    private CallBack callBack;

    private Activity mContext;
    private boolean isInFansGroup;

    public JoinFansGroupDialog(Activity context, boolean isInFansGroup, String channel_id,String follow_user_id,
                               DialogInterface.OnDismissListener dismissListener,
                               CallBack callBack) {
        this.callBack = callBack;
        this.mContext = context;
        this.isInFansGroup = isInFansGroup;
        this.channel_id = channel_id;
        this.follow_user_id = follow_user_id;
        // Requests made through this instance without their own callback report to
        // handleActionSuccess and handleActionError of this dialog.
        oKhttpRequest = new OKhttpRequest(this);
        // initDialog has to run first, since it creates mDialog, which every later step uses.
        initDialog(context, null, R.layout.join_fans_group_layout, 0, true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = 0;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        mDialog.show();
        mDialog.findViewById(R.id.rechargeBtn).setOnClickListener(this);

        fens_dialog_title = mDialog.findViewById(R.id.fens_dialog_title);

        money = mDialog.findViewById(R.id.money);
        alipay = mDialog.findViewById(R.id.alipay);
        rechargeBtn = mDialog.findViewById(R.id.rechargeBtn);
        alipay.setOnClickListener(this);
        wechatPay = mDialog.findViewById(R.id.wechatPay);
        wechatPay.setOnClickListener(this);

        recyclerView = mDialog.findViewById(R.id.recyclerView);

        // The list and adapter are set up before getPrice is called, because its callback writes
        // into list and notifies the adapter.
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rechargePriceAdapter = new RechargeFansAdapter(context, list, this);
        recyclerView.setAdapter(rechargePriceAdapter);

        if (isInFansGroup) {
            fens_dialog_title.setText("续费粉丝团");
        } else {
            fens_dialog_title.setText("加入粉丝团");
        }
        setOnDismissListener(dismissListener);
        // refreshData runs after money and rechargeBtn are looked up, and setPayMode after alipay
        // and wechatPay, since each touches those views; at this point amount is still 0 and
        // productId null until a tier is tapped.
        refreshData();
        setPayMode(ALIPAY);
        getPrice();
    }

    public void refreshData() {
        // The cast applies to the money value before the division, so this is integer division: a
        // user_money of 125 gives 12 coins.
        myMonery = (int) UserInfo.getInstance().getUser_money() / 10;
        money.setText("当前余额：" + myMonery + "听币");

        // amount is the tier price in the same coin unit; with 12 coins and a tier of 30 the
        // button becomes the recharge prompt, with 30 or more it offers to join or renew.
        if (myMonery >= amount) {
            if (isInFansGroup) {
                rechargeBtn.setText("续费粉丝团");
            } else {
                rechargeBtn.setText("立即开通");
            }
            rechargeBtn.setSelected(true);
            rechargeBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.appointment_time_live_bg));
        } else {
            rechargeBtn.setText("当前听币余额不足，立即充值");
            rechargeBtn.setSelected(false);
            rechargeBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.exchange_card_ticket_btn_bg));
        }
    }

    public static final int SDK_PAY_FLAG = 1;
    /**
     * 微信支付
     */
    public static final int WEIXIN_PAY = 2;
    /**
     * 支付宝支付
     */
    public static final int ALIPAY = 3;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rechargeBtn:
                // Same comparison as refreshData, so the tap does what the button text says.
                if (myMonery >= amount) {
                    buyFansGroup();
                } else {
                    ActivityUtil.toRechargeActivity(mContext, channel_id, false);
                }
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.wechatPay:
                setPayMode(WEIXIN_PAY);
                break;
            case R.id.alipay:
                setPayMode(ALIPAY);
                break;
        }
    }

    /**
     * Holds WEIXIN_PAY or ALIPAY; setPayMode changes the highlighted option only for those two
     * values.
     */
    public int pay_type = 0;

    private void setPayMode(int mode) {
        pay_type = mode;
        if (pay_type == WEIXIN_PAY) {
            alipay.setSelected(false);
            wechatPay.setSelected(true);
        } else if (pay_type == ALIPAY) {
            alipay.setSelected(true);
            wechatPay.setSelected(false);
        }
    }

    private void getPrice() {
        Map<String, String> httMap = new HashMap<>();
        httMap.put("channel_id", channel_id);
        httMap.put("channel_userid", follow_user_id);

        // Uses its own request with an inline callback, so the reply goes here rather than to
        // handleActionSuccess; a failed request or a null data list leaves the tier list as it
        // was.
        new OKhttpRequest().get(VipPriceBean.class, "https://api.service.example/live/reward/followProductConfig", "https://api.service.example/live/reward/followProductConfig", httMap, new CallBack() {
            @Override
            public void success(String tag, Object result) {
                VipPriceBean model = (VipPriceBean) result;
                List<VipPriceBean.RechargeFans> data = model.getData();
                if (data == null) {
                    return;
                }
                list.clear();
                list.addAll(data);
                rechargePriceAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String tag, Object result) {

            }
        });
    }

    /**
     * Product of the tier tapped last; null until onItemClick runs.
     */
    private String productId = null;

    private void getWeChatOrder() {
        Map<String, String> httMap = new HashMap<>();
        httMap.put("recharge_type", "3");
        httMap.put("product_id", productId);
        httMap.put("follow_user_id", follow_user_id);
        httMap.put("channel_id", channel_id);
        // The reply is routed by this tag to handleActionSuccess, which starts the WeChat payment.
        oKhttpRequest.post(WeChatPayBean.class, "payv2_appwechat", "payv2_appwechat", httMap);
    }

    private void getAliPayOrder() {
        Map<String, String> httMap = new HashMap<>();
        httMap.put("recharge_type", "3");
        httMap.put("product_id", productId);
        httMap.put("follow_user_id", follow_user_id);
        httMap.put("channel_id", channel_id);
        // Routed by tag to handleActionSuccess, which starts the Alipay payment.
        oKhttpRequest.post(AliPayBean.class, "payv2_appalipay", "payv2_appalipay", httMap);
    }

    private void buyFansGroup() {
        Map<String, String> httMap = new HashMap<>();
        httMap.put("product_id", productId);
        httMap.put("channel_userid", follow_user_id);
        httMap.put("channel_id", channel_id);
        oKhttpRequest.post(AliPayBean.class, "https://api.service.example/live/reward/followBuy", "https://api.service.example/live/reward/followBuy", httMap, new CallBack() {
            @Override
            public void success(String tag, Object result) {
                // The local balance is lowered without reloading it from the server; amount is
                // multiplied by 10 to return to the user_money unit, so a tier of 30 coins removes
                // 300.
                UserInfo.getInstance().setUser_money(UserInfo.getInstance().getUser_money() - (amount * 10));
                if (callBack != null) callBack.success(tag, result);
            }

            @Override
            public void fail(String tag, Object result) {
                if (callBack != null) callBack.fail(tag, result);
            }
        });
    }

    /**
     * Price of the tapped tier in coins; 0 until onItemClick runs.
     */
    private int amount = 0;

    @Override
    public void onItemClick(View v, int position) {
        // Both values come from the same tier, so the product bought and the price checked match.
        productId = list.get(position).getProduct();
        amount = list.get(position).getAmount();
        refreshData();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();

                        EventBus.getDefault().post(PayResultEnum.SUCCESS);
                        // Success returns true as handled; failure falls through to return false
                        // after its toast and event.
                        return true;
                    } else {
                        Toast.makeText(mContext, "支付失败,请重试", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(PayResultEnum.FAILED);
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void handleActionError(String TAG, Object model) {
        try {
            // Expects model's text to be a JSON object with a message field; if it is not JSON or
            // lacks the field the exception is caught and no toast appears, and an empty message
            // shows nothing either.
            JSONObject jsonObject = new JSONObject(model.toString());
            String msg = jsonObject.getString("message");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showShort(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionSuccess(String TAG, Object model) {
        try {
            // The tag selects the reply type; any other tag, a null reply or a reply without data
            // is ignored, and a failed cast is caught below.
            if (TAG.equals("payv2_appwechat")) {
                WeChatPayBean weChatPayBean = (WeChatPayBean) model;
                if (weChatPayBean == null) {
                    return;
                }
                if (weChatPayBean.getData() == null) {
                    return;
                }
                toWeChatPay(weChatPayBean);
            } else if (TAG.equals("payv2_appalipay")) {
                AliPayBean payBean = (AliPayBean) model;
                if (payBean == null) {
                    return;
                }
                if (payBean.getData() == null) {
                    return;
                }
                toAliPay(payBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toAliPay(AliPayBean payBean) {
        String pay_str = payBean.getData().getPay_str();
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and sends its result
        // back to mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(mContext);
            Map<String, String> result = alipay.payV2(pay_str, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void toWeChatPay(WeChatPayBean weChatPayBean) {
        final PayReq req = new PayReq();
        WeChatPayBean.DataBean result = weChatPayBean.getData();
        // The order fields are copied into the request only when WeChat is installed; otherwise
        // the user is asked to install it and nothing is sent.
        if (MyApplication.mWxApiPay.isWXAppInstalled()) {
            req.appId = result.getAppid();
            req.prepayId = result.getPrepay_id();
            req.partnerId = result.getMch_id();
            req.packageValue = result.getPackageX();
            req.nonceStr = result.getNoncestr();
            req.timeStamp = result.getTimestamp();
            req.sign = result.getSign();
            MyApplication.mWxApiPay.sendReq(req);
        } else {
            ToastUtil.showShort("请先安装微信");
        }
    }
}
