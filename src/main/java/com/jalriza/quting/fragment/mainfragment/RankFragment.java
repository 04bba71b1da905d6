/*
 * Builds the ranking screen: three RankWeekFragment pages, types 1 to 3, in a ViewPager with
 * matching SlidingTabLayout titles. initView creates the pages and adapter first, because the tab
 * title views only exist after setViewPager. It then collects those title views, styles position 0
 * as selected and restyles on every page change.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

//排行榜
public class RankFragment extends BaseFragment {

    private TextView message;
    private View view;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private List<TextView> textViewList;

    //热销榜 热门榜 好评榜
    private String[] mTitles = {"热销榜", "热门榜", "好评榜"};

    public RankFragment() {
        // Required empty public constructor
    }


    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.rank_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        //初始化Fragment
        initFragment();

        //获取TabLayout对应的文字
        getTitleText();

        //设置初始化默认值
        setTextSize(0);

        //监听
        listener();
    }

    /**
     * 加载fragment
     */
    private void initFragment() {
        fragmentList = new ArrayList<>();
        textViewList = new ArrayList<>();

        fragmentList.add(RankWeekFragment.getExample(1));
        fragmentList.add(RankWeekFragment.getExample(2));
        fragmentList.add(RankWeekFragment.getExample(3));

        // A limit equal to the page count keeps all three pages alive, so swiping does not
        // recreate them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Uses the child manager because the pages are nested inside this fragment.
        HomePageTabAdapter adapter = new HomePageTabAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Creates the tab views from mTitles, which getTitleText then reads by index.
        tabLayout.setViewPager(viewPager, mTitles);
    }

    /**
     * 获取指定title 对应的text
     */
    private void getTitleText() {
        // Must run after setViewPager; it stores one title view per page, at indexes 0 to 2.
        for (int i = 0; i < fragmentList.size(); i++) {
            textViewList.add(tabLayout.getTitleView(i));
        }
    }

    /**
     * 设置widget 默认样式
     *
     * @param pos 选中位置
     */
    private void setTextSize(int pos) {
        // Example: with pos 1, tab 1 gets size 15 and bold, and tabs 0 and 2 get size 13 and
        // regular weight.
        for (int i = 0; i < textViewList.size(); i++) {
            if (i == pos) {
                textViewList.get(i).setTextSize(15);
                textViewList.get(i).getPaint().setFakeBoldText(true);
            } else {
                textViewList.get(i).setTextSize(13);
                textViewList.get(i).getPaint().setFakeBoldText(false);
            }
        }
    }


    /**
     * 监听器
     */
    private void listener() {
        //监听addOnPageChangeListener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the title style in step with swipes and tab taps.
                setTextSize(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

}
