/*
 * Shows a full-screen popup to a viewer when a live show ends, with the anchor's avatar, name and
 * reward count and a button to follow them. The window is sized to the whole real screen and
 * ignores outside touches. Any dismissal finishes the hosting activity, so closing the popup
 * leaves the screen.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.PersonalBean;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.utils.GlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 观众端直播结束弹窗
 */
public class LiveFinishAudienceWidow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;

    private int to_list_num;
    private View mContentView;
    private int type = 1;
    private String userName, userId, userAvatar, userReward;
    private TextView add_list_follow, user_name, reward;
    private RoundedImageView avatar;

    public LiveFinishAudienceWidow(Activity context, String user_id, String nickname, String head, String reward) {
        super(context);
        this.userId = user_id;
        this.userName = nickname;
        this.userAvatar = head;
        this.userReward = reward;
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.live_finish_popwindow_audience_layout, null);
        //设置contentView
        setContentView(mContentView);

        // 取屏幕真实高度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(point);
        }

        // If the window service is missing, point stays at 0,0 and the height below falls back to
        // deviceHeight.
        int realHeight = point.y;

        setWidth(BaseActivity.deviceWidth);
        // The larger of the two heights is used so the popup also covers system bar areas; with
        // deviceHeight 2200 and a real height of 2340 it is 2340.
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
        // Allows the window to extend past the screen edges instead of being clamped to them.
        setClippingEnabled(false);
        // Returning true for outside touches consumes them before the popup's own outside-touch
        // handling, so tapping outside does not dismiss it.
        setTouchInterceptor((v, event) -> event.getAction() == MotionEvent.ACTION_OUTSIDE);

        setOnDismissListener(() -> {
            mContext.finish();
        });

        // 拦截所有按键
        getContentView().setOnKeyListener((v, keyCode, event) -> true);

        initView();
    }

    private void initView() {
        mContentView.findViewById(R.id.back).setOnClickListener(this);
        mContentView.findViewById(R.id.close).setOnClickListener(this);
        mContentView.findViewById(R.id.addFollow).setOnClickListener(this);

        avatar = mContentView.findViewById(R.id.avatar);
        user_name = mContentView.findViewById(R.id.user_name);
        reward = mContentView.findViewById(R.id.reward);

        // Follow state comes from the room data RoomHttpManager already holds; when none is held,
        // the follow button stays visible.
        PersonalBean personalBean = RoomHttpManager.instance(mContext).getPersionData();
        if (personalBean != null) {
            boolean isFollow = personalBean.getData().getIs_follow() != 0;
            if (isFollow) {
                mContentView.findViewById(R.id.addFollow).setVisibility(View.INVISIBLE);
            }
        }
        GlideUtil.loadImage(avatar, userAvatar);
        user_name.setText(userName);
        reward.setText("x" + userReward);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.close:
                // dismiss also fires the dismiss listener, which calls finish again.
                mContext.finish();
                dismiss();
                break;
            case R.id.addFollow:
                // The button is hidden right away, whatever the follow request returns.
                RoomHttpManager.instance(mContext).follow(userId, null, null);
                mContentView.findViewById(R.id.addFollow).setVisibility(View.INVISIBLE);
                break;
        }
    }

}
