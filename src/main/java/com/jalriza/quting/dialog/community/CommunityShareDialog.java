/*
 * Presents a bottom share sheet whose buttons either copy the shared url to the clipboard or send
 * the shared content to a social platform through the share SDK. Each constructor stores the
 * activity, bean and share type and immediately runs init, which inflates the layout, wires every
 * button to one click listener and shows the dialog. A platform click first records the channel in
 * fields, then calls share, which checks that the client is installed and branches on shareType to
 * build an image, text or web share. SDK outcomes are forwarded to the result callback held by
 * ListenerManager.
 */
package com.jalriza.quting.dialog.community;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

public class CommunityShareDialog extends BaseDialog {
    /**
     * Set true only by the four-argument constructor; it gates the url tagging in share and,
     * together with isAuthor, the chat-room hint message.
     */
    private boolean isLive; //是否直播间内调起
    /**
     * shareType value that selects the web-page branch in share; the other branches use the
     * literal values 1 (image) and 2 (text).
     */
    public static final int SHARE_WEB=3;
    private TextView wechat;
    private TextView wechat_friend;
    private TextView qq;
    private TextView lj;
    private TextView zone;
    private TextView wb;
    private TextView cancel;
    /**
     * Chooses what share builds: 1 shares shareBean's image, 2 a fixed download-page text,
     * SHARE_WEB a web card; any other value shares nothing but still dismisses once the install
     * check passes.
     */
    private int shareType;
    private ShareBean shareBean;
    private Activity context;
    /**
     * Written by the click handler just before share runs, so the web branch reads the channel of
     * the button just pressed.
     */
    private String share_channel;
    private int channel_image;
    private String clientName;
    /**
     * Stays false with the three-argument constructor; when true, init resizes the sheet and
     * reveals the top image.
     */
    private boolean isAuthor;

