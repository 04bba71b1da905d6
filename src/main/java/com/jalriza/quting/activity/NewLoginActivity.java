/*
 * Runs the sign-in screen: phone with SMS code, phone with password, WeChat, QQ, Huawei or OPPO
 * accounts, and a one-key login page that OneKeyLoginManager shows on top of this activity. The
 * integer typeUI holds the screen state, and showLayoutType turns it into view visibility. Clicks,
 * back presses, EventBus events and handler messages change typeUI and call showLayoutType again.
 * Every login path fills the shared params map and calls request.get; the reply comes back through
 * handleActionSuccess or handleActionError, keyed by the action string. A successful login stores
 * the token and user, posts LoginStateEnum.SUCCESS and closes the page, closing the one-key page
 * first when isSHANYAN is set.
 */
package com.jalriza.quting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.LoginTypeChangeEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ConfigUtils;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.TransformationMethod;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.utils.VideoUtils;
import com.jalriza.quting.view.MyVideoView;
import com.jalriza.quting.wxapi.WXEntryHandler;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own QQ result listener (onComplete, onError, onCancel) and its own click listener.
 * It registers with EventBus in initViewFromXML and unregisters in onDestroy, so the onEvent
 * methods fire only between those two calls.
 */
public class NewLoginActivity extends BaseActivity implements IUiListener {
	private TitleBuilder titleBuilder;
	private EditText login_username_edittext, login_password_edittext,
			edNum;
	private TextView login_dialog_weixin_img, login_dialog_qq_img, zhuce, forget_password,
			login_login_button, login_dialog_pw_img,
			login_login_button_two, login_dialog_qq_img_two,
			login_dialog_weixin_img_two, login_dialog_huawei_img_two, vipExplain, forgetPassword, passwordText,registerText;
	private RelativeLayout loginLayout;
	private LinearLayout ll_login_name_password,threeLoginLayout, loginInLayout,qqLayout,wxLayout,threeLayout,pwLayout, appIconLayout, firstLoginBottomLayout, phoneLoginBottomLayout,codeLayout,forgetLayout;
	private ImageView login_back_imageview,logo,lastLogin,registerBtn,threeHint,wxHint,qqHint,pwHint;
	private Tencent mTencent;
	/**
	 * Parameters reused by every login request. Each request method clears the map before putting
	 * its own keys, so one call's keys never leak into the next.
	 */
	private Map<String, String> params;
	/**
	 * Request code for the Huawei sign-in intent; onActivityResult matches the same value as the
	 * literal 10000.
	 */
	public final int REQUEST_SIGN_IN_LOGIN_CODE = 10000;
	private AccountAuthParams mAuthParam;
	private AccountAuthService mAuthManager;
	public MyHandler handler;

	private TextView passLogin, phoneLogin, sendBtn, numLogin, changePhone;
	private View line1, line2, line3, line4, line5, line6, pwGone;
	/**
	 * Handler message that drives the one-second resend countdown on sendBtn.
	 */
	public static final int JUMPPOS = 0;
	/**
	 * Delays in milliseconds before the soft keyboard is shown: 500 when the page first opens, 100
	 * after later focus moves.
	 */
	private final int fiveTime = 500, oneTime = 100;
	private String code, password, phone;
	private TextView text1, text2, text3, text4, text5, text6;
	private OKhttpRequest request;
	/**
	 * Handler messages posted 200 ms after the one-key page is closed; handleMessage then switches
	 * to code login (1) or password login (2).
	 */
	private final int REQUEST_SIGN_IN_UNLOGIN = 1;
	private final int REQUEST_SIGN_IN_AUTH = 2;
	/**
	 * Screen state: 1 is code login and 2 is password login. 3 opens the one-key page, 4 and 5
	 * come from that page toward code or password login, and 6 is password login chosen on this
	 * page. 0 is the value when the intent has no loginType. showLayoutType rewrites 3 and 4 to 1,
	 * and 5 and 6 to 2.
	 */
	private int typeUI = 0;
	/**
	 * Seconds left in the resend countdown; handleMessage shows the value and decrements it once
	 * per second.
	 */
	private int time=119;
	private boolean flag = false;
	private boolean isAgree;
	/**
	 * Set once a login starts from the one-key page. It skips the in-page agreement check in
	 * getWxCode. On success, the page then closes through handler messages 3 and 4 rather than
	 * finishing at once.
	 */
	private boolean isSHANYAN = false;
	/**
	 * True once the user has left the one-key page for code or password login. Back and the title
	 * icon then reopen the one-key page instead of closing this activity.
	 */
	private boolean showOneKey = false;
	private ConfigUtils configUtils;
	/**
	 * Six digit boxes and their underlines, added in order in initData, so index i is the i-th
	 * code digit.
	 */
	private List<TextView> textViewList = new ArrayList<>();
	private List<View> viewList = new ArrayList<>();
	private MyVideoView videoView = null;
	private boolean isClick = false;
	private int isShanYanFinish = 0;

	/**
	 * Runs on the activity's handler. Message 0 re-posts itself every second until time reaches 0,
	 * then re-enables sendBtn and resets time to 120. Messages 1 and 2 show the code or password
	 * layout after the one-key page has closed. Message 3 closes that page and posts 4 one
	 * millisecond later to finish this activity, so the two screens close in that order.
	 */
	@Override
	protected void handleMessage(Message msg) throws Exception {
		super.handleMessage(msg);
		switch (msg.what) {
			case JUMPPOS:
				String nowStr;
				if(time==0){
					sendBtn.setEnabled(true);
					time = 120;
					nowStr = "重新获取";
				}else {
					// The post-decrement shows the current value and stores one less. Starting
					// from 119, the labels run from 119s down to 1s, and on the next tick time is
					// 0 and the button shows the retry text.
					nowStr = time-- + "s";
					mHandler.sendEmptyMessageDelayed(JUMPPOS, 1000);
				}
				sendBtn.setText(nowStr);
				break;
			case REQUEST_SIGN_IN_UNLOGIN:
				typeUI = 4;
				showLayoutType();
				loginInLayout.setVisibility(View.VISIBLE);
				break;
			case REQUEST_SIGN_IN_AUTH:
				typeUI = 5;
				showLayoutType();
				loginInLayout.setVisibility(View.VISIBLE);
				break;
			case 3//销毁授权页面
			:
				Log.d("is_sy_finish","销毁授权页面");
				OneKeyLoginManager.getInstance().finishAuthActivity();
				mHandler.sendEmptyMessageDelayed(4,1);
				break;
			case 4//销毁登录页面
			:
				Log.d("is_sy_finish","销毁登录页面");
				finish();
				break;
		}
	}

