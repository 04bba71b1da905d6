/*
 * Shows the chapters that have no stored path as a download queue, starts or pauses the download
 * service, and draws live progress. initData registers the fragment with ListenerManager and loads
 * the queue from greenDAO. Service callbacks (resultProgress, complete) post Messages to mHandler,
 * which updates one row's progress or drops the head row. The static isStartDownLoad flag decides
 * what the pause_all button says and which code goes to the host through onFinish. getDownloadList
 * touches the adapter and pause_all, so initView must have run before it.
 */
package com.jalriza.quting.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.DownloadingAdapter;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.callback.DownLoadPregress;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.download.DownLoadService;
import com.jalriza.quting.greendao.ChapterListBeanDao;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment implements DownLoadPregress, DownloadingAdapter.OnRecycleViewItemClick {

    /**
     * The adapter is built around this same instance, so it is cleared and refilled in place and
     * never reassigned; reassigning would leave the adapter drawing a stale list.
     */
    private List<ChapterListBean> list = new ArrayList<>();
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private URecyclerView uRecyclerView;
    private LinearLayout noDataLayout;
    private TextView message, delete_all, pause_all;
    private ImageView nullImg;
    private View view;
    private DownloadingAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private String downloadUrl;
    /**
     * Static, so the value is shared by every instance and outlives the fragment. True means
     * downloads are taken to be running, and stopDownLoad reads it to pick which way to toggle.
     */
    public static boolean isStartDownLoad;

    @Override
    public void initData() throws Exception {
        // Registering first lets this fragment receive resultProgress, complete and error.
        // onDetach undoes it by setting null.
        ListenerManager.getInstance().setDownLoadPregress(this);
        getDownloadList();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clears the registration so service callbacks stop reaching a fragment that is no longer
        // attached.
        ListenerManager.getInstance().setDownLoadPregress(null);
    }

    /**
     * Switches between the list and the empty placeholder. Both action buttons hide when the queue
     * is empty, since there is nothing to pause or delete.
     */
    private void showOrHide() {
        if (list == null)
            return;

        if (list.size() != 0) {
            uRecyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            pause_all.setVisibility(View.VISIBLE);
            delete_all.setVisibility(View.VISIBLE);
        } else {
            pause_all.setVisibility(View.GONE);
            delete_all.setVisibility(View.GONE);
            uRecyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // The root view is kept so initView can look up its children.
        view = inflater.inflate(R.layout.fragment_downloading_list, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        twinklingRefreshLayout = view.findViewById(R.id.twinklingRefreshLayout);
        uRecyclerView = view.findViewById(R.id.uRecyclerView);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        message = view.findViewById(R.id.message);

        delete_all = view.findViewById(R.id.delete_all);
        pause_all = view.findViewById(R.id.pause_all);

        delete_all.setOnClickListener(this);
        pause_all.setOnClickListener(this);

        nullImg = view.findViewById(R.id.nullImg);
        message.setText("暂无下载任务");
        nullImg.setImageResource(R.mipmap.white_no_download_icon);
        // The header sizes and flags leave the layout as an overscroll bounce only; refresh and
        // load-more are not used.
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setEnableLoadmore(false);
        twinklingRefreshLayout.setPureScrollModeOn();

        // The fragment is passed in as the item click callback, so onItemClick runs when the
        // adapter reports a row action.
        adapter = new DownloadingAdapter(getActivity(), list, this);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        uRecyclerView.setLayoutManager(linearLayoutManager);
        uRecyclerView.setAdapter(adapter);
        showOrHide();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    public void getDownloadList() {
        try {
            list.clear();
            // Rows with a null Path, oldest CurrentTime first. stopDownLoad and delDialog use the
            // same query, and this order is what lets the Handler treat list index 0 as the
            // chapter that just finished.
            List<ChapterListBean> lists = MyApplication.getDaoInstant().getChapterListBeanDao()
                    .queryBuilder().where(ChapterListBeanDao.Properties.Path.isNull()).orderAsc
                            (ChapterListBeanDao.Properties.CurrentTime).list();
            if (lists != null && lists.size() > 0) {
                list.addAll(lists);
                // Without a network the list is still filled and shown, but the service is not
                // started and the button shows "continue download". The refresh is done here
                // before returning, since the one at the end is skipped.
                if (!Util.getNetConnectState(getActivity())) {
                    ToastUtil.showLong("请检查网络！");
                    isStartDownLoad = false;
                    setGifAndText();
                    adapter.notifyDataSetChanged();
                    showOrHide();
                    return;
                } else {
                    // The running check matches on a class name string, so it must equal
                    // DownLoadService's full name. If it does not, startActionFoo is called on
                    // every load even while the service runs.
                    if (!Util.isServiceRunning(getActivity(), "com.jalriza.quting.download" +
                            ".DownLoadService")) {
                        DownLoadService.startActionFoo(getActivity());
                    }
                    isStartDownLoad = true;
                    setGifAndText();
                }
            }
            adapter.notifyDataSetChanged();
            showOrHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The base click handling runs first, and only the two action buttons are handled here.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.pause_all:
                stopDownLoad();
                break;
            case R.id.delete_all:
                delDialog();
                break;
        }
    }

    /**
     * If running, pauses every queued row and stops the service. Otherwise it needs a network,
     * then starts the service. The flag flips only when one of these paths completes; with no
     * network it returns early and the state is unchanged.
     */
    public void stopDownLoad() {
        if (isStartDownLoad) {
            List<ChapterListBean> lists = MyApplication.getDaoInstant().getChapterListBeanDao()
                    .queryBuilder().where(ChapterListBeanDao.Properties.Path.isNull()).orderAsc
                            (ChapterListBeanDao.Properties.CurrentTime).list();
            DownLoadService.pause(lists);
            getActivity().stopService(new Intent(getActivity(), DownLoadService.class));
        } else {
            if (!Util.getNetConnectState(getActivity())) {
                ToastUtil.showLong("请检查网络！");
                return;
            }
            DownLoadService.startActionFoo(getActivity());
        }
        isStartDownLoad = !isStartDownLoad;
        setGifAndText();
    }

    /**
     * Also tells the host the new state, so every change to isStartDownLoad should go through here
     * to keep the button and the host in step.
     */
    public void setGifAndText() {
        try {
            if (isStartDownLoad) {
                //暂停
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap
                        .down_load_pause_round);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                pause_all.setText("全部暂停");
                pause_all.setCompoundDrawables(drawable, null, null, null);
            } else {
                //开始
                pause_all.setText("继续下载");
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap
                        .down_load_round);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                pause_all.setCompoundDrawables(drawable, null, null, null);
            }
            if (mListener != null) {
                // The host gets 2 while downloading and 0 when stopped; the Handler and delDialog
                // also send 0 when the queue empties.
                mListener.onFinish(isStartDownLoad ? 2 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity and captured in onAttach when the context implements it.
     */
    public interface OnFragmentInteractionListener {
        void onFinish(int isDownLoad);
    }

    private OnFragmentInteractionListener mListener;


    /**
     * Service callbacks post here, so view updates run on the looper of the thread that built the
     * fragment and not on the caller's thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //轮训进度
                    float pregress = (float) msg.obj;
                    refreshProgress(pregress);
                    break;
                case 1:
                    //刷新界面,根据章节名
                    if (list.size() > 0) {
                        if (list.size() == 1) {
                            ToastUtil.showLong("已下载完全部");
                            if (mListener != null) {
                                mListener.onFinish(0);
                            }
                        } else {
                            ToastUtil.showLong("(" + list.get(0).getTitle() + ")下载完成");
                        }
                        list.remove(0);
                        adapter.notifyDataSetChanged();
                        showOrHide();
                    }
                    break;

            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });


    @Override
    public void resultProgress(String url, float progress) {
        // The URL is saved for refreshProgress, which runs later on the Handler and uses it to
        // find the matching row.
        downloadUrl = url;
        Message message = new Message();
        message.what = 0;
        message.obj = progress;
        mHandler.sendMessage(message);
    }

    @Override
    public void complete() {
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    @Override
    public void error() {
        // Marks downloads as stopped so the button offers to continue and the host is told 0. This
        // runs on the caller's thread and is not posted to the Handler.
        isStartDownLoad = false;
        setGifAndText();
    }

    /**
     * Only rows on screen are scanned. Each view's tag holds its ViewHolder, and adapter position
     * i is compared with list.get(i)'s URL. For example, with positions 2 to 5 visible and the URL
     * at index 4, only row 4 gets the value and the loop stops. A row off screen gets no update
     * until the next progress message after it scrolls into view.
     */
    public void refreshProgress(float progress) {
        try {
            if (uRecyclerView != null) {
                int start = linearLayoutManager.findFirstVisibleItemPosition();
                int end = linearLayoutManager.findLastVisibleItemPosition();
                for (int i = start; i <= end; i++) {
                    View view = linearLayoutManager.findViewByPosition(i);
                    if (view != null && view.getTag() != null) {
                        DownloadingAdapter.MyViewHolder holder = (DownloadingAdapter
                                .MyViewHolder) view.getTag();
                        if (holder != null && list.size() > 0 && downloadUrl.equals(list.get(i)
                                .getUrl())) {
                            holder.setProgress(progress);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int data) {
        showOrHide();
    }

    /**
     * 清空全部
     */
    private void delDialog() {
        // On confirm, every queued chapter is removed: the service is told to pause them, their
        // rows are deleted in one transaction, the service is stopped, and the in-memory list is
        // cleared to match.
        new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R
                .string.book_reader_prompt)).setMessage(getActivity().getResources().getString
                (R.string.book_reader_sure_to_del_all)).setNegativeButton(getActivity()
                .getResources().getString(R.string.book_reader_cancel_text), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(getActivity().getResources().getString(R.string.book_reader_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rows are queried fresh from the database, not taken from the
                        // in-memory list, so the pause and delete cover what is stored even if the
                        // two have drifted.
                        List<ChapterListBean> chapterListBeans = MyApplication.getDaoInstant().getChapterListBeanDao().queryBuilder()
                                .where(ChapterListBeanDao.Properties.Path.isNull()).orderAsc
                                        (ChapterListBeanDao.Properties.CurrentTime).list();
                        DownLoadService.pause(chapterListBeans);
                        MyApplication.getDaoInstant().getChapterListBeanDao().deleteInTx
                                (chapterListBeans);
                        getActivity().stopService(new Intent(getActivity(), DownLoadService.class));
                        list.clear();
                        adapter.notifyDataSetChanged();
                        showOrHide();
                        if (mListener != null) {
                            mListener.onFinish(0);
                        }
                    }
                }).create().show();
    }
}
