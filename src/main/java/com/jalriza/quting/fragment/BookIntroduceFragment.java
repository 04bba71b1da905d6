/*
 * Shows a book's introduction as HTML in a WebView, with its tags as clickable chips below it.
 * initView sets up the WebView: JavaScript on, 90% text zoom, single-column layout and a default
 * zoom chosen from screen density. After each page finishes loading, a script caps every image at
 * the page width. setData needs initView to have run first, because it uses the WebView and tag
 * layout found there.
 */
package com.jalriza.quting.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.NewHomePageBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Util;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *书介绍
 */

public class BookIntroduceFragment extends BaseFragment{
    private View view;
    private WebView webView;
    private WebSettings webSettings;
    private List<NewHomePageBean.TagList> list = new ArrayList<>();
    private TagFlowLayout tagList;
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view =inflater.inflate(R.layout.fragment_introduce_layout,null);
        return  view;
    }


    /**
     * 设置标签
     * @param tagList
     * @param introduce
     */
    public void setData(final List<NewHomePageBean.TagList> tagList, String introduce){
        if (!TextUtils.isEmpty(introduce)){
            // An empty or null introduction leaves the previous content in place. The HTML is
            // loaded with a null base URL.
            webView.loadDataWithBaseURL(null,introduce, "text/html", "UTF-8", null);
        }
        if (tagList!=null){
            // Each tag becomes a new TextView with 15dp horizontal and 4dp vertical padding. A
            // null list leaves the old adapter and click listener unchanged.
            this.tagList.setAdapter(new TagAdapter(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    int padding = Util.dp2px(MyApplication.getInstance(),15);
                    int padding2 = Util.dp2px(MyApplication.getInstance(),4);
                    TextView tv = new TextView(getActivity());
                    tv.setBackgroundResource(R.drawable.gray_radius_bg);
                    tv.setPadding(padding,padding2,padding,padding2);
                    tv.setTextSize(10);
                    tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.font_color1));
                    tv.setText(((NewHomePageBean.TagList) o).getTitle());
                    return tv;
                }
            });
            this.tagList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Opens the label screen with the clicked tag's id and title. Returning false
                    // does not mark the click as consumed.
                    ActivityUtil.toLabelActivity(getActivity(),tagList.get(position).getId(),tagList.get(position).getTitle());
                    return false;
                }
            });
        }

    }


    @Override
    public void initView() throws Exception {
        tagList = (TagFlowLayout)view.findViewById(R.id.tagList);
        webView =view.findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webSettings = webView.getSettings();
        // JavaScript must be on for the script injected by imgReset to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(90);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including links opened inside the view, so each
                // page's images are resized.
                imgReset();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load in this same WebView instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM; //缩放比例
        int DisplayMetrics = getResources().getDisplayMetrics().densityDpi;
        // Densities 240, 160 and 120 map to FAR, MEDIUM and CLOSE. Any other densityDpi, such as
        // 320 or 480, keeps the MEDIUM default.
        switch (DisplayMetrics) {
            case 240: //极远
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case 160: //中等
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case 120: //密
                zoomDensity= WebSettings.ZoomDensity.CLOSE;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);
    }
    private void imgReset() {
        // Sets maxWidth to 100% on every img element so wide images shrink to the view width.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; " +
                "  }" +
                "})()");
    }
}
