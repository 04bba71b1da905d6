/*
 * Models a single room message: an integer type that picks one of the code constants below, the
 * sender fields, and a ContentBean payload under params. Messages are either built in code through
 * the constructors or parsed from JSON, and toJsonString and fromJsonString move them through Gson
 * in both directions. The constants fall into bands by thousands that match the group comments,
 * and a few related codes are negative. getContent reads through to the payload, so a message
 * without params still yields text.
 */
package com.jalriza.quting.live.model;

import com.google.gson.Gson;
import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class Message extends BaseResponse {

    /**
     * Value -1 lies outside every band that the other message-type constants use.
     */
    public static final int MESSAGE_TYPE_ONLY_SHOW = -1;

    public static final int MESSAGE_TYPE_IMAGE = 0;
    public static final int MESSAGE_TYPE_TEXT = 10000;
    public static final int MESSAGE_TYPE_GIFT = 30000;

    //上下麦相关
    public static final int MESSAGE_TYPE_INVITE_WHEAT = 20000;
    public static final int MESSAGE_TYPE_INVITE_SUCCESS = 20001;
    public static final int MESSAGE_TYPE_LOWER_WHEAT = 20002;
    public static final int MESSAGE_TYPE_UPPER_WHEAT = 20003;
    public static final int MESSAGE_TYPE_MANNER_LOWER_WHEAT = 20004;
    public static final int MESSAGE_TYPE_WHEAT_BAN = 20005;
    public static final int MESSAGE_TYPE_JIE_MAI = 20006;
    public static final int MESSAGE_TYPE_SEALING_WHEAT = 20007;
    public static final int MESSAGE_TYPE_UNSEALING = 20008;
    public static final int MESSAGE_TYPE_WHEAT_MUTE_ANTHOR = 20009;
    public static final int MESSAGE_TYPE_WHEAT_MUTE_USER = 20010;
    public static final int MESSAGE_TYPE_RELIEVE_MUTE_ANTHOR = 20011;
    public static final int MESSAGE_TYPE_RELIEVE_MUTE_USER = 20012;
    public static final int MESSAGE_TYPE_INVITE_WHEAT_SUCCESS = 20013;

    //退出加入相关
    public static final int MESSAGE_TYPE_JOIN_CHANNEL = 40000;
    public static final int MESSAGE_TYPE_LEAVE_CHANNEL = 40001;
    public static final int MESSAGE_TYPE_LEAVE_CHANNEL_DROP_LINE = 40002;
    public static final int MESSAGE_TYPE_LEAVE_CHANNEL_AUTHOR_KICK = 40003;
    public static final int MESSAGE_TYPE_LEAVE_CHANNEL_SYSTEM_KICK = 40004;
    public static final int MESSAGE_TYPE_LIVE_END = 40005;
    public static final int MESSAGE_TYPE_MANNER_CLOSE_LIVE = 40006;
    /**
     * Several codes here and below mirror positive values with the sign flipped (-40008 beside
     * 40008, -40009 beside 40009, -60004 beside 60004), so any comparison must keep the sign.
     */
    public static final int CODE_CHANNEL_OPEN_LIVE = -40008;
    public static final int CODE_CHANNEL_SHARE = 40007;
    public static final int CODE_CHANNEL_OPEN_MASTER = 40008;
    public static final int CODE_CHANNEL_CONNECTION = 40009;
    public static final int CODE_CHANNEL_NOVICE_HINT = -40009;

    //房间
    public static final int MESSAGE_TYPE_UPDATA_NOTICE = 60000;
    public static final int CODE_NOTICE_STSTEM = 60001;
    public static final int MESSAGE_TYPE_UPDATA_ROOM_BG = 60002;
    public static final int MESSAGE_TYPE_BULLET_CHAT = 60003;
    public static final int CODE_FOLLOW_MASTER = 60006;
    public static final int CODE_ADD_FANS_GROUP = -60004;
    public static final int CODE_JOIN_FANS_GROUP_SUCCESS = 60007;
    public static final int CODE_FOLLOW_SUCCESS_MASTER = 60008;
    public static final int CODE_SAFE_STSTEM = 60005;
    public static final int CODE_SAFE_MASTER = 60004;
    public static final int MESSAGE_TYPE_FORBIDDEN_WORDS_AUTHOR = 50000;
    public static final int MESSAGE_TYPE_FORBIDDEN_WORDS_SYSTEM = 50001;

    /**
     * Public and set by no constructor here; it stays null unless assigned directly or filled from
     * JSON.
     */
    public UserLiveLable user;

    private String id;
    private String user_id;
    private String channel_id;
    /**
     * Times, ids and names are kept as plain strings exactly as given; nothing in this class
     * parses or checks them.
     */
    private String create_time;
    private String user_nickname;
    private String user_avatar;


    private ContentBean params;

    /**
     * Defaults to text. Because the class has a no-arg constructor, Gson runs this initializer, so
     * JSON with no type key still parses as 10000.
     */
    private int type = MESSAGE_TYPE_TEXT;


    public Message() {
    }

    /**
     * Stores the given payload as is and turns the numeric uid into the string sender id, so uid 7
     * becomes "7".
     */
    public Message(int type, ContentBean contentBean, int uid) {
        this.params = contentBean;
        this.user_id = String.valueOf(uid);
        this.type = type;
    }

    /**
     * Builds a text message: new Message("hi", 7) gives sender "7" and a payload with content
     * "hi", user id "7" and payload type "1", while the message type stays at 10000.
     */
    public Message(String content, int uid) {
        this.params = new ContentBean(content, uid);
        this.user_id = String.valueOf(uid);
    }

    /**
     * Reuses the text constructor and only then replaces the type, so the payload still carries
     * payload type "1" whatever int type is passed.
     */
    public Message(int type, String content, int uid) {
        this(content, uid);
        this.type = type;
    }

    public int getMessageType() {
        return this.type;
    }


    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public static Message fromJsonString(String jsonString) {
        return new Gson().fromJson(jsonString, Message.class);
    }


    public ContentBean getParams() {
        return params;
    }

    public void setParams(ContentBean contentBean) {
        this.params = contentBean;
    }

    /**
     * Overrides the BaseResponse getter so the text comes from the payload. It returns an empty
     * string when params is null, and it can return null when the payload has no content.
     */
    @Override
    public String getContent() {
        return params != null ? params.getContent() : "";
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }


    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }


    /**
     * Carries the body of a message, with fields that mirror JSON keys. Many fields have only
     * getters and are filled when Gson parses a message. The class has no no-arg constructor, so
     * Gson builds it without running any constructor, and the default type "1" applies only to
     * objects made in code.
     */
    public static class ContentBean {
        private String content;
        private String type;
        private String user_id;

        /**
         * The icon and split-character fields have no setters and get values only from parsed
         * JSON.
         */
        private String content_chat_icon2x;
        private String content_chat_icon3x;

        private String friend;
        private String user_nickname;
        private String user_avatar;
        private String content_chat_icon;
        private String content_split_char;
        private int is_fans_group;
        private String online_count;
        private Channel channel;
        /**
         * Per-user entries, each pairing a user id with a coins string.
         */
        private List<UserReward> user;
        private int amount;
        private String gift_id;
        private int gift_tab;
        private String bubble;
        private String font_color;


        /**
         * Plain text payload with type "1" and no sender id.
         */
        public ContentBean(String content) {
            this.content = content;
            this.type = "1";
        }

        //富文本
        public ContentBean(String content, String bubble, String font_color) {
            // Bubble and font color are stored verbatim, and the type is still "1".
            this.content = content;
            this.bubble = bubble;
            this.font_color = font_color;
            this.type = "1";
        }


        /**
         * The sender id is built by string concatenation, so uid 42 becomes "42".
         */
        public ContentBean(String content, int uid) {
            this.content = content;
            this.user_id = uid + "";
            this.type = "1";
        }

        /**
         * Lets the caller choose the payload type instead of the fixed "1".
         */
        public ContentBean(int uid, String type, String content) {
            this.content = content;
            this.user_id = uid + "";
            this.type = type;
        }

        /**
         * Sets no user id; online_count and friend are kept as the strings given.
         */
        public ContentBean(String content, String friend, String type, String online_count) {
            this.content = content;
            this.friend = friend;
            this.type = type;
            this.online_count = online_count;

        }

        //礼物消息
        public ContentBean(String gift_id, int gift_tab, int amount, StringBuffer uid,String bubble,String font_color) {
            // This constructor never sets type, so the payload type stays null. The id is the
            // buffer's text at the time of the call, so later edits to the buffer do not change
            // it, and a null buffer throws.
            this.gift_id = gift_id;
            this.gift_tab = gift_tab;
            this.amount = amount;
            this.user_id = uid.toString();
            this.bubble = bubble;
            this.font_color = font_color;
        }

        /**
         * Null unless set or filled from JSON; no constructor creates this list.
         */
        public List<UserReward> getUser() {
            return user;
        }
        public void setUser(List<UserReward> user) {
            this.user = user;
        }

        public Channel getChannel() {
            return channel;
        }

        public String getBubble() {
            return bubble;
        }

        public String getFont_color() {
            return font_color;
        }

        public String getContent_chat_icon() {
            return content_chat_icon;
        }

        public String getContent_chat_icon2x() {
            return content_chat_icon2x;
        }

        public String getContent_chat_icon3x() {
            return content_chat_icon3x;
        }
        
        public String getContent_split_char() {
            return content_split_char;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }
        public int getIs_fans_group() {
            return is_fans_group;
        }
        public void setIs_fans_group(int is_fans_group) {
            this.is_fans_group = is_fans_group;
        }

        public void setContent(String content) {
            this.content = content;
        }


        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        /**
         * Serializes only the payload, not the Message that encloses it.
         */
        public String toJsonString() {
            return new Gson().toJson(this);
        }

    }


    /**
     * A non-static inner class with read-only fields; no setter or constructor here assigns them,
     * so their values come from parsing.
     */
    public class UserReward {

        String coins;
        String user_id;

        public String getUser_id() {
            return user_id;
        }

        public String getCoins() {
            return coins;
        }

    }


}
