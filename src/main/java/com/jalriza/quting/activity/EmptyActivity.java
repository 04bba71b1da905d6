/*
 * Has no layout and no listeners. initData posts LoginTypeChangeEnum.QQ on the default EventBus
 * and finishes at once, so the screen never shows any content.
 */
package com.jalriza.quting.activity;

import com.jalriza.quting.enumeration.LoginTypeChangeEnum;

import de.greenrobot.event.EventBus;

/**
 * Blank pass-through screen opened from the one-key login page's QQ icon: it asks the login
 * screen (NewLoginActivity) to start QQ login, then closes.
 */
public class EmptyActivity extends BaseActivity {

    @Override
    public void initViewFromXML() throws Exception {
    }

    @Override
    public void initData() throws Exception {
        EventBus.getDefault().post(LoginTypeChangeEnum.QQ);
        finish();
    }

    @Override
    public void fillView() throws Exception {
    }

    @Override
    public void initListener() throws Exception {
    }
}
