/*
 * Shows an invite-friends page: two rotating rule lines, a share card with the user's avatar and
 * name, a QR code and a random book, plus a scrolling list of friends who accepted invites.
 * fillView starts the QR and invite-list requests, and handleActionSuccess sends each reply,
 * matched by its url key, to setData or setList. The share card view, shareLayout, is drawn to an
 * image either by long-pressing it, which saves the image and adds it to the media library, or by
 * the title share icon, which asks for storage permission on Android 6 and later and then opens a
 * share dialog with the image.
 */
package com.jalriza.quting.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.InviteListBean;
import com.jalriza.quting.bean.QRBean;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.TitleLoopBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.dialog.ShareDialog;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.BitmapUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @desc：邀请好友
 */
public class InviteFriendsActivity extends BaseActivity {
    /**
     * Text items fed to the two ViewFlippers: fixed rule lines, and one entry per accepted invite.
     */
    private List<TitleLoopBean> ruleList, inviteList;
    private LinearLayout bottomLayout, shareLayout;
    private TextView inviteDetails, shareContent, userName, bookName, authorName, longSave;
    private ImageView qrImg, bookCover, userHead;
    private ViewFlipper ruleText, inviteText;
    private OKhttpRequest request;

    @Override
    public void initViewFromXML() throws Exception {
        // Screens wider than 1080 pixels get the larger layout variant.
        if (deviceWidth > 1080) {
            setContent(R.layout.activity_invite_friends_big);
        } else {
            setContent(R.layout.activity_invite_friends);
        }
        new TitleBuilder(this)
                .setLeftIcoShow()
                .setRightIco(R.mipmap.share_icon)
                .isImmersive(true)
                .setTitleBarColor(R.color.c13_themes_color)
                .setTitleTextColor(R.color.titleText_color)
                .setTitleText("邀请好友")
                .setRightText("邀请好友")
                .setRightTextColor(R.color.book_desc_text_color)
                .setRightTextSize(12)
                .setRightTextMargin(40)
                .setRightIcoListening(this);
    }

    @Override
    public void initData() throws Exception {
        ruleText = findViewById(R.id.ruleText);
        userHead = findViewById(R.id.userHead);
        userName = findViewById(R.id.userName);
        shareContent = findViewById(R.id.shareContent);
        bookName = findViewById(R.id.bookName);
        authorName = findViewById(R.id.authorName);
        inviteText = findViewById(R.id.inviteText);
        inviteDetails = findViewById(R.id.inviteDetails);
        bookCover = findViewById(R.id.bookCover);
        qrImg = findViewById(R.id.qrImg);
        bottomLayout = findViewById(R.id.bottomLayout);
        shareLayout = findViewById(R.id.shareLayout);
        longSave = findViewById(R.id.longSave);
    }

    @Override
    public void fillView() throws Exception {
        request = new OKhttpRequest(this);
        ruleList = new ArrayList<>();
        inviteList = new ArrayList<>();
        ruleList.add(new TitleLoopBean("邀请1位好友注册，可半价购买VIP", ""));
        ruleList.add(new TitleLoopBean("邀请6位好友注册,可免费兑换vip年卡一张", ""));
        // Type 1 styles the rule lines centered in the theme color and makes them open the rules
        // page.
        titleLoop(ruleList, 1, ruleText);
        getQr();
        getInviteList();
    }

    @Override
    public void initListener() throws Exception {
        ruleText.setOnClickListener(this);
        inviteDetails.setOnClickListener(this);
        shareLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-press hint is hidden while the card is drawn, so it does not appear in
                // the saved image, then shown again.
                longSave.setVisibility(View.GONE);
                String path = BitmapUtil.loadBitmapFromViewSave(InviteFriendsActivity.this, shareLayout);
                longSave.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(path)) {
                    Util.eventMethod(InviteFriendsActivity.this, "long_press_save_pictures");
                    // Asks the media scanner to index the new file so it shows up in the gallery.
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scannerIntent.setData(Uri.fromFile(new File(path)));
                    InviteFriendsActivity.this.sendBroadcast(scannerIntent);
                    ToastUtil.showShort("保存图片成功" + path);
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_rightIco:
                // From Android 6, storage access must be granted at runtime, and sharing waits for
                // onRequestPermissionsResult; older versions share at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                } else {
                    shareImg();
                }
                break;