    /**
     * Used outside a live room; an exception from init is only printed, so the dialog may be left
     * unshown.
     */
    public CommunityShareDialog(Activity context, ShareBean shareBean, int shareType) {
        this.context = context;
        this.shareBean = shareBean;
        this.shareType = shareType;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live-room variant: the cancel listener is attached after init inside the same try, so it is
     * skipped if init throws. When the dialog is cancelled, an author gets the share hint added to
     * the chat room, matching what the cancel button does in onClick.
     */
    public CommunityShareDialog(Activity context, ShareBean shareBean, int shareType, boolean isAuthor) {
        this.context = context;
        this.isLive = true;
        this.isAuthor = isAuthor;
        this.shareBean = shareBean;
        this.shareType = shareType;
        try {
            init();
            mDialog.setOnCancelListener(dialog -> {
                if (isLive && isAuthor) ChatRoomManager.instance(context).addHintMessage(R.string.share_to_friend);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.community_share_dialog_layout, 1, true);
        // Adds the dim flag to the window's current attributes and writes them back after setting
        // the slide animation, so the window applies the change.
        WindowManager.LayoutParams lp=mDialog.getWindow().getAttributes();
        lp.flags|=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        // For an author the container is forced to 280 dp tall and full width, and the top image
        // is shown and routed to the shared click listener, where it behaves like cancel.
        if (isAuthor) {
            RelativeLayout share_layout = mDialog.findViewById(R.id.share_relative);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) share_layout.getLayoutParams();
            layoutParams.height = Util.dp2px(context, 280);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            share_layout.setLayoutParams(layoutParams);
            mDialog.findViewById(R.id.top_image).setVisibility(View.VISIBLE);
            mDialog.findViewById(R.id.top_image).setOnClickListener(onClickListener);
            TextView guide_title = mDialog.findViewById(R.id.guide_title);
            guide_title.setText(context.getString(R.string.anchor_share_guide));
        }
        wechat = mDialog.findViewById(R.id.wechat);
        wechat_friend = mDialog.findViewById(R.id.wechat_friend);
        qq = mDialog.findViewById(R.id.qq);
        lj = mDialog.findViewById(R.id.lj);
        zone = mDialog.findViewById(R.id.zone);
        wb = mDialog.findViewById(R.id.wb);
        cancel = mDialog.findViewById(R.id.cancel);
        listener();
        mDialog.show();
    }

    private void listener() {
        wechat.setOnClickListener(onClickListener);
        wechat_friend.setOnClickListener(onClickListener);
        qq.setOnClickListener(onClickListener);
        lj.setOnClickListener(onClickListener);
        zone.setOnClickListener(onClickListener);
        wb.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

    }

    /**
     * One handler for every button; platform buttons fill share_channel, clientName and
     * channel_image before calling share, which reads share_channel for the live url tag.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wechat:
                    share_channel = "wechat";
                    clientName = "微信";
                    channel_image = R.mipmap.community_share_wx_icon;
                    share(SHARE_MEDIA.WEIXIN, clientName);
                    break;
                case R.id.wechat_friend:
                    share_channel = "wechat_circle";
                    clientName = "朋友圈";
                    channel_image = R.mipmap.community_share_wx_circle_icon;
                    share(SHARE_MEDIA.WEIXIN_CIRCLE, clientName);
                    break;
                case R.id.qq:
                    share_channel = "qq";
                    clientName = "QQ";
                    channel_image = R.mipmap.community_share_qq_icon;
                    share(SHARE_MEDIA.QQ, clientName);
                    break;
                case R.id.lj:
                    // Copying the link skips the install check and the channel fields, and closes
                    // the dialog straight away.
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(shareBean.getUrl());
                    ToastUtil.showShort("复制成功");
                    dismiss();
                    break;
                case R.id.zone:
                    share_channel = "qzone";
                    clientName = "QQ空间";
                    channel_image = R.mipmap.community_share_zone_icon;
                    share(SHARE_MEDIA.QZONE, clientName);
                    break;
                case R.id.wb:
                    share_channel = "weibo";
                    clientName = "微博";
                    channel_image = R.mipmap.community_share_wb_icon;
                    share(SHARE_MEDIA.SINA, clientName);
                    break;
                // Cancel and the top image share one path; in a live room an author gets the share
                // hint posted before the dialog closes.
                case R.id.cancel:
                case R.id.top_image:
                    if (isLive && isAuthor) ChatRoomManager.instance(context).addHintMessage(R.string.share_to_friend);
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Returns without dismissing when the platform client is missing, leaving the sheet open so
     * another channel can be picked; otherwise builds the payload for shareType, hands it to the
     * SDK and dismisses. Exceptions, such as from a null url, are printed and leave the dialog
     * open.
     */
    private void share(SHARE_MEDIA share_media, String clientName) {
        try {
            if (!UMShareAPI.get(context).isInstall(context, share_media)) {
                ToastUtil.showLong("请先安装" + clientName + "客户端");
                return;
            }
            switch (shareType) {
                case 1:
                    if (!TextUtils.isEmpty(shareBean.getImg())) {
                        UMImage image;
                        // A value starting with http is loaded as a remote image; anything else is
                        // treated as a local file path.
                        if (shareBean.getImg().startsWith("http"))
                            image = new UMImage(context, shareBean.getImg());
                        else image = new UMImage(context, new File(shareBean.getImg()));

                        shareImage(image, share_media);
                    } else
                        ToastUtil.showShort("分享失败");
                    break;
                case 2:
                    // Text shares ignore shareBean and always send the same fixed link.
                    shareText("https://download.example/app.html", share_media);
                    break;
                case SHARE_WEB:
                    String url = shareBean.getUrl();
                    // In a live room the channel is appended as a type query parameter, using &
                    // when a query already exists: /post?id=5 with qq becomes /post?id=5&type=qq,
                    // while /post becomes /post?type=qq. The channel is also reported to the chat
                    // room manager.
                    if (isLive) {
                        if (url.indexOf("?") != -1)
                            url = url + "&type=" + share_channel;
                        else
                            url = url + "?type=" + share_channel;
                        ChatRoomManager.instance(context).setShareType(share_channel);
                    }
                    UMWeb web = new UMWeb(url);
                    web.setTitle(shareBean.getShare_title());//标题
                    // An empty description falls back to a fixed default line; an empty image
                    // falls back to the bundled share logo, while a non-empty one is passed as a
                    // string without the http or file split used for image shares.
                    web.setDescription(TextUtils.isEmpty(shareBean.getDesc())?"快来听听吧~ ":shareBean.getDesc());//描述
                    if (TextUtils.isEmpty(shareBean.getImg()))
                        web.setThumb(new UMImage(context, R.mipmap.share_logo));  //缩略图
                    else web.setThumb(new UMImage(context, shareBean.getImg()));
                    shareWeb(web, share_media);
                    break;
            }
            // Reached for every shareType once the install check passes, including after the
            // empty-image failure toast.
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a web card to the given platform with umShareListener as the result callback; the
     * share-board callback only logs.
     */
    public void shareWeb(UMWeb shareWeb, SHARE_MEDIA platform) {
        try {
            new ShareAction(context).withMedia(shareWeb)
                    .setPlatform(platform)
                    .setCallback(umShareListener)//回调监听器
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            Log.d("shareWeb", "setShareboardclickCallback");
                        }
                    }).share();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared by all three share methods; each outcome is forwarded to whatever result callback
     * ListenerManager holds at that moment, and a missing callback is simply skipped. onStart does
     * nothing.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (ListenerManager.getInstance().getResult() != null)
                ListenerManager.getInstance().getResult().success();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (ListenerManager.getInstance().getResult() != null)
                ListenerManager.getInstance().getResult().faild();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (ListenerManager.getInstance().getResult() != null)
                ListenerManager.getInstance().getResult().cancel();
        }
    };

    /**
     * Same flow as shareWeb with an image payload, used by shareType 1.
     */
    public void shareImage(UMImage image, SHARE_MEDIA platform) {
        try {
            new ShareAction(context)
                    .withMedia(image)
                    .setPlatform(platform)
                    .setCallback(umShareListener)//回调监听器
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            Log.d("shareImage", "setShareboardclickCallback");
                        }
                    }).share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as shareWeb with a plain-text payload, used by shareType 2.
     */
    public void shareText(String text, SHARE_MEDIA platform) {
        try {
            new ShareAction(context)
                    .withText(text)
                    .setPlatform(platform)
                    .setCallback(umShareListener)//回调监听器
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            Log.d("shareImage", "setShareboardclickCallback");
                        }
                    }).share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
