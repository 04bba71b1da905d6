/*
 * Shows the activity_announcer layout through the BaseActivity hooks and leaves every other hook
 * empty.
 */
package com.jalriza.quting.activity;

import com.jalriza.quting.R;

public class AnnouncerActivity extends BaseActivity {

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_announcer);
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void initListener() throws Exception {

    }

    @Override
    public void fillView() throws Exception {

    }
}
