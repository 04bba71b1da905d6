/*
 * Renders a user's profile page: a collapsing header with avatar, counts, a six-axis voice-score
 * chart, a grade badge and a live-room card, above a tabbed pager of posts and, in most cases,
 * works. Setup runs in the order the overridden hooks are named: intent extras are read, views are
 * bound and the EventBus subscription is made, then lists and tabs are built and the profile
 * request and live-state query are sent, then clicks and the header scroll animation are wired.
 * Replies come back three ways: handleActionSuccess keyed by the action string, inline CallBack
 * objects, and EventBus onEvent methods. State they share includes dataBean, liveType, channel_id
 * and the paging counters, and isMyself switches the header between editing controls and a follow
 * button.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.adapter.community.CommunityAdapter2;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.adapter.community.UserLvAdapter;
import com.jalriza.quting.bean.CurrentLiveStateBean;
import com.jalriza.quting.bean.PersonalBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.community.CommunitySendState;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.dialog.SelectImageDialog;
import com.jalriza.quting.enumeration.AudioPlayStatus;
import com.jalriza.quting.enumeration.RefreshPersonalEnum;
import com.jalriza.quting.fragment.CommunityInFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.fragment.WorksFragment;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.live.model.LiveRoomDetail;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideEngine;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.InspectLiveState;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.PolygonChartView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersonalHomepageActivity3 extends BaseActivity {

    /**
     * Intent extra key for the profile owner's id; a missing extra reads as 0.
     */
    public static String USER_ID = "user_id";

    /**
     * Intent extra key for a boolean that, when true, shows the editing controls and completion
     * score instead of the follow button.
     */
    public static String MYSELF = "myself";
    private int userId;
    /**
     * Initial pager tab, read from the key defined on PersonalHomepageActivity; 0 opens the first
     * tab.
     */
    private int selectListIndex;

    private CommunityAdapter2 adapter;
    private OKhttpRequest request;
    /**
     * List position echoed in a CommunitySendState event after a follow succeeds; -1 means no
     * position and suppresses the event.
     */
    private int pos = -1;

    private SlidingTabLayout slidingTabLayout;
    private String[] mTitles;
    private ViewPager viewPager;

    private AppBarLayout app_bar_topic;
    private ImageView coverBg;
    private ImageView editPhoto, editPhoto1;
    private ImageView head, head1;
    private ImageView userLv;
    private View bigBg;
    private LinearLayout editInfoLayout;
    private LinearLayout editInfoLayout1;
    private TextView name;
    private TextView uid;
    private TextView userAge;
    private ImageView genderBg;
    private TextView followNum;
    private TextView fansNum;
    private TextView giftNum;
    private TextView giftNum1;
    private TextView medalNum1;
    private TextView city;
    private RecyclerView userVoice;
    private RecyclerView userMedal;
    private RecyclerView giftRecyclerView;
    private RecyclerView medalRecyclerView;
    private TextView infoCompletion;
    private TextView infoCompletion1;
    private LinearLayout followLayout, fansLayout, giftLayout;
    private PolygonChartView polygonChartView;
    private TextView chart_tv_score ,chart_lable_name;
    private LinearLayout toGiftList;
    private LinearLayout toMedalList;
    private TextView user_grade_text;

    private ImageView anchorLogo;
    private CardView liveStateLayout;
    private ImageView liveCover;
    private TextView liveName;
    private TextView liveTime;
    private TextView liveState;
    private ImageView liveStateBg;
    private View whiteView;
    private TextView follow;
    private TextView intro;
    private LinearLayout giftAndMedalLayout;
    private View giftAndMedalLine;

    /**
     * Last profile returned by the server; setFollowState and follow() read and update it.
     */
    private PersonalBean.DataBean dataBean;
    /**
     * Label text for each axis of the voice chart, in the same order as the grade values and as
     * colorList, so one index picks a label, a score and a colour together.
     */
    public String[] strs = {"\u751c\u7f8e", "\u6e29\u67d4", "\u78c1\u6027", "\u6ca7\u6851", "\u534e\u4e3d",
            "\u6e05\u6f88"};
    private List<Fragment> fragmentList;
    private List<CommunityBean.ListsBean> list;
    private List<Integer> colorList = new ArrayList<>();
    /**
     * Next page offset for the post list; it only advances when a page comes back non-empty.
     */
    private int page = 1;
    private int lastPage = 1;
    /**
     * One map reused across requests: follow() clears it first, while the other requests only
     * overwrite their own keys.
     */
    private Map<String, String> params;
    /**
     * Path of the last picked background image, kept so the cover can show the local file once the
     * upload succeeds.
     */
    private String imgPath = "";
    private SelectImageDialog selectImageDialog;
    List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Pending audio id from an AudioPlayStatus event; findPlayAudio resets it to 0 after applying
     * it so each event is used once.
     */
    private int id;
    private boolean isPlay = false;
    private boolean isMyself = false;
    /**
     * Whether the gift and medal row is currently shown, so the scroll listener only changes its
     * alpha when crossing the threshold rather than on every offset.
     */
    private boolean isShow = true;

    // 0: no live, 1: appointment, 2: living now
    private int liveType = 0;

    // scroll offset (dp, converted to px) after which the collapsed header shows
    private int distance = 165;

    /**
     * Live room name and channel id, filled from live-state and room-detail replies and passed on
     * when the live card is tapped.
     */
    private String roomName;
    private String channel_id;

    @Override
    public void initViewFromXML() throws Exception {
        // Converted once so every later comparison with AppBarLayout offsets is in pixels; at
        // density 3 the 165dp becomes 495px.
        distance = Util.dp2px(this,distance);
        Intent intent = getIntent();
        userId = intent.getIntExtra(USER_ID, 0);
        selectListIndex = intent.getIntExtra(PersonalHomepageActivity.SELECT_WORK_LIST, 0);
        isMyself = intent.getBooleanExtra(MYSELF, false);
        // The content layout is set before the title bar is built so TitleBuilder can find its
        // views in it.
        setContent(R.layout.activity_personal_homepage5);
        new TitleBuilder(this).isImmersive(true).setLeftIcoShow().setRightIcoListening(this)
                .setStateViewColor(R.color.transparent)
                .setLeftIco(R.mipmap.special_title_back_icon)
                .setTitleBarColor(R.color.transparent);
    }

    @Override
    public void initData() throws Exception {
        // Paired with the unregister in onDestroy; the onEvent methods below only receive events
        // while registered.
        EventBus.getDefault().register(this);
        coverBg = (ImageView) findViewById(R.id.coverBg);
        editPhoto = (ImageView) findViewById(R.id.editPhoto);
        editPhoto1 = (ImageView) findViewById(R.id.editPhoto1);
        head = (ImageView) findViewById(R.id.head);
        head1 = (ImageView) findViewById(R.id.head1);
        userLv = (ImageView) findViewById(R.id.userLv);
        bigBg = findViewById(R.id.bigBg);
        editInfoLayout = (LinearLayout) findViewById(R.id.editInfoLayout);
        editInfoLayout1 = (LinearLayout) findViewById(R.id.editInfoLayout1);
        name = (TextView) findViewById(R.id.name);
        uid = (TextView) findViewById(R.id.uid);
        userAge = (TextView) findViewById(R.id.userAge);
        genderBg = (ImageView) findViewById(R.id.genderBg);
        followNum = (TextView) findViewById(R.id.followNum);
        fansNum = (TextView) findViewById(R.id.fansNum);
        giftNum = (TextView) findViewById(R.id.giftNum);
        giftNum1 = (TextView) findViewById(R.id.giftNum1);
        medalNum1 = (TextView) findViewById(R.id.medalNum1);
        city = (TextView) findViewById(R.id.city);
        userVoice = (RecyclerView) findViewById(R.id.userVoice);
        userMedal = (RecyclerView) findViewById(R.id.userMedal);
        giftRecyclerView = (RecyclerView) findViewById(R.id.giftRecyclerView);
        medalRecyclerView = (RecyclerView) findViewById(R.id.medalRecyclerView);
        infoCompletion = (TextView) findViewById(R.id.infoCompletion);
        infoCompletion1 = (TextView) findViewById(R.id.infoCompletion1);
        followLayout = (LinearLayout) findViewById(R.id.followLayout);
        fansLayout = (LinearLayout) findViewById(R.id.fansLayout);
        giftLayout = (LinearLayout) findViewById(R.id.giftLayout);
        polygonChartView = (PolygonChartView) findViewById(R.id.polygon_view);
        chart_lable_name = (TextView) findViewById(R.id.chart_lable_name);
        chart_tv_score = (TextView) findViewById(R.id.chart_tv_score);
        toGiftList = (LinearLayout) findViewById(R.id.toGiftList);
        toMedalList = (LinearLayout) findViewById(R.id.toMedalList);
        user_grade_text = (TextView) findViewById(R.id.user_grade_text);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        app_bar_topic = (AppBarLayout) findViewById(R.id.app_bar_topic);

        anchorLogo = (ImageView) findViewById(R.id.anchorLogo);
        liveStateLayout = (CardView) findViewById(R.id.liveStateLayout);
        liveCover = (ImageView) findViewById(R.id.liveCover);
        liveName = (TextView) findViewById(R.id.liveName);
        liveTime = (TextView) findViewById(R.id.liveTime);
        liveState = (TextView) findViewById(R.id.liveState);
        liveStateBg = (ImageView) findViewById(R.id.liveStateBg);
        whiteView = findViewById(R.id.whiteView);
        follow = (TextView) findViewById(R.id.follow);
        intro = (TextView) findViewById(R.id.intro);
        giftAndMedalLayout = (LinearLayout) findViewById(R.id.giftAndMedalLayout);
        giftAndMedalLine = (View) findViewById(R.id.giftAndMedalLine);
    }

    @Override
    public void fillView() throws Exception {
        list = new ArrayList<>();
        // Each RecyclerView gets a horizontal layout manager here so the adapters set later in
        // setUserData can lay out items.
        userVoice.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        userMedal.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        medalRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorList.add(R.color.community_label1_text_color);
        colorList.add(R.color.community_label2_text_color);
        colorList.add(R.color.community_label3_text_color);
        colorList.add(R.color.community_label4_text_color);
        colorList.add(R.color.community_label5_text_color);
        colorList.add(R.color.community_label6_text_color);
        // A stored live_state of 3 gives a single tab and narrows the tab strip to 75dp;
        // initFragment uses the same check so titles and fragments stay equal in count.
        if (PreferenceHelper.getInt("live_state", 0) == 3) {
            mTitles = new String[]{"\u52a8\u6001"};
            ViewGroup.LayoutParams layoutParams = slidingTabLayout.getLayoutParams();
            layoutParams.width = Util.dp2px(this, 75);
            slidingTabLayout.setLayoutParams(layoutParams);
        } else {
            mTitles = new String[]{"\u52a8\u6001", "\u4f5c\u54c1"};
        }
        // Starts the profile request; its reply is handled in handleActionSuccess under
        // voicedpostuser_info.
        getUserData();
        initFragment();
        // Runs after initFragment so the adapter exists; an index past the last page is clamped by
        // ViewPager.
        viewPager.setCurrentItem(selectListIndex);
        // liveType is still 0 at this point, so this only hides the live card until the live-state
        // reply arrives.
        setLiveState(null);
        // result arrives through onEvent(CurrentLiveStateBean)
        InspectLiveState.instance(this).getLiveState(1, userId);
    }

    /**
     * Fills the live card for the current liveType: 0, or a live_state of 3, hides it; 1 shows an
     * appointment with the start date; 2 shows a live-now card with a blurred, 0.8-alpha copy of
     * the cover behind it. data is only read for types 1 and 2, which onEvent sets before fetching
     * details.
     */
    private void setLiveState(LiveRoomDetail.DataBean data) {
        if (liveType == 0 || PreferenceHelper.getInt("live_state", 0) == 3) {
            liveStateLayout.setVisibility(View.GONE);
        } else if (liveType == 1) {
            liveStateLayout.setVisibility(View.VISIBLE);
            // The selected state on the time and state texts switches their styling between the
            // appointment look (false) and the live look (true).
            liveTime.setSelected(false);
            liveState.setSelected(false);
            liveState.setText(R.string.make_an_);
            liveName.setText(data.getName());
            // start_time is parsed as a long and formatted as month and day.
            liveTime.setText(TimeUtil.getMonthAndDay(Long.parseLong(data.getStart_time())));
            GlideUtil.loadImage(liveCover, data.getImage());
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.personal_make_an_appointment_icon);
            // setCompoundDrawables needs explicit bounds; without them the icon draws with zero
            // size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            liveState.setCompoundDrawables(drawable, null, null, null);
        } else if (liveType == 2) {
            liveStateLayout.setVisibility(View.VISIBLE);
            liveTime.setSelected(true);
            liveState.setSelected(true);
            liveState.setText(R.string.into_living_room);
            liveName.setText(data.getName());
            liveTime.setText(R.string.living_now);
            liveStateBg.setAlpha(0.8f);
            GlideUtil.loadImage(liveCover, data.getImage());
            // The extra arguments to loadImg give a blurred background behind the card; they are
            // passed as is.
            GlideUtil.loadImg(liveStateBg, data.getImage(), 20, 5);
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.personal_living_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            liveTime.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void initListener() throws Exception {
        // Screen positions are captured after layout by the posted runnables; until then they stay
        // 0 and the offset listener skips the avatar and fade logic.
        int[] location = new int[2];
        final int[] location1 = new int[2];
        head1.post(() -> head1.getLocationOnScreen(location));
        slidingTabLayout.post(() -> {
            slidingTabLayout.getLocationOnScreen(location1);
            // Stores the tab strip's y minus 175dp, used as the scroll offset at which the header
            // is fully covered.
            location1[1] = (location1[1] - Util.dp2px(this, 175));
        });
        // head1's own params object is kept and mutated on each scroll, then reapplied with
        // setLayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) head1.getLayoutParams();
        head.setOnClickListener(this);
        head1.setOnClickListener(this);
        editPhoto.setOnClickListener(this);
        editPhoto1.setOnClickListener(this);
        editInfoLayout.setOnClickListener(this);
        editInfoLayout1.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        toGiftList.setOnClickListener(this);
        toMedalList.setOnClickListener(this);
        follow.setOnClickListener(this);
        liveStateLayout.setOnClickListener(this);
        // Runs on every AppBarLayout scroll. Below distance the small avatar moves up with the
        // scroll; from distance on it stays pinned, the white cover fades in and the big
        // background shows. Example with location1[1] = 800 and distance = 495: at offset 600, a =
        // 800 - 105 = 695 and the alpha is 1 - 695/800 = 0.13, formatted to 0.1.
        app_bar_topic.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int offset = Math.abs(verticalOffset);
            if (location[0] != 0) {
                if (offset >= distance) {
                    if (location1[1] != 0) {
                        // fade the white cover in as the tabs approach the top
                        int a = location1[1] - (offset - distance);
                        if (a > 0) {
                            // Formatting with a US locale keeps '.' as the decimal separator so
                            // Float.parseFloat can read it back; a comma separator would make it
                            // throw.
                            String pre = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US)).format((float) (1 - (a * 1.0 / location1[1])));
                            whiteView.setAlpha(Float.parseFloat(pre));
                        } else {
                            // Once the cover is fully opaque the listener returns early, which
                            // also skips the margin update and the bigBg check below for that
                            // offset.
                            if (whiteView.getAlpha() == 1){
                                return;
                            }
                            whiteView.setAlpha(1);
                        }
                    }
                    // Pins the avatar at the y it reached when offset equalled distance.
                    layoutParams.setMargins(location[0], location[1] -distance, 0, 0);
                    // Past the tab threshold the gift and medal row is hidden by alpha, not
                    // visibility, so the header height and scroll range do not change.
                    if (isShow && location1[1] != 0 && offset >= location1[1]) {
                        giftAndMedalLayout.setAlpha(0);
                        giftAndMedalLine.setAlpha(0);
                        isShow = false;
                    } else if (!isShow && location1[1] != 0 && offset < location1[1]) {
                        isShow = true;
                        giftAndMedalLayout.setAlpha(1);
                        giftAndMedalLine.setAlpha(1);
                    }
                } else {
                    // Before distance the avatar's top margin follows the scroll one to one, e.g.
                    // a start y of 600 and offset 100 give a margin of 500.
                    layoutParams.setMargins(location[0], location[1] - offset, 0, 0);
                    if (!isShow) {
                        isShow = true;
                        giftAndMedalLayout.setAlpha(1);
                        giftAndMedalLine.setAlpha(1);
                    }
                }
                head1.setLayoutParams(layoutParams);
            }
            // bigBg flips visibility only when crossing distance, so it is not set again on every
            // scroll step.
            if (offset >= distance && bigBg.getVisibility() == View.GONE) {
                bigBg.setVisibility(View.VISIBLE);
            } else if (offset < distance && bigBg.getVisibility() == View.VISIBLE) {
                bigBg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head:
            case R.id.head1:
                // Only the owner may open the profile editor from the avatar; visitors' taps are
                // ignored.
                if (!isMyself) {
                    return;
                }
                ActivityUtil.toEditProfileActivity(this, 2);
                break;
            case R.id.editPhoto:
            case R.id.editPhoto1:
                // This overload takes the activity, unlike the other login checks here, and a
                // logged-out tap just returns.
                if (!AppUtils.isLogin(this)) {
                    return;
                }
                showPhotoDialog();
                break;
            case R.id.editInfoLayout:
            case R.id.editInfoLayout1:
                ActivityUtil.toEditProfileActivity(this, 2);
                break;
            case R.id.follow:
                if (!AppUtils.isLogin()) {
                    // Logged-out users get a login prompt instead of a follow request.
                    new LoginHintDialog(this, R.string.community_follow);
                    return;
                }
                follow();
                break;
            case R.id.followLayout:
                ActivityUtil.toFansFollowActivity(this, userId + "", false);
                break;
            case R.id.fansLayout:
                ActivityUtil.toFansFollowActivity(this, userId + "", true);
                break;
            case R.id.giftLayout:
            case R.id.toGiftList:
                // Gift and medal lists open as web pages on the request host, with the profile's
                // user id as a query parameter.
                ActivityUtil.toWebViewActivity(this, UrlUtils.REQUEST_INTERFACE + "voicedpostuser_gifts?format=html&user_id=" + userId);
                break;
            case R.id.toMedalList:
                ActivityUtil.toWebViewActivity(this, UrlUtils.REQUEST_INTERFACE + "voicedpostuser_medal?format=html&user_id=" + userId);
                break;
            case R.id.liveStateLayout:
                // the owner manages the room, everyone else joins as audience
                if (liveType == 1) {
                    // Visitors, or anyone not logged in, get the audience appointment screen; only
                    // the logged-in owner gets the editable one, which needs channel_id as an int.
                    if (!AppUtils.isLogin() || (userId != UserInfo.getInstance().getUser_id())) {
                        ActivityUtil.toAudienceAppointmentTimeActivity(this, channel_id);
                        break;
                    }
                    ActivityUtil.toAppointmentTimeActivity(this, Integer.parseInt(channel_id));
                } else {
                    // Any liveType other than 1 opens the live room; the owner enters with the
                    // owner flag and the stored room name, everyone else as a viewer.
                    if (!AppUtils.isLogin() || (userId != UserInfo.getInstance().getUser_id())) {
                        ActivityUtil.toLiveRoomActivity(this, channel_id);
                        break;
                    }
                    ActivityUtil.toLiveRoomActivity(this, true, roomName, channel_id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the pager pages: a community list of this user always, plus a works page unless
     * live_state is 3. The off-screen limit equals the page count so both pages stay alive when
     * switching tabs.
     */
    private void initFragment() {
        fragmentList = new ArrayList<>();
        fragmentList.add(CommunityInFragment.getExample(6, userId));
        if (PreferenceHelper.getInt("live_state", 0) != 3) {
            fragmentList.add(WorksFragment.getExample(0, userId));
        }
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(new HomePageTabAdapter(getSupportFragmentManager(), fragmentList));
        // Titles must match the page count; mTitles is built from the same live_state check in
        // fillView.
        slidingTabLayout.setViewPager(viewPager, mTitles);
    }


    /**
     * The dialog's two buttons launch the camera or gallery picker and then dismiss it; the picked
     * image returns through onActivityResult.
     */
    private void showPhotoDialog() {
        selectImageDialog = new SelectImageDialog(this, "\u66f4\u6362\u80cc\u666f");
        selectImageDialog.getCamera().setOnClickListener(v -> {
            selectCamera();
            selectImageDialog.dismiss();
        });
        selectImageDialog.getPhoto().setOnClickListener(v -> {
            selectPicture();
            selectImageDialog.dismiss();
        });
    }

    /**
     * Opens the camera for one image with cropping; the crop ratio is device width to 300dp,
     * matching the cover area, and the result comes back with request code 188.
     */
    private void selectCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .selectionMedia(selectList)
                .compress(true)
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .circleDimmedLayer(false)
                .previewEggs(true)
                .freeStyleCropEnabled(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .withAspectRatio(deviceWidth, Util.dp2px(this, 300))
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    /**
     * Same crop settings as selectCamera but from the gallery, with GIFs allowed; preselects the
     * previous selection and returns with code 188.
     */
    private void selectPicture() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isGif(true)
                .selectionMedia(selectList)
                .compress(true)
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .circleDimmedLayer(false)
                .previewEggs(true)
                .freeStyleCropEnabled(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .withAspectRatio(deviceWidth, Util.dp2px(this, 300))
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    /**
     * Uploads the image at imgPath as the multipart field imgfile; the reply comes back to
     * handleActionSuccess under voicedpostuser_background, which closes the loading dialog.
     */
    private void setPersonalBg(String head, String imgPath) {
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        request.upLoadImagePost("voicedpostuser_background", "voicedpostuser_background", "imgfile", imgPath);
    }

    /**
     * Requests the profile for userId; the action string doubles as the tag matched in
     * handleActionSuccess.
     */
    private void getUserData() {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new ArrayMap<>();
        }
        params.put("user_id", userId + "");
        request.get(PersonalBean.class, "voicedpostuser_info", "voicedpostuser_info", params);
    }

    /**
     * Requests one page of this user's posts at the current page offset; handleActionSuccess
     * advances page when the page has items.
     */
    private void getPostData() {
        lastPage = page;
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new ArrayMap<>();
        }
        params.put("user_id", userId + "");
        params.put("offset", page + "");
        request.get(CommunityBean.class, "voicedpost_lists", "voicedpost_lists", params);
    }

    /**
     * Draws the follow button from dataBean; a logged-out viewer is always treated as not
     * following. Selected means "not yet following", which shows the add label.
     */
    private void setFollowState() {
        if (dataBean == null) {
            return;
        }
        if (!AppUtils.isLogin()) {
            dataBean.setIs_follow(0);
        }
        follow.setSelected(dataBean.getIs_follow() == 0);
        follow.setText(dataBean.getIs_follow() == 0 ? "+ \u5173\u6ce8" : "\u5df2\u5173\u6ce8");
    }

    /**
     * Toggles following on the server, then updates the local state to match without refetching
     * the profile.
     */
    private void follow() {
        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("user_id", userId + "");
        request.get(BaseResponse.class,"voicedpostuser_addfollow", "voicedpostuser_addfollow", params, new CallBack() {
            @Override
            public void success(String action, Object response) {
                try {
                    CommunityUtil.successToast(PersonalHomepageActivity3.this, response);
                    // Tells a listening list which row changed; the value sent is 3 or 1 depending
                    // on the profile's follow count being exactly 1.
                    if (pos != -1) {
                        CommunitySendState state = new CommunitySendState();
                        state.setPos(pos);
                        state.setIsFollow(dataBean.getUser_follow() == 1 ? 3 : 1);
                        EventBus.getDefault().post(state);
                    }
                    if (dataBean == null) {
                        dataBean = new PersonalBean.DataBean();
                    }
                    // The fan count moves by one in the direction of the new state, e.g. not
                    // following with 10 fans becomes following with 11; is_follow is flipped only
                    // after the count is updated.
                    if (dataBean.getIs_follow() == 0) {
                        dataBean.setUser_fans(dataBean.getUser_fans() + 1);
                    } else {
                        dataBean.setUser_fans(dataBean.getUser_fans() - 1);
                    }
                    fansNum.setText(dataBean.getUser_fans() + "");
                    dataBean.setIs_follow(dataBean.getIs_follow() == 1 ? 0 : 1);
                    setFollowState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String action, Object response) {
                CommunityUtil.failToast(PersonalHomepageActivity3.this, response);
            }
        });
    }

    /**
     * Fills every header view from one profile; any exception inside is caught and printed, so a
     * failure part way leaves later views unfilled.
     */
    private void setUserData(PersonalBean.DataBean data) {
        if (data == null) {
            return;
        }
        try {
            dataBean = data;
            GlideUtil.loadImage(head, data.getUser_avatar());
            GlideUtil.loadImage(head1, data.getUser_avatar());
            name.setText(data.getUser_nickname());
            uid.setText("UID:" + data.getUser_id() + "");
            followNum.setText(data.getUser_follow() + "");
            fansNum.setText(data.getUser_fans() + "");
            giftNum.setText(data.getReward_count() + "");
            giftNum1.setText("\u70b9\u4eae" + data.getReward_count() + "\u6b3e");
            medalNum1.setText(data.getUser_medal_count() + "\u679a");
            // Selected state switches the age badge and gender background styling; gender 1 is
            // unselected and every other value is selected.
            userAge.setSelected(data.getUser_gender() != 1);
            genderBg.setSelected(data.getUser_gender() != 1);
            // user_validate picks the badge: 0 hides it, 1 and 2 show it in selected or unselected
            // style; other values leave it as it was.
            if (data.getUser_validate() == 0) {
                anchorLogo.setVisibility(View.GONE);
            } else if (data.getUser_validate() == 1) {
                anchorLogo.setVisibility(View.VISIBLE);
                anchorLogo.setSelected(true);
            } else if (data.getUser_validate() == 2) {
                anchorLogo.setVisibility(View.VISIBLE);
                anchorLogo.setSelected(false);
            }
            // An empty or "0" birthday shows an age of 0 instead of calling the age calculation.
            if (TextUtils.isEmpty(data.getUser_birthday()) || "0".equals(data.getUser_birthday())) {
                userAge.setText("0");
            } else {
                userAge.setText(TimeUtil.getAgeFromBirthTime(data.getUser_birthday()) + "");
            }
            // Shows province and city joined by a separator, each replaced by a fixed placeholder
            // when empty.
            city.setText((TextUtils.isEmpty(data.getUser_province()) ? "\u672a\u77e5\uff0c" : data.getUser_province() + "\uff0c") + (TextUtils.isEmpty(data.getUser_city()) ? "\u672a\u77e5" : data.getUser_city()));
            // The third argument to each adapter selects what kind of item it lists; the medal
            // list is bound to two views with the same mode.
            userVoice.setAdapter(new UserLvAdapter(this, data.getUser_timbre(), 1, userId));
            userMedal.setAdapter(new UserLvAdapter(this, data.getUser_medal(), 0, userId));
            giftRecyclerView.setAdapter(new UserLvAdapter(this, data.getReward_lists(), 2, userId));
            medalRecyclerView.setAdapter(new UserLvAdapter(this, data.getUser_medal(), 0, userId));
            GlideUtil.loadImage(coverBg, data.getUser_background());

            if (!isMyself) {
                editInfoLayout.setVisibility(View.GONE);
                editPhoto.setVisibility(View.GONE);
                follow.setVisibility(View.VISIBLE);
                // Visitors start with the "not following" look; a logged-in visitor then gets the
                // real state from setFollowState.
                follow.setSelected(true);

                if (!AppUtils.isLogin()) {
                    follow.setSelected(true);
                } else {
                    setFollowState();
                }
            } else {
                follow.setVisibility(View.GONE);
                // profile completion: each filled field counts 11%, all nine make 100%
                int score = 0;
                if (data.getUser_qq() != 0)
                    score += 11;
                if (data.getUser_gender() != 0)
                    score += 11;
                if (!TextUtils.isEmpty(data.getUser_city()))
                    score += 11;
                if (!TextUtils.isEmpty(data.getUser_intro()))
                    score += 11;
                if (!TextUtils.isEmpty(data.getUser_wechat()))
                    score += 11;
                if (!TextUtils.isEmpty(data.getUser_avatar()))
                    score += 11;
                if (!TextUtils.isEmpty(data.getUser_mobile()))
                    score += 11;
                if (!TextUtils.isEmpty(data.getUser_nickname()))
                    score += 11;
                if (!TextUtils.isEmpty(data.getUser_birthday()))
                    score += 11;
                // Nine fields at 11 each top out at 99, so a full profile is shown as 100; five
                // filled fields show 55%.
                if (score == 99) {
                    score = 100;
                }
                infoCompletion.setText("\u5b8c\u6210\u5ea6" + score + "%");
                infoCompletion1.setText("\u5b8c\u6210\u5ea6" + score + "%");
            }
            intro.setText(TextUtils.isEmpty(data.getUser_intro()) ? "\u8fd9\u4e2a\u5bb6\u4f19\u5f88\u61d2\u54ce\uff0c\u4ec0\u4e48\u90fd\u6ca1\u5199" : data.getUser_intro());
            // Three spaces are appended and the last one is replaced by an icon span, so the icon
            // sits after the text with a gap.
            SpannableString spannableString = new SpannableString(intro.getText().toString() + "   ");
            int length = spannableString.length();
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.personal_colon_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            intro.setText(spannableString);
            if (data.getUser_score_grade() != null) {
                CommunityBean.ListsBean.GradeBean grade = data.getUser_score_grade();
                List<Float> list = new ArrayList<>();
                list.add(grade.sweet);
                list.add(grade.tender);
                list.add(grade.baritone);
                list.add(grade.vicissitudes);
                list.add(grade.ornate);
                list.add(grade.clarity);
                polygonChartView.setTianMei(grade.sweet, grade.getSweet_count());
                polygonChartView.setWenRou(grade.tender, grade.getTender_count());
                polygonChartView.setCiXing(grade.baritone, grade.getBaritone_count());
                polygonChartView.setCangSang(grade.vicissitudes, grade.getVicissitudes_count());
                polygonChartView.setHuaLi(grade.ornate, grade.getOrnate_count());
                polygonChartView.setQingChe(grade.clarity, grade.getClarity_count());
                // highlight the highest-scoring voice label
                float largest = 0;
                int index = 0;
                for (int k = 0; k < list.size(); k++) {
                    if (list.get(k) > largest) {
                        largest = list.get(k);
                        index = k;
                    }
                }
                chart_tv_score.setText(largest + "");
                chart_lable_name.setText(strs[index]);
                // colorList holds resource ids, so they are resolved to colour values before use.
                chart_tv_score.setTextColor(ContextCompat.getColor(this, colorList.get(index)));
                chart_lable_name.setTextColor(ContextCompat.getColor(this, colorList.get(index)));
            }
            if (data.getUser_grade() != null) {
                // Without image URLs the method stops here; this is the last block, so nothing
                // else is skipped.
                if (data.getUser_grade().getImages() == null) {
                    return;
                }
                userLv.setVisibility(View.VISIBLE);
                user_grade_text.setVisibility(View.GONE);
                // getSize() of 3 picks the 3x badge image; any other value uses the 2x one.
                GlideUtil.loadLocalImage(userLv, getSize() == 3 ? data.getUser_grade().getImages().get_$3x() : data.getUser_grade().getImages().get_$2x());
            } else {
                if (data.getUser_grade().getGrade() == 0) return;
                userLv.setVisibility(View.GONE);
                user_grade_text.setVisibility(View.VISIBLE);
                user_grade_text.setText("LV" + data.getUser_grade().getGrade());
                user_grade_text.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the code passed to forResult in both pickers.
                case 188:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        // GIFs are uploaded uncompressed from the original path
                        if (selectList.size() != 0 && selectList.get(i).getCompressPath() != null && PictureMimeType.isGif(selectList.get(i).getCompressPath())) {
                            selectList.get(i).setCompressed(false);
                            selectList.get(i).setCompressPath(selectList.get(i).getPath());
                        }
                        // Each selected item with a path starts an upload; maxSelectNum(1) keeps
                        // this to one.
                        imgPath = selectList.get(i).getCompressPath();
                        if (!TextUtils.isEmpty(imgPath)) {
                            setPersonalBg("head", imgPath);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        dismissDialog();
        // Dispatches on the action tag given when the request was made.
        if (action.equals("voicedpostuser_info")) {
            PersonalBean personalBean = (PersonalBean) response;
            setUserData(personalBean.getData());
        } else if (action.equals("voicedpost_lists")) {
            CommunityBean communityBean = (CommunityBean) response;
            // An empty page returns before page is incremented, so the same offset is requested
            // next time.
            if (communityBean.getLists() == null || communityBean.getLists().size() == 0) {
                return;
            }
            // The first page replaces the list; later pages append to it.
            if (page == 1) {
                list.clear();
            }
            page++;
            list.addAll(communityBean.getLists());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            findPlayAudio();
        } else if (action.equals("voicedpostuser_background")) {
            // The upload reply closes the picker dialog and shows the local file rather than
            // reloading from the server.
            selectImageDialog.dismiss();
            GlideUtil.loadLocalImage(coverBg, imgPath);
        }
    }

    @Override
    public void handleActionError(String action, Object response) {
        // Every failed request closes the loading dialog and shows the server's error as a toast.
        super.handleActionError(action, response);
        try {
            dismissDialog();
            CommunityUtil.failToast(this, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to the live-state query sent in fillView. For types other than 0 it stores the channel
     * and fetches room details, which then fill the card; type 0 leaves the card hidden.
     */
    public void onEvent(CurrentLiveStateBean event) {
        if (event == null) {
            return;
        }
        liveType = event.getType();
        if (liveType != 0) {
            channel_id = event.getChannel_id();
            getLiveDetails(event.getChannel_id());
        }
    }

    /**
     * Fetches the room's details; on success it stores the room name for the owner's entry and
     * redraws the card, and both outcomes close the loading dialog.
     */
    private void getLiveDetails(String channelId) {
        RoomHttpManager.instance(this).getChannelDetail(channelId, new CallBack() {
            @Override
            public void success(String action, Object response) {
                dismissDialog();
                LiveRoomDetail liveRoomDetail = (LiveRoomDetail) response;
                if (liveRoomDetail.getData() != null) {
                    roomName = liveRoomDetail.getData().getName();
                    setLiveState(liveRoomDetail.getData());
                }
            }

            @Override
            public void fail(String action, Object response) {
                dismissDialog();
            }
        });
    }

    /**
     * A refresh request resets paging to the first page, reloads the profile, and refetches posts,
     * which clears the list when page 1 returns.
     */
    public void onEvent(RefreshPersonalEnum event) {
        page = 1;
        lastPage = 1;
        getUserData();
        getPostData();
    }

    /**
     * Records the audio id and playing flag from a playback event and applies them to the post
     * list at once.
     */
    public void onEvent(AudioPlayStatus event) {
        if (event != null) {
            id = event.getId();
            isPlay = event.isPlay();
            findPlayAudio();
        }
    }

    /**
     * Passes the pending play state to the post adapter if one is set, then clears the id so the
     * same event is not applied twice; an id of 0 or less does nothing.
     */
    public void findPlayAudio() {
        if (id > 0) {
            if (adapter != null) {
                adapter.refreshPlayStatus(id, isPlay);
            }
            id = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling onEvent on a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
