/*
 * Shows a bottom-sheet gift picker for a live room and sends the chosen gift to the selected seat
 * users. Gifts come from the room's channel data, or from a network fetch when that list is empty,
 * and are split into pages of eight shown as four-column grids in a ViewPager with dot indicators.
 * The selected gift is found from the current page and the slot within it, and that slot is saved
 * in preferences. Sending checks free-gift limits and the balance against price times quantity
 * times recipients. After a successful send, the locally held balance is reduced and the balance
 * display is redrawn.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.adapter.RewardGridAdapter;
import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.bean.GiftUser;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.live.adapter.GiftUserAdapter;
import com.jalriza.quting.live.adapter.MyViewPagerAdapter;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.Seat;
import com.jalriza.quting.live.model.UserLiveLable;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LiveGiftDialog implements GiftUserAdapter.OnItemClickListener, ViewPager.OnPageChangeListener, CheckBox.OnCheckedChangeListener {

    private Activity activity;
    private Dialog mdialog;
    private View mView;
    private RecyclerView giftUser;
    private TextView tingbi_num, select_num, recharge, give;
    private GiftUserAdapter userAdapter;
    /**
     * Full gift list in display order; page p holds the items from p*pageSize up to, but not
     * including, (p+1)*pageSize.
     */
    private List<GiftBean.Gift> data = new ArrayList<>();
    private ViewPager viewPager;
    private LinearLayout points;
    /**
     * One dot view per page, rebuilt each time the pager is rebuilt; onPageSelected indexes into
     * it.
     */
    private ImageView[] ivPoints;
    private List viewPagerList;
    private SelectGiftNumPopWindow selectGiftNumPopWindow;
    private LinearLayout linear_bottom_layout;
    /**
     * Recipients taken from occupied seats, with the anchor at index 0 when any seat user exists.
     * When this list is empty, give() falls back to give_user_id.
     */
    private List<GiftUser> gift_user = new ArrayList<>();
    private CheckBox select_all_user;
    private StringBuffer buffer_give_user_id;
    private LinearLayout gift_select_user;
    /**
     * Selection flags for the slots of one page. A single array is handed to every page's adapter,
     * so the same slot number is flagged on each page.
     */
    private boolean[] checkArr = null;
    /**
     * Slot index within a page (0..pageSize-1), not an index into data.
     */
    private int position;
    /**
     * Quantity per recipient, set from the number popup; it defaults to 1.
     */
    private int count = 1;
    /**
     * Recipient used when no seat users are listed.
     */
    private int give_user_id;
    /**
     * Gifts per page; the grids use pageSize / 2 columns, which gives two rows of four.
     */
    private int pageSize = 8;
    /**
     * currentPage follows the pager through onPageSelected and, together with position, gives the
     * gift index.
     */
    private int currentPage = 0, totalPage;
    private CallBack callBack;
    private String channel_id;
    private boolean isSend = false; //是否发送了付费礼物
    private UserLiveLable userLiveLable;
    private ProgressBar asset_progress;
    private ImageView asset_icon;
    private HtmlTextView asset_text;
    private DialogInterface.OnDismissListener onDismissListener;

    public LiveGiftDialog(Activity activity, UserLiveLable userLiveLable, String channel_id, int give_user_id, DialogInterface.OnDismissListener onDismissListener) {
        this.activity = activity;
        this.userLiveLable = userLiveLable;
        this.onDismissListener = onDismissListener;
        this.channel_id = channel_id;
        this.give_user_id = give_user_id;
        this.callBack = callBack;
        init();
    }

    /**
     * Builds the dialog and binds its views, then fills the balance line, the recipient row and
     * the gift pages in that order. All later methods use the views found here, so this must run
     * before any of them.
     */
    public void init() {
        mdialog = new AlertDialog.Builder(activity, R.style.popBottomDialog).create();
        // The dialog is shown before its content and window settings are applied, so the window
        // already exists when those attributes are changed.
        mdialog.show();
        mView = LayoutInflater.from(activity).inflate(R.layout.live_gift_dialog_layout, null);
        mdialog.setCanceledOnTouchOutside(true);
        mdialog.setContentView(mView);
        Window window = mdialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Width is forced to the device width and dimming is turned off, so the sheet spans the
        // screen bottom without darkening the room.
        window.getAttributes().dimAmount = 0f;
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mdialog.getWindow().getAttributes(); //获取对话框当前的参数值
        lp.width = BaseActivity.deviceWidth;
        mdialog.getWindow().setAttributes(lp);
        asset_progress = mdialog.findViewById(R.id.asset_progress);
        asset_icon = mdialog.findViewById(R.id.asset_icon);
        asset_text = mdialog.findViewById(R.id.asset_text);
        viewPager = (ViewPager) mdialog.findViewById(R.id.viewPager);
        points = (LinearLayout) mdialog.findViewById(R.id.points);
        giftUser = (RecyclerView) mdialog.findViewById(R.id.giftUser);
        tingbi_num = (TextView) mdialog.findViewById(R.id.tingbi_num);
        select_num = (TextView) mdialog.findViewById(R.id.select_num);
        select_all_user = (CheckBox) mdialog.findViewById(R.id.select_all_user);
        give = (TextView) mdialog.findViewById(R.id.give);
        gift_select_user = (LinearLayout) mdialog.findViewById(R.id.gift_select_user);
        linear_bottom_layout = (LinearLayout) mdialog.findViewById(R.id.linear_bottom_layout);
        recharge = (TextView) mdialog.findViewById(R.id.recharge);
        select_all_user.setOnCheckedChangeListener(this);
        give.setOnClickListener(onClickListener);
        mdialog.findViewById(R.id.close).setOnClickListener(onClickListener);
        recharge.setOnClickListener(onClickListener);
        select_num.setOnClickListener(onClickListener);
        // Restores the slot picked last time; the preference key is used exactly as spelled
        // elsewhere in this class.
        position = PreferenceHelper.getInt("reawrd_gift_position", 0);

        mdialog.setOnDismissListener(onDismissListener);

        setMonreyDataShow();
        setSeatUserData();
        getGiftData();
    }

    /**
     * Shows the balance as user_money / 10 and colours the give button by whether that amount
     * covers one unit of the selected gift. For example, user_money 250 shows 25.0, and a gift
     * with reward_num 20 gets the highlighted background.
     */
    public void setMonreyDataShow() {
        tingbi_num.setText(Util.myPercentDecimaOne(UserInfo.getInstance().getUser_money() / 10.0));
        int index = pageSize * currentPage + position;
        // The bounds checks keep this safe before gifts load or when the saved slot is past the
        // end of a short last page; in both cases the plain background is used.
        int resourceId = (data.size()>0&&index<data.size()&&UserInfo.getInstance().getUser_money() / 10.0 >= data.get(index).getReward_num()) ? R.drawable.record_violet_radius_bg : R.drawable.white_search_download_btn_bg;
        give.setBackgroundResource(resourceId);

        if(userLiveLable!=null){
            GlideUtil.loadImage(asset_icon,userLiveLable.getAsset_icon());
            // The progress bar uses the score values truncated to int. The hint shows the
            // remaining score times ten, so 3.5 points left prints as 35.
            asset_progress.setMax((int) userLiveLable.getAsset_next_level_score());
            asset_progress.setProgress((int) userLiveLable.getAsset_score());
            double ch = (userLiveLable.getAsset_next_level_score()-userLiveLable.getAsset_score());
            String text = activity.getString(R.string.asset_hint, new DecimalFormat("0").format(ch*10));
            asset_text.setHtmlFromString(text,false,false);
        }
    }

    /**
     * Rebuilds the recipient list from the channel's seat array, skipping empty seats, user id
     * "0", users who are not online and the current user. Seat labels are 1-based, so seat index 2
     * becomes "麦位3".
     */
    public void setSeatUserData() {
        gift_user.clear();
        ChannelData channel = ChatRoomManager.instance(activity).getChannelData();
        //获取麦位用户信息
        for (int i = 0; i < ChatRoomManager.instance(activity).getChannelData().getSeatArray().length; i++) {
            Seat seat = channel.getSeatArray()[i];
            if (seat == null || TextUtils.isEmpty(seat.getUserId()) || seat.getUserId().equals("0")) {
                continue;
            }
            if (channel != null && !channel.isUserOnline(seat.getUserId())) {
                continue;
            }
            if (seat.getUserId().equals("" + UserInfo.getInstance().getUser_id())) {
                continue;
            }
            GiftUser user = new GiftUser(seat.getUserId(), seat.getUser_avatar(), "麦位" + (i + 1), false, channel.isUserMuted(seat.getUserId()));
            gift_user.add(user);
        }
        // The anchor is prepended only when at least one other seat user qualifies, so a room with
        // only the anchor leaves the list empty and the recipient row hidden.
        if (gift_user.size() > 0) {
            gift_select_user.setVisibility(View.VISIBLE);
            GiftUser user = new GiftUser(channel.getAnchorId(), channel.getmAnchorAvatar(), "主播", true,channel.isUserMuted(channel.getAnchorId()));
            gift_user.add(0, user);
        }
        setUserAdapter();
    }

    public void setUserAdapter() {
        userAdapter = new GiftUserAdapter(activity, gift_user);
        userAdapter.setOnItemClickListener(this);
        giftUser.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        giftUser.setAdapter(userAdapter);
    }

    /**
     * Uses the gift list already held in the channel data when it has entries. Otherwise it
     * requests the list for channel_id and calls itself again on success to read it from the
     * channel data; on failure nothing changes.
     */
    public void getGiftData() {
        List<GiftBean.Gift> gifts = ChatRoomManager.instance(activity).getChannelData().getGiftList();
        if (gifts != null && gifts.size() > 0) {
            data.clear();
            data.addAll(gifts);
            setMonreyDataShow();
            setGiftDataViewPager();
            return;
        }
        RoomHttpManager.instance(activity).getGiftList(channel_id, new CallBack() {
            @Override
            public void success(String msg, Object obj) {
                getGiftData();
            }

            @Override
            public void fail(String msg, Object obj) {
            }
        });
    }

    /**
     * Creates one GridView page per pageSize gifts, each with its own adapter over a subList view
     * of data. It then resets the dot indicators and keeps the pager on currentPage, so a rebuild
     * after a send stays on the same page.
     */
    private void setGiftDataViewPager() {
        if (data.size() == 0) {
            return;
        }
        checkArr = new boolean[pageSize];
        // For example, 19 gifts give ceil(19 / 8.0) = 3 pages holding items 0-7, 8-15 and 16-18.
        totalPage = (int) Math.ceil(data.size() * 1.0 / pageSize);
        viewPagerList = new ArrayList<View>();
        // 每页一个礼物网格
        for (int i = 0; i < totalPage; i++) {
            int from = i * pageSize;
            int to = (i + 1) * pageSize;
            GridView view = new GridView(activity);
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The last page is clamped to data.size(), so subList never runs past the end.
            if (to > data.size()) {
                to = data.size();
            }
            List<GiftBean.Gift> glist = data.subList(from, to);
            // Resets the shared flags so that only the remembered slot is marked.
            for (int j = 0; j < checkArr.length; j++) {
                if (this.position == j) {
                    checkArr[this.position] = true;
                } else {
                    checkArr[j] = false;
                }
            }
            final RewardGridAdapter adapter = new RewardGridAdapter(activity, checkArr, glist);
            view.setNumColumns(pageSize / 2);
            view.setAdapter(adapter);
            // Clicking a grid cell stores the cell's slot as the new position, saves it, refreshes
            // the give button state and clears the other flags before redrawing this page's
            // adapter.
            view.setOnItemClickListener((parent, view1, position, id) -> {
                for (int j = 0; j < checkArr.length; j++) {
                    if (position == j) {
                        this.position = position;
                        setMonreyDataShow();
                        this.checkArr[position] = true;
                        PreferenceHelper.putInt("reawrd_gift_position", this.position);
                    } else {
                        this.checkArr[j] = false;
                    }
                }
                adapter.setCheckArr(checkArr);
                adapter.notifyDataSetChanged();
            });
            viewPagerList.add(view);
        }
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(viewPagerList);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.setCurrentItem(currentPage);
        ivPoints = new ImageView[totalPage];
        points.removeAllViews();
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView view = new ImageView(activity);
            // The first dot starts highlighted, but the pager is set to currentPage, so after a
            // rebuild on a later page the dots match only once onPageSelected runs.
            if (i == 0) {
                view.setImageResource(R.drawable.violet_state_pressed_shape);
            } else {
                view.setImageResource(R.drawable.small_state_pressed_shape);
            }
            ivPoints[i] = view;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = Util.dp2px(activity, 8);
            layoutParams.rightMargin = Util.dp2px(activity, 8);
            layoutParams.width = Util.dp2px(activity, 6);
            layoutParams.height = Util.dp2px(activity, 6);
            points.addView(view, layoutParams);
        }
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // The page index is kept so that later give clicks and balance checks address the gift on
        // the visible page.
        setImageBackground(index);
        currentPage = index;
    }

    //实现底部圆点来回移动
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setImageResource(R.drawable.violet_state_pressed_shape);
            } else {
                ivPoints[i].setImageResource(R.drawable.small_state_pressed_shape);
            }
        }
    }


    /**
     * Handles the give, recharge, close and quantity controls in one listener, matched by view
     * identity or id.
     */
    View.OnClickListener onClickListener = v -> {
        if (v == give) {
            if (!AppUtils.isLogin(activity)) {
                return;
            }
            // For example, currentPage 1 and position 2 select data index 10. A slot beyond the
            // last page's items does nothing.
            int index = pageSize * currentPage + position;
            if (index >= data.size()) {
                return;
            }
            // A gift with price 0 is free and is limited by free_limit: 0 means the allowance is
            // used up, and a quantity above the limit is refused.
            if (data.get(index).getReward_num() == 0) {
                if (data.get(index).getFree_limit() == 0) {
                    ToastUtil.showLong(activity.getString(R.string.giving_gift_upper_limit));
                    return;
                }
                if (count > data.get(index).getFree_limit()) {
                    ToastUtil.showLong(activity.getString(R.string.giving_gift_max_limit));
                    return;
                }
            }
            // The balance must cover price × quantity × recipients. For example, a price of 5 with
            // quantity 3 and 2 recipients needs 30, so a balance of 25.0 sends the user to
            // recharge.
            if (UserInfo.getInstance().getUser_money() / 10.0 >= data.get(index).getReward_num() * count * recipientCount()) {
                give(data.get(index).getCallback_id(), data.get(index).getReward_num());
            } else {
                ActivityUtil.toRechargeActivity(activity,channel_id,false);
            }
        } else if (v == recharge) {
            ActivityUtil.toRechargeActivity(activity,channel_id,false);
        } else if (v.getId() == R.id.close) {
            mdialog.dismiss();
        } else if (v.getId() == R.id.select_num) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // The popup is placed at the button's x coordinate and 70dp from the top; the chosen
            // number replaces count and the label.
            selectGiftNumPopWindow = new SelectGiftNumPopWindow(activity, (view, number) -> {
                count = number;
                select_num.setText("" + count);
                selectGiftNumPopWindow.dismiss();
            });
            selectGiftNumPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], Util.dp2px(activity, 70));
        }
    };

    /**
     * Joins the ids of every enabled recipient with commas and sends the gift through
     * ChatRoomManager. On success it deducts the cost from the locally held balance and redraws
     * the balance line; a failure leaves everything unchanged.
     */
    public void give(String callBackId, final int price) {
        buffer_give_user_id = new StringBuffer();
        int people_num = 1;
        if (gift_user.size() == 0) {
            buffer_give_user_id.append(give_user_id);
        } else {
            people_num = 0;
            for (GiftUser bean : gift_user) {
                if (bean.isEnable()) {
                    people_num = people_num + 1;
                    buffer_give_user_id.append(bean.getUserId() + ",");
                }
            }
            // Removes the trailing comma, so "12,34," becomes "12,34".
            if (buffer_give_user_id.length() > 0) {
                buffer_give_user_id.deleteCharAt(buffer_give_user_id.length() - 1);
            }
        }
        final int finalPeople_num = people_num;
        ChatRoomManager.instance(activity).givingGift(callBackId + "", 0, count, buffer_give_user_id, new CallBack() {
            @Override
            public void success(String msg, Object obj) {
                //是免费礼物并且礼物数量有限制，接口返回成功更新礼物信息
                if (price == 0) {
                    GiftBean.Gift gift = data.get(0);
                    if (gift.getReward_num() == 0) {
                        gift.setFree_limit(gift.getFree_limit() - (count * finalPeople_num));
                        data.set(0, gift);
                        setGiftDataViewPager();
                    }
                } else {
                    isSend = true;
                }
                // The balance is stored at ten times the displayed scale. For example, price 5,
                // quantity 3 and 2 people subtract 5 × 10 × 3 × 2 = 300.
                UserInfo.getInstance().setUser_money(UserInfo.getInstance().getUser_money() - (price * 10 * count * finalPeople_num));
                setMonreyDataShow();
            }

            @Override
            public void fail(String msg, Object obj) {
            }
        });
    }


    @Override
    public void onItemClick(View view, int position, Seat seat) {
        GiftUser bean = gift_user.get(position);
        bean.setEnable(!bean.isEnable());
        userAdapter.notifyItemChanged(position);
    }

    public boolean isSend(){
        return  isSend;
    }

    /**
     * Counts enabled recipients for the balance check, treating an empty list or no selection as
     * one recipient.
     */
    private int recipientCount() {
        if (gift_user.size() == 0) {
            return 1;
        }
        int n = 0;
        for (GiftUser bean : gift_user) {
            if (bean.isEnable()) {
                n++;
            }
        }
        return Math.max(n, 1);
    }

    public void dismiss() {
        if (mdialog != null) {
            mdialog.dismiss();
        }
    }

    // 全选
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (GiftUser bean : gift_user) {
            bean.setEnable(isChecked);
        }
        userAdapter.notifyDataSetChanged();
    }
}
