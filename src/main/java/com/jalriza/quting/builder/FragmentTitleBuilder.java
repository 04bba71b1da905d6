/*
 * Binds the views of a shared title-bar layout found under a given root view, so a fragment's own
 * inflated layout can drive its title bar. Each setter changes one of those views and returns the
 * builder, so calls can be chained. The constructor looks up every view once and keeps the
 * references for all later calls. Until a listener is replaced, tapping the left text or the left
 * icon finishes the host Activity. The click-listener setters for the title, left icon, left text
 * and right text only act while that view is VISIBLE, so the setter that shows the view must run
 * first.
 */
package com.jalriza.quting.builder;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.utils.MLog;
import com.jalriza.quting.utils.Util;

/**
 * 自定义标题栏切换
 */
public class FragmentTitleBuilder {
    /**
     * Inner row that smallHide and smallShow toggle. big_layout is the outer container:
     * visibility, hide, show and setTitleBarColor act on it instead.
     */
    private RelativeLayout titleBar;
    private LinearLayout big_layout;
    private TextView text;
    private LinearLayout stateView;//沉浸式状态栏
    /**
     * Public so callers can change these views directly. getLeftIco returns the same leftIco
     * reference.
     */
    public ImageView leftIco, rightIco;
    public TextView leftText, rightText,title_gift,leftText_behind;
    /**
     * Used to resolve resources and as the Activity that the default back handlers finish.
     */
    private Activity context;

    /**
     * Views are looked up under convertView, not in the Activity window. An id missing from that
     * layout leaves its field null. Most setters skip a null view, but initListen dereferences
     * leftText and leftIco at once, so the layout must contain both.
     */
    public FragmentTitleBuilder(Activity context, View convertView) {
        this.context = context;
        big_layout = (LinearLayout) convertView.findViewById(R.id.big_layout);
        text = (TextView) convertView.findViewById(R.id.title_text);
        titleBar = (RelativeLayout) convertView.findViewById(R.id.title_bar);
        leftIco = (ImageView) convertView.findViewById(R.id.title_leftIco);
        rightIco = (ImageView) convertView.findViewById(R.id.title_rightIco);
        leftText = (TextView) convertView.findViewById(R.id.title_leftText);
        rightText = (TextView) convertView.findViewById(R.id.title_rightText);
        stateView = (LinearLayout) convertView.findViewById(R.id.stateView);
        title_gift = (TextView) convertView.findViewById(R.id.title_gift);
        leftText_behind = (TextView) convertView.findViewById(R.id.title_leftText_behind);
        initListen();
    }

    /**
     * Installs the default back behaviour. A View holds only one OnClickListener, so a later call
     * to a listener setter replaces finish() rather than adding to it.
     */
    private void initListen() {
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        leftIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
    }

