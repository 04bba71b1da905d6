/*
 * Asks MdidSdkHelper.InitSdk for device identifiers and registers itself as the listener. When
 * OnSupport delivers a supplier, the OAID and AAID are saved through PreferenceHelper, and a text
 * summary of all three ids goes to the AppIdsUpdater given at construction.
 */
package com.jalriza.quting.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {

        long timeCost = System.currentTimeMillis();
        // The ids never come back from this call; they arrive only through OnSupport, and the
        // InitSdk result code is just logged.
        int errCode = CallFromReflect(cxt);
        timeCost = System.currentTimeMillis() - timeCost;
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
    }

    private int DirectCall(Context cxt) {
        return 0;
    }

    @SuppressWarnings("all")
    private int CallFromReflect(Context cxt) {

        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier ends the callback early: nothing is stored and the updater is not
        // called.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        // Only OAID and AAID are persisted; VAID appears in the summary text alone.
        PreferenceHelper.putString("OAID", oaid);
        PreferenceHelper.putString("AAID", aaid);
        String idstext = "support: " + (isSupport ? "true" : "false") + "\n";
        idstext += "OAID: " + oaid + "\n";
        idstext += "VAID: " + vaid + "\n";
        idstext += "AAID: " + aaid + "\n";
        // The updater may be null, in which case the ids are stored but nobody is notified.
        if (_listener != null) {
            _listener.OnIdsAvalid(idstext);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
