package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.LiveListenHistoryAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.ClearHistoryItem;
import com.jalriza.quting.bean.SizeBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live-stream listening history. It pages from the server only when logged in and online, and has
 * no local fallback.
 */
public class LiveHistoryFragment extends BaseFragment implements URecyclerView.LoadingListener {


    private URecyclerView recyclerView;
    private LiveListenHistoryAdapter adapter;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private View view;
    private LinearLayout null_data;
    private ImageView null_data_img;
    private TextView nullText, nullBtn;
    private Map<String, String> params;

    private List<LiveAudio.ListsBean> list = new ArrayList<>();
    private OKhttpRequest request;
    /**
     * page is the next offset to request and grows only on a non-empty reply. lastPage is the last
     * value sent (stepped back when that request fails), and onLoadMore compares the two.
     */
    private int page = 1, pagesize = 20, lastPage = 1;
    private String singleClear = "singleClear";

    /**
     * The item from the latest single-delete event, kept so the server reply can remove it by
     * position.
     */
    private ClearHistoryItem hisToryItem;

    private SizeBean sizeBean;

    public static LiveHistoryFragment getExample(int fragment_type) {
        LiveHistoryFragment fragment = new LiveHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_type", fragment_type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.history_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        EventBus.getDefault().register(this);
        recyclerView = view.findViewById(R.id.listen_history);
        recyclerView.setLoadingListener(this);
        null_data = view.findViewById(R.id.null_data);
        null_data_img = view.findViewById(R.id.null_data_img);
        nullText = view.findViewById(R.id.nullText);
        nullBtn = view.findViewById(R.id.nullBtn);
        nullBtn.setVisibility(View.VISIBLE);
        nullBtn.setText("去收听");
        nullBtn.setOnClickListener(this);
        // The button is configured and then hidden, so the empty state for live history shows only
        // the image and text.
        nullBtn.setVisibility(View.GONE);
        null_data_img.setImageResource(R.mipmap.white_no_data_history_bg);
        nullText.setText("还没有播放任何直播");
        twinklingRefreshLayout = view.findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setPureScrollModeOn();
    }

    @Override
    public void onVisibleToUserChanged(boolean _isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(_isVisibleToUser, invokeInResumeOrPause);
        if (_isVisibleToUser) {
            if (AppUtils.isLogin() && Util.getNetConnectState(getActivity())) {
                // Loads only while still on the first page, so becoming visible again does not
                // append the first page a second time.
                if (page == 1) {
                    showLoadingDialog();
                    getData();
                }
            }
            showOrHide();
        }
    }

    public void getData() {
        if (request == null)
            request = new OKhttpRequest(this);
        Map<String, String> map = new HashMap<>();
        // The "offset" parameter carries the page counter (1, 2, ...), not an item count.
        map.put("offset", "" + page);
        // Recorded before sending, so onLoadMore stays blocked until a non-empty reply moves page
        // past it or the request fails.
        lastPage = page;
        request.get(LiveAudio.class, "getLiveHistory", "https://audio-service.example/user/works/history", map);
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        adapter = new LiveListenHistoryAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    public void handleActionError(String tag, Object error) {
        super.handleActionError(tag, error);
        dismissDialog();
        if ("getLiveHistory".equals(tag)) {
            lastPage = page - 1;
        }
    }

    @Override
    public void handleActionSuccess(String tag, Object success) {
        super.handleActionSuccess(tag, success);
        try {
            dismissDialog();
            if (tag.equals("getLiveHistory")) {
                LiveAudio history = (LiveAudio) success;
                if (history != null && history.getLists() != null) {
                    setData(history.getLists());
                }
            } else if (tag.equals("voiced_delHistory")) {
                list.clear();
                PlayerUtils.DelBookHistoryDB();
                adapter.notifyDataSetChanged();
                showOrHide();
                ToastUtil.showShort("刪除成功");
            } else if (tag.equals(singleClear)) {
                if (hisToryItem == null) {
                    return;
                }
                if (hisToryItem.getHisToryItem() == null) {
                    return;
                }
                // Skips the removal if the stored position is past the end of the current list.
                if (list.size() <= hisToryItem.getPos()) {
                    return;
                }
                list.remove(hisToryItem.getPos());
                PlayerUtils.DelHistoryDB(hisToryItem.getHisToryItem());
                adapter.notifyDataSetChanged();
                showOrHide();
                ToastUtil.showShort("刪除成功");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the placeholder when the list is empty and posts the count with type 2. Returns
     * quietly before the view exists.
     */
    private void showOrHide() {
        if (list == null) {
            return;
        }
        if (null_data == null) {
            return;
        }
        null_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);

        if (sizeBean == null)
            sizeBean = new SizeBean();

        sizeBean.setType(2);
        sizeBean.setSize(list.size());
        EventBus.getDefault().post(sizeBean);

    }

    /**
     * Page 1 replaces the list and later pages append. An empty batch leaves page unchanged, which
     * stops further loading.
     */
    public void setData(List<LiveAudio.ListsBean> list2) {
        try {
            if (null_data == null) {
                return;
            }
            if (list == null) {
                return;
            }
            if (adapter == null) {
                return;
            }
            if (page == 1) {
                list.clear();
            }
            if (list2 != null && list2.size() > 0) {
                page++;
                null_data.setVisibility(View.GONE);
                list.addAll(list2);
                adapter.notifyDataSetChanged();
            }
            showOrHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Handles the single-delete event. When logged in, removal waits for the singleClear reply.
     * When logged out, the local entry is deleted by book id and the row at the event's position
     * is removed.
     */
    public void onEvent(ClearHistoryItem hisToryItem) {
        try {
            if (hisToryItem != null && hisToryItem.getHisToryItem() != null) {
                if (list == null) {
                    return;
                }
                if (list.size() == 0) {
                    return;
                }
                this.hisToryItem = hisToryItem;
                if (AppUtils.isLogin()) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    if (params.size() != 0) {
                        params.clear();
                    }
                    // A duration of 0 selects the radio delete call, and anything else the book
                    // call.
                    if (hisToryItem.getHisToryItem().getDuration() == 0) {
                        params.put("radio_ids", "" + hisToryItem.getHisToryItem().getRadio_id());
                        request.get(BaseResponse.class, singleClear, "voicedradio_delHistory", params);
                    } else {
                        params.put("book_ids", "" + hisToryItem.getHisToryItem().getBook_id());
                        request.get(BaseResponse.class, singleClear, "voiced_delHistory", params);
                    }
                } else {
                    PlayerUtils.DelSingleHistoryDB(hisToryItem.getHisToryItem().getBook_id());
                    adapter.notifyDataSetChanged();
                    list.remove(hisToryItem.getPos());
                    ToastUtil.showShort("刪除成功");
                    showOrHide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nullBtn:
                BackHomeBean backHomeBean = new BackHomeBean();
                backHomeBean.setSelectPos(0);
                EventBus.getDefault().post(backHomeBean);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        // only request the next page once the previous one has arrived
        if (page > lastPage) {
            getData();
        }
    }
}
