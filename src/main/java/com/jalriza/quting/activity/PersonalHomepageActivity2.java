/*
 * Shows a user's profile page, picking one of two layouts from the launching Intent depending on
 * whether the page is the viewer's own. It binds views in initData, which relies on isMyself
 * already being read in initViewFromXML, then requests the profile. Replies to the shared
 * OKhttpRequest come back through handleActionSuccess and are told apart by action name: profile
 * info fills the header, lists, voice chart and level badge; post pages append to a list; and a
 * background upload shows the picked image. EventBus events trigger a refetch or update audio-play
 * state, and registration in initData is paired with unregistration in onDestroy. Follow toggling
 * uses its own callback.
 */
package com.jalriza.quting.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.jalriza.quting.bean.PersonalBean;
import com.jalriza.quting.bean.community.CommunitySendState;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.dialog.SelectImageDialog;
import com.jalriza.quting.enumeration.AudioPlayStatus;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.RefreshPersonalEnum;
import com.jalriza.quting.fragment.CommunityInFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.dialog.PersonalMakeAnAppointmentDialog;
import com.jalriza.quting.live.fragment.WorksFragment;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideEngine;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.PersonalLivingView;
import com.jalriza.quting.view.PolygonChartView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile screen whose layout, chart colouring and follow controls differ between the viewer's own
 * page (isMyself) and another user's page.
 */
public class PersonalHomepageActivity2 extends BaseActivity {
    private ImageView coverBg;
    private RelativeLayout coverLayout;
    private ImageView photo;
    private ImageView head;
    private TextView name;
    private TextView uid;

    /**
     * 性别
     */
    private TextView sex;
    private PolygonChartView polygonChartView;
    private TextView chart_lable_name;
    private TextView chart_tv_score;
    private RecyclerView userVoice;
    private ImageView userLv;
    private RecyclerView userMedal;
    private RecyclerView giftRecyclerView;
    private RecyclerView medalRecyclerView;
    private LinearLayout sixLayout;
    /**关注*/
    private LinearLayout followLayout;
    /**粉丝*/
    private LinearLayout fansLayout;
    /**礼物总收到*/
    private LinearLayout giftLayout;
    /**无记录标识*/
    private LinearLayout nullLayout;
    /**跳转礼物列表*/
    private LinearLayout toGiftList;
    /**跳转成就墙列表*/
    private LinearLayout toMedalList;
    private TextView user_grade_text;

    private TextView followNum;
    private TextView fansNum;
    private TextView giftNum;
    private TextView giftNum1;
    private TextView medalNum1;
    private TextView follow;
    private TextView editInfo;
    private TextView intro;
    /**判断是否为个人主页*/
    private boolean isMyself = false;
    /**
     * Intent extra keys read in initViewFromXML; a caller must put the target id under USER_ID and
     * the self flag under MYSELF.
     */
    public static String USER_ID = "user_id";
    public static String MYSELF = "myself";
    private TitleBuilder builder;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View state;
    /**
     * Defaults to 0 when the Intent carries no USER_ID extra, and is then sent as "0" in every
     * request.
     */
    private int userId;
    private List<Fragment> fragmentList;
    private AppBarLayout app_bar_topic;
    /**
     * Tab to open first, read from the Intent under the key defined on PersonalHomepageActivity;
     * it defaults to 0, the first tab.
     */
    private int selectListIndex;
    @Override
    public void initViewFromXML() throws Exception {
        Intent intent = getIntent();
        // Must be read before any request is built, since getUserData, the fragments and the click
        // targets all use userId.
        userId = intent.getIntExtra(USER_ID,0);
        selectListIndex = intent.getIntExtra(PersonalHomepageActivity.SELECT_WORK_LIST,0);
        isMyself = intent.getBooleanExtra(MYSELF, false);
        // The layout is chosen from isMyself, so view lookups in initData that exist in only one
        // layout (follow, intro) are guarded by the same flag.
        setContent(isMyself?R.layout.activity_personal_homepage3:R.layout.activity_personal_homepage4);
        builder = new TitleBuilder(this);
        // Immersive title bar with a transparent background, so the cover image shows behind the
        // back icon.
        builder.isImmersive(true).setLeftIcoShow()
                .setLeftIco(R.mipmap.special_title_back_icon).
                setTitleBarColor(R.color.transparent);
    }

