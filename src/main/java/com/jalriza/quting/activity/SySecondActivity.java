/*
 * Shows a category navigation screen whose tabs come from cached home data plus one network call.
 * On its first onStart it reads the "save_home_data" JSON cache, fills the header from the first
 * module, and requests the tags for every category in a single call. When that response arrives,
 * each category's tags are written to their own cache file and one SySecondFragment per category
 * goes into a tabbed ViewPager, opening at the intent's "index". The selected tab title is drawn
 * bold, and CategoryHeadEnum events from EventBus switch a white background view on or off. A
 * loading dialog stays up from the cache read until the fragments are built or the request fails.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.flyco.tablayout.SlidingTabLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.HomeCategoryBean;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.enumeration.CategoryHeadEnum;
import com.jalriza.quting.fragment.SySecondFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.GlideUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类导航
 */
public class SySecondActivity extends BaseActivity {
    private ImageView head;
    private ImageView back;
    private TextView  title;
    private LinearLayout search;
    private SlidingTabLayout tabLayout;
    private LottieAnimationView animBg;
    private ViewPager viewPager;
    private List<Fragment>fragmentList;
    private List<String> titleList;
    private OKhttpRequest request;
    private Map<String,String>params;
    private int count;

    private List<HomePageBean3.CategoryListBean>list; //分类列表
    private List<HomePageBean3.TagListBean>tagList;//标签列表
    private int index;//点击第几个分类
    private List<TextView>textViewList;//文本集合
    private View whiteView;//背景view
    private int home_model_index;
    /**
     * Makes onStart load the cached data only on the first start, not each time the activity comes
     * back to the foreground.
     */
    private boolean firstOpen=true;

