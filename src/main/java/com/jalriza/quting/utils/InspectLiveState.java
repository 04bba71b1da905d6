/*
 * Wraps two server calls for live rooms. Each InspectLiveState holds the activity it navigates
 * from, and instance always makes a new one. Both state queries go through request, which asks for
 * a StateResponse and passes its data to a small StateCallback. getWorkDetails unwraps a
 * WorkResponse for a CallBack supplied by the caller.
 */
package com.jalriza.quting.utils;

import android.app.Activity;

import com.jalriza.quting.bean.CurrentLiveStateBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.url.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Asks the server for a user's live room state (live/channel/current: type 0 none, 1 booked,
 * 2 live, with its channel_id) and for a recorded work's details.
 */
public class InspectLiveState {

    /** Reply of live/channel/current. */
    public static class StateResponse extends BaseResponse {
        private CurrentLiveStateBean data;
    }

    /** Reply of live/works/detail. */
    public static class WorkResponse extends BaseResponse {
        private LiveAudio.ListsBean data;
    }

    /**
     * Used for navigation; any pending request callback keeps this activity referenced until its
     * reply arrives.
     */
    private final Activity activity;

    private InspectLiveState(Activity activity) {
        this.activity = activity;
    }

    public static InspectLiveState instance(Activity activity) {
        return new InspectLiveState(activity);
    }

    /**
     * For the "go live" entries: back into the signed-in user's live room as its host, to the booked room's
     * schedule, or else to creating a room.
     */
    public void getLiveState() {
        // Any state other than type 2 or 1, a null one included, sends the user to create a room.
        // A failed request only shows a toast and navigates nowhere.
        request(new HashMap<>(), state -> {
            if (state != null && state.getType() == 2) {
                ActivityUtil.toLiveRoomActivity(activity, true, null, state.getChannel_id());
            } else if (state != null && state.getType() == 1) {
                // channel_id arrives as text and is parsed here because the schedule screen takes
                // an int.
                ActivityUtil.toAppointmentTimeActivity(activity, Integer.parseInt(state.getChannel_id()));
            } else {
                ActivityUtil.toCreateLiveRoomActivity(activity);
            }
        });
    }

    /** The live state of userId, posted as a CurrentLiveStateBean on EventBus. */
    public void getLiveState(int type, int userId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("user_id", String.valueOf(userId));
        request(params, state -> {
            // A null state posts nothing, and neither does a failed request, so subscribers only
            // receive non-null states.
            if (state != null) EventBus.getDefault().post(state);
        });
    }

    private interface StateCallback {
        void onState(CurrentLiveStateBean state);
    }

    private void request(Map<String, String> params, StateCallback callback) {
        // The address is UrlUtils.LIVE followed by the channel path.
        new OKhttpRequest().get(StateResponse.class, UrlUtils.LIVE_CHANNEL_CURRENT, UrlUtils.LIVE + UrlUtils.LIVE_CHANNEL_CURRENT, params, new CallBack() {
            @Override
            public void success(String key, Object o) {
                // On success the callback runs with whatever data the reply held, which may be
                // null.
                callback.onState(((StateResponse) o).data);
            }

            @Override
            public void fail(String key, Object o) {
                // Only a BaseResponse carries a message to show; other failures are silent, and
                // the StateCallback is not called on failure.
                if (o instanceof BaseResponse) ToastUtil.showShort(((BaseResponse) o).getMessage());
            }
        });
    }

    /** Fetches the recorded work of channelId and hands its LiveAudio.ListsBean to callBack. */
    public void getWorkDetails(String channelId, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channelId);
        new OKhttpRequest().get(WorkResponse.class, UrlUtils.LIVE_WORKS_DETAIL, UrlUtils.LIVE_WORKS_DETAIL, params, new CallBack() {
            @Override
            public void success(String key, Object o) {
                WorkResponse response = (WorkResponse) o;
                // A successful reply without data is reported as a failure carrying the whole
                // response, so callBack.success only ever receives a non-null ListsBean.
                if (response.data != null) {
                    callBack.success(key, response.data);
                } else {
                    callBack.fail(key, o);
                }
            }

            @Override
            public void fail(String key, Object o) {
                callBack.fail(key, o);
            }
        });
    }
}
