/*
 * Shows a second-level category screen. The title and numeric id come from the launching Intent.
 * The title goes into the title bar, and initData places a RecentUpdatesFragment built from that
 * id into frameLayout.
 */
package com.jalriza.quting.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalriza.quting.R;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.fragment.RecentUpdatesFragment;

import java.util.List;

public class ClassificationSecondActivity extends BaseActivity {

    private TitleBuilder titleBuilder;
    private String title = "";
    private int id = 0;
    private List<Fragment> fragmentList ;
    @Override
    public void initViewFromXML() throws Exception {

        setContentView(R.layout.activity_classification_second);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // A missing "id" extra yields 0, which is still passed to the fragment.
        id = intent.getIntExtra("id",0);
        titleBuilder = new TitleBuilder(this).isImmersive(true).setTitleText(title);
    }

    @Override
    public void initData() throws Exception {
        initFragment();

    }

    private void initFragment() throws Exception{

        // The fragment is added with commit(), so it appears when the transaction runs rather than
        // at once.
        Fragment fragment = RecentUpdatesFragment.newInstance(2,id);
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragment).show(fragment).commit();


    }
    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {

    }

}
