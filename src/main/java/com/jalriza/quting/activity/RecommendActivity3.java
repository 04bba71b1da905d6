/*
 * Shows a paged list from voiced_lists, filtered by pos. pos 1 sends is_free 1, pos 2 sends
 * is_finish 2, and pos 3 and 4 send gender 2 and gender 1. Setup reads the extras and makes the
 * first request, and refresh resets paging. onLoadMore requests the next page only after the
 * previous one has succeeded, because page is advanced only on a non-empty response.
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

public class RecommendActivity3 extends BaseActivity implements URecyclerView.LoadingListener{

    public static final String POS = "pos";
    public static final String SHOW="show";
    public static final String TITLE="title";

    private String title="";
    private URecyclerView recyclerView;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * Filter selector, defaulting to 1. Values outside 1 to 4 add no filter, and 0 also disables
     * load-more.
     */
    private int pos;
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
        pos = getIntent().getIntExtra(POS,1);
        isShow = getIntent().getIntExtra(SHOW,0);
        title = getIntent().getStringExtra(TITLE);
        new TitleBuilder(this)
                .isImmersive(true)
                .setLeftText(TextUtils.isEmpty(title)?"您的专属书单":title)
                .setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {

        // The hint view is shown only when no title extra was given, and the heading then uses the
        // default text.
        findViewById(R.id.exclusive_hint_view).setVisibility(TextUtils.isEmpty(title)?View.VISIBLE:View.GONE);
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
        // Only show 1 selects a special adapter mode, and every other value uses the default
        // constructor.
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
                // Both counters return to 1, so the next successful response replaces the list.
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
     * Rebuilds the parameters from pos and page in the shared map and sends them.
     */
    private void getMore(){
        if(request==null){
            request = new OKhttpRequest(this);
        }
        if(params==null){
            params =  new HashMap<>();
        }
        // The map is cleared so a stale page key from the last call is not resent.
        if(params.size()!=0){
            params.clear();
        }
        // pos selects the list filter
        if(pos==1){
            params.put("is_free", "1");
        }else if(pos==2){
            params.put("is_finish", "2");
        }else if(pos==3){
            params.put("gender", "2");
        }else if(pos==4){
            params.put("gender", "1");
        }
        // page is sent for every filter. With pos 0 only page 1 is ever requested, by setup and by
        // refreshes.
        params.put("page", "" + page);
        // The same string serves as tag and URL, and handleActionSuccess compares the action
        // against it.
        request.get(RecommendBean.class, "voiced_lists","voiced_lists",params);
    }

    @Override
    public void onLoadMore() {
        // Example: page 1 succeeds, so page becomes 2 while lastPage is 1. The next scroll
        // requests page 2 and sets lastPage to 2, so repeated scroll events send nothing until
        // that request succeeds.
        if(page>lastPage&&pos!=0){
            lastPage = page;
            getMore();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object result) {
        super.handleActionSuccess(action, result);
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
        if(action.equals("voiced_lists")){
            if(result!=null){
                RecommendBean bean = (RecommendBean) result;
                // A null or empty list leaves page unchanged, which keeps load-more blocked until
                // a refresh.
                if(bean.getLists()!=null&&bean.getLists().size()!=0){
                    // Old items are cleared only when a refreshed first page has data.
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
        // No counter changes on failure, so load-more stays blocked until the user refreshes.
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }


}
