/*
 * Shows the logged-in user's collected items in a list and keeps it in step with the server. Each
 * time the page becomes visible it requests the collection, and handleActionSuccess routes each
 * reply by its action tag: a fetch replaces the rows through setData, a bulk or single delete
 * removes rows, and a pin moves one row to the top. Delete and pin requests start from EventBus
 * events, and the pending single item is held in a field until its reply arrives. After each
 * change showOrHide toggles the empty view and posts the row count as a SizeBean.
 */
package com.jalriza.quting.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.CollectAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.ClearCollectItem;
import com.jalriza.quting.bean.Collect;
import com.jalriza.quting.bean.CollectItem;
import com.jalriza.quting.bean.SizeBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.enumeration.ClearListEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @explain  收藏
 *
 */
public class CollectionFragment extends  BaseFragment{

    private View view;
    private URecyclerView recyclerView;
    private CollectAdapter adapter;
    private final int spanCount=3;
    private LinearLayout null_data;
    private ImageView null_data_img;
    private TextView nullText,nullBtn;
    private SizeBean sizeBean;
    /**
     * Rows shown by the adapter. The list is built in the constructor so the same instance is
     * handed to the adapter and checked by the empty-view logic.
     */
    private List<CollectItem> list;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private Map<String, String> params;
    private OKhttpRequest request;
    /**
     * Item from the latest single delete or pin event, read back when the server answers so the
     * reply acts on the right row.
     */
    private ClearCollectItem clearCollectItem;
    /**
     * Action tags for single delete and pin. Single delete calls the same endpoint as the bulk
     * clear, so its own tag is what tells the two replies apart.
     */
    private String singleClear="singleClear",setTop="setTop";

    public CollectionFragment() {
        list=new ArrayList<>();
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.collection_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        EventBus.getDefault().register(this);
        recyclerView = view.findViewById(R.id.recycleView);
        null_data=view.findViewById(R.id.null_data_collect);
        null_data_img=view.findViewById(R.id.null_data_img);
        nullText=view.findViewById(R.id.nullText);
        null_data_img.setImageResource(R.mipmap.white_no_data_history_bg);
        nullText.setText("暂无收藏记录");
        nullBtn=view.findViewById(R.id.nullBtn);
        nullBtn.setVisibility(View.VISIBLE);
        nullBtn.setText("去收听");
        nullBtn.setOnClickListener(this);
        twinklingRefreshLayout=view.findViewById(R.id.twinklingRefreshLayout);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser){
            if (AppUtils.isLogin()&& Util.getNetConnectState(getActivity())){
                if (request==null){
                    request=new OKhttpRequest(this);
                }
                // The loading dialog appears only while nothing is shown yet, so later refreshes
                // update the rows without it.
                if (list.size()==0){
                    showLoadingDialog();
                }
                // The second argument is the action tag that handleActionSuccess matches on; the
                // fetch sends no parameters.
                request.get(Collect.class,"getCollect","voiced_getCollect",null);
            }
            // Runs even when logged out or offline, so the empty view and the posted count still
            // reflect the current list.
            showOrHide();
        }
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        request=new OKhttpRequest(this);
        params=new HashMap<>();
        adapter=new CollectAdapter(getActivity(),list);
        recyclerView.setAdapter(adapter);
        twinklingRefreshLayout.setPureScrollModeOn();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void handleActionError(String action, Object result) {
        super.handleActionError(action, result);
        // A failed request only closes the dialog, and the list keeps its rows.
        dismissDialog();
    }

