/*
 * Runs the screen for creating a live room: the user sets a cover image from the gallery or
 * camera, a room name, a category label, and either an immediate or a scheduled start. The
 * category list and the user's last room come back through handleActionSuccess and
 * handleActionError, which tell the calls apart by their action tag; label and time picks, and the
 * open-live result, arrive as EventBus onEvent calls. The fields haveImage, editContent, label,
 * id, liveTimeBean and lastRoomBean hold the form state that is shared by these callbacks, by
 * setCreateLiveSelected and by createRoom. createRoom checks the fields, then the real-name state
 * held in lastRoomBean (fetching it first when it is missing), then whether the scheduled time has
 * passed, and only then posts the create request. A successful create opens either the live room
 * or the appointment page and then finishes this screen.
 */
package com.jalriza.quting.live.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.dialog.SelectImageDialog;
import com.jalriza.quting.enumeration.OpenLiveEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.adapter.LiveLabelAdapter;
import com.jalriza.quting.live.dialog.LiveRealNameDialog;
import com.jalriza.quting.live.dialog.LiveSelectLabelDialog;
import com.jalriza.quting.live.dialog.LiveSelectTimeStateDialog;
import com.jalriza.quting.live.model.CreateLiveRoomBean;
import com.jalriza.quting.live.model.LastRoomBean;
import com.jalriza.quting.live.model.LiveLabelBean;
import com.jalriza.quting.live.model.LiveLabelBean2;
import com.jalriza.quting.live.model.LiveTimeBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.GlideEngine;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建直播间页面
 */
public class CreateLiveRoomActivity extends BaseActivity {
    private LinearLayout editLayout;
    private EditText editRoomName;
    private RecyclerView liveLabelRecyclerView;
    private TextView regulations;
    /**
     * Kept so that onEvent(OpenLiveEnum) can dismiss the real-name dialog that createRoom opened.
     */
    private LiveRealNameDialog liveRealNameDialog;
    private TextView liveTime;
    private TextView liveTime1;
    private TextView createLive;
    private LinearLayout liveTimeLayout;
    private RelativeLayout coverLayout;
    private ImageView coverImg;
    private TextView coverText;
    private TextView timeOut;
    private SelectImageDialog selectImageDialog;
    /**
     * The last-room status that createRoom reads the id card state from; null means it has not
     * been loaded yet. It is set by the FIRST, SECOND and THIRD responses, by the error parsing in
     * handleActionError, by edit mode, and by onEvent(OpenLiveEnum).
     */
    private LastRoomBean lastRoomBean;
    /**
     * Display parts of a scheduled time, filled in onEvent(LiveTimeBean) when the incoming bean
     * has no month text.
     */
    private String month, day, hour, minute;

    //创建直播间所需字段
    private String label, editContent;
    /**
     * Category id of the chosen label, sent as the "category" param; createRoom and
     * setCreateLiveSelected treat -1, the id of the "更多" entry, as no label chosen.
     */
    private int id;
    /**
     * Cover path: text starting with "http" is a remote image taken from the last room, anything
     * else is a local file from the picker. While it is empty the room cannot be created.
     */
    private String haveImage;

    /**
     * State 0 means start now and state 1 means scheduled, with the time in seconds, the same unit
     * as getCurrentTime. Each LiveTimeBean event replaces it.
     */
    private LiveTimeBean liveTimeBean;

    /**
     * Created lazily by whichever request method runs first, then reused for all later calls.
     */
    private OKhttpRequest request;
    /**
     * Reused map; cleared before each request so values left from an earlier call are not sent
     * again.
     */
    private Map<String, String> params;

    //请求上一次数据标识
    private String FIRST = "first";
    //请求上一次数据标识
    private String SECOND = "second";
    /**
     * The three last-room tags: FIRST fills the form at startup, SECOND loads the status from
     * createRoom and then retries the create, THIRD (onRestart) only refreshes lastRoomBean.
     */
    private String THIRD = "third";

