/*
 * Server reply whose only own field is the payload, typed as LastRoomBean.IdCardBean and readable
 * only through getData.
 */
package com.jalriza.quting.fragment.realname;

import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.live.model.LastRoomBean;

/**
 * Reply of user/idcard/state: the user's real-name state, as LastRoomBean carries it.
 */
public class RealNameStateBean extends BaseResponse {
    private LastRoomBean.IdCardBean data;

    public LastRoomBean.IdCardBean getData() {
        return data;
    }
}
