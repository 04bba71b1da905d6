/*
 * Shows one paged feed of voice posts, chosen by the type argument set through the getExample
 * factories: the follow, hot and newest feeds, topic or identify lists, and one user's posts.
 * Loading starts the first time the page becomes visible after its views exist. A cached first
 * page is read from a JSON file, then getMore sends the request for the current page, and
 * handleActionSuccess merges the result into the shared list that the adapter renders. page and
 * lastPage together gate onLoadMore so a page is not asked for twice. EventBus events trigger
 * refreshes, login changes, pin, delete and follow updates to single rows, nested-scroll toggling
 * and play-state updates, so initView registers before any of them can arrive and onDestroy
 * unregisters.
 */
package com.jalriza.quting.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.community.CommunityAdapter2;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.NoSlidingBean;
import com.jalriza.quting.bean.TopicBean;
import com.jalriza.quting.bean.community.CommunitySendState;
import com.jalriza.quting.enumeration.AudioPlayStatus;
import com.jalriza.quting.enumeration.CommunityRefreshEnum;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.TopicEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements URecyclerView's loading listener for onLoadMore and its show-or-hide listener for the
 * back-to-top button.
 */
public class CommunityInFragment extends BaseFragment implements URecyclerView.LoadingListener,URecyclerView.ShowOrHideListener {

    private TwinklingRefreshLayout twinklingRefreshLayout;
    private URecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView message;
    private TextView nullBtn;
    private ImageView nullImg;
    private List<CommunityBean.ListsBean> list;
    private CommunityAdapter2 communityAdapter;

    private SkeletonScreen skeletonScreen;

    private OKhttpRequest request;
    private Map<String,String> params;
    /**
     * Feed kind from the fragment_type argument: 0 follow, 1 hot, 2 newest, 3 and 4 topic or
     * identify lists, 5 identify list, 6 one user's posts; it picks the request in getMore and the
     * cache file in getLocal.
     */
    private int type = 0;
    private int userId;
    /**
     * id and isPlay hold the last AudioPlayStatus; id is reset to 0 once applied, so a pending
     * status reaches the adapter only once.
     */
    private int id;
    private boolean isPlay = false;
    /**
     * Set by getNetWork when the ping fails, so that the next time the page is visible with an
     * empty list the request is retried.
     */
    private boolean onNetWork = false;
    /**
     * 1 only when the page becomes visible while firstVisible is still true; that value is what
     * starts the first load.
     */
    private int firstCreate = 0;
    private boolean firstVisible = true;
    /**
     * page is the next page to request and rises only on a non-empty success; lastPage is the page
     * most recently asked for by onLoadMore. Example: after page 1 loads, page is 2 and lastPage
     * 1, so onLoadMore sets lastPage to 2 and requests page 2.
     */
    private int page = 1;
    private int lastPage = 1;
    /**
     * Lets showOrHide hide the skeleton only the first time data appears.
     */
    private boolean isShow = true;

    /**
     * For types 3 and 4, a value of 1 picks the identify request with rid and any other value the
     * topic request with topic_id; for type 5 it is sent as the type parameter.
     */
    private int htOrJy;


