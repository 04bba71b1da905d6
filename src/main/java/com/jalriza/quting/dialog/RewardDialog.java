/*
 * Shows a full-width bottom dialog where the user picks a gift from a three-column grid and spends
 * balance on it, for a book chapter or for a post depending on the constructor used. Setup
 * restores the last chosen grid index from preferences, binds the adapter to the data list, then
 * requests the gift list from the server. The selected index, checkArr and the button label are
 * kept in step by item clicks, the list response and setData. Sending a gift calls the reward
 * endpoint, deducts the balance locally and reports back through the caller's CallBack.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.WebViewActivity;
import com.jalriza.quting.adapter.RewardGridAdapter;
import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardDialog {

    Activity activity;
    Dialog mdialog;
    int mBookId;
    int chapter_id;
    int anchor_id;
    View mView;
    GridView gridView;
    /**
     * Filled only by the gift-list response and empty until then, so any code indexing it with
     * position must check its size first.
     */
    List<GiftBean.Gift> data = new ArrayList<>();
    int position;
    /**
     * Six flags, one per grid cell, passed to the adapter with data; at most one is true at a
     * time.
     */
    boolean[] checkArr = new boolean[]{true, false, false, false, false, false};
    RewardGridAdapter adapter;
    TextView tingbi_num;
    TextView give;
    TextView reward_title;
    TextView reward_help;
    TextView yuepiao_get_help;
    LinearLayout linear_bottom_layout;
    CallBack callBack;
    int post_id;

    /**
     * Book variant: post_id stays 0, so give() sends book and chapter ids.
     */
    public RewardDialog(Activity activity, int mBookId, int chapter_id, int anchor_id, CallBack callBack) {
        this.activity = activity;
        this.mBookId = mBookId;
        this.chapter_id = chapter_id;
        this.anchor_id = anchor_id;
        this.callBack = callBack;
        init();
    }

    /**
     * Post variant: mBookId stays 0, so give() sends post_id, and a recharge redirect also closes
     * the dialog.
     */
    public RewardDialog(Activity activity, int post_id, CallBack callBack) {
        this.activity = activity;
        this.post_id = post_id;
        this.callBack = callBack;
        init();
    }


    public void init() {
        mdialog = new AlertDialog.Builder(activity, R.style.popBottomDialog).create();
        // The dialog is shown before setContentView so the custom layout replaces the content
        // AlertDialog builds on first show; the findViewById calls below depend on that layout
        // being in place.
        mdialog.show();
        mView = LayoutInflater.from(activity).inflate(R.layout.reward_dialog_layout, null);
        mdialog.setCanceledOnTouchOutside(true);
        mdialog.setContentView(mView);
        Window dialogWindow = mdialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mdialog.getWindow().getAttributes();
        // With bottom gravity and the device width, the dialog spans the whole bottom edge.
        lp.width = BaseActivity.deviceWidth; //设置宽度
        mdialog.getWindow().setAttributes(lp);
        gridView = mdialog.findViewById(R.id.gridView);
        gridView.setNumColumns(3);
        reward_title = mdialog.findViewById(R.id.reward_title);
        reward_help = mdialog.findViewById(R.id.reward_help);
        tingbi_num = mdialog.findViewById(R.id.tingbi_num);
        give = mdialog.findViewById(R.id.give);
        linear_bottom_layout = mdialog.findViewById(R.id.linear_bottom_layout);
        give.setOnClickListener(onClickListener);
        reward_help.setOnClickListener(onClickListener);
        // Restores the gift chosen last time, defaulting to the first cell.
        position = PreferenceHelper.getInt("reawrd_gift_position", 0);
        // Leaves only checkArr[position] true; a stored index of 6 or more would leave every flag
        // false.
        for (int i = 0; i < checkArr.length; i++) {
            if (position == i) {
                checkArr[position] = true;
            } else {
                checkArr[i] = false;
            }
        }
        // setAdapter runs before the request, so the grid first appears empty and the button shows
        // the recharge label.
        setAdapter();
        getGiftData();
    }

    public void setData() {
        // The balance is divided by 10 for display and for every price check: a user_money of 55
        // against a reward_num of 5 gives 5.5 >= 5 and the send label, while 45 keeps the recharge
        // label.
        tingbi_num.setText(Util.myPercentDecimaOne(UserInfo.getInstance().getUser_money() / 10.0));
        String sendStrip = "充值后送礼物";
        // Needed because setAdapter calls this before the gift list has loaded.
        if (data.size() > 0) {
            if (UserInfo.getInstance().getUser_money() / 10.0 >= data.get(position).getReward_num()) {
                sendStrip = "赠送礼物";
            }
        }
        give.setText(sendStrip);
    }

    public void setAdapter() {
        setData();
        adapter = new RewardGridAdapter(activity, checkArr, data);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks all six flags rather than the gift count, marking the tapped cell and
                // clearing the rest.
                for (int i = 0; i < checkArr.length; i++) {
                    if (position == i) {
                        String sendStrip = "充值后送礼物";
                        // Uses the same balance / 10.0 rule as setData, against adapter.getData
                        // for the tapped cell.
                        if (UserInfo.getInstance().getUser_money() / 10.0 >= adapter.getData(position)) {
                            sendStrip = "赠送礼物";
                        }
                        give.setText(sendStrip);
                        // The listener parameter shadows the field, so the outer instance is named
                        // explicitly.
                        RewardDialog.this.position = position;
                        checkArr[position] = true;
                        // Persisted so the next dialog opens with this gift preselected.
                        PreferenceHelper.putInt("reawrd_gift_position", RewardDialog.this.position);
                    } else {
                        checkArr[i] = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void getGiftData() {
        // Sends no parameters; a failed request leaves the list empty and the recharge label in
        // place.
        new OKhttpRequest().get(GiftBean.class, "voicedbook_rewardconfig", "voicedbook_rewardconfig", null, new CallBack() {
            @Override
            public void success(String type, Object result) {
                GiftBean bean = (GiftBean) result;
                if (bean != null) {
                    if (bean.getList() != null) {
                        // Refills the same list object that was handed to the adapter, then
                        // notifies it.
                        data.clear();
                        data.addAll(bean.getList());
                        adapter.notifyDataSetChanged();
                        String sendStrip = "充值后送礼物";
                        // Recomputes the label for the restored position now that prices are
                        // known.
                        if (UserInfo.getInstance().getUser_money() / 10.0 >= adapter.getData(position)) {
                            sendStrip = "赠送礼物";
                        }
                        give.setText(sendStrip);
                    }
                }
            }

            @Override
            public void fail(String type, Object result) {

            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == give) {
                if (AppUtils.isLogin(activity)) {
                    // the gift list may not have loaded yet
                    if (position >= data.size()) {
                        return;
                    }
                    // Enough balance sends the gift; otherwise the recharge screen is opened.
                    if (UserInfo.getInstance().getUser_money() / 10.0 >= data.get(position).getReward_num()) {
                        give(data.get(position).getReward_num(), data.get(position).getCallback_id());
                    } else {
                        ActivityUtil.toRechargeActivity(activity);
                        // Dismissal on recharge happens only from a WebViewActivity or in post
                        // mode; otherwise the dialog stays open.
                        if (activity instanceof WebViewActivity || post_id != 0) {
                            mdialog.dismiss();
                            mdialog = null;
                        }
                    }
                }
            }
        }
    };


    /**
     * num is the gift's reward_num and callback_id its getCallback_id value, both sent as request
     * parameters.
     */
    public void give(final int num, String callback_id) {
        Map<String, String> params = new HashMap<>();
        // Book ids take precedence when both ids are set; when neither is set only callback_id and
        // price are sent.
        if (mBookId != 0) {
            params.put("book_id", mBookId + "");
            params.put("chapter_id", chapter_id + "");
        } else if (post_id != 0) {
            params.put("post_id", post_id + "");
        }
        params.put("callback_id", callback_id);
        params.put("price", num + "");
        new OKhttpRequest().get(BaseResponse.class, "voicedbook_reward", "voicedbook_reward", params, new CallBack() {
            @Override
            public void success(String type, Object result) {
                // Mirrors the charge locally on the ten-times scale: a balance of 120 after a gift
                // of 5 becomes 70, then setData refreshes the amount and label.
                UserInfo.getInstance().setUser_money(UserInfo.getInstance().getUser_money() - num * 10);
                setData();
                BaseResponse bean = (BaseResponse) result;
                if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                    ToastUtil.showLong(bean.getMessage());
                }
                if (callBack != null) {
                    // Tells the caller the reward succeeded, with the endpoint name as type and an
                    // empty result.
                    callBack.success("voicedbook_reward", "");
                }
            }

            @Override
            public void fail(String type, Object result) {

            }
        });
    }
}
