/*
 * Hosts a CenterCollectFragment, created with argument 0, inside the history layout's
 * history_frame, under a "收藏" title bar with a back icon.
 */
package com.jalriza.quting.activity;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.fragment.mainfragment.CenterCollectFragment;

public class CollectActivity extends BaseActivity {
    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_history_layout);
        new TitleBuilder(this)
                .setTitle("收藏")
                .setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void fillView() throws Exception {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.history_frame, CenterCollectFragment.getExample(0))
                .commit();
    }

    @Override
    public void initListener() throws Exception {

    }
}
