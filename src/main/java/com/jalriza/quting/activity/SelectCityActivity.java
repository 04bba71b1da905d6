/*
 * Shows a scrollable list of provinces parsed with Gson from a local file named city.json, read
 * through Util.getLocalJson. The screen registers on the default EventBus in initData and closes
 * itself when an EditCitySuccess event arrives. It unregisters in onDestroy.
 */
package com.jalriza.quting.activity;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.ProvinceAdapter;
import com.jalriza.quting.bean.CityBean;
import com.jalriza.quting.bean.EditCitySuccess;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity {


    /**
     * Provinces are copied into this list, and the adapter is built over this list.
     */
    private List<CityBean.ProvincesBean> list = new ArrayList<>();
    private URecyclerView uRecyclerView;
    private ProvinceAdapter provinceAdapter;
    private TwinklingRefreshLayout twinklingRefreshLayout ;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_select_city);
        new TitleBuilder(this).setLeftIcoShow().setTitleBarColor(R.color.white_edit_profile_bg).setTitle("选择城市").isImmersive(true);
    }

    @Override
    public void initData() throws Exception {
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        uRecyclerView = (URecyclerView) findViewById(R.id.uRecyclerView);
        twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        // Pure scroll mode keeps only the overscroll bounce, without pull-to-refresh or load-more.
        twinklingRefreshLayout.setPureScrollModeOn();
        uRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Gson gson = new Gson();
        String userJsonObject = Util.getLocalJson("city.json", this);
        CityBean userJson = gson.fromJson(userJsonObject, CityBean.class);
        // If parsing yields nothing or no provinces, the method returns before any adapter is set,
        // so the list stays blank.
        if (userJson == null || userJson.getProvinces() ==null || userJson.getProvinces().size()==0) {
            return;
        }
        list.addAll(userJson.getProvinces());
        provinceAdapter = new ProvinceAdapter(this,list);
        uRecyclerView.setAdapter(provinceAdapter);
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {

    }

    /**
     * Called through the greenrobot EventBus onEvent naming convention whenever an EditCitySuccess
     * is posted.
     */
    public void onEvent(EditCitySuccess editCitySuccess){
        Log.d("editCitySuccess","执行销毁");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
