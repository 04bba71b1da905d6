/*
 * Shows the home page's featured content as one full-width list in a recycler view, backed by
 * `bean`, which holds at most one `NewHomePageBean`. A cached copy is read from a JSON file before
 * the adapter is built, and then the index is requested from the network. Every request result
 * comes back through `handleActionSuccess` or `handleActionError`, keyed by the action string
 * passed to `request.get`. Pull-to-refresh repeats the index and interest requests. Load-more
 * swaps in a larger newest-rank list. EventBus events drive navigation, tag edits and interest
 * refreshes, and scroll alpha is posted back out over EventBus. Registration happens in `initView`
 * and is undone in `onDestroyView`.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.SelectedAdapter;
import com.jalriza.quting.bean.ChangeAlphaBean;
import com.jalriza.quting.bean.EditTagBean;
import com.jalriza.quting.bean.NewHomePageBean;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.enumeration.HomeToRecommendEnum;
import com.jalriza.quting.enumeration.RefreshHomePageItem;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SelectedFragment extends BaseFragment implements URecyclerView.LoadingListener, URecyclerView.ShowOrHideListener {

    private View view;
    private URecyclerView uRecyclerView;
    private LinearLayout noDataLayout;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private TextView message;
    /**
     * Holds zero or one home-page object: the cache load adds at most one, and each index response
     * clears the list before adding its own. Every method here reads only element 0.
     */
    private List<NewHomePageBean> bean;
    /**
     * `page` moves ahead only when a load-more response has items, and refresh resets both values
     * to 1, so the two together permit one load-more per refresh.
     */
    private int page = 1, lastPage = 1;
    private SelectedAdapter adapter;
    private OKhttpRequest request;
    private Map<String, String> params;
    private ChangeAlphaBean changeAlphaBean;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.selected_fragment_layout, null);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser && getActivity() != null) {
                startBanner(0);
            } else if (!isVisibleToUser && getActivity() != null) {
                stopBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //开始轮播图
    public void startBanner(int position) {
        // Does nothing until the adapter exists and there is at least one home-page object.
        // Passing 1 to the adapter starts the carousel and passing 0 stops it.
        if (adapter != null) {
            if (bean != null && bean.size() != 0) {
                adapter.refreshFirstItemBanner(1);
                Log.d("selectVisible", "可见时开始轮播");
            }
        }
    }

    //停止轮播
    public void stopBanner() {
        if (adapter != null) {
            if (bean != null && bean.size() != 0) {
                adapter.refreshFirstItemBanner(0);
                Log.d("selectVisible", "不可见时停止轮播");
            }
        }
    }

    @Override
    public void initView() throws Exception {
        // Registers for the `onEvent` handlers below. `onDestroyView` unregisters, so each created
        // view pairs one register with one unregister.
        EventBus.getDefault().register(this);
        uRecyclerView = (URecyclerView) view.findViewById(R.id.uRecyclerView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        message = (TextView) view.findViewById(R.id.message);
        message.setText(R.string.loading);
        // The list must exist before `initRecyclerView`, because `getLocalData` adds the cached
        // object into it and the adapter is built around this same list instance.
        bean = new ArrayList<>();
        request = new OKhttpRequest(this);
        params = new HashMap<String, String>();
        initRecyclerView();
        showLoadingDialog();
        getData();
        getInterestData();
        // Decides between the empty layout and the list, based on the list as it stands when
        // called (at this point, whatever the cache supplied).
        showOrHide();

    }

    @Override
    public void initListener() {
        uRecyclerView.isMonitorSlidingDistance(true);
        uRecyclerView.setLoadingListener(this);
        uRecyclerView.setShowOrHideListener(this);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting both counters to 1 reopens load-more, which stays closed after a
                // successful load-more until this happens.
                page = 1;
                lastPage = 1;
                getData();
                getInterestData();
            }
        });
    }

    private void initRecyclerView() throws Exception {
        getLocalData();
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setEnableLoadmore(false);
        adapter = new SelectedAdapter(getActivity(), bean);
        // Every position returns a span of 3 in a 3-column grid, so each item takes the full width
        // and the grid behaves like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 3;
            }
        });
        uRecyclerView.setLayoutManager(gridLayoutManager);
        uRecyclerView.setAdapter(adapter);
    }

    private void getLocalData() {
        try {
            Log.d("getLocalData", "获取本地缓存top");
            // Reads the cache saved under the name `new_home_page_tab2`. Any read failure is
            // logged and swallowed, so the page simply starts empty.
            NewHomePageBean obj = FileHelper.readObjectFromJsonFile(getActivity(), "new_home_page_tab2", NewHomePageBean.class);
            if (obj != null) {
                Log.d("getLocalData", "获取本地缓存");
                bean.add(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            // The action string is the URL key, and `handleActionSuccess` switches on it. No
            // parameters are sent.
            request.get(NewHomePageBean.class, UrlUtils.VOICED_INDEX, UrlUtils.VOICED_INDEX, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOrHide() throws Exception {
        if (bean == null)
            return;
        if (bean.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            uRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            uRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);
        try {
            // The dialog and the refresh header are closed first, so they end even when a branch
            // below returns early.
            dismissDialog();
            twinklingRefreshLayout.finishRefreshing();
            if (action.equals(UrlUtils.VOICED_INDEX)) {
                if (bean != null) {
                    // The fresh index replaces any cached object, so the list keeps exactly one
                    // entry.
                    if (bean.size() != 0)
                        bean.clear();
                    NewHomePageBean homePageBean = (NewHomePageBean) object;
                    bean.add(homePageBean);
                    adapter.notifyDataSetChanged();
                    Log.d("load___", "刷新适配器");
                    showOrHide();
                }
            } else if (action.equals(UrlUtils.VOICED_RECOMMEND)) {
                RecommendBean recentlyBean = (RecommendBean) object;
                // An empty response leaves `page` unchanged, so later load-more calls stay allowed
                // and repeat the same request.
                if (recentlyBean.getLists() == null || recentlyBean.getLists().size() == 0) {
                    return;
                }
                // `page` 1 becomes 2, which is greater than `lastPage` 1, so `onLoadMore` refuses
                // further loads until a refresh resets both.
                page++;
                // The fetched list replaces the newest-rank items rather than appending to them.
                // Because `getRecentlyMore` asks for 300 items at once, one larger batch stands in
                // for the shorter list.
                bean.get(0).getNewest_rank().getList().clear();
                bean.get(0).getNewest_rank().getList().addAll(recentlyBean.getLists());
                adapter.notifyDataSetChanged();
                Log.d("load___", "执行加载更多");
            } else if (action.equals(UrlUtils.VOICEDUSER_PERSONAL)) {
                RecommendBean recentlyBean = (RecommendBean) object;
                if (recentlyBean == null)
                    return;
                if (recentlyBean.getLists() == null)
                    return;
                if (recentlyBean.getLists().size() == 0)
                    return;
                if (adapter != null) {
                    // Personalised recommendations go straight to the adapter's book-list section.
                    // Null or empty results keep whatever it already shows.
                    adapter.setBookListData(recentlyBean.getLists());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveLocal() throws Exception {
        // Writes element 0 under the name `new_home_page`. With an empty list nothing is written.
        if (bean == null || bean.size() == 0)
            return;
        Log.d("getLocalData", "保存本地缓存");
        FileHelper.writeObjectToJsonFile(getActivity(), "new_home_page", bean.get(0));
    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
    }

    @Override
    public void onLoadMore() {
        // Each guard below stops the request unless load-more is still open and there is a
        // non-empty newest-rank list whose position id can be sent.
        if (page > lastPage)
            return;
        if (bean == null || bean.size() == 0) {
            return;
        }
        if (bean.get(0) == null) {
            return;
        }
        if (bean.get(0).getNewest_rank() == null) {
            return;
        }
        if (bean.get(0).getNewest_rank().getList() == null || bean.get(0).getNewest_rank().getList().size() == 0)
            return;
        getRecentlyMore(bean.get(0).getNewest_rank().getPosition_id(), 300);
    }

    private void getRecentlyMore(int id, int pagesize) {
        if (request == null)
            request = new OKhttpRequest(this);
        if (params == null)
            params = new HashMap<String, String>();
        // `params` is shared with `getInterestData`, so it is cleared before each request to drop
        // the other request's keys.
        if (params.size() != 0)
            params.clear();
        params.put("id", id + "");
        // `page` goes in the request as the page number. With size 300, the first load-more sends
        // `page=1`.
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        request.get(RecommendBean.class, UrlUtils.VOICED_RECOMMEND, UrlUtils.VOICED_RECOMMEND, params);
    }

    private void getInterestData() {
        try {
            if (request == null)
                request = new OKhttpRequest();
            if (params == null)
                params = new HashMap<String, String>();
            if (params.size() != 0)
                params.clear();
            // The gender, age and interest tags come from the shared `UserInfo` singleton. At most
            // 5 rows are requested.
            params.put("gender", UserInfo.getInstance().getGenderTag() + "");//性别
            params.put("age", UserInfo.getInstance().getbirth_tag());//年龄
            params.put("category_ids", UserInfo.getInstance().getInterestTag());//分类id
            params.put("row_count", "5");
            request.get(RecommendBean.class, UrlUtils.VOICEDUSER_PERSONAL, UrlUtils.VOICEDUSER_PERSONAL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NewHomePageBean getNewHomePageBean() {
        // Returns null unless the home-page object and both of its tag lists are present, which
        // lets callers use the tag lists without null checks.
        if (bean == null || bean.size() == 0 || bean.get(0) == null || bean.get(0).getTag_list() == null || bean.get(0).getOther_tag_list() == null)
            return null;
        return bean.get(0);
    }


    /**
     * The enum value is never inspected, so any posted `HomeToRecommendEnum` opens the recommend
     * page. It does so only when the top section has a non-empty list, passing that section's
     * title and position id.
     */
    public synchronized void onEvent(HomeToRecommendEnum type) {
        Log.d("toRecommendPage", "------------top-------------");
        if (bean == null)
            return;
        if (bean.size() == 0)
            return;
        if (bean.get(0) == null)
            return;
        if (bean.get(0).getIndex_top() == null)
            return;
        if (bean.get(0).getIndex_top().getList() == null)
            return;
        if (bean.get(0).getIndex_top().getList().size() == 0)
            return;
        ActivityUtil.toRecommendActivity(getActivity(), bean.get(0).getIndex_top().getTitle(), bean.get(0).getIndex_top().getPosition_id());
        Log.d("toRecommendPage", "------------bottom-------------");
    }

    public synchronized void onEvent(EditTagBean editTagBean) {
        if (editTagBean == null)
            return;
        try {
            if (getNewHomePageBean() == null)
                return;
            // Both incoming lists must be non-empty, otherwise the stored tags are left untouched.
            if (editTagBean.getTagList() == null || editTagBean.getTagList().size() <= 0)
                return;
            if (editTagBean.getOtherTagList() == null || editTagBean.getOtherTagList().size() <= 0)
                return;
            // Drops the first tag: a list of A, B, C becomes B, C. `subList` is a view of the
            // incoming list, and its elements are then copied into the stored list by `addAll`.
            editTagBean.setTagList(editTagBean.getTagList().subList(1, editTagBean.getTagList().size()));//去掉第一个标签
            bean.get(0).getTag_list().clear();
            bean.get(0).getOther_tag_list().clear();
            bean.get(0).getTag_list().addAll(editTagBean.getTagList());
            bean.get(0).getOther_tag_list().addAll(editTagBean.getOtherTagList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(RefreshHomePageItem refreshHomePageItem) {
        // Only the `REFRESH_HOME_PAGE_ITEM` value triggers anything, and only once the adapter and
        // a home-page object exist. It re-fetches the personalised list shown by the adapter.
        if (refreshHomePageItem == RefreshHomePageItem.REFRESH_HOME_PAGE_ITEM && adapter != null) {
            if (bean == null || bean.size() == 0)
                return;
            Log.d("refreshHomePageItem", "执行刷新item");
            getInterestData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShowOrHide(int alpha) {
        // A single `ChangeAlphaBean` is reused and mutated on every scroll step, so subscribers
        // receive the same instance each time with its latest alpha.
        if (changeAlphaBean == null)
            changeAlphaBean = new ChangeAlphaBean();
        changeAlphaBean.setAlpha(alpha);
        EventBus.getDefault().post(changeAlphaBean);
    }

    public void back() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }
}
