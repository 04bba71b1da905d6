/*
 * Shows a paged list from the VOICEDAREAITEM_GETLIST endpoint. It lists the area given by pos, or
 * a list built from the user's profile tags when pos is 0. Setup reads the extras, builds the
 * adapter and makes the first request. Refresh and the list's load-more callback call getMore
 * again. handleActionSuccess appends each non-empty page and advances page, and onLoadMore sends
 * the next request only once page has moved past lastPage.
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

public class RecommendActivity2 extends BaseActivity implements URecyclerView.LoadingListener{

    public static final String POS = "pos";
    public static final String SHOW="show";
    public static final String TITLE="title";

    private String title="";
    private URecyclerView recyclerView;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * Area id, sent as area_id. It defaults to 1 when the extra is missing, and 0 selects the
     * profile-tag query with load-more disabled.
     */
    private int pos;
    /**
     * Only the values 1 and 5 pick special adapter modes here.
     */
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
        // An empty or missing title falls back to the default heading, and initData shows the hint
        // view in the same case.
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
        // The layout's own load-more is off, and paging comes from URecyclerView calling
        // onLoadMore.
        twinklingRefreshLayout.setEnableLoadmore(false);
        list = new ArrayList<>();
        // show 1 uses adapter mode 1, show 5 uses mode 5, and any other value uses the default
        // constructor.
        if(isShow==1){
            adapter =new RecommendAdapter(this, list, 1);
        }else if(isShow==5){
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
                // Resetting both counters makes the next successful response replace the list
                // instead of appending to it.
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
     * Refills the shared map and sends it to the single endpoint. Both branches use the same URL
     * and tag, so only the parameters differ.
     */
    private void getMore(){
       if(request==null){
            request = new OKhttpRequest(this);
       }
       if(params==null){
            params =  new HashMap<>();
       }
        // The map is cleared so that keys from the previous call are not resent.
        if(params.size()!=0){
            params.clear();
        }
        if (pos != 0) {
            params.put("area_id", "" + pos);
            params.put("page", "" + page);
        } else {
            // No page is sent in this branch. With pos 0, onLoadMore never calls getMore, so only
            // the first request and refreshes reach it.
            params.put("gender", "" + UserInfo.getInstance().getGenderTag());
            params.put("age", UserInfo.getInstance().getbirth_tag());
            params.put("category_ids", UserInfo.getInstance().getInterestTag());
        }
        request.get(RecommendBean.class, UrlUtils.VOICEDAREAITEM_GETLIST, UrlUtils.VOICEDAREAITEM_GETLIST,params);
    }

    @Override
    public void onLoadMore() {
        // Example: page 1 succeeds, so page is 2 and lastPage is 1; page 2 goes out and lastPage
        // becomes 2. Further scrolls wait until that request succeeds and raises page to 3.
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
        // This matches the tag passed to request.get in getMore. Other actions only stop the
        // indicators.
        if(action.equals(UrlUtils.VOICEDAREAITEM_GETLIST)){
            if(result!=null){
                RecommendBean bean = (RecommendBean) result;
                // A null or empty list leaves page unchanged, which also stops further load-more
                // requests until a refresh.
                if(bean.getLists()!=null&&bean.getLists().size()!=0){
                    // Old items are cleared only when a refreshed first page actually has data.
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
        // On failure page stays equal to lastPage, so scrolling sends nothing until a refresh
        // resets both counters.
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }


}
