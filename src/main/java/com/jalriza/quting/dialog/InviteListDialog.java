/*
 * Lists the users who accepted the current user's invitation. Pages come from the
 * "voiceduser_inviteList" action through OKhttpRequest, with this dialog as the result handler.
 * Construction sets up the list, its adapter and the load-more listener, then requests page 1 and
 * shows the dialog. Each successful response updates the friend total, appends its entries and
 * advances page. onLoadMore compares page with lastPage, so each page is requested at most once.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.InviteListAdapter;
import com.jalriza.quting.bean.InviteListBean;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteListDialog extends  BaseDialog implements HttpActionHandle, URecyclerView.LoadingListener {


    private Activity activity;
    private URecyclerView uRecyclerView;

    private OKhttpRequest request;

    private Map<String,String>params;

    private List<InviteListBean.ListBean>list;
    private InviteListAdapter adapter;

    private int page = 1;
    private int lastPage = 1;

    private TextView friendNum;

    public InviteListDialog(Activity activity){
        this.activity = activity;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity,null,R.layout.invite_list_dialog, 0,true);
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        list = new ArrayList<>();

        uRecyclerView = mDialog.findViewById(R.id.uRecyclerView);
        friendNum = mDialog.findViewById(R.id.friendNum);

        uRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new InviteListAdapter(activity,list);
        uRecyclerView.setAdapter(adapter);
        uRecyclerView.setLoadingListener(this);


        getInviteList();
    }

    private void getInviteList(){
        // The shared params map is cleared and refilled on every request, so only the current page
        // and the fixed page size of 200 are sent.
        if (params.size() != 0){
            params.clear();
        }
        params.put("page",page+"");
        params.put("pagesize","200");
        request.get(InviteListBean.class,"voiceduser_inviteList","voiceduser_inviteList",params);
    }

    @Override
    public void handleActionSuccess(String action, Object resultModel) {
        try {
            InviteListBean bean = (InviteListBean) resultModel;
            if (bean == null){
                return;
            }
            // The label is set first so that its plain text can be read back. That text and the
            // total are then passed to Util.setTextColor with a color resource.
            friendNum.setText("共有"+bean.getTotal_user()+"位好友接受了您的邀请");
            friendNum.setText(Util.setTextColor(activity,friendNum.getText().toString(),R.color.white_tab_line_color,bean.getTotal_user()+""));
            // page advances only on a non-empty list. After page 1 returns items, page becomes 2
            // and the next onLoadMore requests it. An empty or missing list leaves page unchanged,
            // so onLoadMore sends nothing more.
            if (bean.getList() != null && bean.getList().size() != 0){
                if (page == 1){
                    list.clear();
                }
                page++;
                list.addAll(bean.getList());
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object errorModel) {

    }

    @Override
    public void onLoadMore() {
        Log.d("listDialog","加载");
        if (page > lastPage){
            lastPage = page;
            getInviteList();
        }
    }
}
