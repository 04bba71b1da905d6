/*
 * Bottom-sheet dialog for paying, from the account balance, for a chosen batch of chapters, or for
 * opening the VIP page instead. The constructor sorts the given chapters and takes the first VIP
 * chapter not yet paid for as the starting chapter. It then fills the views and shows itself.
 * initData prices the chapters from that one to the end of the list and preselects a button. Radio
 * changes set buyChapter and isAll, setNeedPayMoney turns them into price, and onClick uses the
 * same fields to choose the VIP page, recharge or the buyChapter request.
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
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.DrawableCenterTextView;
import com.jalriza.quting.view.XRadioGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带白底的弹窗
 */
public class BuyChapterWhiteBgDialog extends Dialog implements View.OnClickListener, XRadioGroup.OnCheckedChangeListener {

    private boolean iscancelable = true;
    private boolean isBackCancelable = false;
    private Activity activity;
    private View view;
    private DrawableCenterTextView buy;
    private ImageView active_image;
    private ChapterListBean chapterBean;
    private DetailBean detailBean;
    private TextView total_price, current_chapter_name, balance;
    private XRadioGroup radioGroup;
    private TextView radioButton1_price, radioButton2_price, radioButton3_price;
    private Drawable drawable;
    private float unit_price = 0, price = 0;
    private int need_buy_position = 0;
    /**
     * Index of the first VIP, unpaid chapter in the sorted list. The chapters from here to the end
     * are the default batch.
     */
    private int select_need_buy_position = 0;
    /**
     * Number of chapters passed in. Sorting leaves it unchanged.
     */
    private int size = 0;
    private boolean isAll = false;
    private int buyChapter = 0;// 0:vip,  1：当前章节，后面分别是：后面几集，是跟拿到位置当前集的差值
    private TextView select_count;

    private CallBack callBack;
    private TextView tv_get_vip;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    /**
     * 100 forces the batch button. 101 selects VIP when the balance is too small.
     */
    private int selectBuyButton;

    public BuyChapterWhiteBgDialog(Activity activity, DetailBean detailBean, int need_buy_position, int selectBuyButton, List<ChapterListBean> list, CallBack callBack) {
        super(activity, R.style.popBottomDialog);
        drawable = activity.getResources().getDrawable(R.mipmap.white_vip_yellow_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.callBack = callBack;
        this.selectBuyButton = selectBuyButton;
        this.need_buy_position = need_buy_position;
        this.size = list.size();
        this.activity = activity;
        this.detailBean = detailBean;
        this.view = LayoutInflater.from(activity).inflate(R.layout.buy_chapter_dialog_white_bg_layout, null);


        // Sorts the caller's list in place, ascending by getSort, so the search below finds the
        // earliest unpaid VIP chapter.
        Collections.sort(list, new Comparator<ChapterListBean>() {
            @Override
            public int compare(ChapterListBean bean, ChapterListBean t1) {
                int i = bean.getSort() - t1.getSort();
                if (i > 0) {
                    return 1;
                }
                if (i < 0)

                {
                    return -1;
                }
                return 0;
            }
        });

        // chapterBean and select_need_buy_position are set only here. Callers must pass at least
        // one VIP, unpaid chapter, because initData reads chapterBean's price.
        for (int i = 0; i < list.size(); i++) {
            ChapterListBean chapterListBean = list.get(i);
            if (chapterListBean.getIs_vipB() && !chapterListBean.getIs_payB()) {
                select_need_buy_position = i;
                chapterBean = chapterListBean;
                break;
            }
        }

        initView();
        // show() runs from the constructor, which leads to onCreate and the window setup. Callers
        // need not show the dialog themselves.
        show();
    }

    private void initView() {
        buy = (DrawableCenterTextView) view.findViewById(R.id.buy);
        buy.setOnClickListener(this);

        active_image = (ImageView) view.findViewById(R.id.active_image);
        active_image.setOnClickListener(this);

        current_chapter_name = (TextView) view.findViewById(R.id.current_chapter_name);
        select_count = (TextView) view.findViewById(R.id.select_count);
        total_price = (TextView) view.findViewById(R.id.total_price);
        balance = (TextView) view.findViewById(R.id.balance);
        tv_get_vip = (TextView) view.findViewById(R.id.tv_get_vip);
        tv_get_vip.setOnClickListener(this);

        radioGroup = (XRadioGroup) view.findViewById(R.id.radioGroup);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) radioGroup.getLayoutParams();
        // The group's height is a third of the screen width minus 50dp. For example, 1080 px wide
        // with 50dp at 150 px gives 310 px.
        layoutParams.height = (BaseActivity.deviceWidth - Util.dp2px(activity, 50f)) / 3;
        radioGroup.setLayoutParams(layoutParams);
        radioGroup.setOnCheckedChangeListener(this);

        radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) view.findViewById(R.id.radioButton2);

