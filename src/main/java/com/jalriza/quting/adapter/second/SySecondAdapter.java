/*
 * Binds a list of SyBean.TopBean entries into a row of cover-and-title cells, four to a screen
 * width. Each holder sizes its cell, cover and title once, when it is created, from the static
 * BaseActivity.deviceWidth. Binding then only fills in the image and the title, and sets no click
 * handling.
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
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.SyBean;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class SySecondAdapter extends RecyclerView.Adapter<SySecondAdapter.MyViewHolder> {

    private List<SyBean.TopBean> topBeans;
    private Context context;
    public SySecondAdapter(Context context, List<SyBean.TopBean> topBeans) {
        this.context = context;
        this.topBeans = topBeans;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sy_second_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        // Null entries are skipped without touching the holder's views.
        SyBean.TopBean top = topBeans.get(position);
        if (top == null) return;
        GlideUtil.loadImage(holder.book_cover, top.getPic());
        holder.book_name.setText(top.getTitle());

    }

    @Override
    public int getItemCount() {
        return topBeans == null ? 0 : topBeans.size();
    }

    /**
     * This class is inner, not static, so its constructor can use the adapter's context for the dp
     * conversion.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView book_name;
        private ImageView book_cover;
        private LinearLayout free_item;
        public MyViewHolder(View itemView) {
            super(itemView);
          book_name= itemView.findViewById(R.id.book_name);
          book_cover= itemView.findViewById(R.id.book_cover);
            free_item= itemView.findViewById(R.id.free_item);
            ViewGroup.LayoutParams layoutParams = free_item.getLayoutParams();
            // The cell width is a quarter of the screen after 12 dp on each side. For a 1080 px
            // screen at 3 px per dp, that is (1080 − 72) / 4 = 252 px.
            layoutParams.width = (BaseActivity.deviceWidth - Util.dp2px(context, 12 * 2)) / 4;
            int width=layoutParams.width;
            // This is a pixel inset taken off the cell width for the cover and title, chosen by
            // screen width. A width of exactly 1080 falls into the 45 branch, so 60 applies only
            // above 1080.
            int dp2px= 30;
            if (BaseActivity.deviceWidth<=480){
                dp2px=20;
            }else if(BaseActivity.deviceWidth>480&&BaseActivity.deviceWidth<=720){
                dp2px=30;
            }else if(BaseActivity.deviceWidth>720&&BaseActivity.deviceWidth<=1080){
                dp2px=45;
            }else if(BaseActivity.deviceWidth>=1080){
                dp2px=60;
            }
            free_item.setLayoutParams(layoutParams);
            // The guard keeps the cover width positive; otherwise the cover and title keep their
            // layout sizes. In the 1080 px example the cover is 252 − 45 = 207 px wide and
            // (int)(1.32 × 207) = 273 px tall.
            if (width>dp2px) {
                //图片宽高比例为：0.76
                ViewGroup.LayoutParams layoutParams1 = book_cover.getLayoutParams();
                layoutParams1.width = width-dp2px;
                layoutParams1.height = (int) (1.32f * (layoutParams1.width));
                book_cover.setLayoutParams(layoutParams1);
                ViewGroup.LayoutParams layoutParams2 = book_name.getLayoutParams();
                layoutParams2.width = width-dp2px;
                book_name.setLayoutParams(layoutParams2);
            }

        }
    }

}
