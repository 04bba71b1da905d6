// Stand-in for the Chuanglan cllc liveness SDK: the init result (the stand-in answers 1000, the library loaded).
package com.chuanglan.cllc.listener;

public interface InitListener {
    void getInitStatus(int code, String message);
}
