/*
 * Shows a floating mini player bar in the activity's window through WindowManager. The bar can be
 * dragged, snaps to the left or right edge, expands on tap and folds up again after three seconds.
 * It runs in two modes: recorded audio, fed by onPlayBarController, and a live room, fed by
 * onLiveBarShow. The liveBar flag decides what a tap, the close button and openView do. The
 * constructor adds the bar to the window hidden, show() reveals it, and destory() removes it from
 * the window.
 */
package com.jalriza.quting.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.live.service.LiveRoomService;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;

public class AudioControllerBarView2 extends RelativeLayout implements View.OnClickListener {
    //根据屏幕密度计算的尺寸
    private int dpi;
    //用于更新xioaXI在屏幕中的位置
    private WindowManager wm;
    /**
     * Window position of the bar; changes to x and y take effect only when passed to
     * wm.updateViewLayout.
     */
    private WindowManager.LayoutParams wmParams;
    /**
     * Touch offset inside the bar at ACTION_DOWN, subtracted while dragging so the grab point
     * stays under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Becomes true once a move passes the threshold; at ACTION_UP it separates a drag (snap to
     * edge) from a tap, and it is reset there.
     */
    private boolean isScroll;
    //小贴士在屏幕中的位置，分别为左上下右
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 3;
    private static final int BUTTOM = 4;
    private int screenHeight;
    //waitBar是不是在控制，默认否
    boolean showPlayControllerBar = false;
    boolean liveBar = false;
    private int screenWidth;
    /**
     * Raw screen coordinates of the latest touch event, read by updateViewPosition().
     */
    private float x;
    private float y;
    LottieAnimationView recordProgressView;
    ImageView play_icon;
    /**
     * Any message folds the bar up; openView posts one delayed by 3000 ms, and ACTION_DOWN removes
     * pending ones so the bar stays open while touched.
     */
    Handler handler = new Handler(msg -> {
        packUpView();
        return true;
    });

    Activity activity;

    LottieAnimationView play_animation;

    RoundedImageView author_cover;//作者头像
    ImageView now_playVoice;//播放按钮
    LinearLayout linear_name;//内容view名字
    TextView audio_type;//栏目标题
    ImageView close_play_bar;//关闭
    TextView audio_author;//作者名字
    TextView audio_time;//时长

    /**
     * Playback arguments kept so the play button can call PlayRecordManager.play again with the
     * same item.
     */
    String url;
    String name;
    String cover;
    int id;
    String mChannelId;

    /**
     * Waitbar控制条
     *
     * @param activity
     */
    public AudioControllerBarView2(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.chat_view_layout2, this);

        //调用WindowManager
        wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        //根据设备参数设置小贴士的控制条高度
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, densityDpi 480 falls in the last branch and gives 108.
        dpi = dpi(dm.densityDpi);
        //获取屏幕高度
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        wmParams = new WindowManager.LayoutParams();
        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置Window flag
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so key input and focus stay with the activity underneath.
        wmParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = Util.dp2px(activity, 76);
        // Puts the top of the 76 dp bar 226 dp above the bottom of the screen.
        wmParams.y = screenHeight - Util.dp2px(activity, 76) - Util.dp2px(activity, 150);
        // width holds the WRAP_CONTENT constant (-2), so this evaluates to screenWidth + 2.
        wmParams.x = screenWidth - wmParams.width;

        wm.addView(this, wmParams);
        // The view is attached first and then hidden, so nothing appears until a show() call.
        hide();

        play_animation = findViewById(R.id.play_animation);

        author_cover = findViewById(R.id.author_cover);
        now_playVoice = (ImageView) findViewById(R.id.now_playVoice);
        linear_name = (LinearLayout) findViewById(R.id.linear_name);
        audio_type = (TextView) findViewById(R.id.audio_type);
        close_play_bar = (ImageView) findViewById(R.id.close_play_bar);
        close_play_bar.setOnClickListener(this);

