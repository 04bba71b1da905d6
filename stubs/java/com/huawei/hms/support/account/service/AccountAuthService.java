// Stand-in for Huawei HMS account: gives the sign-in intent (which nothing here answers).
package com.huawei.hms.support.account.service;

import android.content.Intent;

public interface AccountAuthService {
    Intent getSignInIntent();
}
