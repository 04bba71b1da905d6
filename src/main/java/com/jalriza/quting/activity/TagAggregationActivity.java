/*
 * Shows the detail page for a topic or a tag. The intent gives the type (0 for a topic, with 1 as
 * the default), the id and the title. fillView sets up two CommunityInFragment tabs and then
 * requests header data from one of two endpoints chosen by type. When the request succeeds, the
 * cover images and counts are filled in, and the views that only make sense for a topic are hidden
 * when the type is 1. The top area's height is set from the screen width, and an app-bar offset
 * listener shows the state view while the bar is fully collapsed.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.HomePageTabAdapter;
import com.jalriza.quting.bean.community.TopicBean;
import com.jalriza.quting.fragment.CommunityInFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题详情页
 */
public class TagAggregationActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private AppBarLayout app_bar_topic;
    private ImageView back;
    private ImageView head;
    private TextView titleText;
    private TextView tagHint;
    private TextView name;
    private TextView peopleNum;
    private TextView postNum;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private ImageView cover_bg;
    private ImageView cover_bg1;
    private View state;
    private TextView nameHint;

    /**
     * The tab titles are in the same order as the fragments added in initFragment.
     */
    private String[] mTitles={"热门","最新"};
    private List<Fragment> mFragmentList;
    private List<TextView> mTextViewList;

    private OKhttpRequest request;
    private Map<String,String>params;

    /**
     * True while the state view is hidden; it flips only on a change, so setVisibility is not
     * called on every offset event.
     */
    private boolean isShow=true;
    /**
     * Pixel height given to the top and bottom layouts; the app-bar offset is compared against it.
     */
    private int height;

    private int id;//标签或话题的id
    private int type;//0是话题 1是标签
    private String title;
    /**
     * Keys for the intent extras read in initData.
     */
    public static String TYPE="type";
    public static String ID="id";
    public static String TITLE="title";

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_tag_aggregation);
    }

    @Override
    public void initData() throws Exception {
        Intent intent=getIntent();
        type=intent.getIntExtra(TYPE,1); //如果没有传递type则默认为1 标签
        id=intent.getIntExtra(ID,0);//数据唯一标识
        title=intent.getStringExtra(TITLE);

        titleText=findViewById(R.id.titleText);
        tagHint=findViewById(R.id.tagHint);
        name=findViewById(R.id.name);
        peopleNum=findViewById(R.id.peopleNum);
        postNum=findViewById(R.id.postNum);
        back=findViewById(R.id.back);
        head=findViewById(R.id.head);
        tabLayout=findViewById(R.id.tabLayout);
        viewPager=findViewById(R.id.viewPager);
        topLayout=findViewById(R.id.topLayout);
        bottomLayout=findViewById(R.id.bottomLayout);
        cover_bg=findViewById(R.id.cover_bg);
        cover_bg1=findViewById(R.id.cover_bg1);

        app_bar_topic=findViewById(R.id.app_bar_topic);

        state=findViewById(R.id.state);
        nameHint=findViewById(R.id.nameHint);

        titleText.setText(title);

        // The height follows the screen width: with deviceWidth 1080, 1080 × 0.53 = 572.4, which
        // the int cast turns into 572.
        double Q=0.53;
        height= (int) (deviceWidth*Q);//比例高度
        // The same LayoutParams object, carrying the new height, is set on both layouts.
        ViewGroup.LayoutParams params=topLayout.getLayoutParams();
        params.height=height;
        topLayout.setLayoutParams(params);
        bottomLayout.setLayoutParams(params);
    }

    @Override
    public void fillView() throws Exception {
        // The tabs are built before the request, and the header is filled in later when
        // handleActionSuccess runs.
        initFragment(); //初始化fragment
        getTopData();
    }

    @Override
    public void initListener() throws Exception {
        back.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);

        // The state view is shown only when the absolute offset equals height exactly, and it is
        // hidden again as soon as the offset differs from it.
        app_bar_topic.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if(isShow&&Math.abs(verticalOffset)==height){
                isShow=false;
                state.setVisibility(View.VISIBLE);
            }else if(!isShow&&Math.abs(verticalOffset)!=height){
                isShow=true;
                state.setVisibility(View.GONE);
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
        }
    }

    /**
     * 获取标签对应的数据 获取话题对应的数据
     */
    private void getTopData() {
            showLoadingDialog();
            if (request == null)
                request = new OKhttpRequest(this);
            if (params == null)
                params = new HashMap<>();
            if (params.size()!=0){
                params.clear();
            }
            if (type == 0) {//话题
                params.put("topic_id", id + "");
                request.get(TopicBean.class, "voicedposttopic_detail", "voicedposttopic_detail", params);
            } else {//标签
                params.put("r_id", id + "");
                request.get(TopicBean.class, "voicedpostscore_field", "voicedpostscore_field", params);
            }
    }

    /**
     * 初始化TabFragment
     */
    private void initFragment(){
        if(mFragmentList==null)
            mFragmentList=new ArrayList<>();
        if(mTextViewList==null)
            mTextViewList=new ArrayList<>();
        mFragmentList.add(CommunityInFragment.getExample(3,type, id));//热门
        mFragmentList.add(CommunityInFragment.getExample(4,type, id));//最新
        viewPager.setAdapter(new HomePageTabAdapter(getSupportFragmentManager(),mFragmentList));
        tabLayout.setViewPager(viewPager,mTitles);
        // With two fragments, a limit of 2 keeps both pages alive.
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        getTitleText();
        // Page 0 is selected at first, so its title starts out large and bold.
        setTextSize(0);//设置文字大小
    }

    //获取标题文本
    private void getTitleText(){
        for(int i=0;i<mFragmentList.size();i++){
            mTextViewList.add(tabLayout.getTitleView(i));
        }
    }

    /**
     * setTextSize(float) uses sp, so the selected title gets 15sp and bold and every other title
     * gets 13sp without bold.
     */
    private void setTextSize(int index){
        for(int i=0;i<mTextViewList.size();i++){
            if(i==index){
                mTextViewList.get(i).setTextSize(15);
                mTextViewList.get(i).getPaint().setFakeBoldText(true);
            }else{
                mTextViewList.get(i).setTextSize(13);
                mTextViewList.get(i).getPaint().setFakeBoldText(false);
            }
        }
    }


    /**
     * Loads the same image into both cover views. Only type 1 hides the five topic views, using
     * INVISIBLE so they keep their layout space; any other type fills the intro, the "人参与" count,
     * "intro——nickname" and the avatar. Any exception is printed and nothing else.
     */
    private void setTopData(TopicBean bean) {
        try {
            if (bean.getData() == null)
                return;
            TopicBean.DataBean d = bean.getData();
            if (d == null)
                return;
            GlideUtil.loadImage(cover_bg, d.getImages());
            GlideUtil.loadImage(cover_bg1, d.getImages());
            // A post_num of 12 shows as "12个帖子".
            postNum.setText(d.getPost_num() + "个帖子");
            if(type==1){//标签
                tagHint.setVisibility(View.INVISIBLE);
                peopleNum.setVisibility(View.INVISIBLE);
                name.setVisibility(View.INVISIBLE);
                head.setVisibility(View.INVISIBLE);
                nameHint.setVisibility(View.INVISIBLE);
            }else{//话题
                tagHint.setText(d.getIntro());
                peopleNum.setText(d.getQuote() + "人参与");
                name.setText(d.getUser_intro() + "——" + d.getUser_nickname());
                GlideUtil.loadImage(head, d.getUser_avatar());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTextSize(position);//设置文字大小
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void handleActionSuccess(String action, Object data) {
        // Every success action is cast to TopicBean, because both header requests are parsed into
        // that type.
        super.handleActionSuccess(action, data);
        try {
            dismissDialog();
            setTopData((TopicBean) data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object data) {
        super.handleActionError(action, data);
        dismissDialog();
    }
}
