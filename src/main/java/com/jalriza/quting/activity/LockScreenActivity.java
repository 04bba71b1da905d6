/*
 * Shows the playing book's cover, a blurred copy of it as the background, the title and the play
 * or pause state over the lock screen, and passes button presses to the NotifyControl held by
 * ListenerManager. It registers itself as the NotifyLockScreen, so that play() can push later
 * changes of title, state and cover. Swiping the bottom layout upward finishes the screen.
 */
package com.jalriza.quting.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.callback.NotifyControl;
import com.jalriza.quting.callback.NotifyLockScreen;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.view.BottomToTopFinishLayout;
import com.jalriza.quting.view.MeImageView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 锁屏显示界面
 */
public class LockScreenActivity extends BaseActivity implements NotifyLockScreen {

    private BottomToTopFinishLayout bottomLayout;
    private MeImageView player_bg;
    private RoundedImageView roundedImageView;
    private ImageView exo_prev, exo_play, exo_next, exo_pause;
    private TextView textView;
    private NotifyControl notifyControl;
    private String bookCover;
    private String bookName;
    private boolean isPlay;

    @Override
    public void initViewFromXML() throws Exception {
        // These flags let the window show above the keyguard and dismiss it; they are added before
        // the content view is set.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_lock_screen);
    }

    @Override
    public void initData() throws Exception {
        // Registered before the views exist; fillView runs after this in BaseActivity's setup.
        ListenerManager.getInstance().setNotifyLockScreen(this);
        bookCover = getIntent().getStringExtra("bookImg");
        bookName = getIntent().getStringExtra("book_name");
        isPlay = getIntent().getBooleanExtra("book_play", false);
    }

    @Override
    public void fillView() throws Exception {
        bottomLayout = (BottomToTopFinishLayout) findViewById(R.id.bottomLayout);
        roundedImageView = (RoundedImageView) findViewById(R.id.book_cover);
        player_bg = (MeImageView) findViewById(R.id.player_bg);
        exo_prev = (ImageView) findViewById(R.id.exo_prev);
        exo_play = (ImageView) findViewById(R.id.exo_play);
        exo_pause = (ImageView) findViewById(R.id.exo_pause);
        exo_next = (ImageView) findViewById(R.id.exo_next);
        textView = (TextView) findViewById(R.id.chapter_name);

        GlideUtil.loadImage(roundedImageView, bookCover);
        GlideUtil.loadImg(player_bg, bookCover, 20, 5);
        textView.setText(bookName);
        // Exactly one of the play and pause icons is visible, chosen by the playing state.
        exo_pause.setVisibility(isPlay ? View.VISIBLE : View.GONE);
        exo_play.setVisibility(isPlay ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initListener() throws Exception {
        exo_prev.setOnClickListener(this);
        exo_play.setOnClickListener(this);
        exo_pause.setOnClickListener(this);
        exo_next.setOnClickListener(this);
        bottomLayout.setOnFinishListener(new BottomToTopFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on every resume; if it is null, the button clicks do nothing.
        notifyControl = ListenerManager.getInstance().getNotifyControl();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (null != notifyControl) {
            switch (v.getId()){
                case R.id.exo_prev:
                    notifyControl.pre();
                    break;
                case R.id.exo_play:
                    notifyControl.play();
                    break;
                case R.id.exo_pause:
                    // The pause icon calls pauseOrPlay, while the play icon calls play.
                    notifyControl.pauseOrPlay();
                    break;
                case R.id.exo_next:
                    notifyControl.next();
                    break;
            }
        }
    }

    @Override
    public void play(String bookCover, String bookName, boolean state) {
        try {
            textView.setText(bookName);
            exo_pause.setVisibility(state ? View.VISIBLE : View.GONE);
            exo_play.setVisibility(state ? View.GONE : View.VISIBLE);

            // The cover is reloaded only when its URL changes, which avoids repeated image loads.
            // If the stored cover is null, equals throws, the catch below takes it, and the image
            // is not updated.
            if (!this.bookCover.equals(bookCover)) {
                GlideUtil.loadImage(roundedImageView, bookCover);
                GlideUtil.loadImg(player_bg, bookCover, 20, 5);
                this.bookCover = bookCover;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