	/**
	 * Inflates the layout and sets a transparent, immersive title bar whose left icon reports
	 * clicks to onClick as title_leftIco. Then registers for EventBus events, which onDestroy
	 * undoes.
	 */
	@Override
	public void initViewFromXML() throws Exception {
		setContent(R.layout.activity_new_login);
		titleBuilder = new TitleBuilder(this).setTitleBarColor(R.color.transparent).isImmersive(true)
				.setLeftIcoShow().setLeftIcoListening(this).setLeftIco(R.mipmap.qt_login_page_white_back_icon).setStateViewColor(R.color.transparent);
		EventBus.getDefault().register(this);
	}

	@Override
	public void initData() throws Exception {
		isAgree = AppUtils.isAgree();
		configUtils = new ConfigUtils();
		// Installs a MyHandler on the application; its messages that carry a String are passed to
		// login as a WeChat code.
		MyApplication.getInstance().setHandler(new MyHandler());

		typeUI = getIntent().getIntExtra("loginType", 0);
		request = new OKhttpRequest(this);
		params = new HashMap<String, String>();
		login_username_edittext = (EditText) findViewById(R.id.login_username_edittext);
		login_password_edittext = (EditText) findViewById(R.id.login_password_edittext);
		login_dialog_weixin_img = (TextView) findViewById(R.id.login_dialog_weixin_img);
		login_dialog_qq_img = (TextView) findViewById(R.id.login_dialog_qq_img);
		zhuce = (TextView) findViewById(R.id.zhuce);
		forget_password = (TextView) findViewById(R.id.forget_password);
		login_login_button = (TextView) findViewById(R.id.login_login_button);
		login_back_imageview = (ImageView) findViewById(R.id.login_back_imageview);
		vipExplain = (TextView) findViewById(R.id.vipExplain);
		ll_login_name_password = (LinearLayout) findViewById(R.id.ll_login_name_password);
		appIconLayout = (LinearLayout) findViewById(R.id.appIconLayout);
		codeLayout = (LinearLayout) findViewById(R.id.codeLayout);
		passLogin = (TextView) findViewById(R.id.passLogin);
		forgetLayout = (LinearLayout) findViewById(R.id.forgetLayout);
		phoneLogin = (TextView) findViewById(R.id.phoneLogin);
		edNum = (EditText) findViewById(R.id.edNum);
		sendBtn = (TextView) findViewById(R.id.sendBtn);
		lastLogin = (ImageView) findViewById(R.id.lastLogin);
		pwGone = findViewById(R.id.pwGone);
		threeLayout = (LinearLayout)findViewById(R.id.threeLayout);
		wxLayout = (LinearLayout) findViewById(R.id.wxLayout);
		qqLayout = (LinearLayout) findViewById(R.id.qqLayout);
		pwLayout = (LinearLayout) findViewById(R.id.pwLayout);
		threeHint = (ImageView) findViewById(R.id.threeHint);
		wxHint = (ImageView) findViewById(R.id.wxHint);
		qqHint = (ImageView) findViewById(R.id.qqHint);
		pwHint = (ImageView) findViewById(R.id.pwHint);
		login_dialog_pw_img = (TextView) findViewById(R.id.login_dialog_pw_img_two);
		firstLoginBottomLayout = (LinearLayout)findViewById(R.id.firstLoginBottomLayout);
		phoneLoginBottomLayout = (LinearLayout)findViewById(R.id.phoneLoginBottomLayout);
		login_login_button_two = (TextView) findViewById(R.id.login_login_button_two);
		numLogin = (TextView) findViewById(R.id.numLogin);
		changePhone = (TextView) findViewById(R.id.changePhone);
		forgetPassword = (TextView) findViewById(R.id.forgetPassword);
		login_dialog_weixin_img_two = (TextView) findViewById(R.id.login_dialog_weixin_img_two);
		login_dialog_qq_img_two = (TextView) findViewById(R.id.login_dialog_qq_img_two);
		login_dialog_huawei_img_two = (TextView) findViewById(R.id.login_dialog_huawei_img_two);
		passwordText = (TextView) findViewById(R.id.passwordText);
		registerBtn = (ImageView) findViewById(R.id.registerBtn);
		registerText = (TextView) findViewById(R.id.registerText);
		loginLayout = (RelativeLayout) findViewById(R.id.loginLayout);
		logo = (ImageView) findViewById(R.id.logo);
		loginInLayout = (LinearLayout)findViewById(R.id.loginInLayout);
		threeLoginLayout = (LinearLayout)findViewById(R.id.threeLoginLayout);
		login_back_imageview.setColorFilter(getResources().getColor(R.color.white_themes_color));

		// The agreement checkbox starts from the stored agreement state. The login buttons, WeChat
		// and QQ all require it to be selected.
		registerBtn.setSelected(AppUtils.isAgree());
		Util.getSpannableTextColor(this,registerText,registerText.getText().toString(),"《用户协议》","《隐私政策》","用户协议","隐私政策",R.color.white_tab_line_color);

		//验证码
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		line4 = findViewById(R.id.line4);
		line5 = findViewById(R.id.line5);
		line6 = findViewById(R.id.line6);
		viewList.add(line1);
		viewList.add(line2);
		viewList.add(line3);
		viewList.add(line4);
		viewList.add(line5);
		viewList.add(line6);
		textViewList.add(text1);
		textViewList.add(text2);
		textViewList.add(text3);
		textViewList.add(text4);
		textViewList.add(text5);
		textViewList.add(text6);

		// Built with the application context and added at child index 0, so it sits under the
		// other children of loginLayout; initEvent starts playback.
		videoView = new MyVideoView(getApplicationContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		loginLayout.addView(videoView, 0, layoutParams);

		// Must run after every findViewById above, since every branch of showLayoutType touches
		// these views.
		showLayoutType();
		initEvent();

	}

	//授权页面跳转
	private void showLayoutType(){
		// Works in two passes. The first block turns the passing states 3 to 6 into 1 or 2 and
		// handles the one-key page; the second block sets the views for code (1) or password (2)
		// login. Example: typeUI 5 becomes 2 with showOneKey true, and then the password fields
		// are shown. State 0 matches neither block, so the layout stays as inflated.
		if (typeUI == 3){
			//设置授权页自定义参数
			OneKeyLoginManager.getInstance().setAuthThemeConfig(configUtils.getCJSConfig(this, clickListener));
			openLoginActivity();
			// After opening the one-key page, this activity falls back to code login, which is the
			// layout applied below it.
			typeUI = 1;
		}else if (typeUI == 1){//验证码
			//授权页关闭后就让当前页面显示
			loginInLayout.setVisibility(View.VISIBLE);
			threeLoginLayout.setVisibility(View.INVISIBLE);
		}else if (typeUI == 4){//从授权页切换到验证码登录
			typeUI = 1;
			showOneKey = true;
			loginInLayout.setVisibility(View.VISIBLE);
			threeLoginLayout.setVisibility(View.INVISIBLE);
		}else if (typeUI == 5){//从授权页切换到密码登录
			typeUI = 2;
			showOneKey = true;
			//授权页关闭后就让当前页面显示
			threeLoginLayout.setVisibility(View.INVISIBLE);
		}else if (typeUI == 6){//授权页密码登录用
			//授权页关闭后就让当前页面显示
			typeUI = 2;
			loginInLayout.setVisibility(View.VISIBLE);
		}
		if (typeUI == 1){  //验证码
			pwLayout.setVisibility(View.VISIBLE);
			pwGone.setVisibility(View.GONE);
			forgetPassword.setVisibility(View.GONE);
			ll_login_name_password.setVisibility(View.VISIBLE);
			appIconLayout.setVisibility(View.GONE);
			login_password_edittext.setVisibility(View.GONE);
			vipExplain.setVisibility(View.GONE);
			codeLayout.setVisibility(View.VISIBLE);
			passwordText.setVisibility(View.GONE);
			firstLoginBottomLayout.setVisibility(View.GONE);
			phoneLoginBottomLayout.setVisibility(View.VISIBLE);
			numLogin.setText("密码登录");
		}else if (typeUI == 2){
			forgetPassword.setVisibility(View.VISIBLE);
			pwLayout.setVisibility(View.GONE);
			pwGone.setVisibility(View.VISIBLE);
			loginInLayout.setVisibility(View.VISIBLE);
			ll_login_name_password.setVisibility(View.VISIBLE);
			appIconLayout.setVisibility(View.GONE);
			login_password_edittext.setVisibility(View.VISIBLE);
			vipExplain.setVisibility(View.GONE);
			codeLayout.setVisibility(View.GONE);
			firstLoginBottomLayout.setVisibility(View.GONE);
			phoneLoginBottomLayout.setVisibility(View.VISIBLE);
			numLogin.setText("验证码登录");
		}

		//设置不同类型的第三方登录按钮
		Drawable drawable = null;
		// MainActivity.loginAccount picks the third-party button. Huawei and OPPO get their own
		// icon. Google gets its icon, with QQ hidden when no QQ client is installed. DEFAULT hides
		// the third-party row entirely.
		switch (MainActivity.loginAccount){
			case HUAWEI:
				drawable=ContextCompat.getDrawable(this,R.mipmap.qt_login_page_hw_white_icon);
				break;
			case OPPO:
				drawable = ContextCompat.getDrawable(this,R.mipmap.qt_login_page_oppo_white_icon);
				break;
			case GOOGLE:
				drawable = ContextCompat.getDrawable(this,R.mipmap.google_pay_icon);
				if(!Util.isQQClientAvailable(this)){
					qqLayout.setVisibility(View.GONE);
				}
				break;
			case DEFAULT:
				threeLayout.setVisibility(View.GONE);
				break;
		}

		if(drawable!=null){
			// setCompoundDrawables draws nothing without bounds, so they are set from the
			// drawable's minimum size.
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			login_dialog_huawei_img_two.setCompoundDrawables(drawable,null,null,null);
		}
		//初始化上次登录信息
		if(!TextUtils.isEmpty(AppUtils.getLastLoginType())){
			if (AppUtils.getLastLoginType().equals("loginQQ")){//qq
				qqHint.setVisibility(View.VISIBLE);
			}else if (AppUtils.getLastLoginType().equals("loginWeChat")){//微信
				wxHint.setVisibility(View.VISIBLE);
			}else if (AppUtils.getLastLoginType().equals("loginPhone")){//密码
				pwHint.setVisibility(View.VISIBLE);
			}else if (AppUtils.getLastLoginType().equals("login_huawei")||AppUtils.getLastLoginType().equals("login_oppo")){//三方
				threeHint.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Plays the raw bg resource through an android.resource URI. onRestart starts it again and
	 * onStop stops it.
	 */
	private void initEvent() {
		VideoUtils.startBgVideo(videoView, getApplicationContext(), "android.resource://" + getPackageName() + "/" + R.raw.bg);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		VideoUtils.startBgVideo(videoView, getApplicationContext(), "android.resource://" + getPackageName() + "/" + R.raw.bg);
	}

	@Override
	protected void onStop() {
		super.onStop();
		videoView.stopPlayback();
	}

	/**
	 * Builds the new-user VIP text with an inline image. The img src is the drawable resource id
	 * written as a decimal string; the ImageGetter parses it back into an id and sizes the
	 * drawable to its intrinsic bounds.
	 */
	private void iconText() {
		Log.d("iconText","执行");
		if (vipExplain == null) {
			return;
		}
		String text = "新用户送<img src='" + R.mipmap.login_vip + "'/>天会员,全站免费听";
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int id = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		Spanned spanned = Html.fromHtml(text, imgGetter, null);

		vipExplain.setText(spanned);

	}

	@Override
	public void initListener() throws Exception {
		//小屏适配
		if(deviceHeight<=1920){
			ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();
			layoutParams.width=116;
			layoutParams.width=182;
			logo.setLayoutParams(layoutParams);
		}

		// Creates the Tencent instance that getQQCode uses; this activity is the listener for its
		// results.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		login_dialog_weixin_img.setOnClickListener(this);
		login_dialog_qq_img.setOnClickListener(this);
		login_login_button.setOnClickListener(this);
		login_back_imageview.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		passLogin.setOnClickListener(this);
		phoneLogin.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		login_dialog_pw_img.setOnClickListener(this);
		login_login_button_two.setOnClickListener(this);
		numLogin.setOnClickListener(this);
		changePhone.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		login_dialog_qq_img_two.setOnClickListener(this);
		login_dialog_weixin_img_two.setOnClickListener(this);
		login_dialog_huawei_img_two.setOnClickListener(this);
		logo.setOnClickListener(this);

		// Formats the phone field as 3-4-4 groups with spaces; for example, typing 13812345678
		// shows 138 1234 5678, which is 13 characters. Each setText runs this watcher again with
		// the new text, so the checks use exact lengths and act once per group boundary.
		login_username_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				final int s_length = s.toString().length();

				// A count of 0 means characters were removed. At lengths 4 and 9 the trailing
				// space is dropped too; for example, deleting 4 from 123 4 leaves 123 with a
				// trailing space, which is cut to 123.
				if (count == 0) { //删除一个字符时
					if (s_length == 4) {
						//删除一个空格后(光标停在两个字符中间)，内容应该是"123 "
						login_username_edittext.setText(s.subSequence(0, 3));
					}
					if (s_length == 9) {
						//删除一个空格后(光标停在两个字符中间)，内容应该是"123 4567 "
						login_username_edittext.setText(s.subSequence(0, 8));
					}
				}

				// One character was typed. At length 4 or 9 a space is inserted before it, so 1234
				// becomes 123 4 and 123 45678 becomes 123 4567 8.
				if (count == 1) {  //增加一个字符时
					if (s_length == 4) {
						//在editText中键入第4个字符时(光标停在第三个字符之后)，"123 "
						String s_1 = s.subSequence(0, 3).toString();
						String s_2 = s.subSequence(3, s_length).toString();
						login_username_edittext.setText(s_1 + " " + s_2);
					}
					if (s_length == 9) {
						//在editText中键入第9个字符时(光标停在第八个字符之后)，"123 4567 "
						String s_1 = s.subSequence(0, 8).toString();
						String s_2 = s.subSequence(8, s_length).toString();
						login_username_edittext.setText(s_1 + " " + s_2);
					}
				}

				//粘贴11位数字
				if (count == 11 && s_length == 11) {
					//"12345678901"
					String s_1 = s.subSequence(0, 3).toString();
					String s_2 = s.subSequence(3, s_length).toString();
					login_username_edittext.setText(s_1 + " " + s_2);
				}
				if (count == 12 && s_length == 12) {
					//在EditText中粘贴一串数字"12345678901"时
					String s_1 = s.subSequence(0, 8).toString();
					String s_2 = s.subSequence(8, s_length).toString();
					login_username_edittext.setText(s_1 + " " + s_2);
				}

				//设置光标永远停在文案后
				login_username_edittext.setSelection(login_username_edittext.getText().toString().length());
				// Thirteen characters is a full formatted number. It enables sendBtn and then
				// either moves focus to the password field (password login) or hides the keyboard
				// (code login). Any other length disables sendBtn.
				if (login_username_edittext.getText().toString().trim().length()==13){
					sendBtn.setEnabled(true);
					if(typeUI==2) {
						getPasswordDot(oneTime, login_password_edittext);
					}else if(typeUI==1){
						closeKeyboard();
					}
				}else {
					sendBtn.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		login_password_edittext.setTransformationMethod(new TransformationMethod());
		login_username_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
											   @Override
											   public void onFocusChange(View v, boolean hasFocus) {
												   int len = ((EditText) v).getText().toString().length();
											   }
										   }

		);
		login_password_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		login_password_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int len = ((EditText) v).getText().toString().length();
			}
		});

		// edNum holds the typed code, and the six TextViews show it one digit per box.
		edNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// At six characters the keyboard closes. In code login, the phone, password and
				// code are read and loginCode is sent without pressing the login button.
				if (s.toString().length() == 6) {
					closeKeyboard();
					if(typeUI==1) {
						phone = login_username_edittext.getText().toString().trim().replaceAll(" ","");
						password = login_password_edittext.getText().toString().trim();
						code = edNum.getText().toString().trim();
						loginCode();
					}
				}
				int length = edNum.getText().toString().length();
				// Highlights the underline at the next empty position; with 2 digits, line3 is
				// highlighted. At 6 digits no index matches, so every line is unhighlighted.
				for (int i = 0; i < viewList.size(); i++) {
					if (i == length) {
						viewList.get(i).setBackgroundColor(getResources().getColor(R.color.white_tab_line_color));
					} else {
						viewList.get(i).setBackgroundColor(getResources().getColor(R.color.white_phone_line_color));
					}
				}

				// Writes each digit into its box and blanks the boxes past the end, so deleting a
				// digit clears its box.
				if (edNum.getText().toString().length() != 0) {
					String numStr = edNum.getText().toString();
					for (int i = 0; i < numStr.length(); i++) {
						textViewList.get(i).setText(numStr.substring(i, i + 1));
					}
					if(numStr.length()<textViewList.size()){
						for (int i = numStr.length();i<textViewList.size();i++){
							textViewList.get(i).setText("");
						}
					}
				} else {
					for (int i = 0; i < textViewList.size(); i++) {
						textViewList.get(i).setText("");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// On focus, the first line is highlighted for an empty code and the last line for a full
		// one. Losing focus with an empty code clears the first line's highlight.
		edNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int len = edNum.getText().toString().length();
				if(hasFocus){
					if (len==0){
						viewList.get(0).setBackgroundColor(getResources().getColor(R.color.white_tab_line_color));
					}else if (len == 6){
						viewList.get(5).setBackgroundColor(getResources().getColor(R.color.white_tab_line_color));
					}
				}else {
					if (len==0){
						viewList.get(0).setBackgroundColor(getResources().getColor(R.color.white_phone_line_color));
					}
				}
			}
		});
		//设置最后一次手机号
		String phoneStr = PreferenceHelper.getString("phone","");
		if (!TextUtils.isEmpty(phoneStr)){
			clearPhone(false);
			login_username_edittext.setText(phoneStr);
			if(typeUI==2) {
				getPasswordDot(fiveTime, login_password_edittext);
			}
		}else {
			changePhone.setEnabled(false);
			changePhone.setAlpha(0.6f);
			showKeyboard(fiveTime, login_username_edittext);
		}

