/*
 * Shows a grid of voice-changer options built from two resource arrays. mKeys supplies each label
 * and mValues the int reported on click, paired by index. One option is selected at a time, index
 * 0 until changed. Clicking a label moves the selection, redraws the old and new cells, and passes
 * index and value to the listener. Each cell is sized from the device width so that three square
 * cells fit across.
 */
package com.jalriza.quting.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.utils.Util;

public class VoiceChangerGridAdapter extends RecyclerView.Adapter<VoiceChangerGridAdapter.ViewHolder> {
    private Context context;
    private String[] mKeys;
    /**
     * Defaults to 0, so the first option is highlighted before any click or setSelectedIndex call.
     */
    private int mSelectedIndex;
    private int[] mValues;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;

    public VoiceChangerGridAdapter(Context ctx, int keysId, int valuesId) {
        mInflater = LayoutInflater.from(ctx);
        context = ctx;
        mKeys = ctx.getResources().getStringArray(keysId);
        mValues = ctx.getResources().getIntArray(valuesId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.scene_item_layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String key = mKeys[position];
        holder.tv_changer.setText(key);
        if (mSelectedIndex == position)
            holder.sound_icon.setBackgroundResource(R.drawable.community_comment_author_label_bg);
        else
            holder.sound_icon.setBackgroundResource(0);
        // The selection is updated before the listener runs, so the listener sees the grid already
        // showing the new choice.
        holder.tv_changer.setOnClickListener(v -> {
            setSelectedIndex(position);
            if (mListener != null) mListener.onItemClick(position, mValues[position]);
        });
        RelativeLayout relLayout = holder.relative;
        // The cast assumes a GridLayoutManager parent. For example, with deviceWidth 1080 and 50dp
        // = 150px, the width is (1080 - 150) / 3 = 310px, and the height is set to the same 310px.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) relLayout.getLayoutParams();
        params.width = (BaseActivity.deviceWidth - Util.dp2px(context, 50)) / 3;
        params.height = params.width;
        relLayout.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return mKeys == null ? 0 : mKeys.length;
    }

    public void setSelectedIndex(int index) {
        // The old index is notified before it is overwritten, so both the previously and newly
        // selected cells rebind. Passing the current index notifies that one cell twice.
        notifyItemChanged(mSelectedIndex);
        mSelectedIndex = index;
        notifyItemChanged(mSelectedIndex);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_changer;
        RelativeLayout relative;
        ImageView sound_icon;

        ViewHolder(View itemView) {
            super(itemView);
            relative = itemView.findViewById(R.id.relative);
            tv_changer = itemView.findViewById(R.id.textView);
            sound_icon = itemView.findViewById(R.id.sound_icon);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int which, int value);
    }

}
