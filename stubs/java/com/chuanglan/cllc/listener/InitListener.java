// Stand-in for the Chuanglan cllc liveness SDK: the init result (always a failure code).
package com.chuanglan.cllc.listener;

public interface InitListener {
    void getInitStatus(int code, String message);
}
