/*
 * Shows one community comment with its paginated replies, and lets the user like it, reply to it
 * and play its voice recording. After the intent extras are read, fillView binds the views and
 * sends two requests: the comment detail and the first reply page. Their results come back through
 * handleActionSuccess, keyed by action name, and fill the header and the reply list. The two fetch
 * methods share one OKhttpRequest and one params map, which each clears and refills before
 * sending. EventBus events keep voice playback state in sync and trigger a full reload after a
 * second-level reply is sent.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.community.CommunityCommentDetailAdapter;
import com.jalriza.quting.bean.community.CommunityCommentBean;
import com.jalriza.quting.bean.community.CommunityDetailBean;
import com.jalriza.quting.bean.community.CommunitySendState;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.CommentDialog;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.dialog.community.CommunityCommentDialog;
import com.jalriza.quting.enumeration.AudioPlayStatus;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityCommentDetailActivity extends BaseActivity implements URecyclerView.LoadingListener {
    private URecyclerView comment_reply_list;
    private ImageView user_head, head1, head2, head3, head4, head5, play;
    private TextView user_name, send_time, support_num, comment_num, total_reply_num, support_num1, giftNum, showCommentDialog, message, detailSupportNum1, voiceTime;
    private HtmlTextView comment_cnt;
    private LinearLayout comment_bottom_layout, voiceLayout, bottomNumLayout, bottomNumLayout1;
    private CommentDialog commentDialog;
    /**
     * isPlayAudio mirrors the header comment's playback state; it is set only from AudioPlayStatus
     * events and is read by playVoice to choose between pause and play. isPlay carries a reply's
     * playback state on to the adapter.
     */
    private boolean isPlayAudio = false, isPlay = false;

    /**
     * Header comment taken from the detail response; it stays null until that response arrives,
     * and the avatar tap and support() check for that.
     */
    private CommunityCommentBean.ListsBean listsBean;
    /**
     * commentId2 holds the id of a reply whose playback changed, until findPlayAudio hands it to
     * the adapter and resets it to 0.
     */
    private int titleNum = 100, messageInto, refreshMessage, commentId2;
    private LottieAnimationView record_play_gif;

    private CommunityCommentDetailAdapter adapter;
    private List<CommunityCommentBean.ListsBean> replyList = new ArrayList<>();
    private List<ImageView> headList;
    private OKhttpRequest request;

    /**
     * page is the next reply page to request and only advances when a page returns items; lastPage
     * is the highest page already requested, so onLoadMore sends a request only while page is
     * ahead of it.
     */
    private int page = 1, lastPage = 1, commentId = 0, postId = 0, user_id = 0;
    /**
     * One map, created lazily and reused by every request built here.
     */
    private Map<String, String> params;
    private CommunityCommentBean.ListsBean bean;

    private TitleBuilder titleBuilder;
    private OKhttpRequest okHttpRequest;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_community_comment_detail_layout);
    }

    @Override
    public void initData() {
        okHttpRequest = new OKhttpRequest(this);
        titleBuilder = new TitleBuilder(this).isImmersive(true)
                .setTitle("评论详情")
                .setLeftIcoShow()
                .setLeftIcoListening(this)
                .setLeftTextListening(this);
        Intent intent = getIntent();
        // Missing extras default to 0, and these ids are sent as they are in the detail and reply
        // requests.
        commentId = intent.getIntExtra("commentId", 0);
        postId = intent.getIntExtra("postId", 0);
        messageInto = intent.getIntExtra("typeId", 0);
    }

    @Override
    public void fillView() throws Exception {
        // Registered here so the onEvent methods receive events; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        user_head = (ImageView) findViewById(R.id.user_head);
        user_name = (TextView) findViewById(R.id.user_name);
        send_time = (TextView) findViewById(R.id.send_time);
        support_num = (TextView) findViewById(R.id.support_num);
        support_num1 = (TextView) findViewById(R.id.support_num1);
        giftNum = (TextView) findViewById(R.id.giftNum);
        comment_num = (TextView) findViewById(R.id.comment_num);
        comment_cnt = (HtmlTextView) findViewById(R.id.comment_cnt);
        total_reply_num = (TextView) findViewById(R.id.total_reply_num);
        comment_bottom_layout = (LinearLayout) findViewById(R.id.comment_bottom_layout);
        comment_reply_list = (URecyclerView) findViewById(R.id.comment_reply_list);
        bottomNumLayout = (LinearLayout) findViewById(R.id.bottomNumLayout);
        bottomNumLayout1 = (LinearLayout) findViewById(R.id.bottomNumLayout1);

        head1 = (ImageView) findViewById(R.id.head1);
        head2 = (ImageView) findViewById(R.id.head2);
        head3 = (ImageView) findViewById(R.id.head3);
        head4 = (ImageView) findViewById(R.id.head4);
        head5 = (ImageView) findViewById(R.id.head5);
        showCommentDialog = (TextView) findViewById(R.id.showCommentDialog);
        detailSupportNum1 = (TextView) findViewById(R.id.detailSupportNum1);
        message = (TextView) findViewById(R.id.nullText);

        voiceLayout = (LinearLayout) findViewById(R.id.voiceLayout);
        voiceTime = (TextView) findViewById(R.id.voiceTime);
        record_play_gif = (LottieAnimationView) findViewById(R.id.record_play_gif);
        play = (ImageView) findViewById(R.id.play);

        message.setText("暂无评论");
        comment_reply_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommunityCommentDetailAdapter(this, replyList);
        comment_reply_list.setAdapter(adapter);

        // The header's own count views are hidden, and the bottom bar, whose support_num1 handles
        // likes, is shown instead.
        support_num.setVisibility(View.GONE);
        comment_num.setVisibility(View.GONE);
        bottomNumLayout1.setVisibility(View.VISIBLE);

        // Avatar slots in display order; setHeadData fills at most these five from the comment's
        // support list.
        headList = new ArrayList<>();
        headList.add(head1);
        headList.add(head2);
        headList.add(head3);
        headList.add(head4);
        headList.add(head5);

        refreshAllMessage();
    }

    /**
     * Sends the header request and the first reply request back to back; the second call clears
     * and refills the same params map the first one filled.
     */
    public void refreshAllMessage() {
        getCommentHeadData();
        getCommentData();
    }

    @Override
    public void initListener() throws Exception {
        comment_reply_list.setOnClickListener(this);
        comment_num.setOnClickListener(this);
        support_num.setOnClickListener(this);
        support_num1.setOnClickListener(this);
        comment_bottom_layout.setOnClickListener(this);
        showCommentDialog.setOnClickListener(this);
        detailSupportNum1.setOnClickListener(this);
        user_head.setOnClickListener(this);
        play.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_leftIco:
                finish();
                break;
            case R.id.showCommentDialog:
                // A logged-out user gets a login hint instead of the reply dialog.
                if (!AppUtils.isLogin()) {
                    new LoginHintDialog(this, R.string.community_comment);
                    return;
                }
                new CommunityCommentDialog(this, listsBean, 2, postId);
                break;
            case R.id.user_head:
                // listsBean is null until the header request succeeds, so tapping the avatar
                // before then does nothing.
                if (listsBean == null) break;
                ActivityUtil.toPersonalHomepageActivity(this, Integer.parseInt(listsBean.getUser_id()));
                break;
            case R.id.play:
                playVoice();
                break;
            // Both like views lead to the same toggle.
            case R.id.detailSupportNum1:
            case R.id.support_num1:
                support();
                break;
        }
    }

    /**
     * Events carrying the header comment's id drive its animation and icon, and events with any
     * other id are passed to the adapter for the replies. The isAnimating checks keep a repeated
     * event from restarting or pausing an animation that is already in that state.
     */
    public void onEvent(final AudioPlayStatus audioPlayStatus) {
        if (audioPlayStatus != null && listsBean != null && audioPlayStatus.getId() == Integer.parseInt(listsBean.getId())) {
            isPlayAudio = audioPlayStatus.isPlay();
            if (isPlayAudio) {
                if (record_play_gif != null && !record_play_gif.isAnimating()) {
                    record_play_gif.playAnimation();
                    play.setImageResource(R.mipmap.community_stop_icon);
                }
            } else {
                if (record_play_gif != null && record_play_gif.isAnimating()) {
                    record_play_gif.pauseAnimation();
                    play.setImageResource(R.mipmap.community_play_icon);
                }
            }
        } else if (audioPlayStatus != null) {
            commentId2 = audioPlayStatus.getId();
            isPlay = audioPlayStatus.isPlay();
            findPlayAudio();
        }
    }

    /**
     * Ids of 0 or below are ignored, and resetting to 0 after the hand-off means a later call
     * without a new event does nothing.
     */
    public void findPlayAudio() {
        if (commentId2 > 0) {
            if (adapter != null) {
                adapter.refreshPlayStatus(commentId2, isPlay);
            }
            commentId2 = 0;
        }
    }

    /**
     * The choice rests on isPlayAudio, which changes only when an AudioPlayStatus event arrives,
     * not on the tap itself. Playback uses the header comment's id, audio url, nickname and
     * avatar, and hands the play icon and animation view to PlayRecordManager.
     */
    private void playVoice() {
        if (isPlayAudio) {
            PlayRecordManager.getInstance().pause();
        } else {
            PlayRecordManager.getInstance().play(CommunityCommentDetailActivity.this, Integer.parseInt(listsBean.getId()), listsBean.getAudio().getUrl(), listsBean.getUser_nickname(), listsBean.getUser_avatar(), play, record_play_gif, null);
        }
    }

    /**
     * Shows the reply list when it has items and hides it when empty; it is called only after
     * items are added.
     */
    private void showOrHinde() {
        if (replyList == null) {
            return;
        }
        if (replyList.size() != 0) {
            comment_reply_list.setVisibility(View.VISIBLE);
        } else {
            comment_reply_list.setVisibility(View.GONE);
        }

    }

    /**
     * Asks for the detail of commentId under postId; the result reaches handleActionSuccess under
     * the action voicedpostcomment_detail.
     */
    public void getCommentHeadData() {
        if (request == null) {
            request = new OKhttpRequest(CommunityCommentDetailActivity.this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("post_id", postId + "");
        params.put("comment_id", commentId + "");
        request.get(CommunityDetailBean.class, "voicedpostcomment_detail",
                "voicedpostcomment_detail", params);
    }

    /**
     * "offset" carries the page number, not an item count: page 2 sends offset=2. The result
     * arrives under voicedpostcomment_reply.
     */
    public void getCommentData() {
        if (request == null) {
            request = new OKhttpRequest(CommunityCommentDetailActivity.this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("offset", page + "");
        params.put("post_id", postId + "");
        params.put("comment_id", commentId + "");
        request.get(CommunityCommentBean.class, "voicedpostcomment_reply",
                "voicedpostcomment_reply", params);
    }

    /**
     * Stores bean as listsBean, which the like, play, reply and avatar actions use from then on.
     */
    private void setHeadData(CommunityCommentBean.ListsBean bean) {
        listsBean = bean;
        GlideUtil.loadImage(user_head, bean.getUser_avatar());
        user_name.setText(bean.getUser_nickname());
        // create_time is in seconds; appending "000" to the string turns it into milliseconds, so
        // 1234 becomes 1234000.
        send_time.setText(TimeUtil.getTimeFormatText(Long.parseLong(bean.getCreate_time() + "" + "000")));
        CommunityCommentBean.ListsBean.Audio audio = bean.getAudio();
        // A comment with a non-empty audio url shows the voice player instead of text, and the
        // play icon and animation start from the bean's isPlay flag.
        if (audio != null && !TextUtils.isEmpty(bean.getAudio().getUrl())) {
            //有语音
            comment_cnt.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            voiceTime.setText(bean.getAudio().getDuration() + "”");
            if (bean.isPlay()) {
                if (record_play_gif != null) {
                    record_play_gif.playAnimation();
                    play.setImageResource(R.mipmap.community_stop_icon);
                }
            } else {
                if (record_play_gif != null) {
                    record_play_gif.pauseAnimation();
                    play.setImageResource(R.mipmap.community_play_icon);
                }
            }
        } else {
            comment_cnt.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
            // Comments with is_reward 1 are rendered as HTML; all others are set as plain text.
            if (bean.getIs_reward() == 1) {
                comment_cnt.setHtmlFromString(bean.getContent(), false, false);
            } else {
                comment_cnt.setText(bean.getContent());
            }
        }
        if (bean.getSupport_lists() != null && bean.getSupport_lists().size() != 0) {
            giftNum.setVisibility(View.VISIBLE);
            giftNum.setText(Util.getFloat(bean.getSupport()) + "人赞过");

            // Caps the avatars at five slots: a list of 7 shows heads 1 to 5, and a list of 3
            // shows heads 1 to 3 and hides 4 and 5.
            int mTotal = 0;
            if (bean.getSupport_lists().size() > 5) {
                mTotal = 5;
            } else {
                mTotal = bean.getSupport_lists().size();
            }
            for (int i = 0; i < headList.size(); i++) {
                if (i < mTotal) {
                    headList.get(i).setVisibility(View.VISIBLE);
                    GlideUtil.loadImage(headList.get(i), bean.getSupport_lists().get(i));
                } else {
                    headList.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            // With no supporters every avatar slot is hidden; the count text is still written by
            // setSupportState below.
            giftNum.setVisibility(View.VISIBLE);
            for (int i = 0; i < headList.size(); i++) {
                headList.get(i).setVisibility(View.GONE);
            }
        }
        // Rewrites giftNum with the same count, so it is set in both branches.
        setSupportState();
    }

    /**
     * Writes listsBean's like count to both like views and to the "liked" label, and marks both
     * like views selected when user_support is 1; listsBean must already be set.
     */
    private void setSupportState() {
        support_num1.setText(Util.getFloat(listsBean.getSupport()));
        detailSupportNum1.setText(Util.getFloat(listsBean.getSupport()));
        giftNum.setText(Util.getFloat(listsBean.getSupport()) + "人赞过");
        support_num1.setSelected(listsBean.getUser_support() == 1);
        detailSupportNum1.setSelected(listsBean.getUser_support() == 1);
    }

    /**
     * Toggles the current user's like on the header comment; counts change locally only after the
     * server reports success.
     */
    private void support() {
        if (!AppUtils.isLogin()) {
            new LoginHintDialog(this, R.string.community_support);
            return;
        }

        if (listsBean == null) {
            return;
        }

        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Uses the header comment's own post and comment ids rather than the intent extras.
        params.put("post_id", listsBean.getPost_id() + "");
        params.put("comment_id", listsBean.getId() + "");
        request.get(BaseResponse.class, "voicedpostcomment_support",
                "voicedpostcomment_support", params, new CallBack() {
                    @Override
                    public void fail(String requestUrl, Object object) {
                        CommunityUtil.failToast(CommunityCommentDetailActivity.this, object);
                    }

                    @Override
                    public void success(String action, Object response) {
                        // user_support 0 becomes 1 and support goes up by one (4 becomes 5); 1
                        // becomes 0 and support goes down by one but not below 0. Any other
                        // user_support value leaves both unchanged.
                        if (listsBean.getUser_support() == 0) {
                            listsBean.setUser_support(1);
                            listsBean.setSupport(listsBean.getSupport() + 1);
                        } else if (listsBean.getUser_support() == 1) {
                            listsBean.setUser_support(0);
                            if (listsBean.getSupport() >= 1) {
                                listsBean.setSupport(listsBean.getSupport() - 1);
                            }
                        }
                        setSupportState();
                        CommunityUtil.successToast(CommunityCommentDetailActivity.this, response);
                    }
                });
    }

    @Override
    public void handleActionError(String requestUrl, Object object) {
        super.handleActionError(requestUrl, object);
        // The loading dialog is dismissed on failure as well as on success.
        dismissDialog();
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        try {
            dismissDialog();
            // Dispatches on the action names set in the two fetch methods.
            if (action.equals("voicedpostcomment_detail")) {
                CommunityDetailBean commentBean = (CommunityDetailBean) response;
                setHeadData(commentBean.getData());
            } else if (action.equals("voicedpostcomment_reply")) {
                CommunityCommentBean replyBean = (CommunityCommentBean) response;

                // An empty or null page changes nothing: replyList keeps its items and page does
                // not advance, so onLoadMore stops asking for more.
                if (replyBean.getLists() != null && replyBean.getLists().size() != 0) {
                    // Page 1 replaces the list instead of appending, which is what a reload after
                    // CommunitySendState relies on.
                    if (page == 1) {
                        replyList.clear();
                    }
                    // After the first page, page becomes 2 while lastPage is still 1, which is
                    // what lets onLoadMore request page 2.
                    page++;
                    replyList.addAll(replyBean.getLists());
                    adapter.notifyDataSetChanged();
                    showOrHinde();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only events flagged isSecondReply 1 reload anything. Resetting page and lastPage to 1 makes
     * the next non-empty reply response replace the list rather than append to it.
     */
    public void onEvent(CommunitySendState refreshMessage) {
        if (refreshMessage == null) {
            return;
        }
        if (refreshMessage.getIsSecondReply() == 1) {
            page = 1;
            lastPage = 1;
            getCommentHeadData();
            getCommentData();
        }
    }


    @Override
    public void onBackPressed() {
        // RESULT_OK is set before finishing so the calling activity receives it.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in fillView, so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With page 2 and lastPage 1, this sets lastPage to 2 and requests page 2. A second scroll
     * before that response arrives sees 2 > 2 and sends nothing. If page 2 comes back empty, page
     * stays 2 and every later call is blocked the same way.
     */
    @Override
    public void onLoadMore() {
        if (page > lastPage) {
            lastPage = page;
            getCommentData();
        }
    }
}
