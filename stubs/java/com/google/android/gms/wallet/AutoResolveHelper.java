// Stand-in for Google Pay (play-services-wallet): there is no payment sheet to show; the failed task resolves to nothing.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    /** Shows no payment sheet and delivers no activity result: the stand-in's tasks always fail. */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
    }

    /**
     * Ignores data, whereas the library reads the Status carried by the result intent.
     */
    public static Status getStatusFromIntent(Intent data) {
        return PaymentsClient.notConnected().getStatus();
    }
}