		// The one-key SDK's action listener keeps isAgree current for clickListener. When type is
		// 2, isAgree becomes whether actionCode is 1.
		OneKeyLoginManager.getInstance().setActionListener((type, actionCode, message) -> {
			if(type == 2){
				isAgree = actionCode == 1;
			}
		});

	}

	@Override
	public void fillView() throws Exception {

	}

	/**
	 * Makes the field focusable, focuses it and opens the keyboard after the given delay. Used for
	 * the password field and for edNum after a code is sent.
	 */
	private void getPasswordDot(int time, EditText et_password) {
		et_password.setFocusable(true);
		et_password.setFocusableInTouchMode(true);
		et_password.requestFocus();
		showKeyboard(time, et_password);
	}

	/**
	 * Each call creates a Timer whose task runs once, on the timer's own thread, after time
	 * milliseconds and asks the input method manager to show the keyboard for et.
	 */
	private void showKeyboard(int time, final EditText et) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et, 0);
			}
		}, time);
	}

	//关闭软键盘
	private void closeKeyboard(){
		// peekDecorView returns null when the window has no decor view yet; with no view there is
		// no window token to hide the keyboard from.
		View view = getWindow().peekDecorView();
		if (view != null){
			InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManger.hideSoftInputFromWindow(view.getWindowToken(),0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_dialog_weixin_img_two:
			case R.id.login_dialog_weixin_img:
				getWxCode();
				break;
			case R.id.login_dialog_qq_img_two:
			case R.id.login_dialog_qq_img:
				getQQCode();
				break;
			case R.id.zhuce:
				ActivityUtil.toRegisterActivity(this, 0);
				break;
			case R.id.forget_password:
			case R.id.forgetPassword:
				ActivityUtil.toRegisterActivity(this, 1);
				break;
			case R.id.registerBtn:
			    registerBtn.setSelected(!registerBtn.isSelected());
				break;
			case R.id.passLogin:
				ActivityUtil.toLoginActivity(this, 2);
				finish();
				break;
			case R.id.changePhone:
				clearPhone(true);
				break;
			case R.id.phoneLogin:
				finish();
				break;
			// numLogin's label switches between code and password login in showLayoutType, but the
			// click always either returns to the one-key page or closes this activity.
			case R.id.numLogin:
				backOneKeyLayout();
				break;
			case R.id.sendBtn:
				// Util.isFastClick(3000) gates sending; when it returns false, the tap is ignored.
				if (!Util.isFastClick(3000)){
					return;
				}
				// Strips the formatter's spaces so the request carries bare digits.
				phone = login_username_edittext.getText().toString().trim().replaceAll(" ","");
				getCode();
				break;
			case R.id.login_login_button:
			case R.id.login_login_button_two:
				phone = login_username_edittext.getText().toString().trim().replaceAll(" ","");
				password = login_password_edittext.getText().toString().trim();
				code = edNum.getText().toString().trim();
				// Checks run in this order: phone, password (password login only), code (code
				// login only), then the agreement box. The first failure shows a toast and stops.
				// In state 0 the phone check is skipped, and a tap that passes reopens this page
				// in password mode.
				if (phone.isEmpty() && typeUI != 0) {
					ToastUtil.showShort("请输入手机号");
					return;
				}
				if (password.isEmpty()&& typeUI == 2) {
					ToastUtil.showShort("请输入密码");
					return;
				}
				if (code.isEmpty()&& typeUI == 1) {
					ToastUtil.showShort("请输入验证码");
					return;
				}

				if (!registerBtn.isSelected()){
					ToastUtil.showShort("请先同意用户协议与隐私政策");
					return;
				}

				if (typeUI == 1){
					loginCode();
				}else if (typeUI == 0){
					ActivityUtil.toLoginActivity(this, 2);
					finish();
				}else {
					loginPhone();
				}
				break;
			case R.id.login_back_imageview:
				finish();
				break;
			// Behaves the same as onBackPressed.
			case R.id.title_leftIco:
				if (showOneKey){
					typeUI = 3;
					showLayoutType();
				}else {
				    finish();
				}
				break;
			case R.id.login_dialog_huawei_img_two:
				switch (MainActivity.loginAccount){
					case HUAWEI:
						get_huawei_openid();
						break;
					case OPPO:
						get_oppo_token();
						break;
				}
				break;
			// The password option on the first screen: state 6 shows password login without
			// setting showOneKey.
			case R.id.login_dialog_pw_img_two:
				typeUI = 6;//退回到授权页的密码登录页面
				showLayoutType();
				break;
		}
	}

	/**
	 * 有授权页时返回授权页，否则关闭页面
	 */
	private void backOneKeyLayout(){
		if (showOneKey){
			typeUI = 3;//预取号标识为3代表授权页
			showLayoutType();
		}else {
			finish();
		}
	}

	/**
	 * 授权页面整个点击返回都执行的方法
	 */
	@Override
	public void onBackPressed() {
		if (showOneKey){
			typeUI = 3;//预取号标识为3代表授权页
			showLayoutType();
		}else {
			finish();
		}
	}

	/**
	 * Chains two OPPO game center calls: doLogin, then on success doGetTokenAndSsoid, whose JSON
	 * result must contain token and ssoid. Either failure shows the SDK's message as a long toast.
	 */
	private void get_oppo_token() {
		GameCenterSDK.getInstance().doLogin(this, new ApiCallback() {
			@Override
			public void onSuccess(String resultMsg) {
				GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
					@Override
					public void onSuccess(String resultMsg) {
						try {
							JSONObject jsonObject2 = new JSONObject(resultMsg);
							String token = jsonObject2.getString("token");
							String ssoid = jsonObject2.getString("ssoid");
							login_oppo(token, ssoid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String resultMsg, int resultCode) {
						ToastUtil.showLong(resultMsg);
					}
				});
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				ToastUtil.showLong(resultMsg);
			}
		});
	}

	/**
	 * Builds Huawei account auth parameters with profile and authorization code, then starts the
	 * sign-in intent. The account comes back in onActivityResult under REQUEST_SIGN_IN_LOGIN_CODE.
	 */
	private void get_huawei_openid() {
		AccountAuthParamsHelper authParamsHelper;
		authParamsHelper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
		authParamsHelper.setProfile().setAuthorizationCode();
		mAuthParam = authParamsHelper.createParams();
		mAuthManager = AccountAuthManager.getService(NewLoginActivity.this, mAuthParam);
		startActivityForResult(mAuthManager.getSignInIntent(), REQUEST_SIGN_IN_LOGIN_CODE);
	}

	/**
	 * Sends the Huawei openid and display name as login_huawei; the reply arrives in
	 * handleActionSuccess.
	 */
	public void login_huawei_openid(String openid,String nickname,String avatar) {
		//设置登陆需要的参数
		if (params.size() != 0) {
			params.clear();
		}
		params.put("openid",openid);
		params.put("nickname",nickname);
		showLoadingDialog();
		request.get("login_huawei", "login_huawei", params);
	}

	/**
	 * URL-encodes the token with UTF-8 before putting it, but not the ssoid. If anything throws,
	 * the error is printed and no request is sent.
	 */
	public void login_oppo(String token,String ssoid) {
		//设置登陆需要的参数
		try {
			if (params.size() != 0) {
				params.clear();
			}
			params.put("token", URLEncoder.encode(token,"UTF-8"));
			params.put("ssoid", ssoid);
			showLoadingDialog();
			request.get("login_oppo", "login_oppo", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//微信登录的code
	public void login(String code) {
		//设置登陆需要的参数
		if (params.size() != 0) {
			params.clear();
		}
		// Receives the WeChat authorization code from MyHandler. It opens no loading dialog
		// itself; getWxCode already opened one unless the request came from the one-key page.
		params.put("code", code);
		request.get("login_wechat", "login_wechat", params);
	}

	//QQ登录
	public void loginQQ(String openID, String access_token) {
		//设置登陆需要的参数
		if (params.size() != 0) {
			params.clear();
		}
		// Receives either an existing session's openid and token from getQQCode or the values
		// parsed in onComplete.
		params.put("openid", openID);
		params.put("access_token", access_token);
		request.get("login_qq", "login_qq", params);
	}

	//密码登录
	public void loginPhone() {
		//设置登陆需要的参数
		if (params.size() != 0) {
			params.clear();
		}
		// Sends account and password as login_account and saves the phone so the next visit
		// prefills it.
		params.put("account", phone);
		params.put("password", password);
		PreferenceHelper.putString("phone",phone);
		showLoadingDialog();
		request.get("login_account", "login_account", params);
	}

	//发送验证码
	public void getCode() {
		//设置登陆需要的参数
		if (params.size() != 0) {
			params.clear();
		}
		// Uses action login_mobileget, so handleActionSuccess can tell a sent code apart from a
		// code login, even though the second argument is login_mobile in both cases.
		params.put("mobile", phone);
		params.put("u_action", "captcha");
		PreferenceHelper.putString("phone",phone);
		showLoadingDialog();
		request.get("login_mobileget", "login_mobile", params);
	}

	//验证码登录
	public void loginCode() {
		//设置登陆需要的参数
		if (params.size() != 0) {
			params.clear();
		}
		// Sent as login_mobile, the same action that handleActionSuccess treats as a completed
		// login.
		params.put("mobile", phone);
		params.put("captcha", code);
		params.put("u_action", "activate");
		PreferenceHelper.putString("phone",phone);
		showLoadingDialog();
		request.get("login_mobile", "login_mobile", params);
	}

	//微信登录
	public void getWxCode() {
	    // From the one-key page (isSHANYAN), the in-page checkbox and loading dialog are skipped;
	    // the callers set that page's own loading indicator instead. typeUI is stored as
	    // whereLogin before the request is sent.
	    if (!isSHANYAN){
			if (!registerBtn.isSelected()) {
				ToastUtil.showShort("请先同意用户协议与隐私政策");
				return;
			}
			showLoadingDialog();
        }
		PreferenceHelper.putInt("whereLogin", typeUI);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_deme_test";
		// Without WeChat installed, the dialog is closed and a toast is shown. Otherwise the code
		// arrives later through MyHandler, which calls login.
		if (MyApplication.mWxApi.isWXAppInstalled()) {
			MyApplication.mWxApi.sendReq(req);
		}else {
			dismissDialog();
			ToastUtil.showShort("请先安装微信");
		}
	}

	/**
	 * Reuses a valid Tencent session directly. Otherwise mTencent.login starts the QQ flow, whose
	 * result reaches onComplete, onError or onCancel through onActivityResult. Unlike getWxCode,
	 * the in-page checkbox is checked even when this is called from the one-key page.
	 */
	public void getQQCode() {
		if (!registerBtn.isSelected()) {
			ToastUtil.showShort("请先同意用户协议与隐私政策");
			return;
		}
		showLoadingDialog();
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "", this);
		} else {
			loginQQ(mTencent.getOpenId(), mTencent.getAccessToken());
		}
	}

	/**
	 * The handler given to MyApplication in initData. After WXEntryHandler handles a message, a
	 * non-null obj is cast to String and passed to login as the WeChat code.
	 */
	public class MyHandler extends WXEntryHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String obj = (String) msg.obj;
			if (obj != null) {
				NewLoginActivity.this.login(obj);
			}
		}
	}

	@Override
	public void handleActionSuccess(String action, Object response) {
		super.handleActionSuccess(action, response);
		try {
			dismissDialog();
			if (action.equals("login_wechat") || action.equals("login_account") || action.equals("login_mobile") || action.equals("login_qq") || action.equals("login_huawei") || action.equals("login_oppo") || action.equals("login_shanyan235")) {
				JSONObject responseJson = new JSONObject(response.toString());
				String token = responseJson.getString("token");
				PreferenceHelper.putString("token", token);
				ToastUtil.showShort(getString(R.string.login_success));
				JSONObject userJsonObject = responseJson.getJSONObject("data");
				Gson gson = new Gson();
				UserInfo userInfo = gson.fromJson(userJsonObject.toString(), UserInfo.class);
				userInfo.commit();
				PlayerUtils.addListerHistory();
				// This activity is registered too, so onEvent also receives this SUCCESS and
				// finishes there unless isSHANYAN is set.
				EventBus.getDefault().post(LoginStateEnum.SUCCESS);
				if (action.equals("login_wechat")) {
					PreferenceHelper.putBoolean("first_bind", true);
					PreferenceHelper.putString("loginType", "loginWeChat");
				} else if (action.equals("login_qq")) {
					PreferenceHelper.putBoolean("first_bind", true);
					PreferenceHelper.putString("loginType", "loginQQ");
				} else if (action.equals("login_account")) {
					PreferenceHelper.putString("loginType", "loginPhone");
				} else if (action.equals("login_mobile")) {
					PreferenceHelper.putString("loginType", "loginCode");
				} else if (action.equals("login_huawei")) {
					PreferenceHelper.putBoolean("first_bind", true);
					PreferenceHelper.putString("loginType", "login_huawei");
				} else if (action.equals("login_oppo")) {
					PreferenceHelper.putBoolean("first_bind", true);
					PreferenceHelper.putString("loginType", "login_oppo");
				} else if (action.equals("login_shanyan235")) {
					PreferenceHelper.putBoolean("first_bind", true);
					PreferenceHelper.putString("loginType", "login_shanyan235");
				}
				// From the one-key page, that page must close first: message 3, sent after 100 ms,
				// closes it and then posts 4 to finish this activity.
				if (isSHANYAN){
					mHandler.sendEmptyMessageDelayed(3,100);
				}else {
					finish();
				}
			} else if (action.equals("login_mobileget")) {
				sendBtn.setEnabled(false);
				mHandler.sendEmptyMessage(0);
				ToastUtil.showShort("发送验证码成功");
                viewList.get(0).setBackgroundColor(getResources().getColor(R.color.white_tab_line_color));
				getPasswordDot(oneTime, edNum);
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}

	}

	@Override
	public void handleActionError(String action, Object response) {
		super.handleActionError(action, response);
		try {
			dismissDialog();
			if (action.equals("login_wechat") || action.equals("login_account") || action.equals("login_mobile") || action.equals("login_mobileget") || action.equals("login_qq")) {
				JSONObject jsonObject = new JSONObject(response.toString());
				String errorMsg = jsonObject.getString("message");
				if (!TextUtils.isEmpty(errorMsg)) {
					ToastUtil.showShort(errorMsg + "");
				}
                EventBus.getDefault().post(LoginStateEnum.FAILED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onComplete(Object response) {
		try {
			showLoadingDialog();
			JSONObject initObj = new JSONObject(response.toString());
			String openID = initObj.getString("openid");
			String access_token = initObj.getString("access_token");
			Log.d("qqLoginBack","onComplete");
			loginQQ(openID, access_token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(UiError uiError) {
		Log.d("qqLoginBack","uiError"+uiError.errorDetail);
		dismissDialog();
		ToastUtil.showShort("QQ登录失败");
	}

	@Override
	public void onCancel() {
		dismissDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, this);
		if (resultCode == RESULT_OK ){
			switch (requestCode){
				case 0:
					finish();
					break;
				case 10000: // 登录操作
					Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
					if (authAccountTask.isSuccessful()) {
						// 获取帐号信息
						AuthAccount authAccount = authAccountTask.getResult();
						login_huawei_openid(authAccount.getOpenId(),authAccount.getDisplayName(),authAccount.getAvatarUriString());
					}
					break;
			}
		}
	}

	/**
	 * SUCCESS closes the page at once for in-page logins; one-key logins are closed by messages 3
	 * and 4 instead.
	 */
	public void onEvent(LoginStateEnum stateEnum) {
        if (stateEnum == LoginStateEnum.SUCCESS){
        	if (!isSHANYAN){
        		finish();
        	}
        }
	}

	/**
	 * Click handler for the custom views on the one-key page, passed in through getCJSConfig. wx
	 * and three check isAgree from the SDK listener, not the in-page checkbox. otherPhoneLogin and
	 * pw close the one-key page, then post 1 or 2 after 200 ms so handleMessage shows code or
	 * password login with showOneKey set.
	 */
	View.OnClickListener clickListener = v -> {
		switch (v.getId()){
			case R.id.wx:
				isSHANYAN = true;
				if (!isAgree){
					ToastUtil.showShort("请先同意用户协议与隐私政策");
					return;
				}
				OneKeyLoginManager.getInstance().setLoadingVisibility(true);
				getWxCode();
				break;
			case R.id.three:
				// On the first third-party attempt from the one-key page, the agreement is checked
				// and the loading dialog is shown; once isSHANYAN is set, later taps skip both.
				if(!isSHANYAN){
					if (!isAgree) {
						ToastUtil.showShort("请先同意用户协议与隐私政策");
						return;
					}
					showLoadingDialog();
				}
				isSHANYAN = true;
				switch (MainActivity.loginAccount){
					case HUAWEI:
						get_huawei_openid();
						break;
					case OPPO:
						get_oppo_token();
						break;
				}
				break;
			case R.id.otherPhoneLogin:
				OneKeyLoginManager.getInstance().finishAuthActivity();
				mHandler.sendEmptyMessageDelayed(1,200);
				break;
			case R.id.pw:
				OneKeyLoginManager.getInstance().finishAuthActivity();
				mHandler.sendEmptyMessageDelayed(2,200);
				break;
		}
	};

	/**
	 * Opens the one-key page with two callbacks. The first reports whether the page opened: 1000
	 * hides this activity's layout, and any other code keeps it visible as a fallback. The second
	 * reports actions on the page: 1011 finishes this activity, 1000 carries a JSON token that
	 * goes to oneKeyLogin, and any other code shows a failure toast.
	 */
	private void openLoginActivity() {
		OneKeyLoginManager.getInstance().openLoginAuth(false, (resultCode, result) -> {
			if (1000 == resultCode){ //拉起授权页
				loginInLayout.setVisibility(View.GONE);
				Log.e("VVV", "拉起授权页成功： _code==" + resultCode + "   _result==" + result);
			}else {
				loginInLayout.setVisibility(View.VISIBLE);
				Log.e("VVV", "拉起授权页失败： _code==" + resultCode + "   _result==" + result);
			}
		}, (resultCode, result) -> {
			if (1011 == resultCode){ //关闭授权页
				Log.e("VVV", "用户点击授权页返回： _code==" + resultCode + "   _result==" + result);
				finish();
			}else if (1000 == resultCode){ //获取Token（点击登录等）
				try {
					Log.e("VVV", "用户点击登录获取token成功： _code==" + resultCode);
					isSHANYAN = true;
					JSONObject object = new JSONObject(result);
					oneKeyLogin(object.getString("token"));
					OneKeyLoginManager.getInstance().setLoadingVisibility(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				ToastUtil.showShort("登录失败");
				Log.e("VVV", "用户点击登录获取token失败： _code==" + resultCode + "   _result==" + result);
			}
		});
	}

	/**
	 * Sends the one-key token as isp_token under action login_shanyan235. handleActionSuccess
	 * treats this as a login and, because isSHANYAN is set, closes the one-key page before
	 * finishing.
	 */
	private void oneKeyLogin(String token) {
		//设置登陆需要的参数
		if (params.size() != 0) {
			params.clear();
		}
		params.put("isp_token",token);
		request.get("login_shanyan235", "login_shanyan235", params);
	}

	/**
	 * Makes the same switches as clickListener, raised over EventBus. otherPhone and PW close the
	 * one-key page and post 1 or 2 after 200 ms. QQ, WeChat and three set isSHANYAN and start that
	 * login; three picks Huawei only for HUAWEI and OPPO for every other account.
	 */
	public void onEvent(LoginTypeChangeEnum onEnum) {
		if (onEnum == LoginTypeChangeEnum.otherPhone){
			OneKeyLoginManager.getInstance().finishAuthActivity();
			mHandler.sendEmptyMessageDelayed(1,200);
        }else if (onEnum == LoginTypeChangeEnum.PW){
			OneKeyLoginManager.getInstance().finishAuthActivity();
			mHandler.sendEmptyMessageDelayed(2,200);
		}else if (onEnum == LoginTypeChangeEnum.QQ){
			isSHANYAN = true;
			getQQCode();
		}else if (onEnum == LoginTypeChangeEnum.WeChat){
			isSHANYAN = true;
			OneKeyLoginManager.getInstance().setLoadingVisibility(true);
			getWxCode();
		}else if (onEnum == LoginTypeChangeEnum.three){
			isSHANYAN = true;
			if (MainActivity.loginAccount == LoginAccount.HUAWEI){
				get_huawei_openid();
			}else {
				get_oppo_token();
			}
		}
	}

	/**
	 * Returns the one-key page agreement state that the SDK action listener keeps.
	 */
	public boolean getIsAgree(){
		return isAgree;
	}

	private void clearPhone(boolean clear){
	}

}
