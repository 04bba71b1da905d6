// Stand-in for Huawei HMS account: the service is not there; sign-in results always parse to a failed Task.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    /** The sign-in intent names an activity that does not exist here: HMS Core is not installed. */
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return () -> new Intent("com.huawei.hms.account.signIn");
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        // Ignores data, whereas the library parses the sign-in result the intent carries.
        return Task.failed(new IllegalStateException("HMS account service is not available"));
    }
}
