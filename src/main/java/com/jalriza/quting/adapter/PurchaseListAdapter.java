/*
 * Lists purchased books, each showing its cover, title, announcer, the number of chapters bought
 * and the latest chapter number. Tapping a row opens that book's details page by its id. Cover
 * tiles are sized to a third of the device width less a margin, so three fit across.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class PurchaseListAdapter  extends RecyclerView.Adapter<PurchaseListAdapter.MyViewHolder>{
    private Context mContext;
    private List<ListBean> list;
    public PurchaseListAdapter(Context mContext,List<ListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_list_vertical_item, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try{
            final ListBean listsBean = list.get(position);
            // A null entry returns early, so a recycled row keeps the texts and click handler of
            // whatever it showed before.
            if(listsBean==null){
                return;
            }

            GlideUtil.loadImage(holder.book_cover, listsBean.getImg());
            holder.book_name.setText(listsBean.getTitle());
            holder.book_author.setText("播音 "+listsBean.getAnnouncer());
            holder.buy_num.setText("已购买"+listsBean.getPay_chapter_num()+"章");
            holder.update_chapter.setText("最近更新至"+listsBean.getChapter_num()+"章");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is turned into a string by concatenation before being passed on.
                    ActivityUtil.toBookDetailsActivity(mContext,""+listsBean.getId());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(list==null){
            return 0;
        }
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView book_name,book_author,buy_num,update_chapter;
        private RelativeLayout cover_layout;
        private ImageView book_cover;
        public MyViewHolder(View itemView) {
            super(itemView);
            book_name = itemView.findViewById(R.id.book_name);
            book_author = itemView.findViewById(R.id.book_author);
            buy_num = itemView.findViewById(R.id.buy_num);
            update_chapter = itemView.findViewById(R.id.update_chapter);
            book_cover = itemView.findViewById(R.id.book_cover);
            cover_layout = itemView.findViewById(R.id.cover_layout);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover_layout.getLayoutParams();
            // Width and height are both (deviceWidth - Util.dp2px(mContext, 60)) / 3. If that call
            // returns 180 on a 1080-pixel-wide screen, each side is (1080 - 180) / 3 = 300. The
            // cast requires cover_layout to sit inside a RelativeLayout.
            layoutParams.width = layoutParams.height = (BaseActivity.deviceWidth - Util.dp2px(mContext,60))/3;
            cover_layout.setLayoutParams(layoutParams);
        }
    }
}
