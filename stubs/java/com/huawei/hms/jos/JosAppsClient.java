// Stand-in for Huawei HMS JOS: the app client (init does nothing).
package com.huawei.hms.jos;

public interface JosAppsClient {
    void init();
}
