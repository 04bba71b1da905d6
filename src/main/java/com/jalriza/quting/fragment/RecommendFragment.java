/*
 * Shows a vertical list of items through a RecommendAdapter whose contents are supplied from
 * outside via setData. It also keeps a lazily created request for the guess-favorite book list,
 * whose reply is matched by action name in handleActionSuccess. page and lastPage start at 1 and
 * are compared in onLoadMore.
 */
package com.jalriza.quting.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.RecommendAdapter;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends BaseFragment implements URecyclerView.LoadingListener {

    private TwinklingRefreshLayout twinklingRefreshLayout;
    private URecyclerView recyclerView;

    private View view;
    private RecommendAdapter adapter;
    private List<ListBean> list;
    private OKhttpRequest request;
    private int page = 1;
    private int lastPage = 1;
    private Map<String, String> params;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.recommend_fragment, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        recyclerView = (URecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLoadingListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        list = new ArrayList<>();
        adapter = new RecommendAdapter(getActivity(), list, true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears and refills the same list object handed to the adapter in initView rather than
     * replacing the reference. A null argument keeps the old items, but the adapter is still
     * notified.
     */
    public void setData(List<ListBean> listBeans) {
        if (listBeans != null) {
            list.clear();
            list.addAll(listBeans);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        recyclerView.isMonitorSlidingDistance(true);
        recyclerView.setLoadingListener(this);
    }

    /**
     * The request and the map are created on first use only. The same action string is passed as
     * both the second and the third argument, and handleActionSuccess uses that string to pick out
     * the reply. No parameters are sent.
     */
    private void getMore() {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        request.get(RecommendBean.class, "voiceduser_getGuessFavoriteBookList", "voiceduser_getGuessFavoriteBookList", null);
    }

    @Override
    public void onLoadMore() {
        // lastPage only rises to match page here and is never lowered.
        if (page > lastPage) {
            lastPage = page;
        }
    }

    @Override
    public void handleActionSuccess(String action, Object obj) {
        super.handleActionSuccess(action, obj);
        // On a match the reply is cast to RecommendBean, the class requested in getMore.
        if (action.equals("voiceduser_getGuessFavoriteBookList")) {
            //           猜你喜欢
            RecommendBean bean = (RecommendBean) obj;
        }
    }

    @Override
    public void handleActionError(String action, Object obj) {
        super.handleActionError(action, obj);
    }
}
