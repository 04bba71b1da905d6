/*
 * Shows a list of ListBean books as cards with a cover, title, intro, play count and chapter
 * count. Tapping a card opens that book's detail page. The row count is the list size, and each
 * bind reads its entry by position.
 */
package com.jalriza.quting.adapter.second;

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
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class SySixSlideAdapter extends RecyclerView.Adapter<SySixSlideAdapter.MyViewHolder> {

    private Context mContext;
    private List<ListBean> list ;
    public SySixSlideAdapter(Context mContext, List<ListBean> list ) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sy_six_slide_layout, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
       // Any exception during binding is printed and swallowed, so one bad entry does not stop the
       // list; that card may then be only partly filled.
       try {
        final ListBean listsBean = list.get(position);
           if (listsBean==null){
               return;
           }
           // On the last card the ternary always yields GONE, which hides the trailing spacer
           // there. Other positions leave the spacer's visibility unchanged.
           if (position+1==list.size()){
               myViewHolder.emptyView.setVisibility(position+1==list.size()?View.GONE:View.VISIBLE);
           }
           GlideUtil.loadImage(myViewHolder.book_cover, listsBean.getImg());
           myViewHolder.book_name.setText(listsBean.getTitle());
           myViewHolder.book_desc.setText(listsBean.getIntro());
           // The play count is formatted through Util.getFloat and gets a 次 suffix; the chapter
           // count gets a 集 suffix.
           myViewHolder.listen_num.setText((Util.getFloat(listsBean.getPlay_num()) + "次"));
           myViewHolder.chapter_num.setText((listsBean.getChapter_num() + "集"));

           myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // The id is joined with an empty string so it is passed as text.
                   ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + "");
               }
           });
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of throwing.
        if (list==null){
            return 0;
        }else {
            return list.size();
        }

    }

    /**
     * 自定义ViewHolder类
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView book_cover;
        private TextView book_name,book_desc,chapter_num,listen_num;
        private  View emptyView;
        private LinearLayout bigLayout;
        /**
         * Looks up the card's views once per inflated layout, so each bind only writes into them.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            book_name = itemView.findViewById(R.id.book_name);
            book_desc = itemView.findViewById(R.id.book_desc);
            listen_num=itemView.findViewById(R.id.listen_num);
            chapter_num=itemView.findViewById(R.id.chapter_num);
            book_cover = itemView.findViewById(R.id.book_cover);
            bigLayout = itemView.findViewById(R.id.bigLayout);
            emptyView = itemView.findViewById(R.id.emptyView);
        }

    }
}
