/*
 * Holds the app's server base addresses and the endpoint paths its network calls use, as public
 * static fields with no methods. Each base address is read once from the system property
 * quting.server during class initialization and falls back to a hard-coded default. The same key
 * feeds every base, so setting it sends all of them to one host. Most paths are relative names
 * that a caller appends to a base. A few fields are built here by joining a base and a path, and
 * some are absolute addresses on fixed hosts that the property never changes. Fields are
 * initialized in textual order, so each joined field sees only the base values declared above it.
 */
package com.jalriza.quting.url;

/**
 * Suppresses the IDE inspection that reports members whose visibility could be narrowed, since
 * every field in the class is public.
 */
@SuppressWarnings("WeakerAccess")
public class UrlUtils {
    /************************************************************************************************

     区分开发环境与生产参数(如 false 生产   true 开发)
     *****************************************************/

    public static final boolean IS_DEV = true;
    /**
     * Both flags are compile-time constants, so any other class that reads IS_DEV or OFF_LINE gets
     * the value copied into its own bytecode, and branches on them can be dropped at compile time.
     * Changing either flag therefore means recompiling every class that reads it, not only this
     * one.
     */
    public static final boolean OFF_LINE = false;
    /*******************************************************
     \*  请求地址
     *************************************************/
    public static String REQUEST_INTERFACE = System.getProperty("quting.server", "https://api.example/");
    //url 短链接
    public static String REQUEST_INTERFACE_TWO = "short.example";
    /**
     * Uses the same quting.server key as REQUEST_INTERFACE, so when that property is set, uploads
     * go to the same host as ordinary requests; only the default differs. The value is read once
     * when the class initializes, so setting the property afterwards does not change this field.
     */
    public static String UPLOADFILE = System.getProperty("quting.server", "https://upload.example/");

    /**
     * This field and the other plain static String fields without final can be reassigned at
     * runtime by any class. Every later reader sees the change, because non-final fields are read
     * from this class rather than copied into the reader.
     */
    public static String UPIMG = "upload";
    public static String UP_File = "upload_upfile";

    //登录微信的回调地址
    public static String weixin_login = System.getProperty("quting.server", "https://api.example/");
    public static String REDIRECT_URI = "";
    /**
     * Reads the same property key and default as REQUEST_INTERFACE and weixin_login above, so all
     * three hold equal strings unless one is reassigned. PAYV2_VOICECHANNELFOLLOWPRODUCT is
     * derived from huaxi when the class initializes.
     */
    public static String huaxi = System.getProperty("quting.server", "https://api.example/");

    //登录页背景视频
    public static final String login_bg_mp4 = "https://img.example/video/login_bg.mp4";

    public static String VOICED_INDEX = "voiced_index";
    /**
     * Paths come in two styles: underscore names such as voiced_index and slash-separated segments
     * such as voiced/index. These are distinct strings, and nothing here maps one style to the
     * other, so each is used exactly as written.
     */
    public static String VOICED_INDEX3 = "voiced/index";
    public static String VOICED_GETHOTWORDS = "voiced_getHotWords";
    public static String VOICED_ADDHISTORY = "voiced_addHistory";
    public static String VOICED_GETHISTORY = "voiced_getHistory";
    public static String VOICED_SEARCH = "voiced_search";
    public static String VOICED_ADDSEARCHHISTORY = "voiced_addSearchHistory";
    public static String VOICED_DELSEARCHHISTORY = "voiced_delSearchHistory";
    public static String VOICED_RECOMMEND = "voiced_recommend";
    public static String VOICED_CHAPTERLIST = "voiced_chapterlist";
    /**
     * Final fields initialized with string literals, like this one, are constant variables.
     * Reading one from another class copies the text into that class and does not initialize
     * UrlUtils, so such reads never run the System.getProperty calls.
     */
    public static final String VOICED_ADDCOLLECT = "voiced_addCollect";
    public static final String VOICED_DELCOLLECT = "voiced_delCollect";
    public static final String VOICED_GETCOLLECT = "voiced_getCollect";
    //图书分类
    public static final String CATEGORY = "voiced/category";
    //图书地区
    public static final String AREA = "voiced/area";
    //图书模型
    public static final String MOUDEL = "voiced/module";
    //图书详情页面
    public static String NOVEL_CATALOGUE = "voiced_contentv1";
    public static String NOVEL_CATALOGUE_OLD = "voiced_content";

