/*
 * Shows a feed of subscription updates fetched page by page, drawn in a reversed vertical list
 * that auto-scrolls (start/stop) whenever it holds more than ten items. The first load waits until
 * the tab first becomes visible after initView, and later loads come from pull-to-refresh, a
 * RefreshDynamicEnum EventBus event or the retry button on the empty view. getMore sends the
 * current page, and handleActionSuccess appends results, advances the page and decides between the
 * list and a placeholder whose text and image depend on network state. Visibility changes and
 * onPause/onResume pause and resume the scrolling.
 */
package com.jalriza.quting.fragment.mainfragment;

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
import com.jalriza.quting.adapter.DynamicAdapter;
import com.jalriza.quting.bean.DynamicBean;
import com.jalriza.quting.enumeration.RefreshDynamicEnum;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.AutoPollRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicFragment extends BaseFragment {
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private AutoPollRecyclerView recyclerView;
    private OKhttpRequest request;
    private Map<String, String> params;
    private View view;
    private LinearLayout noDataLayout;
    private TextView message;
    private TextView nullBtn;
    private ImageView nullImg;
    /**
     * Next page to request; it advances only after a non-empty successful response, so page 1
     * succeeding makes the next request ask for page 2.
     */
    private int page = 1;
    private int lastPage = 1;
    private List<DynamicBean.ListsBean> list;
    private DynamicAdapter adapter;
    /**
     * Set to 1 only on the first visible call and to 2 otherwise, so the initial load runs once.
     */
    private int firstCreate = 0;
    private boolean firstVisible = true;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.dynamic_fragment_layout, null);
        return view;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isHappenInViewPager) {
        super.onVisibleToUserChanged(isVisibleToUser, isHappenInViewPager);
        try {
            // After the first load clears firstVisible, every later call lands in the else branch
            // and no automatic reload happens.
            if (isVisibleToUser && firstVisible) {
                firstCreate = 1;
            } else {
                firstCreate = 2;
            }
            // message is assigned in initView, so this check delays the first load until the views
            // exist.
            if (firstCreate == 1 && message != null) {
                firstVisible = false;
                Log.d("firstDynamic", "执行Dynamic");
                getMore();
                // Runs before the response returns, so the list is still empty and the placeholder
                // shows until handleActionSuccess calls showOrHide again.
                showOrHide();
            }

            if (isVisibleToUser&&getActivity()!=null) {
                // Scrolling is started or stopped only when more than ten items are loaded, the
                // same threshold used after loading and in onPause/onResume.
                if (adapter != null&&list!=null&&list.size()>10) {
                    recyclerView.start();
                }
            } else {
                if (!isVisibleToUser&&getActivity()!=null) {
                    if (adapter != null&&list!=null&&list.size()>10) {
                        recyclerView.stop();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initView() throws Exception {
        EventBus.getDefault().register(this);
        twinklingRefreshLayout = view.findViewById(R.id.twinklingRefreshLayout);
        recyclerView = view.findViewById(R.id.uRecyclerView);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        nullBtn = view.findViewById(R.id.nullBtn);
        nullImg = view.findViewById(R.id.nullImg);
        message = view.findViewById(R.id.message);
        message.setText(R.string.no_dynamic_text);
        list = new ArrayList<>();
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
        adapter = new DynamicAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // Load-more is disabled, so only pull-down refresh, the event and the retry button trigger
        // requests.
        twinklingRefreshLayout.setEnableLoadmore(false);
        nullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button only requests data when a ping succeeds; otherwise it shows the
                // no-network toast.
                if (NetUtils.ping()) {
                    getMore();
                } else {
                    ToastUtil.showShort(R.string.no_net_work);
                }
            }
        });
    }

    /**
     * Picks the placeholder's content from network state, then shows the placeholder when the list
     * is empty and the list otherwise.
     */
    private void showOrHide() throws Exception {
        if (list == null) {
            return;
        }
        getNetWork();
        if (list.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Online, the placeholder reads as "no data" with no button; offline it shows the no-network
     * text, icon and the retry button.
     */
    private void getNetWork() {
        if (NetUtils.checkNetworkUnobstructed()) {
            message.setText(R.string.no_data);
            nullBtn.setVisibility(View.GONE);
            nullImg.setImageResource(R.mipmap.search_nodata);
        } else {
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
        // One params map is reused, and clearing it leaves only the current page key in each
        // request.
        if (params.size() != 0) {
            params.clear();
        }
        params.put("page", page + "");
        request.get(DynamicBean.class, "voiced_subscribeDynamic", "voiced_subscribeDynamic", params);
    }

    @Override
    public void initListener() {
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refresh();
            }
        });
    }

    private void refresh() {
        // Resetting to page 1 makes the next successful response clear the old items before adding
        // the new ones.
        page = 1;
        lastPage = 1;
        getMore();
    }

    public void onEvent(RefreshDynamicEnum refreshDynamicEnum) {
        refresh();
    }

    @Override
    public void handleActionSuccess(String actionMethod, Object object) {
        super.handleActionSuccess(actionMethod, object);
        try {
            twinklingRefreshLayout.finishRefreshing();
            twinklingRefreshLayout.finishLoadmore();
            if (actionMethod.equals("voiced_subscribeDynamic")) {
                // A null or empty response returns early, leaving the list, the page number and
                // the placeholder state unchanged.
                if (object == null) {
                    return;
                }
                DynamicBean dynamicBean = (DynamicBean) object;
                if (dynamicBean.getLists() == null || dynamicBean.getLists().size() == 0) {
                    return;
                }
                if (page == 1) {
                    list.clear();
                }
                // Example: after a refresh that returns 12 items, the list is cleared and refilled
                // with 12, page becomes 2, and since 12 > 10 the list begins auto-scrolling.
                page++;
                list.addAll(dynamicBean.getLists());
                adapter.notifyDataSetChanged();
                showOrHide();
                if (list.size() > 10) {
                    recyclerView.start();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void handleActionError(String actionMethod, Object object) {
        super.handleActionError(actionMethod, object);
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scrolling stops while paused and restarts on resume, using the same more-than-ten
        // threshold.
        if (recyclerView != null&&list!=null&&list.size()>10) {
            recyclerView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null&&list!=null&&list.size()>10) {
            recyclerView.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
