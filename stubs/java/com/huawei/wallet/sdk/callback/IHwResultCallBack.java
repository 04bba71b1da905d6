// Stand-in for the Huawei wallet SDK: the result callback HwOpenSdkTask hands its answers to.
package com.huawei.wallet.sdk.callback;

import android.os.Bundle;

public interface IHwResultCallBack {
    void onResult(int resultCode, Bundle bundle);
}
