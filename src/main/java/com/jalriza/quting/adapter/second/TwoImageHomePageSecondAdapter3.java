/*
 * Lays out a two-column row of HomePageBean3 section covers. Tapping a cover opens that section
 * through ActivityUtil.toSpecialActivity3 and closes the current activity. The section whose title
 * equals the given title is left out, so the row lists only the other sections.
 */
package com.jalriza.quting.adapter.second;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;

public class TwoImageHomePageSecondAdapter3 extends RecyclerView.Adapter<TwoImageHomePageSecondAdapter3.MyViewHolder> {

    private Activity context;
    private ArrayList<HomePageBean3.AreaListBean> topBeans;
    /**
     * This is what getItemCount and binding read. It is a new list, so removing an entry leaves
     * topBeans as it was.
     */
    private ArrayList<HomePageBean3.AreaListBean> areaListBeans;
    private String title;
    private ArrayList<Integer> posList;
    private ArrayList<HomePageBean3.AreaListBean> areaListBeansTop;

    public TwoImageHomePageSecondAdapter3(Activity context, ArrayList<HomePageBean3.AreaListBean> areaListBeansTop, ArrayList<HomePageBean3.AreaListBean> topBeans, String title, ArrayList<Integer> posList) {
        this.context = context;
        this.topBeans = topBeans;
        this.title=title;
        this.posList=posList;
        this.areaListBeansTop=areaListBeansTop;
        areaListBeans=new ArrayList<>();
        areaListBeans.addAll(topBeans);
        // Only the first title match is removed. The break keeps the index i aligned between
        // topBeans and the copy. A null title removes nothing.
        for (int i = 0; i <topBeans.size() ; i++) {
            if (topBeans.get(i).getTitle().equals(title)){
                areaListBeans.remove(i);
                break;
            }
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.select_two_image_item_layout,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        try {
            HomePageBean3.AreaListBean topBean=areaListBeans.get(position);
            if (topBean==null)return;
            GlideUtil.loadImage(viewHolder.book_cover, topBean.getCover_url());
            viewHolder.itemView.setOnClickListener(v -> {
                // Every cover passes the full section list and posList, whichever cover was
                // tapped.
                ActivityUtil.toSpecialActivity3(context,topBean.getTitle(),topBean.getId(),topBean.getBg_color(),areaListBeansTop,posList);
                context.finish();
            });
            // The cast expects book_cover to sit in a LinearLayout. Any exception thrown in this
            // block is caught and printed, so the bind stops early.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) viewHolder.book_cover.getLayoutParams();
            // Position 0 takes the wider 15dp on its left edge and the later item takes it on its
            // right edge.
            layoutParams.setMargins( Util.dp2px(context, position == 0 ? 15 : 7.5f), 0, Util.dp2px(context, position == 0 ? 7.5f : 15), 0);
            viewHolder.book_cover.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        if (areaListBeans == null)return 0;
        return areaListBeans.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView book_cover;
        private LinearLayout bigLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            book_cover=itemView.findViewById(R.id.book_cover);
            bigLayout=itemView.findViewById(R.id.bigLayout);
            bigLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams=book_cover.getLayoutParams();
            // Each cover is half of the screen width minus 45dp of total margin.
            layoutParams.width= (int) ((BaseActivity.deviceWidth-Util.dp2px(context,45))/2);
            // 0.61 of the width, truncated; a 500px cover is 305px tall.
            layoutParams.height= (int) (layoutParams.width*0.61);
            book_cover.setLayoutParams(layoutParams);
        }
    }
}
