/*
 * Feeds a pager from lists the caller owns. getItem and getCount read the fragment list directly.
 * getItemId and getItemPosition let the pager tell replaced fragments from kept ones after
 * notifyDataSetChanged.
 */
package com.jalriza.quting.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments, with optional tab titles. The lists are shared with the
 * caller, so notifyDataSetChanged after refilling them shows the new fragments.
 */
public class HomePageTabAdapter extends FragmentPagerAdapter {

    private List<String> titleList;
    private List<Fragment> fragmentList;

    public HomePageTabAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    public HomePageTabAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        this(fm, fragmentList);
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are optional and may be shorter than the fragment list; two titles and three
        // fragments leave page index 2 with a null title.
        return titleList != null && position < titleList.size() ? titleList.get(position) : null;
    }

    /** Each fragment object gets its own id, so a rebuilt list does not reuse the old fragments. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragmentList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragment equality is identity, so a fragment no longer in the list gives POSITION_NONE
        // and its page is dropped, while one that moved reports its new index.
        int index = fragmentList.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
