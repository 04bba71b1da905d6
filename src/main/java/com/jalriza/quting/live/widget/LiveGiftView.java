/*
 * Runs the gift panel of a live room: it binds the panel's views from the hosting activity, lists
 * the online seat occupants as possible recipients, and shows two gift tabs, regular gifts and the
 * backpack. A gift picked in a GiftFragment arrives through checkGift, which also records the tab
 * it came from. The give button checks free-gift limits and the balance against the unit price
 * times count times recipients. It then calls ChatRoomManager.givingGift, and the success callback
 * updates the stored balance, the asset progress and the fragment lists. The balance, the selected
 * gift, the count and the recipient list are fields shared by all these callbacks.
 */
package com.jalriza.quting.live.widget;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.bean.GiftUser;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.live.adapter.GiftNumAdapter;
import com.jalriza.quting.live.adapter.GiftUserAdapter;
import com.jalriza.quting.live.dialog.FirstChargeDialog;
import com.jalriza.quting.live.dialog.SelectGiftNumPopWindow;
import com.jalriza.quting.live.fragment.GiftFragment;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.Message;
import com.jalriza.quting.live.model.Seat;
import com.jalriza.quting.live.model.UserLiveLable;
import com.jalriza.quting.live.ui.LiveRoomActivity;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的 礼物
 */
public class LiveGiftView implements GiftUserAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener, GiftFragment.SelectGift, GiftNumAdapter.OnGridItemClickListener, ViewPager.OnPageChangeListener {
    private LiveRoomActivity activity;
    private View liveGiftView;
    private ProgressBar asset_progress;
    private LinearLayout linear_bottom_layout;
    private ImageView asset_icon;
    private HtmlTextView asset_text;
    private TextView rechargeBtn;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private RecyclerView giftUser;

    private TextView tingbi_num;
    private RecyclerView select_num_list;
    private TextView select_num;
    private CheckBox select_all_user;
    private TextView give;
    private LinearLayout gift_select_user;
    private TextView recharge;

    private List viewPagerList;
    private String[] titlelist;

    private GiftFragment giftFragment1;
    private GiftFragment giftFragment2;
    private UserLiveLable userLiveLable;
    private String channel_id;
    private int give_user_id;
    /**
     * Recipient candidates built by setSeatUserData; when it is non-empty, index 0 is the anchor,
     * and an item's enable flag marks it as a selected recipient.
     */
    private List<GiftUser> gift_user = new ArrayList<>();
    private GiftUserAdapter userAdapter;
    /**
     * Number of copies per recipient, set by the number grid or the popup; it starts at 1.
     */
    private int count = 1;
    private int currentPage = 0;    // 0 普通礼物 1 礼物背包
    private int checkGiftPage = 0;  // 选中礼物所在的页 0 普通礼物 1 礼物背包

    /**
     * Set once a gift with a non-zero consume price has been sent successfully, and never reset
     * inside this class.
     */
    private boolean isSend = false;

    /**
     * Gift last picked in either tab; it stays null until the first pick, and the give button does
     * nothing until then.
     */
    private GiftBean.Gift checkGift;
    private SelectGiftNumPopWindow selectGiftNumPopWindow;

    /**
     * Non-null only while a first-charge dialog opened here is showing; its dismiss listener
     * clears it.
     */
    private FirstChargeDialog firstChargeDialog;

