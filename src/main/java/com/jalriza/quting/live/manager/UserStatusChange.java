/*
 * Callback that passes a user's id and new mute flag when that user's mic state changes.
 */
package com.jalriza.quting.live.manager;

/**
 * Told when a room user's mic status changes (takes or leaves the mic, mutes or unmutes).
 */
public interface UserStatusChange {

    void onUserStatusChanged(String uid, Boolean muted);
}
