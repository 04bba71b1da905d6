/*
 * Static helpers convert between timestamps, date strings and readable durations for display.
 * Units differ by method: most formatters take epoch milliseconds, while getMonthAndDay, getMDHS,
 * getDayNum, the duration formatters and getAgeFromBirthTime take seconds, so a caller must pass
 * the unit each method expects. Each method builds its own SimpleDateFormat, so no formatter state
 * is shared between calls; that class is not thread-safe. Results follow the device's default time
 * zone and locale. Parsing methods catch ParseException, print it and return a fallback value
 * instead of throwing.
 */
package com.jalriza.quting.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * TimeUtil 时间相关工具类
 */

public class TimeUtil {
    /**
     * Fixed spans in milliseconds; a month is taken as 31 days, so year is 12 × 31 = 372 days
     * rather than a calendar year.
     */
    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年


    public static String getTimeDay(long time) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
    }

    public static String getTime_(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }


    public static String getTime__(long time) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
    }

    public static String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    public static String getTextTime(long time) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(time));
    }

    public static String getYearAndMonth(long time) {
        return new SimpleDateFormat("yyyy年MM月").format(new Date(time));
    }

    public static String getYearAndMonthAndDay(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

    // time 为秒数
    public static String getMonthAndDay(long time) {
        return new SimpleDateFormat("MM月dd日  HH:mm").format(new Date(time * 1000));
    }

    // time 为秒数
    public static String getMDHS(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }

    public static String getNowTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    public static String getTimeFormat(String dateTime) {
        // Null or empty input returns an empty string before any parsing.
        if (TextUtils.isEmpty(dateTime)) return "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long time = 0;
        try {
            // Only the date part is parsed, so getTextTime shows the time as 00:00. If parsing
            // fails, time stays 0 and the result is the epoch rendered in the local zone.
            time = formatter.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getTextTime(time);
    }

    public static String getHourAndMin(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    /**
     * 获取相差的天数
     *
     * @param dateTime
     * @return
     */
    public static long getIntervalDays(String dateTime) {
        SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            Date mydate = new Date();
            date = sformat.parse(dateTime);
            // Integer division truncates toward zero. A date of today gives 0, and yesterday gives
            // 1, since now minus yesterday's midnight lies between 24 and 48 hours. A parse
            // failure skips this and returns 0.
            long day = (mydate.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
            return day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;

    }


    // 返回分秒
    public static String getMinAndS(long time) {
        return new SimpleDateFormat("mm:ss").format(new Date(time));
    }


    /**
     * 根据秒级时间戳返回"N天前更新"或"今天更新"
     *
     * @param time
     * @return
     */
    public static String getDayNum(int time) {
        // time is a seconds timestamp, so the current millis are divided by 1000 first. Days are
        // truncated, so anything under 86400 seconds old reports 今天更新.
        long totalSeconds = System.currentTimeMillis() / 1000 - time;
        long days = totalSeconds / (60 * 60 * 24);
        if ((int) days != 0) {
            return days + "天前更新";
        }
        return "今天更新";
    }


    /**
     * 秒数转换为 时 : 分 : 秒
     *
     * @param mss
     * @return
     */
    public static String formatDuring(long mss) {
        String days = mss / (60 * 60 * 24) + "";
        // Whole days are folded back into hours, so hours are not capped at 23. For 90061 seconds,
        // days is 1, hours is 1 + 24 = 25, mins is 1 and ss is 1, giving "25 : 01 : 01".
        String hours = ((mss % (60 * 60 * 24)) / (60 * 60)) + Integer.parseInt(days) * 24 + "";
        String mins = (mss % (60 * 60)) / (60) + "";
        String ss = mss % 60 + "";
        // Each part is padded to at least two digits; hours of 100 or more keep all their digits.
        if (Integer.parseInt(hours) < 10) {
            hours = "0" + hours;
        }
        if (Integer.parseInt(mins) < 10) {
            mins = "0" + mins;
        }
        if (Integer.parseInt(ss) < 10) {
            ss = "0" + ss;
        }
        return hours + " : " + mins + " : " + ss;
    }

    /**
     * 秒数转换为小时，保留一位小数（舍去）
     *
     * @param mss
     * @return
     */
    public static String formatHour(long mss) {
        // Integer division runs before the float conversion, so days and hours are whole numbers,
        // only minutes add a fraction, and seconds are dropped. For 5400 seconds: days 0, hours 1,
        // minutes 30 / 60 = 0.5, total 1.5.
        float days =   mss/(60 * 60 * 24);
        float floats =  (float) ((mss % (60 * 60 * 24)) / (60 * 60)) +days*24+
                (float) (((mss % (60 * 60 * 24)) % (60 * 60)) / (60))/60;
        // ROUND_DOWN truncates to one decimal, so 20 minutes, or 0.333…, becomes "0.3".
        return new BigDecimal(floats).setScale(1,BigDecimal.ROUND_DOWN)+"";
    }

    /**
     * @param stime
     * @param etime
     * @return
     */
    public static String formatDuring(Date stime, Date etime) {
        Date mydate = new Date();
        // The difference is in milliseconds and is converted to seconds for formatDuring(long).
        long mss = (etime.getTime() - stime.getTime()) / 1000;
        return formatDuring(mss);
    }


    /**
     * 通过秒数得到正在播放的时间，格式为：mm:ss
     *
     * @param millisecond
     * @return
     * @throws Exception
     */
    public static String getRunningTime(int millisecond) throws Exception {
        int num;
        StringBuilder result = new StringBuilder();
        num = millisecond % 3600;

        {
            // The argument is read as seconds, and minutes are not wrapped into hours. For 3725, m
            // is 62 and s is 5, giving "62:05".
            int m = millisecond / 60;
            int s = millisecond % 60;
            m = s == 0 ? m : m;
            result.append((m < 10 ? "0" + m : "" + m) + ":");
            result.append((s < 10 ? "0" + s : "" + s));
        }
        return result.toString();
    }

    /**
     * 通过秒数得到 数据长度文字 格式化 hh:mm:ss
     *
     * @param millisecond
     * @return
     * @throws Exception
     */

    public static String getHourMinuteSecondTime(int millisecond) throws Exception {
        int hour = 0;
        int num = 0;
        StringBuilder result = new StringBuilder();
        // Hours are split off first and the remainder gives minutes and seconds. For 3725, hour is
        // 1, num is 125, m is 2 and s is 5, giving "01:02:05".
        hour = millisecond / 3600;
        num = millisecond % 3600;
        {
            int m = num / 60;
            int s = num % 60;
            // The hour part is omitted when zero (125 seconds gives "02:05"), zero-padded for 1 to
            // 9, and printed as is from 10 up.
            result.append((hour > 0 && hour < 10 ? "0" + hour + ":" : hour == 0 ? "" : hour + ":"));
            result.append((m < 10 ? "0" + m : "" + m) + ":");
            result.append((s < 10 ? "0" + s : "" + s));
        }


        return result.toString();
    }


    public static String getDatetoDay() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String getDateYear(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(date);
    }


    /**
     * yyyy-MM-dd
     *
     * @param times
     * @return
     */
    public static String getStringToDate(String times) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // date starts as the current time, so when parsing fails the returned string is the
        // current epoch seconds, not the input's.
        Date date = new Date();
        try {
            date = sdf.parse(times);//将字符串解析为日期
            return date.getTime() / 1000 + "";//转化为对应的时间值
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000 + "";
    }

    public static String getStringToTime(String times) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        // As in getStringToDate, a string that does not match this pattern yields the current time
        // in seconds.
        Date date = new Date();
        try {
            date = sdf.parse(times);//将字符串解析为日期
            return date.getTime() / 1000 + "";//转化为对应的时间值
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000 + "";
    }


    /**
     * @描述：获取动态时间段
     */

    public static String getTimeFormatText(long nTimeSec)  {
        // The argument is used directly as epoch milliseconds; 0 means just now.
        if (nTimeSec == 0) return "刚刚";
        Date date = new Date(nTimeSec);
        long r = new Date().getTime() - date.getTime();
        // r is the elapsed milliseconds. Past one day it becomes whole days: 1 (24 to 48 hours
        // ago) shows 昨天 with the clock time. Older entries show month-day within the same calendar
        // year and the full date otherwise.
        if (r > 24 * 3600 * 1000) {
            r = r / (24 * 3600 * 1000);
            MLog.d("timeUtils","r=="+r);
            if (r == 1) { //昨天
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                return "昨天 " + df.format(date);
            }
            Date currentDate = new Date();
            SimpleDateFormat yearDf = new SimpleDateFormat("yyyy");
            String currentYear = yearDf.format(currentDate);
            String tempYear = yearDf.format(date);
            if (currentYear.equals(tempYear)) return new SimpleDateFormat("MM-dd HH:mm").format(date);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } else if (r > 3600 * 1000) {
            return r / (3600 * 1000) + "小时前";
        } else if (r > 60 * 1000) {
            return r / (60 * 1000) + "分钟前";
        }
        return "刚刚";
    }


    public static String getTimeToString(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM月-dd");
        return format.format(date);
    }

    public static String getDateMinute(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("mm");
        return format.format(date);
    }

    public static String getDateSecond(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("ss");
        return format.format(date);
    }


    /**
     * 获取当前年
     *
     * @return
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取当前月
     *
     * @return
     */
    public static int getMonth() {
        // Calendar.MONTH is zero-based, so 1 is added to return 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前日
     *
     * @return
     */
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }


    /**
     * 获取当前时
     *
     * @return
     */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取当前分
     *
     * @return
     */
    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }


    //根据用户生日（秒级时间戳）计算年龄
    public static int getAgeFromBirthTime(String birthTimeString) {
        // Appending "000" turns the seconds string into milliseconds; a non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        Date dates = new Date(Long.valueOf(birthTimeString + "000"));
        // 得到当前时间的年、月、日
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DATE);

        cal.setTime(dates);
        int yearMinus = yearNow - cal.get(Calendar.YEAR);
        int monthMinus = monthNow - (cal.get(Calendar.MONTH) + 1);
        int dayMinus = dayNow - cal.get(Calendar.DAY_OF_MONTH);
        int age = yearMinus;// 先大致赋值
        if (age <= 0) {
            age = 0;
        }
        // One year is taken off when this year's birthday has not come yet. A year difference of
        // 24 with current month 3 and birth month 6 gives monthMinus -3 and age 23; equal months
        // fall back to comparing days.
        if (monthMinus < 0 || monthMinus == 0 && dayMinus < 0) {
            age = age - 1;
        }
        return age;
    }

}
