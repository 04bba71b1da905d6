/*
 * Carries an int action code, normally one of the ACTION constants, plus an optional payload. Each
 * constructor sets the action and one group of payload fields, and every other field keeps its
 * default. A reader checks getAction first and then reads only the fields that belong to that
 * action. Because the overloads are told apart by argument types alone, the argument order decides
 * which fields get filled. The setters let a caller change any field after construction.
 */
package com.jalriza.quting.enumeration;

/***播放动作枚举***/
public class PlayAction {
//播放动作 1：播放
    public static final int ACTION1 = 1;
//播放动作 2：播放\暂停
    public static final int ACTION2 = 2;
//播放动作 3：上一首
    public static final int ACTION3 = 3;
//播放动作 4：下一首
    public static final int ACTION4 = 4;
//播放动作 5：关闭所有界面
    public static final int ACTION5 = 5;
//播放动作 6：隐藏主界面
    public static final int ACTION6 = 6;
//播放动作 7：显示主界面
    public static final int ACTION7 = 7;
//播放动作 8:重新播放
    public static final int ACTION8 = 8;
//播放动作 9:无网络
    public static final int ACTION9 = 9;
//播放动作 10:开始计时
    public static final int ACTION10 = 10;
//播放动作 11:关闭定时
    public static final int ACTION11 = 11;
//播放动作 12:播放了最后一首需要重新获取列表或暂停
    public static final int ACTION12 = 12;


    /**
     * Filled only by the alarm-start constructor or setAlarmTime; in every other case it stays 0.
     */
    private int alarmTime;//定时时长分钟
    private int action = 0;//动作
    private int bookId = 0;//有声书或广播id
    /**
     * -1 is the default, and the existing comment defines it as the current list; only the (int,
     * int) constructor or setPos gives it another value.
     */
    private int pos = -1;//默认播放当前列表
    private boolean isCollect = false;//是否收藏
    private boolean startAlarm;//开始倒计时
    private boolean stopAlarm;//停止倒计时
    private String network;//网络状态
    private String alarmText;//关闭倒计时文字显示

    /**
     * Only the action code is set; pos stays -1, bookId stays 0, and the flags stay false.
     */
    public PlayAction(int action) {
        this.action = action;
    }

    public PlayAction(int action, String network) {
        this.action = action;
        this.network = network;
    }

    /**
     * Sets the book id and collect flag together, leaving pos at -1.
     */
    public PlayAction(int action, int bookId,boolean isCollect) {
        this.action = action;
        this.bookId = bookId;
        this.isCollect = isCollect;
    }

    /**
     * Picked when the second argument is a boolean and the third an int; for example,
     * PlayAction(ACTION10, true, 30) sets startAlarm and alarmTime to 30.
     */
    public PlayAction(int action ,boolean startAlarm,int alarmTime) {
        this.action = action;
        this.startAlarm = startAlarm;
        this.alarmTime = alarmTime;
    }
    /**
     * The String-then-boolean order is what separates this constructor from the alarm-start one,
     * so swapping the arguments selects a different overload.
     */
    public PlayAction(int action ,String alarmText,boolean stopAlarm) {
        this.action = action;
        this.stopAlarm = stopAlarm;
        this.alarmText = alarmText;
    }

    /**
     * The int second argument separates this constructor from the String one; for example,
     * PlayAction(ACTION1, 3) sets pos to 3.
     */
    public PlayAction(int action ,int pos) {
        this.pos = pos;
        this.action = action;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isStartAlarm() {
        return startAlarm;
    }

    public void setStartAlarm(boolean startAlarm) {
        this.startAlarm = startAlarm;
    }

    public int getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(int alarmTime) {
        this.alarmTime = alarmTime;
    }

    public boolean isStopAlarm() {
        return stopAlarm;
    }

    public void setStopAlarm(boolean stopAlarm) {
        this.stopAlarm = stopAlarm;
    }

    public String getAlarmText() {
        return alarmText;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setAlarmText(String alarmText) {
        this.alarmText = alarmText;
    }

    public int getAction() {
        return action;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