    /**
     * List held by the adapter: the first four categories plus the "更多" entry at index 4. It is
     * changed in place and then the adapter is notified.
     */
    private List<LiveLabelBean> labelBeanList;
    /**
     * Full category list handed to LiveSelectLabelDialog when "更多" is picked.
     */
    private List<LiveLabelBean> labelBeanListBig;

    private LiveLabelAdapter liveLabelAdapter;

    /**
     * Passed back to the picker as the preselected media, and replaced by each picker result.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    private String imgPath = "";

    /**
     * Cover size in pixels, applied to coverLayout in fillView: 200 when getSize() returns 2,
     * otherwise 300.
     */
    private int width = 0;
    private int height = 0;

    private int size = 300;


    /**
     * Room passed in the "live_bean" extra; when it is non-null the screen runs in edit mode and
     * the FIRST request is not sent.
     */
    private LastRoomBean data;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_create_live_room);
        new TitleBuilder(this)
                .isImmersive(true)
                .setLeftIcoShow().setLeftIco(R.mipmap.live_create_live_close_icon).setTitleBarColor(R.color.transparent);
    }

    @Override
    public void initData() throws Exception {
        // Registration is what lets the onEvent methods receive posts, including the ones this
        // class posts to itself; onDestroy unregisters.
        EventBus.getDefault().register(this);
        data = (LastRoomBean) getIntent().getSerializableExtra("live_bean");
        coverLayout = findViewById(R.id.coverLayout);
        coverImg = findViewById(R.id.coverImg);
        coverText = findViewById(R.id.coverText);
        editLayout = findViewById(R.id.editLayout);
        editRoomName = findViewById(R.id.editRoomName);
        liveLabelRecyclerView = findViewById(R.id.liveLabelRecyclerView);
        liveTime = findViewById(R.id.liveTime);
        createLive = findViewById(R.id.createLive);
        regulations = findViewById(R.id.regulations);
        timeOut = findViewById(R.id.timeOut);
        liveTimeLayout = findViewById(R.id.liveTimeLayout);
        liveTime1 = findViewById(R.id.liveTime1);

        // For example, getSize() == 2 gives a 200x200 cover box, and any other value gives
        // 300x300.
        width = BaseActivity.getSize() == 2 ? 200 : 300;
        height = BaseActivity.getSize() == 2 ? 200 : 300;

        // At this point haveImage, editContent and label are all empty, so the create button
        // starts out unselected.
        setCreateLiveSelected();
    }

    @Override
    public void fillView() throws Exception {
        // The lists must exist before the adapter is built, since the adapter is given this same
        // list object.
        labelBeanList = new ArrayList<>();
        labelBeanListBig = new ArrayList<>();

        // Uses coverLayout, which initData looked up, so it expects initData to have run first.
        ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        coverLayout.setLayoutParams(layoutParams);


        // Labels scroll in a single horizontal row.
        liveLabelRecyclerView.setLayoutManager(new LinearLayoutManager(CreateLiveRoomActivity.this, LinearLayoutManager.HORIZONTAL, false));
        liveLabelAdapter = new LiveLabelAdapter(this, labelBeanList);
        liveLabelRecyclerView.setAdapter(liveLabelAdapter);

        // The hint text is selected while there is no cover; setDataImg deselects it once an image
        // is set.
        coverText.setSelected(true);

        liveTimeBean = new LiveTimeBean();
        // With state 0, createRoom sends no start_time and showOrHindTimeOut never blocks, until a
        // LiveTimeBean event changes it.
        liveTimeBean.setState(0);//默认立即直播
        // The category response is handled in handleActionSuccess under the
        // "live/channel/category" tag.
        getLabel();
    }

    @Override
    public void initListener() throws Exception {
        coverLayout.setOnClickListener(this);
        liveTimeLayout.setOnClickListener(this);
        createLive.setOnClickListener(this);
        regulations.setOnClickListener(this);

        // Keeps editContent and the button state in step with every edit. This includes setText
        // calls from setLastData, because the watcher is added before getLastRoomData(FIRST) runs
        // below.
        editRoomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimmed, so a name made only of spaces counts as empty for both the button and
                // createRoom.
                editContent = editRoomName.getText().toString().trim();
                setCreateLiveSelected();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // In edit mode this fills the form from the passed-in room; otherwise it fetches the last
        // room.
        getLastRoomData(FIRST);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.coverLayout:
                showPhotoDialog();
                break;
            case R.id.liveTimeLayout:
                // The dialog gets the current time bean; a chosen state is applied in
                // onEvent(LiveTimeBean).
                new LiveSelectTimeStateDialog(this, liveTimeBean);
                break;
            case R.id.createLive:
                createRoom();
                break;
            case R.id.regulations:
                //直播规范
                ActivityUtil.toWebViewActivity(this, "https://web.live-app.example/page/agreement?page=live_service");
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only reloads status once fillView has created liveTimeBean; the THIRD result is stored
        // without starting a create.
        Log.d("createLiveRoom", "onRestart");
        if (liveTimeBean != null) {
            getLastRoomData(THIRD);
        }
    }

    //获取分类标签
    private void getLabel() {
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        // The action tag is the endpoint path, which handleActionSuccess matches on.
        request.get(LiveLabelBean2.class, "live/channel/category", "https://api.live-app.example/live/channel/category", null);
    }

    private void getLastRoomData(String state) {
        //如果为编辑模式
        if (data != null && FIRST.equals(state)) {
            isEdit = true;
            Log.d("editLiveTime", "选择修改不调用接口使用上个页面数据");
            lastRoomBean = data;
            setLastData();

            // A local bean is built from the room's start_time string, read as seconds; a
            // non-numeric value makes parseLong throw out of this method.
            LiveTimeBean liveTimeBean = new LiveTimeBean();
            liveTimeBean.setState(1);//预约直播
            liveTimeBean.setTime(Long.parseLong(lastRoomBean.getData().getStart_time()));
            // With the EventBus onEvent convention this call reaches onEvent(LiveTimeBean) on this
            // thread. Its month is empty, so that handler derives the month, day, hour and minute
            // from the time.
            EventBus.getDefault().post(liveTimeBean);
        } else {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            // The state string is the action tag, so the result handlers can tell which of the
            // three callers asked.
            request.get(LastRoomBean.class, state, "https://api.live-app.example/live/channel/last", null);
        }
    }

    /**
     * The checks run in a fixed order (cover, name, label, real-name state, scheduled time), so
     * the toast names the first missing item and no request is sent until every check passes.
     */
    private void createRoom() {
        try {
            if (TextUtils.isEmpty(haveImage)) {
                ToastUtil.showShort("请设置封面");
                return;
            }

            if (TextUtils.isEmpty(editContent)) {
                ToastUtil.showShort("请输入房间名");
                return;
            }

            if (TextUtils.isEmpty(label) || id == -1) {
                ToastUtil.showShort("请选择标签");
                return;
            }

            // Remembered by name so that the next category load can preselect this label.
            PreferenceHelper.putString("live_last_category", label);
            Log.d("liveCover", "cover=" + haveImage);

            // Without status data, the status is fetched under SECOND and this method returns.
            // handleActionSuccess then calls createRoom again; if the fetch fails,
            // handleActionError only stores the id card state and no retry follows.
            if (lastRoomBean == null) {
                //实名认证或开播时间改变重新获取状态
                getLastRoomData(SECOND);
                return;
            } else {
                if (lastRoomBean.getData() != null) {
                    if (lastRoomBean.getData().getIdcard() != null) {
                        // Any id card state other than 2 stops the create and shows the real-name
                        // dialog. A missing data or idcard object lets the create go ahead.
                        if (lastRoomBean.getData().getIdcard().getState() != 2) {
                            liveRealNameDialog = new LiveRealNameDialog(this);
                            return;
                        }
                    }
                }
            }

            // A scheduled time that has already passed shows the timeOut hint and stops here.
            if (showOrHindTimeOut()) {
                return;
            }

            // dismissDialog in handleActionSuccess or handleActionError closes this.
            showLoadingDialog();
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            params.put("name", editContent);
            params.put("category", id + "");
            //约播
            if (liveTimeBean.getState() == 1) {
                // start_time is sent only for scheduled rooms, as the bean's seconds value.
                params.put("start_time", liveTimeBean.getTime() + "");
            }
            //以http开头的图片路径是接口返回的
            if (haveImage.startsWith("http")) {
                request.post(CreateLiveRoomBean.class, "live/channel/create", "https://api.live-app.example/live/channel/create", params);
            } else {
                request.postLive(CreateLiveRoomBean.class, "live/channel/create", "https://api.live-app.example/live/channel/create", params, haveImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds divided down to whole seconds, for example 1700000000123 becomes 1700000000,
     * matching liveTimeBean's time unit.
     */
    private long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Returns true only for a scheduled bean whose time is strictly earlier than now, so an exact
     * match still passes; it also sets the timeOut visibility in every branch.
     */
    private boolean showOrHindTimeOut() {
        if (liveTimeBean != null) {
            //约播
            if (liveTimeBean.getState() == 1) {
                if (getCurrentTime() > liveTimeBean.getTime()) {
                    timeOut.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    timeOut.setVisibility(View.INVISIBLE);
                    return false;
                }
            } else {
                timeOut.setVisibility(View.INVISIBLE);
                return false;
            }
        } else {
            timeOut.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    /**
     * Repeats createRoom's three field checks, without the real-name and time checks, to mark the
     * button selected only when all three are filled.
     */
    private void setCreateLiveSelected() {
        if (TextUtils.isEmpty(haveImage)) {
            createLive.setSelected(false);
        } else {
            if (TextUtils.isEmpty(editContent)) {
                createLive.setSelected(false);
            } else {
                if (TextUtils.isEmpty(label) || id == -1) {
                    createLive.setSelected(false);
                } else {
                    createLive.setSelected(true);
                }
            }
        }
    }

    /**
     * Both choices start the picker with request code 188, and the result comes back in
     * onActivityResult.
     */
    private void showPhotoDialog() {
        //选择图像控件
        selectImageDialog = new SelectImageDialog(this, "更换封面");
        selectImageDialog.getCamera().setOnClickListener((View view) -> {
            selectCamera();
        });
        selectImageDialog.getPhoto().setOnClickListener(view -> {
            selectPicture();
        });

    }

    /**
     * One image from the gallery, cropped 1:1, with the previous pick preloaded.
     */
    private void selectPicture() {
        //选择
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//图片
                .isGif(true)//是否显示gif
                .selectionMedia(selectList)//传入已选图片
                .compress(true)//是否压缩
                .withAspectRatio(1, 1)//裁剪比例
                .maxSelectNum(1)// 最大图片选择数量
                .selectionMode(1)//单选
                .enableCrop(true)// 是否裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .circleDimmedLayer(false)// 是否圆形裁剪
                .previewEggs(true)//预览时底部缩略图列表是否需要动画效果
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)//裁剪是否可放大缩小图片
                .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Same settings as selectPicture, but the image comes from the camera.
     */
    private void selectCamera() {
        //拍照
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())//图片
                .compress(true)//是否压缩
                .withAspectRatio(1, 1)//裁剪比例
                .selectionMedia(selectList)//传入已选图片
                .compress(true)//是否压缩
                .maxSelectNum(1)// 最大图片选择数量
                .selectionMode(1)//单选
                .enableCrop(true)// 是否裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .circleDimmedLayer(false)// 是否圆形裁剪
                .previewEggs(true)//预览时底部缩略图列表是否需要动画效果
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)//裁剪是否可放大缩小图片
                .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .forResult(188);//结果回调onActivityResult code
    }


    /**
     * Called both for picker results (local paths) and for the last room's image (http URLs); the
     * prefix decides which Glide loader is used.
     */
    private void setDataImg(String path) {
        Log.d("setData", "----path===" + path);
        haveImage = path;
        // Closes the cover dialog if it is still open once an image has been chosen.
        if (selectImageDialog != null) {
            if (selectImageDialog.isShowing()) {
                selectImageDialog.dismiss();
            }
        }

        if (path.startsWith("http")) {
            GlideUtil.loadImage(coverImg, path);
        } else {
            GlideUtil.loadLocalImage(coverImg, path);
        }
        // Once a cover is set, the hint reads "更换封面" and loses its selected look.
        coverText.setText("更换封面");
        coverText.setSelected(false);
        // Setting the cover may complete the form, so the button state is checked again.
        setCreateLiveSelected();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片选择器回调
        if (resultCode == RESULT_OK && requestCode == 188) {
            //图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            // maxSelectNum(1) normally leaves one item. If there were several, each one calls
            // setDataImg and the last non-empty path wins.
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.size() != 0) {
                    //gif文件不使用压缩路径
                    if (selectList.get(i).getCompressPath() != null && PictureMimeType.isGif(selectList.get(i).getCompressPath())) {
                        // For a GIF the original path replaces the compressed one, so the cover
                        // uses the original file.
                        selectList.get(i).setCompressed(false);
                        selectList.get(i).setCompressPath(selectList.get(i).getPath());
                    }
                    // Only the compress path is read, so an item without one is skipped by the
                    // empty check below.
                    imgPath = selectList.get(i).getCompressPath();
                    Log.d("imgPath", "urlpath===" + imgPath);
                    if (!TextUtils.isEmpty(imgPath)) {
                        setDataImg(imgPath);
                    }
                }
            }
        }
    }

    /**
     * 接收标签数据
     *
     * @param labelBean
     */
    public void onEvent(LiveLabelBean labelBean) {
        if (labelBean == null) {
            return;
        }
        if (TextUtils.isEmpty(labelBean.getName())) {
            return;
        }

        boolean isRepeat = false;
        // -1 is the "更多" entry. It only opens the full-list dialog and leaves the current label
        // and id unchanged.
        if (labelBean.getId() == -1) {
            //跳转更多标签
            new LiveSelectLabelDialog(CreateLiveRoomActivity.this, labelBeanListBig);
        } else {
            // Only beans flagged as more reorder the visible row; other picks just set label and
            // id.
            if (labelBean.isMore()) {
                //先判断在最近是否已有，如果有则挪到第一位
                for (int i = 0; i < labelBeanList.size(); i++) {
                    // A label already in the row moves to the front: [A,B,C,D,更多] with C picked
                    // becomes [C,A,B,D,更多].
                    if (labelBean.getId() == labelBeanList.get(i).getId()) {
                        isRepeat = true;
                        labelBeanList.remove(i);
                        labelBeanList.add(0, labelBean);
                        break;
                    }
                }
                //向最近数据上新增更多标签
                if (!isRepeat) {
                    // A new label goes first and index 4 is dropped, for example [A,B,C,D,更多] plus
                    // E gives [E,A,B,C,D,更多], then D is removed to give [E,A,B,C,更多], so "更多"
                    // stays last.
                    if (labelBeanList.size() == 5) {
                        labelBeanList.add(0, labelBean);
                        labelBeanList.remove(4);
                    }
                }

                //最后一项“更多”不设为选中
                if (labelBeanList.size() == 5) {
                    labelBeanList.get(4).setSelect(false);
                }
                liveLabelAdapter.notifyDataSetChanged();
            }
            label = labelBean.getName();
            id = labelBean.getId();
            setCreateLiveSelected();
        }
    }

    /**
     * 设置时间状态
     *
     * @param liveTimeBean
     */
    public void onEvent(LiveTimeBean liveTimeBean) {
        if (liveTimeBean == null) {
            return;
        }
        this.liveTimeBean = liveTimeBean;
        if (liveTimeBean.getState() == 0) {
            createLive.setText("创建直播间");
            liveTime.setText("立即直播");
            liveTime1.setText("");
        } else {
            createLive.setText("预约直播");
            liveTime.setText("预约直播");

            // An empty month means only the timestamp is known (as in edit mode), so the text and
            // index fields are derived from it.
            if (TextUtils.isEmpty(liveTimeBean.getMonth())) {
                Log.d("editLiveTime", "执行修改预约直播时间=" + liveTimeBean.getTime());
                month = TimeUtil.getMDHS(liveTimeBean.getTime(), "MM");
                day = TimeUtil.getMDHS(liveTimeBean.getTime(), "dd");
                hour = TimeUtil.getMDHS(liveTimeBean.getTime(), "HH");
                minute = TimeUtil.getMDHS(liveTimeBean.getTime(), "mm");

                // Only a leading zero is stripped, so "05" becomes "5"; hour and minute keep two
                // digits.
                if (month.startsWith("0")) {
                    month = month.replace("0", "");
                }
                if (day.startsWith("0")) {
                    day = day.replace("0", "");
                }
                Log.d("editLiveTime", "月=" + month);
                Log.d("editLiveTime", "天=" + day);
                Log.d("editLiveTime", "时=" + hour);
                Log.d("editLiveTime", "分=" + minute);

                liveTimeBean.setMonth(month + "月");
                liveTimeBean.setDay(day + "日");
                liveTimeBean.setHour(hour);
                liveTimeBean.setMinute(minute);

                // Month and day indices are zero-based and hour and minute indices equal their
                // values, for example month "5" gives 4 and hour "09" gives 9.
                liveTimeBean.setMonthIndex(Integer.parseInt(month) - 1);
                liveTimeBean.setDayIndex(Integer.parseInt(day) - 1);
                liveTimeBean.setHourIndex(Integer.parseInt(hour));
                liveTimeBean.setMinuteIndex(Integer.parseInt(minute));
            }

            // Shows text such as "5月3日 09:07".
            liveTime1.setText(liveTimeBean.getMonth() + liveTimeBean.getDay() + " "
                    + liveTimeBean.getHour() + ":" + liveTimeBean.getMinute());
        }
        // Rechecks the timeOut hint against the new time.
        showOrHindTimeOut();
    }

    /**
     * 开通直播间回调
     *
     * @param openLiveEnum
     */
    public void onEvent(OpenLiveEnum openLiveEnum) {
        if (openLiveEnum == OpenLiveEnum.openLive) {
            if (lastRoomBean == null) {
                lastRoomBean = new LastRoomBean();
            }
            if (lastRoomBean.getData() == null) {
                lastRoomBean.setData(new LastRoomBean.DataBean());
            }
            if (lastRoomBean.getData().getIdcard() == null) {
                lastRoomBean.getData().setIdcard(new LastRoomBean.IdCardBean());
            }

            //将这里设置为2来标记已开通或已实名，是为了创建主播间，不去判断实名识别或开通时的去开通实名
            lastRoomBean.getData().getIdcard().setState(2);
            if (liveRealNameDialog != null) {
                if (liveRealNameDialog.isShowing()) {
                    liveRealNameDialog.dismiss();
                }
            }
            createRoom();
        }
    }

    /**
     * Set only when the screen starts in edit mode from the passed-in room.
     */
    private boolean isEdit = false;

    /**
     * Fills the form from the last room: the name (which also updates editContent through the
     * watcher), the cover, and the remembered category.
     */
    private void setLastData() {
        if (lastRoomBean != null) {
            if (lastRoomBean.getData() != null) {
                if (!TextUtils.isEmpty(lastRoomBean.getData().getName())) {
                    editRoomName.setText(lastRoomBean.getData().getName());
                }
                if (!TextUtils.isEmpty(lastRoomBean.getData().getImage())) {
                    setDataImg(lastRoomBean.getData().getImage());
                }
                if (lastRoomBean.getData().getCategory() != null) {
                    if (lastRoomBean.getData().getCategory().size() != 0) {
                        // The first category is stored by name so the category response can select
                        // it, which only happens when it is among the first four shown.
                        PreferenceHelper.putString("live_last_category", (String) lastRoomBean.getData().getCategory().get(0));
                    }
                }
            }
        }
    }

    @Override
    public void handleActionSuccess(String action, Object data) {
        super.handleActionSuccess(action, data);
        dismissDialog();
        if (action.equals("live/channel/category")) {
            //直播间标签
            LiveLabelBean2 liveLabelBean2 = (LiveLabelBean2) data;
            // The row needs more than three categories; with fewer, both lists keep their old
            // contents.
            if (liveLabelBean2.getLists() != null && liveLabelBean2.getLists().size() > 3) {
                labelBeanList.clear();
                labelBeanListBig.clear();
                labelBeanList.add(liveLabelBean2.getLists().get(0));
                labelBeanList.add(liveLabelBean2.getLists().get(1));
                labelBeanList.add(liveLabelBean2.getLists().get(2));
                labelBeanList.add(liveLabelBean2.getLists().get(3));
                // The "更多" entry has id -1 and starts unselected.
                labelBeanList.add(new LiveLabelBean("更多", -1, false));

                labelBeanListBig.addAll(liveLabelBean2.getLists());
                liveLabelAdapter.notifyDataSetChanged();
                // A remembered name among the first four is marked selected, flagged as more and
                // posted, so onEvent moves it to the front and sets label and id; for example a
                // remembered C gives [C,A,B,D,更多].
                if (!TextUtils.isEmpty(PreferenceHelper.getString("live_last_category", ""))) {
                    for (int i = 0; i < labelBeanList.size(); i++) {
                        if (PreferenceHelper.getString("live_last_category", "").equals(labelBeanList.get(i).getName())) {
                            labelBeanList.get(i).setSelect(true);
                            LiveLabelBean liveLabelBean = labelBeanList.get(i);
                            liveLabelBean.setMore(true);
                            EventBus.getDefault().post(liveLabelBean);
                        }
                    }
                }
            }
        } else if (action.equals("live/channel/create")) {
            //创建直播间
            CreateLiveRoomBean createLiveRoomBean = (CreateLiveRoomBean) data;
            // An immediate room opens the live room with the new channel id; a scheduled room
            // opens the appointment page with the id parsed as an int.
            if (liveTimeBean.getState() == 0) {
                if (createLiveRoomBean != null) {
                    if (createLiveRoomBean.getData() != null) {
                        ActivityUtil.toLiveRoomActivity(this, true, editContent,
                                createLiveRoomBean.getData().getChannel_id());
                        finish();
                    }
                }
            } else if (liveTimeBean.getState() == 1) {
                //跳转约播页面
                ActivityUtil.toAppointmentTimeActivity(this, Integer.parseInt(createLiveRoomBean.getData().getChannel_id()));
                finish();
            }

        } else if (action.equals(FIRST)) {
            // FIRST results fill the form.
            lastRoomBean = (LastRoomBean) data;
            setLastData();
        } else if (action.equals(SECOND) || action.equals(THIRD)) {
            lastRoomBean = (LastRoomBean) data;
            // Only SECOND retries the create; THIRD just stores the refreshed status.
            if (action.equals(SECOND)) {
                createRoom();
            }
        }

    }

    @Override
    public void handleActionError(String action, Object error) {
        super.handleActionError(action, error);
        try {
            dismissDialog();
            if (action.equals("live/channel/create")) {
                CommunityUtil.failToast(this, error);
            } else if (action.equals(FIRST) || action.equals(SECOND) || action.equals(THIRD)) {
                JSONObject jsonObject = new JSONObject(error.toString());
                if (jsonObject.getInt("code") == 10001) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    if (jsonObject1 != null) {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("idcard");
                        if (jsonObject2 != null) {
                            LastRoomBean.IdCardBean idCardBean = new LastRoomBean.IdCardBean();
                            idCardBean.setState(jsonObject2.getInt("state"));
                            if (lastRoomBean == null) {
                                lastRoomBean = new LastRoomBean();
                            }
                            // The new DataBean replaces any earlier data, so only the id card
                            // state is kept from this error.
                            lastRoomBean.setData(new LastRoomBean.DataBean());
                            lastRoomBean.getData().setIdcard(idCardBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so this finished screen no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
