/*
 * Lists downloaded items from the local greenDAO database, namely DetailBean rows whose downloaded
 * chapter count is above 0, and reloads them every time the page becomes visible. getDownloadList
 * refills the list the adapter holds, reports the summed download size to the hosting activity and
 * toggles the empty layout; its null checks let it run before initView has built the views.
 */
package com.jalriza.quting.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.MyDownloadListActivity;
import com.jalriza.quting.adapter.DownloadListAdapter;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.greendao.DetailBeanDao;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseFragment {

    private TwinklingRefreshLayout twinklingRefreshLayout;
    private URecyclerView uRecyclerView;
    private LinearLayout noDataLayout;
    private TextView message;
    private ImageView nullImg;

    private DownloadListAdapter adapter;

    private List<DetailBean> list = new ArrayList<>();


    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if(isVisibleToUser){

            getDownloadList();
            
        }
    }


    /**
     * Returns early before initView, while the recycler view is still null.
     */
    private void showOrHide(){
        if(list == null || uRecyclerView == null){
            return;
        }
        if(list.size() == 0){
            uRecyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }else {
            uRecyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }




    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_downloaded_list,null);
        return view;
    }

    private View view;

    @Override
    public void initView() throws Exception {
        twinklingRefreshLayout = (TwinklingRefreshLayout)view.findViewById(R.id.twinklingRefreshLayout);
        uRecyclerView = (URecyclerView)view.findViewById(R.id.uRecyclerView);
        noDataLayout = (LinearLayout)view.findViewById(R.id.noDataLayout);
        message = (TextView)view.findViewById(R.id.message);
        nullImg = (ImageView) view.findViewById(R.id.nullImg);

        message.setText("暂无下载内容");
        nullImg.setImageResource(R.mipmap.white_no_download_icon);
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setEnableLoadmore(false);
        twinklingRefreshLayout.setPureScrollModeOn();

        adapter = new DownloadListAdapter(getActivity(),list);
        uRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        uRecyclerView.setAdapter(adapter);

        showOrHide();
    }




    /**
     * The host must be MyDownloadListActivity; any other host throws at the cast, which the catch
     * only logs, so the adapter is not notified even though the list already holds the new rows.
     */
    public void getDownloadList(){
        try{
            list.clear();
            // Clears before adding, so repeated visibility changes do not duplicate rows.
            list.addAll(MyApplication.getDaoInstant().getDetailBeanDao().queryBuilder().where(DetailBeanDao.Properties.Total_down_chapter.gt(0)).list());
            int totalSize = 0;
            for (DetailBean bean:list
                    ) {
                // The running total is cast to int at every step before it is passed to the
                // activity.
                totalSize = (int) (totalSize+bean.getTotal_down_size());
            }
            ((MyDownloadListActivity)getActivity()).refreshMoneryShow(totalSize);
            // adapter is null until initView runs; the list is still filled, so the first bind
            // shows it.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            showOrHide();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
