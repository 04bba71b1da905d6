/*
 * Opens a label page: it reads the label id, title and category flag from the intent and adds a
 * LabelFragment built from them into R.id.lable_fragment.
 */
package com.jalriza.quting.activity;

import androidx.fragment.app.FragmentManager;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.fragment.mainfragment.LabelFragment;

/**
 * 标签界面
 */
public class LableActivity extends BaseActivity {
    int lable_id;
    String title;
    boolean isCategory = false;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_lable);
    }

    @Override
    public void initData() throws Exception {
        // Missing extras default to id 0, a null title and false.
        lable_id = getIntent().getIntExtra("fragment_type", 0);
        title = getIntent().getStringExtra("fragment_title");
        isCategory = getIntent().getBooleanExtra("fragment_label", false);
        // Built here rather than in initViewFromXML because the title comes from the intent.
        new TitleBuilder(this).setLeftIcoShow().isImmersive(true).setLeftText(title);
    }

    @Override
    public void fillView() throws Exception {
        FragmentManager manager = getSupportFragmentManager();
        // The category flag reaches the fragment as 1 or 0.
        manager.beginTransaction().add(R.id.lable_fragment,
                LabelFragment.getExample(lable_id, -1, true, title, true, isCategory ? 1 : 0)).commit();
    }

    @Override
    public void initListener() throws Exception {

    }
}
