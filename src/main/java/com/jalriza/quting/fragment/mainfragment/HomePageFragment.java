/*
 * Shows the home page from one HomePageBean, drawing first a copy cached in a local JSON file and
 * then fresh data fetched in initData. Each successful fetch replaces the single item in the
 * adapter's list and writes it back to the cache. Pull-to-refresh sends the same request.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageAdapter;
import com.jalriza.quting.bean.HomePageBean;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener , URecyclerView.LoadingListener{
    private View view;
    private URecyclerView recyclerView;
    private OKhttpRequest request;
    private Map<String,String>params;
    private HomePageAdapter adapter;
    /**
     * Shared with the adapter and holds at most one bean: either the cached copy or the latest
     * response.
     */
    private List<HomePageBean>bean;
    private SwipeRefreshLayout refreshLayout;
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view=inflater.inflate(R.layout.home_page_fragment,null);
        return view;
    }


    @Override
    public void initView() throws Exception {
        recyclerView=view.findViewById(R.id.recyclerView);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.blue_color);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bean=new ArrayList<>();
        adapter=new HomePageAdapter(getActivity(),bean);
        // The cache is read before the adapter is attached, so a saved copy shows at once while
        // the network request is pending.
        getLocalData();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取本地存储数据
     */
    private void getLocalData(){
        try{
            // The "new_home_page" file name must match the one saveLocal writes to; read failures
            // are only logged and leave the list empty.
            HomePageBean localBean = FileHelper.readObjectFromJsonFile(getActivity(), "new_home_page", HomePageBean.class);
            if(localBean!=null){
                bean.add(localBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        getVoiceList();
    }

    @Override
    public void fillView() throws Exception {
        super.fillView();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    private void getVoiceList(){
        if(request==null){
            request=new OKhttpRequest(this);
        }
        if(params==null){
            params=new HashMap<>();
        }
        if(params.size()!=0){
            params.clear();
        }
        // The index constant serves as both the callback tag and the request path; params is
        // always empty here.
        request.get(HomePageBean.class, UrlUtils.VOICED_INDEX,UrlUtils.VOICED_INDEX,params);
    }
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        getVoiceList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void handleActionSuccess(String url, Object obj) {
        super.handleActionSuccess(url, obj);
        // The spinner is stopped for every response, before the url is checked.
        refreshLayout.setRefreshing(false);
        if(url.equals(UrlUtils.VOICED_INDEX)){
            if(bean!=null){
                if(bean.size()!=0){
                    // Clearing first keeps the list at a single bean, which saveLocal relies on by
                    // writing only element 0.
                    bean.clear();
                }
                bean.add((HomePageBean)obj);
                adapter.notifyDataSetChanged();
                //保存本地
                saveLocal();
            }
        }
    }

    /**
     * 保存最近的首页数据
     */
    private void saveLocal(){
        try{
            // An empty list means nothing was fetched, so the existing cache is kept.
            if(bean==null||bean.size()==0){
                return;
            }
            FileHelper.writeObjectToJsonFile(getActivity(),"new_home_page",bean.get(0));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void handleActionError(String url, Object obj) {
        super.handleActionError(url, obj);
        // On failure only the spinner stops; the cached or earlier content stays on screen.
        refreshLayout.setRefreshing(false);
        if(url.equals(UrlUtils.VOICED_INDEX)){

        }
    }
}
