/*
 * Lists search results for one keyword and one search type, paging through the search endpoint and
 * falling back to a recommended list when the first page has no results. Both values arrive
 * through getExample's arguments. initView reads them, binds views, shows a skeleton placeholder
 * over the list and sends the first request. handleActionSuccess fills the list, advances page and
 * switches the adapter between result mode 0 and recommend mode 2. page is the next page to fetch
 * and lastPage the highest page already requested.
 */
package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.adapter.SearchAuthorListAdapter;
import com.jalriza.quting.bean.search.AuthorListBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.URecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAuthorFragment extends BaseFragment implements URecyclerView.LoadingListener {

    private URecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView message;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private ImageView nullImg;

    private View view;
    private SearchAuthorListAdapter adapter;
    private List<AuthorListBean.ListsBean> list;
    private OKhttpRequest request;
    private int page = 1;
    private int lastPage = 1;
    private Map<String, String> params;
    private String key;
    private int index;
    private SkeletonScreen skeletonScreen;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.label_fragment_layout, null);
        return view;
    }

    /**
     * The key and index stored here are what initView reads; refreshData may later overwrite the
     * key in this same bundle.
     */
    public static SearchAuthorFragment getExample(String key, int index) {
        SearchAuthorFragment f = new SearchAuthorFragment();
        Bundle bd = new Bundle();
        bd.putString("fragment_key", key);
        bd.putInt("fragment_index", index);
        f.setArguments(bd);
        return f;
    }

    @Override
    public void initView() throws Exception {
        Bundle b = getArguments();
        key = b.getString("fragment_key");
        // Without a stored index the search type defaults to 0.
        index = b.getInt("fragment_index", 0);
        recyclerView = (URecyclerView) view.findViewById(R.id.uRecyclerView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        message = (TextView) view.findViewById(R.id.message);
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        message.setText(R.string.no_data_text);
        nullImg = view.findViewById(R.id.nullImg);
        nullImg.setImageResource(R.mipmap.search_nodata);
        list = new ArrayList<>();
        recyclerView.setLoadingListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchAuthorListAdapter((SearchActivity) getActivity(), list);
        recyclerView.setAdapter(adapter);
        // The skeleton covers the rows until showOrHide sees a non-empty list and hides it.
        skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.layout_default_item_skeleton).show();

        //设置头部和底部的样式
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setEnableLoadmore(false);
        // The first load starts here; getMore returns without a request when the key is empty.
        getMore();
    }

    private void showOrHide() throws Exception {
        if (list == null) {
            return;
        }
        // An empty list shows the no-data view and hides the list but leaves the skeleton as it
        // is; only a non-empty list hides the skeleton.
        if (list.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (skeletonScreen != null) {
                skeletonScreen.hide();
            }
        }
    }

    @Override
    public void initListener() {
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Pull-to-refresh restarts at page 1, and the reply then clears the list because
                // page is 1.
                page = 1;
                lastPage = 1;
                getMore();
            }
        });
    }

    @Override
    public void onLoadMore() {
        //推荐列表不分页；只有页数增加时才请求下一页，避免重复请求相同数据
        if (adapter != null && adapter.getType() == 2) return;
        // Trace: after page 1 succeeds, page is 2 and lastPage 1, so this sets lastPage to 2 and
        // requests page 2; further calls do nothing until that reply raises page to 3.
        if (page > lastPage) {
            lastPage = page;
            getMore();
        }
    }

    private void getMore() {
        try {
            if (TextUtils.isEmpty(key)) return;
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            // The map is reused across requests, so old entries are cleared before the three
            // fields are set.
            if (params.size() != 0) params.clear();
            // The keyword is URL-encoded as UTF-8; encode's checked exception is caught by the
            // catch below.
            params.put("title", "" + URLEncoder.encode(key, "utf-8"));
            params.put("type", "" + index);
            params.put("page", "" + page);
            request.get(AuthorListBean.class, UrlUtils.VOICED_SEARCH, UrlUtils.VOICED_SEARCH, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshData(String key) {
        try {
            if (TextUtils.isEmpty(key)) return;
            // The list can still be null when this runs before initView has created it.
            if (list == null) {
                list = new ArrayList<>();
            }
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
            // This runs on the now empty list, so the no-data view shows until the new reply
            // arrives.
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
            // Both indicators are stopped first, so they finish even if the parsing below throws.
            twinklingRefreshLayout.finishRefreshing();
            twinklingRefreshLayout.finishLoadmore();
            if (action.equals(UrlUtils.VOICED_SEARCH)) {
                if (obj != null) {
                    AuthorListBean authorListBean = (AuthorListBean) obj;
                    // Page 1 means a new search or a refresh, so earlier rows are dropped. page is
                    // then advanced before the reply's rows are checked.
                    if (page == 1) list.clear();
                    page++;
                    if (authorListBean.getLists() == null || authorListBean.getLists().size() == 0) {
                        // Recommendations are shown only when no results came back and the list is
                        // still empty, as on a first page. A later empty page adds nothing,
                        // although page has still advanced.
                        if (list.size() == 0 && authorListBean.getRecommend_lists() != null && authorListBean.getRecommend_lists().size() != 0) {
                            adapter.setType(2);
                            list.addAll(authorListBean.getRecommend_lists());
                        }
                    } else {
                        adapter.setType(0);
                        list.addAll(authorListBean.getLists());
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
            // Rolls lastPage back below page so the next onLoadMore retries the same page: with
            // page 3 and lastPage 3, an error sets lastPage to 2, and the next call requests page
            // 3 again.
            lastPage = page - 1;
        }
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }
}
