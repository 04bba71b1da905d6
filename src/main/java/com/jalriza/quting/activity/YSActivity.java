/*
 * Settings page listing three legal documents. initListener routes all three rows to this
 * activity's onClick, which maps each row id to a remote URL template and a bundled HTML asset and
 * passes both to open. open checks connectivity at the moment of the tap to choose between the
 * online page and the local copy, and either way shows it in the web view activity.
 */
package com.jalriza.quting.activity;

import android.view.View;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.Util;

/**
 * Privacy page from the settings: opens the privacy policy, service agreement and permission
 * specification, online or from the bundled copies when there is no network.
 */
public class YSActivity extends BaseActivity {

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_ys_privacy);
        new TitleBuilder(this).isImmersive(true).setLeftIcoShow().setTitle(R.string.ys_title);
    }

    @Override
    public void initData() throws Exception {
    }

    @Override
    public void fillView() throws Exception {
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.ys_privacy).setOnClickListener(this);
        findViewById(R.id.ys_service).setOnClickListener(this);
        findViewById(R.id.ys_permission).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; ids other than the three rows fall through the switch and
        // get no further handling here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ys_privacy:
                open(Constants.PRIVACY_POLICY, "privacy_policy.html");
                break;
            case R.id.ys_service:
                open(Constants.SERVICE_AGREEMENT, "service_agreement.html");
                break;
            case R.id.ys_permission:
                open(Constants.PERMISSTION_SPECIFIATION, "permission_specification.html");
                break;
        }
    }

    /**
     * urlFormat is filled with the package name for the online case; asset names a file under the
     * app's assets folder and is used only when Util.getNetConnectState reports no connection.
     */
    private void open(String urlFormat, String asset) {
        if (Util.getNetConnectState(this)) {
            ActivityUtil.toWebViewActivity(this, String.format(urlFormat, getPackageName()));
        } else {
            // The extra true argument is passed only for these local asset pages, never for the
            // online URL.
            ActivityUtil.toWebViewActivity(this, "file:///android_asset/" + asset, true);
        }
    }
}
