/*
 * Shows a bottom-anchored, full-width share sheet for a ShareBean and routes each button tap to
 * one action: opening a poster dialog, copying an invite link to the clipboard, or sending a web
 * link through the Umeng ShareAction to WeChat, WeChat Moments or QQ. The constructors inflate the
 * layout and bind the listeners, and onCreate later attaches that view and sizes the window.
 * onClick stores the chosen platform in a field and then calls shareWeb, which reads it, so the
 * platform must be set before shareWeb runs. A separate method builds a WeChat mini-program
 * message from the same bean and chooses its page by type.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class BottomShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * Both flags start true and are not changed in this class, so the back key and a touch outside
     * the window each close the dialog.
     */
    private boolean iscancelable = true;
    private boolean isBackCancelable = true;
    private View view;
    private ShareBean shareBean;
    /**
     * Zero means the book link; any other value makes shareWeb and shareSmallApp target the bean's
     * chapter id. The two-argument constructor leaves it at 0.
     */
    private int type = 0;

    /**
     * Written by onClick just before it calls shareWeb, and read there by setPlatform.
     */
    private SHARE_MEDIA platform;

    /**
     * Static, so it holds the book id from the most recent shareWeb call across all instances; it
     * stays -1 until a web share has run.
     */
    public static int share_book_id = -1;

    public BottomShareDialog(Activity act, int type, ShareBean shareBean) {
        super(act, R.style.popBottomDialog);
        activity = act;
        this.shareBean = shareBean;
        this.type = type;
        // Inflated here rather than in onCreate so initView can bind listeners in the constructor;
        // onCreate then uses this same view as the content.
        view = LayoutInflater.from(act).inflate(R.layout.share_dialog_more_button_layout, null);
        initView();
    }

    public BottomShareDialog(Activity act, ShareBean shareBean) {
        super(act, R.style.popBottomDialog);
        activity = act;
        this.shareBean = shareBean;
        view = LayoutInflater.from(act).inflate(R.layout.share_dialog_more_button_layout, null);
        initView();
    }

    private void initView() {
        TextView wechat = view.findViewById(R.id.wechat);
        TextView wechatFriend = view.findViewById(R.id.wechat_friend);
        TextView QQ = view.findViewById(R.id.qq);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView sharePoster = view.findViewById(R.id.share_poster);
        TextView copy_link = view.findViewById(R.id.copy_link);
        sharePoster.setOnClickListener(this);
        copy_link.setOnClickListener(this);
        wechat.setOnClickListener(this);
        wechatFriend.setOnClickListener(this);
        QQ.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window window = this.getWindow();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height pins the sheet to the
        // bottom edge at full width, only as tall as its buttons.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Without a bean every button, cancel included, does nothing and the dialog stays open.
        if (null == shareBean) {
            return;
        }
        switch (v.getId()) {
            case R.id.share_poster:
                new PosterDialog(activity, shareBean.getImg(), shareBean.getQrCode_img());
                this.dismiss();
                break;
            case R.id.copy_link:
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // With a share URL of /b and invite code X1 this copies /b?code=X1. The dialog
                // stays open after copying.
                cmb.setText(shareBean.getShare_url() + "?code=" + UserInfo.getInstance().getInvite_code());
                ToastUtil.showShort("复制成功");
                break;
            case R.id.wechat:
                platform = SHARE_MEDIA.WEIXIN;
                shareWeb();
                break;
            case R.id.wechat_friend:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareWeb();
                break;
            case R.id.qq:
                platform = SHARE_MEDIA.QQ;
                shareWeb();
                break;
            case R.id.cancel:
                this.dismiss();
                break;
        }
    }

    public void shareWeb() {
        if (activity == null) {
            return;
        }
        // Recorded before the share starts, so it is set even if the share later fails or is
        // cancelled.
        share_book_id = shareBean.getBook_id();
        UMImage image = new UMImage(activity, shareBean.getImg());//网络图片
        String url = shareBean.getShare_url() + "?code=" + UserInfo.getInstance().getInvite_code();
        // type 非 0 时分享到章节播放页
        String playUrl = url + "&act=play&cid=" + shareBean.getChapter_id();
        UMWeb web = new UMWeb(type != 0 ? playUrl : url);
        web.setThumb(image);  //缩略图
        web.setDescription(shareBean.getShare_title());//描述
        // TextUtils.isEmpty treats null and empty alike, so either case falls back to the fixed
        // invitation title.
        web.setTitle(TextUtils.isEmpty(shareBean.getBook_name()) ? "这本书太精彩了，邀您一起听!" : shareBean.getBook_name());//分享标题
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(umShareListener)
                .setShareboardclickCallback(new ShareBoardlistener() {


                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                    }
                })
                .share();
        // Closes the sheet right after handing the share to ShareAction, without waiting for
        // umShareListener to report the outcome.
        this.dismiss();
    }

    public void shareSmallApp(Activity activity) {
        if (activity == null) {
            return;
        }
        String mSummary = "这本有声小说太精彩了！快来一起听《"+shareBean.getShare_title() +"》";
        // With book id 12 and chapter 7, a non-zero type selects
        // pages/book/play?book_id=12&cp_id=7, otherwise pages/book/detail?id=12.
        String path = "pages/book/detail?id="+shareBean.getBook_id();
        String playPath = "pages/book/play?book_id="+shareBean.getBook_id() + "&cp_id=" + shareBean.getChapter_id();
        String webpageURL = "https://www.share-site.example/";
        UMMin umMin = new UMMin(webpageURL);
        umMin.setThumb(new UMImage(activity,shareBean.getImg()));// 小程序消息封面图片
        umMin.setTitle(mSummary);// 小程序消息title
        umMin.setDescription(mSummary);// 小程序消息描述
        umMin.setPath(type != 0 ? playPath : path);//小程序页面路径
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");

        // All four callbacks are empty, so the outcome of this share is ignored, and unlike
        // shareWeb this method does not dismiss the dialog.
        new ShareAction(activity).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }

    /**
     * Passed to every shareWeb call; it only writes a log entry for each outcome and shows nothing
     * to the user.
     */
    UMShareListener umShareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         */
        @Override
        public void onStart (SHARE_MEDIA share_media){
        }

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult (SHARE_MEDIA platform){
            Log.d("share_qq", "成功");
        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError (SHARE_MEDIA platform, Throwable t){
            Log.d("share_qq", "失败");
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel (SHARE_MEDIA platform){
            Log.d("share_qq", "取消");
        }
    };
}
