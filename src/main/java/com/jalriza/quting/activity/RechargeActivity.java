/*
 * The fragment is created in initData and placed into recharge_container in fillView. Results
 * delivered to this activity are passed straight on to the fragment. The title's right text opens
 * the trade records page in WebViewActivity.
 */
package com.jalriza.quting.activity;

import android.content.Intent;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.fragment.RechargeFragment;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;

/**
 * Coin recharge screen: RechargeFragment (price list, pay methods) under a title bar whose right
 * text opens the recharge records.
 */
public class RechargeActivity extends BaseActivity {

    private RechargeFragment rechargeFragment;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_recharge_screen);
        new TitleBuilder(this)
                .isImmersive(true)
                .setLeftIcoShow()
                .setTitle("充值听币")
                .setRightText("充值记录");
    }

    @Override
    public void initData() throws Exception {
        rechargeFragment = RechargeFragment.getExample(false, null);
    }

    @Override
    public void fillView() throws Exception {
        getSupportFragmentManager().beginTransaction().replace(R.id.recharge_container, rechargeFragment).commit();
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.title_rightText).setOnClickListener(v -> {
            // The records open only when AppUtils.isLogin returns true.
            if (AppUtils.isLogin(this)) {
                ActivityUtil.toWebViewActivity(this, UrlUtils.huaxi + "voiceduser_trade");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for requests started on the activity arrive here and not in the fragment, for
        // example HwPayUtils' REQ_CODE_BUY, so they are forwarded.
        rechargeFragment.onActivityResult(requestCode, resultCode, data);
    }
}
