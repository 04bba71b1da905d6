/*
 * Fetches recommendation pages for three types, each with its own next-page counter. After each
 * reply the counter either moves forward or wraps back to page 1, depending on whether a full page
 * came back. One OKhttpRequest and one params map are created lazily and reused by every call, so
 * the map is cleared before it is refilled.
 */
package com.jalriza.quting.utils;

import android.content.Context;
import android.util.Log;

import com.jalriza.quting.adapter.NewSelectedAdapter;
import com.jalriza.quting.bean.RecommendBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class NewChangeUtils {
    private int type;
    private Map<String, String> params;
    private OKhttpRequest request;
    /**
     * Next page to request for types 0, 1 and 2. Each starts at 2, and resetPage() puts all three
     * back to 2.
     */
    private int page0 = 2;
    private int page1 = 2;
    private int page2 = 2;
    private Context context;

    public NewChangeUtils(Context mainActivity) {
    context=mainActivity;
    }
    public NewChangeUtils(Context mainActivity, NewSelectedAdapter newSelectedAdapter) {
        context=mainActivity;
    }

    public void resetPage() {
        Log.d("resetPage","重置page");
        page0 = 2;
        page1 = 2;
        page2 = 2;
    }


    public void getData(final int pos, final String title, final int type, final int pageSize) {

        // A type other than 0, 1 or 2 sends page 0, and its reply changes no counter.
        int pagenumber = 0;

        switch (type) {

            case 0:
                pagenumber = page0;
                break;

            case 1:
                pagenumber = page1;
                break;

            case 2:
                pagenumber = page2;
                break;
        }

        if (request == null) {
            request = new OKhttpRequest();
        }

        if (params == null) {
            params = new HashMap<>();
        }

        // The map is shared across calls, so old keys must go before the new request is built.
        if (params.size() != 0) {
            params.clear();
        }

        // pos is sent as the id, and every value goes as a string.
        params.put("id", pos + "");
        params.put("page", pagenumber + "");
        params.put("pagesize", pageSize + "");


        request.get(RecommendBean.class, UrlUtils.VOICED_RECOMMEND, UrlUtils.VOICED_RECOMMEND, params, new CallBack() {
            @Override
            public void success(String url, Object result) {
                RecommendBean response = (RecommendBean) result;
                // a short or empty page means the end was reached: start over from page 1
                if (response.getLists() == null || response.getLists().size() == 0 || response.getLists().size() != pageSize) {
                    // Example with pageSize 10 and page0 at 4: a reply of 3 items sets page0 to 1
                    // and fetches page 1 right away. The page != 1 test stops the recursion,
                    // because if page 1 is short too the counter is already 1 and no further
                    // request is made. The next call then asks for page 1 again.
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

                } else {
                    // A full page moves the counter on, for example page1 from 2 to 3, so the next
                    // call fetches the following page.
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
                }
            }

            @Override
            public void fail(String url, Object response) {

            }
        });
    }
}
