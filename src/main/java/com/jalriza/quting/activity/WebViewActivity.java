/*
 * fillView sets up the WebView and its two clients, then load decides how to open the url. A local
 * page loads directly. A remote one loads only when connected, and then with the app's request
 * headers; without a connection the WebView is hidden to reveal the no-network view, whose button
 * runs load again. The page title replaces the bar text, every page load shows and dismisses the
 * loading dialog, and back walks the page history before leaving.
 */
package com.jalriza.quting.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.Util;

/**
 * In-app web page (protocols, sign-in, rewards, medals...) for the "url" extra. "isLocal" marks a
 * bundled asset page, loaded without the network check and request headers. http links stay in
 * this page; other schemes (quting://) go to Util.getJumpUrl.
 */
public class WebViewActivity extends BaseActivity {

    public static final String URL = "url";
    private WebView webView;
    private String url;
    private boolean isLocal;
    private TitleBuilder titleBuilder;
    private ImageView null_data_img;
    private TextView nullText, nullBtn;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_web_view);
        titleBuilder = new TitleBuilder(this)
                .isImmersive(true)
                .setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {
        url = getIntent().getStringExtra(URL);
        isLocal = getIntent().getBooleanExtra("isLocal", false);
        webView = findViewById(R.id.webView);
        null_data_img = findViewById(R.id.null_data_img);
        nullText = findViewById(R.id.nullText);
        nullBtn = findViewById(R.id.nullBtn);
    }

    @Override
    public void fillView() throws Exception {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(mChromeClient);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 WebView blocks http content on https pages by default; compatibility
            // mode lets some of it load.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        null_data_img.setImageResource(R.mipmap.white_no_net_icon);
        nullText.setText("网络异常");
        nullBtn.setVisibility(View.VISIBLE);
        // The retry button calls load again, which shows the WebView once a connection exists.
        nullBtn.setOnClickListener(v -> load());
        load();
    }

    private void load() {
        // Without a url nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isLocal) {
            webView.loadUrl(url);
        } else if (Util.getNetConnectState(this)) {
            webView.setVisibility(View.VISIBLE);
            // loadUrl sends these extra headers only with this first request, not with later
            // navigations or resources.
            webView.loadUrl(url, OKhttpRequest.headParmas());
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() throws Exception {
        titleBuilder.setLeftIcoListening(v -> back());
    }

    WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles that are just an address are skipped, so the bar keeps its previous text.
            if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                titleBuilder.setLeftText(title);
            }
        }
    };

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView open http(s) and file links itself. Any other
            // scheme goes to Util.getJumpUrl, whose result decides whether the WebView still loads
            // it.
            if (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("file")) {
                return false;
            }
            return Util.getJumpUrl(WebViewActivity.this, null, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the dialog and onPageFinished dismisses it, so every
            // navigation inside the page shows it again.
            showLoadingDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissDialog();
        }
    };

    /** Goes back in the page history first; leaving reports RESULT_OK so callers can refresh. */
    private void back() {
        // Example: after following two links, the first two back presses step back in the page and
        // the third closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed in case a page is still loading, and the WebView is destroyed
        // before super.
        dismissDialog();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
