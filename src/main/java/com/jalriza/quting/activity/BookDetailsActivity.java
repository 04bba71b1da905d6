/*
 * Shows one audiobook's detail page: a collapsing header with cover, prices, rank badges, a
 * limited-time countdown, live-channel banners and a strip of current listeners, over four tabbed
 * fragments (intro, chapters, comments, recommendations) in a ViewPager. The book id from the
 * launching intent drives three requests (detail, listening users and reward ranking) sent through
 * one OKhttpRequest. Replies come back by name tag to handleActionSuccess or handleActionError,
 * which fill the views and pass the detail data on to the fragments. EventBus events, the player
 * callback onShow and the chapter fragment's callbacks trigger reloads or state updates, and one
 * onClick dispatches every tap by view id. A CountDownTimer subclass drives the countdown; it is
 * cancelled in onDestroy, where the EventBus registration made at view setup is also released.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.adapter.ListenNowAdapter;
import com.jalriza.quting.bean.AnnouncerListBean;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.InviteListBean;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.RewardRankBean;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.SingleBuyBean;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.callback.PlayerButtonDetailShow;
import com.jalriza.quting.dialog.BottomShareDialog;
import com.jalriza.quting.dialog.CommentDialog;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.dialog.SingleBuyDialog;
import com.jalriza.quting.enumeration.GetUserInfoEnum;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.enumeration.PlayAction;
import com.jalriza.quting.fragment.BookChapterFragment;
import com.jalriza.quting.fragment.BookCommentFragment;
import com.jalriza.quting.fragment.BookIntroduceFragment;
import com.jalriza.quting.fragment.RecommendFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.AutoPollRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlayerButtonDetailShow so the player can push play and collect state through onShow,
 * and the chapter fragment's listener so that fragment can ask for a detail reload or a switch to
 * the chapter tab.
 */
public class BookDetailsActivity extends BaseActivity implements PlayerButtonDetailShow, BookChapterFragment.OnFragmentInteractionListener {

    // 上半部分
    private TextView text_lable, book_name, text_original, book_detail, text_status,
            book_now_price, book_old_price, title_text, text_day, text_hour, text_minute, text_second,
            text_author, rankTextView, playNum;


    private RoundedImageView book_cover, cover_bg, cover_bg1, author_cover;
    private ImageView collect_image, ranking_image, ranking_image2, head_cover1, head_cover2, head_cover3;
    private LinearLayout linear_limited_time, linear_reward_rank_view;
    private ViewFlipper rank_text, live_banner_flipper;

    /**
     * Backs listen_now and holds the shared `list` field, so the listener reply refills that list
     * in place and only notifies this adapter.
     */
    private ListenNowAdapter listenNowAdapter;
    //正在收听的人
    private AutoPollRecyclerView listen_now;
    private BookIntroduceFragment bookIntroduceFragment;
    private BookChapterFragment bookChapterFragment;
    private BookCommentFragment bookCommentFragment;

    private ImageView back, rightIco1;
    /**
     * The single running countdown. startTimer cancels any earlier one before creating a new one,
     * so at most one ticks, and cancelTimer nulls it after cancelling.
     */
    private TimeCount timeCount;
    private ViewPager viewPager;
    /**
     * One request object serves every call. Each get names a tag ("detail", "listenUser",
     * "collect", "addComment", "voicedbook_rewardranking") that handleActionSuccess switches on.
     */
    private OKhttpRequest request;

    private RecommendFragment recommendFragment;
    private HomePageTabAdapter adapter1;
    /**
     * Read as a string from the "book_id" extra and parsed with Integer.parseInt for the
     * fragments, so a missing or non-numeric value throws out of initData.
     */
    private String bookId;
    private CollapsingToolbarLayout toolbar_layout_topic;
    private SlidingTabLayout tab_layout;

    private RelativeLayout collect, comment;
    private View titleView;
    private CommentDialog commentDialog;
    /**
     * 176dp converted to pixels; once the app bar has scrolled this far the title bar switches to
     * its opaque look.
     */
    private int headViewHeight;

    private AppBarLayout app_bar_topic;
    /**
     * Tab order must match fragmentList: index 1 is chapters and 2 is comments, and other code
     * relies on these indexes (setCurrentItem(1), setCurrentItem(2), textViewList.get(1) and
     * get(2)). setTabText also assumes each title starts with a two-character name.
     */
    private String[] mTitles = {"简介", "目录", "评论", "推荐"};
    private List<Fragment> fragmentList = new ArrayList<>();
    private DetailBean detailBean;

    private ImageView details_prize;  //奖励

    private List<InviteListBean.ListBean> list = new ArrayList<>();
    private int openChapter = 0;

    /**
     * Rewritten by setTabText, so it also remembers the last tab chosen and restores it when
     * initData runs again from onNewIntent.
     */
    private int currentItem = 1;     //默认选中目录
    /**
     * Local copy of the collect state. It is set from the detail reply, flipped on a "collect"
     * success and overwritten by onShow, and it chooses between the add and delete requests.
     */
    private boolean isCollect = false;
    /**
     * Title views of tab_layout, index-aligned with mTitles. It is filled only once, on the first
     * initData.
     */
    private ArrayList<TextView> textViewList = new ArrayList<>();

