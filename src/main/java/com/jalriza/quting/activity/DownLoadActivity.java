/*
 * Screen for picking a book's chapters and queueing them for batch download. initData requests the
 * catalogue as action "detail"; handleActionSuccess stores the DetailBean and setData fills
 * chapterList, merges local database state and refreshes the selection summary. Selection lives in
 * two parallel structures, checkMap keyed by chapterList index and selectList holding the chosen
 * beans, which every picking path keeps in step. Starting a download writes the chosen chapters to
 * the greenDAO database and starts DownLoadService. Locked chapters open a purchase dialog, and
 * payment results arrive over EventBus and are confirmed by polling the user profile.
 */
package com.jalriza.quting.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.ChapterNumAdapter;
import com.jalriza.quting.adapter.DownLoadChapterAdapter;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.BuyChapterWhiteBgDialog;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.dialog.NetworkReminderDialog;
import com.jalriza.quting.download.DownLoadService;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.greendao.ChapterListBeanDao;
import com.jalriza.quting.greendao.DetailBeanDao;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.popwindow.SelectChapterPopWidow;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DownLoadActivity extends BaseActivity implements ChapterNumAdapter.OnGridItemClickListener,CallBack,DownLoadChapterAdapter.OnItemClick, NetworkReminderDialog.OnNetWorkCheck {
    private ImageView title_leftIco;
    private TextView total_chapter,tv_select_chapter,sd_size,start_downLoad;
    private RecyclerView recyclerView;
    private long bookId;
    private DetailBean detailBean;
    private OKhttpRequest request;
    private SelectChapterPopWidow popupWindow;
    /**
     * Batch size: one range pick selects at most this many chapters from its start index.
     */
    private final int SOME_CHAPTER =50;
    /**
     * Keys are positions in chapterList, not chapter ids; a true entry marks the row as checked
     * for the adapter.
     */
    private HashMap<Integer, Boolean> checkMap=new HashMap<>();
    private DownLoadChapterAdapter adapter;
    private CheckBox check_all_chapter;
    private List<ChapterListBean> chapterList=new ArrayList<>();
    private List<ChapterListBean> selectList=new ArrayList<>();
    private BuyChapterWhiteBgDialog buyChapterWhiteBgDialog=null;
    private boolean pay=false,userIsVip=false;
    /**
     * buyPosition is the first locked chapter offered for purchase, with 0 treated as unset by
     * itemClick. selectPosition is the index after the last downloaded chapter. scrollPosition is
     * the first selected row, or -1 if none.
     */
    private int buyPosition=0,selectPosition=0,scrollPosition=-1;
    private int pay_type;
    final private int UPDATA_PAYRESULT = 0;
    /**
     * Counts profile polls after a payment; handleActionSuccess stops re-polling at 20 and resets
     * it to 0.
     */
    private int result_num;// 付费结果查询次数
    /**
     * Each delayed UPDATA_PAYRESULT message re-queries the profile with the stored pay_type, which
     * drives the polling loop in handleActionSuccess.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==UPDATA_PAYRESULT){
                getRechargeUserInfo(pay_type);
            }
            return false;
        }
    });

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_down_load);
        new TitleBuilder(this).setLeftIcoShow().isImmersive(true).setLeftText("批量下载");
        title_leftIco=findViewById(R.id.title_leftIco);
        total_chapter=findViewById(R.id.total_chapter);
        tv_select_chapter=findViewById(R.id.tv_select_chapter);
        sd_size=findViewById(R.id.sd_size);
        start_downLoad=findViewById(R.id.start_downLoad);
        check_all_chapter=findViewById(R.id.check_all_chapter);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void initData() throws Exception {
        // Must register here so onEvent receives PayResultEnum; onDestroy unregisters.
        EventBus.getDefault().register(this);
        request=new OKhttpRequest(this);
        if(AppUtils.isLogin()) {
            userIsVip = UserInfo.getInstance().getVip_end_time();
        }
       // The id is read as an int extra and widened into the long field, so 0 means the extra was
       // absent.
       bookId= getIntent().getIntExtra("book_id",0);
       // The catalogue arrives later through handleActionSuccess with action "detail".
       getData();
    }

    @Override
    public void fillView() throws Exception {

    }

    /**
     * Rebuilds the adapter over the shared chapterList and checkMap, so later in-place changes to
     * those collections only need a notify call.
     */
    public void setData(){
       adapter=new DownLoadChapterAdapter(this, bookId,chapterList, checkMap,this);
       recyclerView.setAdapter(adapter);
        if(detailBean!=null&&detailBean.getChapterList()!=null) {
            total_chapter.setText("共" + detailBean.getChapterList().size() + "集");
            chapterList.clear();
            // Copies the beans into the existing list object instead of replacing it, because the
            // adapter built above keeps a reference to chapterList.
            chapterList.addAll(detailBean.getChapterList());
        }
        initLocalDbData();
        showSelectSize();
        // After a successful purchase, success() sets pay before reloading, so the download
        // resumes once fresh chapter data is in place; the flag is then cleared so later reloads
        // do not re-trigger it.
        if(pay){
            startDownLoad();
            pay=false;
        }
    }

    /**
     * 获取书籍章节目录
     */
    public void getData(){
        // Clears and notifies first so stale rows are not shown while the new catalogue loads.
        chapterList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Map<String, String> error_params = new HashMap<>();
        error_params.put("id", bookId+"");
        showLoadingDialog();
        request.get(DetailBean.class, "detail",
                UrlUtils.NOVEL_CATALOGUE_OLD, error_params);
    }

    /**
     * 获取充值后用户信息
     */
    public void getRechargeUserInfo(int pay_type){
        // Stored because the delayed handler message and handleActionSuccess both read it to
        // repeat the same check.
        this.pay_type=pay_type;
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        HashMap<String, String> error_params = new HashMap<>();
        error_params.put("format", "json");
        request.get(UserAuthorBean.class, "recharge", "voiceduser_index", error_params);
    }

    /**
     * 获取匹配的本地数据库，并同步更新选择状态数据
     */
    public void initLocalDbData(){
        // Reset so only a selected chapter found during this pass sets the scroll target.
        scrollPosition=-1;
        QueryBuilder<ChapterListBean> builder = MyApplication.getDaoInstant().getChapterListBeanDao().queryBuilder().where(ChapterListBeanDao
                .Properties.Book_id.eq(bookId));
        // For users who are not logged in, or logged in without VIP, extra Is_vip and Is_pay
        // conditions are added to the query; VIP users match every local row of the book.
        if(AppUtils.isLogin()&&!UserInfo.getInstance().getVip_end_time()||!AppUtils.isLogin()) {
           WhereCondition whereCondition1 = ChapterListBeanDao
                    .Properties.Is_vip.eq(0);
            WhereCondition whereCondition2 = ChapterListBeanDao
                    .Properties.Is_pay.eq(1);
            WhereCondition whereCondition3 = ChapterListBeanDao
                    .Properties.Is_vip.eq(1);
            builder.whereOr(whereCondition1,whereCondition2).and(whereCondition2,whereCondition3);
        }
        List<ChapterListBean> localChapterList= builder.list();
       if(localChapterList!=null){
           for (int i = 0; i < chapterList.size(); i++) {
               for (int j = 0; j < localChapterList.size(); j++) {
                   if (chapterList.get(i).getChapter_id() == localChapterList.get(j).getChapter_id()) {
                       chapterList.get(i).setPath(localChapterList.get(j).getPath());
                       chapterList.get(i).setIs_downLoad(true);
                       // Ends at the index after the last downloaded chapter in list order, which
                       // checkChapters uses as the start of the next batch.
                       selectPosition=i+1;
                   }
               }

               // Syncs each still-selected bean with the fresh catalogue, copying its paid state
               // and URL, and records the first selected row for scrolling.
               for (int k = 0; k < selectList.size(); k++) {
                   if(chapterList.get(i).getChapter_id()==selectList.get(k).getChapter_id()){
                       if(scrollPosition==-1){
                           scrollPosition=i;
                       }
                       if(chapterList.get(i).getIs_payB()){
                           selectList.get(k).setIs_pay(1);
                       }
                       selectList.get(k).setUrl(chapterList.get(i).getUrl());
                   }
               }
           }
       }
       // Runs even when no local rows match, so download flags copied above are always redrawn.
       adapter.notifyDataSetChanged();
       if(recyclerView!=null) {
           if(scrollPosition!=-1){
               recyclerView.scrollToPosition(scrollPosition);
               ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
           }
       }
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.relative_select_chapter).setOnClickListener(this);
        tv_select_chapter.setOnClickListener(this);
        start_downLoad.setOnClickListener(this);
        title_leftIco.setOnClickListener(this);
        check_all_chapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()){
                }
            }
        });
    }

    /**
     * 选择章节
     */
    public void checkChapters(boolean isChecked){
     // Exceptions are printed and swallowed, so a failure leaves the selection partly updated but
     // the screen open.
     try{
         if(isChecked){
             checkMap.clear();
             int endPosition;
             // Example: selectPosition 120 and 150 chapters gives 150 < 170, so endPosition is 150
             // and the label reads "121-150集".
             if(chapterList.size()<selectPosition+SOME_CHAPTER){
                 endPosition=chapterList.size();
             }else {
                 endPosition=selectPosition+SOME_CHAPTER;
             }
             check_all_chapter.setText(selectPosition+1+"-"+endPosition+"集");
             int temPosition=-1;
             for (int i = selectPosition; i < endPosition; i++) {
                 // Already downloaded chapters are skipped, so a batch may select fewer than 50
                 // items.
                 if(!chapterList.get(i).getIs_downLoad()) {
                     checkMap.put(i, true);
                     selectList.add(chapterList.get(i));
                     // Records only the first locked chapter, meaning the user has no VIP and the
                     // chapter is VIP-only and unpaid, so a single purchase dialog opens for it.
                     if(!UserInfo.getInstance().getVip_end_time()&&chapterList.get(i).getIs_vipB()&&!chapterList.get(i).getIs_payB()){
                         if(temPosition==-1){
                             temPosition=i;
                         }
                     }
                 }
             }
             if(temPosition>=0){
                 showBuyDialog(temPosition);
             }
             adapter.notifyDataSetChanged();
             if(recyclerView!=null) {
                 if(selectPosition!=-1){
                     recyclerView.scrollToPosition(selectPosition);
                 }
                 ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(selectPosition, 0);
             }
         }else {
             // Unchecking opens the range picker instead of clearing the current selection.
             if(detailBean!=null&&detailBean.getChapterList()!=null) {
                 popupWindow=new SelectChapterPopWidow(this, (int) bookId, detailBean.getChapterList().size(),
                         this,true);
                 popupWindow.showAtLocation((View) findViewById(R.id.linear_layout), Gravity.BOTTOM, 0, Util.dp2px(this, 45));
             }
         }
         showSelectSize();
     }catch (Exception e){
         e.printStackTrace();
     }
    }

    /**
     * 章节选集点击响应
     * @param pos
     * @param chapter_id
     */
    @Override
    public void onGridItemClickListener(View view,int pos, int chapter_id) {
        if(popupWindow!=null) {
            popupWindow.dismiss();
        }
        // A grid pick replaces any earlier selection instead of adding to it.
        checkMap.clear();
        selectList.clear();
        // Saved per book so the picker can show the chosen range; onDestroy resets it to -1.
        PreferenceHelper.putInt("select_chapter_pos"+bookId,pos);
        int endPosition;
        // chapter_id is used as a start index into chapterList. Example: 100 with 130 chapters
        // gives 150 >= 130, so endPosition is 130 and the label reads "101-130集".
        if(chapter_id+SOME_CHAPTER>=chapterList.size()){
            endPosition=chapterList.size();
        }else {
            endPosition=chapter_id+SOME_CHAPTER;
        }
        int temPosition=-1;
        for (int i = chapter_id; i < endPosition; i++) {
            if(!chapterList.get(i).getIs_downLoad()) {
                checkMap.put(i, true);
                selectList.add(chapterList.get(i));
                if(!UserInfo.getInstance().getVip_end_time()&&chapterList.get(i).getIs_vipB()&&!chapterList.get(i).getIs_payB()){
                    if(temPosition==-1){
                        temPosition=i;
                    }
                }
            }
        }
        if(temPosition>=0) {
            showBuyDialog(temPosition);
        }
        showSelectSize();
        // If every chapter in the range is already downloaded, nothing is selected and the
        // checkbox returns to its default "选集" label.
        if(checkMap.size()==0) {
            check_all_chapter.setChecked(false);
            check_all_chapter.setText("选集");
        }else {
            check_all_chapter.setChecked(true);
            check_all_chapter.setText(chapter_id + 1 + "-" + endPosition + "集");
        }
        adapter.notifyDataSetChanged();
        if(recyclerView!=null) {
            if(chapter_id!=-1){
                recyclerView.scrollToPosition(chapter_id);
            }
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(chapter_id, 0);
        }
    }

    /**
     * recyclerView章节item选择
     * @param position
     */
    @Override
    public void itemClick(int position) {

        // Toggles the row. Both checkMap and selectList change together so the checked rows and
        // the size summary stay consistent.
        if(!chapterList.get(position).getIs_downLoad()&&(checkMap.get(position)==null||!checkMap.get(position))){
            checkMap.put(position,true);
            selectList.add(chapterList.get(position));
            check_all_chapter.setChecked(true);
            if(!UserInfo.getInstance().getVip_end_time()&&chapterList.get(position).getIs_vipB()&&!chapterList.get(position).getIs_payB()){
                // Keeps the lowest locked position. Because 0 also means unset, a later pick can
                // replace a locked chapter at index 0.
                if(buyPosition==0||position<buyPosition) {
                    buyPosition = position;
                }
            }
        }else {
            checkMap.remove(position);
            // Removal relies on the bean being the same object that was added from chapterList.
            selectList.remove(chapterList.get(position));
            if(checkMap.size()==0) {
                check_all_chapter.setChecked(false);
            }
        }
        showSelectSize();
        adapter.notifyItemChanged(position);
    }

    public void showSelectSize(){
        int size=0;
        for (ChapterListBean bean:selectList) {
            // Sums file_size for the selected chapters and scales it by 1024 before formatting.
            // Example: 500 and 700 give 1200, formatted from 1228800.
            size+=bean.getFile_size();
        }
        if(selectList.size()>0){
            // The button background signals whether anything is selected; the click handler still
            // checks the list size itself.
            start_downLoad.setBackgroundResource(R.drawable.white_login_bg);
        }else {
            start_downLoad.setBackgroundResource(R.drawable.gray_radius_button_bg);
        }
        sd_size.setText("共选了"+selectList.size()+"章，占"+Util.getFormatSize(size*1024)+"\t\t\t\t "+"当前可用空间"+Util.getAvailableInternalMemorySize(this));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.relative_select_chapter:
                if(detailBean!=null&&detailBean.getChapterList()!=null) {
                    popupWindow=new SelectChapterPopWidow(this, (int) bookId, detailBean.getChapterList().size(),
                            this,true);
                    popupWindow.showAtLocation((View) findViewById(R.id.linear_layout), Gravity.BOTTOM, 0, Util.dp2px(this, 45));
                }
                break;
            case R.id.start_downLoad://开始下载
                // Checks run in order: a selection exists, the network is reachable, a mobile-data
                // reminder if due, then the storage permission.
                if(selectList.size()==0){
                    ToastUtil.showLong("请选择需要下载的章节");
                    return;
                }
                if (!NetUtils.checkNetworkUnobstructed()) {
                    ToastUtil.showLong("无网络连接");
                    return;
                }
                if (!NetUtils.isWifiOpen()) {
                    long time = PreferenceHelper.getLong("network_hint", 0);
                    // 3600*24*7*1000 is 604800000 ms, seven days. The reminder shows if it was
                    // never confirmed or was last confirmed over a week ago. Its check() callback
                    // then stores the time and starts the download.
                    if (time == 0 || (time > 0 && (System.currentTimeMillis() - time) > 3600 * 24 * 7 * 1000)) {
                        new NetworkReminderDialog(this, this).show();
                        return;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //Android M以后需要在运行时检查权限
                    String[] permission = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    if (lacksPermissions(this, permission)) {
                        // Only requests here; this class has no permission result handler, so
                        // after a grant the user must press the button again.
                        requestPermissions(permission, 0);
                    } else {   //有权限直接开始下载
                        startDownLoad();
                    }
                } else {
                    startDownLoad();
                }
                break;
            case R.id.title_leftIco:
                // -1 is the value of Activity.RESULT_OK, reported to the caller on both close
                // paths.
                setResult(-1);
                finish();
            break;
        }
    }

    /**
     * 开始下载
     */
    public void startDownLoad(){
        boolean is_downLoad=false;
        for (int i = 0; i < selectList.size(); i++) {
            // Locked chapters are skipped without being stored. The "skipped" toast appears only
            // if a downloadable chapter was already queued earlier in the list.
            if(!UserInfo.getInstance().getVip_end_time()&&selectList.get(i).getIs_vipB()&&!selectList.get(i).getIs_payB()){
                if(is_downLoad==false){
                    is_downLoad=false;
                }else {
                    ToastUtil.showLong("收费章节已跳过");
                }
            }else {
                is_downLoad =true;
                ChapterListBean chapterListBean=selectList.get(i);
                ChapterListBean bean = MyApplication.getDaoInstant().
                        getChapterListBeanDao().queryBuilder().where(ChapterListBeanDao.Properties.
                                Book_id.eq(bookId), ChapterListBeanDao.Properties.
                        Chapter_id.eq(chapterListBean.getChapter_id())).unique();
                // A new chapter is inserted already flagged as downloaded, with a nanoTime stamp.
                // An existing row gets its path cleared and is marked checked, so the service
                // fetches it again.
                if (bean == null) {
                    chapterListBean.setBook_id(detailBean.getBook_id());
                  chapterListBean.setCurrentTime(System.nanoTime());
                    chapterListBean.setIs_downLoad(true);
                    MyApplication.getDaoInstant().getChapterListBeanDao().insertOrReplace(chapterListBean);
                }else {
                    bean.setPath(null);
                    bean.setIs_pay((int) chapterListBean.getIs_pay());
                    bean.setIs_check(true);
                    MyApplication.getDaoInstant().getChapterListBeanDao().update(bean);
                }
            }
        }
        // If nothing could be queued because every selected chapter is locked, the purchase dialog
        // opens for buyPosition instead.
        if(!is_downLoad){
            showBuyDialog(buyPosition);
        }else {
            DownLoadService.startActionFoo(DownLoadActivity.this);
            DetailBeanDao detailBeanDao=MyApplication.getDaoInstant().getDetailBeanDao();
            // The book record is saved only if absent, with its id set to book_id and the
            // catalogue size as its chapter total.
            DetailBean bean= detailBeanDao.load((long) detailBean.getBook_id());
            if(bean==null) {
                detailBean.setId(detailBean.getBook_id());
                detailBean.setTotal_chapter(chapterList.size());
                MyApplication.getDaoInstant().getDetailBeanDao().insertOrReplace(detailBean);
            }
            ActivityUtil.toMyDownloadActivity(this, true);
        }
    }

    @Override
    public void check(long time) {
        startDownLoad();
        PreferenceHelper.putLong("network_hint", time);
    }

    /**
     * Only the first permission in the array is checked, and an empty array counts as not lacking
     * any.
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        return permissions.length > 0 && ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onBackPressed() {
        setResult(-1);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        // Clears the saved range for this book so the next visit starts without a remembered pick.
        PreferenceHelper.putInt("select_chapter_pos"+bookId,-1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 with RESULT_OK clears the selection and reloads download flags from the
        // database, then scrolls to the first selected row if any.
        if(resultCode==-1&&requestCode==99){
            try {
                checkMap.clear();
                selectList.clear();
                check_all_chapter.setChecked(false);
                check_all_chapter.setText("选集");
                showSelectSize();
                initLocalDbData();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * EventBus delivers payment results here. Codes 100 (recharge) and 101 (VIP) select what the
     * polling loop waits for.
     */
    public void onEvent(PayResultEnum eventBean) {
        if (eventBean == PayResultEnum.SUCCESS) {
            getRechargeUserInfo(100);
        }else if(eventBean == PayResultEnum.OPEN_VIP_SUCCESS){
            getRechargeUserInfo(101);
        }
    }

    /**
     * 购买对话框
     */
    public void showBuyDialog(int buyPosition){
        // Guests get a login prompt instead of a purchase dialog, and buyPosition stays unchanged.
        if (!AppUtils.isLogin()) {
            new LoginHintDialog(this,R.string.book_download_hint);
            return;
        }
        this.buyPosition=buyPosition;
        // Only one purchase dialog exists at a time; an old one is dismissed before the new one is
        // built.
        if (buyChapterWhiteBgDialog != null) {
            buyChapterWhiteBgDialog.dismiss();
            buyChapterWhiteBgDialog = null;
        }
        // The dialog gets the current selectList and this activity as callback, so a completed
        // purchase comes back through success().
        buyChapterWhiteBgDialog = new BuyChapterWhiteBgDialog(this, detailBean, this.buyPosition, pay_type,selectList,this);
    }

    @Override
    public void handleActionError(String action, Object result) {
        super.handleActionError(action, result);
        dismissDialog();
    }

    @Override
    public void handleActionSuccess(String action, Object result) {
        super.handleActionSuccess(action, result);
        // "detail" carries the catalogue; "recharge" carries the refreshed profile used to confirm
        // a payment.
        if (action.equals("detail")) {
            dismissDialog();
            detailBean= (DetailBean) result;
            if (detailBean!=null){
                setData();
            }
        }else if(action.equals("recharge")){
            UserInfo info=((UserAuthorBean) result).getData();
            result_num++;
            showLoadingDialog();
            if(pay_type==100) {
                // Polls once a second while the balance reads 0, for up to 20 queries. When the
                // balance changes or the limit is hit, it saves the profile and reopens the
                // purchase dialog.
                if (info.getUser_money() == 0&&result_num<20) {
                    mHandler.sendEmptyMessageDelayed(UPDATA_PAYRESULT, 1000);
                } else {
                    result_num = 0;
                    info.commit();
                    dismissDialog();
                    showBuyDialog(this.buyPosition);
                }
            }else if(pay_type==101){
                // Polls for up to 20 queries until VIP shows as active, then saves the profile,
                // closes the purchase dialog and reloads the catalogue so locked chapters refresh.
                if (!info.getVip_end_time()&&result_num<20) {
                    mHandler.sendEmptyMessageDelayed(UPDATA_PAYRESULT, 1000);
                } else {
                    result_num = 0;
                    info.commit();
                if (buyChapterWhiteBgDialog != null) {
                   buyChapterWhiteBgDialog.dismiss();
                    buyChapterWhiteBgDialog = null;
                }
                    getData();
                }
            }
        }
    }

    @Override
    public void success(String action, Object result) {
        // Set before reloading so setData starts the download once fresh data arrives.
        pay=true;
        getData();
        // Tells a registered player view to refresh its chapter list after the purchase.
        if(ListenerManager.getInstance().getPlayerButtonDetailShow()!=null){
            ListenerManager.getInstance().getPlayerButtonDetailShow().onRefreshChapter();
        }
    }

    @Override
    public void fail(String action, Object result) {

    }
}
