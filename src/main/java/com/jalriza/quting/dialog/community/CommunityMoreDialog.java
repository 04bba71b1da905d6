/*
 * Shows a bottom action sheet for one community post, with rows to follow or unfollow the author,
 * pin or unpin, report, block the author, delete, edit or cancel. The constructor builds and shows
 * the sheet at once, and init decides which rows appear from the login state, the user's manage
 * role, whether the post is the user's own and which activity hosts it. Each action sends a GET
 * request through one lazily created OKhttpRequest and a params map that is reused and cleared for
 * each call, then shows a toast. Follow, pin and delete also post a CommunitySendState on EventBus
 * carrying pos, while block posts nothing. Delete and block first ask for confirmation in an
 * AlertDialog.
 */
package com.jalriza.quting.dialog.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.CommunityDetailsActivity;
import com.jalriza.quting.activity.PersonalHomepageActivity;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.community.CommunitySendState;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.CommunityUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CommunityMoreDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout followLayout, roofPlacementLayout, reportLayout, pullBlackLayout, deleteLayout, cancelLayout, editLayout;
    private TextView follow, roofPlacement, report, pullBlack, delete, cancel, edit;
    /**
     * Used to build the dialogs and toasts, and to test the host activity type in init.
     */
    private Activity context;
    private boolean isOfficial = false;
    /**
     * The post the sheet acts on; its user id, post id, follow state and pin state drive both the
     * visible rows and the request parameters.
     */
    private CommunityBean.ListsBean listsBean;
    private OKhttpRequest request;
    /**
     * Shared by every request method, which clear it before filling it so that a user_id left by
     * follow or block never travels with a post_id request, or the reverse.
     */
    private Map<String, String> params;
    /**
     * Only passed through into each posted CommunitySendState; this class never reads it
     * otherwise.
     */
    private int pos;

    public CommunityMoreDialog(Activity context, CommunityBean.ListsBean listsBean, int pos) {
        this.context = context;
        this.listsBean = listsBean;
        this.pos = pos;
        // Any exception in init is printed and swallowed, so a failure leaves the sheet unshown
        // instead of crashing the caller.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.community_more_dialog_layout, 1, true);
        WindowManager.LayoutParams params;
        params = mDialog.getWindow().getAttributes();//获得window窗口的属性
        // The |= adds dimming while keeping whatever flags the window already had.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        // The attributes changed above take effect only once they are written back to the window
        // here.
        mDialog.getWindow().setAttributes(params);
        followLayout = mDialog.findViewById(R.id.followLayout);
        roofPlacementLayout = mDialog.findViewById(R.id.roofPlacementLayout);
        reportLayout = mDialog.findViewById(R.id.reportLayout);
        pullBlackLayout = mDialog.findViewById(R.id.pullBlackLayout);
        deleteLayout = mDialog.findViewById(R.id.deleteLayout);
        cancelLayout = mDialog.findViewById(R.id.cancelLayout);
        editLayout = mDialog.findViewById(R.id.editLayout);

        follow = mDialog.findViewById(R.id.follow);
        roofPlacement = mDialog.findViewById(R.id.roofPlacement);
        report = mDialog.findViewById(R.id.report);
        pullBlack = mDialog.findViewById(R.id.pullBlack);
        delete = mDialog.findViewById(R.id.delete);
        cancel = mDialog.findViewById(R.id.cancel);
        edit = mDialog.findViewById(R.id.edit);
        //管理员可见置顶、拉黑、删除
        isOfficial = AppUtils.isLogin() && UserInfo.getInstance().getUser_manage_role() == 1;
        // isOfficial is true only for a logged-in user whose manage role is 1, so these three rows
        // need a login to be seen.
        roofPlacementLayout.setVisibility(isOfficial ? View.VISIBLE : View.GONE);
        pullBlackLayout.setVisibility(isOfficial ? View.VISIBLE : View.GONE);
        deleteLayout.setVisibility(isOfficial ? View.VISIBLE : View.GONE);

        //是自己的数据话要隐藏关注 显示删除
        if (AppUtils.isLogin() && UserInfo.getInstance().getUser_id() ==
                Integer.parseInt(listsBean.getUser_id()
                )) {
            // Integer.parseInt throws on a post user id that is not numeric; for a logged-in user
            // that exception ends init early and the constructor swallows it, so the sheet is
            // never shown.
            followLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
        // A user_follow of 2 hides the row, 1 labels it as unfollow, and any other value labels it
        // as follow. The visibility call right after this if/else then sets followLayout again
        // from the own-post test alone, so only the activity branches below can still hide it.
        if (listsBean.getUser_follow() == 2) {
            followLayout.setVisibility(View.GONE);
        } else {
            follow.setText(listsBean.getUser_follow() == 1 ? "取消关注" : "关注");
        }
        //如果是自己的动态就不显示 取消关注和关注按钮
        followLayout.setVisibility(AppUtils.isLogin() && (UserInfo.getInstance().getUser_id() + "").equals(listsBean.getUser_id()) ? View.GONE : View.VISIBLE);
        //如果是详情页，就隐藏关注 和置顶也隐藏
        if (context instanceof CommunityDetailsActivity) {
            // On the post details screen the follow and pin rows are always hidden, whoever the
            // viewer is.
            followLayout.setVisibility(View.GONE);
            roofPlacementLayout.setVisibility(View.GONE);
            //如果是我的主页
        } else if (context instanceof PersonalHomepageActivity) {
            // On the personal homepage, only the user's own posts lose follow, report and block;
            // other users' posts keep the rows chosen above.
            if (AppUtils.isLogin() && UserInfo.getInstance().getUser_id() == Integer.parseInt(listsBean.getUser_id())) {
                followLayout.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                pullBlackLayout.setVisibility(View.GONE);//真正的拉黑按钮
            }
        }
        //仅限自己数据可以访问的权限
        if (AppUtils.isLogin() && UserInfo.getInstance().getUser_id() == Integer.parseInt(listsBean.getUser_id())) {
            // Edit is shown only here, so it appears only for the logged-in owner of the post.
            editLayout.setVisibility(View.VISIBLE);
        }
        // For example, an is_top of 1 labels the row as unpin, and 0 or any other value labels it
        // as pin.
        roofPlacement.setText(listsBean.getIs_top() == 1 ? "取消置顶" : "置顶");
        // Listeners are attached after all visibility decisions, just before the sheet is shown.
        initListener();
        mDialog.show();
    }

    public void initListener() throws Exception {
        followLayout.setOnClickListener(this);
        roofPlacementLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        pullBlackLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Follow and report are the only branches with a login check. Pin and block rows are
            // visible only when isOfficial, which needs a login, and delete and edit need either
            // isOfficial or a logged-in owner.
            case R.id.followLayout:
                if (!AppUtils.isLogin()) {//不是登录状态时弹窗登录弹窗
                    new LoginHintDialog(context, R.string.community_follow);
                    return;
                }
                follow();
                // The sheet closes right after the request is sent; the callbacks use only
                // context, pos and listsBean, not the sheet's views.
                dismiss();
                break;
            case R.id.roofPlacementLayout:
                top();
                dismiss();

                break;
            case R.id.reportLayout:
                if (!AppUtils.isLogin()) {//不是登录状态时弹窗登录弹窗
                    new LoginHintDialog(context, R.string.community_report);
                    return;
                }
                CommunityUtil.showReportDialog1(context, listsBean.getId());//举报的动态id
                dismiss();
                break;
            case R.id.pullBlackLayout:
                // false selects the block confirmation and request; the sheet stays open until the
                // user confirms.
                confirmDialog(false);
                break;
            case R.id.deleteLayout:
                confirmDialog(true);
                break;
            case R.id.cancelLayout:
                dismiss();
                break;
            case R.id.editLayout:
                ActivityUtil.toCreateDynamicActivity(context, listsBean);
                dismissDialog();
                break;
            default:
                break;
        }
    }


    /**
     * 关注用户
     */
    private void follow() {
        // Sends user_id to voicedpostuser_addfollow whether the author is currently followed or
        // not; the server response decides the outcome.
        if (request == null)
            request = new OKhttpRequest();
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0)
            params.clear();
        params.put("user_id", listsBean.getUser_id());
        request.get(BaseResponse.class, "voicedpostuser_addfollow", "voicedpostuser_addfollow", params, new CallBack() {
            @Override
            public void fail(String key, Object t) {
                CommunityUtil.failToast(context, t);
            }

            @Override
            public void success(String key, Object t) {
                try {
                    CommunityUtil.successToast(context, t);
                    CommunitySendState state = new CommunitySendState();
                    state.setPos(pos);
                    // Example: a user_follow of 1 makes the event carry isFollow 3, and any other
                    // value makes it carry 1. The value reflects the follow state from before the
                    // request.
                    state.setIsFollow(listsBean.getUser_follow() == 1 ? 3 : 1);
                    EventBus.getDefault().post(state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        );
    }

    /**
     * 确定是否删除或拉黑
     */
    private void confirmDialog(boolean isDel) {
// 创建Builder
        new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.book_reader_prompt))
                // 内容
                .setMessage(context.getResources().getString(isDel ? R.string.book_reader_sure_to_del : R.string.book_reader_sure_to_black))
                // 取消按钮
                .setNegativeButton(context.getResources().getString(R.string.book_reader_cancel_text), new DialogInterface.OnClickListener() {
                    // Cancel closes only the confirmation; the action sheet underneath stays open.
                    public void onClick(DialogInterface dialog, int which) {
                        // 按钮事件
                        dialog.dismiss();
                    }
                })
                // 确定按钮
                .setPositiveButton(context.getResources().getString(R.string.book_reader_sure), new DialogInterface.OnClickListener() {
                    // Confirm closes the action sheet first, then sends the request matching
                    // isDel.
                    public void onClick(DialogInterface dialog, int which) {
                        // 按钮事件
                        dismiss();
                        if (isDel)
                            deleteRequest();
                        else
                            pullBlackRequest();
                    }
                }).create()
                .show();
    }

    /**
     * 删除动态
     * 动态id
     */
    public void deleteRequest() {
        // Sends the post id as a string under post_id to voicedpost_delete.
        if (request == null)
            request = new OKhttpRequest();
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0)
            params.clear();
        params.put("post_id", "" + listsBean.getId());
        request.get(BaseResponse.class, "voicedpost_delete", "voicedpost_delete", params, new CallBack() {
                    @Override
                    public void fail(String key, Object t) {
                        CommunityUtil.failToast(context, t);
                    }

                    @Override
                    public void success(String key, Object t) {
                        try {
                            CommunityUtil.successToast(context, t);
                            CommunitySendState state = new CommunitySendState();
                            state.setPos(pos);
                            // The event marks the item at pos as deleted with isDel 1.
                            state.setIsDel(1);
                            EventBus.getDefault().post(state);
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 置顶
     */
    private void top() {
        // Sends the same voicedpost_addtop request for both pin and unpin; only the event value
        // below depends on the current is_top.
        if (request == null)
            request = new OKhttpRequest();
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0)
            params.clear();
        params.put("post_id", "" + listsBean.getId());
        request.get(BaseResponse.class, "voicedpost_addtop", "voicedpost_addtop", params, new CallBack() {
                    @Override
                    public void fail(String key, Object t) {
                        CommunityUtil.failToast(context, t);
                    }

                    @Override
                    public void success(String key, Object t) {
                        try {
                            CommunityUtil.successToast(context, t);
                            CommunitySendState state = new CommunitySendState();
                            state.setPos(pos);
                            // Example: an is_top of 1 makes the event carry isTop 2, and any other
                            // value makes it carry 1.
                            state.setIsTop(listsBean.getIs_top() == 1 ? 2 : 1);//置顶 top 2取消
                            EventBus.getDefault().post(state);
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 拉黑
     */
    private void pullBlackRequest() {
        // Blocks the post's author by user_id; success shows only a toast and posts no EventBus
        // event.
        if (request == null)
            request = new OKhttpRequest();
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0)
            params.clear();
        params.put("user_id", listsBean.getUser_id());
        request.get(BaseResponse.class, "voicedpostuser_addblack", "voicedpostuser_addblack", params, new CallBack() {
                    @Override
                    public void fail(String key, Object t) {
                        CommunityUtil.failToast(context, t);
                    }

                    @Override
                    public void success(String key, Object t) {
                        try {
                            CommunityUtil.successToast(context, t);
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

}
