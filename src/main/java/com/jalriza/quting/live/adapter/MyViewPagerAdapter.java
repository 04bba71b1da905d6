/*
 * Serves a fixed list of pre-built views as ViewPager pages. instantiateItem adds the view at a
 * position to the container and returns that same view as the page key, destroyItem removes it,
 * and isViewFromObject matches them by identity.
 */
package com.jalriza.quting.live.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {


    private List<View> viewLists;


    public MyViewPagerAdapter(List<View> viewLists) {
        this.viewLists = viewLists;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(viewLists.get(position));

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(viewLists.get(position));
        return viewLists.get(position);

    }

    @Override

    public int getCount() {

        // A null list yields zero pages rather than an exception.
        return viewLists != null ? viewLists.size() : 0;

    }


    @Override

    public boolean isViewFromObject(View view, Object object) {

        return view == object;

    }

}
