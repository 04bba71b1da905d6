/*
 * Binds the pages of a pop-up dialog banner into a banner adapter that the dialog owns. Each page
 * is either a live-room card or a tappable image. onCreateHolder inflates one layout that holds
 * both forms, and onBindView shows one form and hides the other based on the entry's type. A tap
 * on either form opens another screen and then dismisses the dialog passed to the constructor, so
 * that dialog must be the one hosting this banner. Any exception thrown while binding is printed,
 * and the page is left as far as it was bound.
 */
package com.jalriza.quting.adapter.second;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.NewActivityPopBean;
import com.jalriza.quting.dialog.ActivityPopBannerDialog;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class DialogImageAdapter extends BannerAdapter<NewActivityPopBean.ActivitiesBean, RecyclerView.ViewHolder> {

    /**
     * Used to inflate pages, to start Glide loads and as the starting point for the screens opened
     * on tap.
     */
    private Activity context;
    /**
     * Dismissed after each tap that leads to navigation.
     */
    private ActivityPopBannerDialog activityPopBannerDialog;

    public DialogImageAdapter(Activity activity, List<NewActivityPopBean.ActivitiesBean> mDatas, ActivityPopBannerDialog activityPopBannerDialog) {
        super(mDatas);
        this.context = activity;
        this.activityPopBannerDialog = activityPopBannerDialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_banner_pop_layout, parent, false);
        return new LiveViewHolder(view);
    }

    /**
     * Returns the same type for every position, so all pages share the one holder class built in
     * onCreateHolder.
     */
    public int getItemViewType(int position) {
        return 1;
    }


    @Override
    public void onBindView(RecyclerView.ViewHolder holder, NewActivityPopBean.ActivitiesBean data, int positions, int size) {
        try {
            if (holder instanceof LiveViewHolder) {
                LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
                // Type 1 is a live-room card, and every other type is shown as a banner image. If
                // the live data is null, the method returns before any visibility is changed.
                if (data.getType() == 1) {
                    NewActivityPopBean.ActivitiesBean.DataBean data1 = data.getData();
                    if (data1 == null) return;
                    liveViewHolder.liveLayout.setVisibility(View.VISIBLE);
                    liveViewHolder.bannerImageView.setVisibility(View.GONE);
                    GlideUtil.loadImage(liveViewHolder.imageView, data1.getImage());
                    liveViewHolder.author_name.setText(data1.getUser_nickname());
                    liveViewHolder.room_name.setText(data1.getName());
                    liveViewHolder.liveLookNum.setText(Util.numberAddK(data1.getTotal_count()));
                    // The listener captures data1, so the tap opens the room for the id bound to
                    // this page.
                    liveViewHolder.button.setOnClickListener(view -> {
                        ActivityUtil.toLiveRoomActivity(context, data1.getId());
                        activityPopBannerDialog.dismiss();
                    });
                } else {
                    liveViewHolder.liveLayout.setVisibility(View.GONE);
                    liveViewHolder.bannerImageView.setVisibility(View.VISIBLE);
                    // With no images object, the banner view is made visible but nothing new is
                    // loaded into it.
                    if (data.getImages() == null) return;
                    // Picks the X2 image when BaseActivity.getSize() is 2 and X3 otherwise. This
                    // first bitmap load only serves to read the image's pixel size.
                    Glide.with(context).asBitmap().load(BaseActivity.getSize() == 2 ? data.getImages().getX2() : data.getImages().getX3()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource == null) return;
                            // Sizes the view to the bitmap's own pixel width and height, so a 750
                            // by 900 bitmap gives a 750 by 900 view. The same URL is then loaded
                            // into the view through GlideUtil.
                            ViewGroup.LayoutParams layoutParams = liveViewHolder.bannerImageView.getLayoutParams();
                            layoutParams.width = resource.getWidth();
                            layoutParams.height = resource.getHeight();
                            liveViewHolder.bannerImageView.setLayoutParams(layoutParams);
                            GlideUtil.loadImage(liveViewHolder.bannerImageView, BaseActivity.getSize() == 2 ? data.getImages().getX2() : data.getImages().getX3());
                        }
                    });
                    liveViewHolder.bannerImageView.setOnClickListener(view -> {
                        // URLs starting with "http" open in the web view. Any other value is
                        // handed to Util.getJumpUrl. A null URL leaves the tap without effect.
                        if (data.getUrl() == null) return;
                        if (data.getUrl().startsWith("http")) {
                            ActivityUtil.toWebViewActivity(context, data.getUrl());
                        } else {
                            Util.getJumpUrl(context, null, data.getUrl());
                        }
                        // Runs after either navigation branch, but is skipped when the URL is
                        // null.
                        activityPopBannerDialog.dismiss();
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds both page forms: the live card inside liveLayout and the standalone bannerImageView.
     */
    class LiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView button, author_name, room_name, liveLookNum;
        private ImageView bannerImageView;
        private RelativeLayout liveLayout;

        public LiveViewHolder(View itemView) {
            super(itemView);
            bannerImageView = itemView.findViewById(R.id.bannerImageView);
            imageView = itemView.findViewById(R.id.imageView);
            author_name = itemView.findViewById(R.id.author_name);
            button = itemView.findViewById(R.id.button);
            room_name = itemView.findViewById(R.id.room_name);
            liveLookNum = itemView.findViewById(R.id.liveLookNum);
            liveLayout = itemView.findViewById(R.id.liveLayout);
        }
    }

}
