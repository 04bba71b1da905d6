/*
 * Shows one community post in full, with its comment list loaded page by page, and lets the user
 * follow the author, like, share, comment on, reward and play the post's audio. `initViewFromXML`
 * binds the views and reads the `id`, `pos` and `userId` extras. `initData` then starts two
 * requests through one shared `OKhttpRequest` and one reused `params` map. Those responses come
 * back by action name in `handleActionSuccess`, which either fills the post through `setData` or
 * adds a page to the comment list. `listsBean` stays null until the detail response arrives, so
 * most click handlers return early until then. Pull-to-refresh, reply events and user-info events
 * all go through `refreshPage`, which resets paging and reloads both requests.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.adapter.community.CommunityCommentAdapter;
import com.jalriza.quting.adapter.community.RecordIdentifyView;
import com.jalriza.quting.adapter.community.SquareImageAdapter;
import com.jalriza.quting.adapter.community.UserLvAdapter;
import com.jalriza.quting.adapter.community.VoiceLabelAdapter;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.community.CommunityCommentBean;
import com.jalriza.quting.bean.community.CommunityDetailsBean;
import com.jalriza.quting.bean.community.CommunitySendState;
import com.jalriza.quting.bean.community.VoiceLabelBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.CommunityDetailPlayShow;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.dialog.RewardDialog;
import com.jalriza.quting.dialog.community.CommunityCommentDialog;
import com.jalriza.quting.dialog.community.CommunityShareDialog;
import com.jalriza.quting.enumeration.AudioPlayStatus;
import com.jalriza.quting.enumeration.GetUserInfoEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;
import com.jalriza.quting.view.RecordProgressView;
import com.jalriza.quting.view.photoview.PictureSelector;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityDetailsActivity extends BaseActivity implements RecordProgressView.PlayRecordControl, CommunityDetailPlayShow {
    private LinearLayout topLayout;
    private ImageView backImg;
    private ImageView topHead;
    private TextView pageTitle;
    private TextView topName;
    private TextView topGradeText;
    private ImageView topGradeImg;
    private TextView follow1;
    private ImageView more1;
    private TextView title;
    private TextView soundProof;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView label5;
    private TextView label6;
    private TextView label7;
    private TextView label8;
    private TextView ht;
    private TextView ht1;
    private ImageView userLv;
    private RecyclerView userVoice;
    private RecyclerView userMedal;
    private LinearLayout soundLayout;
    private LinearLayout voiceLayout;
    private LinearLayout soundProofLabelLayout;
    private LinearLayout soundProofLabelLayout1;
    private RecyclerView voiceLabelList;
    private LinearLayout details;
    private View view;
    private NestedScrollView scrollView;
    private LinearLayout rewardLayout;
    private LinearLayout nullLayout;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private ImageView userHead;
    private ImageView more;
    private ImageView image1;
    private ImageView image2;
    private TextView userName;
    private TextView sendTime;
    private HtmlTextView content;
    private TextView rewardNum;
    private TextView supportNum;
    private TextView commentNum;
    private TextView shareNum;
    private TextView detailShareNum;
    private TextView detailSupportNum;
    private TextView detailCommentNum;
    private TextView detailShareNum1;
    private TextView detailCommentNum1;
    private TextView detailSupportNum1;
    private LinearLayout detailRewardNum1;
    private TextView user_grade_text;
    private RecyclerView recyclerView;
    private LinearLayout imageLayout;
    private LinearLayout itemLayout;
    private View line;
    private ImageView play;
    private TextView voiceTime;
    private TextView follow;
    private LottieAnimationView record_play_gif;
    private RecordProgressView recordProgressView;
    /**
     * True while the post's own audio is reported as playing; `playVoice` uses it to choose
     * between pause and play, and both `onEvent(AudioPlayStatus)` and `onPlayBarController` keep
     * it current.
     */
    private boolean isPlayAudio = false;
    private RelativeLayout fourNumLayout,detailFourNumLayout;
    private TextView contentView;
    private TextView hot;
    private WebView webView;
    /**
     * The post now on screen, stored by `setData`; null until the first detail response, which is
     * why click handlers check it before use.
     */
    private CommunityBean.ListsBean listsBean = null;

    private RecyclerView topRecyclerView;

    private View emptyView;
    private TextView commentTitle;
    private RecyclerView commentRecyclerView;
    private LinearLayout giftLayout;
    private LinearLayout gift;
    private TextView giftNum;
    private ImageView head1;
    private ImageView head2;
    private ImageView head3;
    private ImageView head4;
    private ImageView head5;
    /**
     * Five avatar slots for reward givers, filled in `setData` from the first five reward entries;
     * any slot without an entry is hidden.
     */
    private List<ImageView> headList;

    private TextView showCommentDialog;


    /**
     * One request object shared by every call; calls made without a callback deliver their results
     * to `handleActionSuccess` or `handleActionError`, keyed by the action string.
     */
    private OKhttpRequest request;
    /**
     * One map reused by every request builder; `getDetails`, `getComment`, `follow` and
     * `sendComment` clear it before putting their own keys.
     */
    private Map<String, String> params;
    /**
     * Play flag of the last `AudioPlayStatus` whose id did not match the post; it travels with
     * `commentId` into the comment adapter.
     */
    private boolean isPlay = false;
    /**
     * Post id from the `id` extra, 0 when absent; sent as `post_id` by the detail and comment-list
     * requests and used in the reward list URL.
     */
    private int postId;
    /**
     * List position from the `pos` extra, handed on to the comment dialog, the more dialog and the
     * `CommunitySendState` posted after a follow.
     */
    private int pos;
    /**
     * Next comment page to request, sent as `offset`; it advances only when a non-empty page
     * arrives.
     */
    private int page = 1;
    /**
     * Guards scroll-triggered loads: a load fires only when `page` > `lastPage`, and `lastPage`
     * then catches up. So each page is requested once from scrolling. Trace: both start at 1; the
     * first page arrives and `page` becomes 2; reaching the bottom sees 2 > 1, sets `lastPage` to
     * 2 and requests offset 2.
     */
    private int lastPage = 1;
    /**
     * User id from the `userId` extra, passed only to the comment adapter.
     */
    private int userId=0;
    private CommunityCommentAdapter communityCommentAdapter;
    /**
     * Id from an `AudioPlayStatus` that did not match the post, waiting for `findPlayAudio` to
     * hand it to the adapter; 0 means nothing is waiting.
     */
    private int commentId;
    private TextView nullText;
    /**
     * Backing list of the comment adapter. The adapter holds this same instance, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<CommunityCommentBean.ListsBean> list;
    /**
     * The six tinted label views, matched by index to `labelColor`; `label7` and `label8` are not
     * part of it.
     */
    private List<TextView> labelList;
    /**
     * Six colours, one per entry of `labelList`; the tinting loop indexes both lists together, so
     * the two must stay the same length.
     */
    private int[] labelColor = new int[]{R.color.community_label1_color, R.color.community_label2_color, R.color.community_label3_color, R.color.community_label4_color, R.color.community_label5_color, R.color.community_label6_color};
    /**
     * Inflates the layout and keeps its root in `view`, which `RecordIdentifyView` later receives.
     * It then reads the intent extras and binds every view. Finally it sets the starting
     * visibility for this detail screen and creates the comment adapter over `list`.
     */
    @Override
    public void initViewFromXML()  throws Exception {
        view = View.inflate(this, R.layout.activity_square_details, null);
        setContentView(view);

        Intent intent=getIntent();
        postId=intent.getIntExtra("id",0);
        pos=intent.getIntExtra("pos",0);
        userId = intent.getIntExtra("userId",0);
        topLayout=(LinearLayout)findViewById(R.id.topLayout);
        backImg=(ImageView)findViewById(R.id.backImg);
        topHead=(ImageView)findViewById(R.id.topHead);
        topName=(TextView)findViewById(R.id.topName);
        topGradeText=(TextView)findViewById(R.id.topGradeText);
        topGradeImg=(ImageView)findViewById(R.id.topGradeImg);
        follow1=(TextView)findViewById(R.id.follow1);
        more1=(ImageView)findViewById(R.id.more1);
        ht = (TextView) findViewById(R.id.ht);
        ht1 = (TextView) findViewById(R.id.ht1);
        title = (TextView) findViewById(R.id.title);
        soundProof = (TextView) findViewById(R.id.soundProof);
        label1 = (TextView) findViewById(R.id.label1);
        label2 = (TextView) findViewById(R.id.label2);
        label3 = (TextView) findViewById(R.id.label3);
        label4 = (TextView) findViewById(R.id.label4);
        label5 = (TextView) findViewById(R.id.label5);
        label6 = (TextView) findViewById(R.id.label6);
        label7 = (TextView) findViewById(R.id.label7);
        label8 = (TextView) findViewById(R.id.label8);
        userLv = findViewById(R.id.userLv);
        userVoice = findViewById(R.id.userVoice);
        userMedal = findViewById(R.id.userMedal);
        soundLayout = findViewById(R.id.soundLayout);
        voiceLayout = findViewById(R.id.voiceLayout);
        soundProofLabelLayout = findViewById(R.id.soundProofLabelLayout);
        soundProofLabelLayout1 = findViewById(R.id.soundProofLabelLayout1);
        voiceLabelList = findViewById(R.id.voiceLabelList);
        details = findViewById(R.id.details);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        rewardLayout = (LinearLayout) findViewById(R.id.rewardLayout);
        nullLayout = (LinearLayout) findViewById(R.id.nullLayout);
        twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        // Load-more is switched off on the refresh layout because further comment pages are
        // requested by the scroll listener instead.
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        twinklingRefreshLayout.setEnableLoadmore(false);
        // This local `params` hides the request map field inside this method. `setMargins` takes
        // pixels, so the left margin here is 15 px, not 15 dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) details.getLayoutParams();
        params.setMargins(15, 0, 0, 0);
        userHead = (ImageView) findViewById(R.id.userHead);
        more = (ImageView) findViewById(R.id.more);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        userName = (TextView) findViewById(R.id.userName);
        sendTime = (TextView) findViewById(R.id.sendTime);
        content = (HtmlTextView) findViewById(R.id.content);
        rewardNum = (TextView) findViewById(R.id.rewardNum);
        supportNum = (TextView) findViewById(R.id.supportNum);
        commentNum = (TextView) findViewById(R.id.commentNum);
        shareNum = (TextView) findViewById(R.id.shareNum);
        detailCommentNum = (TextView) findViewById(R.id.detailCommentNum);
        detailShareNum = (TextView) findViewById(R.id.detailShareNum);
        detailSupportNum = (TextView) findViewById(R.id.detailSupportNum);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // With nested scrolling off, the image grid scrolls along with the outer
        // `NestedScrollView` instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
        line = (View) findViewById(R.id.line);
        play = (ImageView) findViewById(R.id.play);
        voiceTime = (TextView) findViewById(R.id.voiceTime);
        userMedal = (RecyclerView) findViewById(R.id.userMedal);
        follow = (TextView) findViewById(R.id.follow);
        record_play_gif = (LottieAnimationView) findViewById(R.id.record_play_gif);
        recordProgressView = (RecordProgressView) findViewById(R.id.progress);
        recordProgressView.setPlayRecordControl(this);
        fourNumLayout = (RelativeLayout) findViewById(R.id.fourNumLayout);
        detailFourNumLayout = (RelativeLayout) findViewById(R.id.detailFourNumLayout);

        topLayout = (LinearLayout) findViewById(R.id.topLayout);

        topRecyclerView = (RecyclerView) findViewById(R.id.topRecyclerView);
        emptyView = (View) findViewById(R.id.emptyView);
        commentTitle = (TextView) findViewById(R.id.commentTitle);
        commentRecyclerView = (RecyclerView) findViewById(R.id.commentRecyclerView);
        giftLayout = (LinearLayout) findViewById(R.id.giftLayout);
        gift = (LinearLayout) findViewById(R.id.gift);
        giftNum = (TextView) findViewById(R.id.giftNum);
        head1 = (ImageView) findViewById(R.id.head1);
        head2 = (ImageView) findViewById(R.id.head2);
        head3 = (ImageView) findViewById(R.id.head3);
        head4 = (ImageView) findViewById(R.id.head4);
        head5 = (ImageView) findViewById(R.id.head5);
        showCommentDialog = (TextView) findViewById(R.id.showCommentDialog);
        detailShareNum1 = (TextView) findViewById(R.id.detailShareNum1);
        detailCommentNum1 = (TextView) findViewById(R.id.detailCommentNum1);
        detailSupportNum1 = (TextView) findViewById(R.id.detailSupportNum1);
        detailRewardNum1 = (LinearLayout) findViewById(R.id.detailRewardNum1);
        user_grade_text = (TextView) findViewById(R.id.user_grade_text);
        contentView = (TextView) findViewById(R.id.contentView);
        hot = (TextView) findViewById(R.id.hot);
        pageTitle = (TextView) findViewById(R.id.pageTitle);
        nullText = (TextView) findViewById(R.id.nullText);
        webView = (WebView) findViewById(R.id.webView);
        nullText.setText("还没有评论哦");
        contentView.setVisibility(View.GONE);
        labelList = new ArrayList<>();
        labelList.add(label1);
        labelList.add(label2);
        labelList.add(label3);
        labelList.add(label4);
        labelList.add(label5);
        labelList.add(label6);
        headList = new ArrayList<>();
        headList.add(head1);
        headList.add(head2);
        headList.add(head3);
        headList.add(head4);
        headList.add(head5);
        for (int i = 0; i < labelList.size(); i++) {
            // `mutate()` gives each label its own drawable state; without it, tinting one
            // background could change every view that uses the same drawable resource.
            GradientDrawable container = (android.graphics.drawable.GradientDrawable) labelList.get(i).getBackground().mutate();
            container.setColor(content.getResources().getColor(labelColor[i]));
        }
        userVoice.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        userMedal.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // These views are shared with the list-item layout; here the topic tag, follow button,
        // gift row and detail counters are shown, while the divider, more button and list counters
        // are hidden.
        ht.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        ht1.setVisibility(View.VISIBLE);
        follow.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        fourNumLayout.setVisibility(View.GONE);
        giftLayout.setVisibility(View.VISIBLE);
        detailFourNumLayout.setVisibility(View.VISIBLE);
        // The adapter keeps a reference to this list, and `handleActionSuccess` changes it in
        // place and then calls `notifyDataSetChanged`.
        list=new ArrayList<>();
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        communityCommentAdapter=new CommunityCommentAdapter(this, list,userId);
        commentRecyclerView.setAdapter(communityCommentAdapter);
    }

    /**
     * Registers as the play-bar listener and as an EventBus subscriber; `onDestroy` undoes the
     * EventBus registration. It then requests the detail with a loading dialog and the first
     * comment page. At this point `list` is still empty, so `showOrHide` shows the empty state
     * until comments arrive.
     */
    @Override
    public void initData()  {
        ListenerManager.getInstance().setCommunityDetailPlayShow(this);
        EventBus.getDefault().register(this);
        getDetails(true);
        getComment();
        showOrHide();
    }

    /**
     * Every click is routed to `onClick` by view id. A pull on the refresh layout reloads
     * everything through `refreshPage`.
     */
    @Override
    public void initListener()  throws Exception {
        onScrollRefreshOrLoadMore();
        play.setOnClickListener(this);
        follow.setOnClickListener(this);
        detailShareNum.setOnClickListener(this);
        detailSupportNum.setOnClickListener(this);
        detailCommentNum.setOnClickListener(this);

        detailShareNum1.setOnClickListener(this);
        detailSupportNum1.setOnClickListener(this);
        detailCommentNum1.setOnClickListener(this);
        showCommentDialog.setOnClickListener(this);
        detailRewardNum1.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        topHead.setOnClickListener(this);
        follow1.setOnClickListener(this);
        more1.setOnClickListener(this);
        backImg.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);
        userHead.setOnClickListener(this);
        ht1.setOnClickListener(this);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refreshPage();

            }
        });
    }

    /**
     * Shows `nullLayout` and hides `recyclerView` when `list` is empty, and the reverse otherwise;
     * it does nothing when `list` is null.
     */
    private void showOrHide() {
        if (list==null) {
            return;
        }
        if (list.size()==0){
            nullLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            nullLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the request and map on first use, then sends `post_id`. The result reaches
     * `handleActionSuccess` as `voicedpost_detail`, which also dismisses the dialog. `refreshPage`
     * passes false here because the refresh header already shows progress.
     */
    private void getDetails(boolean isShowing) {

        if (isShowing) {
            showLoadingDialog();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (this.request == null) {
            this.request = new OKhttpRequest(this);
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("post_id", postId + "");

        this.request.get(CommunityDetailsBean.class, "voicedpost_detail", "voicedpost_detail", params);
    }

    /**
     * Stores `bean` as `listsBean` and fills every post view from it. Everything runs inside one
     * try block, so a parse failure (for example a non-numeric user id) prints a stack trace and
     * leaves the views after that point as they were. Images are laid out by count; a null image
     * list leaves the image views untouched.
     */
    private void setData(CommunityBean.ListsBean bean) {
        if (bean == null) {
            return;
        }
        try {
            this.listsBean = bean;
            if (bean.getImages() != null) {
                if (bean.getImages().size() == 1) {
                    recyclerView.setVisibility(View.GONE);
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.GONE);
                    GlideUtil.loadImageBitmap1(bean.getImages().get(0).getUrl(), new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Scale is chosen by bitmap height. A 1500 px tall image gets 2.0 and
                            // shows 750 px tall; an 800 px one gets 1.5 and shows about 533 px.
                            // Heights of exactly 1000 or 2000 fall through to 1.5, because both
                            // tests are strict.
                            float scale = 1.5f;
                            if (resource.getHeight() > 1000 && resource.getHeight() < 2000) {
                                scale = 2.0f;
                            } else if (resource.getHeight() > 2000) {
                                scale = 3.0f;
                            }
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
                            layoutParams.height = (int) (resource.getHeight() / scale);
                            layoutParams.width = (int) (resource.getWidth() / scale);
                            image1.setLayoutParams(layoutParams);
                            image1.setImageBitmap(resource);
                        }
                    });
                    ImageClick(image1, bean, 0);
                } else if (bean.getImages().size() == 2) {
                    recyclerView.setVisibility(View.GONE);
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    GlideUtil.loadImage1(image1, bean.getImages().get(0).getUrl());
                    GlideUtil.loadImage1(image2, bean.getImages().get(1).getUrl());
                    ImageClick(image1, bean, 0);
                    ImageClick(image2, bean, 1);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
                    // The two images share one square side, a third of the screen width left after
                    // 85 dp. Example: 1080 px wide at 3x density gives (1080 − 255) / 3 = 275 px.
                    // The same params object is applied to both views.
                    params.height = (BaseActivity.deviceWidth - Util.dp2px(this, 85)) / 3;  //先减去 margin
                    params.width = params.height;
                    params.rightMargin = Util.dp2px(this, 5);
                    image1.setLayoutParams(params);
                    image2.setLayoutParams(params);
                } else if (bean.getImages().size() > 2) {
                    image1.setVisibility(View.GONE);
                    image2.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Four images form a 2×2 grid; any other count above two uses three columns.
                    recyclerView.setLayoutManager(new GridLayoutManager(this, bean.getImages().size() == 4 ? 2 : 3));
                    recyclerView.setAdapter(new SquareImageAdapter(this, bean.getImages()));
                } else {
                    image1.setVisibility(View.GONE);
                    image2.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            GlideUtil.loadImage(userHead, bean.getUser_avatar());
            GlideUtil.loadImage(topHead, bean.getUser_avatar());
            userName.setText(bean.getUser_nickname());
            topName.setText(bean.getUser_nickname());
            hot.setText(Util.getFloat(bean.getView()) + "热度");
            // `create_time` is treated as seconds; appending "000" to the string turns it into
            // milliseconds, so 12 becomes 12000.
            sendTime.setText(TimeUtil.getTimeFormatText(Long.parseLong(bean.getCreate_time() + "000")));
            // `soundProof` is shown only when `user_score` is 0 or less; INVISIBLE keeps its space
            // in the layout.
            soundProof.setVisibility(bean.getUser_score() > 0 ? View.INVISIBLE : View.VISIBLE);
            if (TextUtils.isEmpty(bean.getTopic_subject())) {
                ht1.setVisibility(View.GONE);
            } else {
                ht1.setVisibility(View.VISIBLE);
                ht1.setText(bean.getTopic_subject());
            }

            if (TextUtils.isEmpty(bean.getSubject())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(bean.getSubject());
            }
            if (TextUtils.isEmpty(bean.getContent())) {
                content.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                // HTML posts render in the WebView with a null base URL, and the text view set
                // visible just above is hidden again; plain posts go to the `HtmlTextView`.
                if (bean.getIs_html() == 1) {
                    content.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.getSettings().setDefaultTextEncodingName("utf-8");
                    webView.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
                } else {
                    webView.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    content.setText(bean.getContent());
                }
            }

            // A new `RecordIdentifyView` is built each time `setData` runs, over the root view and
            // this post. It is handed to the label adapter below, and on success it reloads the
            // detail with a loading dialog.
            RecordIdentifyView recordIdentifyView = new RecordIdentifyView(this,view,this.listsBean,new CallBack(){
                @Override
                public void success(String msg, Object extra) {
                    getDetails(true);
                }

                @Override
                public void fail(String msg, Object extra) {

                }
            });
            // The audio block appears only when the post has audio with a non-empty URL.
            if (bean.getAudio() == null || TextUtils.isEmpty(bean.getAudio().getUrl())) {
                soundLayout.setVisibility(View.GONE);
            } else {
                soundLayout.setVisibility(View.VISIBLE);
                voiceTime.setText(bean.getAudio().getDuration() + "”");
                // The label grid needs three things: `score_grade` present, its sweet field
                // non-empty, and `score` non-zero. Otherwise the grid stays hidden.
                if (bean.getScore_grade() == null) {
                    soundProofLabelLayout.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(bean.getScore_grade().getSweet())) {
                        soundProofLabelLayout.setVisibility(View.GONE);
                    } else {
                        if (bean.getScore_grade() != null && bean.getScore() != 0) {
                            soundProofLabelLayout1.setVisibility(View.VISIBLE);
                            // This local list hides the comment `list` field inside this block.
                            List<VoiceLabelBean> list = new ArrayList<>();
                            // Each of the six fixed dimensions is added only when its value is
                            // above 0, with type codes 1 to 6 in loop order.
                            for (int i = 0; i < 6; i++) {
                                if (i == 0 && bean.getScore_grade().getSweet1() > 0) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getSweet1(), "甜美", bean.getScore(), 1));
                                } else if (i == 1 && bean.getScore_grade().getTender1() > 0) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getTender1(), "温柔", bean.getScore(), 2));
                                } else if (i == 2 && bean.getScore_grade().getBaritone1() > 0) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getBaritone1(), "磁性", bean.getScore(), 3));
                                } else if (i == 3 && bean.getScore_grade().getVicissitudes1() > 0) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getVicissitudes1(), "沧桑", bean.getScore(), 4));
                                } else if (i == 4 && bean.getScore_grade().getOrnate1() > 0) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getOrnate1(), "华丽", bean.getScore(), 5));
                                } else if (i == 5 && bean.getScore_grade().getClarity1() > 0) {
                                    list.add(new VoiceLabelBean(bean.getScore_grade().getClarity1(), "清澈", bean.getScore(), 6));
                                }
                            }
                            if (list.size() != 0) {
                                // 补齐到 8 个，最后一个标记为 -2
                                int number = 8 - list.size();
                                for (int i = 0; i < number; i++) {
                                    list.add(new VoiceLabelBean(i+1==number?-2:-1, "", bean.getScore(), 0));
                                }
                                soundProofLabelLayout1.setVisibility(View.VISIBLE);
                                voiceLabelList.setLayoutManager(new GridLayoutManager(this, 4));
                                voiceLabelList.setAdapter(new VoiceLabelAdapter(this, list, 2,recordIdentifyView));
                            }
                        } else {
                            soundProofLabelLayout1.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Timbre and medal rows use the same adapter, with mode 1 and mode 2. `user_id` is
            // parsed as an int, and if that throws, the rest of `setData` is skipped.
            if (bean.getUser_timbre() == null || bean.getUser_timbre().size() == 0) {
                userVoice.setVisibility(View.GONE);
            } else {
                userVoice.setVisibility(View.VISIBLE);
                userVoice.setAdapter(new UserLvAdapter(this, bean.getUser_timbre(),1,Integer.parseInt(bean.getUser_id())));
            }
            if (bean.getUser_medal() == null || bean.getUser_medal().size() == 0) {
                userMedal.setVisibility(View.GONE);
            } else {
                userMedal.setVisibility(View.VISIBLE);
                userMedal.setAdapter(new UserLvAdapter(this, bean.getUser_medal(),2,Integer.parseInt(bean.getUser_id())));
            }
            // `label8` shows how many people have scored the voice.
            label8.setText(bean.getScore() + "人鉴音");
            setSupportState();
            setCommentState();
            setShareState();
            // A `user_follow` of 2 hides the lower follow button only; `follow1` in the top bar is
            // left as it was.
            if (listsBean.getUser_follow()==2){
                follow.setVisibility(View.GONE);
            }else {
                setFollowState();
            }
            if (bean.getReward_lists() == null || bean.getReward_lists().size() == 0) {
                rewardLayout.setVisibility(View.GONE);
            } else {
                rewardLayout.setVisibility(View.VISIBLE);
                giftNum.setText("收到" + bean.getReward() + "份礼物");
                // At most five avatars are shown. With 3 rewards, `head1` to `head3` load avatars
                // and `head4` to `head5` are hidden.
                int size = listsBean.getReward_lists().size() > 5 ? 5 : listsBean.getReward_lists().size();
                for (int i = 0; i < headList.size(); i++) {
                    if (i < size) {
                        headList.get(i).setVisibility(View.VISIBLE);
                        GlideUtil.loadImage(headList.get(i), bean.getReward_lists().get(i).getUser_avatar());
                    } else {
                        headList.get(i).setVisibility(View.GONE);
                    }
                }
            }
            // When a grade with images exists, the 3x or 2x image is chosen by `getSize()` for
            // both the inline and top-bar badges, and the text badges are hidden. A grade whose
            // images are null returns here, but this is the last step anyway.
            if (bean.getUser_grade()!=null){
                if (bean.getUser_grade().getImages()==null){
                    return;
                }
                userLv.setVisibility(View.VISIBLE);
                topGradeImg.setVisibility(View.VISIBLE);
                user_grade_text.setVisibility(View.GONE);
                topGradeText.setVisibility(View.GONE);
                GlideUtil.loadLocalImage(userLv, getSize()==3?bean.getUser_grade().getImages().get_$3x():bean.getUser_grade().getImages().get_$2x());
                GlideUtil.loadLocalImage(topGradeImg, getSize()==3?bean.getUser_grade().getImages().get_$3x():bean.getUser_grade().getImages().get_$2x());
            }else {
                if (bean.getUser_grade()!=null){
                    userLv.setVisibility(View.GONE);
                    topGradeImg.setVisibility(View.GONE);
                    user_grade_text.setVisibility(View.VISIBLE);
                    topGradeText.setVisibility(View.VISIBLE);
                    user_grade_text.setText("LV" + bean.getUser_grade().getGrade());
                    topGradeText.setText("LV" + bean.getUser_grade().getGrade());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A `user_follow` of 0 shows both buttons selected with the follow prompt; any other value
     * shows the followed text.
     */
    private void setFollowState() {
        follow.setSelected(listsBean.getUser_follow() == 0);
        follow1.setSelected(listsBean.getUser_follow() == 0);
        follow.setText(listsBean.getUser_follow() == 0 ? "+ 关注" : "已关注");
        follow1.setText(listsBean.getUser_follow() != 0 ? "已关注" : "+ 关注");
    }
    /**
     * Both like counters show the count formatted by `Util.getFloat` and are selected only when
     * `user_support` is 1.
     */
    private void setSupportState() {
        detailSupportNum.setText(Util.getFloat(listsBean.getSupport()));
        detailSupportNum1.setText(Util.getFloat(listsBean.getSupport()));
        detailSupportNum.setSelected(listsBean.getUser_support() == 1);
        detailSupportNum1.setSelected(listsBean.getUser_support() == 1);
    }

    /**
     * Both share counters show the formatted share count.
     */
    private void setShareState() {
        detailShareNum.setText(Util.getFloat(listsBean.getShare()));
        detailShareNum1.setText(Util.getFloat(listsBean.getShare()));
    }

    /**
     * Both comment counters show the formatted comment count.
     */
    private void setCommentState() {
        detailCommentNum.setText(Util.getFloat(listsBean.getComment()));
        detailCommentNum1.setText(Util.getFloat(listsBean.getComment()));
    }
    /**
     * Routes clicks by view id. Every case except back returns when the post is not loaded yet.
     * Comment and reward check login first and show a login hint instead.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.play:
                if (listsBean==null){
                    return;
                }
                playVoice();
                break;
            case R.id.follow:
            case R.id.follow1:
                if (listsBean==null){
                    return;
                }
                follow();
                break;
            case R.id.detailShareNum:
            case R.id.detailShareNum1:
                if (listsBean==null){
                    return;
                }
                share();
                break;
            case R.id.detailSupportNum:
            case R.id.detailSupportNum1:
                if (listsBean==null){
                    return;
                }
                support();
                break;
            case R.id.detailCommentNum1:
            case R.id.detailCommentNum:
            case R.id.showCommentDialog:
                if (!AppUtils.isLogin()) {
                    new LoginHintDialog(this, R.string.community_comment);
                    return;
                }
                if (listsBean==null){
                    return;
                }
                // The comment dialog is created with mode 1 and the list position; the object is
                // not kept here.
                CommunityCommentDialog communityCommentDialog = new CommunityCommentDialog(this, listsBean, 1,pos);
                break;
            case R.id.detailRewardNum1:
            case R.id.giftLayout:
                if (!AppUtils.isLogin()) {
                    new LoginHintDialog(this, R.string.community_reward);
                    return;
                }
                if (listsBean==null){
                    return;
                }
                reward();
                break;
            case R.id.topHead:
            case R.id.userHead:
                if (listsBean==null){
                    return;
                }
                // The author's home page opens only for posts that are not HTML.
                if (listsBean.getIs_html()==0){
                    ActivityUtil.toPersonalHomepageActivity(this,Integer.parseInt(listsBean.getUser_id()));
                }
                break;
            case R.id.rewardLayout:
                if (listsBean==null){
                    return;
                }
                // The reward list page opens only when a reward list exists and at least one
                // reward was received; its URL carries `postId`.
                if (listsBean.getReward_lists()==null||listsBean.getReward()<1){
                    return;
                }
                ActivityUtil.toWebViewActivity(this, UrlUtils.REQUEST_INTERFACE+"voicedreward_index?post_id="+postId,postId+"");
                break;
            case R.id.more1:
                if (listsBean==null){
                    return;
                }
                CommunityUtil.showMoreDialog(this,listsBean,pos);
                break;
            case R.id.ht1:
                if (listsBean==null){
                    return;
                }
                ActivityUtil.toTagAggregationActivity(this,listsBean.getTopic_id(),0,listsBean.getTopic_subject());
                break;
        }
    }

    /**
     * After a successful reward, the detail is reloaded with a loading dialog, so the gift count
     * and reward avatars are redrawn.
     */
    private void reward() {
        //打赏
        new RewardDialog(this, listsBean.getId(), new CallBack() {
            @Override
            public void success(String msg, Object extra) {
                getDetails(true);
            }

            @Override
            public void fail(String msg, Object extra) {

            }
        });
    }

    /**
     * Clicking the view opens the picture preview at `postition` over every image path of the
     * post. No listener is set when `bean` is null.
     */
    public void ImageClick(final View view, final CommunityBean.ListsBean bean, final int postition) {
        if (bean==null){
            return;
        }
        view.setOnClickListener(view1 -> {
            PictureSelector.create(CommunityDetailsActivity.this).externalPicturePreview(postition, "/quting/image/", Util.getPreViewPath(bean.getImages()));
        });
    }

    /**
     * Requires login. On success it toggles `user_follow` locally, redraws both buttons and posts
     * a `CommunitySendState` carrying `pos`. The answer comes through the callback, not
     * `handleActionSuccess`.
     */
    private void follow() {
        if (!AppUtils.isLogin()) {
            new LoginHintDialog(this, R.string.community_follow);
            return;
        }
        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("user_id", listsBean.getUser_id());
        request.get(BaseResponse.class, "voicedpostuser_addfollow", "voicedpostuser_addfollow", params, new CallBack() {
            @Override
            public void success(String msg, Object extra) {
                try {
                    CommunityUtil.successToast(CommunityDetailsActivity.this,extra);
                    CommunitySendState communitySendState = new CommunitySendState();
                    communitySendState.setPos(pos);
                    // `isFollow` must be worked out before `user_follow` is toggled on the next
                    // line. Trace: 1 gives `isFollow` 3 and `user_follow` 0; 0 gives `isFollow` 1
                    // and `user_follow` 1.
                    communitySendState.setIsFollow(listsBean.getUser_follow()==1?3:1);
                    listsBean.setUser_follow(listsBean.getUser_follow() == 1 ? 0 : 1);
                    setFollowState();
                    EventBus.getDefault().post(communitySendState);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg, Object extra) {
                CommunityUtil.failToast(CommunityDetailsActivity.this,extra);
            }
        });
    }

    /**
     * Builds the share payload from the first image, title, share URL and description, then opens
     * the share dialog in mode 3. Any exception is printed and no dialog opens.
     */
    private void share() {
        try {
            ShareBean shareBean = new ShareBean();
            if (listsBean.getImages() != null && listsBean.getImages().size() != 0) {
                shareBean.setImg(listsBean.getImages().get(0).getUrl());
            }
            if (listsBean.getIs_html()==1){
                if (!TextUtils.isEmpty(listsBean.getContent())){
                    // For HTML posts, whitespace is removed first and tags second. So "<p>Hi
                    // there</p>" becomes "<p>Hithere</p>" and then "Hithere"; tags with attributes
                    // are still matched after their spaces are gone.
                    shareBean.setDesc(listsBean.getContent().replaceAll("\\s*|\t|\r|\n","").replaceAll("<[^>]*>",""));
                }
            }else {
                shareBean.setDesc(listsBean.getContent());
            }
            shareBean.setShare_title(listsBean.getSubject());
            shareBean.setUrl(listsBean.getShare_url());
            CommunityShareDialog communityShareDialog = new CommunityShareDialog(this, shareBean, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires login, then sends the post id. The server reply is not read for the new state; the
     * like flag and count are flipped locally.
     */
    private void support() {
        if (!AppUtils.isLogin()) {
            new LoginHintDialog(this, R.string.community_support);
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
            public void success(String msg, Object extra) {
                // Trace: `user_support` 0 with count 5 becomes 1 with 6. From 1 the count drops by
                // one but never below 0. Any other flag value changes neither field.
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
                CommunityUtil.successToast(CommunityDetailsActivity.this,extra);

            }

            @Override
            public void fail(String msg, Object extra) {
                CommunityUtil.failToast(CommunityDetailsActivity.this,extra);

            }
        });
    }

    /**
     * Pauses when the post audio is reported playing; otherwise it starts it through
     * `PlayRecordManager`, handing over the play icon and animation view so the manager can drive
     * them.
     */
    private void playVoice() {
        if (isPlayAudio) {
            PlayRecordManager.getInstance().pause();
        } else {
            PlayRecordManager.getInstance().play(this, listsBean.getId(), listsBean.getAudio().getUrl(), listsBean.getUser_nickname(), listsBean.getUser_avatar(), play, record_play_gif, null);
        }
    }

    /**
     * Requests comment page `page` for this post with `children` set to 1. The result arrives in
     * `handleActionSuccess` as `voicedpostcomment_lists`.
     */
    private void getComment() {
        if (this.request == null) {
            this.request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("offset", page + "");
        params.put("post_id", postId + "");
        params.put("children", 1 + "");

        this.request.get(CommunityCommentBean.class, "voicedpostcomment_lists", "voicedpostcomment_lists", params);
    }
    /**
     * Posts an emptied map under `voicedpostcomment_create`. `handleActionSuccess` has no branch
     * for this action, so a reply only dismisses the dialog and ends refreshing.
     */
    private void sendComment() {
        if (this.request == null) {
            this.request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        this.request.post(BaseResponse.class, "voicedpostcomment_create", "voicedpostcomment_create", params);
    }
    /**
     * On every scroll it updates the top-bar fade, then checks for the bottom. The bottom is
     * reached when the content height is no more than `scrollY` plus the viewport height; for
     * example 3000 ≤ 1200 + 1800. At the bottom it loads the next page only if the
     * `page`/`lastPage` guard allows it.
     */
    public void onScrollRefreshOrLoadMore() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                setTopLayoutAlpha(scrollY);
                if (v.getChildAt(0).getMeasuredHeight() <= scrollY + scrollView.getHeight()) {
                    //滑到底部
                    if (page > lastPage) {
                        lastPage = page;
                        getComment();
                    }
                }
            }
        });
    }
    /**
     * Over the first 350 px, the top bar fades in as the title fades out. At `scrollY` 175 both
     * are 0.5. At 245 the bar is 0.7, and the title is set to 0 since 0.3 ≤ 0.4. Above 350 the
     * last values stay.
     */
    private void setTopLayoutAlpha(int scrollY) {
        if (scrollY<=350){
            float top_alpha_scale = (float) (scrollY / 350.0);
            topLayout.setAlpha(top_alpha_scale);
            if ((1-top_alpha_scale)<=0.4){
                pageTitle.setAlpha(0);
            }else{
                pageTitle.setAlpha((1-top_alpha_scale));
            }
        }
    }
    /**
     * EventBus delivery; only a reply event (`isReply` 1) reloads the page. Other
     * `CommunitySendState` posts, such as the one `follow` sends, are ignored here.
     */
    public void onEvent(CommunitySendState communitySendState) {
        if (communitySendState==null){
            return;
        }
        if (communitySendState.getIsReply()==1){
            Log.d("communityDetailPage","收到帖子回复刷新评论列表");
            refreshPage();
        }
    }

    /**
     * Every reply first dismisses the loading dialog and ends the refresh animation. A detail
     * reply then goes to `setData`. A comment reply with items either replaces the list (page 1)
     * or appends to it, then advances `page`.
     */
    @Override
    public void handleActionSuccess(String action, Object responseBean) {
        super.handleActionSuccess(action, responseBean);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
        if (action.equals("voicedpost_detail")){
            CommunityDetailsBean bean=(CommunityDetailsBean)responseBean;
            setData(bean.getData());
        }else if (action.equals("voicedpostcomment_lists")){
            CommunityCommentBean bean = (CommunityCommentBean) responseBean;
            // An empty page returns before page is advanced, so no further page is requested
            // until a refresh.
            if (bean.getLists() == null || bean.getLists().size() == 0) {
                return;
            }
            // Clearing only on page 1 is what lets `refreshPage` replace the old comments while
            // later pages append.
            if (page == 1) {
                list.clear();
            }
            page += 1;
            list.addAll(bean.getLists());
            communityCommentAdapter.notifyDataSetChanged();
            // New rows may now exist, so any waiting comment play state is applied.
            findPlayAudio();
            showOrHide();
        }
    }
    /**
     * Hands the waiting comment id and play flag to the adapter once, then resets the id to 0. The
     * waiting id is reset even if the adapter is null.
     */
    public void findPlayAudio() {
        if (commentId > 0) {
            if (communityCommentAdapter != null) {
                communityCommentAdapter.refreshPlayStatus(commentId, isPlay);
            }
            commentId = 0;
        }
    }
    /**
     * Ends the dialog and refresh animation. `page` is not advanced, so after a failed scroll load
     * the guard stays closed until `refreshPage` resets both counters.
     */
    @Override
    public void handleActionError(String action, Object errorBean) {
        super.handleActionError(action, errorBean);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
    }

    /**
     * Ends the EventBus subscription started in `initData`.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
       EventBus.getDefault().unregister(this);
    }

    /**
     * Called by `RecordProgressView` on a drag; it restarts the post audio at `pos` with the same
     * views as `playVoice`.
     */
    @Override
    public void seekTo(float pos) {
        Log.d("communityCommentPage","pos="+pos);
        PlayRecordManager.getInstance().play(this, listsBean.getId(), listsBean.getAudio().getUrl(), listsBean.getUser_nickname(), listsBean.getUser_avatar(), pos, play, record_play_gif, null);
    }

    /**
     * A status matching the post updates `isPlayAudio` and switches the animation and icon. Each
     * switch happens only when the animation is in the other state, which avoids restarting it.
     * Any other id, including every status before the post loads, is treated as a comment's and
     * passed to the adapter at once.
     */
    public void onEvent(AudioPlayStatus audioPlayStatus) {
            if (audioPlayStatus != null && listsBean != null && audioPlayStatus.getId() == listsBean.getId()) {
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
                commentId = audioPlayStatus.getId();
                isPlay = audioPlayStatus.isPlay();
                findPlayAudio();
            }
    }
    /**
     * Play-bar callback registered through `ListenerManager`; for this post it mirrors the
     * matching-id branch of the `AudioPlayStatus` handler.
     */
    @Override
    public void onPlayBarController(boolean isPlay, int postId) {
        if (listsBean==null){
            return;
        }
        if (listsBean.getId()==postId){
            isPlayAudio = isPlay;
            if (isPlay) {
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
        }
    }
    /**
     * Any user-info event reloads the detail and the first comment page.
     */
    public void onEvent(GetUserInfoEnum getUserInfoEnum) {
        refreshPage();
    }
    /**
     * Resets both paging counters to 1, then reloads the detail without a loading dialog and the
     * first comment page. The old comments are replaced when that page arrives.
     */
    private void refreshPage() {
        page = 1;
        lastPage = 1;
        getDetails(false);
        getComment();
    }

    @Override
    public void fillView() throws Exception {
    }
}
