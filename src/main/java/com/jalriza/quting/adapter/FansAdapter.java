/*
 * Binds the rows of a follow or fan list and lets the user follow or unfollow straight from a row.
 * Each bind fills the avatar, nickname, fan and follow counts, a grade badge and the follow
 * checkbox from a FansBean.ListBean. It then sets two listeners. The check area sends a
 * voicedpostuser_addfollow request through the shared OKhttpRequest and, on success, flips the
 * bean's is_follow and the checkbox. The whole row opens that user's homepage. The adapter's
 * user_id is the owner of the list; it is compared with the logged-in user to decide whether the
 * follow button shows and whether unfollowed rows are dropped.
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

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.community.FansBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

//关注列表 粉丝列表 
public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private List<FansBean.ListBean> list;
    /**
     * Compared with 1 when binding; together with a user_id equal to the logged-in user it hides
     * the follow button.
     */
    private int type;
    private int user_id;
    /**
     * One map is reused by every click; it is cleared and refilled before each request, so it
     * holds only the entries of the row clicked last.
     */
    private Map<String, String> params;
    private OKhttpRequest request;

    public FansAdapter(Activity context, List<FansBean.ListBean> list, int type, String user_id) {
        this.context = context;
        this.list = list;
        this.type = type;
        // The string must be numeric, or Integer.parseInt throws NumberFormatException and the
        // adapter is never built.
        this.user_id = Integer.parseInt(user_id);
        this.request = new OKhttpRequest();
        params = new IdentityHashMap<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fans_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final FansBean.ListBean bean = list.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            GlideUtil.loadImage(viewHolder.head, bean.getUser_avatar());
            viewHolder.name.setText(bean.getUser_nickname());
            viewHolder.fans_num.setText("粉丝:" + bean.getUser_fans());
            viewHolder.follow_num.setText("关注:" + bean.getUser_follow());
            // The grade badge has three outcomes: an image when images are present, an "LV" label
            // when only a non-zero grade is known, and nothing otherwise. Both views are set every
            // time because the holder may be recycled.
            if (bean.getUser_grade() != null) {
                int grade = bean.getUser_grade().getGrade();
                if (bean.getUser_grade().getImages() != null) {
                    viewHolder.grade.setVisibility(View.VISIBLE);
                    viewHolder.user_grade.setVisibility(View.GONE);
                    // Picks the 3x asset when BaseActivity.getSize() returns 3 and the 2x asset
                    // for any other value.
                    GlideUtil.loadLocalImage(viewHolder.grade, BaseActivity.getSize() == 3 ? bean.getUser_grade().getImages().get_$3x() : bean.getUser_grade().getImages().get_$2x());
                } else {
                    if (grade != 0) {
                        viewHolder.grade.setVisibility(View.GONE);
                        viewHolder.user_grade.setVisibility(View.VISIBLE);
                        // For example, grade 5 shows "LV5".
                        viewHolder.user_grade.setText("LV" + grade);
                    } else {
                        viewHolder.grade.setVisibility(View.GONE);
                        viewHolder.user_grade.setVisibility(View.GONE);
                    }

                }

            } else {
                viewHolder.grade.setVisibility(View.GONE);
                viewHolder.user_grade.setVisibility(View.GONE);
            }

            // A recycled holder shows it again for a row of another list.
            boolean own = type == 1 && user_id == UserInfo.getInstance().getUser_id();//判断是否是自己的粉丝列表
            viewHolder.follow.setVisibility(own ? View.GONE : View.VISIBLE);
            // is_follow 0 means not followed; any other value shows the checked "已关注" state.
            if (bean.getIs_follow() == 0) {//未关注
                viewHolder.follow.setChecked(false);
                viewHolder.follow.setText("+关注");
            } else {//已关注
                viewHolder.follow.setChecked(true);
                viewHolder.follow.setText("已关注");
            }

            viewHolder.check_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.size() != 0) {
                        params.clear();
                    }
                    params.put("user_id", bean.getUser_id() + "");
                    // u_action is "1" when is_follow is 0 and "2" otherwise. The value is read at
                    // click time, so repeated clicks alternate once the success handler has
                    // updated the bean.
                    params.put("u_action", bean.getIs_follow() == 0 ? "1" : "2");
                    request.get(BaseResponse.class, "voicedpostuser_addfollow", "voicedpostuser_addfollow", params, new CallBack() {
                        @Override
                        public void success(String methodName, Object result) {
                            if (methodName.equals("voicedpostuser_addfollow")) {
                                // The bean is changed in place, so the next click and later binds
                                // send and show the new state. An is_follow other than 0, 1 or 2
                                // sends "2" but leaves the row unchanged here.
                                if (bean.getIs_follow() == 0) {//未关注
                                    bean.setIs_follow(1);
                                    viewHolder.follow.setText("已关注");
                                    viewHolder.follow.setChecked(true);
                                } else if (bean.getIs_follow() == 1 ||bean.getIs_follow() ==2) {//互相关注或者关注
                                    bean.setIs_follow(0);
                                    viewHolder.follow.setText("关注");
                                    viewHolder.follow.setChecked(false);

                                    // Compares the list owner, not the clicked user, with the
                                    // logged-in user, so only the owner's own list shrinks after
                                    // an unfollow.
                                    if (user_id == UserInfo.getInstance().getUser_id()) {//判断是否是自己的关注列表
                                        // The row is removed by its bean rather than its bind-time
                                        // index, since earlier removals may have shifted the indexes.
                                        list.remove(bean);
                                        // A full refresh is used because the row's current index
                                        // is not tracked.
                                        notifyDataSetChanged();
                                    }

                                }
                            }
                        }

                        @Override
                        public void fail(String methodName, Object result) {

                        }
                    });
                }
            });
            // The bean's user id string must parse as an int, or this bind throws
            // NumberFormatException.
            goToPersonInfo(holder.itemView, Integer.parseInt(bean.getUser_id()));
        }
    }


    @Override
    public int getItemCount() {
        // Both branches give list.size(), so an empty list yields 0 rows.
        return list.size() == 0 ? 0 : list.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;//头像
        private ImageView grade;//用户等级
        private TextView user_grade;//用户等级
        private TextView name;//用户名
        private TextView fans_num;//粉丝数量
        private TextView follow_num;//关注数量
        private CheckBox follow;//关注状态回显
        private ImageView user_is_vip;//用户是否是vip
        private RelativeLayout check_layout;//点击区域

        public ViewHolder(View view) {
            super(view);
            head = view.findViewById(R.id.fans_head);
            grade = view.findViewById(R.id.grade);
            user_is_vip = view.findViewById(R.id.user_is_vip);
            name = view.findViewById(R.id.fans_name);
            fans_num = view.findViewById(R.id.fans_num);
            follow_num = view.findViewById(R.id.follow_num);
            user_grade = view.findViewById(R.id.user_grade);
            follow = view.findViewById(R.id.fans_follow);
            check_layout = view.findViewById(R.id.check_layout);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 跳转个人主页
     */
    public void goToPersonInfo(View rl_person_layout, int author_id) {
        // Replaces any earlier listener, so a recycled row always opens the user bound to it last.
        rl_person_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toPersonalHomepageActivity(context, author_id);
            }
        });
    }
}
