/*
 * Displays a web page whose address comes from the "url" intent extra, loading it with the headers
 * from OKhttpRequest.headParmas() only after NetUtils.ping() reports a connection and otherwise
 * hiding the WebView behind a retry button. The page title is copied into the title bar and a
 * loading dialog covers each page load. Navigations to the "quting" scheme are intercepted by
 * getJumpUrl to open the player, load a nested address or close the page and post a home event.
 * onStop remembers the current url so onNewIntent can reload when the activity is reused with a
 * different one.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Util;

import de.greenrobot.event.EventBus;

public class RadioWebViewActivity extends BaseActivity {

    /**
     * Intent extra key holding the address to load, read again on every new intent.
     */
    public static final String URL = "url";
    private WebView webView;
    private String url;
    private TitleBuilder titleBuilder;
    private ImageView null_data_img;
    private TextView nullText, nullBtn;
    /**
     * The url saved when the activity last stopped; null until the first onStop with a non-empty
     * url.
     */
    private String lastUrl;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_web_view);
        titleBuilder = new TitleBuilder(this)
                .isImmersive(true)
                .setLeftIcoShow();

    }

    @Override
    public void initData() throws Exception {
        // Only looks up the views and the address; fillView needs all of them assigned before it
        // runs.
        url = getIntent().getStringExtra(URL);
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
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Sets up the no-network placeholder: an image, the "网络异常" (network error) text and a
        // visible retry button.
        null_data_img.setImageResource(R.mipmap.white_no_net_icon);
        nullText.setText("网络异常");
        nullBtn.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= 23) {
            settings.setOffscreenPreRaster(true);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        nullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does nothing when there is no address to load.
                if (webView == null || TextUtils.isEmpty(url)) {
                    return;
                }
                getNetWork();
            }
        });
        getNetWork();

    }

    private void getNetWork() {
        // The connection is checked on every call, so pressing retry after the network returns
        // shows the WebView and loads the page.
        if (NetUtils.ping()) {//有网
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url, OKhttpRequest.headParmas());
        } else {//无网
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() throws Exception {
        titleBuilder.setLeftIcoListening(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            back();
        }
    };

    WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored so the bar keeps its previous text.
            if (titleBuilder == null || TextUtils.isEmpty(title)) {
                return;
            }
            titleBuilder.setLeftText(title);
        }
    };

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the address itself, which happens for
            // every url with the "quting" scheme.
            return getJumpUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the dialog and onPageFinished below dismisses it, so the two
            // must stay paired.
            showLoadingDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissDialog();
        }
    };

    /**
     * 截取加载的url是否是指定格式的
     *
     * @param url
     */
    private boolean getJumpUrl(String url) {
        Log.i("getJumpUrl", "url=" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Relative or scheme-less addresses return false and load normally.
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        switch (scheme) {
            case "quting":
                String action = uri.getQueryParameter("action");
                // A "quting" url without an action returns false, so the WebView tries to load it
                // itself.
                if (TextUtils.isEmpty(action)) {
                    return false;
                }
                switch (action) {
                    case "openpage":

                        // Example: an inner url with "?channelId=3&typeId=7" and no type opens
                        // toPlayerActivity with 3, 7 and "country"; if either id is not numeric,
                        // the inner url is loaded in this WebView instead.
                        String urlone = uri.getQueryParameter("url");
                        if (TextUtils.isEmpty(urlone)) {
                            // With no inner url nothing is opened, yet the method still returns
                            // true, so the outer url is not loaded either.
                            break;
                        }
                        Uri uriTwo = Uri.parse(urlone);
                        String channelId = uriTwo.getQueryParameter("channelId");
                        String typeId = uriTwo.getQueryParameter("typeId");
                        String type = uriTwo.getQueryParameter("type");
                        if (TextUtils.isEmpty(type)) {
                            type = "country";
                        }
                        if (Util.isNumeric(channelId) && Util.isNumeric(typeId)) {
                            ActivityUtil.toPlayerActivity(
                                    this,
                                    "RadioStation",
                                    Integer.parseInt(channelId),
                                    Integer.parseInt(typeId),
                                    type
                            );

                        } else {
                            webView.loadUrl(urlone, OKhttpRequest.headParmas());
                        }
                        break;
                    case "index":
                        // Closes this page, then posts a BackHomeBean with selectPos 0 on the
                        // default EventBus.
                        finish();
                        BackHomeBean backHomeBean = new BackHomeBean();
                        backHomeBean.setSelectPos(0);
                        EventBus.getDefault().post(backHomeBean);
                        break;

                }
                break;

        }
        // Any "quting" url is consumed here, including unknown actions; every other scheme loads
        // normally.
        return "quting".equals(scheme);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent rather than the one the activity started
        // with.
        setIntent(intent);
        url = getIntent().getStringExtra(URL);
        // Reloads only when the activity has stopped at least once with a url and the new address
        // differs from that saved one; otherwise the current page stays.
        if (!TextUtils.isEmpty(lastUrl) && !TextUtils.isEmpty(url)) {
            if (webView != null && !lastUrl.equals(url))
                webView.loadUrl(url, OKhttpRequest.headParmas());
        }

    }

    private void back() {
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back always closes the activity instead of stepping back through the WebView history.
        back();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeping only a non-empty url gives onNewIntent a real address to compare against.
        if (!TextUtils.isEmpty(url)) {
            lastUrl = url;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
