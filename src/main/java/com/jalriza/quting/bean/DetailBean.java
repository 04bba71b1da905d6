/*
 * Models a book detail record: titles, intro texts, images, announcer data, counts, ranks, prices,
 * flags, recommendation lists, a chapter list and the nested LastChapter. Most accessors return
 * fields as stored, but several derive values. getTotal_price divides by 100, getIs_collect and
 * getIs_vip turn 1 into true, and getIs_finish maps an int to one of two labels.
 * getBook_lower_shelf tests for status 5, and getOriginal_name and getAnnouncer replace null or
 * empty with "". Values arrive through setters or all at once through the 18-argument constructor.
 */
package com.jalriza.quting.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.bean.response.ChapterListBean;

import java.io.Serializable;
import java.util.List;

public class DetailBean extends BaseResponse {

  /**
   * Null until it is set, because neither constructor creates one.
   */
  private LastChapter last_chapter;
  private String book_title;
  private String book_intro;
  private String book_brief;
  private String book_image;
  private String original_name;
  private String announcer;
  private int announcer_id;
  private String announcer_avatar;
  /**
   * Stored as an int but read back only as a boolean through getIs_collect; no int getter exists.
   */
  private int is_collect;
  /**
   * Read only through getIs_finish, which turns it into a label string.
   */
  private int is_finish;
  private int play_num;
  private int before_time;
  private int after_time;
  private int chapterCount; //最新章节数key
  private String new_book_intro;//新的简介
  /**
   * Stored exactly as set; only getTotal_price scales it, dividing by 100.
   */
  private float total_price;
  private int category_id;//分类id
  private String  category_name;//分类名称
  private String share_url;//分享地址
  private int is_vip;//是否是vip
  private long  id;//id
  private int book_id;
  private float total_chapter;//总章节数
  private int  book_status;//上架状态
  /**
   * Each entry is an AnnouncerListBean, kept alongside the single announcer, announcer_id and
   * announcer_avatar fields.
   */
  private List<AnnouncerListBean> announcer_list;
  private float total_down_size;
  private float total_down_chapter;
  /**
   * When parsing, Gson accepts either share_img or share_qrcode_img; when serializing, it writes
   * share_img. The constructor also sets this field directly.
   */
  @SerializedName(value = "share_img", alternate = "share_qrcode_img")
  private String share_img;
  private int sale_rank;//销售量排行 数字类型
  private int hot_rank;//人气排行 数字类型
  private int comment_rank; //评论量排行 数字类型
  private double original_price; //原价
  private double discount_price; //优惠价
  private int remain_time; //剩余时间
  private String charge_active_img_2x; //会员限时折扣图片2x
  private String charge_active_img_3x; //会员限时折扣图片3x

  private List<NewHomePageBean.TagList> tag_list; //标签

  private List<RecommendBean.ListsBean> listen_list; //VIP推荐的相关的书 传历史或者收藏的那种小说
  private List<ListBean> recommend_listen_list; //非 VIP推荐的相关的书

  private int total_comment_num; //书的评论总数

  private List<ChapterListBean> chapterList; //章节列表


  public LastChapter getLast_chapter() {
    return last_chapter;
  }

  public void setLast_chapter(LastChapter last_chapter) {
    this.last_chapter = last_chapter;
  }

  /**
   * Sets 18 fields in one call and passes book_status and total_price in as raw values. Every
   * other field keeps its default: the lists and last_chapter stay null, and is_collect and is_vip
   * stay 0 so their getters return false. is_finish also stays 0, so getIs_finish returns its
   * first label.
   */
  public DetailBean(long id, int book_id, String book_title, String book_intro, int book_status,
                    String book_image, String share_img, String original_name, String announcer, int announcer_id, String announcer_avatar,
                    int play_num, int before_time, int after_time, float total_price, float total_chapter, float total_down_size, float total_down_chapter) {
    this.id = id;
    this.book_id = book_id;
    this.book_title = book_title;
    this.book_intro = book_intro;
    this.book_status = book_status;
    this.book_image = book_image;
    this.share_img = share_img;
    this.original_name = original_name;
    this.announcer = announcer;
    this.announcer_id = announcer_id;
    this.announcer_avatar = announcer_avatar;
    this.play_num = play_num;
    this.before_time = before_time;
    this.after_time = after_time;
    this.total_price = total_price;
    this.total_chapter = total_chapter;
    this.total_down_size = total_down_size;
    this.total_down_chapter = total_down_chapter;
  }
  /**
   * Because the 18-argument constructor exists, Java supplies no default constructor, and this one
   * keeps no-argument creation possible with every field at its default.
   */
  public DetailBean() {
  }

  public List<ChapterListBean> getChapterList() {
    return chapterList;
  }

  public void setChapterList(List<ChapterListBean> chapterList) {
    this.chapterList = chapterList;
  }

  public int getTotal_comment_num() {
    return total_comment_num;
  }

  public void setTotal_comment_num(int total_comment_num) {
    this.total_comment_num = total_comment_num;
  }


