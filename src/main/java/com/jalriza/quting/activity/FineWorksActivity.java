/*
 * Shows three tabbed pages of finished works, all built from a single index request. fillView
 * sends the request, and its success answer creates one FineWorksFragment per tab title, each
 * given the same bean and its tab index, then wires them to the pager and tab strip. Selecting a
 * page sets that tab's title in fake bold and clears it on the others.
 */
package com.jalriza.quting.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.FineWorksAdapter;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.fragment.mainfragment.FineWorksFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 完本精品界面
 */
public class FineWorksActivity extends BaseActivity {


    private OKhttpRequest request;
    private Map<String, String> params;
    private ArrayList<HomePageBean2> list;
    private FineWorksAdapter adapter;
    private ImageView banner;
    private SlidingTabLayout tabLayout;
    private ArrayList<String> titleList;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentList;
    private ArrayList<TextView> textViewList;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_fine_works);
        String fragmentTitle = getIntent().getStringExtra("fragment_title");
        // The title comes from the fragment_title extra, with a default when it is missing or
        // empty.
        new TitleBuilder(this).setLeftIcoShow().isImmersive(true).setLeftText(TextUtils.isEmpty(fragmentTitle) ? "完本精品" : fragmentTitle);
    }

    @Override
    public void initData() throws Exception {
        banner = (ImageView) findViewById(R.id.banner);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        titleList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        textViewList = new ArrayList<>();
        // These titles set how many fragments and tab views are created.
        titleList.add("书友必听");
        titleList.add("男生精品");
        titleList.add("女生精品");
    }

    @Override
    public void fillView() throws Exception {
        getData();
    }

    @Override
    public void initListener() throws Exception {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabTitleColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs on each success answer and only appends to fragmentList and textViewList.
     */
    private void initFragment(HomePageBean2 homePageBean) {
        for (int i = 0; i < titleList.size(); i++) {
            fragmentList.add(FineWorksFragment.getExample(homePageBean, i));
        }
        //初始化适配器
        HomePageTabAdapter mAdapter = new HomePageTabAdapter(getSupportFragmentManager(), titleList, fragmentList);
        viewPager.setAdapter(mAdapter);
        tabLayout.setViewPager(viewPager);
        //加载全部页面
        viewPager.setOffscreenPageLimit(3);
        for (int i = 0; i < titleList.size(); i++) {
            // Title views exist only after setViewPager has built the tabs from the adapter.
            textViewList.add(tabLayout.getTitleView(i));
        }
        // The first page is bolded here, since showing the initial page fires no selection event.
        setTabTitleColor(0);
    }

    private void setTabTitleColor(int position) {
        for (int i = 0; i < textViewList.size(); i++) {
            // Only the selected tab is bold; the others are set back to normal.
            textViewList.get(i).getPaint().setFakeBoldText(i == position ? true : false);
        }
    }

    private void getData() {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("is_new", "1");
        params.put("module_id", "2");
        // VOICED_INDEX is both the action name and the request path; the answer is parsed into
        // HomePageBean2.
        request.get(HomePageBean2.class, UrlUtils.VOICED_INDEX, UrlUtils.VOICED_INDEX, params);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // Every success is taken as the index answer, since no other request is sent from here.
        initFragment((HomePageBean2) object);
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
    }

}
