// Stand-in for the MSA miit mdid SDK: receives the device id supplier (never called by the stand-in).
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
