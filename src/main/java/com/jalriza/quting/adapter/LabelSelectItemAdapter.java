/*
 * Renders one group of selectable filter chips, where type, from 1 to 6, picks the group and tagId
 * scopes the stored choice. The selection is kept only in PreferenceHelper, under a group prefix
 * followed by tagId. Binding reads that preference to decide which chip is selected. A click
 * writes the preference, then calls notifyDataSetChanged so every chip re-reads it. Groups 1 and 2
 * also call back into LabelFragment to reload its data.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.Classification;
import com.jalriza.quting.fragment.mainfragment.LabelFragment;
import com.jalriza.quting.utils.PreferenceHelper;

import java.util.List;

public class LabelSelectItemAdapter extends RecyclerView.Adapter<LabelSelectItemAdapter.ViewHolder> {
    private Context context;
    private List<Classification.BookClassif.Types> list;
    /**
     * Filter group, 1 to 6; for any other value no chip is shown as selected and clicks store
     * nothing.
     */
    private int type;
    /**
     * Suffix for every preference key, so separate tags keep separate choices; with tagId 7, group
     * 2 reads and writes "label7".
     */
    private int tagId;
    private LabelFragment labelFragment;

    public LabelSelectItemAdapter(Context context, List<Classification.BookClassif.Types> list, int type, int tagId, LabelFragment labelFragment) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.tagId = tagId;
        this.labelFragment = labelFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.label_type_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Classification.BookClassif.Types item = list.get(position);
        if (item == null) {
            return;
        }
        holder.bookType.setText(list.get(position).getTitle());
        // Reset first because holders are recycled and may carry the selected state of another
        // chip.
        holder.bookType.setSelected(false);
        if (type == 1) {
            // Group 1 stores the chip position; -1 (nothing stored) and 2 both select position 2,
            // so the third chip is the default.
            int sex = PreferenceHelper.getInt("sex" + tagId, -1);
            if (position == 2 && (sex == -1 || sex == 2)) {
                holder.bookType.setSelected(true);
            } else if (position == 1 && sex == 1) {
                holder.bookType.setSelected(true);
            } else if (position == 0 && sex == 0) {
                holder.bookType.setSelected(true);
            }
        } else if (type == 2) {
            // Group 2 stores an item id; 0 means nothing chosen and no chip is marked.
            int key = PreferenceHelper.getInt("label" + tagId, 0);
            if (key != 0 && list.get(position).getId() == key) {
                holder.bookType.setSelected(true);
            }
        } else if (type == 3) {
            // Group 3 stores the sort string; while it is empty, the first chip is the default.
            // The first chip is excluded from the string match, so it is selected only through the
            // empty-key case.
            String key = PreferenceHelper.getString("sort" + tagId, "");
            if (!TextUtils.isEmpty(key) && list.get(position).getSort().equals(key) && position != 0) {
                holder.bookType.setSelected(true);
            } else if (position == 0 && TextUtils.isEmpty(key)) {
                holder.bookType.setSelected(true);
            }
        } else if (type == 4) {
            // Groups 4 to 6 follow one pattern: a stored 0 selects the first chip, and any other
            // value selects the non-first chip whose id, is_finish or is_free equals it.
            int key = PreferenceHelper.getInt("level" + tagId, 0);
            if (key != 0 && list.get(position).getId() == key && position != 0) {
                holder.bookType.setSelected(true);
            } else if (position == 0 && key == 0) {
                holder.bookType.setSelected(true);
            }
        } else if (type == 5) {
            int key = PreferenceHelper.getInt("isFinish" + tagId, 0);
            if (key != 0 && list.get(position).getIs_finish() == key && position != 0) {
                holder.bookType.setSelected(true);
            } else if (position == 0 && key == 0) {
                holder.bookType.setSelected(true);
            }
        } else if (type == 6) {
            int key = PreferenceHelper.getInt("isFree" + tagId, 0);
            if (key != 0 && list.get(position).getIs_free() == key && position != 0) {
                holder.bookType.setSelected(true);
            } else if (position == 0 && key == 0) {
                holder.bookType.setSelected(true);
            }
        }
        holder.bookType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the tapped chip at once; the rebind that notifyDataSetChanged
                // triggers then settles the selection from the stored value.
                holder.bookType.setSelected(true);
                if (type == 1) {
                    // Stores the position rather than an id, matching how group 1 is read in
                    // onBindViewHolder.
                    PreferenceHelper.putInt("sex" + tagId, position);
                    notifyDataSetChanged();
                    labelFragment.setListData();
                    // getMore runs here only when the stored group-2 value for this tag is -1 or
                    // 2; setListData runs on every group-1 click.
                    if (PreferenceHelper.getInt("label" + tagId, 0) == -1
                            || PreferenceHelper.getInt("label" + tagId, 0) == 2) {
                        labelFragment.getMore();
                    }
                } else if (type == 2) {
                    // Every group-2 click refreshes through getMore after storing the id.
                    PreferenceHelper.putInt("label" + tagId, list.get(position).getId());
                    notifyDataSetChanged();
                    labelFragment.getMore();
                } else if (type == 3) {
                    // Groups 3 to 6 only persist the value and redraw; LabelFragment is not
                    // called.
                    PreferenceHelper.putString("sort" + tagId, list.get(position).getSort());
                    notifyDataSetChanged();
                } else if (type == 4) {
                    PreferenceHelper.putInt("level" + tagId, list.get(position).getId());
                    notifyDataSetChanged();
                } else if (type == 5) {
                    PreferenceHelper.putInt("isFinish" + tagId, list.get(position).getIs_finish());
                    notifyDataSetChanged();
                } else if (type == 6) {
                    PreferenceHelper.putInt("isFree" + tagId, list.get(position).getIs_free());
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView bookType;

        public ViewHolder(View itemView) {
            super(itemView);
            bookType = itemView.findViewById(R.id.bookType);
        }
    }
}
