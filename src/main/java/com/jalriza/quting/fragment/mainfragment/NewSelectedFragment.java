/*
 * Drives a home-page tab that shows cached page data at once, then asks the server for fresh page
 * data and for personal recommendations. Each request goes through a shared OKhttpRequest and
 * params map, and the response comes back in handleActionSuccess, keyed by its URL. The list holds
 * at most one HomePageBean2 at index 0. The adapter renders it, and EventBus handlers change it in
 * place, mark single-buy items, reload it or scroll the list. setContentLayout must run before
 * initView, which registers for events; onDestroyView unregisters.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.NewSelectedAdapter;
import com.jalriza.quting.bean.ChangeAlphaBean;
import com.jalriza.quting.bean.EditTagBean2;
import com.jalriza.quting.bean.EditTagBean3;
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.bean.SingleBuyBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.enumeration.HomeBackTopEnum;
import com.jalriza.quting.enumeration.HomeToRecommendEnum;
import com.jalriza.quting.enumeration.HomeTopNormal;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.RefreshHomePageItem;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.MLog;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements URecyclerView's loading and position callbacks. onLoadMore is used only to report the
 * slide event, and onShowOrHide reports whether the list is at the top.
 */
public class NewSelectedFragment extends BaseFragment implements URecyclerView.LoadingListener,
                                                                 URecyclerView.ShowOrHideListener {
    private View                         view;
    private URecyclerView                uRecyclerView;
    private LinearLayout                 noDataLayout;
    private TwinklingRefreshLayout       twinklingRefreshLayout;
    private TextView                     message;
    /**
     * Holds zero or one element. The same list is handed to the adapter, so replacing its content
     * and then calling notify updates the screen.
     */
    private List<HomePageBean2>          bean;
    private NewSelectedAdapter           adapter;
    private OKhttpRequest                request;
    /**
     * Shared by every request builder. Each one clears and refills it before calling get, so it
     * only ever holds the parameters of the last request built.
     */
    private Map<String, String>          params;
    /**
     * Advances only when a recommend response has a non-empty list. It is reset to 1 on
     * pull-to-refresh, on a login change and on a -1 SingleBuyBean.
     */
    private int                          page            = 1;
    private int                          lastPage        = 1;
    private ChangeAlphaBean              changeAlphaBean;
    private boolean                      home_page_slide = true;//whether the bottom-slide event may still be reported

    @Override public View setContentLayout(LayoutInflater inflater) {
        // Inflated with no parent. The stored view is what initView searches for its children, so
        // this must run first.
        view = inflater.inflate(R.layout.new_selected_fragment_layout, null);
        return view;
    }

    /**
     * Starts the banner when the page becomes visible and stops it when hidden.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null-activity check skips the banner calls when the hint arrives before the fragment
        // is attached. Failures are only printed, so they cannot break the visibility change.
        try {
            if (isVisibleToUser && getActivity() != null) {
                startBanner(0);
            } else if (!isVisibleToUser && getActivity() != null) {
                stopBanner();
            }
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    public void startBanner(int firstPos) {
        // Only acts once page data exists, because the adapter's first item carries the banner.
        // Passing 1 starts it and 0 stops it.
        if (adapter != null && bean != null && bean.size() != 0) {
            adapter.refreshFirstItemBanner(1);
            Log.d("selectVisible", "\u53ef\u89c1\u65f6\u5f00\u59cb\u8f6e\u64ad");
        }
    }

    public void stopBanner() {
        if (adapter != null && bean != null && bean.size() != 0) {
            adapter.refreshFirstItemBanner(0);
            Log.d("selectVisible", "\u4e0d\u53ef\u89c1\u65f6\u505c\u6b62\u8f6e\u64ad");
        }
    }

    @Override public void initView() throws Exception {
        // From here every public onEvent overload below receives posts. This must stay paired with
        // the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        uRecyclerView = (URecyclerView) view.findViewById(R.id.uRecyclerView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        message = (TextView) view.findViewById(R.id.message);
        // The loading text sits in the empty-state layout, which stays visible until a page
        // response arrives or cached data exists.
        message.setText(R.string.loading);
        bean = new ArrayList<>();
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        // The cache is read before the network calls, so showOrHide picks the view from cached
        // data. For example, with no cache the empty layout stays shown until the VOICED_INDEX
        // response fills the list.
        initRecyclerView();
        showLoadingDialog();
        getData();
        getInterestData();
        showOrHide();
    }

    @Override public void initListener() {
        uRecyclerView.setStartLoadMorePos(1);
        uRecyclerView.isMonitorSlidingDistance(true);
        uRecyclerView.setLoadingListener(this);
        uRecyclerView.setShowOrHideListener(this);
        // Pull-to-refresh restores the one-shot slide flag and the paging counters, then repeats
        // both initial requests.
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            /**
             * Pull-to-refresh: reset paging and reload everything.
             */
            @Override public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                home_page_slide = true;
                page = 1;
                lastPage = 1;
                getData();
                getInterestData();
            }
        });
    }

    private void initRecyclerView() throws Exception {
        //show cached data first
        getLocalData();
        // Loading more is turned off here, so the refresh layout only handles pull-down; reaching
        // the bottom is reported by URecyclerView instead.
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setEnableLoadmore(false);
        adapter = new NewSelectedAdapter(getActivity(), bean);
        // The grid has three spans, but every position claims all three, so each item fills a
        // whole row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                return 3;
            }
        });
        uRecyclerView.setLayoutManager(manager);
        uRecyclerView.setAdapter(adapter);
    }

    /**
     * Loads the cached home page data from local storage.
     */
    private void getLocalData() {
        try {
            Log.d("getLocalData", "\u83b7\u53d6\u672c\u5730\u7f13\u5b58top");
            // A null result means nothing was read, and the list stays empty.
            HomePageBean2 bean = FileHelper.readObjectFromJsonFile(getActivity(), "new_home_page_tab2", HomePageBean2.class);
            if (bean != null) {
                Log.d("getLocalData", "\u83b7\u53d6\u672c\u5730\u7f13\u5b58");
                this.bean.add(bean);
            }
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    /**
     * Requests the home page data.
     */
    private void getData() {
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            // Clearing is needed because params is shared; otherwise keys left from a recommend
            // request would be sent too.
            if (params.size() != 0) {
                params.clear();
            }
            params.put("is_new", "1");
            // The module id comes from preferences and defaults to 1 when unset.
            params.put("module_id", "" + PreferenceHelper.getInt("home_page_data", 1));
            // The URL is also passed as the action key, which is what handleActionSuccess compares
            // against.
            request.get(HomePageBean2.class, UrlUtils.VOICED_INDEX, UrlUtils.VOICED_INDEX, params);
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    /**
     * Shows the empty view when there is no data, otherwise the list.
     */
    private void showOrHide() throws Exception {
        // bean is only null before initView has run.
        if (bean == null) return;
        if (bean.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            uRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            uRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void handleActionSuccess(String action, Object result) {
        super.handleActionSuccess(action, result);
        try {
            // These run for every action, so whichever response arrives first ends the loading
            // dialog and the refresh animation.
            dismissDialog();
            twinklingRefreshLayout.finishRefreshing();
            if (action.equals(UrlUtils.VOICED_INDEX)) {
                if (bean != null) {
                    if (bean.size() != 0) {
                        // The old item is cleared rather than appended to, which keeps the list at
                        // a single element.
                        bean.clear();
                    }
                    HomePageBean2 bean2 = (HomePageBean2) result;
                    bean.add(bean2);
                    adapter.notifyDataSetChanged();
                    Log.d("load___", "\u5237\u65b0\u9002\u914d\u5668");
                    showOrHide();
                }
            } else if (action.equals(UrlUtils.VOICED_RECOMMEND)) {
                RecommendBean bean2 = (RecommendBean) result;
                // No items are added here. A non-empty list only advances page and redraws; an
                // empty or null list leaves page unchanged.
                if (bean2.getLists() != null && bean2.getLists().size() != 0) {
                    page++;
                    adapter.notifyDataSetChanged();
                    Log.d("load___", "\u6267\u884c\u52a0\u8f7d\u66f4\u591a");
                }
            } else if (action.equals(UrlUtils.VOICEDUSER_PERSONAL)) {
                RecommendBean bean2 = (RecommendBean) result;
                // An empty or missing result returns early and keeps whatever book list the
                // adapter already had.
                if (bean2 == null) return;
                if (bean2.getLists() == null) return;
                if (bean2.getLists().size() == 0) return;
                if (adapter != null) {
                    adapter.setBookListData(bean2.getLists());
                }
            }
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    /**
     * Saves the current home page data to local storage.
     */
    private void saveLocal() throws Exception {
        if (bean == null) return;
        if (bean.size() != 0) {
            Log.d("getLocalData", "\u4fdd\u5b58\u672c\u5730\u7f13\u5b58");
            FileHelper.writeObjectToJsonFile(getActivity(), "new_home_page", bean.get(0));
        }
    }

    @Override public void handleActionError(String action, Object result) {
        super.handleActionError(action, result);
        // On error only the indicators stop; cached or earlier data stays on screen.
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
    }

    /**
     * Reports the slide-to-bottom event once per refresh.
     */
    @Override public void onLoadMore() {
        // This is a one-shot report: the first call sends the analytics event and clears the flag,
        // and later calls do nothing until a pull-to-refresh.
        if (home_page_slide) {
            home_page_slide = false;
            Log.d("home_page_slide", "\u79bb\u5e95\u90e8\u8fd8\u67091\u4e2aitem");
            Util.eventMethod(getActivity(), "home_page_slides_to_the_bottom");
        }
    }

    private void getRecentlyMore(int id, int pageSize) {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("id", id + "");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        request.get(RecommendBean.class, UrlUtils.VOICED_RECOMMEND, UrlUtils.VOICED_RECOMMEND, params);
    }

    /**
     * Requests recommendations based on the user's gender, age and interests.
     */
    private void getInterestData() {
        try {
            if (request == null) {
                request = new OKhttpRequest();
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            // Gender, birth tag and interest categories are read from the UserInfo singleton.
            // row_count asks for five entries.
            params.put("gender", UserInfo.getInstance().getGenderTag() + "");
            params.put("age", UserInfo.getInstance().getbirth_tag());
            params.put("category_ids", UserInfo.getInstance().getInterestTag());
            params.put("row_count", "5");
            request.get(RecommendBean.class, UrlUtils.VOICEDUSER_PERSONAL, UrlUtils.VOICEDUSER_PERSONAL, params);
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    /**
     * Returns the page data only when both tag_list and other_tag_list are non-null, so the tag
     * handlers can clear and refill those lists without null checks; otherwise it returns null.
     */
    public HomePageBean2 getNewHomePageBean() {
        if (bean == null) return null;
        if (bean.size() == 0) return null;
        if (bean.get(0) == null) return null;
        if (bean.get(0).getTag_list() == null) return null;
        if (bean.get(0).getOther_tag_list() == null) return null;
        return bean.get(0);
    }

    /**
     * Opens the area at index 1, so at least two areas are required; with fewer, nothing happens.
     */
    public synchronized void onEvent(HomeToRecommendEnum toRecommendEnum) {
        Log.d("toRecommendPage", "------------top-------------");
        if (bean == null) return;
        if (bean.size() == 0) return;
        if (bean.get(0) == null) return;
        if (bean.get(0).getArea_list() == null) return;
        if (bean.get(0).getArea_list().size() < 2) return;
        ActivityUtil.toRecommendActivity2(getActivity(), bean.get(0).getArea_list().get(1).getTitle(), bean.get(0).getArea_list().get(1).getId());
        Log.d("toRecommendPage", "------------bottom-------------");
    }


    /**
     * Replaces the category lists with the event's tags but does not notify the adapter, so the
     * change shows on the next redraw.
     */
    public synchronized void onEvent(EditTagBean2 bean) {
        if (bean == null) return;
        try {
            if (getNewHomePageBean() == null) return;
            if (bean.getTagList() == null || bean.getTagList().size() <= 0) return;
            if (bean.getOtherTagList() == null || bean.getOtherTagList().size() <= 0) return;
            //drop the first tag
            bean.setTagList(bean.getTagList().subList(1, bean.getTagList().size()));
            this.bean.get(0).getCategory_list().clear();
            this.bean.get(0).getOther_category_list().clear();
            this.bean.get(0).getCategory_list().addAll(bean.getTagList());
            this.bean.get(0).getOther_category_list().addAll(bean.getOtherTagList());
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    public synchronized void onEvent(EditTagBean3 bean) {
        try {
            Log.d("editLabel", "\u4fee\u6539\u6807\u7b7e");
            if (bean == null) return;
            if (getNewHomePageBean() == null) return;
            if (bean.getTagList() == null || bean.getTagList().size() <= 0) return;
            if (bean.getOtherTagList() == null || bean.getOtherTagList().size() <= 0) return;
            // The lists are cleared and refilled in place. Only adapter position 1 is redrawn
            // afterwards.
            this.bean.get(0).getTag_list().clear();
            this.bean.get(0).getOther_tag_list().clear();
            this.bean.get(0).getTag_list().addAll(bean.getTagList());
            this.bean.get(0).getOther_tag_list().addAll(bean.getOtherTagList());
            adapter.notifyItemChanged(1);
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    public void onEvent(RefreshHomePageItem homePageItem) {
        // Recommendations are re-requested only once page data is shown, so the adapter has
        // somewhere to put them.
        if (homePageItem == RefreshHomePageItem.REFRESH_HOME_PAGE_ITEM && adapter != null && bean != null && bean.size() != 0) {
            Log.d("refreshHomePageItem", "\u6267\u884c\u5237\u65b0item");
            getInterestData();
        }
    }

    /**
     * A pos of -1 reloads the page; otherwise marks that single-buy item as bought.
     */
    public void onEvent(SingleBuyBean bean) {
        MLog.d("singleBuyBean", "\u5355\u672c\u8d2d\u4e70fragment\u63a5\u6536\u5230\u5237\u65b0\u901a\u77e5");
        if (bean == null) return;
        // -1 means reload the whole page instead of marking one item.
        if (bean.getPos() == -1) {
            page = 1;
            lastPage = 1;
            getData();
            return;
        }
        if (getNewHomePageBean() == null) return;
        if (getNewHomePageBean().getSingle_buy_list() == null) return;
        if (getNewHomePageBean().getSingle_buy_list().size() == 0) return;
        // The index must be below the list size; for example, with three items a pos of 3 is
        // ignored.
        if (getNewHomePageBean().getSingle_buy_list().size() > bean.getPos()) {
            getNewHomePageBean().getSingle_buy_list().get(bean.getPos()).setIs_buy(1);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(LoginStateEnum stateEnum) {
        // Any other login state is ignored. Success and logout both reload from page 1, since the
        // content depends on the account.
        if (stateEnum == LoginStateEnum.SUCCESS || stateEnum == LoginStateEnum.OUT_LOGIN) {
            page = 1;
            lastPage = 1;
            getData();
        }
    }

    /**
     * Tells the tab bar whether the list is at the top.
     */
    @Override public void onShowOrHide(int pos) {
        // Position 0 posts normal and any other position posts backTop.
        EventBus.getDefault().post(pos == 0 ? HomeTopNormal.normal : HomeTopNormal.backTop);
    }

    public void onEvent(HomeBackTopEnum homeBackTopEnum) {
        Log.d("home_back_normal", "\u56de\u5230\u9876\u90e8");
        if (uRecyclerView != null) {
            // Jumps straight to the first item without an animated scroll.
            uRecyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // This is the counterpart of the register call in initView, so no events reach this
        // fragment after its view is gone.
        EventBus.getDefault().unregister(this);
    }

    public void back() {
        // Delegates to the host activity's back handling, and does nothing when the fragment is
        // detached.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
