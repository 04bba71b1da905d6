/*
 * Builds a three-page ranking screen: a ViewPager of RankInFragment pages bound to a
 * SlidingTabLayout titled from mTitles, with every page sharing the pos value read from this
 * fragment's arguments. initView looks up views in the view inflated by setContentLayout, so that
 * must run first. It then builds the pages, restyles the tab title views, highlights tab 0 and
 * listens for page changes so the highlighted tab follows the visible page.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class RankWeekFragment extends BaseFragment {

    private View view;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private String[] mTitles = {"周榜", "月榜", "总榜"};
    private List<TextView> textViewList;
    private TextView message;
    private int pos;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.rank_week_fragment_layout, null);
        return view;
    }

    /**
     * Stores pos under "fragment_type", which initView reads back, so a fragment built with the
     * plain constructor has no arguments to read there.
     */
    public static RankWeekFragment getExample(int pos) {
        RankWeekFragment fragment = new RankWeekFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_type", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() throws Exception {
        pos = getArguments().getInt("fragment_type");
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Order matters: getTitleText needs the tab views that setViewPager creates in
        // initFragment, and setTextSize needs the textViewList that getTitleText fills.
        initFragment();
        getTitleText();
        setTextSize(0);
        listener();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        fragmentList = new ArrayList<>();
        textViewList = new ArrayList<>();
        // Pages get second arguments 3, 2, 1 in that order, so page index 0 (first title) passes 3
        // and index 2 passes 1.
        fragmentList.add(RankInFragment.getExample(pos, 3));
        fragmentList.add(RankInFragment.getExample(pos, 2));
        fragmentList.add(RankInFragment.getExample(pos, 1));
        // The limit equals the page count (3), so all pages stay alive once created instead of
        // being destroyed when swiped away.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(new HomePageTabAdapter(getChildFragmentManager(), fragmentList));
        tabLayout.setViewPager(viewPager, mTitles);
    }

    /**
     * Collects each tab's title view by index and gives it the title background and an 80 x 28 dp
     * size converted to pixels.
     */
    private void getTitleText() {
        for (int i = 0; i < fragmentList.size(); i++) {
            textViewList.add(tabLayout.getTitleView(i));
            textViewList.get(i).setBackgroundResource(R.drawable.rank_week_title_bg);
            ViewGroup.LayoutParams params = textViewList.get(i).getLayoutParams();
            params.width = Util.dp2px(getActivity(), 80);
            params.height = Util.dp2px(getActivity(), 28);
            textViewList.get(i).setLayoutParams(params);
        }
    }

    /**
     * The parameter is a page index and shadows the field pos. The tab at that index gets 14sp
     * fake-bold text and setSelected(false); every other tab gets 12sp normal text and
     * setSelected(true).
     */
    private void setTextSize(int pos) {
        for (int i = 0; i < textViewList.size(); i++) {
            if (i == pos) {
                textViewList.get(i).setSelected(false);
                textViewList.get(i).setTextSize(14);
                textViewList.get(i).getPaint().setFakeBoldText(true);
            } else {
                textViewList.get(i).setSelected(true);
                textViewList.get(i).setTextSize(12);
                textViewList.get(i).getPaint().setFakeBoldText(false);
            }
        }
    }

    private void listener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        });
    }
}
