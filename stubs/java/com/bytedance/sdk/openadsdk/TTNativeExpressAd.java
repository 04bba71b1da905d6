// Stand-in for the Pangle ads SDK: a banner ad, never handed out (no ad is served).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();

    void destroy();
}
