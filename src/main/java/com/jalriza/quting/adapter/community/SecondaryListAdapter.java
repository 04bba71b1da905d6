/*
 * Flattens a list of groups, each with its own list of sub items, into one sequence of
 * RecyclerView positions. A group row is followed by its sub rows only while that group is
 * expanded. dataTrees holds the groups, and groupItemStatus holds one expanded flag per group at
 * the same index. getItemCount, getItemViewType and onBindViewHolder each walk these two lists to
 * map a position to a group index and a sub index. Clicking a group row flips its flag and
 * notifies an insert or remove of its sub rows, while subclasses supply the view holders and the
 * bind and click callbacks.
 */
package com.jalriza.quting.adapter.community;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.bean.community.Record1;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新可展开列表，RecyclerView.ViewHolder
 *
 */
public abstract class SecondaryListAdapter<GVH, SVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 用来记录group列表的展开or不展开状态
     */
    private List<Boolean> groupItemStatus;

    /**
     * Groups shown by the adapter; the number of sub rows a group owns is the size of its
     * getList_item() list.
     */
    private List<Record1> dataTrees;

    /**
     * dataTrees =  new ArrayList<>()
     * groupItemStatus = new ArrayList<>()
     *
     */
    public SecondaryListAdapter() {
        // Both lists start empty, so getItemCount returns 0 until notifyNewData is called.
        this.groupItemStatus = new ArrayList<>();
        this.dataTrees = new ArrayList<>();
    }

    /**
     * 重新为可展开列表设置数据
     *
     * @param dataTrees 用来标识可展开列表的数据
     */
    public void notifyNewData(List dataTrees) {
        // The caller's list object itself is stored by reference, and every group starts expanded.
        this.setDataTrees(dataTrees);
    }

    /**
     * 为可展开列表设置数据
     *
     * @param dataTrees 用来标识可展开列表的数据
     */
    private final void setDataTrees(List dataTrees) {
        this.dataTrees = dataTrees;
        // The status list is cleared and refilled, so it holds one entry per dataTrees entry.
        // Index i in groupItemStatus is read as the status of dataTrees entry i.
        groupItemStatus.clear();
        initGroupItemStatus(groupItemStatus);
        // A full refresh is used because both the row count and every position mapping may change
        // with the new data.
        notifyDataSetChanged();
    }

    /**
     * 将可展开列表group的展开or不展开状态初始化
     *
     * @param groupItemStatus 展开or不展开状态
     */
    private void initGroupItemStatus(List groupItemStatus) {
        // Each group gets a flag of true, so a freshly set list shows every group expanded.
        for (int i = 0; i < dataTrees.size(); i++) {
            groupItemStatus.add(true);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types come from getItemViewType, which yields only the group type or the sub type.
        if (viewType == ItemStatus.VIEW_TYPE_GROUPITEM) {
            return groupItemViewHolder(viewGroup);
        } else if (viewType == ItemStatus.VIEW_TYPE_SUBITEM) {
            return subItemViewHolder(viewGroup);
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The position is mapped to a group index and a sub index. dt is the row's group, and the
        // size of its sub list sets how many rows a toggle inserts or removes.
        final ItemStatus itemStatus = getItemStatusByPosition(i);
        final Record1 dt = (Record1) dataTrees.get(itemStatus.getGroupItemIndex());
        if (itemStatus.getViewType() == ItemStatus.VIEW_TYPE_GROUPITEM) {
            onGroupItemBindViewHolder(viewHolder, itemStatus.getGroupItemIndex());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group index was captured at bind time, but getAdapterPosition is read at
                    // click time, so the notified range starts just after the group row's current
                    // position.
                    int groupItemIndex = itemStatus.getGroupItemIndex();
                    boolean status = groupItemStatus.get(groupItemIndex);
                    // The callback receives the flag before it flips: false means the group was
                    // collapsed and is now expanding. For example, a collapsed group at position 3
                    // with 2 sub items inserts positions 4 and 5.
                    if (status == false) {
                        onGroupItemClick(false, (GVH) viewHolder, groupItemIndex);
                        // The flag is set before notifying, so getItemCount and getItemViewType
                        // already reflect the new row count when RecyclerView queries them.
                        groupItemStatus.set(groupItemIndex, true);
                        notifyItemRangeInserted(viewHolder.getAdapterPosition() + 1, dt.getList_item().size());
                    } else {
                        onGroupItemClick(true, (GVH) viewHolder, groupItemIndex);
                        groupItemStatus.set(groupItemIndex, false);
                        notifyItemRangeRemoved(viewHolder.getAdapterPosition() + 1, dt.getList_item().size());
                    }
                }
            });
        } else if (itemStatus.getViewType() == ItemStatus.VIEW_TYPE_SUBITEM) {
            onSubItemBindViewHolder(viewHolder, itemStatus.getGroupItemIndex(), itemStatus.getSubItemIndex());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubItemClick((SVH) viewHolder, itemStatus.getGroupItemIndex(), itemStatus.getSubItemIndex());
                }
            });
        }
    }

    /**
     * group列表被点击后的回调方法
     *
     * @param status         group列表被点击的状态，是否被点击
     * @param gvh            group列表的RecyclerView.ViewHolder
     * @param groupItemIndex group的index
     */
    public abstract void onGroupItemClick(Boolean status, GVH gvh, int groupItemIndex);

    /**
     * 用来绑定group列表的数据的回调方法
     *
     * @param viewHolder     传入的RecyclerView.ViewHolder
     * @param groupItemIndex group的index
     */
    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder viewHolder, int groupItemIndex);

    /**
     * 用来绑定item列表的数据的回调方法
     *
     * @param viewHolder        传入的RecyclerView.ViewHolder
     * @param groupItemIndex    group的index
     * @param secondaryItemItem item的index
     */
    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder viewHolder, int groupItemIndex, int secondaryItemItem);

    /**
     * 用来标识item列表点击的回调方法
     *
     * @param svh               item列表的RecyclerView.ViewHolder
     * @param groupItemIndex    group的index
     * @param secondaryItemItem item的index
     */
    public abstract void onSubItemClick(SVH svh, int groupItemIndex, int secondaryItemItem);

    /**
     * 用来标识group列表的RecyclerView.ViewHolder
     *
     * @param viewGroup 传入的ViewGroup
     * @return RecyclerView.ViewHolder
     */
    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup viewGroup);

    /**
     * 用来标识item列表的RecyclerView.ViewHolder
     *
     * @param viewGroup 传入的ViewGroup
     * @return RecyclerView.ViewHolder
     */
    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup viewGroup);

    @Override
    public final int getItemCount() {
        // An empty flag list means no data has been set yet.
        if (groupItemStatus.size() == 0) {
            return 0;
        }
        int ret = 0;
        // Each group counts as 1 row plus its sub rows when expanded. For example, an expanded
        // group with 2 sub items and a collapsed group with 3 give (2+1)+1=4 rows.
        for (int i = 0; i < dataTrees.size(); i++) {
            if (groupItemStatus.get(i)) {
                ret += dataTrees.get(i).getList_item().size() + 1;
            } else {
                ret += 1;
            }
        }

        return ret;
    }

    /**
     * @param position 当前位置
     * @return 返回可展开列表的item的类型ID
     */
    @Override
    public final int getItemViewType(int position) {
        return getItemStatusByPosition(position).getViewType();
    }

    /**
     * @param position 当前位置
     * @return 根据当前位置返回当前group的index
     */
    private ItemStatus getItemStatusByPosition(int position) {
        // currentPosition is the position of group i's row; each step moves it past the group row
        // and, if expanded, past its sub rows. Trace with both groups expanded, holding 2 and 3
        // sub items: position 2 reaches i=1 with currentPosition 3 > 2, so it is sub item
        // 2-(3-2)=1 of group 0.
        int currentPosition = 0;
        ItemStatus itemStatus = new ItemStatus();
        int i;
        for (i = 0; i < groupItemStatus.size(); i++) {
            if (currentPosition == position) {
                itemStatus.setViewType(ItemStatus.VIEW_TYPE_GROUPITEM);
                itemStatus.setGroupItemIndex(i);
                break;
            } else if (currentPosition > position) {
                itemStatus.setViewType(ItemStatus.VIEW_TYPE_SUBITEM);
                itemStatus.setGroupItemIndex(i - 1);
                itemStatus.setSubItemIndex(position - (currentPosition - dataTrees.get(i - 1).getList_item().size()));
                break;
            }
            currentPosition++;
            if (groupItemStatus.get(i)) {//判断第i个group是否展开
                currentPosition += dataTrees.get(i).getList_item().size();
            }
        }

        // The loop ran to the end without a match, so the position lies in the last group's sub
        // rows. With the groups above, position 5 leaves currentPosition at 7, giving sub item
        // 5-(7-3)=1 of group 1.
        if (i >= groupItemStatus.size()) {
            itemStatus.setGroupItemIndex(i - 1);
            itemStatus.setViewType(ItemStatus.VIEW_TYPE_SUBITEM);
            itemStatus.setSubItemIndex(position - (currentPosition - dataTrees.get(i - 1).getList_item().size()));
        }

        return itemStatus;
    }

    /**
     * Holds the result of mapping one position: the row type, its group index and, for sub rows,
     * its index in that group's sub list. For group rows, subIndex keeps its default of -1.
     */
    private static class ItemStatus {

        /**
         * 用来标识可展开列表group列表item的类型ID
         */
        public static final int VIEW_TYPE_GROUPITEM = 0;

        /**
         * 用来标识可展开列表item列表item的类型ID
         */
        public static final int VIEW_TYPE_SUBITEM = 1;

        /**
         * 用来标识可展开列表当前的item类型
         */
        private int viewType;
        /**
         * 用来标识可展开列表group列表的item的index
         */
        private int groupItemIndex = 0;
        /**
         * 用来标识可展开列表item列表的item的index
         */
        private int subItemIndex = -1;

        public ItemStatus() {
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public int getGroupItemIndex() {
            return groupItemIndex;
        }

        public void setGroupItemIndex(int groupItemTreeIndex) {
            this.groupItemIndex = groupItemTreeIndex;
        }

        public int getSubItemIndex() {
            return subItemIndex;
        }

        public void setSubItemIndex(int subItemTreeIndex) {
            this.subItemIndex = subItemTreeIndex;
        }

    }

}