    public static final String BOTTOM_ICON = "server_icon";

    public static String INDEX_LZ = "voiced_newestSerialize";
    public static String INDEX_PS = "voiced_hotStorytelling";
    public static String INDEX_TIM = "voiced_recentUpdate";
    public static String INDEX_YS = "voiced_hothotNovel";

    public static String LIST_HOT = "voicedcategory_hot";
    public static String LIST_NEW = "voicedcategory_newest";

    //按标签划分的页面请求接口-完结
    public static String LIST_OVER = "voicedcategory_finish";
    //按标签划分的页面请求接口-连载
    public static String LIST_SERIALIZATION = "voicedcategory_serialize";
    //按标签划分的页面请求接口-图书列表
    public static String LIST = "voicedcategory_lists";

    //登录获取验证码
    public static final String LOGIN_MOBILE = "login_mobile";
    //登录忘记密码
    public static final String LOGIN_FORGOTPASSWORD = "login_forgotpassword";
    //登录账号
    public static final String LOGIN_ACCOUNT = "login_account";
    //登录 QQ/微信/注册
    public static final String LOGIN_QQ = "login_qq";
    public static final String LOGIN_WECHAT = "login_wechat";
    public static final String LOGIN_REGISTER = "login_register";
    public static final String LOGIN_LOGOUT = "login_logout";
    public static final String LOGIN_HUAWEI = "login_huawei";
    public static final String LOGIN_SHANYAN235 = "login_shanyan235";
    public static final String LOGIN_OPPO = "login_oppo";
    public static final String LOGIN_GOOGLE = "login_google";

    //检查更新服务
    public static final String SERVER_CHECK = "server_check";
    /**
     * Ends with the query key and an equals sign, so the caller appends the raw value directly;
     * appending 1 gives server_version?type=1 relative to the base. PUSH_QUTING below works the
     * same way with push_id. No URL encoding happens here, so a value containing & or spaces must
     * be encoded before it is appended.
     */
    public static String APP_CHECK_UPDATE_URL = "server_version?type=";
    //推送 quting
    public static final String PUSH_QUTING = "push_quting?push_id=";
    //推送 Token 提交
    public static final String PUSH_GET = "push_token";

    //获取用户信息
    public static final String USER_INFO = "user_info";
    //修改用户头像
    public static final String USER_AVATAR = "user_avatar";
    //修改用户信息
    public static final String USER_MOBILE = "user_mobile";
    public static final String USER_IDCARD_MOBILE = "user/idcard/mobile";
    public static final String USER_IDCARD_STATE = "user/idcard/state";
    //查询用户身份证认证结果
    public static final String USER_IDCARD_CHECK = "user/idcard/check";
    public static final String USER_IDCARD_FACE_COMPARE = "user/idcard/face_compare";
    //好友关系
    public static final String USER_FRIEND_RELATED = "user/friend/related";
    //注销接口
    public static final String USER_UNREGISTER = "user_unregister?format=html";
    /**
     * Both unregister paths already carry a query string, one with format=html and the other with
     * format=json. Any further parameter must therefore be added with an ampersand rather than a
     * second question mark.
     */
    public static final String USER_UNREGISTERNEW = "user_unregisternew?format=json";

    //支付 我的金币
    public static String PAY_PRODUCT = "pay_product";
    /**
     * PAY_PRODUCT above is the only payment path without final, so it alone can be changed at
     * runtime. The payment names from here on are inlined constants.
     */
    public final static String PAY_ORDERQUERY = "pay_orderquery";
    public final static String PAYV2_APPALIPAY = "payv2_appalipay";
    public final static String PAYV2_APPWECHAT = "payv2_appwechat";
    public final static String PAYV2_APPOPPO = "payv2_appoppo";
    public final static String PAYV2_APPHUAWEI = "pay_HuaweiMobileServiceCore";
    public final static String PAYV2_VOICEFIRSTCHARGEPRODUCT = "payv2_voiceFirstChargeProduct";
    public final static String PAY_HUAWEIMOBILESERVICECORECALLBACK = UrlUtils.REQUEST_INTERFACE + "pay_HuaweiMobileServiceCoreCallback";

