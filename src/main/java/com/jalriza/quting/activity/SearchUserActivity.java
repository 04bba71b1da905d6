/*
 * Lists users matching a keyword from the intent's "key" extra, one server page at a time.
 * fillView sets up the list and sends the first request, pull-to-refresh resets paging and asks
 * for page 1 again, and the recycler's load-more asks for the next page. page and lastPage are
 * shared by these paths and handleActionSuccess: a reply while page is 1 replaces the list, and
 * each non-empty reply appends and advances page.
 */
package com.jalriza.quting.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.UserListAdapter;
import com.jalriza.quting.bean.SearchUserBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.URecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserActivity extends BaseActivity implements URecyclerView.LoadingListener {
    private URecyclerView recyclerView;
    private UserListAdapter adapter;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private int page = 1;
    private int lastPage = 1;
    /**
     * Backs adapter by reference, so it is changed in place and not reassigned after fillView.
     */
    private List<SearchUserBean.ListsBean> list;
    private LinearLayout noDataLayout;
    private TextView message;
    private OKhttpRequest request;
    private String key = "";
    private Map<String, String> params;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_message_list);
        new TitleBuilder(this).setLeftText("用户列表").setLeftIcoShow().isImmersive(true);
    }

    @Override
    public void initData() throws Exception {
        key = getIntent().getStringExtra("key");
        recyclerView = findViewById(R.id.recyclerView);
        noDataLayout = findViewById(R.id.noDataLayout);
        message = findViewById(R.id.message);
        twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Both counters go back to 1 so the reply clears the old list and load-more starts
                // over.
                page = 1;
                lastPage = 1;
                // false skips the loading dialog during pull-to-refresh.
                getUserList(false);
            }
        });
    }

    @Override
    public void fillView() throws Exception {
        request = new OKhttpRequest(this);
        list = new ArrayList<>();
        message.setText("暂无数据");
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // Load-more is off on the refresh layout; paging comes through the recycler's
        // LoadingListener set in initListener.
        twinklingRefreshLayout.setEnableLoadmore(false);
        adapter = new UserListAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Shows the no-data layout until a reply fills list.
        showOrHide();

        getUserList(true);
    }

    @Override
    public void initListener() throws Exception {
        recyclerView.setLoadingListener(this);
    }

    private void showOrHide() {
        noDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void getUserList(boolean showdialog) {
        if (showdialog && !TextUtils.isEmpty(key)) {
            // The dialog is shown only when a request will be sent, so an empty key leaves no
            // dialog showing.
            showLoadingDialog();
        }
        try {
            // A null or empty key sends nothing, so the list stays empty and the no-data message
            // remains.
            if (TextUtils.isEmpty(key)) {
                return;
            } else {
                if (request == null) {
                    request = new OKhttpRequest(this);
                }
                if (params == null) {
                    params = new HashMap<>();
                }
                if (params.size() != 0) {
                    params.clear();
                }
                // The keyword is URL-encoded as UTF-8; an encoding failure is caught below and no
                // request is sent. The shared params map is cleared first so no earlier value
                // carries over.
                params.put("q", "" + URLEncoder.encode(key, "utf-8"));
                params.put("page", "" + page);
                request.get(SearchUserBean.class, UrlUtils.VOICEDPOSTUSER_SEARCH, UrlUtils.VOICEDPOSTUSER_SEARCH, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object o) {
        super.handleActionSuccess(action, o);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
        if (action.equals(UrlUtils.VOICEDPOSTUSER_SEARCH)) {
            SearchUserBean userBean = (SearchUserBean) o;
            // page is 1 only for the first load or a refresh, so only those replies replace the
            // list.
            if (page == 1) {
                list.clear();
            }
            if (userBean.getLists() != null && userBean.getLists().size() != 0) {
                list.addAll(userBean.getLists());
                // For example, page 1 returning users makes page 2; load-more then sets lastPage
                // to 2 and asks for page 2. If that reply is empty, page stays 2 and further
                // load-more calls send nothing.
                page++;
            }
            adapter.notifyDataSetChanged();
            showOrHide();
        }
    }

    @Override
    public void handleActionError(String action, Object o) {
        super.handleActionError(action, o);
        dismissDialog();
        // Stops the refresh header on failure too, otherwise it would keep showing progress.
        twinklingRefreshLayout.finishRefreshing();
    }

    @Override
    public void onLoadMore() {
        // Requests again only when page has moved past lastPage; page is incremented after a
        // non-empty page has loaded.
        if (page > lastPage) {
            lastPage = page;
            getUserList(true);
        }
    }
}
