/*
 * Shows one user's works in a two-column list that starts with a skeleton placeholder and loads
 * from "user/works/index" the first time the fragment becomes visible. getMore builds each request
 * from the user id and the page counter. handleActionSuccess fills the shared list and adapter,
 * and showOrHide then switches between the list and an empty state whose text and image depend on
 * a network ping. A failed ping sets onNetWork, so a later visible moment with an empty list
 * retries. onLoadMore pages forward, and refresh resets paging to the first page.
 */
package com.jalriza.quting.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.adapter.WorksListAdapter;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksFragment extends BaseFragment implements URecyclerView.LoadingListener {

    private View view;
    private TextView message;
    private ImageView nullImg;
    private TextView nullBtn;
    private LinearLayout noDataLayout;
    private URecyclerView recyclerView;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private int userId;

    //如果网络访问失败
    private boolean onNetWork = false;
    //第一次布局是否加载
    private int firstCreate = 0;
    //第一次可见
    private boolean firstVisible = true;
    /**
     * True until the skeleton placeholder is hidden; showOrHide clears it so hide() runs at most
     * once.
     */
    private boolean isShow = true;

    private WorksListAdapter worksListAdapter;
    private List<LiveAudio.ListsBean> list;
    private OKhttpRequest request;
    private Map<String, String> params;
    /**
     * Next page number to request; getMore sends it as "offset" and then adds one.
     */
    private int page = 1;
    /**
     * Page for which onLoadMore last issued a request; compared with page, it keeps load-more from
     * firing before the first load.
     */
    private int lastPage = 1;
    private SkeletonScreen skeletonScreen;

    /**
     * Puts the arguments in a Bundle; initView reads "fragment_user_id" back as the user whose
     * works are loaded.
     */
    public static WorksFragment getExample(int type, int userId){
        WorksFragment fragment = new WorksFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", type);
        bundle.putInt("fragment_user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean callbackNow) {
        super.onVisibleToUserChanged(isVisibleToUser, callbackNow);
        try {
            // firstCreate becomes 1 only on a call where the fragment is visible and has not
            // loaded yet; every other call sets 2.
            if(isVisibleToUser && firstVisible){
                firstCreate = 1;
            }else {
                firstCreate = 2;
            }
            // message is assigned in initView, so the null check skips loading while the views are
            // not built; clearing firstVisible makes this first load happen once.
            if(firstCreate == 1 && message != null){
                firstVisible = false;
                showLoadingDialog("");
                getMore();
                showOrHide();
            }
            // Retry path: after a failed ping left onNetWork true, becoming visible with an empty
            // list pings again and reloads only if the ping now succeeds.
            if(onNetWork && isVisibleToUser){
                if(list != null && list.size() == 0){
                    if(NetUtils.ping()) {
                        onNetWork = false;
                        getMore();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.live_broadcast_in_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        // getArguments must hold the bundle set by getExample, or this throws.
        userId = getArguments().getInt("fragment_user_id");
        twinklingRefreshLayout = view.findViewById(R.id.twinklingRefreshLayout);
        recyclerView = view.findViewById(R.id.uRecyclerView);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        message = view.findViewById(R.id.message);
        nullBtn = view.findViewById(R.id.nullBtn);
        nullImg = view.findViewById(R.id.nullImg);
        message.setText(R.string.no_data_text);
        list = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        worksListAdapter = new WorksListAdapter(getActivity(), list);
        recyclerView.setAdapter(worksListAdapter);
        //设置骨架屏;
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(worksListAdapter)
                .load(R.layout.layout_default_item_skeleton)
                .show();
        // Scrolling to the end of the list calls onLoadMore; pull refresh is turned off below,
        // while the listener still routes any refresh to refresh().
        recyclerView.setLoadingListener(this);
        twinklingRefreshLayout.setEnableLoadmore(false);
        //关闭嵌套滚动
        twinklingRefreshLayout.setNestedScrollingEnabled(false);
        //设置头部是否可以越界
        twinklingRefreshLayout.setOverScrollTopShow(false);
        //控制是否可以越界拖动
        twinklingRefreshLayout.setEnableOverScroll(false);
        //设置下拉刷新是否可用;
        twinklingRefreshLayout.setEnableRefresh(false);
        //设置刷新监听;
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refresh();
            }
        });
    }

    /**
     * Resets both counters to 1 so the next request asks for page 1 and onLoadMore's guard starts
     * over.
     */
    private void refresh(){
        page = 1;
        lastPage = 1;
        getMore();
    }

    private void showOrHide() {
        if(list == null){
            return;
        }
        // Empty list: getNetWork picks the message and image, then the empty layout replaces the
        // list.
        if (list != null && list.size() == 0) {
            getNetWork();
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The skeleton is hidden the first time the list has items.
            if(skeletonScreen != null){
                if(isShow){
                    isShow = false;
                    skeletonScreen.hide();
                }
            }
        }
    }

    /**
     * A successful ping means the server simply returned nothing, so the plain no-data text shows
     * with the button hidden; a failed ping sets onNetWork and shows the no-network text, image
     * and button.
     */
    private void getNetWork() {
        if(NetUtils.ping()){
            message.setText(R.string.no_data);
            nullBtn.setVisibility(View.GONE);
            nullImg.setImageResource(R.mipmap.search_nodata);
        }else {
            onNetWork = true;
            message.setText(R.string.no_net_work);
            nullBtn.setVisibility(View.VISIBLE);
            nullImg.setImageResource(R.mipmap.white_no_net_icon);
        }
    }

    /**
     * Reuses one request and one param map, clearing old entries, then sends user_id and page.
     * After sending it closes the dialog, refreshes the adapter and empty state from the current
     * list, and advances page. Example: the first load sends offset 1 and leaves page at 2.
     */
    private void getMore(){
        if(request == null){
            request = new OKhttpRequest(this);
        }
        if(params == null){
            params = new HashMap<>();
        }
        if(params.size() != 0){
            params.clear();
        }
        params.put("user_id", userId + "");
        params.put("offset", page + "");
        request.get(LiveAudio.class, "user/works/index", "https://live-api.example/user/works/index", params);
        dismissDialog();
        worksListAdapter.notifyDataSetChanged();
        showOrHide();
        page += 1;
    }

    @Override
    public void onLoadMore() {
        // Trace: before the first load page and lastPage are both 1, so nothing happens; after it
        // page is 2, so lastPage becomes 2, offset 2 is requested and page moves to 3.
        if(page > lastPage){
            lastPage = page;
            getMore();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object data) {
        super.handleActionSuccess(action, data);
        try {
            dismissDialog();
            //刷新完成;
            twinklingRefreshLayout.finishRefreshing();
            // Responses are told apart by the action string that getMore passed with the request.
            if(action.equals("user/works/index")){
                LiveAudio audio = (LiveAudio) data;
                if(audio != null){
                    // With page 1 the list is replaced, otherwise new items are appended; a null
                    // response leaves the list alone but still refreshes the views.
                    if(page == 1){
                        list.clear();
                    }
                    list.addAll(audio.getLists());
                }
                worksListAdapter.notifyDataSetChanged();
                showOrHide();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object error) {
        // Errors only close the dialog and end refreshing; the list and empty state stay as they
        // were.
        super.handleActionError(action, error);
        dismissDialog();
        //刷新完成;
        twinklingRefreshLayout.finishRefreshing();
    }
}
