/*
 * Builds the two Shanyan one-key-login page configurations: a centered dialog page and a
 * full-screen page. Each public builder inflates its own custom views (a hidden loading overlay, a
 * row of other login buttons and, on the full-screen page, a phone background and a back button),
 * hands them to a private helper that wires clicks and visibility, and then passes them to
 * ShanYanUIConfig.Builder. Both pages read shared static state: MainActivity.loginAccount decides
 * whether a vendor login button is shown, and AppUtils.isAgree() sets the starting state of the
 * privacy checkbox. The full-screen layout is worked out from BaseActivity.deviceHeight and
 * BaseActivity.getSize().
 */
package com.jalriza.quting.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.activity.NewLoginActivity;
import com.jalriza.quting.enumeration.LoginAccount;
import com.umeng.socialize.utils.ContextUtil;

/**
 * Has no fields, so every call inflates fresh views and returns a new config that shares nothing
 * with earlier calls.
 */
public class ConfigUtils {
    /**
     * Returns the dialog-style authorization page. Every click on the other-login row, except QQ,
     * goes to the caller's listener.
     */
    public ShanYanUIConfig getDialogUiConfig(Context context, View.OnClickListener listener) {
        ShanYanUIConfig shanYanDialogUIConfig;
        TextView textView = new TextView(context);
        textView.setText("其他方式登录");
        textView.setTextColor(0xff3a404c);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams layoutParamsTv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTv.setMargins(0, AbScreenUtils.dp2px(context, 230), 0, 0);
        layoutParamsTv.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParamsTv);

        // Inflating with a null parent drops the layout params of the XML root, so MATCH_PARENT
        // params are set by hand. GONE keeps the overlay hidden until the SDK shows it as the
        // loading view. The cast needs the layout root to be a RelativeLayout, or a
        // ClassCastException is thrown here.
        RelativeLayout smsLoadingLayout= (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_dialog_layout,null);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        smsLoadingLayout.setLayoutParams(lp2);
        smsLoadingLayout.setVisibility(View.GONE);

