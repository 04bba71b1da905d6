/*
 * Binds a list of recently updated books into cards that show the cover, title, category and
 * latest chapter, and can add one banner slot after the last book. getItemCount decides whether
 * that banner slot exists. onBindViewHolder treats the position equal to the list size as the
 * banner and loads one of two icon URLs, chosen by screen width. For book cards, returnBitMap
 * downloads the cover on a background thread, picks a Palette swatch on the UI thread and tints
 * the holder's dy image with it. Tapping a card sends a module-click event and opens book details,
 * and tapping the banner opens the invite-friends screen.
 */
package com.jalriza.quting.adapter.second;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.bean.ListBean3;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.ColorUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.utils.YYUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 首页第二个模块
 */

public class RecentlyHomePageSecondAdapter3 extends RecyclerView.Adapter<RecentlyHomePageSecondAdapter3.MyViewHolder> {

    /**
     * Host activity, used for inflating, for Glide, for analytics, and for runOnUiThread from the
     * download thread in returnBitMap, so it has to be an Activity and not just a Context.
     */
    private Activity context;
    /**
     * Book list. It may be null, and then getItemCount reports zero items.
     */
    private List<ListBean3> topBeans;
    /**
     * Holds the banner icon URLs for the trailing slot. The slot is counted only when both
     * getIcon_2x and getIcon_3x are non-empty.
     */
    private HomePageBean3.IconListBean iconListBean;

