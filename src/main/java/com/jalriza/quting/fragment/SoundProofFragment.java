/*
 * Hosts two CommunityInFragment tabs in a ViewPager linked to a SlidingTabLayout. The argument
 * type picks which pair of pages is built. After the tabs exist, their title views are collected
 * so the selected tab can be drawn bold and the others plain.
 */
package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pager callbacks, but only onPageSelected does any work.
 */
public class SoundProofFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private View view;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> mFragmentList;
    private List<TextView> mTextViewList;
    private int pos;
    private String[] titles = {"热门","最新"};
    private String[] titles1 = {"热门","最新"};

    /**
     * The type is read back in initView as pos and also passed on to each child page.
     */
    public static SoundProofFragment getExample(int type) {
        SoundProofFragment fragment = new SoundProofFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.sound_proof_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        Bundle bundle = getArguments();
        pos = bundle.getInt("fragment_type");

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        initFragment();
    }

    private void initFragment() {
        mFragmentList = new ArrayList<>();
        mTextViewList = new ArrayList<>();
        // pos 0 builds two pages that share a first argument of 5 and differ in the second (2 and
        // 1). Any other pos builds pages with first arguments 3 and 4.
        if (pos == 0) {
            mFragmentList.add(CommunityInFragment.getExample(5, 2, pos, 1));
            mFragmentList.add(CommunityInFragment.getExample(5, 1, pos, 1));
            viewPager.setAdapter(new HomePageTabAdapter(getChildFragmentManager(), mFragmentList));
            tabLayout.setViewPager(viewPager, titles);
            // The offscreen limit equals the page count, so both child pages stay alive when the
            // user switches tabs.
            viewPager.setOffscreenPageLimit(mFragmentList.size());
        } else {
            mFragmentList.add(CommunityInFragment.getExample(3, 1, pos, 1));
            mFragmentList.add(CommunityInFragment.getExample(4, 1, pos, 1));
            viewPager.setAdapter(new HomePageTabAdapter(getChildFragmentManager(), mFragmentList));
            tabLayout.setViewPager(viewPager, titles1);
            viewPager.setOffscreenPageLimit(mFragmentList.size());
        }

        // Must run after setViewPager, because the tab title views are only created when the tabs
        // are bound to the pager. setTextSize(0) then bolds the first tab.
        getTitleText();
        setTextSize(0);
    }

    /**
     * Collects one title view per page, in tab order, so mTextViewList index i matches pager
     * position i.
     */
    private void getTitleText() {
        for (int i = 0; i < mFragmentList.size(); i++) {
            mTextViewList.add(tabLayout.getTitleView(i));
        }
    }

    /**
     * Every title keeps size 13, and only the one at index is made bold. An index outside the list
     * leaves all titles plain.
     */
    private void setTextSize(int index) {
        for (int i = 0; i < mTextViewList.size(); i++) {
            if (i == index) {
                mTextViewList.get(i).setTextSize(13);
                mTextViewList.get(i).getPaint().setFakeBoldText(true);
            } else {
                mTextViewList.get(i).setTextSize(13);
                mTextViewList.get(i).getPaint().setFakeBoldText(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Moves the bold title to the newly selected page.
        setTextSize(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
