/*
 * Shows a book's chapter list in a pull-to-refresh recycler, fetched from the chapter-list
 * endpoint 50 chapters per page. The list holds a run of pages from topPage to bottomPage.
 * Load-more appends the next page and pull-down prepends the previous one. The reply handler adds
 * the rows and moves lastLoadPage or firstLoadPage, so an empty page stops further paging in that
 * direction. The first page comes from the playing chapter in history, the book detail's newest
 * chapter, or a chapter picked in the popup, while stored play state drives the header buttons and
 * the highlighted row.
 */
package com.jalriza.quting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.ChapterAdapter;
import com.jalriza.quting.adapter.ChapterNumAdapter;
import com.jalriza.quting.bean.ChapterBean;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.popwindow.SelectChapterPopWidow;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.DrawableCenterTextView;
import com.jalriza.quting.view.URecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BookChapterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BookChapterFragment extends BaseFragment implements ChapterNumAdapter.OnGridItemClickListener, OnRefreshLoadMoreListener {

    private OnFragmentInteractionListener mListener;
    private TextView tv_sort, tv_select_chapter, tv_download, keep_listen, total_chapter;
    private DrawableCenterTextView continue_listener;
    private RefreshLayout pullToRefreshLayout;
    private URecyclerView recyclerView;
    private ImageView keep_listen_icon;
    private int now_play_position = -1;
    private View view;

    private int bookId;
    private ChapterAdapter adapter;
    private List<ChapterListBean> list = new ArrayList<>();
    private OKhttpRequest request;

    /**
     * True when this book is not playing but has a history entry; it is passed to the player
     * service when the play button is tapped.
     */
    private boolean isKeepListen = false;
    //记录是否自动滚动到正在播放的那一话
    private boolean isScrollToNowChapter = false;
    //记录是否自动滚动到最新话那一话
    private boolean isScrollToNewChapter = false;

    //记录当前界面显示开头的页数和结尾的页数
    private double topPage = 1, bottomPage = 1;
    /**
     * Pages sent by the last request at each end; a non-empty reply moves them one past that page,
     * so a bottom load of page 3 leaves lastLoadPage at 4 and allows another load-more, while an
     * empty reply leaves it at 3 and load-more stops.
     */
    private double lastLoadPage = 1, firstLoadPage = 1;

    //记录当前加载的是否是底部数据
    private boolean isBottomLoad = false;

    /**
     * Chapter id to highlight as playing; 0 means none is known.
     */
    private int nowPlayChapter_id = 0;

    private SelectChapterPopWidow popupWindow;
    /**
     * False requests ascending order, true descending.
     */
    private boolean isSort = false;
    private DetailBean detailBean;

    public BookChapterFragment() {
        // Required empty public constructor
    }

    /**
     * The id is stored under "book_id" and read back in onActivityCreated.
     */
    public static BookChapterFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("book_id", id);
        BookChapterFragment fragment = new BookChapterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_book_detail_chapter, null);
        return view;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isFirstInvisible) {
        super.onVisibleToUserChanged(isVisibleToUser, isFirstInvisible);
        if (isVisibleToUser) {
            if (PreferenceHelper.getInt("now_book_id", 0) == bookId) {
                if (PreferenceHelper.getIsPlay()) {
                    // Skipped until a chapter id is known; -1 is passed as chapter_sort, as the
                    // reply handler also does.
                    if (nowPlayChapter_id != 0)
                        refreshPlayGif(nowPlayChapter_id, true, -1);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getInt("book_id", 0);
            // Runs after bookId is read because the header compares this id with the playing book
            // and looks up its history.
            showLatelyListener();
            // Clears this book's remembered popup selection; onGridItemClickListener stores a new
            // one.
            PreferenceHelper.putInt("select_chapter_pos" + bookId, -1);
            adapter = new ChapterAdapter(getActivity(), bookId, list);
            recyclerView.setAdapter(adapter);
            list.clear();
        }
    }

    @Override
    public void initView() throws Exception {
        pullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout);
        // Load-more is not triggered while the rows do not fill the screen.
        pullToRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        total_chapter = view.findViewById(R.id.total_chapter);
        tv_sort = view.findViewById(R.id.tv_sort);
        tv_select_chapter = view.findViewById(R.id.tv_select_chapter);
        tv_download = view.findViewById(R.id.tv_download);
        keep_listen_icon = view.findViewById(R.id.keep_listen_icon);
        keep_listen = view.findViewById(R.id.keep_listen);
        continue_listener = view.findViewById(R.id.continue_listener);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initListener();
    }

    public void setBookdetail(DetailBean bean) {
        detailBean = bean;
        if (adapter != null)
            adapter.setBookDetail(bean);
        // Runs after detailBean is set, since the newest-chapter branch reads it.
        getDataNowPlayChapterView();
    }

    @Override
    public void initListener() {
        tv_sort.setOnClickListener(this);
        tv_select_chapter.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        keep_listen.setOnClickListener(this);
        continue_listener.setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sort: {
                if (!isSort) {
                    // The label names the order the next tap will switch to: from ascending it
                    // reads 正序 while the list flips to descending.
                    tv_sort.setText("正序");
                } else {
                    tv_sort.setText("倒序");
                }
                isSort = !isSort;
                // Changing order restarts paging from page 1 with an empty list; with topPage at 1
                // pull-down has nothing earlier to fetch.
                bottomPage = 1;
                topPage = 1;
                recyclerView.removeAllViews();
                list.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                showLoadingDialog();
                getBookChapterList(isSort, true);
                break;
            }
            case R.id.tv_select_chapter: {
                try {
                    if (detailBean != null) {
                        // Needs the book detail for the chapter count; the popup reports the pick
                        // through onGridItemClickListener.
                        popupWindow = new SelectChapterPopWidow(getActivity(), bookId, detailBean.getChapterCount(), this);
                        popupWindow.showAsDropDown(view.findViewById(R.id.linear_layout), 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.tv_download: {
                // The download page opens only once at least one chapter has loaded.
                if (list != null && list.size() > 0) {
                    ActivityUtil.toDownLoadActivity(getActivity(), bookId);
                }
                break;
            }
            case R.id.keep_listen: {
                continue_listener.setVisibility(View.GONE);
                // isKeepListen tells the service whether a history entry exists to resume from.
                PlayerUtils.startListenerService(bookId, getActivity(), isKeepListen);
                break;
            }
            case R.id.continue_listener: {
                startListener();
                break;
            }
        }
    }

    public void startListener() {
        try {
            PlayerUtils.startListener(getActivity(), bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDataNowPlayChapterView() {
        try {
            double pageSize = 50.0;
            // Worked example: a history entry with chapter_sort 120 gives ceil(120/50) = 3, so
            // paging starts at page 3, rows 101 to 150; a sort of 0 gives page 0, which is raised
            // to 1.
            if (PreferenceHelper.getInt("now_book_id", 0) == bookId && PreferenceHelper.getIsPlay()) {
                // History rows are keyed by book id as a long.
                HisToryItem item = MyApplication.getDaoInstant().getHisToryItemDao().load(bookId*1L);
                if (item != null) {
                    nowPlayChapter_id = item.getChapter_id();
                    double page = Math.ceil(item.getChapter_sort() / pageSize);
                    if (page < 1)
                        page = 1;
                    topPage = bottomPage = page;
                }
            } else if (detailBean != null) {
                // Only when the detail marks its last chapter as new; that chapter's page is
                // loaded and the reply may then scroll to the last row.
                if (detailBean.getLast_chapter().getIs_new() == 1) {
                    isScrollToNewChapter = true;
                    double page = Math.ceil(detailBean.getLast_chapter().getSort() / pageSize);
                    topPage = bottomPage = page;
                }
            }
            recyclerView.removeAllViews();
            list.clear();
            // Lets the first reply scroll to the playing chapter; the reply clears the flag.
            isScrollToNowChapter = true;
            getBookChapterList(isSort, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshPlayGif(int chapterId, boolean isPlay, int chapter_sort) {
        nowPlayChapter_id = chapterId;
        showLatelyListener(isPlay);
        try {
            if (list != null && list.size() > 0) {
                // This local id shadows the field; 0 means no book is stored as playing, and the
                // rows are still updated then.
                int bookId = PreferenceHelper.getInt("now_book_id", 0);
                if (bookId==0 || bookId == this.bookId) {
                    int pos = 0;
                    if (adapter != null) {
                        pos = adapter.refreshPlayGif(isPlay, chapterId, chapter_sort);
                    }
                    // The adapter returns -1 when the chapter is not among the loaded rows, so no
                    // scroll happens.
                    if (pos != -1) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(pos, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLatelyListener() {
        showLatelyListener(PreferenceHelper.getIsPlay());
    }

    public void showLatelyListener(boolean isPlay) {
        try {
            // Three states: this book playing shows a pause label; otherwise a history entry shows
            // a resume label and a banner with book and chapter name; with no history the one-tap
            // play label shows and the banner hides.
            if (PreferenceHelper.getInt("now_book_id", 0) == bookId && isPlay) {
                continue_listener.setVisibility(View.GONE);
                isKeepListen = false;
                keep_listen.setText("暂停播放");
                keep_listen_icon.setImageResource(R.mipmap.white_play_black_icon);
            } else {
                HisToryItem item = MyApplication.getDaoInstant().getHisToryItemDao().load(bookId*1L);
                if (item != null) {
                    isKeepListen = true;
                    keep_listen.setText("继续播放");
                    keep_listen_icon.setImageResource(R.mipmap.white_play_yellow_icon);
                    continue_listener.setText("《" + item.getBook_name() + "》" + item.getChapter_name());
                    continue_listener.setVisibility(View.VISIBLE);
                } else {
                    keep_listen.setText("一键播放");
                    continue_listener.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DownLoadNotifyData() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The host activity must implement the listener interface, otherwise attaching fails.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // lastLoadPage exceeds bottomPage only after the previous bottom request returned rows;
        // otherwise the indicator closes and nothing is fetched.
        if (lastLoadPage > bottomPage) {
            bottomPage++;
            getBookChapterList(isSort, true);
        } else {
            pullToRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The same rule upward: after a top load of page 3 succeeds firstLoadPage becomes 2, below
        // topPage 3, so the next pull fetches page 2; page 1 is the limit.
        if (topPage > 1 && firstLoadPage < topPage) {
            topPage--;
            getBookChapterList(isSort, false);
        } else {
            pullToRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onGridItemClickListener(View view, int pos, int chapter_num) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Stores the picked position under the book-specific key that onActivityCreated resets.
        PreferenceHelper.putInt("select_chapter_pos" + bookId, pos);
        recyclerView.removeAllViews();
        list.clear();
        // For chapter_num 75 this gives ceil(1.5) = 2, so the window restarts at page 2.
        topPage = bottomPage = Math.ceil((double) chapter_num / 50);
        showLoadingDialog();
        getBookChapterList(isSort, true);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int total_num, boolean isSort);
    }

    public void getBookChapterList(boolean sort, boolean next) {
        // Records which end this request fills, since the reply handler has no other way to tell;
        // only the latest request's direction is kept.
        isBottomLoad = next;
        if (next) {
            // Saves the page being requested so a non-empty reply can move the counter one past
            // it.
            lastLoadPage = bottomPage;
        } else {
            firstLoadPage = topPage;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", bookId + "");
        if (next)
            map.put("page", bottomPage + "");
        else
            map.put("page", topPage + "");
        // Must match the 50 used to turn chapter numbers into pages.
        map.put("pagesize", "50");
        map.put("sort", sort ? "desc" : "asc");
        if (request == null)
            request = new OKhttpRequest(this);
        // The endpoint constant doubles as the tag that handleActionSuccess matches.
        request.get(ChapterBean.class, UrlUtils.VOICED_CHAPTERLIST, UrlUtils.VOICED_CHAPTERLIST, map);
    }

    @Override
    public void handleActionSuccess(String tag, Object data) {
        super.handleActionSuccess(tag, data);
        dismissDialog();
        try {
            // Both indicators close because the reply does not say whether it came from pull-down
            // or load-more.
            pullToRefreshLayout.finishRefresh();
            pullToRefreshLayout.finishLoadMore();
            if (tag.equals(UrlUtils.VOICED_CHAPTERLIST)) {
                ChapterBean bean = (ChapterBean) data;
                total_chapter.setText("共" + bean.getChapterCount() + "集");
                List<ChapterListBean> temp = bean.getChapterList();
                // An empty page leaves the list and both counters untouched, which stops paging in
                // that direction.
                if (temp != null && temp.size() > 0) {
                    if (isBottomLoad) {
                        lastLoadPage++;
                        list.addAll(temp);
                    } else {
                        firstLoadPage--;
                        // Earlier pages go at the front so the rows stay in page order.
                        list.addAll(0, temp);
                    }
                    //先刷新正在播放的章节，再滚动到该位置
                    if (nowPlayChapter_id != 0) {
                        int pos = adapter.refreshPlayGif(true, nowPlayChapter_id, -1);
                        if (isScrollToNowChapter && pos != -1) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(pos, 0);
                        } else {
                            if (isScrollToNewChapter) {
                                // Scrolls to the last loaded row, then clears the flag so later
                                // pages do not jump again.
                                recyclerView.scrollToPosition(list.size() - 1);
                                isScrollToNewChapter = false;
                            }
                        }
                        // Cleared even when no scroll happened, so only the first reply after a
                        // reload can jump.
                        isScrollToNowChapter = false;
                    } else {
                        adapter.notifyDataSetChanged();
                        if (isScrollToNewChapter) {
                            recyclerView.scrollToPosition(list.size() - 1);
                            isScrollToNewChapter = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String tag, Object error) {
        super.handleActionError(tag, error);
        dismissDialog();
        // Indicators close before parsing so a reply that is not JSON still stops them.
        pullToRefreshLayout.finishRefresh();
        pullToRefreshLayout.finishLoadMore();
        try {
            // The error is expected as JSON with a msg field; any other form throws JSONException,
            // which is caught and only printed.
            JSONObject j = new JSONObject(error.toString());
            String msg = j.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showShort(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
