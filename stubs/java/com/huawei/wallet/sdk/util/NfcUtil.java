// Stand-in for the Huawei wallet SDK: asks the package manager whether the wallet is installed; the NFC pay plan
// is reported as "not supported".
package com.huawei.wallet.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class NfcUtil {
    /** Any plan but 2 means NFC online pay is not supported. */
    private static final int PLAN_NOT_SUPPORTED = 0;

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getNFCShowPlan(Context context) {
        return PLAN_NOT_SUPPORTED;
    }
}
