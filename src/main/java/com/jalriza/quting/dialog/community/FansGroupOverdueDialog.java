/*
 * Shows a bottom dialog whose title reports a day count, with three controls: the no button and
 * the top image just close it, while the join button asks the host registered in ListenerManager
 * to open the fans-group dialog and then closes it. The constructor builds and shows the dialog at
 * once, and exceptions from init are only printed.
 */
package com.jalriza.quting.dialog.community;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.BaseDialog;

public class FansGroupOverdueDialog extends BaseDialog {


    private Activity context;
    ImageView top_image;
    TextView title;
    TextView no;
    TextView addFansGrop;
    /**
     * Only read when init formats the title.
     */
    int day;

    public FansGroupOverdueDialog(Activity context,int day) {
        this.context = context;
        this.day = day;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.fans_group_overdue_dialog_layout, 0, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        top_image = mDialog.findViewById(R.id.top_image);
        title = mDialog.findViewById(R.id.title);
        no = mDialog.findViewById(R.id.no);
        addFansGrop = mDialog.findViewById(R.id.addFansGrop);
        // day fills the format argument of the title string, so a day of 3 is substituted into the
        // resource's placeholder.
        title.setText(context.getString(R.string.fans_group_overdue_hint,day));
        listener();
        mDialog.show();
    }

    private void listener() {
        no.setOnClickListener(onClickListener);
        addFansGrop.setOnClickListener(onClickListener);
        top_image.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no:
                case R.id.top_image:
                    dismiss();
                    break;
                case R.id.addFansGrop:
                    // With no host registered the button only closes the dialog.
                    if (ListenerManager.getInstance().getShowDialog() != null)
                        ListenerManager.getInstance().getShowDialog().showFansGroupDialg();
                    dismiss();
                    break;
            }
        }
    };
}
