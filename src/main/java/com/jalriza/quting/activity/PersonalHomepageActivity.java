/*
 * Shows a user's profile page: the intent gives the user id and whether it is the viewer's own
 * page, which picks the layout and which views exist. fillView starts a profile request and a
 * post-list request through one shared OKhttpRequest and params map, and their results come back
 * by action name to handleActionSuccess. Profile data fills text, four horizontal lists, a
 * six-axis voice score chart and a level badge, while posts are appended page by page as the
 * scroll view reaches its bottom. A picked or photographed image is uploaded as the cover, and
 * EventBus events, registered in initData and unregistered in onDestroy, reload the page or update
 * audio play state.
 */
package com.jalriza.quting.activity;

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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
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
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideEngine;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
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
 * 个人主页
 */
public class PersonalHomepageActivity extends BaseActivity {
    private NestedScrollView scrollView;
    private ImageView coverBg, head, photo, userLv;
    private TextView name, uid, sex, editInfo, follow, intro;
    private RecyclerView userVoice, userMedal, giftRecyclerView, medalRecyclerView, postRecyclerView;
    private TextView followNum, fansNum, giftNum,user_grade_text;
    private TextView giftNum1, medalNum1;
    private LinearLayout followLayout, fansLayout, giftLayout, nullLayout;
    private LinearLayout toGiftList, toMedalList, sixLayout;
    private RelativeLayout coverLayout;
    /**
     * Latest profile data; null until the info request succeeds or a follow response creates an
     * empty one.
     */
    private PersonalBean.DataBean dataBean;
    /**
     * Position sent in CommunitySendState after a follow; nothing in this class changes it from
     * -1, and -1 skips that event.
     */
    private int pos = -1;
    private CommunityAdapter2 adapter;
    private List<CommunityBean.ListsBean> list;
    private PolygonChartView polygonChartView;
    private TextView chart_lable_name, chart_tv_score;
    private int userId;
    private boolean isMyself = false;
    /**
     * page is the offset of the next post request and lastPage the offset last sent; page only
     * grows past lastPage after a non-empty response, which is what allows the next load.
     */
    private int page = 1, lastPage = 1;
    /**
     * Intent extra keys read in initViewFromXML.
     */
    public static String MYSELF = "myself", USER_ID = "user_id", SELECT_WORK_LIST = "selectWorkList";
    private OKhttpRequest request;
    private TitleBuilder builder;
    private SelectImageDialog selectImageDialog;
    /**
     * Shared by every request; getUserData and getPostData add keys without clearing, so an offset
     * left by getPostData is still in the map on a later profile request, while follow clears it
     * first.
     */
    private Map<String, String> params;
    /**
     * Labels in the same order as the six scores built in setUserData and as colorList, so one
     * index picks all three.
     */
    public String[] strs = {"甜美", "温柔", "磁性", "沧桑", "华丽", "清澈"};
    private List<Integer> colorList = new ArrayList<>();

    @Override
    public void initViewFromXML() throws Exception {
        Intent intent = getIntent();
        // Missing extras give user id 0 and a not-own page.
        userId = intent.getIntExtra(USER_ID, 0);
        isMyself = intent.getBooleanExtra(MYSELF, false);
        setContent(isMyself ? R.layout.activity_personal_homepage : R.layout.activity_personal_homepage2);
        new TitleBuilder(this).isImmersive(true).setLeftIcoShow().setLeftIco(R.mipmap.special_title_back_icon).setTitleBarColor(R.color.transparent);
    }

    @Override
    public void initData() throws Exception {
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
        postRecyclerView = findViewById(R.id.postRecyclerView);
        postRecyclerView.setNestedScrollingEnabled(false);
        followLayout = findViewById(R.id.followLayout);
        fansLayout = findViewById(R.id.fansLayout);
        giftLayout = findViewById(R.id.giftLayout);
        coverLayout = findViewById(R.id.coverLayout);
        scrollView = findViewById(R.id.scrollView);
        polygonChartView = findViewById(R.id.polygon_view);
        // The center color flag is true only on another user's page.
        polygonChartView.setCenterColor(isMyself ? false : true);
        chart_lable_name = findViewById(R.id.chart_lable_name);
        chart_tv_score = findViewById(R.id.chart_tv_score);
        nullLayout = findViewById(R.id.nullLayout);
        toGiftList = findViewById(R.id.toGiftList);
        toMedalList = findViewById(R.id.toMedalList);
        user_grade_text = findViewById(R.id.user_grade_text);
        // follow and intro are only looked up on another user's page, so they stay null on the own
        // page and every use is guarded by !isMyself.
        if (!isMyself) {
            follow = findViewById(R.id.follow);
            intro = findViewById(R.id.intro);
            // A selected follow button means not followed, matching setFollowState.
            follow.setSelected(true);
            follow.setOnClickListener(this);
        }
        if (!isMyself && !AppUtils.isLogin()) {
            follow.setSelected(true);
        }
    }