    /**
     * 左侧图标监听改变
     */
    private FragmentTitleBuilder setLeftIcoListener(View.OnClickListener listener) {
        if (listener != null) {
            leftIco.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * bar背景色
     *
     * @return
     */
    public FragmentTitleBuilder setTitleBarColor(int id) {
        // Expects a drawable or color resource id. Zero or a negative value is ignored and the
        // current background stays.
        if (id > 0) {
            if (big_layout != null) {
                big_layout.setBackgroundResource(id);
            }
        }
        return this;
    }

    public FragmentTitleBuilder setTitleBarColor(String color) {
        // Null or empty input is skipped. Color.parseColor accepts forms such as "#3F51B5" or
        // "#803F51B5" and throws IllegalArgumentException for text it cannot parse.
        if (!TextUtils.isEmpty(color)) {
            big_layout.setBackgroundColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 显隐右侧文字
     */
    public FragmentTitleBuilder setRightShow(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden text gives up its space in the bar.
        rightText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 标题左侧图标
     *
     * @param id
     * @return
     */
    public FragmentTitleBuilder setTitleDrawableLeft(int id) {
        // An id of 0 is skipped before getDrawable is called. The drawable goes on the left at its
        // intrinsic size, and the null arguments clear any top, right or bottom drawables the
        // title had.
        if (id != 0) {
            if (text != null) {
                text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(id), null, null, null);
            }
        }
        return this;
    }

    /**
     * 标题去除左侧图标
     * @return
     */
    public FragmentTitleBuilder setTitleNullDrawableLeft() {
        if (text != null) {
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return this;
    }

    /**
     * 标题文字字符串
     *
     * @param str
     * @return
     */
    public FragmentTitleBuilder setTitleText(String str) {
        // A null or empty string is ignored and the previous title stays. setTitle(String) accepts
        // "" and can blank the title.
        if (!TextUtils.isEmpty(str)) {
            if (text != null) {
                text.setText(str);
            }
        }
        return this;
    }

    /**
     * 标题文字id
     *
     * @param id
     * @return
     */
    public FragmentTitleBuilder setTitleText(int id) {
        if (id != 0) {
            if (text != null) {
                text.setText(id);
            }
        }
        return this;
    }

    /**
     * 标题文字选中状态
     *
     * @param isSelected
     * @return
     */
    public FragmentTitleBuilder setSelected(boolean isSelected) {
        if (text != null) {
            text.setSelected(isSelected);
        }
        return this;
    }

    /**
     * 左边文字
     *
     * @param str
     * @return
     */
    public FragmentTitleBuilder setLeftText(String str) {
        // Showing the left text is a side effect, and it is what lets setLeftTextListening install
        // a listener afterwards. Empty input leaves visibility unchanged.
        if (!TextUtils.isEmpty(str)) {
            if (leftText != null) {
                leftText.setVisibility(View.VISIBLE);
                leftText.setText(str);
            }
        }
        return this;
    }

    public FragmentTitleBuilder setLeftTextBehind(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (leftText_behind != null) {
                leftText_behind.setVisibility(View.VISIBLE);
                leftText_behind.setText(str);
            }
        }
        return this;
    }

    /**
     * 右边文字
     *
     * @param str
     * @return
     */
    public FragmentTitleBuilder setRightText(String str) {
        // Only null is rejected. An empty string still makes the right text VISIBLE, with no
        // characters shown.
        if (str != null) {
            if (rightText != null) {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(str);
            }
        }
        return this;
    }

    /**
     * 右边文字
     *
     * @param id
     * @return
     */
    public FragmentTitleBuilder setRightText(int id) {
        if (id != 0) {
            if (rightText != null) {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(id);
            }
        }
        return this;
    }
    /**
     * The int goes to TextView.setTextSize, which reads it as sp, so 14 means 14sp. The right text
     * is also made visible.
     */
    public FragmentTitleBuilder setRightTextSize(int size) {
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setTextSize(size);
        }
        return this;
    }
    /**
     * The right text's parent must be a RelativeLayout, or the cast throws ClassCastException. The
     * existing params are edited in place, with the right margin converted from dp by Util.dp2px
     * and the other three margins set to 0.
     */
    public FragmentTitleBuilder setRightTextMargin(int margin) {
        if (rightText != null) {
            RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams)rightText.getLayoutParams();
            lp.setMargins(0, 0, Util.dp2px(context, margin), 0);
        }
        return this;
    }

    /**
     * 左边文字颜色
     *
     * @param color
     * @return
     */
    public FragmentTitleBuilder setLeftTextColor(int color) {
        // color is a color resource id, not an ARGB value. Color.RED is 0xFFFF0000, which is
        // negative as an int, so it fails the check and nothing changes.
        if (color > 0) {
            if (leftText != null) {
                leftText.setTextColor(context.getResources().getColor(color));
            }
        }
        return this;
    }

    /**
     * 标题文字颜色
     *
     * @param color
     * @return
     */
    public FragmentTitleBuilder setTitleTextColor(int color) {
        if (color > 0) {
            if (text != null) {
                text.setTextColor(context.getResources().getColor(color));
            }
        }
        return this;
    }

    /**
     * 标题文字颜色
     *
     * @param color
     * @return
     */
    public FragmentTitleBuilder setTitleTextColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            text.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 右边文字颜色
     *
     * @param color
     * @return
     */
    public FragmentTitleBuilder setRightTextColor(int color) {
        if (color > 0) {
            if (rightText != null) {
                rightText.setTextColor(context.getResources().getColor(color));
            }
        }
        return this;
    }

    /**
     * 左侧图标
     *
     * @param id
     * @return
     */
    public FragmentTitleBuilder setLeftIco(int id) {
        // An id of 0 or less hides the icon. That also stops setLeftIcoListening from installing a
        // listener until the icon is shown again.
        leftIco.setVisibility(id > 0 ? View.VISIBLE : View.GONE);
        leftIco.setImageResource(id);
        return this;
    }
    /**
     * 左侧图标
     *
     * @return
     */
    public FragmentTitleBuilder setLeftIcoShow() {
        leftIco.setVisibility( View.VISIBLE );
        return this;
    }

    /**
     * 右侧图标
     *
     * @param id
     * @return
     */
    public FragmentTitleBuilder setRightIco(int id) {
        rightIco.setVisibility(id > 0 ? View.VISIBLE : View.GONE);
        rightIco.setImageResource(id);
        return this;
    }

    /**
     * 标题点击监听
     */
    public FragmentTitleBuilder setTitleListening(View.OnClickListener listener) {
        // The listener is only installed if the title is VISIBLE at this moment. Otherwise the
        // call does nothing and is not retried later.
        if (text.getVisibility() == View.VISIBLE) {
            text.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 左侧图标点击监听
     */
    public FragmentTitleBuilder setLeftIcoListening(View.OnClickListener listener) {
        // If the icon is hidden, the call is dropped and the default finish() handler stays in
        // place. Call setLeftIco with a positive id, or setLeftIcoShow, first.
        if (leftIco.getVisibility() == View.VISIBLE) {
            leftIco.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 右侧图标点击监听
     */
    public FragmentTitleBuilder setRightIcoListening(View.OnClickListener listener) {
        // Unlike the other listener setters this one ignores visibility and only skips null, so it
        // works before setRightIco.
        if (listener != null) {
            rightIco.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 左侧文字点击监听
     */
    public FragmentTitleBuilder setLeftTextListening(View.OnClickListener listener) {
        // Same gate as the left icon. setLeftText with non-empty text makes the view visible and
        // allows this call to take effect.
        if (leftText.getVisibility() == View.VISIBLE) {
            leftText.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 右侧文字点击监听
     */
    public FragmentTitleBuilder setRightTextListening(View.OnClickListener listener) {
        if (rightText.getVisibility() == View.VISIBLE) {
            rightText.setOnClickListener(listener);
        }
        return this;
    }

    /**
     *显隐bar
     */
    public FragmentTitleBuilder visibility(boolean isVisibility){
        // Sets visibility unconditionally. hide and show only move between VISIBLE and GONE.
        if (big_layout != null) {
            big_layout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }
    /**
     * 是否沉浸式状态栏
     */
    public FragmentTitleBuilder isImmersive(boolean isImmersive){
        if ( stateView != null) {
            stateView.setVisibility(isImmersive ? View.VISIBLE : View.GONE);
        }
        return this;
    }
    /**沉浸式状态栏背景色
     */
    public FragmentTitleBuilder setStateViewColor(int id) {
        if (id > 0) {
            if (stateView != null) {
                stateView.setBackgroundResource(id);
            }
        }
        return this;
    }
    public FragmentTitleBuilder setStateViewColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            stateView.setBackgroundColor(Color.parseColor(color));
        }
        return this;
    }
    /**
     * 隐藏bar
     */
    public FragmentTitleBuilder hide() {
        // Acts only from VISIBLE. An INVISIBLE bar is left as it is, and the log line marks that a
        // hide actually ran.
        if (big_layout != null && big_layout.getVisibility() == View.VISIBLE) {
            big_layout.setVisibility(View.GONE);
            MLog.d("hide", "执行hide");
        }
        return this;
    }

    /**
     * 显示bar
     */
    public FragmentTitleBuilder show() {
        // Acts only from GONE, so an INVISIBLE bar stays invisible. Use visibility(true) to force
        // it visible.
        if (big_layout != null && big_layout.getVisibility() == View.GONE) {
            big_layout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 隐藏bar
     */
    public FragmentTitleBuilder smallHide() {
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 显示bar
     */
    public FragmentTitleBuilder smallShow() {
        if (titleBar != null && titleBar.getVisibility() == View.GONE) {
            titleBar.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public FragmentTitleBuilder setTitle(String str) {
        // Unlike setTitleText(String), an empty string is applied here, so "" clears the title.
        if (text != null && str != null) {
            text.setText(str);
        }
        return this;
    }

    public FragmentTitleBuilder setTitle(int id) {
        if (text != null && id != 0) {
            text.setText(id);
        }
        return this;
    }

    public ImageView getLeftIco() {
        return leftIco;
    }
}
