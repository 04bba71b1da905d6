/*
 * Shows a book's comments as two lists, hot and newest, in one RecyclerView, and lets a logged-in
 * user post a new comment. Requests go out through OKhttpRequest tagged "getCommentData0",
 * "getCommentData1" or "addComment", and the results come back in handleActionSuccess under the
 * same tags. refreshData resets paging and the running total and then asks for both lists.
 * onLoadMore fetches further pages of the newest list only. A scroll listener switches the title
 * bar between the book name and the chapter name with a play button once the list passes a fixed
 * offset.
 */
package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BookDetailsActivity;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.activity.MyPlayerActivity;
import com.jalriza.quting.adapter.CommentListAdapter;
import com.jalriza.quting.bean.CommentBean;
import com.jalriza.quting.bean.CommentItem;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.CommentDialog;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.URecyclerView;
import com.luck.picture.lib.tools.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书本评论
 */
public class BookCommentFragment extends BaseFragment implements URecyclerView.LoadingListener{
    private View view,comment_title;
    private int book_id=0;
    /**
     * Request types, sent to the server as "type" and appended to the action tag, so they must
     * stay in step with the checks in handleActionSuccess.
     */
    private static final int HOT_COMMENT =0,NEW_COMMENT=1;
    private List<CommentItem> hotComment=new ArrayList<>();
    private List<CommentItem> newComment=new ArrayList<>();
    private CommentListAdapter adapter;
    /**
     * page is the next page of newest comments to fetch. lastPage records the page of the last
     * request, and onLoadMore compares the two to decide whether another page may be fetched.
     */
    private int page=1,lastPage=1;
    private URecyclerView recyclerView;
    private CommentDialog commentDialog;
    private  ImageView title_leftIco,title_rightIco,title_rightIco0,title_leftIco0,null_data_img;
    private TextView add_comment;
    private boolean isShowPlay=false;
    /**
     * Running sum of vertical scroll in pixels, compared against scroll_offset converted from dp.
     */
    private int totalDy=0;
    public final int scroll_offset=100;
    private TextView title_text,commentNumTextView,nullText;
    private String bookName,chapterName;
    private LinearLayout null_data;
    private boolean isShowTitle=true;
    /**
     * Sum of the totals reported by the hot and newest responses, shown in commentNumTextView.
     */
    private int commentNum=0;
  public static   BookCommentFragment newInstance( int book_id) {
        Bundle args = new Bundle();
        args.putInt("book_id",book_id);
        BookCommentFragment fragment = new BookCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }
  /**
   * Passing false for isShowTitle hides both the title bar and the add-comment button.
   */
  public static   BookCommentFragment newInstance( int book_id,boolean isShowTitle) {
        Bundle args = new Bundle();
        args.putInt("book_id",book_id);
        args.putBoolean("show_title",isShowTitle);
        BookCommentFragment fragment = new BookCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view =inflater.inflate(R.layout.fragment_book_comment,null);
        return  view;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Uses comment_title, add_comment and recyclerView, so these views must already have been
        // found by initView. Without arguments, book_id stays 0 and the title stays shown.
        if(getArguments()!=null){
            Bundle bundle=getArguments();
            book_id=bundle.getInt("book_id",0);
            isShowTitle=bundle.getBoolean("show_title",true);
            comment_title.setVisibility(isShowTitle?View.VISIBLE:View.GONE);
            add_comment.setVisibility(isShowTitle?View.VISIBLE:View.GONE);
        }
        // The adapter keeps references to both lists, so handleActionSuccess changes them in place
        // and then notifies the adapter.
        adapter=new CommentListAdapter(getActivity(),1,hotComment,newComment);
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    /**
     * 刷新数据
     * @param book_id
     */
    public void refreshData(int book_id){
        this.book_id=book_id;
        refreshData();
    }
    /**
     * 刷新数据
     */
    public void refreshData(){
        // Resetting page to 1 makes the newest-list response clear the old items rather than
        // append to them. The count is zeroed so that both responses can add their totals again.
        this.page=1;
        commentNum=0;
        getCommentData(HOT_COMMENT);
        getCommentData(NEW_COMMENT);

    }
    public void setTitleShow(String bookName,String chapterName,boolean isPlay){
        this.bookName=bookName;
        this.chapterName=chapterName;
        if(title_text!=null)
        title_text.setText(totalDy>ScreenUtils.dip2px(getActivity(),scroll_offset)?chapterName:bookName);
        if(title_leftIco0!=null)
        title_leftIco0.setImageResource(isPlay?R.mipmap.while_play_pause:R.mipmap.while_play_now);

    }

    public void setCommentNumTextView(TextView commentNumTextView) {
        this.commentNumTextView = commentNumTextView;
    }

    public void getCommentData(int type){
        // Both calls in refreshData set lastPage to the current page. Example: after a refresh,
        // lastPage is 1, and a non-empty newest response raises page to 2, so onLoadMore may
        // request page 2.
        lastPage=page;
        Map<String, String> parameterValue = new HashMap<>();
        parameterValue.put("type",""+type);
        // Hot comments are always fetched as page 1. Only the newest list uses page, so with page
        // 3 the request sends "page"="3".
        parameterValue.put("page",type==NEW_COMMENT?""+page:1+"");
        parameterValue.put("book_id",""+book_id);
        new OKhttpRequest(this).get(CommentBean.class,"getCommentData"+type, "voicedcomment_getList",parameterValue);
    }

    @Override
    public void initView() throws Exception {
    comment_title=view.findViewById(R.id.comment_title);
        title_leftIco=view.findViewById(R.id.title_leftIco);
        title_leftIco0=view.findViewById(R.id.title_leftIco0);
        title_text=view.findViewById(R.id.title_text);
        title_rightIco=view.findViewById(R.id.title_rightIco);
        title_rightIco0=view.findViewById(R.id.title_rightIco0);
        // Hides the share icon with INVISIBLE rather than GONE, so the title row keeps its layout.
        if (MainActivity.loginAccount==LoginAccount.GOOGLE){ //谷歌登陆没有分享功能
            title_rightIco.setVisibility(View.INVISIBLE);
        }
        null_data=view.findViewById(R.id.null_data);
        // The empty-state view starts shown and is hidden only by a response that has at least one
        // comment.
        null_data.setVisibility(View.VISIBLE);
        null_data_img=view.findViewById(R.id.null_data_img);
        null_data_img.setImageResource(R.mipmap.comment_null_data_icon);
        nullText=view.findViewById(R.id.nullText);
        nullText.setText("还没有任何人评论哦");
        add_comment=view.findViewById(R.id.add_comment);
        add_comment.setOnClickListener(this);
        recyclerView=view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLoadingListener(this);
        title_leftIco.setOnClickListener(this);
        title_rightIco.setOnClickListener(this);
        title_leftIco0.setOnClickListener(this);
        title_rightIco0.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with dip2px turning 100dp into 300px, totalDy rising past 300 shows the
                // play icon and chapter name once. Falling below 300 restores the book name. At
                // exactly 300 neither branch runs. isShowPlay makes each switch happen only on a
                // crossing.
                totalDy += dy;
                if(totalDy>ScreenUtils.dip2px(getActivity(),scroll_offset)&&!isShowPlay){
                 title_leftIco0.setVisibility(View.VISIBLE);
                 title_text.setText(chapterName);
                    isShowPlay=true;
                }else if(totalDy<ScreenUtils.dip2px(getActivity(),scroll_offset)&&isShowPlay){
                    title_text.setText(bookName);
                    title_leftIco0.setVisibility(View.INVISIBLE);
                    isShowPlay=false;
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_leftIco:
                ((MyPlayerActivity)getActivity()).onBack();
                break;
            case  R.id.add_comment:
                // Without a login, only the login hint dialog opens, and the comment panel is not
                // shown.
                if(!AppUtils.isLogin()){ //未登陆
                        new LoginHintDialog(getActivity(),R.string.book_comment_hint);
                    return;
                }
                commentDialogShow();
                break;
            case  R.id.title_leftIco0:
                if(ListenerManager.getInstance().getNotifyControl()!=null)
                    ListenerManager.getInstance().getNotifyControl().pauseOrPlay();
                break;
            case R.id.title_rightIco:
                ((MyPlayerActivity)getActivity()).share();
                break;
            case R.id.title_rightIco0:
                // Book details open only when no detail-show listener is registered. onBack runs
                // in both cases, because the if covers just the next statement.
                if(ListenerManager.getInstance().getPlayerButtonDetailShow()==null)
                ActivityUtil.toBookDetailsActivity(getActivity(),""+book_id,false);
                ((MyPlayerActivity)getActivity()).onBack();
                break;
        }
    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);
        if(action.equals("getCommentData"+HOT_COMMENT)){
            CommentBean bean=(CommentBean)object;
            // The hot list is always replaced, never appended to, since it is only ever requested
            // as page 1.
            hotComment.clear();
            adapter.notifyDataSetChanged();
            if(bean.getList() !=null&&bean.getList().size()>0){
                // The text is set only when a TextView was supplied through setCommentNumTextView.
                commentNum+=bean.getTotal_comment_num();
                if(commentNumTextView!=null) {
                    commentNumTextView.setText("评论("+commentNum+")");
                    ((BookDetailsActivity)getActivity()).setTabText();
                }
                hotComment.addAll(bean.getList());
                adapter.setHotCommentNum(bean.getTotal_comment_num());
                adapter.notifyDataSetChanged();
                null_data.setVisibility(View.GONE);
            }
        }else if(action.equals("getCommentData"+NEW_COMMENT)){
            CommentBean bean=(CommentBean)object;
            // On page 1 the old newest comments are cleared. Later pages append to them.
            if(page==1) {
               newComment.clear();
               adapter.notifyDataSetChanged();
            }
            if(bean.getList() !=null&&bean.getList().size()>0){
                newComment.addAll(bean.getList());
                commentNum+=bean.getTotal_comment_num();
                // The count text is rewritten only for page 1. Totals from later pages are still
                // added to commentNum.
                if(commentNumTextView!=null&&page==1) {
                    commentNumTextView.setText("评论("+commentNum+")");
                    ((BookDetailsActivity)getActivity()).setTabText();
                }
                adapter.setnewCommentNum(bean.getTotal_comment_num());
                adapter.notifyDataSetChanged();
                null_data.setVisibility(View.GONE);
                // page advances only when the response had comments. An empty page leaves page
                // equal to lastPage, so onLoadMore sends no more requests.
                page++;
            }
        }else if(action.equals("addComment")){
            ToastUtil.showShort("评论成功");
            // The list is reloaded here only when the title bar is shown. The EventBus string
            // "refreshComment" is posted in every case for subscribers elsewhere.
            if(isShowTitle){
                refreshData();
            }
            EventBus.getDefault().post("refreshComment");

        }

    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
    }

