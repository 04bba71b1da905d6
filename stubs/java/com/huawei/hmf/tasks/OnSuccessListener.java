// Stand-in for Huawei HMS (hmf tasks): a task listener.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
