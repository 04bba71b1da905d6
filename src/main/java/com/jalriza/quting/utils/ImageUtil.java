/*
 * Fetches an image synchronously through Glide bound to the application context, turning every
 * failure into a null result.
 */
package com.jalriza.quting.utils;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.jalriza.quting.MyApplication;

/**
 * Loads an image off the main thread.
 */
public class ImageUtil {

    /** The image at url as a Drawable, or null when it cannot be loaded. Blocks: not on the main thread. */
    public static Drawable loadImageFromNetwork(String url) {
        try {
            // submit() starts the load and get() waits on the calling thread; interruption,
            // network and decode errors all land in the catch.
            return Glide.with(MyApplication.getInstance()).load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
