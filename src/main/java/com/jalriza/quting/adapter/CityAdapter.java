/*
 * Lists the cities of one province. A tap posts a CityNameBean with the province name and the city
 * name through EventBus. The province name is read from the ProvinceAdapter passed in, at the
 * moment of the tap. A single CityNameBean is created on the first tap and then changed and posted
 * again on each later tap.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.CityBean;
import com.jalriza.quting.bean.CityNameBean;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 专辑二级分类省-市adapter
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ProvinceViewHolder> {
    private List<CityBean.ProvincesBean.CitysBean> list;
    private Context context;
    private ProvinceAdapter provinceAdapter;
    /**
     * The same instance is posted on every tap, so a subscriber that keeps it sees later taps
     * change it.
     */
    private CityNameBean cityNameBean;

    public CityAdapter(Context context,List<CityBean.ProvincesBean.CitysBean> list,ProvinceAdapter provinceAdapter) {
        this.context = context;
        this.list = list;
        this.provinceAdapter = provinceAdapter;
    }

    @NonNull
    @Override
    public ProvinceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_item_layout, parent, false);
        return new ProvinceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProvinceViewHolder holder, int position) {
        CityBean.ProvincesBean.CitysBean citysBean = list.get(position);
        // Bold is reset on every bind, because a recycled holder may still be bold from an earlier
        // tap.
        holder.provinceName.getPaint().setFakeBoldText(false);
        holder.provinceName.setText(citysBean.getCitysName());
        holder.provinceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bold set here lasts until this row is bound again; other rows are not
                // un-bolded.
                holder.provinceName.getPaint().setFakeBoldText(true);
                if(cityNameBean==null){
                    cityNameBean = new CityNameBean();
                }
                // The province is read at tap time, so it reflects the ProvinceAdapter's current
                // selection.
                cityNameBean.setProvince(provinceAdapter.getProvince());
                cityNameBean.setCity(citysBean.getCitysName());
                EventBus.getDefault().post(cityNameBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (list==null){
            return 0;
        }
        return list.size();
    }

    public class ProvinceViewHolder extends RecyclerView.ViewHolder {
        private TextView provinceName;

        public ProvinceViewHolder(@NonNull View itemView) {
            super(itemView);
            provinceName = itemView.findViewById(R.id.provinceName);
        }
    }
}
