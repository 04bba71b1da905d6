/*
 * Shows category tabs that act as single-choice selectors for a book list owned by a separate
 * NewSelectedAdapter3. Tapping a tab makes it the only selected entry, refreshes the old and new
 * tabs and tells NewSelectedAdapter3 the chosen position. It then fills that adapter either from a
 * network request or, for the entry with id -1, from the fragment's interest data. toRecommend
 * later opens the recommend screen for whichever tab is selected. getInstance hands out one shared
 * instance and replaces it whenever the arguments differ.
 */
package com.jalriza.quting.adapter.second;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.NewSelectedAdapter3;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.fragment.mainfragment.NewSelectedFragment3;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelHomePageSecondAdapter3 extends RecyclerView.Adapter<LabelHomePageSecondAdapter3.MyViewHolder> {
    /**
     * Lazily created singleton. A getInstance call with different arguments replaces the instance,
     * so the context, list and adapters stay bound to whatever the latest caller passed.
     */
    public static LabelHomePageSecondAdapter3 mInstance;
    private Context context;
    private List<HomePageBean3.CategoryListBean> categoryListBeanList;
    private NewSelectedAdapter3 newSelectedAdapter3;
    private OKhttpRequest request;
    private Map<String, String> params;
    private List<ListBean> list;
    /**
     * Position of the tab tapped last. It starts at 0, so the first tap also refreshes item 0.
     */
    private int lastIndex = 0;
    private NewSelectedFragment3 newSelectedFragment3;

    private LabelHomePageSecondAdapter3() {
    }

    /**
     * Checks the binding once without the lock and again inside the class lock. Matching calls
     * skip locking, and two threads with the same new arguments create one instance.
     */
    public static LabelHomePageSecondAdapter3 getInstance(Context context, List<HomePageBean3.CategoryListBean> list, NewSelectedAdapter3 newSelectedAdapter3, NewSelectedFragment3 newSelectedFragment3) {
        if (!isBoundTo(mInstance, context, list, newSelectedAdapter3, newSelectedFragment3)) {
            synchronized (LabelHomePageSecondAdapter3.class) {
                if (!isBoundTo(mInstance, context, list, newSelectedAdapter3, newSelectedFragment3)) {
                    mInstance = new LabelHomePageSecondAdapter3(context, list, newSelectedAdapter3, newSelectedFragment3);
                }
            }
        }
        return mInstance;
    }

    /**
     * Compares by reference, so an equal but distinct list or context counts as a mismatch and
     * produces a new instance.
     */
    private static boolean isBoundTo(LabelHomePageSecondAdapter3 adapter, Context context, List<HomePageBean3.CategoryListBean> list, NewSelectedAdapter3 newSelectedAdapter3, NewSelectedFragment3 newSelectedFragment3) {
        return adapter != null && adapter.context == context && adapter.categoryListBeanList == list
                && adapter.newSelectedAdapter3 == newSelectedAdapter3 && adapter.newSelectedFragment3 == newSelectedFragment3;
    }


    /**
     * This constructor is public, so callers can also build instances apart from mInstance.
     */
    public LabelHomePageSecondAdapter3(Context context, List<HomePageBean3.CategoryListBean> list, NewSelectedAdapter3 newSelectedAdapter3, NewSelectedFragment3 newSelectedFragment3) {
        this.context = context;
        this.categoryListBeanList = list;
        this.newSelectedAdapter3 = newSelectedAdapter3;
        this.newSelectedFragment3 = newSelectedFragment3;
        if (list != null && list.size() != 0) {
            if (list.get(0).getId() != -1) {
                Log.d("syLog", "");
            }
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.label_type_item_layout3, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            HomePageBean3.CategoryListBean bean = categoryListBeanList.get(position);
            if (bean == null)
                return;
            // Only the final tab shows its emptyView.
            if (position + 1 == categoryListBeanList.size()) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
            }
            holder.bookType.setText(bean.getTitle());
            // Selection state lives in the beans rather than the adapter, so it survives rebinding
            // and toRecommend reads it again.
            holder.bookType.setSelected(bean.isSelect());
            holder.itemView.setOnClickListener(view -> {
                // Clears every other entry, so exactly the tapped tab is selected.
                for (int i = 0; i < categoryListBeanList.size(); i++) {
                    categoryListBeanList.get(i).setSelect(i == position ? true : false);
                }
                // Refreshes the old tab before lastIndex moves on. When the same tab is tapped
                // twice, both calls hit one position.
                notifyItemChanged(lastIndex);
                notifyItemChanged(position);
                lastIndex = position;
                // setSortPos is called before the data load starts, in both branches.
                newSelectedAdapter3.setSortPos(position);
                if (bean.getId() != -1) {//兴趣爱好不用请求东西
                    getSortData(bean.getId());
                } else {//这里手动请求我的兴趣数据
                    if (newSelectedFragment3 != null) {
                        newSelectedFragment3.getInterestData();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getSortData(int id) {
        // The request object and params map are created once and reused across taps. The map is
        // emptied each time so that only the current keys are sent.
        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        // For id 12 the query carries category_id=12 and pagesize=6.
        params.put("category_id", id + "");
        params.put("pagesize", "6");
        request.get(RecommendBean.class, "voiced_lists", "voiced_lists", params, new CallBack() {

            @Override
            public void success(String successMessage, Object obj) {
                RecommendBean data = (RecommendBean) obj;
                // A null, missing or empty list leaves the book list as it was.
                if (data == null) return;
                if (data.getLists() == null) return;
                if (data.getLists().size() == 0) return;
                newSelectedAdapter3.setBookListData(data.getLists());
            }

            @Override
            public void fail(String errorEvent, Object errorObj) {

            }
        });
    }


    @Override
    public int getItemCount() {
        return categoryListBeanList == null ? 0 : categoryListBeanList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView bookType;
        private View emptyView;

        public MyViewHolder(View itemView) {
            super(itemView);
            bookType = itemView.findViewById(R.id.bookType);
            emptyView = itemView.findViewById(R.id.emptyView);
        }
    }


    /**
     * Does nothing when the list is null or empty, or when no tab is selected.
     */
    public void toRecommend() {

        if (categoryListBeanList == null) {
            return;
        }
        if (categoryListBeanList.size() == 0) {
            return;
        }

        for (int i = 0; i < categoryListBeanList.size(); i++) {
            if (categoryListBeanList.get(i).isSelect()) {
                Log.d("exclusiveMoreEnum", "选中=" + categoryListBeanList.get(i).getTitle());
                // The tab with this fixed title opens the plain recommend screen. Any other tab
                // opens it with its title, its id and the value 5. Only the first selected entry
                // is used, and a null title throws here.
                if (categoryListBeanList.get(i).getTitle().equals("猜你喜欢")) {
                    ActivityUtil.toRecommendActivity(context);
                } else {
                    ActivityUtil.toRecommendActivity(context, categoryListBeanList.get(i).getTitle(), categoryListBeanList.get(i).getId(), 5);
                }
                break;
            }
        }
    }

}
