// Stand-in for Huawei HMS (hmf tasks): a task listener.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
