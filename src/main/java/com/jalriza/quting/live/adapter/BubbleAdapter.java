/*
 * Shows a list of chat bubble styles, each with an icon, a coloured title, a locked marker and a
 * check mark. Clicking an obtained bubble flips its selection, clears every other bubble, redraws
 * the list and reports the bubble to the registered listener. Clicking a locked bubble may show an
 * unlock hint, depending on the type set through setType. Selection state lives on the bubble
 * objects in the list passed to the constructor.
 */
package com.jalriza.quting.live.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.live.model.ChatBg;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.ToastUtil;

import java.util.List;

public class BubbleAdapter extends RecyclerView.Adapter<BubbleAdapter.ViewHolder> {
    /**
     * The caller's list is kept as given, not copied, so selection flags written here are visible
     * to whoever owns the list.
     */
    private List<ChatBg.Bubble> data = null;
    private LayoutInflater mInflater;
    private int select_position = -1;
    private Activity context;
    /**
     * Zero, the default, turns on unlock hints for locked bubbles. Any other value makes clicks on
     * locked bubbles do nothing.
     */
    private int type;

    public BubbleAdapter(Activity context, List<ChatBg.Bubble> data) {
        this.context = context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Marks one bubble selected without clearing the others and without triggering a refresh.
     * Positions at or past the list size are ignored.
     */
    public void setBubbleSelect(int position) {
        if (data != null && data.size() > position) {
            ChatBg.Bubble bubble = data.get(position);
            bubble.setSelect(true);
            data.set(position, bubble);
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.bubble_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 获取列表长度
     */
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView's default ignores the payloads and runs the full two-argument bind below.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * 数据的绑定显示
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final String title = data.get(position).getTitle();
        // The title tag records what this holder last drew. If the recycled holder already shows
        // the same title, only the check mark is refreshed and the image load and colour parse are
        // skipped. For example, after notifyDataSetChanged each row still holds its own title, so
        // only its check mark changes.
        if (holder.tv_title.getTag() != null && holder.tv_title.getTag().equals(title)) {
            holder.checkBox.setVisibility(data.get(position).isSelect() ? View.VISIBLE : View.INVISIBLE);
        } else {
            final String icon = data.get(position).getChat_icon();
            GlideUtil.loadImage(holder.chat_img, icon);
            final String fontColor = data.get(position).getFontColor();
            // Color.parseColor throws IllegalArgumentException for an unrecognised string, so the
            // font colour must be a valid colour string.
            holder.tv_title.setTextColor(Color.parseColor(fontColor));
            holder.tv_title.setText(title);
            holder.tv_title.setTag(title);
            // A locked bubble has its icon dimmed to 0.3 and its title to 0.8, and its locked
            // marker is shown. An obtained bubble restores full opacity and hides the marker.
            if (!data.get(position).getIs_get()) {
                holder.chat_img.setAlpha(0.3f);
                holder.tv_title.setAlpha(0.8f);
                holder.isGet.setVisibility(View.VISIBLE);
            } else {
                holder.chat_img.setAlpha(1.0f);
                holder.tv_title.setAlpha(1.0f);
                holder.isGet.setVisibility(View.GONE);
            }
            holder.checkBox.setVisibility(data.get(position).isSelect() ? View.VISIBLE : View.INVISIBLE);
        }
        // 已获得的气泡切换选中状态，未获得的提示解锁方式
        holder.itemView.setOnClickListener(view -> {
            // The clicked bubble toggles its own flag and every other bubble is cleared, so at
            // most the clicked one stays selected. A second click on it deselects everything.
            if (data.get(position).getIs_get()) {
                for (int i = 0; i < data.size(); i++) {
                    if (i == position) {
                        boolean itemSelect = data.get(position).isSelect();
                        data.get(position).setSelect(!itemSelect);
                    } else {
                        data.get(i).setSelect(false);
                    }
                }
                // A full refresh is used because any row may have lost its check mark. The tag
                // check above keeps those rebinds light.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemClick(view, position, data.get(position));
                }
            } else {
                if (type == 0) {
                    // If the first bubble in the list is obtained, the toast names the level taken
                    // from the clicked bubble's get_level. Otherwise a web page dialog is opened.
                    if (data.size() > 0 && data.get(0).getIs_get()) {
                        ToastUtil.showLong("请升级到" + data.get(position).getGet_level() + "级解锁");
                    } else {
                        new WebViewDialog(context, "https://voice.example/live/reward/fansPopHtml");
                    }
                }
            }
        });
    }

    /**
     * 单击回调
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ChatBg.Bubble bubble);
    }

    private OnItemClickListener mListener;

    /**
     * 单击监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    /**
     * ViewHolder类
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView chat_img;
        CheckBox checkBox;
        TextView tv_title;
        ImageView isGet;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            isGet = itemView.findViewById(R.id.isGet);
            chat_img = itemView.findViewById(R.id.chat_img);
            checkBox = itemView.findViewById(R.id.checkBox);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

}
