/*
 * Shows the user's radio listening history, from the server when logged in or from the local
 * greenDAO HisToryItem table when logged out. Each time the page becomes visible it reloads from
 * one of these sources. When logged in, deletes go to the server first, and the local rows and the
 * list are changed only in handleActionSuccess. When logged out, they are deleted locally at once.
 * After every change, showOrHide switches the empty view and posts the count with type 3. The
 * empty-state button posts a BackHomeBean and closes the host activity.
 */
package com.jalriza.quting.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.adapter.ListenHistoryRadioAdapter;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.ClearHistoryRadioItem;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.RadioBean;
import com.jalriza.quting.bean.SizeBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.enumeration.ClearListEnum;
import com.jalriza.quting.greendao.HisToryItemDao;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RadioHistoryFragment extends BaseFragment {

    private View view;
    private URecyclerView recyclerView;
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private LinearLayout null_data;
    private ImageView null_data_img;
    private TextView nullText;
    private TextView nullBtn;

    //适配器
    private ListenHistoryRadioAdapter adapter;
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
        // The root is kept because initView finds all child views through it.
        view = inflater.inflate(R.layout.history_fragment_layout, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        // This registers the ClearListEnum and ClearHistoryRadioItem handlers; they are
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        //列表
        recyclerView = (URecyclerView) view.findViewById(R.id.listen_history);
        //数据为空显示的相关
        null_data = (LinearLayout) view.findViewById(R.id.null_data);
        null_data_img = (ImageView) view.findViewById(R.id.null_data_img);
        nullText = (TextView) view.findViewById(R.id.nullText);
        //设置为空时候
        null_data_img.setImageResource(R.mipmap.white_no_data_history_bg);
        nullText.setText("暂无历史记录");
        nullBtn = view.findViewById(R.id.nullBtn);
        // The "go listen" button appears only inside the empty view, and its click is handled in
        // onClick.
        nullBtn.setVisibility(View.VISIBLE);
        nullBtn.setText("去收听");
        nullBtn.setOnClickListener(this);
        //刷新框架
        twinklingRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        // Pure-scroll mode is set with no refresh listener, so reloading happens only on becoming
        // visible.
        twinklingRefreshLayout.setPureScrollModeOn();
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser){
            try {
                if (AppUtils.isLogin()) {
                    //发起网络请求
                    if (Util.getNetConnectState(getActivity())) {
                        if (request == null) {
                            request = new OKhttpRequest(this);
                        }
                        // "getRadioHistory" is the key handleActionSuccess matches; this request
                        // sends no parameters.
                        request.get(RadioBean.class, "getRadioHistory", "voicedradio_getHistoryList", null);

                    }
                } else {
                    // Logged out, the list is built from local rows whose Duration is 0, newest
                    // Time first, so the order matches the most recent listening.
                    HisToryItemDao hisToryItemDao = MyApplication.getDaoInstant().getHisToryItemDao();
                    //已经缓存的电台列表
                    List<HisToryItem> hisToryItems = hisToryItemDao.queryBuilder().where(HisToryItemDao.Properties.Duration.eq(0)).orderDesc(HisToryItemDao.Properties.Time).list();
                    Log.d("radioList", "获取电台列表长度=" + hisToryItems.size());
                    List<RadioBean.ListsBean> listsBeans = new ArrayList<>();
                    for (int i = 0; i < hisToryItems.size(); i++) {
                        // Each row is mapped onto a list bean: book_id becomes id, chapter_id
                        // becomes type_id, and the book name, image and channel type are copied.
                        // Deletes later use that id.
                        RadioBean.ListsBean bean = new RadioBean.ListsBean();
                        bean.setId(hisToryItems.get(i).getBook_id());
                        bean.setType_id(hisToryItems.get(i).getChapter_id());
                        bean.setName(hisToryItems.get(i).getBook_name());
                        bean.setImage(hisToryItems.get(i).getBook_image());
                        bean.setType(hisToryItems.get(i).getChannel_type());
                        listsBeans.add(bean);
                    }
                    setData(listsBeans);
                }
                // Runs in both branches, so the empty view and count match what setData left.
                showOrHide();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * request and params are created again here; onVisibleToUserChanged and the item handler also
     * create them on demand if they are still null.
     */
    @Override
    public void initData() throws Exception {
        super.initData();
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        //创建适配器
        adapter = new ListenHistoryRadioAdapter(getActivity(), list);
        //设置适配器
        recyclerView.setAdapter(adapter);
        //添加管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void handleActionSuccess(String action, Object response) {
        super.handleActionSuccess(action, response);
        try {
            //解析返回
            if (action.equals("getRadioHistory")) {//网络请求返回(电台历史列表)
                RadioBean radioBean = (RadioBean) response;
                if (radioBean != null && radioBean.getLists() != null) {
                    // setData does not touch the empty view or the count, so showOrHide follows
                    // it; a null response leaves the old entries shown.
                    setData(radioBean.getLists());
                }
                showOrHide();
            } else if (action.equals("voicedradio_delHistory")) {
                list.clear();
                // A successful bulk delete also clears the local radio history, so the logged-out
                // path cannot show the deleted entries again.
                PlayerUtils.DelRadioHistoryDB();
                adapter.notifyDataSetChanged();
                showOrHide();
                ToastUtil.showShort("刪除成功");
            } else if (action.equals(singleClear)){
                //判断集合个数是否小于需要操作的那一项
                if (hisToryItem == null) return;
                if (hisToryItem.getHisToryItem() == null) return;
                // The stored position must be inside the list; for example, pos 2 with a 2-entry
                // list returns. The local row is deleted with the same id that was sent as
                // radio_ids.
                if (list.size() <= hisToryItem.getPos()) return;
                //移除数据
                list.remove(hisToryItem.getPos());
                //删除数据库中相关
                PlayerUtils.DelSingleHistoryDB(hisToryItem.getHisToryItem().getId());
                //刷新适配器
                adapter.notifyDataSetChanged();
                //显示或隐藏
                showOrHide();
                ToastUtil.showShort("刪除成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object response) {
        // The error body is parsed as JSON and its "message" is shown. A body that is not JSON or
        // has no "message" key throws, is caught, and shows no toast.
        super.handleActionError(action, response);
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            String tips = jsonObject.getString("message");
            if (!TextUtils.isEmpty(tips)) {
                ToastUtil.showShort(tips);
            }
        } catch (Exception e) {
            e.printStackTrace();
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

        if (sizeBean == null){
            sizeBean = new SizeBean();
        }

        // Type 3 marks counts from this page, while the collection page uses 1; one SizeBean is
        // reused for every post.
        sizeBean.setType(3);
        sizeBean.setSize(list.size());
        EventBus.getDefault().post(sizeBean);

    }

    /**
     * 设置相关数据
     */
    public void setData(List<RadioBean.ListsBean> listsBeans) {
        try {
            if (null_data == null) return;
            if (list == null) return;
            if (adapter == null) return;
            // Unlike the collection page, this setData never calls showOrHide, so each caller does
            // that itself.
            if (listsBeans != null) {
                //隐藏暂无数据
                null_data.setVisibility(View.GONE);
                //加载相关数据
                list.clear();
                // The list is filled in place because the adapter holds this same list object.
                list.addAll(listsBeans);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only CLEAR_RADIO_HISTORY_ENUM is handled, and an empty list does nothing.
     */
    public void onEvent(ClearListEnum clearType) {
        try {
            //清空界面的列表
            if (clearType == ClearListEnum.CLEAR_RADIO_HISTORY_ENUM) {
                if (list == null) return;
                if (list.size() == 0) return;
                // Logged in, the list is cleared only after the server confirms, in
                // handleActionSuccess; logged out, it is cleared here at once.
                if (AppUtils.isLogin()){
                    //清空旧参数
                    if (params.size() != 0) {
                        params.clear();
                    }
                    //循环插入
                    StringBuilder stringBuilder = new StringBuilder();
                    // Ids 3 and 8 build "3,8," and the trailing comma is then cut to give "3,8"; a
                    // non-empty list guarantees there is a comma to cut.
                    for (int i = 0; i < list.size(); i++) {
                        stringBuilder.append(list.get(i).getId() + ",");
                    }
                    //移除最后一个符号
                    stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                    //存放
                    params.put("radio_ids", stringBuilder.toString());
                    //执行接口
                    request.get(BaseResponse.class, "voicedradio_delHistory", "voicedradio_delHistory", params);
                } else {
                    PlayerUtils.DelRadioHistoryDB();
                    list.clear();
                    adapter.notifyDataSetChanged();
                    ToastUtil.showShort("刪除成功");
                    showOrHide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This holds the item from the latest ClearHistoryRadioItem event, which the singleClear
     * branch of handleActionSuccess reads when the delete succeeds.
     */
    private ClearHistoryRadioItem hisToryItem;
    private String singleClear = "singleClear";
    public void onEvent(ClearHistoryRadioItem hisToryItem) {
        try {
            //清除单个item
            if ((hisToryItem != null)) {
                if (hisToryItem.getHisToryItem() == null) return;
                //列表为空则不处理
                if (list == null) return;
                if (list.size() == 0) return;
                this.hisToryItem = hisToryItem;
                // Logged in, only the request is sent, and the list and database change on
                // success; logged out, both change right here.
                if (AppUtils.isLogin()){
                    //创建集合
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    //清空相关数据
                    if (params.size() != 0) {
                        params.clear();
                    }
                    //获取id
                    params.put("radio_ids", "" + hisToryItem.getHisToryItem().getId());
                    //执行接口
                    if (request == null) {
                        request = new OKhttpRequest(this);
                    }
                    request.get(BaseResponse.class, singleClear, "voicedradio_delHistory", params);
                } else {
                    // The local row is deleted by id, and the list entry is removed at the event's
                    // position with no server call.
                    PlayerUtils.DelSingleHistoryDB(hisToryItem.getHisToryItem().getId());
                    //刷新适配器
                    list.remove(hisToryItem.getPos());
                    adapter.notifyDataSetChanged();
                    ToastUtil.showShort("刪除成功");
                    showOrHide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Position 0 selects the first tab on the home page, which receives the BackHomeBean post,
        // and then the host activity finishes.
        switch (v.getId()){
            case R.id.nullBtn:
                //通知首页切换到第一个标签并关闭当前页面
                BackHomeBean backHomeBean = new BackHomeBean();
                backHomeBean.setSelectPos(0);
                EventBus.getDefault().post(backHomeBean);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This stops the onEvent handlers from running once the view is gone.
        EventBus.getDefault().unregister(this);
    }
}
