/*
 * Lists books vertically, one card per ListBean, showing cover, category, original author,
 * announcer, title, intro, play count and chapter count, and opens the book's details on tap. When
 * the adapter has a non-empty areaListBean and the book list is not empty, it appends one extra
 * row after the last book. That row clears the book fields, shows shareLayout and hosts a
 * horizontal RecyclerView fed by TwoImageHomePageSecondAdapter with the areas picked by posList.
 * Every bind runs inside a try whose exceptions are only printed.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.adapter.second.TwoImageHomePageSecondAdapter;
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FineWorksAdapter extends RecyclerView.Adapter<FineWorksAdapter.MyViewHolder> {

    private Activity mContext;
    private List<ListBean> list;
    private ArrayList<HomePageBean2.AreaListBean> areaListBean;
    private ArrayList<Integer> posList;
    private String title;

    /**
     * With this constructor areaListBean stays null, so getItemCount never adds the extra row.
     */
    public FineWorksAdapter(Activity mContext, List<ListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public FineWorksAdapter(Activity mContext, List<ListBean> list, ArrayList<HomePageBean2.AreaListBean> areaListBean, ArrayList<Integer> posList, String title) {
        this.mContext = mContext;
        this.list = list;
        this.areaListBean = areaListBean;
        this.posList = posList;
        this.title = title;
    }

    @Override
    public FineWorksAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fine_works_vertical_item, parent, false);
        FineWorksAdapter.MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // Position list.size() exists only when getItemCount has added the extra row. The book
            // fields are blanked and the click listener removed because the holder may have shown
            // a book before.
            if(position==list.size()){
                holder.shareLayout.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(null);
                holder.book_cover.setImageDrawable(null);
                holder.sort.setText("");
                holder.book_author.setText("");
                holder.book_announcer.setText("");
                holder.book_name.setText("");
                holder.book_desc.setText("");
                holder.listen_num.setText("");
                holder.chapter_num.setText("");
                // 外层大标题数据
                ArrayList<HomePageBean2.AreaListBean> areaListBeans = new ArrayList<>();
                // Selects areas by index: posList [2, 0] yields [areaListBean[2],
                // areaListBean[0]]. A null posList or an index out of range throws, and the catch
                // below only prints it, leaving the row without a new nested adapter.
                for (int j = 0; j < posList.size(); j++) {
                    areaListBeans.add(areaListBean.get(posList.get(j)));

                }
                // 横向内层数据初始化+适配器
                TwoImageHomePageSecondAdapter secondAdapter=new TwoImageHomePageSecondAdapter(mContext,areaListBean,areaListBeans,title,posList);
                holder.recyclerView.setAdapter(secondAdapter);
                // Returns before the book binding below, which would index past the end of list.
                return;
            }

            // Book rows hide shareLayout, which a recycled holder may still show from the extra
            // row.
            holder.shareLayout.setVisibility(View.GONE);
            ListBean listsBean = list.get(position);
            // A null entry returns here, so a recycled holder keeps what it showed before, along
            // with its old click listener.
            if (listsBean == null) return;
            GlideUtil.loadImage(holder.book_cover, listsBean.getImg());
            holder.sort.setText(listsBean.getCategory_name());
            holder.book_author.setText("原著:" + listsBean.getOriginal_name());
            holder.book_announcer.setText("播音:" + listsBean.getAnnouncer());
            holder.book_name.setText(listsBean.getTitle());
            holder.book_desc.setText(listsBean.getIntro());
            holder.listen_num.setText(Util.getFloat(listsBean.getPlay_num()) + "次");
            holder.chapter_num.setText(listsBean.getChapter_num() + "集");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Captures this row's bean; the id is passed to the details screen as a
                    // string.
                    ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        // Example: 10 books and a non-empty area list give 11 rows. An empty book list gives 0
        // rows even when areas exist, so the extra row never appears on its own.
        if(areaListBean==null||areaListBean.size()==0||list.size()==0){
            return list.size();
        }else{
            Log.d("specialAdapterCount","size加一");
            return list.size()+1;
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView book_name;//书名
        private TextView book_desc;//描述
        private RelativeLayout cover_layout;//封面布局
        private ImageView blackBg;//封面图模糊背景
        private ImageView book_cover;//封面图
        private TextView book_author;//作者
        private TextView book_announcer;//主播
        private TextView sort;//分类
        private TextView listen_num;//在听人数
        private TextView chapter_num;//总集数
        private LinearLayout bigLayout;
        private LinearLayout shareLayout;
        private LinearLayout itemLayout;
        private RecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            bigLayout=itemView.findViewById(R.id.bigLayout);
            itemLayout=itemView.findViewById(R.id.itemLayout);
            book_name = itemView.findViewById(R.id.book_name);
            book_desc = itemView.findViewById(R.id.book_desc);
            listen_num = itemView.findViewById(R.id.listen_num);
            chapter_num = itemView.findViewById(R.id.chapter_num);
            book_cover = itemView.findViewById(R.id.book_cover);
            blackBg = itemView.findViewById(R.id.blackBg);
            cover_layout = itemView.findViewById(R.id.cover_layout);
            book_author = itemView.findViewById(R.id.book_author);
            book_announcer = itemView.findViewById(R.id.book_announcer);
            sort = itemView.findViewById(R.id.sort);
            // Makes the cover area square, with a side of one third of the device width minus
            // 60dp. At a width of 1080px and 60dp = 180px, that is (1080 - 180) / 3 = 300px. The
            // cast requires cover_layout to sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover_layout.getLayoutParams();
            layoutParams.height = layoutParams.width = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
            cover_layout.setLayoutParams(layoutParams);

            shareLayout=itemView.findViewById(R.id.shareLayout);
            recyclerView=itemView.findViewById(R.id.recyclerView);
            // The horizontal layout manager is set once per holder; only the extra row gives this
            // list an adapter.
            recyclerView.setLayoutManager(
                    new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
    }

}
