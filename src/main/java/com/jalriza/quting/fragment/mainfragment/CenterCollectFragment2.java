/*
 * Builds the "my" tab's summary screen: local downloads, and, for signed-in users, the newest
 * three play-history, collection and purchase entries, plus a three-column grid of
 * recommendations. getData drives each refresh. It fills downloads and the purchase count from
 * local storage, always or on first need asks for recommendations, and asks for history,
 * collections and purchases only when logged in. Each request passes an action name that
 * handleActionSuccess matches on, so responses can arrive in any order. Pull-to-refresh, a
 * login-success EventBus event and the tab becoming visible all lead back to getData; when
 * offline, history is read from the local database instead.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.CollectActivity;
import com.jalriza.quting.activity.PurchaseListActivity;
import com.jalriza.quting.adapter.CollectAndHistoryAdapter;
import com.jalriza.quting.adapter.GuessAdapter;
import com.jalriza.quting.bean.Collect;
import com.jalriza.quting.bean.CollectItem;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.HisTory;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.PurchaseBean;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.greendao.DetailBeanDao;
import com.jalriza.quting.greendao.HisToryItemDao;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CenterCollectFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private TextView download_num;
    private ImageView collectImg;
    private TextView collect_num;
    private TextView history_num, buy_num;
    private RecyclerView recycleViewDownLoad;
    private RecyclerView recycleViewPay;
    private RecyclerView recycleViewCollect;
    private RecyclerView recycleViewHistory;
    private RecyclerView recycleViewRecommend;
    private CollectAndHistoryAdapter downloadAdapter;
    private CollectAndHistoryAdapter payAdapter;
    private CollectAndHistoryAdapter collectAdapter;
    private CollectAndHistoryAdapter historyAdapter;
    private GuessAdapter guessAdapter;
    private LinearLayout my_download_layout;
    private LinearLayout my_collect_layout;
    private LinearLayout my_history_layout, login_hint;
    private LinearLayout my_purchased_layout;
    private OKhttpRequest request;

    private List<DetailBean> downloadList = new ArrayList<>();
    private List<CollectItem> collectList = new ArrayList<>();
    private List<HisToryItem> historyList = new ArrayList<>();
    private List<ListBean> payList = new ArrayList<>();
    private List<ListBean> recommendList = new ArrayList<>();

    private SwipeRefreshLayout swipe_refresh;

    private View view;

    /**
     * Factory that stores the given type under the "fragment_type" key in the argument bundle
     * before returning the new instance.
     */
    public static CenterCollectFragment2 getExample(int fragment_type) {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", fragment_type);
        CenterCollectFragment2 fragment = new CenterCollectFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // The inflated root is kept in the view field because initView and listener look up every
        // child through it.
        view = inflater.inflate(R.layout.center_collect_fragment_layout2, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        // Registration is paired with the unregister in onDestroyView; EventBus delivers
        // LoginStateEnum posts to onEvent while registered.
        EventBus.getDefault().register(this);
        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.white_pink_color));
        my_download_layout = view.findViewById(R.id.my_download_layout);
        my_collect_layout = view.findViewById(R.id.my_collect_layout);
        my_history_layout = view.findViewById(R.id.my_history_layout);
        login_hint = view.findViewById(R.id.login_hint);
        my_purchased_layout = view.findViewById(R.id.my_purchased_layout);
        download_num = view.findViewById(R.id.download_num);
        collect_num = view.findViewById(R.id.collect_num);
        history_num = view.findViewById(R.id.history_num);
        buy_num = view.findViewById(R.id.buy_num);
        recycleViewDownLoad = view.findViewById(R.id.recycleViewDownLoad);
        recycleViewPay = view.findViewById(R.id.recycleViewPay);
        recycleViewCollect = view.findViewById(R.id.recycleViewCollect);
        recycleViewHistory = view.findViewById(R.id.recycleViewHistory);
        recycleViewRecommend = view.findViewById(R.id.recycleViewRecommend);
        collectImg = view.findViewById(R.id.collectImg);
        collectImg.setColorFilter(getResources().getColor(R.color.community_tab_color));
        // Nested scrolling is turned off on all five lists so the inner rows do not take part in
        // nested scrolling with a scrolling parent.
        recycleViewDownLoad.setNestedScrollingEnabled(false);
        recycleViewPay.setNestedScrollingEnabled(false);
        recycleViewCollect.setNestedScrollingEnabled(false);
        recycleViewHistory.setNestedScrollingEnabled(false);
        recycleViewRecommend.setNestedScrollingEnabled(false);
        //创建布局管理 设置为水平布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleViewDownLoad.setLayoutManager(layoutManager);
        // 创建适配器
        downloadAdapter = new CollectAndHistoryAdapter(getActivity());
        // 为RecyclerView指定适配器
        recycleViewDownLoad.setAdapter(downloadAdapter);

        //创建布局管理 设置为水平布局
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleViewCollect.setLayoutManager(layoutManager2);
        // 创建适配器
        collectAdapter = new CollectAndHistoryAdapter(getActivity());
        // 为RecyclerView指定适配器
        recycleViewCollect.setAdapter(collectAdapter);

        //创建布局管理 设置为水平布局
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleViewHistory.setLayoutManager(layoutManager3);
        // 创建适配器
        historyAdapter = new CollectAndHistoryAdapter(getActivity());
        // 为RecyclerView指定适配器
        recycleViewHistory.setAdapter(historyAdapter);

        //创建布局管理 设置为水平布局
        LinearLayoutManager layoutManager4 = new LinearLayoutManager(getActivity());
        layoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleViewPay.setLayoutManager(layoutManager4);
        // 创建适配器
        payAdapter = new CollectAndHistoryAdapter(getActivity());
        // 为RecyclerView指定适配器
        recycleViewPay.setAdapter(payAdapter);

        // Unlike the other four adapters, which receive their lists through setters, GuessAdapter
        // is given recommendList itself; handleActionSuccess therefore refills that same list in
        // place and only notifies, so the field must never be reassigned.
        recycleViewRecommend.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        guessAdapter = new GuessAdapter(getActivity(), recommendList);
        recycleViewRecommend.setAdapter(guessAdapter);
        // Click handlers are attached only after every view field above has been assigned, since
        // listener uses login_hint directly.
        listener();
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        // Passing true forces the recommendation request even when recommendList already has
        // items.
        getData(true);
    }

    /**
     * Shows books that have at least one downloaded chapter, read from the local greenDAO
     * database, and the paid-book count kept in UserInfo.
     */
    public void setLocalDownloadShow() {
        List<DetailBean> detailBeanList = MyApplication.getDaoInstant().getDetailBeanDao().queryBuilder().where(DetailBeanDao.Properties.Total_down_chapter.gt(0))
                .list();
        // When the query finds nothing, the download layout's visibility and adapter are left as
        // they were.
        if (detailBeanList != null && detailBeanList.size() > 0) {
            my_download_layout.setVisibility(View.VISIBLE);
            download_num.setText(detailBeanList.size() + "");
            downloadAdapter.setdownLoadListData(detailBeanList);
            downloadAdapter.notifyDataSetChanged();

        }
        int total_book_num = UserInfo.getInstance().getTotal_pay_book_num();
        // A count of zero or less leaves the label blank rather than showing "0".
        buy_num.setText(total_book_num > 0 ? total_book_num + "" : "");
    }

    /**
     * Only a successful login reloads; the non-forced getData skips recommendations when they are
     * already loaded.
     */
    public void onEvent(LoginStateEnum stateEnum) {
        if (stateEnum == LoginStateEnum.SUCCESS) {
            getData();
        }
    }

    /**
     * 切换到当前fragment会执行这个方法
     *
     * @param isVisibleToUser
     * @param isHappenInViewPager
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isHappenInViewPager) {
        super.onVisibleToUserChanged(isVisibleToUser, isHappenInViewPager);
        if (isVisibleToUser) {
            // Online, the usual network refresh runs; offline, the history row is filled from the
            // local database so it still shows recent plays.
            if (Util.getNetConnectState(getActivity())) {
                getData();
            } else {
                // Sorted by Time descending, so the first three rows are the most recent; e.g. 5
                // stored rows give the newest 3, and 2 rows give both.
                List<HisToryItem> list = MyApplication.getDaoInstant().getHisToryItemDao().queryBuilder().orderDesc(HisToryItemDao.Properties.Time).list();
                if (list != null && list.size() > 0) {
                    historyList.clear();
                    historyList.addAll(list.subList(0, list.size() <= 3 ? list.size() : 3));
                    historyAdapter.setHistoryData(historyList);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void getData() {
        getData(false);
    }

    /**
     * When silent is true, or no recommendations have arrived yet, the recommendation request is
     * sent; otherwise it is skipped. For example, a pull-to-refresh always resends it, while a
     * later tab switch does not.
     */
    private void getData(boolean silent) {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        // Because onRefresh passes true, a pull always sends at least this request, whose success
        // or error handler stops the refresh spinner even when the user is logged out.
        if (silent || recommendList.size() == 0) {
            request.get(RecommendBean.class, "getRecommend", "voiceduser_getGuessFavoriteBookList", null);
        }
        // Local data is shown before the login check so downloads and the purchase count update
        // for logged-out users too.
        setLocalDownloadShow();
        if (!AppUtils.isLogin()) {
            login_hint.setVisibility(View.VISIBLE);
            // Logged-out users see the login prompt, and the three account requests below are not
            // sent.
            return;
        } else {
            login_hint.setVisibility(View.GONE);
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        // The page size of three matches the three-item cap applied when the history response is
        // handled.
        map.put("pagesize", "3");
        request.get(HisTory.class, "getHistory", UrlUtils.VOICED_GETHISTORY, map);
        request.get(Collect.class, "getCollect", "voiced_getCollect", null);
        request.get(PurchaseBean.class, "voiceduser_payList", "voiceduser_payList", null);
    }

    private void listener() {
        view.findViewById(R.id.my_download_layout).setOnClickListener(this);
        view.findViewById(R.id.my_collect_layout).setOnClickListener(this);
        view.findViewById(R.id.my_history_layout).setOnClickListener(this);
        view.findViewById(R.id.my_purchased_layout).setOnClickListener(this);
        login_hint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Download and history screens open for anyone; collection and purchase screens open only
        // when AppUtils.isLogin(getActivity()) returns true.
        switch (v.getId()) {
            case R.id.my_download_layout:
                ActivityUtil.toMyDownloadActivity(getActivity(), false);
                break;
            case R.id.my_collect_layout:
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), CollectActivity.class);
                break;
            case R.id.my_history_layout:
                ActivityUtil.toHistoryActivity(getActivity());
                break;
            case R.id.my_purchased_layout:
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), PurchaseListActivity.class);
                break;
            case R.id.login_hint:
                // Opens the login screen with request value 1; a later successful login comes back
                // through onEvent.
                ActivityUtil.toLoginActivity(getActivity(), 1);
                break;
        }
    }

    @Override
    public void handleActionSuccess(String actionMethod, Object object) {
        super.handleActionSuccess(actionMethod, object);
        try {
            // The spinner is stopped for every action first, so whichever response arrives first
            // ends the refresh; later ones just update their rows.
            swipe_refresh.setRefreshing(false);
            if (actionMethod.equals("getHistory")) {
                HisTory history = (HisTory) object;
                if (history != null && history.getList() != null && history.getList().size() > 0) {
                    // The count comes from the server's total, while the list keeps at most three;
                    // e.g. total "12" with 10 items returned shows "12" and the first 3 items.
                    history_num.setText(history.getTotal_num());
                    my_history_layout.setVisibility(View.VISIBLE);
                    historyList.clear();
                    // subList gives a view of the response list, and addAll copies its at most
                    // three elements into historyList; 2 items give 2, 7 items give 3.
                    historyList.addAll(history.getList().subList(0, history.getList().size() <= 3 ? history.getList().size() : 3));
                    historyAdapter.setHistoryData(historyList);

                } else {
                    // On an empty or null response the list and its count are cleared, but the
                    // layout's visibility is left unchanged.
                    historyList.clear();
                    history_num.setText("");
                }
                historyAdapter.notifyDataSetChanged();
            } else if (actionMethod.equals("getCollect")) {
                Collect collect = (Collect) object;
                if (collect != null && collect.getList() != null && collect.getList().size() > 0) {
                    my_collect_layout.setVisibility(View.VISIBLE);
                    collect_num.setText(collect.getTotal_num());
                    collectList.clear();
                    collectList.addAll(collect.getList().subList(0, collect.getList().size() <= 3 ? collect.getList().size() : 3));
                    collectAdapter.setCollectData(collectList);
                } else {
                    collectList.clear();
                    collect_num.setText("");
                }
                collectAdapter.notifyDataSetChanged();
            } else if (actionMethod.equals("getRecommend")) {
                RecommendBean recommendBean = (RecommendBean) object;
                // An empty or null recommendation response keeps whatever was shown before.
                if (recommendBean != null && recommendBean.getLists() != null && recommendBean.getLists().size() > 0) {
                    recommendList.clear();
                    recommendList.addAll(recommendBean.getLists());
                    guessAdapter.notifyDataSetChanged();
                }
            } else if (actionMethod.equals("voiceduser_payList")) {
                PurchaseBean purchaseBean = (PurchaseBean) object;
                if (purchaseBean != null && purchaseBean.getLists() != null && purchaseBean.getLists().size() != 0) {
                    my_purchased_layout.setVisibility(View.VISIBLE);
                    payList.clear();
                    payList.addAll(purchaseBean.getLists().subList(0, purchaseBean.getLists().size() <= 3 ? purchaseBean.getLists().size() : 3));
                    payAdapter.setPayData(payList);
                } else {
                    payList.clear();
                }
                payAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String actionMethod, Object object) {
        super.handleActionError(actionMethod, object);
        // Errors from any request only stop the refresh spinner; each row keeps its previous
        // content.
        swipe_refresh.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // A pull always reloads everything, including recommendations.
        getData(true);
    }
}
