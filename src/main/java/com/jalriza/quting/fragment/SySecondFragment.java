/*
 * Builds a row of LabelFragment tabs, one per tag, the first time this fragment becomes visible.
 * The tag list is read from a locally cached JSON file chosen by the index argument, not fetched
 * from the network. The first-visibility check, together with a bound ViewPager, makes sure the
 * tabs are built only once.
 */
package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.fragment.mainfragment.LabelFragment;
import com.jalriza.quting.utils.FileHelper;

import java.util.ArrayList;
import java.util.List;

public class SySecondFragment extends BaseFragment {
    private View view;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragmentList;
    private List<String> titleList;
    private List<HomePageBean3.TagListBean> tagList;

    /**
     * firstVisible marks that the tabs are not built yet. firstCreate records whether the latest
     * visibility change is the first visible one (1) or not (2).
     */
    private boolean firstOpen = true;
    private int id, index, firstCreate = 0;

    private boolean firstVisible = true;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.sy_fragment_layout, null);
        return view;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        try {
            // Only the first change to visible counts. Any hidden event, or any visible event
            // after the load, gives 2.
            if (isVisibleToUser && firstVisible) {
                firstCreate = 1;
            } else {
                firstCreate = 2;
            }
            // If this runs before initView, viewPager is still null and firstVisible stays true,
            // so the next visible event tries again.
            if (firstCreate == 1 && viewPager != null) {
                firstVisible = false;
                getLocalData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This factory does not put an index, so initView reads index as 0 and the cache file for
     * index 0 is used.
     */
    public static SySecondFragment getExample(HomePageBean3 bean, int id) {
        SySecondFragment fragment = new SySecondFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("home_id", id);
        bundle.putSerializable("home_tag", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SySecondFragment getExample(int id, int index) {
        SySecondFragment fragment = new SySecondFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("home_id", id);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initView() throws Exception {
        Bundle bundle = getArguments();
        id = bundle.getInt("home_id");
        index = bundle.getInt("index");
        // tagList starts empty here and is filled only by getLocalData, which the firstVisible
        // check limits to one successful call.
        tagList = new ArrayList<>();

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }

    @Override
    public void initListener() {

    }

    private void getLocalData() {
        try {
            Log.d("syFragmentGetLocal", "执行init");
            // The file name is the fixed prefix followed by the index, so each index reads its own
            // cache. A missing or unreadable file gives a null bean, and then no tabs are built.
            HomePageBean3 topBean = FileHelper.readObjectFromJsonFile(getActivity(), "save_home_data2" + index, HomePageBean3.class);
            if (topBean != null) {
                tagList.addAll(topBean.getTag_list());
                initFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFragment() {
        fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            // Each page gets its tag id and this fragment's home id, plus the fixed -1 and true
            // arguments. Titles are collected in the same order, so tab i shows the title of tag
            // i.
            fragmentList.add(LabelFragment.getExample(tagList.get(i).getId(), id, -1, true));
            titleList.add(tagList.get(i).getTitle());
        }
        viewPager.setAdapter(new HomePageTabAdapter(getChildFragmentManager(), titleList, fragmentList));
        tabLayout.setViewPager(viewPager);
        // The offscreen limit equals the number of tags, so every tab page stays alive once it is
        // created.
        viewPager.setOffscreenPageLimit(tagList.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
