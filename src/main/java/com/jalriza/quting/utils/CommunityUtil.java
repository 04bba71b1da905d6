/*
 * Opens community dialogs and shows server messages to the user as a toast or a Snackbar. Each
 * message helper reads a message from a response and shows it only when it is non-empty. Cast and
 * JSON errors are caught and only printed, so such a response shows nothing.
 */
package com.jalriza.quting.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.dialog.community.CommunityMoreDialog;
import com.jalriza.quting.dialog.community.CommunityReportDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityUtil {
    /**
     * 显示Dialog
     * @param activity
     * @param data
     * @param postType 帖子类型
     * */
    public static void showMoreDialog(Activity activity, CommunityBean.ListsBean data, int postType) {
        // Returns nothing; the dialog instance is not kept here.
        new CommunityMoreDialog(activity, data, postType);
    }

    public static void showReportDialog1(Activity activity, int type) {
        new CommunityReportDialog(activity, type);
    }


    /**
     * 调用成功时，请求后台返回的信息
     * @param object
     */
    public static void successToast(Context context, Object object) {
        if (object == null) {
            return;
        }
        try {
            // An object that is not a BaseResponse fails the cast; the error is caught, so nothing
            // is shown.
            BaseResponse response = (BaseResponse) object;
            if (!TextUtils.isEmpty(response.getMessage())) {
                ToastUtil.showShort(response.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用失败时，请求后台返回的信息
     * @param context
     * @param object
     */
    public static void failToast(Context context, Object object) {
        try {
            // Expects the object's string form to be JSON text with a "message" key, so
            // {"message":"x"} shows x. Non-JSON text is caught and shows nothing.
            JSONObject jsonObject = new JSONObject(object.toString());
            if (jsonObject.has("message")) {
                String msg = jsonObject.getString("message");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用失败时，请求后台返回的信息
     * @param object
     */
    public static void failToast(Context context, BaseResponse object) {
        // Java picks this overload over the Object one whenever the argument's static type is
        // BaseResponse, so the message is read directly with no JSON parsing.
        if (object == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(object.getMessage())) {
                ToastUtil.showShort(object.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void failToast(Context context, BaseResponse object, View view) {
        if (object == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(object.getMessage())) {
                // Same rule as the toast variant, but the message is shown as a short Snackbar
                // anchored to view.
                Snackbar.make(view, object.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
