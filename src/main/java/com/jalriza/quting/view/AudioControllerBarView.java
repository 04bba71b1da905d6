/*
 * A floating playback bar added directly to the WindowManager when constructed and kept hidden
 * until playback callbacks arrive. It registers itself with ListenerManager, so
 * onPlayBarController fills in the cover, title, elapsed and total time and play icon, then shows
 * the bar, while hideBar hides it. Touches drag the window by rewriting wmParams and calling
 * updateViewLayout; releasing after a drag snaps it to the left or right edge, and a tap without a
 * drag opens a detail screen for the stored id. Clicks on the cover or play icon replay the last
 * stored track through PlayRecordManager, and destory removes the view from the window.
 */
package com.jalriza.quting.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalriza.quting.R;
import com.jalriza.quting.callback.AudioPlayBarShow;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;

public class AudioControllerBarView extends RelativeLayout implements AudioPlayBarShow, View.OnClickListener{
    /**
     * Raw screen coordinates of the latest touch, read by updateViewPosition() to place the
     * window.
     */
    private float x, y;
    /**
     * Edge codes for updateViewPosition(int); autoView only ever picks LEFT or RIGHT.
     */
    private static final int BUTTOM = 4;
    private static final int TOP = 3;
    private static final int RIGHT = 1;
    private static final int LEFT = 0;
    private int screenWidth;
    private int screenHeight;
    private WindowManager.LayoutParams wmParams;
    private WindowManager wm;
    /**
     * Becomes false when a completion callback repeats the title already shown, which skips
     * reloading the cover and title.
     */
    boolean showPlayControllerBar = true;
    /**
     * Pixel size picked by dpi() from the density bucket, used for the drag threshold (a third of
     * it) and as the inset from the right edge.
     */
    private int dpi;
    /**
     * Touch position inside the view at ACTION_DOWN, subtracted from the raw position so the bar
     * keeps its offset under the finger.
     */
    private float mTouchStartY;
    private float mTouchStartX;
    /**
     * Set once a move passes the threshold and kept until ACTION_UP, so later moves follow the
     * finger without rechecking.
     */
    private boolean isScroll;
    RoundedImageView author_cover;
    ImageView now_playVoice;
    /**
     * Last track data from onPlayBarController, replayed when the cover or play icon is clicked.
     */
    String url,name,cover;
    ImageView close_play_bar;
    Activity activity;
    TextView audio_author;
    TextView audio_time;
    ImageView play_icon;
    LottieAnimationView recordProgressView;
    int id;
    public AudioControllerBarView(Activity context) {
        super(context);
        this.activity = context;
        LayoutInflater.from(context).inflate(R.layout.chat_view_layout, this);
        ListenerManager.getInstance().setAudioPlayBarShow(this);
        wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dpi = dpi(displayMetrics.densityDpi);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = 2;
        wmParams.format = 1;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Fixed height of 40dp, and y centres the bar vertically, e.g. a 1920px screen with 40dp =
        // 120px gives (1920 - 120) >> 1 = 900.
        wmParams.height = Util.dp2px(context,40);
        wmParams.y = (screenHeight - Util.dp2px(context,40))>>1;
        wm.addView(this, wmParams);
        // Starts hidden; only onPlayBarController with isCompletion true calls show().
        hide();
        author_cover = (RoundedImageView) findViewById(R.id.author_cover);
        now_playVoice = (ImageView) findViewById(R.id.now_playVoice);
        now_playVoice.setOnClickListener(this);
        author_cover.setOnClickListener(this);
        close_play_bar = (ImageView) findViewById(R.id.close_play_bar);
        close_play_bar.setOnClickListener(this);
        audio_author = (TextView) findViewById(R.id.audio_author);
        audio_time = (TextView) findViewById(R.id.audio_time);
    }
    public void show() {
        if (isShown()) return;
        setVisibility(VISIBLE);
    }
    public void hide() {
        if (getVisibility() == VISIBLE) setVisibility(GONE);
    }

    public void destory(){
        hide();
        // Detaches synchronously from the WindowManager it was added to in the constructor.
        wm.removeViewImmediate(this);
    }

