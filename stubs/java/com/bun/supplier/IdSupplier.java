// Stand-in for the MSA miit mdid SDK: the device id supplier interface.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