    public RecentlyHomePageSecondAdapter3(Activity context, List<ListBean3> topBeans, HomePageBean3.IconListBean iconListBean) {
        this.context = context;
        this.topBeans = topBeans;
        this.iconListBean = iconListBean;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recent_update_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Every view's visibility is reset first because holders are recycled, so a holder that
        // last showed the banner would otherwise keep its book views hidden.
        try {
            holder.imageView.setVisibility(View.GONE);
            holder.chapterLayout.setVisibility(View.VISIBLE);
            holder.bookCover.setVisibility(View.VISIBLE);
            holder.chapterLayout.setVisibility(View.VISIBLE);
            holder.bookNameLayout.setVisibility(View.VISIBLE);
            // Reached only when getItemCount added the extra slot; for example, with 4 books and
            // both icons set, positions 0 to 3 are books and position 4 is the banner.
            if (position == topBeans.size()) {
                Log.d("recentlyImage", "pos=" + position);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.chapterLayout.setVisibility(View.GONE);
                holder.bookCover.setVisibility(View.GONE);
                holder.chapterLayout.setVisibility(View.GONE);
                holder.bookNameLayout.setVisibility(View.GONE);
                holder.centerPlay.setVisibility(View.GONE);
                String url;
                // Screens at least 1080 pixels wide get the 3x icon and narrower ones get the 2x
                // icon, so a 720-wide device loads getIcon_2x.
                if (BaseActivity.deviceWidth >= 1080) {
                    url = iconListBean.getIcon_3x();
                } else {
                    url = iconListBean.getIcon_2x();
                }
                GlideUtil.loadImage(holder.imageView, url);
                // Returning here stops the banner position from reaching topBeans.get, which would
                // throw for an index equal to the list size.
                return;
            }
            ListBean3 bean = topBeans.get(position);
            if (bean == null) {
                return;
            }
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.white_default_icon);
            // The placeholder is shown until the cover loads, so a recycled holder does not keep
            // showing the previous book's cover in the meantime.
            Glide.with(context).load(bean.getImg()).apply(requestOptions).into(holder.bookCover);
            holder.bookName.setText(bean.getTitle());
            holder.sortName.setText(bean.getCategory_name());
            holder.chapterName.setText(bean.getRecent_chapter_name());
            // Starts the asynchronous cover download, which later tints dy with a colour taken
            // from the cover.
            returnBitMap(bean.getImg(), holder.dy, position);
            YYUtils.setImageColorFilter(bean.getImg(), holder.dy, 0.25f, context);
            holder.itemView.setOnClickListener(v -> {
                clickModule();
                ActivityUtil.toBookDetailsActivity(context, bean.getId() + "");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs and sends the analytics event for a click in this module, with the module label as the
     * value.
     */
    private void clickModule() {
        Log.d("home_page_module_click", "最近更新");
        Util.eventMethod(context, "home_page_module_click", "最近更新");
    }


    /**
     * Does the whole download on a new thread for each call. It builds the URL and returns
     * silently if the URL is malformed, then reads and decodes the stream into a Bitmap and passes
     * it to the UI thread.
     */
    public void returnBitMap(String url, final ImageView imageView, final int position) {
        new Thread(() -> {
            URL imageUrl = null;
            Bitmap bitmap = null;
            try {
                imageUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                Bitmap finalBitmap = bitmap;
                // Palette work and the view update are posted to the UI thread because views may
                // only be touched there. A null bitmap from a stream that can't be decoded skips
                // tinting entirely.
                context.runOnUiThread(() -> {
                    if (finalBitmap != null) {
                        Palette.from(finalBitmap).generate(palette -> {
                            if (palette != null) {
                                // Swatches are tried in a fixed order: vibrant, dark vibrant,
                                // light vibrant, dark muted, dominant, light muted, then muted.
                                // The first non-null one supplies the tint.
                                Palette.Swatch swatch = palette.getVibrantSwatch();
                                if (swatch == null) {
                                    swatch = palette.getDarkVibrantSwatch();
                                }
                                if (swatch == null) {
                                    swatch = palette.getLightVibrantSwatch();
                                }
                                if (swatch == null) {
                                    swatch = palette.getDarkMutedSwatch();
                                }
                                if (swatch == null) {
                                    swatch = palette.getDominantSwatch();
                                }
                                if (swatch == null) {
                                    swatch = palette.getLightMutedSwatch();
                                }
                                if (swatch == null) {
                                    swatch = palette.getMutedSwatch();
                                }
                                if (swatch != null) {
                                    // Turns the swatch RGB into a hex string and parses it back to
                                    // a colour int, then applies it at alpha 0.25, the same alpha
                                    // as the holder's default tint.
                                    imageView.setColorFilter(Color.parseColor(ColorUtils.int2Hex(swatch.getRgb())));
                                    imageView.setAlpha(0.25f);
                                }
                                // The bitmap is recycled inside the generate callback, after
                                // Palette has finished with it.
                                if (!finalBitmap.isRecycled()) {
                                    finalBitmap.recycle();
                                }

                            }
                        });
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }

        }).start();

    }

    /**
     * Returns the book count, plus one banner slot when the account is not GOOGLE and both icon
     * URLs are non-empty; for example, 6 books under a GOOGLE login always gives 6.
     */
    @Override
    public int getItemCount() {
        if (topBeans == null) {
            return 0;
        }
        if (MainActivity.loginAccount == LoginAccount.GOOGLE) {
            return topBeans.size();
        }
        if (iconListBean != null && !TextUtils.isEmpty(iconListBean.getIcon_2x()) && !TextUtils.isEmpty(iconListBean.getIcon_3x())) {
            return topBeans.size() + 1;
        }
        return topBeans.size();
    }

    /**
     * Caches the card views. dy starts with a fixed tint at alpha 0.25, so it has a colour before
     * the cover-derived tint arrives.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView bookName;
        private TextView sortName;
        private TextView chapterName;
        private ImageView bookCover;
        private ImageView imageView;
        private ImageView dy;
        private ImageView centerPlay;
        private LinearLayout chapterLayout;
        private LinearLayout bookNameLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            bookName = itemView.findViewById(R.id.bookName);
            sortName = itemView.findViewById(R.id.sortName);
            chapterName = itemView.findViewById(R.id.chapterName);
            bookCover = itemView.findViewById(R.id.bookCover);
            imageView = itemView.findViewById(R.id.imageView);
            dy = itemView.findViewById(R.id.dy);
            centerPlay = itemView.findViewById(R.id.centerPlay);
            dy.setColorFilter(context.getResources().getColor(R.color.community_tab_un_select_color));
            dy.setAlpha(0.25f);
            chapterLayout = itemView.findViewById(R.id.chapterLayout);
            bookNameLayout = itemView.findViewById(R.id.bookNameLayout);
            // Tapping the banner image opens the invite-friends screen with the argument 1.
            imageView.setOnClickListener(v -> {
                ActivityUtil.toInviteFriendsActivity(context,1);
            });
        }
    }
}
