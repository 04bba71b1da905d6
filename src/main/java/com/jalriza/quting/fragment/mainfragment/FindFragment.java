/*
 * Hosts the discovery screen: a tab strip bound to a ViewPager of live (optional), ranking and
 * radio pages, built lazily the first time the fragment becomes visible. initView registers with
 * EventBus, looks up the views and wires the page and click listeners. onVisibleToUserChanged then
 * calls initFragment, which fills the title, fragment and tab-title lists and highlights the
 * selected tab. EventBus events switch the current page from outside, and onDestroyView
 * unregisters. A real-name state response opens either the live-room creation screen or the
 * authentication screen.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.SyToOtherPageBean;
import com.jalriza.quting.dialog.SyMoreDialog;
import com.jalriza.quting.enumeration.RefreshDynamicEnum;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.fragment.realname.RealNameStateBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.fragment.LiveBroadcastBigFragment;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment{
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private HomePageTabAdapter homePageTabAdapter;
    private List<Fragment> fragmentList;
    private List<String>titleList;
    private List<TextView>textViewList;
    private View view;
    private TextView message;
    private ImageView searchImg;
    private ImageView createLiveImg;
    /**
     * Index of the highlighted tab, kept in step by setTextSize and passed to the search screen.
     */
    private int selectPos=0;
    private Drawable drawable;
    /**
     * 1 only on the first visible call, otherwise 2; only the value 1 builds the tabs.
     */
    private int firstCreate=0;
    /**
     * Cleared only once the tabs are built, so a call before initView (viewPager still null)
     * leaves the build pending for the next visible call.
     */
    private boolean firstVisible=true;
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean b) {
        super.onVisibleToUserChanged(isVisibleToUser, b);
        try{
            if(isVisibleToUser){
                if(firstVisible){
                    firstCreate=1;
                }else{
                    firstCreate=2;
                }
            }else{
                firstCreate=2;
            }
            if(firstCreate==1){
                if(viewPager!=null){
                    firstVisible=false;
                    //根据状态判断是否有直播
                    int state= PreferenceHelper.getInt("live_state",0);
                    boolean isHaveLive=true;
                    // A stored state of 3 drops the live tab, leaving two pages; any other value,
                    // including the default 0, gives three.
                    if(state==3){
                        isHaveLive=false;
                    }
                    initFragment(isHaveLive);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view=inflater.inflate(R.layout.find_fragment_layout,null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        EventBus.getDefault().register(this);
        tabLayout=view.findViewById(R.id.tabLayout);
        viewPager=view.findViewById(R.id.viewPager);
        searchImg=view.findViewById(R.id.searchImg);
        createLiveImg=view.findViewById(R.id.createLiveImg);
        searchImg.setColorFilter(getResources().getColor(R.color.white_font_color0));
        drawable= ContextCompat.getDrawable(getActivity(), R.mipmap.live_select_tab_line);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        listener();
    }

    /**
     * The three lists only grow and are never cleared, so calling this again would append
     * duplicate tabs; the firstVisible guard keeps it to one call.
     */
    private void initFragment(boolean isHaveLive){
        if(titleList==null){
            titleList=new ArrayList<>();
        }
        if(fragmentList==null){
            fragmentList=new ArrayList<>();
        }
        if(textViewList==null){
            textViewList=new ArrayList<>();
        }
        if(isHaveLive){
            // Titles and fragments must be added in the same order so that tab i names page i:
            // live, then ranking, then radio.
            titleList.add("直播"); //直播
            fragmentList.add(LiveBroadcastBigFragment.getExample(0));
        }

        fragmentList.add(new RankFragment()); //排行
        fragmentList.add(RadioStationFragment.getExample(UrlUtils.REQUEST_INTERFACE+"voiced_radioIndexV1")); //电台
        titleList.add("排行"); //排行

        titleList.add("电台"); //电台

        if(homePageTabAdapter==null){
            homePageTabAdapter=new HomePageTabAdapter(getChildFragmentManager(),titleList,fragmentList);
            viewPager.setAdapter(homePageTabAdapter);
            tabLayout.setViewPager(viewPager);
        }else{
            viewPager.setAdapter(homePageTabAdapter);
            homePageTabAdapter.notifyDataSetChanged();
        }
        tabLayout.notifyDataSetChanged();
        // Keeps every page alive offscreen, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        getTitleText();
        setTextSize(0);
    }

    private void getTitleText(){
        // Must run after tabLayout.notifyDataSetChanged so the tab title views exist for each
        // index.
        for(int i=0;i<fragmentList.size();i++){
            textViewList.add(tabLayout.getTitleView(i));
        }
    }


    /**
     * The selected tab gets 23sp fake-bold text with the underline drawable as its bottom compound
     * drawable, and every other tab gets 15sp plain text with no drawable.
     */
    private void setTextSize(int selectPos){
        try{
            this.selectPos=selectPos;
            for(int i=0;i<textViewList.size();i++){
                if(i==selectPos){
                    textViewList.get(i).setTextSize(23);
                    textViewList.get(i).getPaint().setFakeBoldText(true);
                    // Works only because initView gave the drawable bounds; setCompoundDrawables
                    // draws nothing for a drawable without bounds.
                    textViewList.get(i).setCompoundDrawables(null,null,null,drawable);
                }else{
                    textViewList.get(i).setTextSize(15);
                    textViewList.get(i).getPaint().setFakeBoldText(false);
                    textViewList.get(i).setCompoundDrawables(null,null,null,null);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void listener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                setTextSize(i);
                // Every page change broadcasts a refresh to all EventBus subscribers, not just the
                // page that was selected.
                EventBus.getDefault().post(RefreshDynamicEnum.REFRESH);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        searchImg.setOnClickListener(view -> {
            // The search screen receives the index of the current tab, whose meaning depends on
            // whether the live tab is present.
            ActivityUtil.toSearchActivity(getActivity(),selectPos);
        });
        createLiveImg.setOnClickListener(view -> {
            new SyMoreDialog(getActivity());
        });
    }


    /**
     * 获取实名状态
     */
    private void getRealNameState(){
        OKhttpRequest request=new OKhttpRequest(this);
        request.get(RealNameStateBean.class, "user/idcard/state", "https://api.example/user/idcard/state", null);
    }

    /**
     * getRadio()==1 jumps to the radio tab, which is always the last page.
     * Otherwise getSecondPos() is treated as 1-based: 3 selects page 2, and 0 means no change.
     */
    public void onEvent(BackHomeBean bean){
        if(bean!=null&&(bean.getRadio()==1)){
            //返回首页的电台
            if(viewPager!=null){
                // With the live tab present, size 3 gives index 2; without it, size 2 gives index
                // 1, so the radio tab is chosen either way.
                viewPager.setCurrentItem(fragmentList!=null?fragmentList.size()-1:bean.getRadio());
                return;
            }
        }
        if(bean!=null&&bean.getSecondPos()!=0){
            Log.d("findFr1","select==="+(bean.getSecondPos()-1));
            viewPager.setCurrentItem(bean.getSecondPos()-1);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleActionSuccess(String url, Object obj) {
        super.handleActionSuccess(url, obj);
        try{
            // The url argument is the tag passed to request.get, not the full address.
            if(url.equals("user/idcard/state")){
                RealNameStateBean realNameStateBean=(RealNameStateBean)obj;
                // A missing body or data object ends the call silently, with no navigation.
                if(realNameStateBean==null||realNameStateBean.getData()==null){
                    return;
                }
                // Any state other than 2 sends the user to real-name authentication.
                if(realNameStateBean.getData().getState() ==2){ //2-实名通过
                    ActivityUtil.toCreateLiveRoomActivity(getActivity());
                }else{
                    ActivityUtil.toRealNameAuthenticationActivity(getActivity());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String url, Object obj) {
        super.handleActionError(url, obj);
    }

    /**
     * A negative index leaves the current page unchanged.
     */
    public void onEvent(SyToOtherPageBean bean){
        if(bean==null){
            return;
        }
        if(bean.getSecondIndex()<0){
            return;
        }
        viewPager.setCurrentItem(bean.getSecondIndex());
    }

}
