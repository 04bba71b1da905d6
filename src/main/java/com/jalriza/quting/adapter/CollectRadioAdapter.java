/*
 * Lists the user's collected radio stations using the same row layout as collected books, with the
 * chapter, time and play views hidden. Each bind sets the cover image and name. Tapping the row
 * opens the player with "RadioStation" and the station's id, type id and type, and the menu button
 * opens a MenuDialog for that position and item. The list passed to the constructor is used
 * directly for binding and counting.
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
import com.jalriza.quting.bean.ClearCollectRadioItem;
import com.jalriza.quting.bean.RadioBean;
import com.jalriza.quting.dialog.MenuDialog;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;

import java.util.List;

public class CollectRadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TOP = 0;
    private final int ITEM = 1;
    private Activity context;
    /**
     * This is the same list reference the caller passed in.
     */
    private List<RadioBean.ListsBean> list;
    private ClearCollectRadioItem clearCollectRadioItem;

    public CollectRadioAdapter(Activity context, List<RadioBean.ListsBean> list) {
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

            // Every row is an ITEM row, so position maps straight into the list.
            RadioBean.ListsBean bean = list.get(position);
            MoreViewHolder holder1 = (MoreViewHolder) holder;
            //封面
            GlideUtil.loadImage(holder1.book_cover, bean.getImage());
            //名字
            holder1.book_name.setText(bean.getName());
            //打开播放页
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures the bean bound at this position, so each tap uses that
                    // station's ids.
                    ActivityUtil.toPlayerActivity(context,"RadioStation", bean.getId(), bean.getType_id(), bean.getType());
                }
            });

            //菜单
            holder1.menu_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This MenuDialog constructor is called with a leading 1 before position. The
                    // dialog is created and not stored.
                    MenuDialog menuDialog = new MenuDialog(context, 1,position, bean);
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
        return ITEM;

    }

    //更多作品
    private class MoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView book_cover, menu_button, del;
        private TextView book_name, last_update_chapter, update_time, play;

        public MoreViewHolder(View view) {
            super(view);
            book_cover = view.findViewById(R.id.book_cover);
            menu_button = view.findViewById(R.id.menu_button);
            del = view.findViewById(R.id.del);
            book_name = view.findViewById(R.id.book_name);
            last_update_chapter = view.findViewById(R.id.last_update_chapter);
            update_time = view.findViewById(R.id.update_time);
            play = view.findViewById(R.id.play);
            // These views are hidden once, when the holder is created. Binding never touches them,
            // so recycled rows stay hidden.
            play.setVisibility(View.GONE);
            last_update_chapter.setVisibility(View.GONE);
            update_time.setVisibility(View.GONE);
        }

    }


}
