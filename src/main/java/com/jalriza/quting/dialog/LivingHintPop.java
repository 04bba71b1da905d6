/*
 * A small popup hint sized to its layout, with a transparent background and the pop_animation
 * style. It is neither focusable nor touchable outside, so touches elsewhere do not close it; only
 * a tap on hintImage dismisses it. The caller chooses where to show it.
 */
package com.jalriza.quting.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalriza.quting.R;

public class LivingHintPop extends PopupWindow {
    public LivingHintPop(Context context) {
        super(context);
        //设置Popupwindow的宽和高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //触摸点不是窗口可点击
        this.setOutsideTouchable(false);
        this.setFocusable(false);
        //设置窗口动画
        this.setAnimationStyle(R.style.pop_animation);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置Popupwindow加载布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.living_hint_pop_layout, null, false);
        this.setContentView(view);
        view.findViewById(R.id.hintImage).setOnClickListener( view1 -> {
            dismiss();
        });
    }
}