        // This row is the only custom view added to the dialog. It is centered horizontally with a
        // top margin of 165dp, converted to pixels with dp2px.
        RelativeLayout otherLoginLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_other_login_dialog_item, null);
        RelativeLayout.LayoutParams layoutParamsBt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsBt.setMargins(0, AbScreenUtils.dp2px(context, 165), 0, 0);
        layoutParamsBt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginLayout.setLayoutParams(layoutParamsBt);
        // Wires the row's buttons before the row is handed to the builder. The same listener gets
        // the SMS, WeChat, phone and vendor clicks, so it can only tell them apart by the View it
        // receives.
        otherLoginDialog(context, otherLoginLayout, listener);

        //授权页面弹窗背景图
        Drawable dialogShowBg = context.getResources().getDrawable(R.drawable.shanyan_demo_auth_dialog_bg);
        //授权页面关闭按钮图标
        Drawable dialogCloseBg = context.getResources().getDrawable(R.mipmap.qt_login_dialog_close_icon);
        //授权页面logo图标
        Drawable dialogLogoBg = context.getResources().getDrawable(R.mipmap.qt_login_top_logo);
        //授权页面"登录"按钮背景样式
        Drawable dialogLoginBtnBg = context.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt);
        //协议勾选框样式-未勾选状态
        Drawable dialogOneKeyLoginBtBg = context.getResources().getDrawable(R.mipmap.no_check_book);
        //协议勾选框样式-勾选状态
        Drawable dialogOneKeyLoginBtBg1 = context.getResources().getDrawable(R.mipmap.qt_login_xy_select_icon);
        // The dialog is as wide as AbScreenUtils.getScreenWidth(context, true) and 360 high. A
        // logo image and size are set, but setLogoHidden(true) hides the logo. Both slogans are
        // hidden too. Each privacy URL is made by formatting a Constants template with the package
        // name. The checkbox starts checked only if AppUtils.isAgree() returns true; otherwise the
        // SDK shows the custom toast text when login is tapped.
        shanYanDialogUIConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, AbScreenUtils.getScreenWidth(context, true), 360, 0, 0, true)
                .setAuthBGImgPath(dialogShowBg)                                           //设置授权页背景图
                .setDialogDimAmount(0.6f)                                                  //设置窗口透明度
                .setNavColor(Color.parseColor("#00ffffff"))                               //设置授权页导航栏颜色
                .setNavText("快捷登录")                                                   //设置授权页导航栏标题文字
                .setNavTextBold(true)                                                      //设置授权页导航栏标题加粗显示
                .setNavTextColor(Color.parseColor("#333333"))                              //设置授权页导航栏标题颜色
                .setNavReturnImgPath(dialogCloseBg)                                       //设置授权页导航栏返回按钮图标
                .setNavReturnBtnWidth(16)                                                 //设在授权页导航栏返回按钮图标宽度
                .setNavReturnBtnHeight(16)                                                //设在授权页导航栏返回按钮图标高度
                .setNavReturnBtnOffsetRightX(15)                                           //设置授权页导航栏返回按钮图标的右偏移量
                .setLogoImgPath(dialogLogoBg)                                             //设置授权页面logo图
                .setLogoWidth(108)                                                         //设置logo图宽度
                .setLogoHeight(45)                                                        //设置logo图高度
                .setLogoOffsetY(25)                                                       //设置logo图与导航栏顶部的距离偏移量
                .setLogoHidden(true)
                .setNumberColor(Color.parseColor("#333333"))                             //授权页面手机号码字体颜色
                .setNumFieldOffsetY(40)                                                   //授权页面手机号码与导航栏顶部的距离偏移量
                .setNumberSize(18)                                                         //授权页面手机号码字体大小
                .setLogBtnText("本机号码一键登录")                                            //授权页面登录按钮text内容
                .setLogBtnTextColor(Color.WHITE)                                           //授权页面登录按钮text内容颜色
                .setLogBtnImgPath(dialogLoginBtnBg)                                      //授权页面登录按钮背景样式
                .setLogBtnOffsetY(100)                                                   //授权页面登录按钮与导航栏顶部的距离偏移量
                .setLogBtnTextSize(15)                                                     //授权页面登录按钮text内容字体大小
                .setLogBtnWidth(300)                                                       //授权页面登录按钮宽度
                .setLogBtnHeight(50)                                                       //授权页面登录按钮高度
                .setAppPrivacyOne("用户协议", String.format(Constants.SERVICE_AGREEMENT, ContextUtil.getPackageName()))           //授权页面协议一
                .setAppPrivacyTwo("隐私政策", String.format(Constants.PRIVACY_POLICY, ContextUtil.getPackageName()))                                  //授权页面协议二
                .setAppPrivacyColor(Color.parseColor("#707070"), Color.parseColor("#333333"))                                                   //授权页面多协议字体颜色
                .setPrivacyCustomToastText("请先同意用户协议与隐私政策")                              //授权页面用户不勾选协议点击登录二次弹窗中自定义内容
                .setPrivacyNavTextBold(true)                                                                                    //授权页面协议粗体显示
                .setPrivacyOffsetBottomY(20)                                                                                    //授权页面协议与底部距离的偏移量
                .setUncheckedImgPath(dialogOneKeyLoginBtBg)                                                                     //授权未勾选样式
                .setCheckedImgPath(dialogOneKeyLoginBtBg1)                                                                      //授权页面勾选样式
                .setCheckBoxMargin(5, 0, 5, 17)                                                 //授权页面checkbox布局
                .setPrivacyState(AppUtils.isAgree())                                                                                                     //授权页面checkbox隐私协议默认状态
                .setSloganHidden(true)                                                                                         //授权页面设置隐藏标语
                .setShanYanSloganHidden(true)                                                                                   //授权页面设置闪验标语隐藏（默认显示闪验标语）
                .setSloganTextColor(0xff999999)                                                                                 //授权页面标语颜色
                .setSloganOffsetY(104)                                                                                          //授权页面标语与导航栏顶部的距离偏移量
                .setSloganTextSize(0)                                                                                           //授权页面标语大小
                .setLoadingView(smsLoadingLayout)   //授权页面加载框自定义布局
                .addCustomView(otherLoginLayout, false, false, null)  //在授权页内添加自定义View
                .build();

        // Views are inflated inside this method, so each returned config holds its own view
        // instances.
        return shanYanDialogUIConfig;
    }


    /**
     * 全屏
     */
    public ShanYanUIConfig getCJSConfig(NewLoginActivity context,View.OnClickListener listener) {
        // Lays out the full-screen page from the bottom edge up. The number field, login button,
        // phone background and other-login area are all placed using offsets taken from half the
        // device height.
        ShanYanUIConfig shYanBottomUIConfig;
        //授权页面一键登录”按钮背景样式
        Drawable dialogLoginBtnBg = context.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt);
        //授权页面背景样式
        Drawable navBg = context.getResources().getDrawable(R.drawable.shanyan_demo_auth_no_bg);
        //授权页面导航栏返回按钮样式
        Drawable dialogBackBg = context.getResources().getDrawable(R.mipmap.qt_login_page_white_back_icon);
        //授权页面导航栏logo图样式
        Drawable dialogLogoBg = context.getResources().getDrawable(R.mipmap.qt_login_top_logo);
        //协议勾选框样式-未勾选状态
        Drawable dialogOneKeyLoginBtBg = context.getResources().getDrawable(R.mipmap.no_check_book);
        //协议勾选框样式-勾选状态
        Drawable dialogOneKeyLoginBtBg1 = context.getResources().getDrawable(R.mipmap.qt_login_xy_select_icon);




        // This layout's root must be a LinearLayout for the cast to succeed, unlike the
        // RelativeLayout overlay used by the dialog page. It starts GONE until the SDK shows it as
        // the loading view.
        LinearLayout smsLoadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.one_key_login_load_dialog_layout, null);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        smsLoadingLayout.setLayoutParams(lp2);
        smsLoadingLayout.setVisibility(View.GONE);

        //logo图的宽高：
        int logo_w, logo_h;
        //手机号码与底部的距离
        int loginTop = Util.px2dip(context, BaseActivity.deviceHeight / 2) + 60;
        //登录按钮与底部的距离
        int loginH = loginTop - 70;
        //其他登录方式区域的高度
        int other_login_top = loginH - 92;

        // A size code of 2 picks the smaller logo; any other value picks the larger one. Earlier,
        // loginTop is px2dip of half the device height plus 60, loginH is loginTop minus 70, and
        // other_login_top is loginTop minus 162. For example, if px2dip returns 400, then loginTop
        // is 460, loginH is 390 and other_login_top is 298.
        if (BaseActivity.getSize() == 2) {
            //一般手机
            logo_w = 116;
            logo_h = 182;
        } else {
            //大手机
            logo_w = 174;
            logo_h = 273;
        }
        // Scales by 1.2 and truncates. 116 by 182 becomes 139 by 218, and 174 by 273 becomes 208
        // by 327, because the double products 208.79… and 327.59… round down. The builder later
        // passes these through px2dip, so they are treated as pixels.
        logo_w = (int) (logo_w * 1.2);
        logo_h = (int) (logo_h * 1.2);
        // The cast needs the root of this layout to be a RelativeLayout.
        RelativeLayout phoneBgLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_phobackground, null);
        RelativeLayout.LayoutParams layoutParams_phone_bg = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin uses the same loginTop as setNumFieldOffsetBottomY, so the background
        // lines up with the number field. It is anchored to the parent's bottom edge.
        layoutParams_phone_bg.setMargins(0, 0, 0, AbScreenUtils.dp2px(context, loginTop));
        // The width is the screen width from getScreenWidth(context, false) minus 50dp converted
        // to pixels.
        layoutParams_phone_bg.width = AbScreenUtils.getScreenWidth(context, false) -
                AbScreenUtils.dp2px(context, 50);
        layoutParams_phone_bg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams_phone_bg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        phoneBgLayout.setLayoutParams(layoutParams_phone_bg);


        //自定义返回按钮
        RelativeLayout backLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_back_layout, null);
        // Pinned to the top of the parent. The SDK's own return button is given zero size in the
        // builder, so this view is the visible back control.
        RelativeLayout.LayoutParams layoutParams_back_layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_back_layout.addRule(RelativeLayout.ALIGN_LEFT);
        layoutParams_back_layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backLayout.setLayoutParams(layoutParams_back_layout);
        // Makes the back icon close both the SDK page and the activity passed in.
        backIcon(context, backLayout);

        //自定义微信，手机号，qq登录
        RelativeLayout otherLoginLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_other_login_item, null);
        // The row sits 100dp above the bottom edge. Its inner height is set from other_login_top
        // by the helper call below.
        RelativeLayout.LayoutParams layoutParamsBt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsBt.setMargins(0, 0, 0, AbScreenUtils.dp2px(context, 100));
        layoutParamsBt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsBt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        otherLoginLayout.setLayoutParams(layoutParamsBt);
        // Passes other_login_top in dp (298 in the example above). The helper converts it to
        // pixels with Util.dp2px.
        otherLoginActivity(context, otherLoginLayout, other_login_top, listener);


        // The navigation bar is transparent, has empty text and a return button of zero width and
        // height. Together with the custom back layout, this takes the place of the built-in
        // navigation. Full screen with a visible transparent status bar lets the background image
        // reach the top edge. The number field sits loginTop above the bottom and the button sits
        // loginH above it, so the button is 70 below the number. Privacy links are white and
        // #FFC600, and the checkbox state comes from AppUtils.isAgree(). Custom views are added in
        // order: phone background, other-login row, then back button.
        shYanBottomUIConfig = new ShanYanUIConfig.Builder()
                //设置授权页进出场动画
                .setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")
                //设置授权页导航栏颜色
                .setNavColor(Color.parseColor("#00000000"))
                //设置授权页导航栏标题文字
                .setNavText("")
                //设在授权页导航栏返回按钮图标宽度
                .setNavReturnBtnWidth(0)
                //设在授权页导航栏返回按钮图标高度
                .setNavReturnBtnHeight(0)
                //设置授权页背景图片
                .setAuthBGImgPath(navBg)
                //闪验Logo是否隐藏
                .setLogoHidden(false)
                .setDialogDimAmount(0.0f)
                //设置授权页导航栏返回按钮图标
                .setNavReturnImgPath(dialogBackBg)
                //设置状态栏可见
                .setFullScreen(true)
                .setStatusBarHidden(false)
                //闪验Logo宽度单位dp
                .setLogoWidth(Util.px2dip(context, logo_w))
                //闪验Logo高度单位dp
                .setLogoHeight(Util.px2dip(context, logo_h))
                // 授权页面logo自定义路径
                .setLogoImgPath(dialogLogoBg)
                //设置授权页导航栏标题颜色
                .setNavTextColor(Color.parseColor("#ffffff"))
                .setStatusBarColor(Color.parseColor("#00000000"))
                //设置授权页号码字体颜色
                .setNumberColor(Color.parseColor("#ffffff"))
                //授权页面手机号码与底部的距离偏移量
                .setNumFieldOffsetBottomY(loginTop)
                //设置授权页号码字体大小
                .setNumberSize(15)
                //授权页面手机号码栏高度
                .setNumFieldHeight(50)
                .setNumFieldOffsetX(155)
                .setUncheckedImgPath(dialogOneKeyLoginBtBg)
                .setCheckedImgPath(dialogOneKeyLoginBtBg1)
                //授权页面checkbox布局
                .setCheckBoxMargin(5, 0, 5, 17)
                //授权页面登录按钮文字
                .setLogBtnText("本机号码一键登录")
                //授权页面登录按钮text内容颜色
                .setLogBtnTextColor(-1)
                //授权页面登录按钮样式
                .setLogBtnImgPath(dialogLoginBtnBg)
                //授权页面登录按钮文字大小
                .setLogBtnTextSize(15)
                //授权页面登录按钮高度
                .setLogBtnHeight(45)
                //设置登录按钮距离底部距离
                .setLogBtnOffsetBottomY(loginH)
                //授权页面登录按钮宽度为屏幕宽度减去50dp
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(context, true) - 50)

                //授权页面协议一
                .setAppPrivacyOne("用户协议", String.format(Constants.SERVICE_AGREEMENT, ContextUtil.getPackageName()))
                //授权页面协议二
                .setAppPrivacyTwo("隐私政策", String.format(Constants.PRIVACY_POLICY, ContextUtil.getPackageName()))
                //授权页面多协议字体颜色
                .setAppPrivacyColor(Color.parseColor("#ffffff"), Color.parseColor("#FFC600"))
                // 设置协议中间连接符号文字自定义
                .setPrivacyText(
                        "同意",
                        "和",
                        "、",
                        "、",
                        "并授权趣听有声小说获取手机号"
                )
                //授权页面用户不勾选协议点击登录二次弹窗中自定义内容
                .setPrivacyCustomToastText("请先同意用户协议与隐私政策")
                //授权页面协议与底部距离的偏移量
                .setPrivacyOffsetBottomY(20)
                //授权页面协议的默认勾选状态
                .setPrivacyState(AppUtils.isAgree())
                //授权页面协议字体大小
                .setPrivacyTextSize(10)
                .setPrivacyOffsetX(26)

                //设置闪验slogan是否隐藏
                .setSloganHidden(true)
                .setShanYanSloganTextColor(Color.parseColor("#00000000"))

                //授权页面自定义内容box
                .addCustomView(phoneBgLayout, false, false, null)
                //自定义加载
                .setLoadingView(smsLoadingLayout)
                .addCustomView(otherLoginLayout, false, false, null)
                .addCustomView(backLayout, false, false, null)
                .build();

        // Returns a new config whose custom views belong only to this call.
        return shYanBottomUIConfig;
    }


    /**
     * Sets the other-login area's height, shows a vendor button for HUAWEI or OPPO accounts, wires
     * clicks, and marks the last-used login method with a hint icon.
     */
    private void otherLoginActivity(NewLoginActivity context, RelativeLayout otherLoginLayout,int height, View.OnClickListener listener) {

        LinearLayout bigLayout = otherLoginLayout.findViewById(R.id.bigLayout);

        // Changing the existing params and assigning them back makes the view lay out again at the
        // new height. bigLayout is a child in the XML, so it already has params from its parent.
        ViewGroup.LayoutParams bigLayoutParam = bigLayout.getLayoutParams();
        bigLayoutParam.height = Util.dp2px(context, height);
        bigLayout.setLayoutParams(bigLayoutParam);

        ImageView loginWx = otherLoginLayout.findViewById(R.id.wx);
        ImageView loginQQ = otherLoginLayout.findViewById(R.id.qq);
        ImageView loginPhone = otherLoginLayout.findViewById(R.id.pw);
        ImageView loginThree = otherLoginLayout.findViewById(R.id.three);

        LinearLayout wxLayout = otherLoginLayout.findViewById(R.id.wxLayout);
        LinearLayout qqLayout = otherLoginLayout.findViewById(R.id.qqLayout);
        LinearLayout pwLayout = otherLoginLayout.findViewById(R.id.pwLayout);
        LinearLayout threeLayout = otherLoginLayout.findViewById(R.id.threeLayout);

        ImageView wxHint = otherLoginLayout.findViewById(R.id.wxHint);
        ImageView qqHint = otherLoginLayout.findViewById(R.id.qqHint);
        ImageView pwHint = otherLoginLayout.findViewById(R.id.pwHint);
        ImageView threeHint = otherLoginLayout.findViewById(R.id.threeHint);

        // For any other account value, threeLayout keeps the visibility set in the XML, and
        // loginThree still gets the listener.
        if (MainActivity.loginAccount == LoginAccount.HUAWEI){
            threeLayout.setVisibility(View.VISIBLE);
            loginThree.setImageResource(R.mipmap.qt_login_page_hw_white_icon);
        }else if (MainActivity.loginAccount == LoginAccount.OPPO){
            threeLayout.setVisibility(View.VISIBLE);
            loginThree.setImageResource(R.mipmap.qt_login_page_oppo_white_icon);
        }

        TextView otherPhoneLogin = otherLoginLayout.findViewById(R.id.otherPhoneLogin);
        otherPhoneLogin.setOnClickListener(listener);

        loginWx.setOnClickListener(listener);
        loginThree.setOnClickListener(listener);
        // QQ does not go through the listener. It checks the activity's own agreement flag first,
        // shows a toast and stops if that flag is false, and otherwise calls
        // ActivityUtil.toEmptyActivity.
        loginQQ.setOnClickListener((view) -> {
            if (!context.getIsAgree()){
                ToastUtil.showShort("请先同意用户协议与隐私政策");
                return;
            }
            ActivityUtil.toEmptyActivity(context);
        });
        loginPhone.setOnClickListener(listener);

        // TextUtils.isEmpty returns true for both null and "", so nothing is compared in those
        // cases. Only "loginQQ", "loginWeChat" and "loginPhone" show a hint; any other stored
        // value leaves every hint as the XML set it.
        if (!TextUtils.isEmpty(AppUtils.getLastLoginType())){
            if (AppUtils.getLastLoginType().equals("loginQQ")){
                qqHint.setVisibility(View.VISIBLE);
            }else if (AppUtils.getLastLoginType().equals("loginWeChat")){
                wxHint.setVisibility(View.VISIBLE);
            }else if (AppUtils.getLastLoginType().equals("loginPhone")){
                pwHint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The dialog's version of the row has an extra SMS button (dx) and no hint icons. Unlike the
     * full-screen version, it does not resize the layout.
     */
    private void otherLoginDialog(Context context, RelativeLayout otherLoginLayout, View.OnClickListener listener) {
        ImageView loginDx = otherLoginLayout.findViewById(R.id.dx);
        ImageView loginWx = otherLoginLayout.findViewById(R.id.wx);
        ImageView loginQQ = otherLoginLayout.findViewById(R.id.qq);
        ImageView loginPhone = otherLoginLayout.findViewById(R.id.pw);
        ImageView loginThree = otherLoginLayout.findViewById(R.id.three);

        LinearLayout threeLayout = otherLoginLayout.findViewById(R.id.threeLayout);

        // Same vendor choice as the full-screen page, but with the dialog's icon set. Any other
        // account leaves threeLayout as the XML set it.
        if (MainActivity.loginAccount == LoginAccount.HUAWEI){
            threeLayout.setVisibility(View.VISIBLE);
            loginThree.setImageResource(R.mipmap.qt_login_dialog_hw_icon);
        }else if (MainActivity.loginAccount == LoginAccount.OPPO){
            threeLayout.setVisibility(View.VISIBLE);
            loginThree.setImageResource(R.mipmap.qt_login_dialog_oppo_icon);
        }

        loginDx.setOnClickListener(listener);
        loginWx.setOnClickListener(listener);
        // Here QQ calls ActivityUtil.toEmptyActivity directly, with no agreement check before it.
        loginQQ.setOnClickListener((view) -> {
            ActivityUtil.toEmptyActivity(context);
        });
        loginPhone.setOnClickListener(listener);
        loginThree.setOnClickListener(listener);
    }

    /**
     * Closes the SDK authorization page first and then finishes the context. The context must be
     * an Activity, or the cast throws a ClassCastException when the icon is clicked. getCJSConfig
     * passes a NewLoginActivity here.
     */
    private void backIcon(Context context, RelativeLayout backLayout) {
        ImageView backIcon = backLayout.findViewById(R.id.backIcon);
        backIcon.setOnClickListener((view) -> {
            OneKeyLoginManager.getInstance().finishAuthActivity();
            ((Activity) context).finish();
        });
    }
}
