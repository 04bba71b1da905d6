/*
 * Hosts the add-audio screen as two tabs in a ViewPager bound to a SlidingTabLayout: online music
 * at index 0 and local music at index 1. The title's right "扫描" action is shown only while a page
 * other than the first is selected, and tapping it makes the local tab rescan. Leaving by the left
 * icon or the back key reports RESULT_OK to the caller, and onDestroy releases the
 * PlayRecordManager instance.
 */
package com.jalriza.quting.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.live.fragment.LocalAudioFragment;
import com.jalriza.quting.live.fragment.OnLineMusicFragment;
import com.jalriza.quting.player.PlayRecordManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加音频界面：在线音乐与本地音乐
 */
public class LiveAddMusicActivity extends BaseActivity {

    /**
     * Intent extra key that initData reads into isAddMusic.
     */
    public static String ADDLOACLMUSIC = "addLoaclMusic";

    private SlidingTabLayout tabLayout;
    private List<Fragment> fragmentList;
    private List<String> titlelist;
    private ViewPager viewPager;
    private LocalAudioFragment localAudioFragment;
    private TextView rightText, delete;
    private boolean isAddMusic = false;
    private boolean isEdit = false;
    private boolean isSearch = false;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_local_audio);
        delete = findViewById(R.id.delete);
        // This screen hides the layout's listView and uses only the tabs and pager.
        findViewById(R.id.listView).setVisibility(View.GONE);
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.isImmersive(true)
                .setLeftIcoShow().setLeftIcoListening(this)
                .setRightShow(true).setTitleText("添加音频");
        // Kept so initListener and onPageSelected can wire it and switch its visibility.
        rightText = titleBuilder.rightText;
        // Starts hidden because the pager opens on the online tab, and ViewPager does not call
        // onPageSelected for that first page.
        rightText.setVisibility(View.GONE);
        rightText.setText("扫描");
    }

    @Override
    public void initData() throws Exception {
        isAddMusic = getIntent().getBooleanExtra(ADDLOACLMUSIC, false);
    }

    @Override
    public void fillView() throws Exception {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        initFragment();

    }

    @Override
    public void initListener() throws Exception {
        rightText.setOnClickListener(this);
        delete.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only index 0, the online tab, hides the scan action.
                rightText.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // Titles and fragments are matched by index, so both lists must keep the same order.
        fragmentList = new ArrayList<>();
        titlelist = new ArrayList<>();
        titlelist.add("在线音乐");
        titlelist.add("本地音乐");
        // Kept in a field so the scan action can call it directly.
        localAudioFragment = new LocalAudioFragment();
        fragmentList.add(OnLineMusicFragment.newInstance());
        fragmentList.add(localAudioFragment);
        viewPager.setAdapter(new HomePageTabAdapter(getSupportFragmentManager(), titlelist, fragmentList));
        tabLayout.setViewPager(viewPager);
        // A limit equal to the tab count keeps both pages alive while the other one is shown.
        viewPager.setOffscreenPageLimit(titlelist.size());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_leftIco:
                // Reports RESULT_OK before closing, the same as onBackPressed.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.title_rightText:
                try {
                    // A failure in the scan is only logged and the screen stays open.
                    localAudioFragment.scanData(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayRecordManager.getInstance().release();
    }
}
