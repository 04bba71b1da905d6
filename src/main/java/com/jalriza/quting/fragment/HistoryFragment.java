package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.ListenHistoryAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.ClearHistoryItem;
import com.jalriza.quting.bean.HisTory;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.SizeBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.enumeration.ClearListEnum;
import com.jalriza.quting.greendao.HisToryItemDao;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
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
 * Listening-history list that pages from the server when logged in and online, and otherwise shows
 * the local history table. Implements the loading listener so scrolling to the end can fetch
 * further pages.
 */
public class HistoryFragment extends BaseFragment implements URecyclerView.LoadingListener {


    private URecyclerView recyclerView;
    private ListenHistoryAdapter adapter;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private View view;
    private LinearLayout null_data;
    private ImageView null_data_img;
    private TextView nullText, nullBtn;
    private Map<String, String> params;

    private List<HisToryItem> list = new ArrayList<>();
    private OKhttpRequest request;
    /**
     * page is the next page to request and only moves forward when a non-empty page arrives.
     * lastPage is the page last sent, so page > lastPage means that request has been answered with
     * data.
     */
    private int page = 1, pagesize = 20, lastPage = 1;
    /**
     * Request tag for a one-item delete, used to tell its reply apart from the clear-all reply in
     * handleActionSuccess.
     */
    private String singleClear = "singleClear";

    /**
     * Holds the item from the latest single-delete event.
     */
    private ClearHistoryItem hisToryItem;

    /**
     * Single-delete items waiting for their server reply, keyed by the request tag.
     */
    private Map<String, ClearHistoryItem> pendingClears = new HashMap<>();
    private int clearSeq;

    /**
     * Reused for every count broadcast instead of allocating one per call.
     */
    private SizeBean sizeBean;

    public static HistoryFragment getExample(int fragment_type) {
        HistoryFragment fragment = new HistoryFragment();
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
        // Registered here and unregistered in onDestroyView, so events are only received while the
        // view exists.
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
        null_data_img.setImageResource(R.mipmap.white_no_data_history_bg);
        nullText.setText("还没有播放任何作品");
        twinklingRefreshLayout = view.findViewById(R.id.twinklingRefreshLayout);
        // The layout is used only for its scroll bounce; loading more comes from the recycler
        // view's listener.
        twinklingRefreshLayout.setPureScrollModeOn();
    }

    @Override
    public void onVisibleToUserChanged(boolean _isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(_isVisibleToUser, invokeInResumeOrPause);
        if (_isVisibleToUser) {
            page = 1;
            // The server is used only when logged in and online. Otherwise the local table is read
            // newest first (descending Time) and goes through setData like a server page.
            if (AppUtils.isLogin() && Util.getNetConnectState(getActivity())) {
                showLoadingDialog();
                getData();
            } else {
                setData(MyApplication.getDaoInstant().getHisToryItemDao().queryBuilder()
                        .orderDesc(HisToryItemDao.Properties.Time).list());
            }
            // Runs right after a request is sent, before any reply, so it reflects the current
            // list. It runs again when the reply arrives.
            showOrHide();
        }
    }

