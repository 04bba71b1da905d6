/*
 * Bottom dialog for choosing a live start time with four PickerViews. Each picker's listener
 * writes the chosen number straight into its field, so the fields always hold the current
 * selection. init seeds the fields from the bean's saved time in seconds, or from now. The confirm
 * click builds a Calendar from the fields, writes texts, zero-based indexes and epoch seconds back
 * into the same bean, and posts it. The user never picks the year: it is derived at confirm time.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.live.model.LiveTimeBean;
import com.jalriza.quting.view.PickerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 直播 预约时间：month, day, hour and minute pickers. Confirming fills the bean (texts, picker
 * indexes, time in seconds, state 1) and posts it on EventBus.
 */
public class LiveSelectTimeDialog extends BaseDialog implements View.OnClickListener {

    private Activity context;
    private LiveTimeBean liveTimeBean;
    private int month, day, hour, minute;

    public LiveSelectTimeDialog(Activity context, LiveTimeBean liveTimeBean) {
        this.context = context;
        this.liveTimeBean = liveTimeBean;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.dialog_live_select_time, 1, true);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(params);

        // Starts from the time chosen before when it is still ahead, otherwise from now.
        Calendar calendar = Calendar.getInstance();
        // The bean's time is in seconds, so it is scaled to milliseconds before comparing it with
        // the clock.
        if (liveTimeBean.getTime() * 1000 > calendar.getTimeInMillis()) {
            calendar.setTimeInMillis(liveTimeBean.getTime() * 1000);
        }
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Listeners parse the item's id, the plain number, not its formatted label: the label "05"
        // has id "5".
        setPicker(R.id.live_time_month, 1, 12, "%d月", month, p -> month = Integer.parseInt(p.getId()));
        setPicker(R.id.live_time_day, 1, 31, "%d日", day, p -> day = Integer.parseInt(p.getId()));
        setPicker(R.id.live_time_hour, 0, 23, "%02d", hour, p -> hour = Integer.parseInt(p.getId()));
        setPicker(R.id.live_time_minute, 0, 59, "%02d", minute, p -> minute = Integer.parseInt(p.getId()));

        TextView determine = mDialog.findViewById(R.id.determine);
        determine.setOnClickListener(this);
        mDialog.show();
    }

    private void setPicker(int id, int from, int to, String format, int value, PickerView.onSelectListener listener) {
        PickerView pickerView = mDialog.findViewById(id);
        List<PickerView.Pickers> pickers = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            pickers.add(new PickerView.Pickers(String.format(format, i), String.valueOf(i)));
        }
        pickerView.setData(pickers);
        // The selected index is the value minus the range start, e.g. month 3 on the 1 to 12
        // picker is index 2, and hour 9 on the 0 to 23 picker is index 9.
        pickerView.setSelected(value - from);
        pickerView.setOnSelectListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.determine) {
            // A month before the current one means next year; the day is kept within the month.
            Calendar calendar = Calendar.getInstance();
            // E.g. in November, picking month 2 gives next year's February, while picking November
            // keeps this year.
            int year = calendar.get(Calendar.YEAR) + (month - 1 < calendar.get(Calendar.MONTH) ? 1 : 0);
            calendar.clear();
            // The day is set to 1 first, so getActualMaximum measures the chosen month rather than
            // one shifted by an overflowing day.
            calendar.set(year, month - 1, 1, hour, minute, 0);
            // E.g. 31 picked for April becomes 30, and 30 for February in a leap year becomes 29;
            // the bean gets the clamped day.
            day = Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, day);

            liveTimeBean.setMonth(month + "月");
            liveTimeBean.setDay(day + "日");
            liveTimeBean.setHour(String.format("%02d", hour));
            liveTimeBean.setMinute(String.format("%02d", minute));
            // Indexes are picker positions from 0; hour and minute ranges start at 0, so their
            // index equals the value.
            liveTimeBean.setMonthIndex(month - 1);
            liveTimeBean.setDayIndex(day - 1);
            liveTimeBean.setHourIndex(hour);
            liveTimeBean.setMinuteIndex(minute);
            liveTimeBean.setTime(calendar.getTimeInMillis() / 1000);
            liveTimeBean.setState(1);
            // The caller's own bean instance is posted, so subscribers see the same object the
            // dialog was given.
            EventBus.getDefault().post(liveTimeBean);
            dismiss();
        }
    }
}
