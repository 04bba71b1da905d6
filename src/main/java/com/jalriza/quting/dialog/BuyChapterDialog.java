/*
 * Bottom-sheet dialog that lets the user pay for audio-book chapters from their account balance,
 * starting at the chapter at index position, or open the VIP page instead. The constructor
 * inflates the layout and fills it through initView and initData. initData works out the
 * per-chapter price and how many chapters can be charged, then lays out the price tiers with
 * calculatedPrice. Picking a radio button sets buyChapter and isAll, and setNeedPayMoney turns
 * them into price and the buy button's look. onClick reads the same fields to choose between the
 * VIP page, recharge and the buyChapter request.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.DrawableCenterTextView;
import com.jalriza.quting.view.XRadioGroup;

import java.util.HashMap;
import java.util.Map;

public class BuyChapterDialog extends Dialog implements View.OnClickListener, XRadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private boolean iscancelable = true;
    private boolean isBackCancelable = false;
    private Activity activity;
    private View view;
    private DrawableCenterTextView buy;
    private TextView tv_get_vip;
    private ImageView active_image;
    private ChapterListBean chapterBean;
    private DetailBean detailBean;
    private TextView total_price, current_chapter_name, balance;
    private XRadioGroup radioGroup;
    private TextView radioButton1_price, radioButton2_price, radioButton3_price, radioButton4_price, radioButton5_price, radioButton6_price;
    private RadioButton radioButton3, radioButton4, radioButton5, radioButton6;
    private Drawable drawable;
    /**
     * unit_price is one chapter's price in 元 and is fixed once initData runs. price is the amount
     * for the current choice: setNeedPayMoney rewrites it, and onClick and refreshUserMoney
     * compare it with the balance.
     */
    private float unit_price = 0, price = 0;
    private int position = 0;
    /**
     * Chapters from position to the end of the book. For example, 120 chapters with position 30
     * gives 90. calculatedPrice uses it to decide which tier buttons appear.
     */
    private int total_charge_size = 0;
    /**
     * True only while the last tier is selected. setNeedPayMoney then charges the book's total
     * price instead of unit_price times buyChapter.
     */
    private boolean isAll = false;
    private int buyChapter = 0;// 0:vip,  1：当前章节，后面分别是：后面几集，是跟拿到位置当前集的差值
    private LinearLayout linear_subscribe;
    private CheckBox open_subscribe;
    private CallBack callBack;
    /**
     * Caller's preselection: 1 checks the single-chapter button even when the balance is too
     * small.
     */
    private int selectBuyButton;

    public BuyChapterDialog(Activity activity, DetailBean detailBean, ChapterListBean chapterBean, int position, int selectBuyButton, CallBack callBack) {
        super(activity, R.style.popBottomDialog);
        drawable = activity.getResources().getDrawable(R.mipmap.white_vip_yellow_icon);
        // setCompoundDrawables draws a drawable only within bounds it already has, so the bounds
        // are fixed here once, at the icon's own size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.callBack = callBack;
        this.selectBuyButton = selectBuyButton;
        this.position = position;
        this.activity = activity;
        this.chapterBean = chapterBean;
        this.detailBean = detailBean;
        // Inflated without a parent so it can be passed to setContentView in onCreate. initView
        // looks up every child before the dialog is shown.
        this.view = LayoutInflater.from(activity).inflate(R.layout.buy_chapter_dialog_layout, null);
        initView();
    }

    private void initView() {
        buy = (DrawableCenterTextView) view.findViewById(R.id.buy);
        buy.setOnClickListener(this);

        active_image = (ImageView) view.findViewById(R.id.active_image);
        active_image.setOnClickListener(this);

        linear_subscribe = (LinearLayout) view.findViewById(R.id.linear_subscribe);
        current_chapter_name = (TextView) view.findViewById(R.id.current_chapter_name);
        total_price = (TextView) view.findViewById(R.id.total_price);
        balance = (TextView) view.findViewById(R.id.balance);
        tv_get_vip = (TextView) view.findViewById(R.id.tv_get_vip);
        tv_get_vip.setOnClickListener(this);

        open_subscribe = (CheckBox) view.findViewById(R.id.open_subscribe);

        // The checkbox starts checked when the preference has never been written.
        boolean checked = PreferenceHelper.getBoolean("is_subscribe", true);
        open_subscribe.setChecked(checked);

        // The listener is attached after setChecked, so the stored value does not trigger
        // onCheckedChanged and open SubscribeDialog.
        open_subscribe.setOnCheckedChangeListener(this);
        radioGroup = (XRadioGroup) view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);

        radioButton1_price = (TextView) view.findViewById(R.id.radioButton1_price);
        radioButton2_price = (TextView) view.findViewById(R.id.radioButton2_price);
        radioButton3_price = (TextView) view.findViewById(R.id.radioButton3_price);
        radioButton4_price = (TextView) view.findViewById(R.id.radioButton4_price);
        radioButton5_price = (TextView) view.findViewById(R.id.radioButton5_price);
        radioButton6_price = (TextView) view.findViewById(R.id.radioButton6_price);

        radioButton3 = (RadioButton) view.findViewById(R.id.radioButton3);
        radioButton4 = (RadioButton) view.findViewById(R.id.radioButton4);
        radioButton5 = (RadioButton) view.findViewById(R.id.radioButton5);
        radioButton6 = (RadioButton) view.findViewById(R.id.radioButton6);

        // Needs every view found above, because initData writes to them directly.
        initData();

    }

    public void initData() {
        // Without detail data the layout keeps its inflated defaults. chapterBean is not checked,
        // so it must be non-null whenever detailBean is.
        if (detailBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(detailBean.getCharge_active_img_2x())) {
            // Screens up to 1920 px tall get the 2x image and taller ones the 3x image. Only the
            // 2x URL decides whether the banner is shown at all.
            GlideUtil.loadImage(active_image, BaseActivity.deviceHeight <= 1920 ? detailBean.getCharge_active_img_2x() : detailBean.getCharge_active_img_3x());
            active_image.setVisibility(View.VISIBLE);
        } else {
            active_image.setVisibility(View.GONE);
        }

        total_charge_size = detailBean.getChapterCount() - position;
        // The server price is in hundredths, so 150 becomes 1.5. Balances below are divided by 100
        // the same way.
        price = unit_price = chapterBean.getPrice() / 100f;

        // Single chapter is preselected when the caller asks for it or the balance strictly
        // exceeds one chapter's price. Otherwise nothing is checked, the total reads 0 and the
        // subscribe row is hidden.
        if (selectBuyButton == 1 || UserInfo.getInstance().getUser_money() / 100.0 > price) {
            RadioButton radioButton2 = (RadioButton) radioGroup.findViewById(R.id.radioButton2);
            radioButton2.setChecked(true);

            total_price.setText(price + "元");

            linear_subscribe.setVisibility(View.VISIBLE);
        } else {
            total_price.setText("0元");
            linear_subscribe.setVisibility(View.GONE);
        }

        // Tier texts are filled only for a paid chapter. At price 0 the tiers keep their layout
        // defaults.
        if (price > 0) {
            radioButton1_price.setText("包年会员免费");
            radioButton2_price.setText(1.0f * price + "元");
            // Tiers cap at 10, 20 and 50 chapters, then the rest. With 90 chargeable chapters they
            // hold 10, 20, 50 and 90, and the 90 tier turns into the whole-rest option because it
            // is above 50.
            calculatedPrice(1, 10, radioButton3, radioButton3_price);
            calculatedPrice(10, 20, radioButton4, radioButton4_price);
            calculatedPrice(20, 50, radioButton5, radioButton5_price);
            calculatedPrice(50, total_charge_size, radioButton6, radioButton6_price);
        }

        String title = chapterBean.getTitle();
        current_chapter_name.setText(title);

        balance.setText("(余额:" + (UserInfo.getInstance().getUser_money() / 100.0) + "元" + ")");
    }

    /**
     * Shows a tier only if more than start_chapter chapters remain. The count is clamped to
     * total_charge_size and stored as the button's Integer tag, which onCheckedChanged reads back.
     * Example: with 15 remaining, (10, 20) shows 15 chapters at 15 × unit price, while (20, 50)
     * hides both views.
     */
    public void calculatedPrice(int start_chapter, int end_chapter, RadioButton radioButton, TextView textView) {//进行当前集，加几集购买几集的粒度计算
        if (total_charge_size > start_chapter) {
            end_chapter = total_charge_size <= end_chapter ? total_charge_size : end_chapter;
            // This local price shadows the field, so the current selection's price is left
            // unchanged.
            float price = this.price * end_chapter;
            radioButton.setTag(end_chapter);
            if (end_chapter > 50) {
                radioButton.setText("剩余全集");
                textView.setText(Util.myFloatOneDecimal(detailBean.getTotal_price()) + "元");
            } else {
                radioButton.setText("后" + end_chapter + "集");
                textView.setText(Util.myFloatOneDecimal(price) + "元");
            }
            radioButton.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot, so the other tiers do not move.
            radioButton.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws the balance and the buy button after the balance changes elsewhere. It follows
     * setNeedPayMoney's rules but keeps the current price.
     */
    public void refreshUserMoney() {
        balance.setText("(余额:" + (UserInfo.getInstance().getUser_money() / 100.0) + "元" + ")");
        if (buyChapter == 0) {
            buy.setText("开通包年会员，全站免费听");
            buy.setCompoundDrawables(drawable, null, null, null);
            buy.setGravity(Gravity.CENTER_VERTICAL);
            linear_subscribe.setVisibility(View.GONE);
        } else {
            linear_subscribe.setVisibility(View.VISIBLE);
            buy.setCompoundDrawables(null, null, null, null);
            buy.setGravity(Gravity.CENTER);
            // A balance exactly equal to the price counts as enough here.
            if (UserInfo.getInstance().getUser_money() / 100.0 >= price) {
                buy.setText("立即购买");
            } else {
                buy.setText("余额不足，请充值");

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window attributes are set after setContentView so the sheet spans the full width, sits
        // at the bottom and wraps its content height.
        setContentView(view);
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy:
                // Only acts when AppUtils.isLogin passes. A VIP choice opens the VIP page and a
                // short balance opens recharge. Otherwise the purchase request is sent.
                if (AppUtils.isLogin(activity)) {
                    if (buyChapter == 0) {
                        ActivityUtil.toVipActivity(activity);
                    } else if (UserInfo.getInstance().getUser_money() / 100.0 < price) {
                        ActivityUtil.toRechargeActivity(activity, null, true);
                    } else {
                        buyChapter();
                    }
                }
                break;
            case R.id.tv_get_vip:
                ActivityUtil.toInviteFriendsActivity(activity);
                break;
            case R.id.active_image:
                ActivityUtil.toVipActivity(activity);
                break;
        }
    }

    @Override
    public void onCheckedChanged(XRadioGroup radioGroup, int checkId) {
        // isAll is cleared first so only the last tier can set it. Buttons 3–5 read the count
        // tagged by calculatedPrice. An unset tag unboxes null and throws; the catch logs it and
        // buyChapter keeps its previous value.
        try {
            isAll = false;
            switch (checkId) {
                case R.id.radioButton1:
                    buyChapter = 0;//vip
                    setNeedPayMoney();
                    break;
                case R.id.radioButton2:
                    buyChapter = 1;
                    setNeedPayMoney();
                    break;
                case R.id.radioButton3:
                    buyChapter = (int) radioButton3.getTag();
                    setNeedPayMoney();
                    break;
                case R.id.radioButton4:
                    buyChapter = (int) radioButton4.getTag();
                    setNeedPayMoney();
                    break;
                case R.id.radioButton5:
                    buyChapter = (int) radioButton5.getTag();
                    setNeedPayMoney();
                    break;
                case R.id.radioButton6:
                    isAll = true;
                    // The last tier counts every chapter of the book, while its price comes from
                    // the book's total through isAll.
                    buyChapter = detailBean.getChapterCount();
                    setNeedPayMoney();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Recomputes price from buyChapter, for example 10 chapters at 1.5 gives 15.0. It then updates
     * the total and the buy button: the VIP icon and prompt for 0, otherwise buy or recharge text
     * depending on the balance.
     */
    public void setNeedPayMoney() {
        if (isAll) {
            price = detailBean.getTotal_price();
        } else {
            price = unit_price * buyChapter;
        }

        total_price.setText(Util.myFloatOneDecimal(price) + "元");
        if (buyChapter == 0) {
            buy.setText("开通包年会员，全站免费听");
            buy.setCompoundDrawables(drawable, null, null, null);
            buy.setGravity(Gravity.CENTER_VERTICAL);
            linear_subscribe.setVisibility(View.GONE);
        } else {
            linear_subscribe.setVisibility(View.VISIBLE);
            buy.setCompoundDrawables(null, null, null, null);
            buy.setGravity(Gravity.CENTER);
            if (UserInfo.getInstance().getUser_money() / 100.0 >= price) {
                buy.setText("立即购买");
            } else {
                buy.setText("余额不足，请充值");

            }
        }
    }

    /**
     * Sends the book id, the starting chapter's id and buyChapter as number to the subscribe
     * endpoint. For the whole-rest tier the number is the book's chapter count.
     */
    public void buyChapter() {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", detailBean.getBook_id() + "");
        boolean isAll_ = isAll;
        params.put("chapter_id", chapterBean.getId() + "");
        params.put("number", buyChapter + "" + "");

        new OKhttpRequest().get(BaseResponse.class, "buyChapter", "voicedbook_subscribe", params, new CallBack() {
            @Override
            public void success(String str, Object obj) {
                BaseResponse data = (BaseResponse) obj;
                // The dialog closes on every success reply, before checking whether anything was
                // charged.
                dismiss();
                if (!TextUtils.isEmpty(data.getMessage())) {
                    ToastUtil.showShort(data.getMessage());
                }
                // Only a positive consume price is taken off the cached balance (both in
                // hundredths), and only then is the caller told to refresh.
                if (data.getConsume_price() > 0) {
                    UserInfo.getInstance().setUser_money(UserInfo.getInstance().getUser_money() - data.getConsume_price());
                    if (callBack != null) {
                        callBack.success("", null);
                    }
                }

            }

            @Override
            public void fail(String str, Object obj) {
                try {
                    // The cast sits inside the try because a failure may not carry a BaseResponse;
                    // any exception is only logged.
                    BaseResponse data = (BaseResponse) obj;
                    if (!TextUtils.isEmpty(data.getMessage())) {
                        ToastUtil.showShort(data.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // Unchecking hands the checkbox to SubscribeDialog instead of saving false here. Checking
        // saves true at once.
        if (!isCheck) {
            new SubscribeDialog(activity, open_subscribe).show();
        } else {
            PreferenceHelper.putBoolean("is_subscribe", isCheck);
        }
    }
}
