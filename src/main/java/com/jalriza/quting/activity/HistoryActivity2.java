/*
 * Shows the listening history in two tabs, novels and live, inside a ViewPager with a sliding tab
 * strip, with a clear action in the title bar. The activity subscribes to EventBus in initData and
 * unsubscribes in onDestroy. SizeBean events report how many novel history items exist, and that
 * count decides whether the clear label shows and whether tapping it opens the confirm dialog.
 * Confirming posts CLEAR_HISTORY_ENUM on the bus for the fragments to act on.
 */
package com.jalriza.quting.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.SizeBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.ClearListEnum;
import com.jalriza.quting.fragment.HistoryFragment;
import com.jalriza.quting.fragment.LiveHistoryFragment;
import com.jalriza.quting.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *播放历史
    */

public class HistoryActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private List<String> titlelist;
    /**
     * Starts at 0, so until a type 2 SizeBean arrives, tapping clear only shows the empty-history
     * toast.
     */
    private int historySize;
    private TitleBuilder titleBuilder;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_history_layout2);
    }

    @Override
    public void initData() throws Exception {
        EventBus.getDefault().register(this);
        titleBuilder = new TitleBuilder(this).setLeftIcoShow().isImmersive(false);
        titleBuilder.setTitle("播放历史");
        titleBuilder.setRightText("清空").setRightTextListening(this);
    }

    @Override
    public void fillView() throws Exception {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initFragment();
    }

    private void initFragment() {
        fragmentList = new ArrayList<>();
        titlelist = new ArrayList<>();
        titlelist.add("小说");
        titlelist.add("直播");
        // Fragments are added in the same order as the titles: novel first, then live.
        fragmentList.add(HistoryFragment.getExample(0));
        fragmentList.add(LiveHistoryFragment.getExample(1));
        HomePageTabAdapter fragmentAdapter = new HomePageTabAdapter(getSupportFragmentManager(), titlelist, fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setViewPager(viewPager);
        // With a limit of 2 for two pages, both pages stay alive whichever tab is showing.
        viewPager.setOffscreenPageLimit(titlelist.size());

    }

    @Override
    public void initListener() throws Exception {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_rightText:
                // With nothing to clear, no dialog is shown.
                if (historySize==0){
                    ToastUtil.showShort("暂无收听历史");
                    return;
                }
                clearDialog(0);
                break;
            default:
                break;
        }
    }

    /**
     * Only position 0 posts the clear event; any other position does nothing.
     */
    private void clearList( int pos){
        if (pos==0){
            EventBus.getDefault().post(ClearListEnum.CLEAR_HISTORY_ENUM);//清空历史记录
        }
    }
    /**
     * Called by EventBus through the onEvent name; counts are taken only while the novel tab is
     * showing and only for type 2. A size of 0 blanks the clear label.
     */
    public void onEvent(SizeBean bean) {
        if (bean == null)
            return;
        if (viewPager.getCurrentItem()!=0)
            return;
        if (bean.getType() == 2) {
            historySize=bean.getSize();
            titleBuilder.setRightText(historySize==0?"":"清空");
        }
    }

    private void clearDialog(int position){
        new AlertDialog.Builder(HistoryActivity2.this)
                .setTitle(getResources().getString(R.string.book_reader_prompt))
                .setMessage(getResources().getString(R.string.clear_history))
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearList(position);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the subscription made in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Leaving the novel tab blanks the label, and returning always restores it; if the count
        // is still 0, a tap then shows the toast.
        titleBuilder.setRightText(position==0?"清空":"");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
