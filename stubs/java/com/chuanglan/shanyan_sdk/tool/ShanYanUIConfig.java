// Stand-in for the Chuanglan shanyan one-key login SDK: the auth page look; no auth page is ever shown, so the settings are dropped.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/**
 * Auth page look: every builder setter here drops its arguments and returns the same builder, and
 * build gives an empty config, unlike the one-key login SDK, whose builder keeps these settings
 * for drawing the auth page.
 */
public class ShanYanUIConfig {

    public static class Builder {
        public Builder addCustomView(View view, boolean a, boolean b, ShanYanCustomInterface listener) { return this; }
        public Builder setActivityTranslateAnim(String a, String b) { return this; }
        public Builder setAppPrivacyColor(int a, int b) { return this; }
        public Builder setAppPrivacyOne(String a, String b) { return this; }
        public Builder setAppPrivacyTwo(String a, String b) { return this; }
        public Builder setAuthBGImgPath(Drawable a) { return this; }
        public Builder setCheckBoxMargin(int a, int b, int c, int d) { return this; }
        public Builder setCheckedImgPath(Drawable a) { return this; }
        public Builder setDialogDimAmount(float a) { return this; }
        public Builder setDialogTheme(boolean a, int b, int c, int d, int e, boolean f) { return this; }
        public Builder setFullScreen(boolean a) { return this; }
        public Builder setLoadingView(View a) { return this; }
        public Builder setLogBtnHeight(int a) { return this; }
        public Builder setLogBtnImgPath(Drawable a) { return this; }
        public Builder setLogBtnOffsetBottomY(int a) { return this; }
        public Builder setLogBtnOffsetY(int a) { return this; }
        public Builder setLogBtnText(String a) { return this; }
        public Builder setLogBtnTextColor(int a) { return this; }
        public Builder setLogBtnTextSize(int a) { return this; }
        public Builder setLogBtnWidth(int a) { return this; }
        public Builder setLogoHeight(int a) { return this; }
        public Builder setLogoHidden(boolean a) { return this; }
        public Builder setLogoImgPath(Drawable a) { return this; }
        public Builder setLogoOffsetY(int a) { return this; }
        public Builder setLogoWidth(int a) { return this; }
        public Builder setNavColor(int a) { return this; }
        public Builder setNavReturnBtnHeight(int a) { return this; }
        public Builder setNavReturnBtnOffsetRightX(int a) { return this; }
        public Builder setNavReturnBtnWidth(int a) { return this; }
        public Builder setNavReturnImgPath(Drawable a) { return this; }
        public Builder setNavText(String a) { return this; }
        public Builder setNavTextBold(boolean a) { return this; }
        public Builder setNavTextColor(int a) { return this; }
        public Builder setNumFieldHeight(int a) { return this; }
        public Builder setNumFieldOffsetBottomY(int a) { return this; }
        public Builder setNumFieldOffsetX(int a) { return this; }
        public Builder setNumFieldOffsetY(int a) { return this; }
        public Builder setNumberColor(int a) { return this; }
        public Builder setNumberSize(int a) { return this; }
        public Builder setPrivacyCustomToastText(String a) { return this; }
        public Builder setPrivacyNavTextBold(boolean a) { return this; }
        public Builder setPrivacyOffsetBottomY(int a) { return this; }
        public Builder setPrivacyOffsetX(int a) { return this; }
        public Builder setPrivacyState(boolean a) { return this; }
        public Builder setPrivacyText(String a, String b, String c, String d, String e) { return this; }
        public Builder setPrivacyTextSize(int a) { return this; }
        public Builder setShanYanSloganHidden(boolean a) { return this; }
        public Builder setShanYanSloganTextColor(int a) { return this; }
        public Builder setSloganHidden(boolean a) { return this; }
        public Builder setSloganOffsetY(int a) { return this; }
        public Builder setSloganTextColor(int a) { return this; }
        public Builder setSloganTextSize(int a) { return this; }
        public Builder setStatusBarColor(int a) { return this; }
        public Builder setStatusBarHidden(boolean a) { return this; }
        public Builder setUncheckedImgPath(Drawable a) { return this; }

        /**
         * Each call makes a new config that holds none of the values set on the builder.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
