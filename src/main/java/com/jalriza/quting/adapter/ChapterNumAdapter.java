/*
 * Splits a book's chapter count into grid cells of 50 chapters each, such as "1-50" and "51-100",
 * and reports the tapped cell through OnGridItemClickListener. getItemCount computes the cell
 * count and the size of the shorter last cell, and onBindViewHolder reads both fields. Binding
 * therefore relies on RecyclerView having asked for the count first. The highlighted cell comes
 * from a preference stored for each book.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.utils.PreferenceHelper;

/**
 * 类说明：选集分类适配器
 */
public class ChapterNumAdapter extends RecyclerView.Adapter<ChapterNumAdapter.MyViewHolder> {
    private Context context;
    private int size;
    /**
     * The number of chapters in each full cell.
     */
    private final int num = 50;
    /**
     * Both fields are set only in getItemCount: the chapters left after the full cells, and the
     * total number of cells.
     */
    private int more_num = 0;
    private int itemCount = 0;
    private int bookId;
    private ChapterNumAdapter.OnGridItemClickListener onGridItemClickListener;
    /**
     * Changes which chapter number a tap reports: the range's zero-based start instead of its last
     * number.
     */
    private boolean isDownload;

    public ChapterNumAdapter(Context context, int bookId, int size, ChapterNumAdapter.OnGridItemClickListener onGridItemClickListener) {
        this.onGridItemClickListener = onGridItemClickListener;
        this.context = context;
        this.size = size;
        this.bookId = bookId;
    }


    public ChapterNumAdapter(Context context, int bookId, int size, ChapterNumAdapter.OnGridItemClickListener onGridItemClickListener, boolean isDownload) {
        this.onGridItemClickListener = onGridItemClickListener;
        this.context = context;
        this.size = size;
        this.bookId = bookId;
        this.isDownload = isDownload;
    }

    @NonNull
    @Override
    public ChapterNumAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.classification_content_layout, parent, false);
        return new ChapterNumAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ChapterNumAdapter.MyViewHolder holder, int position) {
        int pos = position + 1;
        // For example, position 2 gives startNum 101 and endNum 150.
        int startNum = position*num+1;//1    51
        int endNum = pos * num;//50   100

        // The last cell of a partial range is shortened. With a size of 120, there are 3 cells and
        // more_num is 20, so the last cell shows 101-120.
        if (pos == itemCount && more_num > 0) {//最后一个
            endNum = more_num + startNum - 1;
        } else {
            endNum = pos * num;
        }
        holder.category_name.setText(startNum + "-" + endNum);

        // The key holds bookId, so each book keeps its own selection. The default of -1 matches no
        // cell.
        int select_position = PreferenceHelper.getInt("select_chapter_pos"+bookId,-1);

        holder.category_name.setSelected(select_position==position);

        // For the range 101-150, download mode reports 100 and the normal mode reports 150.
        int finalSelect_position = isDownload?startNum-1:endNum;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGridItemClickListener != null) {
                    holder.horn_img.setVisibility(View.VISIBLE);
                    onGridItemClickListener.onGridItemClickListener(holder.itemView, position, finalSelect_position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A size of 100 gives 2 cells and a remainder of 0. A size of 0 gives no cells.
        more_num = size % num; //50 1
        if (more_num != 0) {
            itemCount = size / num + 1;
        } else {
            itemCount = size / num;
        }
        return itemCount;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView category_name;
        private ImageView horn_img;

        public MyViewHolder(View itemView) {

            super(itemView);
            horn_img = itemView.findViewById(R.id.horn_img);
            category_name = itemView.findViewById(R.id.content);
        }
    }

    public interface OnGridItemClickListener {

        void onGridItemClickListener(View v, int position,int chapter);

    }
}
