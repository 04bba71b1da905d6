/*
 * Builds the live room's prompts and its seat menu. Every prompt is a LiveRealNameDialog
 * constructed with the activity, a message and one or two button labels, and the method keeps no
 * reference to it. The caller's listeners receive the button clicks. showPop builds the menu in
 * code as a vertical list of text entries, one per id, and passes each click to
 * OnMenuClickListener. The listener's return value decides whether the popup closes, and menuText
 * supplies each entry's label.
 */
package com.jalriza.quting.live.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.live.dialog.LiveRealNameDialog;
import com.jalriza.quting.utils.Util;

/**
 * The live room's prompts, shown with the room's confirm dialog, and the seat menu popup.
 */
public class AlertUtil {

    /** A click on a menu entry of showPop; returning true closes the popup. */
    public interface OnMenuClickListener {
        /**
         * popupWindow is the popup that holds menu, so a handler that returned false can still
         * dismiss it later; menu carries the entry's id.
         */
        boolean onClick(PopupWindow popupWindow, View menu);
    }

    /** The icon of a share channel as an img tag naming the local image, or "" for other channels. */
    public static String getShareChannelImage(String type) {
        String image;
        // A switch on a String throws NullPointerException for null, so type must not be null; an
        // unknown channel returns before any tag is built, while "wechat" gives an img tag whose
        // src is community_share_wx_icon.
        switch (type) {
            case "wechat":
                image = "community_share_wx_icon";
                break;
            case "wechat_circle":
                image = "community_share_wx_circle_icon";
                break;
            case "qq":
                image = "community_share_qq_icon";
                break;
            case "qzone":
                image = "community_share_zone_icon";
                break;
            case "weibo":
                image = "community_share_wb_icon";
                break;
            default:
                return "";
        }
        return "<img src='" + image + "'/>";
    }

    /** One button only, and the dialog cannot be cancelled. */
    public static void showAlertDialog(Activity activity, String title, String button, DialogInterface.OnClickListener listener) {
        new LiveRealNameDialog(activity, title, button, listener);
    }

    public static void showLiveFinishDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        // Same dialog as showAlertDialog, with the R.string.sure text as its only button.
        new LiveRealNameDialog(activity, message, activity.getString(R.string.sure), listener);
    }

    /** The anchor is asked to end the live; a listener chooses between leaving and minimising (cancel). */
    public static void showExitDialog(Activity activity, boolean isAnchor, DialogInterface.OnClickListener sure, DialogInterface.OnClickListener cancel) {
        // The anchor gets an end-live question with a cancel button; anyone else gets an exit
        // question whose second button is the minimise one, so cancel is what runs on minimise.
        if (isAnchor) {
            new LiveRealNameDialog(activity, "确定要结束直播吗？", "结束直播", activity.getString(R.string.cancel), sure, cancel);
        } else {
            new LiveRealNameDialog(activity, "确定要退出直播间吗？", "退出", "最小化", sure, cancel);
        }
    }

    /** message may be null for the default question. */
    public static void showKickDialog(Activity activity, DialogInterface.OnClickListener sure, String message) {
        // TextUtils.isEmpty also treats "" as missing, so an empty message shows the default kick
        // question too; the second button gets no listener.
        new LiveRealNameDialog(activity, TextUtils.isEmpty(message) ? "确定要将TA踢出直播间吗？" : message,
                activity.getString(R.string.sure), activity.getString(R.string.cancel), sure, null);
    }

    /**
     * Shows the seat menu under view: one entry per id of menus (R.id.close_seat, open_seat,
     * turn_on_mic, turn_off_mic, to_audience, to_invite, to_broadcast), each reported by its id.
     */
    public static void showPop(Activity activity, boolean isAnchor, View view, int[] menus, OnMenuClickListener listener, PopupWindow.OnDismissListener onDismiss) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // shown.
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padding = Util.dp2px(activity, 12);
        for (int id : menus) {
            TextView item = new TextView(activity);
            item.setId(id);
            item.setText(menuText(activity, id));
            item.setTextColor(Color.BLACK);
            item.setTextSize(14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(v -> {
                // With no listener every click closes the popup; otherwise the listener's return
                // value decides, so returning false keeps the menu open.
                if (listener == null || listener.onClick(popupWindow, v)) {
                    popupWindow.dismiss();
                }
            });
            layout.addView(item);
        }
        // A background, even a transparent one, lets outside touches close the popup together with
        // setOutsideTouchable; the white layout stays the visible background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(onDismiss);
        popupWindow.showAsDropDown(view);
    }

    private static String menuText(Activity activity, int id) {
        if (id == R.id.close_seat) return "关闭麦位";
        if (id == R.id.open_seat) return "开启麦位";
        if (id == R.id.turn_on_mic) return activity.getString(R.string.turn_on_mic);
        if (id == R.id.turn_off_mic) return activity.getString(R.string.turn_off_voice);
        if (id == R.id.to_audience) return activity.getString(R.string.to_audience);
        if (id == R.id.to_invite) return "邀请上麦";
        // Any id not matched above, not only R.id.to_broadcast, gets the broadcast label.
        return activity.getString(R.string.to_broadcast);
    }
}
