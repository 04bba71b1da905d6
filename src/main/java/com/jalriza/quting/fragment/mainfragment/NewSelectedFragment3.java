/*
 * Shows one home-page tab as a single-column list built from a HomePageBean3, with
 * pull-to-refresh, and works in one of two modes set by the "home_type" argument. The "select" tab
 * first shows a cached JSON copy, then fetches VOICED_INDEX3 plus six recommended books. It asks
 * for personal picks when the user's tags are complete and for a category list otherwise. Other
 * tabs fetch "voiced/module" for their module id and show a skeleton until data arrives. Replies
 * come back through handleActionSuccess keyed by action string. EventBus events, received between
 * initView and onDestroyView, trigger reloads, purchase marks and scroll-to-top, and scroll
 * changes are posted back out.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.NewSelectedAdapter3;
import com.jalriza.quting.bean.ChangeAlphaBean;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.bean.SingleBuyBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.enumeration.HomeBackTopEnum;
import com.jalriza.quting.enumeration.HomeToRecommendEnum;
import com.jalriza.quting.enumeration.HomeTopNormal;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.RefreshHomePageItem;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.SyProgressLayout;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSelectedFragment3 extends BaseFragment implements URecyclerView.LoadingListener, URecyclerView.ShowOrHideListener, URecyclerView.ShowOrHideListener2 {
    public static NewSelectedFragment3 getExample() {
        NewSelectedFragment3 fragment = new NewSelectedFragment3();
        return fragment;
    }

    /**
     * Packs the tab's module id, type, background, position and model under the keys that initView
     * reads back, so the two must stay in step.
     */
    public static NewSelectedFragment3 getExample(int id, String type, String bg, int pos, HomePageBean3.Model model) {
        NewSelectedFragment3 fragment = new NewSelectedFragment3();
        Bundle bundle = new Bundle();
        bundle.putInt("home_id", id);
        bundle.putString("home_type", type);
        bundle.putString("home_bg", bg);
        bundle.putInt("home_pos", pos);
        bundle.putSerializable("home_model", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    private OKhttpRequest request;
    private URecyclerView uRecyclerView;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private LinearLayout noDataLayout;
    private NewSelectedAdapter3 adapter;
    private List<HomePageBean3> bean;
    private Map<String, String> params;
    /**
     * page is only advanced by a non-empty VOICED_RECOMMEND reply. Both page and lastPage go back
     * to 1 on pull-refresh, login change and a full single-buy reload.
     */
    private int page = 1;
    private int lastPage = 1;
    private boolean home_page_slide = true;  //是否发过首页排行榜滑动到底部 的 埋点
    private int id;
    /**
     * Set to 1 only when the tab is visible and has never loaded, and to 2 otherwise; it is
     * overwritten on every visibility change.
     */
    private int firstCreate = 0;
    private boolean firstVisible = true;
    private boolean onNetWork = false;
    private TextView message;
    /**
     * Makes sure the skeleton is hidden at most once, even though showOrHide runs after every page
     * reply.
     */
    private boolean isShow = true;
    private SkeletonScreen skeletonScreen;
    private String type;
    private String bg;
    private View view;
    private int pos;
    private ChangeAlphaBean changeAlphaBean;
    private HomePageBean3.Model module;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.new_selected_fragment_layout, null);
        return view;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResume) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResume);
        try {
            // The first load needs both the first visible call and a created view, which is why
            // message is checked. Example: if visibility arrives before initView, firstCreate is 1
            // but message is null, so firstVisible stays true and the next visible call loads
            // instead.
            if (isVisibleToUser && firstVisible) {
                firstCreate = 1;
            } else {
                firstCreate = 2;
            }
            if (firstCreate == 1 && message != null) {
                firstVisible = false;
                getData("onVisibleToUserChanged");
                getInterestData();
            }
            if (onNetWork && isVisibleToUser && bean == null) {
                if (NetUtils.ping()) {
                    onNetWork = false;
                    getData("onVisibleToUserChanged");
                    getInterestData();
                    showOrHide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() throws Exception {
        // Registration here is paired with unregister in onDestroyView, so the onEvent handlers
        // only fire while the view exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        id = bundle.getInt("home_id");
        type = bundle.getString("home_type");
        bg = bundle.getString("home_bg");
        pos = bundle.getInt("home_pos");
        module = (HomePageBean3.Model) bundle.getSerializable("home_model");
        uRecyclerView = (URecyclerView) view.findViewById(R.id.uRecyclerView);
        uRecyclerView.isChangeAlpha(true);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        SyProgressLayout sy = new SyProgressLayout(getActivity());
        sy.setIsSlideListerer(true);
        twinklingRefreshLayout.setHeaderView(sy);// 设置下拉刷新主题
        message = (TextView) view.findViewById(R.id.message);
        message.setText(R.string.loading);
        // The list is created before initRecyclerView so getLocalData can add the cached item
        // before the adapter is built. Replies later clear and refill this same list in place
        // rather than replacing it.
        bean = new ArrayList<>();
        request = new OKhttpRequest(this);
        // One params map is shared by getData, getInterestData and getSortData, and each of them
        // clears it before adding its own keys.
        params = new HashMap<String, String>();
        //预先缓存30个item项
        uRecyclerView.setItemViewCacheSize(30);
        //开启layout view的缓存
        uRecyclerView.setDrawingCacheEnabled(true);
        //设置缓存的越是质量
        uRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        initRecyclerView();
        // Only the select tab loads here. Other tabs wait for their first visible call, and until
        // then their skeleton covers the list.
        if (type.equals("select")) {
            showLoadingDialog();
            getData();
            getInterestData();
            if (!type.equals("select")) {
                showOrHide();
            }
        }
    }

    @Override
    public void initListener() {
        uRecyclerView.setStartLoadMorePos(1);//设置在最后的第二个item项的时候加载更多
        uRecyclerView.isMonitorSlidingDistance(true);//是否监听recyclerView的滑动
        uRecyclerView.setLoadingListener(this);
        uRecyclerView.setShowOrHideListener(this);
        uRecyclerView.setShowOrHideListener2(this);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                home_page_slide = true;
                page = 1;
                lastPage = 1;
                if (adapter != null) {
                    adapter.setSortPos(0);
                }
                getData("onRefresh");
                getInterestData();
            }
        });
    }

    private void initRecyclerView() throws Exception {
        // The cached copy is loaded before the adapter is built so the select tab has content
        // before the network replies.
        getLocalData();
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setEnableLoadmore(false);
        adapter = new NewSelectedAdapter3(getActivity(), bean, id, this, pos, module);
        // Every item spans all 3 columns, so the grid shows exactly one item per row.
        GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 3;
            }
        });
        uRecyclerView.setLayoutManager(gridManager);
        uRecyclerView.setAdapter(adapter);
        // The skeleton wraps the adapter for non-select tabs and stays until showOrHide sees data.
        if (!type.equals("select")) {
            skeletonScreen = Skeleton.bind(uRecyclerView)
                    .adapter(adapter)
                    .load(R.layout.layout_default_item_skeleton)
                    .show();
        }
    }

    private void getLocalData() {
        // Only the select tab has a cached copy. A missing or unreadable file leaves the list
        // empty and the error is only printed.
        try {
            if (!type.equals("select")) {
                return;
            }
            HomePageBean3 bean = FileHelper.readObjectFromJsonFile(getActivity(), "new_home_page_tab3", HomePageBean3.class);
            if (bean != null) {
                this.bean.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData(String msg) {
        try {
            // For the select tab the request goes out only when Util.isFastClick(1000) returns
            // true. This is checked before anything else, so an early return skips the loading
            // dialog as well.
            if (type.equals("select")) {
                if (!Util.isFastClick(1000)) {
                    return;
                }
            }
            if (params == null) {
                params = new HashMap<String, String>();
            }
            // Clearing matters because getInterestData may have left keys such as gender or
            // category_id in the shared map.
            if (params.size() != 0) {
                params.clear();
            }
            if (type.equals("select")) {
                if (msg.equals("onVisibleToUserChanged")) {
                    showLoadingDialog();
                }
                // The action string passed here is what handleActionSuccess matches to recognise
                // the page reply.
                request.get(HomePageBean3.class, UrlUtils.VOICED_INDEX3, "https://audio-api.example/" + UrlUtils.VOICED_INDEX3, params);
            } else {
                params.put("module_id", "" + id);
                request.get(HomePageBean3.class, "voiced/module", "https://audio-api.example/voiced/module", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as getData(String) but with no throttle and no loading dialog; initView uses it
     * after showing its own dialog.
     */
    private void getData() {
        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            if (type.equals("select")) {
                request.get(HomePageBean3.class, UrlUtils.VOICED_INDEX3, "https://audio-api.example/" + UrlUtils.VOICED_INDEX3, params);
            } else {
                params.put("module_id", "" + id);
                request.get(HomePageBean3.class, "voiced/module", "https://audio-api.example/voiced/module", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否显示  无数据  || 骨架
    private void showOrHide() throws Exception {
        // Swaps between the empty-state layout and the list depending on whether any page data is
        // held. A null list changes nothing.
        if (bean == null) {
            return;
        }
        if (bean.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            uRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            uRecyclerView.setVisibility(View.VISIBLE);
            if (!type.equals("select")) {
                if (skeletonScreen != null) {
                    if (isShow) {
                        isShow = false;
                        skeletonScreen.hide();
                    }
                }
            }
        }
    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);
        try {
            // The dialog and the refresh header are closed for every reply, whatever its action.
            dismissDialog();
            twinklingRefreshLayout.finishRefreshing();
            if (action.equals(UrlUtils.VOICED_INDEX3) || action.equals("voiced/module")) {
                // The list holds at most one page object, because it is cleared before the new
                // reply is added.
                if (bean != null) {
                    if (bean.size() != 0) {
                        bean.clear();
                    }
                    HomePageBean3 xmlyBean = (HomePageBean3) object;
                    bean.add(xmlyBean);
                    adapter.notifyDataSetChanged();
                    showOrHide();
                }
            } else if (action.equals(UrlUtils.VOICED_RECOMMEND)) {
                RecommendBean xmlyBean = (RecommendBean) object;
                // page only grows when the reply has items, so an empty reply leaves paging where
                // it was.
                if (xmlyBean.getLists() == null || xmlyBean.getLists().size() == 0) {

                } else {
                    page++;
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals(UrlUtils.VOICEDUSER_PERSONAL)) {
                RecommendBean xmlyBean = (RecommendBean) object;
                // Each empty form of the reply (null object, null list, empty list) returns early,
                // so the adapter keeps its current book list.
                if (xmlyBean == null) {
                    return;
                }
                if (xmlyBean.getLists() == null) {
                    return;
                }
                if (xmlyBean.getLists().size() == 0) {
                    return;
                }
                if (adapter != null) {
                    adapter.setBookListData(xmlyBean.getLists());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
        // On failure only the loading UI is closed. The data already shown, whether cached or from
        // an earlier reply, is kept.
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
    }

    @Override
    public void onLoadMore() {
        // Sends the bottom-scroll analytics event once, then stays quiet until onRefresh sets the
        // flag again.
        if (home_page_slide) {
            home_page_slide = false;
            Util.eventMethod(getActivity(), "home_page_slides_to_the_bottom");
        }
    }

    public void getInterestData() {
        try {
            if (!type.equals("select")) {
                return;
            }
            // Personal picks need all three profile values. Example: an interest tag and a birth
            // tag with gender 0 fall through to the category branch.
            boolean flag = !TextUtils.isEmpty(UserInfo.getInstance().getInterestTag()) && !TextUtils.isEmpty(UserInfo.getInstance().getbirth_tag()) && UserInfo.getInstance().getGenderTag() != 0;
            if (flag) {
                if (request == null) {
                    request = new OKhttpRequest();
                }
                if (params == null) {
                    params = new HashMap<String, String>();
                }
                if (params.size() != 0) {
                    params.clear();
                }
                params.put("gender", "" + UserInfo.getInstance().getGenderTag());
                params.put("age", UserInfo.getInstance().getbirth_tag());
                params.put("category_ids", UserInfo.getInstance().getInterestTag());
                params.put("row_count", "6");
                // This reply goes through the OKhttpRequest built in initView with this fragment,
                // so it arrives in handleActionSuccess under VOICEDUSER_PERSONAL.
                request.get(RecommendBean.class, UrlUtils.VOICEDUSER_PERSONAL, UrlUtils.VOICEDUSER_PERSONAL, params);
            } else {
                // getData replies asynchronously, so the list here still holds whatever was there
                // before, such as the cached copy. With nothing usable in it, category 1 is used.
                if (bean != null && bean.size() != 0
                        && bean.get(0).getCategory_list() != null && bean.get(0).getCategory_list().size() != 0) {
                    getSortData(bean.get(0).getCategory_list().get(0).getId());
                } else {
                    getSortData(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply goes to the anonymous CallBack rather than handleActionSuccess. A failure is
     * ignored and the adapter keeps its current books.
     */
    private void getSortData(int id) {
        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("category_id", "" + id);
        params.put("pagesize", "6");
        request.get(RecommendBean.class, "voiced_lists", "voiced_lists", params, new CallBack() {
            @Override
            public void success(String action, Object object) {
                RecommendBean bean = (RecommendBean) object;
                if (bean == null) {
                    return;
                }
                if (bean.getLists() == null) {
                    return;
                }
                if (bean.getLists().size() == 0) {
                    return;
                }
                adapter.setBookListData(bean.getLists());
            }

            @Override
            public void fail(String action, Object object) {
            }
        });
    }


    public HomePageBean3 getNewHomePageBean() {
        // Returns the first page object only when both tag lists are present; otherwise it returns
        // null even if a page object exists.
        if (bean == null || bean.size() == 0 || bean.get(0) == null || bean.get(0).getTag_list() == null
                || bean.get(0).getOther_tag_list() == null) {
            return null;
        }
        HomePageBean3 homePageBean3 = bean.get(0);
        return homePageBean3;
    }

    public synchronized void onEvent(HomeToRecommendEnum homeToRecommendEnum) {
        if (type.equals("select")) {
            if (bean == null || bean.size() == 0 || bean.get(0) == null || bean.get(0).getArea_list() == null) {
                return;
            }
            // Needs at least three areas and opens the third one (index 2) with its title and id.
            if (bean.get(0).getArea_list().size() >= 3) {
                ActivityUtil.toRecommendActivity2(getActivity(), bean.get(0).getArea_list().get(2).getTitle(),
                        bean.get(0).getArea_list().get(2).getId());
            }
        }
    }

    public void onEvent(RefreshHomePageItem refreshHomePageItem) {
        if (type.equals("select")) {
            if (refreshHomePageItem == RefreshHomePageItem.REFRESH_HOME_PAGE_ITEM) {
                if (adapter == null) {
                    return;
                }
                // The adapter's category list is cleared only when page data exists, so
                // recommendations are reloaded into a page that can show them.
                if (bean == null || bean.size() == 0) {
                    return;
                }
                adapter.clearCategoryList();
                getInterestData();
            }
        }

    }

    public void onEvent(SingleBuyBean singleBuyBean) {
        if (type.equals("select")) {
            if (singleBuyBean == null) {
                return;
            }
            // A position of -1 reloads the whole page. Any other position marks that single-buy
            // item as bought in place. Example: position 2 with five items sets item 2's is_buy to
            // 1 and redraws, while position 7 is ignored.
            if (singleBuyBean.getPos() == -1) {
                page = 1;
                lastPage = 1;
                getData("onEventSingleBuyBean");
            } else {
                if (getNewHomePageBean().getSingle_buy_list() == null || getNewHomePageBean().getSingle_buy_list().size() == 0) {
                    return;
                }
                if (getNewHomePageBean().getSingle_buy_list().size() > singleBuyBean.getPos()) {
                    getNewHomePageBean().getSingle_buy_list().get(singleBuyBean.getPos()).setIs_buy(1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void onEvent(LoginStateEnum lse) {
        if (type.equals("select")) {
            // Both a successful login and a logout reload the page and clear the adapter's
            // categories before fetching recommendations again for the new user state.
            if (lse == LoginStateEnum.SUCCESS || lse == LoginStateEnum.OUT_LOGIN) {
                page = 1;
                lastPage = 1;
                getData("onEventLoginStateEnum");
                if (adapter != null) {
                    adapter.clearCategoryList();
                }
                getInterestData();
            }
        }
    }


    public void onEvent(HomeBackTopEnum hbte) {
        // Works for every tab type, unlike the other handlers, which act only on the select tab.
        if (uRecyclerView != null) {
            uRecyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShowOrHide(int state) {
        // Scroll state 0 maps to HomeTopNormal.normal and any other value to backTop.
        EventBus.getDefault().post(state == 0 ? HomeTopNormal.normal : HomeTopNormal.backTop);
    }

    @Override
    public void onShowOrHideAlpha(int alpha) {
        // One ChangeAlphaBean is reused for every post. It is tagged with pos so receivers can
        // tell which tab's scroll set the alpha.
        if (changeAlphaBean == null) {
            changeAlphaBean = new ChangeAlphaBean();
        }
        changeAlphaBean.setAlpha(alpha);
        changeAlphaBean.setIndex(pos);
        EventBus.getDefault().post(changeAlphaBean);
    }

    public void back() {
        // Does nothing once the fragment is detached and getActivity returns null.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
