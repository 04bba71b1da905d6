/*
 * Shows search results for a keyword in a grid, with a child fragment placed in frameLayout beside
 * them. getExample stores the keyword and index in the arguments, and initView reads them, sets up
 * the grid and skeleton, calls getMore and adds the child fragment. Replies reach
 * handleActionSuccess or handleActionError, which share list, page and lastPage with onLoadMore:
 * page is the next page to fetch, lastPage the one last fetched. refreshData restarts the search
 * for a new keyword behind a loading dialog that both reply handlers dismiss.
 */
package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.adapter.SearchUserListAdapter;
import com.jalriza.quting.bean.SearchUserBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.URecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserFragment extends BaseFragment implements URecyclerView.LoadingListener {

    /**
     * Root view from setContentLayout, read by initView, so setContentLayout must run first.
     */
    private View view;
    private URecyclerView recyclerView;
    private Map<String, String> params;
    private OKhttpRequest request;
    private int page = 1;
    /**
     * Page last requested; a failure resets it to page - 1 so onLoadMore retries that page.
     */
    private int lastPage = 1;
    private SkeletonScreen skeletonScreen;
    private String key;
    private SearchUserListAdapter adapter;
    private List<SearchUserBean.ListsBean> list;
    private LinearLayout noDataLayout;
    private TextView message;
    private ImageView nullImg;
    /**
     * Holds the child fragment; it is shown and hidden together with the result list.
     */
    private FrameLayout frameLayout;
    private int index;


    @Override
    public View setContentLayout(LayoutInflater inflater) {

        view = inflater.inflate(R.layout.search_user_layout, null);
        return view;

    }

    /**
     * Registers nothing; paging is wired in initView through setLoadingListener.
     */
    @Override
    public void initListener() {



    }

    /**
     * initView and refreshData read and update these same argument keys.
     */
    public static SearchUserFragment getExample(String key, int index) {
        SearchUserFragment fragment = new SearchUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_key", key);
        bundle.putInt("fragment_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() throws Exception {

        // getArguments() must not be null; getExample sets it.
        Bundle bundle = getArguments();
        key = bundle.getString("fragment_key");
        index = bundle.getInt("fragment_index", 0);

        recyclerView = view.findViewById(R.id.uRecyclerView);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        message = view.findViewById(R.id.message);
        message.setText(R.string.no_data_text);
        nullImg = view.findViewById(R.id.nullImg);
        frameLayout = view.findViewById(R.id.frameLayout);
        nullImg.setImageResource(R.mipmap.search_nodata);

        list = new ArrayList<>();
        recyclerView.setLoadingListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        // the first five items share one row, every later item takes a full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: positions 0 to 4 take one span each and fill the first row of five;
                // position 5 takes all five spans and starts its own row.
                if (position > 4) {
                    return 5;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new SearchUserListAdapter((SearchActivity) getActivity(), list);
        recyclerView.setAdapter(adapter);
        // Placeholder rows stay until showOrHide sees a non-empty list.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.layout_default_item_skeleton)
                .show();

        getMore();

        // The child fragment goes into frameLayout, which showOrHide hides whenever the result
        // list is empty.
        getChildFragmentManager().beginTransaction().add(R.id.frameLayout, CommunityInFragment.getExample(1)).commit();

    }

    @Override
    public void onLoadMore() {

        // Paging stops while the adapter reports type 2.
        if (adapter != null && adapter.getType() == 2) {

            return;

        }

        // Example: page 1 arrives, page is 2 and lastPage 1, so page 2 is requested and lastPage
        // becomes 2; repeat calls wait for that reply.
        if (page > lastPage) {

            lastPage = page;
            getMore();

        }

    }

    private void getMore() {


        try {

            // Without a keyword nothing is sent.
            if (TextUtils.isEmpty(key)) {

                return;

            }

            if (request == null) {

                request = new OKhttpRequest(this);

            }

            if (params == null) {

                params = new HashMap<>();

            }

            if (params.size() != 0) {

                // The map is reused, so earlier values are cleared before new ones go in.
                params.clear();

            }

            // This request takes the keyword as q, URL-encoded as UTF-8, and sends no type or
            // index; an encoding failure goes to the catch.
            params.put("q", "" + URLEncoder.encode(key, "utf-8"));
            params.put("page", "" + page);

            request.get(SearchUserBean.class,
                    UrlUtils.VOICEDPOSTUSER_SEARCH, UrlUtils.VOICEDPOSTUSER_SEARCH,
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

            if (adapter != null) {

                // The adapter receives the new keyword before the cleared list is redrawn.
                adapter.setKey(key);
                adapter.notifyDataSetChanged();

            }

            // Views are not bound yet: initView reads the key from the arguments and loads it.
            if (noDataLayout == null) {
                this.key = key;
                if (getArguments() != null) getArguments().putString("fragment_key", key);
                return;
            }
            // list is empty here, so the no-data view shows while the new search runs.
            showOrHide();
            this.key = key;
            page = 1;
            lastPage = 1;
            // The dialog stays up until a reply handler dismisses it; the first request from
            // initView opens none.
            showLoadingDialog();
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
            // The child fragment is hidden with the list, so it only appears when there are
            // results.
            frameLayout.setVisibility(View.GONE);


        } else {

            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);

            // Hidden on every non-empty update.
            if (skeletonScreen != null) {

                skeletonScreen.hide();

            }


        }

    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);

        try {

            // Dismisses the dialog for every reply, whatever its action.
            dismissDialog();

            if (action.equals(UrlUtils.VOICEDPOSTUSER_SEARCH)) {

                if (object != null) {

                    SearchUserBean searchListBean = (SearchUserBean) object;

                    if (page == 1) {

                        list.clear();

                    }

                    // Only a non-empty page advances page; an empty one leaves page equal to
                    // lastPage, so onLoadMore stops, and no recommendations are used here.
                    if (!(searchListBean.getLists() == null || searchListBean.getLists().size() == 0)) {

                        page++;
                        list.addAll(searchListBean.getLists());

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
        if (UrlUtils.VOICEDPOSTUSER_SEARCH.equals(action)) {
            // Example: a request for page 2 fails with page 2, lastPage becomes 1, and the next
            // onLoadMore requests page 2 again.
            lastPage = page - 1;
        }

        dismissDialog();

    }

}
