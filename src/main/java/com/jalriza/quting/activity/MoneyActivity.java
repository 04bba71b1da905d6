/*
 * Hosts two swipeable pages, a membership page and a coin top-up page, under a sliding tab bar,
 * and runs the in-app payment that either page starts. The extras "typeId" and "channelId" are
 * read in initData. fillView builds the pages and title views from them, and initListener wires
 * clicks, tab styling and a payment callback held by ListenerManager. That callback lazily creates
 * HwPayUtils and records whether the purchase opens a membership. onActivityResult later parses
 * the Huawei IAP result, delivers the product and posts an EventBus event whose kind depends on
 * that recorded flag.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.jalriza.quting.HWPayHelper.HwPayUtils;
import com.jalriza.quting.R;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.fragment.OpenVipFragment;
import com.jalriza.quting.fragment.RechargeFragment;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MoneyActivity extends BaseActivity {

    private static final String TAG = "MoneyActivity";
    private ImageView backImg;
    /**
     * Tapping this view opens the coin trade record web page, but only for a logged-in user.
     */
    private TextView rechargeList;
    /**
     * Holds the tab title views in page order, so index i styles the title of page i in
     * setTitleTextSize.
     */
    private List<TextView> textViewList;//用于标题大小改变的
    /**
     * Initial page index from the intent. The default 0 selects the membership page, because that
     * fragment is added first in fillView.
     */
    private int type;

    private HwPayUtils hwPayUtils;
    public static final boolean newRechargePage = true;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Titles are matched to pages by position, so this order must stay the same as the order
     * fragments are added to fragmentList.
     */
    private String[] titleList = {"开通会员", "充值听币"};
    private ArrayList<Fragment> fragmentList;//ViewPager的数据源
    private String channel_id;
    /**
     * Written by the payment callback for each new request and read only when delivery succeeds,
     * so the last request started decides which success event is posted.
     */
    private boolean isOpenVip;

    @Override
    public void initViewFromXML() throws Exception {
        // Only the layout is set here, because the views are looked up in initData.
        setContent(R.layout.activity_money);
    }

    @Override
    public void initData() throws Exception {
        // The extras are read here, before fillView uses type and channel_id, so fillView must run
        // after initData.
        type = getIntent().getIntExtra("typeId", 0);
        channel_id = getIntent().getStringExtra("channelId");
        backImg = (ImageView) findViewById(R.id.backImg);
        rechargeList = (TextView) findViewById(R.id.rechargeList);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void fillView() throws Exception {
        textViewList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        int vip_act = getIntent().getIntExtra("vip_act", 0);
        boolean is_playActivity = getIntent().getBooleanExtra("is_playActivity", false);
        // The "vip_act" extra, defaulting to 0, is handed to the membership page, and
        // "is_playActivity" with the channel id to the top-up page.
        fragmentList.add(OpenVipFragment.getExample(vip_act));
        fragmentList.add(RechargeFragment.getExample(is_playActivity, channel_id));
        backImg.setColorFilter(this.getResources().getColor(R.color.white_font_color0));
        tabLayout.setViewPager(viewPager, titleList, this, fragmentList);
        // Title views can be fetched only after setViewPager has created the tabs, and just the
        // first two are taken, matching the two pages.
        textViewList.add(tabLayout.getTitleView(0));
        textViewList.add(tabLayout.getTitleView(1));
        // A limit equal to the page count keeps both fragments alive while swiping. Both must
        // exist because onActivityResult forwards results to each by fixed index.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setCurrentItem(type);   //显示传入的页面
        // This runs after textViewList is filled, otherwise the loop in setTitleTextSize would
        // find no views to style.
        setTitleTextSize(type);//标题文字变化大小
    }

    @Override
    public void initListener() throws Exception {
        backImg.setOnClickListener(this);
        rechargeList.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTitleTextSize(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Each payment request from a page arrives here with product and order ids. HwPayUtils is
        // created once per activity and reused, and queryIsReady starts the purchase flow that
        // later returns through onActivityResult.
        ListenerManager.getInstance().setHuaWeiPayCallBack((pre, productId, orderId,sign,is_open) -> {
            isOpenVip = is_open;
            if (hwPayUtils == null)
                hwPayUtils = new HwPayUtils(MoneyActivity.this);
            hwPayUtils.queryIsReady(productId, orderId, is_open);
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.rechargeList:
                if (AppUtils.isLogin(this))
                    //听币充值记录
                    ActivityUtil.toWebViewActivity(this, UrlUtils.huaxi + "voiceduser_trade");
                break;
        }
    }

    //选中的标题放大加粗，其余恢复
    private void setTitleTextSize(int index) {
        // For example, with index 1 the first title becomes 14sp and not bold, and the second
        // becomes 16sp and bold.
        for (int i = 0; i < textViewList.size(); i++) {
            if (i == index) {
                textViewList.get(i).setTextSize(16);
                TextPaint tp = textViewList.get(i).getPaint();
                tp.setFakeBoldText(true); //设定加粗
            } else {
                textViewList.get(i).setTextSize(14);
                TextPaint tp = textViewList.get(i).getPaint();
                tp.setFakeBoldText(false); //取消加粗
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both pages by fixed indexes 0 and 1 before the activity's
        // own handling, whatever the request code.
        fragmentList.get(0).onActivityResult(requestCode, resultCode, data);
        fragmentList.get(1).onActivityResult(requestCode, resultCode, data);
        // Only results for request code 4002 are parsed as IAP purchase results. A null intent is
        // logged and ignored.
        if (requestCode == 4002) {
            if (data == null) {
                Log.e(TAG, "data is null");
                return;
            }
            PurchaseResultInfo purchaseResultInfo =
                    Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    //用户点击取消
                    Toast.makeText(this, R.string.pay_cancel, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                case 60051:
                    //支付失败或商品已拥有，查询已有的购买
                    if (hwPayUtils != null) {
                        // Passing null starts the query of existing purchases without a callback,
                        // and it runs only if a payment flow already created hwPayUtils.
                        hwPayUtils.queryPurchases(null);
                    }
                    break;
                case 0:
                    //支付成功
                    Toast.makeText(this, R.string.pay_success, Toast.LENGTH_SHORT).show();
                    hwPayUtils.deliverProduct(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature(), new CallBack() {
                        @Override
                        public void success(String tag, Object o) {
                            // The posted enum tells subscribers whether a membership was opened or
                            // coins were bought, based on isOpenVip from the request.
                            EventBus.getDefault().post(isOpenVip?PayResultEnum.OPEN_VIP_SUCCESS:PayResultEnum.SUCCESS);
                        }

                        @Override
                        public void fail(String tag, Object o) {

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }


}
