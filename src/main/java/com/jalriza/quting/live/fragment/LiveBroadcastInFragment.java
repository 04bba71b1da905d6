/*
 * Shows one live-room page as a grid with pull-to-refresh, a skeleton placeholder, and an empty or
 * no-network state. It loads lazily the first time it becomes visible after its views exist.
 * getMore calls the index or lists endpoint depending on index, and handleActionSuccess merges the
 * response sections into one list. That handler also posts recommended users to EventBus and sets
 * headSize, which makes the first items half-width. When an empty result coincides with no
 * network, onNetWork is set so the next visibility retries the load.
 */
package com.jalriza.quting.live.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.adapter.LiveListAdapter;
import com.jalriza.quting.live.model.HomePageLiveBean;
import com.jalriza.quting.live.model.LiveIndexBean;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveBroadcastInFragment extends BaseFragment implements URecyclerView.LoadingListener {
    private View view;
    private URecyclerView recyclerView;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private List<HomePageLiveBean> list;
    private LiveListAdapter liveListAdapter;
    /**
     * Set by getNetWork when ping fails, and cleared when the retry in onVisibleToUserChanged
     * sends a request.
     */
    private boolean onNetWork = false;
    /**
     * Ensures the skeleton is hidden only once.
     */
    private boolean isShow = true;
    private int type;
    private SkeletonScreen skeletonScreen;
    private GridLayoutManager gridLayoutManager;
    private OKhttpRequest request;
    /**
     * page rises by one for each non-empty live_channel or lists section in a response. onLoadMore
     * requests only after page has moved past lastPage. For example, a first response with both
     * sections gives page 3, so onLoadMore sets lastPage to 3 and requests once.
     */
    private int page = 1;
    private int lastPage = 1;
    private int class_id;
    private TextView message;
    private LinearLayout noDataLayout;
    private ImageView nullImg;
    private TextView nullBtn;
    /**
     * Number of leading items drawn one column wide. When both sections are present, the lists
     * section's size overwrites the live_channel size.
     */
    private int headSize;
    /**
     * When index is 0, getMore calls the index endpoint with class_id; otherwise it calls the
     * lists endpoint with category_id.
     */
    private int index;
    private Map<String, String> params;
    private int firstCreate = 0;
    private boolean firstVisible = true;

    public static LiveBroadcastInFragment getExample(int type) {
        LiveBroadcastInFragment fragment = new LiveBroadcastInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static LiveBroadcastInFragment getExample(int type, int classId, int index) {
        LiveBroadcastInFragment fragment = new LiveBroadcastInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", type);
        bundle.putInt("class_id", classId);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        try {
            // firstCreate is 1 only while visible and not yet loaded; every other visibility
            // change gives 2.
            if (isVisibleToUser && firstVisible) {
                firstCreate = 1;
            } else {
                firstCreate = 2;
            }
            // First time visible after the views exist: load the list
            if (firstCreate == 1) {
                // message stays null until initView runs. An earlier visibility change therefore
                // skips the load and leaves firstVisible true, so a later change can try again.
                if (message != null) {
                    firstVisible = false;
                    showLoadingDialog("");
                    getMore();
                    // The request has only been sent at this point, so the list is still empty
                    // here. The response handler calls showOrHide again once data arrives.
                    showOrHide();
                }
            }
            // Retry once the network is back after an earlier failed load
            if (onNetWork && isVisibleToUser) {
                Log.d("liveNetWork", "第一次无网络并且可见");
                // The retry runs only while nothing has loaded and the network answers a ping.
                if (list != null && list.size() == 0) {
                    Log.d("liveNetWork", "集合长度为0");
                    if (NetUtils.ping()) {
                        Log.d("liveNetWork", "来网触发请求");
                        onNetWork = false;
                        getMore();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.live_broadcast_in_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        // These defaults (type 1, class_id 1, index 0) apply when the single-argument getExample
        // is used.
        type = getArguments().getInt("fragment_type", 1);
        class_id = getArguments().getInt("class_id", 1);
        index = getArguments().getInt("index", 0);
        twinklingRefreshLayout = view.findViewById(R.id.twinklingRefreshLayout);
        recyclerView = view.findViewById(R.id.uRecyclerView);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        message = view.findViewById(R.id.message);
        nullBtn = view.findViewById(R.id.nullBtn);
        nullImg = view.findViewById(R.id.nullImg);
        message.setText(R.string.no_data_text);
        list = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        setGrid();
        recyclerView.setLayoutManager(gridLayoutManager);
        liveListAdapter = new LiveListAdapter(getActivity(), list);
        recyclerView.setAdapter(liveListAdapter);
        // The skeleton covers the list until showOrHide sees a non-empty list.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(liveListAdapter)
                .load(R.layout.layout_default_item_skeleton)
                .show();
        // Only pull-down refresh is enabled on this layout.
        twinklingRefreshLayout.setEnableLoadmore(false);
        twinklingRefreshLayout.setEnableOverScroll(false);
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refresh();
            }
        });
    }

    // The first headSize items take one column each, the rest span the full width
    private void setGrid() {
        // A new lookup is installed on each call, and it reads headSize each time a span is
        // queried. With headSize 4, positions 0–3 take one column (two per row) and position 4
        // onward spans both columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < headSize) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
    }

    private void refresh() {
        // Resetting page to 1 makes the next response clear the list instead of appending to it.
        page = 1;
        lastPage = 1;
        getMore();
    }

    private void showOrHide() {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            getNetWork();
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

    private void getNetWork() {
        // If the ping succeeds, the page shows the no-data text without a retry button; otherwise
        // it shows the no-network text and button and sets onNetWork.
        if (NetUtils.ping()) {
            message.setText(R.string.no_data);
            nullBtn.setVisibility(View.GONE);
            nullImg.setImageResource(R.mipmap.search_nodata);
        } else {
            onNetWork = true;
            message.setText(R.string.no_net_work);
            nullBtn.setVisibility(View.VISIBLE);
            nullImg.setImageResource(R.mipmap.white_no_net_icon);
        }
    }

    private void getMore() {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // The reused map is cleared so each request carries only the keys set below.
        if (params.size() != 0) {
            params.clear();
        }
        params.put("type", type + "");
        // These action keys must match the ones checked in handleActionSuccess.
        if (index == 0) {
            params.put("class_id", class_id + "");
            request.get(LiveIndexBean.class, "live/voice/index", "https://api.audio.example/live/voice/index", params);
        } else {
            params.put("category_id", class_id + "");
            request.get(LiveIndexBean.class, "live/voice/lists", "https://api.audio.example/live/voice/lists", params);
        }
    }

    @Override
    public void onLoadMore() {
        if (page > lastPage) {
            lastPage = page;
            getMore();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);
        try {
            // The loading dialog and refresh animation stop for every action, before the response
            // is parsed.
            dismissDialog();
            twinklingRefreshLayout.finishRefreshing();
            if (action.equals("live/voice/index") || action.equals("live/voice/lists")) {
                LiveIndexBean bean = (LiveIndexBean) object;
                if (bean != null) {
                    // On the first page, or after refresh, the response replaces the list instead
                    // of adding to it.
                    if (page == 1) {
                        list.clear();
                    }
                    if (bean.getRecommend_user() != null && bean.getRecommend_user().size() != 0) {
                        // Delivered to every EventBus subscriber, including the parent fragment's
                        // onEvent, which fills the recommend strip.
                        EventBus.getDefault().post(bean.getRecommend_user());
                    }
                    if (bean.getLive_channel() != null && bean.getLive_channel().size() != 0) {
                        headSize = bean.getLive_channel().size();
                        list.addAll(bean.getLive_channel());
                        if (liveListAdapter != null) {
                            liveListAdapter.setHeadSize(bean.getLive_channel().size());
                        }
                        page++;
                        setGrid();
                    }
                    if (bean.getLists() != null && bean.getLists().size() != 0) {
                        headSize = bean.getLists().size();
                        list.addAll(bean.getLists());
                        if (liveListAdapter != null) {
                            liveListAdapter.setHeadSize(bean.getLists().size());
                        }
                        page++;
                    }
                    // Subscribed channels are appended after the head items, so they span the full
                    // width.
                    if (bean.getSubscribe_channel() != null && bean.getSubscribe_channel().size() != 0) {
                        list.addAll(bean.getSubscribe_channel());
                    }
                    setGrid();
                }
                liveListAdapter.notifyDataSetChanged();
                showOrHide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object object) {
        // On failure the list, page and empty-state views stay as they were; only the dialog and
        // refresh animation stop.
        super.handleActionError(action, object);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
    }

}
