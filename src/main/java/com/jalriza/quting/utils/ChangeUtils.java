/*
 * Pages through recommendation lists for up to three sections, keeping a separate next-page
 * counter for each section type. getData reads the counter for the type and requests that page. On
 * a full page it advances the counter and hands the list to the adapter. On a short or empty page
 * it wraps the counter to 1 and requests again. resetPage puts all counters back to their start
 * value.
 */
package com.jalriza.quting.utils;

import android.content.Context;
import android.util.Log;

import com.jalriza.quting.adapter.SelectedAdapter;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangeUtils {
    private SelectedAdapter selectedAdapter;
    private OKhttpRequest request;
    private Map<String, String> params;
    private int type;

    private Context context;

    /**
     * Counters start at 2, so the first fetch for each type skips page 1; page 1 is reached only
     * after a wrap.
     */
    private int page0 = 2;
    private int page1 = 2;
    private int page2 = 2;

    public ChangeUtils (Context context, SelectedAdapter selectedAdapter) {
        this.context = context;
        this.selectedAdapter = selectedAdapter;

    }

    public void getData (final int pos, final String title, final int type, final int pageSize) {
        // Types other than 0, 1 or 2 request page 0 and never move any counter.
        int page = 0;
        switch (type) {
            case 0:
                page = page0;
                break;
            case 1:
                page = page1;
                break;
            case 2:
                page = page2;
                break;
        }
        if (request == null) {
            request = new OKhttpRequest();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // The map is reused across calls and cleared so keys from the previous request don't carry
        // over.
        if (params.size() != 0) {
            params.clear();
        }

        params.put("id", pos+"");
        params.put("page", page+"");
        params.put("pagesize", pageSize + "");
        request.get(RecommendBean.class, UrlUtils.VOICED_RECOMMEND, UrlUtils.VOICED_RECOMMEND, params, new CallBack() {
            @Override
            public void success(String url, Object response) {
                RecommendBean recommendBean = (RecommendBean)response;
                if (recommendBean.getLists() != null && recommendBean.getLists().size() != 0) {
                    // Only a page of exactly pageSize items is shown. With pageSize 6 and page0 =
                    // 2, six items move page0 to 3 and go to changeData, while four items are
                    // dropped and page0 wraps to 1.
                    if (recommendBean.getLists().size() == pageSize) {
                        switch (type) {
                            case 0:
                                page0++;
                                break;
                            case 1:
                                page1++;
                                break;
                            case 2:
                                page2++;
                                break;
                        }
                        selectedAdapter.changeData(type, recommendBean.getLists());
                    }
                    else {
                        switch (type) {
                            case 0:
                                // The != 1 check stops the retry. If page 1 itself comes back
                                // short, the counter stays 1 and no further request is sent, so
                                // each response triggers at most one retry.
                                if (page0 != 1) {
                                    page0 = 1;
                                    getData(pos, title, type, pageSize);
                                }
                                break;
                            case 1:
                                if (page1 != 1) {
                                    page1 = 1;
                                    getData(pos, title, type, pageSize);
                                }
                                break;
                            case 2:
                                if (page2 != 1) {
                                    page2 = 1;
                                    getData(pos, title, type, pageSize);
                                }
                                break;
                        }
                    }
                }
                else {
                    // A null or empty list wraps the counter the same way a short list does.
                    switch (type) {
                        case 0:
                            if (page0 != 1) {
                                page0 = 1;
                                getData(pos, title, type, pageSize);
                            }
                            break;
                        case 1:
                            if (page1 != 1) {
                                page1 = 1;
                                getData(pos, title, type, pageSize);
                            }
                            break;
                        case 2:
                            if (page2 != 1) {
                                page2 = 1;
                                getData(pos, title, type, pageSize);
                            }
                            break;
                    }
                }
            }

            @Override
            public void fail(String url, Object response) {

            }
        });
    }

    public void resetPage () {
        Log.d("resetPage", "重置page");
        // Every counter goes back to 2, the start value, whatever page it had reached.
        page0 = 2;
        page1 = 2;
        page2 = 2;
    }
}
