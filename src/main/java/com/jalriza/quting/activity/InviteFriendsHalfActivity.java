/*
 * Shows the invite-friends half-price page: the user's avatar and name, a share caption, a QR
 * image, a book cover, and a horizontal strip of friends who accepted the invite. fillView builds
 * the QR data from the "bookImg" and "qrImg" intent extras when both are present, otherwise it
 * asks the server, and it always asks for the invite list. Both replies come back through
 * handleActionSuccess, told apart by action name. The share button and title icon capture
 * shareLayout as an image for ShareDialog, after a storage permission request on Android 6.0 and
 * up, and a long press saves that capture. Login events arrive over EventBus, registered in
 * initData and unregistered in onDestroy.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HorizontalInviteListAdapter;
import com.jalriza.quting.bean.InviteListBean;
import com.jalriza.quting.bean.QRBean;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.dialog.ShareDialog;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.BitmapUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 邀请好友，半价购买界面
 */
public class InviteFriendsHalfActivity extends BaseActivity {
    /**
     * 列表容器
     */
    private LinearLayout listClick;
    private ImageView userHead, bigBg, topBg, bottomBg;
    private TextView userName;
    private TextView shareContent;
    private TextView inviteBtn;
    private TextView inviteDetails, ruleText;
    private ImageView bookCover;
    private ImageView qrImg;
    private LinearLayout shareLayout;
    private TextView longSave;
    /**
     * 是否有邀请成功的用户
     */
    private TextView haveInvite;
    /**
     * Shared by both requests; handleActionSuccess tells the replies apart by the action name each
     * was sent with.
     */
    private OKhttpRequest request;
    /**
     * Set only by fillView's intent-extras branch; server replies go straight to setData as a
     * local and are not stored here.
     */
    private QRBean qrBean;
    /**
     * 邀请成功列表
     */
    private List<InviteListBean.ListBean> list;
    /**
     * Built over list, which is later changed in place and notified, so the adapter keeps the same
     * list instance.
     */
    private HorizontalInviteListAdapter adapter;
    private URecyclerView uRecyclerView;


    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.invite_friends_half_layout);
        // setRightIcoListening(this) sends taps on the share icon to onClick as
        // R.id.title_rightIco.
        new TitleBuilder(this).setLeftIcoShow().setRightIco(R.mipmap.share_icon).isImmersive(true)
                .setTitleBarColor(R.color.c13_themes_color).setTitleTextColor(R.color.titleText_color)
                .setLeftText("半价购买").setRightTextColor(R.color.book_desc_text_color).setRightTextSize(12).setRightTextMargin(40).setRightIcoListening(this);
    }

    @Override
    public void initData() throws Exception {
        // Lets onEvent receive LoginStateEnum posts until onDestroy unregisters.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        intent.getIntExtra("fragment_type", 0);
        userHead = findViewById(R.id.userHead);
        userName = findViewById(R.id.userName);
        shareContent = findViewById(R.id.shareContent);
        inviteDetails = findViewById(R.id.inviteDetails);
        bookCover = findViewById(R.id.bookCover);
        qrImg = findViewById(R.id.qrImg);
        shareLayout = findViewById(R.id.shareLayout);
        longSave = findViewById(R.id.longSave);
        uRecyclerView = findViewById(R.id.uRecyclerView);
        inviteBtn = findViewById(R.id.inviteBtn);
        haveInvite = findViewById(R.id.haveInvite);
        listClick = findViewById(R.id.listClick);
        bigBg = findViewById(R.id.bigBg);
        topBg = findViewById(R.id.topBg);
        bottomBg = findViewById(R.id.bottomBg);
        ruleText = findViewById(R.id.ruleText);
        setRuleText();
        // fillView attaches the adapter to uRecyclerView and uses the other views found here, so
        // this method must run before it.
        uRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Logged-out users see no name and a login prompt on the button; setData repeats the same
        // check when it runs.
        if (!AppUtils.isLogin()) {
            userName.setVisibility(View.GONE);
            inviteBtn.setText("立即登录邀请");
        }
    }

    /**
     * 设置兑换会员着色
     */
    private void setRuleText() {
        Util.getSpannableTextColor(this, ruleText, ruleText.getText()
                .toString(), "兑换会员", R.color.half_invite_btn_color);
    }

    @Override
    public void fillView() throws Exception {
        // Created once and handed to the adapter; later updates change this same list.
        list = new ArrayList<>();
        request = new OKhttpRequest(this);
        adapter = new HorizontalInviteListAdapter(this, list, 1);
        uRecyclerView.setAdapter(adapter);
        Intent intent = getIntent();
        String bookImg = intent.getStringExtra("bookImg");
        String qrImg = intent.getStringExtra("qrImg");
        // If either extra is missing or empty, the QR data comes from the server; only when both
        // are present is a one-book QRBean built here with a fixed caption.
        if (TextUtils.isEmpty(bookImg) || TextUtils.isEmpty(qrImg)) {
            getQr();
        } else {
            if (qrBean == null) {
                qrBean = new QRBean();
            }
            qrBean.setShare_title("这本书太精彩了，邀您一起听");
            qrBean.setImg(qrImg);
            List<QRBean.BookListBean> book_list = new ArrayList<>();
            QRBean.BookListBean bookListBean = new QRBean.BookListBean();
            bookListBean.setBook_image(bookImg);
            book_list.add(bookListBean);
            qrBean.setBook_list(book_list);
            // With one book, getRandom(1) always returns 0, so this cover is the one shown.
            setData(qrBean);
        }
        // Requested on both paths, separate from how the QR data is obtained.
        getInviteList();
    }


    @Override
    public void initListener() throws Exception {
        inviteDetails.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
        listClick.setOnClickListener(this);
        // A long press saves the card to storage, while the share button hands the capture to
        // ShareDialog.
        shareLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The "long press to save" hint is hidden during capture so it does not appear in
                // the saved image, then shown again.
                longSave.setVisibility(View.GONE);
                String imgPath = BitmapUtil.loadBitmapFromViewSave(InviteFriendsHalfActivity.this, shareLayout);
                longSave.setVisibility(View.VISIBLE);
                // An empty path means nothing was saved, so no event, scan or toast follows.
                if (!TextUtils.isEmpty(imgPath)) {
                    //埋点：长按保存图片
                    Util.eventMethod(InviteFriendsHalfActivity.this, "long_press_save_pictures");
                    //最后通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(imgPath));
                    intent.setData(uri);
                    // Asks the media scanner to index the new file so it shows up in the gallery.
                    sendBroadcast(intent);
                    ToastUtil.showShort("保存图片成功" + imgPath);
                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.inviteDetails:
                ActivityUtil.toInviteListActivity(this);
                break;
            case R.id.inviteBtn:
            // The share button and the title share icon take the same path.
            case R.id.title_rightIco:
                // Stops here when not logged in, so nothing is captured or shared.
                if (!AppUtils.isLogin(InviteFriendsHalfActivity.this)) {
                    return;
                }
                // Android 6.0 及以上需要动态获取读写权限
                if (Build.VERSION.SDK_INT >= 23) {
                    // Request code 0; shareImg then runs from onRequestPermissionsResult rather
                    // than here.
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0);
                } else {
                    shareImg();
                }
                break;
            case R.id.listClick:
                Log.d("InviteListDialog1","yes");
                ActivityUtil.toInviteListHalfActivity(InviteFriendsHalfActivity.this);
                break;
            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the write permission, decides; a denial or an empty result array
        // shows the toast instead.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareImg();
        } else {
            ToastUtil.showShort("分享需要读写权限");
        }

    }

    /**
     * 获取二维码
     */
    private void getQr() {
        // Sent without params; the reply arrives in handleActionSuccess under
        // "voiceduser_inviteQRcode".
        request.get(QRBean.class, "voiceduser_inviteQRcode", "voiceduser_inviteQRcode", null);
    }

    /**
     * 获取邀请成功的用户
     */
    private void getInviteList() {
        request.get(InviteListBean.class, "voiceduser_inviteList", "voiceduser_inviteList", null);
    }

    /**
     * Refreshes the user header on every call, even with a null bean, then fills the QR image,
     * caption and a cover picked at random; a null bean or empty book list stops after the parts
     * it can fill.
     */
    private void setData(QRBean qrBean) {
        if (AppUtils.isLogin()) {
            GlideUtil.loadImage(userHead, UserInfo.getInstance().getUser_avatar());
            userName.setText(UserInfo.getInstance().getUsername());
            userName.setVisibility(View.VISIBLE);
            inviteBtn.setText("立即邀请");
        } else {
            userName.setVisibility(View.GONE);
            inviteBtn.setText("立即登录邀请");
        }
        if (qrBean == null) {
            return;
        }
        GlideUtil.loadImage(qrImg, qrBean.getImg());
        shareContent.setText(qrBean.getShare_title());
        if (qrBean.getBook_list() == null || qrBean.getBook_list().size() == 0) {
            return;
        }
        // The empty check above keeps the bound at least 1, as nextInt requires; with three books
        // the index is 0, 1 or 2.
        QRBean.BookListBean bookBean = qrBean.getBook_list().get(getRandom(qrBean.getBook_list().size()));
        GlideUtil.loadImage(bookCover, bookBean.getBook_image());
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        try {
            if (action.equals("voiceduser_inviteQRcode")) {
                QRBean qrBean = (QRBean) response;
                if (qrBean != null) {
                    setData(qrBean);
                }
            } else if (action.equals("voiceduser_inviteList")) {
                InviteListBean inviteListBean = (InviteListBean) response;
                // A null or empty list leaves haveInvite, listClick and the entries already shown
                // untouched.
                if (inviteListBean == null || inviteListBean.getList() == null || inviteListBean.getList().size() == 0) {
                    return;
                }
                haveInvite.setVisibility(View.VISIBLE);
                listClick.setVisibility(View.VISIBLE);
                // Clearing first makes each reply replace the strip rather than add to it.
                if (list.size() != 0) {
                    list.clear();
                }
                list.addAll(inviteListBean.getList());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A failed cast or view update is only logged.
            e.printStackTrace();
        }
    }

    /**
     * 分享保存图片
     */
    private void shareImg() {
        try {
            Util.eventMethod(InviteFriendsHalfActivity.this, "share_and_invite_friends");
            // The same hide, capture and restore as the long press, so the hint is left out of the
            // shared image.
            longSave.setVisibility(View.GONE);
            String imgPath = BitmapUtil.loadBitmapFromView(InviteFriendsHalfActivity.this, shareLayout);
            longSave.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(imgPath)) {
                return;
            }
            ShareBean bean = new ShareBean();
            bean.setImg(imgPath);
            new ShareDialog(this, bean, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object response) {
        super.handleActionError(action, response);
    }

    /**
     * 生成随机数
     */
    public int getRandom(int bound) {
        // A new Random on each call; the result lies from 0 to bound - 1.
        Random random = new Random();
        return random.nextInt(bound);
    }

    /**
     * Called through EventBus; only SUCCESS triggers any work.
     */
    public void onEvent(LoginStateEnum event) {
        if (event == LoginStateEnum.SUCCESS) {
            // The field is set only when fillView took the intent-extras branch, so otherwise the
            // QR data is requested again here.
            if (qrBean == null) {
                getQr();
            }
            getInviteList();
            // With a null field this only updates the name and button text; the QR views are
            // filled when the reply arrives.
            setData(qrBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
