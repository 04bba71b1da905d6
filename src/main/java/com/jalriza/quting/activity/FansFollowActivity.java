/*
 * One screen serves both lists: initData picks the endpoint and the adapter mode from the title
 * extra. getList sends a GET for the current page, and the reply comes back through
 * handleActionSuccess or handleActionError. page is the next page to request and lastPage the last
 * one load-more asked for. Pull-to-refresh resets both to 1.
 */
package com.jalriza.quting.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.FansAdapter;
import com.jalriza.quting.bean.community.FansBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.URecyclerView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's fans ("粉丝") or follows ("关注") list, chosen by the "title" extra, paged from the
 * server; rows follow or unfollow through FansAdapter.
 */
public class FansFollowActivity extends BaseActivity implements URecyclerView.LoadingListener {

    private URecyclerView recyclerView;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private LinearLayout noDataLayout;
    private TextView message;
    private FansAdapter adapter;
    private List<FansBean.ListBean> list = new ArrayList<>();
    private OKhttpRequest request;
    private Map<String, String> params = new HashMap<>();
    private String userId;
    private String url;
    /**
     * The next page to request; it moves up only after a non-empty response.
     */
    private int page = 1;
    /**
     * The highest page load-more has already asked for, which keeps a page from being requested
     * twice while it loads.
     */
    private int lastPage = 1;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_fans_follow);
    }

    @Override
    public void initData() throws Exception {
        String title = getIntent().getStringExtra("title");
        userId = getIntent().getStringExtra("user_id");
        // Any title other than 粉丝, or no title, gives the follow list with adapter mode 2; fans
        // use mode 1.
        boolean isFans = "粉丝".equals(title);
        url = isFans ? UrlUtils.VOICEDPOSTUSER_FANS : UrlUtils.VOICEDPOSTUSER_FOLLOW;
        new TitleBuilder(this).setLeftText(title).setLeftIcoShow().isImmersive(true);
        recyclerView = findViewById(R.id.recyclerView);
        noDataLayout = findViewById(R.id.noDataLayout);
        message = findViewById(R.id.message);
        twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        request = new OKhttpRequest(this);
        adapter = new FansAdapter(this, list, isFans ? 1 : 2, userId);
    }

    @Override
    public void fillView() throws Exception {
        message.setText(R.string.no_data_text);
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // The layout's own load-more is off, because paging comes from URecyclerView's
        // LoadingListener.
        twinklingRefreshLayout.setEnableLoadmore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first page loads with a dialog, which either handler dismisses.
        showLoadingDialog();
        getList();
    }

    @Override
    public void initListener() throws Exception {
        recyclerView.setLoadingListener(this);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Both counters go back to 1, so the reply clears the old rows and paging starts
                // over.
                page = 1;
                lastPage = 1;
                getList();
            }
        });
    }

    private void getList() {
        params.clear();
        params.put("user_id", userId);
        params.put("page", page + "");
        request.get(url, url, params);
    }

    @Override
    public void onLoadMore() {
        // page grows only after a non-empty page, so each page is asked for once.
        if (page > lastPage) {
            // Example: after page 1 loads, page is 2 and lastPage is 1, so page 2 is requested. A
            // second load-more before the reply sees that 2 > 2 is false and asks for nothing.
            lastPage = page;
            getList();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
        try {
            // A missing list yields null data, which is handled like an empty page.
            JSONArray array = new JSONObject(response.toString()).optJSONArray("list");
            List<FansBean.ListBean> data = array == null ? null
                    : new Gson().fromJson(array.toString(), new TypeToken<List<FansBean.ListBean>>() {}.getType());
            // page is still 1 only on the first load or after a refresh, so the old rows are
            // cleared then; later pages append.
            if (page == 1) {
                list.clear();
            }
            // An empty page leaves page unchanged, which equals lastPage, so further load-more
            // calls request nothing.
            if (data != null && data.size() > 0) {
                page++;
                list.addAll(data);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        noDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleActionError(String action, Object response) {
        super.handleActionError(action, response);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
        // page does not advance on an error, so load-more will not ask for that page again; only a
        // refresh restarts paging.
        noDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
