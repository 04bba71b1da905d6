/*
 * loadList is the single refresh path. It rebuilds the list from the chapter table into the same
 * objects the adapter holds, and it runs on every onResume, after each delete, and when a child
 * screen returns RESULT_OK. Deletes go through confirmDelete, and deleteChapters runs only on the
 * positive button, removing files, rows and the book's download totals together. The fields are
 * protected so that DownLoadDetailDelActivity can reuse the same list, check map and delete path
 * behind its own selection UI.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.DownLoadDetailAdapter;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.greendao.ChapterListBeanDao;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The downloaded chapters of one book (ActivityUtil.BOOKID): a tap plays the chapter (PlayService
 * uses the local file), the row's delete removes one, "批量删除" opens DownLoadDetailDelActivity.
 */
public class DownLoadDetailActivity extends BaseActivity implements DownLoadDetailAdapter.OnItemClick {

    protected int bookId;
    protected TitleBuilder titleBuilder;
    protected DownLoadDetailAdapter adapter;
    protected List<ChapterListBean> list = new ArrayList<>();
    /**
     * Maps row index to ticked state and is shared with the adapter. It is cleared on every reload
     * because indexes shift once rows are removed.
     */
    protected HashMap<Integer, Boolean> checkMap = new HashMap<>();
    private TextView empty;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_download_detail);
        titleBuilder = new TitleBuilder(this).isImmersive(true).setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {
        // Defaults to 0 when the extra is missing.
        bookId = getIntent().getIntExtra(ActivityUtil.BOOKID, 0);
        // The book row may already be gone, since deleteChapters removes it with its last chapter;
        // then the title is simply not set.
        DetailBean detailBean = MyApplication.getDaoInstant().getDetailBeanDao().load((long) bookId);
        if (detailBean != null) {
            titleBuilder.setTitle(detailBean.getBook_title());
        }
        empty = findViewById(R.id.download_detail_empty);
        // The adapter receives this list and map by reference, so the in-place changes below show
        // after a notify call without building a new adapter.
        adapter = new DownLoadDetailAdapter(this, bookId, list, checkMap, this);
    }

    @Override
    public void fillView() throws Exception {
        RecyclerView recyclerView = findViewById(R.id.download_detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        titleBuilder.setRightText("批量删除");
    }

    @Override
    public void initListener() throws Exception {
        // onResume reloads the list when the batch screen closes.
        findViewById(R.id.title_rightText).setOnClickListener(v -> ActivityUtil.toDownLoadDetailDelActivity(this, bookId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadList();
    }

    /** Reads the book's downloaded chapters (path set) in chapter order and marks the playing one. */
    protected void loadList() {
        // The list and map are cleared in place rather than replaced, because the adapter holds
        // these exact objects.
        list.clear();
        checkMap.clear();
        // A chapter counts as downloaded only when its path is set; sorting by Sort ascending
        // gives chapter order.
        list.addAll(MyApplication.getDaoInstant().getChapterListBeanDao().queryBuilder()
                .where(ChapterListBeanDao.Properties.Book_id.eq(bookId), ChapterListBeanDao.Properties.Path.isNotNull())
                .orderAsc(ChapterListBeanDao.Properties.Sort).list());
        adapter.notifyDataSetChanged();
        // The playing marker is shown only when this book is the one stored as now playing and
        // playback is on. The history row supplies the chapter id.
        if (PreferenceHelper.getInt("now_book_id", 0) == bookId && PreferenceHelper.getIsPlay()) {
            HisToryItem item = MyApplication.getDaoInstant().getHisToryItemDao().load((long) bookId);
            if (item != null) {
                adapter.refreshPlayGif(true, item.getChapter_id(), -1);
            }
        }
        empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void itemClick(int position) {
        ChapterListBean bean = list.get(position);
        // Passes the chapter id and sort to the player screen, plus the inverse of the chapter's
        // is_play flag.
        ActivityUtil.toPlayerActivity(this, bookId, (int) bean.getChapter_id(), bean.getSort(), !bean.isIs_play());
    }

    @Override
    public void select(int position, boolean isSelect) {
    }

    @Override
    public void del(int position) {
        // Wrapping one row in a single-element list lets it use the same confirm-and-delete path
        // as the batch screen.
        confirmDelete(R.string.book_reader_sure_to_del, Collections.singletonList(list.get(position)));
    }

    protected void confirmDelete(int messageId, List<ChapterListBean> chapters) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.book_reader_prompt)
                .setMessage(messageId)
                .setNegativeButton(R.string.book_reader_cancel_text, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.book_reader_sure, (dialog, which) -> {
                    dialog.dismiss();
                    // Deletion happens only here, after confirming; cancel just dismisses the
                    // dialog.
                    deleteChapters(chapters);
                })
                .create().show();
    }

    /** Deletes the chapters' files and rows and takes them off the book's download totals. */
    protected void deleteChapters(List<ChapterListBean> chapters) {
        // Loaded once, so every decrement applies to one object before a single write.
        DetailBean detailBean = MyApplication.getDaoInstant().getDetailBeanDao().load((long) bookId);
        for (ChapterListBean chapter : chapters) {
            File file = new File(chapter.getPath());
            if (file.exists()) {
                // A file that is already gone is skipped, but its row and totals are still
                // removed.
                file.delete();
            }
            if (detailBean != null) {
                // Example: a book with 5 chapters and size 300 loses two chapters of size 50,
                // leaving 3 chapters and size 200.
                detailBean.setTotal_down_chapter(detailBean.getTotal_down_chapter() - 1);
                detailBean.setTotal_down_size(detailBean.getTotal_down_size() - chapter.getFile_size());
            }
        }
        // All rows are deleted in one transaction.
        MyApplication.getDaoInstant().getChapterListBeanDao().deleteInTx(chapters);
        if (detailBean != null) {
            // At zero or fewer downloaded chapters the book row itself is deleted; otherwise the
            // new totals are saved.
            if (detailBean.getTotal_down_chapter() <= 0) {
                MyApplication.getDaoInstant().getDetailBeanDao().delete(detailBean);
            } else {
                MyApplication.getDaoInstant().getDetailBeanDao().update(detailBean);
            }
        }
        // RESULT_OK tells the screen that opened this one that the downloads changed.
        setResult(RESULT_OK);
        loadList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadList();
        }
    }
}
