/*
 * Runs a paged voice search for one keyword and tab index, showing the results in a recycler list
 * with a skeleton placeholder and an empty-state panel. getMore sends the request.
 * handleActionSuccess and handleActionError read the reply and move the paging counters.
 * Pull-to-refresh and refreshData reset the counters to page 1 before fetching. Scrolling to the
 * bottom triggers onLoadMore, which fetches the next page. When the first page has no results, the
 * adapter switches to type 2 and shows recommendations, and further paging stops.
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
import com.jalriza.quting.adapter.SearchVoiceListAdapter;
import com.jalriza.quting.bean.search.VoiceListBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.URecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchVoiceFragment extends BaseFragment implements URecyclerView.LoadingListener {
    private View view;
    private URecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView message;
    private ImageView nullImg;
    private TwinklingRefreshLayout twinklingRefreshLayout;

    /**
     * page is the next page to request and lastPage the highest page already requested. Both start
     * at 1, and page only moves past lastPage after a successful reply. So page > lastPage means
     * no request is in flight.
     */
    private int index, page = 1, lastPage = 1;
    private String key;
    private OKhttpRequest request;
    private Map<String, String> params;
    private SearchVoiceListAdapter adapter;
    private List<VoiceListBean.ListsBean> list;
    private SkeletonScreen skeletonScreen;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.label_fragment_layout, null);
        return view;
    }

    /**
     * The key and index are only stored in the arguments here; initView reads them back, so this
     * is how new instances should be made.
     */
    public static SearchVoiceFragment getExample(String key, int index) {
        SearchVoiceFragment fragment = new SearchVoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_key", key);
        bundle.putInt("fragment_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initListener() {
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Both counters are reset so the reply is treated as page 1, and
                // handleActionSuccess clears the old rows before adding the new ones.
                page = 1;
                lastPage = 1;
                getMore();
            }
        });
    }

    @Override
    public void initView() throws Exception {
        Bundle bundle = getArguments();
        key = bundle.getString("fragment_key");
        index = bundle.getInt("fragment_index", 0);

        recyclerView = (URecyclerView) view.findViewById(R.id.uRecyclerView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        message = (TextView) view.findViewById(R.id.message);
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);

        message.setText(R.string.no_data_text);
        nullImg = (ImageView) view.findViewById(R.id.nullImg);
        nullImg.setImageResource(R.mipmap.search_nodata);

        list = new ArrayList<>();
        recyclerView.setLoadingListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchVoiceListAdapter((SearchActivity) getActivity(), list);
        recyclerView.setAdapter(adapter);
        // The skeleton covers the recycler until showOrHide finds at least one row.
        skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.layout_default_item_skeleton).show();

        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // Load-more in the refresh layout is off; paging is driven only by the recycler's
        // onLoadMore callback.
        twinklingRefreshLayout.setEnableLoadmore(false);

        // The first fetch starts as soon as the views are bound, using the key from the arguments.
        getMore();
    }


    /**
     * With an empty list the recycler, and the skeleton drawn over it, is hidden and the no-data
     * panel is shown. The skeleton is hidden only once there are rows.
     */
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
            if (skeletonScreen != null) {
                skeletonScreen.hide();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Type 2 means the list holds recommendations rather than search hits, so there are no
        // further pages to load.
        if (adapter != null && adapter.getType()==2){
            return;
        }
        // Example: after page 1 succeeds, page is 2 and lastPage is 1, so this call sets lastPage
        // to 2 and requests page 2. A second call before the reply sees 2 > 2 as false and is
        // ignored.
        if (page > lastPage) {
            lastPage = page;
            getMore();
        }
    }

    /**
     * An empty key skips the request. The action passed to the request is the URL constant, which
     * lets the handlers below tell the reply apart.
     */
    private void getMore() {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            // One params map is reused, so old entries are cleared before the new ones are put in.
            if (params.size() != 0) {
                params.clear();
            }
            // The keyword is URL-encoded as UTF-8 before it is sent as the title parameter. The
            // tab index goes as type, and the current page as page.
            params.put("title", "" + URLEncoder.encode(key, "utf-8"));
            params.put("type", "" + index);
            params.put("page", "" + page);
            request.get(VoiceListBean.class, UrlUtils.VOICED_SEARCH, UrlUtils.VOICED_SEARCH, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a new search with a different keyword. The visible rows are emptied at once so old
     * results don't show while the new request is pending.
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
            if (adapter != null)
                adapter.notifyDataSetChanged();
            // Views are not bound yet: initView reads the key from the arguments and loads it.
            if (noDataLayout == null) {
                this.key = key;
                if (getArguments() != null) getArguments().putString("fragment_key", key);
                return;
            }
            // The list is empty at this point, so the no-data panel shows until the reply arrives.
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
    public void handleActionSuccess(final String action, final Object object) {
        super.handleActionSuccess(action, object);
        try {
            // Both indicators are stopped for every reply, whichever one started it.
            twinklingRefreshLayout.finishRefreshing();
            twinklingRefreshLayout.finishLoadmore();
            if (action.equals(UrlUtils.VOICED_SEARCH)) {
                if (object != null) {
                    VoiceListBean bean = (VoiceListBean) object;
                    // The clear happens before page is incremented, so only the reply to a page-1
                    // request replaces the list.
                    if (page == 1) {
                        list.clear();
                    }
                    // page is advanced even when the reply holds no rows, which reopens onLoadMore
                    // for the following page.
                    page++;
                    if (bean.getLists() != null && bean.getLists().size() != 0) {
                        adapter.setType(0);
                        list.addAll(bean.getLists());
                    } else if (list.size() == 0) {
                        adapter.setType(2);
                        list.addAll(bean.getRecommend_lists());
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
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
        if (UrlUtils.VOICED_SEARCH.equals(action)) {
            // lastPage is moved back one, so the next onLoadMore asks for the same page again.
            // Example: if page 2 fails, page is 2 and lastPage becomes 1, so page 2 is retried.
            lastPage = page - 1;
        }
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }
}
