/*
 * Shows a full-screen popup to the anchor when a live show ends, with the room's totals from
 * getRoomData and a ranking list with two tabs. type holds the selected tab, 1 for the live list
 * and 2 for the fans list. list1 and list2 cache each tab's rows, and list is the one the adapter
 * shows. getRankData switches tabs from the cache when it has rows and otherwise fetches them, and
 * a tap on a row can open the full ranking as a web page depending on to_list_num. Any dismissal
 * finishes the hosting activity.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.live.adapter.RankingListAdapter;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.live.model.LiveRoomDetail;
import com.jalriza.quting.live.model.RankList;
import com.jalriza.quting.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播结束的排行榜
 */
public class LiveFinishWidow extends PopupWindow implements View.OnClickListener, RankingListAdapter.OnItemClickListener {
    private Activity mContext;
    private LayoutInflater mInflater;
    private RankingListAdapter adapter;
    private TextView listen_num, interact_num, get_num, new_fans;
    /**
     * Backing list handed to the adapter; its contents are replaced on every tab switch, never the
     * object itself.
     */
    private List<RankList.RankData> list = new ArrayList<>();
    private TextView live_list_title, fans_list_title;
    private ImageView nullImg;
    private View line1, line2;
    private RecyclerView recyclerView;
    /**
     * Row count from the last reply for the shown tab; stays 0 until one arrives.
     */
    private int to_list_num;
    private View mContentView;
    private int type = 1;
    /**
     * Per-tab caches, filled by replies even when the user has moved to the other tab.
     */
    private List<RankList.RankData> list1 = new ArrayList<>(), list2 = new ArrayList<>();
    private String channelId, anchorId;

    /**
     * anchorId 主播ID
     * channelId 频道ID
     */
    public LiveFinishWidow(Activity context, String anchorId, String channelId) {
        super(context);
        this.channelId = channelId;
        this.anchorId = anchorId;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.live_finish_popwindow_layout, null);
        //设置contentView
        setContentView(mContentView);

