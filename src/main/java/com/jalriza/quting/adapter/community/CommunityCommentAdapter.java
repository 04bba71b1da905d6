/*
 * Shows a list of community comments in a RecyclerView: each row has the author's avatar and name,
 * a text or voice body, a relative time, a like count, and up to three preview replies with a
 * count of the rest. Each comment and reply bean has its own isPlay flag, and binding turns that
 * flag into a running or paused animation and a stop or play icon. playVoice records which row and
 * which reply started in lastPos and lastIndex, then hands playback to PlayRecordManager.
 * refreshPlayStatus reads those two fields to decide which bean's flag to set, then asks the list
 * to redraw. support sends a like toggle request and, on success, updates the like flag and count
 * in the list before redrawing that row.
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
import com.jalriza.quting.bean.community.CommunityCommentBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds rows from the shared list; row state such as playing and liked lives in the beans, not in
 * the views, so recycled holders are redrawn correctly from the data.
 */
public class CommunityCommentAdapter extends RecyclerView.Adapter<CommunityCommentAdapter.CommentViewHolder> {

    private Activity context;
    /**
     * Holds the caller's list reference, so index-based updates here and changes the caller makes
     * both go to the same list.
     */
    private List<CommunityCommentBean.ListsBean> list;
    /**
     * Kept as a string so it can be compared with equals against the string user ids of comments
     * and replies, for example 42 becomes "42"; a match shows the author badge.
     */
    private String userId;

