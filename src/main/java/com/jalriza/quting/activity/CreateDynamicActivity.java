/*
 * Lets the user write or edit a community post: a title, body text, one audio clip (recorded here
 * or picked from local files), up to six images and an optional topic. When started with a "data"
 * extra it fills the form from an existing post and sends that post's id on submit. The audio
 * state in voiceFile and mTime is shared by the recorder callbacks, the local-audio result, the
 * playback ticker, the submit-button color and the submit checks. A bottom voice panel with a
 * black mask is opened and closed through hideSoftInput. While that panel is shown, both back
 * paths go through backRecord. Network calls go through OKhttpRequest, and each reply comes back
 * to handleActionSuccess or handleActionError keyed by the method string that was passed in.
 */
package com.jalriza.quting.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.PhotoSelectedListAdapter;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.NewHomePageBean;
import com.jalriza.quting.bean.TopicBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.dialog.AddAudioHintDialog;
import com.jalriza.quting.dialog.AddLoaclRecordDialog;
import com.jalriza.quting.enumeration.CommunityRefreshEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideEngine;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.AudioRecordButton;
import com.jalriza.quting.view.GradeProgressView;
import com.jalriza.quting.view.MyTabLayout;
import com.jalriza.quting.view.RecordProgressView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The record button reports start and finish through the AudioFinishRecorderListener callbacks,
 * and the progress view calls seekTo through PlayRecordControl, so both views must be wired to
 * this activity in initViewFromXML and initListener before any recording.
 */
public class CreateDynamicActivity extends BaseActivity implements AudioRecordButton.AudioFinishRecorderListener, RecordProgressView.PlayRecordControl {

    /**
     * Request code for LocalAudioActivity, matched in onActivityResult.
     */
    private final int requestLocalAudio = 100;
    /**
     * Caps the image picker's selection and also sets the grid's column count, so six images fill
     * exactly one row.
     */
    public static final int MAX_COUNTS = 6;
    /**
     * Holds picked images and, in edit mode, the existing remote images; submitData tells them
     * apart by whether the path starts with "http".
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private InputMethodManager inputmanager;

    private EditText input_title, input_text;
    private TextView
            text_length,
            text_tab,
            save_record_time,
            record_time,
            text_hint,
            iv_submit,
            topic_text;
    private AudioRecordButton audioRecordButton;
    private RecordProgressView recordProgress;
    private ImageView
            play_record,
            delete_record,
            voice_cancle,
            voice_send,
            record_listen,
            delete_topic,
            submit_icon;

    //黑色蒙版
    private View black_view;

    private com.jalriza.quting.view.GradeProgressView gradeProgress;
    private RelativeLayout relative_record_view, relative_topic_view;

    //录音播放时间
    private int playTime;
    /**
     * Length of the current clip in seconds; set by onFinished, by the local-audio result or from
     * the edited post, and used as the upper bound for the playback ticker.
     */
    private float mTime;

    private LinearLayout bottom_voice_layout;

    private LottieAnimationView record_play_gif, record_gif;

    private OKhttpRequest request;

    private MyTabLayout tagList;
    private RecyclerView recycler_view_photo;
    private PhotoSelectedListAdapter adapter;
    /**
     * Local file path or remote URL of the clip; empty means no audio, which blocks submit and
     * keeps the submit button grey.
     */
    private String voiceFile;
    /**
     * 0 means no topic and is sent as topic_id "0".
     */
    private int select_topic_id = 0;
    private String topic_title;

