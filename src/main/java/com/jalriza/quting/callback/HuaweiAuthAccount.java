/*
 * Receives the open id, union id and access token from an account sign-in.
 */
package com.jalriza.quting.callback;

public interface HuaweiAuthAccount {
    void onResult(String openId, String unionId, String accessToken);
}
