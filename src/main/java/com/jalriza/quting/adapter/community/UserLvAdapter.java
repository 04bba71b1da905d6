/*
 * Shows up to three medal images for one user, choosing the 2x or 3x image variant by screen
 * width. Tapping an image opens a web page built from REQUEST_INTERFACE and userId when type is 0
 * or 2. For any other type, including 1, the tap does nothing.
 */
package com.jalriza.quting.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;

import java.util.List;

public class UserLvAdapter extends RecyclerView.Adapter<UserLvAdapter.ProvinceViewHolder> {

    private Context context;
    private List<CommunityBean.ListsBean.UserMedalBean> userMedalBeanList;
    private int type;//0，用户身份；1用户等级；2用户打赏
    private int userId;
    /**
     * A value of 2 selects the 2x image and 3 selects the 3x. Every view holder constructor
     * overwrites this from the device width, so a row bound after its holder is created uses the
     * screen-based value.
     */
    private int size = 2;

    /**
     * With this constructor userId stays 0, so a type 0 or type 2 click builds its URL with
     * user_id=0.
     */
    public UserLvAdapter(Context context, List<CommunityBean.ListsBean.UserMedalBean> userMedalBeanList, int type) {
        this.context = context;
        this.userMedalBeanList = userMedalBeanList;
        this.type = type;
    }

    public UserLvAdapter(Context context, List<CommunityBean.ListsBean.UserMedalBean> userMedalBeanList, int type, int userId) {
        this.context = context;
        this.userMedalBeanList = userMedalBeanList;
        this.type = type;
        this.userId = userId;
    }

    @Override
    public UserLvAdapter.ProvinceViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.community_user_label_item, parent, false);
        return new ProvinceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProvinceViewHolder holder, final int position) {
        final CommunityBean.ListsBean.UserMedalBean userMedalBean = userMedalBeanList.get(position);
        // For example, on a device 1080 pixels wide size is 3 and the 3x variant loads; on
        // narrower devices the 2x variant loads.
        GlideUtil.loadLocalImage(holder.userLv, size == 2 ? userMedalBean.getImages().get_$2x() : userMedalBean.getImages().get_$3x());
        holder.userLv.setOnClickListener(view -> {
            switch (type) {
                case 0:
                    ActivityUtil.toWebViewActivity(context, UrlUtils.REQUEST_INTERFACE + "voicedpostuser_medal?format=html&user_id=" + userId);
                    break;
                case 2:
                    ActivityUtil.toWebViewActivity(context, UrlUtils.REQUEST_INTERFACE + "voicedpostuser_gifts?format=html&user_id=" + userId);
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (userMedalBeanList == null) {
            return 0;
        } else {
            // Caps the rows at three; for example, five medals show only the first three.
            return userMedalBeanList.size() <= 3 ? userMedalBeanList.size() : 3;
        }
    }

    public class ProvinceViewHolder extends RecyclerView.ViewHolder {

        private ImageView userLv;

        public ProvinceViewHolder(View view) {
            super(view);
            userLv = (ImageView) view.findViewById(R.id.logo);
            // deviceWidth is read each time a holder is made, and the result is stored in the
            // adapter-wide size field rather than per holder.
            size = BaseActivity.deviceWidth >= 1080 ? 3 : 2;
        }
    }
}
