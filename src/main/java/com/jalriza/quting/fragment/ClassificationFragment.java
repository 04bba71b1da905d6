/*
 * Loads the list of book categories from UrlUtils.LIST and shows it in a four-column grid.
 * initData builds the adapter and grid, then sends the request. handleActionSuccess passes the
 * returned categories to the adapter. The span lookup gives title rows the full width and category
 * cells one column each.
 */
package com.jalriza.quting.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.ClassificationAdapter;
import com.jalriza.quting.bean.Classification;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;

import java.util.List;

/**
 *  Deprecated 分类页 已废弃
 */
@Deprecated
public class ClassificationFragment extends BaseFragment{
    private View view;
    private RecyclerView recycleView;
    private Classification bean;
    /**
     * Number of grid columns. A full-width title row uses all of them.
     */
    private final int SPAN_COUNT = 4;
    private ClassificationAdapter adapter;
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view =inflater.inflate(R.layout.collection_fragment_layout,null);
        return  view;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() throws Exception {
        recycleView = view.findViewById(R.id.recycleView);
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        adapter = new ClassificationAdapter(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        // Cell width depends on the adapter's view type, so the adapter must exist before the grid
        // asks for span sizes.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // 1: title row spanning the full width, 2: single classification cell
                switch (type) {
                    case 1:
                        return SPAN_COUNT;
                    case 2:
                        // Example: four type-2 cells in a row use 1 span each, filling the 4
                        // columns before the next row starts.
                        return 1;
                }
                return -1;
            }
        });
        recycleView.setLayoutManager(gridLayoutManager);
        recycleView.setAdapter(adapter);
        // The request has no parameters and is tagged "Classification".
        new OKhttpRequest(this).get(Classification.class,"Classification",UrlUtils.LIST,null);
    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);

    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);
        // The tag is not checked here. This fragment sends a single request, so each success is
        // treated as a Classification.
        bean = (Classification) object;
        List<Classification.BookClassif> book = bean.getBook();
        // The adapter's data is replaced with the response's book categories, then the whole grid
        // is redrawn.
        adapter.setData(book);
        adapter.notifyDataSetChanged();
    }
}
