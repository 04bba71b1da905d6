/*
 * Shows up to six picked local images in a grid, with an add cell after the last image while fewer
 * than six are picked. The add cell opens the PictureSelector gallery seeded with the current
 * picks; an image cell opens a preview, and its delete icon removes that image. setList only swaps
 * the list reference, so the view changes only after a notify call on this adapter.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.utils.GlideEngine;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PhotoSelectedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LocalMedia> list;
    private Activity context;

    public PhotoSelectedListAdapter(Activity context) {
        this.context = context;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_photo_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder holder1 = (MyViewHolder) holder;
            // The add cell sits at index list.size(). With 4 images, for example, getItemCount
            // gives 5 and position 4 is the add cell; with 6 images no position reaches it.
            if (list.size() < 6 && position == list.size()) {
                holder1.delete_img.setVisibility(View.GONE);
                holder1.imageView.setImageResource(R.mipmap.add_image);
                holder1.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the existing picks so they appear preselected, with a total cap
                        // of 6. The outcome is delivered to the host activity under request code
                        // 188.
                        PictureSelector.create(context)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMedia(list)//已经选择的图片
                                .compress(true)
                                .isGif(true)
                                .maxSelectNum(6)//总数
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(188);
                    }
                });
            } else {
                holder1.delete_img.setVisibility(View.VISIBLE);
                holder1.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Shows the compressed file when PictureSelector produced one, otherwise the
                // original path.
                GlideUtil.loadLocalImage(holder1.imageView, TextUtils.isEmpty(list.get(position).getCompressPath()) ? list.get(position).getPath() : list.get(position).getCompressPath());
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a preview of the whole list starting at the tapped image.
                        PictureSelector.create(context).externalPicturePreview(position, list, 0);
                    }
                });
            }

            holder1.delete_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time. The range-changed call that
                    // follows rebinds the remaining cells so their listeners pick up the shifted
                    // indices. A null list makes getItemCount return 0, so no cells bind before
                    // setList runs. From a full grid of 6 the add cell comes back at the end.
                    list.remove(position);
                    notifyItemRemoved(position);
                    if (list.size() == 5) {
                        notifyItemInserted(list.size());
                    }
                    notifyItemRangeChanged(0, list.size());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // null gives 0 cells, 0 to 5 images give one extra cell for adding, and 6 or more give
        // exactly 6 cells.
        int count = list == null ? 0 : list.size() < 6 ? list.size() + 1 : 6;
        return count;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView delete_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            delete_img = (ImageView) itemView.findViewById(R.id.delete_img);

            imageView = itemView.findViewById(R.id.iv_photo);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The cell is square, one sixth of the device width less Util.dp2px(context, 80). If
            // that call returns 240 on a 1080-pixel-wide screen, each side is (1080 - 240) / 6 =
            // 140. The cast requires iv_photo to sit inside a RelativeLayout.
            layoutParams.height = (BaseActivity.deviceWidth - Util.dp2px(context, 80)) / 6;
            layoutParams.width = layoutParams.height;

            imageView.setLayoutParams(layoutParams);
        }
    }
}