    //图书相关
    public static final String VOICED_LISTS = "voiced_lists";
    public static final String VOICED_BUYLIST = "voiced_buylist";
    public static final String VOICED_SETTOPCOLLECT = "voiced_setTopCollect";
    public static final String VOICED_GETPRIVATECUSTOMIZEOPT = "voiced_getPrivateCustomizeOpt";
    public static final String VOICED_INVITE = "voiced_invite";
    public static final String VOICED_INVITEUSE = "voiced_inviteuse";
    public static final String VOICED_RADIOLIST = "voiced_radioListv1";
    public static final String VOICED_RADIOINDEX = "voiced_radioIndexV1";
    public static final String VOICED_RANK = "voiced_rank";

    //图书:章节相关
    public static final String VOICED_SUBSCRIBEDYNAMIC = "voiced_subscribeDynamic";
    public static final String VOICED_GETANNOUNCER = "voiced_getAnnouncer";

    //用户信息
    public static String VOICEDUSER_PERSONAL = "voiced" +
            "user_personal";
    //是否开启私密模式、个性化推荐
    public static final String VOICEDUSER_INDEX = "voiceduser_index";
    /**
     * The split literal in VOICEDUSER_PERSONAL above joins to voiceduser_personal. Because that
     * field is not final, it is not copied into readers and can be reassigned, unlike this one.
     */
    public static final String VOICEDUSER_EDIT = "voiceduser_edit";
    //赠送VIP
    public static final String VOICEDUSER_SHARE = "voiceduser_share";
    //赠送VIP结果回调
    public static final String VOICEDUSER_SHARECALLBACK = "voiceduser_shareCallback";
    //修改个性化推荐状态
    public static final String VOICEDUSER_EDITCATEGORY = "voiceduser_editCategory";
    public static final String VOICEDUSER_GETGUESSFAVORITEBOOKLIST = "voiceduser_getGuessFavoriteBookList";
    //修改个性化推荐状态：否
    public static final String VOICEDUSER_EDITPRIVATECUSTOMIZE = "voiceduser_editPrivateCustomize";
    public static final String VOICEDUSER_EDITTAG = "voiceduser_editTag";
    //签到
    public static final String VOICEDUSER_SIGNIN = "voiceduser_signIn";
    public static final String VOICEDUSER_SIGNINRULE = "voiceduser_signinrule";
    public static final String VOICEDUSER_POINTS = "voiceduser_points";
    public static final String VOICEDUSER_SCORELOG = "voiceduser_scorelog";
    //邀请好友
    public static final String VOICEDUSER_INVITEQRCODE = "voiceduser_inviteQRcode";
    //邀请好友列表
    public static final String VOICEDUSER_INVITELIST = "voiceduser_inviteList";
    public static final String VOICEDUSER_PAY = "voiceduser_pay";
    public static final String VOICEDUSER_PAYLIST = "voiceduser_payList";
    public static final String VOICEDUSER_OPINION = "voiceduser_opinion";
    public static final String VOICEDUSER_ADDOPINION = "voiceduser_addopinion";
    public static final String VOICEDUSER_TRADE = "voiceduser_trade";
    /**
     * Ends with user_id= so a user id is appended as the last query value. VOICEDPOSTUSER_MEDAL
     * and VOICEDPOSTUSER_GIFTS later follow the same pattern after format=html; for example,
     * appending 42 gives voicedpostuser_gifts?format=html&user_id=42.
     */
    public static final String VOICEDUSER_PLAYREWARD = "voiceduser_playreward?user_id=";

