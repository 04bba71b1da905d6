/*
 * Builds and shows a bottom-anchored, transparent and undimmed dialog for typing live-room chat
 * messages. It restores a draft saved in preferences and saves the draft again on every edit. For
 * non-anchor users, a top strip of radio buttons switches between a web page of the room's fans
 * and a bubble picker with the input row. Bubble styles are fetched over HTTP and split by type
 * into fans and noble lists, and the adapter shows one of them by tab. The chosen bubble and its
 * font colour are stored per channel and user, applied to the input, and sent with each message
 * through ChatRoomManager, after which the dialog closes.
 */
package com.jalriza.quting.live.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.adapter.BubbleAdapter;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.ChatBg;
import com.jalriza.quting.live.ui.LiveRoomActivity;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.MaxHeightWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 弹幕输入弹框
 */
public class InputDialog extends BaseDialog implements View.OnClickListener, BubbleAdapter.OnItemClickListener {

    private String[] mTitles = {"粉丝专属", "贵族专属"};

    private EditText input_text;
    private InputMethodManager inputmanager;
    private ImageView send_text, edit_bg;
    private RadioGroup radioGroup;
    private LinearLayout linear_top_view, linear_bubble, linear_input;
    private RelativeLayout relative;
    private MaxHeightWebView webView;
    private RadioButton radioButton1, radioButton2, radioButton3;
    private LiveRoomActivity context;
    /**
     * The selected bubble as "tab+1,index,type", for example "1,3,0" for the fourth fans bubble of
     * type 0; it is null when none is chosen and is sent with every message.
     */
    private String bubble;
    private String font_color;
    private TabLayout tabLayout;
    private RecyclerView recycleView;

    /**
     * Index of the bubble tab, 0 for fans and 1 for nobles; only the tab listener writes it, and
     * onItemClick reads it to pick the drawable table.
     */
    private int tabPosition = 0;
    /**
     * The list the adapter is built with at init; setDataShow refills it in place from fansData or
     * nobleData and never replaces the instance, then notifies the adapter.
     */
    private List<ChatBg.Bubble> data = new ArrayList<>();
    private List<ChatBg.Bubble> fansData = new ArrayList<>();
    private List<ChatBg.Bubble> nobleData = new ArrayList<>();
    private String channel_id, user_id;
    private boolean isAnthor = false;
    private DialogInterface.OnDismissListener onDismissListener;
    private BubbleAdapter adapter;
    /**
     * Saved bubble position read from preferences: setDataShow treats slot 0 as the tab number
     * plus one and slot 1 as the item index in that tab.
     */
    private int[] positionArr;
    private View.OnClickListener sendClick;

