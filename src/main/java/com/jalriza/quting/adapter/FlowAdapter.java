/*
 * Turns each search tag string into a TextView for a flow layout, padded 45px horizontally and
 * 15px vertically, with the white font color and the history background; a styling error is
 * printed and the view is still returned.
 */
package com.jalriza.quting.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.utils.ColorUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class FlowAdapter extends TagAdapter<String> {
    private SearchActivity context;
    private boolean isHot;

    /**
     * datas is passed to TagAdapter, which supplies each string to getView.
     */
    public FlowAdapter(List datas, SearchActivity context, boolean isHot) {
        super(datas);
        this.context = context;
        this.isHot = isHot;
    }


    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView tv = new TextView(context);
        tv.setPadding(45, 15, 45, 15);
        try {
            ColorUtils.getRandom();
            tv.setText(s);
            tv.setTextColor(ContextCompat.getColor(context,R.color.white_font_color1));
            tv.setBackgroundResource(R.drawable.history_bg);
        }catch (Exception e){
            e.printStackTrace();
        }

        return tv;
    }
}
