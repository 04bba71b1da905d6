/*
 * Shows downloaded and downloading chapters in two tabs, with a storage usage line and bar, and
 * one button that starts or pauses all downloads through DownLoadService. A connectivity broadcast
 * receiver is registered in initData and unregistered in onDestroy. The flag isStartDownLoad is
 * the shared state here. stopDownLoad flips it after acting, onFinish from DownloadingFragment
 * clears it, and setGifAndText renders it as the button label and icon.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.Receiver.NetWorkChangReceiver;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.download.DownLoadService;
import com.jalriza.quting.fragment.DownloadedFragment;
import com.jalriza.quting.fragment.DownloadingFragment;
import com.jalriza.quting.greendao.ChapterListBeanDao;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.MoneryProgressView;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadListActivity extends BaseActivity implements DownloadingFragment.OnFragmentInteractionListener {

    private ImageView title_leftIco;
    private ImageView rightIco1;
    private ImageView rightIco2;
    private TextView start_All;
    private ViewPager viewPager;
    private SlidingTabLayout tab_layout;
    /**
     * Titles are paired with pages by position, so the order must match the order fragmentList is
     * filled in initData.
     */
    private String[] mTitles = {"已下载", "下载中"};
    private List<Fragment> fragmentList = new ArrayList<>();
    private HomePageTabAdapter adapter1;
    private List<DetailBean> list = new ArrayList<>();
    private DownloadingFragment downloadingFragment;
    private TextView memorySpace;
    private MoneryProgressView progress_bar;
    private NetWorkChangReceiver netWorkChangReceiver;
    /**
     * True while downloads are running from this screen. It chooses between pause and start in
     * stopDownLoad and drives the label in setGifAndText.
     */
    private boolean isStartDownLoad = false;
    /**
     * Intent extra key. When it is true, the screen opens on the downloading tab at index 1
     * instead of the downloaded tab at index 0.
     */
    public static final String OPEN_DOWNLOADING = "open_downloading";

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_download);
        title_leftIco = (ImageView) findViewById(R.id.title_leftIco);
        rightIco1 = (ImageView) findViewById(R.id.rightIco1);
        memorySpace = (TextView) findViewById(R.id.memorySpace);
        progress_bar = (MoneryProgressView) findViewById(R.id.progress_bar);
        start_All = (TextView) findViewById(R.id.start_All);
        // Both header icons start hidden, and rightIco2 is shown again only when downloads are
        // started or onFinish reports a code other than 0 or 1.
        rightIco1.setVisibility(View.GONE);
        rightIco2 = (ImageView) findViewById(R.id.rightIco2);
        GlideUtil.loadImage(rightIco2, R.drawable.now_download);
        rightIco2.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tab_layout = (SlidingTabLayout) findViewById(R.id.tab_layout);
    }

    //网络变化的广播
    private void netWorkReceiverRegister() {
        IntentFilter intentFilter = new IntentFilter();
        // This action is the platform's connectivity change broadcast, delivered to
        // NetWorkChangReceiver while the activity is alive.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        netWorkChangReceiver = new NetWorkChangReceiver();//实例化广播接受器
        // This registration is undone in onDestroy.
        registerReceiver(netWorkChangReceiver,intentFilter);
    }

    @Override
    public void initData() throws Exception {
        // The receiver is registered first, so it exists before onDestroy tries to unregister it.
        netWorkReceiverRegister();
        boolean open_downloading = getIntent().getBooleanExtra(OPEN_DOWNLOADING, false);
        int select = 0;
        if (open_downloading) {
            select = 1;
        }
        downloadingFragment = new DownloadingFragment();
        fragmentList.add(new DownloadedFragment());
        fragmentList.add(downloadingFragment);
        adapter1 = new HomePageTabAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter1);
        tab_layout.setViewPager(viewPager, mTitles);
        viewPager.setCurrentItem(select);
    }

    @Override
    public void fillView() throws Exception {
        // The used space starts at 0 here; because the method is public, it can be called again
        // later with a real size.
        refreshMoneryShow(0);//展示内存情况
    }

    /**
     * userSize is multiplied by 1024 before formatting, so it is taken in units of 1024 bytes. The
     * bar shows the used share of internal storage, for example total 64e9 bytes and available
     * 16e9 bytes gives (64e9-16e9)/64e9*100 = 75. Any exception from the size helpers is caught
     * and printed, leaving the previous text and bar unchanged.
     */
    public void refreshMoneryShow(long userSize) {
        try {
            String useSpace = Util.getFormatSize(userSize * 1024);
            String tolatlMmeorySize = Util.getAvailableInternalMemorySize(this);
            String showText = "已占用空间" + useSpace + " / 可用空间" + tolatlMmeorySize;
            memorySpace.setText(showText);
            //计算进度
            long available_size = Util.getPhoneMemorySize(this);//可用空间 byte
            long total_size = Util.getInternalToatalSpace(this);//总空间
            float progress = (float) (total_size - available_size) / (total_size) * 100;
            progress_bar.setCurrentCount(progress);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() throws Exception {
        title_leftIco.setOnClickListener(this);
        start_All.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_leftIco:
                // RESULT_OK is set before finishing, so the caller's onActivityResult sees a
                // success code when leaving by the title icon.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.start_All:
                stopDownLoad();
                break;
        }
    }

    public void setGifAndText(){
        if (isStartDownLoad) {
            start_All.setText("全部暂停");
            rightIco2.setVisibility(View.VISIBLE);

        } else {
            start_All.setText("全部开始");
            rightIco2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Despite its name this toggles. When running, it pauses every chapter whose Path is null,
     * ordered by CurrentTime ascending, and stops the service. Otherwise it starts downloading,
     * but only with a network connection.
     */
    public void stopDownLoad(){
        if (isStartDownLoad) {
            DownLoadService.pause(MyApplication.getDaoInstant().getChapterListBeanDao().queryBuilder().
                    where(ChapterListBeanDao.Properties.Path.isNull()).orderAsc(ChapterListBeanDao.Properties.CurrentTime).list());
            stopService(new Intent(MyDownloadListActivity.this, DownLoadService.class));
        } else {
            if(!Util.getNetConnectState(this)) {
                ToastUtil.showLong("请检查网络！");
                // Returning here skips the toggle below, so the flag and label stay unchanged when
                // offline.
                return;
            }
            DownLoadService.startActionFoo(this);//开始下载
        }
        // The flag flips only after one branch has acted, then the label and icon are redrawn to
        // match.
        isStartDownLoad = !isStartDownLoad;
        setGifAndText();
    }

    @Override
    public void onBackPressed() {
        // As with the title icon, the caller receives RESULT_OK when leaving by the back key.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onFinish(int errorCode) {
        // Both branches clear the running flag. Codes 0 and 1 also blank the button label and hide
        // the icon, while any other code leaves the icon visible.
        if (errorCode == 0 || errorCode == 1) {
            isStartDownLoad = false;
            start_All.setText("");
            rightIco2.setVisibility(View.INVISIBLE);
        } else {
            isStartDownLoad = false;
            rightIco2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws, so the exception is caught
            // and printed rather than crashing destroy.
            unregisterReceiver(netWorkChangReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
