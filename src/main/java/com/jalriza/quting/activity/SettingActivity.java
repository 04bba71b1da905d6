/*
 * Drives the settings screen. It binds views, restores three switch states from PreferenceHelper,
 * chooses which rows to show from the login state, the stored version flag and the login account,
 * and sends every row click through one onClick switch. fillView and initListener use views bound
 * in initData, so initData has to run first. Network results come back through
 * handleActionSuccess, keyed by the action string passed to OKhttpRequest. Version state arrives
 * as HaveNewVersionEnum events on EventBus. Unread feedback counts arrive through unreadMsg and
 * are posted to the activity's handler before they touch the view.
 */
package com.jalriza.quting.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.FeedBackMsg;
import com.jalriza.quting.dialog.SubscribeDialog;
import com.jalriza.quting.enumeration.HaveNewVersionEnum;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.service.LiveRoomService;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.DataCleanManager;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements FeedBackMsg{
    /**
     * version1 and haveNewVersion are toggled as a pair: have() shows version1 and hides
     * haveNewVersion, and the other branches do the reverse.
     */
    private TextView version,cache,outLogin,version1,haveNewVersion,feedBackDot1,feedBackDot2;
    private PushAgent mPushAgent;
    /**
     * Created on the first version-check click and reused on later clicks.
     */
    public OKhttpRequest request;
    private LinearLayout cancellationLayout,serviceLayout,privacyLayout,clearCache,testVersion,feedBack,userInfo,feedbackLayout,commentLayout,checkVersion,permissionLayout,aboutLayout;
    private TextView currentVersion;
    private CheckBox open_subscribe,open_lockScreen,open_push;
    /**
     * Read from the "typeId" intent extra, defaulting to 0; the value 1 forces the have() state
     * whatever UserInfo reports.
     */
    private int type;
    private TextView weChatText;
    private LinearLayout weChat;
   private LinearLayout ysLayout;


    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_setting);
        new TitleBuilder(this)
                .setLeftIcoShow()
                .isImmersive(true)
                .setTitleText("设置");
    }



    @Override
    public void initData() throws Exception {
        // Registering here lets onEvent(HaveNewVersionEnum) receive version events; the matching
        // unregister in onDestroy stops the bus from holding on to a finished activity.
        EventBus.getDefault().register(this);
        version  = (TextView) findViewById(R.id.version);
        version1  = (TextView) findViewById(R.id.version1);
        outLogin  = (TextView) findViewById(R.id.outLogin);
        cache  = (TextView) findViewById(R.id.cache);
        haveNewVersion  = (TextView) findViewById(R.id.haveNewVersion);
        clearCache  = (LinearLayout) findViewById(R.id.clearCache);
        testVersion  = (LinearLayout) findViewById(R.id.testVersion);
        feedBack  = (LinearLayout) findViewById(R.id.feedBack);
        open_subscribe  = (CheckBox) findViewById(R.id.open_subscribe);
        open_lockScreen  = (CheckBox) findViewById(R.id.open_lockScreen);
        open_push  = (CheckBox) findViewById(R.id.open_push);
        userInfo  = (LinearLayout) findViewById(R.id.userInfo);
        feedBackDot1  = (TextView) findViewById(R.id.feedBackDot1);
        feedBackDot2  = (TextView) findViewById(R.id.feedBackDot2);
        feedbackLayout  = (LinearLayout) findViewById(R.id.feedbackLayout);
        commentLayout  = (LinearLayout) findViewById(R.id.commentLayout);
        checkVersion  = (LinearLayout) findViewById(R.id.checkVersion);
        weChat  = (LinearLayout) findViewById(R.id.weChat);
        weChatText  = (TextView) findViewById(R.id.weChatText);
        serviceLayout  = (LinearLayout) findViewById(R.id.serviceLayout);
        privacyLayout  = (LinearLayout) findViewById(R.id.privacyLayout);
        cancellationLayout  = (LinearLayout) findViewById(R.id.cancellationLayout);
        permissionLayout  = (LinearLayout) findViewById(R.id.permissionLayout);
        aboutLayout  = (LinearLayout) findViewById(R.id.aboutLayout);
        currentVersion  = (TextView) findViewById(R.id.currentVersion);
        ysLayout = findViewById(R.id.ysLayout);
        // Each switch shows as checked when its key has never been written, because every default
        // is true.
        open_subscribe.setChecked(PreferenceHelper.getBoolean("is_subscribe", true));
        open_lockScreen.setChecked(PreferenceHelper.getBoolean("open_lock_screen", true));
        open_push.setChecked(PreferenceHelper.getBoolean("open_push", true));
        // Shows the cache size text; the clearCache click recomputes it after clearing.
        cache.setText(DataCleanManager.getTotalCacheSize(this));
        // Kept for the open_push listener, which enables or disables push through this agent.
        mPushAgent = PushAgent.getInstance(getApplicationContext());


    }

    @Override
    public void fillView() throws Exception {
        type = getIntent().getIntExtra("typeId",0);
        version.setText("当前版本V"+ Util.getVersionName());
        currentVersion.setText("当前版本V"+ Util.getVersionName());
        // A stored new-version flag shows version1; otherwise haveNewVersion is shown instead.
        if(UserInfo.getInstance().isHaveVersion()){
            have();
        }else{
            haveNewVersion.setVisibility(View.VISIBLE);
            version1.setVisibility(View.GONE);
        }

        // The logout, profile and account-cancellation rows appear only for a logged-in user.
        if(AppUtils.isLogin()){
            outLogin.setVisibility(View.VISIBLE);
            userInfo.setVisibility(View.VISIBLE);
            cancellationLayout.setVisibility(View.VISIBLE);
        }else{
            outLogin.setVisibility(View.GONE);
            userInfo.setVisibility(View.GONE);
            cancellationLayout.setVisibility(View.GONE);
        }
        if(type == 1){
            have();
        }

        // For a Google login account, the update-check and store-review rows are hidden.
        if (MainActivity.loginAccount == LoginAccount.GOOGLE) {
            checkVersion.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() throws Exception {
        outLogin.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        testVersion.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        weChat.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        cancellationLayout.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        ysLayout.setOnClickListener(this);
        // linear_version has no case in onClick, so its clicks reach only super.onClick.
        findViewById(R.id.linear_version).setOnClickListener(this);
        findViewById(R.id.ysSetLayout).setOnClickListener(this);
        open_subscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Unchecking does not write the preference in this listener; the checkbox itself
                // is handed to SubscribeDialog, which handles the off case.
                if (!isChecked) {
                    new SubscribeDialog(SettingActivity.this, open_subscribe).show();

                } else {
                    // Only the switch-on case is stored directly from here.
                    PreferenceHelper.putBoolean("is_subscribe", isChecked);//是否推送
                }
            }
        });

        open_lockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.putBoolean("open_lock_screen", isChecked);
            }
        });
        open_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written before the push agent is called, and both callbacks
                // are empty, so a failed enable or disable leaves the stored value and the switch
                // as the user set them.
                if (!isChecked) {
                    ToastUtil.showShort("关闭成功");
                    PreferenceHelper.putBoolean("open_push", isChecked);//是否推送
                    mPushAgent.disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(String s, String s1) {

                        }
                    });

                } else {
                    PreferenceHelper.putBoolean("open_push", isChecked);//是否推送
                    mPushAgent.enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(String s, String s1) {

                        }
                    });
                    ToastUtil.showShort("开启成功");

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each click goes to BaseActivity first, before the ids below are matched.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ysLayout:
                ActivityUtil.toYSActivity(this);
                break;
            case R.id.ysSetLayout:
                ActivityUtil.toYSSetActivity(this);
                break;
            case R.id.outLogin:
                outDialog();
                break;
            case R.id.clearCache:
                // The size is read again after clearing, so the label shows what remains rather
                // than zero.
                DataCleanManager.clearAllCache(this);
                cache.setText(DataCleanManager.getTotalCacheSize(this));
                ToastUtil.showShort("清除缓存成功");
                break;
            case R.id.testVersion:
                // The reply comes back through handleActionSuccess under the action
                // "checkForUpdates".
                if(request == null){
                    request = new OKhttpRequest(this);
                }
                // The update URL is UrlUtils.APP_CHECK_UPDATE_URL with the app's meta data value
                // appended.
                request.get("checkForUpdates", UrlUtils.APP_CHECK_UPDATE_URL+Util.getAppMetaData(this), null);
                break;
            case R.id.feedBack:
                //问题反馈
                ActivityUtil.toWebViewActivity(this,UrlUtils.huaxi+"voiceduser_opinion");
                break;
            case R.id.userInfo:
                ActivityUtil.toCommonActivity(this,EditProfileActivity.class);
                break;
            case R.id.feedbackLayout:
                //意见反馈
                ActivityUtil.toCommonActivity(this,FeedBackActivity.class);
                break;
            case R.id.commentLayout:
                toStore();
                break;
            case R.id.weChat:
                //复制
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(weChatText.getText());
                ToastUtil.showShort("复制成功");
                break;
            case R.id.serviceLayout:
                //服务协议
                if (Util.getNetConnectState(this)) {
                    ActivityUtil.toWebViewActivity(this, String.format(Constants.SERVICE_AGREEMENT, getPackageName()));
                } else {
                    ActivityUtil.toWebViewActivity(this, "file:///android_asset/service_agreement.html", true);
                }
                break;
            case R.id.privacyLayout:
                //隐私政策
                if (Util.getNetConnectState(this)) {
                    ActivityUtil.toWebViewActivity(this, String.format(Constants.PRIVACY_POLICY, getPackageName()));
                } else {
                    ActivityUtil.toWebViewActivity(this, "file:///android_asset/privacy_policy.html", true);
                }
                break;
            case R.id.cancellationLayout:
                //注销账号
                ActivityUtil.toWebViewActivity(this,UrlUtils.REQUEST_INTERFACE+"user_unregister?format=html");
                break;
            case R.id.permissionLayout:
                // Same online/offline choice, using the permission-specification URL and asset.
                if (Util.getNetConnectState(this)) {
                    ActivityUtil.toWebViewActivity(this, String.format(Constants.PERMISSTION_SPECIFIATION, getPackageName()));
                } else {
                    ActivityUtil.toWebViewActivity(this, "file:///android_asset/permission_specification.html", true);
                }
                break;
            case R.id.aboutLayout:
                ActivityUtil.toAboutActivity(this);
                break;
        }
    }


    /**
     * 去商店
     */
    private void toStore(){
        try {
            Uri uri = Uri.parse("market://details?id="+ getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK opens the store app in its own task, separate from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (Exception e){
            ToastUtil.showShort("您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }

    /**
     * Sends the logout request with the device id stored under "AAID", or Util.getUUid() when none
     * is stored, plus the stored token. Any exception is only printed.
     */
    private void exitLogin(){
        try {
            String aaid = PreferenceHelper.getString("AAID", Util.getUUid().toString());
            Map<String,String> map = new HashMap<>();
            map.put("sn",aaid);
            map.put("token", PreferenceHelper.getString("token",""));
            // handleActionSuccess has no case for "login_logout", so the reply is not used here.
            new OKhttpRequest(this).get("login_logout", "login_logout", map);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void outDialog() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.book_reader_prompt)).setMessage(getResources().getString(R.string.book_reader_sure_to_login_out))

                .setNegativeButton(getResources().getString(R.string.book_reader_cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                })

                .setPositiveButton(getResources().getString(R.string.book_reader_sure), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {
                        // exitLogin reads the token from PreferenceHelper, so it runs before
                        // AppUtils.clearToken. LiveRoomService is stopped first, and the screen
                        // finishes last.
                        stopService(new Intent(SettingActivity.this, LiveRoomService.class));
                        exitLogin();
                        AppUtils.clearToken();
                        dialogInterface.dismiss();
                        finish();
                    }
                }).create().show();
    }

    @Override
    public void handleActionSuccess(String action, Object obj) {
        super.handleActionSuccess(action, obj);
        switch (action){
            case "checkForUpdates":
                // Only the update-check reply is handled here; every other action goes only to
                // super.
                Util.chechForUpdata(action,obj,this,true);
                break;
        }

    }

    @Override
    public void handleActionError(String action, Object obj) {
        super.handleActionError(action, obj);
    }

    /**
     * HAVE shows version1. Any other value ends with haveNewVersion visible and version1 hidden,
     * because the two lines after have() undo its changes.
     */
    public void onEvent(HaveNewVersionEnum typeEnum) {
        if(typeEnum == HaveNewVersionEnum.HAVE){
            have();
        }else{
            have();
            version1.setVisibility(View.GONE);
            haveNewVersion.setVisibility(View.VISIBLE);
        }
    }


    private void have(){
        version1.setVisibility(View.VISIBLE);
        haveNewVersion.setVisibility(View.GONE);
    }


    /**
     * Message what 1 shows feedBackDot2 with the posted text, or "1" when the text is null or
     * empty. Returning false lets the handler's own handleMessage also run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                String obj = null;
                if(msg.obj != null){
                    obj = msg.obj.toString();
                }
                feedBackDot2.setVisibility(View.VISIBLE);
                feedBackDot2.setText(TextUtils.isEmpty(obj) ? "1":obj);
            }
            return false;
        }
    });
    @Override
    public void unreadMsg(String msg) {
        // The count is posted through the handler rather than set directly, so the view changes on
        // the thread whose looper the handler uses: the one that built the activity.
        Message message = new Message();
        message.obj = msg;
        message.what = 1;
        handler.sendMessage(message);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData.
        EventBus.getDefault().unregister(this);

    }
    long[] mHits = new long[3];
}
