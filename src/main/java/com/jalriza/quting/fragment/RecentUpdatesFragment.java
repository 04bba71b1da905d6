/*
 * Hosts four swipeable pages of RecentDataFragment under a sliding tab strip, set up by the type
 * and id passed through newInstance. initView must run before fillView: it reads type and id from
 * the arguments and binds the views that fillView then fills. Type 2 hides the search and spacer
 * areas and shows the second tab strip with the second title set. Any other type keeps the first
 * strip with the first title set.
 */
package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentUpdatesFragment extends BaseFragment {

    /**
     * Argument key for the type value; the id travels under the literal key "id".
     */
    private static final String TYPE = "type";
    private LinearLayout main_title_bar;
    private SlidingTabLayout tabLayout;
    private SlidingTabLayout tabLayoutTwo;
    private LinearLayout searchLayout;
    private View spaceLayout;
    private ViewPager viewPager;
    private ImageView search_img;
    private List<Fragment> fragmentList;
    private View view;
    private int type = 1;
    private int id = 0;

    /**
     * 1、最近更新
     * 2、热门评书
     * 3、热门小说
     * 4、最近连载
     */
    private String[] mTitles = {"最近更新", "热门评书", "热门小说", "最近连载"};
    private String[] mTitlesTwo = {"热门排行", "最新作品", "完结作品", "连载作品"};

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // Inflated with no parent, so the root's XML layout parameters are not applied; the view
        // is kept for the findViewById calls in initView.
        view = inflater.inflate(R.layout.recent_fragment_layout, null);
        return view;
    }

    /**
     * This is the path that fills the arguments initView reads; without them getArguments() is
     * null and initView throws on bundle.getInt.
     */
    public static RecentUpdatesFragment newInstance(int type, int id) {
        RecentUpdatesFragment fragment = new RecentUpdatesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() throws Exception {
        Bundle bundle = getArguments();
        type = bundle.getInt(TYPE);
        id = bundle.getInt("id");
        main_title_bar = view.findViewById(R.id.main_title_bar);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayoutTwo = view.findViewById(R.id.tabLayoutTwo);
        viewPager = view.findViewById(R.id.viewPager);
        search_img = view.findViewById(R.id.search_img);
        searchLayout = view.findViewById(R.id.searchLayout);
        spaceLayout = view.findViewById(R.id.spaceLayout);
    }

    @Override
    public void fillView() throws Exception {
        super.fillView();
        fragmentList = new ArrayList<>();
        // Each page gets the same type and id plus the title at its own position: type 1 takes it
        // from mTitles, every other type from mTitlesTwo, e.g. type 2's second page gets "最新作品".
        fragmentList.add(RecentDataFragment.newInstance(type, type == 1 ? mTitles[0] : mTitlesTwo[0], id));
        fragmentList.add(RecentDataFragment.newInstance(type, type == 1 ? mTitles[1] : mTitlesTwo[1], id));
        fragmentList.add(RecentDataFragment.newInstance(type, type == 1 ? mTitles[2] : mTitlesTwo[2], id));
        fragmentList.add(RecentDataFragment.newInstance(type, type == 1 ? mTitles[3] : mTitlesTwo[3], id));
        viewPager.setAdapter(new HomePageTabAdapter(getChildFragmentManager(), fragmentList));
        // The limit equals the page count (4), so every page stays attached instead of being
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        if (type == 2) {
            searchLayout.setVisibility(View.GONE);
            spaceLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            tabLayoutTwo.setVisibility(View.VISIBLE);
            // The tab strip is attached only after the pager has its adapter, because it builds
            // one tab per title against the pager's pages; both title arrays hold four entries to
            // match the four pages.
            tabLayoutTwo.setViewPager(viewPager, mTitlesTwo);
        } else {
            tabLayout.setViewPager(viewPager, mTitles);
        }
    }

    @Override
    public void initListener() {
        search_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_img:
                ToastUtil.showShort("search");
                break;
        }
    }
}
