/*
 * Shows a channel's gift list (or its pack list, chosen by the isPack argument) as swipeable pages
 * of eight-item grids with a row of page dots, and reports the gift the user taps. initData reads
 * the arguments and calls getGiftData, which copies the list held by ChatRoomManager into data. If
 * that list is empty, it asks RoomHttpManager once for a fresh list and then reads the manager
 * again. The chosen gift's overall index and callback id are kept in PreferenceHelper so that a
 * rebuild can restore the highlight. Selections reach the listener registered in ListenerManager
 * through SelectGift.
 */
package com.jalriza.quting.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.RewardGridAdapter;
import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.bean.GiftUser;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.live.adapter.MyViewPagerAdapter;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GiftFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Listener fetched from ListenerManager: checkGift receives the chosen gift, and
     * getGiftDataSuccess fires after a server refresh of the list succeeds, before the grid is
     * rebuilt.
     */
    public interface SelectGift {
        void checkGift(GiftBean.Gift giftData);

        void getGiftDataSuccess();
    }

    private Activity activity;
    private View view;
    /**
     * Items per grid page; the grid uses half of it as its column count, so eight gives two rows
     * of four.
     */
    private int pageSize = 8;
    /**
     * Page the pager shows, kept current by onPageSelected; the click handler adds pageSize times
     * this value to a slot to get an index into data.
     */
    private int currentPage = 0;
    private int totalPage;
    private ViewPager viewPager;
    private ImageView nullImg;
    private String channel_id;
    private List<GiftBean.Gift> data = new ArrayList<>();
    private List viewPagerList;
    private ImageView[] ivPoints;
    private LinearLayout points;

    /**
     * Holds the saved overall index after getGiftData runs; a grid click overwrites it with the
     * slot within the tapped page.
     */
    private int position;

    private boolean isPack;
    /**
     * Set before the single server refresh triggered by an empty list and never cleared in this
     * class, so a list still empty after that refresh ends the chain instead of requesting again.
     */
    private boolean reLoad;

    private List<GiftUser> gift_user = new ArrayList<>();

    public static GiftFragment newInstance(String channel_id, boolean isPack) {
        GiftFragment fragment = new GiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", channel_id);
        bundle.putBoolean("isPack", isPack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.gift_fragment, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        viewPager = view.findViewById(R.id.viewPager);
        nullImg = view.findViewById(R.id.nullImg);
        points = view.findViewById(R.id.points);
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel_id = bundle.getString("channel_id");
            isPack = bundle.getBoolean("isPack");
        }
        getGiftData();
    }

    public void getGiftData() {
        getGiftData(false);
    }


    /**
     * isReaward is true only on the call made after a server refresh; the saved selection is then
     * still highlighted in the grid, but checkGift is not re-sent.
     */
    public void getGiftData(boolean isReaward) {
        // Both values are written by the grid click handler; -1 and null mean nothing has been
        // chosen yet.
        position = PreferenceHelper.getInt("reawrd_gift_position", -1);
        String callbackId = PreferenceHelper.getString("reawrd_live_gift_id", null);

        List<GiftBean.Gift> gift = ChatRoomManager.instance(getActivity()).getChannelData()
                .getGiftList(isPack);

        if (gift != null && gift.size() > 0) {
            nullImg.setVisibility(View.GONE);
            // Replaced in place rather than reassigned; the pages built next take sublist views of
            // this same list.
            data.clear();
            data.addAll(gift);
            /**
             * 防止刷新礼物列表时选中状态消失
             */
            if (!isReaward && ListenerManager.getInstance().getSelectGift() != null
                    && position != -1 && position < data.size()
                    && data.get(position).getCallback_id().equals(callbackId)) {
                // The saved index is trusted only if it is still in range and that slot still
                // holds the same callback id; for example, a saved 11 with a list of 10 gifts is
                // skipped.
                ListenerManager.getInstance().getSelectGift().checkGift(data.get(position));
            }
            setGiftDataViewPager();
        } else {
            nullImg.setVisibility(View.VISIBLE);
            if (reLoad){
                return;
            }
            reLoad = true;
            refreshGiftData();
        }
    }

    /**
     * Asks the server for this channel's gifts and, on success, rereads the list with
     * getGiftData(true); the callback's result arguments are ignored and the list is read back
     * from ChatRoomManager. A failure leaves the empty-state image showing.
     */
    public void refreshGiftData() {
        //获取礼物列表
        RoomHttpManager.instance(activity).getGiftList(channel_id, new CallBack() {
            @Override
            public void success(String err, Object object) {
                if (ListenerManager.getInstance().getSelectGift() != null) {
                    ListenerManager.getInstance().getSelectGift().getGiftDataSuccess();
                }
                getGiftData(true);
            }

            @Override
            public void fail(String err, Object object) {
            }
        });
    }

    /**
     * Shared field overwritten for every page, so after the loop it holds the last page's array;
     * click handlers use their own page's array from pageCheckArrs.
     */
    private boolean[] checkArr = null;
    private final List<boolean[]> pageCheckArrs = new ArrayList<>();
    private final List<RewardGridAdapter> pageAdapters = new ArrayList<>();

    /**
     * Rebuilds every page from data. Each page is a GridView over a sublist of at most pageSize
     * gifts, with its own adapter and selection array, tracked in parallel lists at the same page
     * index. Returns early on an empty list, so the pager keeps whatever it showed before.
     */
    private void setGiftDataViewPager() {
        if (data.size() == 0) {
            return;
        }

        String reaward_live_gift_id = PreferenceHelper.getString("reawrd_live_gift_id", null);
        // For example, 17 gifts give ceil(17 / 8) = 3 pages, and the last page holds one gift.
        totalPage = (int) Math.ceil((data.size() * 1.0) / pageSize);
        viewPagerList = new ArrayList();
        pageCheckArrs.clear();
        pageAdapters.clear();

        for (int i = 0; i < totalPage; i++) {
            GridView gridView = new GridView(activity);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            int startIndex = i * pageSize;
            int endIndex = (i + 1) * pageSize;
            if (endIndex > data.size()) endIndex = data.size();
            List<GiftBean.Gift> list = data.subList(startIndex, endIndex);

            // Sized pageSize even on a short last page, so slots past the sublist stay false.
            boolean[] pageCheckArr = new boolean[pageSize];
            checkArr = pageCheckArr;
            for (int j = 0; j < checkArr.length; j++) {
                // Only the slot whose overall index equals the saved position is marked, and only
                // if its gift still has the saved callback id; for example, position 11 marks slot
                // 3 on page 1.
                if (position == i * pageSize + j) {
                    if (j < list.size() && list.get(j).getCallback_id().equals(reaward_live_gift_id))
                        checkArr[j] = true;
                } else {
                    checkArr[j] = false;
                }
            }
            RewardGridAdapter adapter = new RewardGridAdapter(activity, checkArr, list);
            gridView.setNumColumns(pageSize / 2);
            gridView.setAdapter(adapter);
            // The lambda's position is the slot within this page and hides the field of the same
            // name, which is why the field is written through this.
            gridView.setOnItemClickListener((parent, itemView, position, id) -> {
                // Clears the selection on every other page first, so at most one gift across all
                // pages is highlighted; the identity check skips this page's own array.
                for (int k = 0; k < pageCheckArrs.size(); k++) {
                    if (pageCheckArrs.get(k) != pageCheckArr) {
                        Arrays.fill(pageCheckArrs.get(k), false);
                        pageAdapters.get(k).setCheckArr(pageCheckArrs.get(k));
                        pageAdapters.get(k).notifyDataSetChanged();
                    }
                }
                for (int j = 0; j < pageCheckArr.length; j++) {
                    if (position == j) {
                        this.position = position;
                        pageCheckArr[position] = true;
                        // Converts the slot to an index in data; for example, slot 3 on page 1
                        // gives 8 * 1 + 3 = 11. This relies on currentPage matching the page that
                        // was tapped.
                        int index = pageSize * currentPage + position;

                        PreferenceHelper.putInt("reawrd_gift_position", index);
                        PreferenceHelper.putString("reawrd_live_gift_id",
                                list.get(this.position).getCallback_id());

                        if (ListenerManager.getInstance().getSelectGift() != null)
                            ListenerManager.getInstance().getSelectGift().checkGift(data.get(index));
                    } else {
                        pageCheckArr[j] = false;
                    }
                }
                adapter.setCheckArr(pageCheckArr);
                adapter.notifyDataSetChanged();
            });
            pageCheckArrs.add(pageCheckArr);
            pageAdapters.add(adapter);
            viewPagerList.add(gridView);
        }

        viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
        viewPager.setCurrentItem(currentPage);
        // The dot row is rebuilt to match the new page count.
        ivPoints = new ImageView[totalPage];
        points.removeAllViews();
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(activity);
            // The first dot starts highlighted; setImageBackground moves the highlight as pages
            // change.
            if (i == 0) {
                imageView.setImageResource(R.drawable.violet_state_pressed_shape);
            } else {
                imageView.setImageResource(R.drawable.small_state_pressed_shape);
            }
            ivPoints[i] = imageView;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each dot is 6dp square, with 8dp on each side.
            params.leftMargin = Util.dp2px(activity, 8.0F);
            params.rightMargin = Util.dp2px(activity, 8.0F);
            params.width = Util.dp2px(activity, 6.0F);
            params.height = Util.dp2px(activity, 6.0F);
            points.addView(imageView, params);
        }

        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Highlights the dot at selectItems and resets all others; ivPoints must already have been
     * built by setGiftDataViewPager.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setImageResource(R.drawable.violet_state_pressed_shape);
            } else {
                ivPoints[i].setImageResource(R.drawable.small_state_pressed_shape);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPage in step so that grid clicks compute the right index in data.
        setImageBackground(position);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
