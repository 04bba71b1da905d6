/*
 * Shows a paged list of recommendation items for a category given by the pos extra. The pos value
 * picks one filter parameter, and each request sends it with the current page to the voiced_lists
 * action. page and lastPage together make sure that load-more asks for a page only once, and only
 * after the previous page returned items. Pull-to-refresh sets both back to 1, and a page-1
 * response replaces the list.
 */
package com.jalriza.quting.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.RecommendAdapter;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：首页各分类定位
 */
public class SyActivity3 extends BaseActivity implements URecyclerView.LoadingListener {
    public static final String POS = "pos";
    public static final String SHOW = "show";
    public static final String TITLE = "title";

    private TwinklingRefreshLayout twinklingRefreshLayout;
    private URecyclerView recyclerView;
    private List<ListBean> list;
    private RecommendAdapter adapter;
    private OKhttpRequest request;
    private int page = 1, lastPage = 1;
    private String title = "";
    private int pos;
    private int isShow;
    private Map<String, String> params;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_recommend);
        // A missing pos defaults to 1, the is_free filter.
        pos = getIntent().getIntExtra(POS, 1);
        isShow = getIntent().getIntExtra(SHOW, 0);
        title = getIntent().getStringExtra(TITLE);

        // An empty or missing title shows a fixed default label instead.
        new TitleBuilder(this).isImmersive(true)
                .setLeftText(TextUtils.isEmpty(title) ? "您的专属书单" : title)
                .setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {
        // The hint view is shown only when no title was passed.
        findViewById(R.id.exclusive_hint_view).setVisibility(TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        recyclerView = (URecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // Load-more from this layout is turned off; paging comes from the URecyclerView listener
        // set in initListener.
        twinklingRefreshLayout.setEnableLoadmore(false);
        list = new ArrayList<>();
        adapter = new RecommendAdapter(this, list, 5);
        recyclerView.setAdapter(adapter);
        getMore();
    }

    @Override
    public void initListener() throws Exception {
        recyclerView.isMonitorSlidingDistance(true);
        recyclerView.setLoadingListener(this);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting both counters to 1 makes the next response clear the list, and
                // load-more stays blocked until that response arrives.
                page = 1;
                lastPage = 1;
                getMore();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getMore() {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // The map is reused, so it is cleared first to stop an earlier page value from being sent
        // again.
        if (params.size() != 0) {
            params.clear();
        }
        // pos 1 to 4 each add one filter (is_free, is_finish or gender); any other value sends
        // only the page.
        if (pos == 1) {
            params.put("is_free", "1");
        } else if (pos == 2) {
            params.put("is_finish", "2");
        } else if (pos == 3) {
            params.put("gender", "2");
        } else if (pos == 4) {
            params.put("gender", "1");
        }

        params.put("page", page + "");
        request.get(RecommendBean.class, "voiced_lists", "voiced_lists", params);
    }

    /**
     * 上拉加载监听
     */
    @Override
    public void onLoadMore() {
        // Requests only after the last response moved page ahead of lastPage, and never for pos 0.
        // Example: page 2 and lastPage 1 fetch page 2 and set lastPage to 2; another scroll waits
        // until that response raises page to 3.
        if (page > lastPage && pos != 0) {
            lastPage = page;
            getMore();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        // Both indicators are stopped on every response, whatever its action, so the spinner never
        // stays on.
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
        if (action.equals("voiced_lists") && response != null) {
            RecommendBean data = (RecommendBean) response;
            // An empty page leaves page unchanged, which also stops further load-more requests.
            if (data.getLists() == null || data.getLists().size() == 0) {
                return;
            }
            if (page == 1) {
                list.clear();
            }
            // page now names the next page to fetch, which lets onLoadMore proceed.
            page++;
            list.addAll(data.getLists());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleActionError(String action, Object response) {
        super.handleActionError(action, response);
        // Errors only stop the indicators; page stays as it was, so load-more keeps asking for the
        // same page.
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }

    @Override
    public void fillView() throws Exception {

    }
}