    /**
     * Kept after the reward ranking reply so the rank row's click can check the entry count
     * against getTo_list_num.
     */
    private RewardRankBean rankBean;

    private LottieAnimationView play_icon;  //播放按钮

    @Override
    public void initViewFromXML() throws Exception {
        // Registered before anything else so the onEvent methods receive events. It is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_book_details);
        toolbar_layout_topic = findViewById(R.id.toolbar_layout_topic);
        title_text = findViewById(R.id.title_text);
        rightIco1 = findViewById(R.id.rightIco1);

        // The share icon is hidden when the login account is Google.
        if (MainActivity.loginAccount == LoginAccount.GOOGLE) {
            rightIco1.setVisibility(View.GONE);
        }

        play_icon = findViewById(R.id.play_icon);

        book_cover = findViewById(R.id.book_cover);
        details_prize = findViewById(R.id.details_prize);

        // The reward icon shows only when Constants.SUBSCRIBE_OPEN is set. Its click sends a
        // WeChat subscribe request.
        details_prize.setVisibility(Constants.SUBSCRIBE_OPEN ? View.VISIBLE : View.GONE);

        cover_bg = findViewById(R.id.cover_bg);
        cover_bg1 = findViewById(R.id.cover_bg1);
        author_cover = findViewById(R.id.author_cover);
        linear_limited_time = findViewById(R.id.linear_limited_time);
        collect_image = findViewById(R.id.collect_image);
        book_name = findViewById(R.id.book_name);
        text_original = findViewById(R.id.text_original);
        book_detail = findViewById(R.id.book_detail);
        text_status = findViewById(R.id.text_status);
        playNum = findViewById(R.id.playNum);
        text_lable = findViewById(R.id.text_lable);
        text_author = findViewById(R.id.text_author);

        rank_text = findViewById(R.id.rank_text);
        live_banner_flipper = findViewById(R.id.live_banner);
        linear_reward_rank_view = findViewById(R.id.linear_reward_rank_view);
        ranking_image = findViewById(R.id.ranking_image);
        ranking_image2 = findViewById(R.id.ranking_image2);
        head_cover1 = findViewById(R.id.head_cover1);
        head_cover2 = findViewById(R.id.head_cover2);
        head_cover3 = findViewById(R.id.head_cover3);
        book_now_price = findViewById(R.id.book_now_price);
        book_old_price = findViewById(R.id.book_old_price);
        // Strikes through the original price so it reads as the price before the discount shown
        // next to it.
        book_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        text_day = findViewById(R.id.text_day);
        text_hour = findViewById(R.id.text_hour);
        text_minute = findViewById(R.id.text_minute);
        text_second = findViewById(R.id.text_second);
        listen_now = findViewById(R.id.listen_now);
        listen_now.setReverse(true);

        viewPager = findViewById(R.id.viewPager);
        app_bar_topic = findViewById(R.id.app_bar_topic);
        tab_layout = findViewById(R.id.tab_layout);
        comment = findViewById(R.id.comment);
        collect = findViewById(R.id.collect);
        titleView = findViewById(R.id.titleView);
        back = findViewById(R.id.back);
        // Pixel threshold compared against the absolute app bar offset in the offset listener.
        headViewHeight = Util.dp2px(this, 176);
        // Created up front so commentDialogShow can show it straight away.
        commentDialog = new CommentDialog(this);

    }

