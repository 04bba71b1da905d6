/*
 * Offers delete and top actions for one collected item and reports the choice through EventBus
 * instead of a callback. type decides which event is built. A type of 0 posts a ClearCollectItem
 * carrying a CollectItem, and any other value posts a ClearCollectRadioItem carrying a
 * RadioBean.ListsBean. Both events carry the item's position. Both constructors show the dialog
 * right away, and the CollectItem constructor leaves type at 0.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.view.View;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ClearCollectItem;
import com.jalriza.quting.bean.ClearCollectRadioItem;
import com.jalriza.quting.bean.CollectItem;
import com.jalriza.quting.bean.RadioBean;
import com.jalriza.quting.view.DrawableCenterTextView;

import de.greenrobot.event.EventBus;

public class MenuDialog extends BaseDialog implements View.OnClickListener {

    private DrawableCenterTextView delete, isTop;
    private int type = 0;
    private Activity activity;
    private CollectItem bean;
    private int position;
    private RadioBean.ListsBean radio;

    /**
     * type, position and radio are stored for onClick, which copies position and radio into the
     * posted event.
     */
    public MenuDialog(Activity activity, int type, int position, RadioBean.ListsBean radio) {
        this.activity = activity;
        this.position = position;
        this.type = type;
        this.radio = radio;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public MenuDialog(Activity activity, int position, CollectItem bean) {
        this.activity = activity;
        this.position = position;
        this.bean = bean;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity, null, R.layout.menu_dialog_layout, 0, true);
        delete = mDialog.findViewById(R.id.delete);
        delete.setOnClickListener(this);
        isTop = mDialog.findViewById(R.id.isTop);
        isTop.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                if (type == 0) {
                    ClearCollectItem clearCollectItem = new ClearCollectItem();
                    clearCollectItem.setCollectItem(bean);
                    clearCollectItem.setPos(position);
                    EventBus.getDefault().post(clearCollectItem);
                } else {
                    ClearCollectRadioItem clearCollectItem = new ClearCollectRadioItem();
                    clearCollectItem.setListsBean(radio);
                    clearCollectItem.setPos(position);
                    EventBus.getDefault().post(clearCollectItem);
                }
                break;
            // The top case posts the same event types as delete and differs only in calling
            // setTop(true), so receivers tell the two actions apart by that flag.
            case R.id.isTop:
                if (type == 0) {
                    ClearCollectItem clearCollectItem = new ClearCollectItem();
                    clearCollectItem.setCollectItem(bean);
                    clearCollectItem.setPos(position);
                    clearCollectItem.setTop(true);
                    EventBus.getDefault().post(clearCollectItem);
                } else {
                    ClearCollectRadioItem clearCollectItem = new ClearCollectRadioItem();
                    clearCollectItem.setListsBean(radio);
                    clearCollectItem.setPos(position);
                    clearCollectItem.setTop(true);
                    EventBus.getDefault().post(clearCollectItem);
                }
                break;
        }
        // Any click on either view closes the menu after its event is posted.
        dismiss();
    }
}
