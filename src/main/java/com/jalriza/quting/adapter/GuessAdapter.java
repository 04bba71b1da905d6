/*
 * Shows a list of ListBean books as cover cells, each with a cover image, intro text, play count
 * and chapter count. Tapping a cell opens the book's details by its id. Every position uses the
 * same layout and the single MoreViewHolder type. Each cover is sized at creation to a square of
 * one third of the usable device width. Each cell's right margin is chosen at bind time from its
 * position modulo 3.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class GuessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ListBean> list;
    private final int TOP=0,ITEM=1;

    public GuessAdapter(Context context, List<ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.guess_you_like_item_layout, parent, false);
        MoreViewHolder holder=new MoreViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only returns MoreViewHolder, so this branch runs for every position.
        if (holder instanceof MoreViewHolder){
            ListBean bean = list.get(position);
            MoreViewHolder moreHolder= (MoreViewHolder) holder;
            GlideUtil.loadImage(moreHolder.bookCover,bean.getImg());
            moreHolder.book_detail.setText(bean.getIntro());
            // Util.getFloat formats the raw count, and the unit character is appended after it.
            // The chapter count on the next line works the same way.
            moreHolder.listen_num.setText(Util.getFloat(bean.getPlay_num())+"次");
            moreHolder.chapter_num.setText(Util.getFloat(bean.getChapter_num())+"集");

            // Built from the current params through the ViewGroup.LayoutParams overload, which
            // copies only width and height, so margins start at zero. A recycled view never keeps
            // the margins from its previous position.
            LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(moreHolder.big_layout.getLayoutParams());
            // For example, position 4 gives 4 % 3 = 1, a 10dp right margin. Position 5 gives 2, a
            // 5dp right margin. Position 6 gives 0, no margin.
            int ti = position % 3;
            if (ti==0){
                lp.setMargins(0,0,0,0);
            }else if(ti==1){
                lp.setMargins(0,0,Util.dp2px(context,10),0);
            }else if(ti==2){
                lp.setMargins(0,0,Util.dp2px(context,5),0);
            }else {
                lp.setMargins(Util.dp2px(context,10),0,Util.dp2px(context,10),0);
            }
            moreHolder.big_layout.setLayoutParams(lp);


            // The listener is replaced on every bind, so a recycled view always opens the bean
            // bound last. The id is turned into a String by concatenation.
            moreHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.toBookDetailsActivity(context,bean.getId()+"");
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since there is no null guard here.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    /**
     * Inner, not static, because the constructor needs the adapter's context for dp conversion.
     */
    private class MoreViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout big_layout;
        private ImageView bookCover;
        private TextView book_detail,listen_num,chapter_num;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);

            big_layout=itemView.findViewById(R.id.big_layout);
            bookCover=itemView.findViewById(R.id.book_cover);
            book_detail=itemView.findViewById(R.id.book_detail);
            listen_num=itemView.findViewById(R.id.listen_num);
            chapter_num=itemView.findViewById(R.id.chapter_num);

            ViewGroup.LayoutParams layoutParams = bookCover.getLayoutParams();
            // Covers are square: (device width − 40dp) / 3. For example, 1080px at density 3 gives
            // (1080 − 120) / 3 = 320px per side. BaseActivity.deviceWidth must already be set when
            // holders are created.
            layoutParams.width=layoutParams.height= (BaseActivity.deviceWidth- Util.dp2px(context,40))/3;
            bookCover.setLayoutParams(layoutParams);
        }
    }

}
