/*
 * Shows one category of messages, chosen by the typeId extra, as a paged list fetched through the
 * voicedmsg_detail action. Requests go out from getMessageDetailsList through OKhttpRequest, and
 * handleActionSuccess appends each page to the list it shares with MessageCommentAdapter. Pulling
 * down restarts at page one, while reaching the end of the list asks for the next page. EventBus
 * events tell the adapter which audio item is playing, and leaving returns RESULT_OK to the
 * caller.
 */
package com.jalriza.quting.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.MessageCommentAdapter;
import com.jalriza.quting.bean.MessageCommentBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.AudioPlayStatus;
import com.jalriza.quting.enumeration.FinishTopActivity;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDetailsActivity extends BaseActivity implements URecyclerView.LoadingListener{
    private URecyclerView recyclerView;
    private LinearLayout noDataLayout,bigLayout;
    private TextView message;
    private OKhttpRequest request;
    private MessageCommentAdapter adapter;
    private List<MessageCommentBean.ListsBean> list;
    private Map<String,String> params;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * page is the next page to request and advances only after a non-empty reply. lastPage is the
     * page last asked for by load-more, so the pair lets at most one load-more request through per
     * page.
     */
    private int page = 1,lastPage = 1,type,id;
    private TitleBuilder titleBuilder;
    private boolean isPlay = false;
    private View titleLine;
    private String title;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_message_details);
        // Kept in a field because setTitle, called later from fillView, replaces the left text
        // with the title extra.
        titleBuilder = (TitleBuilder)  new TitleBuilder(this)
                .setLeftText("")
                .setLeftIcoShow()
                .isImmersive(true)
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // RESULT_OK is returned from both the back icon and the back key.
                        // MessageListActivity refetches its list whenever an activity it started
                        // returns RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void initData() throws Exception {
        // Registered here and unregistered in onDestroy. While registered, the two onEvent methods
        // receive AudioPlayStatus and FinishTopActivity posts.
        EventBus.getDefault().register(this);
        recyclerView = (URecyclerView) findViewById(R.id.recyclerView);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        message = (TextView) findViewById(R.id.message);
        twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        titleLine = (View) findViewById(R.id.titleLine);
        bigLayout = (LinearLayout) findViewById(R.id.bigLayout);

    }

    @Override
    public void fillView() throws Exception {
        // Depends on initViewFromXML and initData having run first, because setTitle needs
        // titleBuilder, titleLine and bigLayout. A missing typeId defaults to 0 and is still sent
        // as the type request parameter.
        type = getIntent().getIntExtra("typeId",0);
        title = getIntent().getStringExtra("title");
        setTitle();
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        list = new ArrayList<>();
        message.setText("暂无消息");
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // Only the pull-down header is used here; paging comes from the URecyclerView loading
        // listener set in initListener.
        twinklingRefreshLayout.setEnableLoadmore(false);
        adapter = new MessageCommentAdapter(list,this,type);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        showOrHide();
        // The empty view is shown before the first reply so the screen is not blank while page one
        // loads.
        getMessageDetailsList(true);
    }

    @Override
    public void initListener() throws Exception {
        recyclerView.setLoadingListener(this);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting both counters makes the reply count as page one, so
                // handleActionSuccess clears the old items before adding the new ones. No dialog
                // is shown because the refresh header already shows progress.
                page = 1;
                lastPage = 1;
                getMessageDetailsList(false);
            }
        });
    }

    private void setTitle(){
        // For typeId 13, 14 or 15, the divider under the title is hidden and the whole layout
        // takes the white_edit_profile_bg color.
        if(type == 13 || type == 14 || type == 15){
            titleLine.setVisibility(View.GONE);
            bigLayout.setBackgroundColor(getResources().getColor(R.color.white_edit_profile_bg));
        }
        if(!TextUtils.isEmpty(title)){
            titleBuilder.setLeftText(title);
        }

    }

    private void showOrHide(){
        noDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void getMessageDetailsList(boolean isShowDialog){
        if(isShowDialog){
            showLoadingDialog();
        }
        // The map is reused across requests, so it is emptied first and each request carries
        // exactly page and type.
        if(params.size() != 0){
            params.clear();
        }
        params.put("page",page+"");
        params.put("type",type + "");
        // The reply arrives in handleActionSuccess or handleActionError under the action name
        // voicedmsg_detail.
        request.get(MessageCommentBean.class,"voicedmsg_detail","voicedmsg_detail",params);
    }

    @Override
    public void onLoadMore() {
        // Example: after page one loads, page is 2 and lastPage is 1, so this fetches page 2 and
        // sets lastPage to 2. Further calls then do nothing until that reply moves page to 3. An
        // empty reply leaves page equal to lastPage, which stops any further load-more requests.
        if (page > lastPage) {
            lastPage = page;
            getMessageDetailsList(true);
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object model) {
        super.handleActionSuccess(actionName, model);
        // Runs for every action, since either the loading dialog or the refresh header may be
        // showing.
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
        if(actionName.equals("voicedmsg_detail")){
            MessageCommentBean bean = (MessageCommentBean)model;
            // An empty or null page changes neither the list nor page, so the counters stay where
            // they were.
            if(bean.getLists() != null && bean.getLists().size() != 0){
                // page still holds the number just requested, so 1 here means a first load or a
                // refresh that replaces the old items.
                if(page ==1){
                    list.clear();
                }
                page++;
                list.addAll(bean.getLists());
                adapter.notifyDataSetChanged();
            }
            showOrHide();
        }
    }

    @Override
    public void handleActionError(String actionName, Object data) {
        super.handleActionError(actionName, data);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * EventBus calls this by method name and parameter type; a null event is ignored.
     */
    public void onEvent(AudioPlayStatus audio){
        if(audio != null){
            id = audio.getId();
            isPlay = audio.isPlay();
            findPlayAudio();
        }
    }

    /**
     * id is reset after use, so a repeated call without a new event does not refresh the adapter
     * again. Ids of 0 or below are never passed on.
     */
    public void findPlayAudio(){
        if(id > 0){
            if(adapter != null){
                adapter.refreshPlayStatus(id,isPlay);
            }
            id = 0;
        }
    }


    /**
     * Any FinishTopActivity post closes this screen.
     */
    public void onEvent(FinishTopActivity activity){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
