/*
 * Shows one comment with its paged replies and lets the user like it or reply to it or to a single
 * reply. The comment and book ids arrive in the Intent. getCommentData requests the current page,
 * and handleActionSuccess fills the header from the comment and appends the replies to replyList,
 * which CommentDetailAdapter renders. The page and lastPage fields decide when onLoadMore may
 * fetch again, while typeId (messageInto) is passed to the adapter and blocks paging until
 * refreshAllMessage clears it. Replies go through CommentDialog, are checked in sendBtn and posted
 * by toBookCommentReply, after which page 1 is reloaded.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.CommentDetailAdapter;
import com.jalriza.quting.bean.CommentDetailBean;
import com.jalriza.quting.bean.CommentItem;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.dialog.CommentDialog;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;
import com.jalriza.quting.view.URecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailActivity extends BaseActivity implements CommentDetailAdapter.AddReplytoUser, URecyclerView.LoadingListener {
    private TitleBuilder titleBuilder;
    private int titleNum = 100;
    private ImageView user_head;
    private TextView user_name, send_time, support_num, comment_num, total_reply_num;
    private HtmlTextView comment_cnt;
    private List<CommentItem> replyList = new ArrayList<>();
    private CommentDetailAdapter adapter;
    /**
     * page is the next page to request and lastPage the one most recently requested. page >
     * lastPage holds only after a request has returned replies.
     */
    private int page = 1, lastPage = 1;

    /**
     * messageInto holds the "typeId" extra, and any non-zero value stops onLoadMore.
     * refreshMessage = 1 makes the next successful load reset messageInto to 0.
     */
    private int comment_id = 0, book_id = 0, user_id = 0, messageInto, refreshMessage;
    private CommentDialog commentDialog;
    private OKhttpRequest okHttpRequest;
    private CommentDetailBean bean;
    private LinearLayout comment_bottom_layout;
    private URecyclerView comment_reply_list;

    @Override
    public void initViewFromXML() throws Exception {

        setContent(R.layout.activity_comment_detail_layout);
    }

    @Override
    public void initData() {
        okHttpRequest = new OKhttpRequest(this);
        titleBuilder = new TitleBuilder(this).isImmersive(true).setTitle("评论详情")
                .setLeftIcoShow().setLeftIcoListening(this).setLeftTextListening(this);
        Intent intent = getIntent();
        comment_id = intent.getIntExtra("comment_id", 0);
        book_id = intent.getIntExtra("book_id", 0);

        messageInto = intent.getIntExtra("typeId", 0);
        getCommentData();

    }

    @Override
    public void fillView() throws Exception {

        user_head = findViewById(R.id.user_head);
        user_name = findViewById(R.id.user_name);
        send_time = findViewById(R.id.send_time);
        support_num = findViewById(R.id.support_num);
        comment_num = findViewById(R.id.comment_num);
        comment_cnt = findViewById(R.id.comment_cnt);
        total_reply_num = findViewById(R.id.total_reply_num);
        comment_bottom_layout = findViewById(R.id.comment_bottom_layout);
        comment_reply_list = findViewById(R.id.comment_reply_list);
        comment_reply_list.setLoadingListener(this);
        comment_reply_list.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommentDetailAdapter(this, replyList, messageInto);
        adapter.setListener(this);
        comment_reply_list.setAdapter(adapter);
    }

    /**
     * Needs a loaded bean. It reloads from page 1 using the displayed comment's id and flags the
     * response to clear messageInto.
     */
    public void refreshAllMessage() {
        comment_id = bean.getComment().getId();
        refreshMessage = 1;
        page = 1;
        lastPage = 1;
        getCommentData();


    }

    @Override
    public void initListener() throws Exception {
        comment_num.setOnClickListener(this);
        support_num.setOnClickListener(this);
        comment_bottom_layout.setOnClickListener(this);

        commentDialog = new CommentDialog(this);
    }

    public void getCommentData() {
        // Recording the requested page here keeps page == lastPage until a response with replies
        // arrives, so onLoadMore cannot start a second request for the same page.
        lastPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + comment_id);
        params.put("page", "" + page);
        showLoadingDialog();
        okHttpRequest.get(CommentDetailBean.class, "getCommentDetail", "voicedcomment_detail", params);
    }

    @Override
    public void handleActionError(String action, Object data) {
        super.handleActionError(action, data);
        dismissDialog();
    }

    @Override
    public void handleActionSuccess(String action, Object data) {
        super.handleActionSuccess(action, data);
        dismissDialog();
        if (action.equals("getCommentDetail")) {

            bean = (CommentDetailBean) data;
            setHeadData(bean.getComment());
            if (refreshMessage == 1) {
                messageInto = 0;
                refreshMessage = 0;
                adapter.setMessageInto(messageInto);
            }
            // Replies are merged only when the page has any. A page-1 result replaces the list and
            // later pages append. An empty page leaves page unchanged, which ends paging.
            if (bean.getReplyList() != null && bean.getReplyList().size() > 0) {
                if (page == 1)
                    replyList.clear();
                user_id = bean.getComment().getUser_id();

                replyList.addAll(bean.getReplyList());
                adapter.setCommentUserId(user_id);
                adapter.setMainCommentId(bean.getComment().getId());
                adapter.notifyDataSetChanged();
                page++;
            }
        } else if (action.equals("addComment")) {
            ToastUtil.showShort("评论成功");
            // After a reply is posted, reloading from page 1 replaces the list so the new reply
            // can appear.
            page = 1;
            getCommentData();
        }
    }

    public void setHeadData(CommentItem item) {
        if (item != null) {
            // The reply total comes from bean rather than item, so bean must already hold this
            // response.
            total_reply_num.setText(bean.getReply_total_num() + "  评论");
            GlideUtil.loadImage(user_head, item.getUser_avatar());
            user_name.setText(item.getUser_name());
            if (item.isIs_reward())
                comment_cnt.setHtmlFromString(item.getCnt(), false, false);
            else
                comment_cnt.setText(item.getCnt());
            // add_time is in seconds. Multiplying by 1000L keeps the arithmetic in long, because
            // in int any value from 2,147,484 seconds up would overflow.
            send_time.setText(TimeUtil.getTimeFormatText(item.getAdd_time() * 1000L));
            support_num.setText(item.getSupport_num() + "");
            comment_num.setText(item.getComment_num() + "");
            support_num.setSelected(item.getIs_support());

        }
        // The reply header's visibility follows only the newest response, and it is set even when
        // item is null.
        if (bean.getReplyList() == null || bean.getReplyList().size() == 0) {
            findViewById(R.id.linear_comment_top).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linear_comment_top).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // setResult(-1) returns Activity.RESULT_OK to the caller, both from the title back icon or
        // text and from the system back key.
        if (v == titleBuilder.leftText || v == titleBuilder.leftIco) {
            setResult(-1);
            this.finish();
        } else if (v == comment_bottom_layout || v == comment_num) {
            // Both login and a loaded bean are required, so a logged-in user who taps before the
            // first response still gets the login hint dialog.
            if (AppUtils.isLogin() && bean != null)
                toComment(comment_id, bean.getComment().getUser_name());
            else
                new LoginHintDialog(this, R.string.book_comment_hint);
        } else if (v == support_num) {
            if (AppUtils.isLogin() && bean != null)
                Util.supportHttp(support_num, bean.getComment());
            else
                new LoginHintDialog(this, R.string.book_zan_hint);
        }
    }

    /**
     * Listeners are reattached on every call, so the send button and IME Send act on the id of the
     * latest target, whether that is the main comment or a reply.
     */
    public void toComment(int id, String useName) {
        if (commentDialog != null) {
            commentDialog.show();
            commentDialog.setUserName("回复@" + useName);

            commentDialog.getSendText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    sendBtn(commentDialog.getContent(), id);
                }
            });
            commentDialog.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_SEND) {
                        sendBtn(commentDialog.getContent(), id);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Content is checked untrimmed: "good" (4 characters) is rejected as too short, while "good!"
     * (5) passes, and spaces count toward the length.
     */
    public void sendBtn(String content, int comment_id) {
        if (!AppUtils.isLogin()) {
            new LoginHintDialog(this, R.string.book_comment_hint);
            return;
        }
        if (content.isEmpty()) {
            ToastUtil.showShort("请输入内容");
            return;
        }
        if (content.length() < 5) {
            ToastUtil.showShort("写的太少啦");
            return;
        }
        // The dialog is emptied and closed before the network request starts.
        commentDialog.clearText();
        commentDialog.dismiss();
        toBookCommentReply(content, comment_id);

    }

    private void toBookCommentReply(String content, int comment_id) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", "" + book_id);
        params.put("chapter_id", "" + 0);
        params.put("comment_id", "" + comment_id);
        try {
            // Content is URL-encoded as UTF-8 before it goes into the parameters, and chapter_id
            // is always 0 here.
            params.put("content", URLEncoder.encode(content, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // No response class is given, and success is recognized only by the "addComment" tag in
        // handleActionSuccess.
        okHttpRequest.get("addComment", "voicedcomment_add", params);
    }

    @Override
    public void onBackPressed() {
        setResult(-1);
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onLoadMore() {
        // Example: page 1 loads with replies, so page becomes 2 while lastPage is 1, and scrolling
        // fetches page 2. If page 2 is empty, page stays 2 and equals lastPage, so no more
        // requests follow.
        if (page > lastPage && messageInto == 0)
            getCommentData();
    }

    @Override
    public void reply(int id, String user_name) {
        // This adapter callback opens the same dialog as the main comment, with the reply's id
        // sent as the comment_id parameter.
        toComment(id, user_name);
    }
}