    /**
     * Registers itself first as the global SelectGift listener, so gift picks in the fragments
     * reach checkGift. The onClickListener field is an instance initializer, so it is already set
     * when the body attaches it to the views.
     */
    public LiveGiftView(LiveRoomActivity activity, UserLiveLable userLiveLable, String channel_id, int give_user_id) {
        ListenerManager.getInstance().setSelectGift(this);
        this.activity = activity;
        liveGiftView = activity.findViewById(R.id.liveGiftView);

        asset_progress = (ProgressBar) activity.findViewById(R.id.asset_progress);
        linear_bottom_layout = (LinearLayout) activity.findViewById(R.id.linear_bottom_layout);
        asset_icon = (ImageView) activity.findViewById(R.id.asset_icon);
        asset_text = (HtmlTextView) activity.findViewById(R.id.asset_text);
        rechargeBtn = activity.findViewById(R.id.rechargeBtn);
        tabLayout = (SlidingTabLayout) activity.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        giftUser = (RecyclerView) activity.findViewById(R.id.giftUser);

        tingbi_num = (TextView) activity.findViewById(R.id.tingbi_num);
        select_num_list = (RecyclerView) activity.findViewById(R.id.select_num_list);
        select_num_list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        GiftNumAdapter giftNumAdapter = new GiftNumAdapter(activity, this);
        select_num_list.setAdapter(giftNumAdapter);

        select_num = (TextView) activity.findViewById(R.id.select_num);
        select_all_user = (CheckBox) activity.findViewById(R.id.select_all_user);
        give = (TextView) activity.findViewById(R.id.give);
        gift_select_user = (LinearLayout) activity.findViewById(R.id.gift_select_user);
        recharge = (TextView) activity.findViewById(R.id.recharge);

        select_all_user.setOnCheckedChangeListener(this);
        give.setOnClickListener(onClickListener);
        liveGiftView.setOnClickListener(onClickListener);
        // The content area gets the same listener, but no branch matches its id, so taps inside it
        // are consumed and do not reach liveGiftView, which would close the panel.
        activity.findViewById(R.id.linear_content).setOnClickListener(onClickListener);
        activity.findViewById(R.id.close).setOnClickListener(onClickListener);
        recharge.setOnClickListener(onClickListener);
        select_num.setOnClickListener(onClickListener);
        rechargeBtn.setOnClickListener(onClickListener);
        initData(userLiveLable, channel_id, give_user_id);
    }

    /**
     * Can be called again to reuse the panel for another target user; it shows the panel,
     * refreshes balance and assets, rebuilds the recipient list, then recreates both gift
     * fragments.
     */
    public void initData(UserLiveLable userLiveLable, String channel_id, int user_id) {
        this.userLiveLable = userLiveLable;
        this.channel_id = channel_id;
        this.give_user_id = user_id;
        setLiveGiftViewVisibility(View.VISIBLE);
        setMonreyDataShow(true);
        setSeatUserData();
        setGiftDataViewPager();
    }

