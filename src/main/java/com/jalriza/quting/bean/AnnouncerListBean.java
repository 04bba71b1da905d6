/*
 * Models one announcer entry: an id, a user id, an avatar, an announcer string and a nested
 * ChannelDataBean that describes that announcer's channel. Both classes are mutable holders that
 * are filled through setters or by Gson, which reads the @SerializedName keys.
 */
package com.jalriza.quting.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnnouncerListBean implements Serializable {

  /**
   * Gson reads and writes this field under the JSON key id, while the Java name idX and its
   * accessors getIdX and setIdX stay as they are.
   */
  @SerializedName("id")
  private String idX;
  private String user_id;
  private String avatar;
  @SerializedName("announcer")
  private String announcerX;
  private ChannelDataBean channel_data;

  public String getIdX() {
    return idX;
  }

  public void setIdX(String idX) {
    this.idX = idX;
  }

  public String getUser_id() {
    return user_id;
  }

  public void setUser_id(String user_id) {
    this.user_id = user_id;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getAnnouncerX() {
    return announcerX;
  }

  public void setAnnouncerX(String announcerX) {
    this.announcerX = announcerX;
  }

  public ChannelDataBean getChannel_data() {
    return channel_data;
  }

  public void setChannel_data(ChannelDataBean channel_data) {
    this.channel_data = channel_data;
  }

  /**
   * Implements Serializable like its enclosing class, because Java serialization of an
   * AnnouncerListBean also writes the channel_data object it holds.
   */
  public static class ChannelDataBean implements Serializable {

    private String cover;
    private String channel_name;//主播电台标题
    private int channel_id;
    private int start_time;
    /**
     * A newly built instance keeps -1 until setIs_pre or a parsed value replaces it, which keeps
     * it apart from the 0 and 1 states noted at getIs_pre.
     */
    private int is_pre = -1;
    private int online_count;

    public String getCover() {
      return cover;
    }

    public void setCover(String cover) {
      this.cover = cover;
    }

    public String getChannel_name() {
      return channel_name;
    }

    public void setChannel_name(String channel_name) {
      this.channel_name = channel_name;
    }

    public int getChannel_id() {
      return channel_id;
    }

    public void setChannel_id(int channel_id) {
      this.channel_id = channel_id;
    }

    public int getStart_time() {
      return start_time;
    }

    public void setStart_time(int start_time) {
      this.start_time = start_time;
    }

    public int getIs_pre() {
      return is_pre;
    }//0等于未开始，1等于直播中

    public void setIs_pre(int is_pre) {
      this.is_pre = is_pre;
    }

    public int getOnline_count() {
      return online_count;
    }

    public void setOnline_count(int online_count) {
      this.online_count = online_count;
    }
  }
}
