/*
 * Feeds a banner carousel built on the youth banner library's BannerAdapter with ListBean3
 * entries, each drawn as a rounded, center-cropped image filling the page. onCreateHolder builds
 * the image view in code without a layout file, and onBindView loads the image and attaches the
 * tap route. Tapping an entry of type 2 opens its url through Util.getJumpUrl. Tapping any other
 * entry sends a "顶部轮播" module click event and opens the details screen for its id.
 */
package com.jalriza.quting.adapter.second;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.bean.ListBean3;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class SyBannerImageAdapter3 extends BannerAdapter<ListBean3, SyBannerImageAdapter3.BannerViewHolder>{

    private Activity context;
    private List<ListBean3> list;
    private ImageView bannerYY;

    public SyBannerImageAdapter3(Activity context, List<ListBean3> mDatas) {
        super(mDatas);
        this.context = context;
        this.list = mDatas;
    }

    public SyBannerImageAdapter3(Activity context, List<ListBean3> mDatas, ImageView bannerYY) {
        super(mDatas);
        this.context = context;
        this.list = mDatas;
        this.bannerYY = bannerYY;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        RoundedImageView imageView = new RoundedImageView(parent.getContext());
        imageView.setCornerRadius(10f);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The holder keeps this same view as its imageView, so binding needs no findViewById.
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, ListBean3 data, int position, int size) {
        GlideUtil.loadImage(holder.imageView, data.getImg());

        holder.imageView.setOnClickListener(v -> {
            // Entries of type 2 go straight to their url and send no module event; only the
            // details route reports one.
            if (data.getType() == 2) {
                Util.getJumpUrl(context,null, data.getUrl());
                return;
            }

            Util.eventMethod(context, "home_page_module_click", "顶部轮播");
            ActivityUtil.toBookDetailsActivity(context, data.getId() + "");
        });
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }

}