  public int getBefore_time() {
    return before_time;
  }
  public void setBefore_time(int before_time) {
    this.before_time = before_time;
  }

  public int getAfter_time() {
    return after_time;
  }

  public void setAfter_time(int after_time) {
    this.after_time = after_time;
  }


  // 状态为5时表示已下架
  public boolean getBook_lower_shelf(){
    // Any status other than 5 yields false, such as 0, 1 or 6; getBook_status returns the raw int.
    return book_status == 5;
  }

  public void setBook_status(int book_status) {
    this.book_status = book_status;
  }
  public  int getCategory_id(){
    return category_id;
  }
  public void setCategory_id(int category_id) {
    this.category_id = category_id;
  }
  public String  getCategory_name(){
    return category_name;
  }
  public void setCategory_name(String category_name) {
    this.category_name = category_name;
  }

  public String getBook_brief() {
    return book_brief;
  }

  public void setBook_brief(String book_brief) {
    this.book_brief = book_brief;
  }

  public String getNew_book_intro() {
    return new_book_intro;
  }

  public void setNew_book_intro(String new_book_intro) {
    this.new_book_intro = new_book_intro;
  }

  public int getSale_rank() {
    return sale_rank;
  }

  public void setSale_rank(int sale_rank) {
    this.sale_rank = sale_rank;
  }

  public int getHot_rank() {
    return hot_rank;
  }

  public void setHot_rank(int hot_rank) {
    this.hot_rank = hot_rank;
  }

  public int getComment_rank() {
    return comment_rank;
  }

  public void setComment_rank(int comment_rank) {
    this.comment_rank = comment_rank;
  }

  public double getOriginal_price() {
    return original_price;
  }

  public void setOriginal_price(double original_price) {
    this.original_price = original_price;
  }

  public double getDiscount_price() {
    return discount_price;
  }

  public void setDiscount_price(double discount_price) {
    this.discount_price = discount_price;
  }

  public int getRemain_time() {
    return remain_time;
  }

  public void setRemain_time(int remain_time) {
    this.remain_time = remain_time;
  }

  public String getCharge_active_img_2x() {
    return charge_active_img_2x;
  }

  public void setCharge_active_img_2x(String charge_active_img_2x) {
    this.charge_active_img_2x = charge_active_img_2x;
  }

  public String getCharge_active_img_3x() {
    return charge_active_img_3x;
  }

  public void setCharge_active_img_3x(String charge_active_img_3x) {
    this.charge_active_img_3x = charge_active_img_3x;
  }

  public String getShare_url() {
    return share_url;
  }

  public void setShare_url(String share_url) {
    this.share_url = share_url;
  }

  public float getTotal_down_chapter() {
    return total_down_chapter;
  }

  public void setTotal_down_chapter(float total_down_chapter) {
    this.total_down_chapter = total_down_chapter;
  }

  public float getTotal_down_size() {
    return total_down_size;
  }

  public void setTotal_down_size(float total_down_size) {
    this.total_down_size = total_down_size;
  }

  public int getChapterCount() {
    return chapterCount;
  }

  public void setChapterCount(int chapterCount) {
    this.chapterCount = chapterCount;
  }

  /** 价格*/
  public float getTotal_price() {
    // Divides the stored value by 100 in float arithmetic, so 1990 gives 19.9 and 5 gives 0.05,
    // each as the nearest float. setTotal_price takes the raw, undivided value, so passing this
    // getter's result back in makes the next read 100 times smaller.
    return (float) total_price / 100;
  }

  public void setTotal_price(float total_price) {
    this.total_price = total_price;
  }


  public List<NewHomePageBean.TagList> getTag_list() {
    return tag_list;
  }

  public void setTag_list(List<NewHomePageBean.TagList> tag_list) {
    this.tag_list = tag_list;
  }

  public List<RecommendBean.ListsBean> getListen_list() {
    return listen_list;
  }

  public void setListen_list(List<RecommendBean.ListsBean> listen_list) {
    this.listen_list = listen_list;
  }

  public List<ListBean> getRecommend_listen_list() {
    return recommend_listen_list;
  }

  public void setRecommend_listen_list(List<ListBean> recommend_listen_list) {
    this.recommend_listen_list = recommend_listen_list;
  }

  public String getShare_img() {
    return share_img;
  }

  public void setShare_img(String share_img) {
    this.share_img = share_img;
  }

  /**
   * True only when is_collect is exactly 1; 0, 2 and -1 all give false.
   */
  public boolean getIs_collect() {
    return is_collect == 1;
  }

  public void setIs_collect(int is_collect) {
    this.is_collect = is_collect;
  }

  public int getBook_id() {
    return book_id;
  }


  public void setBook_id(int book_id) {
    this.book_id = book_id;
  }

  public String getBook_title() {
    return book_title;
  }


  public void setBook_title(String book_title) {
    this.book_title = book_title;
  }


  public String getBook_intro() {
    return book_intro;
  }


  public void setBook_intro(String book_intro) {
    this.book_intro = book_intro;
  }


  public String getBook_image() {
    return book_image;
  }


