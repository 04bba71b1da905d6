/*
 * Presents a purchase prompt for a single whole book described by a ListBean3. Price and balance
 * are stored in hundredths and displayed divided by 100. If the balance strictly exceeds the
 * price, tapping buy calls the subscribe endpoint; success posts a SingleBuyBean holding the list
 * position over EventBus and closes the dialog, otherwise the user is routed to recharge. After a
 * PayResultEnum event reports recharge or VIP success, the dialog polls the user-info endpoint
 * every second via its Handler. When VIP status appears it closes; when the balance changes it
 * recomputes the view and may buy automatically. The instance is registered with EventBus in init
 * and unregistered on dismissal, and the request object and parameter map are shared by both
 * calls.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ListBean3;
import com.jalriza.quting.bean.SingleBuyBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SingleBuyDialog3 extends BaseDialog {

    /**
     * Built on first use and shared between the purchase request and the balance polling.
     */
    private OKhttpRequest request;
    /**
     * Shared map: buyBook and getUserInfo each clear it before filling it, so keys from one
     * request never appear in the other.
     */
    private Map<String, String> params;
    private TextView buyBookName;
    private TextView bookPrice;
    private TextView balance;
    private TextView buy;
    private TextView openVip;
    private TextView recharge;
    private ImageView closeImg;
    private ListBean3 bookBean;
    private SingleBuyBean singleBuyBean;
    /**
     * Armed by every button click and disarmed by the first accepted payment event, so one click
     * leads to at most one polling loop.
     */
    private boolean rechargeType = true;
    private Activity context;
    /**
     * Caller's list position, sent back inside SingleBuyBean; set to -1 once VIP activation is
     * detected.
     */
    private int pos;
    /**
     * Checked by the Handler so that a retry scheduled by a late response does nothing once the
     * dialog is gone.
     */
    private boolean dismissed;
    /**
     * Kept in hundredths and overwritten on each initData call; the poll detects an arrived
     * recharge by comparing against it.
     */
    private double userMoney;//弹窗显示的余额

    public SingleBuyDialog3(Activity mContext, ListBean3 mBookBean, int mPos) {
        context = mContext;
        bookBean = mBookBean;
        pos = mPos;
        // Any setup exception is printed and swallowed, so the constructor always returns,
        // possibly without the dialog having been shown.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        this.initDialog(context, null, R.layout.single_buy_dialog_layout, 1, true);
        // A local LayoutParams for the window, unrelated to the request params field it shadows.
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        //参数2，变钝
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Registration comes before showing so that a payment finishing while the dialog is open
        // is delivered; onDismiss unregisters.
        EventBus.getDefault().register(this);
        buyBookName = (TextView)mDialog.findViewById(R.id.buyBookName);
        bookPrice = (TextView)mDialog.findViewById(R.id.bookPrice);
        balance = (TextView)mDialog.findViewById(R.id.balance);
        buy = (TextView)mDialog.findViewById(R.id.buy);
        openVip = (TextView)mDialog.findViewById(R.id.openVip);
        recharge = (TextView)mDialog.findViewById(R.id.recharge);
        closeImg = (ImageView)mDialog.findViewById(R.id.closeImg);
        // Fills texts and the buy state once the views are found; false means no automatic
        // purchase on opening.
        initData(false);
        listener();
        mDialog.show();
    }

    private void initData(boolean status) {
        // Example: price 990 becomes 9.9 and is shown as "¥ 9.9"; a balance of 500 becomes 5.0.
        double moneyBook  = bookBean.getPrice() / 100.00;
        userMoney = UserInfo.getInstance().getUser_money();
        double moneyMy  = userMoney / 100.00;
        bookPrice.setText("¥ " + moneyBook);
        balance.setText("¥ " + moneyMy);
        buyBookName.setText("购买" + bookBean.getTitle() + "全本");
        // With those numbers 5.0 is not above 9.9, so recharge is shown; equal amounts also fall
        // through to the recharge branch.
        if (moneyMy > moneyBook) {
            recharge.setVisibility(View.GONE);
            // buyBook reads this selected flag to decide between purchasing and opening recharge.
            buy.setSelected(true);
            buy.setText("立即购买");
            // Set only when polling saw the balance change, so the purchase follows a recharge
            // without a second tap.
            if (status) {//自动购买
                Log.d("singleBuyBean", "dialog得到充值成功并自动购买");
                buyBook();
            }
        } else {
            recharge.setVisibility(View.VISIBLE);
            buy.setSelected(false);
            buy.setText("余额不足，请充值");
        }
    }

    private void listener() {
        closeImg.setOnClickListener(onClickListener);
        recharge.setOnClickListener(onClickListener);
        buy.setOnClickListener(onClickListener);
        openVip.setOnClickListener(onClickListener);
        // Cleanup on dismissal: the flag and cleared queue stop polling, and unregistering ends
        // payment events for this instance.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed = true;
                handler.removeCallbacksAndMessages(null);
                dismissDialog();
                EventBus.getDefault().unregister(SingleBuyDialog3.this);
            }
        });
    }

    View.OnClickListener onClickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closeImg:
                    dismiss();
                    break;
                case R.id.buy://购买
                    // Re-arming here lets the next payment result start polling again.
                    rechargeType = true;
                    buyBook();
                    break;
                case R.id.recharge://充值
                    rechargeType = true;
                    ActivityUtil.toRechargeActivity(context);
                    break;
                case R.id.openVip://开通会员
                    rechargeType = true;
                    ActivityUtil.toVipActivity(context);
                    break;
            }
        }
    });

    private void buyBook() {
        try {
            // The automatic path can also land here if the new balance is still too low, which
            // opens recharge again.
            if (!buy.isSelected()) {
                ActivityUtil.toRechargeActivity(context);
            } else {
                if(request==null){
                    request = new OKhttpRequest();
                }
                if(params==null){
                    params = new HashMap<>();
                }
                if (params.size() != 0) {
                    params.clear();
                }
                // Concatenation turns the id into a string; is_single is always "1" for this
                // dialog.
                params.put("book_id", bookBean.getId() + "");
                params.put("is_single", "1");
                request.get(BaseResponse.class, "voicedbook_subscribeBook", "voicedbook_subscribeBook", params, new CallBack() {
                    @Override
                    public void success(String requestType, Object result) {
                        // dismissDialog comes first in both callbacks, before the response is
                        // read.
                        dismissDialog();
                        BaseResponse baseResponse = (BaseResponse) result;
                        if (singleBuyBean == null) {
                            singleBuyBean = new SingleBuyBean();
                        }
                        singleBuyBean.setPos(pos);
                        Log.d("singleBuyBean", "单本购买成功发广播top");
                        // Subscribers receive the caller's position; the bean is created once and
                        // reused.
                        EventBus.getDefault().post(singleBuyBean);
                        dismiss();
                        if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                            ToastUtil.showShort("" + baseResponse.getMessage());

                        }
                        Log.d("singleBuyBean", "单本购买成功发广播bottom");
                    }

                    @Override
                    public void fail(String requestType, Object result) {
                        dismissDialog();
                        BaseResponse baseResponse = (BaseResponse) result;
                        // An empty message on failure shows nothing and the dialog stays open.
                        if (TextUtils.isEmpty(baseResponse.getMessage())) {
                            return;
                        } else {
                            ToastUtil.showShort("" + baseResponse.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(PayResultEnum payResultEnum) {//充值支付完成（  失败或者成功 ）
        // Only OPEN_VIP_SUCCESS and SUCCESS count, and only while rechargeType is true; EventBus
        // picks this public onEvent by its PayResultEnum parameter.
        if ((payResultEnum == PayResultEnum.OPEN_VIP_SUCCESS || payResultEnum == PayResultEnum.SUCCESS) && rechargeType) {
            rechargeType = false;
            Log.d("singleBuyBean", "dialog得到充值成功通知");
            showLoadingDialog("");
            getUserInfo();
        }
    }

    /**
     * Message what 0 is the poll tick; each one runs getUserInfo unless the dialog has been
     * dismissed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && !dismissed) {
                getUserInfo();
            }
        }
    };

    private void refreshData() {
        Log.d("singleBuyBean", "单本购买循环查询接口回调,vip开通成功，刷新数据并关闭弹窗");
        // The posted bean carries -1 instead of the caller's position after VIP activation.
        pos = -1;
        if (singleBuyBean == null) {
            singleBuyBean = new SingleBuyBean();
        }
        singleBuyBean.setPos(pos);
        EventBus.getDefault().post(singleBuyBean);
        dismissDialog();
        dismiss();
    }

    // 每秒查询一次用户信息，直到会员开通或余额到账
    private void getUserInfo() {
        // Same shared request and map as buyBook; clearing drops the purchase keys before adding
        // format.
        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("format", "json");
        request.get(UserAuthorBean.class, "voiceduser_index", "voiceduser_index", params, new CallBack() {
            @Override
            public void success(String requestType, Object result) {
                UserAuthorBean authorBean = (UserAuthorBean) result;
                UserInfo userInfo = authorBean.getData();
                // The checks that follow go through UserInfo.getInstance() after this commit.
                userInfo.commit();
                Log.d("singleBuyBean", "单本购买循环查询接口回调");
                // Checked before the balance, so a VIP activation closes the dialog without
                // buying.
                if (UserInfo.getInstance().getVip_end_time()) {
                    Log.d("singleBuyBean", "单本购买循环查询接口回调,vip开通成功，停止循环");
                    handler.removeCallbacksAndMessages(null);
                    refreshData();
                    return;
                }
                // The recharge has arrived once the balance differs from the one shown.
                if (UserInfo.getInstance().getUser_money() != userMoney) {
                    // Example: shown 500 and fresh 1500 with a price of 990; initData(true) stores
                    // 1500 and, since 15.0 exceeds 9.9, buys immediately.
                    Log.d("singleBuyBean", "单本购买循环查询接口回调,充值听币成功，停止循环");
                    handler.removeCallbacksAndMessages(null);
                    dismissDialog();
                    initData(true);
                } else {
                    // No change yet, so another query runs after 1000 ms.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void fail(String requestType, Object result) {
                // Errors are retried on the same one-second schedule until dismissal.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }
}
