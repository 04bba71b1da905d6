/*
 * Shows search results for a keyword and a search type taken from getExample's arguments. It sends
 * paged requests to the search endpoint and stores each reply as one whole NewSearchListBean item
 * in the adapter's list. initView binds views and sends the first request; handleActionSuccess
 * appends replies and advances page. onLoadMore and handleActionError compare page with lastPage,
 * so each page is requested once and retried after a failure. refreshData swaps in a new keyword,
 * either at once or, before the views exist, by storing it for initView.
 */
package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.adapter.NewSearchAdapter;
import com.jalriza.quting.bean.NewSearchListBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.URecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchChoiceFragment extends BaseFragment implements URecyclerView.LoadingListener {
    private URecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView message;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private ImageView nullImg;

    private View view;
    private NewSearchAdapter adapter;
    private List<NewSearchListBean> list;
    private OKhttpRequest request;
    private int page = 1;
    private int lastPage = 1;
    private Map<String, String> params;
    private String key;
    private int index;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.label_fragment_layout, null);
        return view;
    }

    public static SearchChoiceFragment getExample(String key, int index) {
        SearchChoiceFragment f = new SearchChoiceFragment();
        Bundle bd = new Bundle();
        bd.putString("fragment_key", key);
        bd.putInt("fragment_index", index);
        f.setArguments(bd);
        return f;
    }

    @Override
    public void initView() throws Exception {
        Bundle b = getArguments();
        // The key is logged before it is read from the arguments, so it shows only a value stored
        // earlier by refreshData.
        Log.d("initChoiceFragment", "key===" + key);
        if (TextUtils.isEmpty(key))
            key = b.getString("fragment_key");
        index = b.getInt("fragment_index", 0);
        recyclerView = (URecyclerView) view.findViewById(R.id.uRecyclerView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        message = (TextView) view.findViewById(R.id.message);
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        nullImg = view.findViewById(R.id.nullImg);
        nullImg.setImageResource(R.mipmap.search_nodata);
        message.setText(R.string.no_data_text);
        list = new ArrayList<>();
        recyclerView.setLoadingListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NewSearchAdapter((SearchActivity) getActivity(), list);
        recyclerView.setAdapter(adapter);
        //设置头部和底部的样式
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setEnableLoadmore(false);
        // The list was created empty just above, so unless getMore has already delivered a reply,
        // showOrHide shows the no-data view.
        getMore();
        showOrHide();
        Log.d("initChoiceFragment", "执行初始化");
    }

    private void showOrHide() throws Exception {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        //设置刷新控件监听
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh restarts at page 1, so the reply clears the list before adding to it.
                page = 1;
                lastPage = 1;
                getMore();
            }
        });
    }

    @Override
    public void onLoadMore() {
        //只有页数增加时才请求下一页，避免重复请求相同数据
        if (page > lastPage) {
            lastPage = page;
            getMore();
        }
    }

    private void getMore() {
        try {
            // Without a keyword no request is sent, so initView and pull-to-refresh do nothing
            // until a key exists.
            if (TextUtils.isEmpty(key)) return;
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            // The map is reused, so old entries are cleared before title, type and page are set;
            // the title is the keyword URL-encoded as UTF-8.
            if (params.size() != 0) params.clear();
            params.put("title", "" + URLEncoder.encode(key, "utf-8"));
            params.put("type", "" + index);
            params.put("page", "" + page);
            request.get(NewSearchListBean.class, UrlUtils.VOICED_SEARCH, UrlUtils.VOICED_SEARCH, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshData(String key) {
        try {
            if (TextUtils.isEmpty(key)) return;
            if (list == null) {
                list = new ArrayList<>();
            }
            // Clearing and notifying first removes the old keyword's rows from view at once.
            if (list.size() != 0) list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Views are not bound yet: initView reads the key from the arguments and loads it.
            if (noDataLayout == null) {
                this.key = key;
                if (getArguments() != null) getArguments().putString("fragment_key", key);
                return;
            }
            // With the list now empty, this shows the no-data view while the new search is
            // pending.
            showOrHide();
            this.key = key;
            page = 1;
            lastPage = 1;
            getMore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object obj) {
        super.handleActionSuccess(action, obj);
        try {
            // Indicators are stopped before parsing so they finish even if the code below throws.
            twinklingRefreshLayout.finishRefreshing();
            twinklingRefreshLayout.finishLoadmore();
            if (action.equals(UrlUtils.VOICED_SEARCH)) {
                if (obj != null) {
                    NewSearchListBean newSearchListBean = (NewSearchListBean) obj;
                    // Page 1 drops earlier items; page then advances, so the next onLoadMore asks
                    // for the following page.
                    if (page == 1) list.clear();
                    page++;
                    // The reply is added even when every sub-list is empty, so the list holds one
                    // item and showOrHide shows the list rather than the no-data view. If a getter
                    // returns null, size() throws and the catch absorbs it; the adapter is then
                    // not notified, though page has already advanced.
                    if (newSearchListBean.getLists().size() == 0 && newSearchListBean.getTag_list().size() == 0 && newSearchListBean.getAnnouncer_list().size() == 0 && newSearchListBean.getRadio_list().size() == 0 && newSearchListBean.getTag_list().size() == 0) {
                        Log.d("searchNullData", "无搜索数据");
                        list.add(newSearchListBean);
                    } else {
                        list.add(newSearchListBean);
                    }
                    adapter.notifyDataSetChanged();
                    showOrHide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object obj) {
        super.handleActionError(action, obj);
        if (UrlUtils.VOICED_SEARCH.equals(action)) {
            // Setting lastPage to page - 1 lets the next onLoadMore retry the failed page: page 2
            // failing after lastPage became 2 drops lastPage to 1, and the next call requests page
            // 2 again.
            lastPage = page - 1;
        }
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }
}
