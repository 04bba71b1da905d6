/*
 * Bottom-sheet chapter list for the player screen, holding its own copy of the chapter list and
 * showing it through ChapterAdapter. Item taps update the playing marker and are then passed to
 * the caller's listener. Load-more starts with the caller's listener, but once the sort button is
 * tapped the dialog becomes its own listener and pages through the chapter-list endpoint itself.
 * In that mode it tracks page and lastLoadPage. Sorting needs the host activity to be
 * MyPlayerActivity, because the loading dialog is shown and hidden through casts to it.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.MyPlayerActivity;
import com.jalriza.quting.adapter.ChapterAdapter;
import com.jalriza.quting.bean.ChapterBean;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayChapterListDialog extends Dialog implements View.OnClickListener, ChapterAdapter.OnItemClick, URecyclerView.LoadMoreListener {
    private Activity activity;
    private View view;
    private URecyclerView recyclerView;
    private ChapterAdapter adapter;
    private boolean iscancelable = true;
    private boolean isBackCancelable = true;

    private List<ChapterListBean> list;
    private TextView tv_sort, tv_download, total_chapter;
    private DetailBean detailBean;

    private int bookId, chapterId;

    private ChapterAdapter.OnItemClick onItemClick;
    private URecyclerView.LoadMoreListener loadMoreListener;

    /**
     * The page sent in the next request; reset to 1 on each sort toggle.
     */
    private double page = 1;
    /**
     * Raised by one after each non-empty page arrives, so onLoadMore only asks for another page
     * after the previous one returned data.
     */
    private double lastLoadPage = 1;
    private boolean isSort = false;
    private boolean isPlay;


    public PlayChapterListDialog(Activity activity, int bookId, int chapterId, boolean isPlay, DetailBean detailBean, List<ChapterListBean> list, ChapterAdapter.OnItemClick onItemClick, URecyclerView.LoadMoreListener loadMoreListener) {
        super(activity, R.style.popBottomDialog);
        this.activity = activity;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.isPlay = isPlay;
        this.onItemClick = onItemClick;
        this.loadMoreListener = loadMoreListener;

        this.detailBean = detailBean;

        // A copy is made so that clearing and refilling for a new sort does not change the list
        // the caller passed in.
        this.list = new ArrayList<>();
        this.list.addAll(list);

        this.activity = activity;
        // The view is inflated before show() because onCreate, which runs on the first show,
        // installs it as the content view.
        view = LayoutInflater.from(activity).inflate(R.layout.play_chapter_list_dialog_layout, null);
        initView();

        show();
    }

    private void initView() {
        tv_sort = view.findViewById(R.id.tv_sort);
        tv_download = view.findViewById(R.id.tv_download);
        total_chapter = view.findViewById(R.id.total_chapter);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLoadingListener2(loadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new ChapterAdapter(activity, bookId, list, 1, this);
        adapter.setBookDetail(detailBean);
        recyclerView.setAdapter(adapter);

        tv_sort.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);

        refreshPlayGif(chapterId, isPlay, true);
    }

    /**
     * Replaces the contents in place, keeping the same list object the adapter holds, and then
     * redraws.
     */
    public void refreshChapterList(List<ChapterListBean> chapterBeans) {
        list.clear();
        list.addAll(chapterBeans);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.tv_download:
                if (detailBean != null) {
                    ActivityUtil.toDownLoadActivity(activity, detailBean.getBook_id());
                }
                break;
            case R.id.tv_sort:
                // The label is set from the old value before it flips: the first tap shows "正序"
                // and sets isSort true, so the request asks for "desc"; the next tap shows "倒序"
                // and asks for "asc".
                if (!isSort) {
                    tv_sort.setText("正序");
                } else {
                    tv_sort.setText("倒序");
                }

                isSort = !isSort;
                page = 1;

                // From now on, load-more events come to onLoadMore here instead of the caller's
                // listener, so later pages follow the new sort order.
                recyclerView.setLoadingListener2(this);

                ((MyPlayerActivity) activity).showLoadingDialog();

                getBookChapterList(isSort, true);

                break;
        }
    }

    public void refreshPlayGif(int chapterId, boolean isPlay, boolean isShowCurrentPlay) {
        try {
            if (list == null || list.size() == 0) {
                return;
            }

            if (detailBean != null) {
                // A chapter count of 0 falls back to the download total; for example count 0 and
                // total_down_chapter 120 shows "共120集".
                int allOfSets = detailBean.getChapterCount() == 0 ? (int) detailBean.getTotal_down_chapter() : detailBean.getChapterCount();

                total_chapter.setText("共" + allOfSets + "集\t|");
            }

            int currentBookId = PreferenceHelper.getInt("now_book_id", 0);
            // A stored id of 0 means nothing is playing, so the list is still positioned.
            if (currentBookId != 0 && currentBookId != bookId) {
                //正在播放的是另一本书时不定位
                return;
            }

            int index = 0;
            if (adapter != null) {
                index = adapter.refreshPlayGif(isPlay, chapterId, -1);
            }

            // The adapter returns -1 when the chapter is not in the list, and then the list does
            // not scroll.
            if (isShowCurrentPlay && index != -1) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void itemClick(int chapterId, int bookId, int position) {
        // Passes false so the list keeps its position after a tap and does not jump to the tapped
        // row.
        refreshPlayGif(chapterId, true, false);

        if (onItemClick != null) {
            onItemClick.itemClick(chapterId, bookId, position);
        }
    }


    public void getBookChapterList(boolean isSort, boolean isAddData) {
        Map<String, String> map = new HashMap<>();
        map.put("id", bookId + "");
        map.put("page", page + "");
        map.put("sort", isSort ? "desc" : "asc");
        // Each request asks for 50 chapters in the sort order chosen at the time of the call.
        map.put("pagesize", "50");

        OKhttpRequest request = new OKhttpRequest();
        request.get(ChapterBean.class, UrlUtils.VOICED_CHAPTERLIST, UrlUtils.VOICED_CHAPTERLIST, map, new CallBack() {
            @Override
            public void fail(String str, Object object) {
                ((MyPlayerActivity) activity).dismissDialog();
            }

            @Override
            public void success(String str, Object object) {
                ((MyPlayerActivity) activity).dismissDialog();

                ChapterBean chapterData = (ChapterBean) object;

                // The first page replaces the list rather than appending, so a new sort does not
                // mix with the old order.
                if (page == 1) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }

                if (chapterData != null) {
                    List<ChapterListBean> result = chapterData.getChapterList();

                    if (result != null && result.size() > 0) {
                        list.addAll(result);
                        adapter.notifyDataSetChanged();
                        lastLoadPage++;
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore(boolean isRefresh) {
        // Only refresh-flagged events go on, and only while lastLoadPage is ahead of page. Trace:
        // after a sort, page is 1 and the first non-empty reply makes lastLoadPage 2. The next
        // event sets page 2 and fetches. If page 2 comes back empty, lastLoadPage stays 2, so 2 >
        // 2 fails and no more pages are asked for.
        if (isRefresh && lastLoadPage > page) {
            page = page + 1;

            getBookChapterList(isSort, isRefresh);
        }
    }
}
