/*
 * Privacy settings screen that routes each of three entries to another screen: permission
 * management, the withdrawal-policy screen, or, for a logged-in user only, a web page for
 * unregistering the account.
 */
package com.jalriza.quting.activity;

import android.view.View;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;

/**
 * @ClassName YSSettingActivity
 * @Description: 隐私设置
 */
public class YSSettingActivity extends BaseActivity {

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_ys_setting);
        new TitleBuilder(this)
                .isImmersive(true)
                .setLeftIcoShow()
                .setTitle(R.string.ys_set);
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
        // All three entries share this activity's onClick, which picks the destination by view id.
        findViewById(R.id.permission).setOnClickListener(this);
        findViewById(R.id.revoke).setOnClickListener(this);
        findViewById(R.id.cancellation).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.permission:
                //权限
                ActivityUtil.toAuthorityManagerActivity(this);
                break;
            case R.id.revoke:
                //撤销
                ActivityUtil.toWithdrawalPolicyActivity(this);
                break;
            case R.id.cancellation:
                //注销
                if (AppUtils.isLogin(this)) {
                    // The address is the shared request prefix plus the user_unregister action,
                    // asking for the html format so the web view can show it.
                    ActivityUtil.toWebViewActivity(this, UrlUtils.REQUEST_INTERFACE + "user_unregister?format=html");
                }
                break;
        }
    }
}