    /**
     * Null when creating a new post; non-null puts the screen in edit mode.
     */
    private CommunityBean.ListsBean listsBean;


    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        // What 0 is the once-per-second playback tick; it is posted when playback starts and
        // removed on pause or completion.
        switch (msg.what) {
            case 0:
                playTime++;
                record_time.setText(Util.setTextColor(CreateDynamicActivity.this, playTime + "”/ " + (int) mTime + "”", R.color.gray_text_color, "/ " + (int) mTime + "”"));
                // The progress scale is 300 units, split into equal whole steps per second. For
                // example, with mTime 12 each tick adds 25, so after 12 ticks the value reaches
                // 300.
                gradeProgress.setProgress(300 / (int) mTime * playTime);
                // Schedules the next tick only while elapsed time is under the clip length, so the
                // ticker stops on its own at the end.
                if (playTime < mTime) {
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_create_dynamic);
        text_length = findViewById(R.id.text_length);
        black_view = findViewById(R.id.black_view);

        relative_record_view = findViewById(R.id.relative_record_view);
        relative_topic_view = findViewById(R.id.relative_topic_view);
        audioRecordButton = findViewById(R.id.recordButton);
        record_play_gif = findViewById(R.id.record_play_gif);
        record_gif = findViewById(R.id.record_gif);
        gradeProgress = findViewById(R.id.gradeProgress);
        text_hint = findViewById(R.id.text_hint);
        save_record_time = findViewById(R.id.save_record_time);
        record_listen = findViewById(R.id.record_listen);

        recordProgress = findViewById(R.id.recordProgress);
        recordProgress.setPlayRecordControl(this);
        play_record = findViewById(R.id.play_record);
        delete_record = findViewById(R.id.delete_record);
        delete_topic = findViewById(R.id.delete_topic);
        voice_cancle = findViewById(R.id.voice_cancle);
        submit_icon = findViewById(R.id.submit_icon);
        voice_send = findViewById(R.id.voice_send);
        record_time = findViewById(R.id.record_time);
        iv_submit = findViewById(R.id.iv_submit);
        topic_text = findViewById(R.id.topic_text);
        input_title = findViewById(R.id.input_title);
        input_text = findViewById(R.id.input_text);
        bottom_voice_layout = findViewById(R.id.bottom_voice_layout);
        recycler_view_photo = findViewById(R.id.recycler_view_photo);
        tagList = findViewById(R.id.tagList);
        // voiceFile is still null at this point, so the submit button always starts in the
        // inactive grey.
        setButtonSelect(selectList.size());
    }

    @Override
    public void initData() throws Exception {
        // A post passed in under "data" switches the screen to edit mode; without it the field
        // stays null.
        listsBean = (CommunityBean.ListsBean) getIntent().getSerializableExtra("data");

        inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        request = new OKhttpRequest(this);
        adapter = new PhotoSelectedListAdapter(this);
        recycler_view_photo.setAdapter(adapter);
        // Columns equal MAX_COUNTS, so the grid shows at most one row of photos.
        recycler_view_photo.setLayoutManager(new GridLayoutManager(this, MAX_COUNTS));
    }

    @Override
    public void fillView() throws Exception {
        //获取录音权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for microphone access on API 23 and above; request code 0 is not matched in
            // onActivityResult.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }

        if(listsBean != null) {
            String subject = listsBean.getSubject();
            if (!TextUtils.isEmpty(subject)) {
                input_title.setText(subject);
            }

            String content = listsBean.getContent();
            if (!TextUtils.isEmpty(content)) {
                input_text.setText(content);
            }

            // Reuses the post's remote audio URL as voiceFile, so submit and playback work without
            // re-recording.
            if(listsBean.getAudio() != null) {
                voiceFile = listsBean.getAudio().getUrl();
                mTime = listsBean.getAudio().getDuration();
                save_record_time.setText(((int) mTime) + "”");
                relative_record_view.setVisibility(View.VISIBLE);
            }

            if(listsBean.getImages() != null){
                for (CommunityBean.ListsBean.ImagesBean imagesBean :listsBean.getImages()){
                    LocalMedia localMedia = new LocalMedia();
                    // Both path and compress path are set to the remote URL. submitData prefers
                    // the compress path, sees the "http" prefix and sends the image back as an
                    // existing image instead of uploading a file.
                    localMedia.setPath(imagesBean.getUrl());
                    localMedia.setCompressPath(imagesBean.getUrl());
                    selectList.add(localMedia);
                }
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
            }
        }

        // Topics are always fetched, and the result is shown in setTopicShow.
        getTasks();
    }


    @Override
    public void initListener() throws Exception {
        audioRecordButton.setAudioFinishRecorderListener(this, text_hint, record_time, voice_cancle, gradeProgress);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.add_photo).setOnClickListener(this);
        findViewById(R.id.add_music).setOnClickListener(this);
        findViewById(R.id.add_talks).setOnClickListener(this);
        findViewById(R.id.add_voice).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        delete_record.setOnClickListener(this);
        delete_topic.setOnClickListener(this);
        black_view.setOnClickListener(this);
        play_record.setOnClickListener(this);
        voice_send.setOnClickListener(this);
        voice_cancle.setOnClickListener(this);
        record_listen.setOnClickListener(this);