    /**
     * Sent as rid or topic_id, depending on htOrJy and type.
     */
    private int topId;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // Kept in the field so initView can look up its children.
        view = inflater.inflate(R.layout.community_in_fragment_layout,null);
        return view;
    }

    private ImageView backTop;

    private View view;

    /**
     * Bundle.getInt returns 0 for keys a factory leaves out, so an omitted label, sort, user id or
     * huadong reads as 0 in initView.
     */
    public static CommunityInFragment getExample(int type){
        CommunityInFragment communityFragment = new CommunityInFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_type",type);
        communityFragment.setArguments(args);
        return communityFragment;
    }

    /**
     * Meant for type 6; initView reads the user id only for that type.
     */
    public static CommunityInFragment getExample(int type,int userId){
        CommunityInFragment communityFragment = new CommunityInFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_type",type);
        args.putInt("fragment_user_id",userId);
        communityFragment.setArguments(args);
        return communityFragment;
    }

    /**
     * htOrJy and topId are stored under fragment_label and fragment_sort.
     */
    public static CommunityInFragment getExample(int type,int htOrJy,int topId){
        CommunityInFragment communityFragment = new CommunityInFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_type",type);
        args.putInt("fragment_label",htOrJy);
        args.putInt("fragment_sort",topId);
        communityFragment.setArguments(args);
        return communityFragment;
    }

    /**
     * When 1, types 3, 4 and 6 skip the block that disables pull-to-refresh in initView.
     */
    private int huadong;

    public static CommunityInFragment getExample(int type,int htOrJy,int topId,int huadong){
        CommunityInFragment communityFragment = new CommunityInFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_type",type);
        args.putInt("fragment_label",htOrJy);
        args.putInt("fragment_sort",topId);
        args.putInt("huadong",huadong);
        communityFragment.setArguments(args);
        return communityFragment;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        try{
            // Any visibility change after the first visible one yields 2, so the load below runs
            // at most once per instance.
            if(isVisibleToUser && firstVisible){
                firstCreate = 1;
            }else {
                firstCreate = 2;
            }
            findPlayAudio(isVisibleToUser);
            //第一次显示且view必须实例化
            if(firstCreate == 1 && message != null){
                firstVisible = false;
                Log.d("community","执行community"+type);
                // The follow feed needs a login; only the login prompt and empty state are shown,
                // and no request is sent.
                if(type == 0 && !AppUtils.isLogin()){//该页面不登录
                    message.setText(R.string.please_first_login);
                    showOrHide();
                    return;
                }
                showLoadingDialog("");
                // Cached rows are shown first; getMore then fetches the current page, and a
                // non-empty page-1 result replaces them.
                getLocal();
                getMore();
                showOrHide();
            }

            //判断从无网络到进来可见状态
            if(onNetWork && isVisibleToUser){
                Log.d("communityNetWork","第一次无网络并且可见");
                // Retries only when nothing is shown yet and the ping now succeeds; onNetWork is
                // cleared first so a later visible event does not repeat it.
                if(list != null && list.size() == 0){
                    Log.d("communityWork","集合长度为0");
                    if(NetUtils.ping()){
                        Log.d("communityNetWork","来网触发请求");
                        onNetWork = false;
                        getMore();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initView() throws Exception {
        // Unregistered in onDestroy; the onEvent methods below are the subscribers.
        EventBus.getDefault().register(this);
        type = getArguments().getInt("fragment_type");
        htOrJy = getArguments().getInt("fragment_label");
        topId = getArguments().getInt("fragment_sort");
        huadong = getArguments().getInt("huadong");
        if(type == 6){
            userId = getArguments().getInt("fragment_user_id");
        }
        twinklingRefreshLayout = (TwinklingRefreshLayout)view.findViewById(R.id.twinklingRefreshLayout);
        recyclerView = (URecyclerView)view.findViewById(R.id.uRecyclerView);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        message = (TextView)view.findViewById(R.id.message);
        nullBtn = (TextView) view.findViewById(R.id.nullBtn);
        nullImg = (ImageView)view.findViewById(R.id.nullImg);
        backTop = (ImageView) view.findViewById(R.id.backTop);

        message.setText(R.string.no_data_text);
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same list instance that every load mutates, so later changes only
        // need notify calls.
        communityAdapter = new CommunityAdapter2(getActivity(),list,type);
        recyclerView.setAdapter(communityAdapter);
        // The skeleton covers the list until showOrHide first finds data.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(communityAdapter)
                .load(R.layout.layout_default_item_skeleton)
                .show();
        recyclerView.setLoadingListener(this);
        twinklingRefreshLayout.setEnableLoadmore(false);
        twinklingRefreshLayout.setEnableOverScroll(false);

        if(type == 0 && !AppUtils.isLogin()){
            Log.d("communityFollow","执行改变提示");
            message.setText(R.string.please_first_login);
        }

        // With huadong equal to 1 the method returns here, so neither branch's refresh-header
        // settings are applied.
        if(type == 3 || type == 4 || type == 6){//二级页面
            if(huadong == 1){//二级页面可以滑动
                return;
            }
            Log.d("stopRefresh","二级页面禁止滑动");
            twinklingRefreshLayout.setNestedScrollingEnabled(false);
            twinklingRefreshLayout.setOverScrollTopShow(false);
            twinklingRefreshLayout.setEnableOverScroll(false);
            twinklingRefreshLayout.setEnableRefresh(false);
        }else {
            twinklingRefreshLayout.setMaxHeadHeight(50);
            twinklingRefreshLayout.setHeaderHeight(25);
            twinklingRefreshLayout.setFloatRefresh(false);
        }



    }

    @Override
    public void initListener() {
        nullBtn.setOnClickListener(this);
        backTop.setOnClickListener(this);
        recyclerView.setLoadingListener(this);
        recyclerView.setShowOrHideListener(this);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refresh();
            }

        });
    }



    /**
     * Restarts paging at page 1; current rows stay on screen until the new first page is handled
     * in handleActionSuccess.
     */
    private void refresh(){

        if(type == 0 && !AppUtils.isLogin()){//该页面不登录
            twinklingRefreshLayout.finishRefreshing();
            return;
        }

        // Both counters go back to 1, so onLoadMore stays blocked until page 1 succeeds and page
        // moves to 2.
        page = 1;
        lastPage = 1;
        getMore();
    }

    /**
     * Like refresh, but it only resets the page and requests data when this instance is the follow
     * feed; other types keep their paging as it is.
     */
    private void refreshFollow(){

        if(type == 0 && !AppUtils.isLogin()){//该页面不登录
            twinklingRefreshLayout.finishRefreshing();
            return;
        }

        if(type == 0){
            page = 1;
            lastPage = 1;
            Log.d("refreshFollow","刷新关注列表");
            getMore();
        }
    }



    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.nullBtn:
                // On the logged-out follow feed the button only calls AppUtils.isLogin(activity)
                // and sends no request; on other feeds it retries the load.
                if(type == 0 && !AppUtils.isLogin()){
                    if(!AppUtils.isLogin(getActivity())){
                        return;
                    }
                }else {
                    nullData();
                }
                break;
            case R.id.backTop:
                if(recyclerView != null){
                    // Scrolls to the first row and reloads page 1.
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    refresh();
                }

                break;
        }
    }

    /**
     * Retries only when NetUtils.ping succeeds; otherwise a toast is shown and state is left
     * unchanged.
     */
    private void nullData(){
        if(NetUtils.ping()){
            getMore();
        }else {
            ToastUtil.showShort(R.string.no_net_work);
        }
    }

    /**
     * Builds the request for the current page from type; the name passed is the one
     * handleActionSuccess and handleActionError match on. Example: type 4 with htOrJy 0 and topId
     * 7 at page 2 sends voicedpost_topic with offset 2, type 1 and topic_id 7.
     */
    private void getMore(){
        if(request == null){
            request = new OKhttpRequest(this);
        }
        if(params == null){
            params = new HashMap<>();
        }
        // params is reused across calls, so it is emptied first; otherwise keys such as rid or
        // topic_id from an earlier call would carry over.
        if(params.size() != 0){
            params.clear();
        }
        // offset carries the page number, not a row count.
        params.put("offset",page+"");
        // A logged-out follow feed matches no branch and sends nothing.
        if(type == 0 && page == 1 && AppUtils.isLogin()){
            request.get(CommunityBean.class,"voicedpost_follow","voicedpost_follow",params);
        }else if(type == 0 && AppUtils.isLogin()){
            request.get(CommunityBean.class,"voicedpost_follow","voicedpost_follow",params);
        }
        else if(type == 1){
            request.get(CommunityBean.class,"voicedpost_hot","voicedpost_hot",params);
        }else if(type == 2){
            request.get(CommunityBean.class,"voicedpost_newest","voicedpost_newest",params);
        }else if(type == 3){
            params.put("type","2");
            if(htOrJy == 1){
                params.put("rid",topId+"");
                request.get(CommunityBean.class,"voicedpost_identify","voicedpost_identify",params);
            }else {
                params.put("topic_id",topId+"");
                request.get(CommunityBean.class,"voicedpost_topic","voicedpost_topic",params);
            }
        }else if(type == 4){
            params.put("type","1");
            if(htOrJy == 1){
                params.put("rid",topId+"");
                request.get(CommunityBean.class,"voicedpost_identify","voicedpost_identify",params);
            }else {
                params.put("topic_id",topId+"");
                request.get(CommunityBean.class,"voicedpost_topic","voicedpost_topic",params);
            }
        }else if(type == 5){
            Log.d("communityJY","鉴音页面调用fragment");
            Log.d("communityJY","rid="+topId);
            params.put("rid",topId+"");
            params.put("type",htOrJy+"");
            request.get(CommunityBean.class,"voicedpost_identify","voicedpost_identify",params);
        }else if(type == 6){
            params.put("user_id",userId+"");
            request.get(CommunityBean.class,"voicedpost_lists","voicedpost_lists",params);
        }
    }

    /**
     * Requests the hot topic list with no parameters; handleActionSuccess hands a non-null result
     * to the adapter.
     */
    private void getTopic(){
        if(request == null){
            request = new OKhttpRequest(this);
        }
        request.get(TopicBean.class,"voicedposttopic_hot","voicedposttopic_hot",null);
    }



    /**
     * Switches between the empty layout and the list by list size; a null list, before initView,
     * leaves the views as they are.
     */
    private void showOrHide(){
        if(list == null){
            return;
        }
        if(list.size() == 0){
            // getNetWork sets the empty-state text first, so the layout appears with the right
            // message.
            getNetWork();
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if(skeletonScreen != null && isShow){
                isShow = false;
                skeletonScreen.hide();
            }
        }
    }

    /**
     * Chooses the empty-state text, button and image from a ping: with a connection, the login
     * prompt on the logged-out follow feed or a plain no-data message; without one, a reload
     * button and the no-network image, and onNetWork is set for a later retry.
     */
    private void getNetWork(){
        if(NetUtils.ping()){
            if(type == 0 && !AppUtils.isLogin()){
                message.setText(R.string.please_first_login);
                nullBtn.setText("去登陆");
                nullBtn.setVisibility(View.VISIBLE);
            }else {
                message.setText(R.string.no_data);
                nullBtn.setVisibility(View.GONE);
                nullBtn.setText("重新加载");
            }
            nullImg.setImageResource(R.mipmap.search_nodata);
        }else {
            nullBtn.setText("重新加载");
            onNetWork = true;
            message.setText(R.string.no_net_work);
            nullBtn.setVisibility(View.VISIBLE);
            nullImg.setImageResource(R.mipmap.white_no_net_icon);
        }
    }


    /**
     * Requests the next page only when page has moved past lastPage, which happens after a
     * non-empty success; an empty page leaves them equal and stops further loads until a refresh.
     */
    @Override
    public void onLoadMore() {
        if(page > lastPage){
            lastPage = page;
            getMore();
        }

    }






    /**
     * Shows the cached first page for the follow, hot and newest feeds, using the same
     * community_data prefix plus request name that saveLocal writes; read failures are logged and
     * ignored.
     */
    private void getLocal(){
        try{
            String fileName = "";
            if(type == 0){
                fileName = "voicedpost_follow";
            }else if(type == 1){
                fileName = "voicedpost_hot";
            }else if(type == 2){
                fileName = "voicedpost_newest";
            }
            CommunityBean bean = FileHelper.readObjectFromJsonFile(getActivity(), "community_data" + fileName, CommunityBean.class);
            if(bean != null && bean.getLists() != null && bean.getLists().size() != 0){
                list.addAll(bean.getLists());
                communityAdapter.notifyDataSetChanged();
                showOrHide();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The type parameter here is the request name, not the feed type field.
     */
    private void saveLocal(CommunityBean bean,String type){

        try{
            FileHelper.writeObjectToJsonFile(getActivity(), "community_data" + type, bean);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The dialog and refresh indicator are closed for every response before the name is checked.
     */
    @Override
    public void handleActionSuccess(String name, Object obj) {
        super.handleActionSuccess(name, obj);
        try{
            dismissDialog();
            twinklingRefreshLayout.finishRefreshing();
            if(name.equals("voicedpost_index") || name.equals("voicedpost_follow") || name.equals("voicedpost_hot")
                    || name.equals("voicedpost_newest") || name.equals("voicedpost_identify") || name.equals("voicedpost_lists") || name.equals("voicedpost_topic")){
                if(obj == null){
                    return;
                }
                Log.d("communityAction","name="+name);
                CommunityBean bean = (CommunityBean) obj;
                // A first follow page always empties the list, so an empty result clears old rows;
                // other feeds keep their rows when page 1 comes back empty.
                if(page == 1 && name.equals("voicedpost_follow")){
                    list.clear();
                }
                if(bean.getLists() != null && bean.getLists().size() != 0){
                    // Only a non-empty first page replaces the rows, and it is cached only for the
                    // three feeds getLocal reads.
                    if(page == 1){
                        list.clear();
                        if(name.equals("voicedpost_follow") || name.equals("voicedpost_hot") || name.equals("voicedpost_newest")){
                            saveLocal(bean,name);
                        }
                    }
                    // page advances only here, which unlocks onLoadMore for the next page.
                    page = page + 1;
                    list.addAll(bean.getLists());
                    communityAdapter.notifyDataSetChanged();
                    // Applies any play status that arrived before these rows were bound.
                    findPlayAudio(true);
                }
                showOrHide();
                return;

            }

            // Topic results only reach the adapter when the bean and its list are both non-null.
            if(name.equals("voicedposttopic_hot")){//获取热门话题
                TopicBean bean = (TopicBean) obj;
                if(bean == null || bean.getList() == null){
                    return;
                }
                communityAdapter.setTopicList(bean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rolls lastPage back one so a failed load-more can be retried. Example: page 3 was requested
     * with lastPage set to 3; after the error lastPage is 2, so the next onLoadMore asks for page
     * 3 again. A failed first page or topic request changes nothing.
     */
    @Override
    public void handleActionError(String name, Object obj) {
        super.handleActionError(name, obj);
        dismissDialog();
        twinklingRefreshLayout.finishRefreshing();
        twinklingRefreshLayout.finishLoadmore();
        if(!"voicedposttopic_hot".equals(name) && lastPage == page && page > 1){
            lastPage = page - 1;
        }
    }


    /**
     * where 0 hides the back-to-top button and 1 shows it; other values are ignored, and the
     * visibility checks skip redundant calls.
     */
    @Override
    public void onShowOrHide(int where) {
        if(where == 0){
            if(backTop.getVisibility() == View.VISIBLE){
                backTop.setVisibility(View.GONE);
            }
        }else if(where == 1){
            if(backTop.getVisibility() == View.GONE){
                backTop.setVisibility(View.VISIBLE);
            }
        }
    }





    /**
     * Fetches the hot topics on demand; the event's value is not read.
     */
    public void onEvent(TopicEnum topicEnum){
        getTopic();
    }

    /**
     * A successful login reloads page 1 on every registered instance; a logout empties only the
     * follow feed and shows the login prompt.
     */
    public void onEvent(LoginStateEnum stateEnum){
        if(stateEnum == LoginStateEnum.SUCCESS){
            message.setText(R.string.no_data_text);
            refresh();
        }else if(stateEnum == LoginStateEnum.OUT_LOGIN){
            if(list != null && type == 0){
                message.setText(R.string.please_first_login);
                list.clear();
                showOrHide();
            }
        }
    }

    /**
     * Acts only for the instance whose type equals getCurrent. A non-sliding event with px under
     * 10 turns nested scrolling off, other non-sliding events are ignored, and a sliding event
     * turns it on if it is off.
     */
    public void onEvent(NoSlidingBean noSlidingBean){
        if(noSlidingBean == null){
            return;
        }

        if(noSlidingBean.getCurrent() != type){
            return;
        }

        if(!noSlidingBean.isSliding() && noSlidingBean.getPx() < 10){
            recyclerView.setNestedScrollingEnabled(noSlidingBean.isSliding());
            return;
        }

        if(!noSlidingBean.isSliding()){
            return;
        }

        if(recyclerView.isNestedScrollingEnabled() == noSlidingBean.isSliding()){
            return;
        }
        recyclerView.setNestedScrollingEnabled(noSlidingBean.isSliding());
    }


    /**
     * Applies a change to the row at getPos, checking top first, then delete, then follow; only
     * the first non-zero field is handled. Positions at or past the list size are ignored.
     */
    public void onEvent(CommunitySendState communitySendState){
        if (communitySendState == null) {
            return;
        }

        try{
            if(list == null){
                return;
            }
            if(list.size() == 0){
                return;
            }
            if(communitySendState.getPos() >= list.size()){
                return;
            }
            int follow = communitySendState.getIsFollow();
            int top = communitySendState.getIsTop();
            int del = communitySendState.getIsDel();
            int pos = communitySendState.getPos();

            if(top != 0){
                // Pinning moves the row to the front, so the whole list is rebound; at position 0
                // only that row changes. Example: pinning pos 3 in a 5-row list moves it to index
                // 0 and shifts rows 0 to 2 down by one.
                if(top == 1){
                    list.get(pos).setIs_top(1);
                    if(pos != 0){
                        CommunityBean.ListsBean bean = list.get(pos);
                        list.remove(pos);
                        list.add(0,bean);
                        communityAdapter.notifyDataSetChanged();
                    }else {
                        communityAdapter.notifyItemChanged(pos);
                    }
                }else if(top == 2){
                    list.get(pos).setIs_top(0);
                    communityAdapter.notifyItemChanged(pos);
                }
                return;
            }

            if(del != 0){
                if(del == 1){
                    // Rows after the removed one are rebound so their positions match the list
                    // again.
                    list.remove(pos);
                    communityAdapter.notifyItemRemoved(pos);
                    communityAdapter.notifyItemRangeChanged(pos,list.size()-pos);
                }
                return;
            }

            if (follow != 0) {
                // This class also subscribes to CommunityRefreshEnum, so the post makes every
                // registered instance, this one included, reload page 1.
                EventBus.getDefault().post(CommunityRefreshEnum.refresh);
                // 1 marks the author followed and 3 unfollowed; any other non-zero value only
                // rebinds the row.
                if (follow == 1) {
                    list.get(pos).setUser_follow(1);
                }else if(follow == 3) {
                    list.get(pos).setUser_follow(0);
                }
                communityAdapter.notifyItemChanged(pos);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }



    /**
     * follow_refresh reloads only follow feeds through refreshFollow; any other value reloads page
     * 1.
     */
    public void onEvent(CommunityRefreshEnum refreshEnum){

        if(refreshEnum == CommunityRefreshEnum.follow_refresh){
            refreshFollow();
            return;
        }
        refresh();
    }


    //接收播放状态,刷新对应Item
    public void onEvent(AudioPlayStatus status){
        // The status is stored and applied at once when visible; otherwise it waits for
        // findPlayAudio(true) on the next visibility change or successful load.
        if(status != null){
            id = status.getId();
            isPlay = status.isPlay();
            findPlayAudio(isVisibleToUser());
        }
    }

    /**
     * Pushes the stored play state to the adapter when visible and an id above 0 is pending, then
     * clears id so the status is applied once.
     */
    public void findPlayAudio(boolean isVisibleToUser){

        if(isVisibleToUser){
            if(id > 0){
                if(communityAdapter != null){
                    communityAdapter.refreshPlayStatus(id,isPlay);
                }
                id = 0;
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
