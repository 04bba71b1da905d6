/*
 * Reports a share outcome through three separate calls: success, cancel or failure.
 */
package com.jalriza.quting.callback;

public interface ShareResult {
    void success();

    void cancel();

    void faild();
}
