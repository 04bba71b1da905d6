/*
 * Single-method listener receiving a show flag and product type for a play bar.
 */
package com.jalriza.quting.callback;

public interface CommunityDetailPlayShow {
    void onPlayBarController(boolean show, int productType);
}
