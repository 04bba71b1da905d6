// Stand-in for the Chuanglan shanyan one-key login SDK: auth page actions (never fired, as no page is shown).
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
