/*
 * Binds a list of comment beans into RecyclerView rows, each showing avatar, nickname, a text or
 * voice body, time, like and reply counts, and an optional quoted reply. Voice buttons hand
 * playback to PlayRecordManager and record which row, and whether its main or quoted clip, was
 * started in lastPos and lastIndex. The screen then calls refreshPlayStatus so the matching bean's
 * play flag changes and the row is rebound. The like button sends a request and, on success, flips
 * the bean's like flag and count before rebinding. Display state lives in the beans of the shared
 * list, so binding reads only from them.
 */
package com.jalriza.quting.adapter.community;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.CommunityCommentDetailActivity;
import com.jalriza.quting.bean.community.CommunityCommentBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.community.CommunityCommentDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the caller's list object itself, so changes to the beans made here or by the activity are
 * seen by both sides.
 */
public class CommunityCommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type: getItemViewType returns it for every position, so onCreateViewHolder
     * always takes the inflating branch.
     */
    private static final int COMMENT = 1;
    private Activity context;
    private List<CommunityCommentBean.ListsBean> list;
    private AddReplytoUser addReplytoUser;
    /**
     * Created on the first like tap and reused for later ones.
     */
    private OKhttpRequest request;
    /**
     * One map shared by all like requests; each call overwrites its comment_id entry.
     */
    private Map<String, String> params;
    private int userId = 0;
    private int mainCommentId = 0;

    public CommunityCommentDetailAdapter(CommunityCommentDetailActivity context, List<CommunityCommentBean.ListsBean> list) {
        this.context = context;
        this.list = list;

    }

    public void setListener(AddReplytoUser addReplytoUser) {
        this.addReplytoUser = addReplytoUser;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout is inflated with attachToRoot false because the RecyclerView attaches rows
        // itself.
        if (viewType == COMMENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.community_comment_item_layout, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a NumberFormatException from the time parsing
        // below, is printed and the row keeps whatever was set before the failure.
        try {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                CommunityCommentBean.ListsBean bean = list.get(position);

                GlideUtil.loadImage(itemHolder.user_head, bean.getUser_avatar());
                itemHolder.user_name.setText(bean.getUser_nickname());

                // Voice body is chosen only when audio exists and its url is non-empty; otherwise
                // the text content is shown and the voice layout hidden.
                if (bean.getAudio() != null && !TextUtils.isEmpty(bean.getAudio().getUrl())) {//语音

                    itemHolder.comment_cnt.setVisibility(View.GONE);
                    itemHolder.voiceLayout.setVisibility(View.VISIBLE);
                    itemHolder.voiceTime.setText(bean.getAudio().getDuration() + "”");
                    // The play flag is set by refreshPlayStatus; the null check skips animation
                    // and icon updates when the layout has no animation view.
                    if (bean.isPlay()) {
                        if (itemHolder.record_play_gif != null) {
                            itemHolder.record_play_gif.playAnimation();
                            itemHolder.play.setImageResource(R.mipmap.community_stop_icon);
                        }
                    } else {
                        if (itemHolder.record_play_gif != null) {
                            itemHolder.record_play_gif.pauseAnimation();
                            itemHolder.play.setImageResource(R.mipmap.community_play_icon);
                        }
                    }
                } else {
                    itemHolder.comment_cnt.setVisibility(View.VISIBLE);
                    itemHolder.voiceLayout.setVisibility(View.GONE);
                    itemHolder.comment_cnt.setText(bean.getContent());
                }


                // create_time is turned into milliseconds by appending three zeros to its string
                // form before parsing, e.g. "12" becomes 12000.
                itemHolder.send_time.setText(TimeUtil.getTimeFormatText(Long.parseLong(bean.getCreate_time() + "000")));

                //已点赞
                itemHolder.support_num.setSelected(bean.getUser_support() == 1 ? true : false);
                // Like count shown is the bean's support value formatted by Util.getFloat.
                itemHolder.support_num.setText(Util.getFloat(bean.getSupport()));

                itemHolder.comment_num.setText(Util.getFloat(bean.getReply()));




                //回复的评论
                if (bean.getReply_form() != null && bean.getReply_form().getId() != 0) {
                    itemHolder.replyLayoutBottom.setVisibility(View.VISIBLE);

                    if (bean.getReply_form().getAudio() != null && !TextUtils.isEmpty(bean.getReply_form().getAudio().getUrl())) {//语音
                        itemHolder.reply_user_name.setVisibility(View.VISIBLE);
                        itemHolder.voiceLayout4.setVisibility(View.VISIBLE);
                        itemHolder.voiceTime4.setText(bean.getReply_form().getAudio().getDuration() + "”");
                        // For a voice reply only the "@nickname：" prefix is shown as text; the
                        // text branch below appends the reply content after the same prefix.
                        itemHolder.reply_user_name.setText(Util.setTextColor(context, "@" + bean.getReply_form().getUser_nickname() + "：", R.color.white_pink_color, "@" + bean.getReply_form().getUser_nickname() + "：")
                        );
                        if (bean.getReply_form().isPlay()) {
                            if (itemHolder.record_play_gif4 != null) {
                                itemHolder.record_play_gif4.playAnimation();
                                itemHolder.play4.setImageResource(R.mipmap.blue_stop_icon);
                            }
                        } else {
                            if (itemHolder.record_play_gif4 != null) {
                                itemHolder.record_play_gif4.pauseAnimation();
                                itemHolder.play4.setImageResource(R.mipmap.blue_play_icon);
                            }
                        }
                        // Passing index 0 makes lastIndex non-negative, which refreshPlayStatus
                        // reads as "the quoted clip of row lastPos is playing".
                        itemHolder.play4.setOnClickListener(v -> {
                            playVoice(itemHolder, bean.getReply_form(), position, 0, itemHolder.play4, itemHolder.record_play_gif4);
                        });
                    } else {
                        itemHolder.voiceLayout4.setVisibility(View.GONE);
                        itemHolder.reply_user_name.setVisibility(View.VISIBLE);
                        itemHolder.reply_user_name.setText(Util.setTextColor(context, "@" + bean.getReply_form().getUser_nickname() + "：" + bean.getReply_form().getContent(), R.color.white_pink_color, "@" + bean.getReply_form().getUser_nickname() + "：")
                        );
                    }





                } else {
                    itemHolder.replyLayoutBottom.setVisibility(View.GONE);
                }

                // Tapping the row builds a CommunityCommentDialog for this comment and position.
                itemHolder.itemView.setOnClickListener(v -> {
                    CommunityCommentDialog dialog = new CommunityCommentDialog(context, bean, 2, position);
                });

                itemHolder.support_num.setOnClickListener(v -> {
                    support(itemHolder, bean, position);
                });

                itemHolder.user_head.setOnClickListener(v -> {
                    // The user id string is parsed here, inside the click handler, so a
                    // non-numeric id throws outside the bind try block.
                    ActivityUtil.toPersonalHomepageActivity(context, Integer.parseInt(bean.getUser_id()));
                });

                itemHolder.play.setOnClickListener(v -> {
                    playVoice(itemHolder, bean, position);
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Row of the clip most recently started by either playVoice method.
     */
    int lastPos = -1;
    /**
     * -1 when the last clip started was a row's main comment, 0 when it was the quoted reply.
     */
    int lastIndex = -1;

    /**
     * Resets lastIndex to -1 so refreshPlayStatus finds the playing comment by id across the whole
     * list. No completion listener is given; stopping is reported back through
     * refreshPlayStatus(false).
     */
    private void playVoice(ItemViewHolder itemHolder, CommunityCommentBean.ListsBean bean, int pos) {
        lastIndex = -1;
        lastPos = pos;

        PlayRecordManager.getInstance().play(context, Integer.parseInt(bean.getId()), bean.getAudio().getUrl(), bean.getUser_nickname(), bean.getUser_avatar(), itemHolder.play, null, null, true);

    }

    /**
     * Starts a quoted reply's clip; its completion listener clears the reply bean's flag and
     * resets the icon and animation directly instead of rebinding the row.
     */
    private void playVoice(ItemViewHolder itemHolder, CommunityCommentBean.ListsBean.ReplyBean bean, int pos, int index, ImageView play, LottieAnimationView record_play_gif) {
        lastIndex = index;
        lastPos = pos;
        PlayRecordManager.getInstance().play(context, bean.getId(), bean.getAudio().getUrl(), bean.getUser_nickname(), bean.getUser_avatar(), play, null, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Uses the position captured when the clip started to reach the row's reply bean.
                list.get(pos).getReply_form().setPlay(false);
                record_play_gif.pauseAnimation();
                play.setImageResource(R.mipmap.community_play_icon);
            }
        }, true);
        lastPos = pos;
    }

    //点赞
    private void support(ItemViewHolder itemHolder, CommunityCommentBean.ListsBean listsBean, int pos) {
        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("comment_id", "" + listsBean.getId());

        // The same api name is passed in both string arguments.
        request.get(BaseResponse.class, "voicedpostcomment_support", "voicedpostcomment_support", params, new CallBack() {
            @Override
            public void fail(String apiName, Object data) {
                CommunityUtil.failToast(context, data);

            }

            @Override
            public void success(String apiName, Object data) {
                // Direction follows the flag before the toggle: 0 becomes 1 with count +1, 1
                // becomes 0 with count −1. The count never drops below zero, so a count of 0 stays
                // 0.
                if (listsBean.getUser_support() == 0) {
                    list.get(pos).setUser_support(1);
                    list.get(pos).setSupport(list.get(pos).getSupport() + 1);
                } else if (listsBean.getUser_support() == 1) {
                    list.get(pos).setUser_support(0);
                    if (list.get(pos).getSupport() >= 1) {
                        list.get(pos).setSupport(list.get(pos).getSupport() - 1);
                    }
                }

                // Rebinding the row refreshes both the selected state and the number.
                notifyItemChanged(pos);
                CommunityUtil.successToast(context, data);
            }
        });
    }


    /**
     * When playback starts after a quoted clip (lastIndex not -1 and lastPos in range), only that
     * row's reply is flagged and the id is ignored. Otherwise every row is scanned: the row whose
     * id matches is flagged and all others cleared. E.g. ids "5","7","9" with id 7 give index 1,
     * and only row 1 is rebound. With no match index stays 0.
     */
    public void refreshPlayStatus(int id, boolean isPlay) {
        int index = 0;
        if (isPlay) {
            if (list != null) {
                if (lastIndex != -1 && lastPos != -1 && lastPos < list.size()) {
                    list.get(lastPos).getReply_form().setPlay(true);
                    index = lastPos;
                } else {
                    for (int j = 0; j < list.size(); j++) {
                        if (Integer.parseInt(list.get(j).getId()) == id) {
                            index = j;
                            list.get(j).setPlay(true);
                        } else {
                            list.get(j).setPlay(false);
                        }
                    }
                }

            }
            // Only one row is rebound here, while stopping below rebinds all rows.
            notifyItemChanged(index);
        } else {
            // Stopping clears either the last quoted clip's flag or every row's main flag,
            // following the same lastIndex/lastPos test as above.
            if (lastIndex != -1 && lastPos != -1 && lastPos < list.size()) {
                list.get(lastPos).getReply_form().setPlay(false);
            } else {
                for (CommunityCommentBean.ListsBean bean : list)
                    bean.setPlay(false);
            }
            notifyDataSetChanged();
        }


    }


    @Override
    public int getItemCount() {
        // Row count is read straight from the shared list, so after adding or removing beans the
        // caller must notify the adapter.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return COMMENT;
    }


    /**
     * Caches the row's views once per holder; views suffixed 4 belong to the quoted reply block.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView user_head;
        private TextView user_name;
        private TextView send_time;
        private TextView support_num;
        private TextView comment_num;
        private TextView comment_cnt;
        private TextView reply_user_name;
        private TextView showAll;
        private LinearLayout voiceLayout;
        private LinearLayout voiceLayout4;
        private TextView voiceTime;
        private TextView voiceTime4;
        private LottieAnimationView record_play_gif;
        private LottieAnimationView record_play_gif4;
        private ImageView play;
        private ImageView play4;
        private LinearLayout replyLayoutBottom;


        public ItemViewHolder(View itemView) {
            super(itemView);


            user_head = itemView.findViewById(R.id.user_head);
            user_name = itemView.findViewById(R.id.user_name);
            send_time = itemView.findViewById(R.id.send_time);
            support_num = itemView.findViewById(R.id.support_num);
            comment_num = itemView.findViewById(R.id.comment_num);
            comment_cnt = itemView.findViewById(R.id.comment_cnt);
            reply_user_name = itemView.findViewById(R.id.reply_user_name);
            showAll = itemView.findViewById(R.id.showAll);
            voiceLayout = itemView.findViewById(R.id.voiceLayout);
            voiceLayout4 = itemView.findViewById(R.id.voiceLayout4);
            voiceTime = itemView.findViewById(R.id.voiceTime);
            voiceTime4 = itemView.findViewById(R.id.voiceTime4);
            record_play_gif = itemView.findViewById(R.id.record_play_gif);
            record_play_gif4 = itemView.findViewById(R.id.record_play_gif4);
            play = itemView.findViewById(R.id.play);
            play4 = itemView.findViewById(R.id.play4);
            replyLayoutBottom = itemView.findViewById(R.id.replyLayoutBottom);
        }
    }

    /**
     * reply receives the row position and a comment id as a string.
     */
    public interface AddReplytoUser {
        void reply(int position, String voicedPostCommentId);

    }
}
