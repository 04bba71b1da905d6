/*
 * Shows a paged list for one area, with the title bar and background colored from intent extras.
 * initViewFromXML reads the extras, and initData builds the refresh layout, the list and its
 * SpecialAdapter, then requests the first page. Pull-to-refresh and the URecyclerView load-more
 * callback ask for more data through getMore. Results arrive in handleActionSuccess, which appends
 * the parsed RecommendBean items and advances page. Together, page and lastPage keep load-more
 * from asking again for a page that is already requested.
 */
package com.jalriza.quting.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.SpecialAdapter;
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialActivity extends BaseActivity implements URecyclerView.LoadingListener{
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private URecyclerView recyclerView;
    private LinearLayout layout;
    private SpecialAdapter adapter;
    private OKhttpRequest request;
    private Map<String, String> params;
    private List<ListBean> list;
    /**
     * Sent as area_id. It defaults to 1 when the extra is absent; 0 makes getMore send profile
     * tags instead, with no paging.
     */
    private int pos;
    private String title="", bg="";
    /**
     * page is the next page to fetch and lastPage the last page load-more asked for. Both start at
     * 1 because initData's own request fetches page 1.
     */
    private int page = 1, lastPage = 1;

    private ArrayList<HomePageBean2.AreaListBean> areaListBeans;
    private ArrayList<Integer> posList;
    private int isShow;
    public static final String bean = "bean", pl = "posList",
            delPos = "delPos", POS = "pos", SHOW = "show", TITLE = "title", BG = "bg";

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_recommend);
        pos = getIntent().getIntExtra(POS, 1);
        isShow = getIntent().getIntExtra(SHOW, 0);
        title = getIntent().getStringExtra(TITLE);
        bg = getIntent().getStringExtra(BG);
        // getSerializableExtra and getIntegerArrayListExtra return null when the caller set no
        // such extra; the adapter receives whatever came back.
        areaListBeans = (ArrayList<HomePageBean2.AreaListBean>) getIntent().getSerializableExtra(bean);
        posList = getIntent().getIntegerArrayListExtra(pl);
        new TitleBuilder(this)
                .isImmersive(true)
                .setLeftText(TextUtils.isEmpty(title) ? "书单" : title)
                .setLeftTextColor(R.color.white_themes_color)
                .setTitleBarColor(bg)
                .setStateViewColor(bg)
                .setLeftIco(R.mipmap.special_title_back_icon)
                .setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {
        twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        layout = findViewById(R.id.layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //设置可以触发下拉刷新的距离
        twinklingRefreshLayout.setMaxHeadHeight(50);
        //设置回弹的距离
        twinklingRefreshLayout.setHeaderHeight(25);
        //关闭悬浮功能
        twinklingRefreshLayout.setFloatRefresh(false);
        // The layout's own footer load-more is off, so further pages come only from the
        // URecyclerView LoadingListener.
        twinklingRefreshLayout.setEnableLoadmore(false);

        list = new ArrayList<>();
        ArrayList<HomePageBean2.AreaListBean> listsBeans = new ArrayList<>();
        adapter = new SpecialAdapter(SpecialActivity.this, list, areaListBeans, posList, title);
        recyclerView.setAdapter(adapter);
        Log.d("bgColorState", "色值=" + bg);
        // bg must be a string Color.parseColor accepts, such as #RRGGBB, or it throws; null or
        // empty keeps the layout's own background.
        if (!TextUtils.isEmpty(bg)) {
            layout.setBackgroundColor(Color.parseColor(bg));
        }
        getMore();
    }

    @Override
    public void initListener() throws Exception {
        recyclerView.isMonitorSlidingDistance(true);
        recyclerView.setLoadingListener(this);
        // 设置下拉刷新回调
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting both counters refetches page 1, and handleActionSuccess clears the old
                // items before adding the new ones.
                page = 1;
                lastPage = 1;
                getMore();
            }
        });
    }

    @Override
    public void fillView() throws Exception {

    }

    private void getMore() {

        if (request == null) {
            request = new OKhttpRequest(SpecialActivity.this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // The map is reused across calls, so it is cleared to carry only this request's keys.
        if (params.size() != 0) {
            params.clear();
        }
        if (pos != 0) {
            params.put("area_id", "" + pos);
            params.put("page", "" + page);
        }else {
            params.put("gender", "" + UserInfo.getInstance().getGenderTag());
            params.put("age", UserInfo.getInstance().getbirth_tag());
            params.put("category_ids", UserInfo.getInstance().getInterestTag());
        }
        // handleActionSuccess acts only on a response whose action equals this same constant.
        request.get(RecommendBean.class, UrlUtils.VOICEDAREAITEM_GETLIST, UrlUtils.VOICEDAREAITEM_GETLIST, params);
    }

    @Override
    public void onLoadMore() {
        // Runs only when the last success moved page past lastPage. Trace: after page 1 loads,
        // page is 2 and lastPage 1, so page 2 is requested and lastPage becomes 2. Further calls
        // are ignored until that response raises page to 3.
        if (page > lastPage && pos!=0) {
            lastPage = page;
            getMore();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object obj) {
        super.handleActionSuccess(action, obj);
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
        if (action.equals(UrlUtils.VOICEDAREAITEM_GETLIST)) {
            if (obj != null) {
                RecommendBean bean = (RecommendBean) obj;
                // A null or empty list returns before page advances, so page stays equal to
                // lastPage and load-more stops. On a refresh, the previous items also stay in
                // place.
                if (bean.getLists() == null || bean.getLists().size() == 0) return;
                if (page == 1) {
                    list.clear();
                }
                // This is the only place page advances, and it happens only after a non-empty page
                // arrives, which is what lets onLoadMore fire again.
                page++;
                list.addAll(bean.getLists());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleActionError(String action, Object obj) {
        // Only the spinners stop; page is unchanged, so after a failed load-more page equals
        // lastPage and no further page is requested until a refresh resets both.
        super.handleActionError(action, obj);
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }
}
