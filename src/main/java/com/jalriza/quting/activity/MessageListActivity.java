/*
 * Shows the message categories from the voicedmsg_getList action in a four-column grid and lets
 * the user mark every message as read. Each reply replaces the whole list shared with
 * MessageListAdapter, and there is no paging. The first load, pull-to-refresh and a RESULT_OK from
 * a started activity all refetch it. The right title text sums the unread counts, asks for
 * confirmation and sends voicedmsg_readAll; on success it zeroes the counts locally instead of
 * reloading. handleActionSuccess tells the replies of the two actions apart by name.
 */
package com.jalriza.quting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.MessageListAdapter;
import com.jalriza.quting.bean.MessageListBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.FinishTopActivity;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
    private URecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView message;
    private OKhttpRequest request;
    private MessageListAdapter adapter;
    private List<MessageListBean.ListsBean> list;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * Scratch total of unread counts, recomputed from the list on every tap of the right title
     * text.
     */
    private int totalNum = 0;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_message_list);
        new TitleBuilder(this)
                .setLeftText("消息")
                .setLeftIcoShow()
                .isImmersive(true)
                .setRightText("标为已读")
                .setRightTextListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no items loaded there is nothing to mark, so the tap is ignored
                        // without a toast.
                        if(list.size() == 0){
                            return;
                        }
                        totalNum = 0;
                        // Example: three items with 2, 0 and 5 unread give a total of 7, so the
                        // confirmation dialog opens. If every count is zero, the no-unread toast
                        // shows instead.
                        for(int i = 0; i< list.size(); i++){
                            totalNum += list.get(i).getUnread_msg_num();
                        }
                        if(totalNum == 0){
                            ToastUtil.showShort("暂无未读消息");
                        }else{
                            showClearDialog();
                        }

                    }
                });
    }

    @Override
    public void initData() throws Exception {
        // Unregistered in onDestroy; the only event handled here is FinishTopActivity.
        EventBus.getDefault().register(this);
        recyclerView = (URecyclerView) findViewById(R.id.recyclerView);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        message = (TextView) findViewById(R.id.message);
        twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
    }

    @Override
    public void fillView() throws Exception {
        request = new OKhttpRequest(this);
        list = new ArrayList<>();
        message.setText("暂无消息");
        twinklingRefreshLayout.setMaxHeadHeight(50);
        twinklingRefreshLayout.setHeaderHeight(25);
        twinklingRefreshLayout.setFloatRefresh(false);
        // The list request carries no page parameter, so there is nothing further to load and only
        // the pull-down header is used.
        twinklingRefreshLayout.setEnableLoadmore(false);
        adapter = new MessageListAdapter(list,this);
        // Grid of four spans. Positions 0 to 3 take one span each and share the first row, and
        // every later position takes all four spans as a full-width row. Example: position 2
        // returns 1 and position 6 returns 4.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position > 3){
                    return 4;
                }else{
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Shows the empty view until the first reply fills the list.
        showOrHide();
        getMessageList(true);
    }

    @Override
    public void initListener() throws Exception {
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Refetches the full list without the dialog; the header shows progress itself and
                // is closed in both reply handlers.
                getMessageList(false);
            }
        });
    }

    private void showOrHide(){
        noDataLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void getMessageList(boolean isShowDialog){
        if(isShowDialog){
            showLoadingDialog();
        }
        // Sent with no parameters; the reply comes back under the action name voicedmsg_getList.
        request.get(MessageListBean.class,"voicedmsg_getList","voicedmsg_getList",null);
    }

    /**
     * Confirmation step before the read-all request: cancel only dismisses the dialog, and confirm
     * starts clearUnReadMessage.
     */
    private void showClearDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.book_reader_prompt))
                .setMessage(getResources().getString(R.string.message_clear_num))
                .setNegativeButton(getResources().getString(R.string.book_reader_cancel_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.book_reader_sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                clearUnReadMessage();
                                dialog.dismiss();
                            }
                        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void clearUnReadMessage(){
        showLoadingDialog();
        totalNum = 0;
        request.get(BaseResponse.class,"voicedmsg_readAll","voicedmsg_readAll",null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any started activity that returns RESULT_OK, whatever the request code, triggers a
        // silent refetch, so unread counts changed elsewhere show up here. MessageDetailsActivity
        // returns RESULT_OK from both of its exits.
        if (resultCode == RESULT_OK) {
           getMessageList(false);
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object model) {
        super.handleActionSuccess(actionName, model);
        // Called for both actions, so the dialog from either request and the refresh header always
        // close.
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
        if(actionName.equals("voicedmsg_getList")){
            MessageListBean bean = (MessageListBean) model;
            // The reply replaces the whole list rather than being appended to it.
            list.clear();
            list.addAll(bean.getLists());
            adapter.notifyDataSetChanged();
            showOrHide();
        }else if(actionName.equals("voicedmsg_readAll")){
            // The server is not asked again; each item's unread count is set to 0 locally to match
            // the read-all request that just succeeded.
            for(int i = 0; i < list.size(); i++){
                list.get(i).setUnread_msg_num(0);
            }
            adapter.notifyDataSetChanged();
            ToastUtil.showShort("标为已读成功");
        }
    }

    @Override
    public void handleActionError(String actionName, Object data) {
        super.handleActionError(actionName, data);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
    }

    /**
     * Closes this screen on any FinishTopActivity post.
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