    @Override
    public void onLiveBarShow(String content, String clickUrl, String imgUrl, String type, int anchorId) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are captured for every event so a move uses the newest finger position.
        x = event.getRawX();
        y = event.getRawY() ;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if(isScroll){
                    //移动中动态设置位置
                    updateViewPosition();
                }else{
                    // Movement within a third of the density size counts as a tap, e.g. with 96
                    // the finger must move more than 32px in x or y before dragging starts.
                    if ((Math.abs(mTouchStartX - event.getX()) > dpi/3) || Math.abs(mTouchStartY - event.getY()) > dpi/3) {
                        //移动中动态设置位置
                        updateViewPosition();
                    }else {
                        break;
                    }
                }
                //标记当前处于滑动状态
                isScroll = true;
                break;
            case MotionEvent.ACTION_UP:
                // 当前处于滑动状态则自动贴边
                if (isScroll) {
                    //自动贴边
                    autoView();
                } else {
                    // A release without dragging acts as a tap and opens the detail screen for the
                    // stored id.
                    ActivityUtil.toCommunityDetailsActivity(activity,id);
                }
                //重置滑动状态
                isScroll = false;
                // Clears the gesture state so the next touch starts fresh.
                mTouchStartY = mTouchStartX = 0;
                break;
        }
        // Consumes every event so the whole gesture stays with this view.
        return true;
    }

    private void autoView() {
        int[] locs = new int[2];
        // Snaps by comparing the left edge with the screen centre minus half the bar width, e.g. a
        // 1080px screen and 300px bar split at 390: a left edge at 200 goes to x = 0, one at 500
        // goes right.
        getLocationOnScreen((int[]) locs);
        int left = locs[0];
        if (left < screenWidth / 2 - getWidth() / 2)
            updateViewPosition(LEFT);
        else
            updateViewPosition(RIGHT);
    }

    private void updateViewPosition(int type) {
        switch (type) {
            case LEFT:
                wmParams.x = 0;
                break;
            case RIGHT:
                // x is set to the screen width minus the density size, not minus the bar width.
                wmParams.x = screenWidth - dpi;
                break;
            case TOP:
                wmParams.y = 0;
                break;
            case BUTTOM:
                wmParams.y = screenHeight - dpi;
                break;
        }
        wm.updateViewLayout(this, wmParams);
    }
    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        // Also subtracts a twenty-fifth of the screen height, e.g. 1920 / 25 = 76px, lifting the
        // bar above the raw touch point.
        wmParams.y = (int) (y - mTouchStartY - screenHeight/25);
        wm.updateViewLayout(this, wmParams);
    }


    @Override
    public void onPlayBarController(final boolean isCompletion, int id, LottieAnimationView recordProgressView, ImageView icon, final long duration, final long total, String url, String name, String cover) {
        // Keeps the track data and the caller's views so later clicks replay the same item and
        // drive its progress view.
        this.url = url;
        this.name = name;
        this.id = id;
        this.cover = cover;
        this.recordProgressView = recordProgressView;
        this.play_icon = icon;
        if (isCompletion) {
            try {
                // A repeated callback for the title already shown skips reloading the cover and
                // title, while a new title loads both.
                if (audio_author.getText().toString().equals(name)){
                    showPlayControllerBar = false;
                }else {
                    showPlayControllerBar = true;
                }
                if (showPlayControllerBar){
                    GlideUtil.loadImage(author_cover, cover);
                    audio_author.setText(name);
                }else {
                    showPlayControllerBar = false;
                }
                now_playVoice.setImageResource(R.mipmap.while_play_pause);
                // Milliseconds are cast to int and then divided, giving whole seconds for
                // TimeUtil, e.g. 125000 becomes 125.
                String newTotal = TimeUtil.getRunningTime((int) total / 1000);
                String newDuration = TimeUtil.getRunningTime((int) duration / 1000);
                audio_time.setText(newDuration + " / " + newTotal);
                // The bar is shown only here, and an exception in this block is printed and skips
                // show().
                show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise only the play icon is reset, and the bar's visibility is left as it was.
            now_playVoice.setImageResource(R.mipmap.while_play_now);
        }
    }

    @Override
    public void hideBar() {
        hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.author_cover:
            case R.id.now_playVoice:
                // Both the cover and the play icon replay the last stored track, and on completion
                // the icon returns to its idle image.
                PlayRecordManager.getInstance().play(activity, id, url,name,cover,play_icon,recordProgressView, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        now_playVoice.setImageResource(R.mipmap.while_play_now);
                    }
                });
                break;
            case R.id.close_play_bar:
                // Stops playback, resets the icon and hides the bar while leaving it attached to
                // the window.
                PlayRecordManager.getInstance().stop();
                now_playVoice.setImageResource(R.mipmap.while_play_now);
                hide();
                break;
        }
    }
    /**
     * Maps each density bucket to a pixel size at or below its threshold, e.g. 320 dpi gives 96
     * and anything above the extra-high bucket gives 108.
     */
    private int dpi(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return 36;
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 48;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return 72;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 96;
        } else {
            return 108;
        }
    }
}
