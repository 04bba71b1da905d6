/*
 * Shows a user's feedback conversation with support, loads it page by page, polls it on a timer,
 * and sends typed text or a picked image. getData asks for the page held in page, and each answer
 * is put above the rows already shown, so pull-to-refresh walks back to older messages while page
 * and lastPage keep one pull from asking twice. Every poll or page answer, successful or failed,
 * queues handler message 0 twenty seconds later, which calls getRefreshData; a higher server total
 * then replaces the list with page 1. An image is uploaded first, and the src returned is then
 * sent as feedback with isImageContent set.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.FeedBackAdapter;
import com.jalriza.quting.bean.FeedBackBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.FeedBackMsg;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.OpenMessageDialog;
import com.jalriza.quting.enumeration.ClearMsgDot;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.GlideEngine;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.SoftKeyBoardListener;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 反馈意见界面
 */
public class FeedBackActivity extends BaseActivity implements FeedBackMsg, SwipeRefreshLayout.OnRefreshListener {


    private RecyclerView recyclerView;
    private EditText input_text;
    private FeedBackAdapter adapter;
    /**
     * Reused for every call; answers come back through handleActionSuccess or handleActionError,
     * told apart by action name.
     */
    private OKhttpRequest request;
    /**
     * Shared by getData and getRefreshData, each of which clears and refills it before its
     * request.
     */
    private Map<String, String> params;
    /**
     * Server message total last seen, raised by one for each message sent so the next poll does
     * not count the user's own message as new and reload the list.
     */
    private int totalNum;
    private String user_avatar;
    private String custom_avatar;
    private SwipeRefreshLayout swipeRefresh;
    //一直刷新数据的时间
    private final int getDataTime = 20000;
    private int scrollTime = 0;
    /**
     * Next page getData asks for; starts at 1 and grows by one after each non-empty page.
     */
    private int page = 1;
    /**
     * onRefresh sets it equal to page before a request, and a failure sets it back to page - 1, so
     * onRefresh only asks when page has moved past it.
     */
    private int lastPage = 1;//上次加载数据方法的page
    private final String GETFEEDBACK = "getFeedBack";
    private final String REFRESHDATA = "getRefreshData";
    private final String SENDFEEDBACK = "sendFeedBack";
    private final String UPLOADIMAGE = "upLoadImage";
    private LinearLayoutManager linearLayoutManager;
    /**
     * Display order, oldest first: earlier pages are inserted at index 0 and sent messages are
     * appended, and the adapter shows this same list, so it is changed in place.
     */
    private List<FeedBackBean.Bean> list = new ArrayList<>();
    /**
     * The last pick, handed back to the picker as its preselection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private String img;//上传的图片路径
    /**
     * Set by sendFeedBack before its request, so the SENDFEEDBACK answer knows whether to show img
     * or the typed text.
     */
    private boolean isImageContent = false;//是否图片内容

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_feed_back);
        new TitleBuilder(this).isImmersive(false)
                .setLeftIcoShow().setLeftText("意见反馈").setLeftTextBehind("回复时间（工作日：9:30-19:00）").show();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        input_text = (EditText) findViewById(R.id.input_text);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.white_pink_color);
    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        //通知未读消息里的未读消息点消失
        EventBus.getDefault().post(ClearMsgDot.CLEAR_MSG_DOT);
        // First page request; the adapter is created when its answer arrives, not here.
        getData();
    }

    @Override
    public void fillView() throws Exception {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The dialog is shown only when notifications are turned off for the app.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            new OpenMessageDialog(this);
        }
    }

    @Override
    public void initListener() throws Exception {
        swipeRefresh.setOnRefreshListener(this);
        // Registers this activity to receive unreadMsg calls.
        ListenerManager.getInstance().setFeedBackMsg(this);
        findViewById(R.id.select_img).setOnClickListener(this);
        //TextView允许回车键换行
        input_text.setMaxLines(Integer.MAX_VALUE);
        //TextView宽度不足时是否开启水平滚动
        input_text.setHorizontallyScrolling(false);
        //EditText输入法点击
        input_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("actionId", "actionId=" + actionId);
                //actionId表示点击输入法发送按钮
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The text is read when the action fires; returning true consumes every editor
                    // action, not only send.
                    FeedBackActivity.this.sendFeedBack(false, input_text.getText().toString());
                }
                return true;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                //点击recyclerview隐藏键盘
                Log.d("keyBoardShow", "点击recyclerView隐藏键盘");
                Util.hideSoftInput(FeedBackActivity.this, input_text);
                // Returning false lets the touch reach the list, so it still scrolls after hiding
                // the keyboard.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        //显示键盘时滚动到底部
        SoftKeyBoardListener.setListener(this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        Log.d("keyBoardShow", "执行");
                        // Message 1 scrolls the list to its last row.
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void keyBoardHide(int height) {
                    }
                });
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);

        try {
            dismissDialog();
            // The loading dialog and refresh indicator are closed for every action before it is
            // told apart.
            swipeRefresh.setRefreshing(false);
            switch (actionName) {
                case REFRESHDATA:
                    Log.d("getDataTime__", "刷新接口回调成功");
                    // Reschedules the next poll first, so a poll without new messages keeps the
                    // refresh going.
                    handler.sendEmptyMessageDelayed(0, getDataTime);
                    FeedBackBean feedBackBeanRefresh = (FeedBackBean) object;
                    // A missing or empty answer changes nothing, since the next poll is already
                    // queued.
                    if (feedBackBeanRefresh == null) {
                        break;
                    }
                    if (feedBackBeanRefresh.getLists() == null) {
                        break;
                    }
                    if (feedBackBeanRefresh.getLists().size() == 0) {
                        break;
                    }
                    //说明有新消息
                    if (feedBackBeanRefresh.getTotal() > totalNum) {
                        Log.d("getDataTime__", "列表有新数据");
                        totalNum = feedBackBeanRefresh.getTotal();
                        //有新消息要刷新数据
                        list.clear();
                        // The list now holds page 1 alone, so a pull loads page 2 onwards again.
                        page = 2;
                        lastPage = 1;
                        // As on the first load, the greeting row heads the list only once every
                        // message is in it.
                        if (feedBackBeanRefresh.getTotal() == feedBackBeanRefresh.getLists().size()) {
                            //列表第一条固定提示
                            FeedBackBean.Bean firstItemBean = new FeedBackBean.Bean();
                            firstItemBean.setContent("嗨，请描述您遇到的问题或者想要向我们提供的建议，我们的工作人员会在工作时间里回复您的问题。如需人工帮助，请添加微信客服：support_demo01。回复时间（工作日：9:30-19:00）");
                            firstItemBean.setIs_support(1);
                            list.add(firstItemBean);
                        }
                        list.addAll(feedBackBeanRefresh.getLists());
                        adapter.notifyDataSetChanged();

                        if (list.size() != 0) {
                            Log.d("getDataTime__", "添加新数据并定位到最后");
                            handler.sendEmptyMessageDelayed(1, 0);
                        }
                    }
                    break;
                //列表数据
                case GETFEEDBACK:
                    // The poll is scheduled first, so it runs even when the response bean is null
                    // or the page empty, as for a user without feedback history.
                    handler.sendEmptyMessageDelayed(0, getDataTime);
                    FeedBackBean feedBackBean = (FeedBackBean) object;
                    if (feedBackBean != null) {
                        totalNum = feedBackBean.getTotal();
                        // The page is put above the rows already shown, since later pages hold
                        // older messages.
                        list.addAll(0, feedBackBean.getLists());
                        // The greeting is added once every message is held; e.g. a total of 25 in
                        // pages of 10 gives 10, 20, then 25 rows, and the greeting goes in with
                        // the third page.
                        if (feedBackBean.getTotal() == list.size()) {
                            //列表第一条固定提示
                            FeedBackBean.Bean firstItemBean = new FeedBackBean.Bean();
                            firstItemBean.setContent("嗨，请描述您遇到的问题或者想要向我们提供的建议，我们的工作人员会在工作时间里回复您的问题。如需人工帮助，请添加微信客服：support_demo01。回复时间（工作日：9:30-19:00）");
                            firstItemBean.setIs_support(1);
                            list.add(0, firstItemBean);
                        }

                        if (adapter == null) {
                            // Built once, from the first answer, with that answer's avatars; later
                            // answers only notify it.
                            adapter = new FeedBackAdapter(this, feedBackBean.getUser_avatar(), feedBackBean.getCustom_avatar(), list);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        //定位到最底部
                        if (list.size() != 0 && page == 1) {
                            // Page 1 scrolls to the newest row, at the bottom.
                            handler.sendEmptyMessageDelayed(1, 0);
                        } else if (list.size() != 0 && page != 1 && feedBackBean.getLists() != null && feedBackBean.getLists().size() != 0) {
                            //手动刷新后定位到最新数据
                            recyclerView.scrollToPosition(linearLayoutManager.findLastVisibleItemPosition() + feedBackBean.getLists().size() - 1);
                        }
                        if (feedBackBean.getLists() != null && feedBackBean.getLists().size() == 0) {
                            // An empty page leaves page as it is, and since lastPage already
                            // equals page, onRefresh will not ask for it again.
                            break;
                        }
                        page += 1;
                    }
                    break;
                //发送的反馈意见
                case SENDFEEDBACK:
                    totalNum += 1;
                    FeedBackBean.Bean sendBean = new FeedBackBean.Bean();
                    // An image is shown by the src returned from the upload, text by what is still
                    // in the input.
                    sendBean.setContent(isImageContent ? img : input_text.getText().toString());
                    if (!isImageContent) {
                        input_text.setText("");
                    }
                    sendBean.setIs_image(isImageContent ? 1 : 0);
                    list.add(sendBean);
                    // The item was appended, so this notifies an insertion at the last index.
                    adapter.notifyItemInserted(list.size() - 1);
                    //定位到最底部
                    handler.sendEmptyMessageDelayed(1, 0);
                    break;
                //上传图片
                case UPLOADIMAGE:
                    // The upload answer is read as raw JSON; a missing "data" or "src" throws, is
                    // caught below, and nothing is sent.
                    JSONObject jsonObject = new JSONObject(object.toString()).getJSONObject("data");
                    if (jsonObject != null) {
                        String src = jsonObject.getString("src");
                        if (!TextUtils.isEmpty(src)) {
                            img = src;
                            // Sends the uploaded image's src as an image message.
                            sendFeedBack(true, src);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Closes the dialog and indicator, as on success, so a failure never leaves them showing.
        dismissDialog();
        swipeRefresh.setRefreshing(false);
        // A failed poll or page still schedules the next poll, and a failed page is asked for
        // again by the next pull.
        if (REFRESHDATA.equals(actionName) || GETFEEDBACK.equals(actionName))
            handler.sendEmptyMessageDelayed(0, getDataTime);
        if (GETFEEDBACK.equals(actionName))
            lastPage = page - 1;
    }

    /**
     * Handler bound to the main thread's looper; message 0 polls page 1 and message 1 scrolls to
     * the last row.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each message drops the pending ones of its own kind, so a scroll leaves the pending
            // poll in place and a poll cancels any other one still queued.
            removeMessages(msg.what);
            switch (msg.what) {
                case 0:
                    Log.d("getDataTime__", "handler接收到刷新消息");
                    getRefreshData();
                    break;
                case 1:
                    Log.d("getDataTime__", "handler接收到刷新消息滑动到底部");
                    // The last row is the newest message, or the last one sent.
                    recyclerView.scrollToPosition(list.size() - 1);
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //选择图片
            case R.id.select_img:
                // Opens the gallery for one compressed image, preselecting the last pick; the
                // result comes back to onActivityResult under request code 188.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMedia(selectList)
                        .compress(true)
                        //最大选择数量
                        .maxSelectNum(1)
                        //单选多选
                        .selectionMode(PictureConfig.SINGLE)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
                break;
        }
    }

    /**
     * 获取反馈意见数据
     *
     */
    public void getData() {
        if (params.size() != 0) {
            params.clear();
        }
        // Sends the current page; the device_token from preferences identifies the user to the
        // server.
        params.put("page", "" + page);
        params.put("format", "json");
        params.put("device_token", PreferenceHelper.getString("device_token", ""));
        // The answer is parsed into FeedBackBean and reported under GETFEEDBACK.
        request.get(FeedBackBean.class, GETFEEDBACK, "voiceduser_opinion", params);
    }

    /**
     * 接口刷新反馈意见，接口请求成功后执行
     */
    public void getRefreshData() {
        if (params.size() != 0) {
            params.clear();
        }
        // Always page 1, the newest messages, whatever page holds.
        params.put("page", "1");
        params.put("format", "json");
        params.put("device_token", PreferenceHelper.getString("device_token", ""));
        request.get(FeedBackBean.class, REFRESHDATA, "voiceduser_opinion", params);
    }

    /**
     * 发送反馈意见
     *
     */
    public void sendFeedBack(boolean isImage, String text) {
        // Set before the empty check, so the flag matches the request that follows.
        isImageContent = isImage;
        if(TextUtils.isEmpty(text)) {
            ToastUtil.showShort("请输入内容");
            // Empty text stops only a text send; an image send goes on after the toast.
            if (!isImage) {
                return;
            }
        }
        showLoadingDialog();
        // A separate map, so the shared params stays as getData and getRefreshData left it.
        Map<String, String> maps = new HashMap<>();
        maps.put("content", text);
        maps.put("is_image", isImage ? "1" : "0");
        maps.put("device_token", PreferenceHelper.getString("device_token", ""));
        // No bean class is given, so the answer is used only for its action name.
        request.get(SENDFEEDBACK, "voiceduser_addopinion", maps);
    }

    /**
     * 上传图片
     */
    private void setDataImg(String path) {
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        // Uploads the file at path under the field name imgfile; its answer arrives as
        // UPLOADIMAGE.
        request.upLoadImagePost(UPLOADIMAGE, UrlUtils.UPLOADFILE + "uploadfile_create", "imgfile", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片返回
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            // The picker runs in single mode with compression on, so the first item's compressed
            // path is the image to upload.
            String path = selectList.get(0).getCompressPath();
            setDataImg(path);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止定时刷新
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 未读消息刷新列表
     */
    @Override
    public void unreadMsg(String msg) {
        // Drops the queued poll before asking now, so two polls don't run close together; the
        // answer queues the next one.
        handler.removeCallbacksAndMessages(null);
        getRefreshData();
        //通知未读消息里的未读消息点消失
        EventBus.getDefault().post(ClearMsgDot.CLEAR_MSG_DOT);
    }

    @Override
    public void onRefresh() {
        //page未增加时不重复加载同一页
        if (page > lastPage) {
            // E.g. after page 1 loads, page is 2 and lastPage 1, so a pull asks for page 2;
            // another pull before that answer finds them equal and only stops the indicator.
            lastPage = page;
            getData();
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

}
