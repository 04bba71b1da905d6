/*
 * Shows a two-option gender picker as soon as it is built. init inflates the layout and finds the
 * man and woman views, and callers get them through the getters to attach their own click
 * handling. Exceptions during setup are only printed.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.jalriza.quting.R;

public class GenderModificationDialog extends BaseDialog  {


    private Activity activity;
    private TextView man,woman;

    public GenderModificationDialog(Activity activity){
        this.activity = activity;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity,null,R.layout.gender_modification_layout,0,true);
        man = mDialog.findViewById(R.id.man);
        woman = mDialog.findViewById(R.id.woman);
    }

    public TextView getMan(){return man;}

    public TextView getWoman(){return woman;}
}