    @Override
    public void initData() throws Exception {
        // Registration lets the public onEvent methods below receive posted events; onDestroy
        // unregisters so the finished activity is not kept as a subscriber.
        EventBus.getDefault().register(this);
        coverBg = findViewById(R.id.coverBg);
        photo = findViewById(R.id.photo);
        head = findViewById(R.id.head);
        userLv = findViewById(R.id.userLv);
        editInfo = findViewById(R.id.editInfo);

        name = findViewById(R.id.name);
        uid = findViewById(R.id.uid);
        sex = findViewById(R.id.sex);

        followNum = findViewById(R.id.followNum);
        fansNum = findViewById(R.id.fansNum);
        giftNum = findViewById(R.id.giftNum);
        giftNum1 = findViewById(R.id.giftNum1);
        medalNum1 = findViewById(R.id.medalNum1);

        sixLayout = findViewById(R.id.sixLayout);
        userVoice = findViewById(R.id.userVoice);
        userMedal = findViewById(R.id.userMedal);
        giftRecyclerView = findViewById(R.id.giftRecyclerView);
        medalRecyclerView = findViewById(R.id.medalRecyclerView);

        followLayout = findViewById(R.id.followLayout);
        fansLayout = findViewById(R.id.fansLayout);
        giftLayout = findViewById(R.id.giftLayout);

        coverLayout = findViewById(R.id.coverLayout);
        polygonChartView = findViewById(R.id.polygon_view);
        // The chart's centre colouring is switched on only for other users' pages.
        polygonChartView.setCenterColor(!isMyself);

        chart_lable_name = findViewById(R.id.chart_lable_name);
        chart_tv_score = findViewById(R.id.chart_tv_score);

        nullLayout = findViewById(R.id.nullLayout);
        toGiftList = findViewById(R.id.toGiftList);
        toMedalList = findViewById(R.id.toMedalList);
        user_grade_text = findViewById(R.id.user_grade_text);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        state = findViewById(R.id.state);
        app_bar_topic = findViewById(R.id.app_bar_topic);
        // topLayout is declared further down; its measured height later decides when the app bar
        // counts as collapsed.
        topLayout = findViewById(R.id.topLayout);

        // follow and intro exist only in the other-user layout and stay null on one's own page, so
        // every use of them sits behind !isMyself or the follow click.
        if(!isMyself){
            follow = findViewById(R.id.follow);
            intro = findViewById(R.id.intro);
            follow.setSelected(true);
            follow.setOnClickListener(this);
        }
        // follow is non-null only on another user's page; when logged out the button stays in its
        // selected "not followed" look.
        if(!AppUtils.isLogin() && follow != null){
            follow.setSelected(true);
        }
    }

