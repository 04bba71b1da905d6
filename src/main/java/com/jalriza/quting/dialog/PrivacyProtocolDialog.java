package com.jalriza.quting.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityCollector;
import com.jalriza.quting.utils.PreferenceHelper;

public class PrivacyProtocolDialog extends BaseDialog {

    private Activity context;
    private TextView disagree;
    private TextView agree;

    private TextView text_content;

    private String url;

    public PrivacyProtocolDialog(Activity context, String url) {
        this.context = context;
        this.url = url;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.privacy_protocol_layout, 0, true);
        disagree = mDialog.findViewById(R.id.disagree);
        text_content = mDialog.findViewById(R.id.text_content);
        agree = mDialog.findViewById(R.id.agree);
        initListener();
        mDialog.show();
    }

    WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };


    public void initListener() throws Exception {
        agree.setOnClickListener(v -> {
            dismiss();
        });
        disagree.setOnClickListener(v -> {
            new OKhttpRequest().get(BaseResponse.class, "user_unregisternew?format=json", "user_unregisternew?format=json", null, new CallBack() {
                @Override
                public void fail(String message, Object data) {
                    dismiss();
                    ActivityCollector.removeAllActivity();
                }

                @Override
                public void success(String message, Object data) {
                    dismiss();
                    PreferenceHelper.putBoolean("agreePrivacyProtocol",false);
                    ActivityCollector.removeAllActivity();
                }
            });
        });
    }


    @Override
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
