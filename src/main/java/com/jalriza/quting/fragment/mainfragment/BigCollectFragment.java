/*
 * Hosts a one-page ViewPager and four top icons: download list, play history, purchases and
 * search. The first three icons fade in as CollectAlphaBean events arrive. initView registers with
 * EventBus, looks up the views, makes those three icons invisible and builds the pager.
 * onDestroyView unregisters, so events are handled only while the view exists. Clicks are
 * dispatched by view id to ActivityUtil.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.MyDownloadListActivity;
import com.jalriza.quting.activity.PurchaseListActivity;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.CollectAlphaBean;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BigCollectFragment extends BaseFragment {
    private View view;
    private ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<TextView>  textViewList = new ArrayList<>();

    private int currentPage = 0;
    private ImageView top1,top2,top3,top4;


    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.big_collect_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception{
        // This registration is undone in onDestroyView; without that, EventBus would keep calling
        // onEvent on icons of a destroyed layout.
        EventBus.getDefault().register(this);
        viewPager = (ViewPager)view.findViewById(R.id.viewPager);
        top1 = (ImageView)view.findViewById(R.id.top1);
        top2 = (ImageView)view.findViewById(R.id.top2);
        top3 = (ImageView)view.findViewById(R.id.top3);
        top4 = (ImageView)view.findViewById(R.id.top4);
        // top4 (search) keeps full opacity. Only these three icons start invisible, and onEvent
        // fades them in later.
        top1.setAlpha(0.0f);
        top2.setAlpha(0.0f);
        top3.setAlpha(0.0f);
        initFragment();
    }

    @Override
    public void initListener() {
        top1.setOnClickListener(this);
        top2.setOnClickListener(this);
        top3.setOnClickListener(this);
        top4.setOnClickListener(this);
    }

    public void initFragment(){
        // The pager gets exactly one page, built by CenterCollectFragment2.getExample(0), so there
        // is no tab switching here.
        fragmentList.add(CenterCollectFragment2.getExample(0));
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new HomePageTabAdapter(getChildFragmentManager(), fragmentList));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.top1:
                ActivityUtil.toCommonActivity(getActivity(), MyDownloadListActivity.class);
                break;
            case R.id.top2:
                ActivityUtil.toHistoryActivity(getActivity());
                break;
            case R.id.top3:
                // If the user is not logged in, the click ends here and the purchase list is not
                // opened.
                if (!AppUtils.isLogin(getActivity())){
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), PurchaseListActivity.class);
                break;
            case R.id.top4:
                ActivityUtil.toCommonActivity(getActivity(), SearchActivity.class);
                break;
        }
    }
    public void onEvent(CollectAlphaBean bean) {
        if (bean == null) {
            return ;
        }
        // Maps the 0–255 value to View alpha 0.0–1.0 with float division, so 255 gives 1.0 and 51
        // gives 0.2 rather than 0.
        float alpha = (float)bean.getAlpha()/255f;
        top1.setAlpha(alpha);
        top2.setAlpha(alpha);
        top3.setAlpha(alpha);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
