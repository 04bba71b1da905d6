/*
 * Reuses the parent's list, check map, loadList and confirmDelete. It only turns on the adapter's
 * batch mode, shows the bottom bar and replaces the row callbacks, so tapping a row toggles its
 * selection instead of playing it. Both bar labels are recomputed from checkMap after every
 * change.
 */
package com.jalriza.quting.activity;

import android.view.View;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.response.ChapterListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch delete of a book's downloaded chapters: rows are ticked (or all at once) and deleted
 * together; RESULT_OK tells DownLoadDetailActivity to reload.
 */
public class DownLoadDetailDelActivity extends DownLoadDetailActivity {

    private TextView selectAll, delSelected;

    @Override
    public void fillView() throws Exception {
        super.fillView();
        titleBuilder.setTitle("批量删除").setRightShow(false);
        adapter.setBatchShow(true);
        findViewById(R.id.download_del_bar).setVisibility(View.VISIBLE);
        selectAll = findViewById(R.id.download_select_all);
        delSelected = findViewById(R.id.download_del_selected);
    }

    @Override
    public void initListener() throws Exception {
        selectAll.setOnClickListener(v -> {
            // If not every row is ticked, all rows get ticked; otherwise all are unticked.
            // Example: with 3 of 5 ticked, all is true.
            boolean all = selectedChapters().size() < list.size();
            for (int i = 0; i < list.size(); i++) {
                checkMap.put(i, all);
            }
            adapter.notifyDataSetChanged();
            showSelected();
        });
        delSelected.setOnClickListener(v -> {
            List<ChapterListBean> chapters = selectedChapters();
            // With nothing ticked, no dialog opens.
            if (!chapters.isEmpty()) {
                confirmDelete(R.string.book_reader_sure_to_del_all, chapters);
            }
        });
    }

    @Override
    protected void loadList() {
        super.loadList();
        // selectAll stays null until fillView has looked up the bar, so the labels are updated
        // only after that.
        if (selectAll != null) {
            showSelected();
        }
    }

    /**
     * Left empty so that tapping a row here does not open the player.
     */
    @Override
    public void itemClick(int position) {
    }

    @Override
    public void select(int position, boolean isSelect) {
        checkMap.put(position, isSelect);
        adapter.notifyItemChanged(position);
        showSelected();
    }

    private List<ChapterListBean> selectedChapters() {
        List<ChapterListBean> chapters = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Boolean.TRUE.equals treats a missing entry as unticked.
            if (Boolean.TRUE.equals(checkMap.get(i))) {
                chapters.add(list.get(i));
            }
        }
        return chapters;
    }

    private void showSelected() {
        int num = selectedChapters().size();
        // Example with 5 rows: 0 ticked shows 全选 and 删除, 2 ticked shows 删除(2), and 5 ticked shows
        // 取消全选. An empty list shows 全选, because num must be above 0.
        selectAll.setText(num > 0 && num == list.size() ? "取消全选" : "全选");
        delSelected.setText(num > 0 ? "删除(" + num + ")" : "删除");
    }
}
