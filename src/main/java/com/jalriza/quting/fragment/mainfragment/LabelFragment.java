/*
 * Shows a paged list of voiced books for one tag or category, with a slide-down filter panel of
 * gender, label, sort, length, status and price choices. The first time the page becomes visible
 * it asks for the list (when the flag argument is set) and for the classification groups. Both go
 * through one shared OKhttpRequest, whose replies come back to handleActionSuccess or
 * handleActionError keyed by action name. The plain list path, getMore, uses only the arguments,
 * while the filter path, getMoreTwo, reads the chosen values from PreferenceHelper keys suffixed
 * with index; isFilter records which path load-more should repeat. Paging relies on page and
 * lastPage being updated in the response handlers, and an empty list swaps in a no-data or
 * no-network panel with a retry button.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.LabelSelectItemAdapter;
import com.jalriza.quting.adapter.RecommendAdapter;
import com.jalriza.quting.bean.Classification;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.enumeration.CategoryHeadEnum;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the loading listener and show-or-hide listener of its own list, and is passed as the
 * last argument to every LabelSelectItemAdapter it builds.
 */
public class LabelFragment extends BaseFragment implements URecyclerView.LoadingListener, URecyclerView.ShowOrHideListener {
    private URecyclerView uRecyclerViewSex;
    private LinearLayout oneLayout, twoLayout;
    private TextView oneText, twoText;
    private TextView finishTitle, freeTitle;
    private URecyclerView uRecyclerViewTwo;
    private LinearLayout bottomLayout;
    private LabelSelectItemAdapter sexSelectItemAdapter;
    private LabelSelectItemAdapter labelSelectItemAdapter;
    private RecommendAdapter adapter;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * page is the next page to ask for and lastPage guards against overlapping loads. Trace: the
     * page 1 reply sets lastPage to 0 and page to 2; reaching the list end sets lastPage to 2 and
     * asks for page 2; further end-of-list calls do nothing until that reply arrives.
     */
    private int page = 1;
    private int lastPage = 1;
    private TextView btn; //加载更多
    private URecyclerView recyclerView;
    private List<ListBean> list;
    /**
     * pos is sent as tag_id, or as category_id when sort is 1 and no category id argument is set.
     * index suffixes every PreferenceHelper key, so instances with different index values keep
     * separate filter choices. An addSex of 1 adds a gender taken from the home_page_data
     * preference.
     */
    private int pos, addSex, index, sort;
    private TextView message;
    private ImageView nullImg;
    private TextView nullBtn;
    private LinearLayout topLayout;
    private View huiLayout;
    private SkeletonScreen skeletonScreen;
    private View view;
    private LinearLayout noDataLayout;
    /**
     * Gender options, the two label groups from the classification reply, and bookTypeTotalList,
     * the one list the label grid's adapter is bound to; it is cleared and refilled in place
     * rather than replaced.
     */
    private List<Classification.BookClassif.Types> sexList, bookTypeManList, bookTypeWomanList, bookTypeTotalList;
    /**
     * Option lists for the sort, length, status and price grids, filled once in initTwoLayout.
     */
    private List<Classification.BookClassif.Types> zongList, pianList, zhuangList, freeList;
    private LabelSelectItemAdapter zongAdapter, pianAdapter, zhuangAdapter, freeAdapter;

    private URecyclerView uRecyclerViewZong, uRecyclerViewPian, uRecyclerViewZhuang, uRecyclerViewFree;

