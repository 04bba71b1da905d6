/*
 * Lets an app reach the wallet package in two ways: asynchronous requests to a bound service, and
 * activities started for a result. Each service request runs on its own new single-thread
 * executor, takes the shared lock, stores the caller's callback, binds and waits until the
 * connection callback publishes mOpenService, then calls the remote method with the internal
 * iHwCallBackService stub. That stub forwards the result to the stored callback, caches status
 * codes for getStatus events in HwOpenSdkPreferences, then clears the request state and unbinds,
 * so each later request binds again. failResult is the shared error path: it reports code 3 once
 * and tears the connection down. The activity variants copy the map into string extras and start
 * an activity in the wallet package.
 */
package com.huawei.wallet.sdk.task;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.nfc.sdk.service.IHwBankOpenService;
import com.huawei.nfc.sdk.service.IHwCallBackService;
import com.huawei.wallet.sdk.callback.IHwResultCallBack;
import com.huawei.wallet.sdk.util.Constant;
import com.huawei.wallet.sdk.util.HwOpenSdkPreferences;
import com.huawei.wallet.sdk.util.NfcUtil;

import java.util.Map;
import java.util.concurrent.Executors;

public class HwOpenSdkTask {
    /**
     * Action of the service bound in initNfcService; together with WALLET_PACKAGE_NAME it limits
     * the intent to one package.
     */
    private static final String BANK_OPEN_API_ACTION = "com.huawei.nfc.action.OPEN_AIDL_API";

    /**
     * True from a successful bindService until disConnect; onResult unbinds only while it is set.
     */
    private boolean haveInitService;

    private static final String DEAL_RESULT_WITH_SELF = "deal_result_with_self";

    private static final String OPEN_BIND_CARD = "com.huawei.nfc.intent.action.OPENIAPBINDCARDA";

    private static final String START_COIN_PAY = "com.huawei.nfc.intent.action.STARTCOINPAY";

    private static final String TAG = "HwBankOpenSdkTask";

    private static final String WALLET_PACKAGE_NAME = "com.huawei.wallet";

    /**
     * Event of the latest getStatus call; the callback stub uses it to choose which cache key to
     * write.
     */
    private String checkStatusEvent;

    private Context mContext;

    /**
     * Single slot for the caller of the request in flight. A later request overwrites it, and it
     * is nulled once an answer or a failure is delivered.
     */
    private IHwResultCallBack iCallBack;

    /**
     * True only when the latest request was getStatus; the other service requests reset it so
     * their results are not cached as statuses.
     */
    private boolean isIAPGetStatus;

    /**
     * Used only as a monitor: it guards mOpenService and the request fields and carries the
     * wait/notify handshake between initNfcService and MyServiceConnection.
     */
    private final byte[] lock = new byte[0];

    /**
     * Null until onServiceConnected publishes the proxy; cleared again on disconnect, on failure
     * and after each result.
     */
    private IHwBankOpenService mOpenService;

    public HwOpenSdkTask(Context context) {
        this.mContext = context;
    }

    /**
     * Called from the request runnables while they already hold lock; re-entering is allowed and
     * wait releases every hold. Binds only when no proxy is present and blocks until a connection
     * callback notifies; callers then re-check mOpenService, which stays null if the service
     * disconnected instead.
     */
    private void initNfcService() {
        synchronized (this.lock) {
            if (this.mOpenService == null) {
                Intent intent = new Intent(BANK_OPEN_API_ACTION);
                intent.setPackage(WALLET_PACKAGE_NAME);
                Log.d(TAG, "---bindService---start");
                // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if needed. A false
                // return means no callback will come, so failure is reported at once instead of
                // waiting.
                Boolean isConnection = Boolean.valueOf(this.mContext.bindService(intent, this.mNfcServiceConnection, 1));
                Log.d(TAG, "---bindService---end:" + isConnection);
                if (!isConnection.booleanValue()) {
                    Log.d(TAG, "---bindService--fail:");
                    failResult();
                } else {
                    this.haveInitService = true;
                    if (this.mOpenService == null) {
                        boolean needWait = true;
                        while (needWait) {
                            try {
                                Log.d(TAG, "--waiting--");
                                // wait releases lock, including the caller's outer hold, so
                                // onServiceConnected on the main thread can take it, set
                                // mOpenService and notifyAll. An interrupt reports failure through
                                // failResult and the loop then waits again.
                                this.lock.wait();
                                needWait = false;
                            } catch (InterruptedException ex) {
                                Log.e(TAG, "---InterruptedException--:" + ex.getMessage());
                                failResult();
                            }
                        }
                    } else {
                        Log.d(TAG, "---initNfcService---isConnection mOpenService not null");
                    }
                }
            } else {
                Log.d(TAG, "---initNfcService---mOpenService not null");
            }
        }
    }

