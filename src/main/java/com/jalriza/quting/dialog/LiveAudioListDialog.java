/*
 * Shows a live room's audio list as a bottom sheet built directly on Dialog with the
 * popBottomDialog style. The constructor copies the given list, inflates the chapter-list layout,
 * binds an AudioItemAdapter and calls show. Showing leads to onCreate, which sets the content view
 * and the full-width bottom window. refreshPlayGif asks the adapter to mark the playing item and
 * can scroll to it. Item clicks update that mark and are forwarded to the caller's OnItemClick.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.AudioItemAdapter;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间音频列表
 */
public class LiveAudioListDialog extends Dialog implements View.OnClickListener, AudioItemAdapter.OnItemClick {
    /**
     * 点击空白退出状态
     */
    private boolean isBackCancelable = true;
    /**
     * 是否点击退出
     */
    private boolean iscancelable = true;
    private View view;
    private Activity activity;
    private URecyclerView recyclerView;
    private AudioItemAdapter adapter;
    private int channel_id;
    private List<LiveAudio.ListsBean> list;
    private TextView tv_sort, tv_download;
    private TextView total_chapter;
    private AudioItemAdapter.OnItemClick onItemClick;
    private int position;
    private boolean isPlay;


    public LiveAudioListDialog(Activity activity, int position, int channel_id, boolean isPlay, List<LiveAudio.ListsBean> list, AudioItemAdapter.OnItemClick onItemClick) {
        super(activity, R.style.popBottomDialog);
        this.activity = activity;
        this.channel_id = channel_id;
        this.position = position;
        this.isPlay = isPlay;
        this.onItemClick = onItemClick;
        // The items are copied into a new ArrayList, so later updates have to come through
        // refreshChapterList rather than through the caller's list.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.play_chapter_list_dialog_layout, null);

        initView();
        show();
    }

    private void initView() {

        view.findViewById(R.id.linear_layout).setVisibility(View.GONE);
        tv_sort = view.findViewById(R.id.tv_sort);
        tv_download = view.findViewById(R.id.tv_download);
        total_chapter = view.findViewById(R.id.total_chapter);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new AudioItemAdapter(activity, channel_id, list, this);
        recyclerView.setAdapter(adapter);

        tv_sort.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        // The first call passes the constructor's channel id and play state with scrolling on, so
        // the list opens at the position the adapter reports.
        refreshPlayGif(channel_id, isPlay, true);
    }

    /**
     * 刷新列表
     */
    public void refreshChapterList(List<LiveAudio.ListsBean> list) {
        // Clears and refills the same list object the adapter was built with, then notifies the
        // adapter.
        this.list.clear();
        this.list.addAll(list);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(iscancelable);
        // iscancelable governs the back key and isBackCancelable governs touches outside the
        // window. Both are true, so either one closes the sheet.
        setCanceledOnTouchOutside(isBackCancelable);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;  //宽度可设置全屏
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }

    }

    //播放暂停
    public void refreshPlayGif(int channel_id, boolean play, boolean isScroll) {
        try {

            // A null or empty list returns before the adapter is touched. Any exception, such as a
            // layout manager of another type, is only printed.
            if (list == null || list.size() == 0) return;
            int chapter_position = 0;
            if (adapter != null) {
                // chapter_position comes from adapter.refreshPlayGif. When scrolling is asked for,
                // a result of -1 stops before scrolling, and any other value is scrolled to the
                // top with offset 0.
                chapter_position = adapter.refreshPlayGif(play, channel_id, -1);
            }

            if (isScroll) {
                if (chapter_position == -1)
                    return;
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                manager.scrollToPositionWithOffset(chapter_position, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void itemClick(int live_id, int position, int type) {
        // Marks the clicked id as playing without scrolling. It then forwards the same id,
        // position and type to the caller's listener if one was given.
        refreshPlayGif(live_id, true, false);
        if (onItemClick != null)
            onItemClick.itemClick(live_id, position, type);
    }
}
