/*
 * Supplies pages to the youth Banner library. Each page is a rounded, center-cropped image built
 * in code and loaded from a ListBean's img. A tap on a type 2 entry is routed through
 * Util.getJumpUrl with the entry's url. A tap on any other type records a click event and then
 * opens that entry's book details. The list is handed to the library's BannerAdapter and also kept
 * in a field.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class SyBannerImageAdapter extends BannerAdapter<ListBean, SyBannerImageAdapter.BannerViewHolder> {

    private List<ListBean> list;
    private Activity context;
    private ImageView bannerYY;

    public SyBannerImageAdapter(Activity context, List<ListBean> list) {
        super(list);
        this.context = context;
        this.list = list;
    }

    /**
     * Same as the two-argument constructor, but it also keeps the given ImageView in bannerYY.
     */
    public SyBannerImageAdapter(Activity context, List<ListBean> list, ImageView bannerYY) {
        super(list);
        this.context = context;
        this.list = list;
        this.bannerYY = bannerYY;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The page view is created directly rather than inflated, so its corner radius, size and
        // scale type are all set here.
        RoundedImageView imageView = new RoundedImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setCornerRadius(10);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the whole page, cropping any part of the image that does not match the
        // page's aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, ListBean data, int position, int size) {
        GlideUtil.loadImage(holder.imageView, data.getImg());
        // The listener is replaced on every bind, so a recycled page always acts on the entry it
        // currently shows.
        holder.imageView.setOnClickListener(v -> {
            if (data.getType() == 2) {      // 接口返回2的时候，按url跳转
                Util.getJumpUrl(context, null, data.getUrl());
            }
            else {
                // Every type other than 2 logs the event with a fixed key and label before
                // navigating.
                Util.eventMethod(context,"home_page_module_click","顶部轮播");
                // The id is turned into a String by concatenating it with an empty string.
                ActivityUtil.toBookDetailsActivity(context, data.getId() + "");
            }
        });
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
