/*
 * Lets the user reorder category entries and move them between two four-column grids: the selected
 * list, which gets a synthetic "精选" entry at its head, and the list of other categories. fillView
 * copies both lists out of the EditTagBean2 passed under the intent extra "data" and gives them to
 * the two adapters, which share the very list objects that del, add and the drag callbacks change.
 * The first tap on sortOneBtn puts the first adapter into edit mode. A second tap sends both id
 * lists to the server, and handleActionSuccess then leaves edit mode and posts the new lists on
 * EventBus.
 */
package com.jalriza.quting.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.SortAdapter2;
import com.jalriza.quting.adapter.SortTwoAdapter2;
import com.jalriza.quting.bean.EditTagBean2;
import com.jalriza.quting.bean.HomePageBean2;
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

public class SortActivity2 extends BaseActivity {

    /**
     * Reused request parameters; editTag clears them before each post so keys from an earlier call
     * never carry over into the next one.
     */
    private Map<String,String> params;
    /**
     * Created on the first save and kept for later saves.
     */
    private OKhttpRequest request;

    private TextView sortOneName,sortTwoName,sortOneHint,sortTwoHint,sortOneBtn;
    private URecyclerView sortOneRecyclerView,sortTwoRecyclerView;
    private SortAdapter2 sortAdapter;
    private SortTwoAdapter2 sortTwoAdapter;

    /**
     * Selected entries. Index 0 is the synthetic "精选" entry, which has no id set, so editTag skips
     * it. sortAdapter shows this same list object, so every change here must be followed by a
     * notify call on that adapter.
     */
    private List<HomePageBean2.CategoryListBean> tagList;
    /**
     * Unselected entries, shared with sortTwoAdapter the same way.
     */
    private List<HomePageBean2.CategoryListBean> otherList;

    /**
     * Bean received from the caller; after a successful save it is refilled with the current lists
     * and posted on EventBus.
     */
    private EditTagBean2 editTagBean;

    @Override
    public void initViewFromXML() throws Exception {
        this.setContent(R.layout.activity_sort);
        new TitleBuilder(this)
                .setLeftIcoShow()
                .setLeftText("分类")
                .isImmersive(true)
                .setLeftIcoListening(this);
    }

    @Override
    public void initData() throws Exception {
        sortOneName = (TextView) this.findViewById(R.id.sortOneName);
        sortTwoName = (TextView) this.findViewById(R.id.sortTwoName);
        sortOneHint = (TextView) this.findViewById(R.id.sortOneHint);
        sortTwoHint = (TextView) this.findViewById(R.id.sortTwoHint);
        sortOneBtn = (TextView) this.findViewById(R.id.sortOneBtn);
        sortOneRecyclerView = (URecyclerView) this.findViewById(R.id.sortOneRecyclerView);
        sortTwoRecyclerView = (URecyclerView) this.findViewById(R.id.sortTwoRecyclerView);
    }