    //积分相关
    public static final String MISSION_INTEGRAL = "voicedintegral_index";
    public static final String VOICEDINTEGRAL_EXCHANGEVIP = "voicedintegral_exchangeVip";
    public static final String VOICEDINTEGRAL_GETLISTENINTEGRAL = "voicedintegral_getListenIntegral";
    public static final String VOICEDINTEGRAL_GETTASKINTEGRAL = "voicedintegral_getTaskIntegral";

    //评论相关
    public static final String VOICEDCOMMENT_ADD = "voicedcomment_add";
    public static final String VOICEDCOMMENT_DETAIL = "voicedcomment_detail";
    public static final String VOICEDCOMMENT_GETLIST = "voicedcomment_getList";
    //图书评论点赞
    public static final String voicedcomment_support = "voicedcomment_support";
    public static final String voicedcomment_cancelSupport = "voicedcomment_cancelSupport";

    //图书中心收藏相关
    public static final String VOICEDRADIO_ADDCOLLECT = "voicedradio_addCollect";
    public static final String VOICEDRADIO_DELCOLLECT = "voicedradio_delCollect";
    public static final String VOICEDRADIO_GETCOLLECTLIST = "voicedradio_getCollectList";
    public static final String VOICEDRADIO_SETTOPCOLLECT = "voicedradio_setTopCollect";
    //完成评论任务
    public static final String VOICED_COMPLETECOMMENTTASK = "voiceduser_completeCommentTask";
    //判断图书章节是否收藏
    public static final String VOICEDRADIO_CHECKCHANNELCOLLECT = "voicedradio_checkChannelCollect";
    //漂流瓶换一个
    public static final String VOICEDDRIFTBOTTL_GETRANDOMCONTENT = "voiceddriftbottl_getRandomContent";

    //图书中心历史相关
    public static final String VOICEDRADIO_GETHISTORYLIST = "voicedradio_getHistoryList";
    public static final String VOICEDRADIO_DELHISTORY = "voicedradio_delHistory";
    public static final String VOICED_DELHISTORY = "voiced_delHistory";

    //图书打赏相关
    public static final String VOICEDBOOK_REWARDRANKING = "voicedbook_rewardranking";
    public static final String VOICEDBOOK_REWARDCONFIG = "voicedbook_rewardconfig";

    //打赏图书
    public static final String VOICEDBOOK_REWARD = "voicedbook_reward";
    //消息相关
    public static final String VOICEDMSG_GETLIST = "voicedmsg_getList";
    public static final String VOICEDMSG_READALL = "voicedmsg_readAll";
    public static final String VOICEDMSG_DETAIL = "voicedmsg_detail";

    //卡券相关
    public static final String VOICEDCARDTICKET_QUICK = "voicedcardticket_quick";
    public static final String VOICEDCARDTICKET_EXCHANGE = "voicedcardticket_exchange";

    //图书分享
    public static final String VOICEDBOOK_SHARE = "/voiced_content?format=html&id=";
    /**
     * VOICEDBOOK_SHARE above ends with id= after format=html, so a book id is appended to complete
     * its query, for example &id=42. This callback name is a plain relative path with no query
     * string.
     */
    public static final String VOICEDBOOK_SHARECALLBACK = "voicedbook_shareCallback";

    //图书听过listen
    public static String VOICEDBOOK_PLAY = "voicedbook_play";
    public static String VOICEDBOOK_GETLISTENUSERLIST = "voicedbook_getListenUserList";

    /**
     * This field and the two VOICEDBOOK play fields above are non-final, so they can be reassigned
     * at runtime, while the neighbouring safeguard and wechat paths are inlined constants.
     */
    public static String VOICEDAREAITEM_GETLIST = "voicedareaitem_getList";

    //图书审核相关
    public static final String VOICEDSAFEGUARD_AUDIO = "voicedsafeguard_audio";
    public static final String VOICEDSAFEGUARD_CHECK = "voicedsafeguard_check";