    /**
     * One request object serves both the list and the classification calls; its replies arrive in
     * handleActionSuccess and handleActionError with the action name that was passed in.
     */
    private OKhttpRequest request;
    /**
     * Shared query map, cleared and refilled by getMore and getMoreTwo before each list request,
     * and passed as it stands by getClassification.
     */
    private Map<String, String> params;
    private boolean isLabel,flag;
    private String title;
    private int category_id;
    private int labelType = 0; //0-男生频道，1.女生频道，2-男女频道，-1-未选性别
    private boolean onNetWork = false;//是否处于无网络
    private boolean hideBg = false;
    private boolean isFilter = false;//当前列表是否按筛选条件加载

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // Keeps the inflated root in view, which initView and initTwoLayout search for their child
        // views.
        return view = inflater.inflate(R.layout.label_fragment_layout, null);
    }


    /**
     * firstCreate only holds the outcome of the latest visibility check, firstVisible lets the
     * first-visible loading run once, and isShow lets the skeleton be hidden once.
     */
    private int firstCreate = 0;
    private boolean firstVisible = true;
    private boolean isShow = true;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isFirstVisible) {
        super.onVisibleToUserChanged(isVisibleToUser, isFirstVisible);
        try {
            // firstCreate becomes 1 only while the page is visible and the first load has not yet
            // gone out; otherwise it is 2.
            if (isVisibleToUser && firstVisible) {
                firstCreate = 1;
            } else {
                firstCreate = 2;
            }
            // The message check holds the first load back until initView has bound the views.
            // firstVisible is cleared only when the load actually goes out, so a visible call that
            // arrives before the views exist is retried on the next visible call.
            if (firstCreate == 1 && message != null) {
                firstVisible = false;
                Log.d("firstLabel", "执行Label" + pos);
                // Without the flag the list is not asked for here, but getClassification still
                // runs.
                if (flag)
                    getMore();
                getClassification();
            }
            // onNetWork is set by getNetWork after a failed connection check. When the page is
            // shown again with an empty list and NetUtils.ping succeeds, the flag is cleared and
            // the first page is reloaded.
            if (onNetWork && isVisibleToUser) {
                Log.d("labelNetWork", "第一次无网络并且可见");
                if (list != null && list.size() == 0) {
                    Log.d("labelNetWork", "集合长度为0");
                    if (NetUtils.ping()) {
                        Log.d("labelNetWork", "来网触发请求");
                        onNetWork = false;
                        getRefreshData();
                    }
                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Each getExample overload stores its values in the argument Bundle; keys an overload leaves
     * out fall back to the defaults in initView: 0, false or an empty title.
     */
    public static LabelFragment getExample(int pos, int index, boolean flag) {
        LabelFragment tagFragment = new LabelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", pos);
        bundle.putInt("fragment_index", index);
        bundle.putBoolean("fragment_tag_flag", flag);
        tagFragment.setArguments(bundle);
        return tagFragment;
    }

    /**
     * Adds fragment_fenlei_id. A non-zero value makes getMore send both tag_id and category_id and
     * gives the list adapter mode 5.
     */
    public static LabelFragment getExample(int pos, int category_id, int index, boolean flag) {
        LabelFragment tagFragment = new LabelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", pos);
        bundle.putInt("fragment_fenlei_id", category_id);
        bundle.putInt("fragment_index", index);
        bundle.putBoolean("fragment_tag_flag", flag);
        tagFragment.setArguments(bundle);
        return tagFragment;
    }

    /**
     * Also stores hide_bg, which initView reads into hideBg.
     */
    public static LabelFragment getExample(int pos, int category_id, int index, boolean flag, boolean hideBg) {
        LabelFragment tagFragment = new LabelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", pos);
        bundle.putInt("fragment_fenlei_id", category_id);
        bundle.putInt("fragment_index", index);
        bundle.putBoolean("fragment_tag_flag", flag);
        bundle.putBoolean("hide_bg", hideBg);
        tagFragment.setArguments(bundle);
        return tagFragment;
    }

    /**
     * A title of 免费 or 完结 hides the matching filter row and keeps that filter out of getMoreTwo.
     */
    public static LabelFragment getExample(int pos, int index, boolean isLabel, String title, boolean flag) {
        LabelFragment tagFragment = new LabelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", pos);
        bundle.putInt("fragment_index", index);
        bundle.putBoolean("fragment_label", isLabel);
        bundle.putString("fragment_tag_title", title);
        bundle.putBoolean("fragment_tag_flag", flag);
        tagFragment.setArguments(bundle);
        return tagFragment;
    }

    /**
     * isRank is stored under fragment_sort. With no category id, 0 gives list adapter mode 2 and
     * any other value gives mode 0, and a value of 1 makes getMore send pos as category_id.
     */
    public static LabelFragment getExample(int pos, int index, boolean isLabel, String title, boolean flag, int isRank) {
        LabelFragment tagFragment = new LabelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", pos);
        bundle.putInt("fragment_index", index);
        bundle.putInt("fragment_sort", isRank);
        bundle.putBoolean("fragment_label", isLabel);
        bundle.putString("fragment_tag_title", title);
        bundle.putBoolean("fragment_tag_flag", flag);
        tagFragment.setArguments(bundle);
        return tagFragment;
    }

    /**
     * An addSex of 1 lets getMore add a gender parameter taken from the home_page_data preference.
     */
    public static LabelFragment getExample(int pos, int index, boolean isLabel, String title, boolean flag, int isRank, int addSex) {
        LabelFragment tagFragment = new LabelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", pos);
        bundle.putInt("fragment_index", index);
        bundle.putInt("fragment_sort", isRank);
        bundle.putBoolean("fragment_label", isLabel);
        bundle.putString("fragment_tag_title", title);
        bundle.putBoolean("fragment_tag_flag", flag);
        bundle.putInt("fragment_sex_flag", addSex);
        tagFragment.setArguments(bundle);
        return tagFragment;
    }


    @Override
    public void initView() throws Exception {
        // getArguments() must be non-null here, which every getExample overload ensures by setting
        // a Bundle.
        pos = getArguments().getInt("fragment_type", 0);
        index = getArguments().getInt("fragment_index", 0);
        sort = getArguments().getInt("fragment_sort", 0);
        addSex = getArguments().getInt("fragment_sex_flag", 0);
        title = getArguments().getString("fragment_tag_title", "");
        isLabel = getArguments().getBoolean("fragment_label", false);
        flag = getArguments().getBoolean("fragment_tag_flag", false);
        hideBg = getArguments().getBoolean("hide_bg", false);
        category_id = getArguments().getInt("fragment_fenlei_id", 0);
        // labelType starts from the stored gender choice for this index. It is -1 when nothing is
        // stored, which getLabelData treats like 2, meaning both groups.
        labelType = PreferenceHelper.getInt("sex" + index, -1);
        recyclerView = view.findViewById(R.id.uRecyclerView);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        message = view.findViewById(R.id.message);
        nullBtn = view.findViewById(R.id.nullBtn);
        nullImg = view.findViewById(R.id.nullImg);
        oneText = view.findViewById(R.id.oneText);
        twoText = view.findViewById(R.id.twoText);
        topLayout = view.findViewById(R.id.top);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        twinklingRefreshLayout = view.findViewById(R.id.twinklingRefreshLayout);
        uRecyclerViewTwo = view.findViewById(R.id.uRecyclerViewTwo);
        uRecyclerViewSex = view.findViewById(R.id.uRecyclerViewSex);
        huiLayout = view.findViewById(R.id.huiLayout);
        oneLayout = view.findViewById(R.id.oneLayout);
        twoLayout = view.findViewById(R.id.twoLayout);
        uRecyclerViewZong = view.findViewById(R.id.uRecyclerViewZong);
        uRecyclerViewPian = view.findViewById(R.id.uRecyclerViewPian);
        uRecyclerViewZhuang = view.findViewById(R.id.uRecyclerViewZhuang);
        uRecyclerViewFree = view.findViewById(R.id.uRecyclerViewFree);

        uRecyclerViewTwo.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
        uRecyclerViewSex.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));

        uRecyclerViewZong.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
        // The option grids use four columns, except the length grid, which uses three.
        uRecyclerViewPian.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
        uRecyclerViewZhuang.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
        uRecyclerViewFree.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));

        zongList = new ArrayList<>();
        pianList = new ArrayList<>();
        zhuangList = new ArrayList<>();
        freeList = new ArrayList<>();

        sexList = new ArrayList<>();
        bookTypeManList = new ArrayList<>();
        bookTypeWomanList = new ArrayList<>();
        bookTypeTotalList = new ArrayList<>();

        // Gender options in the order 男生, 女生, 全选; only their titles are set here.
        Classification.BookClassif.Types types = new Classification.BookClassif.Types();
        Classification.BookClassif.Types types1 = new Classification.BookClassif.Types();
        Classification.BookClassif.Types types2 = new Classification.BookClassif.Types();
        types.setTitle("男生");
        types1.setTitle("女生");
        types2.setTitle("全选");

        sexList.add(types);
        sexList.add(types1);
        sexList.add(types2);
        btn = view.findViewById(R.id.btn);
        // initTwoLayout must run after the four option lists above exist, since it fills them, and
        // after title is read, since it hides rows by title.
        initTwoLayout();
        message.setText(R.string.no_data_text);
        list = new ArrayList<>();
        recyclerView.setLoadingListener(this);
        recyclerView.setShowOrHideListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // List adapter mode: 5 when a category id is set; otherwise 2 when sort is 0 and 0 for any
        // other sort.
        if (category_id != 0) {
            adapter = new RecommendAdapter(getActivity(), list, 5);
        } else {
            adapter = new RecommendAdapter(getActivity(), list, sort == 0 ? 2 : 0);
        }
        recyclerView.setAdapter(adapter);
        // The skeleton placeholder covers the list until showOrHide first sees a non-empty list.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.layout_default_item_skeleton)
                .show();
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // Pull-up loading on the refresh layout is off; paging comes from the list's own
        // LoadingListener, onLoadMore.
        twinklingRefreshLayout.setEnableLoadmore(false);
        nullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when NetUtils.ping succeeds; otherwise a no-network toast is shown
                // and no request is made.
                if (NetUtils.ping()) {
                    getRefreshData();
                } else {
                    ToastUtil.showShort(R.string.no_net_work);
                }
            }
        });
    }


    /**
     * Fills the four filter option lists and binds each to its grid. Each adapter gets a distinct
     * type code (3 to 6, after 1 for gender and 2 for labels) along with index and this fragment.
     */
    private void initTwoLayout() {
        finishTitle = view.findViewById(R.id.finishTitle);
        freeTitle = view.findViewById(R.id.freeTitle);

        Classification.BookClassif.Types zongTypes = new Classification.BookClassif.Types();
        Classification.BookClassif.Types zongTypes2 = new Classification.BookClassif.Types();
        Classification.BookClassif.Types zongTypes3 = new Classification.BookClassif.Types();
        zongTypes.setTitle("全部");
        zongTypes2.setTitle("播放最多");
        zongTypes3.setTitle("最近更新");
        // getMoreTwo sends total_play_count whenever the stored sort is empty, so an empty sort
        // value and 播放最多 ask for the same order.
        zongTypes.setSort("");
        zongTypes2.setSort("total_play_count");
        zongTypes3.setSort("lastchaptertime");
        zongList.add(zongTypes);
        zongList.add(zongTypes2);
        zongList.add(zongTypes3);

        // The length options are numbered 0 to 6 through the two-argument constructor; getMoreTwo
        // leaves chapter_level out when its stored level is 0.
        Classification.BookClassif.Types pianTypes = new Classification.BookClassif.Types(0, "全部");
        Classification.BookClassif.Types pianTypes2 = new Classification.BookClassif.Types(1, "200～299集");
        Classification.BookClassif.Types pianTypes3 = new Classification.BookClassif.Types(2, "300～499集");
        Classification.BookClassif.Types pianTypes4 = new Classification.BookClassif.Types(3, "500～799集");
        Classification.BookClassif.Types pianTypes5 = new Classification.BookClassif.Types(4, "800～999集");
        Classification.BookClassif.Types pianTypes6 = new Classification.BookClassif.Types(5, "1000～1499集");
        Classification.BookClassif.Types pianTypes7 = new Classification.BookClassif.Types(6, "1500集以上");

        pianList.add(pianTypes);
        pianList.add(pianTypes2);
        pianList.add(pianTypes3);
        pianList.add(pianTypes4);
        pianList.add(pianTypes5);
        pianList.add(pianTypes6);
        pianList.add(pianTypes7);

        Classification.BookClassif.Types zhuangTypes = new Classification.BookClassif.Types();
        Classification.BookClassif.Types zhuangTypes2 = new Classification.BookClassif.Types();
        Classification.BookClassif.Types zhuangTypes3 = new Classification.BookClassif.Types();
        zhuangTypes.setTitle("全部");
        zhuangTypes2.setTitle("连载中");
        zhuangTypes3.setTitle("完本");
        // 0 means no status filter: getMoreTwo only sends is_finish when its stored value is
        // non-zero.
        zhuangTypes.setIs_finish(0);
        zhuangTypes2.setIs_finish(1);
        zhuangTypes3.setIs_finish(2);
        zhuangList.add(zhuangTypes);
        zhuangList.add(zhuangTypes2);
        zhuangList.add(zhuangTypes3);

        Classification.BookClassif.Types freeTypes = new Classification.BookClassif.Types();
        Classification.BookClassif.Types freeTypes2 = new Classification.BookClassif.Types();
        Classification.BookClassif.Types freeTypes3 = new Classification.BookClassif.Types();
        freeTypes.setTitle("全部");
        freeTypes2.setTitle("付费");
        freeTypes3.setTitle("免费");
        // Paid is 2 and free is 1, which is not list order; 0 again means no filter.
        freeTypes.setIs_free(0);
        freeTypes2.setIs_free(2);
        freeTypes3.setIs_free(1);
        freeList.add(freeTypes);
        freeList.add(freeTypes2);
        freeList.add(freeTypes3);

        // For a 免费 or 完结 title the matching row is hidden, and getMoreTwo also drops is_free or
        // is_finish for that title, so that choice is never sent.
        if (title.equals("免费")) {
            freeTitle.setVisibility(View.GONE);
            uRecyclerViewFree.setVisibility(View.GONE);
        } else if (title.equals("完结")) {
            finishTitle.setVisibility(View.GONE);
            uRecyclerViewZhuang.setVisibility(View.GONE);
        } else {
            freeTitle.setVisibility(View.VISIBLE);
            uRecyclerViewFree.setVisibility(View.VISIBLE);
            finishTitle.setVisibility(View.VISIBLE);
            uRecyclerViewZhuang.setVisibility(View.VISIBLE);
        }

        zongAdapter = new LabelSelectItemAdapter(getActivity(), zongList, 3, index, this);
        pianAdapter = new LabelSelectItemAdapter(getActivity(), pianList, 4, index, this);
        zhuangAdapter = new LabelSelectItemAdapter(getActivity(), zhuangList, 5, index, this);
        freeAdapter = new LabelSelectItemAdapter(getActivity(), freeList, 6, index, this);
        uRecyclerViewZong.setAdapter(zongAdapter);
        uRecyclerViewPian.setAdapter(pianAdapter);
        uRecyclerViewZhuang.setAdapter(zhuangAdapter);
        uRecyclerViewFree.setAdapter(freeAdapter);
    }


    /**
     * Swaps between the list and the empty panel after each list reply. getNetWork runs first so
     * the empty panel's text, image and retry button match the current connection. Guarded by
     * isShow, the skeleton is hidden only on the first non-empty result.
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
            if (skeletonScreen != null && isShow) {
                isShow = false;
                skeletonScreen.hide();
            }
        }
    }

    /**
     * Besides styling the empty panel, this is the only place onNetWork becomes true, which arms
     * the reload in onVisibleToUserChanged.
     */
    private void getNetWork() {
        if (NetUtils.checkNetworkUnobstructed()) {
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

    public void setListData() {
        // Nothing is rebuilt until the classification response (asked for on the first visible
        // call) has created the label adapter. Before that, the type lists are still empty.
        if (labelSelectItemAdapter == null) {
            return;
        }
        // Re-reads the gender choice for this index before rebuilding, so a change saved under sex
        // plus index is picked up.
        labelType = PreferenceHelper.getInt("sex" + index, -1);
        getLabelData();
    }

    /**
     * Rebuilds bookTypeTotalList in place from the two groups according to labelType. -1 or 2
     * gives the men's types followed by the women's, 0 gives the men's only, 1 the women's only,
     * and any other value leaves the list empty. The adapter is created on first use and keeps the
     * same list object, so notifyDataSetChanged is enough to refresh it.
     */
    private void getLabelData() {
        bookTypeTotalList.clear();
        if (labelSelectItemAdapter == null) {
            labelSelectItemAdapter = new LabelSelectItemAdapter(getActivity(), bookTypeTotalList, 2, index, this);
            uRecyclerViewTwo.setAdapter(labelSelectItemAdapter);
        }
        if (labelType == -1 || labelType == 2) {
            bookTypeTotalList.addAll(bookTypeManList);
            bookTypeTotalList.addAll(bookTypeWomanList);
        } else if (labelType == 0)
            bookTypeTotalList.addAll(bookTypeManList);
        else if (labelType == 1)
            bookTypeTotalList.addAll(bookTypeWomanList);
        labelSelectItemAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the gender grid's adapter once; later calls leave it unchanged.
     */
    private void getSexLayout() {
        if (sexSelectItemAdapter == null) {
            sexSelectItemAdapter = new LabelSelectItemAdapter(getActivity(), sexList, 1, index, this);
            uRecyclerViewSex.setAdapter(sexSelectItemAdapter);
        }
    }

    @Override
    public void initListener() {
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不写，为了拦截点击事件
            }
        });

        oneText.setOnClickListener(this);
        twoText.setOnClickListener(this);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getRefreshData();
            }
        });
        // Each tab marks itself selected, shows only its own panel and opens bottomLayout.
        oneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                oneText.setSelected(true);
                twoText.setSelected(false);
                oneLayout.setVisibility(View.VISIBLE);
                twoLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
        twoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoText.setSelected(true);
                oneText.setSelected(false);
                twoLayout.setVisibility(View.VISIBLE);
                oneLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the shaded area closes the panel with neither tab selected.
        huiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoText.setSelected(false);
                oneText.setSelected(false);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        // 确定 asks for the first page with the chosen filters and closes the panel.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                lastPage = 1;
                // isFilter makes later onLoadMore calls page through getMoreTwo with the same
                // filters until a pull-to-refresh clears it.
                isFilter = true;
                getMoreTwo();
                // Closing goes through huiLayout's own click handler, so both tabs are deselected
                // as well.
                huiLayout.performClick();
            }
        });
    }

    /**
     * Pull-to-refresh and the retry button both restart from page 1 on the plain list, dropping
     * any filter; the page-1 reply clears the old rows.
     */
    private void getRefreshData() {
        page = 1;
        lastPage = 1;
        isFilter = false;
        getMore();
    }

    //实现上拉时的数据刷新
    @Override
    public void onLoadMore() {
        // While a request is in flight, page equals lastPage, so repeated end-of-list calls are
        // ignored; the reply lowers lastPage to page - 1, which opens the next load.
        if (page > lastPage) {
            lastPage = page;
            if (isFilter)
                getMoreTwo();
            else
                getMore();
        }
    }


    //初始化当前分类列表
    public void getMore() {
        // Clearing the shared map drops any filter keys left by getMoreTwo.
        if (request == null)
            request = new OKhttpRequest(this);
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0)
            params.clear();
        // With a category id both ids are sent; otherwise pos goes out as tag_id, or as
        // category_id when sort is 1.
        if (category_id != 0) {
            params.put("tag_id", pos + "");
            params.put("category_id", category_id + "");
        } else {
            String key;
            if (sort != 1)
                key = "tag_id";
            else
                key = "category_id";
            params.put(key, pos + "");
        }
        params.put("page", page + "");
        // home_page_data defaults to 1, which adds no gender; a stored 3 sends gender 1 and any
        // other value sends 2.
        if (addSex == 1) {
            if (PreferenceHelper.getInt("home_page_data", 1) != 1)
                params.put("gender", (PreferenceHelper.getInt("home_page_data", 1) == 3 ? 1 : 2) + "");
        }
        request.get(RecommendBean.class, "voiced_lists", "voiced_lists", params);

    }

    //筛选查询标签下的列表
    private void getMoreTwo() {
        if (request == null)
            request = new OKhttpRequest(this);
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0)
            params.clear();
        // Filter choices are read from preferences under keys suffixed with index; 0 or an empty
        // value means that filter is not sent.
        int tagId = PreferenceHelper.getInt("label" + index, 0);
        // This local sort hides the field of the same name for the rest of the method.
        String sort = PreferenceHelper.getString("sort" + index, "");
        int isFinish = PreferenceHelper.getInt("isFinish" + index, 0);
        int isFree = PreferenceHelper.getInt("isFree" + index, 0);
        int level = PreferenceHelper.getInt("level" + index, 0);

        params.put("tag_id", pos + "");
        params.put("page", page + "");
        if (tagId != 0) {
            params.put("category_id", tagId + "");
        }
        if (isFinish != 0 && !title.equals("完结")) {
            params.put("is_finish", isFinish + "");
        }
        if (isFree != 0 && !title.equals("免费")) {
            params.put("is_free", isFree + "");
        }
        if (level != 0) {
            params.put("chapter_level", level + "");
        }
        // Only a stored gender of 0 or 1 is sent, shifted up by one: 0 gives gender 1 and 1 gives
        // 2, because the + 1 is added before the string join.
        if (PreferenceHelper.getInt("sex" + index, -1) == 0 || PreferenceHelper.getInt("sex" + index, -1) == 1) {
            params.put("gender", PreferenceHelper.getInt("sex" + index, 0) + 1 + "");
        }
        params.put("sort_field", TextUtils.isEmpty(sort) ? "total_play_count" : sort);
        request.get(RecommendBean.class, "voiced_lists", "voiced_lists", params);
    }

    //上方分类标签
    private void getClassification() {
        if (request == null)
            request = new OKhttpRequest(this);
        // Reuses the shared params map as its query, so it carries whatever the last list request
        // put there.
        request.get(Classification.class, UrlUtils.LIST, UrlUtils.LIST, params);
    }

    @Override
    public void handleActionSuccess(String action, Object entry) {
        super.handleActionSuccess(action, entry);
        try {
            // Both refresh animations are stopped for any reply, whatever its action.
            twinklingRefreshLayout.finishRefreshing();
            twinklingRefreshLayout.finishLoadmore();
            if (action.equals("voiced_lists") && entry != null) {
                // Setting lastPage to page - 1 reopens onLoadMore for the next page. When getLists
                // is null, page is not advanced, so the next load-more asks for the same page
                // again.
                lastPage = page - 1;
                RecommendBean recommendBean = (RecommendBean) entry;
                if (recommendBean.getLists() != null) {
                    // A page-1 reply replaces the rows, whether it came from refresh or from the
                    // filter button; later pages are appended.
                    if (page == 1)
                        list.clear();
                    page++;
                    list.addAll(recommendBean.getLists());
                    adapter.notifyDataSetChanged();
                    showOrHide();
                }
            } else if (action.equals(UrlUtils.LIST) && entry != null) {
                Classification classification = (Classification) entry;
                // The reply must hold exactly two book groups: the first fills the men's types and
                // the second the women's, and any other count is ignored. The types are appended
                // to the existing lists rather than replacing them.
                if (classification.getBook() != null && classification.getBook().size() == 2) {
                    bookTypeManList.addAll(classification.getBook().get(0).getTypes());
                    bookTypeWomanList.addAll(classification.getBook().get(1).getTypes());
                    getSexLayout();
                    getLabelData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void handleActionError(String action, Object entry) {
        super.handleActionError(action, entry);
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
        if (action.equals("voiced_lists")) {
            // As on success, lastPage is lowered so the same page can be asked for again, while
            // page is not advanced.
            lastPage = page - 1;
            try {
                // Refreshes the empty panel, which shows the no-network state when the connection
                // check fails.
                showOrHide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShowOrHide(int visibility) {
        // A visibility of 0 posts CategoryHeadEnum.hide on the default EventBus; any other value
        // posts show.
        EventBus.getDefault().post(visibility == 0 ? CategoryHeadEnum.hide : CategoryHeadEnum.show);
    }
}
