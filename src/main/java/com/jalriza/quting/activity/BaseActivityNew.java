/*
 * Base screen with the same lifecycle as BaseActivity, but without any per-screen exceptions.
 * onCreate registers the activity, always sets the sy_alpha_white_bg background and the themed
 * status bar, inflates the activity_base shell, and then runs initViewFromXML, initData, fillView
 * and initListener in that order. It does not lock orientation or notify push on start. Subclasses
 * fill the shell through setContent, receive messages through mHandler and override the
 * HttpActionHandle callbacks.
 */
package com.jalriza.quting.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.callback.ViewInit;
import com.jalriza.quting.manger.SystemBarTintManager;
import com.jalriza.quting.utils.ActivityCollector;
import com.jalriza.quting.utils.StatusBarSet;
import com.jalriza.quting.utils.Util;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivityNew extends FragmentActivity implements ViewInit, View.OnClickListener, HttpActionHandle {

    //    注册handle
    protected Handler mHandler = new Handler() {
        // Uses the looper of the thread that constructs the activity. Exceptions from the
        // overridable handleMessage are printed and go no further.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                BaseActivityNew.this.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Assigned only once setContentView has run in onCreate; setContent relies on it.
     */
    private FrameLayout content;

    /**
     * Static and shared by every instance of this class only, since BaseActivity keeps its own
     * pair. Each onCreate here overwrites them with the display size in pixels.
     */
    public static int deviceWidth;//分辨率
    public static int deviceHeight;//分辨率
    private Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One try covers every step, so a hook that throws skips the rest and the error is only
        // printed.
        try {
            ActivityCollector.addActivity(this, this.getClass());

//            去除默认的透明背景
            Drawable background = getResources().getDrawable(R.drawable.sy_alpha_white_bg);
            getWindow().setBackgroundDrawable(background);

            // Called before setContentView, so the status bar style is set before the shell layout
            // is attached.
            setStatusColor();
            WindowManager wm = this.getWindowManager();

            Display display = wm.getDefaultDisplay();
            deviceWidth = display.getWidth();
            deviceHeight = display.getHeight();

            setContentView(R.layout.activity_base);

            content = (FrameLayout) findViewById(R.id.activity_base_content);

            // The order is fixed: initViewFromXML is where setContent should run, because the
            // later hooks look up views inside content.
            initViewFromXML();
            initData();
            fillView();
            initListener();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    protected void setContent(int contentId) {
        // Replaces rather than adds: earlier children are removed before the new layout is
        // inflated into content.
        content.removeAllViews();
        LayoutInflater.from(this).inflate(contentId, content);
    }


    /**
     * Applies one style to every subclass. On API 19–22 the status bar is translucent with a
     * status_bg tint view; on API 23 and above the layout runs under the bar with dark icons and
     * c13_themes_color as the bar colour. Below API 19 nothing is changed.
     */
    public void setStatusColor() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                // 使用颜色资源
                tintManager.setStatusBarTintResource(R.color.status_bg);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The two named manufacturers also get a vendor call for dark icons; the platform
                // flags below are set on every device.
                if (Build.MANUFACTURER.equals("Xiaomi")) {
                    StatusBarSet.setMiuiStatusBarDarkMode(this, true);
                } else if (Build.MANUFACTURER.equals("meizu")) {
                    StatusBarSet.setMeizuStatusBarDarkIcon(this,true);
                }
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.c13_themes_color));
            }
    }


    /**
     * 透明通知栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the FLAG_TRANSLUCENT_STATUS bit changes and other window flags are kept. The params
        // are written back so the window applies them.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        if (!Util.isFastClick(500)) {
            return;
        }
    }

    /**
     * Any dialog already held is dismissed first, and touches outside the new one do not close it.
     */
    public void showLoadingDialog() {
        dismissDialog();
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.dialog_loading_layout, null);
        TextView textView = view.findViewById(R.id.loading_dialog_textview);
        LottieAnimationView animationView = view.findViewById(R.id.loading);
        animationView.playAnimation();
        loadingDialog = new Dialog(this, R.style.Theme_audioDialog);
        loadingDialog.show();
        loadingDialog.setContentView(view);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissDialog() {
        // The field is cleared only when dismiss returns normally.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses this class's own static width: 1080 or more gives 3, so 1440 gives 3 and 720 gives 2.
     */
    public static int getSize() {
        if (deviceWidth >= 1080) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 with RESULT_OK is parsed as a Huawei sign-in. The registered
        // listener, if there is one, gets the open ID, display name and avatar URI.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10000) {
                Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                if (authAccountTask.isSuccessful()) {
                    // 登录成功
                    AuthAccount authAccount = authAccountTask.getResult();
                    if (ListenerManager.getInstance().getHuaweiAuthAccount() != null) {
                        ListenerManager.getInstance().getHuaweiAuthAccount().onResult(authAccount.getOpenId(), authAccount.getDisplayName(), authAccount.getAvatarUriString());
                    }
                }
            }
        }
    }

    /**
     * Empty defaults for subclasses to override.
     */
    @Override
    public void handleActionError(String type, Object data) {
    }

    @Override
    public void handleActionSuccess(String type, Object data) {

    }

    protected void handleMessage(Message msg) throws Exception {

    }
}
