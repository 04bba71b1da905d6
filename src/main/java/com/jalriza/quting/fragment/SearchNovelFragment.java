/*
 * Shows one tab of search results for a keyword as a paged list, falling back to server
 * recommendations when the first page has no matches. getExample stores the keyword and tab index
 * in the arguments, and initView reads them, builds the list under a skeleton placeholder and
 * fires the first request through getMore. Replies arrive in handleActionSuccess or
 * handleActionError, which update the shared list, the page counters and the empty-state view.
 * page is the next page to ask for and lastPage the last page already asked for, so onLoadMore
 * only sends a request once page has moved past lastPage. refreshData swaps in a new keyword and
 * restarts from page 1.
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
import com.jalriza.quting.adapter.SearchListRecommendAdapter;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.NewSearchListBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.URecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchNovelFragment extends BaseFragment implements URecyclerView.LoadingListener {

    /**
     * Root view from setContentLayout; initView looks up its children here, so setContentLayout
     * must run first.
     */
    private View view;
    private URecyclerView recyclerView;
    private Map<String, String> params;
    private OKhttpRequest request;
    /**
     * Next page to request; starts at 1 and only grows when a reply brings results.
     */
    private int page = 1;
    /**
     * Page most recently requested; a request goes out only while page > lastPage, and a failure
     * sets it back to page - 1 so the same page can be retried.
     */
    private int lastPage = 1;
    private SkeletonScreen skeletonScreen;
    private String key;
    private SearchListRecommendAdapter adapter;
    private List<ListBean> list;
    /**
     * Lets the skeleton be hidden only on the first reply that brings items.
     */
    private boolean isShow = true;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private LinearLayout noDataLayout;
    private TextView message;
    private ImageView nullImg;
    private List<ListBean> listTwo;
    private int index;


    @Override
    public View setContentLayout(LayoutInflater inflater) {

        view = inflater.inflate(R.layout.label_fragment_layout, null);
        return view;

    }

    @Override
    public void initListener() {

        // Uses twinklingRefreshLayout, which initView assigns, so initListener must run after
        // initView.
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                super.onRefresh(layout);
                // Both counters go back to 1 so getMore asks for page 1 and the reply replaces the
                // list instead of appending; the old items stay visible until then.
                page = 1;
                lastPage = 1;
                getMore();
            }
        });

    }

    /**
     * initView reads these same argument keys and refreshData updates the keyword one; index is
     * sent as the search type.
     */
    public static SearchNovelFragment getExample(String key, int index) {
        SearchNovelFragment fragment = new SearchNovelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_key", key);
        bundle.putInt("fragment_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() throws Exception {

        // The arguments must come from getExample; a fragment created without them would throw at
        // the next line.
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
        listTwo = new ArrayList<>();
        recyclerView.setLoadingListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // list is filled in place by the reply handlers, which call notifyDataSetChanged after
        // each change.
        adapter = new SearchListRecommendAdapter((SearchActivity) getActivity(), list, listTwo);
        recyclerView.setAdapter(adapter);
        // Placeholder rows cover the list until showOrHide hides them once results arrive.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.layout_default_item_skeleton)
                .show();

        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // The refresh layout only handles pull-to-refresh; loading more comes through onLoadMore
        // from URecyclerView.
        twinklingRefreshLayout.setEnableLoadmore(false);

        getMore();

    }

    @Override
    public void onLoadMore() {

        // type 2 means the list shows recommendations, which are not paged
        if (adapter != null && adapter.getType() == 2) {

            return;

        }

        // Example: after page 1 succeeds page is 2 and lastPage 1, so one request for page 2 goes
        // out and lastPage becomes 2; further calls do nothing until that reply moves page to 3 or
        // an error drops lastPage back to 1.
        if (page > lastPage) {

            lastPage = page;
            getMore();

        }

    }

    private void getMore() {


        try {

            // With no keyword nothing is sent and the list stays as it is.
            if (TextUtils.isEmpty(key)) {

                return;

            }

            if (request == null) {

                request = new OKhttpRequest(this);

            }

            if (params == null) {

                params = new HashMap<>();

            }

            // The map is reused across requests, so old values are cleared before the new ones go
            // in.
            if (params.size() != 0) {

                params.clear();

            }

            // The keyword is URL-encoded as UTF-8 here; an encoding failure lands in the catch and
            // no request is sent.
            params.put("title", "" + URLEncoder.encode(key, "utf-8"));
            params.put("type", "" + index);
            params.put("page", "" + page);

            // The same constant is passed twice; both reply handlers compare the action against it
            // to recognise this search.
            request.get(NewSearchListBean.class,
                    UrlUtils.VOICED_SEARCH, UrlUtils.VOICED_SEARCH,
                    params);


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Takes a new keyword, possibly before the view exists; an empty keyword leaves everything
     * unchanged.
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

            // Redrawing the cleared list empties the screen at once instead of showing results for
            // the old keyword.
            if (adapter != null) {


                adapter.notifyDataSetChanged();

            }

            // Views are not bound yet: initView reads the key from the arguments and loads it.
            if (noDataLayout == null) {

                this.key = key;
                if (getArguments() != null) {
                    getArguments().putString("fragment_key", key);
                }
                return;

            }

            // list is empty at this point, so this shows the no-data view until the reply arrives.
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

            if (skeletonScreen != null && isShow) {
                isShow = false;
                skeletonScreen.hide();

            }


        }

    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);

        try {

            // Both indicators stop on any reply, whatever its action.
            twinklingRefreshLayout.finishRefreshing();
            twinklingRefreshLayout.finishLoadmore();

            if (action.equals(UrlUtils.VOICED_SEARCH)) {

                if (object != null) {

                    NewSearchListBean searchListBean = (NewSearchListBean) object;

                    // Page 1 replaces the list; later pages append.
                    if (page == 1) {

                        list.clear();

                    }

                    // Only a non-empty result advances page, so an empty later page stops paging.
                    // Example: page 3 returns nothing, page stays 3 with lastPage 3, and
                    // onLoadMore sends nothing.
                    if (!(searchListBean.getLists() == null || searchListBean.getLists().size() == 0)) {

                        page++;
                        list.addAll(searchListBean.getLists());
                        adapter.setType(0);

                    }else if (!(searchListBean.getRecommend_lists() == null || searchListBean.getRecommend_lists().size() == 0) && page == 1) {

                        // Recommendations are used only when the first page has no matches; type 2
                        // then makes onLoadMore return early.
                        list.addAll(searchListBean.getRecommend_lists());
                        adapter.setType(2);

                    }
                    adapter.notifyDataSetChanged();
                    // Runs after the list changes so the empty-state view matches the new
                    // contents.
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
            // Undoes the lastPage step from onLoadMore. Example: a request for page 2 fails while
            // page is 2, lastPage becomes 1, and the next onLoadMore asks for page 2 again.
            lastPage = page - 1;
        }

        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();

    }

}