    /**
     * The stored balance is in units ten times smaller than what is shown: a user_money of 125
     * displays as 12.5. The give button's look only compares against the price of one gift, not
     * count times recipients.
     */
    public void setMonreyDataShow(boolean isAssert) {
        tingbi_num.setText(Util.myPercentDecimaOne((double) UserInfo.getInstance().getUser_money() / 10));
        int res = checkGift != null && (double) UserInfo.getInstance().getUser_money() / 10 >= checkGift.getReward_num() ? R.drawable.white_search_play_btn_bg : R.drawable.white_search_download_btn_bg;
        give.setBackgroundResource(res);
        if (isAssert) setUserAssert();
        // A non-null dialog means the user came back from the first-charge dialog, so the reward
        // is reported and the backpack tab is reloaded to show granted items.
        if (firstChargeDialog != null) {
            ToastUtil.showLong("领取成功");
            firstChargeDialog.getFirstChargeResult();
            giftFragment2.refreshGiftData();
        }
        boolean firstRecharge = ChatRoomManager.instance(activity).getChannelData().isFirstRecharge();
        rechargeBtn.setVisibility(firstRecharge ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The bar runs from 0 to the next level's score. The hint shows the remaining score times ten
     * with no decimals: next level 50 and score 32.5 give 17.5, shown as 175.
     */
    public void setUserAssert() {
        if (userLiveLable != null) {
            GlideUtil.loadImage(asset_icon, userLiveLable.getAsset_icon());
            asset_progress.setMax((int) userLiveLable.getAsset_next_level_score());
            asset_progress.setProgress((int) userLiveLable.getAsset_score());
            double x = userLiveLable.getAsset_next_level_score() - userLiveLable.getAsset_score();
            asset_text.setHtmlFromString(activity.getString(R.string.asset_hint, new DecimalFormat("0").format(x * 10)), false, false);
        }
    }

    /**
     * Skips empty seats, the id "0", users who are not online and the current user. Each remaining
     * seat is labelled by its 1-based index, and its checked state follows the select-all box.
     */
    public void setSeatUserData() {
        gift_user.clear();
        ChannelData channelData = ChatRoomManager.instance(activity).getChannelData();

        for (int i = 0; i < ChatRoomManager.instance(activity).getChannelData().getSeatArray().length; i++) {
            final Seat seat = channelData.getSeatArray()[i];
            if (seat == null || TextUtils.isEmpty(seat.getUserId()) || seat.getUserId().equals("0") || !channelData.isUserOnline(seat.getUserId()) || (seat.getUserId().equals(UserInfo.getInstance().getUser_id() + "")))
                continue;
            GiftUser giftUser = new GiftUser(seat.getUserId(), seat.getUser_avatar(), "麦位" + (i + 1), select_all_user.isChecked(), channelData.isUserMuted(seat.getUserId()));
            gift_user.add(giftUser);
        }
        // The anchor is added at the front only when some seat user qualifies, and it starts
        // selected. With no seat users the list stays empty, and give() falls back to
        // give_user_id.
        if (gift_user.size() > 0) {
            gift_select_user.setVisibility(View.VISIBLE);
            GiftUser giftUser = new GiftUser(channelData.getAnchorId(), channelData.getmAnchorAvatar(), "主播", true, channelData.isUserMuted(channelData.getAnchorId()));
            gift_user.add(0, giftUser);
        }
        setUserAdapter();
    }

    /**
     * Builds a new adapter and layout manager on every call, so any change to gift_user before
     * this call is shown.
     */
    public void setUserAdapter() {
        userAdapter = new GiftUserAdapter(activity, gift_user);
        userAdapter.setOnItemClickListener(this);
        giftUser.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        giftUser.setAdapter(userAdapter);
    }

    /**
     * Tab position 0 is the regular list and 1 the backpack (the fragment built with true).
     * onPageSelected relies on this order to fill currentPage, and the last tab shown is
     * reselected.
     */
    private void setGiftDataViewPager() {
        viewPagerList = new ArrayList();
        titlelist = new String[]{"普通礼物", "礼物背包"};
        giftFragment1 = GiftFragment.newInstance(channel_id, false);
        giftFragment2 = GiftFragment.newInstance(channel_id, true);
        viewPagerList.add(giftFragment1);
        viewPagerList.add(giftFragment2);
        viewPager.setAdapter(new HomePageTabAdapter(activity.getSupportFragmentManager(), viewPagerList));
        tabLayout.setViewPager(viewPager, titlelist);
        tabLayout.setCurrentTab(currentPage);
    }

    @Override
    public void onItemClick(View view, int position, Seat seat) {
        // Position indexes gift_user directly, including the anchor at 0; a tap toggles selection
        // rather than setting it.
        GiftUser giftUser = gift_user.get(position);
        giftUser.setEnable(!giftUser.isEnable());
        userAdapter.notifyItemChanged(position);
    }

    public boolean isSend() {
        return isSend;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Overwrites every item's selection, including any toggled one by one, with the box's
        // state.
        for (GiftUser giftUser : gift_user) {
            giftUser.setEnable(isChecked);
        }
        userAdapter.notifyDataSetChanged();
    }

    private StringBuffer buffer_give_user_id;

    /**
     * Builds a comma-separated id list of the selected recipients, for example "12,34", trimming
     * the trailing comma. If no candidates exist, the single target id from initData is used
     * instead.
     */
    public void give(String gift_id, int deposit) {
        buffer_give_user_id = new StringBuffer();
        if (gift_user.size() == 0) {
            buffer_give_user_id.append(give_user_id);
        } else {
            for (GiftUser giftUser : gift_user) {
                if (giftUser.isEnable()) {
                    buffer_give_user_id.append(giftUser.getUserId() + ",");
                }
            }
            if (buffer_give_user_id.length() > 0)
                buffer_give_user_id.deleteCharAt(buffer_give_user_id.length() - 1);
        }
        if (TextUtils.isEmpty(buffer_give_user_id)) {
            ToastUtil.showLong("请选择要送给谁");
            return;
        }
        // checkGiftPage tells the server whether the gift comes from the regular list (0) or the
        // backpack (1), so it must match the tab the gift was picked from.
        ChatRoomManager.instance(activity).givingGift(gift_id + "", checkGiftPage, count, buffer_give_user_id, new CallBack() {
            @Override
            public void success(String caller, Object codeMsg) {
                Message message = (Message) codeMsg;
                userLiveLable = message.user;
                // A zero consume price with a zero unit price is a free gift, so the current tab's
                // fragment reloads to show the updated remaining counts.
                if (message.getConsume_price() == 0) {
                    if (checkGift.getReward_num() == 0) {
                        switch (tabLayout.getCurrentTab()) {
                            case 0:
                                giftFragment1.refreshGiftData();
                                break;
                            case 1:
                                giftFragment2.refreshGiftData();
                                break;
                        }
                    }
                } else {
                    isSend = true;
                }
                // The local balance is reduced only when it covers the reported price, so it never
                // goes negative here; assets refresh only when something was paid.
                if (UserInfo.getInstance().getUser_money() >= message.getConsume_price()) {
                    UserInfo.getInstance().setUser_money(UserInfo.getInstance().getUser_money() - message.getConsume_price());
                }
                setMonreyDataShow(message.getConsume_price() > 0);
            }

            @Override
            public void fail(String caller, Object codeMsg) {

            }
        });
    }

    /**
     * Counts selected candidates, with a floor of 1 to match give()'s single fallback recipient
     * when the list is empty: three selected gives 3, an empty list gives 1.
     */
    private int recipientCount() {
        int n = 0;
        for (GiftUser giftUser : gift_user) {
            if (giftUser.isEnable()) {
                n++;
            }
        }
        return Math.max(n, 1);
    }

    public void setLiveGiftViewVisibility(int visibility) {
        liveGiftView.setVisibility(visibility);
    }

    public boolean getLiveGiftViewISVisibility() {
        return liveGiftView.getVisibility() == View.VISIBLE;
    }

    /**
     * Stores the tab active at pick time, so a later tab switch does not change which source
     * givingGift reports.
     */
    @Override
    public void checkGift(GiftBean.Gift gift) {
        this.checkGift = gift;
        this.checkGiftPage = currentPage;
        setMonreyDataShow(false);
    }

    /**
     * Called after a fragment loads its gifts, refreshing the first-charge button from channel
     * data.
     */
    @Override
    public void getGiftDataSuccess() {
        boolean firstRecharge = ChatRoomManager.instance(activity).getChannelData().isFirstRecharge();
        rechargeBtn.setVisibility(firstRecharge ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onGridItemClickListener(View view, int position, int num) {
        // A value of -1 is the grid's entry for a custom number, which opens a popup anchored
        // below the bottom bar. Any other value is used as the count directly, and the grid
        // collapses back to the number label.
        if (num != -1) {
            count = num;
            select_num.setText(count + "");
            select_num.setVisibility(View.VISIBLE);
            select_num_list.setVisibility(View.GONE);
        } else {
            int[] pos = new int[2];
            linear_bottom_layout.getLocationOnScreen(pos);
            selectGiftNumPopWindow = new SelectGiftNumPopWindow(activity, new SelectGiftNumPopWindow.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int num) {
                    count = num;
                    select_num.setText(count + "");
                    select_num.setVisibility(View.VISIBLE);
                    select_num_list.setVisibility(View.GONE);
                    selectGiftNumPopWindow.dismiss();
                }
            });
            selectGiftNumPopWindow.showAsDropDown(linear_bottom_layout);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == give) {  //送给用户
                if (!AppUtils.isLogin(activity))
                    return;
                if (checkGift == null)
                    return;
                // A zero unit price marks a free gift, limited by free_limit: 0 left blocks
                // sending, and a count above what is left is refused.
                if (checkGift.getReward_num() == 0) {
                    if (checkGift.getFree_limit() == 0) {
                        ToastUtil.showLong(activity.getString(R.string.giving_gift_upper_limit));
                        return;
                    } else if (count > checkGift.getFree_limit()) {
                        ToastUtil.showLong(activity.getString(R.string.giving_gift_max_limit));
                        return;
                    }
                }
                // The displayed balance must cover unit price × count × recipients: user_money 300
                // (30.0) with price 5, count 2 and 3 recipients needs exactly 30, so the gift is
                // sent. Otherwise the recharge screen opens.
                if ((double) UserInfo.getInstance().getUser_money() / 10 >= checkGift.getReward_num() * count * recipientCount()) {
                    give(checkGift.getCallback_id(), checkGift.getReward_num());
                } else {
                    ActivityUtil.toRechargeActivity(activity, channel_id, false);
                }
            } else if (v == recharge) {//充值
                ActivityUtil.toRechargeActivity(activity, channel_id, false);
            } else if (v.getId() == R.id.close
                    || v == liveGiftView) {
                // Tapping the close button or the backdrop only hides the panel; its state stays
                // for the next initData.
                liveGiftView.setVisibility(View.GONE);
            } else if (v.getId() == R.id.select_num) {
                select_num.setVisibility(View.GONE);
                select_num_list.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.rechargeBtn) {
                // Keeping the dialog in the field is what makes the next setMonreyDataShow treat
                // the refresh as a first-charge reward.
                firstChargeDialog = new FirstChargeDialog(activity, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (firstChargeDialog != null)
                            firstChargeDialog = null;
                    }
                });
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only records the tab; the selected gift keeps the page saved when it was picked.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
