/*
 * Single call that passes an integer reward total to the listener.
 */
package com.jalriza.quting.callback;

public interface RewardCallBack {
    void setRewardAmount(int total);
}