    /**
     * Runs keyboard changes on the main thread: message 0 shows the keyboard on the input and 1
     * hides it; init posts 0 after 100 ms so the request comes once the dialog window is shown.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideSoftInput(false, input_text);
                    break;

                case 1:
                    hideSoftInput(true, input_text);
                    break;
            }
            return true;
        }
    });

    /**
     * Fields are assigned before init because init reads isAnthor, channel_id and user_id; an
     * exception from init is only printed, so the dialog can be left partly built.
     */
    public InputDialog(LiveRoomActivity context, boolean isAnthor, String channel_id, String user_id,
                       DialogInterface.OnDismissListener onDismissListener, View.OnClickListener sendClick) {
        this.context = context;
        this.isAnthor = isAnthor;
        this.channel_id = channel_id;
        this.user_id = user_id;
        this.sendClick = sendClick;
        this.onDismissListener = onDismissListener;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: initDialog creates mDialog before any view lookup, and the adapter is
     * created before getChatData, whose success callback calls setDataShow, which uses the
     * adapter.
     */
    public void init() throws Exception {
        initDialog(context, null, R.layout.live_input_dialog_layout, 0, true);
        inputmanager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        webView = mDialog.findViewById(R.id.webView);
        radioGroup = mDialog.findViewById(R.id.radioGroup);
        linear_top_view = mDialog.findViewById(R.id.linear_top_view);
        relative = mDialog.findViewById(R.id.relative);
        edit_bg = mDialog.findViewById(R.id.edit_bg);
        linear_bubble = mDialog.findViewById(R.id.linear_bubble);
        linear_input = mDialog.findViewById(R.id.linear_input);
        radioButton1 = mDialog.findViewById(R.id.radioButton1);
        radioButton2 = mDialog.findViewById(R.id.radioButton2);
        radioButton3 = mDialog.findViewById(R.id.radioButton3);
        tabLayout = mDialog.findViewById(R.id.tab_layout);
        recycleView = mDialog.findViewById(R.id.recycleView);
        input_text = mDialog.findViewById(R.id.input_text);
        send_text = mDialog.findViewById(R.id.send_text);

        // Restores the unsent draft with the cursor at its end, and sets the send button's
        // brightness from its length.
        String cache_input_text = PreferenceHelper.getString("live_input_text", null);
        if (!TextUtils.isEmpty(cache_input_text)) {
            input_text.setText(cache_input_text);
            input_text.setSelection(cache_input_text.length());
            setButtonSelect(cache_input_text.length());
        } else {
            setButtonSelect(0);
        }

        // Anchors do not get the top strip, so they never see the fans page or the bubble picker.
        if (isAnthor) {
            linear_top_view.setVisibility(View.GONE);
        } else {
            linear_top_view.setVisibility(View.VISIBLE);
        }

        handler.sendEmptyMessageDelayed(0, 100);
        recycleView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new BubbleAdapter(context, data);
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);
        webSetting();
        initListener();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // Clears the window background, removes the dim and anchors the dialog to the bottom of
        // the screen; this is done after show.
        Window window = mDialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        // The caller's listener is attached here; send removes it again before closing.
        setOnDismissListener(onDismissListener);

        getChatData();
    }

