/*
 * Shows recommended books as a horizontal row of square covers with titles, and each item opens
 * the book's detail screen on tap. The holder sizes every cover from the device width, while
 * onBindViewHolder sets horizontal margins on the outer layout according to position. The two must
 * change together to alter the row's spacing.
 */
package com.jalriza.quting.adapter.second;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.HomePageBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class HomePageSecondAdapter extends RecyclerView.Adapter<HomePageSecondAdapter.MyViewHolder> {


    private Context context;
    /**
     * Held by reference; getItemCount treats null as an empty list.
     */
    private List<HomePageBean.EditorRecommendBean.ListBeanX> topBeans;


    public HomePageSecondAdapter(Context context, List<HomePageBean.EditorRecommendBean.ListBeanX> lists) {
        this.context = context;
        this.topBeans = lists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_home_page_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final HomePageBean.EditorRecommendBean.ListBeanX topBean = topBeans.get(position);
        // A null entry returns early, so the recycled holder keeps whatever it showed before.
        if (topBean == null)
            return;
        GlideUtil.loadImage(holder.book_cover, topBean.getImg());
        holder.book_name.setText(topBean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The numeric id is turned into a string before it is passed on.
                ActivityUtil.toBookDetailsActivity(context, topBean.getId() + "");
            }
        });
        // Copies the current layout params into fresh LinearLayout params, so only the margins
        // change. Position 0 gets a 10 dp left margin and position 1 gets 20 dp on both sides. The
        // last position, from 2 on, gets a 10 dp right margin, and all others get 20 dp on both
        // sides. In a two-item list the second item takes the position-1 branch.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.big_layout.getLayoutParams());
        if (position == 0) {
            layoutParams.setMargins(Util.dp2px(context, 10), 0, 0, 0);
        } else if (position == 1) {
            layoutParams.setMargins(Util.dp2px(context, 20), 0, Util.dp2px(context, 20), 0);
        } else {
            if (position == topBeans.size() - 1) {
                layoutParams.setMargins(0, 0, Util.dp2px(context, 10), 0);
            } else {
                layoutParams.setMargins(Util.dp2px(context, 20), 0, Util.dp2px(context, 20), 0);
            }
        }
        holder.big_layout.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return topBeans == null ? 0 : topBeans.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView book_name;
        private LinearLayout big_layout;
        private ImageView crownImg, book_cover;
        private RelativeLayout cover_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            book_name = itemView.findViewById(R.id.book_name);
            book_cover = itemView.findViewById(R.id.book_cover);
            cover_layout = itemView.findViewById(R.id.cover_layout);
            big_layout = itemView.findViewById(R.id.big_layout);
            crownImg = itemView.findViewById(R.id.crownImg);
            ViewGroup.LayoutParams layoutParams = cover_layout.getLayoutParams();
            // Three covers and 60 dp of space share the device width. If deviceWidth is 1080 and
            // dp2px(context, 60) returns 180, each cover is (1080 - 180) / 3 = 300 px square. This
            // reads the outer adapter's context, which its constructor sets.
            layoutParams.width = layoutParams.height = (BaseActivity.deviceWidth - Util.dp2px(context, 60)) / 3;
            cover_layout.setLayoutParams(layoutParams);
        }
    }

}