            case R.id.inviteDetails:
                ActivityUtil.toInviteListActivity(this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is the write permission, the first one in the
        // request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareImg();
        } else {
            ToastUtil.showShort("分享需要读写权限");
        }
    }

    /**
     * @desc:获取二维码
     */
    private void getQr() {
        request.get(QRBean.class, "voiceduser_inviteQRcode", "voiceduser_inviteQRcode", null);
    }

    /**
     * @desc:获取邀请列表
     */
    private void getInviteList() {
        request.get(InviteListBean.class, "voiceduser_inviteList", "voiceduser_inviteList", null);
    }

    /**
     * @desc:填充二维码数据
     */
    private void setData(QRBean qrBean) {
        // Avatar and name come from the local user and are filled even when the QR reply is
        // missing.
        GlideUtil.loadImage(userHead, UserInfo.getInstance().getUser_avatar());
        userName.setText(UserInfo.getInstance().getUsername());
        if (qrBean == null) return;
        GlideUtil.loadImage(qrImg, qrBean.getImg());
        shareContent.setText(qrBean.getShare_title());
        // The empty check also protects getRandom, since Random.nextInt throws for a bound of 0.
        if (qrBean.getBook_list() == null || qrBean.getBook_list().size() == 0) return;
        // Picks one book at random, so with 4 books getRandom returns an index from 0 to 3.
        QRBean.BookListBean bookListBean = qrBean.getBook_list().get(getRandom(qrBean.getBook_list().size()));
        GlideUtil.loadImage(bookCover, bookListBean.getBook_image());
        bookName.setText(bookListBean.getBook_name());
        authorName.setText("著：" + bookListBean.getAuthor_name());
    }

    /**
     * @desc:填充跑马灯数据
     */
    private void setList(InviteListBean inviteListBean) {
        // With no entries, bottomLayout keeps its layout visibility and no flipper items are
        // added.
        if (inviteListBean.getList() == null || inviteListBean.getList().size() == 0) return;
        bottomLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < inviteListBean.getList().size(); i++) {
            InviteListBean.ListBean listBean = inviteListBean.getList().get(i);
            // Each line pairs the user name, kept as the name field, with a sentence carrying that
            // user's reward points.
            inviteList.add(new TitleLoopBean("接受了您的邀请，您已获得" + listBean.getReward_num() + "积分", listBean.getUser_name()));
        }
        titleLoop(inviteList, 2, inviteText);
    }

    /**
     * @desc:跑马灯
     */
    private void titleLoop(List<TitleLoopBean> list, int type, ViewFlipper flipper) {
        // Adds one single-line, end-ellipsized TextView per item to the flipper; type picks the
        // colors and the layout of the text.
        if (list == null) return;
        if (list.size() == 0) return;
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(type == 1 ? R.color.c13_themes_color : R.color.gray_text_color));
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (type == 2) {
                // With a single invite entry there is nothing to rotate, so the flipper is
                // stopped.
                if (list.size() == 1) {
                    flipper.stopFlipping();
                }
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(list.get(i).getName() + list.get(i).getTitle());
                // The plain name-plus-title text is rebuilt through Util.setTextColor, given the
                // title text color and the user name.
                textView.setText(Util.setTextColor(this, textView.getText().toString(), R.color.titleText_color, list.get(i).getName()));
            } else {
                textView.setGravity(Gravity.CENTER);
                textView.setText(list.get(i).getTitle());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Trailing tip icon for rule lines; getDrawable(int) needs API 21, so older
                    // devices show text only.
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.invite_tip_icon), null);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a rule line opens the invite rules page in a WebView dialog.
                        new WebViewDialog(InviteFriendsActivity.this, UrlUtils.huaxi+"voiced_invite");
                    }
                });
            }
            flipper.addView(textView);
        }
    }

    @Override
    public void handleActionSuccess(String url, Object s) {
        super.handleActionSuccess(url, s);
        try {
            // Dispatches by the url key given to request.get; a null reply is ignored.
            if (url.equals("voiceduser_inviteQRcode")) {
                QRBean qrBean = (QRBean) s;
                if (qrBean != null) {
                    setData(qrBean);
                }
            } else if (url.equals("voiceduser_inviteList")) {
                InviteListBean bean = (InviteListBean) s;
                if (bean != null) {
                    setList(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String url, Object s) {
        super.handleActionError(url, s);
    }

    /**
     * @desc:生成随机数
     */
    public int getRandom(int s) {
        // Returns an index in the range 0 to s-1; s must be positive.
        return new Random().nextInt(s);
    }

    /**
     * @desc：弹出分享弹窗
     */
    private void shareImg() {
        try {
            Util.eventMethod(this, "share_and_invite_friends");
            // Same as the long-press save: the hint is kept out of the drawn image.
            longSave.setVisibility(View.GONE);
            String path = BitmapUtil.loadBitmapFromView(this, shareLayout);
            longSave.setVisibility(View.VISIBLE);
            // If drawing or saving the card fails and no path comes back, no dialog is shown.
            if (TextUtils.isEmpty(path)) return;
            ShareBean shareBean = new ShareBean();
            shareBean.setImg(path);
            // Opens the share dialog with the saved card image, using share mode 1.
            new ShareDialog(this, shareBean, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
