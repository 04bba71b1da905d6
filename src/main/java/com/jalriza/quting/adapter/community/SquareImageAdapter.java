/*
 * Loads each image URL through GlideUtil into a fixed-size square cell and, on tap, opens
 * PictureSelector2's preview over the whole list. Cell size is set once per holder at creation
 * from BaseActivity.deviceWidth, so that width must be known before the first holder is built. The
 * preview paths are rebuilt from the full list on every tap.
 */
package com.jalriza.quting.adapter.community;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.photoview.PictureSelector2;

import java.util.List;

/**
 * Grid of a post's images (three or more), each a square a third of the screen width minus the
 * margins; a tap opens the preview at that image.
 */
public class SquareImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private List<CommunityBean.ListsBean.ImagesBean> list;

    public SquareImageAdapter(Activity context, List<CommunityBean.ListsBean.ImagesBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.square_image_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GlideUtil.loadImage1(viewHolder.image, list.get(position).getUrl());
        // The listener captures the bound position and is replaced on every bind, so a recycled
        // holder opens the preview at its current image; the preview receives all images and
        // starts at that index.
        viewHolder.image.setOnClickListener(v ->
                PictureSelector2.create(context).externalPicturePreview(position, "/quting/image/", Util.getPreViewPath(list)));
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.square_image);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // Three cells share the width left after 85 dp of margins: on a 1080 px screen where
            // 85 dp converts to 255 px, 825 px remain and each cell is 275 px square.
            params.width = params.height = (BaseActivity.deviceWidth - Util.dp2px(context, 85)) / 3;
            image.setLayoutParams(params);
        }
    }
}