    public void getData() {
        if (request == null)
            request = new OKhttpRequest(this);
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("page", "" + page);
        // Recorded before sending, so onLoadMore stays blocked until setData moves page past this
        // value.
        lastPage = page;
        request.get(HisTory.class, "getHistory", UrlUtils.VOICED_GETHISTORY, map);
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        adapter = new ListenHistoryAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    public void handleActionError(String tag, Object error) {
        super.handleActionError(tag, error);
        pendingClears.remove(tag);
        dismissDialog();
        if ("getHistory".equals(tag)) {
            lastPage = page - 1;
        }
    }

    @Override
    public void handleActionSuccess(String tag, Object success) {
        super.handleActionSuccess(tag, success);
        try {
            dismissDialog();
            // Tags are the ones passed to request.get; a clear-all sends "voiced_delHistory" for
            // books and "voicedradio_delHistory" for radio, and either reply empties the list.
            if (tag.equals("getHistory")) {
                HisTory history = (HisTory) success;
                if (history != null && history.getList() != null) {
                    setData(history.getList());
                }
            } else if (tag.equals("voiced_delHistory") || tag.equals("voicedradio_delHistory")) {
                // Server-side clear succeeded, so the local history table is emptied too, keeping
                // the offline view in step.
                list.clear();
                PlayerUtils.DelBookHistoryDB();
                adapter.notifyDataSetChanged();
                showOrHide();
                ToastUtil.showShort("刪除成功");
            } else if (tag.startsWith(singleClear)) {
                ClearHistoryItem hisToryItem = pendingClears.remove(tag);
                if (hisToryItem == null) {
                    return;
                }
                if (hisToryItem.getHisToryItem() == null) {
                    return;
                }
                // The stored position may no longer exist if the list changed while the request
                // was pending. In that case nothing is removed.
                int index = list.indexOf(hisToryItem.getHisToryItem());
                if (index < 0) {
                    index = hisToryItem.getPos();
                }
                if (list.size() <= index) {
                    return;
                }
                list.remove(index);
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
     * Toggles the empty placeholder and posts the current count with type 2 so other screens can
     * show it. Returns quietly if called before the view or list exists.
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
     * Page 1 replaces the list, and later pages append. An empty or null batch leaves page
     * unchanged, so onLoadMore never asks again. For example, after pages 1 and 2 return 20 items
     * each, page is 3; if page 3 is empty, page stays 3 and lastPage stays 3.
     */
    public void setData(List<HisToryItem> list2) {
        try {
            // Guards against replies that arrive before initView or initData, or after the view is
            // gone.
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
     * Clear-all request. It does nothing on an empty list. When logged in, items are split by
     * duration: 0 counts as radio, and anything else as a book.
     */
    public void onEvent(ClearListEnum e) {
        try {
            if (e == ClearListEnum.CLEAR_HISTORY_ENUM) {
                if (list == null) {
                    return;
                }
                if (list.size() == 0) {
                    return;
                }
                if (AppUtils.isLogin()) {
                    StringBuilder book_ids = new StringBuilder();
                    StringBuilder radio_ids = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getDuration() == 0) {
                            // Each id gets a trailing comma, and the last one is stripped below.
                            // Book ids 5 and 9 become "5,9".
                            radio_ids.append(list.get(i).getRadio_id() + ",");
                        } else {
                            book_ids.append(list.get(i).getBook_id() + ",");
                        }
                    }
                    if (book_ids.length() > 0) {
                        book_ids.delete(book_ids.length() - 1, book_ids.length());
                        // params is shared by both requests, so it is emptied first and each
                        // request carries only its own id key.
                        if (params.size() != 0) {
                            params.clear();
                        }
                        params.put("book_ids", book_ids.toString());
                        request.get(BaseResponse.class, "voiced_delHistory", "voiced_delHistory", params);
                    }
                    if (radio_ids.length() > 0) {
                        radio_ids.delete(radio_ids.length() - 1, radio_ids.length());
                        if (params.size() != 0) {
                            params.clear();
                        }
                        params.put("radio_ids", radio_ids.toString());
                        request.get(BaseResponse.class, "voicedradio_delHistory", "voicedradio_delHistory", params);
                    }

                } else {
                    // Logged out, only the local table exists, so it is cleared and the list
                    // emptied at once without a server call.
                    PlayerUtils.DelBookHistoryDB();
                    list.clear();
                    adapter.notifyDataSetChanged();
                    ToastUtil.showShort("刪除成功");
                    showOrHide();
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    /**
     * One-item delete. When logged in, it waits for the server reply (tag singleClear) before
     * removing the row. When logged out, it deletes locally at once by book id and removes the row
     * at the event's position.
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
                    String clearTag = singleClear + (clearSeq++);
                    // The adapter reuses one event object for every click, so its item and
                    // position are copied before the reply comes back.
                    ClearHistoryItem pending = new ClearHistoryItem();
                    pending.setHisToryItem(hisToryItem.getHisToryItem());
                    pending.setPos(hisToryItem.getPos());
                    pendingClears.put(clearTag, pending);
                    // A duration of 0 marks a radio entry, matching the split used by clear-all.
                    if (hisToryItem.getHisToryItem().getDuration() == 0) {
                        params.put("radio_ids", "" + hisToryItem.getHisToryItem().getRadio_id());
                        request.get(BaseResponse.class, clearTag, "voicedradio_delHistory", params);
                    } else {
                        params.put("book_ids", "" + hisToryItem.getHisToryItem().getBook_id());
                        request.get(BaseResponse.class, clearTag, "voiced_delHistory", params);
                    }
                } else {
                    PlayerUtils.DelSingleHistoryDB(hisToryItem.getHisToryItem().getBook_id());
                    list.remove(hisToryItem.getPos());
                    adapter.notifyDataSetChanged();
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
                // The posted event asks for home tab 0, and this screen is then closed.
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
