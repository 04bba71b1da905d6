/*
 * A list page set up only through newInstance: initView reads the list type, label and category id
 * back from the fragment arguments. initData then creates the adapter on syBeans and sends the
 * first request. getData passes the URL as both the action key and the address, and sends an "id"
 * parameter only when the category id is positive. A swipe refresh runs the same lookup and
 * request again.
 */
package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.SyAdapter;
import com.jalriza.quting.bean.SyBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.MLog;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home-style list page. Its endpoint is picked from the dataType label, and each successful
 * response replaces the shown SyBean section.
 */
public class RecentDataFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, URecyclerView.LoadingListener{

    private View view;

    private SwipeRefreshLayout swipeRefresh;
    private URecyclerView uRecyclerView;

    private SyAdapter adapter;

    /**
     * This is passed unchanged to SyAdapter together with the label.
     */
    private int listType = 0;

    /**
     * A value of -1 or 0 leaves out the "id" parameter; only positive values are sent.
     */
    private int classificationParameters = -1;    //分类参数
    private String dataType = null;

    private List<SyBean.TopBean> topBeans;
    private List<SyBean.ListBean> listBeans;
    private List<SyBean> syBeans;
    private OKhttpRequest request;//网络请求
    private Map<String, String> params;

    public static String LIST_TYPE = "list_type";
    public static String DATA_TYPE = "data_type";
    public static String CLASSIFICATION_PARAMETERS = "classification_parameters";   //分类参数

    /**
     * Values are stored in the arguments Bundle instead of fields, because Android passes a
     * fragment's arguments back to it when it is recreated.
     */
    public static RecentDataFragment newInstance(int listType, String type, int classification_parameters) {
        RecentDataFragment fragment = new RecentDataFragment();
        Bundle args = new Bundle();
        args.putInt(LIST_TYPE, listType);
        args.putString(DATA_TYPE, type);
        args.putInt(CLASSIFICATION_PARAMETERS, classification_parameters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.recentdata_layout, null);
        return view;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, so all settings
     * must come from the arguments.
     */
    public RecentDataFragment() {
        // Required empty public constructor
    }

    @Override
    public void initView() throws Exception {
        Bundle bundle = getArguments();
        // getArguments returns null unless arguments were set, as newInstance does, so this
        // fragment must be built through newInstance; a missing int key reads as 0.
        listType = bundle.getInt(LIST_TYPE);
        dataType = bundle.getString(DATA_TYPE);
        classificationParameters = bundle.getInt(CLASSIFICATION_PARAMETERS);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        uRecyclerView = view.findViewById(R.id.uRecyclerView);

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.search_bg2));

        uRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        topBeans = new ArrayList<>();
        listBeans = new ArrayList<>();
        syBeans = new ArrayList<>();

        // The adapter holds syBeans itself, so handleActionSuccess updates that same list in
        // place.
        adapter = new SyAdapter(getActivity(), syBeans, dataType, listType);
        uRecyclerView.setAdapter(adapter);

        // The first load happens here, so initView must already have read dataType.
        getUrl();
    }

    @Override
    public void fillView() throws Exception {
        super.fillView();
    }

    @Override
    public void initListener() {
        // The load-more callback is also registered here, but onLoadMore does nothing.
        swipeRefresh.setOnRefreshListener(this);
        uRecyclerView.setLoadingListener(this);
    }

    /**
     * 获取链接
     */
    private void getUrl() {
        // dataType must not be null, because a switch on a null String throws
        // NullPointerException; a label not listed here sends no request.
        switch (dataType) {
            case "最近更新":
                getData(UrlUtils.INDEX_TIM);
                break;
            case "热门评书":
                getData(UrlUtils.INDEX_PS);
                break;
            case "热门小说":
                getData(UrlUtils.INDEX_YS);
                break;
            case "最近连载":
                getData(UrlUtils.INDEX_LZ);
                break;
            case "热门排行":
                getData(UrlUtils.LIST_HOT);
                break;
            case "最新作品":
                getData(UrlUtils.LIST_NEW);
                break;
            case "完结作品":
                getData(UrlUtils.LIST_OVER);
                break;
            case "连载作品":
                getData(UrlUtils.LIST_SERIALIZATION);
                break;
        }

    }

    /**
     * The URL is also the action key, which is how handleActionSuccess recognises the response.
     */
    private void getData(String url) {
        //数据请求
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // For example, a category id of 7 gives {"id":"7"}. params is kept between calls, so a
        // refresh sends the same id again.
        if (classificationParameters > 0){
            params.put("id", classificationParameters + "");
        }
        request.getDemo(SyBean.class, url, url, params);
    }

    @Override
    public void onRefresh() {
        // Refresh fetches again; the successful response replaces the current section.
        getUrl();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        // The dialog and the refresh spinner are stopped before any matching, so every success
        // ends the refresh state, including responses that are not handled.
        super.handleActionSuccess(action, response);
        //隐藏相关loading样式
        dismissDialog();
        //关闭刷新状态
        swipeRefresh.setRefreshing(false);
        MLog.d("handleActionSuccess", "执行");


        //请求首页热门小说
        if (action.equals(UrlUtils.INDEX_TIM) ||
                action.equals(UrlUtils.INDEX_PS) ||
                action.equals(UrlUtils.INDEX_YS) ||
                action.equals(UrlUtils.INDEX_LZ) ||
                action.startsWith("voicedcategory_")) {//请求小说+标签

            // Matches the four index URLs and the four category lists (LIST_HOT ... LIST_SERIALIZATION);
            // other actions are ignored apart from stopping the refresh state.
            SyBean bean = (SyBean) response;
            // After this, syBeans always holds exactly one SyBean, the latest response.
            syBeans.clear();
            syBeans.add(bean);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new SyAdapter(getActivity(), syBeans, dataType, listType);
            }
        } else if (action.equals(UrlUtils.INDEX_PS) || action.equals(UrlUtils.INDEX_YS)) {

        }else if (action.equals(UrlUtils.INDEX_LZ)) {

        }

    }

    @Override
    public void handleActionError(String action, Object response) {
        // A failed request only stops the loading and refresh indicators; no message is shown and
        // the old section stays.
        super.handleActionError(action, response);
        //隐藏相关loading样式
        dismissDialog();
        //关闭刷新状态
        swipeRefresh.setRefreshing(false);
        if (action.equals(UrlUtils.INDEX_TIM) ||
                action.equals(UrlUtils.INDEX_PS) ||
                action.equals(UrlUtils.INDEX_YS)) {//请求首页热门小说

        } else if (action.equals(UrlUtils.INDEX_LZ)) {//请求最近连载

        }
    }

}