    @Override
    public void fillView() throws Exception {
        // The adapter keeps this same list object, so later addAll and clear calls are seen after
        // notifyDataSetChanged.
        list = new ArrayList<>();
        postRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommunityAdapter2(this, list, 0);
        postRecyclerView.setAdapter(adapter);
        userVoice.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        userMedal.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        medalRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Six colors indexed like strs; the highest-scoring axis picks its color on the own page.
        colorList.add(R.color.community_label1_text_color);
        colorList.add(R.color.community_label2_text_color);
        colorList.add(R.color.community_label3_text_color);
        colorList.add(R.color.community_label4_text_color);
        colorList.add(R.color.community_label5_text_color);
        colorList.add(R.color.community_label6_text_color);
        // The params object of coverLayout is resized and also given to coverBg. Example: a 1080
        // px wide device gives 572 px on the own page (1080 × 0.53, truncated) and 723 px
        // otherwise.
        ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
        layoutParams.height = (int) (deviceWidth * (isMyself ? 0.53 : 0.67));
        coverBg.setLayoutParams(layoutParams);
        // Half the width left after 30 dp; at 1080 px and a density of 3 that is (1080 − 90) / 2 =
        // 495 px, so the chart area is square-ish.
        int six = (deviceWidth - Util.dp2px(this, 30)) / 2;
        ViewGroup.LayoutParams sixLayoutParams = sixLayout.getLayoutParams();
        sixLayoutParams.height = six;
        sixLayout.setLayoutParams(sixLayoutParams);
        getUserData();
        getPostData();
        // The list was created empty just above, so unless posts were already added the empty
        // layout shows first; handleActionSuccess calls this again after adding posts.
        showOrHide();
    }

