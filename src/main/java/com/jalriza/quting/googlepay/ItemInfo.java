/*
 * Immutable item for sale that exposes only its price in micros, which PaymentsUtil.microsToString
 * can turn into the two-decimal price string.
 */
package com.jalriza.quting.googlepay;

/**
 * An item offered through Google Pay: its name, price in micros (1,000,000 = one unit of the
 * currency) and image.
 */
public class ItemInfo {
    private final String name;
    private final long priceMicros;
    private final int imageResourceId;

    public ItemInfo(String name, long priceMicros, int imageResourceId) {
        this.name = name;
        this.priceMicros = priceMicros;
        this.imageResourceId = imageResourceId;
    }

    public long getPriceMicros() {
        return priceMicros;
    }
}