        audio_author = (TextView) findViewById(R.id.audio_author);
        audio_time = (TextView) findViewById(R.id.audio_time);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels any pending fold-up so the bar does not collapse under the finger.
                handler.removeCallbacksAndMessages(null);
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScroll) {
                    updateViewPosition();
                } else {
                    // The threshold uses integer division, e.g. 96 / 3 = 32 px on xhdpi.
                    if (Math.abs(mTouchStartX - event.getX()) > dpi / 3 ||
                            Math.abs(mTouchStartY - event.getY()) > dpi / 3) {
                        updateViewPosition();
                        isScroll = true;
                    } else {
                        isScroll = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isScroll) {
                    autoView();
                } else {
                    // A tap on the folded bar only expands it and returns early; a tap on the
                    // expanded bar opens the live room or the detail screen, depending on liveBar.
                    if (linear_name.getVisibility() == View.GONE) {
                        openView();
                        isScroll = false;
                        return true;
                    } else {
                        if (liveBar) {
                            ActivityUtil.toLiveRoomActivity(activity, mChannelId);
                        } else {
                            ActivityUtil.toCommunityDetailsActivity(activity, id);
                        }
                    }
                }
                isScroll = false;
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return true;
    }

    /**
     * 拖动小贴士结束后自动寻找最近的边界，返回边界坐标
     */
    private void autoView() {
        int[] positon = new int[2];
        this.getLocationOnScreen(positon);
        // Compares the bar's centre with the screen centre, e.g. screenWidth 1080 and width 400
        // give 340; a left edge at 300 snaps LEFT.
        if (positon[0] < screenWidth / 2 - getWidth() / 2) {
            updateViewPosition(LEFT);
        } else {
            updateViewPosition(RIGHT);
        }

    }

    private void updateViewPosition(int position) {
        switch (position) {
            case BUTTOM:
                // dpi stands for the bar's height here and for its width under RIGHT, e.g. x =
                // 1080 - 96 = 984 on xhdpi.
                wmParams.y = screenHeight - dpi;
                break;
            case TOP:
                wmParams.y = 0;
                break;
            case LEFT:
                wmParams.x = 0;
                break;
            case RIGHT:
                wmParams.x = screenWidth - dpi;
                break;
        }
        wm.updateViewLayout(this, wmParams);
    }


    /**
     * 拖动小贴士位置
     */
    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        // y also drops screenHeight / 25 px, e.g. 1920 / 25 = 76.
        wmParams.y = (int) (y - mTouchStartY - screenHeight / 25);
        wm.updateViewLayout(this, wmParams);
    }

    /**
     * WaitBar控制条
     *
     * @param isPlay      是否正在播放
     * @param id          对象ID
     * @param progressBar 圆圈
     * @param imageView   播放icon
     * @param url         url
     * @param name        name
     * @param cover       cover
     */
    public void onPlayBarController(boolean isPlay, int id, LottieAnimationView progressBar, ImageView imageView, long playTime, long endTime, String url, String name, String cover) {
        // Read before liveBar is cleared, so a switch from live to recorded audio forces the bar
        // open below.
        boolean wasLive = liveBar;
        liveBar = false;
        this.url = url;
        this.name = name;
        this.cover = cover;
        this.id = id;
        this.recordProgressView = progressBar;
        this.play_icon = imageView;
        if (isPlay) {
            try {
                // Repeated calls with the same name skip the cover reload and keep the text.
                if (!audio_author.getText().toString().equals(name)) {
                    GlideUtil.loadImage(this.author_cover, cover);
                    audio_author.setText(name);
                }

                now_playVoice.setVisibility(VISIBLE);
                audio_type.setVisibility(GONE);

                play_animation.setVisibility(GONE);

                now_playVoice.setOnClickListener(this);
                now_playVoice.setImageResource(R.mipmap.while_play_pause);
                // The cast applies before the division, so 125000 ms becomes 125 s before TimeUtil
                // formats it.
                String endTime_String = TimeUtil.getRunningTime((int) endTime / 1000);
                String playTime_String = TimeUtil.getRunningTime((int) playTime / 1000);
                audio_time.setText(playTime_String + " / " + endTime_String);
                setPlayImageAnim();
                // Equal strings mean playback reached the end, to the second, so the icon returns
                // to play and the rotation stops.
                if (endTime_String.equals(playTime_String)) {
                    now_playVoice.setImageResource(R.mipmap.while_play_now);
                    stopPlayImageAnim();
                }
                if (!showPlayControllerBar || wasLive) {
                    showPlayControllerBar = true;
                    openView();
                }
                show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            now_playVoice.setImageResource(R.mipmap.while_play_now);
            stopPlayImageAnim();
        }
    }

    /**
     * 直播
     *
     * @param channelID 频道ID
     */
    public void onLiveBarShow(String channelID, String authorName, String authorCover, String audioType, int onLineValue) {
        try {
            // A null or empty channel hides the bar and leaves the live state unchanged.
            if (TextUtils.isEmpty(channelID)) {
                hide();
                return;
            }
            mChannelId = channelID;
            liveBar = true;
            setPlayImageAnim();

            // liveBar is already true at this point, so openView stops recorded playback rather
            // than the live service.
            openView();
            now_playVoice.setVisibility(GONE);
            play_animation.setVisibility(VISIBLE);
            audio_type.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(audioType)) {
                audio_type.setText(audioType);
            }
            GlideUtil.loadImage(this.author_cover, authorCover);
            audio_author.setText(authorName);
            audio_time.setText(onLineValue + "在听");
            show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void hideBar() {
        hide();
    }

    public void show() {
        // Already on screen, so nothing is done.
        if (isShown()) {
            return;
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Hides the bar and detaches it from the window; errors such as a view that is already
     * detached are printed.
     */
    public void destory() {
        try {
            hide();
            wm.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_play_bar:
                // Closing live mode stops LiveRoomService; closing recorded mode stops
                // PlayRecordManager and clears the expand flag.
                if (liveBar) {
                    activity.stopService(new Intent(activity, LiveRoomService.class));
                } else {
                    showPlayControllerBar = false;
                    PlayRecordManager.getInstance().stop();
                    now_playVoice.setImageResource(R.mipmap.while_play_now);
                }
                hide();
                break;
            case R.id.now_playVoice:
                // On a folded bar the button only expands it.
                if (linear_name.getVisibility() == View.GONE) {
                    openView();
                } else {
                    // The rotation follows isPlaying as read before play() is called.
                    if (PlayRecordManager.getInstance().isPlaying) {
                        stopPlayImageAnim();
                    } else {
                        setPlayImageAnim();
                    }

                    PlayRecordManager.getInstance().play(activity, id, url, name, cover, play_icon, recordProgressView, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion the bar resets to the play icon and is marked so a
                            // later playback update expands it again.
                            showPlayControllerBar = false;
                            now_playVoice.setImageResource(R.mipmap.while_play_now);
                            stopPlayImageAnim();
                        }
                    });
                }

                break;
        }
    }

    public void openView() {
        Log.e("a", "<----openView---->");
        // The two modes shut each other out: opening the recorded bar stops the live service, and
        // opening the live bar stops recorded playback.
        if (!liveBar) {
            activity.stopService(new Intent(activity, LiveRoomService.class));
        } else {
            PlayRecordManager.getInstance().stop();
            now_playVoice.setImageResource(R.mipmap.while_play_now);
        }

        // Earlier delayed messages are not removed here, so the first pending one decides when the
        // bar folds up.
        if (linear_name.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(0, 3000);
            return;
        }
        showPlayControllerBar = true;
        linear_name.setVisibility(View.VISIBLE);
        close_play_bar.setVisibility(View.VISIBLE);

        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * The close button goes INVISIBLE and keeps its space, while the name block goes GONE; that
     * GONE state is what onTouchEvent and onClick test.
     */
    public void packUpView() {
        if (linear_name.getVisibility() == View.GONE) {
            return;
        }

        close_play_bar.setVisibility(View.INVISIBLE);
        linear_name.setVisibility(View.GONE);
    }


    /**
     * 播放记录的动画
     */
    public void setPlayImageAnim() {
        // Starts the rotation only if none has started, so repeated calls do not restart it.
        if (author_cover.getAnimation() == null || !author_cover.getAnimation().hasStarted()) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.rotate_anim);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(linearInterpolator);
            author_cover.startAnimation(rotateAnimation);
        }
    }

    public void stopPlayImageAnim() {
        // Clears the animation only when one has started.
        if (author_cover.getAnimation() != null && author_cover.getAnimation().hasStarted() && author_cover != null) {
            author_cover.clearAnimation();
        }
    }

    /**
     * Maps densityDpi to a fixed pixel size per density bucket, e.g. 240 gives 72 and 400 gives
     * 108.
     */
    private int dpi(int displayMetrics) {
        //160dpi为基SIZE，此时density = 1 dpi = 160 * density = 160
        if (displayMetrics <= 120) {        //ldpi
            return 36;
        } else if (displayMetrics <= 160) { //mdpi
            return 48;
        } else if (displayMetrics <= 240) { //hdpi
            return 72;
        } else if (displayMetrics <= 320) { //xhdpi
            return 96;
        } else {                      //xxhdpi
            return 108;
        }
    }

}