        radioButton1_price = (TextView) view.findViewById(R.id.radioButton1_price);
        radioButton2_price = (TextView) view.findViewById(R.id.radioButton2_price);
        radioButton3_price = (TextView) view.findViewById(R.id.radioButton3_price);

        initData();

    }

    public void initData() {
        if (detailBean == null) {
            return;
        }

        if (!TextUtils.isEmpty(detailBean.getCharge_active_img_2x())) {
            GlideUtil.loadImage(active_image, BaseActivity.deviceHeight <= 1920 ? detailBean.getCharge_active_img_2x() : detailBean.getCharge_active_img_3x());
            active_image.setVisibility(View.VISIBLE);
        } else {
            active_image.setVisibility(View.GONE);
        }

        price = unit_price = chapterBean.getPrice() / 100f;

        // Example: 10 chapters with the first unpaid one at index 3 gives 7 chapters. At 1.5 each,
        // price becomes 10.5.
        buyChapter = size - select_need_buy_position;

        price = unit_price * buyChapter;

        // The batch button is preselected when 100 is passed or the balance strictly exceeds the
        // batch price. Otherwise 101 selects VIP and sets buyChapter to 0. Any other value leaves
        // nothing checked, and buyChapter keeps the batch count.
        if (selectBuyButton == 100 || UserInfo.getInstance().getUser_money() / 100.0 > price) {
            radioButton2.setChecked(true);
        } else if (selectBuyButton == 101) {
            radioButton1.setChecked(true);
            buyChapter = 0;
        }

        // Called directly so the total and buy button match the state above even when no button
        // was checked.
        setNeedPayMoney();


        // Price texts are filled only for a positive batch price. The whole-book price is shown
        // just as getTotal_price returns it.
        if (price > 0) {
            radioButton1_price.setText("包年会员免费");
            radioButton2_price.setText(Util.myFloatOneDecimal(price) + "元");
            radioButton3_price.setText(detailBean.getTotal_price() + "元");
        }

        String title = chapterBean.getTitle();
        current_chapter_name.setText(title);
        // The button label and the selection count both use the full list size.
        radioButton2.setText(size + "集");
        balance.setText("(余额:" + (UserInfo.getInstance().getUser_money() / 100.0) + "元" + ")");
        select_count.setText("您已选择" + size + "章下载");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    /**
     * Each case sets buyChapter directly, so no tag is read here. The batch option recounts from
     * the unpaid index. The whole-book option counts detailBean's chapter list and sets isAll, so
     * price becomes the total price.
     */
    @Override
    public void onCheckedChanged(XRadioGroup radioGroup, int checkId) {
        isAll = false;
        switch (checkId) {
            case R.id.radioButton1:
                buyChapter = 0;//vip
                setNeedPayMoney();
                break;
            case R.id.radioButton2:
                buyChapter = size - select_need_buy_position;
                setNeedPayMoney();
                break;
            case R.id.radioButton3:
                isAll = true;
                buyChapter = detailBean.getChapterList().size();
                setNeedPayMoney();
                break;
        }
    }

    /**
     * Same pricing as the batch case: isAll uses the book's total price, otherwise unit_price
     * times buyChapter. This dialog has no subscribe row to show or hide.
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
        } else {
            buy.setCompoundDrawables(null, null, null, null);
            buy.setGravity(Gravity.CENTER);
            if (UserInfo.getInstance().getUser_money() / 100.0 >= price) {
                buy.setText("立即购买");
            } else {
                buy.setText("余额不足，请充值");

            }
        }
    }

    public void buyChapter() {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", detailBean.getBook_id() + "");
        // Whole-book purchases start from the first chapter in detailBean's list; other purchases
        // start from the first unpaid chapter.
        params.put("chapter_id", (isAll ? detailBean.getChapterList().get(0) : chapterBean).getId() + "" + "");
        params.put("number", buyChapter + "" + "");

        new OKhttpRequest().get(BaseResponse.class, "buyChapter", "voicedbook_subscribe", params, new CallBack() {
            @Override
            public void success(String str, Object obj) {
                BaseResponse data = (BaseResponse) obj;
                // The dialog closes on every success reply, whether or not anything was charged.
                dismiss();
                if (!TextUtils.isEmpty(data.getMessage())) {
                    ToastUtil.showShort(data.getMessage());
                }
                // Only a positive consume price is taken off the cached balance (in hundredths)
                // and reported to the caller.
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
}
