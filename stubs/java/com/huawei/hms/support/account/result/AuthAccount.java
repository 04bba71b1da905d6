// Stand-in for Huawei HMS account: a signed-in account (never produced by the stand-in, so it holds nothing).
package com.huawei.hms.support.account.result;

public class AuthAccount {
    public String getOpenId() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public String getAvatarUriString() {
        return null;
    }
}
