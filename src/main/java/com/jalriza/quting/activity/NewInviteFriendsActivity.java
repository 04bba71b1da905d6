/*
 * Builds an invite-friends screen: a shareable card with the user's avatar and name, a QR image, a
 * share title and a randomly chosen book cover, plus a horizontal list of invited users. The card
 * is built from the "bookImg" and "qrImg" intent extras when both are present, otherwise from the
 * "voiceduser_inviteQRcode" request. The invite list comes from the "voiceduser_inviteList"
 * request, and both responses arrive in handleActionSuccess keyed by action name. initData must
 * run before fillView and initListener, because those use views it looks up. Sharing and
 * long-press saving both render shareLayout to an image file, and an EventBus login event
 * refreshes the card and list.
 */
package com.jalriza.quting.activity;

import android.Manifest;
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

public class NewInviteFriendsActivity extends BaseActivity {
    private ImageView userHead, qrImg, bookCover, bigBg, topBg, bottomBg;
    private TextView userName, shareContent, inviteDetails, longSave, inviteBtn, haveInvite;
    private LinearLayout shareLayout, listClick;
    private OKhttpRequest request;
    private QRBean qrBean;
    private HorizontalInviteListAdapter adapter;
    private URecyclerView uRecyclerView;
    private List<InviteListBean.ListBean> list;

    @Override
    public void initViewFromXML() throws Exception {
        // The layout depends on screen height in pixels: above 2160 uses the big layout, 1921 to
        // 2160 the center layout, and 1920 or less the default; for example 2340 gives big and
        // 2160 gives center.
        if (deviceHeight > 1920) {
            if (deviceHeight > 2160) {
                setContent(R.layout.new_activity_big_invite_friends);
            } else {
                setContent(R.layout.new_activity_center_invite_friends);
            }
        } else {
            setContent(R.layout.new_activity_invite_friends);
        }
        // The right share icon reports clicks to this activity's onClick as title_rightIco, which
        // takes the same path as inviteBtn.
        new TitleBuilder(this).setLeftIcoShow().setRightIco(R.mipmap.share_icon).isImmersive(true)
                .setTitleBarColor(R.color.c13_themes_color).setTitleTextColor(R.color.titleText_color)
                .setLeftText("邀请好友").setRightTextColor(R.color.book_desc_text_color).setRightTextSize(12).setRightTextMargin(40)
                .setRightIcoListening(this);
    }

