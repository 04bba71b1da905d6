/*
 * Keeps the user joined to a live chat channel as a foreground service. Each start stops record
 * playback, then either reuses the current ChatRoomManager (mini-live mode on the same channel) or
 * leaves the old channel and joins the new one. It then posts an ongoing notification that reopens
 * LiveRoomActivity. When the join succeeds, the callback stores the anchor's name and re-posts the
 * notification with it. Bound clients reach the manager through LiveBinder, and onDestroy drops
 * the notification and leaves the channel.
 */
package com.jalriza.quting.live.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.live.manager.ChatRoomEventListener;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.ui.LiveRoomActivity;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.PreferenceHelper;

public class LiveRoomService extends Service {

    private LiveBinder liveBinder;

    private ChatRoomManager mManager;

    private String mChannelId;


    private boolean isAnchor;

    private String userName;
    private String userAvatar;
    private int userId;
    private int notify_id=1000;
    private String anthorName = "";

    /**
     * Static, so it is set before the service starts and read by whichever start runs next. It is
     * attached to the manager on both the reuse path and the fresh-join path.
     */
    private static ChatRoomEventListener chatRoomEventListener;

    public static void setChatRoomEventListener(ChatRoomEventListener listener){
        chatRoomEventListener = listener;
    }

    public class LiveBinder extends Binder {

        /**
         * Returns the service's current manager, which is null until initData's join path has
         * assigned it.
         */
        public ChatRoomManager getManger() {
            return mManager;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception from initData or setNotification is printed and swallowed, and
        // START_STICKY is still returned. For example, a null intent makes initData throw before
        // any notification is posted for that start.
        try {
            initData(intent);
            setNotification();
        }catch (Exception e){
            e.printStackTrace();
        }
        return Service.START_STICKY;
    }

    private void initData(Intent intent)throws Exception{
        // Record playback is stopped on every start, including the reuse path that returns early
        // below.
        PlayRecordManager.getInstance().stop();
        mChannelId = intent.getStringExtra("channelId");
        // Reuse example: in mini-live mode on channel "A", a start for "A" clears the message
        // list, rebinds the listener and returns with the existing binder. A start for "B" leaves
        // "A" and falls through to a full join.
        if(PreferenceHelper.getMiniLive() && mManager!=null){
            if(mManager.getChannelId().equals(mChannelId)){
                mManager.getChannelData().getMessageList().clear();
                mManager.setListener(chatRoomEventListener);
                return;
            }else {
                mManager.leaveChannel();
            }
        }
        // The mini-live flag is cleared only on the join path; the reuse branch above returns with
        // it still set.
        PreferenceHelper.setMiniLive(false);
        isAnchor = intent.getBooleanExtra("isAnchor",false);

        userId = UserInfo.getInstance().getUser_id();
        userName = UserInfo.getInstance().getUsername();
        userAvatar = UserInfo.getInstance().getUser_avatar();
        // A new binder is created on each full join. onBind hands out whichever binder exists at
        // that moment.
        liveBinder = new LiveBinder();
        mManager = ChatRoomManager.instance(this);
        mManager.joinChannel(isAnchor,false,mChannelId, userId, userName, userAvatar, new CallBack() {
            @Override
            public void success(String action, Object response) {
                // The success response is cast to String and used as the anchor name. Calling
                // setNotification again re-posts under the same id, which replaces the placeholder
                // title.
                anthorName = (String) response;
                setNotification();
            }

            @Override
            public void fail(String action, Object response) {

            }
        });
        mManager.setListener(chatRoomEventListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // liveBinder is null until a start has reached the join path, so binding before that
        // returns null.
        return liveBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true removes the foreground notification along with the foreground state.
        stopForeground(true);
        if (mManager != null) {
            mManager.leaveChannel();
        }
    }



    /**
     * Until the join callback sets anthorName, the title is just the "正在直播中..." suffix because
     * anthorName starts as "". Tapping the notification opens LiveRoomActivity with the current
     * channelId.
     */
    public void setNotification(){
        String title=anthorName+"正在直播中...";

        Intent notificationIntent = new Intent(this,LiveRoomActivity.class);
        notificationIntent.putExtra("channelId",mChannelId);
        Notification notification;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("live_channel_client-id", "live", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            // On Android O and later the channel has low importance and no sound. Re-creating a
            // channel with an existing id does not add a second one. Request code 0 with
            // FLAG_UPDATE_CURRENT means the pending intent's extras take the latest channelId.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "live_channel_client-id")
                    .setChannelId("live_channel_client-id")
                    .setContentTitle(title)
                    .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setSmallIcon(R.mipmap.app_icon);
            notification = builder.build();
        }else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"live_channel_client-id");
            builder.setSmallIcon(R.mipmap.app_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon));
            builder.setContentTitle(title);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            notification = builder.build();
            // Before O, the notification is flagged as ongoing and auto-cancel directly, and the
            // legacy icon field is set by hand.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.mipmap.app_icon;
        }

        // The fixed id 1000 makes each call replace the previous notification instead of stacking
        // a new one.
        startForeground(notify_id, notification);
    }

}
