/*
 * Shows a paged recommendation list whose request depends on the pos and show extras.
 * initViewFromXML reads the extras and sets the heading. initData builds the list and adapter and
 * sends the first request. Pull-to-refresh and the list's load-more callback both call getMore
 * again. handleActionSuccess appends each non-empty page and advances page, and page and lastPage
 * together make sure the load-more path sends no new request until the previous page has
 * succeeded.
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
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendActivity extends BaseActivity implements URecyclerView.LoadingListener{

    public static final String POS = "pos";
    public static final String SHOW="show";
    public static final String TITLE="title";

    private String title="";
    private URecyclerView recyclerView;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * List id, sent as id or area_id. It defaults to 1 when the extra is absent, and 0 switches to
     * the profile-based personal list with load-more disabled.
     */
    private int pos;
    /**
     * Display mode from the show extra. It picks the adapter variant, and the value 10 also
     * switches getMore to the area endpoint.
     */
    private int isShow;
    private RecommendAdapter adapter;
    private List<ListBean> list;
    private OKhttpRequest request;
    private Map<String,String> params;
    /**
     * Next page to request. It is raised only after a non-empty response, so a failed or empty
     * request is never skipped over.
     */
    private int page = 1;
    /**
     * Last page that onLoadMore handed to getMore. When page is greater than lastPage, the
     * previous request has succeeded and the next one may go out.
     */
    private int lastPage = 1;


    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_recommend);
        pos = getIntent().getIntExtra(POS,1);
        isShow = getIntent().getIntExtra(SHOW, 0);
        title = getIntent().getStringExtra(TITLE);
        // An empty or missing title falls back to the default heading, and initData shows the hint
        // view in that same case.
        new TitleBuilder(this)
                .isImmersive(true)
                .setLeftText(TextUtils.isEmpty(title)?"您的专属书单":title)
                .setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {

        findViewById(R.id.exclusive_hint_view).setVisibility(TextUtils.isEmpty(title)?View.VISIBLE:View.GONE);
        twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // The refresh layout's own load-more is turned off, because paging is driven by
        // URecyclerView calling onLoadMore.
        twinklingRefreshLayout.setEnableLoadmore(false);
        // handleActionSuccess changes this same list in place and then notifies the adapter.
        list = new ArrayList<>();
        // show 1 uses adapter mode 1, show 5 and 10 share mode 5, and any other value uses the
        // default constructor.
        if(isShow==1){
            adapter =new RecommendAdapter(this, list, 1);
        }else if(isShow==5||isShow==10){
            adapter =new RecommendAdapter(this, list, 5);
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
                // Resetting both counters makes the next successful response clear the list before
                // it adds page 1.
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
     * Fills the shared parameter map for the current page and starts a request. The outcome
     * arrives through handleActionSuccess or handleActionError. The request object and the map are
     * created on first use and reused after that.
     */
    private void getMore(){
       if(request==null){
            request = new OKhttpRequest(this);
       }
       if(params==null){
            params =  new HashMap<>();
       }
       // The map is cleared so that only the keys set below are sent.
       if(params.size()!=0){
            params.clear();
       }
        if (isShow==10){
            params.put("area_id", ""+pos);
            // The page counter goes out under offset, so the value is the page number, for example
            // 2 on the second load.
            params.put("offset", ""+page);
            request.get(RecommendBean.class,"voiced/area", "https://api.example/voiced/area",params);
        }else {
            if (pos != 0) {
                params.put("id", "" + pos);
                params.put("page", "" + page);
            } else {
                // personalised list built from the user's profile tags
                params.put("gender", "" + UserInfo.getInstance().getGenderTag());
                params.put("age", UserInfo.getInstance().getbirth_tag());
                params.put("category_ids", UserInfo.getInstance().getInterestTag());
            }
            // Both branches pass VOICED_RECOMMEND as the tag, so the personal list fetched from
            // VOICEDUSER_PERSONAL is handled by the same branch of handleActionSuccess.
            request.get(RecommendBean.class, UrlUtils.VOICED_RECOMMEND, pos != 0 ? UrlUtils.VOICED_RECOMMEND : UrlUtils.VOICEDUSER_PERSONAL, params);
        }
    }

    @Override
    public void onLoadMore() {
        // Example: after page 1 succeeds, page is 2 and lastPage is 1, so page 2 is requested and
        // lastPage becomes 2. Until that request succeeds, page equals lastPage and further scroll
        // events do nothing. With pos 0 nothing is ever requested from here.
        if(page>lastPage&&pos!=0){
            lastPage = page;
            getMore();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object result) {
        super.handleActionSuccess(action, result);
        // Both indicators are stopped for every action, whichever gesture started the request.
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
        if(action.equals(UrlUtils.VOICED_RECOMMEND)||action.equals("voiced/area")){
            if(result!=null){
                RecommendBean bean = (RecommendBean) result;
                // A null or empty list leaves page unchanged, so onLoadMore stops requesting more
                // until a refresh resets the counters.
                if(bean.getLists()!=null&&bean.getLists().size()!=0){
                    // A refresh sets page back to 1, so the old items are dropped only once
                    // non-empty fresh data has arrived.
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
        // page is not advanced on failure, so load-more stays blocked until a refresh resets the
        // counters.
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }


}