    /**
     * Answers COINPAY and ONLINEPAY from the preference cache at once, then refreshes the cache
     * from the service in the background; other events get only the service's answer. The request
     * fields are set on the caller's thread, outside lock.
     */
    public void getStatus(final String event, IHwResultCallBack callback) throws RemoteException {
        Log.i(TAG, "get status start " + event);
        this.checkStatusEvent = event;
        this.iCallBack = callback;
        this.isIAPGetStatus = true;
        if (!NfcUtil.checkAppInstalled(this.mContext, WALLET_PACKAGE_NAME)) {
            Log.i(TAG, "get status end, wallet is not install");
            // Going through the stub rather than the callback also caches 2 for COINPAY or
            // ONLINEPAY and clears iCallBack.
            this.iHwCallBackService.onResult(2, new Bundle());
            return;
        }
        int statusCache;
        if ("COINPAY".equals(event)) {
            // The cache defaults to 1 when nothing is stored. The stub call clears iCallBack, so
            // the later service result is only cached, not forwarded: a first call reports 1, the
            // service answers 0, 0 is stored, and the next call reports 0.
            statusCache = HwOpenSdkPreferences.getInstance(this.mContext).getInt("HwWallet_paychange_coinpay_status", 1);
            Log.i(TAG, "statusCache is " + statusCache + " for event " + event);
            this.iHwCallBackService.onResult(statusCache, new Bundle());
        } else if ("ONLINEPAY".equals(event)) {
            // -9999 marks that no online-pay status has been cached yet.
            statusCache = HwOpenSdkPreferences.getInstance(this.mContext).getInt("sp_online_pay_status", -9999);
            Log.i(TAG, "statusCache is " + statusCache + " for event " + event);
            if (-9999 == statusCache) {
                // Any show plan other than 2 stores 2 and returns without binding; later calls
                // find 2 in the cache, report it and do refresh it from the service. With plan 2
                // the caller gets 0, which the stub also caches, and the refresh below still runs.
                if (2 != NfcUtil.getNFCShowPlan(this.mContext)) {
                    HwOpenSdkPreferences.getInstance(this.mContext).putInt("sp_online_pay_status", 2);
                    Log.i(TAG, "get onlinePay local status is not support");
                    this.iHwCallBackService.onResult(2, new Bundle());
                    return;
                } else {
                    Log.i(TAG, "get onlinePay local status is support");
                    this.iHwCallBackService.onResult(0, new Bundle());
                }
            } else {
                this.iHwCallBackService.onResult(statusCache, new Bundle());
            }
        }
        // Holds lock around the bind and the remote call; the waits inside release it. If binding
        // ends with no proxy, nothing is called and no further answer comes.
        Runnable mAIDLRun = new Runnable() {
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    HwOpenSdkTask.this.initNfcService();
                    if (HwOpenSdkTask.this.mOpenService != null) {
                        try {
                            Log.d(HwOpenSdkTask.TAG, "getStatus event = " + event);
                            HwOpenSdkTask.this.mOpenService.getStatus(event, HwOpenSdkTask.this.iHwCallBackService);
                        } catch (RemoteException ex) {
                            Log.e(HwOpenSdkTask.TAG, "getStatus---RemoteException--:" + ex.getMessage());
                            HwOpenSdkTask.this.failResult();
                        }
                    } else {
                        Log.d(HwOpenSdkTask.TAG, "---getStatus---mOpenService is null");
                    }
                }
            }
        };
        // Each call creates a new single-thread executor; the log prints the returned Future, not
        // a result.
        Log.d(TAG, "getStatusTask start" + Executors.newSingleThreadExecutor().submit(mAIDLRun));
    }

    /**
     * Same bind-then-call flow as getStatus but with no cached answer. The callback and
     * isIAPGetStatus are set inside lock before binding, so a bind failure reaches this caller
     * through failResult.
     */
    public void startHuaweiPay(final Map<String, Object> params, IHwResultCallBack callback) {
        Runnable mAIDLRun = new Runnable() {
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    HwOpenSdkTask.this.iCallBack = callback;
                    HwOpenSdkTask.this.isIAPGetStatus = false;
                    HwOpenSdkTask.this.initNfcService();
                    if (HwOpenSdkTask.this.mOpenService != null) {
                        try {
                            Log.d(HwOpenSdkTask.TAG, "startPay");
                            HwOpenSdkTask.this.mOpenService.startPay(params, HwOpenSdkTask.this.iHwCallBackService);
                        } catch (RemoteException ex) {
                            Log.e(HwOpenSdkTask.TAG, "startPay---RemoteException--:" + ex.getMessage());
                            HwOpenSdkTask.this.failResult();
                        }
                    }
                }
            }
        };
        Log.d(TAG, "onlinePayTask start" + Executors.newSingleThreadExecutor().submit(mAIDLRun));
    }

    /**
     * Copies the map into a Bundle of strings before going asynchronous, so later changes to the
     * map do not reach the request. A null map throws at once; a null callback only means no
     * answer is delivered.
     */
    public void checkStatus(Map<String, String> map, IHwResultCallBack callback) throws NullPointerException {
        if (map == null) {
            throw new NullPointerException("params  null");
        }
        final IHwResultCallBack hwResultCallBack = callback;
        final Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        Runnable mAIDLRun = new Runnable() {
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    HwOpenSdkTask.this.iCallBack = hwResultCallBack;
                    HwOpenSdkTask.this.isIAPGetStatus = false;
                    HwOpenSdkTask.this.initNfcService();
                    boolean needWait = true;
                    if (HwOpenSdkTask.this.mOpenService != null) {
                        try {
                            Log.d(HwOpenSdkTask.TAG, "checkStatus");
                            HwOpenSdkTask.this.mOpenService.checkStatus(bundle, HwOpenSdkTask.this.iHwCallBackService);
                            // wait a limited time for the result; report failure if none arrived
                            if (bundle.getBoolean("out_time_waiting", true)) {
                                while (needWait) {
                                    try {
                                        // wait releases lock so the stub's onResult can run and
                                        // null iCallBack. The stub does not notify, so this
                                        // normally sleeps the full 1800 ms unless a connection
                                        // callback calls notifyAll; an interrupt leaves needWait
                                        // true and waits again.
                                        HwOpenSdkTask.this.lock.wait(1800);
                                        needWait = false;
                                    } catch (InterruptedException ex) {
                                        Log.e(HwOpenSdkTask.TAG, "checkStatus---InterruptedException--:" + ex.getMessage());
                                    }
                                }
                                if (HwOpenSdkTask.this.iCallBack != null) {
                                    HwOpenSdkTask.this.failResult();
                                }
                            }
                        } catch (RemoteException ex2) {
                            Log.e(HwOpenSdkTask.TAG, "checkStatus---RemoteException--:" + ex2.getMessage());
                            HwOpenSdkTask.this.failResult();
                        }
                    }
                }
            }
        };
        Log.d(TAG, "getStatusTask start" + Executors.newSingleThreadExecutor().submit(mAIDLRun));
    }

    /**
     * The outcome comes back through the activity's onActivityResult with requestCode, not through
     * a callback. Each value is stored as its toString, so a null value throws
     * NullPointerException.
     */
    public void startBindCard(Activity activity, int requestCode, Map<String, Object> map) throws NullPointerException {
        if (activity == null || map == null) {
            throw new NullPointerException("activity or params null");
        }
        Intent intent = new Intent();
        intent.setAction(OPEN_BIND_CARD);
        intent.setPackage(WALLET_PACKAGE_NAME);
        intent.putExtra(DEAL_RESULT_WITH_SELF, true);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            bundle.putString((String) entry.getKey(), entry.getValue().toString());
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant of the method above, with the same intent and the result delivered to the
     * fragment's onActivityResult.
     */
    public void startBindCard(Fragment fragment, int requestCode, Map<String, Object> map) throws NullPointerException {
        if (fragment == null || map == null) {
            throw new NullPointerException("activity or params null");
        }
        Intent intent = new Intent();
        intent.setAction(OPEN_BIND_CARD);
        intent.setPackage(WALLET_PACKAGE_NAME);
        intent.putExtra(DEAL_RESULT_WITH_SELF, true);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            bundle.putString((String) entry.getKey(), entry.getValue().toString());
        }
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Coin-pay request over the service, in the same flow as startHuaweiPay; its result is not
     * cached because isIAPGetStatus is cleared.
     */
    public void startCoinPay(final Map<String, Object> params, IHwResultCallBack callback) throws NullPointerException {
        final IHwResultCallBack hwResultCallBack = callback;
        Runnable mAIDLRun = new Runnable() {
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    HwOpenSdkTask.this.iCallBack = hwResultCallBack;
                    HwOpenSdkTask.this.isIAPGetStatus = false;
                    HwOpenSdkTask.this.initNfcService();
                    if (HwOpenSdkTask.this.mOpenService != null) {
                        try {
                            Log.d(HwOpenSdkTask.TAG, "startCoinPay");
                            HwOpenSdkTask.this.mOpenService.startCoinPay(params, HwOpenSdkTask.this.iHwCallBackService);
                        } catch (RemoteException ex) {
                            Log.e(HwOpenSdkTask.TAG, "startCoinPay---RemoteException--:" + ex.getMessage());
                            HwOpenSdkTask.this.failResult();
                        }
                    }
                }
            }
        };
        Log.d(TAG, "coinPayTask start " + Executors.newSingleThreadExecutor().submit(mAIDLRun));
    }

    /**
     * Same flow as startCoinPay, calling getCoinPayCardNo on the service.
     */
    public void getCoinPayCardNo(final Map<String, Object> params, IHwResultCallBack callback) throws NullPointerException {
        final IHwResultCallBack hwResultCallBack = callback;
        Runnable mAIDLRun = new Runnable() {
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    HwOpenSdkTask.this.iCallBack = hwResultCallBack;
                    HwOpenSdkTask.this.isIAPGetStatus = false;
                    HwOpenSdkTask.this.initNfcService();
                    if (HwOpenSdkTask.this.mOpenService != null) {
                        try {
                            Log.d(HwOpenSdkTask.TAG, "getCoinPayCardNo");
                            HwOpenSdkTask.this.mOpenService.getCoinPayCardNo(params, HwOpenSdkTask.this.iHwCallBackService);
                        } catch (RemoteException ex) {
                            Log.e(HwOpenSdkTask.TAG, "getCoinPayCardNo---RemoteException--:" + ex.getMessage());
                            HwOpenSdkTask.this.failResult();
                        }
                    }
                }
            }
        };
        Log.d(TAG, "getCoinPayCardNo start " + Executors.newSingleThreadExecutor().submit(mAIDLRun));
    }

    /**
     * Activity variant of coin pay; unlike startBindCard it skips null map values instead of
     * failing on them.
     */
    public void startCoinPay(Activity activity, int requestCode, Map<String, Object> map) throws NullPointerException {
        Log.i(TAG, "Start coinpay by activity");
        if (activity == null || map == null) {
            throw new NullPointerException("activity or params is null");
        }
        Intent intent = new Intent();
        intent.setAction(START_COIN_PAY);
        intent.setPackage(WALLET_PACKAGE_NAME);
        intent.putExtra(DEAL_RESULT_WITH_SELF, true);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                bundle.putString((String) entry.getKey(), entry.getValue().toString());
            }
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Error path shared by binding and the remote calls. Code 3 with the resultStr built from
     * 10004 reaches the caller at most once because iCallBack is cleared, and the connection is
     * torn down each time.
     */
    private void failResult() {
        Log.e(TAG, "--failResult--:");
        Bundle localBundle = new Bundle();
        localBundle.putString("resultStr", Constant.buildResultStr(10004, "bindService--fail"));
        if (this.iCallBack != null) {
            this.iCallBack.onResult(3, localBundle);
            this.iCallBack = null;
        }
        disConnect();
    }

    /**
     * Resets both the flag and the proxy so the next initNfcService binds again.
     */
    private void disConnect() {
        this.haveInitService = false;
        this.mOpenService = null;
        if (this.mContext != null) {
            Log.d(TAG, "---unbindService---start");
            this.mContext.unbindService(this.mNfcServiceConnection);
        }
    }

    /**
     * One connection object per task; bindService and unbindService must receive this same
     * instance.
     */
    private ServiceConnection mNfcServiceConnection = new MyServiceConnection();

    /**
     * Connection callbacks arrive on the main thread; both take lock and notifyAll to wake a
     * thread waiting in initNfcService or in the timed wait of checkStatus.
     */
    private class MyServiceConnection implements ServiceConnection {
        private MyServiceConnection() {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (HwOpenSdkTask.this.lock) {
                // asInterface wraps the binder in the service interface, returning a local object
                // or a proxy.
                HwOpenSdkTask.this.mOpenService = IHwBankOpenService.Stub.asInterface(service);
                Log.d(HwOpenSdkTask.TAG, "---onServiceConnected---");
                HwOpenSdkTask.this.lock.notifyAll();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            synchronized (HwOpenSdkTask.this.lock) {
                Log.d(HwOpenSdkTask.TAG, "---onServiceDisconnected---");
                // The woken waiter finds a null proxy and skips its remote call.
                HwOpenSdkTask.this.mOpenService = null;
                HwOpenSdkTask.this.lock.notifyAll();
            }
        }
    }

    /**
     * Runs on a binder thread and takes the lock. Clearing iCallBack makes each request get
     * at most one answer. Clearing mOpenService makes the next request bind again. It only unbinds
     * once a bind has succeeded.
     */
    private IHwCallBackService iHwCallBackService = new IHwCallBackService.Stub() {
        // Besides the service's binder calls, getStatus calls this directly for its immediate and
        // not-installed answers. The log line runs before lock is taken.
        public void onResult(int resultCode, Bundle bundle) throws RemoteException {
            Log.i(HwOpenSdkTask.TAG, "---onResult---,resultCode = " + resultCode);
            synchronized (HwOpenSdkTask.this.lock) {
                if (HwOpenSdkTask.this.iCallBack != null) {
                    Log.d(HwOpenSdkTask.TAG, "iCallback is not null");
                    HwOpenSdkTask.this.iCallBack.onResult(resultCode, bundle);
                }
                // Only getStatus requests write the cache, keyed by checkStatusEvent; other events
                // leave it untouched. For example a COINPAY refresh answering 0 stores 0 under the
                // coin-pay key.
                if (HwOpenSdkTask.this.isIAPGetStatus) {
                    Log.i(HwOpenSdkTask.TAG, "save cache for " + HwOpenSdkTask.this.checkStatusEvent);
                    if ("COINPAY".equals(HwOpenSdkTask.this.checkStatusEvent)) {
                        HwOpenSdkPreferences.getInstance(HwOpenSdkTask.this.mContext).putInt("HwWallet_paychange_coinpay_status", resultCode);
                    } else if ("ONLINEPAY".equals(HwOpenSdkTask.this.checkStatusEvent)) {
                        HwOpenSdkPreferences.getInstance(HwOpenSdkTask.this.mContext).putInt("sp_online_pay_status", resultCode);
                    }
                }
                Log.i(HwOpenSdkTask.TAG, "finishAll for " + HwOpenSdkTask.this.checkStatusEvent);
                HwOpenSdkTask.this.iCallBack = null;
                HwOpenSdkTask.this.mOpenService = null;
                if (HwOpenSdkTask.this.haveInitService) {
                    HwOpenSdkTask.this.disConnect();
                }
            }
        }
    };
}
