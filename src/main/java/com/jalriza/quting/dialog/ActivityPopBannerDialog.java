/*
 * Builds and immediately shows a banner dialog of activity pop-ups, keeping only entries whose
 * getOpen() is 1. The constructor filters the incoming list, and only if something remains does
 * init inflate the layout, attach a circle-indicator banner backed by DialogImageAdapter (which is
 * given this dialog), wire the close view and show it. When nothing is left after filtering, no
 * dialog is built or shown.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.second.DialogImageAdapter;
import com.jalriza.quting.bean.NewActivityPopBean;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class ActivityPopBannerDialog extends BaseDialog {
    private Activity context;
    private Banner banner;
    private List<NewActivityPopBean.ActivitiesBean> list;
    private TextView close;

    public ActivityPopBannerDialog(Activity context, List<NewActivityPopBean.ActivitiesBean> strings) {
        this.context = context;
        this.list = new ArrayList<>();
        // Any exception here, including a null input list, is printed and swallowed, so the dialog
        // simply does not appear.
        try {
            for(int i = 0; i < strings.size(); i++) {
                if (strings.get(i).getOpen() == 1) {
                    list.add(strings.get(i));
                }
            }
            // An empty filtered list returns before init, so no layout is inflated and nothing is
            // shown.
            if (list.size() == 0) return;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.activity_pop_banner_layout, 0, true);

        close = mDialog.findViewById(R.id.close);
        banner = mDialog.findViewById(R.id.banner);
        banner.setIndicator(new CircleIndicator(context))
                .setAdapter(new DialogImageAdapter(context, list,ActivityPopBannerDialog.this));
        initListener();
        mDialog.show();
    }

    public void initListener() {
        close.setOnClickListener(v -> dismiss());
    }

    @Override
    public void dismiss() {
        // Guard makes dismiss do nothing when the dialog is not on screen, so repeated close taps
        // are harmless.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
