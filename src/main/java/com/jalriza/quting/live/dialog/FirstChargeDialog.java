/*
 * Presents a centered first-recharge offer dialog and runs its purchase flow. init builds the
 * view, fills the four reward lines with "?" placeholders and a scrolling line built from three
 * randomly picked names, and shows the dialog at once. Tapping charge chains three asynchronous
 * steps: getFirstChargeConfig fetches the product list, getWeChatOrder posts the first product to
 * create an order, and toWeChatPay hands the returned parameters to the WeChat SDK.
 * getFirstChargeResult is a separate request whose reply, routed through HttpActionHandle to
 * handleActionSuccess, replaces the placeholders with reward amounts and disables the button.
 * Every failure callback is empty, so failed requests change nothing.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.VipPriceBean;
import com.jalriza.quting.bean.WeChatPayBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.HtmlTextView;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstChargeDialog extends BaseDialog implements View.OnClickListener, HttpActionHandle {
    private Activity context;
    /**
     * It is attached to the dialog in init, so the caller hears about every dismissal, whether
     * from a touch outside, a cancel or dismiss().
     */
    private DialogInterface.OnDismissListener dismissListener;
    private TextView charge,textView;
    private HtmlTextView textView0,textView1,textView2,textView3,textView4;
    public FirstChargeDialog(Activity context, DialogInterface.OnDismissListener dismissListener) {
        // Exceptions during setup are printed and swallowed, so the caller gets no error if init
        // fails partway.
        try {
            this.context = context;
            this.dismissListener = dismissListener;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.first_charge_dialog_layout, 0, true);
        charge = mDialog.findViewById(R.id.charge);
        textView = mDialog.findViewById(R.id.textView);
        textView0 = mDialog.findViewById(R.id.textView0);
        textView1 = mDialog.findViewById(R.id.textView1);
        textView2 = mDialog.findViewById(R.id.textView2);
        textView3 = mDialog.findViewById(R.id.textView3);
        textView4 = mDialog.findViewById(R.id.textView4);
        textView0.setHtmlFromString(context.getString(R.string.live_first_charge_hint),false,false);
        // Each reward line starts as "?" formatted into live_first_charge_num and keeps it until
        // handleActionSuccess replaces it.
        textView1.setHtmlFromString(context.getString(R.string.live_first_charge_num,"?"),false,false);
        textView2.setHtmlFromString(context.getString(R.string.live_first_charge_num,"?"),false,false);
        textView3.setHtmlFromString(context.getString(R.string.live_first_charge_num,"?"),false,false);
        textView4.setHtmlFromString(context.getString(R.string.live_first_charge_num,"?"),false,false);
        mDialog.findViewById(R.id.linear).setOnClickListener(this);
        charge.setOnClickListener(this);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(dismissListener);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }

        String [] textHint = {"老王","会飞的猫","手机133****5241","你个锤子","王老二","狗蛋","biubiu吧","你是(*￣︶￣)"};
        Random random = new Random();
        // nextInt(8) returns 0 to 7, matching the eight entries. The three picks are independent,
        // so the same name can repeat.
        String random1 = textHint[random.nextInt(8)];
        String random2 = textHint[random.nextInt(8)];
        String random3 = textHint[random.nextInt(8)];
        String text = context.getString(R.string.live_first_charge_tingbi,random1)+
                context.getString(R.string.live_first_charge_tingbi,random2)+
                context.getString(R.string.live_first_charge_tingbi,random3);

        // The three formatted live_first_charge_tingbi strings are concatenated and parsed as HTML
        // into one line.
        textView.setText(Html.fromHtml(text));
        // A TextView scrolls a marquee only while selected, so selecting it starts the moving
        // text.
        textView.setSelected(true);
    }

    @Override
    public void dismiss() {
        if (mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the linear container closes the dialog.
            case R.id.linear:
                dismiss();
                break;
            case R.id.charge:
                getFirstChargeConfig();
                break;
        }
    }

    /**
     * 获取首充配置
     */
    public void getFirstChargeConfig(){
        // Fetches the product config with no parameters. The success path uses only the first
        // entry of getVip(), so that entry's product decides what is bought.
        new OKhttpRequest().get(VipPriceBean.class, "payv2_voiceFirstChargeProduct", "payv2_voiceFirstChargeProduct", null, new CallBack() {
            @Override
            public void success(String action, Object obj) {
                VipPriceBean bean = (VipPriceBean) obj;
                getWeChatOrder(bean.getVip().get(0).getProduct());
            }

            @Override
            public void fail(String action, Object obj) {
            }
        });
    }

    /**
     * 获取微信支付订单 cny/wechat
     */
    private void getWeChatOrder(String product) {
        // recharge_type is sent as the string "3" together with the chosen product id.
        HashMap<String, String> map = new HashMap<>();
        if (map.size() != 0)map.clear();
        map.put("recharge_type","3");
        map.put("product_id",product);

        // On success the order response goes straight to toWeChatPay; on failure nothing happens
        // and the dialog stays open.
        new OKhttpRequest().post(WeChatPayBean.class, "payv2_appwechat", "payv2_appwechat", map, new CallBack() {
            @Override
            public void success(String action, Object obj) {
                WeChatPayBean bean = (WeChatPayBean) obj;
                toWeChatPay(bean);
            }
            @Override
            public void fail(String action, Object obj) {
            }
        });
    }

    /**
     * 微信支付
     * @param weChatPayBean 下单接口返回的支付参数
     */
    private void toWeChatPay(WeChatPayBean weChatPayBean){
        WeChatPayBean.DataBean data = weChatPayBean.getData();
        // Payment is attempted only when the WeChat app is installed. Otherwise the dialog is
        // closed and a toast asks the user to install it.
        if (MyApplication.mWxApiPay.isWXAppInstalled()){
            // The PayReq fields are copied one to one from the order response, and sendReq runs on
            // a newly started thread.
            Runnable payRunnable = () -> {
                PayReq  request = new PayReq ();
                request.appId = data.getAppid();
                request.prepayId = data. getPrepay_id ();
                request.partnerId = data.getMch_id();
                request.packageValue  = data.getPackageX();
                request.nonceStr= data.getNoncestr();
                request.timeStamp= data.getTimestamp();
                request.sign= data.getSign();
                MyApplication.mWxApiPay.sendReq(request);
            };
            new Thread(payRunnable).start();
        }else {
            dismissDialog();
            ToastUtil.showShort("请先安装微信");
        }
    }

    /**
     * 获取直播首充奖励
     */
    public void getFirstChargeResult(){
        // Passing this makes the result come back through handleActionSuccess or handleActionError
        // tagged with the action name, which must match the string checked there.
        new OKhttpRequest(this).get("getFirstChargeResult","https://api.service.example/live/reward/getCurrentUserFirstBuy",null);
    }
    @Override
    public void handleActionSuccess(String action, Object obj) {
        if (action.equals("getFirstChargeResult")){
            try {
                // The reply is parsed from obj.toString(), and only one containing voice_count is
                // treated as a reward. The other three keys are then read with getInt, so a
                // missing one throws JSONException into the catch and leaves all placeholders
                // unchanged.
                JSONObject jsonObject = new JSONObject(obj.toString());
                if (jsonObject.has("voice_count")){
                    int voice_count = jsonObject.getInt("voice_count");
                    int flower_count = jsonObject.getInt("flower_count");
                    int aixin_count = jsonObject.getInt("aixin_count");
                    int bubble_days = jsonObject.getInt("bubble_days");
                    // voice_count is shown divided by 10 with integer division, so 125 becomes
                    // "12". bubble_days is shown with the day suffix.
                    textView1.setHtmlFromString(context.getString(R.string.live_first_charge_num,voice_count/10+""),false,false);
                    textView2.setHtmlFromString(context.getString(R.string.live_first_charge_num,flower_count+""),false,false);
                    textView3.setHtmlFromString(context.getString(R.string.live_first_charge_num,aixin_count+""),false,false);
                    textView4.setHtmlFromString(context.getString(R.string.live_first_charge_num,bubble_days+"天"),false,false);
                    // Once rewards are shown, the charge button is relabeled as claimed, restyled
                    // and disabled so it cannot start another purchase.
                    charge.setText("已领取");
                    charge.setBackgroundResource(R.drawable.white_search_download_btn_bg);
                    charge.setEnabled(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleActionError(String action, Object obj) {
    }
}
