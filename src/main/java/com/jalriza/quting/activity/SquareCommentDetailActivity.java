/*
 * Shows one square comment with its replies in pages, and lets the user like it or post a reply.
 * The launcher passes the square id, comment id and reply total as extras; these are read into
 * fields and the first page is requested at once. Each page response is appended to replyList,
 * which the adapter shares, so the adapter built in fillView must exist before a page arrives.
 * Paging is gated by comparing comment_page with last_comment_page, so the next page is requested
 * only after the previous one returned data.
 */
package com.jalriza.quting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.community.ReplyDetailsAdapter;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.community.CommentDetailsBean;
import com.jalriza.quting.bean.community.CommunityCommentBean;
import com.jalriza.quting.bean.response.SquareResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.community.SendComment_dialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：评论详情
 */
public class SquareCommentDetailActivity extends BaseActivity implements ReplyDetailsAdapter.OnItemClickListener {
    private ImageView user_head;
    private TextView user_name, user_label, build_num, send_time, support_num, user_speak, comment_text;
    private RecyclerView recycler_view_comment;
    private ReplyDetailsAdapter adapter;

    private int square_id;
    private OKhttpRequest request;
    /**
     * Parent comment id from the launch extras; 0 if the extra is missing.
     */
    private int comment_id = 0;
    /**
     * comment_page counts the non-empty pages received; last_comment_page holds the value
     * comment_page had when the last request was sent.
     */
    private int comment_page = 0, last_comment_page = 0;
    /**
     * The adapter holds this same list, so it is changed in place and followed by a notify call
     * rather than replaced.
     */
    private List<CommentDetailsBean.Comment.ReplayBean.DataBean> replyList = new ArrayList<>();
    /**
     * First entry of the detail's comment list, stored by showCommentReply.
     */
    private CommunityCommentBean bean;
    private NestedScrollView scroll_view;
    private SendComment_dialog dialog;
    private EditText editText;
    /**
     * Last detail response; sendReply checks it before adding a reply locally.
     */
    private CommentDetailsBean commentDetailsBean;
    /**
     * Reply count given by the launcher, used only for the title and never refreshed.
     */
    private int total;
    private TextView title;

