/*
 * Shows the user's collected books in a RecyclerView, with one row layout per CollectItem from the
 * list passed to the constructor. Each bind fills the cover, name, latest chapter and update time,
 * and shows or hides an unread-update badge. It also wires three taps: the cover starts playback
 * of the book, the row opens the book's details, and the menu button opens a MenuDialog for that
 * position and item. The adapter keeps the reference it was given, so changes the caller makes to
 * that list show once the caller notifies the adapter.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ClearCollectItem;
import com.jalriza.quting.bean.CollectItem;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.dialog.MenuDialog;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TOP = 0;
    private final int ITEM = 1;
    private Activity context;
    /**
     * Supplied by the constructor and read on every bind and count.
     */
    private List<CollectItem> list;
    private ClearCollectItem clearCollectItem;
    private DetailBean detailBean;


    public CollectAdapter(Activity context, List<CollectItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case ITEM:
                View more = inflater.inflate(R.layout.new_collect_item_layout, parent, false);//item显示效果

                return new MoreViewHolder(more);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MoreViewHolder) {

            // Every row is an ITEM row with no header, so position indexes the list directly.
            CollectItem bean = list.get(position);
            MoreViewHolder holder1 = (MoreViewHolder) holder;
            //书籍封面
            GlideUtil.loadImage(holder1.book_cover, bean.getBook_image());
            //作品名字
            holder1.book_name.setText(bean.getBook_name());
            //最近更新章节
            holder1.last_update_chapter.setText(bean.getRecent_chapter_name());
            //时间
            holder1.update_time.setText(bean.getRecent_time());
            // A count of zero hides the badge, and counts above 99 are capped in the text: 150
            // shows "99+更新" and 7 shows "7更新". The VISIBLE call is needed because a recycled
            // holder may have been hidden by an earlier row with zero unread chapters.
            if (bean.getUn_read_num() == 0) {
                holder1.updateNum.setVisibility(View.GONE);
            } else {
                holder1.updateNum.setVisibility(View.VISIBLE);
                holder1.updateNum.setText((bean.getUn_read_num() > 99 ? "99+" : bean.getUn_read_num() + "") + "更新");
            }

            //播放按钮
            holder1.book_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback uses only the book id captured from this row's bean.
                    PlayerUtils.startListener(context, bean.getBook_id());
                }
            });
            //作品详情
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The numeric id is turned into a String with + "" because the details
                    // launcher is called with a string id.
                    ActivityUtil.toBookDetailsActivity(context, bean.getBook_id() + "");
                }
            });

            //菜单
            holder1.menu_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Creating the dialog is the whole action, and the reference is not kept.
                    // position is the value captured at bind time.
                    MenuDialog menuDialog = new MenuDialog(context, position, bean);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so onCreateViewHolder only needs the ITEM case.
        return ITEM;

    }

    //更多作品
    private class MoreViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder so that binding only sets content. updateNum is the
         * unread badge.
         */
        private ImageView book_cover;
        private ImageView menu_button;
        private ImageView del;//移除
        private TextView book_name;
        private TextView last_update_chapter;//最近更新章节
        private TextView update_time;//时间
        private TextView play;
        private TextView updateNum;


        public MoreViewHolder(View view) {
            super(view);
            book_cover = view.findViewById(R.id.book_cover);
            menu_button = view.findViewById(R.id.menu_button);
            del = view.findViewById(R.id.del);
            book_name = view.findViewById(R.id.book_name);
            last_update_chapter = view.findViewById(R.id.last_update_chapter);
            update_time = view.findViewById(R.id.update_time);
            play = view.findViewById(R.id.play);
            updateNum = view.findViewById(R.id.updateNum);
        }

    }


}
