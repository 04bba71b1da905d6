/*
 * Builds the home screen's tab strip and pager from a home-page response, choosing between a
 * category layout and a tag layout by the stored "home_page_data" value, where 1 means categories.
 * initView sends the network request through getData and also applies any JSON cache through
 * getCache. Both routes end in getTag, which runs initFragment, getTitleText, setTitleTextSize and
 * listener in that order, because each step reads lists that the step before filled. titleList,
 * fragmentList and textViewList are shared state kept in the same order, and every refresh clears
 * them before rebuilding. EventBus events rebuild the tabs after tag editing, switch the stored
 * mode and refetch, or retry loading when the network comes back.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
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
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.enumeration.ChangeGender;
import com.jalriza.quting.enumeration.HomeTopNormal;
import com.jalriza.quting.enumeration.InterNet;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AnimationUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.MeImageView;
import com.jalriza.quting.view.UrlImageGetter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.XMLReader;

/**
 * 首页fragment
 */

public class NewHomePageFragment2 extends BaseFragment {

    /**
     * Root view inflated in setContentLayout; initView looks up every child view from it, so it
     * must be set first.
     */
    private View view;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private HomePageBean2 newHomePageBean;
    /**
     * Network helper created anew on each getData call; replies come back through
     * handleActionSuccess and handleActionError with the VOICED_INDEX action code.
     */
    private OKhttpRequest request;
    private Map<String, String> params;
    /**
     * Pages of the pager. Index 0 always holds selectedFragment, and entry i lines up with
     * titleList entry i and, after getTitleText, with textViewList entry i.
     */
    private List<Fragment> fragmentList;
    /**
     * Created once; later rebuilds reuse it because it holds the same titleList and fragmentList
     * objects, which are cleared and refilled in place.
     */
    private HomePageTabAdapter homePageTabAdapter;
    private List<String> titleList;
    private EditTagBean2 editTagBean;
    /**
     * Index of the page last selected; set in onPageSelected and reset to 0 after tag edits.
     */
    private int currentId=0;
    private MeImageView homeBg,sortImg,homeBg1,homeBg2;
    private ChangeAlphaBean changeAlphaBean;
    private LottieAnimationView sortIcon;
    /**
     * Title views of the tab strip in tab order, filled by getTitleText; the page listener and
     * setTitleTextSize index into it by tab position.
     */
    private List<TextView> textViewList;
    private String lastImage;
    private View searchLayout;
    /**
     * Reused across rebuilds, so tab 0 keeps the same fragment instance; it is also the source of
     * the lists handed to the sort screen.
     */
    private NewSelectedFragment selectedFragment;
    /**
     * Alpha posted when page 0 is selected; every other page posts 255 instead.
     */
    private int lastAlpha=0;
    /**
     * Tab index of the one animated tab (a type 2 category with a URL), or -1 when there is none;
     * reset to -1 on every initFragment call.
     */
    private int haveAnimationPos=-1;
    private ImageView tabImage,image;
    private Drawable drawable;
    /**
     * Holder reused by onEvent(EditTagBean2) to carry the edited category lists into initFragment.
     */
    private HomePageBean2 newHomePageBean1;
    /**
     * Together with selected, HTML img snippets holding the normal and selected image URLs of the
     * animated tab; both are null when that category has no image pair, and the tab then shows
     * text.
     */
    private String unselect;
    private String selected;
    /**
     * Kept so that listener can detach the previous instance before adding a new one. getTag may
     * run more than once (cache, then network), and without the removal every earlier listener
     * would fire too.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;


    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.new_home_page_layout2, null);
        return view;
    }

    /**
     * Plays the sort icon's Lottie animation while the fragment is visible and cancels it when
     * hidden; sortIcon stays null until initView has run, hence the null checks.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        try{
            if(isVisibleToUser&&sortIcon!=null){
                sortIcon.playAnimation();
            } else if(!isVisibleToUser&&sortIcon!=null){
                sortIcon.cancelAnimation();
            }
        } catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Registers with EventBus first, so the onEvent handlers receive events until onDestroyView
     * unregisters. setBgHeight must come after the lookups because it reads homeBg1's layout
     * params. getCache builds tabs from the file at once when the file exists, and a later
     * successful reply clears and rebuilds them.
     */
    @Override
    public void initView() throws Exception {
        EventBus.getDefault().register(this);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        homeBg=view.findViewById(R.id.homeBg);
        homeBg1=view.findViewById(R.id.homeBg1);
        homeBg2=view.findViewById(R.id.homeBg2);
        sortImg=view.findViewById(R.id.sortImg);
        sortIcon=view.findViewById(R.id.sortIcon);
        searchLayout=view.findViewById(R.id.searchLayout);
        tabImage=view.findViewById(R.id.tabImage);
        image=view.findViewById(R.id.image);
        drawable = ContextCompat.getDrawable(getActivity(),R.mipmap.live_select_tab_line);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        setBgHeight();
        getData();
        getCache();
    }