    /**
     * The extra keys here must match the ones initData reads, or the ids arrive as 0.
     */
    public static void goToSquareCommentDetail(Activity context, int square_id, int commentId, int total) {
        Intent intent = new Intent(context, SquareCommentDetailActivity.class);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("square_id", square_id);
        intent.putExtra("total", total);
        context.startActivity(intent);
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.comment_item_detail_layout);
        user_head = (ImageView) findViewById(R.id.user_head);
        user_name = (TextView) findViewById(R.id.user_name);
        user_label = (TextView) findViewById(R.id.user_label);
        build_num = (TextView) findViewById(R.id.build_num);
        send_time = (TextView) findViewById(R.id.send_time);
        support_num = (TextView) findViewById(R.id.support_num);
        user_speak = (TextView) findViewById(R.id.user_speak);
        title = (TextView) findViewById(R.id.title);
        comment_text = (TextView) findViewById(R.id.comment_text);
        scroll_view = (NestedScrollView) findViewById(R.id.scroll_view);
        recycler_view_comment = findViewById(R.id.recycler_view_comment);
        // With nested scrolling off, the outer NestedScrollView scrolls the whole list, so its
        // scroll listener can detect the bottom of the replies.
        recycler_view_comment.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        square_id = getIntent().getIntExtra("square_id", 0);
        comment_id = getIntent().getIntExtra("comment_id", 0);
        total = getIntent().getIntExtra("total", 0);
        getData();

    }

    public void getData() {
        // Recording the page before sending lets the scroll listener tell whether this request
        // produced a new page, because comment_page grows only on a non-empty response.
        last_comment_page = comment_page;
        Map<String, String> params = new HashMap<>();
        params.put("squareid", square_id + "");
        params.put("id", comment_id + "");
        // page_index is zero-based: the first call sends 0, the next sends 1 and so on.
        params.put("page_index", comment_page + "");
        params.put("platform_id", "2");
        // The action passed here is the same constant that handleActionSuccess matches.
        request.get(CommentDetailsBean.class, UrlUtils.huaxi, UrlUtils.huaxi, params);
    }

    @Override
    public void initListener() throws Exception {
        support_num.setOnClickListener(this);
        user_head.setOnClickListener(this);
        user_name.setOnClickListener(this);
        comment_text.setOnClickListener(this);
    }

    @Override
    public void fillView() throws Exception {
        // Shows the total passed at launch followed by the word for replies, e.g. "12条回复".
        title.setText(total + "条回复");
        recycler_view_comment.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReplyDetailsAdapter(this, replyList);
        adapter.setOnItemClickListener(this);
        recycler_view_comment.setAdapter(adapter);
        // Installed after the adapter exists, since loading more pages notifies it.
        onScrollRefreshOrLoadMore();

    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        // Only responses tagged with this action are treated as comment details.
        if (action.equals(UrlUtils.huaxi)) {
            commentDetailsBean = (CommentDetailsBean) response;
            if (commentDetailsBean != null) {
                showCommentReply(commentDetailsBean);
            }
        }
    }

    @Override
    public void handleActionError(String action, Object response) {
        super.handleActionError(action, response);
    }

    //展示评论回复
    public void showCommentReply(CommentDetailsBean bean) {
        if (bean.getDetail() != null && bean.getDetail().getCommentList() != null
                && !bean.getDetail().getCommentList().isEmpty()) {
            // Only the first comment of a non-empty list is kept.
            this.bean = bean.getDetail().getCommentList().get(0);
        }
        if (bean.getDetail() != null && bean.getDetail().getReplydata() != null
                && bean.getDetail().getReplydata().getData().size() != 0) {
            if (comment_page == 0) {
                // A page-0 response replaces the list instead of appending to it.
                replyList.clear();
            }
            comment_page++;
            replyList.addAll(bean.getDetail().getReplydata().getData());
            adapter.notifyDataSetChanged();
        }
    }

    //评论回复滑到底部时加载下一页
    public void onScrollRefreshOrLoadMore() {
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View contentView = v.getChildAt(0);
                // True when the viewport reaches the content bottom: content 2000 px, viewport 800
                // px and scrollY 1200 gives 2000 <= 2000.
                if (contentView.getMeasuredHeight() <= scrollY + scroll_view.getHeight()) {
                    // Start: both 0; getData keeps last at 0; a filled page makes comment_page 1;
                    // scrolling to the bottom passes 1 > 0 and requests page 1 with last set to 1;
                    // if that page is empty, 1 > 1 fails and no more requests are sent.
                    if (comment_page > last_comment_page) {
                        getData();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    //点赞
    public void supportHttp(TextView support_num, CommunityCommentBean bean) {
        // Logged-out users get a toast and no request is sent.
        if (!AppUtils.isLogin()) {
            ToastUtil.show("请先登录哦", 0);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The like is sent for the comment_id field, not for the arguments passed in.
        params.put("id", "" + comment_id);
        params.put("platform_id", "2");
        OKhttpRequest request = new OKhttpRequest();
        request.get(SquareResponse.class, UrlUtils.huaxi, UrlUtils.huaxi, params, new CallBack() {
            @Override
            public void fail(String action, Object response) {
                SquareResponse squareResponse = (SquareResponse) response;
                // Error code 10002 is shown as "already liked"; any other failure shows a generic
                // message.
                if (squareResponse.getCode() == 10002) {
                    ToastUtil.show("已经点过赞了!", 0);
                } else {
                    ToastUtil.show("点赞失败", 0);
                }
            }

            @Override
            public void success(String action, Object response) {
                ToastUtil.show("点赞成功", 0);
            }
        });
    }

    //评论回复
    public void addComment(String userName, int userId, int comment_id) {
        // A new dialog is made on each call and kept in a field so the reply callbacks can dismiss
        // it.
        dialog = new SendComment_dialog(this, R.layout.send_comment_dialog2);
        dialog.show();
        editText = dialog.getDialog().findViewById(R.id.send_comment_edit);
        editText.requestFocus();
        editText.setHint("回复:" + userName);
        //软键盘弹起
        final InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is toggled 50 ms later on a Timer thread, after the dialog is shown and the
        // field has focus.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputmanager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 50);
        ImageView sendImg = dialog.getDialog().findViewById(R.id.comment_dialog_sendImg);
        sendImg.setVisibility(View.VISIBLE);
        // The send button and the keyboard send action apply the same trim and empty check before
        // sendReply.
        sendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = editText.getText().toString().trim();
                if (!msg.isEmpty()) {
                    sendReply(msg, userId, comment_id);
                } else {
                    ToastUtil.showShort("请输入内容");
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    String msg = editText.getText().toString().trim();
                    if (!msg.isEmpty()) {
                        sendReply(msg, userId, comment_id);
                    } else {
                        ToastUtil.showShort("请输入内容");
                    }
                }
                // Returning true consumes every editor action, not only IME_ACTION_SEND.
                return true;
            }
        });
    }

    //发送回复
    public void sendReply(String msg, int user_id, int comment_id) {
        Map<String, String> params = new HashMap<>();
        params.put("squareid", square_id + "");
        // pid is the comment being replied to and replyto is the user addressed.
        params.put("pid", comment_id + "");
        params.put("content", msg);
        params.put("replyto", user_id + "");
        params.put("platform_id", "2");
        OKhttpRequest request = new OKhttpRequest();
        request.get(SquareResponse.class, UrlUtils.huaxi, UrlUtils.huaxi, params, new CallBack() {
            @Override
            public void fail(String action, Object response) {
                ToastUtil.show("评论失败", 0);
                // On failure the dialog is closed and the typed text is lost.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void success(String action, Object response) {
                // On success the reply is put at the top of the list locally, with only avatar,
                // time and content set, instead of reloading the page.
                if (commentDetailsBean != null && commentDetailsBean.getDetail() != null) {
                    List<CommentDetailsBean.Comment.ReplayBean.DataBean> list = new ArrayList<>();
                    CommentDetailsBean.Comment.ReplayBean.DataBean data = new CommentDetailsBean.Comment.ReplayBean.DataBean();
                    data.setUser_avatar(UserInfo.getInstance().getUser_avatar());
                    // The time is in milliseconds since the epoch.
                    data.setAddtime(System.currentTimeMillis());
                    // The content is read from the field here, so the field must be cleared only
                    // after this line, as done below.
                    data.setContent(editText.getText().toString());
                    list.add(0, data);
                    replyList.add(0, data);
                    adapter.notifyItemInserted(0);
                }
                ToastUtil.show("评论成功", 0);
                editText.setText("");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(int position, CommentDetailsBean.Comment.ReplayBean.DataBean data) {

    }
}
