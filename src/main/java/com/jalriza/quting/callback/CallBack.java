/*
 * Reports success or failure, each with a string key and untyped payload.
 */
package com.jalriza.quting.callback;

public interface CallBack {
    void success(String key, Object o);

    void fail(String key, Object o);
}
