/*
 * Shows live-broadcast entries from one shared list in one of three row layouts. getItemViewType
 * picks the layout. With type 2 every row uses the recommend layout. Otherwise the first headSize
 * positions are square grid cards and the rest are bottom list rows. onBindViewHolder fills each
 * holder and sets click handlers that open the player, the live room or an appointment screen,
 * sometimes after a network lookup. The follow button goes through followUser and justFollow,
 * which flip the entry's follow flag on success and rebind that row.
 */
package com.jalriza.quting.live.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.live.model.HomePageLiveBean;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.live.model.LiveRoomDetail;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.InspectLiveState;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title 直播列表
 */
public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int gridViewType = 0;
    public final int bottomListViewType = 1;//底部列表    其他页面 直播列表共用
    public static final int recommendListViewType = 2;//共享界面 推荐直播列表
    /**
     * Stays 0 when the two-argument constructor is used; only the value 2 changes behaviour, in
     * getItemViewType.
     */
    private int type;
    Activity context;
    private List<HomePageLiveBean> list;
    /**
     * Number of leading positions drawn as grid cards; at 0 every row outside shared mode is a
     * bottom list row.
     */
    private int headSize = 0;

    public LiveListAdapter(Activity context, List<HomePageLiveBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 共享直播界面
     *
     * @param context
     * @param list
     * @param type    2 共享
     */
    public LiveListAdapter(Activity context, List<HomePageLiveBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    /**
     * Does not notify the adapter, so a new value only affects rows bound afterwards.
     */
    public void setHeadSize(int headSize) {
        this.headSize = headSize;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == gridViewType) {
            //推荐页面 主播推荐！！
            View inflate = LayoutInflater.from(context).inflate(R.layout.live_list_head_item_layout, parent, false);
            return new LiveHeadViewHolder(inflate);
        } else if (viewType == bottomListViewType) {
            //下面的列表
            View inflate = LayoutInflater.from(context).inflate(R.layout.live_list_bottom_item_layout, parent, false);
            return new LiveBottomViewHolder(inflate);
        } else if (viewType == recommendListViewType) {//共享界面
            //推荐直播列表
            View inflate = LayoutInflater.from(context).inflate(R.layout.live_recommend_list_item_layout, parent, false);
            return new RecommendLiveViewHolder(inflate);
        }
        // Fallback for a view type other than 0, 1 or 2; it inflates the grid card layout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.live_list_head_item_layout, parent, false);
        return new LiveHeadViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, int position) {
        HomePageLiveBean bean = list.get(position);
        // A null entry returns before anything is set, so a recycled holder keeps the views and
        // listeners from its earlier binding.
        if (bean == null) {
            return;
        }
        if (viewholder instanceof LiveHeadViewHolder) {
            LiveHeadViewHolder holder = (LiveHeadViewHolder) viewholder;
            GlideUtil.loadImage(holder.liveCover, bean.getImage());
            GlideUtil.loadImage(holder.liveUserHead, bean.getUser_avatar());
            holder.liveUserName.setText(bean.getUser_nickname());
            holder.liveName.setText(bean.getName());
            // A missing or empty category list falls back to a fixed default label; otherwise only
            // the first category is shown.
            if (bean.getCategory() == null || bean.getCategory().size() == 0) {
                holder.liveLabel.setText("默认");
            } else {
                holder.liveLabel.setText(bean.getCategory().get(0));
            }
            holder.liveLookNum.setText(Util.getFloat_(bean.getTotal_count()));
            // State 3 is ended: the badge is disabled and a tap only shows a toast.
            if (bean.getState() == 3) {
                holder.liveState.setText(R.string.lived);
                holder.liveState.setEnabled(false);
                holder.itemView.setOnClickListener(view -> {
                    ToastUtil.showShort("直播已结束");
                });
            } else if (bean.getState() == 5) {//点播需要跳转
                holder.liveState.setText(R.string.playback);
                holder.liveState.setEnabled(false);
                holder.itemView.setOnClickListener(view -> {
                    // Playback first fetches the work details, then opens the player with a
                    // one-item list at index 0. Integer.parseInt throws if the channel id is not
                    // numeric, and a failed lookup does nothing, so the tap has no visible effect.
                    InspectLiveState.instance(context).getWorkDetails(bean.getChannel_id(), new CallBack() {
                        @Override
                        public void success(String tag, Object object) {
                            LiveAudio.ListsBean listsBean = (LiveAudio.ListsBean) object;
                            Log.d("workDetails", "执行");
                            List<LiveAudio.ListsBean> audioItemList = new ArrayList<>();
                            audioItemList.add(listsBean);
                            ActivityUtil.toPlayerActivity(context, Integer.parseInt(bean.getChannel_id()), audioItemList, 0);
                        }

                        @Override
                        public void fail(String tag, Object object) {

                        }
                    });
                });
            } else {
                // Every other state counts as live and opens the room directly, with no lookup.
                holder.liveState.setText(R.string.living);
                holder.liveState.setEnabled(true);
                holder.itemView.setOnClickListener(view -> {
                    ActivityUtil.toLiveRoomActivity(context, bean.getChannel_id());
                });
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cardView.getLayoutParams();
            // Parity of the adapter position picks the outer side. Even cards get 15dp left and
            // 7.5dp right, odd cards the reverse. This works because grid rows always start at
            // position 0. Together with the 45dp subtracted in LiveHeadViewHolder, two cards fill
            // the screen width.
            if (position % 2 == 0) {
                layoutParams.setMargins(Util.dp2px(context, 15), Util.dp2px(context, 7.5f), Util.dp2px(context, 7.5f), Util.dp2px(context, 7.5f));
            } else {
                layoutParams.setMargins(Util.dp2px(context, 7.5f), Util.dp2px(context, 7.5f), Util.dp2px(context, 15), Util.dp2px(context, 7.5f));
            }
            holder.cardView.setLayoutParams(layoutParams);
        } else if (viewholder instanceof LiveBottomViewHolder) {
            LiveBottomViewHolder holder = (LiveBottomViewHolder) viewholder;
            GlideUtil.loadImage(holder.liveCover, bean.getImage());
            GlideUtil.loadImage(holder.liveUserHead, bean.getUser_avatar());
            holder.liveUserName.setText(bean.getUser_nickname());
            holder.liveName.setText(bean.getName());
            holder.liveLookNum.setText(Util.getFloat_(bean.getTotal_count()));
            // A logged-in user viewing their own broadcast gets no follow button.
            if (AppUtils.isLogin() && bean.getUser_id() == UserInfo.getInstance().getUser_id()) {
                holder.liveFollow.setVisibility(View.GONE);
            } else {
                holder.liveFollow.setVisibility(View.VISIBLE);
            }
            holder.liveTime.setText(TimeUtil.getMonthAndDay(bean.getStart_time()));
            // The spacer shows only under the last row, e.g. position 4 in a list of 5.
            holder.emptyView.setVisibility(position + 1 == list.size() ? View.VISIBLE : View.GONE);
            // A follow flag of 0 means not followed; any other value is treated as followed.
            holder.liveFollow.setSelected(bean.getUser_is_follow() == 0 ? false : true);
            holder.liveFollow.setText(bean.getUser_is_follow() == 0 ? "关注" : "已关注");
            // The position is captured at bind time, and followUser later uses it to index the
            // list.
            holder.liveFollow.setOnClickListener((v) -> {
                followUser(bean.getUser_id(), position);
            });
            holder.itemView.setOnClickListener(view -> {
                // The row tap fetches the channel detail first, because the destination depends on
                // the server's current state. A null data body or a failed request leaves the user
                // where they are.
                RoomHttpManager.instance(context).getChannelDetail(bean.getChannel_id(), new CallBack() {
                    @Override
                    public void success(String tag, Object object) {
                        LiveRoomDetail detail = (LiveRoomDetail) object;
                        if (detail.getData() == null) return;
                        switch (detail.getData().getState()) {
                            // State "1" routes the host to their own appointment screen, which
                            // needs the channel id as an int, and viewers to the audience version.
                            case "1":
                                if (AppUtils.isLogin() && bean.getUser_id() == UserInfo.getInstance().getUser_id()) { ///主播跳转
                                    ActivityUtil.toAppointmentTimeActivity(context, Integer.parseInt(bean.getChannel_id()));
                                } else {//观众
                                    ActivityUtil.toAudienceAppointmentTimeActivity(context, bean.getChannel_id());
                                }
                                break;
                            default:
                                ActivityUtil.toLiveRoomActivity(context, bean.getChannel_id());
                                break;
                        }
                    }

                    @Override
                    public void fail(String tag, Object object) {

                    }
                });
            });
        } else if (viewholder instanceof RecommendLiveViewHolder) {
            //设置内容！！
            RecommendLiveViewHolder holder = (RecommendLiveViewHolder) viewholder;
            GlideUtil.loadImage(holder.liveCover, bean.getImage());
            holder.liveName.setText(bean.getName());
            //设置在线人数
            holder.liveLookNum.setText("在线人数：" + bean.getOnline_count());
            //设置点击
            holder.itemView.setOnClickListener(view -> {
                ActivityUtil.toLiveRoomActivity(context, bean.getChannel_id());
            });
        }
    }

    private void followUser(int userId, int position) {
        // Logged-out users get a login hint dialog and no request is sent.
        if (AppUtils.isLogin()) {
            justFollow(userId, position);
        } else {
            new LoginHintDialog(context, R.string.community_follow);
        }
    }

    /**
     * Both are created lazily on the first follow and reused afterwards; params is cleared before
     * each request so keys from the previous call do not leak.
     */
    private OKhttpRequest request;
    private Map<String, String> params;

    private void justFollow(int userId, int position) {
        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) params.clear();
        params.put("user_id", userId + "");
        // Action "1" is sent when the entry is not yet followed and "2" when it is, so the same
        // button toggles.
        params.put("u_action", list.get(position).getUser_is_follow() == 0 ? "1" : "2");
        request.get(BaseResponse.class, "user/friend/related", "https://api.example/user/friend/related", params, new CallBack() {
            @Override
            public void fail(String tag, Object object) {
                CommunityUtil.failToast(context, object);
            }

            @Override
            public void success(String tag, Object object) {
                // On success the local flag is flipped and notifyItemChanged rebinds the row,
                // which updates the button text and selected state. If the list has shrunk so the
                // captured position is out of range, the exception is caught and printed.
                try {
                    CommunityUtil.successToast(context, object);
                    if (list.get(position).getUser_is_follow() == 0) {
                        list.get(position).setUser_is_follow(1);
                    } else {
                        list.get(position).setUser_is_follow(0);
                    }
                    notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Shared mode overrides headSize entirely.
        if (type == 2) {
            return recommendListViewType;
        }
        return position < headSize ? gridViewType : bottomListViewType;
    }

    /**
     * 推荐直播列表
     */
    private class RecommendLiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView liveCover, liveUserHead;
        private TextView liveName, liveUserName, liveLookNum;

        public RecommendLiveViewHolder(@NonNull View itemView) {
            super(itemView);
            liveCover = itemView.findViewById(R.id.liveCover);
            liveName = itemView.findViewById(R.id.liveName);
            liveUserHead = itemView.findViewById(R.id.liveUserHead);
            liveUserName = itemView.findViewById(R.id.liveUserName);
            liveLookNum = itemView.findViewById(R.id.liveLookNum);
        }
    }

    /**
     * 底部列表
     */
    private class LiveBottomViewHolder extends RecyclerView.ViewHolder {
        private ImageView liveCover, liveUserHead;
        private TextView liveState, liveFollow, liveName, liveUserName, liveLookNum, liveTime;
        private View emptyView;

        public LiveBottomViewHolder(@NonNull View itemView) {
            super(itemView);
            liveCover = itemView.findViewById(R.id.liveCover);
            liveState = itemView.findViewById(R.id.liveState);
            liveFollow = itemView.findViewById(R.id.liveFollow);
            liveName = itemView.findViewById(R.id.liveName);
            liveUserHead = itemView.findViewById(R.id.liveUserHead);
            liveUserName = itemView.findViewById(R.id.liveUserName);
            liveLookNum = itemView.findViewById(R.id.liveLookNum);
            liveTime = itemView.findViewById(R.id.liveTime);
            emptyView = itemView.findViewById(R.id.emptyView);
        }
    }

    /**
     * 顶部recycle
     */
    private class LiveHeadViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout coverLayout;
        private ImageView liveCover, liveUserHead;
        private TextView liveState, liveLabel, liveName, liveUserName, liveLookNum;
        private CardView cardView;

        public LiveHeadViewHolder(@NonNull View itemView) {
            super(itemView);
            coverLayout = itemView.findViewById(R.id.coverLayout);
            liveCover = itemView.findViewById(R.id.liveCover);
            liveState = itemView.findViewById(R.id.liveState);
            liveLabel = itemView.findViewById(R.id.liveLabel);
            liveName = itemView.findViewById(R.id.liveName);
            liveUserHead = itemView.findViewById(R.id.liveUserHead);
            liveUserName = itemView.findViewById(R.id.liveUserName);
            liveLookNum = itemView.findViewById(R.id.liveLookNum);
            cardView = itemView.findViewById(R.id.cardView);
            // Card side is half of the screen width minus 45dp of margins. For example, a 1080px
            // screen at density 3 gives (1080 - 135) / 2 = 472px. Cover and card are both made
            // that square size.
            final int width = (BaseActivity.deviceWidth - Util.dp2px(context, 45)) / 2;
            ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
            ViewGroup.LayoutParams cardParams = cardView.getLayoutParams();
            params.width = width;
            params.height = width;
            cardParams.width = width;
            cardParams.height = width;
            coverLayout.setLayoutParams(params);
            cardView.setLayoutParams(cardParams);
        }
    }
}
