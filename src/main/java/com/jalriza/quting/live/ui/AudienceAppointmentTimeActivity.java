/*
 * Shows an audience member the countdown to a scheduled live broadcast, or sends them to the live
 * room. fillView requests the channel detail using the channel id from the intent. The reply
 * reaches handleActionSuccess under the "ChannelDetail" action and goes to setData. In state "1",
 * setData logs into RTM, joins the channel, fills the cover, avatar and nickname, then either
 * counts down to the start time or shows the started state. Any other state opens the live room
 * and closes this screen. The timer is cancelled in onDestroy.
 */
package com.jalriza.quting.live.ui;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.manager.RtmManager;
import com.jalriza.quting.live.model.LiveGetYuDetail;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AudienceAppointmentTimeActivity extends BaseActivity {
    private ImageView coverImg;//封面图片
    private ImageView userHead;//用户头像
    private RelativeLayout coverLayout;
    private TextView userName;//用户名称
    private TextView liveTimeHour;//倒计时小时
    private TextView liveTimeMinute;//倒计时分钟
    private TextView liveTimeSecond;//倒计时秒
    private TextView liveStateHint;//直播状态提示
    private View coverMask;
    /**
     * Read from the "typeId" intent extra. It is sent as the channel_id request parameter and
     * passed to the live room when the state is not "1".
     */
    private String channel_id;//直播间id
    private OKhttpRequest request;
    private Map<String,String> params;
    /**
     * Stays null unless the start time lies in the future and countDown runs.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_audience_appointment_time);
        new TitleBuilder(this)
                .setTitleBarColor(R.color.transparent)//设置标题栏颜色
                .setTitleTextColor(R.color.white_themes_color)//设置标题栏字体颜色
                .setTitleText(R.string.live_time_title)//设置标题栏标题文本
                .setLeftIcoColor(R.color.white_themes_color)//设置标题栏左图标颜色
                .setLeftIcoShow()//显示标题栏左图标
                .isImmersive(true);//设置沉浸式
    }

    @Override
    public void initData() throws Exception {
        channel_id=getIntent().getStringExtra("typeId");
        coverLayout=(RelativeLayout)findViewById(R.id.coverLayout);
        coverImg=(ImageView)findViewById(R.id.coverImg);
        userHead=(ImageView)findViewById(R.id.userHead);
        userName=(TextView)findViewById(R.id.userName);
        coverMask=(View)findViewById(R.id.coverMask);
        liveTimeHour=(TextView)findViewById(R.id.liveTimeHour);
        liveTimeMinute=(TextView)findViewById(R.id.liveTimeMinute);
        liveTimeSecond=(TextView)findViewById(R.id.liveTimeSecond);
        liveStateHint=(TextView)findViewById(R.id.liveStateHint);
    }

    @Override
    public void fillView() throws Exception {
        getData();
    }

    @Override
    public void initListener() throws Exception {
        
    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);
        dismissDialog();
        // Only the "ChannelDetail" action is handled. A reply with null data leaves the views
        // unfilled, with the loading dialog already dismissed.
        if (action.equals("ChannelDetail")){
            Log.d("getChannelDetails","执行");
            LiveGetYuDetail bean=(LiveGetYuDetail)object;
            if (bean.getData()!=null){
                LiveGetYuDetail.DataBean data=bean.getData();
                setData(data);
            }
        }

    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
        // Dismissing the dialog is the only handling on error; the request is not retried.
        dismissDialog();
    }

    private void getData(){
        showLoadingDialog();
        request=new OKhttpRequest(this);
        params=new HashMap<>();
        params.put("channel_id",channel_id);
        // The reply is parsed into LiveGetYuDetail and delivered to handleActionSuccess or
        // handleActionError, tagged "ChannelDetail".
        request.get(LiveGetYuDetail.class,"ChannelDetail", "https://voice.app.example/live/channel/detail",params);
    }

    private void setData(LiveGetYuDetail.DataBean data){
        String createChannel=data.getState();//直播状态
        // Only state "1" keeps the user on this screen; every other value, an empty string
        // included, forwards to the live room.
        if (createChannel.equals("1")){
        // The RTM user id is the current user's id turned into a string. The channel is joined
        // only in the success callback, after login completes.
        RtmManager.instance(this).login(data.getRtm_token(), UserInfo.getInstance().getUser_id() + "", new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                RtmManager.instance(AudienceAppointmentTimeActivity.this).joinChannel(data.getChannel_id(),null);
            }
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // Login failed
            }
        });//rtm登陆

        GlideUtil.loadImage(coverImg,data.getImage());
        GlideUtil.loadImage(userHead,data.getUser_avatar());
        userName.setText(data.getUser_nickname());

        // The server's start time is in epoch seconds, so the current time is cut to whole seconds
        // before the two are compared.
        long currentTime=System.currentTimeMillis()/1000;
        Log.d("getChannelDetails","startTime="+data.getStart_time());
        Log.d("getChannelDetails","currentTime="+currentTime);
        // Long.parseLong throws NumberFormatException if start_time is not a decimal number.
        long startTime= Long.parseLong(data.getStart_time());
            if (startTime>currentTime){//开播时间大于当前时间
                // For example, a start 5400 s ahead gives 5,400,000 ms, a countdown of 1 h 30 min.
                long countDownTime=(startTime-currentTime)*1000;//需要倒计时的总毫秒
                countDown(countDownTime);
            }else {
                //显示直播已经开始显示
                setLiveState();
            }
        }else {
            //进入直播间观看视频
            ActivityUtil.toLiveRoomActivity(this,channel_id);
            // Finishing removes this screen, so pressing back in the live room does not return to
            // the countdown.
            finish();
        }

    }

    /**
     * Runs both when the start time has already passed and when the countdown ends. It freezes the
     * display at 00:00:00 in the highlight colour and shows the hint and mask.
     */
    private void setLiveState(){
        liveStateHint.setVisibility(View.VISIBLE);//显示
        coverMask.setVisibility(View.VISIBLE);//显示遮罩
        liveTimeHour.setText("00:");
        liveTimeMinute.setText("00:");
        liveTimeSecond.setText("00");
        liveTimeHour.setTextColor(getResources().getColor(R.color.community_reward_color));
        liveTimeMinute.setTextColor(getResources().getColor(R.color.community_reward_color));
        liveTimeSecond.setTextColor(getResources().getColor(R.color.community_reward_color));
    }

    /**
     * 开播倒计时
     * @param countDownTime 倒计时总毫秒
     */
    private void countDown(long countDownTime){
        // Ticks once per second; onTick receives the remaining milliseconds.
        countDownTimer= new CountDownTimer(countDownTime, 1000) {
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished>=3600*1000){//不少于一小时
                    // Integer division gives whole hours: 5,400,000 ms gives 1, shown as "01:".
                    // Values under ten get a leading zero.
                    long hour=millisUntilFinished/(3600*1000);
                    liveTimeHour.setText((hour<10? "0" : "") + hour + ":");//倒计时小时
                }else {
                    liveTimeHour.setText("00:");//倒计时小时
                }
                String minute=TimeUtil.getDateMinute(millisUntilFinished);
                String second=TimeUtil.getDateSecond(millisUntilFinished);
                liveTimeMinute.setText(minute+":");//倒计时分钟
                liveTimeSecond.setText(second);//倒计时秒
            }
            public void onFinish() {
                //倒计时结束改变倒计时显示颜色
                Log.d("onFinish","执行onFinish");
                setLiveState();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no countdown was started. Cancelling it stops ticks from updating
        // views after the activity is destroyed.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

}
