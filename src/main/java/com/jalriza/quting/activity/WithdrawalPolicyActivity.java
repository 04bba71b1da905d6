/*
 * Shows a titled page about withdrawing privacy consent and wires its one button to a consent
 * dialog built with this app's privacy policy URL. initData and fillView have nothing to load, so
 * the page is static apart from that listener.
 */
package com.jalriza.quting.activity;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.dialog.PrivacyProtocolDialog;
import com.jalriza.quting.utils.Constants;

/**
 * Explains withdrawing the privacy consent; the button opens PrivacyProtocolDialog, whose
 * "disagree" withdraws it on the server and closes the app.
 */
public class WithdrawalPolicyActivity extends BaseActivity {

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_withdrawal_policy);
        new TitleBuilder(this).isImmersive(true).setLeftIcoShow().setTitle(R.string.withdrawal_policy_title);
    }

    @Override
    public void initData() throws Exception {
    }

    @Override
    public void fillView() throws Exception {
    }

    @Override
    public void initListener() throws Exception {
        // The policy URL template is filled with the app's package name before it is handed to the
        // dialog.
        findViewById(R.id.withdrawal).setOnClickListener(v ->
                new PrivacyProtocolDialog(this, String.format(Constants.PRIVACY_POLICY, getPackageName())));
    }
}
