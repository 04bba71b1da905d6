/*
 * Binds a type-dependent number of books into a three-column grid of cards with square covers,
 * each showing the title, play count, a description line and an exclusive badge. The type given at
 * construction sets both the item cap in getItemCount and the card style. Type 4 hides the
 * description and shows a dark overlay sized to the cover, type 1 shows the brief, and other types
 * show the chapter count. Column margins come from the position modulo 3. Clicks send an analytics
 * event named by the title before opening book details.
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
 * 首页第二个模块
 */

public class SelectSecondAdapter extends RecyclerView.Adapter<SelectSecondAdapter.MyViewHolder> {

    private Context context;
    private List<ListBean> topBeans;
    /**
     * Style selector read in onBindViewHolder, getItemCount and the holder constructor. It is set
     * only by the constructors. Values 1, 2 and 4 have their own handling, and any other value
     * takes the default branch.
     */
    private int type;//要显示的样式
    /**
     * Module label for analytics. The three-argument constructor leaves it null, which makes
     * clickModule skip the event.
     */
    private String title;

    public SelectSecondAdapter(Context context, List<ListBean> topBeans, int type) {
        this.context = context;
        this.topBeans = topBeans;
        this.type = type;
    }

    public SelectSecondAdapter(Context context, List<ListBean> topBeans, int type, String title) {
        this.context = context;
        this.topBeans = topBeans;
        this.type = type;
        this.title = title;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.new_second_home_page_item, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        try {
            final ListBean topBean=topBeans.get(position);
            if(null == topBean) {
                return;
            }
            GlideUtil.loadImage(holder.book_cover,topBean.getImg());
            holder.book_name.setText(topBean.getTitle());
            String playNum = Util.getFloat(topBean.getPlay_num());//播放量
            holder.playNum.setText(playNum);
            // book_desc2 is hidden before the style branch, and only type 1 shows it again.
            holder.book_desc2.setVisibility(View.GONE);
            if(type == 4) {
                holder.book_desc.setVisibility(View.GONE);
            } else if(type == 1) {
                holder.book_desc.setVisibility(View.GONE);
                holder.book_desc2.setVisibility(View.VISIBLE);
                holder.book_desc2.setText(topBean.getBrief());
            } else {
                holder.book_desc.setVisibility(View.VISIBLE);
                // For example, a book with 24 chapters shows 24集.
                holder.book_desc.setText(topBean.getChapter_num() + "集");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickModule();
                    ActivityUtil.toBookDetailsActivity(context,topBean.getId()+"");
                }
            });

            // Copies the current params into new LinearLayout params, so the margins set below
            // replace those from the previous binding and do not build up.
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams((ViewGroup.LayoutParams) holder.big_layout.getLayoutParams());
            // Margins depend on the column. Column 0 gets 15dp on the left. Column 1 gets 15dp on
            // both sides, or 5dp for type 4. Column 2 gets 15dp on the right, or 0 for type 4. For
            // example, position 4 is in column 1.
            if(position%3==0) {
                itemLayoutParams.setMargins(Util.dp2px(context, 15),0,0,0);
            }
            else if(position%3==1) {
                itemLayoutParams.setMargins(Util.dp2px(context, type == 4 ? 5 : 15),0, Util.dp2px(context,type == 4 ? 5 : 15),0);
            }
            else if(position%3==2) {
                itemLayoutParams.setMargins(0,0, Util.dp2px(context,type == 4 ? 0 : 15),0);
            }
            else {
                itemLayoutParams.setMargins(Util.dp2px(context,type == 4 ? 5 : 15),0, Util.dp2px(context,type == 4 ? 5 : 15),0);
            }
            holder.big_layout.setLayoutParams(itemLayoutParams);

            // labelOne and labelTwo are only ever hidden. soleLabel is reset to GONE here,
            // so a recycled holder shows it only when the current item is exclusive.
            holder.labelOne.setVisibility(View.GONE);//标签一
            holder.labelTwo.setVisibility(View.GONE);//标签二
            holder.soleLabel.setVisibility(View.GONE);
            //处理标签
            if (topBean.getTags()!=null) {
                if (topBean.getTags().size() != 0) {
                    for (int i = 0; i < topBean.getTags().size(); i++) {

                        if(topBean.getTags().get(i).getTag_name().equals("独家")) {
                            holder.soleLabel.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void clickModule() {
        // Sends nothing when title is null or empty.
        if(TextUtils.isEmpty(title)) {
            return;
        }
        Log.d("home_page_module_click", title);
        Util.eventMethod(context, "home_page_module_click", title);
    }

    @Override
    public int getItemCount() {
        if(topBeans==null) {
            return 0;
        }
        if(type==2) {
            return topBeans.size() <= 6 ? topBeans.size() : 6;
        } else if(type==4) {
            return topBeans.size() <= 5 ? topBeans.size() : 5;
        } else {
            return topBeans.size() <= 3 ? topBeans.size() : 3;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView book_name,book_desc,book_desc2;
        private ImageView book_cover;
        private RelativeLayout cover_layout;
        private LinearLayout big_layout;//内容大布局
        private TextView playNum;//播放量
        private ImageView crownImg;//独家图片

        private TextView labelOne;//标签一
        private TextView labelTwo;//标签二

        private ImageView blackBg;
        private ImageView soleLabel;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            book_name=itemView.findViewById(R.id.book_name);
            book_desc=itemView.findViewById(R.id.book_desc);
            book_desc2=itemView.findViewById(R.id.book_desc2);
            book_cover=itemView.findViewById(R.id.book_cover);
            cover_layout = itemView.findViewById(R.id.cover_layout);
            big_layout = itemView.findViewById(R.id.big_layout);
            playNum = itemView.findViewById(R.id.playNum);//播放量
            crownImg = itemView.findViewById(R.id.crownImg);//独家图片
            labelOne = itemView.findViewById(R.id.labelOne);//标签一
            labelTwo = itemView.findViewById(R.id.labelTwo);//标签二
            blackBg = itemView.findViewById(R.id.blackBg);//背景
            soleLabel = itemView.findViewById(R.id.soleLabel);
            ViewGroup.LayoutParams layoutParams = cover_layout.getLayoutParams();
            // Each cover side is a third of the screen width after taking off 60dp; for example,
            // if 60dp converts to 180px on a 1080px screen, each cover is (1080 - 180) / 3 = 300px
            // square.
            int width = (BaseActivity.deviceWidth - Util.dp2px(context, 60)) / 3;
            layoutParams.width = width;
            layoutParams.height = width;
            cover_layout.setLayoutParams(layoutParams);
            // For type 4 the dark background is shown at the cover's size with a 10dp left margin.
            // This is done once per holder because type is only set in the constructors.
            if(type == 4) {
                blackBg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) blackBg.getLayoutParams();
                coverLayoutParams.width = width;
                coverLayoutParams.height = width;
                coverLayoutParams.setMargins(Util.dp2px(context, 10),0,0,0);
                blackBg.setLayoutParams(coverLayoutParams);
            }
        }
    }
}