    //获取公众号配置
    public static final String VOICEDWECHAT_CONFIG = "voicedwechat_config";
    //获取章节公众号配置
    public static final String VOICEDWECHAT_CHANNELCONFIG = "voicedwechat_channelConfig";
    //订阅公众号
    public static final String VOICEDWECHAT_SUBSCRIBE = "voicedwechat_subscribe";
    //章节订阅公众号
    public static final String VOICEDWECHAT_CHANNELSUBSCRIBE = "voicedwechat_channelSubscribe";

    //订阅图书
    public static final String VOICEDBOOK_SUBSCRIBE = "voicedbook_subscribe";
    public static final String VOICEDBOOK_SUBSCRIBEBOOK = "voicedbook_subscribeBook";

    //图书上传
    public static final String UPLOAD_ICON = "upload_icon";
    public static final String UPLOADFILE_CREATE = "uploadfile_create";

    //统计接口
    public static final String TRACK_ERROR = "track_error";


    /*============================================BBS=============================================*/

    //帖子列表
    public static final String VOICEDPOST_EVENTLISTS = "voicedpost_eventlists?format=html";

    /**
     * VOICEDPOST_EVENTLISTS above already includes format=html in its query. This path and most
     * post paths after it carry no query string, so the first parameter added to them starts with
     * a question mark.
     */
    public static final String VOICEDPOST_LISTS = "voicedpost_lists";
    public static final String VOICEDPOST_INDEX = "voicedpost_index";
    //置顶帖子
    public static final String VOICEDPOST_ADDTOP = "voicedpost_addtop";
    //帖子点赞
    public static final String VOICEDPOST_SUPPORT = "voicedpost_support";
    //我的帖子
    public static final String VOICEDPOST_RECEIVE = "voicedpost_receive";
    //我的评论
    public static final String VOICEDPOSTCOMMENT_DETAIL = "voicedpostcomment_detail";
    //帖子评论
    public static final String VOICEDPOSTCOMMENT_CREATE = "voicedpostcomment_create";
    public static final String VOICEDPOSTCOMMENT_LISTS = "voicedpostcomment_lists";
    public static final String VOICEDPOSTCOMMENT_SUPPORT = "voicedpostcomment_support";
    //板块
    public static final String VOICEDPOSTTOPIC_LISTS = "voicedposttopic_lists";
    public static final String VOICEDPOSTTOPIC_CREATE = "voicedposttopic_create";
    public static final String VOICEDPOSTTOPIC_DETAIL = "voicedposttopic_detail";
    public static final String VOICEDPOSTTOPIC_HOT = "voicedposttopic_hot";
    //搜索用户
    public static String VOICEDPOSTUSER_SEARCH = "voicedpostuser_search";
    //社区积分 转化比例
    public static final String VOICEDPOSTSCORE_FIELD = "voicedpostscore_field";
    //转移笔记
    public static final String VOICEDPOSTTRANSFERS_INDEX = "voicedposttransfers_index";
    public static final String VOICEDPOST_TOPIC = "voicedpost_topic";
    //点击获取勋章
    public static final String VOICEDPOST_IDENTIFY = "voicedpost_identify";
    //发帖相关
    //提需求
    public static final String VOICEDPOST_CREATE = "voicedpost_create";
    //收藏帖子
    public static final String VOICEDPOST_FOLLOW = "voicedpost_follow";
    public static final String VOICEDPOST_DETAIL = "voicedpost_detail";
    public static final String VOICEDPOST_NEWEST = "voicedpost_newest";
    public static final String VOICEDPOST_HOT = "voicedpost_hot";
    //积分
    public static final String VOICEDPOST_SCORE = "voicedpost_score";
    public static final String PAYV2_VOICECHANNELFOLLOWPRODUCT = UrlUtils.huaxi + "payv2_voicechannelfollowproduct";
    /**
     * An absolute address on a fixed host that quting.server does not affect. It is a format
     * pattern with one %s filled by String.format; a user id of 42 gives
     * rankingservenhtml?type=2&user_id=42.
     */
    public static final String RANKINGSERVEN = "https://voice.example/live/reward/rankingservenhtml?type=2&user_id=%s";
    /**
     * %1s and %2s are not argument indices, which would need a dollar sign. They are plain string
     * conversions with minimum widths 1 and 2, filled from the arguments in order. String.format
     * with 12 and 34 gives channel_id=12&channel_userid=34, while a one-character second value
     * would be left-padded with a space. CLIENTFANSLISTHTML uses the same pattern.
     */
    public static final String RANKINGCURRENT = "https://voice.example/live/reward/rankingcurrenthtml?channel_id=%1s&channel_userid=%2s";
    public static final String CLIENTFANSLISTHTML = "https://voice.example/live/reward/clientFansListHtml?channel_id=%1s&channel_userid=%2s";
    /**
     * These reward addresses take no format arguments. Like the other live/reward addresses in
     * this block, they are fixed strings rather than LIVE concatenations, so they stay on their
     * written host even when quting.server is set.
     */
    public static final String FOLLOWPRODUCTCONFIG = "https://voice.example/live/reward/followProductConfig";
    public static final String FOLLOWBUY = "https://voice.example/live/reward/followBuy";
    public static final String GETCURRENTUSERFIRSTBUY = "https://voice.example/live/reward/getCurrentUserFirstBuy";
    public static final String VOICEDPOSTUSER_BACKGROUND = "voicedpostuser_background";
    //直播间排行
    public static final String LIVE_REWARD_RANKING = "https://voice.example/live/reward/ranking";
    //跳转到我的勋章
    public static final String VOICEDPOSTUSER_MEDAL = "voicedpostuser_medal?format=html&user_id=";
    //返回直播勋章
    public static final String LIVE_FANSPOPHTML = "https://voice.example/live/reward/fansPopHtml";

