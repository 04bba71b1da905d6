/*
 * Shows a scheduled live room before it starts: it loads the channel detail, copies it into a
 * LastRoomBean, and fills in the cover, start date and category label. Once the start time is
 * reached, a short "暂不直播" countdown runs on Handler messages and then opens the live room, unless
 * the user taps to leave or enter first. For type 2, a heartbeat GET to the connection endpoint
 * repeats every 180 seconds through the same Handler. The loaded data also feeds sharing and the
 * title-bar edit action, and onDestroy clears both the timer and the Handler.
 */
package com.jalriza.quting.live.ui;

import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.community.CommunityShareDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.live.model.AppointmentTimeBean;
import com.jalriza.quting.live.model.LastRoomBean;
import com.jalriza.quting.live.model.LiveRoomDetail;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class AppointmentTimeActivity extends BaseActivity {
    /**
     * Read from the "typeId" extra with a default of 1. The value 2 enables the heartbeat and
     * shows the countdown text from the start.
     */
    private int type;

    private RelativeLayout coverLayout;
    private ImageView coverImg;
    private TextView liveLabel;
    private TextView liveDesc;
    private TextView liveTime;
    private TextView notLive;

    private TextView shareLive;
    private TextView toLive;
    private TextView regulations;

    private LinearLayout timeOutLayout;
    /**
     * Decremented once per message 0; reaching zero opens the live room.
     */
    private int secondCount = 5;
    private String second;

    private int channel_id;
    private CountDownTimer countDownTimer;

    private OKhttpRequest request;
    private Map<String, String> params;

    /**
     * Stays null until the channel detail loads; the share, edit and enter actions return early
     * while it is null.
     */
    private LastRoomBean data;


    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        // Messages 0 and 1 alternate one second apart, so each count step takes two seconds.
        // Trace: message 0 is sent at 1s, the count drops 5→4 at 1s, 3 at 3s, 2 at 5s, 1 at 7s,
        // and 0 at 9s, when the room opens.
        switch (msg.what) {
            case 0:
                secondCount--;
                if (secondCount == 0) {
                    notLive.setText("暂不直播");
                    // If the data has not loaded, toLiveRoom returns without finishing, and
                    // because nothing is rescheduled the count stays at zero.
                    toLiveRoom();
                    return;
                }
                notLive.setText("暂不直播(" + secondCount + "s)");
                mHandler.sendEmptyMessageDelayed(1, 1000);
                break;
            case 1:
                mHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case 2:
                // heartbeat re-posts message 2 itself, so this keeps the 180-second loop running
                // until the Handler is cleared.
                heartbeat();
                break;
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_appointment_time);
        // Passing this as the right-text listener routes the "edit" tap to onClick as
        // R.id.title_rightText.
        new TitleBuilder(this)
                .setTitleBarColor(R.color.transparent)
                .setRightText(R.string.live_time_edit)
                .setRightTextColor(R.color.white_themes_color)
                .setTitleTextColor(R.color.white_themes_color)
                .setTitleText(R.string.live_time_title)
                .setLeftIcoColor(R.color.white_themes_color)
                .setRightTextListening(this)
                .setLeftIcoShow()
                .isImmersive(true);
    }

    @Override
    public void initData() throws Exception {
        // Both fields start from the same extra. channel_id is what the detail request and
        // heartbeat send until the response replaces it.
        channel_id = type = getIntent().getIntExtra("typeId", 1);
        coverLayout = findViewById(R.id.coverLayout);
        coverImg = findViewById(R.id.coverImg);
        liveLabel = findViewById(R.id.liveLabel);
        liveDesc = findViewById(R.id.liveDesc);
        liveTime = findViewById(R.id.liveTime);
        notLive = findViewById(R.id.notLive);
        shareLive = findViewById(R.id.shareLive);
        toLive = findViewById(R.id.toLive);
        regulations = findViewById(R.id.regulations);
        timeOutLayout = findViewById(R.id.timeOutLayout);
        // The label stays hidden unless setData finds a non-empty category string.
        liveLabel.setVisibility(View.GONE);
    }

    @Override
    public void fillView() throws Exception {
        //进池子
        if(type == 2){
            // The string resource is a format pattern filled with the starting 5 seconds. For
            // other types, the timeout row stays invisible until showOpenLiveLayout reveals it,
            // and liveDesc stays invisible.
            second = getString(R.string.live_time_not_live);
            notLive.setText(String.format(second, 5));
        }else{
            timeOutLayout.setVisibility(View.INVISIBLE);
            liveDesc.setVisibility(View.INVISIBLE);
        }

        getData();
    }

    @Override
    public void initListener() throws Exception {
        notLive.setOnClickListener(this);
        shareLive.setOnClickListener(this);
        toLive.setOnClickListener(this);
        regulations.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.notLive:
                // Clearing the Handler stops both the countdown and the heartbeat before closing;
                // the CountDownTimer is cancelled later in onDestroy.
                mHandler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.shareLive:
                share();
                break;
            case R.id.toLive:
                // The pending countdown is cleared first, so the auto-enter cannot fire a second
                // time after this manual entry.
                mHandler.removeCallbacksAndMessages(null);
                toLiveRoom();
                break;
            case R.id.regulations:
                ActivityUtil.toWebViewActivity(this, "https://voice.site-one.example/page/agreement?page=live_service");
                break;
            case R.id.title_rightText:
                // The edit screen needs the converted LastRoomBean, so the tap is ignored until it
                // exists.
                if(data == null){
                    return;
                }
                ActivityUtil.toCreateLiveRoomActivity(this,data);
                break;
        }
    }

    public void share() {
        if(data == null || data.getData() == null){
            return;
        }
        ShareBean bean = new ShareBean();
        bean.setDesc(data.getData().getShare_description());
        bean.setShare_title(data.getData().getShare_title());
        bean.setUrl(data.getData().getShare_url());
        bean.setImg(data.getData().getImage());
        new CommunityShareDialog(this, bean,3, true);
    }

    private void toLiveRoom() {
        try {
            if(data == null){
                return;
            }
            // The arguments true, the room name and the channel id are passed as-is. Any
            // exception, such as a null inner data bean, is printed and leaves the screen open.
            ActivityUtil.toLiveRoomActivity(this, true, data.getData().getName(), data.getData().getChannel_id());
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getData() {
        showLoadingDialog();
        // channel_id is sent as a decimal string.
        RoomHttpManager.instance(this).getChannelDetail(channel_id+"",new CallBack() {
            @Override
            public void fail(String action, Object response) {
                dismissDialog();
            }

            @Override
            public void success(String action, Object response) {
                dismissDialog();
                LiveRoomDetail detail = (LiveRoomDetail) response;
                // If the response has no data, nothing is shown and no countdown starts.
                if(detail.getData() != null){
                    AppointmentTimeBean.DataBean bean = new AppointmentTimeBean.DataBean();
                    LiveRoomDetail.DataBean bean2 = detail.getData();
                    bean.setChannel_id(bean2.getChannel_id());
                    bean.setName(bean2.getName());
                    bean.setCreate_time(bean2.getCreate_time());
                    bean.setStart_time(bean2.getStart_time());
                    bean.setImage(bean2.getImage());
                    bean.setCategory(bean2.getCategory());
                    bean.setShare_url(bean2.getShare_url());
                    bean.setChannel_id(bean2.getChannel_id());
                    bean.setShare_title(bean2.getShare_title());
                    bean.setShare_description(bean2.getShare_description());

                    // Later heartbeats send the server's channel id instead of the typeId value.
                    channel_id = Integer.parseInt(bean2.getChannel_id());
                    setData(bean);
                }
            }
        });

        // The first heartbeat runs as soon as the request is issued, without waiting for the
        // response, so it still carries the initial channel_id.
        heartbeat();
    }

    //心跳
    private void heartbeat() {
        // Only type 2 sends heartbeats; for other types the method returns before it can schedule
        // message 2.
        if (type != 2)
            return;
        //进池子
        if (request == null)
            request = new OKhttpRequest(this);
        if (params == null)
            params = new HashMap<>();
        // Params are refilled on each call so every heartbeat carries the current channel id.
        if (params.size() != 0)
            params.clear();
        // The map is reused across calls and refilled each time, so it holds only the current
        // channel_id.
        params.put("channel_id", channel_id + "");
        request.get(AppointmentTimeBean.class, "live/channel/connection", "https://voice.site-two.example/live/channel/connection", params);
        // The next heartbeat is scheduled 180000 ms (3 minutes) later through message 2.
        mHandler.sendEmptyMessageDelayed(2, 180000);
    }

    private void setData(AppointmentTimeBean.DataBean bean) {
        //转换类型
        data = new LastRoomBean();
        data.setStatus("success");
        LastRoomBean.DataBean bean2 = new LastRoomBean.DataBean();
        LastRoomBean.IdCardBean bean3 = new LastRoomBean.IdCardBean();
        bean2.setChannel_id(bean.getChannel_id());
        bean2.setImage(bean.getImage());
        bean2.setName(bean.getName());
        bean2.setState(bean.getState());
        bean2.setStart_time(bean.getStart_time());
        bean2.setShare_url(bean.getShare_url());
        // The first category element is cast to String, so the category list must hold at least
        // one element here.
        bean2.setLabel((String) bean.getCategory().get(0));
        bean2.setShare_title(bean.getShare_title());
        bean2.setShare_description(bean.getShare_description());
        data.setData(bean2);
        bean3.setState(2);
        data.getData().setIdcard(bean3);
        //设置图片
        GlideUtil.loadImage(coverImg, bean.getImage());
        // This applies only while both type and channel_id are still 1, that is, with the default
        // extra before any id has been replaced; the id then comes from the bean.
        if(type == 1 && type==channel_id){
            channel_id = Integer.parseInt(bean.getChannel_id());
        }
        //设置时间
        liveTime.setText(TimeUtil.getMonthAndDay(Long.parseLong(bean.getStart_time())));

        if (!TextUtils.isEmpty(bean.getCategoryStr())) {
            liveLabel.setVisibility(View.VISIBLE);
            liveLabel.setText(bean.getCategoryStr());
        }

        // start_time is in seconds, matching curTime, which divides milliseconds by 1000.
        long startTime = Long.parseLong(bean.getStart_time());
        long curTime = System.currentTimeMillis() / 1000L;

        // Example: start 1000, now 940 calls countDown(60000), which reveals the layout 60 seconds
        // later. A start at or before now reveals it at once.
        if (startTime <= curTime) {
            showOpenLiveLayout();
        } else {
            countDown((startTime - curTime) * 1000);
        }
    }

    //倒计时
    private void countDown(long time) {
        // Only onFinish matters; onTick is left empty, and the 1000 ms interval just drives the
        // timer.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                showOpenLiveLayout();
            }
        }.start();
    }

    //展示 直播开和倒计时第二秒
    private void showOpenLiveLayout() {
        // This makes the timeout row visible for every type and starts the two-message countdown
        // cycle with message 0 after one second.
        timeOutLayout.setVisibility(View.VISIBLE);
        second = getString(R.string.live_time_not_live);
        notLive.setText(String.format(second, 5));
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        dismissDialog();
        //获取当前正在直播中的主播
        if (action.equals("live/channel/current")) {
            AppointmentTimeBean bean = (AppointmentTimeBean) response;
            if (bean.getData() == null)
                return;
            //设置数据
            setData(bean.getData());
        }
    }

    @Override
    public void handleActionError(String action, Object response) {
        super.handleActionError(action, response);
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and clearing the Handler stops a late onFinish or countdown message
        // from trying to open the live room after this screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
