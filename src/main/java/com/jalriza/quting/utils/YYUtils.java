/*
 * Loads a cover URL through Glide as a bitmap, extracts its colours with Palette asynchronously
 * and tints an ImageView with the first swatch found, optionally setting the view's alpha. The
 * short overload passes -1, so only the tint changes. Nothing is returned; the tint arrives later,
 * after both the image load and the palette generation finish.
 */
package com.jalriza.quting.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Tints a shadow view with the main colour of a cover image.
 */
public class YYUtils {

    public static void setImageColorFilter(String url, ImageView view, Activity activity) {
        setImageColorFilter(url, view, -1, activity);
    }

    /** Tints view with the cover's first swatch (vibrant first, as the adapters do); alpha -1 keeps the view's alpha. */
    public static void setImageColorFilter(String url, ImageView view, float alpha, Activity activity) {
        // Glide.with throws for a destroyed activity, so the call returns early and the view keeps
        // whatever tint it had.
        if (activity == null || activity.isDestroyed()) return;
        Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Palette generation runs off the main thread and calls back later; its palette
                // argument can be null, which ends the work with no tint.
                Palette.from(resource).generate(palette -> {
                    if (palette == null) return;
                    // Falls through the swatches in this fixed order and takes the first that
                    // exists; a bitmap yielding none leaves the view untouched.
                    Palette.Swatch swatch = palette.getVibrantSwatch();
                    if (swatch == null) swatch = palette.getDarkVibrantSwatch();
                    if (swatch == null) swatch = palette.getLightVibrantSwatch();
                    if (swatch == null) swatch = palette.getDarkMutedSwatch();
                    if (swatch == null) swatch = palette.getDominantSwatch();
                    if (swatch == null) swatch = palette.getLightMutedSwatch();
                    if (swatch == null) swatch = palette.getMutedSwatch();
                    if (swatch == null) return;
                    // The RGB int goes through ColorUtils.int2Hex and back through
                    // Color.parseColor, which throws IllegalArgumentException if the string is not
                    // a colour it accepts.
                    view.setColorFilter(Color.parseColor(ColorUtils.int2Hex(swatch.getRgb())));
                    // Any alpha from 0 up is applied, so 0 hides the view; only negative values
                    // such as the default -1 keep the current alpha.
                    if (alpha >= 0) view.setAlpha(alpha);
                });
            }
        });
    }
}