    public void initListener() throws Exception {
        send_text.setOnClickListener(this);

        // The first button shows the fans page and hides the keyboard, bubble row and input; the
        // second restores them and opens the keyboard; any other checked id changes nothing.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radioButton1:
                    hideSoftInput(true, input_text);
                    webView.setVisibility(View.VISIBLE);
                    linear_bubble.setVisibility(View.GONE);
                    linear_input.setVisibility(View.GONE);
                    break;

                case R.id.radioButton2:
                    hideSoftInput(false, input_text);
                    webView.setVisibility(View.GONE);
                    linear_bubble.setVisibility(View.VISIBLE);
                    linear_input.setVisibility(View.VISIBLE);
                    break;
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only stores the tab and refills the list; the saved bubble is highlighted again
                // only when this tab is the saved one.
                tabPosition = tab.getPosition();
                if (adapter != null) {
                    adapter.setType(tabPosition);
                }
                setDataShow(false, tabPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        input_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit stores the whole text as the draft; the end of the changed range is
                // passed as the length, for example typing a fourth character gives start 3 and
                // count 1, so 4.
                PreferenceHelper.putString("live_input_text", s.toString());
                setButtonSelect(start + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        input_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the keyboard's Send action or a hardware Enter key; returning true
                // consumes every editor action, including ones other than send.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    send();
                }
                return true;
            }
        });
    }

    /**
     * Hides the keyboard before closing so it does not stay open over the activity.
     */
    @Override
    public void dismiss() {
        hideSoftInput(true, input_text);
        super.dismiss();
    }

    /**
     * Closes the underlying dialog only when it is still showing.
     */
    public void onDismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_text:
                send();
                break;
        }
    }

    /**
     * 获取聊天气泡信息
     */
    public void getChatData() {
        // Asks for the channel's bubble list; on success the two lists are cleared first so
        // repeated calls do not duplicate items, type 0 goes to fans, type 1 to nobles, and any
        // other type is dropped; failures are ignored and the lists keep their contents.
        HashMap<String, String> map = new HashMap<>();
        map.put("channel_id", channel_id + "");
        new OKhttpRequest().get(ChatBg.class, "https://api.example/live/reward/chatconfig",
                "https://api.example/live/reward/chatconfig", map,
                new CallBack() {
                    @Override
                    public void success(String url, Object result) {
                        ChatBg data = (ChatBg) result;
                        if (data != null && data.getData() != null) {
                            fansData.clear();
                            nobleData.clear();
                            for (ChatBg.Bubble gift : data.getData()) {
                                if (gift.getType() == 0) {
                                    fansData.add(gift);
                                } else if (gift.getType() == 1) {
                                    nobleData.add(gift);
                                }
                            }
                            // The first display after loading, which restores the saved tab and
                            // bubble.
                            setDataShow(true, -1);
                        }
                    }

                    @Override
                    public void fail(String url, Object result) {
                    }
                });
    }

    /**
     * 设置数据展示
     */
    public void setDataShow(boolean isFirst, int position) {
        // Re-reads the saved bubble on every call; the integer from getBubble is 0 when none is
        // saved and is otherwise used directly as the input's background drawable; the local
        // tabPosition below is separate from the field and leaves it unchanged.
        positionArr = PreferenceHelper.getBubblePosition(channel_id, user_id);
        int bubble = PreferenceHelper.getBubble(channel_id, user_id);
        int itemPosition = positionArr[1];
        int tabPosition = 0;
        if (isFirst) {
            if (bubble == 0) {
                tabPosition = 0;
                relative.setBackground(ContextCompat.getDrawable(context, R.drawable.edit_profile_item_bg));
                input_text.setBackground(null);
            } else {
                // For example, a saved array of {2,1,0} gives tab 1 (nobles) and bubble "2,1,0";
                // selecting a tab other than the current one also fires the tab listener, which
                // calls setDataShow(false, 1).
                tabPosition = positionArr[0] - 1;
                this.bubble = positionArr[0] + "," + positionArr[1] + "," + positionArr[2];
                relative.setBackground(null);
                input_text.setBackground(ContextCompat.getDrawable(context, bubble));
                tabLayout.getTabAt(tabPosition).select();
            }
        } else {
            tabPosition = position;
        }
        // Colour saved with the bubble, with grey #666666 as the default when none is saved.
        String font_color = PreferenceHelper.getString("fans_bubble_color" + channel_id + user_id, "#666666");
        input_text.setTextColor(Color.parseColor(font_color));
        this.font_color = font_color;

        data.clear();
        if (tabPosition == 0) {
            data.addAll(fansData);
        } else {
            data.addAll(nobleData);
        }

        // Marks the saved item only when the shown tab is the saved one; otherwise the adapter
        // keeps its current selection.
        if (tabPosition == positionArr[0] - 1) {
            adapter.setBubbleSelect(itemPosition);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * When the clicked item's isSelect() is false, the stored bubble and colour are cleared and
     * the default backgrounds return; otherwise the item's drawable and colour are applied and
     * saved.
     */
    @Override
    public void onItemClick(View view, int position, ChatBg.Bubble item) {
        if (!item.isSelect()) {
            bubble = null;
            PreferenceHelper.putString("fans_bubble_index"+channel_id+user_id, null);
            PreferenceHelper.putString("fans_bubble_color"+channel_id+user_id, null);
            input_text.setTextColor(ContextCompat.getColor(context, R.color.white_gray_color1));
            relative.setBackground(ContextCompat.getDrawable(context, R.drawable.edit_profile_item_bg));
            input_text.setBackground(null);
        } else {
            int[] bubbleData = null;
            // The drawable table comes from the tab field, so the click is read against the tab
            // last chosen by the user.
            switch (tabPosition) {
                case 0:
                    // A copy of the shared ChannelData array, so the first-recharge drawable in
                    // slot 0 does not reach later readers of that array.
                    bubbleData = ChannelData.fans_chat_bubble.clone();
                    if (item.getGet_type_for_first_charge()) {
                        bubbleData[0] = R.drawable.first_recharge_chat_bubble;
                    }
                    break;

                case 1:
                    bubbleData = ChannelData.noble_chat_bubble;
                    break;
            }

            // Positions beyond the drawable table change nothing; for example tab 0, position 2
            // and type 1 store "1,2,1" and use fans drawable 2.
            if (position < bubbleData.length) {
                bubble = (tabPosition + 1)+","+position+","+item.getGet_type();
                font_color = item.getFontColor();
                PreferenceHelper.putString("fans_bubble_index"+channel_id+user_id, bubble);
                PreferenceHelper.putString("fans_bubble_color"+channel_id+user_id, item.getFontColor());
                input_text.setTextColor(Color.parseColor(item.getFontColor()));
                input_text.setBackground(ContextCompat.getDrawable(context, bubbleData[position]));
                relative.setBackground(null);
            }
        }
    }

    /**
     * 发送
     */
    public void send() {
        // Sends only non-empty text, and only when AppUtils.isLoginDialog returns true; the
        // message goes out as type 10000 carrying the text, bubble and colour.
        String text = input_text.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (AppUtils.isLoginDialog(context)) {
                com.jalriza.quting.live.model.Message.ContentBean bean =
                        new com.jalriza.quting.live.model.Message.ContentBean(text, bubble, font_color);
                ChatRoomManager.instance(context).sendMessage(10000, bean);
                // Clears the saved draft so the next dialog opens empty; clearing the field also
                // dims the button through the text watcher.
                PreferenceHelper.putString("live_input_text", null);
                input_text.setText("");
                setButtonSelect(0);
                if (sendClick != null) {
                    sendClick.onClick(input_text);
                }

                // The dismiss listener is removed before closing, so the caller's dismiss callback
                // does not run after a send; sendClick has already been told.
                setOnDismissListener(null);
                dismiss();
            }
        }
    }

    /**
     * 发送按钮状态
     * @param start
     */
    public void setButtonSelect(int start) {
        // Only changes brightness: 1 when the length is positive and 0.2 otherwise; the button
        // stays clickable because send checks for empty text itself.
        if (start > 0) {
            send_text.setAlpha(1f);
        } else {
            send_text.setAlpha(0.2f);
        }
    }

    /**
     * 隐藏或显示软键盘
     *
     * @param hide
     */
    public void hideSoftInput(boolean hide, EditText edit_text) {
        // Hiding clears focus and closes the keyboard through the window token; showing requests
        // focus, shows the cursor and forces the keyboard with SHOW_FORCED.
        if (hide) {
            edit_text.clearFocus();
            inputmanager.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
        } else {
            edit_text.requestFocus();
            edit_text.setCursorVisible(true);
            inputmanager.showSoftInput(edit_text, InputMethodManager.SHOW_FORCED);
        }
    }

    public void webSetting() {
        // The page address takes the channel id and the anchor id from the chat room manager's
        // channel data, and it is loaded with the request headers from OKhttpRequest.headParmas.
        String url = String.format("https://api.example/live/reward/clientFansListHtml?channel_id=%1s&channel_userid=%2s",
                channel_id, ChatRoomManager.instance(context).getChannelData().getAnchorId());

        webView.loadUrl(url, OKhttpRequest.headParmas());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(mChromeClient);

        WebSettings settings = webView.getSettings();
        // The page runs JavaScript with DOM storage; file access is off, and from API 21 mixed
        // content uses compatibility mode.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false); // 隐藏webview缩放按钮
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false); // 是否允许访问文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Only passes the received title on to the default handling.
     */
    WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Every link the page opens goes to Util.getJumpUrl, whose result decides whether the WebView
     * skips loading it.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return Util.getJumpUrl(context, webView, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };
}
