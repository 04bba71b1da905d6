/*
 * Collects comment text in a bottom sheet and sends it to the post-comment endpoint through
 * OKhttpRequest. Each constructor fixes postId, and the comment-bean constructors also fix
 * commentId and the reply name; all of them then call init, which builds and shows the sheet.
 * sendComment validates the text and disables the send button while the request runs. On success
 * it posts a CommunitySendState on EventBus for other screens; on failure it re-enables sending.
 */
package com.jalriza.quting.dialog.community;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.MessageCommentAdapter;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.community.CommunityCommentBean;
import com.jalriza.quting.bean.community.CommunitySendState;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom input sheet for the community. type 1 comments a post, 2 replies to a comment, 3 thanks a
 * comment with a reply (then marks the row thanked in the message adapter). On success a
 * CommunitySendState (isReply / isSecondReply, with pos) tells the screens to refresh.
 */
public class CommunityCommentDialog extends BaseDialog {

    private Activity context;
    private int type;
    private int pos;
    private int postId;
    /**
     * Set only by the constructors that take a CommunityCommentBean; sendComment sends it for
     * types 2 and 3.
     */
    private String commentId;
    /**
     * Only the five-argument constructor sets it. When it is null, a type 3 success skips marking
     * the row thanked.
     */
    private MessageCommentAdapter messageAdapter;
    private EditText editText;
    private TextView send;

    public CommunityCommentDialog(Activity context, CommunityCommentBean.ListsBean bean, int type, int pos) {
        // Delegates with no adapter, so the thanked row is not updated on success.
        this(context, bean, type, pos, null);
    }

    public CommunityCommentDialog(Activity context, CommunityCommentBean.ListsBean bean, int type, int pos, MessageCommentAdapter adapter) {
        this.messageAdapter = adapter;
        this.postId = bean.getPost_id();
        this.commentId = bean.getId();
        init(context, type, pos, bean.getUser_nickname());
    }

    public CommunityCommentDialog(Activity context, CommunityBean.ListsBean bean, int type, int pos) {
        // A post is commented on directly, so no comment id or reply name is set.
        this.postId = bean.getId();
        init(context, type, pos, null);
    }

    private void init(Activity context, int type, int pos, String replyName) {
        this.context = context;
        this.type = type;
        this.pos = pos;
        initDialog(context, null, R.layout.comment_dialog_layout, 1, true);
        // Dims the activity behind the sheet and uses the bottom popup animation. The window
        // attributes are applied again after the flag is added.
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText = mDialog.findViewById(R.id.user_edit_content);
        send = mDialog.findViewById(R.id.send_comment);
        TextView userName = mDialog.findViewById(R.id.user_name);
        TextView totalNum = mDialog.findViewById(R.id.text_total_num);
        // Shows the reply-to line only when a nickname is given; post comments leave it hidden.
        if (!TextUtils.isEmpty(replyName)) {
            userName.setVisibility(View.VISIBLE);
            userName.setText("回复 " + replyName);
        }
        // Type 3 starts with a stock thank-you text, so send is enabled right away.
        if (type == 3) {
            editText.setText("感谢你的评论");
        }
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(Integer.MAX_VALUE);
        // The initial enabled state comes from the trimmed text: empty for types 1 and 2, filled
        // for type 3.
        send.setEnabled(editText.getText().toString().trim().length() > 0);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts trimmed characters: for example, "  hi " gives 2 and shows "2/500" with
                // the count coloured. Text made only of whitespace keeps send disabled.
                int num = s.toString().trim().length();
                totalNum.setText(Util.setTextColor(context, num + "/500", R.color.white_pink_color, num + ""));
                send.setEnabled(num > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        send.setOnClickListener(v -> sendComment());
        // Returns true for every action, so the editor never handles an action itself; only the
        // send action submits.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendComment();
            }
            return true;
        });
        show();
        editText.requestFocus();
    }

    private void sendComment() {
        String content = editText.getText().toString().trim();
        // Checks again for empty text, because the editor-action path bypasses the button's
        // enabled state.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort("请输入内容");
            return;
        }
        // Disabled for the whole request to stop double submission. Only fail enables it again;
        // success dismisses the sheet.
        send.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("post_id", postId + "");
        params.put("content", content);
        // Type 1 sends only post_id and content, type 2 adds comment_id, and type 3 adds
        // comment_id and is_thanks=1.
        if (type != 1) {
            params.put("comment_id", commentId);
        }
        if (type == 3) {
            params.put("is_thanks", "1");
        }
        new OKhttpRequest().get(BaseResponse.class, UrlUtils.VOICEDPOSTCOMMENT_CREATE, UrlUtils.VOICEDPOSTCOMMENT_CREATE, params, new CallBack() {
            @Override
            public void success(String action, Object data) {
                CommunityUtil.successToast(context, data);
                if (type == 3 && messageAdapter != null) {
                    messageAdapter.setThanksState(pos);
                }
                CommunitySendState state = new CommunitySendState();
                state.setPos(pos);
                // Type 1 flags isReply, and types 2 and 3 flag isSecondReply; pos tells listeners
                // which row to refresh.
                if (type == 1) {
                    state.setIsReply(1);
                } else {
                    state.setIsSecondReply(1);
                }
                EventBus.getDefault().post(state);
                dismiss();
            }

            @Override
            public void fail(String action, Object data) {
                send.setEnabled(true);
                CommunityUtil.failToast(context, data);
            }
        });
    }
}
