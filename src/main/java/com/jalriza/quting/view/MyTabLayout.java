/*
 * Holds tabs in a horizontal LinearLayout inside the scroll view. addTab appends a Tab's custom
 * view with 5dp side margins and wires its click to selectTab. Selection lives both in selectedTab
 * and in the custom view's selected flag, and selectTab keeps the two in step while telling every
 * registered listener about an unselect, select or reselect. A listener added after a tab was
 * selected does not hear about that earlier selection.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling row of tabs, each showing a custom view; a tap selects the tab.
 */
public class MyTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;

    public MyTabLayout(Context context) {
        this(context, null);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        // The WRAP_CONTENT width lets the strip grow wider than the screen so it can scroll
        // sideways.
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    /**
     * setCustomView must be called on the tab first, because its customView is added to the strip
     * and given a click listener here.
     */
    public void addTab(Tab tab, boolean setSelected) {
        // The position is the list index at insertion, so the third tab added gets 2; no method
        // here removes tabs.
        tab.position = tabs.size();
        tabs.add(tab);
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, 0);
        tabStrip.addView(tab.customView, params);
        tab.customView.setOnClickListener(v -> selectTab(tab));
        if (setSelected) {
            selectTab(tab);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void selectTab(Tab tab) {
        // Tapping the tab that is already selected only fires onTabReselected. The isSelected test
        // means a tab whose view was unselected elsewhere goes through a full selection instead.
        if (tab == selectedTab && tab.customView.isSelected()) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab old = selectedTab;
        selectedTab = tab;
        // On the first selection old is null, so only onTabSelected is sent. When there is an old
        // tab, its unselect is always sent before the new select.
        if (old != null && old != tab) {
            old.customView.setSelected(false);
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabUnselected(old);
            }
        }
        tab.customView.setSelected(true);
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tab);
        }
    }

    public static class Tab {
        private View customView;
        private int position;

        public void setCustomView(View customView) {
            this.customView = customView;
        }

        public View getCustomView() {
            return customView;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
