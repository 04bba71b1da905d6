/*
 * Builds a shareable image of the user's listening stats. initListener requests
 * "voiceduser_share", and the success path fills in minutes, share days and a QR image inside
 * shareLayout. Once storage permission is granted, toShare captures shareLayout into a saved
 * bitmap, shows it as a preview and stores its path in shareBean1. The four channel buttons share
 * that saved image through the Umeng ShareAction and pass the outcome to ListenerManager's result
 * callback. qrLoaded ties the asynchronous QR load to the capture step, and any ShareTimeEnum
 * event closes the screen.
 */
package com.jalriza.quting.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.ShareTimeBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.enumeration.ShareTimeEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.BitmapUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ShareReadTimeActivity extends BaseActivity{
    private TextView shareTime,shareDay,timeHint,dayHint;
    private ImageView qrImg,userHead,preImage;
    private RelativeLayout shareLayout;
    private TextView wechat;
    private LinearLayout showLayout;
    private TextView wechat_friend,qq,zero;
    private OKhttpRequest request;
    /**
     * share only acts when this is 1, the only value it gets in this class.
     */
    private int shareType = 1;
    /**
     * Stays null until a capture saves a non-empty path; until then every share attempt shows the
     * failure toast.
     */
    private ShareBean shareBean1;
    /**
     * Written by the Glide callbacks on qrImg and polled by toShare.
     */
    private boolean qrLoaded;//二维码已加载（或加载失败）
    /**
     * Set on each channel click and used in the toast shown when that client is not installed.
     */
    private String clientName;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_share_read_time);

    }

    @Override
    public void initData() throws Exception {
        EventBus.getDefault().register(this);
        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        shareTime = (TextView) findViewById(R.id.shareTime);
        shareDay = (TextView) findViewById(R.id.shareDay);
        timeHint = (TextView) findViewById(R.id.timeHint);

        dayHint = (TextView) findViewById(R.id.dayHint);

        qrImg = (ImageView) findViewById(R.id.qrImg);
        userHead = (ImageView) findViewById(R.id.userHead);
        preImage = (ImageView) findViewById(R.id.preImage);
        wechat  = (TextView) findViewById(R.id.wechat);
        showLayout = (LinearLayout) findViewById(R.id.showLayout);

        wechat_friend  = (TextView) findViewById(R.id.wechat_friend);
        qq  = (TextView) findViewById(R.id.qq);
        zero  = (TextView) findViewById(R.id.zero);



        request = new OKhttpRequest(this);
    }

    @Override
    public void fillView() throws Exception {
        // Recolors a keyword inside each hint's existing layout text with
        // share_time_text_hint_color.
        timeHint.setText(Util.setTextColor(this,timeHint.getText().toString(),R.color.share_time_text_hint_color,"收听"));

        dayHint.setText(Util.setTextColor(this,dayHint.getText().toString(),R.color.share_time_text_hint_color,"累计分享"));
        GlideUtil.loadImage(userHead,UserInfo.getInstance().getUser_avatar());
    }

    @Override
    public void initListener() throws Exception {
        wechat.setOnClickListener(this);
        wechat_friend.setOnClickListener(this);
        qq.setOnClickListener(this);
        zero.setOnClickListener(this);
        // The loading dialog is dismissed either by toShare's delayed task or by
        // handleActionError. If permission is denied, onRequestPermissionsResult dismisses it.
        showLoadingDialog();
        request.get(ShareTimeBean.class,"voiceduser_share","voiceduser_share",null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.wechat:
                clientName = "微信";
                share(SHARE_MEDIA.WEIXIN,clientName);
                break;
            case R.id.wechat_friend:
                clientName = "微信";
                share(SHARE_MEDIA.WEIXIN_CIRCLE,clientName);
                break;
            case R.id.qq:
                clientName = "QQ";
                share(SHARE_MEDIA.QQ,clientName);
                break;
            case R.id.zero:
                clientName = "QQ空间";
                share(SHARE_MEDIA.QZONE,clientName);
                break;
        }
    }

    private void share(SHARE_MEDIA shareChannel,String appName) {
        try {
            // The install check comes first, so a missing client only shows a toast and nothing is
            // shared.
            boolean install = UMShareAPI.get(this).isInstall(this, shareChannel);
            if (!install) {
                ToastUtil.showLong("请先安装"+appName+"客户端");
                return;
            }
            if (shareType == 1) {
                if (shareBean1 != null && !TextUtils.isEmpty(shareBean1.getImg())) {
                    // Http values are shared as remote images; anything else is treated as a local
                    // file path, which is what toShare stores.
                    if (shareBean1.getImg().startsWith("http")) {
                        shareImage(new UMImage(this, shareBean1.getImg()),shareChannel);
                    } else {
                        shareImage(new UMImage(this, new File(shareBean1.getImg())),shareChannel);
                    }
                } else {
                    ToastUtil.showShort("分享失败");
                }
            }
        } catch (Exception e) {
            // Failures here are only printed; the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * The platform is set directly, so ShareAction shares straight to that channel. The outcome
     * reaches umShareListener, and the share-board callback only logs.
     */
    public void shareImage(UMImage image, SHARE_MEDIA share_media) {
        new ShareAction(this).withMedia(image)
                .setPlatform(share_media)
                .setCallback(umShareListener)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        Log.d("shareImage","setShareboardclickCallback");

                    }
                })
                .share();
    }


    /**
     * Forwards result, error and cancel to ListenerManager's current result callback, when one is
     * set; onStart is ignored.
     */
    UMShareListener  umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            if(ListenerManager.getInstance().getResult() != null){
                ListenerManager.getInstance().getResult().success();
            }
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable tr) {
            if(ListenerManager.getInstance().getResult() != null){
                ListenerManager.getInstance().getResult().faild();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            if(ListenerManager.getInstance().getResult() != null){
                ListenerManager.getInstance().getResult().cancel();
            }
        }
    };


    private void share(ShareTimeBean bean) throws Exception {
        // A null body ends the flow here, and the loading dialog stays up.
        if(bean == null){
            return;
        }
        // Integer division by 60 gives whole minutes and drops the remainder: for example, 150
        // becomes 2 and 59 becomes 0.
        long minute = bean.getTotal_listen_time()/60;



        // A non-null resource or a failed load both set qrLoaded to true, so the capture goes
        // ahead with whatever qrImg shows and never waits forever on a failed load.
        GlideUtil.loadImage(qrImg, bean.getInvite_img(), new ImageViewTarget<Drawable>(qrImg) {
            @Override
            protected void setResource(Drawable resource) {
                qrImg.setImageDrawable(resource);
                qrLoaded = resource != null;
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                qrLoaded = true;
            }
        });

        Log.d("minute__","minute==="+minute+"-----"+bean.getInvite_img());
        shareTime.setText(minute+"");
        shareDay.setText(bean.getTotal_share_day()+"");

       // Android 6.0 及以上动态申请存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The answer arrives in onRequestPermissionsResult with requestCode 0, and only a
            // grant leads on to toShare. Below Android 6.0 these permissions are granted at
            // install, so toShare runs at once.
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(mPermissionList, 0);
        }else{
            toShare();
        }
    }

    private void toShare(){
        try {
            // The 600 ms delay lets the views filled just before be drawn before the layout is
            // captured; while the QR image is still loading, the capture waits 600 ms more.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!qrLoaded) {
                        // Re-posts this same runnable until qrLoaded is true. For example, if the
                        // QR finishes at 1.5 s, the checks run at 600 and 1200 ms and the capture
                        // happens at 1800 ms.
                        new Handler().postDelayed(this, 600);
                        return;
                    }
                    // The source layout is hidden only after it has been captured, and the saved
                    // file is then shown in preImage as the preview.
                    String imagePath = BitmapUtil.loadBitmapFromViewSave(ShareReadTimeActivity.this,shareLayout);
                    shareLayout.setVisibility(View.INVISIBLE);
                    showLayout.setVisibility(View.VISIBLE);
                    GlideUtil.loadLocalImage(preImage,imagePath);
                    dismissDialog();
                    // An empty path leaves shareBean1 unchanged, so later share clicks fail with a
                    // toast.
                    if(!TextUtils.isEmpty(imagePath)){
                        ShareBean bean = new ShareBean();
                        bean.setImg(imagePath);
                        shareBean1 = bean;
                    }

                }
            }, 600);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any ShareTimeEnum value closes this screen.
     */
    public void onEvent(ShareTimeEnum typeEnum) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for WRITE_EXTERNAL_STORAGE, decides the outcome, and the request
        // code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            toShare();
        } else {
            dismissDialog();
            ToastUtil.showShort("分享需要读写权限");
        }
    }


    @Override
    public void handleActionSuccess(String action, Object obj) {
        super.handleActionSuccess(action, obj);
        try {
            switch (action) {
                case "voiceduser_share":
                    // The cast matches ShareTimeBean.class passed to request.get. Exceptions
                    // thrown from share are caught below and only printed.
                    share((ShareTimeBean) obj);

                    break;


            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public void handleActionError(String action, Object obj) {
        super.handleActionError(action, obj);
        dismissDialog();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData.
        EventBus.getDefault().unregister(this);

    }
}
