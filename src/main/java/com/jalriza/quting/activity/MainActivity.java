/*
 * Hosts the app's main screen: a ViewPager of four fragments driven by a custom bottom bar, plus a
 * floating player button and an audio or live control bar that other components drive through the
 * PlayerButtonShow and AudioPlayBarShow callbacks registered in initData. Setup is split across
 * the overridden initViewFromXML, initData, fillView and initListener hooks. Network replies come
 * back by action key to handleActionSuccess, and the EventBus onEvent methods let other screens
 * switch pages, rebuild the fragments for youth mode or change the home tab's icon. Bottom-bar
 * icons can be replaced at runtime: a worker thread downloads them into parallel lists, then
 * messages the handler, which applies them. Preferences act as shared state, holding the server's
 * pay, splash and VIP settings, the play flag and the youth-mode password that decides which
 * fragments are built.
 */
package com.jalriza.quting.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.wallet.sdk.callback.IHwResultCallBack;
import com.huawei.wallet.sdk.task.HwOpenSdkTask;
import com.jalriza.quting.HWPayHelper.HwPayUtils;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.BottomIconBean;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.NewActivityPopBean;
import com.jalriza.quting.bean.PayBean;
import com.jalriza.quting.bean.ServerCheckBean;
import com.jalriza.quting.bean.SyToOtherPageBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.AudioPlayBarShow;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.callback.PlayerButtonShow;
import com.jalriza.quting.dialog.ActivityPopBannerDialog;
import com.jalriza.quting.enumeration.ChangeGender;
import com.jalriza.quting.enumeration.HomeBackTopEnum;
import com.jalriza.quting.enumeration.HomeTopNormal;
import com.jalriza.quting.enumeration.InterNet;
import com.jalriza.quting.enumeration.LiveStateEnum;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.RefreshDynamicEnum;
import com.jalriza.quting.enumeration.YouthModelStateEnum;
import com.jalriza.quting.fragment.mainfragment.BigCollectFragment;
import com.jalriza.quting.fragment.mainfragment.FindFragment;
import com.jalriza.quting.fragment.mainfragment.NewHomePageFragment3;
import com.jalriza.quting.fragment.mainfragment.RevisionMeFiveFragment;
import com.jalriza.quting.fragment.mainfragment.YouthModelFragment;
import com.jalriza.quting.fragment.mainfragment.YouthModelHintFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.dialog.YouthModelHintDialog;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.ImageUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.SDKInitHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.AudioControllerBarView2;
import com.jalriza.quting.view.CircleProgressBar;
import com.jalriza.quting.view.LottieTabView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nearme.game.sdk.GameCenterSDK;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements PlayerButtonShow, AudioPlayBarShow {
    private static final String TAG = "MainActivity";

    private ViewPager viewPager;
    private RoundedImageView player_button;//播放按钮
    private CircleProgressBar progress_bar;//播放进度条
    private ImageView play_icon;//音频播放和暂停按钮

    private ImageView big_play_btn;                 //居中的播放按钮
    private LinearLayout sy_layout;
    private LinearLayout find_layout;
    private LinearLayout collect_layout;
    private LinearLayout my_layout;
    private ImageView sy_img;
    private ImageView find_img;
    private ImageView collect_img;
    private ImageView my_img;
    private TextView sy_text;
    private TextView find_text;
    private TextView collect_text;
    private TextView my_text;
    private HomePageTabAdapter homePageTabAdapter;
    private List<Fragment> fragmentList;
    /**
     * Index of the tab currently highlighted; switchFragment reads it as the tab to clear and then
     * overwrites it, so it must stay within 0..3 to index the four-entry tab lists.
     */
    private int lastShowFragment = 0;
    /**
     * Indexed like the pager pages: 0 home, 1 collect, 2 find, 3 me, which matches the
     * setCurrentItem targets in onClick.
     */
    private List<ImageView> checkBoxes = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();

    private boolean isOpenVip;
    public OKhttpRequest request;

    private HwPayUtils hwPayUtils;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press shows the hint.
     */
    long firstTime;

    /**
     * Home tab mode: 0 normal home icon, 1 back-to-top, 2 back-home. onEvent(HomeTopNormal) sets
     * it; onClick and switchFragment read it to choose the action and the label.
     */
    private int iconState = 0;
    /**
     * Filled by getBottomDrawable with one entry per server icon, then the go-home and go-top
     * icons if sent; onEvent(HomeTopNormal) looks for those at indices 4 and 5.
     */
    private List<Drawable> normalDrawables = new ArrayList<>();
    private List<Drawable> selectDrawables = new ArrayList<>();

    /**
     * Hex colours without a leading '#', which setSelectDrawable prepends.
     */
    private List<String> normalFontColors = new ArrayList<>();

    private List<String> selectFontColors = new ArrayList<>();

    /**
     * Downloaded tab labels; an empty entry keeps the label already on the tab.
     */
    private List<String> text_name = new ArrayList<>();

    /**
     * Animated tab icons in the same page order; switchFragment calls selected or unSelected on
     * them.
     */
    private List<LottieTabView> lottieTabViews = new ArrayList<>();

    private LottieTabView collect_icon;
    private LottieTabView sy_icon;

    private LottieTabView find_icon;

    private LottieTabView myself_icon;

    /**
     * Created on the first bar request and set back to null by hideBar and onDestroy.
     */
    private AudioControllerBarView2 audioControllerBarView;

    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Only checkBoxes and text_name bound the loop; the drawable and colour lists are
                // read at the same index because getBottomDrawable appends to all five lists once
                // per server icon.
                for (int i = 0; i < checkBoxes.size() && i < text_name.size(); i++) {
                    // Message 0 arrives after the bottom icons have been downloaded. Each list is
                    // indexed in tab order (home, collect, find, me); tabs without a downloaded
                    // entry keep their bundled icon and label.
                    setSelectDrawable(checkBoxes.get(i), normalDrawables.get(i), selectDrawables.get(i), normalFontColors.get(i), selectFontColors.get(i), text_name.get(i), textViews.get(i));
                }
                break;
            // Message 1 is the one initData posts with a three-second delay.
            case 1:
                activityNewPop();
                break;
        }
    }

    /**
     * Installs a state-list icon and, when given, a label and a two-colour text. Passing null text
     * and colours, as onEvent(HomeTopNormal) does, changes only the icon.
     */
    public void setSelectDrawable(ImageView checkBox, Drawable drawable_normal, Drawable drawable_select, String font_normal_color, String font_select_color, String text, TextView textView) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches; switchFragment toggles
        // setSelected on the icon to switch between these two images.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable_select);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, drawable_normal);
        checkBox.setImageDrawable(stateListDrawable);

        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        // Both colours must be present. A value that is not valid hex makes Color.parseColor throw
        // IllegalArgumentException. Example: 999999 and FF5500 become #999999 and #FF5500.
        if (!TextUtils.isEmpty(font_normal_color) && !TextUtils.isEmpty(font_select_color)) {
            int[] colors = new int[]{Color.parseColor("#" + font_normal_color), Color.parseColor("#" + font_select_color), Color.parseColor("#" + font_normal_color)};
            // The label's enabled flag picks the colour, not its selected flag: switchFragment
            // enables only the current tab's label, so enabled shows the select colour and
            // disabled the normal one. The empty state set is the fallback.
            int[][] states = new int[3][];
            states[0] = new int[]{-android.R.attr.state_enabled};
            states[1] = new int[]{android.R.attr.state_enabled};
            states[2] = new int[]{};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            textView.setTextColor(colorStateList);
        }

    }

    @Override
    public void initViewFromXML() throws Exception {
        // The layout must be set first because every findViewById below depends on it.
        setContentView(R.layout.activity_main);
        // Static handle through which other classes reach the running activity.
        mainActivity = this;
        // Runs only on the isHw channel; it asks the wallet SDK for the ONLINEPAY status and only
        // logs the returned code.
        if (isHw) {
            HwOpenSdkTask hwOpenSdkTask = new HwOpenSdkTask(this);
            hwOpenSdkTask.getStatus("ONLINEPAY", new IHwResultCallBack() {
                @Override
                public void onResult(int phoneCode, Bundle bundle) {
                    Log.i("Main", "getStatus ONLINEPAY:" + phoneCode);
                }
            });
        }

        // Registration lets the onEvent methods below receive posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Clears the background timestamp that onPause records.
        PreferenceHelper.putLong("app_backstage_time", 0);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        player_button = (RoundedImageView) findViewById(R.id.player_button);
        progress_bar = (CircleProgressBar) findViewById(R.id.progress_bar);
        play_icon = (ImageView) findViewById(R.id.play_icon);
        sy_layout = (LinearLayout) findViewById(R.id.sy_layout);
        find_layout = (LinearLayout) findViewById(R.id.find_layout);
        collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
        my_layout = (LinearLayout) findViewById(R.id.my_layout);
        sy_img = (ImageView) findViewById(R.id.sy_img);
        find_img = (ImageView) findViewById(R.id.find_img);
        collect_img = (ImageView) findViewById(R.id.collect_img);
        my_img = (ImageView) findViewById(R.id.my_img);
        sy_text = (TextView) findViewById(R.id.sy_text);
        find_text = (TextView) findViewById(R.id.find_text);
        collect_text = (TextView) findViewById(R.id.collect_text);
        my_text = (TextView) findViewById(R.id.my_text);
        big_play_btn = findViewById(R.id.big_play_btn);
        sy_icon = findViewById(R.id.sy_icon);
        collect_icon = findViewById(R.id.collect_icon);
        find_icon = findViewById(R.id.find_icon);
        myself_icon = findViewById(R.id.myself_icon);
        // The Lottie icons, images and labels are added in the same page order, because
        // switchFragment indexes all three lists with one pager position.
        lottieTabViews.add(sy_icon);
        lottieTabViews.add(collect_icon);
        lottieTabViews.add(find_icon);
        lottieTabViews.add(myself_icon);

        checkBoxes.add(sy_img);
        checkBoxes.add(collect_img);
        checkBoxes.add(find_img);
        checkBoxes.add(my_img);
        textViews.add(sy_text);
        textViews.add(collect_text);
        textViews.add(find_text);
        textViews.add(my_text);

        // The install time is written once, in seconds, and only when no value exists yet.
        if (PreferenceHelper.getLong("install_app_time", 0) == 0) {
            PreferenceHelper.putLong("install_app_time", System.currentTimeMillis() / 1000);
        }

        UserInfo.getInstance().setHaveVersion(false);
        // Reset to 1 on each launch; onEvent(HomeTopNormal) puts the home tab into back-home mode
        // whenever this value is anything else.
        PreferenceHelper.putInt("home_page_data", 1);

        // Fragments are built last, after the tab lists are filled, because switchFragment indexes
        // into those lists.
        initFragment();
    }

    @Override
    public void initData() throws Exception {
        //初始化SDK
        SDKInitHelper.init(this);

        // Shared request object; each get names an action key, and the reply comes back to
        // handleActionSuccess or handleActionError under that key.
        request = new OKhttpRequest(this);
        // Registers this activity as the target for player-button and play-bar callbacks, which
        // arrive in onShow, onPlayProgress and the bar methods below.
        ListenerManager.getInstance().setPlayerButtonShow(this);

        ListenerManager.getInstance().setAudioPlayBarShow(this);

        // The OPPO game SDK is initialized only on the OPPO login channel.
        if (loginAccount == LoginAccount.OPPO) {
            GameCenterSDK.init(Constants.OPPO_SECRET, this);
        }

        // The update check runs on every channel except GOOGLE, with the result of
        // Util.getAppMetaData appended to the URL; its reply goes to Util.chechForUpdata.
        if (loginAccount != LoginAccount.GOOGLE) {
            request.get("checkForUpdates", UrlUtils.APP_CHECK_UPDATE_URL + Util.getAppMetaData(this), null);
        }

        // On API 23 and up, permissions are requested at most once per two days: 1000*60*60*24*2 =
        // 172,800,000 ms, which still fits in an int. The time is saved when the request is made,
        // whatever the user answers.
        if (Build.VERSION.SDK_INT >= 23) {
            long requestPermissionsTime = PreferenceHelper.getLong("REQUEST_PERMISSIONS_TIME", 0);
            long nowTime = System.currentTimeMillis();
            if ((nowTime - requestPermissionsTime) >= 1000 * 60 * 60 * 24 * 2) {
                String[] permissions;
                permissions = new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissions, 0);
                PreferenceHelper.putLong("REQUEST_PERMISSIONS_TIME", nowTime);
            }
        }

        // Passing true tags the reply as server_check, so showActivityDialog handles it.
        activityPop(true);
        getBottomIcon();

        AppUtils.getSubscribeData(this, false);
        // Message 1 calls activityNewPop three seconds from now.
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void fillView() throws Exception {
        // Restores the player button from history, starts the isHw services, then offers the
        // youth-mode hint.
        setPlayData();
        connect();
        showYouthModelHintDialog();
    }

    /**
     * Does nothing unless isHw is true. Otherwise it queries purchases with a null argument,
     * initializes the client and checks for an app update.
     */
    public void connect() {
        // 判断如果是华为支付渠道，进行初始化
        if (isHw) {
            hwPayUtils = new HwPayUtils(this);
            // 查询已购商品
            hwPayUtils.queryPurchases(null);
            //初始化华为客户端
            initHuaweiClient();
            checkUpdate();
        }
    }

    private void initHuaweiClient() {
        //初始化华为移动服务客户端
        JosApps.getJosAppsClient(this).init();
    }

    /**
     * 应用更新
     */
    public void checkUpdate() {
        //检测应用有无更新
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, new UpdateCallBack(this));
    }

    /**
     * A static nested class has no hidden outer reference, so it keeps the activity in a field to
     * show the dialog.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {

        private MainActivity apiActivity;

        private UpdateCallBack(MainActivity mainActivity) {
            apiActivity = mainActivity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // Update details arrive as a Serializable extra; anything that is not an
            // ApkUpgradeInfo is ignored, and the store and market error callbacks below do
            // nothing.
            if (intent != null) {
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    JosApps.getAppUpdateClient(apiActivity).showUpdateDialog(apiActivity, (ApkUpgradeInfo) info, false);
                }
            }
        }

        @Override
        public void onUpdateStoreError(int i) {

        }

        @Override
        public void onMarketInstallInfo(Intent intent) {

        }

        @Override
        public void onMarketStoreError(int i) {

        }
    }


    /**
     * The reply is matched in handleActionSuccess by the same string and passed to showPop.
     */
    private void activityNewPop() {
        request.get(NewActivityPopBean.class, "https://api.audio.example/server/activities", "https://api.audio.example/server/activities", null);
    }

    /**
     * With true the action key is server_check, which handleActionSuccess routes to
     * showActivityDialog; with false, as used by the login events, the key is one that this
     * class's switch does not match.
     */
    private void activityPop(boolean listener) {
        request.get(ServerCheckBean.class, listener ? "server_check" : "q", "server_check", null);
    }

    /**
     * 底部图标资源
     */
    public void getBottomIcon() {
        // Chooses the icon size by density: 480 dpi gives "3", while 320 dpi or less gives "2".
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        Map<String, String> params = new HashMap<>();
        params.put("size", screenDensity > 320 ? "3" : "2");
        request.get(BottomIconBean.class, "server_icon", "server_icon", params);
    }

    /**
     * Shows the player button only when playback history exists, with its cover and progress.
     */
    private void setPlayData() {
        HisToryItem item = PlayerUtils.QueryHistoryFirstDB();
        if (item != null) {
            // A zero duration shows a full ring; onShow also uses 360 to fill the bar.
            if (item.getDuration() > 0) {
                progress_bar.update(PreferenceHelper.getNowProgress());
            } else {
                progress_bar.update(360);
            }
            player_button.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(player_button, item.getBook_image());
        }
    }


    /**
     * True between onResume and onPause.
     */
    private boolean isFront;

    @Override
    protected void onPause() {
        super.onPause();
        this.isFront = false;
        // Records when the app went to the background, in milliseconds.
        PreferenceHelper.putLong("app_backstage_time", System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard is checked half a second after each resume, through the handler.
        mHandler.postDelayed(this::getClipboardContent, 500);
        this.isFront = true;
        // Restores the play state only when no animation is running, so a resume does not restart
        // a spin already in progress.
        if (player_button != null && player_button.getAnimation() == null) {
            setPlayerStatus();
        }
    }


    @Override
    public void initListener() throws Exception {
        sy_layout.setOnClickListener(this);
        find_layout.setOnClickListener(this);
        collect_layout.setOnClickListener(this);
        my_layout.setOnClickListener(this);
        big_play_btn.setOnClickListener(this);
        //点击播放按钮，跳转到播放界面
        player_button.setOnClickListener((view) -> {
            if (Util.isFastClick(500)) {
                PlayerUtils.startListener(this);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and setCurrentItem calls arrive here, so the tab highlight follows
                // the page rather than the tapped layout.
                switchFragment(lastShowFragment, position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void handleActionError(String action, Object response) {
        super.handleActionError(action, response);
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        // Dispatches each reply by the action key given to request.get.
        switch (action) {
            case "checkForUpdates":
                Util.chechForUpdata(action, response, this, false);
                break;
            case "server_check":
                showActivityDialog(response);
                break;
            case "server_icon":
                BottomIconBean bean = (BottomIconBean) response;
                if (bean != null) {
                    getBottomDrawable(bean);
                }
                break;
            case "https://api.audio.example/server/activities":
                showPop((NewActivityPopBean) response);
                break;
        }
    }

    /**
     * Returns on a null reply or a null or empty activity list; otherwise it builds the banner
     * dialog with those activities.
     */
    private void showPop(NewActivityPopBean response) {
        if (response == null) {
            return;
        }
        if (response.getActivities() == null) {
            return;
        }
        if (response.getActivities().size() == 0) {
            return;
        }
        ActivityPopBannerDialog dialog = new ActivityPopBannerDialog(this, response.getActivities());
    }


    public static MainActivity mainActivity;
    /**
     * Login channel, compared in initData to choose the SDK setup and update check.
     */
    public static LoginAccount loginAccount = LoginAccount.DEFAULT;

    /**
     * Computed once, when the class initializes, from loginAccount's value at that moment; later
     * assignments to loginAccount do not change it.
     */
    public static final boolean isHw = loginAccount == LoginAccount.HUAWEI;

    /**
     * Rotation animation, loaded on first use and then reused.
     */
    Animation operatingAnim;

    /**
     * True loads the rotate animation if needed, spins the cover with a linear interpolator so the
     * speed is constant, and marks the play icon selected; false clears both.
     */
    public void setPlayerStatus(boolean b) {
        if (b) {
            if (operatingAnim == null) {
                operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
            }
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            player_button.startAnimation(operatingAnim);
            setSelectState(true);
        } else {
            if (player_button != null) {
                setSelectState(false);
                player_button.clearAnimation();
            }
        }
    }

    /**
     * Applies the play flag stored in preferences.
     */
    public void setPlayerStatus() {
        setPlayerStatus(PreferenceHelper.getIsPlay());
    }


    /**
     * Saves the server_check reply into preferences for other screens to read. Fields are written
     * in order, so an early return leaves later keys with their old values.
     */
    private void showActivityDialog(Object response) {
        try {
            ServerCheckBean bean = (ServerCheckBean) response;
            if (bean == null) {
                return;
            }
            // Live state 3 posts LiveStateEnum.close before the state is stored.
            if (bean.getLive_state() == 3) {
                EventBus.getDefault().post(LiveStateEnum.close);
            }
            PreferenceHelper.putInt("live_state", bean.getLive_state());
            if (bean.getData() == null) {
                return;
            }
            PreferenceHelper.putString("pay_tips_url", bean.getData().getPay_tips_url());
            if (bean.getData().getPay() != null) {
                PayBean payBean = bean.getData().getPay();
                PreferenceHelper.putInt("server_ad", bean.getData().getAd_type());
                // Empty server values fall back to "app" for the pay type and "wechatpay" for the
                // default pay method.
                PreferenceHelper.putString("app_or_html", TextUtils.isEmpty(payBean.getType()) ? "app" : payBean.getType());
                PreferenceHelper.putString("alipay_or_wechatpay", TextUtils.isEmpty(payBean.getDefault_pay()) ? "wechatpay" : payBean.getDefault_pay());
                PreferenceHelper.putString("recharge_url", payBean.getUrl_recharge());
                PreferenceHelper.putString("vip_url", payBean.getUrl_vip());
                if (payBean.getVip() != null && payBean.getVip().getOne_month() != null) {
                    PreferenceHelper.putInt("one_month", payBean.getVip().getOne_month().getSupport());
                }
            }

            // Compares the height-to-width ratio; scaling both by 0.1 leaves it unchanged.
            // 1920x1080 gives 1.78 (<1.8), so the 3x splash is stored; 2340x1080 gives 2.17, so
            // the normal one is stored.
            double h = deviceHeight * 0.1;
            if ((h / (double) (deviceWidth * 0.1)) < 1.8) {
                PreferenceHelper.putString("splash_img", bean.getData().getSplashscreen_3x());
            } else {
                PreferenceHelper.putString("splash_img", bean.getData().getSplashscreen());
            }
            PreferenceHelper.putString("splash_info", bean.getData().getSplashscreen_url());
            // Returning here skips all the VIP activity keys below when the activities list is
            // null, even if pay_activities is present.
            if (bean.getData().getActivities() == null) {
                return;
            }
            bean.getData().getActivities();
            ServerCheckBean.DataBean.PayActivitiesBean payActivitiesBean = bean.getData().getPay_activities();
            if (payActivitiesBean != null && payActivitiesBean.getStop_time() != null) {
                PreferenceHelper.putString("vip_act_time", payActivitiesBean.getStop_time());
            }
            if (payActivitiesBean != null) {
                PreferenceHelper.putInt("vip_show_count_down", payActivitiesBean.getStop_time_show());
            }
            PreferenceHelper.putInt("vip_act", payActivitiesBean.getOpen());
            // The banner image is stored only when the activity is open (1) and both banner sizes
            // are present.
            if (payActivitiesBean.getOpen() == 1) {
                if (payActivitiesBean.getBanner() != null) {
                    if (!TextUtils.isEmpty(payActivitiesBean.getBanner().getX2()) && !TextUtils.isEmpty(payActivitiesBean.getBanner().getX3())) {
                        // Screens at least 1080 pixels wide get the X3 image: 1080 gives X3, 720
                        // gives X2.
                        PreferenceHelper.putString("vip_act_img", deviceWidth >= 1080 ? payActivitiesBean.getBanner().getX3() : payActivitiesBean.getBanner().getX2());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the four pages, either the normal ones or the youth-mode ones, and can be called
     * again when youth mode changes.
     */
    private void initFragment() {
        if (this.fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        // The same list instance is cleared and refilled rather than replaced, so the list first
        // handed to the adapter is the one refilled.
        if (fragmentList.size() != 0) {
            fragmentList.clear();
        }
        // A stored youth-mode password selects the youth pages and also opens the youth-mode
        // activity; otherwise the four normal pages are built.
        if (TextUtils.isEmpty(PreferenceHelper.getString("youth_model_pw", ""))) {
            NewHomePageFragment3 fragment = new NewHomePageFragment3();
            fragmentList.add(fragment);
            fragmentList.add(new BigCollectFragment());
            fragmentList.add(new FindFragment());
            fragmentList.add(new RevisionMeFiveFragment());
        } else {
            ActivityUtil.toYouthModelActivityTime(this, 1);
            fragmentList.add(YouthModelFragment.getExample(0));
            fragmentList.add(YouthModelHintFragment.getExample());
            fragmentList.add(YouthModelHintFragment.getExample());
            fragmentList.add(YouthModelHintFragment.getExample());
        }
        if (homePageTabAdapter == null) {
            homePageTabAdapter = new HomePageTabAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(homePageTabAdapter);
        } else {
            viewPager.setAdapter(homePageTabAdapter);
            homePageTabAdapter.notifyDataSetChanged();
        }
        // A page limit equal to the page count keeps all four pages in memory while swiping.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Highlights tab 0. On the first call lastShowFragment is also 0, so switchFragment takes
        // its same-index branch and posts ChangeGender.DEFAULT.
        switchFragment(lastShowFragment, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // big_play_btn shares the collect case and opens page 1.
            case R.id.big_play_btn:
            case R.id.collect_layout:
                viewPager.setCurrentItem(1);
                break;
            case R.id.find_layout:
                viewPager.setCurrentItem(2);
                break;
            case R.id.my_layout:
                viewPager.setCurrentItem(3);
                break;
            case R.id.sy_layout:
                // Tapping home while already on it depends on iconState: 0 does nothing, 1 posts
                // HomeBackTopEnum.backTop and 2 posts ChangeGender.DEFAULT.
                if (viewPager.getCurrentItem() == 0) {
                    if (iconState == 0) {
                        break;
                    } else if (iconState == 1) {
                        EventBus.getDefault().post(HomeBackTopEnum.backTop);
                    } else if (iconState == 2) {
                        EventBus.getDefault().post(ChangeGender.DEFAULT);
                    }
                } else {
                    viewPager.setCurrentItem(0);
                }
                break;
        }
    }

    /**
     * Highlights the home tab without moving the pager.
     */
    public void meFragmentToHomePage() {
        switchFragment(lastShowFragment, 0);
    }

    /**
     * Updates the tab highlight, the home label and the side events for a move from lastIndex to
     * index, then records index as the shown tab.
     */
    public void switchFragment(int lastIndex, int index) {
        // Other tabs always show the plain home label; on tab 0 the label follows iconState: 2
        // back-home, 0 plain, 1 back-to-top.
        if (index != 0) {
            sy_text.setText(R.string.home_page);
        } else {
            if (iconState == 2) {
                sy_text.setText(R.string.home_page_back);
            } else if (iconState == 0) {
                sy_text.setText(R.string.home_page);
            } else if (iconState == 1) {
                sy_text.setText(R.string.home_page_top);
            }
        }
        if (index != 3) {
            // Moving to the find page (2) posts RefreshDynamicEnum.REFRESH.
            if (index == 2) {
                EventBus.getDefault().post(RefreshDynamicEnum.REFRESH);
            }
        }
        // The new tab is marked before the old one is cleared. When both indices are equal only
        // the marking runs, and on tab 0 a ChangeGender.DEFAULT event is posted.
        checkBoxes.get(index).setSelected(true);
        textViews.get(index).setEnabled(true);
        lottieTabViews.get(index).selected();
        if (lastIndex != index) {
            checkBoxes.get(lastIndex).setSelected(false);
            textViews.get(lastIndex).setEnabled(false);
            lottieTabViews.get(lastIndex).unSelected();
        } else {
            if (index == 0) {
                EventBus.getDefault().post(ChangeGender.DEFAULT);
            }
        }
        lastShowFragment = index;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Results go to UMShareAPI and to fragment 0 only, whatever page is showing.
        fragmentList.get(0).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 102 with RESULT_OK closes the activity.
                case 102:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the play bar and stops EventBus delivery to this activity.
        super.onDestroy();
        audioControllerBarView = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShow(boolean setButton, boolean isShow, String bookImage) {
        // setButton fills the progress ring completely (360).
        if (setButton) {
            progress_bar.update(360);
        }

        // With no cover the play state is applied at once. With a cover it is applied after the
        // image is set, so the spin starts on the new cover; on a failed load the default icon is
        // shown and this path does not call setPlayerStatus.
        if (TextUtils.isEmpty(bookImage)) {
            setPlayerStatus(isShow);
        } else {
            GlideUtil.loadImage(player_button, bookImage, new ImageViewTarget<Drawable>(player_button) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    if (resource != null) {
                        player_button.setImageDrawable(resource);
                    }
                    setPlayerStatus(isShow);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    player_button.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.white_default_icon));
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);
                }
            });
        }

        // The button is made visible after any play update, since setPlayData leaves it as laid
        // out when there is no history.
        if (player_button.getVisibility() == View.GONE) {
            player_button.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Login refreshes subscriptions and the server check; logout refreshes only the server check.
     */
    public void onEvent(LoginStateEnum loginStateEnum) {
        if (loginStateEnum == LoginStateEnum.SUCCESS) {
            AppUtils.getSubscribeData(this, true);
            activityPop(false);
        } else if (loginStateEnum == LoginStateEnum.OUT_LOGIN) {
            activityPop(false);
        }
    }

    /**
     * Youth-mode changes rebuild the pages through initFragment.
     */
    public void onEvent(YouthModelStateEnum youthModelStateEnum) {
        if (youthModelStateEnum == YouthModelStateEnum.change) {
            initFragment();
        }
    }

    public void onEvent(SyToOtherPageBean bean) {
        if (bean == null) {
            return;
        }
        // Negative indices are ignored.
        if (bean.getMainIndex() < 0) {
            return;
        }
        viewPager.setCurrentItem(bean.getMainIndex());
    }


    @Override
    public void onPlayProgress(boolean setButton, String bookImage, float number) {
        // The float progress is truncated: 123.9 becomes 123.
        progress_bar.update((int) number);
    }

    /**
     * Moves the pager to the page the event names.
     */
    public void onEvent(BackHomeBean backHomeBean) {
        if (backHomeBean != null) {
            if (viewPager != null) {
                viewPager.setCurrentItem(backHomeBean.getSelectPos());
            }
        }
    }

    /**
     * true shows the animated home icon and hides the static image and label; false does the
     * reverse.
     */
    private void showOrHide(boolean flag) {
        sy_icon.setVisibility(flag ? View.VISIBLE : View.GONE);
        sy_img.setVisibility(flag ? View.GONE : View.VISIBLE);
        sy_text.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches the home tab between normal, back-to-top and back-home, using downloaded icons when
     * present and bundled selectors otherwise. Each branch returns early if that mode is already
     * set, so repeated events do not reset the icon.
     */
    public void onEvent(HomeTopNormal homeTopNormal) {
        // getDrawable(int) on a Context needs API 21, so older devices ignore these events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any home_page_data other than 1 forces back-home mode, whatever event value arrives.
            if (PreferenceHelper.getInt("home_page_data", 1) != 1) {
                if (iconState == 2) {
                    return;
                }
                // At least 5 entries means index 4, the go-home icon slot, exists.
                if (normalDrawables != null && normalDrawables.size() >= 5) {
                    setSelectDrawable(checkBoxes.get(0), normalDrawables.get(4), selectDrawables.get(4), null, null, null, null);
                } else {
                    sy_img.setImageDrawable(getDrawable(R.drawable.back_home_seletor));
                }
                sy_text.setText(R.string.home_page_back);
                showOrHide(false);
                iconState = 2;
            } else {
                if (homeTopNormal == HomeTopNormal.normal) {
                    if (iconState == 0) {
                        return;
                    }
                    if (normalDrawables != null && normalDrawables.size() >= 1) {
                        setSelectDrawable(checkBoxes.get(0), normalDrawables.get(0), selectDrawables.get(0), null, null, null, null);
                    } else {
                        sy_img.setImageDrawable(getDrawable(R.drawable.sy_seletor));
                    }
                    sy_text.setText(R.string.home_page);
                    showOrHide(true);
                    iconState = 0;
                } else {
                    if (iconState == 1) {
                        return;
                    }
                    // At least 6 entries means index 5, the go-top icon slot, exists.
                    if (normalDrawables != null && normalDrawables.size() >= 6) {
                        setSelectDrawable(checkBoxes.get(0), normalDrawables.get(5), selectDrawables.get(5), null, null, null, null);
                    } else {
                        sy_img.setImageDrawable(getDrawable(R.drawable.back_top_seletor));
                    }
                    sy_text.setText(R.string.home_page_top);
                    showOrHide(false);
                    iconState = 1;
                }
            }
        }
    }

    /**
     * 点击两次返回退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, because doubleClickOut returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //双击退出
            return doubleClickOut();
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Home sends the task to the background, then falls through to the default handling.
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks the play icon selected while playing; it does nothing if the view is not bound.
     */
    private void setSelectState(boolean selected) {
        try {
            if (play_icon == null) {
                return;
            }
            play_icon.setSelected(selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A second press within 2000 ms sends the task to the background rather than finishing it.
     * Example: presses at t and t+1500 move the app back; presses at t and t+2500 show the hint
     * again and restart the window.
     */
    public boolean doubleClickOut() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime < 2000) {
            moveTaskToBack(true);
        } else {
            ToastUtil.showShort("再按一次，退出程序");
            firstTime = System.currentTimeMillis();
        }
        return true;
    }

    /**
     * Skipped for a logged-in user who has a youth-mode password. Otherwise it checks a boolean
     * stored under today's date string, which defaults to true, and builds the hint dialog when it
     * is true.
     */
    private void showYouthModelHintDialog() {
        if (AppUtils.isLogin() && !TextUtils.isEmpty(PreferenceHelper.getString("youth_model_pw", ""))) {
            return;
        }
        String data = TimeUtil.getDatetoDay();
        boolean flag = PreferenceHelper.getBoolean(data, true);
        if (flag) {
            YouthModelHintDialog dialog = new YouthModelHintDialog(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Posts InterNet.GETPING after any permission reply, granted or not.
        EventBus.getDefault().post(InterNet.GETPING);
    }

    /**
     * Downloads the icons on a new thread because ImageUtil.loadImageFromNetwork is called for
     * each image in turn.
     */
    public void getBottomDrawable(BottomIconBean response) {
        new Thread(() -> {
            List<BottomIconBean.Icon> list = response.getList();
            if (list != null && list.size() > 0) {
                for (BottomIconBean.Icon item : list) {
                    normalDrawables.add(ImageUtil.loadImageFromNetwork(item.getNormal_cover()));
                    selectDrawables.add(ImageUtil.loadImageFromNetwork(item.getSelect_cover()));
                    normalFontColors.add(item.getNormal_bgcolor());
                    selectFontColors.add(item.getSelect_bgcolor());
                    text_name.add(item.getText());
                }
                // Go-home and go-top icons are appended after the tab icons, so with four tabs
                // they land at indices 4 and 5.
                if (response.getGo_home() != null) {
                    normalDrawables.add(ImageUtil.loadImageFromNetwork(response.getGo_home().getNormal_cover()));
                    selectDrawables.add(ImageUtil.loadImageFromNetwork(response.getGo_home().getSelect_cover()));
                }
                if (response.getGo_top() != null) {
                    normalDrawables.add(ImageUtil.loadImageFromNetwork(response.getGo_top().getNormal_cover()));
                    selectDrawables.add(ImageUtil.loadImageFromNetwork(response.getGo_top().getSelect_cover()));
                }
            }
            // Sent even when the list is empty or null; message 0 then finds empty lists and its
            // loop does nothing.
            mHandler.sendEmptyMessage(0);
        }).start();
    }

    /**
     * Opens a link copied to the clipboard. Only the first clip item is read, and only text
     * starting with "http" is treated as a link.
     */
    private void getClipboardContent() {
        if (Util.isFastClick(500)) {
            ClipboardManager copy = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = copy.getPrimaryClip();
            if (clipData != null) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    if (!TextUtils.isEmpty(item.getText())) {
                        String content = item.getText().toString();
                        boolean canJump = !TextUtils.isEmpty(content) && content.startsWith("http");
                        if (canJump) {
                            Util.getJumpUrl(this, null, content);
                            // The clipboard is replaced with empty text after the jump, so the
                            // same link is not opened again on the next resume.
                            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData1 = ClipData.newPlainText(null, "");
                            clipboard.setPrimaryClip(clipData1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the bar view on first use and forwards every argument to it.
     */
    @Override
    public void onPlayBarController(boolean animationShow, int animationRes, LottieAnimationView animationSrc,
                                    ImageView staticImage, long findFlag, long booKId,
                                    String program_name, String name, String book_image) {
        if (audioControllerBarView == null) {
            audioControllerBarView = new AudioControllerBarView2(this);
        }
        audioControllerBarView.onPlayBarController(animationShow, animationRes, animationSrc, staticImage,
                findFlag, booKId, program_name, name, book_image);
    }

    @Override
    public void onLiveBarShow(String programId, String bookId, String title, String cover, int sex) {
        if (audioControllerBarView == null) {
            audioControllerBarView = new AudioControllerBarView2(this);
        }
        audioControllerBarView = new AudioControllerBarView2(this);
        // Builds a bar view and forwards the live-room details to it.
        audioControllerBarView.onLiveBarShow(programId, bookId, title, cover, sex);
    }

    @Override
    public void hideBar() {
        if (audioControllerBarView != null) {
            audioControllerBarView.destory();
            audioControllerBarView = null;
        }
    }
}
