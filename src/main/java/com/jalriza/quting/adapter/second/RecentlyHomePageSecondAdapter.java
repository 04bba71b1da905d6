/*
 * Lists recently updated books, each with a cover, title, category and latest chapter, and can add
 * one icon-only invite card after them. getItemCount adds that extra position only when the
 * account is not GOOGLE and iconListBean has both icons. onBindViewHolder finds the extra position
 * by checking i == topBeans.size(). For a book card, returnBitMap downloads the cover on a
 * background thread, and a Palette swatch then tints the dy backdrop at 25% alpha on the UI
 * thread. Tapping a book logs a module-click event and opens its details. Tapping the icon opens
 * the invite-friends screen.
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
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.bean.ListBean;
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

public class RecentlyHomePageSecondAdapter extends RecyclerView.Adapter<RecentlyHomePageSecondAdapter.MyViewHolder> {

    /**
     * This is an Activity rather than a Context because returnBitMap needs runOnUiThread.
     */
    private Activity context;
    private List<ListBean> topBeans;
    /**
     * Source of the trailing invite icon. When it is null or either icon is empty, no extra item
     * is added.
     */
    private HomePageBean2.IconListBean iconListBean;


    public RecentlyHomePageSecondAdapter(Activity context,
                                         List<ListBean> topBeans,
                                         HomePageBean2.IconListBean iconListBean) {
        this.context = context;
        this.topBeans = topBeans;
        this.iconListBean = iconListBean;
    }

    @NonNull
    @Override
    public RecentlyHomePageSecondAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recent_update_item_layout, viewGroup, false);
        return new RecentlyHomePageSecondAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentlyHomePageSecondAdapter.MyViewHolder holder, int i) {
        try {

            // The book-card visibilities are restored first, because a recycled holder may last
            // have shown the invite card.
            holder.imageView.setVisibility(View.GONE);
            holder.chapterLayout.setVisibility(View.VISIBLE);
            holder.bookCover.setVisibility(View.VISIBLE);
            holder.chapterLayout.setVisibility(View.VISIBLE);
            holder.bookNameLayout.setVisibility(View.VISIBLE);
            // Only the extra slot from getItemCount reaches this check. For example, 4 books plus
            // an icon give a count of 5, and position 4 is the invite card.
            if (i == topBeans.size()) {
                Log.d("recentlyImage", "pos=" + i);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.chapterLayout.setVisibility(View.GONE);
                holder.bookCover.setVisibility(View.GONE);
                holder.chapterLayout.setVisibility(View.GONE);
                holder.bookNameLayout.setVisibility(View.GONE);

                // Screens at least 1080 px wide get the 3x icon, and narrower ones get the 2x
                // icon.
                GlideUtil.loadImage(holder.imageView, BaseActivity.deviceWidth >= 1080 ? iconListBean.getIcon_3x() : iconListBean.getIcon_2x());
                // Returning here keeps topBeans.get(i) from being called with an index one past
                // the end.
                return;
            }

            final ListBean topBean = topBeans.get(i);
            if (null == topBean) {
                return;
            }


            // The placeholder shows until the cover loads.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.white_default_icon);
            Glide.with(context)
                    .load(topBean.getImg())
                    .apply(requestOptions)
                    .into(holder.bookCover);

            holder.bookName.setText(topBean.getTitle());
            holder.sortName.setText(topBean.getCategory_name());

            holder.chapterName.setText(topBean.getRecent_chapter_name());

            // The tint from returnBitMap arrives after this method returns, from a separate
            // thread. YYUtils is given the same URL, the dy view and the same 0.25f alpha.
            returnBitMap(topBean.getImg(), holder.dy, i);
            YYUtils.setImageColorFilter(topBean.getImg(), holder.dy, 0.25f, context);

            // The analytics event is logged before navigation on every book tap.
            holder.itemView.setOnClickListener(view -> {
                clickModule();
                ActivityUtil.toBookDetailsActivity(context, topBean.getId() + "");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the event name home_page_module_click with the label 最近更新 to both Logcat and
     * Util.eventMethod.
     */
    private void clickModule() {
        Log.d("home_page_module_click", "最近更新");
        Util.eventMethod(context, "home_page_module_click", "最近更新");
    }

    /**
     * Each call starts its own thread and HTTP connection. A malformed URL, an IOException or an
     * undecodable stream only prints or stops quietly, and dy keeps its default tint. The
     * parameter i is not read.
     */
    public void returnBitMap(String url, ImageView mBgImg, int i) {
        new Thread(() -> {
            URL imageUrl = null;
            try {
                imageUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (imageUrl == null) {
                return;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();

                // Palette and view changes are posted to the UI thread because views may only be
                // changed there.
                context.runOnUiThread(() -> {
                    if (bitmap != null) {
                        // generate works asynchronously and delivers the palette to this listener.
                        Palette.from(bitmap).generate(palette -> {
                            if (palette != null) {
                                // Swatches are tried in a fixed order: vibrant, dark vibrant,
                                // light vibrant, dark muted, dominant, light muted, then muted.
                                // The first one that is not null is used.
                                Palette.Swatch swatch = palette.getVibrantSwatch();
                                if (null == swatch) {
                                    swatch = palette.getDarkVibrantSwatch();
                                }
                                if (null == swatch) {
                                    swatch = palette.getLightVibrantSwatch();
                                }
                                if (null == swatch) {
                                    swatch = palette.getDarkMutedSwatch();
                                }
                                if (null == swatch) {
                                    swatch = palette.getDominantSwatch();
                                }
                                if (null == swatch) {
                                    swatch = palette.getLightMutedSwatch();
                                }
                                if (null == swatch) {
                                    swatch = palette.getMutedSwatch();
                                }
                                if (swatch != null) {
                                    // The swatch RGB is turned into a hex string by ColorUtils and
                                    // parsed back into a colour int for the filter. The alpha is
                                    // held at 0.25f.
                                    mBgImg.setColorFilter(Color.parseColor(ColorUtils.int2Hex(swatch.getRgb())));
                                    mBgImg.setAlpha(0.25f);
                                }
                                // The bitmap was needed only for colour extraction, so it is
                                // recycled here, and only when a palette came back.
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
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

    @Override
    public int getItemCount() {
        if (null == topBeans) {
            return 0;
        }
        // GOOGLE accounts never get the invite card, so the count is just the list size.
        if (MainActivity.loginAccount == LoginAccount.GOOGLE) {
            return topBeans.size();
        }
        // The extra slot needs a non-null iconListBean with both the 2x and the 3x icon non-empty.
        return iconListBean != null && !TextUtils.isEmpty(iconListBean.getIcon_2x()) && !TextUtils.isEmpty(iconListBean.getIcon_3x()) ? topBeans.size() + 1 : topBeans.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView bookName;
        private TextView sortName;
        private TextView chapterName;
        private ImageView bookCover;
        private ImageView imageView;
        private ImageView dy;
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
            // A default tint and 25% alpha are set once, and they show until a swatch tint
            // replaces them.
            dy.setColorFilter(context.getResources().getColor(R.color.community_tab_un_select_color));
            dy.setAlpha(0.25f);
            chapterLayout = itemView.findViewById(R.id.chapterLayout);
            bookNameLayout = itemView.findViewById(R.id.bookNameLayout);
            // The invite action is the same for every holder, so its listener is set once here
            // with argument 1 rather than on each bind.
            imageView.setOnClickListener(view -> {
                //邀请好友页面
                ActivityUtil.toInviteFriendsActivity(context, 1);
            });
        }
    }
}