    @Override
    public void initData() throws Exception {
        Util.eventMethod(this, "open_book_detail");
        // Registers this activity as the player's detail listener, so play state changes arrive in
        // onShow.
        ListenerManager.getInstance().setPlayerButtonDetailShow(this);
        // initData runs again from onNewIntent, so everything below is rebuilt from whatever
        // intent is current.
        bookId = getIntent().getStringExtra("book_id");

        openChapter = getIntent().getIntExtra("open_chapter", 0);
        // A fresh request object each time, so a reused activity sends the new book's requests
        // through a new instance.
        request = new OKhttpRequest(this);

        // All four fragments are built anew on each call. The list is cleared first so the adapter
        // receives exactly four, in the order mTitles expects.
        bookIntroduceFragment = new BookIntroduceFragment();
        bookChapterFragment = BookChapterFragment.newInstance(Integer.parseInt(bookId));
        bookCommentFragment = BookCommentFragment.newInstance(Integer.parseInt(bookId), false);
        recommendFragment = new RecommendFragment();

        fragmentList.clear();
        fragmentList.add(bookIntroduceFragment);
        fragmentList.add(bookChapterFragment);
        fragmentList.add(bookCommentFragment);
        fragmentList.add(recommendFragment);
        adapter1 = new HomePageTabAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(adapter1);
        // The tab remembered in currentItem, which is chapters on first open, is selected before
        // the tab layout is bound to the pager.
        viewPager.setCurrentItem(currentItem);
        // A limit of 4 covers the three pages off screen, so every fragment stays created and the
        // setters called from the detail reply reach a live fragment.
        viewPager.setOffscreenPageLimit(4);

        // Only the first call binds the tab layout and collects its title views. Later calls from
        // onNewIntent reuse those views with the new adapter.
        if (textViewList.size() == 0) {
            tab_layout.setViewPager(viewPager, mTitles);
            for (int i = 0; i < mTitles.length; i++) {
                textViewList.add(tab_layout.getTitleView(i));
            }
        }
        // Title views come back unstyled from the tab layout, so the size and colour spans are
        // applied here.
        setTabText(currentItem);

        // Starts the play button animation when the stored preference says audio is playing;
        // onShow keeps it in step afterwards.
        if (PreferenceHelper.getIsPlay()) {
            play_icon.playAnimation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent in initData reads the new book_id; without it
        // the previous book would reload.
        setIntent(intent);

        try {
            // Re-runs setup and the three requests for the new book. Any exception, such as a bad
            // id, is only printed, and the page keeps what it showed.
            initData();
            fillView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fillView() throws Exception {
        // A new adapter over the shared list on each call, so onNewIntent starts the listener
        // strip from the current list contents.
        listenNowAdapter = new ListenNowAdapter(this, list);
        listen_now.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
        listen_now.setAdapter(listenNowAdapter);
        // The three requests go out together and may return in any order; each reply is handled on
        // its own by its tag.
        getBookDetailData();
        voicedbook_getListenUserList();
        getRewardRankList();    //打赏榜
    }

    @Override
    public void initListener() throws Exception {
        text_lable.setOnClickListener(this);

        book_cover.setOnClickListener(this);
        collect.setOnClickListener(this);
        rightIco1.setOnClickListener(this);
        play_icon.setOnClickListener(this);
        comment.setOnClickListener(this);
        linear_limited_time.setOnClickListener(this);
        findViewById(R.id.linear_author).setOnClickListener(this);
        findViewById(R.id.rank_text).setOnClickListener(this);

        back.setOnClickListener(this);
        findViewById(R.id.downLoad).setOnClickListener(this);
        findViewById(R.id.relative_start_play).setOnClickListener(this);
        linear_reward_rank_view.setOnClickListener(this);  //打赏榜
        details_prize.setOnClickListener(this);

        // Keeps tab title styling in step with swipes as well as with tab taps.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTabText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // verticalOffset is 0 when fully expanded and grows negative while collapsing, hence
        // Math.abs. For example, at 3x density headViewHeight is 528px, so an offset of -600 turns
        // the bar opaque with white icons. The alpha checks make each switch happen once per
        // crossing rather than on every scroll frame.
        app_bar_topic.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (Math.abs(verticalOffset) >= headViewHeight) {
                //约定的高度
                if (titleView.getAlpha() == 0.f) {
                    titleView.setAlpha(1.0f);
                    back.setColorFilter(getResources().getColor(R.color.white_font_color0));
                    rightIco1.setColorFilter(getResources().getColor(R.color.white_font_color0));
                    title_text.setTextColor(getResources().getColor(R.color.white_font_color0));
                }
            } else {
                if (titleView.getAlpha() == 1.f) {
                    titleView.setAlpha(0.f);
                    back.setColorFilter(getResources().getColor(R.color.white_themes_color));
                    rightIco1.setColorFilter(getResources().getColor(R.color.white_themes_color));
                    title_text.setTextColor(getResources().getColor(R.color.white_themes_color));
                }
            }

            // The book title appears after 50dp of scrolling and stays blank until the detail
            // reply has arrived.
            if (Math.abs(verticalOffset) > Util.dp2px(this, 50)) {
                if (detailBean != null) {
                    title_text.setText(detailBean.getBook_title());
                }
            } else {
                title_text.setText("");
            }
        });

    }

    /**
     * Re-applies the styling for the remembered tab. It is needed after a title's text is
     * replaced, because setText drops the old spans.
     */
    public void setTabText() {
        setTabText(currentItem);
    }

    /**
     * Each title is split at index 2: the first two characters are the tab name and the rest, such
     * as "(12)" in "目录(12)", is a count drawn at 12sp in a muted colour. The selected tab's name
     * gets 16sp bold in white_font_color0, and the others get 12sp in task_minute_text_color with
     * a normal style over the whole text. Every title must be at least two characters long or
     * setSpan throws.
     */
    public void setTabText(int item) {
        currentItem = item;
        for (int i = 0; i < textViewList.size(); i++) {
            TextView view = textViewList.get(i);
            // Rebuilt from the plain string so spans from the previous styling are dropped before
            // the new ones are set.
            SpannableString ss = new SpannableString(view.getText().toString());
            ss.setSpan(new AbsoluteSizeSpan(12, true), 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white_modify_nickname_false1_bg)), 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (item == i) {
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white_font_color0)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.task_minute_text_color)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(ss);
        }
    }

    /**
     * A position of -1 matches the -1 this page passes to SingleBuyDialog, so only a whole-book
     * purchase made here reloads the detail, for example to refresh prices and the countdown.
     */
    public void onEvent(SingleBuyBean singleBuyBean) {
        if (singleBuyBean == null) return;
        if (singleBuyBean.getPos() == -1) {
            //单品购买成功
            getBookDetailData();
        }
    }

    /**
     * After the user info fetch succeeds, the detail reloads so login-dependent fields such as the
     * collect state update, and subscribe data is fetched again.
     */
    public void onEvent(GetUserInfoEnum event) {
        if (event == GetUserInfoEnum.SUCCESS) {
            getBookDetailData();
            AppUtils.getSubscribeData(BookDetailsActivity.this, true);
        }
    }

    /**
     * Plain string events are compared by value; only "refreshComment" is handled, and only once
     * the comment fragment exists.
     */
    public void onEvent(String event) {
        if (event.equals("refreshComment") && bookCommentFragment != null) {
            bookCommentFragment.refreshData();
        }
    }

    //打赏排行
    public void getRewardRankList() {
        Map<String, String> params = new HashMap<>();
        // bookId + "" turns a null id into the text "null" rather than a null map value.
        params.put("book_id", bookId + "");
        params.put("pagesize", "10");
        // Creates the request when it has not been made yet, so this call also works before
        // initData has run.
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        request.get(RewardRankBean.class, "voicedbook_rewardranking", "voicedbook_rewardranking", params);
    }


    //网络请求获取详情数据
    public void getBookDetailData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", bookId);
        // The loading dialog shown here is dismissed either by the "detail" success branch or by
        // handleActionError.
        showLoadingDialog();
        request.get(DetailBean.class, "detail", UrlUtils.NOVEL_CATALOGUE, params);
    }

    public void voicedbook_getListenUserList() {
        Map<String, String> params = new HashMap<>();
        // Asks for up to 30 current listeners for the strip.
        params.put("pagesize", "30");
        params.put("book_id", bookId);
        request.get(InviteListBean.class, "listenUser", UrlUtils.VOICEDBOOK_GETLISTENUSERLIST, params);
    }


    /**
     * 刷新信息
     */
    @Override
    public void handleActionSuccess(String nameTag, Object object) {
        // Replies are routed by the tag given in each request.get call; tags not listed here are
        // ignored.
        super.handleActionSuccess(nameTag, object);
        if (nameTag.equals("detail")) {
            dismissDialog();
            detailBean = (DetailBean) object;
            // The live banners replace any shown before. Each call adds views for every announcer
            // channel in the response.
            setLiveState(detailBean);
            GlideUtil.loadImage(book_cover, detailBean.getBook_image());
            GlideUtil.loadImg(cover_bg, detailBean.getBook_image(), 20, 5);
            GlideUtil.loadImg(cover_bg1, detailBean.getBook_image(), 20, 5);
            GlideUtil.loadImage(author_cover, detailBean.getAnnouncer_avatar());
            // Prices arrive in hundredths and are divided by 100 as a double, so 1990 shows as
            // ￥19.9 and 2000 as ￥20.0.
            book_now_price.setText("￥" + detailBean.getDiscount_price() / 100d);
            book_old_price.setText("￥" + detailBean.getOriginal_price() / 100d);
            book_name.setText(detailBean.getBook_title());
            if (!TextUtils.isEmpty(detailBean.getBook_brief())) {
                book_detail.setVisibility(View.VISIBLE);
                book_detail.setText(detailBean.getBook_brief());
            } else {
                book_detail.setVisibility(View.GONE);
            }
            text_author.setText("播音：" + detailBean.getAnnouncer());
            text_original.setText("原著：" + detailBean.getOriginal_name());

            text_status.setText(detailBean.getIs_finish());
            playNum.setText(Util.getFloat(detailBean.getPlay_num()));//总播放量
            text_lable.setText(detailBean.getCategory_name());
            // A running whole-book offer shows its countdown; none (0) hides it.
            if (detailBean.getRemain_time() > 0) {
                startTimer(detailBean.getRemain_time());
            } else {
                cancelTimer();
                linear_limited_time.setVisibility(View.GONE);
            }

            //热销榜
            if (detailBean.getSale_rank() > 0) {
                addRankShow(1, detailBean.getSale_rank());
            }
            //热门榜
            if (detailBean.getHot_rank() > 0) {
                addRankShow(2, detailBean.getHot_rank());
            }
            //好评榜
            if (detailBean.getComment_rank() > 0) {
                addRankShow(3, detailBean.getComment_rank());
            }

            // Count suffixes are appended to the chapter and comment titles, for example 120
            // chapters gives "目录(120)". setTabText then restores the styling that setText dropped.
            textViewList.get(1).setText("目录(" + detailBean.getChapterCount() + ")");
            textViewList.get(2).setText("评论(" + detailBean.getTotal_comment_num() + ")");

            setTabText(currentItem);
            if (bookCommentFragment != null) {
                // Hands the comment tab's title view to the comment fragment so that fragment can
                // update the count itself.
                bookCommentFragment.setCommentNumTextView(textViewList.get(2));
            }
            if (bookChapterFragment != null) {
                bookChapterFragment.setBookdetail(detailBean);
            }

            if (bookIntroduceFragment != null) {
                bookIntroduceFragment.setData(detailBean.getTag_list(), detailBean.getNew_book_intro());
            }

            if (recommendFragment != null) {
                recommendFragment.setData(detailBean.getRecommend_listen_list());
            }

            // The same collect icon choice is made in the collect reply and in onShow, so the
            // three places stay consistent.
            isCollect = detailBean.getIs_collect();
            collect_image.setImageResource(isCollect ? R.mipmap.book_detail_check_collect : R.mipmap.book_detail_add_collect);

        } else if (nameTag.equals("listenUser")) {
            InviteListBean inviteListBean = (InviteListBean) object;
            if (inviteListBean != null) {
                // The list is refilled in place because the adapter holds this same list object.
                list.clear();
                list.addAll(inviteListBean.getList());
                listenNowAdapter.notifyDataSetChanged();
                // Auto-scrolling starts only when there are more than three listeners.
                if (list.size() > 3) {
                    listen_now.start();
                }
            }
        } else if (nameTag.equals("collect")) {
            //收藏-取消收藏
            isCollect = !isCollect;
            collect_image.setImageResource(isCollect ? R.mipmap.book_detail_check_collect : R.mipmap.book_detail_add_collect);

            // Keeps detailBean in step so later reads of its collect flag match the icon.
            detailBean.setIs_collect(isCollect ? 1 : 0);
            // Posts the book id and new collect state on EventBus for other subscribers.
            EventBus.getDefault().post(new PlayAction(12, detailBean.getBook_id(), isCollect));
            ToastUtil.showShort(isCollect ? "收藏成功" : "取消成功");

        } else if (nameTag.equals("addComment")) {
            dismissDialog();
            // Refreshes the comment tab so the new comment appears; the dialog was already cleared
            // and dismissed in addComment.
            bookCommentFragment.refreshData();
            ToastUtil.showShort("评论成功");

        } else if (nameTag.equals("voicedbook_rewardranking")) {
            rankBean = (RewardRankBean) object;
            if (rankBean != null && rankBean.getData() != null) {
                // Only the first three entries are drawn. The first also reveals the whole rank
                // row, and the third also shows the toRight view; an empty list leaves the row as
                // the layout set it.
                for (int i = 0; i < rankBean.getData().size(); i++) {
                    if (i == 0) {
                        //第一名
                        GlideUtil.loadImage(head_cover1, rankBean.getData().get(0).getUser_avatar());
                        linear_reward_rank_view.setVisibility(View.VISIBLE);

                    } else if (i == 1) {
                        //第二名
                        GlideUtil.loadImage(head_cover2, rankBean.getData().get(1).getUser_avatar());
                        head_cover2.setVisibility(View.VISIBLE);

                    } else if (i == 2) {
                        //第三名
                        GlideUtil.loadImage(head_cover3, rankBean.getData().get(2).getUser_avatar());
                        findViewById(R.id.toRight).setVisibility(View.VISIBLE);
                        head_cover3.setVisibility(View.VISIBLE);

                    }
                }
            }
        }
    }

    @Override
    public void handleActionError(String nameTag, Object object) {
        super.handleActionError(nameTag, object);
        // Dismisses the loading dialog whatever the tag, since a failed detail request would
        // otherwise leave it showing.
        dismissDialog();
        try {
            // The error payload is parsed as JSON. A non-JSON body or a missing "message" key
            // throws JSONException, which is only printed, and an empty message shows no toast.
            JSONObject jsonObject = new JSONObject(object.toString());
            String message = jsonObject.getString("message");
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showShort(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            // The whole dispatch runs inside one try, so an exception from any branch is printed
            // and the tap does nothing more.
            switch (view.getId()) {
                case R.id.rank_text:
                    // Posts a BackHomeBean with value 2 and closes this page.
                    EventBus.getDefault().post(new BackHomeBean(2));    //排行榜
                    finish();
                    break;
                case R.id.linear_author:
                    if (detailBean != null) {
                        ActivityUtil.toRecommendSearchActivity(BookDetailsActivity.this, detailBean.getAnnouncer(), 2);
                    }
                    break;
                case R.id.rightIco1:
                    //分享
                    if (detailBean != null) {
                        // Sharing waits for the detail reply, since the share URL, text and images
                        // all come from detailBean.
                        new BottomShareDialog(this, new ShareBean(detailBean.getShare_url(),
                                detailBean.getBook_intro(), detailBean.getBook_image(),
                                detailBean.getShare_img(), detailBean.getBook_id(), detailBean.getBook_title())).show();
                    }

                    break;
                case R.id.text_lable:
                    ActivityUtil.toLabelActivity(this, detailBean.getCategory_id(),
                            detailBean.getCategory_name(), true);
                    break;
                case R.id.book_cover:
                    // Tapping the cover jumps to the intro tab at index 0.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                    break;
                case R.id.linear_reward_rank_view:
                    //打赏排行
                    if (rankBean != null && rankBean.getData() != null && rankBean.getData().size() >= rankBean.getTo_list_num()) {
                        ActivityUtil.toWebViewActivity(BookDetailsActivity.this, UrlUtils.REQUEST_INTERFACE + "voicedreward_index?book_id=" + bookId, bookId + "");
                    }
                    break;
                case R.id.collect:

                    // Collecting needs both the detail data and a logged-in user. Deleting sends
                    // the id under "book_ids" and adding sends it under "book_id", chosen from the
                    // current isCollect.
                    if (detailBean != null && AppUtils.isLogin(this)) {
                        Map<String, String> parmas = new HashMap<>();
                        parmas.put(isCollect ? "book_ids" : "book_id", detailBean.getBook_id() + "");

                        request.get("collect", isCollect ? "voiced_delCollect" : "voiced_addCollect", parmas);
                    }
                    break;
                case R.id.play_icon:
                    PlayerUtils.startListener(this);
                    break;

                case R.id.comment:
                    // Commenting needs login. The comment tab at index 2 is selected first if
                    // another tab is showing, and the dialog then opens in either case.
                    if (!AppUtils.isLogin()) {
                        new LoginHintDialog(this, R.string.book_comment_hint);
                        return;
                    }

                    if (viewPager != null) {
                        if (viewPager.getCurrentItem() == 2) {
                            commentDialogShow();
                        } else {
                            viewPager.setCurrentItem(2);
                            commentDialogShow();
                        }
                    }
                    break;
                case R.id.linear_limited_time:
                    if (detailBean != null) {
                        // Opens the whole-book purchase with position -1, which the SingleBuyBean
                        // handler uses to tell this page's purchase apart.
                        new SingleBuyDialog(this, new ListBean(detailBean.getBook_id(),
                                detailBean.getDiscount_price(), detailBean.getBook_title()), -1);
                    }
                    break;
                case R.id.linear_live_banner:
                    // Only the reservation banners built in setLiveState register this activity as
                    // their click listener. Their tag holds the channel id, which is stored in
                    // Constants.subscribe_live_channel_id before the WeChat subscribe request is
                    // sent.
                    if (!AppUtils.isLoginDialog(this)) return;
                    if (MyApplication.mWxApiSubscribLiveMsg != null) {
                        if (MyApplication.mWxApiSubscribLiveMsg.isWXAppInstalled()) {
                            SubscribeMessage.Req req = new SubscribeMessage.Req();
                            req.scene = Constants.scene_Live;
                            req.templateID = Constants.templateID_Live;
                            req.reserved = "1";
                            Constants.subscribe_live_channel_id = (String) view.getTag();
                            MyApplication.mWxApiSubscribLiveMsg.sendReq(req);
                        } else {
                            ToastUtil.showShort("请安装微信");
                        }
                    } else {
                        // With no WeChat API object, subscribe data is requested again instead.
                        AppUtils.getSubscribeData(this, false);
                    }
                    break;

                case R.id.downLoad:
                    if (viewPager != null) {
                        // The first tap only moves to the chapter tab at index 1; a tap while that
                        // tab is showing opens the download screen.
                        if (viewPager.getCurrentItem() == 1) {
                            ActivityUtil.toDownLoadActivity(BookDetailsActivity.this, detailBean.getBook_id());
                        } else {
                            viewPager.setCurrentItem(1);
                        }
                    }
                    break;
                case R.id.relative_start_play:
                    // Playback start is handed to the chapter fragment.
                    if (bookChapterFragment != null) {
                        bookChapterFragment.startListener();
                    }
                    break;

                case R.id.details_prize:
                    if (MyApplication.mWxApiSubscrib != null) {
                        if (MyApplication.mWxApiSubscrib.isWXAppInstalled()) {
                            SubscribeMessage.Req req = new SubscribeMessage.Req();
                            req.scene = Constants.scene;
                            req.templateID = Constants.templateID;
                            MyApplication.mWxApiSubscrib.sendReq(req);
                        } else {
                            ToastUtil.showShort("请安装微信");
                        }
                    } else {
                        AppUtils.getSubscribeData(this, false);
                    }
                    break;

                case R.id.back:
                    finish();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*评论*/
    public void addComment(String content, int Id) {
        // Validation runs before the dialog is touched, so rejected text stays in the box. Fewer
        // than five characters is refused, for example "good" with four.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort("请输入内容");
            return;
        }
        if (content.length() < 5) {
            ToastUtil.showShort("写的太少啦");
            return;
        }
        // The text is cleared and the dialog closed before the request goes out, so a failed
        // request does not leave the dialog open.
        if (commentDialog != null) {
            commentDialog.clearText();
            commentDialog.dismiss();
        }

        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        // Chapter id "0" is sent for every comment posted from this page, and comment_id carries
        // the Id argument, which commentDialogShow passes as 0.
        params.put("chapter_id", "0");
        params.put("comment_id", Id + "");
        params.put("content", content);

        request.get("addComment", "voicedcomment_add", params);
    }

    /**
     * The send button and the keyboard send action are wired again on each call, replacing the
     * previous listeners. The editor listener returns true for every action, so no action passes
     * on to default handling.
     */
    public void commentDialogShow() {
        if (commentDialog != null) {
            commentDialog.show();
        } else {
            commentDialog = new CommentDialog(this);
        }

        commentDialog.getSendText().setOnClickListener(view -> addComment(commentDialog.getContent(), 0));
        commentDialog.getEditText().setOnEditorActionListener(
                (textView, i, keyEvent) -> {
                    if (i == EditorInfo.IME_ACTION_SEND) {
                        addComment(commentDialog.getContent(), 0);
                    }
                    return true;
                });
    }

    /**
     * Type 1, 2 or 3 picks the board name. For type 1 and rank 3 the text is "入选热销榜\t\t第3名": the
     * first five characters stay white and everything from index 5, the tabs and the rank, is red.
     */
    public void addRankShow(int type, int rank) {
        TextView textView = new TextView(this);
        textView.setTextSize(10);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));

        textView.setPadding(Util.dp2px(this, 5), 0, Util.dp2px(this, 8), 0);    //左右多设置一点距离
        textView.setCompoundDrawablePadding(Util.dp2px(this, 3));
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.center_into_two_icon);
        // Bounds must be set by hand because setCompoundDrawables draws using the drawable's own
        // bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        // The flipper is revealed as soon as the first badge is added.
        if (rank_text.getVisibility() == View.GONE) {
            rank_text.setVisibility(View.VISIBLE);
        }

        String text = null;
        switch (type) {
            case 1:
                text = "热销榜";
                break;
            case 2:
                text = "热门榜";
                break;
            case 3:
                text = "好评榜";
                break;
        }
        text = "入选" + text + "\t\t第" + rank + "名";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_color)), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        rank_text.addView(textView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 refreshes the comment tab and 98 refreshes the chapter tab; any other
        // code is ignored.
        switch (requestCode) {
            //刷新评论
            case 0:
                if (bookCommentFragment != null) {
                    bookCommentFragment.refreshData();
                }
                break;
            //章节刷新
            case 98:
                if (bookChapterFragment != null) {
                    bookChapterFragment.DownLoadNotifyData();
                }
                break;
        }
    }

    /*监听*/
    @Override
    public void onShow(int chapterid, boolean play, int type, boolean isCollect) {
        try {
            // Keeps the play button animation in step with the player's play or pause state.
            if (play) {
                play_icon.playAnimation();
            } else {
                play_icon.pauseAnimation();
            }

            if (bookChapterFragment != null) {
                // Passes the playing chapter on so the chapter list can update its playing
                // indicator.
                bookChapterFragment.refreshPlayGif(chapterid, play, type);
            }
            // Takes the player's collect state so a later collect tap sends the matching add or
            // delete request.
            this.isCollect = isCollect;
            collect_image.setImageResource(isCollect ? R.mipmap.book_detail_check_collect : R.mipmap.book_detail_add_collect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentInteraction(int type, boolean isDown) {

    }


    @Override
    public void onRefreshChapter() {
        //更新章节
        getBookDetailData();
    }

    @Override
    public void onResultStatus(boolean success, boolean showChapter) {
        // Switches to the chapter tab only when showChapter is set; the success flag is not read
        // here.
        if (viewPager != null) {
            if (showChapter) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 倒计时
     *
     * @param time 剩余秒数
     */
    public void startTimer(long time) {
        // time is given in seconds and converted to milliseconds, so 90061 seconds counts down
        // from 90,061,000 ms in 1000 ms ticks. Any earlier timer is cancelled first.
        cancelTimer();
        linear_limited_time.setVisibility(View.VISIBLE);
        time = time * 1000;
        timeCount = new TimeCount(time, 1000);
        timeCount.start();
    }

    public void cancelTimer() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    class TimeCount extends CountDownTimer {
        /**
         * Reset at the start of each tick and recomputed from the remaining milliseconds.
         */
        long day = 0, hour = 0;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            timeCount.cancel();
            // Hides the offer row once the countdown reaches zero.
            linear_limited_time.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            //单位时间转换
            day = 0;
            hour = 0;
            // Hours and days are derived only from an hour upward. For example, 90,061,000 ms
            // gives hour 25, which becomes day 1 and hour 1, shown as "1天" and "01". Under one
            // hour both stay 0, so the hour shows "00" and the day label is blank.
            if (millisUntilFinished >= 3600000) {   //1小时   //60*60*1000
                hour = millisUntilFinished / (3600000);
                if (hour >= 24) {
                    day = hour / 24;
                    hour = hour % 24;
                }
            }

            // Pads single-digit hours with a leading zero, so 7 shows as "07".
            String hou = hour < 10 ? "0" + hour : hour + "";

            // The day label shows the day count when day is above 0 and is blank otherwise.
            if (day > 0) {
                text_day.setText(day + "天");
            } else {
                text_day.setText("");
            }
            text_hour.setText(hou);
            //每隔一秒调用一次
            text_minute.setText(TimeUtil.getDateMinute(millisUntilFinished));
            text_second.setText(TimeUtil.getDateSecond(millisUntilFinished));
        }
    }


    private void setLiveState(DetailBean detailBean) {
        // Clears and hides the flipper first, so a second detail reply never stacks banners on top
        // of older ones.
        live_banner_flipper.stopFlipping();
        live_banner_flipper.removeAllViews();
        live_banner_flipper.setVisibility(View.GONE);
        // A null announcer list leaves the flipper hidden, and announcers without channel data are
        // skipped.
        if (detailBean.getAnnouncer_list() == null) return;
        for (AnnouncerListBean announcerListBean : detailBean.getAnnouncer_list()) {
            AnnouncerListBean.ChannelDataBean channelDataBean = announcerListBean.getChannel_data();
            if (channelDataBean == null) continue;
            int state = channelDataBean.getIs_pre();
            // getIs_pre picks the banner style; values other than 0 and 1 add nothing.
            switch (state) {
                case 0: //直播中
                    View view1 = LayoutInflater.from(this).inflate(R.layout.live_bar_book_detail, null);
                    LinearLayout linear_live_banner1 = view1.findViewById(R.id.linear_live_banner);
                    TextView live_author1 = view1.findViewById(R.id.live_author);
                    RoundedImageView live_cover1 = view1.findViewById(R.id.live_cover);
                    TextView live_title1 = view1.findViewById(R.id.live_title);
                    TextView member_count1 = view1.findViewById(R.id.member_count);
                    TextView onlineTxt1 = view1.findViewById(R.id.live_online);
                    LottieAnimationView gifImageView1 = view1.findViewById(R.id.living_gif);
                    TextView enter1 = view1.findViewById(R.id.enter);

                    linear_live_banner1.setBackgroundResource(R.mipmap.live_bar_book_detail1);
                    // A live banner opens the live room directly with the channel id.
                    linear_live_banner1.setOnClickListener(v -> ActivityUtil.toLiveRoomActivity(BookDetailsActivity.this, channelDataBean.getChannel_id() + ""));
                    live_title1.setText(channelDataBean.getChannel_name());
                    onlineTxt1.setText("在线人数:");
                    enter1.setText("立即进入");
                    member_count1.setText(channelDataBean.getOnline_count() + "");
                    live_author1.setText("主播:" + announcerListBean.getAnnouncerX());
                    GlideUtil.loadImage(live_cover1, announcerListBean.getAvatar());
                    gifImageView1.setVisibility(View.VISIBLE);
                    onlineTxt1.setTextColor(ContextCompat.getColor(this, R.color.white));
                    live_title1.setTextColor(ContextCompat.getColor(this, R.color.white));
                    live_author1.setTextColor(ContextCompat.getColor(this, R.color.white_line_color));
                    member_count1.setTextColor(ContextCompat.getColor(this, R.color.yellow_color));

                    enter1.setBackgroundResource(R.drawable.white_search_play_btn_bg);
                    live_banner_flipper.addView(view1);
                    live_banner_flipper.setVisibility(View.VISIBLE);
                    break;
                case 1: //直播预约
                    View view2 = LayoutInflater.from(this).inflate(R.layout.live_bar_book_detail, null);
                    LinearLayout linear_live_banner2 = view2.findViewById(R.id.linear_live_banner);
                    TextView live_author2 = view2.findViewById(R.id.live_author);
                    RoundedImageView live_cover2 = view2.findViewById(R.id.live_cover);
                    TextView live_title2 = view2.findViewById(R.id.live_title);
                    TextView member_count2 = view2.findViewById(R.id.member_count);
                    TextView onlineTxt2 = view2.findViewById(R.id.live_online);
                    LottieAnimationView gifImageView2 = view2.findViewById(R.id.living_gif);
                    TextView enter2 = view2.findViewById(R.id.enter);

                    // The channel id is kept as the view tag so the shared onClick can read it for
                    // the reminder request.
                    linear_live_banner2.setTag(channelDataBean.getChannel_id() + "");
                    linear_live_banner2.setBackgroundResource(R.mipmap.live_bar_book_detail2);
                    // Unlike live banners, reservation taps go through the activity's onClick,
                    // which checks login first.
                    linear_live_banner2.setOnClickListener(this);
                    onlineTxt2.setText("开播时间:");
                    enter2.setText("开播时提醒我");
                    live_title2.setText(channelDataBean.getChannel_name());
                    // Shows the scheduled start as month and day in place of the online count.
                    member_count2.setText(TimeUtil.getMonthAndDay(channelDataBean.getStart_time()));
                    live_author2.setText("主播:" + announcerListBean.getAnnouncerX());
                    GlideUtil.loadImage(live_cover2, announcerListBean.getAvatar());

                    gifImageView2.setVisibility(View.GONE);
                    onlineTxt2.setTextColor(ContextCompat.getColor(this, R.color.white_font_color2));
                    live_title2.setTextColor(ContextCompat.getColor(this, R.color.white_black_color));
                    live_author2.setTextColor(ContextCompat.getColor(this, R.color.font_color2));
                    member_count2.setTextColor(ContextCompat.getColor(this, R.color.voice_bg_color));

                    enter2.setBackgroundResource(R.drawable.subscribe_live_btn2);
                    live_banner_flipper.addView(view2);
                    live_banner_flipper.setVisibility(View.VISIBLE);
                    break;
            }
        }

        //多个banner 需要循环起来
        if (live_banner_flipper.getChildCount() > 1) {
            live_banner_flipper.startFlipping();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot tick into a destroyed page, and the unregister below
        // matches the register made when the views were set up.
        cancelTimer();
        EventBus.getDefault().unregister(this);
    }
}