    @Override
    public void initData() throws Exception {
        // Registering lets onEvent receive login-state changes; onDestroy unregisters to balance
        // it.
        EventBus.getDefault().register(this);
        // A fragment_type of 1 switches to other background images; it defaults to 0 when the
        // extra is absent.
        int type = getIntent().getIntExtra("fragment_type", 0);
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
        uRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Logged-out users see no name and the login-prompt button text; setData repeats this
        // check whenever it runs.
        if (!AppUtils.isLogin()) {
            userName.setVisibility(View.GONE);
            inviteBtn.setText("立即登录邀请");
        }
        if (type == 1) {
            // Only screens 1920 px or shorter shrink topBg to 90 dp; taller layouts keep their own
            // height.
            if (deviceHeight <= 1920) {
                topBg.getLayoutParams().height = Util.dp2px(this, 90);
            }
            bigBg.setImageResource(R.mipmap.white_blue_bg);
            topBg.setImageResource(R.mipmap.white_fen);
            bottomBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void fillView() throws Exception {
        // The adapter holds this same list instance, and handleActionSuccess changes it in place,
        // so the field must not be reassigned afterwards.
        list = new ArrayList<>();
        request = new OKhttpRequest(this);
        adapter = new HorizontalInviteListAdapter(this, list);
        uRecyclerView.setAdapter(adapter);
        Intent intent = getIntent();
        String bookImg = intent.getStringExtra("bookImg");
        String qrImgStr = intent.getStringExtra("qrImg");
        // The card is built locally only when both extras are present; if either is missing, the
        // server result fills it later in handleActionSuccess.
        if (TextUtils.isEmpty(bookImg) || TextUtils.isEmpty(qrImgStr)) {
            getQr();
        } else {
            // The local bean gets a single book entry, so setData's getRandom(1) always picks
            // index 0.
            if (qrBean == null) {
                qrBean = new QRBean();
            }
            qrBean.setShare_title("这本书太精彩了，邀您一起听");
            qrBean.setImg(qrImgStr);
            List<QRBean.BookListBean> bookListBeans = new ArrayList<>();
            QRBean.BookListBean bookListBean = new QRBean.BookListBean();
            bookListBean.setBook_image(bookImg);
            bookListBeans.add(bookListBean);
            qrBean.setBook_list(bookListBeans);
            setData(qrBean);
        }
        // The invite list is fetched whichever path built the card.
        getInviteList();
    }

    @Override
    public void initListener() throws Exception {
        inviteDetails.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
        listClick.setOnClickListener(this);
        shareLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String shareBitmapUrl;
                // The long-press hint is hidden while shareLayout is captured, so it does not
                // appear in the saved image, and is shown again afterwards.
                longSave.setVisibility(View.GONE);
                shareBitmapUrl = BitmapUtil.loadBitmapFromViewSave(NewInviteFriendsActivity.this, shareLayout);
                longSave.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(shareBitmapUrl)) {
                    Util.eventMethod(NewInviteFriendsActivity.this, "long_press_save_pictures");
                    // The media-scan broadcast makes the newly saved file visible to gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(shareBitmapUrl));
                    intent.setData(uri);
                    sendBroadcast(intent);
                    ToastUtil.showShort("保存图片成功" + shareBitmapUrl);
                }
                // Returning true consumes the long press, even when saving failed.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_rightIco:
            case R.id.inviteBtn:
                // Sharing stops here when the user is not logged in.
                if (!AppUtils.isLogin(this)) {
                    return;
                }
                // On API 23 and later, sharing waits for the permission result in
                // onRequestPermissionsResult; older versions share immediately.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                } else {
                    shareImg();
                }
                break;
            case R.id.inviteDetails:
                ActivityUtil.toInviteListActivity(this);
                break;
            case R.id.listClick:
                Log.d("InviteListDialog1", "yes");
                ActivityUtil.toCommonActivity(this, InviteListActivity.class);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE, the first permission
        // requested; an empty array from a cancelled request falls through to the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareImg();
        } else {
            ToastUtil.showShort("分享需要读写权限");
        }
    }

    private void getQr() {
        // The response arrives asynchronously in handleActionSuccess under the same action name.
        request.get(QRBean.class, "voiceduser_inviteQRcode", "voiceduser_inviteQRcode", null);
    }

    private void getInviteList() {
        request.get(InviteListBean.class, "voiceduser_inviteList", "voiceduser_inviteList", null);
    }

    /**
     * The user header is refreshed from UserInfo on every call, even with a null bean, so onEvent
     * can update the login state alone.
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
        // With no books, the cover image is left unchanged.
        if (qrBean.getBook_list() == null || qrBean.getBook_list().size() == 0) {
            return;
        }
        // One cover is picked at random on each call; for example, three books give an index of 0,
        // 1 or 2.
        QRBean.BookListBean bookListBean = qrBean.getBook_list().get(getRandom(qrBean.getBook_list().size()));
        GlideUtil.loadImage(bookCover, bookListBean.getBook_image());
    }

    @Override
    public void handleActionSuccess(String action, Object o) {
        super.handleActionSuccess(action, o);
        try {
            // These action strings match the names passed to request.get.
            if (action.equals("voiceduser_inviteQRcode")) {
                QRBean bean = (QRBean) o;
                // The server bean is rendered directly and is not stored in the qrBean field.
                if (bean != null) {
                    setData(bean);
                }
            } else if (action.equals("voiceduser_inviteList")) {
                InviteListBean bean = (InviteListBean) o;
                // An empty or missing list leaves haveInvite and the recycler at their layout
                // visibility.
                if (bean == null || bean.getList() == null || bean.getList().size() == 0) {
                    return;
                }
                haveInvite.setVisibility(View.VISIBLE);
                uRecyclerView.setVisibility(View.VISIBLE);
                // Clearing before addAll makes a repeat request, such as the one after login,
                // replace the entries rather than append to them.
                if (list.size() != 0) {
                    list.clear();
                }
                list.addAll(bean.getList());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception, including a failed cast, is printed and then ignored.
            e.printStackTrace();
        }

    }

    private void shareImg() {
        try {
            Util.eventMethod(this, "share_and_invite_friends");
            longSave.setVisibility(View.GONE);
            // As with the long-press save, the hint is hidden during capture; an empty path means
            // capture failed, and no share dialog is created.
            String shareBitmapUrl = BitmapUtil.loadBitmapFromView(this, shareLayout);
            longSave.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(shareBitmapUrl)) {
                return;
            }
            ShareBean shareBean = new ShareBean();
            shareBean.setImg(shareBitmapUrl);
            new ShareDialog(NewInviteFriendsActivity.this, shareBean,1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
    }

    //[0,n)的随机数
    public int getRandom(int n) {
        Random random = new Random();
        return random.nextInt(n);
    }

    /**
     * EventBus delivers LoginStateEnum posts to this onEvent method. On SUCCESS it fetches the QR
     * only when no local card exists, always refetches the list, and redraws the header; if qrBean
     * is null, setData updates only the user part.
     */
    public void onEvent(LoginStateEnum stateEnum) {
        if (stateEnum == LoginStateEnum.SUCCESS) {
            if (qrBean == null) {
                getQr();
            }
            getInviteList();
            setData(qrBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initData, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