  public void setBook_image(String book_image) {
    this.book_image = book_image;
  }


  public String getOriginal_name() {
    // TextUtils.isEmpty treats null and a zero-length string alike, so both come back as "" and
    // callers never receive null. A string of spaces is not empty and is returned unchanged.
    return TextUtils.isEmpty(original_name)?"":original_name;
  }


  public void setOriginal_name(String original_name) {
    this.original_name = original_name;
  }


  public String getAnnouncer() {
    // Follows the same rule as getOriginal_name: a null or empty announcer becomes "", and
    // anything else is returned as it is.
    return TextUtils.isEmpty(announcer)?"":announcer;
  }

  public int getAnnouncer_id() {
    return announcer_id;
  }

  public void setAnnouncer_id(int announcer_id) {
    this.announcer_id = announcer_id;
  }

  public void setAnnouncer(String announcer) {
    this.announcer = announcer;
  }


  public String getAnnouncer_avatar() {
    return announcer_avatar;
  }


  public void setAnnouncer_avatar(String announcer_avatar) {
    this.announcer_avatar = announcer_avatar;
  }


  /**
   * As with getIs_collect, only the int 1 counts as true.
   */
  public boolean  getIs_vip() {
    return is_vip == 1;
  }


  public void setIs_vip(int is_vip) {
    this.is_vip = is_vip;
  }

  public String getIs_finish() {
    // Returns one of two fixed label strings: the first only for 0, the second for every other
    // value, so 1, 2 and -1 all get the second label. The getter returns a String while the setter
    // takes an int, so the two do not round-trip.
    return is_finish == 0 ? "连载" : "完结";
  }


  public void setIs_finish(int is_finish) {
    this.is_finish = is_finish;
  }


  public int getPlay_num() {
    return play_num;
  }


  public void setPlay_num(int play_num) {
    this.play_num = play_num;
  }

  /**
   * id is a long while book_id is an int; they are separate fields, each set on its own.
   */
  public long  getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  /**
   * Kept as a float and returned without rounding, unlike the int counts.
   */
  public float getTotal_chapter() {
    return total_chapter;
  }

  public void setTotal_chapter(float total_chapter) {
    this.total_chapter = total_chapter;
  }


  /**
   * Returns the raw status value, while getBook_lower_shelf reduces it to a test for 5.
   */
  public int getBook_status() {
    return book_status;
  }

  /**
   * Returns the stored list reference, which is null until set.
   */
  public List<AnnouncerListBean> getAnnouncer_list() {
    return announcer_list;
  }

  public void setAnnouncer_list(List<AnnouncerListBean> announcer_list) {
    this.announcer_list = announcer_list;
  }


  /**
   * A non-static inner class, so each instance holds a reference to an enclosing DetailBean. Code
   * outside the class needs an outer instance to create one, as in detail.new LastChapter().
   */
  public class LastChapter implements Serializable{

    /**
     * 最新章节
     */

    private static final long serialVersionUID = 1L;
    private int id;
    private int is_new; //是否是最新的1是，否则否
    private int chapter_id;
    private String title;
    private int duration;
    private int play_num;
    private int edit_time;
    /**
     * getIs_vip returns this inner is_vip as a raw int, whereas the outer getIs_vip returns a
     * boolean.
     */
    private int is_vip;
    private int file_size;
    private String url; //音频路径
    private int is_pay;
    private int read_duration;
    /**
     * An int kept as given, with no scaling like the outer getTotal_price.
     */
    private int price;
    private String content_key;  //价值密钥索引
    private int sort;

    public int getIs_new() {
      return is_new;
    }

    public void setIs_new(int is_new) {
      this.is_new = is_new;
    }

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public int getChapter_id() {
      return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
      this.chapter_id = chapter_id;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public int getDuration() {
      return duration;
    }

    public void setDuration(int duration) {
      this.duration = duration;
    }

    public int getPlay_num() {
      return play_num;
    }

    public void setPlay_num(int play_num) {
      this.play_num = play_num;
    }

    public int getEdit_time() {
      return edit_time;
    }

    public void setEdit_time(int edit_time) {
      this.edit_time = edit_time;
    }

    public int getIs_vip() {
      return is_vip;
    }

    public void setIs_vip(int is_vip) {
      this.is_vip = is_vip;
    }

    public int getFile_size() {
      return file_size;
    }

    public void setFile_size(int file_size) {
      this.file_size = file_size;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public int getPrice() {
      return price;
    }

    public void setPrice(int price) {
      this.price = price;
    }

    public int getIs_pay() {
      return is_pay;
    }

    public void setIs_pay(int is_pay) {
      this.is_pay = is_pay;
    }

    public int getRead_duration() {
      return read_duration;
    }

    public void setRead_duration(int read_duration) {
      this.read_duration = read_duration;
    }



    public String getContent_key() {
      return content_key;
    }

    public void setContent_key(String content_key) {
      this.content_key = content_key;
    }

    public int getSort() {
      return sort;
    }

    public void setSort(int sort) {
      this.sort = sort;
    }
  }
}
