/*
 * Feeds a RecyclerView of message-center notices, where one adapter-wide type picks the row layout
 * for every row: comment and like notices, gifts, sound-proof posts, follows, book and post
 * updates, system notices and activity banners. onCreateViewHolder picks a holder class from that
 * type. onBindViewHolder branches on the holder class, and for comment rows also on each bean's
 * content_type; it fills the views and wires taps to screens opened through ActivityUtil. Voice
 * clips start through PlayRecordManager: the playVoice methods record the tapped row in lastPos
 * and lastIndex, and refreshPlayStatus later reads them to set play flags on the list beans and
 * redraw. Thank and follow results are also written back into the shared list before the affected
 * row is redrawn.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.MessageCommentBean;
import com.jalriza.quting.bean.community.CommunityCommentBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.community.CommunityCommentDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Removes every whitespace character from content in setContent, and runs before regTag. A tag
     * such as <img src=a> collapses to <imgsrc=a> and is still removed whole.
     */
    String regFormat = "\\s*|\t|\r|\n";
    /**
     * Matches any run from a < to the next >, so setContent drops all markup and keeps only the
     * text between tags.
     */
    String regTag = "<[^>]*>";
    /**
     * Gift labels that line up with giftImg by index. setContent finds the first giftImg name
     * present in the content and inserts the label at the same index, so a match on dashang_hua
     * (index 1) inserts 【鲜花】.
     */
    private String[] gift = new String[]{"【润喉糖】", "【鲜花】", "【留声机】", "【钢琴】", "【摩天轮】", "【金话筒】"};
    /**
     * Image-name fragments searched for in the raw content, in this order. The first one found
     * wins, so the order decides the label if a content string held more than one.
     */
    private String[] giftImg = new String[]{"dashang_tang", "dashang_hua", "dashang_liushengji", "dashang_gangqin", "dashang_motianlun", "dashang_huatong"};


    /**
     * Host activity used for dialogs, toasts and every screen a row tap opens.
     */
    private Activity mContext;
    /**
     * Message category fixed at construction. It selects the single layout used by every row, and
     * inside comment rows it also switches wording and content: 1 shows the reply text and parent
     * content, other values show the support view and the bean's own content.
     */
    private int type;
    /**
     * Held by reference, not copied, and changed in place by setThanksState, follow and
     * refreshPlayStatus. It may be null, in which case getItemCount reports 0.
     */
    private List<MessageCommentBean.ListsBean> list;
    /**
     * Created on the first follow call and reused for later ones.
     */
    private OKhttpRequest request;
    /**
     * Request parameter map reused by follow. It is cleared before each request, so only user_id
     * is sent.
     */
    private Map<String, String> params;

    /**
     * Stores the given references as they are, so changes the caller makes to the list show here
     * after a notify call.
     */
    public MessageCommentAdapter(List<MessageCommentBean.ListsBean> list, Activity mContext, int type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
    }

    /**
     * Chooses the layout from the adapter-wide type, not from the view-type argument, because
     * getItemViewType only returns the default. Types 1 and 2 share the comment layout; any
     * unlisted value, such as 4, falls back to the book-update layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {


        if (type == 1 || type == 2) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_comment_layout, viewGroup, false);

            return new CommentViewHolder(view);
        } else if (type == 3) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_gift_item_layout, viewGroup, false);

            return new GiftViewHolder(view);

        } else if (type == 5) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_sound_proof_item_layout, viewGroup, false);

            return new SoundProofViewHolder(view);

        } else if (type == 6) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_follow_item_layout, viewGroup, false);

            return new FollowViewHolder(view);
        } else if (type == 7) {


            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_book_update_item_layout, viewGroup, false);

            return new BookUpdateViewHolder(view);
        } else if (type == 12) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_post_update_item_layout, viewGroup, false);

            return new PostUpdateViewHolder(view);
        } else if (type == 13) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_system_item_layout, viewGroup, false);

            return new SystemViewHolder(view);
        } else if (type == 14) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_system_activity_item_layout, viewGroup, false);

            return new ActivityViewHolder(view);


        } else {
            // Fallback for every type without its own branch above.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_book_update_item_layout, viewGroup, false);

            return new BookUpdateViewHolder(view);
        }


    }


    /**
     * Dispatches on the holder class created by onCreateViewHolder. Each branch reads the bean at
     * position i, returns early on a null bean, fills the views, and sets click listeners that
     * capture that bean and position at bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // Any exception thrown while binding, for example from setContent or from a null field, is
        // printed. The row then keeps whatever was set before the failure.
        try {


            if (viewHolder instanceof CommentViewHolder) {
                MessageCommentBean.ListsBean bean = list.get(i);
                if (bean == null) return;
                CommentViewHolder holder = (CommentViewHolder) viewHolder;
                GlideUtil.loadImage(holder.userHead, bean.getUser_avatar());
                holder.userName.setText(bean.getUser_name());
                // Holders are recycled, so the spacer, both voice blocks and the reply text are
                // reset here. Each branch then turns on only what its bean needs.
                holder.emptyView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.voiceLayout4.setVisibility(View.GONE);
                holder.replyComment.setText("");

                //4回复了作者的帖子8回复了作者的评论9点赞了我的评论10点赞了我的帖子
                if (bean.getContent_type() == 4) {

                    // Reply to my post: the middle line shows either the reply text or the reply's
                    // voice clip, then the post subject.
                    holder.bookCover.setVisibility(View.GONE);

                    holder.time.setText(bean.getTime() + " 回复了我的帖子");
                    holder.comment.setText("我的帖子：");
                    holder.comment1.setText("");
                    // A missing audio object and an empty URL both count as no voice.
                    if (bean.getAudio() == null || TextUtils.isEmpty(bean.getAudio().getUrl())) {
                        holder.replyComment.setVisibility(View.VISIBLE);
                        holder.voiceLayout.setVisibility(View.GONE);
                        holder.replyComment.setText(bean.getContent());
                    } else {
                        holder.replyComment.setVisibility(View.GONE);
                        holder.voiceLayout.setVisibility(View.VISIBLE);
                        holder.voiceTime.setText(bean.getAudio().getDuration() + "”");

                        // The bean's play flag, set by refreshPlayStatus, decides whether the
                        // animation runs and which icon shows, so a clip keeps its state when the
                        // row is rebound while scrolling. The icon is only changed when the layout
                        // has a record_play_gif view.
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

                        // Plays the bean's own audio. This overload resets lastIndex to -1, so
                        // refreshPlayStatus later matches the row by comment id.
                        holder.play.setOnClickListener(view -> {
                            playVoice(holder, bean, i);
                        });

                    }
                    // Reward posts carry gift markup in the subject, and setContent rewrites it
                    // into a gift label. If no gift name is found, comment1 stays empty as cleared
                    // above.
                    if (bean.getIs_reward() == 1) {
                        setContent(bean.getPost_subject(), holder.comment1);
                    } else {

                        holder.comment1.setText(bean.getPost_subject());
                    }

                    // Tapping anywhere on the row opens the post's detail screen.
                    holder.itemView.setOnClickListener(view -> {
                        ActivityUtil.toCommunityDetailsActivity(mContext, bean.getPost_id(), bean.getUser_id());
                    });

                    return;

                } else if (bean.getContent_type() == 8) {

                    // Reply to my reply: the upper part shows the new reply as text or voice, and
                    // the lower part shows the parent comment as text or as its own clip in
                    // voiceLayout4.
                    holder.bookCover.setVisibility(View.GONE);
                    holder.time.setText(bean.getTime() + " 回复了我的回复");
                    holder.comment.setText("我的评论：");
                    holder.comment1.setText("");

                    if (bean.getAudio() == null || TextUtils.isEmpty(bean.getAudio().getUrl())) {
                        holder.voiceLayout.setVisibility(View.GONE);
                        holder.emptyView.setVisibility(View.GONE);
                        holder.replyComment.setVisibility(View.VISIBLE);
                        holder.replyComment.setText(bean.getContent());
                    } else {
                        // The spacer is shown only next to the voice block in this branch.
                        holder.emptyView.setVisibility(View.VISIBLE);
                        holder.replyComment.setVisibility(View.GONE);
                        holder.voiceLayout.setVisibility(View.VISIBLE);

                        holder.voiceTime.setText(bean.getAudio().getDuration() + "”");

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

                        holder.play.setOnClickListener(view -> {
                            playVoice(holder, bean, i);
                        });

                    }


                    // Without parent audio the parent text is shown. With adapter type 1 that is
                    // parent_content; otherwise it is the bean's own content.
                    if (bean.getParent_audio() == null || TextUtils.isEmpty(bean.getParent_audio().getUrl())) {

                        holder.voiceLayout4.setVisibility(View.GONE);

                        if (bean.getIs_reward() == 1) {
                            setContent(type == 1 ? bean.getParent_content() : bean.getContent(), holder.comment1);
                        } else {
                            String content = type == 1 ? bean.getParent_content() : bean.getContent();
                            // Content mentioning .png goes through setContent even when is_reward
                            // is not 1, so gift markup becomes a label instead of raw text.
                            if (content.contains(".png")) {

                                setContent(type == 1 ? bean.getParent_content() : bean.getContent(), holder.comment1);

                            } else {
                                holder.comment1.setText(type == 1 ? bean.getParent_content() : bean.getContent());

                            }
                        }
                    } else {

                        // Parent voice clip: its play state comes from parent_is_play, which
                        // refreshPlayStatus sets for the row at lastPos.
                        holder.voiceLayout4.setVisibility(View.VISIBLE);
                        holder.voiceTime4.setText(bean.getParent_audio().getDuration() + "”");

                        if (bean.isParent_is_play()) {
                            if (holder.record_play_gif4 != null) {
                                holder.record_play_gif4.playAnimation();
                                holder.play4.setImageResource(R.mipmap.blue_stop_icon);
                            }

                        } else {
                            if (holder.record_play_gif4 != null) {
                                holder.record_play_gif4.pauseAnimation();
                                holder.play4.setImageResource(R.mipmap.blue_play_icon);
                            }
                        }

                        holder.play4.setOnClickListener(v -> {
                            // Passes lastIndex 0 and isModel true. The parent audio plays, and
                            // refreshPlayStatus later updates parent_is_play on this row instead
                            // of scanning by comment id.
                            playVoice(holder, bean, i, 0, holder.play4, holder.record_play_gif4, true);
                        });


                    }


                    holder.itemView.setOnClickListener(view -> {
                        ActivityUtil.toCommunityDetailsActivity(mContext, bean.getPost_id(), bean.getUser_id());
                    });

                    return;
                } else if (bean.getContent_type() == 9) {

                    // Like on my comment: the liked comment is shown as gift text, as a voice clip
                    // in voiceLayout4, or as plain text, checked in that order.
                    holder.bookCover.setVisibility(View.GONE);
                    holder.time.setText(bean.getTime() + " 赞了我的评论");
                    holder.comment.setText("我的评论：");


                    holder.comment1.setText("");


                    // The .png test reads getContent, but the text passed to setContent is
                    // parent_content when the adapter type is 1.
                    if (bean.getContent().contains(".png")) {
                        setContent(type == 1 ? bean.getParent_content() : bean.getContent(), holder.comment1);

                    } else if (bean.getAudio() != null && !TextUtils.isEmpty(bean.getAudio().getUrl())) {
                        // The bean's own audio is shown in the lower voice block here and tracked
                        // through parent_is_play, because the playVoice call below passes
                        // lastIndex 0.
                        holder.voiceLayout4.setVisibility(View.VISIBLE);
                        holder.voiceTime4.setText(bean.getAudio().getDuration() + "”");

                        if (bean.isParent_is_play()) {
                            if (holder.record_play_gif4 != null) {
                                holder.record_play_gif4.playAnimation();
                                holder.play4.setImageResource(R.mipmap.blue_stop_icon);
                            }

                        } else {
                            if (holder.record_play_gif4 != null) {
                                holder.record_play_gif4.pauseAnimation();
                                holder.play4.setImageResource(R.mipmap.blue_play_icon);
                            }
                        }

                        holder.play4.setOnClickListener(v -> {
                            // isModel false makes the player take getAudio rather than
                            // getParent_audio.
                            playVoice(holder, bean, i, 0, holder.play4, holder.record_play_gif4, false);
                        });
                    } else {
                        // Neither gift image nor voice: the content is shown as plain text.
                        holder.voiceLayout.setVisibility(View.GONE);
                        holder.comment1.setText(bean.getContent());
                    }


                    holder.itemView.setOnClickListener(view -> {
                        ActivityUtil.toCommunityDetailsActivity(mContext, bean.getPost_id(), bean.getUser_id());
                    });

                    return;
                } else if (bean.getContent_type() == 10) {

                    // Like on my post: only the post subject is shown, as plain text.
                    holder.bookCover.setVisibility(View.GONE);
                    holder.time.setText(bean.getTime() + " 赞了我的帖子");
                    holder.comment.setText("我的帖子：");
                    holder.comment1.setText(bean.getPost_subject());


                    holder.itemView.setOnClickListener(view -> {
                        ActivityUtil.toCommunityDetailsActivity(mContext, bean.getPost_id(), bean.getUser_id());
                    });

                    return;
                } else {


                    // Any other content_type is a book comment notice, and the book cover is
                    // shown. The header wording follows the adapter type and content_type: type 1
                    // with content_type 1 gives "<time> 回复了我的评论", and type 2 with content_type 3
                    // gives "<time> 赞了我的回复".
                    holder.bookCover.setVisibility(View.VISIBLE);

                    GlideUtil.loadImage(holder.bookCover, bean.getBook_image());
                    holder.time.setText(bean.getTime() + (type == 1 ? " 回复" : " 赞") + "了我的"
                            + (bean.getContent_type() == 1 ? "评论" : "回复"));
                    // Reply text is only filled for replies. For likes the view stays hidden, as
                    // set in the holder constructor.
                    if (type == 1) {

                        holder.replyComment.setText(bean.getContent());

                    }
                    holder.comment.setText("我的" + (bean.getContent_type() == 1 ? "评论" : "回复") + "：");
                    // Reward comments have their gift markup rewritten by setContent; other
                    // comments show the raw text.
                    if (bean.getIs_reward() == 1) {
                        setContent(type == 1 ? bean.getParent_content() : bean.getContent(), holder.comment1);
                    } else {

                        holder.comment1.setText(type == 1 ? bean.getParent_content() : bean.getContent());
                    }


                    // The cover opens the book's detail screen, with the numeric book id turned
                    // into a string for that call.
                    holder.bookCover.setOnClickListener(view -> {
                        ActivityUtil.toBookDetailsActivity(mContext, bean.getBook_id() + "");
                    });

                    // A row tap only opens the comment detail screen for replies (type 1). For
                    // likes the listener does nothing.
                    holder.itemView.setOnClickListener(view -> {
                        if (type == 1) {

                            ActivityUtil.toCommentDetailActivity(mContext, bean.getBook_id(), bean.getComment_id(), 1);
                        }
                    });

                }

            } else if (viewHolder instanceof BookUpdateViewHolder) {
                // Book update row: a tap anywhere on it opens the book's detail screen.
                MessageCommentBean.ListsBean bean = list.get(i);
                if (bean == null) return;
                BookUpdateViewHolder holder = (BookUpdateViewHolder) viewHolder;
                GlideUtil.loadImage(holder.bookCover, bean.getBook_image());

                // The content, the community_tab_color resource and the book title are passed to
                // Util.setTextColor, and its result becomes the whole update text.
                holder.bookUpdate.setText(Util.setTextColor(mContext, bean.getContent(), R.color.community_tab_color, bean.getBook_title()));
                holder.time.setText(bean.getTime());
                holder.itemView.setOnClickListener(view -> {

                    ActivityUtil.toBookDetailsActivity(mContext, bean.getBook_id() + "");

                });


            } else if (viewHolder instanceof SoundProofViewHolder) {
                // Sound-proof row: the content is rendered as HTML through HtmlTextView, the post
                // subject as plain text, and a tap opens the post.
                MessageCommentBean.ListsBean bean = list.get(i);
                if (bean == null) return;
                SoundProofViewHolder holder = (SoundProofViewHolder) viewHolder;
                GlideUtil.loadImage(holder.userHead, bean.getUser_avatar());
                holder.userName.setText(bean.getUser_name());
                holder.time.setText(bean.getTime());
                holder.replyComment.setHtmlFromString(bean.getContent(), false,
                        "", "");

                holder.comment1.setText(bean.getPost_subject());

                holder.itemView.setOnClickListener(view -> {
                    ActivityUtil.toCommunityDetailsActivity(mContext, bean.getPost_id(), bean.getUser_id());

                });


            } else if (viewHolder instanceof GiftViewHolder) {
                // Gift row: the content text goes into giftNum. The icon is chosen from
                // BaseActivity.getSize(): icon2x when it is 2, icon3x otherwise.
                MessageCommentBean.ListsBean bean = list.get(i);
                if (bean == null) return;
                GiftViewHolder holder = (GiftViewHolder) viewHolder;
                GlideUtil.loadImage(holder.userHead, bean.getUser_avatar());
                holder.userName.setText(bean.getUser_name());
                holder.giftNum.setText(bean.getContent());
                holder.time.setText(bean.getTime());
                holder.thank.setSelected(true);

                GlideUtil.loadImage(holder.giftImg, BaseActivity.getSize() == 2 ? bean.getIcon2x() : bean.getIcon3x());
                // An unthanked gift (is_thanks 0) shows a selected, enabled 感谢ta button; any other
                // value shows a disabled 已感谢. setThanksState sets the flag to 1 and redraws the
                // row into the second state.
                holder.thank.setSelected(bean.getIs_thanks() == 0);

                holder.thank.setEnabled(bean.getIs_thanks() == 0 ? true : false);

                holder.thank.setText(bean.getIs_thanks() == 0 ? "感谢ta" : "已感谢");
                // Thanking goes through CommunityCommentDialog with a minimal comment bean that
                // carries only the comment id, as a string, and the post id. The dialog also gets
                // mode 3, this row's position and this adapter.
                holder.thank.setOnClickListener(view -> {
                    CommunityCommentBean.ListsBean bean1 = new CommunityCommentBean.ListsBean();
                    bean1.setId(bean.getComment_id() + "");
                    bean1.setPost_id(bean.getPost_id());
                    new CommunityCommentDialog(mContext, bean1, 3, i, this);


                });


            } else if (viewHolder instanceof FollowViewHolder) {
                // Follow row: is_follow 0 shows a selected 回粉ta button, and any other value shows
                // 已关注. The button is never disabled, so each tap sends another request through
                // follow.
                MessageCommentBean.ListsBean bean = list.get(i);
                if (bean == null) return;
                FollowViewHolder holder = (FollowViewHolder) viewHolder;

                GlideUtil.loadImage(holder.userHead, bean.getUser_avatar());
                holder.userName.setText(bean.getUser_name());
                holder.time.setText(bean.getTime());
                holder.follow.setSelected(bean.getIs_follow() == 0 ? true : false);
                holder.follow.setText(bean.getIs_follow() == 0 ? "回粉ta" : "已关注");
                holder.follow.setOnClickListener(view -> {
                    follow(i, bean);
                });

                // Only the avatar opens the user's home page; this branch sets no tap action on
                // the row itself.
                holder.userHead.setOnClickListener(view -> {

                    ActivityUtil.toPersonalHomepageActivity(mContext, bean.getUser_id());

                });


            } else if (viewHolder instanceof PostUpdateViewHolder) {

                // Post update row: the content and post subject go through Util.setTextColor as in
                // the book-update row, and a tap opens the post.
                MessageCommentBean.ListsBean bean = list.get(i);
                if (bean == null) return;
                PostUpdateViewHolder holder = (PostUpdateViewHolder) viewHolder;
                GlideUtil.loadImage(holder.userHead, bean.getUser_avatar());
                holder.time.setText(bean.getTime());
                holder.postUpdate.setText(Util.setTextColor(mContext, bean.getContent(), R.color.community_tab_color, bean.getPost_subject()));
                holder.itemView.setOnClickListener(view -> {
                    ActivityUtil.toCommunityDetailsActivity(mContext, bean.getPost_id(), bean.getUser_id());
                });


            } else if (viewHolder instanceof ActivityViewHolder) {

                // Activity row: only the first entry of bean.getLists() is shown. A null or empty
                // list returns before any view is set.
                MessageCommentBean.ListsBean bean = list.get(i);
                if (bean == null) return;
                ActivityViewHolder holder = (ActivityViewHolder) viewHolder;
                if (bean.getLists() == null) return;
                if (bean.getLists().size() == 0) return;
                MessageCommentBean.ActivityBean activityBean = bean.getLists().get(0);
                GlideUtil.loadImage(holder.cover, activityBean.getBanner());
                holder.title.setText(activityBean.getTitle());
                holder.time.setText(bean.getTime());
                holder.itemView.setOnClickListener(view -> {
                    // The link is URL-decoded as UTF-8 before the web view opens. If decoding
                    // throws, the stack trace is printed and nothing opens.
                    try {
                        ActivityUtil.toWebViewActivity(mContext, URLDecoder.decode(activityBean.getLink(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                });

            } else if (viewHolder instanceof SystemViewHolder) {

                // System notice row: cnt is rendered as HTML, and the action string decides where
                // a tap leads.
                MessageCommentBean.ListsBean bean = list.get(i);
                if (bean == null) return;
                SystemViewHolder holder = (SystemViewHolder) viewHolder;
                holder.time.setText(bean.getTime());
                holder.title.setHtmlFromString(bean.getCnt(), false,
                        "", "");

                holder.itemView.setOnClickListener(view -> {
                    // The button label is set only inside the tap handler, just before navigating.
                    // An action starting with http opens a web view and shows 去看看. Other actions
                    // go to Util.getJumpUrl, showing 去收听 for voice_live, 去开播 for
                    // appointment_reminder and 去看看 otherwise.
                    if (bean.getAction().startsWith("http")) {
                        holder.toSomeWhere.setText("去看看");
                        ActivityUtil.toWebViewActivity(mContext, bean.getAction());
                    } else {
                        if (bean.getAction().contains("voice_live")) {
                            holder.toSomeWhere.setText("去收听");
                        } else if (bean.getAction().contains("appointment_reminder")) {
                            holder.toSomeWhere.setText("去开播");
                        } else {

                            holder.toSomeWhere.setText("去看看");

                        }
                        Util.getJumpUrl(mContext, null, bean.getAction());
                    }


                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the voice block with its duration and play state when the bean has a non-empty audio
     * URL. With no audio it changes nothing, so any text view must be set by the caller.
     */
    private void showVoiceOrText(CommentViewHolder holder, MessageCommentBean.ListsBean bean) {
        if (bean.getAudio() != null && !TextUtils.isEmpty(bean.getAudio().getUrl())) {
            holder.replyComment.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.voiceTime.setText(bean.getAudio().getDuration() + "”");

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


        }
    }


    /**
     * Views of the comment layout. The upper voice block (voiceLayout, play, record_play_gif)
     * carries the bean's own audio. The lower block, with the 4 suffix, carries the parent audio
     * or, for likes, the liked comment's audio.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView userHead;
        private ImageView bookCover;
        private TextView userName;
        private TextView time;
        private TextView replyComment;
        private HtmlTextView comment;
        private HtmlTextView comment1;
        private TextView support;
        private LinearLayout commentLayout;
        private LinearLayout voiceLayout;
        private LinearLayout voiceLayout4;
        private TextView voiceTime;
        private TextView voiceTime4;
        private ImageView play;
        private ImageView play4;
        private LottieAnimationView record_play_gif;
        private LottieAnimationView record_play_gif4;
        private View emptyView;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.userHead);
            bookCover = itemView.findViewById(R.id.bookCover);
            userName = itemView.findViewById(R.id.userName);
            time = itemView.findViewById(R.id.time);
            replyComment = itemView.findViewById(R.id.replyComment);
            comment = itemView.findViewById(R.id.comment);
            comment1 = itemView.findViewById(R.id.comment1);
            support = itemView.findViewById(R.id.support);
            commentLayout = itemView.findViewById(R.id.commentLayout);

            voiceLayout = itemView.findViewById(R.id.voiceLayout);
            voiceLayout4 = itemView.findViewById(R.id.voiceLayout4);


            voiceTime = itemView.findViewById(R.id.voiceTime);
            voiceTime4 = itemView.findViewById(R.id.voiceTime4);
            play = itemView.findViewById(R.id.play);
            play4 = itemView.findViewById(R.id.play4);

            record_play_gif = itemView.findViewById(R.id.record_play_gif);
            record_play_gif4 = itemView.findViewById(R.id.record_play_gif4);


            emptyView = itemView.findViewById(R.id.emptyView);

            // The adapter type is fixed, so this visibility split is done once per holder, not on
            // every bind.
            if (type == 1) {
                replyComment.setVisibility(View.VISIBLE);
                support.setVisibility(View.GONE);
            } else {
                support.setVisibility(View.VISIBLE);
                replyComment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the gift row at pos as thanked and redraws it. Positions at or past the end of the
     * list are ignored.
     */
    public void setThanksState(int pos) {

        if (pos >= list.size()) return;

        list.get(pos).setIs_thanks(1);
        notifyItemChanged(pos);
    }

    /**
     * Also serves as the fallback holder for any type without its own layout.
     */
    public class BookUpdateViewHolder extends RecyclerView.ViewHolder {
        private ImageView bookCover;
        private TextView bookUpdate;
        private TextView time;


        public BookUpdateViewHolder(@NonNull View itemView) {
            super(itemView);
            bookCover = itemView.findViewById(R.id.bookCover);
            bookUpdate = itemView.findViewById(R.id.bookUpdate);
            time = itemView.findViewById(R.id.time);

        }
    }

    /**
     * onBindViewHolder fills only userHead, userName, time, replyComment and comment1. The other
     * views looked up here keep their layout defaults.
     */
    public class SoundProofViewHolder extends RecyclerView.ViewHolder {
        private ImageView userHead;
        private ImageView bookCover;
        private TextView userName;
        private TextView time;
        private HtmlTextView replyComment;
        private HtmlTextView comment;
        private HtmlTextView comment1;
        private TextView support;
        private LinearLayout commentLayout;


        public SoundProofViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.userHead);
            bookCover = itemView.findViewById(R.id.bookCover);
            userName = itemView.findViewById(R.id.userName);
            time = itemView.findViewById(R.id.time);
            replyComment = itemView.findViewById(R.id.replyComment);
            comment = itemView.findViewById(R.id.comment);
            comment1 = itemView.findViewById(R.id.comment1);
            support = itemView.findViewById(R.id.support);
            commentLayout = itemView.findViewById(R.id.commentLayout);

        }
    }


    /**
     * Views for a gift notice. The thank button's selected state, enabled state and label all
     * follow the bean's is_thanks value.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView userHead;
        private TextView userName;
        private TextView time;
        private TextView giftNum;

        private TextView thank;
        private ImageView giftImg;
        private ImageView giftNumImg;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.userHead);

            userName = itemView.findViewById(R.id.userName);
            time = itemView.findViewById(R.id.time);
            giftNum = itemView.findViewById(R.id.giftNum);
            thank = itemView.findViewById(R.id.thank);
            giftImg = itemView.findViewById(R.id.giftImg);
            giftNumImg = itemView.findViewById(R.id.giftNumImg);

        }
    }

    public class PostUpdateViewHolder extends RecyclerView.ViewHolder {
        private ImageView userHead;

        private HtmlTextView postUpdate;
        private TextView time;


        public PostUpdateViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.userHead);

            postUpdate = itemView.findViewById(R.id.postUpdate);

            time = itemView.findViewById(R.id.time);


        }
    }

    /**
     * Banner row for an activity notice, with the cover height fixed when the holder is built.
     */
    public class ActivityViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;

        private TextView title;
        private TextView time;


        public ActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);

            title = itemView.findViewById(R.id.title);

            time = itemView.findViewById(R.id.time);

            // The cover height is 0.47 of the device width minus 30dp. For example, a 1080px width
            // with 30dp giving 90px yields (1080 - 90) x 0.47 = 465.3, cast down to 465.
            int viewWidth = BaseActivity.deviceWidth - Util.dp2px(mContext, 30);
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            layoutParams.height = (int) (viewWidth * 0.47);
            cover.setLayoutParams(layoutParams);

        }
    }

    /**
     * Views for a follow notice. The follow button's selected state and label track the bean's
     * is_follow value.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {
        private ImageView userHead;

        private TextView userName;

        private TextView time;
        private TextView follow;

        public FollowViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.userHead);

            userName = itemView.findViewById(R.id.userName);

            time = itemView.findViewById(R.id.time);

            follow = itemView.findViewById(R.id.follow);
        }
    }


    /**
     * toSomeWhere holds the call-to-action label, which the row's tap handler rewrites.
     */
    public class SystemViewHolder extends RecyclerView.ViewHolder {

        private HtmlTextView title;

        private TextView time;
        private TextView toSomeWhere;

        public SystemViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);

            time = itemView.findViewById(R.id.time);

            toSomeWhere = itemView.findViewById(R.id.toSomeWhere);
        }
    }

    /**
     * Sends a follow request for the row's user through the reused request and params fields. A
     * failure is shown as a toast through CommunityUtil.
     */
    private void follow(int pos, MessageCommentBean.ListsBean bean) {
        if (request == null) request = new OKhttpRequest();

        if (params == null) params = new HashMap<>();

        if (params.size() != 0) params.clear();


        params.put("user_id", bean.getUser_id() + "");

        request.get(BaseResponse.class, "voicedpostuser_addfollow",
                "voicedpostuser_addfollow",
                params, new CallBack() {
                    @Override
                    public void fail(String method, Object obj) {
                        CommunityUtil.failToast(mContext, obj);
                    }

                    @Override
                    public void success(String method, Object obj) {
                        try {
                            // On success the flag flips based on the bean captured at bind time, 0
                            // becoming 1 and any other value becoming 0. The row at the captured
                            // position is then redrawn, and an exception, such as a position past
                            // the end of a shrunken list, is printed.
                            list.get(pos).setIs_follow(bean.getIs_follow() == 0 ? 1 : 0);
                            notifyItemChanged(pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Rewrites gift markup into readable text. It finds the gift by image name in the raw content,
     * strips whitespace and tags, and inserts the label before the first 送你, else 送给你, else 奉上.
     * For example, <img src="dashang_hua.png"> 送你一朵 matches index 1, is stripped to 送你一朵 and
     * becomes 【鲜花】送你一朵.
     */
    private void setContent(String content, TextView textView) throws Exception {
        int giftIndex = -1;

        for (int i = 0; i < giftImg.length; i++) {

            if (content.contains(giftImg[i])) {
                giftIndex = i;
                break;
            }
        }
        // Content without any known gift image name is left alone, and the text view is not
        // touched.
        if (giftIndex == -1) return;

        // Whitespace goes first, so text split across lines is joined before the tags are removed.
        content = content.replaceAll(regFormat, "");
        content = content.replaceAll(regTag, "");


        StringBuilder sb = new StringBuilder(content);

        int pos = sb.indexOf("送你");
        if (pos == -1) {

            pos = sb.indexOf("送给你");
        }
        if (pos == -1) {

            pos = sb.indexOf("奉上");
        }

        sb.insert(pos, gift[giftIndex]);
        String content2 = sb.toString();
        textView.setText(content2);
    }


    /**
     * Row position and voice block of the last clip started from this adapter. lastIndex -1 means
     * the row's own audio in the upper block; any other value means the lower block, tracked by
     * parent_is_play. refreshPlayStatus reads both.
     */
    int lastPos = -1;
    int lastIndex = -1;

    /**
     * Starts the row's own audio under its comment id. The bind code only wires this to rows whose
     * getAudio has a non-empty URL.
     */
    private void playVoice(CommentViewHolder holder, MessageCommentBean.ListsBean bean, int i) {

        lastIndex = -1;
        lastPos = i;
        PlayRecordManager.getInstance().play(mContext, bean.getComment_id(), bean.getAudio().getUrl(), bean.getUser_name(), bean.getUser_avatar(), holder.play, null, null, true);

    }


    /**
     * 播放语音
     *
     * @param bean
     * @param i
     */
    private void playVoice(CommentViewHolder holder, MessageCommentBean.ListsBean bean, int i, int
            lastIndex, ImageView play, LottieAnimationView record_play_gif, boolean isModel) {
        // Starts either the parent clip (isModel true) or the bean's own clip, keyed by the bean's
        // comment id in both cases, and records the row for refreshPlayStatus. On completion the
        // given lower-block views return to a paused animation and the blue play icon.
        this.lastIndex = lastIndex;
        this.lastPos = i;
        PlayRecordManager.getInstance()
                .play(mContext, bean.getComment_id()
                        , (isModel ? bean.getParent_audio() : bean.getAudio()).getUrl()
                        , bean.getUser_name(), bean.getUser_avatar(), play, null, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Resets only the views passed in, which belong to the holder as it was
                        // bound when the clip started.
                        record_play_gif.pauseAnimation();
                        play.setImageResource(R.mipmap.blue_play_icon);

                    }
                }, true);
        this.lastPos = i;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (list == null) return 0;

        return list.size();
    }

    /**
     * Returns the default view type for every position, so RecyclerView keeps one pool of holders,
     * all of the kind chosen by the adapter type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    //刷新播放状态
    public void refreshPlayStatus(int id, boolean isPlay) {
        // Updates play flags for the clip with comment id id. While playing, if the last start
        // came from the lower block, only that row's parent_is_play is set and id is not used.
        // Otherwise every row's play flag is set to whether its comment id matches: id 42 at row 2
        // sets row 2 true and all others false, and only row 2 is redrawn. pos stays 0 when
        // nothing matches.
        int pos = 0;

        if (isPlay) {

            if (list != null) {
                if (lastIndex != -1 && lastPos != -1 && lastPos < list.size()) {

                    pos = lastPos;

                    list.get(pos).setParent_is_play(true);

                } else {

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getComment_id() == id) {
                            pos = i;
                            list.get(i).setPlay(true);
                        } else {
                            list.get(i).setPlay(false);

                        }
                    }
                }
            }
            notifyItemChanged(pos);
        } else {
            if (lastIndex != -1 && lastPos != -1 && lastPos < list.size()) {
                list.get(lastPos).setParent_is_play(false);

            } else {


                for (MessageCommentBean.ListsBean bean : list) {
                    bean.setPlay(false);
                }
            }
            // Stopping redraws the whole list, so every row whose flag was cleared is rebound, not
            // only one position.
            notifyDataSetChanged();

        }

    }


}
