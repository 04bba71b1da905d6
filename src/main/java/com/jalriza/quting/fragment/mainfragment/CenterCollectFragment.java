/*
 * Shows two tabbed pages inside a collapsing app bar, with a clear action and shortcut buttons.
 * Depending on the fragment_type argument, the pages are either the novel and radio collection
 * lists or the novel and radio history lists. initView reads the argument, builds the pages,
 * collects the tab title views, highlights the first tab and wires the listeners, in that order.
 * List sizes arrive as EventBus SizeBean events; they decide whether the clear label shows and
 * whether the clear dialog opens. Confirming the dialog posts a ClearListEnum for the current tab,
 * and collapsing the app bar posts its offset as a CollectAlphaBean.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.MyDownloadListActivity;
import com.jalriza.quting.activity.PurchaseListActivity;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.CollectAlphaBean;
import com.jalriza.quting.bean.SizeBean;
import com.jalriza.quting.enumeration.ClearListEnum;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.fragment.CollectionFragment;
import com.jalriza.quting.fragment.HistoryFragment;
import com.jalriza.quting.fragment.RadioCollectionFragment;
import com.jalriza.quting.fragment.RadioHistoryFragment;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CenterCollectFragment extends BaseFragment {
    private View view;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<TextView>  textViewList = new ArrayList<>();
    private String[] mTitles = {"有声小说", "电台"};
    private TextView clear;
    /**
     * A value of 0 selects the collection pages and 1 the history pages; initView reads it from
     * the arguments.
     */
    private int isRadio = 0;

    /**
     * Item counts last reported by SizeBean type 0 (collectSize) and type 1 (collectRadioSize).
     * Both start at 0, so until a report arrives the clear label stays blank and showClearDialog
     * only shows a toast.
     */
    private int collectSize;

    private int collectRadioSize;
    private CoordinatorLayout coordinator;
    private CollapsingToolbarLayout collapsing ;
    private AppBarLayout appBarLayout;
    /** 上下滑动时候的透明度 */
    private CollectAlphaBean alphaBean;

    /**
     * Passes isRadio through the arguments bundle under fragment_type, because initView reads it
     * from there rather than from a field set by a caller.
     */
    public static CenterCollectFragment getExample(int isRadio) {
        CenterCollectFragment th = new CenterCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", isRadio);
        th.setArguments(bundle);
        return th;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.center_collect_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception{
        EventBus.getDefault().register(this);
        // Falls back to 0 (collections) when the key is absent. getArguments() is dereferenced
        // directly, so instances are expected to come from getExample.
        isRadio = getArguments().getInt("fragment_type", 0);
        tabLayout = (SlidingTabLayout)view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager)view.findViewById(R.id.viewPager);
        clear = (TextView)view.findViewById(R.id.clear);
        coordinator = (CoordinatorLayout)view.findViewById(R.id.coordinator);
        collapsing = (CollapsingToolbarLayout)view.findViewById(R.id.collapsing);
        appBarLayout = (AppBarLayout)view.findViewById(R.id.appBarLayout);
        alphaBean = new CollectAlphaBean();
        // The order matters here. initFragment attaches the pager to tabLayout before getTitleText
        // asks tabLayout for its title views. setTextSize then needs those views already
        // collected.
        initFragment();
        getTitleText();
        setTextSize(0);
        listener();
    }
    private void getTitleText(){
        // Collects one title view per page, so with no pages (isRadio other than 0 or 1) the list
        // stays empty and setTextSize does nothing.
        for (int i=0;i<fragmentList.size();i++){
            textViewList.add(tabLayout.getTitleView(i));
        }
    }

    private void setTextSize(int what){
        for (int i=0;i<textViewList.size();i++){
            // The selected tab gets 16sp fake-bold text and every other tab resets to 14sp
            // regular. For example, selecting page 1 makes title 1 16sp bold and title 0 14sp.
            if (i==what){
                textViewList.get(i).setTextSize(16);
                textViewList.get(i).getPaint().setFakeBoldText(true);
            }else {
                textViewList.get(i).setTextSize(14);
                textViewList.get(i).getPaint().setFakeBoldText(false);
            }
        }
    }
    private void listener(){
        clear.setOnClickListener(this);
        view.findViewById(R.id.downloadBtn).setOnClickListener(this);
        view.findViewById(R.id.playHistory).setOnClickListener(this);
        view.findViewById(R.id.purchasedBtn).setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                setTextSize(position);
                // The label shows "清空" (clear) only when the selected tab's list is non-empty; an
                // empty string blanks it instead of hiding the view.
                String cleatText = null;
                if (position == 0){
                    cleatText = (collectSize==0?"":"清空");
                }else if (position ==1){
                    cleatText = (collectRadioSize==0?"":"清空");
                }
                clear.setText(cleatText); }
            @Override public void onPageScrollStateChanged(int state) { } });
        //设置顶部渐变
        //此处主要是给 alpha 重新赋值。
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses. Its absolute value is capped at 255, so -100 posts 100 and -400 posts
                // 255.
                int alpha = Math.abs(verticalOffset);
                alpha = alpha > 255 ? 255 : alpha;
                // The same bean instance is updated and reposted on every offset change, so a
                // subscriber that keeps the object will see later values.
                alphaBean.setAlpha(alpha);
                EventBus.getDefault().post(alphaBean);
            }
        });

    }

    public void initFragment(){
        // Any isRadio value other than 0 or 1 adds no pages.
        if (isRadio == 0){
            fragmentList.add(new CollectionFragment());
            fragmentList.add(new RadioCollectionFragment());
        }else if (isRadio ==1){
            fragmentList.add(new HistoryFragment());
            fragmentList.add(new RadioHistoryFragment());
        }

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new HomePageTabAdapter(getChildFragmentManager(), fragmentList));
        // mTitles supplies the tab labels in page order: novels first, then radio.
        tabLayout.setViewPager(viewPager, mTitles);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.clear:
                showClearDialog();
                break;

            case R.id.downloadBtn:
                ActivityUtil.toCommonActivity(getActivity(), MyDownloadListActivity.class);
                break;

            case R.id.playHistory:
                ActivityUtil.toHistoryActivity(getActivity());
                break;

            case R.id.purchasedBtn:
                // If the user is not logged in, the click ends here and the purchase list is not
                // opened.
                if (!AppUtils.isLogin(getActivity())){
                    return;
                }
                ActivityUtil.toCommonActivity(getActivity(), PurchaseListActivity.class);
                break;
        }
    }
    /**
     * 1. show  清空 对话框
     */
    private void showClearDialog(){
        int pos = viewPager.getCurrentItem();
        // Each tab is checked against its own count, and an empty list shows a "no saved records"
        // toast instead of the dialog.
        if ((pos == 0 && collectSize == 0) ){
            ToastUtil.showShort("暂无收藏记录");
            return;
        }
        if ((pos == 1 && collectRadioSize == 0)){
            ToastUtil.showShort("暂无收藏记录");
            return;
        }
        clearDialog(pos);
    }
    private void clearList(int pos){
        // The branch follows pos, the tab that was visible when the dialog was opened.
        switch (pos){
            case 0:
                EventBus.getDefault().post(ClearListEnum.CLEAR_COLLECT_ENUM);
                break;
            case 1:
                EventBus.getDefault().post(ClearListEnum.CLEAR_RADIO_COLLECT_ENUM);
                break;
            default:
                break;
        }
    }
    public void onEvent(SizeBean sizeBean) {
        if (sizeBean == null) {
            return ;
        }
        switch (sizeBean.getType()){
            case 0:
                // Type 0 also refreshes the clear label right away. Type 1 only stores its count,
                // which onPageSelected reads the next time tab 1 is selected. Type 2 and any other
                // type are ignored.
                collectSize = sizeBean.getSize();
                clear.setText(collectSize == 0?"": "清空");
                break;
            case 1:
                collectRadioSize = sizeBean.getSize();
                break;
            case 2:
                break;
            default:
                break;
        }
    }
    /**
     * 2. 清空 对话框
     */
    private void clearDialog(final int pos){
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.book_reader_prompt))
                .setMessage(getResources().getString(pos == 0?R.string.clear_collect:R.string.clear_history))
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button posts the clear event; whichever subscribers
                        // handle ClearListEnum do the actual clearing.
                        clearList(pos);
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in initView, so onEvent stops writing to views of a
        // destroyed layout.
        EventBus.getDefault().unregister(this);
    }

}
