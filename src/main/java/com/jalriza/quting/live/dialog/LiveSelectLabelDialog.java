/*
 * Shows a bottom picker of live labels and, on confirm, marks the chosen label and posts it on the
 * default EventBus. init fills the picker from the supplied list, preselects the first entry and
 * records its id. Selection changes overwrite that id, and the confirm button looks it up in the
 * list.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.live.model.LiveLabelBean;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.PickerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveSelectLabelDialog extends BaseDialog implements View.OnClickListener{

    private Activity context;
    private TextView title,determine;
    private PickerView pickerView;
    private List<LiveLabelBean> liveLabelBeanList;
    private String id,label;
    private LiveLabelBean liveLabelBean;

    public LiveSelectLabelDialog(Activity context,List<LiveLabelBean> liveLabelBeanList) {
        this.context = context;
        this.liveLabelBeanList = liveLabelBeanList;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-empty list: get(0) on an empty list throws before mDialog.show(), and the
     * constructor only prints the exception.
     */
    public void init() throws Exception {
        initDialog(context, null, R.layout.live_label_dialog_layout, 1, true);
        WindowManager.LayoutParams windowParams = mDialog.getWindow().getAttributes();
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(windowParams);
        title = mDialog.findViewById(R.id.title);
        determine = mDialog.findViewById(R.id.determine);
        pickerView = mDialog.findViewById(R.id.pickerView);
        List<PickerView.Pickers> pickers = new ArrayList<>();
        for (int i = 0; i<liveLabelBeanList.size();i++){
            pickers.add(new PickerView.Pickers(liveLabelBeanList.get(i).getName(),""+liveLabelBeanList.get(i).getId()));
        }
        pickerView.setData(pickers);
        pickerView.setSelected(0);
        // The first label's id is set here so that confirming without scrolling still selects it.
        id = liveLabelBeanList.get(0).getId()+"";
        initListener();
        mDialog.show();
    }

    public void initListener() throws Exception {
        determine.setOnClickListener(this);
        // The picker reports ids as strings; onClick parses them back to int for matching.
        pickerView.setOnSelectListener(pickers -> id = pickers.getId());
    }


    @Override
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Every label whose id equals the picked one is flagged as selected with setMore(true),
        // and the last such label is posted before the dialog closes.
        if(v.getId()==R.id.determine){
            if(TextUtils.isEmpty(id)){
                ToastUtil.showShort("请选择标签");
                return;
            }
            for (int i = 0; i<liveLabelBeanList.size();i++){
                if(Integer.parseInt(id)==liveLabelBeanList.get(i).getId()){
                    liveLabelBeanList.get(i).setSelect(true);
                    liveLabelBean = liveLabelBeanList.get(i);
                    liveLabelBean.setMore(true);
                }
            }
            EventBus.getDefault().post(liveLabelBean);
            dismiss();
        }
    }
}