    private void showOrHide() {
        // Guards calls made before fillView creates the list.
        if(list == null){
            return;
        }
        if (list.size() != 0) {
            postRecyclerView.setVisibility(View.VISIBLE);
            nullLayout.setVisibility(View.GONE);
        } else {
            postRecyclerView.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() throws Exception {
        onScrollRefreshOrLoadMore();
        photo.setOnClickListener(this);
        editInfo.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        toGiftList.setOnClickListener(this);
        toMedalList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.photo:
                // AppUtils.isLogin(this) takes the context, unlike the no-argument check used for
                // follow.
                if (!AppUtils.isLogin(this)) {
                    return;
                }
                showPhotoDialog();
                break;
            case R.id.editInfo:
                ActivityUtil.toEditProfileActivity(PersonalHomepageActivity.this, 2);
                break;
            case R.id.follow:
                if (!AppUtils.isLogin()) {
                    // The dialog is built with the follow string and no request is sent while
                    // logged out.
                    new LoginHintDialog(this, R.string.community_follow);
                    return;
                } else {
                    follow();
                }
                break;
            case R.id.followLayout:
                // The boolean picks the list shown: false here for follows, true below for fans.
                ActivityUtil.toFansFollowActivity(PersonalHomepageActivity.this, userId + "", false);
                break;
            case R.id.fansLayout:
                ActivityUtil.toFansFollowActivity(PersonalHomepageActivity.this, userId + "", true);
                break;
            case R.id.giftLayout:
            case R.id.toGiftList:
                // Gift and medal lists are web pages built from the API base and this user's id.
                ActivityUtil.toWebViewActivity(this, UrlUtils.REQUEST_INTERFACE + "voicedpostuser_gifts?format=html&user_id=" + userId);
                break;
            case R.id.toMedalList:
                ActivityUtil.toWebViewActivity(this, UrlUtils.REQUEST_INTERFACE + "voicedpostuser_medal?format=html&user_id=" + userId);
                break;
        }
    }

    private void showPhotoDialog() {
        // Each option below launches the picker and closes the dialog; the chosen image arrives in
        // onActivityResult under CHOOSE_REQUEST.
        selectImageDialog = new SelectImageDialog(PersonalHomepageActivity.this, "更换背景");
        selectImageDialog.getCamera().setOnClickListener(v1 -> {
            //拍照
            selectCamera();
            selectImageDialog.dismiss();
        });
        selectImageDialog.getPhoto().setOnClickListener(v1 -> {
            //选择照片
            selectPicture();
            selectImageDialog.dismiss();
        });
    }

    private void selectCamera() {
        // Camera capture limited to one image in single mode with free cropping; selectList is
        // passed as the already selected media.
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
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //从相册中取图片
    private void selectPicture() {
        // Same settings as the camera, but from the gallery and with GIFs allowed.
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
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Holds the last picker result; it is passed back to the picker as preselected media.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Path of the last uploaded cover; shown locally once the upload succeeds.
     */
    private String imgPath = "";

    private void setPersonalBg(String actionName, String path) {
        // actionName is only logged; the upload always uses the background action.
        Log.d("setData", "actionName=" + actionName + "----path===" + path);
        // The loading dialog is closed by dismissDialog in handleActionSuccess or
        // handleActionError.
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        // Sends the file at path as the form field imgfile; the response returns under the action
        // voicedpostuser_background.
        request.upLoadImagePost("voicedpostuser_background", "voicedpostuser_background", "imgfile", path);
    }

    private void getUserData() {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new ArrayMap<>();
        }
        params.put("user_id", userId + "");
        // Result arrives in handleActionSuccess as a PersonalBean under voicedpostuser_info.
        request.get(PersonalBean.class, "voicedpostuser_info", "voicedpostuser_info", params);
    }

    private void getPostData() {
        // Marks the offset in flight; page equals lastPage until a non-empty response, so repeated
        // bottom scrolls send no duplicate request.
        lastPage = page;
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new ArrayMap<>();
        }
        params.put("user_id", userId + "");
        // offset carries the page number, not an item count. Example: first call sends 1, the next
        // after one non-empty response sends 2.
        params.put("offset", page + "");
        request.get(CommunityBean.class, "voicedpost_lists", "voicedpost_lists", params);
    }

    private void setFollowState() {
        if(dataBean == null){
            return;
        }
        // A logged-out viewer is always shown as not following, whatever the server said.
        if (!AppUtils.isLogin()){
            dataBean.setIs_follow(0);
        }
        // Selected with the + 关注 text means not followed; 已关注 means followed.
        follow.setSelected(dataBean.getIs_follow() == 0 ? true : false);
        follow.setText(dataBean.getIs_follow() == 0 ? "+ 关注" : "已关注");
    }

    private void follow() {
        if (request == null) {
            // Built without the activity, and the result uses the callback below instead of
            // handleActionSuccess.
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Cleared so only user_id is sent, not an offset left by the other requests.
        if (params.size() != 0) {
            params.clear();
        }
        params.put("user_id", userId + "");
        request.get(BaseResponse.class, "voicedpostuser_addfollow", "voicedpostuser_addfollow", params, new CallBack() {
            @Override
            public void fail(String action, Object response) {
                CommunityUtil.failToast(PersonalHomepageActivity.this, response);
            }

            @Override
            public void success(String action, Object response) {
                try {
                    CommunityUtil.successToast(PersonalHomepageActivity.this, response);
                    // Tells other screens about the post at pos: isFollow 3 when user_follow is 1,
                    // otherwise 1.
                    if (pos != -1) {
                        CommunitySendState communitySendState = new CommunitySendState();
                        communitySendState.setPos(pos);
                        communitySendState.setIsFollow(dataBean.getUser_follow() == 1 ? 3 : 1);
                        EventBus.getDefault().post(communitySendState);
                    }
                    if(dataBean == null){
                        dataBean = new PersonalBean.DataBean();
                    }
                    // The same request toggles locally: 1 becomes 0 and 0 becomes 1, then the
                    // button is redrawn.
                    dataBean.setIs_follow(dataBean.getIs_follow() == 1 ? 0 : 1);
                    setFollowState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setUserData(PersonalBean.DataBean dataBean) {
        if (dataBean == null) return;
        try {
            // Stored first so setFollowState and follow can read it.
            this.dataBean = dataBean;
            GlideUtil.loadImage(head, dataBean.getUser_avatar());
            name.setText(dataBean.getUser_nickname());
            uid.setText("UID:" + dataBean.getUser_id());
            followNum.setText(dataBean.getUser_follow() + "");
            fansNum.setText(dataBean.getUser_fans() + "");
            giftNum.setText(dataBean.getReward_count() + "");
            giftNum1.setText("礼物(" + dataBean.getReward_count() + ")");
            medalNum1.setText("成就墙(" + dataBean.getUser_medal_count() + ")");
            // Gender 1 shows 男 and any other value 女; an empty province or city becomes 未知.
            // Example: gender 2, empty province, city set gives 女 | 未知，city.
            sex.setText((dataBean.getUser_gender() == 1 ? "男" : "女") + "  |  " + ((TextUtils.isEmpty(dataBean.getUser_province()) ? "未知，" : (dataBean.getUser_province() + "，")) +
                    (TextUtils.isEmpty(dataBean.getUser_city()) ? "未知" : dataBean.getUser_city())));
            // The third argument differs per list: 1 for timbre, 0 for medals, 2 for rewards.
            userVoice.setAdapter(new UserLvAdapter(this, dataBean.getUser_timbre(), 1, userId));
            userMedal.setAdapter(new UserLvAdapter(this, dataBean.getUser_medal(), 0, userId));
            giftRecyclerView.setAdapter(new UserLvAdapter(this, dataBean.getReward_lists(), 2, userId));
            medalRecyclerView.setAdapter(new UserLvAdapter(this, dataBean.getUser_medal(), 0, userId));
            GlideUtil.loadImage(coverBg, dataBean.getUser_background());
            if (!isMyself) {
                setFollowState();
                intro.setText(TextUtils.isEmpty(dataBean.getUser_intro()) ? "个人简介：这个家伙很懒哎，什么都没写" : ("个人简介：" + dataBean.getUser_intro()));
            }
            // Without score data the chart and its labels keep their previous values.
            if (dataBean != null && dataBean.getUser_score_grade() != null) {
                CommunityBean.ListsBean.GradeBean gradeBean = dataBean.getUser_score_grade();
                List<Float> mListFloat = new ArrayList<>();
                mListFloat.add(gradeBean.sweet);
                mListFloat.add(gradeBean.tender);
                mListFloat.add(gradeBean.baritone);
                mListFloat.add(gradeBean.vicissitudes);
                mListFloat.add(gradeBean.ornate);
                mListFloat.add(gradeBean.clarity);
                polygonChartView.setTianMei(gradeBean.sweet, gradeBean.getSweet_count());
                polygonChartView.setWenRou(gradeBean.tender, gradeBean.getTender_count());
                polygonChartView.setCiXing(gradeBean.baritone, gradeBean.getBaritone_count());
                polygonChartView.setCangSang(gradeBean.vicissitudes, gradeBean.getVicissitudes_count());
                polygonChartView.setHuaLi(gradeBean.ornate, gradeBean.getOrnate_count());
                polygonChartView.setQingChe(gradeBean.clarity, gradeBean.getClarity_count());
                // Scan starts at 0 with a strict greater-than, so ties keep the earlier axis and
                // all-zero scores pick index 0 with 0.0. Example: 3.5, 4.2, 4.2, 1, 0, 2 gives
                // maxPos 1 and the second label.
                float max = 0;
                int maxPos = 0;
                for (int i = 0; i < mListFloat.size(); i++) {
                    if (mListFloat.get(i) > max) {
                        max = mListFloat.get(i);
                        maxPos = i;
                    }
                }
                chart_tv_score.setText(max + "");
                chart_lable_name.setText(strs[maxPos]);
                // The color is only applied on the own page; other pages keep the layout color.
                if (isMyself) {
                    chart_tv_score.setTextColor(ContextCompat.getColor(this, colorList.get(maxPos)));
                    chart_lable_name.setTextColor(ContextCompat.getColor(this, colorList.get(maxPos)));
                }
            }
            // Grade 0 shows an image badge, any other grade shows LV text, and a null grade
            // changes neither view.
            if (dataBean.getUser_grade() != null && dataBean.getUser_grade().getGrade() == 0) {
                // Returns out of the whole method with no badge when grade 0 has no images.
                if (dataBean.getUser_grade().getImages() == null) {
                    return;
                }
                Log.d("personalUserLv", "使用图片显示等级");
                userLv.setVisibility(View.VISIBLE);
                user_grade_text.setVisibility(View.GONE);
                // getSize() == 3 chooses the 3x image; any other value uses 2x.
                GlideUtil.loadLocalImage(userLv,getSize() == 3 ? dataBean.getUser_grade().getImages().get_$3x() :
                        dataBean.getUser_grade().getImages().get_$2x());
            }else if (dataBean.getUser_grade() != null && dataBean.getUser_grade().getGrade() != 0){
                userLv.setVisibility(View.GONE);
                user_grade_text.setVisibility(View.VISIBLE);
                Log.d("personalUserLv", "使用文本显示等级");
                user_grade_text.setText("LV"+dataBean.getUser_grade().getGrade());
                user_grade_text.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //滑动到底部时加载更多
    public void onScrollRefreshOrLoadMore() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom is reached when the content height is no greater than scroll position
                // plus viewport height.
                if (v.getChildAt(0).getMeasuredHeight() <= scrollY + scrollView.getHeight()) {
                    // Loads only after the previous page returned posts, since only then is page
                    // ahead of lastPage.
                    if (page > lastPage) {
                        getPostData();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果回调
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        // For a GIF the compressed path is replaced by the original, so the
                        // animated file is uploaded rather than a compressed copy.
                        if(selectList.size() != 0 && (selectList.get(i).getCompressPath() != null)
                                && PictureMimeType.isGif(selectList.get(i).getCompressPath())){
                            selectList.get(i).setCompressed(false);
                            selectList.get(i).setCompressPath(selectList.get(i).getPath());
                        }
                        imgPath = selectList.get(i).getCompressPath();
                        Log.d("imgPath", "urlpath===" + imgPath);
                        // Items without a path are skipped; every other item is uploaded, and
                        // imgPath keeps the last one.
                        if(TextUtils.isEmpty(imgPath)){
                            continue;
                        }
                        setPersonalBg("head", imgPath);
                    }
                    break;
            }
        }
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        dismissDialog();
        // Actions are matched by the name given as the second argument in each request call.
        if (action.equals("voicedpostuser_info")) {
            PersonalBean personalBean = (PersonalBean) response;
            setUserData(personalBean.getData());
        } else if (action.equals("voicedpost_lists")) {
            CommunityBean communityBean = (CommunityBean) response;
            // An empty page returns early, leaving page unchanged so scrolling stops requesting;
            // showOrHide is not re-run here.
            if (communityBean.getLists() == null || communityBean.getLists().size() == 0) {
                return;
            }
            // On the first page, including after a refresh event, the old posts are replaced
            // instead of appended.
            if (page == 1){
                list.clear();
            }
            // Moves page past lastPage, which enables the next bottom-scroll load.
            page += 1;
            list.addAll(communityBean.getLists());
            adapter.notifyDataSetChanged();
            findPlayAudio();
            showOrHide();
        } else if (action.equals("voicedpostuser_background")) {
            selectImageDialog.dismiss();
            Log.d("showPersonalBg", "imgPath=" + imgPath);
            // The local file path is shown, not a URL from the response.
            GlideUtil.loadLocalImage(coverBg, imgPath);
        }
    }

    @Override
    public void handleActionError(String action, Object errorMessage) {
        // Every failed action ends the loading dialog and shows the message as a toast.
        super.handleActionError(action, errorMessage);
        try {
            dismissDialog();
            CommunityUtil.failToast(this, errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //监听登录状态
    public void onEvent(LoginStateEnum loginStateEnum) {
        // A successful login is received but changes nothing here.
        switch (loginStateEnum) {
            //登录成功
            case SUCCESS:
                break;
        }
    }

    public void onEvent(RefreshPersonalEnum refreshPersonalEnum) {
        // Resetting both to 1 makes the next post response clear the list, so the page reloads
        // from its first page.
        page = 1;
        lastPage = 1;
        getUserData();
        getPostData();
    }
    /**
     * Post id with a pending play state; 0 means none pending.
     */
    private int id;
    private boolean isPlay = false; //是否停止/播放
    //播放语音
    public void onEvent(AudioPlayStatus audioPlayStatus) {
        // A null event is ignored; otherwise the state is stored and applied at once.
        if (audioPlayStatus != null) {
            id = audioPlayStatus.getId();
            isPlay = audioPlayStatus.isPlay();
            findPlayAudio();
        }
    }

    public void findPlayAudio(){
        // The id is cleared after one attempt even when no adapter exists yet, so each status is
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
        // Matches the register call in initData, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