    /**
     * Holds the tag lists from the category response in response order; initFragment reads entry i
     * for category i, so this order must match the order of list.
     */
    private List<List<HomePageBean3.TagListBean>>tempList;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_sy_second);
    }

    @Override
    public void initData() throws Exception {
        // Registered here and unregistered in onDestroy, so onEvent gets CategoryHeadEnum posts
        // only while the activity exists.
        EventBus.getDefault().register(this);
        head=findViewById(R.id.head);
        back=findViewById(R.id.back);
        title=findViewById(R.id.title);
        search=findViewById(R.id.search);
        tabLayout=findViewById(R.id.tabLayout);
        animBg=findViewById(R.id.animBg);
        viewPager=findViewById(R.id.viewPager);
        whiteView=findViewById(R.id.whiteView);
        tempList=new ArrayList<>();
        Intent intent=getIntent();
        // With no "index" extra the pager opens on the first tab.
        index=intent.getIntExtra("index",0);
        home_model_index=intent.getIntExtra("home_model_index",0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(firstOpen){
            firstOpen=false;
            getLocal();
        }
    }

    /**
     * The loading dialog is dismissed here when no cached home data can be read; otherwise
     * initFragment or the error callback dismisses it.
     */
    private void getLocal() {
        try {
            showLoadingDialog();
            Log.d("sySecondGetLocal","top");
            // A null result means there is nothing to build; the else branch below closes the
            // dialog because no request will follow to close it.
            HomePageBean3 data = FileHelper.readObjectFromJsonFile(this, "save_home_data", HomePageBean3.class);
            if(data!=null){
                Log.d("sySecondGetLocal","into");
                getCategoryData(data);
            }else{
                dismissDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
            dismissDialog();
        }
    }

    /**
     * Stores both lists, then fills the header from the first module only when the module list is
     * non-empty. getLabel runs even when there is no module.
     */
    private void getCategoryData(HomePageBean3 bean) {
        if(bean!=null){
            list=bean.getCategory_list();//分类列表
            tagList=bean.getTag_list();//标签列表
            if(bean.getModule()!=null&&bean.getModule().size()!=0){
                HomePageBean3.Model model=bean.getModule().get(0);
                // The header image is shown only when both the 2x and 3x headers are non-empty;
                // the 2x one is used when getSize() returns 2, and the 3x one for any other value.
                if(!TextUtils.isEmpty(model.getImage_2x_header())&&!TextUtils.isEmpty(model.getImage_3x_header())){
                    head.setVisibility(View.VISIBLE);
                    GlideUtil.loadLocalImage(head,getSize() == 2 ?model.getImage_2x_header():model.getImage_3x_header());
                }
                title.setText(model.getName());
                animBg.setAnimationFromUrl(model.getSrc());
                animBg.playAnimation();

            }
            getLabel();
        }
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
        back.setOnClickListener(this);//返回
        search.setOnClickListener(this);//搜索
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitleSize(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.back://返回
                finish();
                break;
            case R.id.search://搜索
                ActivityUtil.toSearchActivity(this,1);
                break;
        }
    }

    /*获取分类对应的标签*/
    private void getLabel() {
        // Sends every category id at once, joined by commas: ids 3, 7 and 9 become "3,7,9", and an
        // empty list sends "". The reply comes back through handleActionSuccess under the action
        // "voiced/category".
        if(request==null)
            request=new OKhttpRequest(this);
        if(params==null)
            params=new HashMap<>();
        StringBuffer id=new StringBuffer();
        for(int i=0;i<list.size();i++){
            id.append(list.get(i).getId());
            if(i+1<list.size()){
                id.append(",");
            }
        }
        params.put("category_id",id.toString());
        request.get(HomeCategoryBean.class, "voiced/category", "https://api.example/voiced/category", params);
    }

    /**
     * Stops early when the cached tagList is null or empty, checking the cache and not the
     * response. Otherwise it writes one cache file per category, named "save_home_data2" plus the
     * index (for example "save_home_data20" for index 0). Each fragment gets that same index
     * together with the category id.
     */
    private void initFragment(){//初始化fragment
       try {
           if(tagList==null)return;
           if(tagList.size()==0)return;
           fragmentList=new ArrayList<>(); //Fragment集合
           titleList=new ArrayList<>();//文本集合
           for(int i=0;i<list.size();i++){
               HomePageBean3 homePageBean=new HomePageBean3();
               List<HomePageBean3.TagListBean>listTag= tempList.get(i);
               homePageBean.setTag_list(listTag);
               FileHelper.writeObjectToJsonFile(this,"save_home_data2"+i,homePageBean);
               fragmentList.add(SySecondFragment.getExample(list.get(i).getId(),i));
               titleList.add(list.get(i).getTitle());
           }
           viewPager.setAdapter(new HomePageTabAdapter(getSupportFragmentManager(),titleList,fragmentList));
           tabLayout.setViewPager(viewPager);
           // ViewPager keeps this many pages alive on each side of the current one.
           viewPager.setOffscreenPageLimit(tagList.size());
           // Runs after setViewPager so the tab layout has already built its title views, and
           // before setTitleSize, which reads the list filled here.
           getTitleText();
           viewPager.setCurrentItem(index);
           setTitleSize(index);
           // The dialog is closed only on this success path; an exception is printed and nothing
           // else.
           dismissDialog();
       }catch (Exception e){
           e.printStackTrace();
       }
    }


    private void getTitleText(){//获取文本框
        textViewList=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            textViewList.add(tabLayout.getTitleView(i));
        }
    }

    /**
     * Bolds the title at index through its paint's fake bold and clears the bold on every other
     * title.
     */
    private void setTitleSize(int index){
        for(int i=0;i<textViewList.size();i++){
            if(i==index){
                textViewList.get(i).getPaint().setFakeBoldText(true);
            }else{
                textViewList.get(i).getPaint().setFakeBoldText(false);
            }
        }
    }


    /**
     * show sets alpha to 1 only when it is exactly 0, and hide sets it to 0 only when it is
     * exactly 1; any alpha in between is left as it is.
     */
    public void onEvent(CategoryHeadEnum headEnum){//背景颜色控制
        if(headEnum == CategoryHeadEnum.show){
            if(whiteView.getAlpha()==0){
                whiteView.setAlpha(1.0f);
            }
        }else if(headEnum == CategoryHeadEnum.hide){
            if(whiteView.getAlpha()==1){
                whiteView.setAlpha(0.0f);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleActionSuccess(String action, Object data) {
        super.handleActionSuccess(action, data);
        if(action.equals("voiced/category")){
            final HomeCategoryBean bean= (HomeCategoryBean) data;
            if(bean.getList()!=null&&bean.getList().size()!=0){
                // Appends each category's tag list in response order, which is the order
                // initFragment indexes by.
                for(int i=0; i<bean.getList().size(); i++){
                    tempList.add(bean.getList().get(i).getTag());//封装分类所对应的标签
                }
            }
            // Called even when the response list is null or empty.
            initFragment();
        }
    }

    @Override
    public void handleActionError(String action, Object data) {
        super.handleActionError(action, data);
        // On failure the dialog closes and no fragments are built.
        dismissDialog();
    }
}
