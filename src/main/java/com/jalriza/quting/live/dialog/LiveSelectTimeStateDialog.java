/*
 * Shows a dialog, animated from the bottom, that lets the user pick one of two time options for a
 * live broadcast, stored as state 0 or 1 on the LiveTimeBean passed in. The constructor builds and
 * shows it at once. Tapping an option writes the state and restyles both labels. Confirming opens
 * LiveSelectTimeDialog with the same bean when the state is 1, otherwise posts the bean on the
 * default EventBus, and then dismisses.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.live.model.LiveTimeBean;

import de.greenrobot.event.EventBus;

/**
 * 直播 选择 时间
 */
public class LiveSelectTimeStateDialog extends BaseDialog implements View.OnClickListener {

    private Activity context;
    private TextView determine;
    private TextView time1;
    private TextView time2;

    private LiveTimeBean liveTimeBean;

    /**
     * @param context 上下文对象
     */
    public LiveSelectTimeStateDialog(Activity context, LiveTimeBean liveTimeBean) {
        this.context = context;
        this.liveTimeBean = liveTimeBean;

        // Setup errors are printed and swallowed, so the constructor always returns even when the
        // dialog never reaches show().
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     *
     * @throws Exception
     */
    public void init() throws Exception {

        initDialog(context, null, R.layout.live_select_time_state_layout, 1, true);

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // OR-ing adds dimming behind the dialog while keeping any window flags initDialog already
        // set.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(params);

        determine = mDialog.findViewById(R.id.determine);
        time1 = mDialog.findViewById(R.id.time1);
        time2 = mDialog.findViewById(R.id.time2);

        // The views must be looked up first because setTextColor dereferences time1 and time2; the
        // dialog is shown only once styling and listeners are in place.
        initData();
        initListener();
        mDialog.show();
    }

    private void initData() {
        if (liveTimeBean == null) return;
        setTextColor();
    }

    /**
     * Callers check liveTimeBean for null first. State 1 makes time2 white, bold and 15sp with
     * time1 13sp in the unselected colour; every other value, not only 0, gives the reverse.
     */
    private void setTextColor() {
        if (liveTimeBean.getState() == 1) {
            time1.setTextColor(context.getResources().getColor(R.color.community_tab_un_select_color));
            time2.setTextColor(context.getResources().getColor(R.color.white_font_color0));

            time1.setTextSize(13);
            time2.setTextSize(15);

            time1.getPaint().setFakeBoldText(false);
            time2.getPaint().setFakeBoldText(true);

        } else {
            time1.setTextColor(context.getResources().getColor(R.color.white_font_color0));
            time2.setTextColor(context.getResources().getColor(R.color.community_tab_un_select_color));

            time1.setTextSize(15);
            time2.setTextSize(13);

            time1.getPaint().setFakeBoldText(true);
            time2.getPaint().setFakeBoldText(false);
        }
    }

    private void initListener() {
        determine.setOnClickListener(this);
        time1.setOnClickListener(this);
        time2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine:
                sure();
                break;
            case R.id.time1:
                // An option tap only updates the bean and the labels; nothing reaches other code
                // until the confirm button is pressed.
                if (liveTimeBean == null) return;
                liveTimeBean.setState(0);
                setTextColor();
                break;
            case R.id.time2:
                if (liveTimeBean == null) return;
                liveTimeBean.setState(1);
                setTextColor();
                break;
        }
    }

    private void sure() {
        // With a null bean, confirm returns here and the dialog stays open.
        if (liveTimeBean == null) return;
        if (liveTimeBean.getState() == 1) {
            new LiveSelectTimeDialog(context, liveTimeBean);
        } else {
            EventBus.getDefault().post(liveTimeBean);
        }
        dismiss();
    }
}
