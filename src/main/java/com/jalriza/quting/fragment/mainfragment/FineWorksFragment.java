/*
 * Shows one paged list of works, either from home-page data passed in as an argument or fetched
 * from the server page by page. getExample stores the data and a type in the arguments. initView
 * reads them back: type 0 with data shows the first area's book list and turns off refresh and
 * load-more, while any other case fetches page 1. getMore sends the request, and
 * handleActionSuccess appends the results and advances the page counters. The page and lastPage
 * counters together allow only one load-more request at a time. showOrHide switches between the
 * list and an empty view whose message depends on a network ping.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.FineWorksAdapter;
import com.jalriza.quting.bean.HomePageBean2;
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

public class FineWorksFragment extends BaseFragment implements URecyclerView.LoadingListener{
    private View view;
    private URecyclerView recyclerView;
    private TextView message;
    private TextView nullBtn;
    private ImageView nullImg;
    private LinearLayout noDataLayout;
    private OKhttpRequest request;
    private Map<String,String>params;
    private FineWorksAdapter adapter;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * Next page to request; it rises only after a response whose list is non-null.
     */
    private int page=1;
    /**
     * Paired with page as a guard: onLoadMore requests only while page > lastPage, and a response
     * or error sets lastPage to page-1 to reopen it.
     */
    private int lastPage=1;
    private HomePageBean2 homePageBean2;
    private int pos;//非0时作为gender参数
    private List<ListBean>list;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view=inflater.inflate(R.layout.label_fragment_layout,null);
        return view;
    }

    public static FineWorksFragment getExample(HomePageBean2 bean2,int type){
        FineWorksFragment fineWorksFragment=new FineWorksFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("home_page_data",bean2);
        bundle.putSerializable("fragment_type",type);
        fineWorksFragment.setArguments(bundle);
        return fineWorksFragment;
    }
    @Override
    public void initView() throws Exception {
        pos=getArguments().getInt("fragment_type",0);
        homePageBean2=(HomePageBean2)getArguments().getSerializable("home_page_data");
        recyclerView=view.findViewById(R.id.uRecyclerView);
        noDataLayout=view.findViewById(R.id.noDataLayout);
        message=view.findViewById(R.id.message);
        nullBtn=view.findViewById(R.id.nullBtn);
        nullImg=view.findViewById(R.id.nullImg);
        twinklingRefreshLayout=view.findViewById(R.id.twinklingRefreshLayout);
        message.setText(R.string.no_data_text);
        list=new ArrayList<>();
        recyclerView.setLoadingListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new FineWorksAdapter(getActivity(),list);
        recyclerView.setAdapter(adapter);
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setEnableLoadmore(false);
        if(pos==0&&homePageBean2!=null){
            // Takes only the first area's book list, and throws if the area list is empty; the
            // exception goes to initView's caller.
            list.addAll(homePageBean2.getArea_list().get(0).getBook_list());
        }else{
            //获取数据
            getMore();
        }
        //显示或隐藏无数据界面
        showOrHide();
        nullBtn.setOnClickListener(view -> {
            if(NetUtils.ping()){
                //获取数据
                getRefreshData();
            }else{
                ToastUtil.showShort(R.string.no_net_work);
            }
        });
    }

    /**
     * Runs after every change to the list, so the empty view and the list are never both visible.
     */
    private void showOrHide()throws Exception{
        if(list==null){
            return;
        }
        getNetWork();
        if(list.size()==0){
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A ping decides between the no-data message and the offline message; the retry button appears
     * only when offline.
     */
    private void getNetWork(){
        if(NetUtils.ping()){
            message.setText(R.string.no_data);
            nullBtn.setVisibility(View.GONE);
            nullImg.setImageResource(R.mipmap.search_nodata);
        }else{
            message.setText(R.string.no_net_work);
            nullBtn.setVisibility(View.VISIBLE);
            nullImg.setImageResource(R.mipmap.white_no_net_icon);
        }
    }

    @Override
    public void initListener() {
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // With static data there is nothing to reload, so the header is simply closed.
                if(pos==0){
                    twinklingRefreshLayout.finishRefreshing();
                }else{
                    //获取数据
                    if(NetUtils.ping()){
                        //获取数据
                        getRefreshData();
                    }else{
                        ToastUtil.showShort(R.string.no_net_work);
                    }
                }
            }
        });

    }

    /**
     * Resetting both counters to 1 lets the request go out, and the response then clears the list
     * because page is 1.
     */
    private void getRefreshData(){
        page=1;
        lastPage=1;
        getMore();
    }

    @Override
    public void onLoadMore() {
        if(pos==0){
            return;
        }
        // Trace: page 1 loads, leaving page 2 and lastPage 0, so load-more sets lastPage 2 and
        // asks for page 2. Until that reply arrives, page equals lastPage and further calls are
        // ignored.
        if(page>lastPage){
            lastPage=page;
            getMore();
        }
    }


    public void getMore(){
        if(request==null){
            request=new OKhttpRequest(this);
        }
        if(params==null){
            params=new HashMap<>();
        }
        // The map is reused between calls, so stale keys are cleared before this request's
        // parameters go in.
        if(params.size()!=0){
            params.clear();
        }
        params.put("page",""+page);
        params.put("is_finish","2");
        if(pos!=0){
            params.put("gender",""+pos);
        }
        // The same string serves as the tag matched in the callbacks and as the request path.
        request.get(RecommendBean.class, "voiced_lists","voiced_lists", params);
    }

    @Override
    public void handleActionSuccess(String url, Object obj) {
        super.handleActionSuccess(url, obj);
        try{
            // Both indicators stop before the url check, so they stop even for other urls or when
            // parsing fails.
            twinklingRefreshLayout.finishRefreshing();
            twinklingRefreshLayout.finishLoadmore();
            if(url.equals("voiced_lists")){
                // Set before the null checks so that a failed or empty reply still reopens
                // load-more for the same page.
                lastPage=page-1;
                if(obj!=null){
                    RecommendBean bean=(RecommendBean)obj;
                    if(bean.getLists()!=null){
                        // A page-1 reply replaces the list rather than appending to it, which is
                        // how a refresh discards old items.
                        if(page==1){
                            list.clear();
                        }
                        page++;
                        list.addAll(bean.getLists());
                        adapter.notifyDataSetChanged();
                        //显示或隐藏无数据界面
                        showOrHide();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String url, Object obj) {
        super.handleActionError(url, obj);
        if("voiced_lists".equals(url)){
            // Reopens load-more without advancing page, so the same page is asked for again next
            // time.
            lastPage=page-1;
        }
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
    }
}
