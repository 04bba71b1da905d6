/*
 * Builds the tabbed home page. Tab 0 is always a SelectedFragment, followed by one LabelFragment
 * per tag, with a blurred background image whose transparency follows scroll events. initView
 * issues the index request and then reads the cached copy from file, and either bean can build the
 * tabs through getTag, which runs initFragment, getTitleText, setTitleTextSize and listener in
 * that order. fragmentList, titleList and textViewList must stay index-aligned per tab, so every
 * rebuild clears all three before initFragment appends. EventBus delivers tag edits, which rebuild
 * the tabs, and ChangeAlphaBean posts, which swap or fade the backgrounds and recolor the titles;
 * page changes post ChangeAlphaBean too.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.ChangeAlphaBean;
import com.jalriza.quting.bean.EditTagBean;
import com.jalriza.quting.bean.NewHomePageBean;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.view.MeImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NewHomePageFragment extends BaseFragment {

    private View view;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MeImageView homeBg, homeBg1, homeBg2, sortImg;
    private View searchLayout;

    private OKhttpRequest request;
    private List<Fragment> fragmentList;
    private List<String> titleList;
    private List<TextView> textViewList;
    private EditTagBean editTagBean;
    private HomePageTabAdapter homePageTabAdapter;
    /**
     * Created once and reused across rebuilds, always at pager index 0.
     */
    private SelectedFragment selectedFragment;
    /**
     * newHomePageBean1 holds the tag set built from an EditTagBean event and is passed to
     * initFragment on each edit.
     */
    private NewHomePageBean newHomePageBean, newHomePageBean1;
    private ChangeAlphaBean changeAlphaBean;
    /**
     * Index of the selected page; setTitleTextColor skips this tab when recoloring.
     */
    private int currentId = 0;
    /**
     * Alpha reported while page 0 was shown; reposted when the user returns to page 0 so the
     * background fades back to that state.
     */
    private int lastAlpha = 0;
    /**
     * URL of the previous background image, loaded into homeBg2 when a new image arrives in
     * homeBg1.
     */
    private String lastImage;
    /**
     * Kept so that listener() can remove the old instance before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public NewHomePageFragment() {
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.new_home_page_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        EventBus.getDefault().register(this);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        homeBg = (MeImageView) view.findViewById(R.id.homeBg);
        homeBg1 = (MeImageView) view.findViewById(R.id.homeBg1);
        homeBg2 = (MeImageView) view.findViewById(R.id.homeBg2);
        sortImg = (MeImageView) view.findViewById(R.id.sortImg);
        searchLayout = view.findViewById(R.id.searchLayout);
        setBgHeight();
        getData();
        getCache();
    }

    private void getCache() {
        try {
            // Reads the same file that saveLocal writes, and passes isNetwork as false.
            NewHomePageBean homePageBean = FileHelper.readObjectFromJsonFile(getActivity(), "new_home_page_tab2", NewHomePageBean.class);
            if (homePageBean != null) {
                getTag(homePageBean, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            request = new OKhttpRequest(this);
            // The URL is also the tag that handleActionSuccess checks.
            request.get(NewHomePageBean.class, UrlUtils.VOICED_INDEX, UrlUtils.VOICED_INDEX, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBgHeight() {
        ViewGroup.LayoutParams layoutParams = homeBg.getLayoutParams();
        // All three backgrounds share one LayoutParams object with a height of 0.82 × device
        // width, for example 1080 × 0.82 = 885.6, which the cast truncates to 885.
        layoutParams.height = (int) (BaseActivity.deviceWidth * 0.82);
        homeBg.setLayoutParams(layoutParams);
        homeBg1.setLayoutParams(layoutParams);
        homeBg2.setLayoutParams(layoutParams);
    }

    /**
     * Appends tab 0 and then one tab per tag to the existing lists and never clears them, so
     * callers must clear all three lists before a rebuild.
     */
    private void initFragment(NewHomePageBean bean, boolean isNetwork) throws Exception {
        if (bean == null) {
            return;
        }
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        if (selectedFragment == null) {
            selectedFragment = new SelectedFragment();
        }
        if (titleList == null) {
            titleList = new ArrayList<>();
        }
        titleList.add("精选");
        fragmentList.add(selectedFragment);
        List<NewHomePageBean.TagList> tagLists = bean.getTag_list();
        for (int i = 0; i < tagLists.size(); i++) {
            // Tag i gets index i but sits at pager position i + 1 because tab 0 is taken.
            fragmentList.add(LabelFragment.getExample(tagLists.get(i).getId(), i, true, tagLists.get(i).getTitle(), isNetwork));
            titleList.add(tagLists.get(i).getTitle());
        }

        // The adapter is built once around these same list objects; later rebuilds mutate the
        // lists, reattach the adapter and notify it.
        if (homePageTabAdapter == null) {
            homePageTabAdapter = new HomePageTabAdapter(getChildFragmentManager(), titleList, fragmentList);
            viewPager.setAdapter(homePageTabAdapter);
            tabLayout.setViewPager(viewPager);
        } else {
            viewPager.setAdapter(homePageTabAdapter);
            homePageTabAdapter.notifyDataSetChanged();
        }

        // The offscreen limit equals the page count, so every tab's fragment stays alive once
        // created.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);
        tabLayout.notifyDataSetChanged();
    }

    /**
     * Collects each tab's title view by index; this relies on initFragment having already called
     * tabLayout.notifyDataSetChanged for the new pages.
     */
    private void getTitleText() throws Exception {

        if (textViewList == null) {
            textViewList = new ArrayList<>();
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            textViewList.add(tabLayout.getTitleView(i));
        }
    }

    /**
     * The selected title is fake-bold at size 16 and the others are normal at size 14; exceptions,
     * such as textViewList being null, are printed and ignored.
     */
    private void setTitleTextSize(int currentId) {

        try {
            for (int i = 0; i < textViewList.size(); i++) {
                if (i == currentId) {
                    textViewList.get(i).getPaint().setFakeBoldText(true);
                    textViewList.get(i).setTextSize(16);
                } else {
                    textViewList.get(i).getPaint().setFakeBoldText(false);
                    textViewList.get(i).setTextSize(14);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the color resource to every title except the one at currentId, which keeps its
     * existing color.
     */
    private void setTitleTextColor(int currentId, int lastId, int color) {

        try {
            for (int i = 0; i < textViewList.size(); i++) {
                if (i == currentId) {

                } else {
                    textViewList.get(i).setTextColor(getResources().getColor(color));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void listener() throws Exception {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toCommonActivity(getActivity(), SearchActivity.class);
            }
        });
        // Because getTag runs listener() on every build, removing the old listener first keeps
        // page callbacks from stacking.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentId = position;
                if (changeAlphaBean == null) {
                    changeAlphaBean = new ChangeAlphaBean();
                }
                // Tracing through onEvent(ChangeAlphaBean): any other page posts 255, which
                // becomes image alpha 255 − 255 = 0 and hides the backgrounds; page 0 reposts
                // lastAlpha, so a stored 100 gives image alpha 155.
                if (position == 0) {
                    changeAlphaBean.setAlpha(lastAlpha);
                    EventBus.getDefault().post(changeAlphaBean);
                } else {
                    changeAlphaBean.setAlpha(255);
                    EventBus.getDefault().post(changeAlphaBean);
                }
                setTitleTextSize(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        sortImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Returns without opening anything unless AppUtils.isLogin(getActivity())
                    // reports a logged-in user.
                    if (!AppUtils.isLogin(getActivity())) {
                        return;
                    }
                    editTagBean = new EditTagBean();
                    // Opens only after the selected tab has loaded its bean. The banner is stopped
                    // first; onActivityResult restarts it for request code 100 with RESULT_OK.
                    if (selectedFragment != null && selectedFragment.getNewHomePageBean() != null) {
                        selectedFragment.stopBanner();
                        editTagBean.setTagList(selectedFragment.getNewHomePageBean().getTag_list());
                        editTagBean.setOtherTagList(selectedFragment.getNewHomePageBean().getOther_tag_list());
                        ActivityUtil.toSortActivity(getActivity(), editTagBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getTag(NewHomePageBean newHomePageBean, boolean isNetwork) {
        try {
            // An empty tag list leaves the current tabs untouched.
            if (newHomePageBean == null || newHomePageBean.getTag_list() == null || newHomePageBean.getTag_list().size() == 0) {
                return;
            }
            initFragment(newHomePageBean, isNetwork);
            getTitleText();
            setTitleTextSize(0);
            // listener() runs on every getTag call; it replaces the previous page-change listener.
            listener();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleActionSuccess(String type, Object result) {
        super.handleActionSuccess(type, result);
        try {
            if (type.equals(UrlUtils.VOICED_INDEX)) {
                NewHomePageBean homePageBean = (NewHomePageBean) result;
                if (homePageBean == null || homePageBean.getTag_list() == null || homePageBean.getTag_list().size() == 0) {
                    return;
                }
                // A non-null fragmentList means a build, such as the cached one, already happened,
                // so all three lists are cleared before the rebuild appends.
                if (fragmentList != null) {
                    titleList.clear();
                    fragmentList.clear();
                    textViewList.clear();
                }
                getTag(homePageBean, true);
                // Saved only after a non-empty rebuild, so the next getCache reads this response.
                saveLocal(homePageBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveLocal(NewHomePageBean homePageBean) throws Exception {
        if (homePageBean == null) {
            return;
        }
        FileHelper.writeObjectToJsonFile(getActivity(), "new_home_page_tab2", homePageBean);
    }

    public synchronized void onEvent(EditTagBean editTagBean) {
        if (editTagBean == null) {
            return;
        }

        try {
            if (newHomePageBean1 == null) {
                newHomePageBean1 = new NewHomePageBean();
            }

            // Both the kept and the other tag lists must be non-empty; otherwise the current tabs
            // stay as they are.
            if (editTagBean.getTagList() == null || editTagBean.getTagList().size() <= 0 || editTagBean.getOtherTagList() == null || editTagBean.getOtherTagList().size() <= 0) {
                return;
            }
            //跳过第一个标签
            List<NewHomePageBean.TagList> tagLists = editTagBean.getTagList().subList(1, editTagBean.getTagList().size());
            // subList is a view over the event's list rather than a copy.
            newHomePageBean1.setTag_list(tagLists);
            newHomePageBean1.setOther_tag_list(editTagBean.getOtherTagList());
            titleList.clear();
            fragmentList.clear();
            textViewList.clear();
            initFragment(newHomePageBean1, true);
            // Reset because initFragment has just moved the pager and tabs back to position 0.
            currentId = 0;
            getTitleText();
            setTitleTextSize(0);
            // After the rebuild, the first title is given the white_tab_line_color color directly.
            textViewList.get(0).setTextColor(getResources().getColor(R.color.white_tab_line_color));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onEvent(ChangeAlphaBean changeAlphaBean) {
        if (changeAlphaBean == null) {
            return;
        }

        try {
            // Converts the posted alpha to image alpha: 100 gives 255 − 100 = 155, and −300 is
            // turned into 300, clamped to 255 and then gives 0.
            int abs = Math.abs(changeAlphaBean.getAlpha());
            if (abs > 255) abs = 255;
            abs = 255 - abs;
            // A post that carries an image only swaps the background: the previous URL goes to
            // homeBg2 and the new one to homeBg1, and alpha is left unchanged.
            if (!TextUtils.isEmpty(changeAlphaBean.getImg())) {
                if (homeBg == null) return;
                if (homeBg1 == null) return;
                if (!TextUtils.isEmpty(lastImage)) {
                    GlideUtil.loadImg(homeBg2, lastImage, null, 50, 8, false);
                }
                GlideUtil.loadImg(homeBg1, changeAlphaBean.getImg(), null, 50, 8, true);
                lastImage = changeAlphaBean.getImg();
            } else {
                // An image alpha of 130 or less uses the white_font_color1 titles and the
                // white_pink_color filter; a higher alpha uses white_themes_color for both.
                if (abs <= 130) {
                    setTitleTextColor(currentId, 1, R.color.white_font_color1);
                    sortImg.setColorFilter(getResources().getColor(R.color.white_pink_color));
                } else {
                    setTitleTextColor(currentId, 1, R.color.white_themes_color);
                    sortImg.setColorFilter(getResources().getColor(R.color.white_themes_color));
                }
                homeBg.setImageAlpha(abs);
                homeBg1.setImageAlpha(abs);
                homeBg2.setImageAlpha(abs);
                // The value is stored only while page 0 is current, as the clamped magnitude: a
                // post of 100 gives abs 155 and stores 100, which onPageSelected(0) reposts later.
                if (viewPager.getCurrentItem() == 0) {
                    lastAlpha = 255 - abs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK restarts the banner that the sort click stopped.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (selectedFragment != null)
                selectedFragment.startBanner(1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in onDestroyView to match the register call in initView, which runs each
        // time the view is built.
        EventBus.getDefault().unregister(this);
    }
}
