/*
 * Wraps one OKhttpRequest to call the live-room endpoints. Calls given a CallBack report to it;
 * getLastMessage and setLiveRoomBg pass none, so their results arrive in handleActionSuccess,
 * keyed by action string, and reach the screen through RoomHttpEventListener. Several results are
 * written into ChatRoomManager's channel data. A cached profile and follow button are shared
 * between getPersonalInfo and the Activity-taking follow, so that follow only acts once the
 * matching profile is loaded. One process-wide instance comes from instance() until release()
 * clears it.
 */
package com.jalriza.quting.live.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.bean.ImageBean;
import com.jalriza.quting.bean.PersonalBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.model.LiveIndexBean;
import com.jalriza.quting.live.model.LiveRoomDetail;
import com.jalriza.quting.live.model.MemberBean;
import com.jalriza.quting.live.model.Message;
import com.jalriza.quting.live.model.MessageBean;
import com.jalriza.quting.live.model.RankList;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomHttpManager implements HttpActionHandle {

    private OKhttpRequest request;
    private Context context;
    /**
     * Process-wide instance handed out by instance(); release() sets it back to null.
     */
    public static RoomHttpManager httpManager;
    private RoomHttpEventListener roomHttpEventListener;
    /**
     * Last profile fetched by getPersonalInfo; follow(Activity, ...) only sends its request when
     * this belongs to the requested user.
     */
    private PersonalBean personalBean;
    /**
     * Follow button remembered by getPersonalInfo and updated again by follow; it is assigned
     * whenever personalBean is, so it is set once a profile is cached.
     */
    private TextView room_follow;

    public RoomHttpManager(Context context) {
        this.request = new OKhttpRequest(this);
        this.context = context;
    }

    /**
     * Creates the instance lazily; the context from the first call is kept and later arguments are
     * ignored until release().
     */
    public static RoomHttpManager instance(Context context) {
        if (httpManager == null) {
            synchronized (RoomHttpManager.class) {
                if (httpManager == null) {
                    httpManager = new RoomHttpManager(context);
                }
            }
        }
        return httpManager;
    }

    public RoomHttpEventListener getRoomHttpEventListener() {
        return roomHttpEventListener;
    }

    public void setRoomHttpEventListener(RoomHttpEventListener roomHttpEventListener) {
        this.roomHttpEventListener = roomHttpEventListener;
    }

    /**
     * Channel detail, token and leave all parse into LiveRoomDetail and report to the given
     * CallBack, not to handleActionSuccess.
     */
    public void getChannelDetail(String channel_id, CallBack back) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channel_id);
        request.get(LiveRoomDetail.class, "ChannelDetail", "https://live-api.example/live/channel/detail", params, back);
    }

    public void getChannelToken(String channel_id, CallBack back) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channel_id);
        request.get(LiveRoomDetail.class, "ChannelToken", "https://live-api.example/live/channel/token", params, back);
    }

    public void getChannelLeave(String channel_id, String channel_user_id, CallBack back) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channel_id);
        params.put("channel_user_id", channel_user_id);
        request.get(LiveRoomDetail.class, "channelLeave", "https://live-api.example/live/channel/leave", params, back);
    }


    public void getRewardRanking(boolean isAudience, String channel_id, String start_time, CallBack back) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channel_id);
        // Type "4" for an audience member, "1" otherwise.
        params.put("type", isAudience ? "4" : "1");
        request.get(RankList.class, "rewardRanking", "https://live-api.example/live/reward/ranking", params, back);
    }

    /**
     * No CallBack, so the result comes to handleActionSuccess under "getLastMessage"; it asks for
     * 20 rows with type filter "10000,30000".
     */
    public void getLastMessage(String channel_id) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channel_id);
        params.put("u_action", "channel");
        params.put("type", "10000,30000");
        params.put("row_count", "20");
        request.get(MessageBean.class, "getLastMessage", "https://live-api.example/live/message/get", params);
    }

    public void getRecommendLive(CallBack callBack) {
        // Sent with no query parameters.
        request.get(LiveIndexBean.class, "getRecommendLive", "https://live-api.example/live/channel/recommend", null, callBack);
    }

    /**
     * When isAdd is true nothing is uploaded: a type 60002 chat message with null content goes out
     * through ChatRoomManager. Otherwise the file at path is uploaded as the "image" part with
     * u_action "add", and handleActionSuccess broadcasts the returned URL.
     */
    public void setLiveRoomBg(String path, boolean isAdd) {
        Map<String, String> params = new HashMap<>();
        params.put("u_action", isAdd ? "del" : "add");
        if (isAdd) {
            ChatRoomManager.instance(context).sendMessage(false, null, 60002);
        } else {
            request.upLoadImagePost("setLiveRoomBg", "https://live-api.example/live/channel/image", params, "image", path);
        }
    }

    public PersonalBean getPersionData() {
        return personalBean;
    }

    public void getPersonalInfo(TextView fans_follow, int user_id) {
        // If the cache already holds this user, the label is set from it at once, but the button
        // stays hidden until the fresh response arrives.
        if (personalBean != null && personalBean.getData().getUser_id() == user_id) {
            boolean isFollow = personalBean.getData().getIs_follow() == 0;
            room_follow = fans_follow;
            fans_follow.setText(isFollow ? "关注" : "已关注");
            fans_follow.setVisibility(View.GONE);
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id + "");

        // Always refetches. On success it caches the profile, remembers the button, and shows "关注"
        // when is_follow is 0, hiding the button when the user is already followed; failures are
        // ignored.
        request.get(PersonalBean.class, "voicedpostuser_info", "voicedpostuser_info", params, new CallBack() {
            @Override
            public void success(String action, Object response) {
                personalBean = (PersonalBean) response;
                room_follow = fans_follow;
                boolean isFollow = personalBean.getData().getIs_follow() == 0;
                fans_follow.setText(isFollow ? "关注" : "已关注");
                fans_follow.setVisibility(isFollow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void fail(String action, Object response) {

            }
        });
    }

    public void getGiftList(String channel_id, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channel_id);
        request.get(GiftBean.class, "getLiveGift", "https://live-api.example/live/reward/config", params, new CallBack() {
            @Override
            public void success(String action, Object response) {
                GiftBean giftBean = (GiftBean) response;
                // The gift list is stored in ChatRoomManager's channel data before the callback;
                // the callback runs only when a list came back, and failures are not passed on.
                if (giftBean != null && giftBean.getList() != null) {
                    ChatRoomManager.instance(context).getChannelData().setGiftList(giftBean);
                    if (callBack != null) {
                        callBack.success(action, response);
                    }
                }
            }

            @Override
            public void fail(String action, Object response) {

            }
        });
    }

    public void follow(Activity context, int user_id, TextView follow) {
        // A user who is not logged in gets the login hint dialog and no request.
        if (!AppUtils.isLogin()) {
            new LoginHintDialog(context, R.string.community_follow);
            return;
        }
        // With no cached profile, or one for a different user, this only loads the profile and
        // returns; a later call does the toggle.
        if (personalBean == null || (personalBean != null && personalBean.getData().getUser_id() != user_id)) {
            getPersonalInfo(follow, user_id);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", ChatRoomManager.instance(context).getChannelId());
        params.put("type", "60006");
        // Sends a type "60006" channel message as a GET to message/channel.
        request.get(MessageBean.class, "sendMessage", "https://live-api.example/live/message/channel", params, new CallBack() {
            @Override
            public void success(String action, Object response) {
                try {
                    // Read before the toggle: 0 means this call has just made the user a follower.
                    int isFollow = personalBean.getData().getIs_follow();
                    Message.ContentBean message = ((MessageBean) response).getData().getParams();
                    String text = message.getContent();
                    int isFansGroup = message.getIs_fans_group();
                    // On a new follow where is_fans_group is 0, a local -60004 message is added
                    // with the server's text or the default hint.
                    if (isFollow == 0 && isFansGroup == 0) {
                        ChatRoomManager.instance(context).addMessage(new Message(-60004, TextUtils.isEmpty(text) ? context.getString(R.string.add_fans_group_hint) : text, 0) );
                    }
                    if (isFollow == 0) {
                        ChatRoomManager.instance(context).sendMessageToRtm(60006, new Message(context.getString(R.string.follow_hint_to_user), UserInfo.getInstance().getUser_id()));
                    }
                    ToastUtil.showLong(isFollow == 0 ? "关注成功" : "取消成功");
                    // Flips 0↔1. Example: is_follow 0 shows "关注成功", becomes 1, labels the button
                    // "已关注" and hides room_follow.
                    personalBean.getData().setIs_follow(isFollow == 1 ? 0 : 1);
                    isFollow = personalBean.getData().getIs_follow();
                    follow.setText(isFollow == 0 ? "+关注" : "已关注");
                    if (isFollow == 0) {
                        follow.setBackground(ContextCompat.getDrawable(context, R.drawable.real_name_next_step_bg));
                    } else {
                        follow.setBackground(ContextCompat.getDrawable(context, R.drawable.create_live_btn_bg));
                    }
                    // The room's own button is relabelled too when a different button was passed
                    // in.
                    if (follow.getId() != room_follow.getId()) {
                        room_follow.setText(isFollow == 0 ? "关注" : "已关注");
                        room_follow.setBackground(ContextCompat.getDrawable(context, R.drawable.button_red_bg_select));
                    }
                    room_follow.setVisibility(isFollow == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String action, Object response) {

            }
        });
    }

    public void sendMessage(String channel_id, int type, String params, CallBack back) {
        sendMessage(channel_id, type, 0, params, back);
    }

    /**
     * user_id 0 leaves the "user_id" field out; the form is sent by POST and exceptions are only
     * printed.
     */
    public void sendMessage(String channel_id, int type, int user_id, String params, CallBack back) {
        try {
            Map<String, String> map = new HashMap<>();
            if (user_id != 0) {
                map.put("user_id", user_id + "");
            }
            map.put("channel_id", channel_id);
            map.put("type", type + "");
            map.put("params", params);
            request.post(MessageBean.class, "sendMessage", "https://live-api.example/live/message/channel", map, back);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注
     */
    public void follow(String string, TextView follow, PersonalBean.DataBean dataBean) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", string);
        // "1" when dataBean is null or is_follow is 0, "2" otherwise.
        map.put("u_action", dataBean == null || dataBean.getIs_follow() == 0 ? "1" : "2");
        request.get(BaseResponse.class, "user/friend/related", "https://live-api.example/user/friend/related", map, new CallBack() {
            @Override
            public void success(String action, Object object) {
                try {
                    CommunityUtil.successToast(context, object);
                    if (follow != null) {
                        // isFollow true means the request was a follow, so the label becomes "已关注"
                        // before the stored flag flips. Example: is_follow 1 sends u_action "2",
                        // shows "+ 关注" and stores 0.
                        boolean isFollow = dataBean.getIs_follow() == 0;
                        follow.setText(isFollow ? "已关注" : "+ 关注");
                        if (!isFollow) {
                            follow.setBackground(ContextCompat.getDrawable(context, R.drawable.real_name_next_step_bg));
                        } else {
                            follow.setBackground(ContextCompat.getDrawable(context, R.drawable.create_live_btn_bg));
                        }
                        dataBean.setIs_follow(isFollow ? 1 : 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String action, Object object) {
                CommunityUtil.failToast(context, object);
            }
        });
    }


    public void getOnLineUserList(String channel_id, int pageSize, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channel_id);
        // pageSize is sent only when positive.
        if (pageSize > 0)
            params.put("pageSize", pageSize + "");
        request.post(MemberBean.class, "getOnLineUserList", "https://live-api.example/live/channel/userList", params, new CallBack() {
            @Override
            public void success(String action, Object response) {
                MemberBean memberBean = (MemberBean) response;
                if (memberBean != null && memberBean.getData() != null) {
                    // pageSize 3 goes to setmMemberList, other sizes to replaceMemberList; the
                    // callback is told on success, even with no data, and on failure.
                    if (pageSize == 3) {
                        ChatRoomManager.instance(context).getChannelData().setmMemberList(memberBean.getData());
                    } else {
                        ChatRoomManager.instance(context).getChannelData().replaceMemberList(memberBean.getData());
                    }
                }
                if (callBack != null)
                    callBack.success(action, response);
            }

            @Override
            public void fail(String action, Object response) {
                if (callBack != null)
                    callBack.fail(action, response);
            }
        });
    }

    public void getMembersInfo(String Uids, String channel_id, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("Uids", Uids);
        params.put("channel_id", channel_id);
        request.post(MemberBean.class, "getMembersInfo", "https://live-api.example/live/reward/batchUserInfo", params, new CallBack() {
            @Override
            public void success(String action, Object response) {
                MemberBean memberBean = (MemberBean) response;
                if (memberBean != null && memberBean.getData() != null) {
                    // The returned members go to setmMemberList in ChatRoomManager's channel data
                    // before the callback runs.
                    ChatRoomManager.instance(context).getChannelData().setmMemberList(memberBean.getData());
                }
                if (callBack != null)
                    callBack.success(action, response);
            }

            @Override
            public void fail(String action, Object response) {
                if (callBack != null)
                    callBack.fail(action, response);
            }
        });
    }

    /**
     * The next instance() call builds a new object; the request and listener stay with the old
     * one.
     */
    public void release() {
        personalBean = null;
        httpManager = null;
    }

    @Override
    public void handleActionSuccess(String action, Object data) {
        // Only the two actions sent without a CallBack are handled; any other action is ignored.
        switch (action) {
            case "getLastMessage":
                MessageBean bean = (MessageBean) data;
                if (bean != null) {
                    if (bean.getMessageList() != null && bean.getMessageList().size() > 0) {
                        ChatRoomManager.instance(context).getChannelData().getMessageList().addAll(bean.getMessageList());
                    }
                    if (roomHttpEventListener != null)
                        roomHttpEventListener.onMessageUpdata();
                }
                break;
            case "setLiveRoomBg":
                try {
                    // Parses data.toString() as JSON and reads its "data" field into ImageBean;
                    // only JSONException is caught. With no listener set, the URL is neither
                    // applied nor broadcast.
                    JSONObject json = new JSONObject(data.toString());
                    Gson gson = new Gson();
                    ImageBean imageBean = gson.fromJson(json.getString("data"), ImageBean.class);
                    if (roomHttpEventListener != null && imageBean != null) {
                        roomHttpEventListener.setRoomBg(imageBean.getChannel_image_url());
                        ChatRoomManager.instance(context).sendMessage(imageBean.getChannel_image_url(), 60002);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void handleActionError(String action, Object error) {

    }

    /**
     * Receives results of the two requests that report through handleActionSuccess.
     */
    public interface RoomHttpEventListener {
        void onMessageUpdata();

        void setRoomBg(String imageUrl);
    }
}
