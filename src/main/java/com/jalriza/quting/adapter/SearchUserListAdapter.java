/*
 * Shows user search results as a short preview: at most five user rows, plus one trailing row when
 * there are more than five results. A user row loads the avatar, shows follow state on the follow
 * button and opens the user's homepage when the avatar is tapped. Tapping follow, once logged in,
 * sends an add-follow GET request. On success the bean's is_follow flag is flipped locally and
 * only that row is rebound. The trailing row opens the full user search with the text given
 * through setKey.
 */
package com.jalriza.quting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.bean.SearchUserBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchUserBean.ListsBean> list;
    private SearchActivity mContext;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder: positions 0 to
     * 4 use userItem, later positions use moreItem.
     */
    private int userItem = 1;
    private int moreItem = 2;
    private int type = 1;
    /**
     * Search text forwarded to the full user search screen; it stays empty until setKey is called.
     */
    private String key = "";
    /**
     * Created on the first follow tap and reused, together with the params map, for later taps.
     */
    private OKhttpRequest request;
    private Map<String, String> params;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SearchUserListAdapter(SearchActivity mContext, List<SearchUserBean.ListsBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == userItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_item_layout, parent, false);
            return new UserViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_more_item_layout, parent, false);
            return new MoreViewHolder(view);

        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof UserViewHolder) {
                SearchUserBean.ListsBean listsBean = list.get(position);
                if (listsBean == null) return;
                UserViewHolder userViewHolder = (UserViewHolder) holder;
                GlideUtil.loadImage(userViewHolder.logo, listsBean.getUser_avatar());
                // The button is selected while is_follow is 0, so its selected state marks a user
                // who is not yet followed.
                userViewHolder.follow.setSelected(listsBean.getIs_follow() == 0);
                // The bean and position are captured at bind time; follow uses that position to
                // rebind just this row after success.
                userViewHolder.follow.setOnClickListener(v -> {
                    boolean login = AppUtils.isLogin(mContext);
                    // When AppUtils.isLogin reports false, the tap sends nothing.
                    if (!login) return;
                    follow(listsBean, position);
                });
                userViewHolder.logo.setOnClickListener(v -> {
                    // user_id is held as a string and parsed to an int for the homepage screen.
                    ActivityUtil.toPersonalHomepageActivity(mContext, Integer.parseInt(listsBean.getUser_id()));
                });
            } else if (holder instanceof MoreViewHolder) {
                holder.itemView.setOnClickListener(v -> ActivityUtil.toSearchUserActivity(mContext, key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void follow(SearchUserBean.ListsBean listsBean, int pos) {
        if (request == null) request = new OKhttpRequest();
        if (params == null) {
            params = new HashMap<>();
        }

        // The shared map is emptied so that only this tap's user_id is sent.
        if (params.size() != 0) {
            params.clear();
        }

        params.put("user_id", listsBean.getUser_id());
        request.get(BaseResponse.class, "voicedpostuser_addfollow", "voicedpostuser_addfollow", params, new CallBack() {
            @Override
            public void fail(String method, Object object) {
                CommunityUtil.failToast(mContext, object);
            }

            @Override
            public void success(String method, Object object) {
                try {
                    CommunityUtil.successToast(mContext, object);
                    // Flips the flag locally (0 becomes 1, 1 becomes 0) instead of reloading, then
                    // rebinds the row so the button's selected state matches.
                    listsBean.setIs_follow(listsBean.getIs_follow() == 0 ? 1 : 0);
                    notifyItemChanged(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            // Caps the count at six. With 8 results the rows are positions 0 to 5: five users plus
            // the more row at 5. With exactly 5 results there is no more row.
            return list.size() > 5 ? 6 : list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < 5 ? userItem : moreItem;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView follow;

        public UserViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logo);
            follow = itemView.findViewById(R.id.follow);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {

        private TextView more;

        public MoreViewHolder(View itemView) {
            super(itemView);
            more = itemView.findViewById(R.id.logo);
        }
    }
}
