// Stand-in for the Huawei NFC SDK: the callback the wallet service answers through (AIDL); local calls only.
package com.huawei.nfc.sdk.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHwCallBackService extends IInterface {
    void onResult(int resultCode, Bundle bundle) throws RemoteException;

    /**
     * There is no descriptor, asInterface or onTransact, unlike a generated AIDL Stub.
     */
    abstract class Stub extends Binder implements IHwCallBackService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
