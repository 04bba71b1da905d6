/*
 * Shows a paged list of search results for one keyword and tab index, or server recommendations
 * when the list would otherwise be empty. getExample puts the keyword and index in the arguments,
 * and initView reads them, builds the list under a skeleton placeholder and calls getMore, whose
 * reply lands in handleActionSuccess or handleActionError. Those handlers share list, page and
 * lastPage with onLoadMore: page is the next page to ask for, lastPage the last one asked for.
 * Here page advances on every successful reply, even an empty one.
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
import com.jalriza.quting.adapter.SearchRadioListAdapter;
import com.jalriza.quting.bean.search.RadioListBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.URecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRadioFragment extends BaseFragment implements URecyclerView.LoadingListener {

    /**
     * Root view from setContentLayout, read by initView, so setContentLayout must run first.
     */
    private View view;
    private URecyclerView recyclerView;
    private Map<String, String> params;
    private OKhttpRequest request;
    private int page = 1;
    /**
     * Page last requested; onLoadMore only sends while page is greater, and an error resets it to
     * page - 1 for a retry.
     */
    private int lastPage = 1;
    private SkeletonScreen skeletonScreen;
    private String key;
    private SearchRadioListAdapter adapter;
    private List<RadioListBean.ListsBean> list;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private LinearLayout noDataLayout;
    private TextView message;
    private ImageView nullImg;
    private int index;


    @Override
    public View setContentLayout(LayoutInflater inflater) {

        view = inflater.inflate(R.layout.label_fragment_layout, null);
        return view;

    }

    @Override
    public void initListener() {

        // Needs twinklingRefreshLayout from initView, so initListener must run after it; a pull
        // resets both counters so the reply replaces the list.
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                super.onRefresh(layout);
                page = 1;
                lastPage = 1;
                getMore();
            }
        });

    }

    /**
     * initView and refreshData use these same argument keys.
     */
    public static SearchRadioFragment getExample(String key, int index) {
        SearchRadioFragment fragment = new SearchRadioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_key", key);
        bundle.putInt("fragment_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() throws Exception {

        // getArguments() must not be null here; getExample sets it.
        Bundle bundle = getArguments();
        key = bundle.getString("fragment_key");
        index = bundle.getInt("fragment_index", 0);

        recyclerView = view.findViewById(R.id.uRecyclerView);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        message = view.findViewById(R.id.message);
        twinklingRefreshLayout = view.findViewById(R.id.twinklingRefreshLayout);
        message.setText(R.string.no_data_text);
        nullImg = view.findViewById(R.id.nullImg);
        nullImg.setImageResource(R.mipmap.search_nodata);

        list = new ArrayList<>();
        recyclerView.setLoadingListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets list itself; the handlers change it in place and then notify the
        // adapter.
        adapter = new SearchRadioListAdapter((SearchActivity) getActivity(), list);
        recyclerView.setAdapter(adapter);
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.layout_default_item_skeleton)
                .show();

        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // Loading more comes from URecyclerView's onLoadMore, not from the refresh layout.
        twinklingRefreshLayout.setEnableLoadmore(false);

        getMore();

    }

    @Override
    public void onLoadMore() {

        // type 2 means the list shows recommendations, which are not paged
        if (adapter != null && adapter.getType() == 2) {

            return;

        }

        // Example: page 1 arrives, page becomes 2 while lastPage is 1, so this sends page 2 and
        // sets lastPage to 2; repeat calls wait until that reply moves page on.
        if (page > lastPage) {

            lastPage = page;
            getMore();

        }

    }

    private void getMore() {


        try {

            // No keyword means no request and no change to the list.
            if (TextUtils.isEmpty(key)) {

                return;

            }

            if (request == null) {

                request = new OKhttpRequest(this);

            }

            if (params == null) {

                params = new HashMap<>();

            }

            // The map is reused, so earlier values are dropped before the new ones go in.
            if (params.size() != 0) {

                params.clear();

            }

            // URL-encoded as UTF-8; an encoding failure goes to the catch and nothing is sent.
            params.put("title", "" + URLEncoder.encode(key, "utf-8"));
            params.put("type", "" + index);
            params.put("page", "" + page);

            request.get(RadioListBean.class,
                    UrlUtils.VOICED_SEARCH, UrlUtils.VOICED_SEARCH,
                    params);


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Accepts a new keyword even before initView has run; an empty one is ignored.
     */
    public void refreshData(String key) {


        try {

            if (TextUtils.isEmpty(key)) {

                return;

            }

            if (list == null) {

                list = new ArrayList<>();

            }

            if (list.size() != 0) {

                list.clear();

            }

            // Redrawing the cleared list removes the old keyword's results right away.
            if (adapter != null) {


                adapter.notifyDataSetChanged();

            }

            // Views are not bound yet: initView reads the key from the arguments and loads it.
            if (noDataLayout == null) {
                this.key = key;
                if (getArguments() != null) getArguments().putString("fragment_key", key);
                return;
            }
            // list was just cleared, so this shows the no-data view while the new search runs.
            showOrHide();
            this.key = key;
            page = 1;
            lastPage = 1;
            getMore();

        } catch (Exception e) {

            e.printStackTrace();

        }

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

            // Hidden on every non-empty update; there is no one-shot flag here.
            if (skeletonScreen != null) {

                skeletonScreen.hide();

            }


        }

    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);

        try {

            // Stops both indicators for every reply.
            twinklingRefreshLayout.finishRefreshing();
            twinklingRefreshLayout.finishLoadmore();

            if (action.equals(UrlUtils.VOICED_SEARCH)) {

                if (object != null) {

                    RadioListBean searchListBean = (RadioListBean) object;

                    if (page == 1) {

                        list.clear();

                    }
                    // page moves on even when this reply is empty. Example: page 2 returns
                    // nothing, page becomes 3 while lastPage is 2, so the next onLoadMore asks for
                    // page 3.
                    page++;
                    if (searchListBean.getLists() == null || searchListBean.getLists().size() == 0) {

                        // Recommendations fill the list only while nothing is shown; type 2 then
                        // makes onLoadMore return early.
                        if (list.size() == 0) {
                            adapter.setType(2);
                            list.addAll(searchListBean.getRecommend_lists());
                        }

                    } else {

                        // A real result sets the adapter back to type 0 so paging is allowed
                        // again.
                        adapter.setType(0);
                        list.addAll(searchListBean.getLists());

                    }

                    adapter.notifyDataSetChanged();
                    // Brings the empty-state view in line with the updated list.
                    showOrHide();

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);

        if (UrlUtils.VOICED_SEARCH.equals(action)) {

            // Example: a request for page 3 fails with page 3, lastPage becomes 2, and the next
            // onLoadMore sends page 3 again.
            lastPage = page - 1;

        }

        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();

    }

}
