// Stand-in for Huawei HMS JOS: the service is not there; init does nothing and an update check answers onUpdateStoreError.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class JosApps {
    /** The update SDK's "store not available" answer. */
    private static final int STORE_NOT_AVAILABLE = -1;

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return () -> {
        };
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient() {
            @Override
            public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
                new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateStoreError(STORE_NOT_AVAILABLE));
            }

            @Override
            public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
            }
        };
    }
}