    @Override
    public void fillView() throws Exception {
        // Without the extra the method returns early and leaves the lists and adapters null; del,
        // add, the save button and the first drag helper all check for that.
        editTagBean = (EditTagBean2) this.getIntent().getSerializableExtra("data");
        if(editTagBean == null){
            return;
        }
        tagList = new ArrayList<>();
        otherList = new ArrayList<>();
        // Placeholder that has only a title, added before the real entries so it holds position 0
        // of the selected grid.
        HomePageBean2.CategoryListBean  categoryListBean = new HomePageBean2.CategoryListBean();
        categoryListBean.setTitle("精选");
        tagList.add(categoryListBean);
        tagList.addAll(editTagBean.getTagList());
        otherList.addAll(editTagBean.getOtherTagList());
        sortAdapter = new SortAdapter2(this,tagList);
        sortTwoAdapter = new SortTwoAdapter2(this,otherList);
        // Each grid gets its own manager because a layout manager can belong to only one
        // RecyclerView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this,4);
        sortOneRecyclerView.setLayoutManager(gridLayoutManager);
        sortTwoRecyclerView.setLayoutManager(gridLayoutManager2);
        sortOneRecyclerView.setAdapter(sortAdapter);
        sortTwoRecyclerView.setAdapter(sortTwoAdapter);
        // helper and helperTwo are field initializers, so they already exist. Attaching them here,
        // after the adapters are set, turns on drag for each grid.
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
            // The title's back icon reports RESULT_OK, like the back key, and does not save.
            case R.id.title_leftIco:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.sortOneBtn:
                if(sortAdapter == null){
                    return;
                }
                // sortOneBtn is both the edit toggle and the save action: outside edit mode it
                // turns editing on, and in edit mode it submits the current order.
                if(sortAdapter.isDel()){
                    editTag();
                }else{
                    sortAdapter.del(true);
                    sortAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Builds comma-separated id strings from both lists and posts them; the reply arrives in
     * handleActionSuccess under the action name "voiceduser_editCategory". Exceptions are only
     * printed, so if building fails nothing is sent and the screen stays in edit mode.
     */
    private void editTag(){
        try{
            if(request == null){
                request = new OKhttpRequest(this);
            }
            if(params == null){
                params = new HashMap<>();
            }
            if(params.size() != 0){
                params.clear();
            }
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilder2 = new StringBuilder();
            // Starts at 1 to leave out the synthetic head entry. With ids 7 and 3 after it, the
            // loop yields "7,3," and the trailing comma is removed below, giving "7,3".
            for(int i=1;i<tagList.size();i++){
                stringBuilder.append(tagList.get(i).getId()+",");
            }
            // Guards the empty case, where there is no trailing comma to delete and an empty
            // string is sent.
            if(stringBuilder.length() > 0){
                stringBuilder.delete(stringBuilder.length()-1,stringBuilder.length());
            }
            for(int i=0;i<otherList.size();i++){
                stringBuilder2.append(otherList.get(i).getId()+",");
            }
            if(stringBuilder2.length() > 0){
                stringBuilder2.delete(stringBuilder2.length()-1,stringBuilder2.length());
            }
            params.put("my_category_ids",stringBuilder.toString());
            params.put("other_category_ids",stringBuilder2.toString());
            request.post(BaseResponse.class, "voiceduser_editCategory", "voiceduser_editCategory",params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Moves the selected entry at position to the end of the other list. Positions past the end
     * are ignored, but position 0 is not rejected, so the caller decides whether the head entry
     * may go.
     */
    public void del(int position){
        try{
            if(tagList == null||tagList.size()<=position){
                return;
            }
            if(otherList == null||sortAdapter == null||sortTwoAdapter == null){
                return;
            }
            // The item is read and added before it is removed, because remove shifts the later
            // indexes.
            otherList.add(tagList.get(position));
            tagList.remove(position);
            sortAdapter.notifyDataSetChanged();
            sortTwoAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moves the other entry at position to the end of the selected list, and keeps the selected
     * list at ten entries or fewer, counting the head entry.
     */
    public void add(int position){
        try{
            if(otherList == null||otherList.size()<=position){
                return;
            }
            if(tagList == null||sortAdapter == null||sortTwoAdapter == null){
                return;
            }
            tagList.add(otherList.get(position));
            otherList.remove(position);
            // Overflow case: ten entries plus the new one makes eleven, so the entry just before
            // the newcomer (index 9) goes back to the end of the other list. That leaves ten
            // entries, with the newcomer last.
            if(tagList.size()>10){
                otherList.add(tagList.get(tagList.size()-2));
                tagList.remove(tagList.size()-2);
            }
            sortAdapter.notifyDataSetChanged();
            sortTwoAdapter.notifyDataSetChanged();
            // Adding an entry always leaves the selected grid in edit mode, so the change can be
            // saved.
            if(!sortAdapter.isDel()){
                sortAdapter.del(true);
                sortAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Drag handling for the selected grid; a long press starts a drag only while the adapter is in
     * edit mode.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return sortAdapter != null && sortAdapter.isDel();//可以执行长按拖动
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder viewHolder1) {
            //得到当拖拽的viewHolder的Position
            int fromPosition = viewHolder.getAdapterPosition();
            //拿到当前拖拽到的item的Position
            int toPosition = viewHolder1.getAdapterPosition();
            //前三个位置固定，不参与拖动
            if (fromPosition < 3) {
                // A drag that starts on a pinned cell reports success but leaves the list
                // untouched, so the item stays where it is.
                return true;
            }
            // A target among the pinned cells is refused, so an item at 5 can never be dropped at
            // 1.
            if (toPosition < 3) {
                return false;
            }
            // Moves by adjacent swaps so the items in between slide by one. Example: from 5 to 3
            // swaps (5,4) and then (4,3); the dragged item lands at 3, and the old items at 3 and
            // 4 move to 4 and 5.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(tagList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(tagList, i, i - 1);
                }
            }
            sortAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            // GridLayoutManager extends LinearLayoutManager, so the grid test must come first or
            // grids would move only up and down. Swipe flags are zero in both cases, which is why
            // onSwiped is empty.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                //设置上下左右活动
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            //设置只能上下活动
            else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            return 0;
        }

        @Override
        public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // After a drop the whole grid is rebound. Notifying while RecyclerView is computing
            // layout throws, so the refresh is skipped in that case.
            if (!recyclerView.isComputingLayout()) {
                sortAdapter.notifyDataSetChanged();
            }
        }

    });

    /**
     * Drag handling for the other grid; long-press drag is always on and no positions are pinned.
     */
    ItemTouchHelper helperTwo = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;//可以执行长按拖动
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder viewHolder1) {
            //得到当拖拽的viewHolder的Position
            int fromPosition = viewHolder.getAdapterPosition();
            //拿到当前拖拽到的item的Position
            int toPosition = viewHolder1.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(otherList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(otherList, i, i - 1);
                }
            }
            sortTwoAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                //设置上下左右活动
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            //设置只能上下活动
            else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            return 0;
        }

        @Override
        public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (!recyclerView.isComputingLayout()) {

                sortTwoAdapter.notifyDataSetChanged();
            }
        }

    });

    /**
     * Exposes the button and hint views to code that holds this activity.
     */
    public TextView getSortOneBtn(){
        return sortOneBtn;
    }

    public TextView getSortOneHint() {
        return sortOneHint;
    }

    /**
     * On a successful save, editing ends and the bean takes the live lists; CLEAR_LABEL_ENUM is
     * posted before the bean. Other action names are ignored here.
     */
    @Override
    public void handleActionSuccess(String action, Object entity) {
        super.handleActionSuccess(action, entity);
        try{
            if(action.equals("voiceduser_editCategory")){
                sortAdapter.del(false);
                sortAdapter.notifyDataSetChanged();
                if(editTagBean == null){
                    editTagBean = new EditTagBean2();
                }
                editTagBean.setTagList(tagList);
                editTagBean.setOtherTagList(otherList);
                EventBus.getDefault().post(ClearLabelEnum.CLEAR_LABEL_ENUM);
                EventBus.getDefault().post(editTagBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object entity) {
        super.handleActionError(action, entity);
    }

    /**
     * Does not call super; it reports RESULT_OK and finishes, the same as the title icon.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
