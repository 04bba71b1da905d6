/*
 * Lets a caller open the live room's gift panel or fan-group dialog.
 */
package com.jalriza.quting.live.manager;

public interface LiveRoomShowDialog {

    //打开礼物面板
    void showGiftDialog();

    //打开粉丝团
    void showFansGroupDialg();

}