    //不具备社区权限 禁止语
    public static final String NO_COMMUNITY_PERMISSION = "voicedpost_createtips?format=html";

    //主播固定可获得积分规则链接
    public static final String VOICEDPOST_REWARD = "voicedpost_reward";

    //关注人的人群
    public static final String VOICEDPOSTUSER_FANS = "voicedpostuser_fans";
    //关注人的赠送记录
    public static final String VOICEDREWARD_RECORD = "voicedreward_record?";

    /**
     * 关注确定按钮
     */
    public final static String VOICEDPOSTUSER_ADDFOLLOW = "voicedpostuser_addfollow";

    /**
     * 提示关注type
     */
    public final static String VOICEDPOSTUSER_FOLLOW = "voicedpostuser_follow";

    /**
     * 礼物页面
     */
    public final static String VOICEDPOSTUSER_GIFTS = "voicedpostuser_gifts?format=html&user_id=";

    public final static String VOICEDPOSTUSER_INTRO = "voicedpostuser_intro";

    /**
     * VOICEDREWARD_RECORD above ends with a bare question mark, so the caller appends a whole
     * query string, such as user_id=42, directly after it.
     */
    public final static String VOICEDREWARD_INDEX = "voicedreward_index";

    public final static String VOICEDPOSTUSER_ADDBLACK = "voicedpostuser_addblack";

    /**
     * 社区人信息
     */
    public final static String VOICEDPOSTUSER_INFO = "voicedpostuser_info";
    /**
     * 礼物排行
     */
    public final static String VOICEDREWARD_GIFTRANKING = "voicedreward_giftranking?format=html";

    public final static String VOICEDPOST_DELETE = "voicedpost_delete";
    /**
     * 回复
     */
    public final static String VOICEDPOSTCOMMENT_REPLY = "voicedpostcomment_reply";
    /******************************************************************
     * 播放记录
     ***********************************************************************/
    public final static String LIVE_WORKS_HISTORY = "https://voice.example/user/works/history";
    /**
     * Both play-history addresses are fixed absolute strings, so changing the server property or
     * LIVE leaves them unchanged.
     */
    public final static String LIVE_WORKS_HISTORY_REPORTED = "https://voice.example/user/works/history_reported";

    /*============================================直播=============================================*/

    /************************************************************************************************
     *  请求地址
     ************************************************/