    public CommunityCommentAdapter(Activity context, List<CommunityCommentBean.ListsBean> list, int userId) {
        this.context = context;
        this.list = list;
        this.userId = userId + "";
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the layout params are resolved.
        View v = LayoutInflater.from(context).inflate(R.layout.community_comment_item_layout, parent, false);
        CommentViewHolder holder = new CommentViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Any exception while binding is printed and ends the bind, so the views not yet set keep
        // whatever a recycled holder showed before.
        try {
            CommunityCommentBean.ListsBean bean = list.get(position);
            GlideUtil.loadImage(holder.user_head, bean.getUser_avatar());
            holder.user_name.setText(bean.getUser_nickname());
            // A comment counts as voice only when it has an audio object with a non-empty URL; it
            // then hides the text view and shows the voice layout.
            if (bean.getAudio() != null && !TextUtils.isEmpty(bean.getAudio().getUrl())) {
                holder.comment_cnt.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
                // The duration gets a closing quote mark as its unit, for example 12 becomes 12”.
                holder.voiceTime.setText(bean.getAudio().getDuration() + "”");
                // isPlay is set by refreshPlayStatus; the icon is only switched when the animation
                // view exists in the layout.
                if (bean.isPlay()) {
                    if (holder.record_play_gif != null) {
                        holder.record_play_gif.playAnimation();
                        holder.play.setImageResource(R.mipmap.community_stop_icon);
                    }
                } else {
                    if (holder.record_play_gif != null) {
                        holder.record_play_gif.pauseAnimation();
                        holder.play.setImageResource(R.mipmap.community_play_icon);
                    }
                }
            } else {
                holder.comment_cnt.setVisibility(View.VISIBLE);
                holder.voiceLayout.setVisibility(View.GONE);
                // When is_reward is 1, the content is rendered as HTML through HtmlTextView;
                // otherwise it is set as plain text.
                if (bean.getIs_reward() == 1) {
                    holder.comment_cnt.setHtmlFromString(bean.getContent(), false, false);
                } else {
                    holder.comment_cnt.setText(bean.getContent());
                }
            }

            if (userId.equals(bean.getUser_id())) {
                holder.isAuthor.setVisibility(View.VISIBLE);
            } else {
                holder.isAuthor.setVisibility(View.GONE);
            }

            // create_time is in seconds; appending "000" to the text turns it into milliseconds
            // before parsing, for example 12345 becomes 12345000.
            holder.send_time.setText(TimeUtil.getTimeFormatText(Long.parseLong(bean.getCreate_time() + "000")));
            holder.support_num.setText(Util.getFloat(bean.getSupport()));
            // The selected state marks the count as liked when user_support is 1, so the styling
            // follows the data after support updates it.
            holder.support_num.setSelected(bean.getUser_support() == 1);
            holder.comment_num.setText(Util.getFloat(bean.getReply()));
            holder.itemView.setOnClickListener(view -> {
                // The comment id is a string and is parsed to int for navigation; a non-numeric id
                // throws inside the click, outside this try block.
                ActivityUtil.toCommunityCommentDetailActivity(context, bean.getPost_id(), Integer.parseInt(bean.getId()));
            });

            holder.support_num.setOnClickListener(view -> {
                support(holder, bean, position);
            });

            // Up to three replies are previewed. A branch that shows exactly 1, 2 or 3 rows is
            // used only when the reply count and the number of children agree; every other case
            // uses the last branch.
            if (bean.getChildren() != null && bean.getChildren().size() != 0) {
                holder.replyLayout.setVisibility(View.VISIBLE);
                if (bean.getReply() == 1 && bean.getChildren().size() == 1) {
                    holder.replyLayout1.setVisibility(View.VISIBLE);
                    holder.replyLayout2.setVisibility(View.GONE);
                    holder.replyLayout3.setVisibility(View.GONE);
                    holder.replyMore.setVisibility(View.GONE);
                    holder.replyName1.setText(bean.getChildren().get(0).getUser_nickname());
                    // The badge visibility must be set before showVoiceOrText, which reads it to
                    // decide whether to add the author label to the name prefix.
                    holder.replyAuthor1.setVisibility(userId.equals(bean.getChildren().get(0).getUser_id()) ? View.VISIBLE : View.GONE);
                    showVoiceOrText(0, position, holder, bean.getChildren(), holder.replyContent1, holder.voiceLayout1, holder.voiceTime1, holder.record_play_gif1, holder.play1, holder.replyAuthor1);
                } else if (bean.getReply() == 2 && bean.getChildren().size() == 2) {
                    holder.replyLayout1.setVisibility(View.VISIBLE);
                    holder.replyLayout2.setVisibility(View.VISIBLE);
                    holder.replyLayout3.setVisibility(View.GONE);
                    holder.replyMore.setVisibility(View.GONE);
                    holder.replyName1.setText(bean.getChildren().get(0).getUser_nickname());
                    holder.replyName2.setText(bean.getChildren().get(1).getUser_nickname());
                    holder.replyAuthor1.setVisibility(userId.equals(bean.getChildren().get(0).getUser_id()) ? View.VISIBLE : View.GONE);
                    holder.replyAuthor2.setVisibility(userId.equals(bean.getChildren().get(1).getUser_id()) ? View.VISIBLE : View.GONE);
                    showVoiceOrText(0, position, holder, bean.getChildren(), holder.replyContent1, holder.voiceLayout1, holder.voiceTime1, holder.record_play_gif1, holder.play1, holder.replyAuthor1);
                    showVoiceOrText(1, position, holder, bean.getChildren(), holder.replyContent2, holder.voiceLayout2, holder.voiceTime2, holder.record_play_gif2, holder.play2, holder.replyAuthor2);
                } else if (bean.getReply() == 3 && bean.getChildren().size() == 3) {
                    holder.replyLayout1.setVisibility(View.VISIBLE);
                    holder.replyLayout2.setVisibility(View.VISIBLE);
                    holder.replyLayout3.setVisibility(View.VISIBLE);
                    holder.replyMore.setVisibility(View.GONE);
                    holder.replyName1.setText(bean.getChildren().get(0).getUser_nickname());
                    holder.replyName2.setText(bean.getChildren().get(1).getUser_nickname());
                    holder.replyName3.setText(bean.getChildren().get(2).getUser_nickname());
                    holder.replyAuthor1.setVisibility(userId.equals(bean.getChildren().get(0).getUser_id()) ? View.VISIBLE : View.GONE);
                    holder.replyAuthor2.setVisibility(userId.equals(bean.getChildren().get(1).getUser_id()) ? View.VISIBLE : View.GONE);
                    holder.replyAuthor3.setVisibility(userId.equals(bean.getChildren().get(2).getUser_id()) ? View.VISIBLE : View.GONE);
                    showVoiceOrText(0, position, holder, bean.getChildren(), holder.replyContent1, holder.voiceLayout1, holder.voiceTime1, holder.record_play_gif1, holder.play1, holder.replyAuthor1);
                    showVoiceOrText(1, position, holder, bean.getChildren(), holder.replyContent2, holder.voiceLayout2, holder.voiceTime2, holder.record_play_gif2, holder.play2, holder.replyAuthor2);
                    showVoiceOrText(2, position, holder, bean.getChildren(), holder.replyContent3, holder.voiceLayout3, holder.voiceTime3, holder.record_play_gif3, holder.play3, holder.replyAuthor3);
                } else {
                    holder.replyLayout1.setVisibility(View.VISIBLE);
                    holder.replyLayout2.setVisibility(View.VISIBLE);
                    holder.replyLayout3.setVisibility(View.VISIBLE);
                    holder.replyMore.setVisibility(View.VISIBLE);
                    holder.replyName1.setText(bean.getChildren().get(0).getUser_nickname());
                    holder.replyName2.setText(bean.getChildren().get(1).getUser_nickname());
                    holder.replyName3.setText(bean.getChildren().get(2).getUser_nickname());
                    // showVoiceOrText below replaces these texts with name-prefixed versions.
                    holder.replyContent1.setText(bean.getChildren().get(0).getContent());
                    holder.replyContent2.setText(bean.getChildren().get(1).getContent());
                    holder.replyContent3.setText(bean.getChildren().get(2).getContent());
                    holder.replyAuthor1.setVisibility(userId.equals(bean.getChildren().get(0).getUser_id()) ? View.VISIBLE : View.GONE);
                    holder.replyAuthor2.setVisibility(userId.equals(bean.getChildren().get(1).getUser_id()) ? View.VISIBLE : View.GONE);
                    holder.replyAuthor3.setVisibility(userId.equals(bean.getChildren().get(2).getUser_id()) ? View.VISIBLE : View.GONE);
                    showVoiceOrText(0, position, holder, bean.getChildren(), holder.replyContent1, holder.voiceLayout1, holder.voiceTime1, holder.record_play_gif1, holder.play1, holder.replyAuthor1);
                    showVoiceOrText(1, position, holder, bean.getChildren(), holder.replyContent2, holder.voiceLayout2, holder.voiceTime2, holder.record_play_gif2, holder.play2, holder.replyAuthor2);
                    showVoiceOrText(2, position, holder, bean.getChildren(), holder.replyContent3, holder.voiceLayout3, holder.voiceTime3, holder.record_play_gif3, holder.play3, holder.replyAuthor3);
                    holder.replyMore.setText("还有" + (bean.getReply() - 3) + "条回复");
                }
            } else {
                holder.replyLayout.setVisibility(View.GONE);
            }

            holder.user_head.setOnClickListener(view -> {
                // Opens the commenter's home page; the string user id is parsed to int when the
                // click happens.
                ActivityUtil.toPersonalHomepageActivity(context, Integer.parseInt(bean.getUser_id()));
            });

            holder.play.setOnClickListener(view -> {
                playVoice(holder, bean, position);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * title1 is scratch space for the name prefix built in showVoiceOrText and is overwritten on
     * every call.
     */
    private String title1 = "", title2 = "", title3 = "";

    /**
     * Fills preview slot j from children.get(j), using the slot's own views that the caller passes
     * in. Text replies become one line of prefix, colon and content. Voice replies get only the
     * prefix in the text view and show the voice layout, with the duration, the play state and a
     * click handler.
     */
    private void showVoiceOrText(int j, int position, CommentViewHolder holder, List<CommunityCommentBean.ListsBean.Children> children, TextView text, LinearLayout voiceLayout, TextView voiceTime, LottieAnimationView record_play_gif, ImageView play, TextView replyAuthor) {
        if (children.get(j).getAudio() != null && !TextUtils.isEmpty(children.get(j).getAudio().getUrl())) {
            text.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
            voiceTime.setText(children.get(j).getAudio().getDuration() + "”");
            // The prefix is the nickname, followed by the author label and two spaces only when
            // the slot's badge is visible, for example "A楼主  ".
            title1 = children.get(j).getUser_nickname() + (replyAuthor.getVisibility() == View.VISIBLE ? "楼主  " : "");
            // The colored span is applied to the prefix; the full string passed is prefix plus
            // colon, with no content, because the voice clip stands in for the text.
            text.setText(Util.setCommentTextColor(context, title1 + "：", R.color.community_tab_un_select_color, "：", title1));
            if (children.get(j).isPlay()) {
                if (record_play_gif != null) {
                    record_play_gif.playAnimation();
                    play.setImageResource(R.mipmap.blue_stop_icon);
                }
            } else {
                if (record_play_gif != null) {
                    record_play_gif.pauseAnimation();
                    play.setImageResource(R.mipmap.blue_play_icon);
                }
            }
            play.setOnClickListener(view -> {
                // The lambda captures j and position, so the click records this exact reply as the
                // one playing.
                playVoice(holder, children.get(j), position, j, play, record_play_gif);
            });
        } else {
            text.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
            title1 = children.get(j).getUser_nickname() + (replyAuthor.getVisibility() == View.VISIBLE ? "楼主  " : "");
            text.setText(Util.setCommentTextColor(context, title1 + "：" + children.get(j).getContent(), R.color.community_tab_un_select_color, "：", title1));
        }
    }

    /**
     * The row and reply slot that last started playback; lastIndex -1 means the top-level comment
     * of that row. Both start at -1, so the first refresh looks up the row by id.
     */
    int lastPos = -1, lastIndex = -1;

    private void playVoice(CommentViewHolder holder, CommunityCommentBean.ListsBean bean, int position) {
        // Resetting lastIndex makes refreshPlayStatus take the top-level path and match by
        // commentId instead of flagging a reply.
        lastIndex = -1;
        lastPos = position;
        // Passes the row's play icon view and no completion listener, unlike the reply version
        // below.
        PlayRecordManager.getInstance().play(context, Integer.parseInt(bean.getId()), bean.getAudio().getUrl(), bean.getUser_nickname(), bean.getUser_avatar(), holder.play, null, null, true);
    }

    private void playVoice(CommentViewHolder holder, CommunityCommentBean.ListsBean.Children children, int pos, int index, ImageView play, LottieAnimationView playGif) {
        lastIndex = index;
        lastPos = pos;
        // The completion listener clears the reply's isPlay flag in the list and resets its
        // animation and icon directly, without waiting for a rebind.
        PlayRecordManager.getInstance().play(context, Integer.parseInt(children.getId()), children.getAudio().getUrl(), children.getUser_nickname(), children.getUser_avatar(), play, null, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                list.get(pos).getChildren().get(index).setPlay(false);
                playGif.pauseAnimation();
                play.setImageResource(R.mipmap.community_play_icon);
            }
        }, true);
        lastPos = pos;
    }

    /**
     * When isPlay is true and a reply was last started in a row still in range, that reply is
     * flagged playing, its siblings are cleared, and commentId is not used. Otherwise every
     * top-level comment is compared with commentId; the match is flagged and the others are
     * cleared.
     */
    public void refreshPlayStatus(int commentId, boolean isPlay) {
        // Starts at row 0, so if nothing matches, row 0 is the one redrawn.
        int pos = 0;
        if (isPlay) {
            if (list != null) {
                if (lastIndex != -1 && lastPos != -1 && lastPos < list.size()) {
                    for (int j = 0; j < list.get(lastPos).getChildren().size(); j++) {
                        if (lastIndex == j) {
                            list.get(lastPos).getChildren().get(j).setPlay(true);
                            pos = lastPos;
                        } else {
                            list.get(lastPos).getChildren().get(j).setPlay(false);
                        }
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        // Example: ids "5" and "8" with commentId 8 flag row 1, clear row 0, and
                        // redraw only row 1.
                        if (Integer.parseInt(list.get(i).getId()) == commentId) {
                            list.get(i).setPlay(true);
                            pos = i;
                        } else {
                            list.get(i).setPlay(false);
                        }
                    }
                }
            }
            notifyItemChanged(pos);
        } else {
            // On stop, only the flags of the path that last started are cleared, and then every
            // row is redrawn so no animation keeps running.
            if (lastIndex != -1 && lastPos != -1 && lastPos < list.size()) {
                for (CommunityCommentBean.ListsBean.Children children1 : list.get(lastPos).getChildren()) {
                    children1.setPlay(false);
                }
            } else {
                for (CommunityCommentBean.ListsBean bean : list) {
                    bean.setPlay(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Created on first like and reused; params is reused as well, with comment_id overwritten on
     * each call.
     */
    private OKhttpRequest request;
    private Map<String, String> params;

    private void support(CommentViewHolder holder, CommunityCommentBean.ListsBean listsBean, int position) {
        // Users who are not logged in see a login hint dialog, and no request is sent.
        if (!AppUtils.isLogin()) {
            new LoginHintDialog(context, R.string.community_support);
            return;
        }

        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("comment_id", listsBean.getId() + "");
        // The same request sends both a like and an unlike; the server's answer is not read, and
        // the local state is flipped on success.
        request.get(BaseResponse.class, "voicedpostcomment_support", "voicedpostcomment_support", params,
                new CallBack() {
                    @Override
                    public void fail(String method, Object obj) {
                        CommunityUtil.failToast(context, obj);
                    }

                    @Override
                    public void success(String method, Object obj) {
                        // The flip uses the flag at callback time. For example, with user_support
                        // 0 and a count of 5, the result is 1 and 6. With user_support 1, the
                        // count drops by one but never below zero.
                        if (listsBean.getUser_support() == 0) {
                            list.get(position).setUser_support(1);
                            list.get(position).setSupport(list.get(position).getSupport() + 1);
                        } else if (listsBean.getUser_support() == 1) {
                            list.get(position).setUser_support(0);
                            if (list.get(position).getSupport() >= 1) {
                                list.get(position).setSupport(list.get(position).getSupport() - 1);
                            }
                        }
                        // Redraws only this row, so the count and its selected state show the new
                        // values.
                        notifyItemChanged(position);
                        CommunityUtil.successToast(context, obj);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Looks up every view of a row once when it is inflated. The numbered views 1 to 3 belong to
     * the three reply preview slots, and the unnumbered voice views belong to the comment itself.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView user_head;
        private TextView user_name;
        private TextView send_time;
        private TextView support_num;
        private TextView comment_num;
        private HtmlTextView comment_cnt;
        private TextView reply_user_name;

        private LinearLayout replyLayout;

        private TextView replyName1;
        private TextView replyName2;
        private TextView replyName3;

        private TextView replyAuthor1;
        private TextView replyAuthor2;
        private TextView replyAuthor3;

        private TextView replyContent1;
        private TextView replyContent2;
        private TextView replyContent3;

        private LinearLayout replyLayout1;
        private LinearLayout replyLayout2;
        private LinearLayout replyLayout3;

        private TextView replyMore;
        private TextView isAuthor;

        private LinearLayout voiceLayout;
        private LinearLayout voiceLayout1;
        private LinearLayout voiceLayout2;
        private LinearLayout voiceLayout3;
        private TextView voiceTime;
        private TextView voiceTime1;
        private TextView voiceTime2;
        private TextView voiceTime3;

        private LottieAnimationView record_play_gif;
        private LottieAnimationView record_play_gif1;
        private LottieAnimationView record_play_gif2;
        private LottieAnimationView record_play_gif3;
        private ImageView play;
        private ImageView play1;
        private ImageView play2;
        private ImageView play3;

        public CommentViewHolder(View itemView) {
            super(itemView);
            user_head = (ImageView) itemView.findViewById(R.id.user_head);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            send_time = (TextView) itemView.findViewById(R.id.send_time);
            support_num = (TextView) itemView.findViewById(R.id.support_num);
            comment_num = (TextView) itemView.findViewById(R.id.comment_num);
            comment_cnt = (HtmlTextView) itemView.findViewById(R.id.comment_cnt);
            reply_user_name = (TextView) itemView.findViewById(R.id.reply_user_name);

            replyLayout = (LinearLayout) itemView.findViewById(R.id.replyLayout);

            replyName1 = (TextView) itemView.findViewById(R.id.replyName1);
            replyName2 = (TextView) itemView.findViewById(R.id.replyName2);
            replyName3 = (TextView) itemView.findViewById(R.id.replyName3);

            replyAuthor1 = (TextView) itemView.findViewById(R.id.replyAuthor1);
            replyAuthor2 = (TextView) itemView.findViewById(R.id.replyAuthor2);
            replyAuthor3 = (TextView) itemView.findViewById(R.id.replyAuthor3);

            replyContent1 = (TextView) itemView.findViewById(R.id.replyContent1);
            replyContent2 = (TextView) itemView.findViewById(R.id.replyContent2);
            replyContent3 = (TextView) itemView.findViewById(R.id.replyContent3);

            replyLayout1 = (LinearLayout) itemView.findViewById(R.id.replyLayout1);
            replyLayout2 = (LinearLayout) itemView.findViewById(R.id.replyLayout2);
            replyLayout3 = (LinearLayout) itemView.findViewById(R.id.replyLayout3);

            replyMore = (TextView) itemView.findViewById(R.id.replyMore);
            isAuthor = (TextView) itemView.findViewById(R.id.isAuthor);

            // The reply count view is hidden for every row; onBindViewHolder still sets its text.
            comment_num.setVisibility(View.GONE);

            voiceLayout = (LinearLayout) itemView.findViewById(R.id.voiceLayout);
            voiceLayout1 = (LinearLayout) itemView.findViewById(R.id.voiceLayout1);
            voiceLayout2 = (LinearLayout) itemView.findViewById(R.id.voiceLayout2);
            voiceLayout3 = (LinearLayout) itemView.findViewById(R.id.voiceLayout3);
            voiceTime = (TextView) itemView.findViewById(R.id.voiceTime);
            voiceTime1 = (TextView) itemView.findViewById(R.id.voiceTime1);
            voiceTime2 = (TextView) itemView.findViewById(R.id.voiceTime2);
            voiceTime3 = (TextView) itemView.findViewById(R.id.voiceTime3);
            record_play_gif = (LottieAnimationView) itemView.findViewById(R.id.record_play_gif);
            record_play_gif1 = (LottieAnimationView) itemView.findViewById(R.id.record_play_gif1);
            record_play_gif2 = (LottieAnimationView) itemView.findViewById(R.id.record_play_gif2);
            record_play_gif3 = (LottieAnimationView) itemView.findViewById(R.id.record_play_gif3);
            play = (ImageView) itemView.findViewById(R.id.play);
            play1 = (ImageView) itemView.findViewById(R.id.play1);
            play2 = (ImageView) itemView.findViewById(R.id.play2);
            play3 = (ImageView) itemView.findViewById(R.id.play3);
        }
    }
}
