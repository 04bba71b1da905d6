/*
 * Runs the About screen through the BaseActivity hooks. initViewFromXML sets the layout and an
 * immersive title. initData binds the views that fillView and initListener use, so it must run
 * before them. fillView shows the version and colours the two agreement phrases. Clicks check for
 * updates, copy the WeChat ID to the clipboard, or open the permission details page. The update
 * check is sent through OKhttpRequest with the tag "checkForUpdates", and its response comes back
 * through handleActionSuccess under that tag.
 */
package com.jalriza.quting.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

public class AboutActivity extends com.jalriza.quting.activity.BaseActivity {

    private TextView version;
    private TextView agreement;
    private LinearLayout checkVersion;
    private LinearLayout weChat;
    private TextView weChatText;
    private LinearLayout permissionLayout;
    /**
     * Created on the first update check and reused for later ones.
     */
    public OKhttpRequest request;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_about);
        new TitleBuilder(this).setLeftIcoShow().isImmersive(true).setTitleText(R.string.about_app);
    }

    @Override
    public void initData() throws Exception {
        version = findViewById(R.id.version);
        agreement = findViewById(R.id.agreement);
        checkVersion = findViewById(R.id.checkVersion);
        weChat = findViewById(R.id.weChat);
        weChatText = findViewById(R.id.weChatText);
        permissionLayout = findViewById(R.id.permissionLayout);
    }

    @Override
    public void fillView() throws Exception {
        version.setText("Version" + Util.getVersionName()); //获取版本号

        // Passes the bracketed phrases to find in the agreement text and their plain names,
        // coloured with community_tab_color.
        Util.getSpannableTextColor(this, agreement, agreement.getText().toString(),
                "《用户服务协议》", "《用户隐私保护政策》",
                "用户服务协议", "用户隐私保护政策", R.color.community_tab_color);
    }

    @Override
    public void initListener() throws Exception {
        weChat.setOnClickListener(this);
        checkVersion.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.checkVersion://检查更新
                if (request == null) {
                    request = new OKhttpRequest(this);
                }
                // The tag string is the reqPosition later handed to handleActionSuccess; the URL
                // is the update endpoint followed by Util.getAppMetaData's value.
                request.get("checkForUpdates", UrlUtils.APP_CHECK_UPDATE_URL + Util.getAppMetaData(this), null);
                break;
            case R.id.weChat://复制微信号
                ClipboardManager clipboardManager = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                //把内容放进剪切板
                clipboardManager.setText(weChatText.getText());
                ToastUtil.showShort(R.string.copy_that_success);
                break;
            case R.id.permissionLayout://权限明细
                // When online, the remote page URL is built by formatting the package name into
                // the template; when offline, the bundled asset page is opened instead.
                if (Util.getNetConnectState(this))
                    ActivityUtil.toWebViewActivity(this, String.format(Constants.PERMISSTION_SPECIFIATION, getPackageName()));
                else
                    ActivityUtil.toWebViewActivity(this, "file:///android_asset/permission_specification.html", true);
                break;
        }
    }

    @Override
    public void handleActionSuccess(String reqPosition, Object data) {
        super.handleActionSuccess(reqPosition, data);

        // Only the "checkForUpdates" tag is handled; its response data goes to Util.chechForUpdata
        // along with this activity.
        switch (reqPosition) {
            case "checkForUpdates":
                Util.chechForUpdata(reqPosition, data, this, true);
                break;
        }
    }

    @Override
    public void handleActionError(String reqPosition, Object data) {
        super.handleActionError(reqPosition, data);
    }
}