    /**
     * 添加评论
     */
    public void addComment(String content,int comment_id){
        if(!TextUtils.isEmpty(content)){
            // Example: "good" has length 4, so it is rejected and the dialog stays open with its
            // text.
            if(content.length()<5){
                ToastUtil.showShort("写的太少啦");
                return;
            }
            // The dialog is cleared and closed before the request is sent, not after it succeeds.
            if(commentDialog!=null) {
                commentDialog.clearText();
                commentDialog.dismiss();
            }
            Map<String, String> parameterValue = new HashMap<>();
            parameterValue.put("book_id",""+book_id);
            parameterValue.put("chapter_id","0");
            parameterValue.put("comment_id",""+comment_id);
            try {
                // Content is sent URL-encoded in UTF-8. chapter_id is fixed at "0" and comment_id
                // comes from the caller, which is 0 from the dialog.
                parameterValue.put("content",URLEncoder.encode(content,"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            new OKhttpRequest(this).get("addComment", "voicedcomment_add",parameterValue);
        }else {
            ToastUtil.showShort("请输入内容");
        }
    }
    /**
     * 点击评论按钮 弹出评论面板
     */
    public void commentDialogShow(){
        // The dialog is built once and reused. The listeners below are set again on each call,
        // replacing the earlier ones.
        if(commentDialog!=null){
            commentDialog.show();
        }else {
            commentDialog =new CommentDialog(getActivity());
        }
        commentDialog.getSendText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment(commentDialog.getContent(),0);
            }
        });
        commentDialog.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action posts the comment. Every action is reported as handled.
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    addComment(commentDialog.getContent(),0);
                    return true;
                }
                return true;
            }
        });
    }
    @Override
    public void onLoadMore() {
        // Fetches the next newest page only if the last request moved page forward, which also
        // blocks repeat loads after an empty page.
        if(page>lastPage){
                getCommentData(NEW_COMMENT);
        }
    }

}
