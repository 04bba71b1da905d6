/*
 * Describes one audio entry on top of BaseResponse: its name, duration, path, download path, size,
 * MIME type, play, loading and storage flags, and timestamps. Instances sort by their time field
 * through compareTo, smallest first. Gson fills path from either a path key or a url key.
 */
package com.jalriza.quting.bean;

import com.google.gson.annotations.SerializedName;
import com.jalriza.quting.bean.response.BaseResponse;

public class LocalAudioBean extends BaseResponse implements Comparable<LocalAudioBean> {
    private String name;
    private int duration;
    private Long id;
    /**
     * Gson reads this from a "path" or "url" key (if both appear, the one read last wins) and
     * writes it back as "path".
     */
    @SerializedName(value = "path", alternate = {"url"})
    private String path;
    private String downLoadPath;
    private long begin;
    private String charset;
    private int resId;
    /**
     * mimeType and size start as empty strings rather than null, but the full constructor or the
     * setters can still set them to null.
     */
    private String mimeType = "";
    private String size = "";
    private long time;
    private boolean isStorage = false;
    private boolean isPlay = false;
    private boolean isLoading = false;
    private long last_read_time;

    public LocalAudioBean() {
    }

    /**
     * Sets only resId, name, path and duration. The id stays null, the flags stay false and time
     * stays 0, so such beans sort before any with a positive time.
     */
    public LocalAudioBean(int resId, String name, String path, int duration) {
        this.resId = resId;
        this.path = path;
        this.name = name;
        this.duration = duration;
    }

    /**
     * Sets every field except begin, charset and isLoading, which keep 0, null and false.
     */
    public LocalAudioBean(Long id, String name, int duration, String path, String downLoadPath, int resId, String mimeType, String size, long time, boolean isStorage, boolean isPlay, long last_read_time) {
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.path = path;
        this.downLoadPath = downLoadPath;
        this.resId = resId;
        this.mimeType = mimeType;
        this.size = size;
        this.time = time;
        this.isStorage = isStorage;
        this.isPlay = isPlay;
        this.last_read_time = last_read_time;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    /**
     * isPlay/setPlay and getIsPlay/setIsPlay share the isPlay field; isStorage/setStorage and
     * getIsStorage/setIsStorage likewise share isStorage.
     */
    public boolean isPlay() {
        return isPlay;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public boolean isStorage() {
        return isStorage;
    }

    public void setStorage(boolean storage) {
        isStorage = storage;
    }

    public String getName() {
        return name;
    }

    /**
     * Always appends ".wav", whatever mimeType says: a name of "clip" gives "clip.wav", and a null
     * name gives "null.wav" through string concatenation.
     */
    public String getNameAndSuffix() {
        return name+".wav";
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public Long getId() {
        return this.id;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public long getBegin() {
        return this.begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public String getCharset() {
        return this.charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }


    public int getResId() {
        return this.resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }



    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getLast_read_time() {
        return last_read_time;
    }

    public void setLast_read_time(long last_read_time) {
        this.last_read_time = last_read_time;
    }

    public boolean getIsStorage() {
        return this.isStorage;
    }

    public void setIsStorage(boolean isStorage) {
        this.isStorage = isStorage;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getIsPlay() {
        return this.isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    /**
     * Returns the inherited hash unchanged. equals is not overridden here, so both behave as the
     * superclass defines.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Orders by time ascending using Long.compare, which cannot overflow the way subtracting two
     * longs could. Times 100 and 250 give a negative result, so the 100 entry sorts first. A null
     * argument throws NullPointerException.
     */
    @Override
    public int compareTo(LocalAudioBean bean) {
        return Long.compare(this.getTime(), bean.getTime());
    }
}
