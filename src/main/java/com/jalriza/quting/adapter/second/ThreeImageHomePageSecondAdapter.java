/*
 * Binds a ranked list of ListBean books into cover cards sized three to a screen width, and gives
 * the first three rank badges. A tap first reports a module-click event under the title passed to
 * the three-argument constructor, if there is one. It then opens the entry's link in a web view,
 * or the book's detail page if there is no link. Cover size is fixed once per holder from
 * BaseActivity.deviceWidth, while margins are rebuilt from the position on every bind.
 */
package com.jalriza.quting.adapter.second;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * 首页模块三图排行适配器
 */

public class ThreeImageHomePageSecondAdapter extends RecyclerView.Adapter<ThreeImageHomePageSecondAdapter.MyViewHolder> {


    private Context context;
    private List<ListBean> topBeans;
    private String title;

    public ThreeImageHomePageSecondAdapter(Context context, List<ListBean> topBeans) {
        this.context = context;
        this.topBeans = topBeans;
    }

    public ThreeImageHomePageSecondAdapter(Context context, List<ListBean> topBeans, String title) {
        this.context = context;
        this.topBeans = topBeans;
        this.title = title;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.select_three_image_item_layout, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Binding errors are printed and swallowed, so one faulty entry does not break the row.
        try {
            final ListBean topBean = topBeans.get(position);
            if (topBean == null){
                return;
            }
            GlideUtil.loadImage(holder.book_cover, topBean.getImg());
            holder.book_name.setText(topBean.getTitle());
            // Positions 0, 1 and 2 get the first, second and third rank icons. Later positions
            // pass resource id 0, which leaves the badge with no image.
            holder.crownText.setImageResource(position==0?R.mipmap.sy_rank_one_icon :(position==1?R.mipmap.sy_rank_two_icon:(position==2?R.mipmap.sy_rank_three_icon:0)));
            // The author line is the original name, a slash, then 著.
            holder.book_desc.setText(topBean.getOriginal_name()+"/"+"著");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty link takes priority over the book id; both paths report the
                    // click before navigating.
                    if (!TextUtils.isEmpty(topBean.getLink())) {
                        clickModule();
                        ActivityUtil.toWebViewActivity(context,topBean.getLink());
                    } else {
                        clickModule();
                        ActivityUtil.toBookDetailsActivity(context, topBean.getId() + "");
                    }

                }
            });

            // New params are built from the current width and height on each bind, so margins from
            // a recycled position never carry over.
            LinearLayout.LayoutParams layoutParamsA = new LinearLayout.LayoutParams(holder.big_layout.getLayoutParams());

            layoutParamsA.setMargins(Util.dp2px(context, 15), 0, 0, 0);

            // Every card gets a 15 dp left margin, and only the last card also gets 15 dp on the
            // right, so the row ends with the same gap it starts with.
            if (position + 1 == topBeans.size()) {
                layoutParamsA.setMargins( Util.dp2px(context, 15), 0, Util.dp2px(context, 15),0);
            } else {
                layoutParamsA.setMargins(Util.dp2px(context, 15), 0, 0, 0);
            }
            holder.big_layout.setLayoutParams(layoutParamsA);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports nothing when no title was given, as with the two-argument constructor. Otherwise it
     * logs and sends a home_page_module_click event carrying the title.
     */
    private void clickModule() {
        if (TextUtils.isEmpty(title)) return;
        Log.d("home_page_module_click",title);
        Util.eventMethod(context, "home_page_module_click", title);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return topBeans == null ? 0 : topBeans.size();
    }

    /**
     * 自定义ViewHolder类
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView book_name,book_desc;
        private ImageView book_cover,crownText;
        private RelativeLayout cover_layout;
        private LinearLayout big_layout;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            book_name = itemView.findViewById(R.id.book_name);
            book_desc = itemView.findViewById(R.id.book_desc);
            book_cover = itemView.findViewById(R.id.book_cover);
            cover_layout = itemView.findViewById(R.id.cover_layout);
            big_layout = itemView.findViewById(R.id.big_layout);
            crownText = itemView.findViewById(R.id.crownText);
            // The cover box is a third of the screen after 60 dp, and its height is 1.4 times its
            // width. At 1080 px and 3 px per dp, that is (1080 − 180) / 3 = 300 px wide and 420 px
            // tall.
            ViewGroup.LayoutParams layoutParams = cover_layout.getLayoutParams();
            layoutParams.width = (BaseActivity.deviceWidth - Util.dp2px(context, 60)) / 3;
            layoutParams.height = (int) (1.4 * (layoutParams.width));
            cover_layout.setLayoutParams(layoutParams);
        }
    }
}
