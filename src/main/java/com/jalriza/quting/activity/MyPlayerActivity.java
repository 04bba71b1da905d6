/*
 * Chooses one of three player layouts from the intent extras, fills a ViewPager with them, and
 * routes back navigation through the created player fragments. A non-empty live list or the book
 * name "LiveAudio" gives the live audio player, "RadioStation" gives the radio player, and
 * anything else gives a comment page plus the book player. The chosen mode is stored as
 * "current_play_type" 1, 2 or 0 for other code to read. Back key presses and onBack both call
 * back(true), which notifies every created player fragment. It then finishes unless the book
 * player's buy-chapter dialog is showing, in which case only that dialog is dismissed.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.fragment.BookCommentFragment;
import com.jalriza.quting.fragment.PlayerFragment;
import com.jalriza.quting.fragment.PlayerFragment2;
import com.jalriza.quting.fragment.PlayerFragment3;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MyPlayerActivity extends BaseActivity {

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Cached on the first initData call and reused afterwards, so later calls still read the
     * intent captured then.
     */
    private Intent intent;
    private String bookName;
    private BookCommentFragment bookCommentFragment;
    private PlayerFragment3 playerFragment3;
    private PlayerFragment2 playerFragment2;
    private PlayerFragment playerFragment;
    /**
     * Stays 0 when neither the "book_id" extra nor the stored "now_book_id" preference supplies a
     * value.
     */
    private int bookId;
    private int chapterId;
    private int chapter_index;
    private int currentPosition;
    private String chapterName;
    private boolean isPlay;
    private HomePageTabAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout linear_top_spot;
    private ImageView imageView_spot1;
    private ImageView imageView_spot2;
    private String channelType;
    private List<LiveAudio.ListsBean> list;

    //播放类型
    public static final int resetPlay = 1;          //重置播放
    public static final int refreshPlay = 2;        //刷新播放
    public static final int refreshPlayData = 3;    //刷新数据
    public static final int refreshLiveAudioData = 4;    //刷新直播音频数据
 
    private int playType = 0;
    private boolean isBack = false;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_player);
        viewPager = (ViewPager) findViewById(R.id.viewPager_detail);
        linear_top_spot = (LinearLayout) findViewById(R.id.linear_top_spot);
        imageView_spot1 = (ImageView) findViewById(R.id.imageView_spot1);
        imageView_spot2 = (ImageView) findViewById(R.id.imageView_spot2);
    }

    @Override
    public void initData() throws Exception {
        Util.eventMethod(this, "open_player");
        if (intent == null) {
            intent = getIntent();
        }
        bookName = intent.getStringExtra("book_name");
        String bookStr = intent.getStringExtra("book_id");
        if (!TextUtils.isEmpty(bookStr)) {
            // A non-numeric extra makes parseInt throw NumberFormatException, which leaves
            // initData through its throws clause; the same holds for the other parsed extras
            // below.
            bookId = Integer.parseInt(bookStr);
        }
        // A missing or "0" book id falls back to the last stored "now_book_id", defaulting to 0.
        if (bookId == 0) {
            bookId = PreferenceHelper.getInt("now_book_id", 0);
        }

        String chapterStr = intent.getStringExtra("chapter_id");
        if (!TextUtils.isEmpty(chapterStr)) {
            chapterId = Integer.parseInt(chapterStr);
        } else {
            chapterId = 0;
        }
        String push_id = intent.getStringExtra("chapter_index");
        if (!TextUtils.isEmpty(push_id)) {
            chapter_index = Integer.parseInt(push_id);
        } else {
            chapter_index = 0;
        }
        String show = intent.getStringExtra("reset_play");
        if (!TextUtils.isEmpty(show)) {
            playType = Integer.parseInt(show);
        } else {
            playType = 0;
        }
        channelType = intent.getStringExtra("type");
        currentPosition = intent.getIntExtra("currentPosition", 0);

        // The bundle and the serialized list inside it both use the key "live_bean". The cast is
        // unchecked, so a wrong element type only fails when an element is read.
        Bundle bundle = intent.getBundleExtra ("live_bean");
        if (bundle != null){
            list = (List<LiveAudio.ListsBean>) bundle.getSerializable("live_bean");
        }
    }

    @Override
    public void fillView() throws Exception {

        // The live check runs first, so a non-empty live list selects the live player even when
        // the book name is "RadioStation".
        if ((list!= null && list.size() > 0) || (!TextUtils.isEmpty(bookName) && bookName.equals("LiveAudio"))){
            PreferenceHelper.putInt("current_play_type", 1);

            playerFragment3 = PlayerFragment3.newInstance(chapter_index,currentPosition,bookId,list);
            fragmentList.add(playerFragment3);
            linear_top_spot.setVisibility(View.GONE);
        }
        else if (!TextUtils.isEmpty(bookName) && bookName.equals("RadioStation")) {//电台
            PreferenceHelper.putInt("current_play_type", 2);
            playerFragment2 = PlayerFragment2.newInstance(bookName, bookId, chapterId, channelType);
            fragmentList.add(playerFragment2);
            linear_top_spot.setVisibility(View.GONE);
        } else {
            PreferenceHelper.putInt("current_play_type", 0);
            bookCommentFragment = BookCommentFragment.newInstance(bookId);
            playerFragment = PlayerFragment.newInstance(bookId, chapterId, chapter_index,currentPosition,playType);
            // In book mode the comment page is index 0 and the player is index 1, which is why the
            // activity opens and resumes on page 1.
            fragmentList.add(bookCommentFragment);
            fragmentList.add(playerFragment);
            linear_top_spot.setVisibility(View.VISIBLE);
        }

        adapter = new HomePageTabAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // In single-page modes ViewPager clamps index 1 to the only page 0. In book mode this
        // opens the player page.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void initListener() throws Exception {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                spotShow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * An empty book name keeps the previously stored one, but the raw arguments, empty or not, are
     * forwarded to the comment page. That page exists only in book mode.
     */
    public void setTitleShow(String book_name, String chapter_name, boolean isPlay) {
        if (!TextUtils.isEmpty(book_name)) {
            bookName = book_name;
        }
        this.isPlay = isPlay;
        chapterName = chapter_name;
        if (bookCommentFragment != null) {
            bookCommentFragment.setTitleShow(book_name, chapter_name, isPlay);
        }
    }

    /**
     * Page 0 is the comment page, so selecting it first pushes the stored title and play state to
     * it. The two dots then swap colours to mark the current page.
     */
    public void spotShow(int flag) {
        if (flag == 0) {
            setTitleShow(bookName, chapterName, isPlay);
            imageView_spot1.setImageResource(R.color.white_pink_color);
            imageView_spot2.setImageResource(R.color.c05_themes_color);
        } else {
            imageView_spot1.setImageResource(R.color.c05_themes_color);
            imageView_spot2.setImageResource(R.color.white_pink_color);
        }
    }

    public void share() {
        // Sharing works only in book mode, because the other modes never create playerFragment.
        if (playerFragment != null) {
            playerFragment.share();
        }
    }

    public void onBack(){
        isBack = true;
        back(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the pager is moved back to page 1, even after the user swiped to the
        // comment page.
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all pending callbacks and messages on the inherited mHandler, so none of them run
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled, and returning true consumes it so the default
        // back action never runs. back(true) does the finishing instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            isBack = true;
            back(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful result for request code 97 in book mode refreshes the player's
            // points through getIntegral.
            if (requestCode == 97 && playerFragment != null) {
                playerFragment.getIntegral();
            }
        }
    }


    /**
     * Each player fragment that was created gets back(), and in any one mode at most the one
     * created is non-null. With isFinish true, an open buy-chapter dialog is dismissed and the
     * activity stays open. Otherwise the activity finishes.
     */
    public void back(boolean isFinish) {

        if (playerFragment != null){
            playerFragment.back();
        }
        if (playerFragment2 != null){
            playerFragment2.back();
        }
        if (playerFragment3!= null) {
            playerFragment3.back();
        }
        if (isFinish) {
            if (playerFragment !=null && playerFragment.getBuyChapterDialog() != null) {
                playerFragment.dismissBugDialog();
            } else {
                finish();
            }
        }
    }

}
