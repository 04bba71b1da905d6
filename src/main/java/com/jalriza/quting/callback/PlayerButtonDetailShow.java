/*
 * Listener for chapter position display, chapter list refresh, and request success together with
 * VIP status.
 */
package com.jalriza.quting.callback;

public interface PlayerButtonDetailShow {

    // 显示当前选中的第几章
    void onShow(int position, boolean show, int model, boolean next);

    // 刷新列表
    void onRefreshChapter();
    // 控制向服务器请求数据成功与否
    void onResultStatus(boolean isSuccess,boolean isVip);

}
