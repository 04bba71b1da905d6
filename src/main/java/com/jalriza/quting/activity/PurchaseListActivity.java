/*
 * Shows the user's purchased items as a paged list fetched through the "voiceduser_payList"
 * action. initData builds the views, the backing list and the adapter, and fillView requests page
 * 1. The response arrives in handleActionSuccess, which appends items, advances page and switches
 * between the list and the empty-state layout. page is the next page to request and lastPage is
 * the page most recently requested, so pull-to-refresh resets both to 1 and load-more sends a
 * request only once page has moved past lastPage.
 */
package com.jalriza.quting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.PurchaseListAdapter;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.PurchaseBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已购买列表
 */
public class PurchaseListActivity extends BaseActivity implements URecyclerView.LoadingListener {

    private TwinklingRefreshLayout twinklingRefreshLayout;
    private OKhttpRequest request;
    private Map<String, String> params;
    private URecyclerView uRecyclerView;
    private PurchaseListAdapter adapter;
    private List<ListBean> list;
    /**
     * page starts at 1 and only a non-empty response increments it; lastPage records the page last
     * requested through load-more.
     */
    private int page = 1, lastPage = 1;
    private LinearLayout noDataLayout;
    private TextView message;
    private ImageView nullImg;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_purchase_list);
        new TitleBuilder(this)
                .setLeftIcoShow()
                .setLeftText("已购买作品")//标题名字
                .isImmersive(true);
    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        list = new ArrayList<>();
        twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        uRecyclerView = findViewById(R.id.uRecyclerView);
        noDataLayout = findViewById(R.id.noDataLayout);
        message = findViewById(R.id.message);
        nullImg = findViewById(R.id.nullImg);
        message.setText("暂无购买内容");
        nullImg.setImageResource(R.mipmap.no_buy_list);

        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // Load-more comes from the URecyclerView listener set below, so this layout only handles
        // pull-to-refresh.
        twinklingRefreshLayout.setEnableLoadmore(false);

        uRecyclerView.setLoadingListener(this);
        adapter = new PurchaseListAdapter(this,list);
        uRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        uRecyclerView.setAdapter(adapter);
        // The list is still empty here, so the empty-state layout stays visible until the first
        // page arrives.
        showOrHide();
    }

    /**
     * Does nothing when list is null; a non-empty list shows the recycler and hides noDataLayout,
     * and an empty one does the reverse.
     */
    private void showOrHide(){
        if(list == null){
            return;
        }
        if(list.size() != 0 ){
            uRecyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }else{
            uRecyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void fillView() throws Exception {
        getPurchaseList();
    }

    @Override
    public void initListener() throws Exception {

        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Putting page back to 1 makes the next successful response clear the old items
                // before adding new ones.
                page = 1;
                lastPage = 1;
                getPurchaseList();
            }
        });

    }

    private void getPurchaseList() {
        showLoadingDialog();
        // Clearing first means only the current "page" key is sent with each request.
        if (params.size() != 0) {
            params.clear();
        }
        params.put("page",page + "");
        // The action string passed here is the same one handleActionSuccess checks before treating
        // data as a PurchaseBean.
        request.get(PurchaseBean.class, "voiceduser_payList", "voiceduser_payList", params);
    }

    @Override
    public void onLoadMore() {
        // Example: after page 1 loads, page is 2 and lastPage 1, so one request for page 2 goes
        // out and lastPage becomes 2; further calls while it is pending are ignored. If a response
        // is empty or fails, page never passes lastPage and load-more stays blocked until a
        // refresh.
        if (page > lastPage) {
            lastPage = page;
            getPurchaseList();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object data) {
        super.handleActionSuccess(action, data);
        dismissDialog();
        // Called on every success, including load-more responses, so the refresh header never
        // stays open.
        twinklingRefreshLayout.finishRefreshing();
        if (action.equals("voiceduser_payList")) {
            PurchaseBean beans = (PurchaseBean) data;
            // An empty or missing page leaves both page and the list unchanged.
            if ( beans != null && beans.getLists() != null && beans.getLists().size() != 0) {
                if (page == 1) {
                    // Only a first-page response replaces the list; later pages append to it.
                    list.clear();
                }
                page++;
                list.addAll(beans.getLists());
                adapter.notifyDataSetChanged();
            }

            showOrHide();
        }
    }

    @Override
    public void handleActionError(String action, Object data) {
        super.handleActionError(action, data);
        // page is not advanced here, so the failed page is neither skipped nor retried
        // automatically.
        twinklingRefreshLayout.finishRefreshing();
        dismissDialog();
    }
}
