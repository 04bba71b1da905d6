/*
 * Shows a row of section covers in which a tap opens another section's page and then finishes the
 * current activity. The constructor copies the given sections and drops the first one whose title
 * matches the current title, so only the other sections are bound. The holder sizes each cover
 * once, and binding sets the cover's margins by position.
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
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;

public class TwoImageHomePageSecondAdapter extends RecyclerView.Adapter<TwoImageHomePageSecondAdapter.MyViewHolder> {

    private Activity context;
    private ArrayList<HomePageBean2.AreaListBean> topBeans;
    /**
     * Copy of topBeans without the section matching title; the caller's list is not changed by the
     * removal.
     */
    private ArrayList<HomePageBean2.AreaListBean> areaListBeans;
    private String title;
    private ArrayList<Integer> posList;
    private ArrayList<HomePageBean2.AreaListBean> areaListBeansTop;

    public TwoImageHomePageSecondAdapter(Activity context, ArrayList<HomePageBean2.AreaListBean> areaListBeansTop, ArrayList<HomePageBean2.AreaListBean> topBeans, String title, ArrayList<Integer> posList) {
        this.context = context;
        this.topBeans = topBeans;
        this.title=title;
        this.posList=posList;
        this.areaListBeansTop=areaListBeansTop;
        areaListBeans=new ArrayList<>();
        areaListBeans.addAll(topBeans);
        // Index i is valid in both lists because nothing is removed before the break. A null title
        // matches nothing, so every section stays; a section whose getTitle() is null throws here.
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
            HomePageBean2.AreaListBean topBean=areaListBeans.get(position);
            if (topBean==null)return;
            GlideUtil.loadImage(viewHolder.book_cover, topBean.getCover_url());
            viewHolder.itemView.setOnClickListener(v -> {
                // The unfiltered areaListBeansTop and posList are passed on as given, not the
                // filtered list.
                ActivityUtil.toSpecialActivity(context,topBean.getTitle(),topBean.getId(),topBean.getBg_color(),areaListBeansTop,posList);
                context.finish();
            });
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) viewHolder.book_cover.getLayoutParams();
            // The first item gets 15dp left and 7.5dp right, and the others get the reverse; two
            // items add up to the 45dp the holder subtracts before halving the width.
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
            // Two covers split the screen width less 45dp; for example, 1080px with 45dp as 135px
            // gives (1080 - 135) / 2 = 472px each.
            layoutParams.width= (int) ((BaseActivity.deviceWidth-Util.dp2px(context,45))/2);
            // Height is 0.61 of the width, so 472px becomes 287px after the int cast.
            layoutParams.height= (int) (layoutParams.width*0.61);
            book_cover.setLayoutParams(layoutParams);
        }
    }
}
