/*
 * Base screen for the app's activities. onCreate registers the activity with ActivityCollector and
 * usually locks portrait. It then sets the window background and status bar style, inflates a
 * shared shell layout, and calls the ViewInit hooks initViewFromXML, initData, fillView and
 * initListener in that order. Subclasses put their own layout into the shell's FrameLayout through
 * setContent, post work through mHandler, and override handleMessage and the HttpActionHandle
 * callbacks, which default to no-ops. Umeng analytics gets every resume and pause, and a Huawei
 * account sign-in result arriving in onActivityResult is forwarded to the listener held by
 * ListenerManager.
 */
package com.jalriza.quting.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.jalriza.quting.live.ui.AppointmentTimeActivity;
import com.jalriza.quting.live.ui.AudienceAppointmentTimeActivity;
import com.jalriza.quting.live.ui.CreateLiveRoomActivity;
import com.jalriza.quting.live.ui.LiveRoomActivity;
import com.jalriza.quting.manger.SystemBarTintManager;
import com.jalriza.quting.utils.ActivityCollector;
import com.jalriza.quting.utils.StatusBarSet;
import com.jalriza.quting.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends FragmentActivity implements ViewInit, View.OnClickListener, HttpActionHandle {

    //    注册handle
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                BaseActivity.this.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Container inside activity_base that setContent fills. It is only assigned after onCreate has
     * run setContentView, so setContent must not be called before that.
     */
    private FrameLayout content;

    /**
     * Static, so every instance shares them. Each onCreate overwrites both with the current
     * display size in pixels, and getSize reads the width.
     */
    public static int deviceWidth;//分辨率
    public static int deviceHeight;//分辨率
    /**
     * At most one loading dialog is referenced at a time: showLoadingDialog replaces it and
     * dismissDialog clears it.
     */
    private Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every step sits inside one try, so an exception from any subclass hook skips the
        // remaining steps and is only printed. The activity stays open with whatever was built so
        // far.
        try {
            // Paired with removeActivity in onDestroy.
            ActivityCollector.addActivity(this, this.getClass());

            // Portrait is locked for every subclass except BookDetailsActivity, and on API 26
            // exactly the lock is skipped for all of them.
            if (!(this instanceof BookDetailsActivity) && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // These three screens keep the theme's window background; every other subclass gets
            // the sy_alpha_white_bg drawable.
            if (
                    !(this instanceof EmptyActivity)
                            &&
                            !(this instanceof MainActivity)
                            &&
                            !(this instanceof BookDetailsActivity)
            )
            {
//            去除默认的透明背景
                Drawable background=getResources().getDrawable(R.drawable.sy_alpha_white_bg);
                getWindow().setBackgroundDrawable(background);
            }

            // Runs before setContentView, so the window flags and status bar colour are in place
            // when the shell layout is attached.
            setStatusColor();
            WindowManager wm = this.getWindowManager();

            Display display = wm.getDefaultDisplay();
            deviceWidth = display.getWidth();
            deviceHeight = display.getHeight();

            // Every subclass shares the activity_base shell; its own layout goes into
            // activity_base_content through setContent.
            setContentView(R.layout.activity_base);

            content = (FrameLayout) findViewById(R.id.activity_base_content);

            // The hooks run in this fixed order. initData can therefore find views that setContent
            // inflated during initViewFromXML, and initListener can attach to views found earlier.
            initViewFromXML();
            initData();
            fillView();
            initListener();
            // Umeng push is notified each time one of these activities is created.
            PushAgent.getInstance(this).onAppStart();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics gets a matching resume and pause call for each screen.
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
        // Earlier content is removed first, so a second call replaces the layout instead of
        // stacking it. Inflating with content as the root attaches the new views to it.
        content.removeAllViews();
        LayoutInflater.from(this).inflate(contentId, content);
    }


    /**
     * Has two branches: the listed screens get a transparent status bar and all others a themed
     * colour. On API 19–22 both branches use FLAG_TRANSLUCENT_STATUS with a SystemBarTintManager
     * view, tinted with resource 0 for listed screens or status_bg otherwise. On API 23 and above
     * the layout extends under the bar and the bar colour is set directly; below API 19 nothing
     * changes.
     */
    public void setStatusColor() {
        if (this instanceof MainActivity
                ||
                this instanceof VipActivity
                ||
                this instanceof MyPlayerActivity
                ||
                this instanceof BookDetailsActivity
                ||
                this instanceof EditProfileActivity
                ||
                this instanceof SelectCityActivity
                ||
                this instanceof LockScreenActivity
                ||
                this instanceof NewLoginActivity
                ||
                this instanceof ShareReadTimeActivity
                ||
                this instanceof SpecialActivity
                ||
                this instanceof SpecialActivity3
                ||
                this instanceof NewRegisterActivity
                ||
                this instanceof TagAggregationActivity
                ||
                this instanceof PersonalHomepageActivity
                ||
                this instanceof PersonalHomepageActivity2
                ||
                this instanceof PersonalHomepageActivity3
                ||
                this instanceof WebViewActivity
        ||
        this instanceof MoneyActivity
        ||
        this instanceof SySecondActivity
        ||
        this instanceof CreateLiveRoomActivity
        ||
        this instanceof YouthModelActivity
        ||
                this instanceof AppointmentTimeActivity
        ||
                this instanceof AudienceAppointmentTimeActivity
        ||
        this instanceof LoginActivity
        ||
        this instanceof LiveRoomActivity
        ||
        this instanceof FeedBackActivity
        ||
        this instanceof EmptyActivity
                ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(0);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 直播间使用浅色状态栏图标
                boolean darkIcon = !(this instanceof LiveRoomActivity);
                // For the two named manufacturers, a vendor-specific StatusBarSet call also sets
                // the icon darkness, alongside the platform flags below, which are set on every
                // device.
                if (Build.MANUFACTURER.equals("Xiaomi")) {
                    StatusBarSet.setMiuiStatusBarDarkMode(this, darkIcon);
                } else if (Build.MANUFACTURER.equals("meizu")) {
                    StatusBarSet.setMeizuStatusBarDarkIcon(this, darkIcon);
                }
                // LIGHT_STATUS_BAR gives dark icons on a light bar. LiveRoomActivity leaves it
                // out, so its status icons stay light.
                if (darkIcon) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                // Colour 0 is fully transparent, so the content drawn under the bar shows through.
                getWindow().setStatusBarColor(0);
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                // 使用颜色资源
                tintManager.setStatusBarTintResource(R.color.status_bg);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.MANUFACTURER.equals("Xiaomi")) {
                    StatusBarSet.setMiuiStatusBarDarkMode(this, true);
                } else if (Build.MANUFACTURER.equals("meizu")) {
                    StatusBarSet.setMeizuStatusBarDarkIcon(this,true);
                }
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // Screens not in the list get dark icons on a c13_themes_color bar.
                getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.c13_themes_color));
            }
        }
    }


    /**
     * 透明通知栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // getAttributes returns the window's current params. The flag is set with OR or cleared
        // with AND-NOT, and setAttributes writes the params back so the window applies the change.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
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
     * Any dialog already held is dismissed first, so repeated calls leave only one. The layout is
     * inflated with the application context and no parent, show is called before setContentView,
     * and touches outside the dialog do not close it. BindPhoneActivity pairs this with
     * dismissDialog in its HTTP callbacks.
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
        // Does nothing when no dialog is held. The field is cleared only after dismiss returns, so
        // if dismiss throws, the reference is kept and the exception is printed.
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
     * Reads the static width set by the latest onCreate. A width of 1080 or more gives 3; anything
     * narrower, such as 720, gives 2. A width of 0, before any activity has been created, also
     * gives 2.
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
        // Only a RESULT_OK result with request code 10000 is handled, and its intent is parsed as
        // a Huawei account sign-in. A failed task, or having no registered listener, is ignored
        // without notice.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10000) {
                Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                if (authAccountTask.isSuccessful()) {
                    // 登录成功
                    AuthAccount authAccount = authAccountTask.getResult();
                    if (ListenerManager.getInstance().getHuaweiAuthAccount() != null) {
                        // The listener receives the open ID, display name and avatar URI string,
                        // in that order.
                        ListenerManager.getInstance().getHuaweiAuthAccount().onResult(authAccount.getOpenId(), authAccount.getDisplayName(), authAccount.getAvatarUriString());
                    }
                }
            }
        }
    }

    /**
     * Default no-op HttpActionHandle callbacks. Subclasses override them, and BindPhoneActivity
     * calls super first.
     */
    @Override
    public void handleActionError(String type, Object data) {
    }

    @Override
    public void handleActionSuccess(String type, Object data) {

    }

    /**
     * No-op hook reached through mHandler. The throws clause lets overrides throw, and the handler
     * prints whatever they throw.
     */
    protected void handleMessage(Message msg) throws Exception {

    }
}
