/*
 * The screen first shows the book and chapter from the intent extras. Once the bind to PlayService
 * connects, it swaps in the service's book data and player and draws again. The controls are
 * attached to the service's player instead of owning one, and a player listener keeps the chapter
 * title in step when playback moves to another item. onDestroy detaches the listener and the
 * controls before unbinding.
 */
package com.jalriza.quting.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.service.PlayService;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;

import java.util.List;

/**
 * "Daze" mode: a full-screen landscape player that keeps the screen on and shows the book, the
 * current chapter and PlayService's player controls (play/pause, previous/next, seek).
 */
public class DazePatternActivity extends BaseActivity {

    private ImageView daze_bg, daze_cover;
    private TextView daze_book_title, daze_chapter_title;
    private PlayerControlView daze_control;
    private DetailBean detailBean;
    /**
     * Chapter index from the intent; it is used for the title only until the service's player is
     * known.
     */
    private int position;
    private PlayService.PlayBinder playBinder;
    private SimpleExoPlayer player;
    /**
     * Set once the binding connects, and checked before unbinding in onDestroy.
     */
    private boolean isConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sensor landscape allows either landscape direction.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_daze_pattern);
        daze_bg = findViewById(R.id.daze_bg);
        daze_cover = findViewById(R.id.daze_cover);
        daze_book_title = findViewById(R.id.daze_book_title);
        daze_chapter_title = findViewById(R.id.daze_chapter_title);
        daze_control = findViewById(R.id.daze_control);
    }

    @Override
    public void initData() throws Exception {
        detailBean = (DetailBean) getIntent().getSerializableExtra(ActivityUtil.PLAYER);
        position = getIntent().getIntExtra(ActivityUtil.POSITION, 0);
        // BIND_AUTO_CREATE starts PlayService if needed; the player only arrives later, in
        // onServiceConnected.
        bindService(new Intent(this, PlayService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void fillView() throws Exception {
        // A timeout of 0 keeps the controls on screen instead of hiding them after a delay.
        daze_control.setShowTimeoutMs(0);
        daze_control.show();
        showBook();
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.daze_close).setOnClickListener(v -> finish());
    }

    private void showBook() {
        // Without a book extra the screen stays blank until the connection calls showBook again
        // with the service's book.
        if (detailBean == null) {
            return;
        }
        daze_book_title.setText(detailBean.getBook_title());
        GlideUtil.loadImage(daze_cover, detailBean.getBook_image());
        GlideUtil.loadImg(daze_bg, detailBean.getBook_image(), 20, 5);
        showChapter();
    }

    /** Chapter title at the player's current window, or at the position the player screen passed. */
    private void showChapter() {
        // Once bound, the service's list is used because it matches the player's items. Before
        // that, the book's own list is used, and detailBean is non-null here because showBook
        // already checked it.
        List<ChapterListBean> list = playBinder != null ? playBinder.getChapter_list() : detailBean.getChapterList();
        // Example: if position 3 was passed and there is no player yet, the index is 3. After the
        // player moves to its fifth item, the index is 4.
        int index = player != null ? player.getCurrentWindowIndex() : position;
        // An out-of-range index or a missing list leaves the previous title in place.
        if (list != null && index >= 0 && index < list.size()) {
            daze_chapter_title.setText(list.get(index).getTitle());
        }
    }

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPositionDiscontinuity(int reason) {
            showChapter();
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isConnected = true;
            playBinder = (PlayService.PlayBinder) service;
            player = playBinder.getPlayer();
            // The service's book replaces the intent's only when it has one, so a null never
            // blanks the screen.
            if (playBinder.getBookData() != null) {
                detailBean = playBinder.getBookData();
            }
            if (player != null) {
                daze_control.setPlayer(player);
                player.addListener(playerListener);
            }
            showBook();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; the player and listener references stay as they were.
            isConnected = false;
        }
    };

    @Override
    protected void onDestroy() {
        // The listener comes off the service's player before unbinding, so that player keeps no
        // reference to this destroyed screen.
        if (player != null) {
            player.removeListener(playerListener);
            daze_control.setPlayer(null);
        }
        if (isConnected) {
            unbindService(connection);
        }
        super.onDestroy();
    }
}
