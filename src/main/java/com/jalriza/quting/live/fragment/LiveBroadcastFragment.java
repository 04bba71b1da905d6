/*
 * Hosts two live-list pages in a ViewPager with a sliding tab bar, and makes the selected tab
 * title larger and bold. When type is 0 it also shows a horizontal strip of recommended items and,
 * about 1.5 seconds after setup, requests activity pop-up data and opens a banner dialog with it.
 * The child pages send recommended items here through EventBus, which onEvent receives. initView
 * must read the arguments and find the views before it builds the pager, and the EventBus
 * registration made there is removed in onDestroy.
 */
package com.jalriza.quting.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.NewActivityPopBean;
import com.jalriza.quting.dialog.ActivityPopBannerDialog;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.adapter.LiveRecommendAdapter;
import com.jalriza.quting.live.model.HomePageLiveBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveBroadcastFragment extends BaseFragment {
    private View view;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    /**
     * Tab titles in the same order as the child fragments in mFragmentList, so the two counts must
     * match.
     */
    private String[] mTitles = {"最新", "热门"};
    private List<Fragment> mFragmentList;
    /**
     * Title views captured from the tab bar by getTitleText; setTextSize only restyles the views
     * in this list.
     */
    private List<TextView> mTextViewList;
    private int class_id;
    /**
     * A type of 0 enables the recommend strip and the activity pop-up; any other value skips both.
     */
    private int type;
    private List<HomePageLiveBean> list;
    private LiveRecommendAdapter liveRecommendAdapter;

    @Override
    protected void handleMessages(Message msg) throws Exception {
        super.handleMessages(msg);
        // Message 1 is sent with a delay from initView to load the activity pop-up
        if (msg.what == 1) {
            activityNewPop();
        }
    }

    /**
     * No class_id is stored here, so initView reads class_id as 0, the Bundle default for a
     * missing int.
     */
    public static LiveBroadcastFragment getExample(int type) {
        LiveBroadcastFragment fragment = new LiveBroadcastFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", type);
        bundle.putInt("fragment_type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static LiveBroadcastFragment getExample(int type, int classId) {
        LiveBroadcastFragment fragment = new LiveBroadcastFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", type);
        bundle.putInt("class_id", classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.live_broadcast_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        EventBus.getDefault().register(this);
        // getArguments() is null unless a getExample factory built this fragment, and this line
        // would then throw.
        type = getArguments().getInt("fragment_type");
        class_id = getArguments().getInt("class_id");
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        recyclerView = view.findViewById(R.id.recyclerView);
        initFragment();
        // Highlights the second title so it matches setCurrentItem(1) in initFragment. The page
        // listener is added after that call, so the first selection never reaches onPageSelected.
        setTextSize(1);
        showRecommendList();
        // Message 1 reaches handleMessages after 1500 ms, which then calls activityNewPop.
        mHandler.sendEmptyMessageDelayed(1, 1500);
    }

    private void activityNewPop() {
        if (type != 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        // The second argument is the action key that handleActionSuccess compares to route the
        // response into showPop.
        new OKhttpRequest(this).get(NewActivityPopBean.class, "https://api.audio.example/server/activities",
                "https://api.audio.example/server/activities", params);
    }

    private void initFragment() {
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
        }
        if (mTextViewList == null) {
            mTextViewList = new ArrayList<>();
        }
        // The first argument is the child's list type (1 or 2). This fragment's type is passed as
        // the child's index, which picks the endpoint the child calls.
        mFragmentList.add(LiveBroadcastInFragment.getExample(1, class_id, type));
        mFragmentList.add(LiveBroadcastInFragment.getExample(2, class_id, type));
        HomePageTabAdapter homePageTabAdapter = new HomePageTabAdapter(getChildFragmentManager(), mFragmentList);
        viewPager.setAdapter(homePageTabAdapter);
        tabLayout.setViewPager(viewPager, mTitles);
        // With the limit set to the page count, both children stay alive, so each loads once and
        // keeps its list while the user switches tabs.
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        // Must run after setViewPager, because the tab bar creates its title views there.
        getTitleText();
        setTextSize(0);
        viewPager.setCurrentItem(1);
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

    private void getTitleText() {
        for (int i = 0; i < mFragmentList.size(); i++) {
            mTextViewList.add(tabLayout.getTitleView(i));
        }
    }

    private void setTextSize(int position) {
        // The selected title gets 15sp bold and every other title gets 13sp plain. For example,
        // position 1 of two gives title 0 at 13 plain and title 1 at 15 bold.
        for (int i = 0; i < mTextViewList.size(); i++) {
            if (i == position) {
                mTextViewList.get(i).setTextSize(15);
                mTextViewList.get(i).getPaint().setFakeBoldText(true);
            } else {
                mTextViewList.get(i).setTextSize(13);
                mTextViewList.get(i).getPaint().setFakeBoldText(false);
            }
        }
    }

    private void showRecommendList() {
        if (type != 0) {
            return;
        }
        list = new ArrayList<>();
    }

    // Recommended users posted through EventBus by LiveBroadcastInFragment
    public void onEvent(List<HomePageLiveBean> list) {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        if (type != 0) {
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (list.size() != 0) {
            this.list.clear();
        }
        // The strip only becomes visible once a non-empty list arrives.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The adapter is created once with this.list. Later events clear and refill that same list
        // object, then call notifyDataSetChanged.
        if (liveRecommendAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            liveRecommendAdapter = new LiveRecommendAdapter(getActivity(), this.list);
            recyclerView.setAdapter(liveRecommendAdapter);
        }
        this.list.addAll(list);
        liveRecommendAdapter.notifyDataSetChanged();
    }

    /**
     * Returns without a dialog when the response, its activity list, or that list's contents are
     * missing.
     */
    private void showPop(NewActivityPopBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getActivities() == null) {
            return;
        }
        if (bean.getActivities().size() == 0) {
            return;
        }
        new ActivityPopBannerDialog(getActivity(), bean.getActivities());
    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);
        // Only the action key used in activityNewPop is handled here.
        if (action.equals("https://api.audio.example/server/activities")) {
            showPop((NewActivityPopBean) object);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so this fragment stops receiving recommend
        // lists.
        EventBus.getDefault().unregister(this);
    }
}
