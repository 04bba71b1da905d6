/*
 * Shows a scrolling list of CitysBean entries as soon as it is built. The given list and
 * ProvinceAdapter are handed to a CityAdapter on a vertical URecyclerView. Any selection handling
 * therefore lives in those adapters, and this class keeps no selection state and offers no
 * getters.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.CityAdapter;
import com.jalriza.quting.adapter.ProvinceAdapter;
import com.jalriza.quting.bean.CityBean;
import com.jalriza.quting.view.URecyclerView;

import java.util.List;

public class ModifyCityDialog extends BaseDialog {


    private Activity activity;
    private URecyclerView uRecyclerView;
    private CityAdapter adapter;

    private List<CityBean.ProvincesBean.CitysBean>list;
    private ProvinceAdapter provinceAdapter;

    public ModifyCityDialog(Activity activity,ProvinceAdapter provinceAdapter,List<CityBean.ProvincesBean.CitysBean>list){
        this.activity = activity;
        this.list = list;
        this.provinceAdapter = provinceAdapter;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity,null,R.layout.select_city_dialog,0,true);
        uRecyclerView = mDialog.findViewById(R.id.uRecyclerView);
        uRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CityAdapter(activity,list,provinceAdapter);

        uRecyclerView.setAdapter(adapter);
    }
}
