/*
 * Builds a home screen whose tabs and pages come from the module list of a HomePageBean3, loaded
 * from a local JSON cache and from a network request. Each successful response rebuilds the tabs
 * and overwrites the cache. Both paths go through getTag, which rebuilds the fragment and title
 * lists, collects the tab title views, styles the first tab and reattaches the page listener. The
 * fragment is registered with EventBus from initView to onDestroyView and reacts to posted beans
 * and enums. These events switch pages, edit tags, change background alpha, switch the gender
 * channel and show or hide the tab indicator. Selecting a page posts that page's background bean,
 * which this fragment also receives to play the background animation and restore the page's stored
 * alpha.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.ChangeAlphaBean;
import com.jalriza.quting.bean.EditTagBean2;
import com.jalriza.quting.bean.EditTagBeanTwo;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.bean.SyBgBean;
import com.jalriza.quting.bean.SyToOtherPageBean;
import com.jalriza.quting.dialog.SyMoreDialog;
import com.jalriza.quting.enumeration.ChangeGender;
import com.jalriza.quting.enumeration.HomeTopNormal;
import com.jalriza.quting.enumeration.InterNet;
import com.jalriza.quting.enumeration.ShowOrHideTab;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.fragment.CommunityFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AnimationUtil;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.MeImageView;
import com.jalriza.quting.view.UrlImageGetter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.XMLReader;

public class NewHomePageFragment3 extends BaseFragment {

    private HomePageTabAdapter homePageTabAdapter;
    //首页最大背景图片
    private MeImageView homeBg1;
    private MeImageView homeBg2;
    private List<TextView> textViewList;
    private List<Fragment> fragmentList;
    private ViewPager viewPager;
    private List<String> titleList;
    private SlidingTabLayout tabLayout;
    //首页底部背景图片
    private MeImageView homeBg;
    //首页顶部编辑标签
    private MeImageView sortImg;
    /**
     * Index of the last page selected through the page listener, or 0 after a tag edit.
     */
    private int currentId = 0;
    private OKhttpRequest request;
    private Map<String, String> params;
    private HomePageBean3 newHomePageBean;
    /**
     * Last bean used to build the tabs. The tag-edit handler rebuilds from it.
     */
    private HomePageBean3 newHomePageBean1;
    //有动画时标签的位置
    private int haveAnimationPos = -1;
    /**
     * HTML markup shown on the marked tab while it is not selected. selected holds the markup for
     * when it is.
     */
    private String unselect;
    private String selected;
    //首页顶部编辑标签
    private LottieAnimationView sortIcon;
    //搜索
    private View searchLayout;
    private ImageView tabImage;
    private View view;
    private ImageView image;
    private SyBgBean syBgBean;
    private LottieAnimationView animBg;
    private int lastAlpha = 0;
    private Drawable drawable;
    private View whiteBg;
    private ChangeAlphaBean alphaBean;
    private ChangeAlphaBean changeAlphaBean;
    private ImageView otherImg;
    private EditTagBean2 editTagBean;
    private View bigBg;
    private String lastImage;
    /**
     * Modules of the current tabs, in page order, so a page index maps straight to its background
     * source in sendBg.
     */
    private List<HomePageBean3.Model> modelList;
    /**
     * Kept so the previous listener can be removed before a new one is added on each rebuild.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.new_home_page_layout2, null);
        return view;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        try {
            if (isVisibleToUser && sortIcon != null) {
                sortIcon.playAnimation();
            } else if (!isVisibleToUser && sortIcon != null) {
                sortIcon.cancelAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() throws Exception {
        // Paired with unregister in onDestroyView. Until then every onEvent overload below
        // receives posted events.
        EventBus.getDefault().register(this);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        homeBg = (MeImageView) view.findViewById(R.id.homeBg);
        homeBg1 = (MeImageView) view.findViewById(R.id.homeBg1);
        homeBg2 = (MeImageView) view.findViewById(R.id.homeBg2);
        sortImg = (MeImageView) view.findViewById(R.id.sortImg);
        sortIcon = (LottieAnimationView) view.findViewById(R.id.sortIcon);
        searchLayout = view.findViewById(R.id.searchLayout);
        tabImage = (ImageView) view.findViewById(R.id.tabImage);
        image = (ImageView) view.findViewById(R.id.image);
        animBg = (LottieAnimationView) view.findViewById(R.id.animBg);
        whiteBg = view.findViewById(R.id.whiteBg);
        otherImg = (ImageView) view.findViewById(R.id.otherImg);
        bigBg = view.findViewById(R.id.bigBg);
        drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.live_select_tab_line);
        // setCompoundDrawables uses the drawable's existing bounds, so they are fixed here once
        // for every later call in setTitleTextSize.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setBgHeight();
        getData();
        getCache();
        // mutate lets this background's alpha change without affecting other drawables that share
        // its state. The background starts fully opaque.
        bigBg.getBackground().mutate().setAlpha(255);
    }

    /**
     * Requires modelList to hold an entry at position, otherwise get throws. One SyBgBean instance
     * is reused for every post, and this fragment's own SyBgBean handler receives it.
     */
    private void sendBg(int position) {
        //第二页时隐藏白色背景
        whiteBg.getBackground().mutate().setAlpha(position == 1 ? 0 : 255);
        //设置滑动时动画
        if (syBgBean == null) {
            syBgBean = new SyBgBean();
        }
        syBgBean.setBg(modelList.get(position).getSrc());
        EventBus.getDefault().post(syBgBean);
    }

    private void getCache() {
        try {
            // Reads the last saved response. Tabs are built from it without a scroll to the top,
            // and a missing or unreadable file only skips this step.
            HomePageBean3 homePageBean = FileHelper.readObjectFromJsonFile(getActivity(), "new_home_page_tab3", HomePageBean3.class);
            if (homePageBean != null) {
                getTag(homePageBean, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the home modules with is_new=1. module_id is the stored channel value, default 1
     * (set to 3 or 4 by the gender event). The result arrives in handleActionSuccess under the
     * VOICED_INDEX3 action.
     */
    private void getData() {
        try {
            request = new OKhttpRequest(this);
            params = new HashMap<>();
            params.put("is_new", "1");
            params.put("module_id", "" + PreferenceHelper.getInt("home_page_data", 1));
            request.get(HomePageBean3.class, UrlUtils.VOICED_INDEX3, "https://api.example/" + UrlUtils.VOICED_INDEX3, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Height is the device width times 0.82, truncated. For example, 1080 becomes 885. Both images
     * receive the same LayoutParams object, so they keep the same height.
     */
    private void setBgHeight() {
        //设置图片高度
        ViewGroup.LayoutParams layoutParams = homeBg1.getLayoutParams();
        layoutParams.height = (int) ((double) BaseActivity.deviceWidth * 0.82);
        homeBg1.setLayoutParams(layoutParams);
        homeBg2.setLayoutParams(layoutParams);
    }

    private void setTitleTextColor(int r, int g, int b) {
    }

    /**
     * Appends to titleList and fragmentList without clearing them, so callers clear them before a
     * rebuild. modelList and the per-page alpha list are reset here, and each module adds one
     * alpha entry starting at 0.
     */
    private void initFragment(HomePageBean3 bean, boolean scrollTop) throws Exception {
        if (bean == null) {
            return;
        }
        if (modelList == null) {
            modelList = new ArrayList<>();
        }
        modelList.clear();
        if (alphaBean == null) {
            alphaBean = new ChangeAlphaBean();
        }
        alphaBean.setAlphaList(new ArrayList<>());

        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        if (titleList == null) {
            titleList = new ArrayList<>();
        }
        haveAnimationPos = -1;
        unselect = null;
        selected = null;
        List<HomePageBean3.Model> models = bean.getModule();
        // A module typed "community" becomes a CommunityFragment. Any other becomes
        // NewSelectedFragment3 with its type, or "select" when the type is empty, plus its source,
        // index and bean.
        for (int i = 0; i < models.size(); i++) {
            HomePageBean3.Model listBean = models.get(i);
            modelList.add(listBean);
            alphaBean.getAlphaList().add(0);
            // Runs after the first model is added so sendBg(0) can read modelList.get(0), which
            // posts the first page's background.
            if (i == 0) {
                sendBg(0);
            }
            titleList.add(listBean.getName());
            if (!TextUtils.isEmpty(listBean.getType()) && listBean.getType().equals("community")) {
                fragmentList.add(new CommunityFragment());
            } else {
                fragmentList.add(NewSelectedFragment3.getExample(listBean.getId(),
                        TextUtils.isEmpty(listBean.getType()) ? "select" : listBean.getType(),
                        listBean.getSrc(),
                        i,
                        listBean));
            }
        }
        // The adapter is created once with the same list objects that later rebuilds refill in
        // place. Later rebuilds reattach it and notify it of the change.
        if (homePageTabAdapter == null) {
            homePageTabAdapter = new HomePageTabAdapter(getChildFragmentManager(), titleList, fragmentList);
            viewPager.setAdapter(homePageTabAdapter);
            tabLayout.setViewPager(viewPager);
        } else {
            viewPager.setAdapter(homePageTabAdapter);
            homePageTabAdapter.notifyDataSetChanged();
        }
        // Keeps every page in memory instead of only the neighbours of the current page.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);
        // Refreshes the tab strip so title views exist for the new tabs before getTitleText reads
        // them.
        tabLayout.notifyDataSetChanged();
        //第一个动画开始
        if (haveAnimationPos != -1) {
            if (!TextUtils.isEmpty(unselect) && !TextUtils.isEmpty(selected)) {
                //正常加载标签
                UrlImageGetter urlImageGetter = new UrlImageGetter(getContext(), tabLayout.getTitleView(haveAnimationPos), false, "", "");
                // Html.fromHtml passes tags it does not handle itself to this handler, on both the
                // opening and the closing call. The handler ignores the opening flag and toggles
                // first, so only every other li call appends a bullet or a number.
                Html.TagHandler listTagHandler = new Html.TagHandler() {
                    boolean first = true;
                    String parent = null;
                    int index = 1;

                    @Override
                    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                        if (tag.equals("ul")) {
                            parent = "ul";
                        } else if (tag.equals("ol")) {
                            parent = "ol";
                        }
                        if (tag.equals("li")) {
                            if (parent.equals("ul")) {
                                if (first) {
                                    output.append("\n\t•");
                                    first = false;
                                } else {
                                    first = true;
                                }
                            } else {
                                if (first) {
                                    // index counts ordered items. The first li gets "1. ", the
                                    // next "2. ", and so on.
                                    output.append("\n\t" + index + ". ", 0, output.length() + 1);
                                    first = false;
                                    index += 1;
                                } else {
                                    first = true;
                                }
                            }
                        }
                    }
                };
                tabLayout.getTitleView(haveAnimationPos).setText(Html.fromHtml(unselect, urlImageGetter, listTagHandler));
            }
            AnimationUtil.titleAnimation(tabLayout.getTitleView(haveAnimationPos));
        }
    }

    /**
     * Appends the title view of each tab index to textViewList without clearing it, so callers
     * clear it first. It must run after tabLayout.notifyDataSetChanged has created the views.
     */
    private void getTitleText() throws Exception {
        if (textViewList == null) {
            textViewList = new ArrayList<>();
        }
        tabLayout.setTabPadding(10);
        for (int i = 0; i < fragmentList.size(); i++) {
            TextView textView = tabLayout.getTitleView(i);
            textViewList.add(textView);
        }
    }

    private void setTitleTextSize(int position) {
        setTitleTextSize(position, 0);
    }

    /**
     * The tab at position gets bold 23sp text and the shared underline drawable, and every other
     * tab gets 15sp text with no drawable. A flag of 1 makes the drawable transparent, which hides
     * the indicator while the text styling stays.
     */
    private void setTitleTextSize(int position, int flag) {
        try {
            for (int i = 0; i < textViewList.size(); i++) {
                if (i == position) {
                    textViewList.get(i).getPaint().setFakeBoldText(true);
                    textViewList.get(i).setTextSize(23);
                    // One drawable instance serves all tabs. It is attached only to the selected
                    // tab, so its alpha affects only that tab.
                    drawable.setAlpha(flag == 1 ? 0 : 255);
                    textViewList.get(i).setCompoundDrawables(null, null, null, drawable);
                } else {
                    textViewList.get(i).getPaint().setFakeBoldText(false);
                    textViewList.get(i).setTextSize(15);
                    textViewList.get(i).setCompoundDrawables(null, null, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every rebuild through getTag. The click listeners are replaced, but page listeners
     * are added to a list, so the old one is removed first to avoid duplicate callbacks.
     */
    private void listener() throws Exception {
        otherImg.setOnClickListener(view -> {
            new SyMoreDialog(getActivity());
        });
        searchLayout.setOnClickListener(v -> {
            ActivityUtil.toCommonActivity(getActivity(), SearchActivity.class);
        });
        //顶部栏目切换监听事件
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Posts the new page's background first, before the title styling is updated.
                sendBg(position);

                // Applies when a different page is selected while the marked tab has no running
                // animation: the tab is redrawn with its unselected markup and its title animation
                // starts again.
                if (haveAnimationPos != -1 && haveAnimationPos != position && haveAnimationPos < textViewList.size() && textViewList.get(haveAnimationPos).getAnimation() == null) {
                    //动画还原
                    if (!TextUtils.isEmpty(unselect) && !TextUtils.isEmpty(selected)) {
                        //正常加载标签
                        UrlImageGetter urlImageGetter = new UrlImageGetter(getContext(), tabLayout.getTitleView(haveAnimationPos), false, "", "");
                        Html.TagHandler listTagHandler = new Html.TagHandler() {
                            boolean first = true;
                            String parent = null;
                            int index = 1;

                            @Override
                            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                                if (tag.equals("ul")) {
                                    parent = "ul";
                                } else if (tag.equals("ol")) {
                                    parent = "ol";
                                }
                                if (tag.equals("li")) {
                                    if (parent.equals("ul")) {
                                        if (first) {
                                            output.append("\n\t•");
                                            first = false;
                                        } else {
                                            first = true;
                                        }
                                    } else {
                                        if (first) {
                                            output.append("\n\t" + index + ". ", 0, output.length() + 1);
                                            first = false;
                                            index += 1;
                                        } else {
                                            first = true;
                                        }
                                    }
                                }
                            }
                        };
                        tabLayout.getTitleView(haveAnimationPos).setText(Html.fromHtml(unselect, urlImageGetter, listTagHandler));
                    }
                    AnimationUtil.titleAnimation(textViewList.get(haveAnimationPos));
                } else if (haveAnimationPos == position && haveAnimationPos < textViewList.size() && textViewList.get(haveAnimationPos).getAnimation() != null) {//清除动画
                    textViewList.get(haveAnimationPos).clearAnimation();
                    if (!TextUtils.isEmpty(unselect) && !TextUtils.isEmpty(selected)) {
                        //正常加载标签
                        UrlImageGetter urlImageGetter = new UrlImageGetter(getContext(), tabLayout.getTitleView(haveAnimationPos), false, "", "");
                        Html.TagHandler listTagHandler = new Html.TagHandler() {
                            boolean first = true;
                            String parent = null;
                            int index = 1;

                            @Override
                            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                                if (tag.equals("ul")) {
                                    parent = "ul";
                                } else if (tag.equals("ol")) {
                                    parent = "ol";
                                }
                                if (tag.equals("li")) {
                                    if (parent.equals("ul")) {
                                        if (first) {
                                            output.append("\n\t•");
                                            first = false;
                                        } else {
                                            first = true;
                                        }
                                    } else {
                                        if (first) {
                                            output.append("\n\t" + index + ". ", 0, output.length() + 1);
                                            first = false;
                                            index += 1;
                                        } else {
                                            first = true;
                                        }
                                    }
                                }
                            }
                        };
                        tabLayout.getTitleView(haveAnimationPos).setText(Html.fromHtml(selected, urlImageGetter, listTagHandler));
                    }
                }
                currentId = position;
                setTitleTextSize(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 根据数据加载标签页
     */
    public void getTag(HomePageBean3 data, boolean scrollTop) {
        try {
            if (data == null || data.getModule() == null || data.getModule().size() == 0) {
                return;
            }
            // Kept for the edit-tag event, which rebuilds the tabs from these modules.
            newHomePageBean1 = data;
            initFragment(data, scrollTop);
            getTitleText();
            setTitleTextSize(0);
            listener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionSuccess(String action, Object result) {
        super.handleActionSuccess(action, result);
        try {
            dismissDialog();
            // A response without modules returns before anything is cleared or saved, so the
            // current tabs and the cache file remain as they were.
            if (action.equals(UrlUtils.VOICED_INDEX3)) {
                HomePageBean3 bean = (HomePageBean3) result;
                if (bean == null || bean.getModule() == null || bean.getModule().size() == 0) {
                    Log.d("home_page_select", "标签集合为空或者集合size为0");
                    if (bean != null && bean.getCategory_list() != null && bean.getCategory_list().size() != 0) {
                        // Tabs are built only from modules, so the current tabs and the cache are
                        // kept as they are.
                        Log.d("home_page_select", "模块集合为空，保留当前标签");
                    } else {
                        Log.d("home_page_select", "分类集合为空或者集合size为0");
                    }
                    return;
                }
                // textViewList is filled in the same getTag pass that fills fragmentList, so it is
                // non-null whenever fragmentList is.
                if (fragmentList != null) {
                    titleList.clear();
                    fragmentList.clear();
                    textViewList.clear();
                }
                getTag(bean, true);
                // Saved only after a non-empty rebuild, and read back by getCache on the next
                // start.
                saveLocal(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object result) {
        super.handleActionError(action, result);
        dismissDialog();
    }

    private void saveLocal(HomePageBean3 data) throws Exception {
        if (data != null) {
            FileHelper.writeObjectToJsonFile(getActivity(), "new_home_page_tab3", data);
        }
    }

    /**
     * Negative indices are ignored. Any other index is handed to the ViewPager, which fires
     * onPageSelected when the page changes.
     */
    public void onEvent(SyToOtherPageBean syToOtherPageBean) {
        if (syToOtherPageBean == null) {
            return;
        }
        int fragmentIndex = syToOtherPageBean.getMainSecondIndex();
        if (fragmentIndex < 0) {
            return;
        }
        viewPager.setCurrentItem(fragmentIndex);
    }

    /**
     * synchronized makes concurrent deliveries of this event to the same fragment run one at a
     * time. Both tag lists must be non-empty, or nothing changes.
     */
    public synchronized void onEvent(EditTagBeanTwo editTagBean) {
        if (editTagBean == null) {
            return;
        }
        try {
            if (newHomePageBean1 == null) {
                newHomePageBean1 = new HomePageBean3();
            }
            if (editTagBean.getTagList() == null || editTagBean.getTagList().size() <= 0) {
                return;
            }
            if (editTagBean.getOtherTagList() == null || editTagBean.getOtherTagList().size() <= 0) {
                return;
            }
            // subList(1, size) drops the first tag. For example, four tags leave entries 1 to 3,
            // three in all, and a single tag leaves an empty list.
            List<HomePageBean3.CategoryListBean> collect = editTagBean.getTagList().subList(1, editTagBean.getTagList().size());//跳过第一个标签
            newHomePageBean1.setCategory_list(collect);
            newHomePageBean1.setOther_category_list(editTagBean.getOtherTagList());

            titleList.clear();
            fragmentList.clear();
            textViewList.clear();
            // The stored bean's modules still drive the tabs. Only its category lists are replaced
            // before the lists are cleared and rebuilt.
            initFragment(newHomePageBean1, true);
            currentId = 0;
            getTitleText();
            setTitleTextSize(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变背景透明度事件
     */
    public void onEvent(ChangeAlphaBean alphaBean) {
        if (bigBg == null) {
            return;
        }
        int alpha = Math.abs(alphaBean.getAlpha());
        if (alpha > 255) {
            alpha = 255;
        }
        if (this.alphaBean == null || this.alphaBean.getAlphaList() == null || this.alphaBean.getAlphaList().size() <= alphaBean.getIndex()) {
            bigBg.getBackground().mutate().setAlpha(alpha);
            return;
        }
        this.alphaBean.getAlphaList().set(alphaBean.getIndex(), alpha);
        bigBg.getBackground().mutate().setAlpha(this.alphaBean.getAlphaList().get(alphaBean.getIndex()));
    }

    /**
     * 切换男女频道事件
     */
    public void onEvent(ChangeGender changeGender) {
        try {
            if (!NetUtils.ping()) {
                ToastUtil.showShort("请检查网络是否通畅");
                return;
            }
            Log.d("changeGender", "执行onEvent切换男女");
            PreferenceHelper.getInt("home_page_data", 1);
            if (changeGender == ChangeGender.DEFAULT) {//默认
                PreferenceHelper.putInt("home_page_data", 1);
            } else if (changeGender == ChangeGender.MAN) {//男
                PreferenceHelper.putInt("home_page_data", 3);
                EventBus.getDefault().post(HomeTopNormal.backHome);
            } else if (changeGender == ChangeGender.WOMAN) {//女
                PreferenceHelper.putInt("home_page_data", 4);
                EventBus.getDefault().post(HomeTopNormal.backHome);
            }
            showLoadingDialog();
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reload runs only when no cache file can be read. It then tries the cache again and
     * requests fresh data.
     */
    public void onEvent(InterNet internet) {
        try {
            HomePageBean3 homePageBean = FileHelper.readObjectFromJsonFile(getActivity(), "new_home_page_tab3", HomePageBean3.class);
            if (homePageBean == null) {
                Log.d("getPing", "刷新首页fragment");
                getCache();
                getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the Lottie background loaded from the bean's URL. It then posts the shared alphaBean
     * with the current page's stored alpha, and the ChangeAlphaBean handler here applies it to the
     * large background.
     */
    public void onEvent(SyBgBean bgBean) {
        if (bgBean == null) {
            return;
        }
        try {
            if (animBg == null) {
                return;
            }
            animBg.setAnimationFromUrl(bgBean.getBg());
            animBg.playAnimation();
            if (alphaBean == null || viewPager == null) {
                return;
            }
            // alphaBean is the same object as the field, so setting its index and alpha also
            // prepares the values the alpha handler reads back.
            alphaBean.setIndex(viewPager.getCurrentItem());
            alphaBean.setAlpha(alphaBean.getAlphaList().get(viewPager.getCurrentItem()));
            EventBus.getDefault().post(alphaBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide keeps the current tab's bold text but makes its underline transparent. Show restores
     * the normal styling.
     */
    public void onEvent(ShowOrHideTab showOrHideTab) {
        if (viewPager == null) {
            return;
        }
        if (showOrHideTab == ShowOrHideTab.hide) {//隐藏
            setTitleTextSize(viewPager.getCurrentItem(), 1);
        } else if (showOrHideTab == ShowOrHideTab.show) {//显示
            setTitleTextSize(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 解除EventBus订阅
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
