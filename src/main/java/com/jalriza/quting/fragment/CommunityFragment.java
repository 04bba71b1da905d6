/*
 * Hosts a three-tab community page whose pages are CommunityInFragment instances, opening on the
 * middle tab. Selecting a page restyles the tab titles. Each change of the collapsing app bar's
 * offset is posted over EventBus as a NoSlidingBean, which carries the current page, whether the
 * bar has collapsed past 180 px, and the pixel offset below that point. Icon clicks open web
 * pages, another screen or the create-post screen, a popup offers creation choices, and a
 * BackHomeBean event can switch the pager to a given tab.
 */
package com.jalriza.quting.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.SoundProofActivity;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.NoSlidingBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.FixedBehavior2;
import com.jalriza.quting.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private View view;
    private int homeType;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView htIcon, hdIcon, lwIcon,jyIcon,now_playVoice, create;
    private List<Fragment> mFragmentList;
    private String[] mTitles = {"关注", "热门", "最新"};
    private List<TextView> mTextViewList;
    private NoSlidingBean noSlidingBean;
    private FixedBehavior2 fixedBehavior2;
    //弹窗
    private PopupWindow popupWindow;
    private AppBarLayout app_bar_topic;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.community_fragment_layout, null);
        return view;
    }

    /**
     * Creates the fragment with the given id stored under "home_id" in its arguments.
     */
    public static CommunityFragment getExample(int id) {
        CommunityFragment communityFragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("home_id", id);
        communityFragment.setArguments(bundle);
        return communityFragment;
    }

    @Override
    public void initView() throws Exception {
        EventBus.getDefault().register(this);
        htIcon = view.findViewById(R.id.htIcon);
        hdIcon = view.findViewById(R.id.hdIcon);
        jyIcon=view.findViewById(R.id.jyIcon);
        lwIcon = view.findViewById(R.id.lwIcon);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        create = view.findViewById(R.id.create);
        now_playVoice = view.findViewById(R.id.now_playVoice);
        app_bar_topic = view.findViewById(R.id.app_bar_topic);
        initFragment();
        // initFragment styled tab 0 but selected page 1, so this call restyles the titles so that
        // the default page's title is the enlarged one.
        setTextSize(1);
    }

    @Override
    public void initListener() {
        htIcon.setOnClickListener(this);
        hdIcon.setOnClickListener(this);
        lwIcon.setOnClickListener(this);
        jyIcon.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        create.setOnClickListener(this);
        //数据传递
        app_bar_topic.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (viewPager == null) return;
            int size = Math.abs(verticalOffset);
            // Offsets are negative while collapsing. For example, -200 gives size 200 and posts
            // sliding true, while -50 posts sliding false with px 50.
            if (size >= 180) {
                noSlidingBean.setCurrent(viewPager.getCurrentItem());
                noSlidingBean.setSliding(true);
                EventBus.getDefault().post(noSlidingBean);
            } else {
                noSlidingBean.setCurrent(viewPager.getCurrentItem());
                noSlidingBean.setSliding(false);
                noSlidingBean.setPx(size);
                EventBus.getDefault().post(noSlidingBean);
            }
        });
    }

    private void initFragment() {
        noSlidingBean = new NoSlidingBean();
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
        }
        if (mTextViewList == null) {
            mTextViewList = new ArrayList<>();
        }
        mFragmentList.add(CommunityInFragment.getExample(0));
        mFragmentList.add(CommunityInFragment.getExample(1));
        mFragmentList.add(CommunityInFragment.getExample(2));
        HomePageTabAdapter
                homePageTabAdapter = new HomePageTabAdapter(getChildFragmentManager(), mFragmentList);
        viewPager.setAdapter(homePageTabAdapter);
        tabLayout.setViewPager(viewPager, mTitles);
        // Keeps all three pages alive instead of recreating them while swiping.
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        getTitleText();
        setTextSize(0);
        //默认显示热门
        viewPager.setCurrentItem(1);
    }

    /**
     * Collects each tab's title view in order so setTextSize can restyle them by page index.
     */
    private void getTitleText() {
        for (int i = 0; i < mFragmentList.size(); i++) {
            mTextViewList.add(tabLayout.getTitleView(i));
        }
    }

    /**
     * The title at the given index is drawn at 15 sp with fake bold, and every other title at 13
     * sp plain.
     */
    private void setTextSize(int index) {
        for (int i = 0; i < mTextViewList.size(); i++) {
            if (i == index) {
                mTextViewList.get(i).setTextSize(15);
                mTextViewList.get(i).getPaint().setFakeBoldText(true);
            } else {
                mTextViewList.get(i).setTextSize(13);
                mTextViewList.get(i).getPaint().setFakeBoldText(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hdIcon:
                ActivityUtil.toWebViewActivity(getActivity(), UrlUtils.REQUEST_INTERFACE+"voicedpost_eventlists?format=html");
                break;
            case R.id.lwIcon:
                ActivityUtil.toWebViewActivity(getActivity(), UrlUtils.REQUEST_INTERFACE+"voicedreward_giftranking?format=html");
                break;
            case R.id.jyIcon:
                ActivityUtil.toCommonActivity(getActivity(), SoundProofActivity.class);
                break;
            case R.id.create:
                // Only logged-in users reach the create screen, and any open popup is closed
                // afterwards.
                if (AppUtils.isLogin(getActivity())) {
                    ActivityUtil.toCreateDynamicActivity(getActivity());
                    if (popupWindow!=null){
                        popupWindow.dismiss();
                    }
                }
                break;
        }
    }

    public void showpopWindow(View view) {
        View contentView = View.inflate(getActivity(), R.layout.creat_square_pop_layout, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.pop_back));

        popupWindow.setBackgroundDrawable(cd);

        // Shifts the popup upward above the anchor, and further on screens at least 1080 px wide.
        int offset = BaseActivity.deviceWidth >= 1080 ? -480 : -370;

        popupWindow.showAsDropDown(view, 0, offset, Gravity.TOP);

        popupWindow.setOnDismissListener(() -> {
        });
        contentView.findViewById(R.id.one).setOnClickListener(v -> {//点击了1图标
            if (AppUtils.isLogin(getActivity())) {
                // The first option also requires the user's post role.
                if (UserInfo.getInstance().getUser_post_role()) {
                    ActivityUtil.toCreateDynamicActivity(getActivity());
                    if (popupWindow!=null){
                        popupWindow.dismiss();
                    }
                }
            }
        });
        contentView.findViewById(R.id.two).setOnClickListener(v -> {
            ToastUtil.showShort("投票");
            if (popupWindow!=null){
                popupWindow.dismiss();
            }
        });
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * thirdPos counts tabs from 1, with 0 meaning no tab change, so thirdPos 3 selects page 2.
     */
    public void onEvent(BackHomeBean backHomeBean) {
        if (backHomeBean == null) return;
        if (backHomeBean.getThirdPos() == 0) return;
        if (viewPager != null) {
            viewPager.setCurrentItem(backHomeBean.getThirdPos() - 1);
        }
    }
}