    @Override
    public void fillView() throws Exception {
        // Created before any post page can arrive, because handleActionSuccess clears and appends
        // to this list.
        list = new ArrayList<>();
        userVoice.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        userMedal.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));

        giftRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        medalRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // Six colours, index-aligned with strs and with the six scores built in setUserData, so
        // colorList.get(maxPos) matches the winning label.
        colorList.add(R.color.community_label1_text_color);
        colorList.add(R.color.community_label2_text_color);
        colorList.add(R.color.community_label3_text_color);
        colorList.add(R.color.community_label4_text_color);
        colorList.add(R.color.community_label5_text_color);
        colorList.add(R.color.community_label6_text_color);
        ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
        // Cover height scales with screen width, for example 1080 px gives (int) 572.4 = 572 on
        // one's own page and (int) 723.6 = 723 otherwise.
        params.height = (int) (deviceWidth *(isMyself?0.53:0.67)) ;
        coverLayout.setLayoutParams(params);

        // Half the screen width after a 30 dp margin; if dp2px returns 90 on a 1080 px screen, the
        // six-score panel becomes (1080 - 90) / 2 = 495 px tall.
        int itemWidth = (deviceWidth-Util.dp2px(this,30))/2;
        ViewGroup.LayoutParams params1 = sixLayout.getLayoutParams();
        params1.height = itemWidth;
        sixLayout.setLayoutParams(params1);

        // Posted so it runs after layout, when the measured height is known; until then height is
        // 0 and the offset listener compares against 0.
        topLayout.post(() -> height = topLayout.getMeasuredHeight());
        // The profile request is sent first, and the pager is built while the reply is pending.
        getUserData();
        initFragment();
        // ViewPager clamps an out-of-range index, so a stored index above 2 opens the last of the
        // three tabs.
        viewPager.setCurrentItem(selectListIndex);

        PersonalLivingView personalLivingView = new PersonalLivingView(this,10);
        PersonalMakeAnAppointmentDialog personalMakeAnAppointmentDialog = new PersonalMakeAnAppointmentDialog(this);
        // The appointment dialog is shown as soon as the page is filled, on both own and other
        // users' pages.
        personalMakeAnAppointmentDialog.show();
    }

    @Override
    public void initListener() throws Exception {
        photo.setOnClickListener(this);
        editInfo.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        toGiftList.setOnClickListener(this);
        toMedalList.setOnClickListener(this);
        // verticalOffset is 0 when fully expanded and grows negative while scrolling; isShow
        // remembers the last state so visibility changes only at a crossing, not on every offset
        // tick.
        app_bar_topic.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> {

            // With height 600, an offset of -600 shows the collapsed bar "state", and any other
            // offset such as -599 hides it again.
            if (isShow&&Math.abs(i) == height) {//折叠
                isShow = false;
                state.setVisibility(View.VISIBLE);
            } else if (!isShow&&Math.abs(i)!=height){
                isShow = true;
                state.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The follow case is reachable only on another user's page, because only there does follow
        // get this click listener.
        switch (v.getId()) {
            case R.id.editInfo:
                // Request code 2 is passed to the edit screen; onActivityResult below reacts only
                // to 188, so that result is ignored here.
                ActivityUtil.toEditProfileActivity(this,2);
                break;
            case R.id.followLayout:
                // The boolean picks which list opens: false for the users this profile follows,
                // true for its fans.
                ActivityUtil.toFansFollowActivity(this,userId+"",false);
                break;
            case R.id.fansLayout:
                ActivityUtil.toFansFollowActivity(this,userId+"",true);
                break;
            case R.id.giftLayout:
            // The gift summary and the gift list link open the same HTML page for this user.
            case R.id.toGiftList:
                ActivityUtil.toWebViewActivity(this,UrlUtils.REQUEST_INTERFACE+
                        "voicedpostuser_gifts?format=html&user_id="+userId);
                break;
            case R.id.toMedalList:
                ActivityUtil.toWebViewActivity(this,UrlUtils.REQUEST_INTERFACE+
                        "voicedpostuser_medal?format=html&user_id="+userId);
                break;
            case R.id.photo://上传个人背景
                // The context-taking login check is used here; when it reports logged out, no
                // picker dialog is offered.
                if (!AppUtils.isLogin(PersonalHomepageActivity2.this)) {// 未登录
                    return;
                } else {
                    showPhotoDialog();
                }
                break;
            case R.id.follow:
                // A logged-out tap shows a login hint instead of sending the follow request.
                if (!AppUtils.isLogin()) {
                    new LoginHintDialog(this, R.string.community_follow);
                } else {
                    follow();
                }
                break;
        }
    }

    /**
     * Tab titles in the same order as fragmentList: posts, works, album.
     */
    private String[] mTitles = {"动态", "作品", "相册"};

    private void initFragment() {
        fragmentList = new ArrayList<>();
        // Order here must match mTitles, since SlidingTabLayout labels pages by index.
        fragmentList.add(CommunityInFragment.getExample(6,userId));
        fragmentList.add(WorksFragment.getExample(0,userId));
        fragmentList.add(WorksFragment.getExample(1,userId));
        // The limit equals the page count, so all three fragments stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setAdapter(new HomePageTabAdapter(getSupportFragmentManager(),fragmentList));
        tabLayout.setViewPager(viewPager, mTitles);
    }
    private SelectImageDialog selectImageDialog;
    /**
     * Both dialog options start a picker and then dismiss the dialog; the picked file comes back
     * through onActivityResult with code 188.
     */
    private void showPhotoDialog() {
        selectImageDialog = new SelectImageDialog(PersonalHomepageActivity2.this,"更换背景");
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
     * Camera capture goes through the same crop settings as the gallery; the previous selectList
     * is passed so the picker can show what was chosen before.
     */
    private void selectCamera(){
        PictureSelector.create(PersonalHomepageActivity2.this)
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
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }
    /**
     * Unlike the camera path this allows GIFs, which onActivityResult then uploads uncompressed.
     */
    private void selectPicture(){
        PictureSelector.create(PersonalHomepageActivity2.this)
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
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    /**
     * actionName is only logged; the file is posted in the multipart field "imgfile", and the
     * reply arrives at handleActionSuccess under "voicedpostuser_background".
     */
    private void setPersonalBg(String actionName, String path){
        Log.d("setData","actionName="+actionName+"----path==="+path);
        // The loading dialog opened here is closed by dismissDialog in either the success or the
        // error handler.
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        request.upLoadImagePost("voicedpostuser_background",
                "voicedpostuser_background",
                "imgfile",
                path);
    }

    /**
     * 个人信息
     */
    private void getUserData() {
        // The request and params objects are created lazily and shared by every fetch in this
        // class.
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new ArrayMap<>();
        }
        params.put("user_id", userId + "");
        // The reply is dispatched to handleActionSuccess with action "voicedpostuser_info", which
        // passes it to setUserData.
        request.get(PersonalBean.class, "voicedpostuser_info",
                "voicedpostuser_info", params);
    }

    /**
     * 个人动态
     */
    private int id;
    /**
     * Holds the latest audio-play event until findPlayAudio can apply it to the post adapter.
     */
    private boolean isPlay = false;
    private CommunityAdapter2 adapter;
    private List<CommunityBean.ListsBean> list;
    /**
     * Next post page to request, starting at 1; it advances only when a non-empty page arrives.
     */
    private int page = 1;
    private int lastPage = 1;

    private void getPostData() {
        // Remembers which page this request asked for before the reply changes page.
        lastPage = page;
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new ArrayMap<>();
        }
        params.put("user_id", userId + "");
        // The page number itself is sent as the offset, so the first request sends "1".
        params.put("offset", page + "");
        request.get(CommunityBean.class, "voicedpost_lists",
                "voicedpost_lists", params);
    }

    public void onEvent(LoginStateEnum loginStateEnum) {
        if (loginStateEnum == LoginStateEnum.SUCCESS) {
        }
    }

    /**
     * Resets paging so the next post reply replaces the list (page == 1 clears it), and reloads
     * the profile header too.
     */
    public void onEvent(RefreshPersonalEnum refreshPersonalEnum) {
        page = 1;
        lastPage = 1;
        getUserData();
        getPostData();
    }


    private Map<String, String> params;//请求参数
    private OKhttpRequest request;//网络请求

    /**
     * Logged-out viewers always see the unfollowed state; for example, is_follow 0 selects the
     * button and shows "+ 关注", and 1 unselects it and shows "已关注".
     */
    private void setFollowState() {
        if (dataBean == null) return;
        if (!AppUtils.isLogin()) {
            dataBean.setIs_follow(0);
        }
        //是否关注 0未关注 1已关注
        follow.setSelected(dataBean.getIs_follow() == 0);
        follow.setText(dataBean.getIs_follow() == 0 ? "+ 关注" : "已关注");
    }

    private int pos = -1;

    /**
     * 关注
     */
    private void follow() {
        // This request is built without the activity, and its reply goes to the anonymous CallBack
        // passed here.
        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Clears keys left by earlier requests, such as offset from getPostData, so only user_id
        // is sent.
        if (params.size() != 0) {
            params.clear();
        }
        params.put("user_id", userId + "");

        request.get(BaseResponse.class,
                "voicedpostuser_addfollow",
                "voicedpostuser_addfollow",
                params,
                new CallBack() {

                    @Override
                    public void fail(String action, Object data) {
                        CommunityUtil.failToast(PersonalHomepageActivity2.this, data);
                    }

                    @Override
                    public void success(String action, Object data) {
                        try {
                            CommunityUtil.successToast(PersonalHomepageActivity2.this, data);
                            // The event is posted only when pos has been set to a list position;
                            // its follow value is 3 when the profile's own follow count equals 1,
                            // and 1 otherwise.
                            if (pos != -1) {
                                CommunitySendState state = new CommunitySendState();
                                state.setPos(pos);
                                state.setIsFollow(dataBean.getUser_follow() == 1 ? 3 : 1);
                                EventBus.getDefault().post(state);
                            }
                            // If the profile has not loaded, a blank bean is used so the toggle
                            // and label still update.
                            if (dataBean == null) {
                                dataBean = new PersonalBean.DataBean();
                            }
                            // Follow state is flipped locally after success rather than refetched:
                            // 1 becomes 0 and 0 becomes 1.
                            dataBean.setIs_follow(dataBean.getIs_follow() == 1 ? 0 : 1);
                            setFollowState();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Six voice-quality labels, indexed like the scores list and colorList.
     */
    public String[] strs = new String[]{
            "甜美",
            "温柔",
            "磁性",
            "沧桑",
            "华丽",
            "清澈"};
    private List<Integer> colorList = new ArrayList<>();

    /**
     * A null bean is ignored; otherwise dataBean is replaced, and any exception below stops
     * filling part way, leaving earlier views already set.
     */
    private void setUserData(PersonalBean.DataBean data) {
        if(data==null) return;
        try {
        dataBean = data;
        GlideUtil.loadImage(head,data.getUser_avatar());
        name.setText(data.getUser_nickname());
        uid.setText("UID:"+data.getUser_id());
        followNum.setText(data.getUser_follow()+"");
        fansNum.setText(data.getUser_fans()+"");
        giftNum.setText(data.getReward_count()+"");
        giftNum1.setText("礼物("+data.getReward_count()+")");
        medalNum1.setText("成就墙("+data.getUser_medal_count()+")");
        // Gender 1 shows male and any other value female; empty province or city becomes unknown,
        // so gender 2, no province and city "X" gives "女  |  未知，X".
        sex.setText((data.getUser_gender()==1?"男":"女")+"  |  "+(TextUtils.isEmpty(data.getUser_province())?
                "未知，":(data.getUser_province()+"，"))+(TextUtils.isEmpty(data.getUser_city())?"未知":data.getUser_city()));

        userVoice.setAdapter(new UserLvAdapter(this,data.getUser_timbre(),1,userId));
        userMedal.setAdapter(new UserLvAdapter(this,data.getUser_medal(),0,userId));
        giftRecyclerView.setAdapter(new UserLvAdapter(this,data.getReward_lists(),2,userId));
        // The medal data feeds both the summary strip and the medal wall list.
        medalRecyclerView.setAdapter(new UserLvAdapter(this,data.getUser_medal(),0,userId));
        GlideUtil.loadImage(coverBg,data.getUser_background());

        // Only other users' pages have the follow button and intro text.
        if(!isMyself){
            setFollowState();
            intro.setText(TextUtils.isEmpty(data.getUser_intro())?"个人简介：这个家伙很懒哎，什么都没写":"个人简介："+data.getUser_intro());
        }

        if (data != null
                && data.getUser_score_grade() != null
            ) {
                CommunityBean.ListsBean.GradeBean grade = data.getUser_score_grade();
                List<Float> scores = new ArrayList<>();
                scores.add(grade.sweet);
                scores.add(grade.tender);
                scores.add(grade.baritone);
                scores.add(grade.vicissitudes);
                scores.add(grade.ornate);
                scores.add(grade.clarity);
                polygonChartView.setTianMei(grade.sweet,grade.getSweet_count());
                polygonChartView.setWenRou(grade.tender,grade.getTender_count());
                polygonChartView.setCiXing(grade.baritone,grade.getBaritone_count());
                polygonChartView.setCangSang(grade.vicissitudes,grade.getVicissitudes_count());
                polygonChartView.setHuaLi(grade.ornate,grade.getOrnate_count());
                polygonChartView.setQingChe(grade.clarity,grade.getClarity_count());

                // A strict > keeps the earliest of equal scores, and with all scores at 0 the
                // first label wins; for [3.5, 4.0, 4.0, 1, 0, 2] max is 4.0 at index 1.
                float max = 0f;
                int maxPos = 0;
                for (int i = 0; i < scores.size(); i++) {
                    if (scores.get(i) > max) {
                        max = scores.get(i);
                        maxPos = i;
                    }
                }
            // Float concatenation gives text such as "4.0".
            chart_tv_score.setText(max + "");
            chart_lable_name.setText(strs[maxPos]);
            // Only one's own page colours the top score and label by their position in colorList.
            if(isMyself){
                chart_tv_score.setTextColor(ContextCompat.getColor(this, colorList.get(maxPos)));
                chart_lable_name.setTextColor(ContextCompat.getColor(this, colorList.get(maxPos)));
            }
            }
            //等级显示
            if (data.getUser_grade() != null
                    && data.getUser_grade().getGrade() == 0) {
                // Grade 0 means the level is drawn from images; with no image set this returns,
                // and the badge views keep their layout defaults.
                if (data.getUser_grade().getImages() == null) return;
                Log.d("personalUserLv", "使用图片显示等级");
                userLv.setVisibility(View.VISIBLE);
                user_grade_text.setVisibility(View.GONE);
                // getSize() of 3 picks the 3x asset, and any other value the 2x one.
                GlideUtil.loadLocalImage(userLv,BaseActivity.getSize()==3?
                        data.getUser_grade().getImages().get_$3x():
                data.getUser_grade().getImages().get_$2x());
            } else if (data.getUser_grade() != null
                    && data.getUser_grade().getGrade() != 0) {
                userLv.setVisibility(View.GONE);
                user_grade_text.setVisibility(View.VISIBLE);
                Log.d("personalUserLv", "使用文本显示等级");
                // A nonzero grade is shown as text, for example grade 5 gives "LV5"; a null grade
                // leaves both badge views unchanged.
                user_grade_text.setText("LV" + data.getUser_grade().getGrade());
                user_grade_text.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept between picks and passed back to the picker as its pre-selection.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    private String imgPath = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the request code used by both selectCamera and selectPicture; cancelled picks are
        // ignored.
        if(resultCode == Activity.RESULT_OK && requestCode ==188){
            selectList = PictureSelector.obtainMultipleResult(data);

            for (int i=0; i<selectList.size(); i++){
                // For a GIF the original file replaces the compressed path, so the uploaded image
                // is the untouched original.
                if (selectList.size()!=0&&selectList.get(i).getCompressPath()!=null&&
                        PictureMimeType.isGif(selectList.get(i).getCompressPath())){
                    selectList.get(i).setCompressed(false);//不压缩
                    selectList.get(i).setCompressPath(selectList.get(i).getPath());
                }
                // With maxSelectNum(1) there is a single item; imgPath is kept so the success
                // handler can show the same local file.
                imgPath = selectList.get(i).getCompressPath();
                Log.d("imgPath", "urlpath==="+imgPath);
                if(!TextUtils.isEmpty(imgPath)){
                    setPersonalBg("head",imgPath);
                }
            }
        }
    }

    private PersonalBean.DataBean dataBean;

    @Override
    public void handleActionSuccess(String action, Object data) {
        // Closes the loading dialog from setPersonalBg; the action name then selects which reply
        // type to cast to.
        super.handleActionSuccess(action, data);
        dismissDialog();
        if (action.equals("voicedpostuser_info")) {//用户信息
            PersonalBean bean = (PersonalBean) data;
            setUserData(bean.getData());
        } else if (action.equals("voicedpost_lists")) {
            CommunityBean bean = (CommunityBean) data;
            // An empty page returns without advancing page, so the next request asks for the same
            // offset again.
            if (bean.getLists() == null
                    || bean.getLists().size() == 0) {
                return;
            }
            // The first page replaces the list instead of appending to it.
            if (page == 1) {
                list.clear();
            }
            page++;
            list.addAll(bean.getLists());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Applies any audio status that arrived before these items were shown.
            findPlayAudio();
        }else if(action.equals("voicedpostuser_background")){
            selectImageDialog.dismiss();
            Log.d("showPersonalBg","imgPath="+imgPath);
            // The picked local file is shown as the cover, not an image returned by the server.
            GlideUtil.loadLocalImage(coverBg, imgPath);
        }
    }

    @Override
    public void handleActionError(String action, Object data) {
        super.handleActionError(action, data);
        try {
            dismissDialog();
            // Every failed action ends with the loading dialog closed and a failure toast.
            CommunityUtil.failToast(this, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * isShow tracks whether the collapsed bar is hidden; height is topLayout's measured height,
     * set after layout.
     */
    private boolean isShow = true;
    private int height;
    private LinearLayout topLayout;

    /**
     * Stores the event and tries to apply it at once; if the posts are not loaded yet, it is
     * applied again after the next page arrives.
     */
    public void onEvent(AudioPlayStatus audioPlayStatus) {
        if (audioPlayStatus != null) {
            id = audioPlayStatus.getId();
            isPlay = audioPlayStatus.isPlay();
            findPlayAudio();
        }
    }

    public void findPlayAudio() {
        // An id of 0 means nothing is pending; after the attempt id is reset, so each event is
        // applied at most once.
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
        // Paired with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