        input_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes start + count, the end offset of the changed span, as the length. Any
                // non-zero value turns the submit button active, but only when voiceFile is set.
                setButtonSelect(start + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 防止换行符
                String str = s.toString();
                // Strips the literal "/r" sequence and newlines from the title and moves focus to
                // the body. Calling setText here fires the watcher again, but by then the text has
                // nothing left to strip, so it does not loop.
                boolean input = (str.indexOf("/r") >= 0 || str.indexOf("\n") >= 0);
                if (input) {
                    input_title.setText(str.replace("/r", "").replace("\n", ""));
                    input_text.requestFocus();
                    input_text.setSelection(input_text.getText().length());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_music:
                ActivityUtil.toCommonActivity(CreateDynamicActivity.this, LocalAudioActivity.class);
                break;

            //跳转弹窗选择本地音乐 -- 录音
            case R.id.add_voice: {
                input_title.clearFocus();
                inputmanager.hideSoftInputFromWindow(input_title.getWindowToken(), 0);
                addLoaclRecordDialog = new AddLoaclRecordDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.add_local_audio:
                                if (addLoaclRecordDialog != null) {
                                    addLoaclRecordDialog.dismiss();
                                }
                                addLocalAudio(true);
                                break;
                            case R.id.add_record:
                                if (addLoaclRecordDialog != null) {
                                    addLoaclRecordDialog.dismiss();
                                }
                                addLocalAudio(false);
                                break;
                        }
                    }
                });
            }
            // 继续执行下方的录音界面重置

            //录音取消按钮
            case R.id.voice_cancle:
                // Puts the recording panel back to its idle state: only the record button and hint
                // remain, and the timer text is cleared.
                text_hint.setText("点击录音");
                voice_cancle.setVisibility(View.GONE);
                voice_send.setVisibility(View.GONE);
                gradeProgress.setVisibility(View.GONE);
                play_record.setVisibility(View.GONE);
                audioRecordButton.reset();
                audioRecordButton.setImageResource(R.mipmap.record_button);
                record_time.setText("");
                break;

            case R.id.add_photo:
                input_title.clearFocus();
                input_text.clearFocus();
                inputmanager.hideSoftInputFromWindow(input_text.getWindowToken(), 0);
                // Passing selectList preselects the current images, including remote ones from
                // edit mode. Request code 188 brings the new selection back to onActivityResult.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMedia(selectList)
                        .compress(true)
                        .previewImage(true)
                        .isGif(true)
                        .maxSelectNum(MAX_COUNTS)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
                break;

            //发布动态
            case R.id.submit:
                try {
                    // Submission only happens for a logged-in user; any exception from submitData
                    // is printed and swallowed.
                    if (AppUtils.isLogin(this)) {
                        submitData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_back:
                back();
                break;

            case R.id.record_listen:
                // Plays the saved clip on the record card; nothing happens when there is no audio.
                if (TextUtils.isEmpty(voiceFile)) {
                    return;
                }
                PlayRecordManager.getInstance().play(this, voiceFile, 0.0f, record_listen, record_play_gif,
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                            }
                        });
                break;

            case R.id.play_record:
                // While a recording is running, this button acts as stop. Recordings under 5
                // seconds are refused with a toast and keep recording.
                if (audioRecordButton.mReady) {
                    if (audioRecordButton.mTime < 5) {
                        ToastUtil.showLong("录制声音太短了");
                    } else {
                        audioRecordButton.stopRecord();
                    }
                    return;
                }

                PlayRecordManager.getInstance();
                // Toggles playback. Pausing also stops the ticker. Starting resets the elapsed
                // count and begins the one-second ticks, which the completion listener stops
                // again.
                if (PlayRecordManager.isPlaying) {
                    mHandler.removeMessages(0);
                    play_record.setImageResource(R.mipmap.red_play_icon);
                    PlayRecordManager.getInstance().pause();
                } else {
                    if (TextUtils.isEmpty(voiceFile)) {
                        return;
                    }
                    playTime = 0;
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    play_record.setImageResource(R.mipmap.red_stop_icon);
                    PlayRecordManager.getInstance().play(this, voiceFile, 0.0f, null, record_play_gif,
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    mHandler.removeMessages(0);
                                    play_record.setImageResource(R.mipmap.red_play_icon);
                                }
                            });
                }
                break;

            case R.id.delete_record:  //删除录音
                relative_record_view.setVisibility(View.GONE);
                // Clearing voiceFile makes submitData refuse to post until new audio is added.
                voiceFile = null;
                break;

            case R.id.delete_topic:  //删除话题
                select_topic_id = 0;
                relative_topic_view.setVisibility(View.GONE);
                // text_tab is the last tab view picked in setTopicShow; it stays null if the topic
                // came only from the edited post.
                if (text_tab != null) {
                    text_tab.setSelected(false);
                }
                tagList.setVisibility(View.VISIBLE);
                break;

            //录音确定按钮
            case R.id.voice_send:
                // Confirming stops any playback and an active recording, then shows the record
                // card. hideSoftInput(false) closes the voice panel and mask and brings the
                // keyboard back to the title.
                PlayRecordManager.getInstance().release();
                if (audioRecordButton.mReady) {
                    audioRecordButton.stopRecord();
                }
                relative_record_view.setVisibility(View.VISIBLE);
                hideSoftInput(false, input_title);
                break;

            case R.id.black_view:
                backRecord();
                break;
            default:
                break;
        }
    }

    /**
     * Handles back while the voice panel is open. During a recording shorter than 5 seconds it
     * does nothing. If a finished clip is waiting to be confirmed, it asks whether to keep it. If
     * there is no recording and nothing to confirm, it just closes the panel.
     */
    public void backRecord() {
        //录音时间少于5秒时不做处理
        if(audioRecordButton.mReady) {
            if (audioRecordButton.mTime < 5) {
                return;
            }
        }

        // voice_send only becomes visible in onFinished, so this branch means a finished,
        // unconfirmed clip.
        if (mTime != 0 && voice_send.getVisibility() == View.VISIBLE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setMessage("是否退出并保存录音");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    black_view.setVisibility(View.GONE);
                    relative_record_view.setVisibility(View.VISIBLE);
                    hideSoftInput(false, input_title);
                    // Yes behaves like voice_send: it stops any active recording and returns from
                    // the panel to the keyboard, with the record card shown.
                    if (audioRecordButton.mReady) {
                        audioRecordButton.stopRecord();
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        } else {
            //如果没有录音文件按了返回键，则直接关闭录音窗口
            if (!audioRecordButton.mReady && voice_send.getVisibility() == View.GONE) {
                black_view.setVisibility(View.GONE);
                hideSoftInput(false, input_title);
            }
        }
    }

    //提交动态信息到服务器
    public void submitData() throws Exception {
        // A second tap within 500 ms is ignored, so one post is not sent twice.
        if (Util.isFastClick(500)) {
            return;
        }

        String title = input_title.getText().toString();
        String content = input_text.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showShort("请输入标题");
            return;
        }

        //音频不为空
        if (TextUtils.isEmpty(voiceFile)) {
            ToastUtil.showShort("请添加音频");
            return;
        }

        // mTime is in seconds. A local file of 4999 ms gives 4 after the integer division in
        // onActivityResult, so it is rejected here.
        if(mTime < 5){
            ToastUtil.showShort("录制时间太短了");
            return;
        }

        showLoadingDialog();

        Map<String, String> map = new HashMap<>();

        if(listsBean != null) {
            // The id is only sent in edit mode, so the server can tell an update from a new post.
            map.put("id", listsBean.getId() + "");
        }

        map.put("subject", TextUtils.isEmpty(title) ? "" : title);
        map.put("content", TextUtils.isEmpty(content) ? "" : content);
        // If no topic was picked, or it was removed with delete_topic, the value sent is "0".
        map.put("topic_id", select_topic_id + "");

        List<CommunityBean.ListsBean.ImagesBean> image_url = null;
        Map<Integer, File> map2 = new HashMap<>();
        int index = 0;
        // Splits the images. Remote ones are matched back to the edited post's image entries and
        // sent as JSON. Local files are numbered from 0 in list order. For example, the selection
        // [remote A, local B, local C] gives image_url [A's entry] and map2 {0: B, 1: C}.
        for (int i = 0; i < selectList.size(); i++) {
            String path;
            if (TextUtils.isEmpty(selectList.get(i).getCompressPath())) {
                path = selectList.get(i).getPath();
            } else {
                path = selectList.get(i).getCompressPath();
            }

            if(path.startsWith("http")){
                if(listsBean != null && listsBean.getImages() != null) {
                    if(image_url == null){
                        image_url = new ArrayList<>();
                    }

                    for (CommunityBean.ListsBean.ImagesBean imagesBean : listsBean.getImages()){
                        // Every image entry whose URL equals the path is added, so duplicate URLs
                        // in the post are all carried over.
                        if(imagesBean.getUrl().equals(path)) {
                            image_url.add(imagesBean);
                        }
                    }
                }
            }else {
                map2.put(index, new File(path));
                index++;
            }
        }

        if(image_url != null && image_url.size() > 0){
            map.put("image_url", new Gson().toJson(image_url));
        }

        input_title.clearFocus();
        input_text.clearFocus();
        inputmanager.hideSoftInputFromWindow(input_text.getWindowToken(), 0);
        // The method name "voicedpost_create" is used as the tag that handleActionSuccess checks.
        // voiceFile goes as the audio, and map2 holds the local images.
        request.upLoadFilePost("voicedpost_create", "voicedpost_create", map, voiceFile, map2);
    }

    public void getTasks() {
        // The reply is parsed as TopicBean and handed to handleActionSuccess under the tag
        // "voicedposttopic_lists".
        request.get(TopicBean.class, "voicedposttopic_lists", "voicedposttopic_lists", null);
    }


    private PowerManager pManager;
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onResume() {
        super.onResume();
        //激活电源锁
        pManager = ((PowerManager) getSystemService(POWER_SERVICE));
        // Keeps the screen bright while the activity is in front, for example during a long
        // recording. A new lock is made on each resume and released in onPause.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "quting:CreateDynamicActivity");
        mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    public void handleActionError(String method, Object error) {
        super.handleActionError(method, error);
        // Closes the loading dialog shown by submitData. It also runs when the topic request
        // fails.
        dismissDialog();
    }

    @Override
    public void handleActionSuccess(String method, Object response) {
        super.handleActionSuccess(method, response);
        try {
            if ("voicedpost_create".equals(method)) {
                dismissDialog();
                // Tells community lists to refresh through EventBus, then closes the screen with
                // RESULT_OK for the caller.
                EventBus.getDefault().post(CommunityRefreshEnum.refresh);
                setResult(RESULT_OK);
                finish();
            } else if ("voicedposttopic_lists".equals(method)) {
                TopicBean topicBean = (TopicBean) response;
                if (topicBean != null && topicBean.getList() != null) {
                    setTopicShow(topicBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned on each add_voice tap and dismissed by the dialog's own buttons before either path
     * continues.
     */
    private AddLoaclRecordDialog addLoaclRecordDialog = null;

    //添加本地音乐录音
    public void addLocalAudio(boolean isLocal) {
        if (isLocal) {
            int user_grade_num = 0;
            boolean canAddLocalAudio = false;
            if (UserInfo.getInstance().getUser_grade() != null) {
                user_grade_num = UserInfo.getInstance().getUser_grade().getGrade();
                canAddLocalAudio = user_grade_num >= 20;
            }
            // A missing phone number cancels grade-based access, but not access through the upload
            // role.
            if (TextUtils.isEmpty(UserInfo.getInstance().getPhone())) {
                canAddLocalAudio = false;
            }

            if (UserInfo.getInstance().getUser_local_upload_role() == 1 || canAddLocalAudio){
                // On the first allowed use, a hint dialog is shown and the flag is saved at once.
                // The dialog's callback re-enters this method, which now finds the flag set and
                // opens LocalAudioActivity.
                boolean canAddLoaclAudio = PreferenceHelper.getBoolean("canAddLoaclAudio", false);
                if (!canAddLoaclAudio) {
                    new AddAudioHintDialog(this, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addLocalAudio(true);
                        }
                    });
                    PreferenceHelper.putBoolean("canAddLoaclAudio", true);
                }else {
                    ActivityUtil.toCommonActivityForResult(this, LocalAudioActivity.class, requestLocalAudio);
                }
            } else {
                // When the grade entry is missing, user_grade_num stays 0, so the grade message is
                // shown even if a phone number is also missing.
                if (user_grade_num < 20) {
                    ToastUtil.showLong("等级小于20级");
                } else if (TextUtils.isEmpty(UserInfo.getInstance().getPhone())) {
                    ToastUtil.showLong("未绑定手机号");
                }
            }
        } else {
            boolean recordHint = PreferenceHelper.getBoolean("recordHint", false);
            // The recording hint is shown only once per install. After that, the panel opens
            // directly through hideSoftInput(true).
            if (!recordHint) {
                PreferenceHelper.putBoolean("recordHint", true);
                new AddAudioHintDialog(this, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftInput(true, input_title);
                    }
                });
            } else {
                hideSoftInput(true, input_title);
            }
        }
    }

    //动态判断提交按钮状态
    public void setButtonSelect(int length) {
        // The submit text and icon turn the active color only when the passed length is positive
        // and audio is present.
        if (length > 0 && !TextUtils.isEmpty(voiceFile)) {
            iv_submit.setTextColor(ContextCompat.getColor(this, R.color.community_tab_color));
            submit_icon.setColorFilter(ContextCompat.getColor(this, R.color.community_tab_color));
        } else {
            iv_submit.setTextColor(ContextCompat.getColor(this, R.color.search_text_color));
            submit_icon.setColorFilter(ContextCompat.getColor(this, R.color.search_text_color));
        }
    }


    //显示话题列表以及选中是哪条话题
    public void setTopicShow(TopicBean topicBean) {
        // Builds one custom tag per topic with a leading icon, then attaches the selection
        // listener. It runs once per topic response, and the tab index maps straight to the same
        // position in list.
        final List<NewHomePageBean.TagList> list = topicBean.getList();
        //滚动标签
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getTitle();
            int size = list.size() - 1;
            MyTabLayout.Tab tab = tagList.newTab();
            final int horizontal = Util.dp2px(MyApplication.getInstance(), 8);
            final int vertical = Util.dp2px(MyApplication.getInstance(), 3);
            Drawable drawableLeft = ContextCompat.getDrawable(this, R.mipmap.community_well_icon);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());

            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.topic_tag_radius_bg);
            textView.setCompoundDrawables(drawableLeft, null, null, null);
            textView.setSelected(false);
            textView.setPadding(horizontal, vertical, horizontal, vertical);
            textView.setCompoundDrawablePadding(vertical);
            textView.setSingleLine();
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(this, R.color.white_gray_color1));
            textView.setText(name);
            tab.setCustomView(textView);
            tagList.addTab(tab, false);
        }

        // In edit mode with an existing topic, that topic is preset and shown in the topic card,
        // and the tag strip is hidden until delete_topic shows it again.
        if(listsBean != null && !TextUtils.isEmpty(listsBean.getTopic_subject())){
            select_topic_id = listsBean.getTopic_id();
            topic_text.setText(listsBean.getTopic_subject());
            topic_text.setSelected(true);
            relative_topic_view.setVisibility(View.VISIBLE);
            tagList.setVisibility(View.GONE);
        }

        tagList.addOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // Keeps the picked tag view so delete_topic can deselect it.
                text_tab = (TextView) tab.getCustomView();
                // The bounds check keeps a tab index without a matching topic from being read.
                if (tab.getPosition() < list.size()) {
                    select_topic_id = list.get(tab.getPosition()).getId();
                    topic_title = list.get(tab.getPosition()).getTitle();
                    topic_text.setText(topic_title);
                    topic_text.setSelected(true);
                    relative_topic_view.setVisibility(View.VISIBLE);
                    tagList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {
            }
        });

    }

    //隐藏或显示软键盘
    public void hideSoftInput(boolean isHide, EditText editText) {
        if (isHide) {
            editText.clearFocus();
            inputmanager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // Only changes visibility when the panel is in the opposite state, so calling this
            // again in the same direction has no effect on the panel.
            if (bottom_voice_layout.getVisibility() == View.GONE) {
                bottom_voice_layout.setVisibility(View.VISIBLE);
                black_view.setVisibility(View.VISIBLE);
            }
        } else {
            editText.requestFocus();
            editText.setCursorVisible(true);
            inputmanager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            if (bottom_voice_layout.getVisibility() == View.VISIBLE) {
                bottom_voice_layout.setVisibility(View.GONE);
                black_view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestLocalAudio:  //添加本地音乐
                    if(data != null) {
                        // The picked file's URL becomes the current audio, replacing any
                        // recording. The record card is shown even if the URL is empty.
                        voiceFile = data.getStringExtra("url");
                        if (!TextUtils.isEmpty(voiceFile)) {
                            try {
                                MediaPlayer mp = new MediaPlayer();
                                mp.setDataSource(voiceFile);
                                // Prepares the file synchronously only to read its length.
                                // getDuration is in milliseconds and integer division turns it
                                // into whole seconds, for example 65432 ms gives 65.
                                mp.prepare();
                                mTime = mp.getDuration() / 1000;
                                save_record_time.setText(((int) mTime) + "”");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        relative_record_view.setVisibility(View.VISIBLE);
                    }
                    break;

                case 188: //添加图片
                    // The picker result replaces the whole list, so images left unselected in the
                    // picker are dropped from the post.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        // GIFs are marked uncompressed, and their compress path is set to the
                        // original path, so submitData uploads the original animated file.
                        if (PictureMimeType.isGif(selectList.get(i).getPath())) {
                            LocalMedia media = selectList.get(i);
                            media.setCompressed(false);
                            media.setMimeType("image/gif");
                            media.setCompressPath(selectList.get(i).getPath());
                            selectList.set(i, media);
                        }
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    @Override
    public void onStartRecord() {
        // During a recording, play_record shows the stop icon because tapping it ends the
        // recording.
        play_record.setVisibility(View.VISIBLE);
        play_record.setImageResource(R.mipmap.red_stop_icon);
        record_gif.playAnimation();
        record_gif.setVisibility(View.VISIBLE);
    }

    //录音回调
    @Override
    public void onFinished(float seconds, String filePath, String fileName) {
        // Stores the new clip and its length in seconds, shows the confirm and cancel buttons, and
        // switches play_record back to play mode for listening.
        mTime = seconds;
        save_record_time.setText(((int) mTime) + "”");
        play_record.setImageResource(R.mipmap.red_play_icon);
        voice_cancle.setVisibility(View.VISIBLE);
        voice_send.setVisibility(View.VISIBLE);
        voice_cancle.setColorFilter(ContextCompat.getColor(this, R.color.community_tab_un_select_color));
        voiceFile = filePath;
        // Uses the body text length to decide whether the submit button looks active.
        setButtonSelect(input_text.getText().toString().length());
        record_gif.pauseAnimation();
        record_gif.setVisibility(View.INVISIBLE);
    }

    //拖动播放音频
    @Override
    public void seekTo(float currentTime) {
        // Restarts playback of the saved clip from the dragged position. No completion listener is
        // passed.
        PlayRecordManager.getInstance().play(this, voiceFile, currentTime, record_listen, record_play_gif, null);
    }

    @Override
    public void onBackPressed() {
        // Same checks as back. The only difference is that an empty form falls through to the
        // default back handling instead of calling finish.
        if (bottom_voice_layout.getVisibility() == View.VISIBLE) {
            backRecord();
        } else {
            // The form counts as edited if there is any image, topic, audio, title or body text,
            // and leaving then needs confirmation because nothing is saved.
            if (selectList.size() > 0 || select_topic_id != 0 || !TextUtils.isEmpty(voiceFile)
                    || !TextUtils.isEmpty(input_title.getText().toString())
                    || !TextUtils.isEmpty(input_text.getText().toString())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage("退出后编辑的内容将不保留");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        input_title.clearFocus();
                        input_text.clearFocus();
                        inputmanager.hideSoftInputFromWindow(input_text.getWindowToken(), 0);
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                super.onBackPressed();
            }
        }
    }

    // 动态判断返回按钮状态，隐藏键盘/录音弹窗/关闭页面
    public void back() {
        // Called for the on-screen back arrow. While the voice panel is shown, it only leaves the
        // recording state.
        if (bottom_voice_layout.getVisibility() == View.VISIBLE) {
            backRecord();
        } else {
            if (selectList.size() > 0 || select_topic_id != 0 || !TextUtils.isEmpty(voiceFile)
                    || !TextUtils.isEmpty(input_title.getText().toString())
                    || !TextUtils.isEmpty(input_text.getText().toString())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage("退出后编辑的内容将不保留");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        input_title.clearFocus();
                        input_text.clearFocus();
                        inputmanager.hideSoftInputFromWindow(input_text.getWindowToken(), 0);
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared player so playback does not continue after the screen is gone.
        PlayRecordManager.getInstance().release();
    }
}
