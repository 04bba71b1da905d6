/*
 * Reuses SpreadView's animation and changes only the ring colour, through the ringColor hook that
 * the parent constructor calls.
 */
package com.jalriza.quting.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;

/**
 * SpreadView with grey rings.
 */
public class SpreadViewGray extends SpreadView {

    public SpreadViewGray(Context context) {
        super(context);
    }

    public SpreadViewGray(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpreadViewGray(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This package-private override takes effect only because the class sits in SpreadView's
     * package.
     */
    @Override
    int ringColor(Context context) {
        return ContextCompat.getColor(context, R.color.gray_text_color);
    }
}
