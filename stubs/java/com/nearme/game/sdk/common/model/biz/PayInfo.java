// Stand-in for the OPPO game centre SDK: an order to pay (the amount as the app's bean holds it, a String).
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    /**
     * Arguments are dropped; the real PayInfo keeps them.
     */
    public PayInfo(String order, String attach, String amount) {
    }

    public void setProductDesc(String productDesc) {
    }

    public void setProductName(String productName) {
    }

    public void setUseCachedChannel(boolean useCachedChannel) {
    }

    public void setCallbackUrl(String callbackUrl) {
    }
}
