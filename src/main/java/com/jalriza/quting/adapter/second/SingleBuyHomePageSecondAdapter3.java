/*
 * Lists purchasable ListBean3 items, mirroring the ListBean adapter but opening SingleBuyDialog3.
 * Each row binds a cover, a title, an intro, a price in yuan and a buy button labelled from is_buy
 * and membership. The row tap sends a module event when a title exists, then opens details. The
 * buy button either routes entitled logged-in users to details or swaps in a fresh purchase
 * dialog. The type passed to the int constructor chooses between two row layouts.
 */
package com.jalriza.quting.adapter.second;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ListBean3;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.dialog.SingleBuyDialog3;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class SingleBuyHomePageSecondAdapter3 extends RecyclerView.Adapter<SingleBuyHomePageSecondAdapter3.MyViewHolder> {

    private Activity context;
    private List<ListBean3> topBeans;
    /**
     * Set only through the String constructor; when it is left null or empty, clickModule reports
     * no event.
     */
    private String title;

    public SingleBuyHomePageSecondAdapter3(Activity context, List<ListBean3> topBeans) {
        this.context = context;
        this.topBeans = topBeans;
    }

    /**
     * Stays 0 unless the int constructor sets it. Zero picks single_buy_item_layout and anything
     * else picks two_single_buy_item_layout.
     */
    private int type = 0;
    public SingleBuyHomePageSecondAdapter3(Activity context, List<ListBean3> topBeans, int type) {
        this.context = context;
        this.topBeans = topBeans;
        this.type = type;
    }

    public SingleBuyHomePageSecondAdapter3(Activity context, List<ListBean3> topBeans, String title) {
        this.context = context;
        this.topBeans = topBeans;
        this.title = title;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(type == 0 ? R.layout.single_buy_item_layout : R.layout.two_single_buy_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            ListBean3 topBean = topBeans.get(position);
            if (topBean == null){
                return;
            }

            GlideUtil.loadImage(holder.book_cover, topBean.getImg());
            holder.book_name.setText(topBean.getTitle());
            holder.book_desc.setText(topBean.getIntro());
            // The amount is held in hundredths and cast to double before division, so 1990 shows
            // as "¥ 19.9" and 2000 as "¥ 20.0".
            double price = (double)topBean.getPrice()/100;
            holder.book_price.setText("¥ "+price);

            // An is_buy value that is neither 0 nor 1 leaves the button's selected state and text
            // unchanged by this bind.
            if (topBean.getIs_buy() == 0) {
                holder.buy_btn.setSelected(true);
                holder.buy_btn.setText("购买");
            } else if (topBean.getIs_buy() == 1) {
                holder.buy_btn.setSelected(false);
                holder.buy_btn.setText("已购买");
            }

            // Evaluated after is_buy, so when the user is logged in and getVip_end_time() is true,
            // the button reads "会员免费" whatever the purchase state.
            if (AppUtils.isLogin() && UserInfo.getInstance().getVip_end_time()) {
                holder.buy_btn.setSelected(false);
                holder.buy_btn.setText("会员免费");
            }

            // The spacer appears only on the final row, that is, when position + 1 equals the list
            // size.
            holder.empty_view.setVisibility((position+1) == topBeans.size() ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //首页模块点击
                    clickModule();
                    ActivityUtil.toBookDetailsActivity(context, topBean.getId() + "");
                }
            });

            holder.buy_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //执行逻辑
                    if (!AppUtils.isLogin(context)) {
                        return;
                    }

                    // Members, by the getVip_end_time() flag, and buyers, with is_buy of 1, are
                    // sent to the details screen and get no dialog.
                    if (UserInfo.getInstance().getVip_end_time() || topBean.getIs_buy() == 1) {
                        ActivityUtil.toBookDetailsActivity(context, topBean.getId() + "");
                        return;
                    }

                    Log.d("buy_btn","执行处理逻辑");

                    // An existing dialog is dismissed and cleared first, so only one
                    // SingleBuyDialog3 is held at a time, built with this row's item and position.
                    if (singleBuyDialog != null) {
                        singleBuyDialog.dismiss();
                        singleBuyDialog = null;
                    }

                    singleBuyDialog = new SingleBuyDialog3(context, topBean, position);
                }
            });
        }catch (Exception e) {
            // The exception is printed and the remaining steps of this bind, including listener
            // setup, are skipped.
            e.printStackTrace();
        }
    }

    /**
     * One field serves all rows, which lets each buy tap replace the dialog from an earlier tap.
     */
    private SingleBuyDialog3 singleBuyDialog;

    private void clickModule() {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        Log.d("home_page_module_click", title);
        Util.eventMethod(context, "home_page_module_click", title);
    }

    @Override
    public int getItemCount() {
        if (topBeans == null)
            return 0;

        return topBeans.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView book_name;
        private TextView book_desc;
        private TextView book_price;
        private TextView buy_btn;
        private ImageView book_cover;
        private View empty_view;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            book_name = itemView.findViewById(R.id.book_name);
            book_desc = itemView.findViewById(R.id.book_desc);
            book_price = itemView.findViewById(R.id.book_price);
            buy_btn = itemView.findViewById(R.id.buy_btn);
            book_cover = itemView.findViewById(R.id.book_cover);
            empty_view = itemView.findViewById(R.id.empty_view);
        }
    }
}
