/*
 * Shows the signed-in user's collected radio stations and handles deleting them or moving one to
 * the top. When the page becomes visible and the user is logged in with a network connection, it
 * requests the collection list. handleActionSuccess sorts each response by its action string.
 * EventBus events start the bulk-delete, single-delete or set-top requests; the single-item events
 * store their item in a field that the success handler reads later. After every change to the
 * list, showOrHide switches the empty view and posts the item count. initView must run before
 * initData, because initData uses the recyclerView that initView looks up.
 */
package com.jalriza.quting.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.CollectRadioAdapter;
import com.jalriza.quting.bean.ClearCollectRadioItem;
import com.jalriza.quting.bean.RadioBean;
import com.jalriza.quting.bean.SizeBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.enumeration.ClearListEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioCollectionFragment extends BaseFragment {

    private View view;
    private URecyclerView recyclerView;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private LinearLayout null_data;
    private ImageView null_data_img;
    private TextView nullText;

    //适配器
    private CollectRadioAdapter adapter;
    //集合
    private List<RadioBean.ListsBean> list = new ArrayList<>();
    //参数
    private Map<String, String> params;
    //网络请求
    private OKhttpRequest request;

    //大小缓存
    private SizeBean sizeBean;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        // The inflated root is kept because initView finds every child view through it.
        view = inflater.inflate(R.layout.collection_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        // Registering here makes the two onEvent methods receive posts; the matching unregister is
        // in onDestroyView, so events stop once the view is destroyed.
        EventBus.getDefault().register(this);
        //列表
        recyclerView = (URecyclerView) view.findViewById(R.id.recycleView);
        //数据为空显示的相关
        null_data = (LinearLayout) view.findViewById(R.id.null_data_collect);
        null_data_img = (ImageView) view.findViewById(R.id.null_data_img);
        nullText = (TextView) view.findViewById(R.id.nullText);
        //设置为空时候
        null_data_img.setImageResource(R.mipmap.white_no_data_history_bg);
        nullText.setText("暂无收藏记录");
        //刷新框架
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Logged out or offline, no request is sent and the entries already in the list stay
        // shown; showOrHide still runs, so the count is posted either way.
        if (isVisibleToUser){
            if (AppUtils.isLogin()) {
                //发起网络请求
                if (Util.getNetConnectState(getActivity())) {
                    // This callback can run before initData has created request, so it is created
                    // here on demand.
                    if (request == null) {
                        request = new OKhttpRequest(this);
                    }
                    // "getRadioCollect" is the action key that handleActionSuccess matches; this
                    // call sends no parameters.
                    request.get(RadioBean.class, "getRadioCollect", "voicedradio_getCollectList", null);
                }
            }
            // This shows the current list at once; when the response arrives, setData calls
            // showOrHide again.
            showOrHide();
        }
    }


    @Override
    public void initData() throws Exception {
        super.initData();
        // params is shared by every delete and set-top request and is cleared before each use.
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        //创建适配器
        adapter = new CollectRadioAdapter(getActivity(), list);
        //设置适配器
        recyclerView.setAdapter(adapter);
        //设置刷新功能
        twinklingRefreshLayout.setPureScrollModeOn();
        //添加管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The refresh layout is in pure-scroll mode and no refresh or load listener is attached,
        // so the list is only ever reloaded from onVisibleToUserChanged.
        recyclerView.setNestedScrollingEnabled(false);
    }


    @Override
    public void handleActionSuccess(String action, Object response) {
        // Each branch matches an action key sent from this class, and the list changes only after
        // the server reports success.
        super.handleActionSuccess(action, response);
        try {
            //解析返回
            if (action.equals("getRadioCollect")) {//网络请求返回(电台收藏列表)
                RadioBean radioBean = (RadioBean) response;
                if (radioBean != null && radioBean.getLists() != null) {
                    setData(radioBean.getLists());
                }
            } else if (action.equals("voicedradio_delCollect")) {
                // The bulk delete sent every id in the list, so success empties the whole list
                // instead of removing single rows.
                list.clear();
                adapter.notifyDataSetChanged();
                showOrHide();
                ToastUtil.showShort("刪除成功");
            } else if (action.equals(singleClear)){
                //判断集合个数是否小于需要操作的那一项
                if (clearCollectRadioItem == null) return;
                if (clearCollectRadioItem.getListsBean() == null) return;
                // The stored position must be inside the current list; for example, pos 3 with a
                // list of 3 entries returns without changing anything.
                if (list.size() <= clearCollectRadioItem.getPos()) return;
                //移除数据
                list.remove(clearCollectRadioItem.getPos());
                //刷新适配器
                adapter.notifyDataSetChanged();
                //显示或隐藏
                showOrHide();
                ToastUtil.showShort("刪除成功");
            } else if (action.equals(setTop)){
                if (clearCollectRadioItem == null) return;
                if (clearCollectRadioItem.getListsBean() == null) return;
                if (list.size() <= clearCollectRadioItem.getPos()) return;
                list.remove(clearCollectRadioItem.getPos());
                // A move to the top removes the entry at the stored position and puts the event's
                // bean at index 0; for example, [A,B,C] with pos 2 becomes [C,A,B].
                list.add(0,clearCollectRadioItem.getListsBean());
                adapter.notifyDataSetChanged();
                showOrHide();
                ToastUtil.showShort("置顶成功");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示或隐藏布局
     */
    private void showOrHide() {
        // These guards stop the method before initView has assigned null_data.
        if (list == null) return;
        if (null_data == null) return;

        //显示暂无数据
        null_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);

        // One SizeBean is reused for every post; type 1 marks counts from this page, while the
        // history page uses 3.
        if (sizeBean == null){
            sizeBean = new SizeBean();
        }

        sizeBean.setType(1);
        sizeBean.setSize(list.size());
        EventBus.getDefault().post(sizeBean);

    }

    /**
     * 设置相关数据
     */
    public void setData(List<RadioBean.ListsBean> listsBeans) {
        try {
            // null_data is set in initView and adapter in initData, so calls made before both have
            // run are ignored.
            if (null_data == null) return;
            if (list == null) return;
            if (adapter == null) return;
            // A null input never clears the list; showOrHide then reflects the old
            // contents.
            if (listsBeans != null) {
                //隐藏暂无数据
                null_data.setVisibility(View.GONE);
                //加载相关数据
                list.clear();
                // The adapter was built on this same list object, so it is filled in place;
                // assigning a new list would leave the adapter showing the old one.
                list.addAll(listsBeans);
                adapter.notifyDataSetChanged();
            }
            showOrHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only CLEAR_RADIO_COLLECT_ENUM is handled, and an empty list sends nothing.
     */
    public void onEvent(ClearListEnum clearType) {
        try {
            //清空界面的列表
            if (clearType == ClearListEnum.CLEAR_RADIO_COLLECT_ENUM) {
                if (list == null) return;
                if (list.size() == 0) return;
                //清空旧参数
                if (params.size() != 0) {
                    params.clear();
                }
                //循环插入
                StringBuilder stringBuilder = new StringBuilder();
                // Ids 5, 9 and 12 build "5,9,12,", and the trailing comma is then cut to give
                // "5,9,12"; a non-empty list always leaves at least one comma to cut.
                for (int i = 0; i < list.size(); i++) {
                    stringBuilder.append(list.get(i).getId() + ",");
                }
                //移除最后一个符号
                stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                //存放
                params.put("radio_ids", stringBuilder.toString());
                //执行接口
                request.get(BaseResponse.class, "voicedradio_delCollect", "voicedradio_delCollect", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This holds the item from the most recent ClearCollectRadioItem event; the singleClear and
     * setTop branches of handleActionSuccess read its position and bean when the response arrives.
     */
    private ClearCollectRadioItem clearCollectRadioItem;
    /**
     * These strings are the local action keys; the server method name is passed separately in each
     * request.
     */
    private String singleClear = "singleClear";
    private String setTop = "setTop";
    /**
     * isTop decides the request: set-top sends the id as radio_id, and delete sends it as
     * radio_ids. Both use the same stored item, and the list stays unchanged until success.
     */
    public void onEvent(ClearCollectRadioItem clearCollectRadioItem) {
        try {
            //清除单个item
            if ((clearCollectRadioItem != null)) {
                if (clearCollectRadioItem.getListsBean() == null) return;
                //列表为空则不处理
                if (list == null) return;
                if (list.size() == 0) return;
                this.clearCollectRadioItem = clearCollectRadioItem;
                //创建集合
                if (params == null) {
                    params = new HashMap<>();
                }
                //清空相关数据
                if (params.size() != 0) {
                    params.clear();
                }
                if (clearCollectRadioItem.isTop()){
                    //获取id
                    params.put("radio_id", "" + clearCollectRadioItem.getListsBean().getId());
                    //执行接口
                    if (request == null) {
                        request = new OKhttpRequest(this);
                    }
                    request.get(BaseResponse.class, setTop, "voicedradio_setTopCollect", params);
                } else {
                    //获取id
                    params.put("radio_ids", "" + clearCollectRadioItem.getListsBean().getId());
                    //执行接口
                    if (request == null) {
                        request = new OKhttpRequest(this);
                    }
                    request.get(BaseResponse.class, singleClear, "voicedradio_delCollect", params);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering together with the view stops events from reaching a fragment that has no
        // views.
        EventBus.getDefault().unregister(this);
    }
}
