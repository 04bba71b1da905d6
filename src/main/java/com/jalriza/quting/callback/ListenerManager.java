/*
 * Lazily created shared registry that holds one listener per callback type, so one part of the app
 * registers through a setter and another looks the listener up through the matching getter and
 * calls it. Each slot keeps at most one listener: a later set replaces the earlier one, and
 * passing null clears it. Every getter returns null until its setter has been called, so callers
 * must check before invoking. A registered listener stays referenced by the static instance until
 * it is replaced or cleared.
 */
package com.jalriza.quting.callback;

import com.jalriza.quting.dialog.PlaySpeedDialog;
import com.jalriza.quting.live.fragment.GiftFragment;
import com.jalriza.quting.live.manager.LiveRoomShowDialog;
import com.jalriza.quting.live.manager.UserStatusChange;

/*
 * 通用内部回调管理类
 * */
public class ListenerManager {

    /**
     * Null until the first getInstance call creates it; public, so code can also read it directly
     * and get null before that call.
     */
    public static ListenerManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    /**
     * All slots start null; the getters never create a default listener.
     */
    private HuaweiAuthAccount huaweiAuthAccount; // 获取TOKEN
    private GiftFragment.SelectGift selectGift; // 礼物购买
    private LiveRoomShowDialog showDialog; // 直播间显示弹窗
    private UserStatusChange userStatusChange; // 主播与用户状态变化
    private CommunityDetailPlayShow communityDetailPlayShow; // 知音详情播放状态
    /**
     * Slots without trailing notes: the bottom play bar, chapter list delivery, the two
     * player-button listeners, share outcome and reward total.
     */
    private AudioPlayBarShow audioPlayBarShow;
    private PlayServiceData playServiceData;
    private HuaWeiPayCallBack huaWeiPayCallBack; // 内购结果回到
    private PlaySpeedDialog.OnPlaySpeedSelect playSpeedSelect; // 选择播放速度
    private HorizontalScreenPlayProgress horizontalScreenPlayProgress; // 获取播放进度实时刷新
    private NotifyLockScreen notifyLockScreen; // 通知锁屏界面状态变化
    private FeedBackMsg feedBackMsg; // 客服未读消息提醒
    private DownLoadPregress downLoadPregress; // 下载进度
    private NotifyControl notifyControl; // 控制播放
    private PlayerButtonDetailShow playerButtonDetailShow;
    private PlayerButtonShow playerButtonShow;
    /**
     * Holds the ShareResult listener under the generic name result, reached through getResult and
     * setResult.
     */
    private ShareResult result;
    private RewardCallBack rewardCallBack;

    public HuaweiAuthAccount getHuaweiAuthAccount() {
        return huaweiAuthAccount;
    }

    public void setHuaweiAuthAccount(HuaweiAuthAccount huaweiAuthAccount) {
        this.huaweiAuthAccount = huaweiAuthAccount;
    }

    public GiftFragment.SelectGift getSelectGift() {
        return selectGift;
    }

    public void setSelectGift(GiftFragment.SelectGift selectGift) {
        this.selectGift = selectGift;
    }

    public LiveRoomShowDialog getShowDialog() {
        return showDialog;
    }

    public void setShowDialog(LiveRoomShowDialog showDialog) {
        this.showDialog = showDialog;
    }

    public UserStatusChange getUserStatusChange() {
        return userStatusChange;
    }

    public void setUserStatusChange(UserStatusChange userStatusChange) {
        this.userStatusChange = userStatusChange;
    }

    public CommunityDetailPlayShow getCommunityDetailPlayShow() {
        return communityDetailPlayShow;
    }

    public void setCommunityDetailPlayShow(CommunityDetailPlayShow communityDetailPlayShow) {
        this.communityDetailPlayShow = communityDetailPlayShow;
    }

    public AudioPlayBarShow getAudioPlayBarShow() {
        return audioPlayBarShow;
    }

    public void setAudioPlayBarShow(AudioPlayBarShow audioPlayBarShow) {
        this.audioPlayBarShow = audioPlayBarShow;
    }

    public PlayServiceData getPlayServiceData() {
        return playServiceData;
    }

    public void setPlayServiceData(PlayServiceData playServiceData) {
        this.playServiceData = playServiceData;
    }

    public HuaWeiPayCallBack getHuaWeiPayCallBack() {
        return huaWeiPayCallBack;
    }

    public void setHuaWeiPayCallBack(HuaWeiPayCallBack huaWeiPayCallBack) {
        this.huaWeiPayCallBack = huaWeiPayCallBack;
    }

    public PlaySpeedDialog.OnPlaySpeedSelect getPlaySpeedSelect() {
        return playSpeedSelect;
    }

    public void setPlaySpeedSelect(PlaySpeedDialog.OnPlaySpeedSelect playSpeedSelect) {
        this.playSpeedSelect = playSpeedSelect;
    }

    /**
     * Accessor pair for horizontalScreenPlayProgress, named getProgress and setProgress rather
     * than after the field.
     */
    public HorizontalScreenPlayProgress getProgress() {
        return horizontalScreenPlayProgress;
    }

    public void setProgress(HorizontalScreenPlayProgress progress) {
        this.horizontalScreenPlayProgress = progress;
    }

    /**
     * Like every getter here, returns whatever was last set, or null if nothing has been set.
     */
    public NotifyLockScreen getNotifyLockScreen() {
        return notifyLockScreen;
    }

    public void setNotifyLockScreen(NotifyLockScreen notifyLockScreen) {
        this.notifyLockScreen = notifyLockScreen;
    }

    public FeedBackMsg getFeedBackMsg() {
        return feedBackMsg;
    }

    public void setFeedBackMsg(FeedBackMsg feedBackMsg) {
        this.feedBackMsg = feedBackMsg;
    }

    public DownLoadPregress getDownLoadPregress() {
        return downLoadPregress;
    }

    public void setDownLoadPregress(DownLoadPregress downLoadPregress) {
        this.downLoadPregress = downLoadPregress;
    }

    public NotifyControl getNotifyControl() {
        return notifyControl;
    }

    public void setNotifyControl(NotifyControl notifyControl) {
        this.notifyControl = notifyControl;
    }

    public PlayerButtonDetailShow getPlayerButtonDetailShow() {
        return playerButtonDetailShow;
    }

    public void setPlayerButtonDetailShow(PlayerButtonDetailShow playerButtonDetailShow) {
        this.playerButtonDetailShow = playerButtonDetailShow;
    }

    public PlayerButtonShow getPlayerButtonShow() {
        return playerButtonShow;
    }

    public void setPlayerButtonShow(PlayerButtonShow playerButtonShow) {
        this.playerButtonShow = playerButtonShow;
    }

    public ShareResult getResult() {
        return result;
    }

    public void setResult(ShareResult result) {
        this.result = result;
    }

    public RewardCallBack getRewardCallBack() {
        return rewardCallBack;
    }

    /**
     * Assigning null clears the slot, so any later getRewardCallBack caller must handle null.
     */
    public void setRewardCallBack(RewardCallBack rewardCallBack) {
        this.rewardCallBack = rewardCallBack;
    }
}