    public static final String LIVE = System.getProperty("quting.server", "https://voice.example/");
    /**
     * LIVE above and HOME here read the same quting.server key as the request bases, so with the
     * property set they equal REQUEST_INTERFACE. Both are final but are still evaluated at class
     * initialization, because a method call is not a constant expression. LIVE must stay declared
     * before the fields that concatenate it, since an unqualified forward reference to it would
     * not compile.
     */
    public static final String HOME = System.getProperty("quting.server", "https://home.example/");
    /**************************************************************************
     *                                                                                                              接口地址
     *******************************************************************************/
    //房间详情
    public static final String LIVE_CHANNEL_DETAIL = LIVE + "live/channel/detail";
    //礼物列表
    public static final String LIVE_REWARD_CONFIG = LIVE + "live/reward/config";
    //配置列表
    public static final String LIVE_REWARD_CHATCONFIG = LIVE + "live/reward/chatconfig";
    //房间聊天记录
    public static final String LIVE_MESSAGE_CHANNEL = LIVE + "live/message/channel";
    public static final String LIVE_MESSAGE_GETLASTMESSAGE = LIVE + "live/message/get";
    //记录音乐播放
    public static final String LIVE_ROOM_RECORD_MUSIC = LIVE + "live/channel/media";
    public static final String LIVE_WORKS_DETAIL = LIVE + "live/works/detail";
    //开启房间
    public static final String LIVE_CHANNEL_CREATE = "live/channel/create";
    /**
     * Unlike the LIVE fields above, the create, index, connection, current, last, category and
     * related paths are not prefixed with LIVE, so the caller must join them to a base ending in a
     * slash. LIVE_CHANNEL_INDEX points under user/ rather than live/.
     */
    public static final String LIVE_CHANNEL_INDEX = "user/works/index";
    //房间连接数
    public static final String LIVE_CHANNEL_CONNECTION = "live/channel/connection";
    //直播间当前账户
    public static final String LIVE_CHANNEL_CURRENT = "live/channel/current";
    //获取上次的房间信息
    public static final String LIVE_CHANNEL_LAST = "live/channel/last";
    public static final String LIVE_CHANNEL_CATEGORY = "live/channel/category";
    //获取推荐相关房间
    public static final String LIVE_CHANNEL_RELATED = "live/channel/related";
    public static final String LIVE_CHANNEL_GET_UPLOAD_DATA = LIVE + "live/channel/audio";

    public static final String LIVE_CHANNEL_AUDIO = LIVE + "live/channel/audio";
    public static final String LIVE_CHANNEL_IMAGE = LIVE + "live/channel/image";


    public static final String LIVE_CHANNEL_LEAVE = LIVE + "live/channel/leave";
    public static final String LIVE_CHANNEL_JOJI = LIVE + "live/channel/join";
    public static final String LIVE_CHANNEL_TOKEN = LIVE + "live/channel/token";


    public static final String LIVE_CHANNEL_RECOMMEND = LIVE + "live/channel/recommend";


    /**
     * These three voice paths are relative, like the unprefixed channel paths earlier, so a base
     * must be prepended before use.
     */
    public static final String LIVE_VOICE_LISTS = "live/voice/lists";
    public static final String LIVE_VOICE_INDEX = "live/voice/index";
    public static final String LIVE_VOICE_CATEGORY = "live/voice/category";


    /**
     * Resolves to live/channel/userList on the LIVE host, which is a channel path rather than a
     * live/voice path.
     */
    public static final String LIVE_VOICE_USER_LIST = LIVE + "live/channel/userList";


    /**
     * An absolute address built from LIVE. The two fields after it are also LIVE concatenations,
     * and LIVE_CHANNEL_TODAY_TASK ends in channel_id= so a channel id is appended to it.
     */
    public static final String LIVE_VOICE_GET_USERS_INFO = LIVE + "live/reward/batchUserInfo";

    /*============================================签到=============================================*/
    public static final String LIVE_CHANNEL_TODAY_TASK = LIVE + "/user/task/index?channel_id=";

    /*============================================活动=============================================*/
    public static final String SERVER_ACTIVITIES = LIVE + "server/activities";

}
