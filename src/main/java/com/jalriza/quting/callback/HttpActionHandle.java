/*
 * Result handler for tagged actions, splitting success from error, each with an untyped payload.
 */
package com.jalriza.quting.callback;

public interface HttpActionHandle {
    void handleActionSuccess(String tag, Object o);

    void handleActionError(String tag, Object o);
}
