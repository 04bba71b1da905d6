/*
 * Hosts the live-broadcast category tabs: a sliding tab strip over a ViewPager with one
 * LiveBroadcastFragment per category. initView calls getTitle, which first builds tabs from
 * categories cached on disk and then requests the current ones. A successful reply is saved to the
 * cache and offered to setCat; an error falls back to the cache again. setCat builds at most once
 * per fragment, after which initFragment2 loads each category icon on its own thread and the
 * handler finishes tab setup on the main thread. setTextSize enlarges the selected title and shows
 * or hides the icons above all titles.
 */
package com.jalriza.quting.live.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.model.LiveCategoryBean;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.FileHelper;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveBroadcastBigFragment extends BaseFragment {

    private View view;

    private ImageView create;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> mFragmentList;
    private List<TextView> mTextViewList;
    private List<String> titleList;
    private List<LiveCategoryBean.ListsBean> listsBeans;
    private int index;
    private ImageView imageView;

    /**
     * Fixed titles used only by initFragment, which builds five tabs with bundled icons instead of
     * server categories.
     */
    private String[] mTitles = {"推荐直播", "助眠", "音乐", "情感", "脱口秀"};

    private Drawable drawable0;
    private Drawable drawable1;
    private Drawable drawable2;
    private Drawable drawable3;
    private Drawable drawable4;
    private List<Drawable> drawableList;
    /**
     * Icons keyed by tab index and filled by the loader threads in whatever order they finish;
     * drawableList receives them in index order once all have arrived.
     */
    private Map<Integer, Drawable> drawableMapList;



    public static LiveBroadcastBigFragment getExample(int index) {
        LiveBroadcastBigFragment fragment = new LiveBroadcastBigFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.live_broadcast_big_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        create = view.findViewById(R.id.create);

        // Both lists are created before getTitle runs, because getCategory may call setCat
        // straight away, and setCat appends to them.
        titleList = new ArrayList<>();
        listsBeans = new ArrayList<>();

        getTitle();
    }

    private void initFragment() {
        if (mFragmentList == null)
            mFragmentList = new ArrayList<>();

        if (mTextViewList == null)
            mTextViewList = new ArrayList<>();

        mFragmentList.add(LiveBroadcastFragment.getExample(0));
        mFragmentList.add(LiveBroadcastFragment.getExample(1));
        mFragmentList.add(LiveBroadcastFragment.getExample(2));
        mFragmentList.add(LiveBroadcastFragment.getExample(3));
        mFragmentList.add(LiveBroadcastFragment.getExample(4));

        drawable0 = ContextCompat.getDrawable(getActivity(), R.mipmap.live_recommend_icon);
        drawable1 = ContextCompat.getDrawable(getActivity(), R.mipmap.live_sleep_icon);
        drawable2 = ContextCompat.getDrawable(getActivity(), R.mipmap.live_music_icon);
        drawable3 = ContextCompat.getDrawable(getActivity(), R.mipmap.live_emotion_icon);
        drawable4 = ContextCompat.getDrawable(getActivity(), R.mipmap.live_talk_show_icon);
        // Bounds must be set because setCompoundDrawables in setTextSize draws a drawable at its
        // current bounds, not at its intrinsic size.
        drawable0.setBounds(0, 0, drawable0.getIntrinsicWidth(), drawable0.getIntrinsicHeight());
        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
        drawable3.setBounds(0, 0, drawable3.getIntrinsicWidth(), drawable3.getIntrinsicHeight());
        drawable4.setBounds(0, 0, drawable4.getIntrinsicWidth(), drawable4.getIntrinsicHeight());

        viewPager.setAdapter(new HomePageTabAdapter(getChildFragmentManager(), mFragmentList));
        tabLayout.setViewPager(viewPager, mTitles);
        // Keeps every tab's fragment alive, so switching tabs does not recreate its page.
        viewPager.setOffscreenPageLimit(mFragmentList.size());

        // getTitleText must run after setViewPager, since the title views exist only once the tab
        // strip is built; setTextSize(0) then styles the first tab as selected.
        getTitleText();
        setTextSize(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             *当滑动状态改变时调用
             */
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            /**
             *当前页面被滑动时调用
             */
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            /**
             *当新的页面被选中时调用
             */
            @Override
            public void onPageSelected(int index) {
                setTextSize(index);
            }
        });
    }

    /**
     * Builds tabs from server categories. setCat calls it only once the ping succeeds.
     */
    private void initFragment2() {
        try {
            if (!NetUtils.ping()) return;

            if (mFragmentList == null)
                mFragmentList = new ArrayList<>();

            if (mTextViewList == null)
                mTextViewList = new ArrayList<>();

            if (drawableList == null)
                drawableList = new ArrayList<>();

            if (drawableMapList == null)
                drawableMapList = new HashMap<>();

            for (int i = 0; i < titleList.size(); i++) {
                // Fragment i, title i and listsBeans entry i share an index, which the icons also
                // use as their map key.
                mFragmentList.add(LiveBroadcastFragment.getExample(i, listsBeans.get(i).getId()));

                // Copied to a local so the lambda captures this tab's value; the loop variable
                // itself is not effectively final and cannot be captured.
                int index = i;
                // Each icon loads on its own thread.
                new Thread(() -> {
                    // A getSize result of 2 selects the 2x image; any other value selects the 3x
                    // one.
                    String imgUrl = BaseActivity.getSize() == 2
                            ? listsBeans.get(index).getImage_2x() : listsBeans.get(index).getImage_3x();
                    Drawable drawable = loadImageFromNetwork(imgUrl);
                    // An icon that fails to load is kept as null, so its tab shows no icon and the
                    // map still fills.
                    if (drawable != null)
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // The last thread to finish copies the icons in tab order and hands UI work to
                    // the handler, since views must be touched on the main thread. The lock lets
                    // exactly one thread see the map full.
                    synchronized (drawableMapList) {
                        drawableMapList.put(index, drawable);
                        if (drawableMapList.size() == titleList.size()) {
                            for (int j = 0; j < drawableMapList.size(); j++) {
                                drawableList.add(drawableMapList.get(j));
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads and decodes an image from the URL; an IOException is printed and null is returned,
     * which the caller keeps as a missing icon.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(imageUrl).openStream(), imageUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Built with no Looper, so it is bound to the thread that creates the fragment, expected to be
     * the main thread. Icons that finish after the user has left find the fragment detached and
     * build nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0 && isAdded()) {
                // Done here, once every icon has arrived, so the adapter sees the complete
                // fragment list and drawableList is already filled when setTextSize first reads
                // it.
                viewPager.setAdapter(new HomePageTabAdapter(getChildFragmentManager(), titleList, mFragmentList));
                tabLayout.setViewPager(viewPager);
                viewPager.setOffscreenPageLimit(mFragmentList.size());

                getTitleText();
                setTextSize(0);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    /**
                     *当滑动状态改变时调用
                     */
                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                    /**
                     *当前页面被滑动时调用
                     */
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    /**
                     *当新的页面被选中时调用
                     */
                    @Override
                    public void onPageSelected(int index) {
                        setTextSize(index);
                    }
                });
            }
            return true;
        }
    });

    /**
     * Appends one title view per fragment, so that position i in mTextViewList is tab i.
     */
    private void getTitleText() {
        for (int i = 0; i < mFragmentList.size(); i++) {
            mTextViewList.add(tabLayout.getTitleView(i));
        }
    }

    private int lastTabIndex = -1;

    /**
     * The selected tab gets 15sp bold text and the rest get 13sp plain text. Icons above the
     * titles show only while a tab other than the first is selected: leaving tab 0 adds them,
     * returning to it removes them, and moves between other tabs leave them as they are.
     */
    private void setTextSize(int index) {
        try {
            for (int i = 0; i < mTextViewList.size(); i++) {
                if (i == index) {
                    mTextViewList.get(i).setTextSize(15.0F);
                    mTextViewList.get(i).getPaint().setFakeBoldText(true);//加粗

                } else {
                    mTextViewList.get(i).setTextSize(13.0F);
                    mTextViewList.get(i).getPaint().setFakeBoldText(false);
                }
            }

            // For example, at start lastTabIndex is -1 and index 0 clears the icons; then 0 to 2
            // adds them, 2 to 3 changes nothing, and 3 to 0 clears them.
            if (lastTabIndex == 0 && index != 0) {
                for (int i = 0; i < drawableList.size(); i++) {
                    mTextViewList.get(i).setCompoundDrawables(null, drawableList.get(i), null, null);
                }
            } else if (lastTabIndex != 0 && index == 0) {
                for (int i = 0; i < drawableList.size(); i++) {
                    mTextViewList.get(i).setCompoundDrawables(null, null, null, null);
                }
            }
            lastTabIndex = index;
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the page change itself still proceeds.
            e.printStackTrace();
        }
    }

    private OKhttpRequest request;
    /**
     * Set by setCat once the tabs are built; any later category data, cached or fetched, is then
     * ignored.
     */
    private boolean initFirst;

    private void getTitle() {
        // 先用本地缓存的分类，再请求最新分类
        getCategory();

        // Created once and reused if getTitle runs again.
        if (request == null)
            request = new OKhttpRequest(this);
        request.get(LiveCategoryBean.class, "live/voice/category", "https://voice.backend.example/live/voice/category", null);
    }

    @Override
    public void handleActionSuccess(String url, Object object) {
        super.handleActionSuccess(url, object);
        try {
            LiveCategoryBean bean = (LiveCategoryBean) object;
            // Saves before setCat, so even when the tabs were already built from the cache, the
            // newer categories are on disk for the next time this fragment is created.
            saveCategory(bean);
            setCat(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String url, Object object) {
        super.handleActionError(url, object);
        try {
            // Tries the cache again; this builds tabs only if nothing has built them yet, for
            // example when the ping failed on the first attempt.
            getCategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCategory(LiveCategoryBean bean) {
        if (bean == null) return;
        // Writes the whole category bean as JSON under live_category_class, the same name
        // getCategory reads.
        FileHelper.writeObjectToJsonFile(getActivity(), "live_category_class", bean);
    }

    private void getCategory() {
        try {
            LiveCategoryBean bean = FileHelper.readObjectFromJsonFile(getActivity(),
                    "live_category_class", LiveCategoryBean.class);
            // With no cache yet, no tabs appear until the server replies.
            if (bean == null) return;
            setCat(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per fragment; an empty or missing list, or a failed ping, leaves initFirst false,
     * so a later source can still build the tabs.
     */
    private void setCat(LiveCategoryBean bean) {
        if (initFirst || !NetUtils.ping()) return;
        if (bean.getLists() == null || bean.getLists().size() == 0) return;
        initFirst = true;

        // Titles come from each category's name in server order; listsBeans keeps the same order
        // so that initFragment2 can pair them by index.
        for (int i = 0; i < bean.getLists().size(); i++)
            titleList.add(((LiveCategoryBean.ListsBean) bean.getLists().get(i)).getName());
        listsBeans.addAll(bean.getLists());
        initFragment2();
    }
}
