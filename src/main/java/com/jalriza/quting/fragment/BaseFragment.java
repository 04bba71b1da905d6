/*
 * An abstract base fragment. onCreateView gets the layout from setContentLayout and then runs
 * initView, initData, fillView and initListener in that order, under one catch. Visibility and
 * lifecycle events go to a FragmentUserVisibleController, which calls back into this fragment. The
 * fragment reuses one toast and manages two separate loading UIs, a ProgressDialog and a
 * Lottie-based Dialog. onResume and onPause report page start and end to MobclickAgent.
 */
package com.jalriza.quting.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.utils.StatusBarSet;
import com.jalriza.quting.utils.Util;
import com.umeng.analytics.MobclickAgent;

/***fragment基类***/
public abstract class BaseFragment extends Fragment implements HttpActionHandle, View.OnClickListener,
        FragmentUserVisibleController.UserVisibleCallback{

    /**
     * Holds the layout that setContentLayout returns; onCreateView returns this field.
     */
    private View view = null;
    /**
     * One Toast is reused so that a new message replaces the old text instead of queuing a second
     * toast; onDestroy cancels it.
     */
    private Toast mToast;
    //等待View
    protected ProgressDialog loadingProgress;

    /**
     * Set in onDestroy; showToast checks it and shows nothing once the fragment is destroyed.
     */
    public boolean isDestroyed = false;

    //Handle消息处理
    protected Handler mHandler = new Handler() {
        // Hands each message to handleMessages and catches any exception, so a subclass failure is
        // printed rather than thrown on the handler's thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                handleMessages(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives this fragment both as the fragment and as the callback; the visibility overrides
     * below forward to it.
     */
    private FragmentUserVisibleController userVisibleController = new FragmentUserVisibleController(this, this);
    //加载视图
    public abstract View setContentLayout(LayoutInflater inflater);

    //初始化控件
    public abstract void initView() throws Exception;

    //初始化数据
    public void initData() throws Exception {

    }

    //填充控件数据
    public void fillView() throws Exception {

    }

    //初始化控件监听
    public void initListener() {
    }

    /**
     * Inflates with the activity's inflater and ignores container. If initView throws, the later
     * steps are skipped, yet the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = setContentLayout(LayoutInflater.from(getActivity()));
        try {
            //初始化控件
            initView();
            //初始化数据
            initData();
            //初始化控件数据
            fillView();
            //初始化控件监听
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, so the controller sees the activity as already created.
        userVisibleController.activityCreated();
    }

    /**
     * Besides updating the controller, this sets a transparent light status bar on API 23 and
     * above when the fragment becomes visible while attached. Manufacturer names are matched by
     * exact, case-sensitive string equality before the vendor-specific dark-icon call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleController.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.MANUFACTURER.equals("Xiaomi")) {
                    StatusBarSet.setMiuiStatusBarDarkMode(getActivity(), true);
                } else if (Build.MANUFACTURER.equals("meizu")) {
                    StatusBarSet.setMeizuStatusBarDarkIcon(getActivity(), true);
                }
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * An empty default; subclasses override it to react to visibility changes.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    }

    @Override
    public void onDestroy() {
        // The flag is set before super runs and the toast is cancelled, so late showToast calls do
        // nothing.
        isDestroyed = true;
        if (mToast != null){
            mToast.cancel();
        }
        super.onDestroy();
    }

    /**
     * @param msg 信息
     * @Title: showToast
     * @Description: 显示提示，默认为纵向居中
     */
    public void showToast(String msg) {
        showToast(msg, Gravity.CENTER);
    }

    public void showToast(int msgId) {
        showToast(getString(msgId), Gravity.CENTER);
    }

    /**
     * Creates the toast lazily from getContext; the gravity uses zero x and y offsets.
     */
    public void showToast(String msg, int gravity) {
        if (isDestroyed) {
            return;
        }

        if (mToast == null) {
            mToast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setGravity(gravity, 0, 0);
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * @Title: showLoading
     * @Description: 显示正在加载视图
     */
    public void showLoading() {
        showLoading("加载中...");
    }

    /**
     * Passes a null title, so the dialog shows a message only.
     */
    public void showLoading(int messageId) {
        showLoading(null, getString(messageId));
    }

    public void showLoading(String message) {
        showLoading(null, message);
    }

    public void showLoading(int titleId, int messageId) {
        showLoading(getString(titleId), getString(messageId));
    }

    /**
     * A null message falls back to the default text. A dialog is built only when none exists, so a
     * call while one is showing keeps the old title and message. The back key can cancel it, but a
     * touch outside cannot.
     */
    public void showLoading(String title, String message) {
        if (message == null) {
            message = "加载中...";
        }

        if (loadingProgress == null) {
            loadingProgress = new ProgressDialog(getContext());
            loadingProgress.setTitle(title);
            loadingProgress.setMessage(message);
            loadingProgress.show();
            loadingProgress.setCancelable(true);
            loadingProgress.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * @Title: hiddenLoadingView
     * @Description: 隐藏正在加载视图
     */
    public void hiddenLoadingView() {
        // Clearing the field lets the next showLoading build a fresh dialog; loadingDialog is left
        // untouched.
        if (loadingProgress != null) {
            loadingProgress.dismiss();
            loadingProgress = null;
        }
    }

    /**
     * @Title: handleActionSuccess
     * @Description: 远程数据获取成功时的回调
     */
    @Override
    public void handleActionSuccess(String actionName, Object object) {
    }

    /**
     * An empty default; subclasses override it to handle failed requests.
     */
    @Override
    public void handleActionError(String actionName, Object object) {
    }


    /**
     * @param msg 信息
     * @Title: handleMessages
     * @Description: Handle回调处理
     */
    protected void handleMessages(Message msg) throws Exception {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller is resumed before the page is reported. Every subclass reports under the
        // same fixed page name.
        userVisibleController.resume();
        MobclickAgent.onPageStart("BaseFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        userVisibleController.pause();
        MobclickAgent.onPageEnd("BaseFragment"); //统计页面
    }

    @Override
    public void onClick(View v) {
        if (!Util.isFastClickCenter(300)){
            return;
        }

    }

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        userVisibleController.setWaitingShowToUser(waitingShowToUser);
    }

    @Override
    public boolean isWaitingShowToUser() {
        return userVisibleController.isWaitingShowToUser();
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisibleController.isVisibleToUser();
    }

    /**
     * Calls Fragment's setUserVisibleHint directly, skipping this class's override, so the
     * controller can change the hint without looping back into itself or the status-bar code.
     */
    @Override
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Tracked separately from loadingProgress, so hiddenLoadingView does not close it; only
     * dismissDialog does.
     */
    private Dialog loadingDialog;
    public void showLoadingDialog(){
        showLoadingDialog("加载中...");
    }
    /**
     * Dismisses any earlier dialog first, so at most one is held. The view is inflated with the
     * application instance. When no activity is attached, the method returns after starting the
     * animation and shows nothing. A touch outside closes the dialog.
     */
    public void showLoadingDialog(String tips){
        dismissDialog();
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.dialog_loading_layout,null);
        TextView textView = view.findViewById(R.id.loading_dialog_textview);
        LottieAnimationView lottie = view.findViewById(R.id.loading);
        lottie.playAnimation();
        textView.setText(tips);
        if (getActivity() == null){
            return;
        }
        loadingDialog = new Dialog(getActivity(), R.style.Theme_audioDialog);
        loadingDialog.show();
        loadingDialog.setContentView(view);
        loadingDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Works like the tips overload but leaves the layout's own text, and isCancle controls both
     * back-key and outside-touch cancelling.
     */
    public void showLoadingDialog(boolean isCancle){
        dismissDialog();
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.dialog_loading_layout,null);
        LottieAnimationView lottie = view.findViewById(R.id.loading);
        lottie.playAnimation();
        if (getActivity() == null){
            return;
        }
        loadingDialog = new Dialog(getActivity(), R.style.Theme_audioDialog);
        loadingDialog.show();
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(isCancle);
        loadingDialog.setCanceledOnTouchOutside(isCancle);
    }


    /**
     * If dismiss throws, the field stays non-null, and the next call tries again.
     */
    public void dismissDialog(){
        if (loadingDialog != null){
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
