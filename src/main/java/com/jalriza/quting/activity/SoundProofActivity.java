/*
 * Shows seven SoundProofFragment pages in a ViewPager linked to a SlidingTabLayout, with one tab
 * per entry of titles. initFragment builds the pages, binds the tabs and caches each tab's title
 * TextView. onPageSelected then bolds the selected page's title and unbolds the rest, so the tab
 * text follows every page change, whether from a swipe or a tab tap.
 */
package com.jalriza.quting.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.fragment.SoundProofFragment;

import java.util.ArrayList;
import java.util.List;

public class SoundProofActivity extends BaseActivity  implements ViewPager.OnPageChangeListener {
    /**
     * Tab labels in page order: entry i labels the page made by SoundProofFragment.getExample(i),
     * so this array and the fragment list must both stay at seven entries.
     */
    private String titles[] = new String[] {"全部", "甜美", "温柔","磁性","沧桑","华丽","清澈"};
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<Fragment> mFragmentList;
    /**
     * Title views in tab order, filled once by getTitleText and restyled by setTextSize on each
     * page change.
     */
    private List<TextView> mTextViewList;
    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_sound_proof);
        new TitleBuilder(this).setLeftIcoShow().isImmersive(true).setTitle("鉴音");
    }

    @Override
    public void initData() throws Exception {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void fillView() throws Exception {
        initFragment();
    }

    @Override
    public void initListener() throws Exception {
        viewPager.addOnPageChangeListener(this);
    }

    private void initFragment() {
        mFragmentList = new ArrayList<>();
        mTextViewList = new ArrayList<>();
        mFragmentList.add(SoundProofFragment.getExample(0));
        mFragmentList.add(SoundProofFragment.getExample(1));
        mFragmentList.add(SoundProofFragment.getExample(2));
        mFragmentList.add(SoundProofFragment.getExample(3));
        mFragmentList.add(SoundProofFragment.getExample(4));
        mFragmentList.add(SoundProofFragment.getExample(5));
        mFragmentList.add(SoundProofFragment.getExample(6));

        viewPager.setAdapter(new HomePageTabAdapter(getSupportFragmentManager(),mFragmentList));
        tabLayout.setViewPager(viewPager,titles);
        // A limit equal to the page count, seven, keeps every page attached, so pages far from the
        // current one are not destroyed and rebuilt on swipes.
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        //获取到TabLayout里的title View
         getTitleText();
        //初始化TabLayout字体大小
        setTextSize(0);
    }

    /**
     * Must run after tabLayout.setViewPager, which creates the tabs; it reads one title view per
     * fragment, so titles needs at least as many entries as mFragmentList.
     */
    private void getTitleText() {
        for (int i = 0; i < mFragmentList.size(); i++) {
            mTextViewList.add(tabLayout.getTitleView(i));
        }
    }

    /**
     * Every title keeps size 15 and only the bold flag changes: true at position, false elsewhere.
     * For position 2, tab 2 turns bold and tabs 0, 1 and 3 to 6 turn plain; a position outside 0
     * to 6 leaves every tab plain.
     */
    private void setTextSize(int position) {
        for (int i = 0; i < mTextViewList.size(); i++) {
            if (i == position) {
                mTextViewList.get(i).setTextSize(15);
                mTextViewList.get(i).getPaint().setFakeBoldText(true);
            } else {
                mTextViewList.get(i).setTextSize(15);
                mTextViewList.get(i).getPaint().setFakeBoldText(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTextSize(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
