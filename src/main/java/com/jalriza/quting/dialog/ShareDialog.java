/*
 * Presents a share sheet with WeChat chat, WeChat Moments and QQ buttons and hands the chosen
 * content to the Umeng share SDK. A click picks the target platform, share checks that the client
 * app is installed, then builds text, image or web-page media according to shareType and starts a
 * ShareAction. Every ShareAction reports through umShareListener, which forwards success, failure
 * or cancellation to the result holder ListenerManager currently has. The dialog is shown at the
 * end of init and closed after a share starts or on cancel.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

//分享弹窗
public class ShareDialog extends BaseDialog {
    private TextView wechat, wechat_friend, qq, cancel;
    private Activity context;
    private ShareBean shareBean;
    /**
     * Chooses what share sends: 1 an image from shareBean, 2 a fixed download link as text, 3 a
     * web-page card; any other value sends nothing but still dismisses the dialog.
     */
    private int shareType;
    private String clientName; //客户端名称

    /**
     * Setup errors are printed and swallowed, so the dialog may never appear.
     */
    public ShareDialog(Activity context, ShareBean shareBean, int shareType) {
        this.context = context;
        this.shareBean = shareBean;
        this.shareType = shareType;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.share_dialog_layout, 1, true);
        wechat = mDialog.findViewById(R.id.wechat);
        wechat_friend = mDialog.findViewById(R.id.wechat_friend);
        qq = mDialog.findViewById(R.id.qq);
        cancel = mDialog.findViewById(R.id.cancel);
        listener();
        mDialog.show();
    }

    private void listener() {
        wechat.setOnClickListener(onClickListener);
        wechat_friend.setOnClickListener(onClickListener);
        qq.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both WeChat buttons use the same client name for the install message and differ
                // only in the SDK platform.
                case R.id.wechat:
                    clientName = "微信";
                    share(SHARE_MEDIA.WEIXIN, clientName);
                    break;
                case R.id.wechat_friend:
                    clientName = "微信";
                    share(SHARE_MEDIA.WEIXIN_CIRCLE, clientName);
                    break;
                // The QQ button targets QZONE, not a QQ chat.
                case R.id.qq:
                    clientName = "QQ";
                    share(SHARE_MEDIA.QZONE, clientName);
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
            }
        }
    };


    private void share(SHARE_MEDIA client, String clientName) {
        try {
            // Without the client app, a toast names it and the dialog stays open for another
            // choice.
            if (!UMShareAPI.get(context).isInstall(context, client)) {
                ToastUtil.showLong("请先安装" + clientName + "客户端");
                return;
            }
            switch (shareType){
                case 2:
                    // Type 2 ignores shareBean and sends this fixed link as plain text.
                    shareText("https://download.example/app.html", client);
                    break;
                case 1:
                    // Needs a non-empty image value; otherwise a failure toast shows and the
                    // dialog still closes.
                    if (!TextUtils.isEmpty(shareBean.getImg())) {
                        UMImage umImage;
                        // Any value starting with http, https included, is loaded as a network
                        // image; anything else is read as a local file path.
                        if (shareBean.getImg().startsWith("http")) {
                            umImage = new UMImage(context, shareBean.getImg());//网络图片
                        } else {
                            umImage = new UMImage(context, new File(shareBean.getImg()));//本地图片
                        }
                        shareImage(umImage, client);
                    } else {
                        ToastUtil.showShort("分享失败");
                    }
                    break;
                case 3:
                    // Takes the link, title and description from shareBean; the bundled share logo
                    // is the thumbnail when no image is set.
                    UMWeb url = new UMWeb(shareBean.getUrl());
                    url.setTitle(shareBean.getShare_title());
                    url.setDescription(shareBean.getDesc());
                    if (TextUtils.isEmpty(shareBean.getImg())) {
                        url.setThumb(new UMImage(context, R.mipmap.share_logo));
                    }else {
                        // Unlike type 1, the image string is used here without the http prefix
                        // check.
                        url.setThumb(new UMImage(context, shareBean.getImg()));  //缩略图
                    }
                    shareWeb(url, client);
                    break;
            }
            // Reached for every shareType once the install check passes; an exception before this
            // line skips the dismissal.
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The three share methods differ only in the media they attach; their share-board click
     * callbacks only log.
     */
    public void shareWeb(UMWeb url, SHARE_MEDIA client) {
        new ShareAction(context)
                .withMedia(url)
                .setPlatform(client)
                .setCallback(umShareListener)//回调监听器
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        Log.d("shareWeb", "setShareboardclickCallback");
                    }
                })
                .share();
    }

    public void shareImage(UMImage image, SHARE_MEDIA client) {
        new ShareAction(context)
                .withMedia(image)
                .setPlatform(client)
                .setCallback(umShareListener)//回调监听器
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        Log.d("shareImage", "setShareboardclickCallback");
                    }
                })
                .share();
    }

    public void shareText(String content, SHARE_MEDIA client) {
        new ShareAction(context)
                .withText(content)
                .setPlatform(client)
                .setCallback(umShareListener)//回调监听器
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        Log.d("shareImage", "setShareboardclickCallback");
                    }
                })
                .share();
    }


    /**
     * onStart does nothing; each other outcome calls the matching method on ListenerManager's
     * current result only when one is registered, so with none registered the outcome is dropped.
     */
    UMShareListener umShareListener = new UMShareListener() {
        /**
         * @param platform 平台类型
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (ListenerManager.getInstance().getResult() != null) {
                ListenerManager.getInstance().getResult().success();
            }
        }

        /**
         * @param platform 平台类型
         * @param t        错误原因
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (ListenerManager.getInstance().getResult() != null) {
                // Failure maps to faild() on the same holder.
                ListenerManager.getInstance().getResult().faild();
            }
        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (ListenerManager.getInstance().getResult() != null) {
                // Cancellation maps to cancel() on the same holder.
                ListenerManager.getInstance().getResult().cancel();
            }
        }
    };

}
