/*
 * Plain AppCompatImageView subclass with only the three standard view constructors, so it inflates
 * from XML and behaves exactly like its parent.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's ImageView for page backgrounds and header icons; it adds nothing to AppCompatImageView.
 */
public class MeImageView extends AppCompatImageView {

    public MeImageView(Context context) {
        super(context);
    }

    public MeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
