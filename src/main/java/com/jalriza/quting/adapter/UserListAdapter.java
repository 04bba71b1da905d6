/*
 * Lists users from a search result with avatar, nickname, fan and follow counts and a follow
 * toggle. Tapping the toggle, once the login check passes, sends the follow request through
 * OKhttpRequest. On success, the row's is_follow flag is flipped locally and only that row is
 * redrawn. goToPersonInfo lets callers attach a tap that opens a user's homepage.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.SearchUserBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideUtil;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SearchUserBean.ListsBean> list;
    private Activity context;
    private int type;
    private OKhttpRequest request;
    /**
     * Reused for every request and cleared first, so each request carries only the user_id of the
     * tapped row.
     */
    private Map<String, String> params;

    public UserListAdapter(Activity context, List<SearchUserBean.ListsBean> list) {
        this.context = context;
        this.list = list;
        request = new OKhttpRequest();
        params = new IdentityHashMap<>();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView head;
        private ImageView grade;
        private TextView name;
        private TextView user_grade;
        private TextView fans_num;
        private ImageView user_is_vip;
        private TextView follow_num;
        private CheckBox follow;
        private RelativeLayout check_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.fans_head);
            grade = itemView.findViewById(R.id.grade);
            user_is_vip = itemView.findViewById(R.id.user_is_vip);
            name = itemView.findViewById(R.id.fans_name);
            fans_num = itemView.findViewById(R.id.fans_num);
            follow_num = itemView.findViewById(R.id.follow_num);
            user_grade = itemView.findViewById(R.id.user_grade);
            follow = itemView.findViewById(R.id.fans_follow);
            check_layout=itemView.findViewById(R.id.check_layout);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fans_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolder) {
            final SearchUserBean.ListsBean bean = list.get(i);
            ViewHolder holder = (ViewHolder) viewHolder;

            GlideUtil.loadImage(holder.head, bean.getUser_avatar());
            holder.name.setText(bean.getUser_nickname());
            holder.fans_num.setText("粉丝:" + bean.getUser_fans());
            holder.follow_num.setText("关注:" + bean.getUser_follow());

            // is_follow 0 shows the toggle unchecked with +关注. Any other value, including 2, shows
            // it checked with 已关注.
            if (bean.getIs_follow() == 0) {
                holder.follow.setChecked(false);
                holder.follow.setText("+关注");
            } else {
                holder.follow.setChecked(true);
                holder.follow.setText("已关注");
            }

            // Value 2 hides the toggle only while AppUtils.isLogin() is true. Otherwise the toggle
            // stays visible.
            if (bean.getIs_follow() == 2 && AppUtils.isLogin()) {
                holder.follow.setVisibility(View.GONE);
            } else {
                holder.follow.setVisibility(View.VISIBLE);
            }

            // When AppUtils.isLogin(context) returns false, the tap sends no request.
            holder.follow.setOnClickListener((v) -> {
                if (!AppUtils.isLogin(context)) {
                    return;
                }
                follow(bean, i);
            });
        }
    }

    /**
     * 关注与取消关注
     */
    private void follow(SearchUserBean.ListsBean bean, int pos) {
        // Both fields are set in the constructor. These checks only rebuild them if they have
        // become null.
        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("user_id", bean.getUser_id());

        // The same name is passed twice. On success or failure, the response data is handed to
        // CommunityUtil for the toast.
        request.get(BaseResponse.class, "voicedpostuser_addfollow", "voicedpostuser_addfollow", params, new CallBack() {
            @Override
            public void fail(String errMsg, Object data) {
                CommunityUtil.failToast(context, data);
            }

            @Override
            public void success(String successMsg, Object data) {
                try {
                    CommunityUtil.successToast(context, data);
                    // Flips the flag based on the bean captured at bind time: 0 becomes 1, and any
                    // other value, including 2, becomes 0. pos is also captured at bind time, so
                    // the list must not have shifted while the request was in flight.
                    list.get(pos).setIs_follow(bean.getIs_follow() == 0 ? 1 : 0);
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
            return list.size();
        }
    }

    /**
     * Each call sets a new listener on the given view, replacing any earlier click listener on it.
     */
    public void goToPersonInfo(View view, final int author_Id) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toPersonalHomepageActivity(context, author_Id);
            }
        });
    }

    /**
     * The id is just the position, so it follows the row slot, not the user shown in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
