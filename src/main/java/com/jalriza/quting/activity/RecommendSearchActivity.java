/*
 * Shows paged search results from voiced_lists for the keyword and type passed in the intent, and
 * the keyword is also used as the heading. Setup makes the first request, and refresh restarts
 * from page 1. Paging follows the same page and lastPage handshake as the recommendation screens
 * but has no pos check, so load-more works for every type.
 */
package com.jalriza.quting.activity;

import android.util.Log;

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

public class RecommendSearchActivity extends BaseActivity implements URecyclerView.LoadingListener{

    public static final String POS = "pos";
    public static final String SHOW="show";
    public static final String TITLE="title";

    private String keyword;//关键字
    /**
     * Search type read from the pos extra, defaulting to 0. It is sent as type on each request.
     */
    private int type;
    private URecyclerView recyclerView;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private int isShow;
    private RecommendAdapter adapter;
    private List<ListBean> list;
    private OKhttpRequest request;
    private Map<String,String> params;
    private int page = 1;
    private int lastPage = 1;


    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_recommend);
        type = getIntent().getIntExtra(POS,0);
        // The title extra carries the search keyword on this screen.
        keyword = getIntent().getStringExtra(TITLE);
        new TitleBuilder(this)
                .isImmersive(true)
                .setLeftText(keyword)
                .setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {

        twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // The layout's own load-more is off, and paging comes from URecyclerView calling
        // onLoadMore.
        twinklingRefreshLayout.setEnableLoadmore(false);
        list = new ArrayList<>();
        if(isShow==1){
            adapter =new RecommendAdapter(this, list, 1);
        }else {
            adapter = new RecommendAdapter(this, list);
        }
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
                // Resetting both counters restarts the same search from page 1 and makes the next
                // successful response replace the list.
                page = 1;
                lastPage = 1;
                getMore();
            }
        });
    }

    @Override
    public void fillView() throws Exception {

    }

    /**
     * Each call rebuilds type, keyword and page from the fields, so every request repeats the same
     * search and only page changes.
     */
    private void getMore(){
       if(request==null){
            request = new OKhttpRequest(this);
       }
       if(params==null){
            params =  new HashMap<>();
       }
       // The map is cleared so that nothing from the previous call is resent.
       if(params.size()!=0){
            params.clear();
       }
        params.put("type", "" + type);
        params.put("keyword", keyword);
        params.put("page", "" + page);
        request.get(RecommendBean.class, "voiced_lists","voiced_lists",params);
    }

    @Override
    public void onLoadMore() {
        Log.d("recommendData","执行");
        // Unlike the other screens there is no pos check here. Example: page 1 succeeds, so page
        // is 2 and lastPage is 1; page 2 is requested and lastPage becomes 2, and later scrolls
        // wait for that request to succeed.
        if(page>lastPage){
            Log.d("recommendData","执行1");
            lastPage = page;
            getMore();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object result) {
        super.handleActionSuccess(action, result);
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
        // This matches the tag that getMore passes to request.get.
        if(action.equals("voiced_lists")){
            if(result!=null){
                RecommendBean bean = (RecommendBean) result;
                // A null or empty page leaves page unchanged, so scrolling sends no more requests
                // until a refresh.
                if(bean.getLists()!=null&&bean.getLists().size()!=0){
                    // Old results are cleared only when a refreshed first page has data.
                    if(page == 1){
                        list.clear();
                    }
                    page++;
                    list.addAll(bean.getLists());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void handleActionError(String action, Object result) {
        super.handleActionError(action, result);
        // page is not advanced on failure, so only a refresh re-enables load-more.
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }


}
