/*
 * Edits the home page categories in two four-column grids. The top grid shows tagList, headed by a
 * fixed 精选 entry, and the bottom grid shows otherList. Both lists are shared by the adapters, the
 * two ItemTouchHelper callbacks and the public del and add methods, which move entries between the
 * lists. The first button press puts the top adapter into edit mode; the next press makes editTag
 * post both id lists. On success handleActionSuccess leaves edit mode and broadcasts the new lists
 * over EventBus, while leaving by back or the title icon only sets RESULT_OK and sends nothing.
 */
package com.jalriza.quting.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.SortAdapter;
import com.jalriza.quting.adapter.SortTwoAdapter;
import com.jalriza.quting.bean.EditTagBean;
import com.jalriza.quting.bean.NewHomePageBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.ClearLabelEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类界面
 */
public class SortActivity extends BaseActivity {

    //顶部文字显示
    private TextView sortOneName;
    private TextView sortTwoName;
    //编辑/完成按钮
    private TextView sortOneBtn;
    private TextView sortOneHint;
    private TextView sortTwoHint;
    //首页的分类
    private URecyclerView sortOneRecyclerView;
    //除了首页的分类
    private URecyclerView sortTwoRecyclerView;

    /**
     * Holds the lists read from the "data" extra, and later carries the edited lists out in
     * handleActionSuccess.
     */
    private EditTagBean editTagBean;
    private List<NewHomePageBean.TagList> tagList;
    private List<NewHomePageBean.TagList> otherList;
    private OKhttpRequest request;
    private Map<String,String> params;
    private SortAdapter sortAdapter;
    private SortTwoAdapter sortTwoAdapter;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_sort);

        TitleBuilder builder = new TitleBuilder(this);
        builder.setLeftIcoShow()
                .setLeftText("分类")
                .isImmersive(true)
                .setLeftIcoListening(this)
        ;

    }

    @Override
    public void initData() throws Exception {
        sortOneName = (TextView) findViewById(R.id.sortOneName);
        sortTwoName = (TextView) findViewById(R.id.sortTwoName);
        sortOneHint = (TextView) findViewById(R.id.sortOneHint);
        sortTwoHint = (TextView) findViewById(R.id.sortTwoHint);
        sortOneBtn = (TextView) findViewById(R.id.sortOneBtn);
        sortOneRecyclerView = (URecyclerView) findViewById(R.id.sortOneRecyclerView);
        sortTwoRecyclerView = (URecyclerView) findViewById(R.id.sortTwoRecyclerView);


    }

    @Override
    public void fillView() throws Exception {
        editTagBean = (EditTagBean) getIntent().getSerializableExtra("data");

        // Without the extra, the adapters stay null and the helpers are never attached; onClick,
        // del and add check for that.
        if (editTagBean == null){
            return;
        }

        tagList = new ArrayList<>();
        otherList = new ArrayList<>();

        // 精选固定在第一个
        NewHomePageBean.TagList jingxuan = new NewHomePageBean.TagList();
        // The placeholder has only a title and no id, which is why editTag starts at index 1.
        jingxuan.setTitle("精选");
        tagList.add(jingxuan);

        tagList.addAll(editTagBean.getTagList());
        otherList.addAll(editTagBean.getOtherTagList());

        sortAdapter = new SortAdapter(this,tagList);
        sortTwoAdapter = new SortTwoAdapter(this,otherList);
        // Both grids have four columns, so the getMovementFlags methods below allow drags in all
        // four directions.
        GridLayoutManager oneLayoutManager = new GridLayoutManager(this,4);
        GridLayoutManager twoLayoutManager = new GridLayoutManager(this,4);

        sortOneRecyclerView.setLayoutManager(oneLayoutManager);
        sortTwoRecyclerView.setLayoutManager(twoLayoutManager);

        sortOneRecyclerView.setAdapter(sortAdapter);
        sortTwoRecyclerView.setAdapter(sortTwoAdapter);

        // The callbacks read tagList, otherList and the adapters at drag time, so these must be
        // set above before attaching.
        helper.attachToRecyclerView(sortOneRecyclerView);
        helperTwo.attachToRecyclerView(sortTwoRecyclerView);
    }

    @Override
    public void initListener() throws Exception {
        sortOneBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_leftIco:
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.sortOneBtn:

                if (sortAdapter != null){
                    // In edit mode the button saves; edit mode is only left after the save
                    // succeeds, in handleActionSuccess.
                    if (sortAdapter.isDel()){
                        editTag();
                    }else {// 进入编辑
                        sortAdapter.del(true);
                        sortAdapter.notifyDataSetChanged();
                    }

                }
                break;

        }
    }

    /**
     * Drag handler for the top grid: entries never swipe, and long-press drag works only while the
     * adapter is in edit mode.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 拖拽的方向（上下左右）
            int dragFlag;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

            } else {
                dragFlag = 0;
            }
            // 不支持左右滑动
            int swipeFlag = 0;
            return makeMovementFlags(dragFlag, swipeFlag);

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            // Positions 0 to 2 are pinned: a drag that starts there reports success without
            // changing the list, and a target below 3 is refused.
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();

            // 前三个位置不参与拖动
            if (from < 3) {
                return true;
            }
            if (to < 3) {
                return false;
            }

            // Adjacent swaps walk the dragged entry step by step. Example: from 5 to 3 swaps (5,4)
            // and then (4,3), so the entry lands at 3 and the two it passed each move down one.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(tagList, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(tagList, i, i - 1);
                }


            }

            // 通知列表项移动
            sortAdapter.notifyItemMoved(from, to);

            return true;
        }


        @Override
        public boolean isLongPressDragEnabled() {
            // 编辑状态下才允许长按拖动
            return sortAdapter != null && sortAdapter.isDel();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            // 不处理滑动
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            // Rebinds after the drop so the bound cells match the reordered list; it is skipped
            // during a layout pass, where notifyDataSetChanged would throw.
            if (!recyclerView.isComputingLayout()){
                sortAdapter.notifyDataSetChanged();
            }
        }


    });

    /**
     * Drag handler for the bottom grid: it uses the same flags as the top one, but has no pinned
     * positions and allows long-press drag even outside edit mode.
     */
    ItemTouchHelper helperTwo = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 拖拽的方向（上下左右）
            int dragFlag;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

            } else {
                dragFlag = 0;
            }
            // 不支持左右滑动
            int swipeFlag = 0;
            return makeMovementFlags(dragFlag, swipeFlag);

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();



            // The same swap walk as in the top grid, applied to otherList.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(otherList, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(otherList, i, i - 1);
                }


            }

            // 通知列表项移动
            sortTwoAdapter.notifyItemMoved(from, to);

            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            // 不处理滑动
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (!recyclerView.isComputingLayout()){
                sortTwoAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // 始终允许长按拖动
            return true;
        }


    });


    /**
     * 编辑我的标签
     */
    private void editTag(){
        try {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<String, String>();
            }
            if (params.size() != 0) {
                params.clear();
            }

            StringBuilder tagBuilder = new StringBuilder();
            StringBuilder otherBuilder = new StringBuilder();

            // 跳过第一个固定的"精选"
            for (int i = 1; i < tagList.size(); i++) {
                // Ids are joined in the current list order, so the dragged order is what gets
                // saved.
                tagBuilder.append((tagList.get(i)).getId() + ",");
            }
            // Deletes the trailing comma, e.g. "3,5,8," becomes "3,5,8"; with no tags past 精选 the
            // builder stays empty and an empty list is sent.
            if (tagBuilder.length() > 0) {
                tagBuilder.delete(tagBuilder.length() - 1, tagBuilder.length());
            }

            for (int i = 0; i < otherList.size(); i++) {
                otherBuilder.append((otherList.get(i)).getId() + ",");
            }
            // Same trimming for the other list; an empty other list sends an empty list.
            if (otherBuilder.length() > 0) {
                otherBuilder.delete(otherBuilder.length() - 1, otherBuilder.length());
            }

            params.put("my_tag_ids", tagBuilder.toString());
            params.put("other_tag_ids", otherBuilder.toString());
            // The reply comes back to handleActionSuccess under the "voiceduser_editTag" url; a
            // failure only gets the base class error handling.
            request.post( BaseResponse.class, "voiceduser_editTag", "voiceduser_editTag", params);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 移除标签到otherList末尾
     * @param pos 标签在tagList中的位置
     */
    public void del(int pos){
        try {
            // A pos at or past the end of tagList, or a screen opened without data, does nothing.
            if (tagList == null || tagList.size() <= pos || otherList == null || sortAdapter == null || sortTwoAdapter == null){
                return;
            }

            // 移除到其他分类
            otherList.add(tagList.get(pos));
            tagList.remove(pos);
            sortAdapter.notifyDataSetChanged();
            sortTwoAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moves the entry at pos in otherList to the end of tagList, caps tagList, rebinds both grids
     * and switches the top grid into edit mode.
     */
    public void add(int pos){
        try {

            // The same guard as in del, checked against otherList.
            if (otherList == null || otherList.size() <= pos || tagList == null || sortAdapter == null || sortTwoAdapter == null){
                return;
            }

            tagList.add(otherList.get(pos));
            otherList.remove(pos);


            // 超过10个时把倒数第二个移回其他分类
            if (tagList.size() > 10){
                // Counting the 精选 entry, at most 10 stay, and the entry just before the new one
                // goes back. Example: with 10 entries, an eleventh sends index 9 to the end of
                // otherList and the new entry takes index 9.
                otherList.add(tagList.get(tagList.size() - 2));
                tagList.remove(tagList.size() - 2);
            }

            sortAdapter.notifyDataSetChanged();
            sortTwoAdapter.notifyDataSetChanged();
            // Adding switches into edit mode, so the next button press saves the change.
            if (!sortAdapter.isDel()){
                sortAdapter.del(true);
                sortAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public TextView getSortOneBtn() {
        return sortOneBtn;
    }

    public TextView getSortOneHint() {
        return sortOneHint;
    }

    @Override
    public void handleActionSuccess(String url, Object response) {
        super.handleActionSuccess(url, response);
        try {
            if (url.equals("voiceduser_editTag")){
                // Leaving edit mode also turns off long-press drag in the top grid.
                sortAdapter.del(false);
                sortAdapter.notifyDataSetChanged();

                if (editTagBean == null){
                    editTagBean = new EditTagBean();
                }

                // The bean receives the live lists themselves, and tagList still starts with the
                // 精选 placeholder.
                editTagBean.setTagList(tagList);
                editTagBean.setOtherTagList(otherList);

                // The clear event goes out before the bean carrying the edited lists.
                EventBus.getDefault().post(ClearLabelEnum.CLEAR_LABEL_ENUM);// 恢复首页分类
                EventBus.getDefault().post(editTagBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String url, Object response) {
        super.handleActionError(url, response);
    }

    @Override
    public void onBackPressed() {
        // Back works like the title icon: it returns RESULT_OK and closes, and unsaved edits are
        // not sent.
        setResult(RESULT_OK);
        finish();
    }
}
