/*
 * A chosen live time: month, day, hour and minute as text, the matching timestamp in time, a
 * state, and the four index fields. Those hold the position of each part in its list. It is a
 * plain holder filled through setters, not a reply.
 */
package com.jalriza.quting.live.model;

public class LiveTimeBean {
    private String day;
    private String hour;
    private String minute;
    private String month;
    private int state;
    /**
     * The numeric form of the chosen time; this class does not keep it in step with the text
     * fields.
     */
    private long time;
    private int dayIndex;
    private int hourIndex;
    private int minuteIndex;
    private int monthIndex;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public void setHourIndex(int hourIndex) {
        this.hourIndex = hourIndex;
    }

    public void setMinuteIndex(int minuteIndex) {
        this.minuteIndex = minuteIndex;
    }

    public void setMonthIndex(int monthIndex) {
        this.monthIndex = monthIndex;
    }
}