        // 取屏幕真实高度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(point);
        }

        int realHeight = point.y;

        setWidth(BaseActivity.deviceWidth);
        // Takes the larger of deviceHeight and the real screen height, which is 0 when the window
        // service is missing, so the popup covers the whole screen.
        setHeight(BaseActivity.deviceHeight >= realHeight ? BaseActivity.deviceHeight : realHeight);
        //动画效果
        setAnimationStyle(R.style.Theme_audioDialog);
        setBackgroundDrawable(new BitmapDrawable());
        //设置弹出窗体可获取焦点
        setFocusable(true);

        //设置外部可点击
        setOutsideTouchable(true);
        //设置窗体可点击
        setTouchable(true);
        setClippingEnabled(false);
        // Consumes outside touches, so tapping outside does not dismiss the popup despite
        // setOutsideTouchable.
        setTouchInterceptor((v, event) -> event.getAction() == MotionEvent.ACTION_OUTSIDE);

        // Every dismissal, including one from the close buttons, ends the hosting activity.
        setOnDismissListener(() -> {
            mContext.finish();
        });

        // 拦截所有按键
        getContentView().setOnKeyListener((v, keyCode, event) -> true);

        // initView must run before the two loads, because their callbacks write into the views and
        // into the adapter it creates.
        initView();

        getRoomData();
        getRankData(type);
    }

    private void initView() {
        mContentView.findViewById(R.id.back).setOnClickListener(this);
        mContentView.findViewById(R.id.close).setOnClickListener(this);
        live_list_title = mContentView.findViewById(R.id.live_list_title);
        live_list_title.setOnClickListener(this);
        fans_list_title = mContentView.findViewById(R.id.fans_list_title);
        fans_list_title.setOnClickListener(this);
        nullImg = mContentView.findViewById(R.id.nullImg);
        line1 = mContentView.findViewById(R.id.line1);
        line2 = mContentView.findViewById(R.id.line2);

        listen_num = mContentView.findViewById(R.id.listen_num);
        interact_num = mContentView.findViewById(R.id.interact_num);
        get_num = mContentView.findViewById(R.id.get_num);
        new_fans = mContentView.findViewById(R.id.new_fans);

        recyclerView = mContentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RankingListAdapter(mContext, list);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.close:
                // dismiss runs the listener above, which calls finish again.
                mContext.finish();
                dismiss();
                break;
            case R.id.live_list_title:
                type = 1;
                getRankData(1);
                break;
            case R.id.fans_list_title:
                type = 2;
                getRankData(2);
                break;
        }
    }

    public void getRankData(int t) {
        // The shown list is cleared at once; on a cache miss the adapter is only notified when the
        // reply arrives.
        list.clear();
        if (t == 1) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            live_list_title.setTextColor(mContext.getResources().getColor(R.color.white));
            fans_list_title.setTextColor(mContext.getResources().getColor(R.color.white_modify_nickname_false1_bg));

            // A non-empty cache is shown directly and no request is made; an empty cache, such as
            // after a reply with no rows, causes a new request each time the tab is chosen.
            if (list1 != null && list1.size() > 0) {
                list.addAll(list1);
                adapter.notifyDataSetChanged();
                return;
            }
        } else {
            line2.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
            fans_list_title.setTextColor(mContext.getResources().getColor(R.color.white));
            live_list_title.setTextColor(mContext.getResources().getColor(R.color.white_modify_nickname_false1_bg));

            if (list2 != null && list2.size() > 0) {
                list.addAll(list2);
                adapter.notifyDataSetChanged();
                return;
            }
        }

        // The first argument is true only for the fans tab.
        RoomHttpManager.instance(mContext).getRewardRanking(t == 2, channelId, anchorId, new CallBack() {
            @Override
            public void success(String tag, Object result) {
                RankList rankList = (RankList) result;
                if (rankList == null) {
                    return;
                }
                if (rankList.getData() == null) {
                    return;
                }
                // The reply fills the cache of the tab t it was asked for; the shown list is only
                // replaced when t is still the selected tab.
                if (t == 1) {
                    list1.clear();
                    list1.addAll(rankList.getData());
                } else {
                    list2.clear();
                    list2.addAll(rankList.getData());
                }
                if (t != type) {
                    return;
                }
                // to_list_num is kept from the shown tab's reply and used in onItemClick to decide
                // whether a tap opens the full ranking page.
                to_list_num = rankList.getTo_list_num();
                list.clear();
                list.addAll(t == 1 ? list1 : list2);
                adapter.notifyDataSetChanged();
                // nullImg is only hidden here and never shown again, and a cache hit does not
                // change it.
                if (list.size() > 0) {
                    nullImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(String tag, Object result) {
            }
        });
    }

    public void getRoomData() {
        RoomHttpManager.instance(mContext).getChannelDetail(channelId, new CallBack() {
            @Override
            public void success(String tag, Object result) {
                LiveRoomDetail liveRoomDetail = (LiveRoomDetail) result;
                if (liveRoomDetail == null) {
                    return;
                }
                if (liveRoomDetail.getData() == null) {
                    return;
                }
                LiveRoomDetail.DataBean data = liveRoomDetail.getData();
                listen_num.setText(data.getTotal_count());
                interact_num.setText(data.getInteractiver_count());
                get_num.setText(data.getReward() + "");
                new_fans.setText("新增粉丝数：" + data.getFans() + "人");
            }

            @Override
            public void fail(String tag, Object result) {

            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // The tapped position is not used: any row opens the page, but only when the shown list
        // holds at least to_list_num rows. With to_list_num 10, a list of 10 opens it and a list
        // of 9 does nothing; while to_list_num is still 0, every tap opens it.
        if (list.size() >= to_list_num) {
            String url;
            // The page follows the selected tab: the live tab opens the anchor's ranking by user
            // id, and the fans tab opens the ranking for this channel and anchor.
            if (type == 1) {
                // This format has one placeholder, filled by anchorId as user_id.
                url = String.format("https://api.service.example/live/reward/rankingservenhtml?type=2&user_id=%s", anchorId);
            } else {
                // %1s and %2s take channelId and anchorId in that order, each with a minimum width
                // of one.
                url = String.format("https://api.service.example/live/reward/rankingcurrenthtml?channel_id=%1s&channel_userid=%2s", channelId, anchorId);
            }
            ActivityUtil.toWebViewActivity(mContext, url);
        }
    }
}
