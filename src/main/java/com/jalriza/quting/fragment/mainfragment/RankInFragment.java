/*
 * Shows one ranking list, chosen by the type and time arguments, and requests it from
 * "voiced_rank" the first time the page becomes visible. The response comes back through
 * handleActionSuccess, which replaces the list contents, refreshes the adapter and toggles between
 * the list and the empty layout. showOrHide pings the network to choose the empty layout's text
 * and image, and sets onNetWork when offline. A later visible callback, the retry button or pull
 * to refresh then requests the list again. A skeleton placeholder covers the list until the first
 * non-empty result arrives.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.os.Bundle;
import android.util.Log;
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
import com.jalriza.quting.adapter.RankAdapter;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankInFragment extends BaseFragment implements URecyclerView.LoadingListener {

    private TextView message;
    private View view;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private URecyclerView recyclerView;
    private LinearLayout noDataLayout;
    /**
     * time starts at 1 but initView overwrites it with Bundle.getInt, which returns 0 when no
     * "fragment_time" was stored.
     */
    private int pos, time = 1;
    private List<ListBean> list;
    private RankAdapter adapter;
    private ImageView nullImg;
    private TextView nullBtn;
    private OKhttpRequest request;
    /**
     * Reused and cleared before every request.
     */
    private Map<String, String> params;
    private SkeletonScreen skeletonScreen;//骷髅屏
    private boolean onNetWork = false;//无网络标签
    private int firstCreate = 0; //优先执行第一次
    private boolean firstVisible = true;//首次可见

    public RankInFragment() {
        // Required empty public constructor
    }


    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.rank_in_fragment_layout, null);
        return view;
    }

    /**
     * Stores no time, so pages built here request with time 0.
     */
    public static RankInFragment getExample(int type) {
        RankInFragment secondFragment = new RankInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", type);
        secondFragment.setArguments(bundle);
        return secondFragment;
    }

    public static RankInFragment getExample(int type, int time) {
        RankInFragment secondFragment = new RankInFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", type);
        bundle.putInt("fragment_time", time);
        secondFragment.setArguments(bundle);
        return secondFragment;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);

        try {
            if (isVisibleToUser && firstVisible) {
                firstCreate = 1;
            } else {
                firstCreate = 2;
            }
            //执行第一次执行
            if (firstCreate == 1) {
                // message is non-null only after initView, so it marks the view as ready for the
                // first request.
                if (message != null) {
                    firstVisible = false;
                    Log.d("firstRank", "执行rankIng" + pos);
                    getMore();
                }
            }
            if (onNetWork && isVisibleToUser) {
                Log.d("rankNetWork", "第一次无网络并且可见");
                //之前无网络  现在可见 再判断一次 但是得判断一下集合长度   没有数据可以请求
                if (list != null && list.size() == 0) {
                    Log.d("rankNetWork", "集合长度为0");
                    if (NetUtils.ping()) {
                        Log.d("rankNetWork", "来网触发请求");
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
    public void initView() throws Exception {
        pos = getArguments().getInt("fragment_type");
        time = getArguments().getInt("fragment_time");
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        recyclerView = (URecyclerView) view.findViewById(R.id.uRecyclerView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        message = (TextView) view.findViewById(R.id.message);
        nullBtn = (TextView) view.findViewById(R.id.nullBtn);
        nullImg = (ImageView) view.findViewById(R.id.nullImg);
        //设置无数据一些UI
        message.setText(R.string.no_data_text);


        list = new ArrayList<>();
        //-------recyclerView设置
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds this same list object; handleActionSuccess fills it in place and then
        // notifies.
        adapter = new RankAdapter(getActivity(), list, 1);
        recyclerView.setAdapter(adapter);
        //骷髅屏
        skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.layout_default_item_skeleton).show();
        recyclerView.setLoadingListener(this);

        //刷新view 设置
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // Load more is off, so onLoadMore is never needed; one request returns up to 50 rows.
        twinklingRefreshLayout.setEnableLoadmore(false);

        //网络异常点击事件
        nullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the ping fails, only a toast is shown and no request is sent.
                if (NetUtils.ping()) {
                    //有网
                    getMore();
                } else {
                    ToastUtil.showShort(R.string.no_net_work);
                }
            }
        });
    }

    /**
     * 获取列表数据
     */
    private void getMore() {
        // Example: with pos 2 and time 1, the params are type=2, pagesize=50, time=1. The parsed
        // RecommendBean comes back through handleActionSuccess under the action "voiced_rank".
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }

        params.put("type", pos + "");
        params.put("pagesize", "50");
        params.put("time", time + "");
        // 排行榜列表
        request.get(RecommendBean.class, "voiced_rank", "voiced_rank", params);
    }

    /**
     * 判定布局显示还是隐藏
     */
    private void showOrHide() throws Exception {
        // getNetWork runs first so the empty layout has the right text before it is shown. An
        // empty list shows that layout; a non-empty one shows the list and hides the skeleton.
        if (list == null){
            return;
        }
        //判定网络
        getNetWork();
        if (list.size() == 0) {
            //数据空
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            //骷髅屏隐藏
            if (skeletonScreen != null) {
                skeletonScreen.hide();
            }
        }
    }

    /**
     * 网络异常
     */
    private void getNetWork() {
        //看是否网络

        if (NetUtils.ping()) {
            //有网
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

    @Override
    public void initListener() {
        // Pull to refresh reloads the whole list.
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getMore();
            }
        });
    }

    @Override
    public void handleActionSuccess(String action, Object result) {
        super.handleActionSuccess(action, result);
        try {
            // Both are finished so the header spinner stops whatever the result.
            twinklingRefreshLayout.finishRefreshing();
            twinklingRefreshLayout.finishLoadmore();
            switch (action) {
                case "voiced_rank":

                    if (result == null) {
                        return;
                    }
                    RecommendBean bean = (RecommendBean) result;

                    // A null or empty result keeps the old rows and leaves the layouts unchanged.
                    if (bean.getLists() != null && bean.getLists().size() != 0) {
                        //清空原数据
                        list.clear();
                        list.addAll(bean.getLists());

                        adapter.notifyDataSetChanged();
                        showOrHide();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMore() {
    }

    @Override
    public void handleActionError(String action, Object result) {
        super.handleActionError(action, result);
        // On error the refresh state is reset and the empty or no-network layout is updated.
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
        try {
            // With an empty list, this shows the no-network or the no-data layout, depending on
            // the ping.
            showOrHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
