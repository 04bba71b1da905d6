/*
 * Binds a list of community posts into RecyclerView rows, all inflated from one item layout.
 * onBindViewHolder fills a row from one post: it picks the image layout by image count, renders
 * content as HTML or plain text, and shows audio, the voice-label grid, badges, counters and play
 * state. click then attaches listeners that open dialogs or pages, start playback or send a
 * support request. Play state lives in each post's isPlay flag plus lastPos, and
 * refreshPlayStatus, playVoice and the support and reward callbacks change the list in place and
 * then ask for rebinds of the affected rows.
 */
package com.jalriza.quting.adapter.community;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.TopicBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.community.VoiceLabelBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.dialog.RewardDialog;
import com.jalriza.quting.dialog.community.CommunityShareDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;
import com.jalriza.quting.view.RecordProgressView;
import com.jalriza.quting.view.photoview.PictureSelector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Activity used to inflate rows, open dialogs and navigate; onBindViewHolder also checks
     * whether it is a MainActivity before showing the topic header.
     */
    private Activity context;
    /**
     * Backing data held by reference; positions index it directly and getItemCount returns its
     * size, so it must not be null once the adapter is attached.
     */
    private List<CommunityBean.ListsBean> list;
    /**
     * Hot-topic data shown only in row 0; stays null until setTopicList is called on a non-empty
     * list.
     */
    private TopicBean topicBean = null;
    /**
     * View type constants; getItemViewType returns IMAGE0 for every row.
     */
    private final int IMAGE0 = 0, IMAGE1 = 1, IMAGE2 = 2, IMAGE3 = 3;
    /**
     * Request object and parameter map created on the first support tap and reused; the map's
     * post_id entry is overwritten on each call.
     */
    private OKhttpRequest request;
    private Map<String, String> params;
    /**
     * Position of the row whose play button was last tapped, -1 before any tap; playVoice rebinds
     * that row when a different row is played.
     */
    int lastPos = -1;
    /**
     * Reassigned by each SquareViewHolder constructor, so it holds the six label views of the most
     * recently constructed holder; click reads it.
     */
    private List<TextView> labelList;
    /**
     * Only the value 1 is checked, and it enables the topic header on row 0.
     */
    private int type;
    /**
     * Parallel to labelText: index i gives the background color of label view i+1.
     */
    private int labelColor[] = new int[]{R.color.community_label1_color, R.color.community_label2_color, R.color.community_label3_color, R.color.community_label4_color, R.color.community_label5_color, R.color.community_label6_color};
    /**
     * Six label texts. Their order matches the sweet, tender, baritone, vicissitudes, ornate and
     * clarity scores read in onBindViewHolder, and index+1 is passed as the tag id to the tag
     * page.
     */
    private String labelText[] = new String[]{"甜美", "温柔", "磁性", "沧桑", "华丽", "清澈"};

    public CommunityAdapter2(Activity context, List<CommunityBean.ListsBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    /**
     * With ispay true, marks only the post whose id matches as playing, clears every other flag
     * and rebinds just the matching row; other rows get their flag cleared without a rebind.
     * Example: ids [5, 8, 9] and id 8 give row 1 isPlay true, and only row 1 is notified. With
     * ispay false, every flag is cleared and the whole list rebinds.
     */
    public void refreshPlayStatus(int id, boolean ispay) {
        if (ispay) {
            int pos = 0;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == id) {
                        list.get(i).setPlay(true);
                        pos = i;
                    } else {
                        list.get(i).setPlay(false);
                    }
                }
            }
            // If no id matched, pos is still 0, so row 0 is rebound.
            notifyItemChanged(pos);
        } else {
            for (CommunityBean.ListsBean bean : list) {
                // 把所有的正在播放的 全部停止
                bean.setPlay(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Both branches inflate the same layout with attachToRoot false, leaving the RecyclerView to
     * add the view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == IMAGE0) {
            View view = LayoutInflater.from(context).inflate(R.layout.community_follow_item_layout, parent, false);
            return new SquareViewHolder(view);
        }
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.community_follow_item_layout, parent, false);
        return new SquareViewHolder(view);
    }

    /**
     * Ignored when the list is null or empty, so topicBean stays unset in that case; otherwise row
     * 0, which hosts the header, is rebound.
     */
    public void setTopicList(TopicBean topicBean) {
        if (list == null) return;
        if (list.size() == 0) return;
        this.topicBean = topicBean;
        notifyItemChanged(0);
    }

    /**
     * Rebuilds every part of a recycled row from list.get(position), because the holder may still
     * show another post. The whole body is in a try block, so an exception, for example from
     * Integer.parseInt on a non-numeric user id, is printed and leaves the row partly bound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //初始化数据
        try {
            if (holder instanceof SquareViewHolder) {
                CommunityBean.ListsBean bean = list.get(position);
                if (bean == null) return;
                SquareViewHolder viewHolder = (SquareViewHolder) holder;
                // Clears the URL tag first, so a bitmap still loading for this holder's previous
                // post is dropped in onResourceReady; the single-image branch sets the tag again.
                viewHolder.image1.setTag(R.id.image1, null);
                if (bean.getImages() != null) {
                    // The divider under the last row is hidden here, inside the check that images
                    // is not null.
                    if (position == list.size() - 1) {
                        viewHolder.line.setVisibility(View.GONE);
                    }
                    if (bean.getImages().size() == 1) {
                        viewHolder.recyclerView.setVisibility(View.GONE);
                        viewHolder.image1.setVisibility(View.VISIBLE);
                        viewHolder.image2.setVisibility(View.GONE);
                        String imageUrl = bean.getImages().get(0).getUrl();
                        // Tags image1 with this URL so the async callback can tell whether the
                        // holder still shows the same post.
                        viewHolder.image1.setTag(R.id.image1, imageUrl);
                        GlideUtil.loadImageBitmap1(imageUrl, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Discards the bitmap if a later bind cleared or replaced the tag.
                                if (viewHolder.image1.getTag(R.id.image1) == null
                                        || !TextUtils.equals(imageUrl, (String) viewHolder.image1.getTag(R.id.image1))) {
                                    return;
                                }
                                // Divisor by bitmap height: 1.5 up to 1000, 2 for heights between
                                // 1000 and 2000, 3 above 2000, and exactly 2000 keeps 1.5.
                                // Example: a 900×1500 bitmap uses 2 and is shown at 450×750 px.
                                float heiProportion = 1.5f;
                                if (resource.getHeight() > 1000 && resource.getHeight() < 2000) {
                                    heiProportion = 2f;
                                } else if (resource.getHeight() > 2000) {
                                    heiProportion = 3f;
                                }
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.image1.getLayoutParams();
                                params.height = (int) (resource.getHeight() / heiProportion);
                                params.width = (int) (resource.getWidth() / heiProportion);
                                viewHolder.image1.setLayoutParams(params);
                                viewHolder.image1.setImageBitmap(resource);
                            }
                        });
                        ImageClick(viewHolder.image1, bean, 0);
                    } else if (bean.getImages().size() == 2) {
                        viewHolder.recyclerView.setVisibility(View.GONE);
                        viewHolder.image1.setVisibility(View.VISIBLE);
                        viewHolder.image2.setVisibility(View.VISIBLE);
                        GlideUtil.loadImage1(viewHolder.image1, bean.getImages().get(0).getUrl());
                        GlideUtil.loadImage1(viewHolder.image2, bean.getImages().get(1).getUrl());
                        ImageClick(viewHolder.image1, bean, 0);
                        ImageClick(viewHolder.image2, bean, 1);
                        LinearLayout.LayoutParams image1Params = (LinearLayout.LayoutParams) viewHolder.image1.getLayoutParams();
                        // Each image is a square with side (deviceWidth − 85dp) / 3. Example: with
                        // width 1080 px and 85dp equal to 255 px, the side is 825 / 3 = 275 px.
                        // Both views share this same params object, including the 5dp right
                        // margin.
                        image1Params.height = ((BaseActivity.deviceWidth - Util.dp2px(context, 85)) / 3);
                        image1Params.width = image1Params.height;
                        image1Params.rightMargin = Util.dp2px(context, 5);
                        viewHolder.image1.setLayoutParams(image1Params);
                        viewHolder.image2.setLayoutParams(image1Params);
                    } else if (bean.getImages().size() > 2) {
                        viewHolder.image1.setVisibility(View.GONE);
                        viewHolder.image2.setVisibility(View.GONE);
                        viewHolder.recyclerView.setVisibility(View.VISIBLE);
                        // Four images use 2 columns so they form a 2×2 grid; any other count above
                        // two uses 3 columns. Both scroll directions are disabled so the grid does
                        // not scroll inside the outer list.
                        viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, bean.getImages().size() == 4 ? 2 : 3) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }

                            @Override
                            public boolean canScrollHorizontally() {
                                return false;
                            }
                        });
                        viewHolder.recyclerView.setAdapter(new SquareImageAdapter(context, bean.getImages()));
                    } else {
                        viewHolder.image1.setVisibility(View.GONE);
                        viewHolder.image2.setVisibility(View.GONE);
                        viewHolder.recyclerView.setVisibility(View.GONE);
                    }
                }
                GlideUtil.loadImage(viewHolder.userHead, bean.getUser_avatar());
                viewHolder.userName.setText(bean.getUser_nickname());
                // create_time is in seconds; appending "000" to the text before parsing turns it
                // into milliseconds, e.g. 1700000000 becomes 1700000000000.
                viewHolder.sendTime.setText(TimeUtil.getTimeFormatText(Long.parseLong(bean.getCreate_time() + "000")));
                viewHolder.isTop.setVisibility(bean.getIs_top() == 1 ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(bean.getTopic_subject())) {
                    viewHolder.ht.setVisibility(View.GONE);
                } else {
                    viewHolder.ht.setVisibility(View.VISIBLE);
                    viewHolder.ht.setText(bean.getTopic_subject());
                }
                if (TextUtils.isEmpty(bean.getSubject())) {
                    viewHolder.title.setVisibility(View.GONE);
                } else {
                    viewHolder.title.setVisibility(View.VISIBLE);
                    viewHolder.title.setText(bean.getSubject());
                }
                if (TextUtils.isEmpty(bean.getContent())) {
                    viewHolder.content.setVisibility(View.GONE);
                    viewHolder.contentView.setVisibility(View.GONE);
                    viewHolder.webView.setVisibility(View.GONE);
                    viewHolder.contentView1.setVisibility(View.GONE);
                } else {
                    viewHolder.contentView1.setVisibility(View.GONE);
                    viewHolder.content.setVisibility(View.VISIBLE);
                    // HTML posts render in the WebView and hide the HtmlTextView.
                    if (bean.getIs_html() == 1) {
                        viewHolder.content.setVisibility(View.GONE);
                        viewHolder.webView.setVisibility(View.VISIBLE);
                        viewHolder.webView.getSettings().setDefaultTextEncodingName("utf-8");
                        // The HTML string is loaded inline with a null base URL and utf-8
                        // encoding.
                        viewHolder.webView.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
                        // Content longer than 200 characters, markup included, gets a fixed 300 px
                        // WebView plus the expand label linking to the detail page; shorter
                        // content wraps its height.
                        if (bean.getContent().length() > 200) {
                            ViewGroup.LayoutParams params = viewHolder.webView.getLayoutParams();
                            params.height = 300;
                            viewHolder.webView.setLayoutParams(params);
                            viewHolder.contentView1.setVisibility(View.VISIBLE);
                            viewHolder.contentView1.setText("查看全文");
                            viewHolder.contentView1.setSelected(true);
                            viewHolder.contentView1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityUtil.toCommunityDetailsActivity(context, bean.getId(), Integer.parseInt(bean.getUser_id()));
                                }
                            });
                        } else {
                            viewHolder.contentView1.setVisibility(View.GONE);
                            ViewGroup.LayoutParams params = viewHolder.webView.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            viewHolder.webView.setLayoutParams(params);
                        }
                        // The WebView gets its own click listener that opens the same detail page
                        // as the row itself.
                        viewHolder.webView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityUtil.toCommunityDetailsActivity(context, bean.getId(), Integer.parseInt(bean.getUser_id()));
                            }
                        });
                    } else {
                        // Plain-text path: contentView is hidden before getLastIndexForLimit,
                        // which receives it with the content and the limit 3.
                        viewHolder.webView.setVisibility(View.GONE);
                        viewHolder.contentView.setVisibility(View.GONE);
                        Util.getLastIndexForLimit(context, viewHolder.content, 3, bean.getContent(), viewHolder.contentView);
                    }
                }
                // Created on each bind and handed to VoiceLabelAdapter; its success callback
                // rebinds the position captured at this bind.
                RecordIdentifyView view = new RecordIdentifyView(context, viewHolder, bean, new CallBack() {
                    @Override
                    public void success(String msg, Object object) {
                        notifyItemChanged(position);
                    }

                    @Override
                    public void fail(String msg, Object object) {

                    }
                });
                // 有录音
                if (bean.getAudio() != null && !TextUtils.isEmpty(bean.getAudio().getUrl())) {
                    viewHolder.soundLayout.setVisibility(View.VISIBLE);
                    viewHolder.voiceTime.setText(bean.getAudio().getDuration() + "”");
                    // 判断是否有鉴音标签等级信息
                    if (bean.getScore_grade() != null || bean.getScore() == 0) {
                        if (bean.getScore_grade() != null) {
                            // This local list shadows the adapter's list field for the rest of the
                            // block.
                            List<VoiceLabelBean> list = new ArrayList<>();
                            // Adds one entry for each of the six scores that is positive, in
                            // labelText order, with tag id i+1.
                            for (int i = 0; i < labelText.length; i++) {
                                if (i == 0 && bean.getScore_grade().getSweet1() > 0f) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getSweet1(), labelText[i], bean.getScore(), i + 1));
                                } else if (i == 1 && bean.getScore_grade().getTender1() > 0f) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getTender1(), labelText[i], bean.getScore(), i + 1));
                                } else if (i == 2 && bean.getScore_grade().getBaritone1() > 0f) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getBaritone1(), labelText[i], bean.getScore(), i + 1));
                                } else if (i == 3 && bean.getScore_grade().getVicissitudes1() > 0f) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getVicissitudes1(), labelText[i], bean.getScore(), i + 1));
                                } else if (i == 4 && bean.getScore_grade().getOrnate1() > 0f) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getOrnate1(), labelText[i], bean.getScore(), i + 1));
                                } else if (i == 5 && bean.getScore_grade().getClarity1() > 0f) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getClarity1(), labelText[i], bean.getScore(), i + 1));
                                }
                            }
                            if (list.size() != 0) {
                                // Pads the grid to 8 cells, two rows of the 4-column layout.
                                // Fillers carry -1 except the last, which carries -2. Example: 3
                                // labels give lv 5, adding four -1 cells and then one -2 cell.
                                int lv = 8 - list.size();
                                for (int i = 0; i < lv; i++) {
                                    list.add(new VoiceLabelBean(i + 1 == lv ? -2f : -1, "", bean.getScore(), 0));
                                }
                                viewHolder.soundProofLabelLayout1.setVisibility(View.VISIBLE);
                                viewHolder.voiceLabelList.setLayoutManager(new GridLayoutManager(context, 4));
                                viewHolder.voiceLabelList.setAdapter(new VoiceLabelAdapter(context, list, 1, view));
                            } else {
                                viewHolder.soundProofLabelLayout1.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.soundProofLabelLayout.setVisibility(View.GONE);
                            viewHolder.soundProofLabelLayout1.setVisibility(View.GONE);
                        }

                    } else {
                        viewHolder.soundProofLabelLayout1.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.soundLayout.setVisibility(View.GONE);
                }

                // Timbre and medal lists share UserLvAdapter, with mode 1 for timbres and 0 for
                // medals, and are hidden when null or empty.
                if (bean.getUser_timbre() != null&&bean.getUser_timbre().size()!=0) {
                    viewHolder.userVoice.setVisibility(View.VISIBLE);
                    viewHolder.userVoice.setAdapter(new UserLvAdapter(context, bean.getUser_timbre(), 1, Integer.parseInt(bean.getUser_id())));
                } else {
                    viewHolder.userVoice.setVisibility(View.GONE);
                }
                if (bean.getUser_medal() != null&&bean.getUser_medal().size()!=0) {
                    viewHolder.userMedal.setVisibility(View.VISIBLE);
                    viewHolder.userMedal.setAdapter(new UserLvAdapter(context, bean.getUser_medal(), 0, Integer.parseInt(bean.getUser_id())));
                } else {
                    viewHolder.userMedal.setVisibility(View.GONE);
                }

                // Selected state marks whether the viewer already supported the post.
                viewHolder.supportNum.setSelected(bean.getUser_support() == 1);
                viewHolder.label8.setText(bean.getScore() + "人鉴音");
                // The sound-proof entry shows only when user_score is 0 and the viewer is not the
                // author. INVISIBLE keeps its space in the layout.
                if (bean.getUser_score() == 0) {
                    viewHolder.soundProof.setVisibility(View.VISIBLE);
                    if (AppUtils.isLogin()) {
                        if (UserInfo.getInstance().getUser_id() == Integer.parseInt(bean.getUser_id())) {
                            viewHolder.soundProof.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    viewHolder.soundProof.setVisibility(View.INVISIBLE);
                }
                viewHolder.commentNum.setText(Util.getFloat(bean.getComment()));
                viewHolder.shareNum.setText(Util.getFloat(bean.getShare()));
                viewHolder.rewardNum.setText(Util.getFloat(bean.getReward()));
                viewHolder.supportNum.setText(Util.getFloat(bean.getSupport()));
                // isPlay drives both the Lottie animation and the play or stop icon; both are
                // skipped if the animation view was not found in the layout.
                if (bean.isPlay()) {
                    if (viewHolder.record_play_gif != null) {
                        viewHolder.record_play_gif.playAnimation();
                        viewHolder.play.setImageResource(R.mipmap.community_stop_icon);
                    }
                } else {
                    if (viewHolder.record_play_gif != null) {
                        viewHolder.record_play_gif.pauseAnimation();
                        viewHolder.play.setImageResource(R.mipmap.community_play_icon);
                    }
                }
                // Listeners are reattached on every bind so they capture this bean and position
                // rather than a previous post's.
                click(viewHolder, bean, position);
                // 第一个位置 热门话题
                if (type == 1 && position == 0 && context instanceof MainActivity) {
                    if (topicBean != null && topicBean.getList() != null && topicBean.getList().size() != 0) {
                        viewHolder.topLayout.setVisibility(View.VISIBLE);
                        viewHolder.topRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        viewHolder.topRecyclerView.setAdapter(new TopicAdapter(context, topicBean));
                    } else {
                        viewHolder.topLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.topLayout.setVisibility(View.GONE);
                }

                // A non-null user_grade shows the grade image, choosing the 3x asset when
                // BaseActivity.getSize() is 3 and the 2x asset otherwise.
                if (bean.getUser_grade() != null) {
                    viewHolder.userLv.setVisibility(View.VISIBLE);
                    viewHolder.user_grade_text.setVisibility(View.GONE);
                    GlideUtil.loadLocalImage(viewHolder.userLv, BaseActivity.getSize() == 3 ? bean.getUser_grade().getImages().get_$3x() : bean.getUser_grade().getImages().get_$2x());
                } else if (bean.getUser_grade() != null) {
                    if (bean.getUser_grade().getGrade() != 0) {
                        viewHolder.userLv.setVisibility(View.GONE);
                        viewHolder.user_grade_text.setVisibility(View.VISIBLE);
                        viewHolder.user_grade_text.setText("LV" + bean.getUser_grade().getGrade());
                        viewHolder.user_grade_text.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.userLv.setVisibility(View.GONE);
                        viewHolder.user_grade_text.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.userLv.setVisibility(View.GONE);
                    viewHolder.user_grade_text.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When a different, still-valid row was played before, that row is rebound first so its play
     * views refresh. The new playback then starts and lastPos is updated. Example: tapping row 2
     * then row 5 rebinds row 2 and sets lastPos to 5, while tapping row 5 again rebinds nothing.
     * bean.getAudio() must be non-null here.
     */
    private void playVoice(SquareViewHolder holder, CommunityBean.ListsBean bean, int pos) {
        if (lastPos != -1 && lastPos < list.size() && lastPos != pos) {
            notifyItemChanged(lastPos);
        }
        PlayRecordManager.getInstance().play(context, bean.getId(), bean.getAudio().getUrl(), bean.getUser_nickname(), bean.getUser_avatar(), holder.play, null, null);
        lastPos = pos;
    }

    /**
     * Wires the row's tap targets. Topic taps open the tag page with type 0 and the topic id.
     * Label taps open it with type 1 and ids 1 to 6. Avatar taps open the author's page only for
     * non-HTML posts.
     */
    private void click(SquareViewHolder holder, CommunityBean.ListsBean bean, int pos) {
        holder.more.setOnClickListener(view -> {
            CommunityUtil.showMoreDialog(context, bean, pos);
        });
        holder.supportNum.setOnClickListener(view -> {
            support(holder, bean, pos);
        });
        holder.rewardNum.setOnClickListener(view -> {
            gift(bean, pos);
        });
        holder.shareNum.setOnClickListener(view -> {
            share(holder, bean, pos);
        });
        holder.play.setOnClickListener(view -> {
            playVoice(holder, bean, pos);
        });
        holder.ht.setOnClickListener(view -> {
            toHt(bean.getTopic_id(), bean.getTopic_subject());
        });
        holder.itemView.setOnClickListener(view -> {
            ActivityUtil.toCommunityDetailsActivity(context, bean.getId(), Integer.parseInt(bean.getUser_id()));
        });
        holder.userHead.setOnClickListener(view -> {
            if (bean.getIs_html() == 0) {
                ActivityUtil.toPersonalHomepageActivity(context, Integer.parseInt(bean.getUser_id()));
            }
        });
        // Iterates the views held in labelList, which belong to the most recently constructed
        // holder.
        for (int i = 0; i < labelList.size(); i++) {
            int finalI = i;
            labelList.get(i).setOnClickListener(view -> ActivityUtil.toTagAggregationActivity(context, finalI + 1, 1, labelText[finalI]));
        }
    }

    @Override
    public int getItemCount() {
        // Throws if list is null.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses IMAGE0, so a single holder type serves the whole list.
        return IMAGE0;
    }

    /**
     * Logged-out users get the login hint instead. After a successful reward, the local count
     * rises by 1 and the row rebinds, and failures are ignored.
     */
    public void gift(CommunityBean.ListsBean listsBean, int pos) {
        if (!AppUtils.isLogin()) {
            new LoginHintDialog(context, R.string.community_reward);
            return;
        }
        new RewardDialog(context, listsBean.getId(), new CallBack() {
            @Override
            public void success(String msg, Object object) {
                listsBean.setReward(listsBean.getReward() + 1);
                notifyItemChanged(pos);
            }

            @Override
            public void fail(String msg, Object object) {

            }
        });
    }

    /**
     * Builds share data from the first image, the subject, the share URL and a description, then
     * opens the share dialog with type 3. Exceptions are printed and no dialog appears.
     */
    private void share(SquareViewHolder holder, CommunityBean.ListsBean bean, int pos) {
        try {
            ShareBean shareBean = new ShareBean();
            if (bean.getImages() != null && bean.getImages().size() != 0) {
                shareBean.setImg(bean.getImages().get(0).getUrl());
            }
            // For HTML posts, whitespace is removed first and tags second. Example: "<p>Hi
            // there</p>" becomes "<p>Hithere</p>" and then "Hithere". Plain-text content is passed
            // as is.
            if (bean.getIs_html() == 1) {
                if (!TextUtils.isEmpty(bean.getContent())) {
                    shareBean.setDesc(bean.getContent().replaceAll("\\s*|\t|\r|\n", "").replaceAll("<[^>]*>", ""));
                }
            } else {
                shareBean.setDesc(bean.getContent());
            }

            shareBean.setShare_title(bean.getSubject());
            shareBean.setUrl(bean.getShare_url());
            new CommunityShareDialog(context, shareBean, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a support request for the post; on success it flips the local support state from the
     * value held before the request. Example: support 4 with user_support 0 becomes 5 and 1, and 5
     * with user_support 1 becomes 4 and 0.
     */
    private void support(SquareViewHolder holder, CommunityBean.ListsBean listsBean, int pos) {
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
        params.put("post_id", listsBean.getId() + "");
        request.get(BaseResponse.class, "voicedpost_support", "voicedpost_support", params, new CallBack() {
            @Override
            public void fail(String msg, Object object) {
                CommunityUtil.failToast(context, object);
            }

            @Override
            public void success(String msg, Object object) {
                if (listsBean.getUser_support() == 0) {
                    list.get(pos).setUser_support(1);
                    list.get(pos).setSupport(list.get(pos).getSupport() + 1);
                } else if (listsBean.getUser_support() == 1) {
                    list.get(pos).setUser_support(0);
                    // The decrement is skipped at 0, so the count never goes negative.
                    if (list.get(pos).getSupport() >= 1) {
                        list.get(pos).setSupport(list.get(pos).getSupport() - 1);
                    }
                }
                // Rebinds the row so the selected state and count update, then shows the server's
                // message.
                notifyItemChanged(pos);
                CommunityUtil.successToast(context, object);
            }
        });
    }

    /**
     * Topics open the tag page with type 0, while voice labels use type 1 in click.
     */
    private void toHt(int id, String topic_subject) {
        ActivityUtil.toTagAggregationActivity(context, id, 0, topic_subject);
    }

    /**
     * pos is the index within this post's images, and the preview opens at that index over all of
     * the post's image paths. A null bean sets no listener, so the view keeps whatever listener it
     * had.
     */
    public void ImageClick(View view, CommunityBean.ListsBean bean, int pos) {
        if (bean == null) return;
        view.setOnClickListener(view1 -> {
            PictureSelector2.create(context).externalPicturePreview(pos, "/quting/image/", Util.getPreViewPath(bean.getImages()));
        });
    }

    /**
     * Looks up the row's views once per holder. Its constructor also sets the WebView's default
     * look, replaces the adapter's labelList with this holder's label1 to label6 and tints them,
     * and gives the timbre and medal lists non-scrolling horizontal layouts.
     */
    public class SquareViewHolder extends RecyclerView.ViewHolder {

        private ImageView userHead;
        private TextView userName;
        private ImageView more;
        private TextView sendTime;
        public TextView title;
        private HtmlTextView content;
        private TextView contentView;
        private TextView contentView1;
        private WebView webView;
        private ImageView image1;
        private ImageView image2;
        private TextView supportNum;
        private TextView shareNum;
        private TextView commentNum;
        private TextView rewardNum;
        public TextView ht;
        private LinearLayout itemLayout, soundLayout, voiceLayout, imageLayout, gift;
        private LinearLayout soundProofLabelLayout, soundProofLabelLayout1;
        public TextView soundProof, label8, label1, label2, label3, label4, label5, label6, label7;
        private RecyclerView recyclerView;
        private RecyclerView userVoice, userMedal, voiceLabelList;
        private RecordProgressView recordProgressView;
        private LottieAnimationView record_play_gif;
        private View line;
        private ImageView play, userLv;
        private TextView user_grade_text, voiceTime;
        private LinearLayout topLayout;
        private RecyclerView topRecyclerView;
        private TextView isTop;

        public SquareViewHolder(@NonNull View itemView) {
            super(itemView);
            ht = itemView.findViewById(R.id.ht);
            title = itemView.findViewById(R.id.title);
            soundProof = itemView.findViewById(R.id.soundProof);
            gift = itemView.findViewById(R.id.gift);
            label1 = itemView.findViewById(R.id.label1);
            label2 = itemView.findViewById(R.id.label2);
            label3 = itemView.findViewById(R.id.label3);
            label4 = itemView.findViewById(R.id.label4);
            label5 = itemView.findViewById(R.id.label5);
            label6 = itemView.findViewById(R.id.label6);
            label7 = itemView.findViewById(R.id.label7);
            label8 = itemView.findViewById(R.id.label8);
            userLv = itemView.findViewById(R.id.userLv);
            userVoice = itemView.findViewById(R.id.userVoice);
            userMedal = itemView.findViewById(R.id.userMedal);
            soundLayout = itemView.findViewById(R.id.soundLayout);
            voiceLayout = itemView.findViewById(R.id.voiceLayout);
            soundProofLabelLayout = itemView.findViewById(R.id.soundProofLabelLayout);
            soundProofLabelLayout1 = itemView.findViewById(R.id.soundProofLabelLayout1);
            voiceLabelList = itemView.findViewById(R.id.voiceLabelList);
            user_grade_text = itemView.findViewById(R.id.user_grade_text);
            userHead = itemView.findViewById(R.id.userHead);
            more = itemView.findViewById(R.id.more);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            userName = itemView.findViewById(R.id.userName);
            sendTime = itemView.findViewById(R.id.sendTime);
            content = itemView.findViewById(R.id.content);
            rewardNum = itemView.findViewById(R.id.rewardNum);
            supportNum = itemView.findViewById(R.id.supportNum);
            commentNum = itemView.findViewById(R.id.commentNum);
            shareNum = itemView.findViewById(R.id.shareNum);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setNestedScrollingEnabled(false);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            recordProgressView = itemView.findViewById(R.id.progress);
            record_play_gif = itemView.findViewById(R.id.record_play_gif);
            line = itemView.findViewById(R.id.line);
            play = itemView.findViewById(R.id.play);
            voiceTime = itemView.findViewById(R.id.voiceTime);
            topLayout = itemView.findViewById(R.id.topLayout);
            topRecyclerView = itemView.findViewById(R.id.topRecyclerView);
            contentView = itemView.findViewById(R.id.contentView);
            contentView1 = itemView.findViewById(R.id.contentView1);
            isTop = itemView.findViewById(R.id.isTop);
            webView = itemView.findViewById(R.id.webView);
            // A transparent background lets the row show through behind the HTML content.
            webView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // Starts at the 300 px height that onBindViewHolder also uses for long HTML; binding
            // resets it as needed.
            layoutParams.height = 300;
            webView.setLayoutParams(layoutParams);
            labelList = new ArrayList<>();
            labelList.add(label1);
            labelList.add(label2);
            labelList.add(label3);
            labelList.add(label4);
            labelList.add(label5);
            labelList.add(label6);
            for (int i = 0; i < labelList.size(); i++) {
                // mutate() gives this view its own drawable, so tinting it does not change other
                // views that share the same background resource.
                GradientDrawable drawable = (GradientDrawable) labelList.get(i).getBackground().mutate();
                drawable.setColor(content.getResources().getColor(labelColor[i]));
            }
            // Scrolling is disabled in both directions so the badge strip stays fixed inside the
            // scrolling list.
            userMedal.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {//水平方向的
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
            userVoice.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {//水平方向的
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
        }
    }

}