    /**
     * Reads the reply that saveLocal wrote to the "new_home_page_tab2" JSON file and builds tabs
     * from it with fromNet false; with no file or a read error, nothing changes.
     */
    private void getCache() {
        try {
            HomePageBean2 cacheBean= (HomePageBean2) FileHelper.readObjectFromJsonFile(getActivity(),"new_home_page_tab2",HomePageBean2.class);
            if(cacheBean!=null){
                getTag(cacheBean,false);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends module_id taken from the stored mode (default 1) and is_new set to "1". The same
     * VOICED_INDEX constant serves as both URL and action code, so handleActionSuccess can match
     * the reply.
     */
    private void getData() {
        try {
            request = new OKhttpRequest(this);
            params= new HashMap<>();
            params.put("is_new","1");
            params.put("module_id",""+PreferenceHelper.getInt("home_page_data",1));
            request.get(HomePageBean2.class, UrlUtils.VOICED_INDEX, UrlUtils.VOICED_INDEX,params );
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets both background images to 0.82 of the device width in height, e.g. 885 px on a 1080 px
     * wide device (the cast truncates 885.6). Both views share one LayoutParams object.
     */
    private void setBgHeight() {
        ViewGroup.LayoutParams layoutParams=homeBg1.getLayoutParams();
        layoutParams.height= (int) (BaseActivity.deviceWidth*0.82);
        homeBg1.setLayoutParams(layoutParams);
        homeBg2.setLayoutParams(layoutParams);
    }

    /**
     * Appends tabs to the shared lists, so callers must clear titleList, fragmentList and
     * textViewList first or the new tabs follow the old ones. A null bean changes nothing.
     */
    private void initFragment(HomePageBean2 bean,boolean fromNet) throws Exception {
        if(bean==null){
            return;
        }
        if(fragmentList==null){
            fragmentList=new ArrayList<>();
        }
        if(selectedFragment==null){
            selectedFragment=new NewSelectedFragment();
        }
        if(titleList==null){
            titleList=new ArrayList<>();
        }
        haveAnimationPos=-1;
        unselect=null;
        selected=null;
        // Mode 1 builds from category_list with wider tabs, a negative left margin and a visible
        // sort icon. Any other mode builds from tag_list with narrower tabs and the sort icon
        // hidden.
        if(PreferenceHelper.getInt("home_page_data",1)==1){
            // Pads the title with spaces, using more spaces on devices 1080 px wide or wider.
            titleList.add(BaseActivity.deviceWidth>=1080? "        精选":"      精选");
            fragmentList.add(selectedFragment);
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) tabLayout.getLayoutParams();
            layoutParams.setMargins(Util.dp2px(getActivity(),-22),0,0,0);
            tabLayout.setLayoutParams(layoutParams);
            tabLayout.setIndicatorMargin(27,0,-27,10);
            tabLayout.setTabWidth(70);
            sortIcon.setVisibility(View.VISIBLE);
            List<HomePageBean2.CategoryListBean> list=bean.getCategory_list();
            // Each category's tab index is i + 1, because tab 0 is the selected fragment.
            for(int i=0;i<list.size();i++){
                // A type 2 category with a URL becomes a RadioStationFragment and the animated
                // tab. If two such entries exist, the later one sets haveAnimationPos, unselect
                // and selected.
                if(list.get(i).getType()==2&&!TextUtils.isEmpty(list.get(i).getUrl())){
                    // For example, a category at list index 2 becomes tab 3.
                    haveAnimationPos=i+1;
                    fragmentList.add(RadioStationFragment.getExample(list.get(i).getUrl()));
                    // When both image URLs exist, the title text is blank, and the tab shows an
                    // image that is set after the adapter is attached.
                    if(list.get(i).getImages()!=null&&!TextUtils.isEmpty(list.get(i).getImages().getNormal())&&!TextUtils.isEmpty(list.get(i).getImages().getSelectd())){
                        titleList.add("");
                        unselect="<img src='"+list.get(i).getImages().getNormal()+"'>";
                        selected="<img src='"+list.get(i).getImages().getSelectd()+"'>";
                    } else if(!TextUtils.isEmpty(list.get(i).getTitle())){
                        // Three- and two-character titles get padding; e.g. a two-character title
                        // on a 1080 px wide device gets four spaces on each side, and longer
                        // titles are used as they are.
                        if(list.get(i).getTitle().length()==3){
                            titleList.add(BaseActivity.deviceWidth>=1080? "  "+list.get(i).getTitle()+"  ":"  "+list.get(i).getTitle()+" ");
                        } else if(list.get(i).getTitle().length()==2){
                            titleList.add(BaseActivity.deviceWidth>=1080? "    "+list.get(i).getTitle()+"    ":"   "+list.get(i).getTitle()+"   ");
                        } else {
                            titleList.add(list.get(i).getTitle());
                        }
                    } else {
                        titleList.add(list.get(i).getTitle());
                    }
                } else {
                    // Every other category becomes a LabelFragment keyed by its id and its list
                    // index.
                    fragmentList.add(LabelFragment.getExample(list.get(i).getId(), i, true, list.get(i).getTitle(),fromNet,1));
                    titleList.add(list.get(i).getTitle());
                }
            }
        } else {
            titleList.add("精选");
            fragmentList.add(selectedFragment);
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) tabLayout.getLayoutParams();
            layoutParams.setMargins(0,0,0,0);
            tabLayout.setLayoutParams(layoutParams);
            tabLayout.setIndicatorMargin(13,0,-13,10);
            tabLayout.setTabWidth(50);
            sortIcon.setVisibility(View.GONE);
            List<HomePageBean2.TagListBean> list=bean.getTag_list();
            for(int i=0;i<list.size();i++){
                fragmentList.add(LabelFragment.getExample(list.get(i).getId(), i, true, list.get(i).getTitle(),fromNet,0,1));
                titleList.add(list.get(i).getTitle());
            }
        }
        // setViewPager binds the tab strip only once. Later rebuilds reattach the same adapter,
        // notify it, and refresh the strip through tabLayout.notifyDataSetChanged below.
        if(homePageTabAdapter==null){
            homePageTabAdapter=new HomePageTabAdapter(getChildFragmentManager(),titleList,fragmentList);
            viewPager.setAdapter(homePageTabAdapter);
            tabLayout.setViewPager(viewPager);
        } else {
            viewPager.setAdapter(homePageTabAdapter);
            homePageTabAdapter.notifyDataSetChanged();
        }
        // Keeps every page alive, so switching tabs does not recreate the fragments.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Every rebuild starts again on tab 0.
        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);
        tabLayout.notifyDataSetChanged();
        // The image title can be set only after the strip has built its title views, which is why
        // this comes after notifyDataSetChanged.
        if(haveAnimationPos!=-1){
            if(!TextUtils.isEmpty(unselect)&&!TextUtils.isEmpty(selected)){
                // UrlImageGetter loads the img source into the title view of the animated tab.
                UrlImageGetter getter=new UrlImageGetter(getContext(),tabLayout.getTitleView(haveAnimationPos),false,"","");
                Html.TagHandler tagHandler = new Html.TagHandler() {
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
                                    output.append("\n\t" + index + ". ",0,output.length()+1);
                                    first = false;
                                    index++;
                                } else {
                                    first = true;
                                }
                            }
                        }
                    }
                };
                // Starts with the unselected image because tab 0 is selected after a rebuild; the
                // animation below then runs on that title.
                tabLayout.getTitleView(haveAnimationPos).setText(Html.fromHtml(unselect,getter,tagHandler));
            }
            AnimationUtil.titleAnimation(tabLayout.getTitleView(haveAnimationPos));
        }
    }

    /**
     * Appends the strip's title view for each page. It relies on the caller having cleared
     * textViewList, so that its size matches fragmentList.
     */
    private void getTitleText() throws Exception {
        if(textViewList==null){
            textViewList=new ArrayList<>();
        }
        for(int i=0;i<fragmentList.size();i++){
            textViewList.add(tabLayout.getTitleView(i));
        }
    }

    /**
     * Makes the selected tab bold at 16 sp and all others regular at 14 sp. Exceptions, such as
     * textViewList not existing yet, are only printed.
     */
    private void setTitleTextSize(int position){
        try {
            for(int j=0;j<textViewList.size();j++){
                if(j==position){
                    textViewList.get(j).getPaint().setFakeBoldText(true);
                    textViewList.get(j).setTextSize(16);
                } else {
                    textViewList.get(j).getPaint().setFakeBoldText(false);
                    textViewList.get(j).setTextSize(14);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wires the search, page and sort listeners. It runs after each rebuild, so click listeners
     * are simply replaced and the page listener is swapped explicitly.
     */
    private void listener() throws Exception {
        /*搜索*/
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.toCommonActivity(getActivity(), SearchActivity.class);
            }
        });

        if(pageChangeListener!=null){
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener=new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Leaving the animated tab: when the tab has no running animation, it shows the
                // unselected image again and restarts the animation. The size check guards against
                // an index left over after the tab count shrank.
                if(haveAnimationPos!=-1&&haveAnimationPos!=position&&haveAnimationPos<textViewList.size()&&textViewList.get(haveAnimationPos).getAnimation()==null){
                    if(!TextUtils.isEmpty(unselect)&&!TextUtils.isEmpty(selected)){
                        UrlImageGetter getter=new UrlImageGetter(getContext(),tabLayout.getTitleView(haveAnimationPos),false,"","");
                        Html.TagHandler tagHandler = new Html.TagHandler() {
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
                                            output.append("\n\t" + index + ". ",0,output.length()+1);
                                            first = false;
                                            index++;
                                        } else {
                                            first = true;
                                        }
                                    }
                                }
                            }
                        };
                        tabLayout.getTitleView(haveAnimationPos).setText(Html.fromHtml(unselect,getter,tagHandler));
                    }
                    AnimationUtil.titleAnimation(textViewList.get(haveAnimationPos));
                } else if(haveAnimationPos==position&&haveAnimationPos<textViewList.size()&&textViewList.get(haveAnimationPos).getAnimation()!=null){
                    textViewList.get(haveAnimationPos).clearAnimation();
                    if(!TextUtils.isEmpty(unselect)&&!TextUtils.isEmpty(selected)){
                        UrlImageGetter getter=new UrlImageGetter(getContext(),tabLayout.getTitleView(haveAnimationPos),false,"","");
                        Html.TagHandler tagHandler = new Html.TagHandler() {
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
                                            output.append("\n\t" + index + ". ",0,output.length()+1);
                                            first = false;
                                            index++;
                                        } else {
                                            first = true;
                                        }
                                    }
                                }
                            }
                        };
                        tabLayout.getTitleView(haveAnimationPos).setText(Html.fromHtml(selected,getter,tagHandler));
                    }
                }
                // One ChangeAlphaBean is reused for every post: page 0 posts lastAlpha, every
                // other page posts 255.
                currentId=position;
                if(changeAlphaBean==null){
                    changeAlphaBean=new ChangeAlphaBean();
                }
                if(position==0){
                    changeAlphaBean.setAlpha(lastAlpha);
                    EventBus.getDefault().post(changeAlphaBean);
                } else {
                    changeAlphaBean.setAlpha(255);
                    EventBus.getDefault().post(changeAlphaBean);
                }
                setTitleTextSize(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        /*标签排序*/
        sortIcon.setOnClickListener(view -> {
            try{
                if(AppUtils.isLogin(getActivity())){
                    editTagBean=new EditTagBean2();
                    if(selectedFragment!=null&&selectedFragment.getNewHomePageBean()!=null){
                        selectedFragment.stopBanner();
                        editTagBean.setTagList(selectedFragment.getNewHomePageBean().getCategory_list());
                        editTagBean.setOtherTagList(selectedFragment.getNewHomePageBean().getOther_category_list());
                        ActivityUtil.toSortActivity2(getActivity(),editTagBean);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * 获取标签成功
     */
    public void getTag(HomePageBean2 bean,boolean fromNet) {
        // Tag mode needs a non-empty tag_list. Otherwise a non-empty category_list triggers the
        // same four-step rebuild, and with neither list the tabs stay as they are.
        try{
            //获取标签成功，把所有标签添加到Fragment中
            if(PreferenceHelper.getInt("home_page_data",1)!=1&&bean!=null&&bean.getTag_list()!=null&&bean.getTag_list().size()!=0){
                initFragment(bean,fromNet);
                getTitleText();
                setTitleTextSize(0);
                listener();
                return;
            }
            if(bean!=null&&bean.getCategory_list()!=null&&bean.getCategory_list().size()!=0){
                initFragment(bean,fromNet);
                getTitleText();
                setTitleTextSize(0);
                listener();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog, then, for the home-page reply, clears the three lists and
     * rebuilds through getTag. A non-null fragmentList means textViewList exists, because getTag
     * always runs getTitleText after initFragment. Only a reply taking the category path is saved
     * to the cache file.
     */
    @Override
    public void handleActionSuccess(String actionCode, Object data) {
        super.handleActionSuccess(actionCode, data);
        try {
            dismissDialog();
            if (actionCode.equals(UrlUtils.VOICED_INDEX)) {
                HomePageBean2 bean = (HomePageBean2) data;
                if(PreferenceHelper.getInt("home_page_data",1)!=1&&bean!=null&&bean.getTag_list()!=null&&bean.getTag_list().size()!=0){
                    if(fragmentList!=null){
                        titleList.clear();
                        fragmentList.clear();
                        textViewList.clear();
                    }
                    getTag(bean,true);
                    return;
                }
                // Logged for every reply that does not take the tag path, including every reply in
                // mode 1.
                Log.d("home_page_select","标签集合为空或者集合size为0");
                if(bean!=null&&bean.getCategory_list()!=null&&bean.getCategory_list().size()!=0){
                    if(fragmentList!=null){
                        titleList.clear();
                        fragmentList.clear();
                        textViewList.clear();
                    }
                    getTag(bean,true);
                    saveLocal(bean);
                } else {
                    Log.d("home_page_select","分类集合为空或者集合size为0");
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only dismisses the dialog; the current tabs and the cache file stay as they are.
     */
    @Override
    public void handleActionError(String actionCode, Object info) {
        super.handleActionError(actionCode, info);
        dismissDialog();
    }

    private void setTitleTextColor(int colorR,int colorG,int colorB) {
    }

    public void onEvent(ChangeAlphaBean bean){
    }

    /**
     * 标签页修改标签刷新首页
     * @param bean
     */
    public synchronized void onEvent(EditTagBean2 bean){
        // Rebuilds from the sort screen's result only when both lists are non-empty. subList(1,
        // size) drops the first entry, so with 5 entries, entries 1 to 4 become category tabs
        // after the selected tab; the sublist is a view of the event's list. The page listener is
        // not reattached, and the existing one reads the refreshed fields. The result is not
        // written to the cache file.
        if(bean==null){
            return;
        }
        try {
            if(newHomePageBean1==null){
                newHomePageBean1=new HomePageBean2();
            }
            if(bean.getTagList()!=null&&bean.getTagList().size()>0&&bean.getOtherTagList()!=null&&bean.getOtherTagList().size()>0) {
                List<HomePageBean2.CategoryListBean> categoryListBeans=bean.getTagList().subList(1,bean.getTagList().size());
                newHomePageBean1.setCategory_list(categoryListBeans);
                newHomePageBean1.setOther_category_list(bean.getOtherTagList());
                titleList.clear();
                fragmentList.clear();
                textViewList.clear();
                initFragment(newHomePageBean1,true);
                currentId=0;
                getTitleText();
                setTitleTextSize(0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 切换男女
     * @param changeGender
     */
    public void onEvent(ChangeGender changeGender) {
        // Without a network connection, shows a toast and leaves the mode and tabs unchanged.
        // DEFAULT stores 1, MAN stores 3 and WOMAN stores 4, and the latter two also post
        // HomeTopNormal.backHome. Then the loading dialog appears and getData sends the new
        // module_id, whose reply rebuilds the tabs.
        try {
            if (!NetUtils.ping()) {
                ToastUtil.showShort("请检查网络是否通畅");
                return;
            }
            Log.d("changeGender", "执行onEvent切换男女");
            PreferenceHelper.getInt("home_page_data",1);
            if(changeGender == ChangeGender.DEFAULT){
                PreferenceHelper.putInt("home_page_data",1);
            } else if(changeGender == ChangeGender.MAN){
                PreferenceHelper.putInt("home_page_data",3);
                EventBus.getDefault().post(HomeTopNormal.backHome);
            } else if(changeGender == ChangeGender.WOMAN){
                PreferenceHelper.putInt("home_page_data",4);
                EventBus.getDefault().post(HomeTopNormal.backHome);
            }
            showLoadingDialog();
            getData();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onEvent(InterNet interNet) {
        // Reloads only when no cache file exists; when one exists, the tabs on screen stay.
        try{
            HomePageBean2 bean= (HomePageBean2) FileHelper.readObjectFromJsonFile(getActivity(),"new_home_page_tab2",HomePageBean2.class);
            if(bean==null){
                Log.d("getPing","刷新首页fragment");
                getCache();
                getData();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 保存数据到本地json文件
     */
    private void saveLocal(HomePageBean2 bean) throws Exception {
        // Writes the category reply to the file that getCache and onEvent(InterNet) read; a null
        // bean writes nothing.
        if(bean==null){
            return;
        }
        FileHelper.writeObjectToJsonFile(getActivity(),"new_home_page_tab2",bean);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts the selected fragment's banner when a result for request code 100 comes back as
        // RESULT_OK.
        if(requestCode==100&&resultCode==Activity.RESULT_OK){
            if(selectedFragment!=null){
                selectedFragment.startBanner(1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus, pairing with the registration in initView, so the onEvent
        // handlers stop once the view is gone.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
