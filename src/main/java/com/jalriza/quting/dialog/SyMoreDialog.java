/*
 * Builds and shows a "more" menu with close, download, community and live entries, and reads a
 * saved live state to decide whether the live entry appears. Construction first passes a
 * click-throttle check; init then inflates the layout, applies visibility, shows the dialog and
 * wires the listeners. Community and live need a logged-in user, while download opens the download
 * list directly.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.MyDownloadListActivity;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.InspectLiveState;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;

public class SyMoreDialog extends BaseDialog{
    private Activity context;
    private LinearLayout community,live;
    private ImageView close;
    private TextView download;
    private View emptyView;

    public SyMoreDialog(Activity context) {
        // When Util.isFastClickCenter(300) returns false, the constructor returns early, so
        // context stays null and init never runs.
        if (!Util.isFastClickCenter(300)){
            return;
        }
        Log.d("SyMoreDialog","创建一次");
        this.context = context;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.sy_more_dialog_layout, 0, true);
        close = mDialog.findViewById(R.id.close);
        download = mDialog.findViewById(R.id.download);
        community = mDialog.findViewById(R.id.community);
        live = mDialog.findViewById(R.id.live);
        emptyView = mDialog.findViewById(R.id.emptyView);
        //直播状态为3时隐藏直播入口
        int liveState = PreferenceHelper.getInt("live_state", 0);
        // Any other stored value, including the default 0, keeps both the live entry and emptyView
        // visible.
        if (liveState == 3){
            live.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        mDialog.show();
        listener();
    }

    private void listener() {
        close.setOnClickListener(view -> dismiss());
        community.setOnClickListener(view -> {
            // If the user is not logged in, the handler returns without dismissing and the menu
            // stays open; the live entry behaves the same way.
            if (!AppUtils.isLogin(context)){
                return;
            }
            ActivityUtil.toCreateDynamicActivity(context);
            dismiss();
        });
        live.setOnClickListener(view -> {
            if (!AppUtils.isLogin(context)){
                return;
            }
            // The live-state check is started before the menu is dismissed, using the same
            // activity as context.
            InspectLiveState.instance(context).getLiveState();
            dismiss();
        });
        download.setOnClickListener(view -> {
            ActivityUtil.toCommonActivity(context,MyDownloadListActivity.class);
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // The isShowing guard makes a dismiss call on an already closed dialog do nothing.
        if (mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
