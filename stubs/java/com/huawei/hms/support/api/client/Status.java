// Stand-in for Huawei HMS: the status of a call; there is nothing to resolve here.
package com.huawei.hms.support.api.client;

public class Status {
    /**
     * Starts nothing and never throws, whereas the library launches the resolution activity.
     */
    public void startResolutionForResult(android.app.Activity a, int code) throws android.content.IntentSender.SendIntentException {
    }
}
