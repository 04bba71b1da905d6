/*
 * Lists categories as labels that lead either to a one-level recommend screen or to a second-level
 * category screen. The constructor builds a private HomePageBean3 holding the given category and
 * tag lists plus only the one model. Taps save and pass on this object, and onEvent posts it back
 * on EventBus for each RequestHomeData event. EventBus registration follows the RecyclerView: the
 * attach listener registers again when the view rejoins the window and unregisters when it leaves.
 * onDetachedFromRecyclerView removes the listener and unregisters.
 */
package com.jalriza.quting.adapter.second;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.enumeration.RequestHomeData;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.FileHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LabelListAdapter3 extends RecyclerView.Adapter<LabelListAdapter3.MyViewHolder> {

    private Context context;
    private List<HomePageBean3.CategoryListBean> categoryListBeanList;
    private HomePageBean3 homePageBean3;
    /**
     * Passed unchanged to the second-level screen together with the tapped position.
     */
    private int home_model_index;

    /**
     * Added to the RecyclerView in onAttachedToRecyclerView. The isRegistered check avoids a
     * second registration after the one made in the constructor.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (!EventBus.getDefault().isRegistered(LabelListAdapter3.this))
                EventBus.getDefault().register(LabelListAdapter3.this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            EventBus.getDefault().unregister(LabelListAdapter3.this);
        }
    };


    public LabelListAdapter3(Context context, List<HomePageBean3.CategoryListBean> list, HomePageBean3 bean, int index, HomePageBean3.Model model) {
        // Registers with EventBus at construction. Unregistering happens when the RecyclerView
        // leaves the window or in onDetachedFromRecyclerView, so an adapter never attached stays registered.
        EventBus.getDefault().register(this);
        this.context = context;
        this.categoryListBeanList = list;
        // bean must be non-null. Only its category and tag lists are carried over, along with a
        // one-element module list holding model.
        homePageBean3 = new HomePageBean3();
        this.home_model_index = index;
        homePageBean3.setCategory_list(bean.getCategory_list());
        homePageBean3.setTag_list(bean.getTag_list());
        List<HomePageBean3.Model> models = new ArrayList<>();
        models.add(model);
        homePageBean3.setModule(models);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.label_list_item_layout3, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            HomePageBean3.CategoryListBean bean = categoryListBeanList.get(position);
            if (bean == null)
                return;
            holder.bookType.setText(bean.getTitle());
            holder.itemView.setOnClickListener(view -> {
                if (bean.getType() == 2) {//推荐主播，进一级页面
                    ActivityUtil.toRecommendActivity(context, bean.getTitle(), bean.getId(), 10);
                } else {//主播分类 ，进二级页面
                    //只把分类列表保存起来
                    List<HomePageBean3.CategoryListBean> category_list = homePageBean3.getCategory_list();
                    // Keeps only the type-1 entries and stores them back into homePageBean3, so
                    // later taps and onEvent posts see the filtered list. For example, entries of
                    // types 1, 2 and 1 leave two.
                    List<HomePageBean3.CategoryListBean> shareCategoryList = new ArrayList<>();
                    for (int i = 0; i < category_list.size(); i++) {
                        if (category_list.get(i).getType() == 1) {//添加主播列表
                            shareCategoryList.add(category_list.get(i));
                        }
                    }
                    homePageBean3.setCategory_list(shareCategoryList);
                    // Saves the filtered object as JSON under this name before opening the screen.
                    FileHelper.writeObjectToJsonFile(context, "save_home_data", homePageBean3);
                    // position indexes this adapter's own list, which can differ from the filtered
                    // list passed along.
                    ActivityUtil.toSySecondActivity(context, position, home_model_index, homePageBean3);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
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
     * Answers a RequestHomeData event by posting the held homePageBean3; the event's contents are
     * never read.
     */
    public void onEvent(RequestHomeData data) {
        EventBus.getDefault().post(homePageBean3);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removing the listener stops later window changes from registering this adapter again.
        recyclerView.removeOnAttachStateChangeListener(attachListener);
        EventBus.getDefault().unregister(this);
    }

}
