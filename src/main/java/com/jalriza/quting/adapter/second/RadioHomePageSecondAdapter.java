/*
 * Shows radio stations in a horizontal strip, reusing the second_home_page_item layout of the book
 * cards. When each holder is created, it hides the play count, sets a 2f cover border, shrinks the
 * title to 12 and sizes a square cover so that four fit across. Each bind loads the image and
 * name, picks a border colour by whether the image URL is empty, and gives every card a 10dp left
 * margin. Tapping a card opens the player, tagged "RadioStation", with the station's id, type id
 * and type.
 */
package com.jalriza.quting.adapter.second;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.NewHomePageBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class RadioHomePageSecondAdapter extends RecyclerView.Adapter<RadioHomePageSecondAdapter.MyViewHolder> {

    private Context context;
    private List<NewHomePageBean.RadioBean> radioBeans;

    public RadioHomePageSecondAdapter(Context context, List<NewHomePageBean.RadioBean> radioBeans) {
        this.context = context;
        this.radioBeans = radioBeans;
    }

    @NonNull
    @Override
    public RadioHomePageSecondAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = LayoutInflater.from(context).inflate(R.layout.second_home_page_item, viewGroup, false);
        return new RadioHomePageSecondAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioHomePageSecondAdapter.MyViewHolder holder, int i) {
        // There is no try/catch here, so an exception in binding goes up to RecyclerView. A null
        // entry skips binding and leaves the holder's old content.
        final NewHomePageBean.RadioBean radioBean = radioBeans.get(i);
        if (null == radioBean) {
            return;
        }
        GlideUtil.loadImage(holder.book_cover, radioBean.getImage());
        holder.book_name.setText(radioBean.getName());
        // The params are copied from the current ones to keep width and height. Every position
        // gets the same 10dp left margin and no others.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.big_layout.getLayoutParams());
        layoutParams.setMargins(Util.dp2px(context, 10), 0, 0, 0);

        // The border colour is set on every bind because it depends on the item: white_line_color
        // when an image URL exists, and white_themes_color when it is empty or null.
        if (!TextUtils.isEmpty(radioBean.getImage())) {
            holder.book_cover.setBorderColor(context.getResources().getColor(R.color.white_line_color));
        } else {
            holder.book_cover.setBorderColor(context.getResources().getColor(R.color.white_themes_color));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "RadioStation" source string, the station id, the type id and the type are
                // all passed to the player screen.
                ActivityUtil.toPlayerActivity(context, "RadioStation", radioBean.getId(), radioBean.getType_id(), radioBean.getType());
            }
        });
        holder.big_layout.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items. Otherwise every station is shown, with no cap.
        if (null == radioBeans) {
            return 0;
        }
        return radioBeans.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView book_name;
        private TextView book_desc;
        private RoundedImageView book_cover;
        private RelativeLayout cover_layout;
        private LinearLayout big_layout;
        private TextView playNum;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            book_name = itemView.findViewById(R.id.book_name);
            book_desc = itemView.findViewById(R.id.book_desc);
            book_cover = itemView.findViewById(R.id.book_cover);
            cover_layout = itemView.findViewById(R.id.cover_layout);
            big_layout = itemView.findViewById(R.id.big_layout);
            playNum = itemView.findViewById(R.id.playNum);
            // Radio items carry no play count, so the view is hidden once here and never shown
            // again by binding.
            playNum.setVisibility(View.GONE);

            book_cover.setBorderColor(context.getResources().getColor(R.color.white_line_color));
            book_cover.setBorderWidth(2f);
            // setTextSize(float) takes scaled pixels, so the title renders at 12sp.
            book_name.setTextSize(12);

            ViewGroup.LayoutParams lp = cover_layout.getLayoutParams();
            // The square cover takes a quarter of the width left after 90dp. For example, 1080
            // with 90dp at 270 px gives (1080 - 270) / 4 = 202 px, because integer division drops
            // the half.
            int wid = (BaseActivity.deviceWidth - Util.dp2px(context, 90)) / 4;
            lp.width = wid;
            lp.height = wid;
            cover_layout.setLayoutParams(lp);
        }
    }
}
