/*
 * Shows a URL in a WebView inside a dialog, with the WebView's height capped and the app's request
 * headers sent with the first load. init inflates the layout, configures and loads the WebView and
 * then shows the dialog. Link navigation is passed to Util.getJumpUrl, and the close button is
 * revealed only after a page finishes loading. Closing goes through the guarded dismiss.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.MaxHeightWebView;

public class WebViewDialog extends BaseDialog {
    private Activity context;
    private String url;
    private MaxHeightWebView webView;
    private TextView close;

    public WebViewDialog(Activity context, String url) {
        this.context = context;
        this.url = url;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.web_dialog_layout, 0, true);
        close = mDialog.findViewById(R.id.close);
        webView = mDialog.findViewById(R.id.webView);
        // The 500 dp cap is converted to pixels for the current screen density before it is
        // applied.
        webView.setMaxHeight(Util.dp2px(context,500));
        // The headers from OKhttpRequest.headParmas() go only with this initial request; pages the
        // WebView later loads by itself do not carry them.
        webView.loadUrl(url, OKhttpRequest.headParmas());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(mChromeClient);
        // Colour 0 is fully transparent, so the dialog's own background shows behind the page.
        webView.setBackgroundColor(0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);  //是否使用JavaScript
        settings.setDomStorageEnabled(true);//启用DOM存储
        settings.setDisplayZoomControls(false);//隐藏缩放控件
        settings.setAllowFileAccessFromFileURLs(false);//不允许通过文件url加载的Javascript读取其他的本地文件
        settings.setAllowFileAccess(true);//允许访问文件数据
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, and compatibility mode lets an HTTPS
            // page load some HTTP content such as images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        initListener();
        mDialog.show();
    }

    WebChromeClient mChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that Util.getJumpUrl has handled the URL and the
            // WebView must not load it; returning false lets the WebView navigate by itself.
            return Util.getJumpUrl(context,webView,WebViewDialog.this,url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The close button keeps its layout visibility until the first page finishes loading,
            // then stays visible for any later pages.
            close.setVisibility(View.VISIBLE);
        }
    };

    public void initListener() throws Exception {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The isShowing check makes repeated dismiss calls harmless.
        if (mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
