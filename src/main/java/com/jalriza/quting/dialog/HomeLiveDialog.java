/*
 * Pops up a preview card for one live room and shows it during construction. The card's cover
 * image, host nickname, room name and viewer count are filled from a HomePageLiveBean. One shared
 * click listener serves the close view, the image and the button. Exceptions during setup are
 * caught in the constructor and printed.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.live.model.HomePageLiveBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

public class HomeLiveDialog extends BaseDialog {

    private ImageView imageView;
    private TextView author_name, button,room_name,liveLookNum;
    private Activity context;

    private HomePageLiveBean bean;


    public HomeLiveDialog(Activity context,HomePageLiveBean bean) {
        try {
            // bean and context must be assigned before init, because init reads both to fill the
            // views and to open the room later.
            this.bean = bean;
            this.context = context;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.activity_home_live_dialog_layout, 0, true);
        imageView = mDialog.findViewById(R.id.imageView);
        author_name = mDialog.findViewById(R.id.author_name);
        button = mDialog.findViewById(R.id.button);
        room_name = mDialog.findViewById(R.id.room_name);
        liveLookNum = mDialog.findViewById(R.id.liveLookNum);

        GlideUtil.loadImage(imageView,bean.getImage());
        author_name.setText(bean.getUser_nickname());
        room_name.setText(bean.getName());
        // The viewer total is formatted by Util.numberAddK rather than shown as the raw number.
        liveLookNum.setText(Util.numberAddK(bean.getTotal_count()));
        initListener();
        mDialog.show();
    }

    public void initListener() throws Exception {

        mDialog.findViewById(R.id.close).setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);
        button.setOnClickListener(onClickListener);
    }

    /**
     * The image and the button share one case, so both open the same room, using the bean's
     * channel id turned into a String. Every branch then dismisses the card.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.imageView:
            case R.id.button:
                ActivityUtil.toLiveRoomActivity(context, String.valueOf(bean.getChannel_id()));
                dismiss();
                break;
        }
    };

    @Override
    public void dismiss() {
        // Dismisses only a dialog that is still showing, so a second call has no effect.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
