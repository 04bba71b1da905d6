/*
 * Lets the user arrange work tags in two four-column grids, the chosen tags and the rest, and save
 * the result. Both lists are copied from the EditTagBean3 in the intent extra "data" and shared
 * with the two adapters, so del, add and the drag callbacks change what the grids show directly.
 * Unlike the category screen there is no synthetic head entry, so every chosen tag is sent. The
 * first press on sortOneBtn enters edit mode and the next one posts the ids; handleActionSuccess
 * ends editing and posts the updated bean on EventBus.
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
import com.jalriza.quting.adapter.SortAdapter3;
import com.jalriza.quting.adapter.SortTwoAdapter3;
import com.jalriza.quting.bean.EditTagBean3;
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

public class SortActivity3 extends BaseActivity {

    /**
     * Request parameters reused across saves and cleared before each post.
     */
    private Map<String,String> params;
    /**
     * Built on the first save and reused after that.
     */
    private OKhttpRequest request;

    private TextView sortOneName,sortTwoName,sortOneHint,sortTwoHint,sortOneBtn;
    private URecyclerView sortOneRecyclerView,sortTwoRecyclerView;
    private SortAdapter3 sortAdapter;
    private SortTwoAdapter3 sortTwoAdapter;

    /**
     * Chosen tags, shown by sortAdapter from this same list object; any change needs a notify call
     * on that adapter.
     */
    private List<HomePageBean2.TagListBean> tagList;
    /**
     * Remaining tags, shared with sortTwoAdapter the same way.
     */
    private List<HomePageBean2.TagListBean> otherList;

    /**
     * Caller's bean; refilled with the live lists and posted on EventBus after a successful save.
     */
    private EditTagBean3 editTagBean;

    @Override
    public void initViewFromXML() throws Exception {
        this.setContent(R.layout.activity_sort);
        new TitleBuilder(this)
                .setLeftIcoShow()
                .setLeftText("作品标签")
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
        // A missing extra leaves the lists and adapters null, which the button handler, del, add
        // and the first drag helper check for.
        editTagBean = (EditTagBean3) this.getIntent().getSerializableExtra("data");
        if(editTagBean == null){
            return;
        }
        tagList = new ArrayList<>();
        otherList = new ArrayList<>();
        HomePageBean2.TagListBean  categoryListBean = new HomePageBean2.TagListBean();
        tagList.addAll(editTagBean.getTagList());
        otherList.addAll(editTagBean.getOtherTagList());
        sortAdapter = new SortAdapter3(this,tagList);
        sortTwoAdapter = new SortTwoAdapter3(this,otherList);
        // One manager per grid, since a layout manager can belong to only one RecyclerView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this,4);
        sortOneRecyclerView.setLayoutManager(gridLayoutManager);
        sortTwoRecyclerView.setLayoutManager(gridLayoutManager2);
        sortOneRecyclerView.setAdapter(sortAdapter);
        sortTwoRecyclerView.setAdapter(sortTwoAdapter);
        // The helpers already exist as field initializers; attaching them after the adapters are
        // set makes both grids draggable.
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
            // Leaving through the title icon reports RESULT_OK and does not save.
            case R.id.title_leftIco:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.sortOneBtn:
                if(sortAdapter == null){
                    return;
                }
                // The same button toggles: outside edit mode it starts editing, and inside edit
                // mode it saves the current order.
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
     * Posts both id lists under the action "voiceduser_editTag"; the reply comes back through
     * handleActionSuccess. Errors are only printed, so a failed build sends nothing and editing
     * stays on.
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
            // Index 0 is included here, because this list has no placeholder. A separator is added
            // after every id except the last, so ids 4, 9 and 2 give "4,9,2", and an empty list
            // gives an empty string.
            for(int i=0;i<tagList.size();i++){
                stringBuilder.append(tagList.get(i).getId()+(i == tagList.size()-1 ? "" : ","));
            }
            for(int i=0;i<otherList.size();i++){
                stringBuilder2.append(otherList.get(i).getId()+(i == otherList.size()-1 ? "" : ","));
            }
            // The server receives the chosen order exactly as it stands in tagList after any
            // drags.
            params.put("my_tag_ids",stringBuilder.toString());
            params.put("other_tag_ids",stringBuilder2.toString());
            request.post(BaseResponse.class, "voiceduser_editTag", "voiceduser_editTag",params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Moves the chosen tag at position to the end of the remaining list; positions past the end
     * are ignored.
     */
    public void del(int position){
        try{
            if(tagList == null||tagList.size()<=position){
                return;
            }
            if(otherList == null||sortAdapter == null||sortTwoAdapter == null){
                return;
            }
            // The tag is read before it is removed, because remove shifts the later indexes.
            otherList.add(tagList.get(position));
            tagList.remove(position);
            sortAdapter.notifyDataSetChanged();
            sortTwoAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moves the remaining tag at position to the end of the chosen list, keeping at most ten
     * chosen tags.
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
            // With ten chosen tags, adding one makes eleven, so the tag at index 9, just before
            // the newcomer, goes back to the end of the remaining list; the newcomer stays last.
            if(tagList.size()>10){
                otherList.add(tagList.get(tagList.size()-2));
                tagList.remove(tagList.size()-2);
            }
            sortAdapter.notifyDataSetChanged();
            sortTwoAdapter.notifyDataSetChanged();
            // Any addition forces edit mode on, so the change can be saved.
            if(!sortAdapter.isDel()){
                sortAdapter.del(true);
                sortAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Drag for the chosen grid, started by a long press only in edit mode.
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
                // The first three chosen tags are pinned here even though there is no placeholder;
                // a drag from one of them is consumed without changing the list.
                return true;
            }
            if (toPosition < 3) {
                // A drop onto positions 0 to 2 is refused, so no tag can displace a pinned one.
                return false;
            }
            // Adjacent swaps shift the items in between by one: from 3 to 6 swaps (3,4), (4,5) and
            // (5,6), so the dragged tag ends at 6 and the others move up.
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
            // The grid check must come before the linear one because GridLayoutManager is a
            // LinearLayoutManager; swiping is off in both cases.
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
            // Rebinds the grid after a drop, except while layout is being computed, when a notify
            // call would throw.
            if (!recyclerView.isComputingLayout()) {
                sortAdapter.notifyDataSetChanged();
            }
        }

    });

    /**
     * Drag for the remaining grid, always enabled and with no pinned positions.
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
     * Only "voiceduser_editTag" is handled: editing ends, the bean takes the live lists, and
     * CLEAR_LABEL_ENUM is posted before the bean.
     */
    @Override
    public void handleActionSuccess(String action, Object entity) {
        super.handleActionSuccess(action, entity);
        try{
            if(action.equals("voiceduser_editTag")){
                sortAdapter.del(false);
                sortAdapter.notifyDataSetChanged();
                if(editTagBean == null){
                    editTagBean = new EditTagBean3();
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
    //返回是否是编辑状态
    public boolean getDelState() {
        return sortAdapter.isDel();
    }

    @Override
    public void handleActionError(String action, Object entity) {
        super.handleActionError(action, entity);
    }

    /**
     * Skips super and reports RESULT_OK before finishing, the same as the title icon.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
