/*
 * Lists purchasable titles page by page. getMore requests "voiced_buylist" for the current page,
 * with is_single taken from the pos extra, and handleActionSuccess appends the returned entries
 * and advances page. Pull-to-refresh, a login-state event and a SingleBuyBean with pos -1 each
 * reset page and lastPage to 1 and reload. Any other SingleBuyBean marks one row as bought. The
 * activity registers with EventBus in initData and unregisters in onDestroy.
 */
package com.jalriza.quting.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.second.SingleBuyHomePageSecondAdapter;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.bean.SingleBuyBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.MLog;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页二级界面的单本购买activity
 */

public class SingleBuyActivity extends BaseActivity implements URecyclerView.LoadingListener{

    public static final String POS = "pos";
    public static final String SHOW = "show";
    public static final String TITLE = "title";
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private URecyclerView recyclerView;
    private OKhttpRequest request;
    private Map<String,String> params;
    /**
     * page is the next page to request and lastPage the last page already requested; onLoadMore
     * compares the two.
     */
    private int page = 1;
    private int lastPage = 1;
    private List<ListBean> list;
    private SingleBuyHomePageSecondAdapter adapter;
    private int pos;
    private int isShow;
    private String title = "";

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_recommend);
        // When the extras are absent, pos defaults to 1 and show to 0; title may be null.
        pos = getIntent().getIntExtra(POS, 1);
        isShow = getIntent().getIntExtra(SHOW, 0);
        title = getIntent().getStringExtra(TITLE);

        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.isImmersive(true)
                .setLeftText(title)
                .setLeftIcoShow();

    }

    @Override
    public void initData() throws Exception {
        // The hint view shows only when no title was passed, since TextUtils.isEmpty treats null
        // as empty.
        findViewById(R.id.exclusive_hint_view).setVisibility(TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);

        EventBus.getDefault().register(this);
        twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        recyclerView = (URecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        twinklingRefreshLayout.setMaxHeadHeight(50f);
        twinklingRefreshLayout.setHeaderHeight(25f);
        twinklingRefreshLayout.setFloatRefresh(false);
        // The refresh layout only pulls down to refresh; further pages are loaded through
        // URecyclerView's onLoadMore instead.
        twinklingRefreshLayout.setEnableLoadmore(false);

        list = new ArrayList<>();
        adapter = new SingleBuyHomePageSecondAdapter(this,list,1);
        recyclerView.setAdapter(adapter);

        getMore();
    }

    @Override
    public void fillView() throws Exception {
    }

    @Override
    public void initListener() throws Exception {
        recyclerView.isMonitorSlidingDistance(true);
        recyclerView.setLoadingListener(this);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                lastPage = 1;
                getMore();
            }


        });
    }

    private void getMore(){
        if (request == null){
            request = new OKhttpRequest(this);
        }
        if (params == null){
            params = new HashMap<String,String>();
        }
        if (params.size() != 0){
            params.clear();
        }
        // The parameters are rebuilt on each call from the current pos and page.
        params.put("is_single", pos + "");
        params.put("page", page + "");
        request.get(RecommendBean.class, "voiced_buylist", "voiced_buylist", params);
    }

    @Override
    public void onLoadMore() {
        // A page is requested only once page has moved past lastPage. Example: after page 1 loads,
        // page is 2 and lastPage is 1, so page 2 is requested and lastPage becomes 2. A second
        // call before the reply sees 2 <= 2 and does nothing. When pos is 0, no further page is
        // ever requested.
        if (page <= lastPage || pos == 0){
            return;
        }
        lastPage = page;
        getMore();
    }

    @Override
    public void handleActionSuccess(String url, Object response) {
        super.handleActionSuccess(url, response);
        // Both refresh states end for every reply, whatever its url.
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
        if (url.equals("voiced_buylist")){
            if (response != null){
                RecommendBean bean = (RecommendBean) response;
                // An empty page leaves page equal to lastPage, so later onLoadMore calls stop
                // until something resets both.
                if (bean.getLists() == null || bean.getLists().size() == 0){
                    return;
                }
                // On page 1 the old entries are removed first, so a refresh replaces the list
                // instead of appending to it.
                if (page == 1){
                    list.clear();
                }
                page ++;
                list.addAll(bean.getLists());
                adapter.notifyDataSetChanged();

            }
        }

    }

    @Override
    public void handleActionError(String url, Object response) {
        super.handleActionError(url, response);
        // page does not advance on an error; after a failed load-more, page equals lastPage and no
        // further page is requested until a reset.
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }

    // 刷新页面
    public void onEvent(SingleBuyBean singleBuyBean){
        MLog.d("singleBuyBean","单本购买activity接收到刷新通知");
        if (singleBuyBean == null){
            return;
        }
        // pos为-1时重新加载
        if (singleBuyBean.getPos() == -1) {
            page = 1;
            lastPage = 1;
            getMore();
            return;
        }

        // Any other pos indexes the current list; an index at or past its end is ignored.
        if (list != null && list.size() != 0 && list.size() > singleBuyBean.getPos()){
            list.get(singleBuyBean.getPos()).setIs_buy(1);
            adapter.notifyDataSetChanged();
        }


    }

    public void onEvent(LoginStateEnum loginStateEnum) {
        // Other login states leave the list as it is.
        if (loginStateEnum == LoginStateEnum.SUCCESS || loginStateEnum == LoginStateEnum.OUT_LOGIN) {
            page = 1;
            lastPage = 1;
            getMore();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
