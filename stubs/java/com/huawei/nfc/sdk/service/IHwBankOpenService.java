// Stand-in for the Huawei NFC SDK: the wallet's bank service interface (AIDL); no remote proxy exists here,
// so asInterface only finds a service living in this process.
package com.huawei.nfc.sdk.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IHwBankOpenService extends IInterface {
    void getStatus(String event, IHwCallBackService callback) throws RemoteException;

    void startPay(Map<String, Object> params, IHwCallBackService callback) throws RemoteException;

    void checkStatus(Bundle params, IHwCallBackService callback) throws RemoteException;

    void startCoinPay(Map<String, Object> params, IHwCallBackService callback) throws RemoteException;

    void getCoinPayCardNo(Map<String, Object> params, IHwCallBackService callback) throws RemoteException;

    /**
     * There is no onTransact override, so a transaction from another process gets Binder's default
     * handling instead of reaching the five methods, unlike a generated AIDL Stub.
     */
    abstract class Stub extends Binder implements IHwBankOpenService {
        private static final String DESCRIPTOR = "com.huawei.nfc.sdk.service.IHwBankOpenService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHwBankOpenService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHwBankOpenService ? (IHwBankOpenService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
