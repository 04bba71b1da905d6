/*
 * Builds a share poster from the user's avatar and name, a book cover and a QR image, then lets
 * the user share it or save it with a long press. Both paths render shareLayout to an image file
 * through BitmapUtil. Each one hides the longSave hint during the capture so the hint does not
 * appear in the picture. Sharing passes the file path to a new ShareDialog, while saving asks the
 * media scanner to index the file and shows a toast with its path. The constructor runs init and
 * show together, and any exception is printed and swallowed, so the poster may simply not appear.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.BitmapUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.io.File;
import java.util.Map;

public class PosterDialog extends BaseDialog {

    private Activity activity;
    private LinearLayout shareLayout;
    private ImageView userHead;
    private ImageView bookCover;
    private ImageView qrImg;
    private TextView userName,shareContent,longSave;
    private String bookCoverUrl;
    private TextView inviteBtn;
    private OKhttpRequest request;
    private Map<String,String> params;
    private String qrUrl;

    public PosterDialog(Activity activity, String bookCoverUrl, String qrUrl){
        this.activity = activity;
        this.bookCoverUrl = bookCoverUrl;
        this.qrUrl = qrUrl;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        // initDialog from BaseDialog creates mDialog, which every findViewById below depends on.
        initDialog(activity,null,R.layout.poster_layout,0,true);

        shareLayout = (LinearLayout) mDialog.findViewById(R.id.shareLayout);
        userHead = (ImageView) mDialog.findViewById(R.id.userHead);
        bookCover = (ImageView) mDialog.findViewById(R.id.bookCover);
        qrImg = (ImageView) mDialog.findViewById(R.id.qrImg);
        userName = (TextView) mDialog.findViewById(R.id.userName);
        shareContent = (TextView) mDialog.findViewById(R.id.shareContent);
        longSave = (TextView) mDialog.findViewById(R.id.longSave);
        inviteBtn = (TextView) mDialog.findViewById(R.id.inviteBtn);
        // The avatar and username are read from the UserInfo singleton once, when the poster is
        // built, so later changes to that singleton do not update it.
        GlideUtil.loadImage(userHead,UserInfo.getInstance().getUser_avatar());
        GlideUtil.loadImage(bookCover, bookCoverUrl);
        userName.setText(UserInfo.getInstance().getUsername());
        shareContent.setText("这本书太精彩了，邀您一起听");
        GlideUtil.loadImage(bookCover,bookCoverUrl);
        GlideUtil.loadImage(qrImg,qrUrl);
        GlideUtil.loadImage(userHead,UserInfo.getInstance().getUser_avatar());
        userName.setText(UserInfo.getInstance().getUsername());
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImg();
            }
        });

        shareLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // The hint is hidden only around the capture and restored afterwards. If
                    // loadBitmapFromViewSave throws, the catch block skips the restore and the
                    // hint stays hidden.
                    longSave.setVisibility(View.GONE);
                    String path = BitmapUtil.loadBitmapFromViewSave(activity,shareLayout);
                    longSave.setVisibility(View.VISIBLE);
                    // An empty path means no file was written, so no event, broadcast or toast
                    // follows.
                    if(!TextUtils.isEmpty(path)) {
                        Util.eventMethod(activity,"long_press_save_pictures");
                        // This broadcast asks the media scanner to index the saved file so gallery
                        // apps can list it.
                        Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file=new File(path);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        activity.sendBroadcast(intent);
                        ToastUtil.showShort("保存图片成功"+path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
        });
    }

    private void shareImg() {
        try {
            Util.eventMethod(activity,"share_and_invite_friends");
            longSave.setVisibility(View.GONE);
            // Sharing uses loadBitmapFromView, while the long-press save path uses
            // loadBitmapFromViewSave.
            String path = BitmapUtil.loadBitmapFromView(activity,shareLayout);
            longSave.setVisibility(View.VISIBLE);
            // With no image path, the method returns and the poster stays open.
            if(TextUtils.isEmpty(path)){
                return;
            }
            ShareBean bean = new ShareBean();
            bean.setImg(path);
            // The poster is closed before ShareDialog is constructed with the bean that holds only
            // the image path.
            dismiss();
            new ShareDialog(activity,bean,1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