    @Override
    public void handleActionSuccess(String action, Object result) {
        super.handleActionSuccess(action, result);
        dismissDialog();
        try {
            if (action.equals("getCollect")){
                Collect collect= (Collect) result;
                if (collect!=null){
                    if (collect.getList()!=null){
                        setData(collect.getList());
                    }
                }
            }else if (action.equals("voiced_delCollect")){
                list.clear();
                adapter.notifyDataSetChanged();
                showOrHide();
                ToastUtil.showShort("刪除成功");
            }else if (action.equals(singleClear)){
                if (clearCollectItem==null) return;
                if (clearCollectItem.getCollectItem()==null) return;
                // Skips a position that no longer exists, for example pos 2 after the list has
                // shrunk to two rows.
                if (list.size()<=clearCollectItem.getPos())return;
                list.remove(clearCollectItem.getPos());
                adapter.notifyDataSetChanged();
                showOrHide();
                ToastUtil.showShort("刪除成功");
            }else if (action.equals(setTop)){
                if (clearCollectItem==null) return;
                if (clearCollectItem.getCollectItem()==null) return;
                if (list.size()<=clearCollectItem.getPos())return;
                // Removes the row at the old position and inserts the event's item first, so
                // [A,B,C] with pos 2 becomes [C,A,B]. The row count is unchanged, which is why
                // showOrHide is not called here.
                list.remove(clearCollectItem.getPos());
                list.add(0,clearCollectItem.getCollectItem());
                adapter.notifyDataSetChanged();
                ToastUtil.showShort("置顶成功");
            }
        }catch (Exception e){

        }
    }

    private void showOrHide(){
        if (list==null) return;
        if (null_data==null) return;
        null_data.setVisibility(list.size()==0?View.VISIBLE:View.GONE);
        if (sizeBean==null){
            sizeBean=new SizeBean();
        }
        sizeBean.setType(0);
        sizeBean.setSize(list.size());
        // Posted on every call, so listeners get the count after each fetch, delete and visibility
        // change.
        EventBus.getDefault().post(sizeBean);
    }

    /**
     * 给列表添加数据
     * */
    public void setData(List<CollectItem> data) {
        try {
            if (null_data==null) return;
            if (list==null)return;
            if (adapter==null)return;
            // A null server list leaves the old rows in place instead of clearing them.
            // Any non-null result, even an empty one, replaces the contents.
            if (data != null) {
                null_data.setVisibility(View.GONE);
                list.clear();
                list.addAll(data);
                adapter.notifyDataSetChanged();
            }
            showOrHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(ClearListEnum clearListEnum){
        try {
            if (clearListEnum==ClearListEnum.CLEAR_COLLECT_ENUM){
                if (list==null) return;
                if (list.size()==0) return;
                if (params.size()!=0){
                    params.clear();
                }
                StringBuilder builder=new StringBuilder();
                // Joins every book id with commas and then drops the trailing one. For example,
                // ids 5 and 7 give "5,7," and then "5,7", which is sent as book_ids in one
                // request.
                for (int i=0;i<list.size();i++){
                    builder.append(list.get(i).getBook_id()+",");
                }
                builder.delete(builder.length()-1,builder.length());
                params.put("book_ids",builder.toString());
                // Its action tag equals the endpoint name, and the reply clears the whole local
                // list instead of removing ids one by one.
                request.get(BaseResponse.class, "voiced_delCollect","voiced_delCollect",params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onEvent(ClearCollectItem clearCollectItem){
        try {
            // Ignores events that carry no item, and ignores every event while the list is empty.
            if (clearCollectItem==null||clearCollectItem.getCollectItem()==null) return;
            if (list==null||list.size()==0) return;
            this.clearCollectItem=clearCollectItem;
            if (params==null){
                params=new HashMap<>();
            }
            if (params.size()!=0){
                params.clear();
            }
            // Pinning sends book_id, while single delete sends one id under book_ids, the same key
            // the bulk clear uses.
            if (clearCollectItem.isTop()){//置顶操作
                params.put("book_id",""+clearCollectItem.getCollectItem().getBook_id());
                if (request==null){
                    request=new OKhttpRequest(this);
                }
                request.get(BaseResponse.class, setTop,"voiced_setTopCollect",params);
            }else {//单个删除
                params.put("book_ids",""+clearCollectItem.getCollectItem().getBook_id());
                if (request==null){
                    request=new OKhttpRequest(this);
                }
                request.get(BaseResponse.class, singleClear,"voiced_delCollect",params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The empty view's button posts a BackHomeBean with position 0 and then closes the host
        // activity.
        if (v.getId()==R.id.nullBtn){
            BackHomeBean backHomeBean=new BackHomeBean();
            backHomeBean.setSelectPos(0);
            EventBus.getDefault().post(backHomeBean);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in initView.
        EventBus.getDefault().unregister(this);
    }
}
