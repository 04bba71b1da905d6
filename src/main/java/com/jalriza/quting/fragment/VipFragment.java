/*
 * Shows either a list or a login prompt, depending on the login state. It keeps that choice
 * current through EventBus LoginStateEnum events, registering in initView and unregistering in
 * onDestroy. The list is filled locally, with 20 identical rows when type is 0 and one row
 * otherwise. Pulling to refresh only stops the spinner, and the load-more callback does nothing.
 */
package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.VipAdapter;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class VipFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, URecyclerView.LoadingListener {
    private View view;
    private int type;

    private SwipeRefreshLayout refreshLayout;
    private URecyclerView uRecyclerView;
    private TextView outLogin;

    private List<String> list;
    private VipAdapter vipAdapter;

    /**
     * The type is stored in the arguments and read back in initView as the adapter's mode and the
     * row count.
     */
    public static VipFragment newInstance(int type){
        VipFragment fragment=new VipFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("vipType",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.vip_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        // Registration happens during view setup, so login events that arrive before that are not
        // received.
        EventBus.getDefault().register(this);

        Bundle bundle=getArguments();
        type=bundle.getInt("vipType");

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        uRecyclerView = (URecyclerView) view.findViewById(R.id.uRecyclerView);
        outLogin = (TextView) view.findViewById(R.id.outLogin);

        // setAdapter must run before getDemoData, which returns early while list is null and then
        // notifies vipAdapter.
        setShowView();
        setAdapter();
        getDemoData();
    }

    @Override
    public void initListener() {
        uRecyclerView.setLoadingListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The click is handled in this class's onClick override, after BaseFragment's own
        // handling.
        outLogin.setOnClickListener(this);
    }

    @Override
    public void onLoadMore() {
    }

    private void setAdapter() {
        list = new ArrayList<>();
        vipAdapter = new VipAdapter(getActivity(), list,type);
        refreshLayout.setColorSchemeResources(R.color.refresh_color);
        uRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        uRecyclerView.setAdapter(vipAdapter);
    }

    private void getDemoData() {
        if (list == null) {
            return;
        }
        if (list.size() != 0) {
            list.clear();
        }
        // Example: type 0 gives 20 rows, and any other type gives one.
        int j=type==0?20:1;
        for (int i = 0; i <j ; i++) {
            list.add("哈哈");
        }

        vipAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.outLogin) {
            AppUtils.isLogin(getActivity());
        }
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded, so the spinner is stopped as soon as it starts.
        refreshLayout.setRefreshing(false);
    }

    private void setShowView() {
        // The list and the login prompt are exclusive: exactly one of refreshLayout and outLogin
        // is visible.
        if (AppUtils.isLogin()) {
            refreshLayout.setVisibility(View.VISIBLE);
            outLogin.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            outLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After a successful login the rows are rebuilt and the list is shown. After logout only the
     * visibility changes, so the old rows stay in the adapter, hidden.
     */
    public void onEvent(LoginStateEnum loginStateEnum) {
        if (loginStateEnum == LoginStateEnum.SUCCESS) {
            getDemoData();
            setShowView();
        } else if (loginStateEnum == LoginStateEnum.OUT_LOGIN) {
            setShowView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
