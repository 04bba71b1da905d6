/*
 * Lists, page by page, the friends who accepted the user's invite, under a header with their total
 * count. fillView requests page 1, and onLoadMore asks for each later page. Replies arrive in
 * handleActionSuccess, which advances page only when a reply brings entries, while
 * handleActionError moves lastPage back so the failed page can be asked for again.
 */
package com.jalriza.quting.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.InviteListAdapter;
import com.jalriza.quting.bean.InviteListBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteListActivity extends BaseActivity implements URecyclerView.LoadingListener {


    private URecyclerView uRecyclerView;
    private TextView friendNum;
    private OKhttpRequest request;
    /**
     * 页数
     */
    private int page = 1;
    /**
     * 上一页页数
     */
    private int lastPage = 1;
    /**
     * Reused for every request and cleared first, so only the current "page" value is sent.
     */
    private Map<String, String> params;
    /**
     * 邀请成功列表
     */
    private List<InviteListBean.ListBean> list;
    private InviteListAdapter adapter;


    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_invite_list);
        new TitleBuilder(this).setLeftIcoShow()
                .setLeftText("接受您邀请的好友")
                .isImmersive(true);
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void fillView() throws Exception {
        uRecyclerView = findViewById(R.id.uRecyclerView);
        friendNum = findViewById(R.id.friendNum);
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        list = new ArrayList<>();
        adapter = new InviteListAdapter(this, list);
        uRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        uRecyclerView.setAdapter(adapter);
        getInviteData();
    }

    @Override
    public void initListener() throws Exception {
        uRecyclerView.setLoadingListener(this);
    }

    /**
     * Worked example: page 1 returns entries, so page becomes 2; the next load-more sees 2 > 1,
     * sets lastPage to 2 and asks for page 2. An empty reply then leaves page at 2 and load-more
     * stops. If page 1 fails, lastPage becomes 0, so the next load-more asks for page 1 again.
     */
    private void getInviteData() {
        if (params.size() != 0) {
            params.clear();
        }
        params.put("page", page + "");
        request.get(InviteListBean.class, "voiceduser_inviteList",
                "voiceduser_inviteList", params);
    }

    @Override
    public void onLoadMore() {
        // page grows only after a non-empty response, so load-more does nothing until the previous
        // request returned data, and a page is asked for again only after it failed.
        if (page > lastPage) {
            lastPage = page;
            getInviteData();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        try {
            InviteListBean inviteListBean = (InviteListBean) response;
            if (inviteListBean == null) {
                return;
            }
            // The count is first set as plain text, then passed through Util.setTextColor to color
            // the number inside it.
            friendNum.setText("共有" + inviteListBean.getTotal_user() +
                    "位好友接受了您的邀请");
            friendNum.setText(Util.setTextColor(this, friendNum.getText().toString(),
                    R.color.white_tab_line_color, inviteListBean.getTotal_user()+""));
            // An empty page still refreshes the adapter but leaves page as it is, which stops
            // further load-more requests.
            if (inviteListBean.getList() == null || inviteListBean.getList().size() == 0) {
                adapter.notifyDataSetChanged();
                return;
            }

            // The first page replaces what is shown; later pages are appended.
            if (page == 1) {
                list.clear();
            }
            page++;
            list.addAll(inviteListBean.getList());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object response) {
        super.handleActionError(action, response);
        // A page that failed is asked for again by the next load-more.
        lastPage = page - 1;
    }

}
