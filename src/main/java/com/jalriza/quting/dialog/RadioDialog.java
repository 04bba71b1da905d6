/*
 * Dialog around a WebView that loads a given URL with the request headers from
 * OKhttpRequest.headParmas. It also intercepts links that use the custom quting scheme. The
 * constructor builds, configures and shows the dialog, and any exception is printed and swallowed.
 * Every link the page navigates to passes through getJumpUrl. A quting link whose action is
 * openpage loads its url parameter in the same WebView, and the headers are added only when that
 * target's host matches the host of the original url. Links with any other scheme are left for the
 * WebView to load itself.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalriza.quting.R;
import com.jalriza.quting.http.OKhttpRequest;

public class RadioDialog extends BaseDialog {

    private Activity activity;
    private WebView webView;
    private String url;
    public RadioDialog(Activity activity,String url){
        this.activity = activity;
        this.url = url;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity,null,R.layout.radio_dialog_layout,1,false);
        webView = mDialog.findViewById(R.id.webView);
        webView.getLayoutParams();
        setWebSettings();
    }

    //配置webSettings
    private void setWebSettings(){
        webView.loadUrl(url, OKhttpRequest.headParmas());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(mChromeClient);
        WebSettings webSettings = webView.getSettings();
        //设置是否启用了JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置是否开启Dom storage API功能
        webSettings.setDomStorageEnabled(true);
        //设置是否显示WebView的内置变焦控件
        webSettings.setDisplayZoomControls(false);

        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // Pages can start audio or video playback without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webSettings.setOffscreenPreRaster(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources instead of
            // blocking them all.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself.
            return getJumpUrl(url);
        }
    };

    private boolean getJumpUrl(String url) {
        Log.d("getJumpUrl", "url=" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri mUri = Uri.parse(url);
        String host = mUri.getScheme();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        switch (host) {
            case "quting":
                String action = mUri.getQueryParameter("action");
                // A quting link without an action returns false here, so the WebView tries to load
                // it itself.
                if (TextUtils.isEmpty(action)) {
                    return false;
                }
                switch (action) {
                    case "openpage": {
                        String uri = mUri.getQueryParameter("url");
                        if (TextUtils.isEmpty(uri)) {
                            break;
                        }
                        Uri target = Uri.parse(uri);
                        String scheme = target.getScheme();
                        // Only http and https targets are loaded. Any other scheme is ignored, yet
                        // the link is still consumed by the return below.
                        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                            break;
                        }
                        if (isSameHost(target)) {
                            webView.loadUrl(uri, OKhttpRequest.headParmas());
                        } else {
                            webView.loadUrl(uri);
                        }
                    }
                    break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // Every quting link that reaches this point is consumed, even when its action is unknown
        // or its url was rejected.
        return "quting".equals(host);
    }

    private boolean isSameHost(Uri target) {
        if (TextUtils.isEmpty(this.url)) {
            return false;
        }
        String baseHost = Uri.parse(this.url).getHost();
        // A missing base host never matches, so in that case targets load without headers.
        return !TextUtils.isEmpty(baseHost) && baseHost.equalsIgnoreCase(target.getHost());
    }
}
