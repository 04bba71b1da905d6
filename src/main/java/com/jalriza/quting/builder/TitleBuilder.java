/*
 * Binds the views of a shared title-bar layout, taken either from an Activity's content or from a
 * given view, and offers chainable setters for the title, side texts, side icons, colours and
 * visibility. The constructors look up every view once, and each setter then works on those stored
 * references and returns the builder. By default, tapping the left text or the left icon finishes
 * the Activity. Most listener setters install their listener only while the target view is
 * VISIBLE, so content that shows a view must be set before its listener.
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
public class TitleBuilder {
    /**
     * Inner row hidden and shown by smallHide and smallShow. big_layout is the outer container
     * used by hide, show, visibility and setTitleBarColor.
     */
    private RelativeLayout titleBar;
    private LinearLayout big_layout;
    private TextView text;
    private LinearLayout stateView;
    /**
     * Exposed so callers can adjust these views directly. getLeftIco returns this same leftIco.
     */
    public ImageView leftIco, rightIco;
    public TextView leftText,rightText,title_gift,leftText_behind;
    /**
     * Both the source of resources and the Activity that the default left-side click handlers
     * finish.
     */
    private Activity context;

    /**
     * Looks the views up in the Activity's window, so setContentView must already have run. A
     * missing id leaves its field null, but leftText and leftIco must exist because initListen
     * dereferences them.
     */
    public TitleBuilder(Activity context) {
        this.context = context;
        big_layout= (LinearLayout) context.findViewById(R.id.big_layout);
        text = (TextView) context.findViewById(R.id.title_text);
        titleBar = (RelativeLayout) context.findViewById(R.id.title_bar);
        leftIco = (ImageView) context.findViewById(R.id.title_leftIco);
        rightIco = (ImageView) context.findViewById(R.id.title_rightIco);
        leftText = (TextView) context.findViewById(R.id.title_leftText);
        rightText = (TextView) context.findViewById(R.id.title_rightText);
        stateView = (LinearLayout) context.findViewById(R.id.stateView);
        title_gift = (TextView) context.findViewById(R.id.title_gift);
        leftText_behind = (TextView) context.findViewById(R.id.title_leftText_behind);

        initListen();
    }
    /**
     * Same bindings as the Activity constructor, but searched under view, for example an inflated
     * layout not yet attached to the window.
     */
    public TitleBuilder(Activity context, View view) {
        this.context = context;
        big_layout = (LinearLayout) view.findViewById(R.id.big_layout);
        text = (TextView) view.findViewById(R.id.title_text);
        titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
        leftIco = (ImageView) view.findViewById(R.id.title_leftIco);
        rightIco = (ImageView) view.findViewById(R.id.title_rightIco);
        leftText = (TextView) view.findViewById(R.id.title_leftText);
        rightText = (TextView) view.findViewById(R.id.title_rightText);
        stateView = (LinearLayout) view.findViewById(R.id.stateView);
        title_gift = (TextView) view.findViewById(R.id.title_gift);
        leftText_behind = (TextView) view.findViewById(R.id.title_leftText_behind);
        initListen();
    }

    /**
     * Default back handling. Any later listener set on leftText or leftIco replaces this one,
     * because a View keeps a single OnClickListener.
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
     *
     */
    private TitleBuilder setLeftIcoListener(View.OnClickListener listener){
        if(listener!=null){
            leftIco.setOnClickListener(listener);
        }
        return this;
    }
    /**
     * bar背景色
     *
     * @return
     */
    public TitleBuilder setTitleBarColor(int id) {
        // Takes a drawable or color resource id. Values of 0 or below are ignored and the current
        // background stays.
        if (id > 0) {
            if (big_layout != null) {
                big_layout.setBackgroundResource(id);
            }
        }
        return this;
    }
    public TitleBuilder setTitleBarColor(String color) {
        // Null or empty input is skipped. Color.parseColor takes strings such as "#FF9800" or
        // "#80FF9800" and throws IllegalArgumentException for anything it cannot parse.
        if (!TextUtils.isEmpty(color)) {
            big_layout.setBackgroundColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 显隐右侧文字
     */
    public TitleBuilder setRightShow(boolean isShow) {
        // GONE removes the text's space from the bar. Showing it again does not restore any text
        // that was cleared.
        rightText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 标题左侧图标
     *
     * @param id
     * @return
     */
    public TitleBuilder setTitleDrawableLeft(int id) {
        // Skipping 0 keeps getDrawable from being asked for a non-existent resource. Passing null
        // for the other three sides removes any drawables already there.
        if (id != 0) {
            if (text != null) {
                text.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(id),null,null,null);
            }
        }
        return this;
    }

    /**
     * 标题去除左侧图标
     * @return
     */
    public TitleBuilder setTitleNullDrawableLeft() {
        if (text != null) {
            text.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
        return this;
    }

    /**
     * 标题文字字符串
     *
     * @param str
     * @return
     */
    public TitleBuilder setTitleText(String str) {
        // Null or empty text is ignored and the old title stays visible. setTitle(String) is the
        // variant that accepts "".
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
    public TitleBuilder setTitleText(int id) {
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
    public TitleBuilder setSelected(boolean isSelected) {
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
    public TitleBuilder setLeftText(String str) {
        // Making the view VISIBLE here is what lets a later setLeftTextListening call take effect.
        // An empty string changes nothing.
        if (!TextUtils.isEmpty(str)) {
            if (leftText != null) {
                leftText.setVisibility(View.VISIBLE);
                leftText.setText(str);
            }
        }
        return this;
    }
    public TitleBuilder setLeftTextBehind(String str) {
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
    public TitleBuilder setRightText(String str) {
        // Only null is filtered out. setRightText("") still makes the right text visible with an
        // empty label.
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
    public TitleBuilder setRightText(int id) {
        if (id != 0) {
            if (rightText != null) {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(id);
            }
        }
        return this;
    }
    /**
     * TextView.setTextSize(int) is read in sp, so 16 gives 16sp. The view is also made visible.
     */
    public TitleBuilder setRightTextSize(int size) {
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setTextSize(size);
        }
        return this;
    }
    /**
     * The cast requires the right text to sit directly in a RelativeLayout. The margin given in dp
     * is converted by Util.dp2px and applied as the right margin on the existing params, with
     * left, top and bottom set to 0.
     */
    public TitleBuilder setRightTextMargin(int margin) {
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
    public TitleBuilder setLeftTextColor(int color) {
        // Expects a color resource id. A packed value such as Color.WHITE (0xFFFFFFFF, which is -1
        // as an int) fails the check and is ignored.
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
    public TitleBuilder setTitleTextColor(int color) {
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
    public TitleBuilder setTitleTextColor(String color) {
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
    public TitleBuilder setRightTextColor(int color) {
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
    public TitleBuilder setLeftIco(int id) {
        // A positive id shows the icon with that image. 0 or below hides it, which also blocks
        // setLeftIcoListening until the icon is visible again.
        leftIco.setVisibility(id > 0 ? View.VISIBLE : View.GONE);
        leftIco.setImageResource(id);
        return this;
    }
    /**
     * 左侧图标
     *
     * @return
     */
    public TitleBuilder setLeftIcoShow() {
        leftIco.setVisibility( View.VISIBLE );
        return this;
    }
    /**
     * 左侧图标颜色
     *
     * @return
     */
    public TitleBuilder setLeftIcoColor(int id) {
        // id must name a color resource, because getColor resolves it and throws
        // Resources.NotFoundException otherwise. ImageView.setColorFilter with a single colour
        // tints the icon in SRC_ATOP mode.
        leftIco.setColorFilter( context.getResources().getColor(id));
        return this;
    }
    /**
     * 右侧图标
     *
     * @param id
     * @return
     */
    public TitleBuilder setRightIco(int id) {
        rightIco.setVisibility(id > 0 ? View.VISIBLE : View.GONE);
        rightIco.setImageResource(id);
        return this;
    }

    /**
     * 标题点击监听
     */
    public TitleBuilder setTitleListening(View.OnClickListener listener) {
        // The listener is set only if the title is VISIBLE right now. A hidden title silently
        // keeps its previous listener, if any.
        if (text.getVisibility() == View.VISIBLE) {
            text.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 左侧图标点击监听
     */
    public TitleBuilder setLeftIcoListening(View.OnClickListener listener) {
        // While the icon is hidden this call is ignored, and tapping the icon later still finishes
        // the Activity.
        if (leftIco.getVisibility() == View.VISIBLE) {
            leftIco.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 右侧图标点击监听
     */
    public TitleBuilder setRightIcoListening(View.OnClickListener listener) {
        // The only listener setter that does not check visibility. It rejects null alone, so it
        // may be called before setRightIco.
        if (listener != null) {
            rightIco.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 左侧文字点击监听
     */
    public TitleBuilder setLeftTextListening(View.OnClickListener listener) {
        if (leftText.getVisibility() == View.VISIBLE) {
            leftText.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 右侧文字点击监听
     */
    public TitleBuilder setRightTextListening(View.OnClickListener listener) {
        // The right text starts visible only if the layout or setRightText, setRightTextSize or
        // setRightShow(true) made it so. Call one of those first.
        if (rightText.getVisibility() == View.VISIBLE) {
            rightText.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 显隐bar
     */
    public TitleBuilder visibility(boolean isVisibility) {
        // Unconditional, unlike hide and show, so it also turns an INVISIBLE bar into VISIBLE or
        // GONE.
        if (big_layout != null) {
            big_layout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 是否沉浸式状态栏
     */
    public TitleBuilder isImmersive(boolean isImmersive) {
        if (stateView != null) {
            stateView.setVisibility(isImmersive ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 沉浸式状态栏背景色
     */
    public TitleBuilder setStateViewColor(int id) {
        if (id > 0) {
            if (stateView != null) {
                stateView.setBackgroundResource(id);
            }
        }
        return this;
    }

    public TitleBuilder setStateViewColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            stateView.setBackgroundColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 隐藏bar
     */
    public TitleBuilder hide() {
        // Works only from VISIBLE. The MLog entry is written only when the bar really changes to
        // GONE.
        if (big_layout != null && big_layout.getVisibility() == View.VISIBLE) {
            big_layout.setVisibility(View.GONE);
            MLog.d("hide", "执行hide");
        }
        return this;
    }

    /**
     * 显示bar
     */
    public TitleBuilder show() {
        // Works only from GONE. A bar that is INVISIBLE is not shown by this call.
        if (big_layout != null && big_layout.getVisibility() == View.GONE) {
            big_layout.setVisibility(View.VISIBLE);
        }
        return this;
    }
    /**
     * 隐藏bar
     */
    public TitleBuilder smallHide() {
        // Hides only the inner titleBar. big_layout and its background keep their current state.
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 显示bar
     */
    public TitleBuilder smallShow() {
        if (titleBar != null && titleBar.getVisibility() == View.GONE) {
            titleBar.setVisibility(View.VISIBLE);
        }
        return this;
    }
    public TitleBuilder setTitle(String str) {
        // Unlike setTitleText(String), an empty string passes the check, so setTitle("") blanks
        // the title.
        if (text != null && str != null) {
            text.setText(str);
        }
        return this;
    }
    public TitleBuilder setTitle(int id) {
        if (text != null && id != 0) {
            text.setText(id);
        }
        return this;
    }
    public ImageView getLeftIco(){
        return leftIco;
    }
}
