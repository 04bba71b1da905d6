/*
 * Image view that hands a raw GIF resource to Glide, which decodes it as an animated GIF and shows
 * it in this view; the three constructors only pass through to AppCompatImageView.
 */
package com.jalriza.quting.view.realname;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * Plays an animated GIF from a raw resource in a loop.
 */
public class LFGifView extends AppCompatImageView {

    public LFGifView(Context context) {
        super(context);
    }

    public LFGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LFGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** resId: a raw GIF resource. */
    public void setMovieResource(int resId) {
        // Glide.with takes this view's context, so the load is tied to that context's lifecycle.
        Glide.with(getContext()).asGif().load(resId).into(this);
    }
}
