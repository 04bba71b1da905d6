/*
 * Lists youth-mode audio in a 3-column grid. A skeleton placeholder is shown until the first
 * non-empty result arrives. Data loads lazily the first time the page becomes visible, and pages
 * are requested by sending the current `page` as `offset`. `handleActionSuccess` appends results
 * (or replaces them on page 1), which moves `page` ahead and unlocks the next load-more. When the
 * list is empty, a network probe chooses between a no-data and a no-network message. The
 * no-network case sets a flag that retries the load the next time the page is visible and the
 * probe succeeds.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.os.Bundle;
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
import com.jalriza.quting.adapter.YouthModelAdapter;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.YouthModelBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouthModelFragment extends BaseFragment implements URecyclerView.LoadingListener {

    private View view;
    private TextView nullBtn, message;
    private ImageView nullImg;
    private URecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private OKhttpRequest request;
    /**
     * Set when an empty list coincides with a failed network probe. It is cleared as soon as a
     * retry is made from `onVisibleToUserChanged`.
     */
    private boolean onNetWork = false;
    private List<ListBean> list;
    /**
     * The first success moves `page` from 1 to 2 and opens load-more. Each load-more then sets
     * `lastPage` equal to `page` and waits for the next success.
     */
    private int page = 1, lastPage = 1;
    private Map<String, String> params;
    private YouthModelAdapter youthModelAdapter;
    private SkeletonScreen skeletonScreen;
    /**
     * Makes sure the skeleton is hidden only once.
     */
    private boolean isShow = true;

    /**
     * Stores `type` in the arguments under the key `fragment_type`.
     */
    public static YouthModelFragment getExample(int type) {
        YouthModelFragment youthModelFragment = new YouthModelFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("fragment_type", type);
        youthModelFragment.setArguments(arguments);
        return youthModelFragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.youth_model_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        // The title's right text is wired to this fragment's `onClick`, which opens the
        // youth-model activity.
        new TitleBuilder(getActivity(), view)
                .isImmersive(true)
                .setRightShow(true)
                .setRightText(R.string.out_youth_model)
                .setTitleText(R.string.youth_model_title)
                .setRightTextListening(this);
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        recyclerView = (URecyclerView) view.findViewById(R.id.uRecyclerView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        message = (TextView) view.findViewById(R.id.message);
        nullBtn = (TextView) view.findViewById(R.id.nullBtn);
        nullImg = (ImageView) view.findViewById(R.id.nullImg);
        message.setText(R.string.no_data_text);
        list = new ArrayList<>();
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(linearLayoutManager);
        youthModelAdapter = new YouthModelAdapter(getActivity(), list);
        recyclerView.setAdapter(youthModelAdapter);
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(youthModelAdapter)
                .load(R.layout.layout_default_item_skeleton)
                .show();
        recyclerView.setLoadingListener(this);
        twinklingRefreshLayout.setEnableLoadmore(false);
        twinklingRefreshLayout.setEnableOverScroll(false);
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The header closes immediately instead of waiting for the response, then paging
                // restarts from offset 1.
                twinklingRefreshLayout.finishRefreshing();
                refresh();
            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_rightText) {
            ActivityUtil.toYouthModelActivity(getActivity(), 3);
        }
    }

    /**
     * `firstCreate` is 1 only on the first visible call and 2 otherwise. `firstVisible` is cleared
     * only after views exist (`message` is non-null), so an early visible call before `initView`
     * still lets a later one run the first load.
     */
    private int firstCreate = 0;
    private boolean firstVisible = true;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        try {
            if (isVisibleToUser && firstVisible) {
                firstCreate = 1;
            } else {
                firstCreate = 2;
            }
            if (firstCreate == 1 && message != null) {
                firstVisible = false;
                showLoadingDialog("");
                getMore();
                showOrHide();
            }
            // Retries once the page is shown again, the list is still empty, the previous empty
            // state was caused by no network, and a ping now succeeds.
            if (onNetWork && isVisibleToUser && list != null && list.size() == 0 && NetUtils.ping()) {
                onNetWork = false;
                getMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refresh() {
        page = 1;
        lastPage = 1;
        getMore();
    }

    private void showOrHide() {
        if (list == null)
            return;
        if (list.size() == 0) {
            // Picks the empty-state text, image and button based on a live network ping each time
            // the list is empty.
            getNetWork();
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The skeleton is hidden the first time the list holds items.
            if (skeletonScreen != null && isShow) {
                isShow = false;
                skeletonScreen.hide();
            }
        }
    }

    private void getNetWork() {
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
        if (request == null)
            request = new OKhttpRequest(this);
        if (params == null)
            params = new HashMap<String, String>();
        if (params.size() != 0)
            params.clear();
        params.put("offset", page + "");
        request.get(YouthModelBean.class, "voicedsafeguard_audio", "voicedsafeguard_audio", params);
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
            dismissDialog();
            twinklingRefreshLayout.finishRefreshing();
            if (action.equals("voicedsafeguard_audio")) {
                YouthModelBean bean = (YouthModelBean) object;
                // Only a non-empty response moves `page` ahead. Page 1 clears old items first, so
                // a refresh replaces the list instead of appending to it.
                if (bean != null && bean.getLists() != null && bean.getLists().size() != 0) {
                    if (page == 1)
                        list.clear();
                    page++;
                    list.addAll(bean.getLists());
                }
                // The adapter and the empty state are updated even for an empty response. This is
                // what shows the no-data or no-network layout.
                youthModelAdapter.notifyDataSetChanged();
                showOrHide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
    }
}
