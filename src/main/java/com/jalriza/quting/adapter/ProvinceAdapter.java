/*
 * Lists provinces by name for choosing a city. Tapping a row bolds it, records that province's
 * name and opens a ModifyCityDialog built with this adapter and the province's cities. getProvince
 * then returns the last tapped name.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.CityBean;
import com.jalriza.quting.dialog.ModifyCityDialog;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ProvinceViewHolder>{
    private Activity context;
    private List<CityBean.ProvincesBean> list;
    private ModifyCityDialog modifyCityDialog;
    private String province = "";

    public ProvinceAdapter(Activity context, List<CityBean.ProvincesBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.province_item_layout,parent,false);
        return new ProvinceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProvinceViewHolder holder, int position) {
        final CityBean.ProvincesBean bean = list.get(position);
        // Recycled rows may carry bold from an earlier tap, so each bind clears it. A tapped row
        // stays bold until it is rebound.
        holder.provinceName.getPaint().setFakeBoldText(false);
        holder.provinceName.setText(bean.getProvinceName());

        holder.provinceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.provinceName.getPaint().setFakeBoldText(true);
                province = bean.getProvinceName();
                modifyCityDialog = new ModifyCityDialog(context,ProvinceAdapter.this,bean.getCitys());
            }
        });
    }

    @Override
    public int getItemCount() {
        if(list==null){
            return 0;
        }
        return list.size();
    }

    public class ProvinceViewHolder extends RecyclerView.ViewHolder {
        private TextView provinceName;
        public ProvinceViewHolder(View itemView) {
            super(itemView);
            provinceName = itemView.findViewById(R.id.provinceName);
        }
    }

    /**
     * Returns an empty string until a province is tapped.
     */
    public String getProvince() {
        return province;
    }
}
