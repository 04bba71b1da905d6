/*
 * Shows the signed-in user's avatar and nickname, the most recent listening-history entry and the
 * most recently collected book. Each time the fragment becomes visible while logged in, it sends
 * three server requests: user info, history and collection. Their responses come back through
 * handleActionSuccess, which dispatches on the request tag to setUserData, setHistoryShow or
 * setCollectShow. When logged out it shows placeholder user data and history read from the local
 * player database. It is registered on EventBus between initView and onDestroy, and after a
 * successful login it uploads the locally stored search history.
 */
package com.jalriza.quting.fragment.mainfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.activity.RechargeActivity;
import com.jalriza.quting.activity.SignActivity;
import com.jalriza.quting.bean.Collect;
import com.jalriza.quting.bean.CollectItem;
import com.jalriza.quting.bean.HisTory;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.HistoryBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class MeFragment extends BaseFragment {
    /**
     * Inflated in setContentLayout; every findViewById in initView searches this view, so initView
     * depends on setContentLayout having run first.
     */
    private View view;

    private ImageView head_cover,bookCover,collect_book_cover;
    private TextView nickName,bookName,book_desc,keep_listen,collect_time,collect_book_name;
    private LinearLayout linear_history,linear_collect,book_item,collect_book_item;
    private TextView update_time;
    private TextView last_update_chapter;
    /**
     * First entry of the last non-empty history list shown; an empty list does not clear it, but
     * book_item is hidden then, so it cannot be clicked.
     */
    private HisToryItem bean;
    /**
     * First entry of the last non-empty collection list; it is kept in the same way as bean and
     * opened by a collect_book_item click.
     */
    private CollectItem collectBean;
    /**
     * Created lazily by whichever request method runs first and then shared by all requests from
     * this fragment.
     */
    private OKhttpRequest request;
    /**
     * One map is reused by getUserInfo and the login handler and is cleared before each use, so
     * keys from one request never reach the next.
     */
    private Map<String, String> params;

    private LinearLayout noDataLayout;
    private TextView message, toSomeWhere;

    public MeFragment() {
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // Inflated with a null parent, so the root layout's own layout params are not applied
        // against a container.
        view = inflater.inflate(R.layout.listen_history_layout, null);
        return view;
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean onLazyLoad) {
        super.onVisibleToUserChanged(isVisibleToUser, onLazyLoad);

        // The getActivity() check keeps requests and view updates from running while the fragment
        // is detached.
        if (isVisibleToUser && AppUtils.isLogin() && getActivity() != null) {
            getUserInfo();
            getHistoryCollect();
        } else if (isVisibleToUser && !AppUtils.isLogin() && getActivity() != null) {
            try {
                setNullUserData();
                // The logged-out path shows locally stored history; any exception from the
                // database or the views is printed and ignored.
                setHistoryShow(PlayerUtils.QueryHistoryDB());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void initView() throws Exception {
        // Paired with unregister in onDestroy; while registered, onEvent(LoginStateEnum) receives
        // login state posts.
        EventBus.getDefault().register(this);

        // The header click is handled in onClick, which checks login before launching anything.
        view.findViewById(R.id.user_info_layout).setOnClickListener(this);

        linear_history = (LinearLayout) view.findViewById(R.id.linear_history);
        linear_collect = (LinearLayout) view.findViewById(R.id.linear_collect);

        book_item = (LinearLayout) view.findViewById(R.id.book_item); //历史播单详情
        collect_book_item = (LinearLayout) view.findViewById(R.id.collect_book_item); //个人收藏点

        head_cover = (ImageView) view.findViewById(R.id.head_cover);
        nickName = (TextView) view.findViewById(R.id.nickName);
        bookCover = (ImageView) view.findViewById(R.id.book_cover);
        collect_book_cover = (ImageView)view.findViewById(R.id.collect_book_cover);
        bookName = (TextView) view.findViewById(R.id.book_name);
        collect_time = (TextView) view.findViewById(R.id.collect_time);
        collect_book_name = (TextView) view.findViewById(R.id.collect_book_name);
        book_desc = (TextView) view.findViewById(R.id.book_desc);
        update_time = (TextView) view.findViewById(R.id.update_time);
        last_update_chapter = ((TextView) view.findViewById(R.id.last_update_chapter));

        keep_listen = (TextView) view.findViewById(R.id.keep_listen);

        noDataLayout = (LinearLayout)view.findViewById(R.id.noDataLayout);
        message = (TextView)view.findViewById(R.id.message);
        toSomeWhere = (TextView)view.findViewById(R.id.toSomeWhere);
        // Text for the empty-history state; toSomeWhere is made visible so the empty state offers
        // a jump to the home page.
        message.setText("您还没有收听任何内容哦…");
        toSomeWhere.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
        linear_history.setOnClickListener(this);
        linear_collect.setOnClickListener(this);
        book_item.setOnClickListener(this);
        toSomeWhere.setOnClickListener(this);
        collect_book_item.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        // Fills the header from the locally held UserInfo straight away; getUserInfo refreshes it
        // later, when the fragment becomes visible.
        if (AppUtils.isLogin()) {
            setUserData();
        } else {
            setNullUserData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_info_layout:
                // Returns without launching anything unless AppUtils.isLogin(getActivity())
                // reports a logged-in user.
                if (!AppUtils.isLogin(getActivity())) {
                    return;
                }
                // Two activities are started one after the other, SignActivity first and
                // RechargeActivity second.
                ActivityUtil.toCommonActivity(getActivity(), SignActivity.class);
                ActivityUtil.toCommonActivity(getActivity(), RechargeActivity.class);
                break;
            case R.id.linear_history:
                // The history row passes 1 to toHistoryActivity, while the collection row uses the
                // overload without it.
                ActivityUtil.toHistoryActivity(getActivity(), 1);
                break;
            case R.id.linear_collect:
                ActivityUtil.toHistoryActivity(getActivity());
                break;
            case R.id.book_item:
                // bean stays null until a non-empty history list has been shown, so an early tap
                // does nothing.
                if (bean != null)
                    ActivityUtil.toBookDetailsActivity(getActivity(), "" + bean.getBook_id());
                break;
            case R.id.toSomeWhere:
                // Switching to the home page only works when the host is MainActivity; in any
                // other host the tap is ignored.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).meFragmentToHomePage();
                }
                break;
            case R.id.collect_book_item:
                if(collectBean != null){
                    ActivityUtil.toBookDetailsActivity(getActivity(),collectBean.getBook_id()+"");
                }
                break;
            default:
                break;
        }
    }

    private void getUserInfo() {

        if (!AppUtils.isLogin()) {
            return;
        }

        if (request == null)
            request = new OKhttpRequest(this);

        if (params == null) {
            params = new HashMap<>();
        }

        if (params.size() != 0) {
            params.clear();
        }

        params.put("format", "json");

        // The second argument, "user_info", is the tag that handleActionSuccess compares to route
        // the parsed UserAuthorBean.
        request.get(UserAuthorBean.class, "user_info", "user_info", params);
    }


    /**
     * 根据用户获取播放记录和收藏
     */
    private void getHistoryCollect() {
        if (!AppUtils.isLogin()) {
            return;
        }

        if (request == null)
            request = new OKhttpRequest(this);

        // Both requests are sent one after the other with no parameters. Each response carries its
        // own tag and updates only its own views, so they can arrive in either order.
        request.get(HisTory.class, "getHistory", UrlUtils.VOICED_GETHISTORY, null);

        request.get(Collect.class, "getCollect", "voiced_getCollect", null);
    }

    private void setUserData() {
        if (!AppUtils.isLogin()) {
            return;
        }
        // The default avatar resource is passed along with the avatar URL.
        GlideUtil.loadImage(head_cover,UserInfo.getInstance().getUser_avatar(), R.mipmap.deafultheadicon);
        nickName.setText(UserInfo.getInstance().getUsername());
    }

    /**
     * Hides the whole collection section; the history section is left for setHistoryShow to
     * decide.
     */
    private void setNullUserData() {
        GlideUtil.loadImage(head_cover,R.mipmap.deafultheadicon);
        nickName.setText("未登录");
        linear_collect.setVisibility(View.GONE);
        collect_book_item.setVisibility(View.GONE);
    }

    @Override
    public void handleActionSuccess(String controllerAction, Object data) {
        super.handleActionSuccess(controllerAction, data);

        try {

            // All branches run inside one try block, so a wrong cast or a null getData() in the
            // user_info branch is printed and the remaining branches are skipped.
            if (controllerAction.equals("getHistory")) {

                HisTory hisTory = (HisTory) data;
                if (hisTory != null) {
                    if (hisTory.getList() != null) {
                        int l = hisTory.getList().size();
                    }
                    setHistoryShow(hisTory.getList());
                }
            } else if (controllerAction.equals("getCollect")) {

                Collect collect = (Collect) data;
                if (collect != null) {
                    setCollectShow(collect.getList());
                }
            } else if (controllerAction.equals("user_info")) {
                UserAuthorBean userAuthorBean = (UserAuthorBean) data;
                // setUserData runs after commit(), so it reads UserInfo.getInstance() only once
                // the returned data has been committed.
                userAuthorBean.getData().commit();
                setUserData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleActionError(String controllerAction, Object data) {
        super.handleActionError(controllerAction, data);
    }

    /**
     * Shows only element 0: for a list of three entries, the first one fills the card and becomes
     * bean. The empty-state layout is shown exactly when the list is null or empty.
     */
    public void setHistoryShow(List<HisToryItem> list){

        if (list != null && list.size() > 0) {
            linear_history.setVisibility(View.VISIBLE);
            book_item.setVisibility(View.VISIBLE);
            bean = list.get(0);
            GlideUtil.loadImage(bookCover, bean.getBook_image());
            bookName.setText(bean.getBook_name());
            book_desc.setText("上次听到：" + bean.getChapter_name());
            // The entry's recent_time value goes into the last_update_chapter view.
            last_update_chapter.setText(bean.getRecent_time());

            noDataLayout.setVisibility(View.GONE);
        } else {
            linear_history.setVisibility(View.GONE);
            book_item.setVisibility(View.GONE);

            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as setHistoryShow for the first collected book, but it has no empty-state
     * layout; the section is simply hidden.
     */
    public void setCollectShow(List<CollectItem> list){
        if(list != null && list.size() > 0 ){
            linear_collect.setVisibility(View.VISIBLE);
            collect_book_item.setVisibility(View.VISIBLE);
            collectBean = list.get(0);
            GlideUtil.loadImage(collect_book_cover,collectBean.getBook_image());
            collect_book_name.setText(collectBean.getBook_name());
            // The collect time is multiplied by a long 1000, so a value of 1,700,000,000 becomes
            // 1,700,000,000,000 in long arithmetic without int overflow.
            collect_time.setText(TimeUtil.getTimeFormatText(collectBean.getCollect_time() * 1000L));


        }else {
            linear_collect.setVisibility(View.GONE);
            collect_book_item.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so that no further events reach this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Invoked by EventBus for LoginStateEnum posts; only SUCCESS triggers the upload.
     */
    public void onEvent(LoginStateEnum enum1) {
        if (enum1 == LoginStateEnum.SUCCESS) {
            // Reads the "search_history" JSON file and uploads it only when the list holds at
            // least one entry.
            HistoryBean historyBean = FileHelper.readObjectFromJsonFile(getActivity(), "search_history", HistoryBean.class);
            if (historyBean != null) {
                if (historyBean.getHistory() != null && historyBean.getHistory().size() != 0) {
                    List<String> stringList = historyBean.getHistory();

                    if (request == null)
                        request = new OKhttpRequest(this);

                    if (params == null)
                        params = new HashMap<String, String>();

                    if (params.size() != 0)
                        params.clear();

                    // The whole list is sent as one JSON array string in the "content" parameter.
                    params.put("content", new Gson().toJson(stringList));
                    // Uses the URL itself as the tag; handleActionSuccess has no branch for it, so
                    // the response does not change any view.
                    request.get(UrlUtils.VOICED_ADDSEARCHHISTORY, UrlUtils.VOICED_ADDSEARCHHISTORY, params);
                }
            }
        }
    }

}
