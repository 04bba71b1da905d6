/*
 * Wraps a reply whose data object is a UserInfo; null when absent.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

public class UserAuthorBean extends BaseResponse {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
