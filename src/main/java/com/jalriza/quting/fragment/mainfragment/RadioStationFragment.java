/*
 * Shows a radio web page in a WebView, taking its address from the "fragment_type" argument, and
 * routes the page's link taps into native screens. The page is loaded only when the fragment first
 * becomes visible after initView has bound the WebView, and only if NetUtils.ping succeeds. If the
 * ping fails, the WebView is hidden behind a preset no-network placeholder and onNetWork is set; a
 * later visible callback or the retry button pings again and loads the page. Each navigation goes
 * through getJumpUrl, which opens http links (other than the radio index) in a separate web
 * screen. It also dispatches "quting" scheme links by their action parameter, either to activities
 * or to EventBus posts that switch main tabs.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.CardTicketActivity;
import com.jalriza.quting.activity.SettingActivity;
import com.jalriza.quting.activity.SignActivity;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import de.greenrobot.event.EventBus;

//电台页面
public class RadioStationFragment extends BaseFragment {

    /**
     * Stays null when initView returns early for a missing url, so code that loads a page checks
     * it first.
     */
    private WebView webView;
    private View view;
    private ImageView null_data_img;
    private String url;
    /**
     * One instance is reused for every tab-switch post, and each case overwrites only the fields
     * it sets; for example, secondPos set to 1 by "ranking" is still 1 in a later "me" post.
     */
    private BackHomeBean backHomeBean;//切换Fragment显示位置 更多还是首页
    /**
     * Set to true only when a ping fails in getNetWork, and cleared only by a later visible
     * callback whose ping succeeds.
     */
    private boolean onNetWork = false;//无网络标签
    private TextView nullText, nullBtn;
    /**
     * Recomputed on every visibility callback: 1 when visible and the first load has not yet been
     * tried, otherwise 2.
     */
    private int firstCreate = 0; //优先执行第一次
    /**
     * Cleared only once webView exists, so a visible callback that arrives before initView does
     * not use up the first load.
     */
    private boolean firstVisible = true;//首次可见

    public RadioStationFragment() {
        // Required empty public constructor
    }

    /**
     * The value stored under "fragment_type" is the page address that initView reads into url.
     */
    public static RadioStationFragment getExample(String type) {
        RadioStationFragment secondFragment = new RadioStationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_type", type);
        secondFragment.setArguments(bundle);
        return secondFragment;
    }

    /**
     * Example: on the first visible callback while offline, getNetWork sets onNetWork, so the
     * retry block below runs in the same call and pings a second time; the next visible callback
     * pings again and loads the page if that ping succeeds.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);

        // Exceptions from pinging or loading are printed and swallowed, so the visibility callback
        // never throws.
        try {
            //优先执行第一次
            if (isVisibleToUser && firstVisible) {
                firstCreate = 1;
            } else {
                firstCreate = 2;
            }

            if (firstCreate == 1) {
                if (webView != null) {
                    //已经执行了
                    firstVisible = false;
                    Log.d("firstRadio", "执行Radio");
                    //判断是否来网
                    getNetWork();
                }
            }


            // Only runs after an earlier failed ping; on success the flag is cleared, so later
            // visible callbacks do not reload the page.
            if (onNetWork && isVisibleToUser) {
                Log.d("radioNetWork", "第一次无网络并且可见");
                //之前无网络  现在可见 再判断一次
                if (NetUtils.ping()) {
                    Log.d("radioNetWork", "来网触发请求");
                    //来网了
                    onNetWork = false;

                    webView.setVisibility(View.VISIBLE);
                    // The header map from OKhttpRequest.headParmas() is sent as extra HTTP headers
                    // with the page request.
                    webView.loadUrl(url, OKhttpRequest.headParmas());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.radio_station_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        //url 可能为空 有的电台地址未开始拉取

        url = getArguments().getString("fragment_type");
        // With no address, no views are bound and no listeners are set, and the visibility
        // callbacks then skip loading because webView is still null.
        if (url == null) {
            return;
        }

        webView = (WebView) view.findViewById(R.id.webView);
        null_data_img = (ImageView) view.findViewById(R.id.null_data_img);
        nullText = (TextView) view.findViewById(R.id.nullText);
        nullBtn = (TextView) view.findViewById(R.id.nullBtn);

        // Routes every in-page navigation through getJumpUrl and shows or hides the loading dialog
        // around each page load.
        webView.setWebViewClient(webViewClient);
        //进度条或者其他
        webView.setWebChromeClient(mChromeClient);

        WebSettings webSettings = webView.getSettings();

        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        //开启 DOM storage API 功能  如果开启 DOM storage API 功能  ，当使用js请求本地音频，视频，图片时，可能对网页加载造成影响
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        //根据文件方式打开js方法调用，此方法并不是很安全
        webSettings.setAllowFileAccessFromFileURLs(false);

        //启用或禁用插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        //设置在WebView内部是否允许访问文件
        webSettings.setAllowFileAccess(true);


        //网络异常图片
        null_data_img.setImageResource(R.mipmap.white_no_net_icon);
        // The no-network placeholder is set once here; later code only toggles WebView visibility
        // to reveal or cover it.
        nullText.setText("网络异常");
        nullBtn.setVisibility(View.VISIBLE);


        //android5以上 https页面可以加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http resources, on API levels where mixed-content mode
            // exists.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        //点击网络错误后，重新刷新加载页面
        nullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button uses the same ping-then-load path as the first visible
                // callback.
                if (webView != null && !TextUtils.isEmpty(url)) {
                    //判定网络是否正确
                    getNetWork();
                }
            }
        });

    }

    /**
     * 判定网络是否网络正确
     */
    private void getNetWork() {
        // Needs a non-null webView and url. A successful ping loads the page but leaves onNetWork
        // unchanged; only a failed ping sets it.
        if (NetUtils.ping()) {
            //有网络
            webView.setVisibility(View.VISIBLE);
            //加载页面添加头部
            webView.loadUrl(url, OKhttpRequest.headParmas());
        } else {
            //网络异常
            onNetWork = true;
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Only delegates to the default behavior; the title is not used.
     */
    WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    //页面加载时显示加载框  以及拦截网页内部跳转
    WebViewClient webViewClient = new WebViewClient() {

        // Returning true stops the WebView from loading the link itself; returning false lets it
        // navigate normally.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //替换地址内网页内部跳转
            return getJumpUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog is shown at each page start and dismissed when that page finishes.
            showLoadingDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissDialog();

        }
    };


    /**
     * 网页内跳转控制
     *
     * @param urlString
     */
    private boolean getJumpUrl(String urlString) {
        Log.d("getJumpUrl", "url=" + urlString);

        if (TextUtils.isEmpty(urlString)) {
            return false;
        }

        //链接http的跳转 浏览器还是网页
        if (urlString.startsWith("http") && !urlString.contains("voiced_radioIndexV1")) {
            //进入web  内部跳转
            ActivityUtil.toWebViewActivity(getActivity(), urlString);
            return true;
        }

        Uri uri = Uri.parse(urlString);
        // getScheme returns null for a string with no scheme, so the empty check below also covers
        // that case.
        String scheme = uri.getScheme();


        if (TextUtils.isEmpty(scheme)) {
            return false;
        }


        // Any scheme other than "quting" skips the switch and returns false, so the WebView
        // handles it itself.
        switch (scheme) {
            case "quting":

                String action = uri.getQueryParameter("action");
                if (TextUtils.isEmpty(action)) {
                    return false;
                }

                // An action not listed here matches no case and still returns true, so the link is
                // consumed and nothing happens.
                switch (action) {
                    case "openpage":
                        String url = uri.getQueryParameter("url");

                        // The nested url must be present; a missing one leaves the link consumed
                        // and does nothing.
                        if (TextUtils.isEmpty(url)) {
                            break;
                        }
                        // The nested url carries its own query, which is read for channelId,
                        // typeId and type.
                        Uri homeUri = Uri.parse(url);
                        String id = homeUri.getQueryParameter("channelId");
                        String typeId = homeUri.getQueryParameter("typeId");

                        String type = homeUri.getQueryParameter("type");
                        if (TextUtils.isEmpty(type)) {
                            // A missing type is replaced by the literal text "type".
                            type = "type";
                        }

                        // Both ids must be numeric to open the player; otherwise the nested url
                        // opens as a web page.
                        if (Util.isNumeric(id) && Util.isNumeric(typeId)) {
                            //是进入播放器
                            ActivityUtil.toPlayerActivity(getActivity(), "RadioStation",
                                    Integer.parseInt(id), Integer.parseInt(typeId),
                                    type);
                        } else {
                            ActivityUtil.toWebViewActivity(getActivity(), url);
                        }

                        break;

                    // If the user is not logged in, the link is consumed and no screen opens.
                    case "signIn":
                        //签到页面
                        if (!AppUtils.isLogin(getActivity())) {
                            return true;
                        }
                        ActivityUtil.toCommonActivity(getActivity(), SignActivity.class);

                        break;
                    // A "collect" link posts tab index 1.
                    case "collect":
                        //收藏页面

                        if (backHomeBean == null) {
                            backHomeBean = new BackHomeBean();
                        }
                        backHomeBean.setSelectPos(1);
                        EventBus.getDefault().post(backHomeBean);

                        break;
                    // A "ranking" link posts tab 2 with sub-page 1, the same values as
                    // "community".
                    case "ranking":
                        //排行榜-miniFragment

                        if (backHomeBean == null) {
                            backHomeBean = new BackHomeBean();
                        }
                        backHomeBean.setSelectPos(2);
                        backHomeBean.setSecondPos(1);
                        EventBus.getDefault().post(backHomeBean);
                        break;
                    // A "me" link posts tab index 3.
                    case "me":
                        //切换到我是miniFragment 页面
                        if (backHomeBean == null) {
                            backHomeBean = new BackHomeBean();
                        }
                        backHomeBean.setSelectPos(3);
                        EventBus.getDefault().post(backHomeBean);
                        break;
                    case "recharge":
                        //充值页面
                        if (!AppUtils.isLogin(getActivity())) {
                            return true;
                        }
                        ActivityUtil.toRechargeActivity(getActivity());
                        break;
                    case "recharge_vip":
                        //vip
                        if (!AppUtils.isLogin(getActivity())) {
                            return true;
                        }
                        ActivityUtil.toVipActivity(getActivity());

                        break;
                    case "setting":
                        //设置
                        ActivityUtil.toCommonActivity(getActivity(), SettingActivity.class);
                        break;
                    case "invite":
                        //邀请
                        ActivityUtil.toInviteFriendsActivity(getActivity());
                        break;
                    case "card_ticket_exchange":
                        //兑换码

                        Log.d("yesGet", "执行兑换码点击");

                        ActivityUtil.toCommonActivity(getActivity(), CardTicketActivity.class);

                        break;
                    // The book is opened only when book_id is a non-empty number.
                    case "book_detail":
                        //书详情页面
                        String id_data = uri.getQueryParameter("book_id");
                        //判断是否正确
                        if (!TextUtils.isEmpty(id_data) && Util.isNumeric(id_data)) {
                            ActivityUtil.toBookDetailsActivity(getActivity(), id_data);
                        }

                        break;
                    // The player opens only when book_id is a non-empty number; the last two
                    // arguments are always 0.
                    case "book_play":
                        //书播放页面
                        String bookId = uri.getQueryParameter("book_id");
                        String chapterId = uri.getQueryParameter("chapter_id");

                        //判断是否正确
                        if (!TextUtils.isEmpty(bookId) && Util.isNumeric(bookId)) {
                            // A missing or non-numeric chapter_id opens the book at chapter 0.
                            ActivityUtil.toPlayerActivity(getActivity(), Integer.parseInt(bookId),
                                    Util.isNumeric(chapterId) ? Integer.parseInt(chapterId) : 0, 0, 0);
                        }

                        break;
                    // If the SDK client is not set up yet, this tap only fetches subscribe data
                    // and sends no request. If the client exists but WeChat is not installed, a
                    // toast is shown instead.
                    case "subscribe_message":
                        //取得授权的动作

                        if (MyApplication.mWxApiSubscrib != null) {
                            //发送请求
                            if (MyApplication.mWxApiSubscrib.isWXAppInstalled()) {
                                SubscribeMessage.Req req = new SubscribeMessage.Req();
                                // The scene and template id come from Constants.
                                req.scene = Constants.scene; // 订阅码
                                req.templateID = Constants.templateID; // 订阅模板ID
                                MyApplication.mWxApiSubscrib.sendReq(req); // 发送订阅消息请求到微信
                            } else {
                                ToastUtil.showShort("请安装微信");
                            }
                        } else {
                            //获取一下信息
                            AppUtils.getSubscribeData(getActivity(), false);
                        }

                        break;
                    case "post_user":
                        //社区个人主页
                        String user_id = uri.getQueryParameter("user_id");
                        if (!TextUtils.isEmpty(user_id)) {
                            ActivityUtil.toPersonalHomepageActivity(getActivity(), Integer.parseInt(user_id));
                        }
                        break;
                    case "post_detail":
                        //跳转社区帖子详情
                        String post_id = uri.getQueryParameter("post_id");
                        //判断是否正确
                        if (!TextUtils.isEmpty(post_id)) {
                            ActivityUtil.toCommunityDetailsActivity(getActivity(),
                                    Integer.parseInt(post_id));
                        }
                        break;
                    case "community":
                        //切换社区
                        Log.d("webCommunity", "web进入帖子");
                        if (backHomeBean == null) {
                            backHomeBean = new BackHomeBean();
                        }
                        backHomeBean.setSelectPos(2);
                        backHomeBean.setSecondPos(1);
                        EventBus.getDefault().post(backHomeBean);

                        break;

                    // If the user is not logged in, the link is consumed and nothing opens.
                    case "user_message":
                        //消息列表
                        if (AppUtils.isLogin(getActivity())) {
                            ActivityUtil.toMessageListActivity(getActivity());
                        }
                        break;

                }

                // Every link with the quting scheme and a non-empty action is consumed here,
                // whatever the action did.
                return true;
        }

        // Reached for any scheme other than quting.
        return false;
    }
}
