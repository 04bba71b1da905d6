/*
 * Wraps Glide calls in static helpers that take the target ImageView and add the usual options:
 * placeholders, centre crop, cache bypass, a blur and a cross-fade. Most helpers first go through
 * with, which refuses to start a request for a destroyed activity. The bitmap helpers use the
 * application context instead, so their loads are not tied to any screen. The private Blur
 * transformation downsamples and box-blurs the bitmap. It builds equals, hashCode and its disk
 * cache key from its two settings, so Glide can reuse cached results for equal settings.
 */
package com.jalriza.quting.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalriza.quting.MyApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Image loading with Glide.
 */
public class GlideUtil {

    /** Glide for the view, or null when its activity is already destroyed. */
    private static RequestManager with(ImageView view) {
        // Glide throws when a load is started against a destroyed activity. Returning null here
        // lets every caller skip the load quietly instead.
        Context context = view.getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return null;
        }
        // Glide.with(view) ties the request to the view's fragment or activity, so the request is
        // cancelled when that screen is torn down.
        return Glide.with(view);
    }

    public static void loadImage(ImageView view, String url) {
        RequestManager glide = with(view);
        if (glide != null) glide.load(url).into(view);
    }

    public static void loadImage(ImageView view, int resId) {
        RequestManager glide = with(view);
        if (glide != null) glide.load(resId).into(view);
    }

    /** Shows placeholder while loading and when the load fails. */
    public static void loadImage(ImageView view, String url, int placeholder) {
        RequestManager glide = with(view);
        if (glide != null) glide.load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * The image goes to target, not to view; view is used only to find the Glide instance and for
     * the destroyed-activity check.
     */
    public static void loadImage(ImageView view, String url, ImageViewTarget<Drawable> target) {
        RequestManager glide = with(view);
        if (glide != null) glide.load(url).into(target);
    }

    /** Post images: cropped to fill the view. */
    public static void loadImage1(ImageView view, String url) {
        RequestManager glide = with(view);
        if (glide != null) glide.load(url).centerCrop().into(view);
    }

    /** An image just uploaded or picked: read again, not taken from the caches. */
    public static void loadLocalImage(ImageView view, String path) {
        RequestManager glide = with(view);
        // skipMemoryCache together with DiskCacheStrategy.NONE forces a fresh decode from path. A
        // file rewritten under the same name is therefore not shown from an older cached copy.
        if (glide != null) glide.load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
    }

    /** Cropped to fill the view, with placeholder while loading and on failure. */
    public static void loadCreateWorkImage(ImageView view, String url, int placeholder) {
        RequestManager glide = with(view);
        if (glide != null) glide.load(url).centerCrop().placeholder(placeholder).error(placeholder).into(view);
    }

    public static void loadImageBitmap(String url, SimpleTarget<Bitmap> target) {
        // Bound to the application context, so the request is not cancelled when a screen closes,
        // and target may be called after that screen is gone.
        Glide.with(MyApplication.getInstance()).asBitmap().load(url).into(target);
    }

    /** As loadImageBitmap, the source kept in the disk cache at its own size. */
    public static void loadImageBitmap1(String url, SimpleTarget<Bitmap> target) {
        // DiskCacheStrategy.DATA stores only the downloaded source bytes, not the resized results.
        Glide.with(MyApplication.getInstance()).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(target);
    }

    /** A blurred background: scaled down by sampling, then blurred with radius. */
    public static void loadImg(ImageView view, String url, int radius, int sampling) {
        loadImg(view, url, null, radius, sampling, false);
    }

    /** As loadImg, with an optional placeholder (Drawable or resource id) and a cross-fade in. */
    public static void loadImg(ImageView view, String url, Object placeholder, int radius, int sampling, boolean crossFade) {
        RequestManager glide = with(view);
        if (glide == null) return;
        // The blur is applied through bitmapTransform, which replaces any other transformation on
        // this request.
        RequestBuilder<Drawable> builder = glide.load(url).apply(RequestOptions.bitmapTransform(new Blur(radius, sampling)));
        // placeholder may be a Drawable or an Integer resource id; any other type, null included,
        // leaves the request without a placeholder.
        if (placeholder instanceof Drawable) builder = builder.placeholder((Drawable) placeholder);
        if (placeholder instanceof Integer) builder = builder.placeholder((Integer) placeholder);
        if (crossFade) builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(view);
    }

    /** Box blur (three passes) of the image scaled down by sampling. */
    private static class Blur extends BitmapTransformation {
        /**
         * radius is spread over the three passes in transform, and sampling is the downscale
         * factor; together they also form the cache identity below.
         */
        private final int radius, sampling;

        Blur(int radius, int sampling) {
            this.radius = radius;
            // Clamped to at least 1, so the divisions in transform never divide by zero; a
            // sampling of 0 therefore behaves and caches exactly like 1.
            this.sampling = Math.max(1, sampling);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Example: a 400×300 bitmap with sampling 4 becomes 100×75; each side is kept at least
            // 1 pixel wide.
            int w = Math.max(1, toTransform.getWidth() / sampling), h = Math.max(1, toTransform.getHeight() / sampling);
            // The copy gives a mutable ARGB_8888 bitmap, which setPixels needs and whose int
            // pixels match the 8-bit channel arithmetic in boxBlur.
            Bitmap bitmap = Bitmap.createScaledBitmap(toTransform, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // Three passes of radius r approximate one larger blur, so r is a third of radius.
            // Radius 25 gives r = 8, and radii below 3 still blur with r = 1.
            int r = Math.max(1, radius / 3);
            // Each pass blurs the rows and then the columns, spreading the blur in both
            // directions.
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, w, h, r, true);
                boxBlur(pixels, w, h, r, false);
            }
            // The returned bitmap keeps the downsampled size w × h rather than outWidth ×
            // outHeight.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        }

        /** One running-sum box blur along rows (horizontal) or columns. */
        private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
            // lines is the number of rows or columns to blur and len is the pixel count of each.
            // out holds one blurred line, so the running sums keep reading unblurred input until
            // the line is written back at the end.
            int lines = horizontal ? h : w, len = horizontal ? w : h;
            int[] out = new int[len];
            for (int line = 0; line < lines; line++) {
                // The channel sums are longs, and alpha is read with >>> so its top bit is not
                // taken as a sign.
                long a = 0, rr = 0, g = 0, b = 0;
                int count = 0;
                // The window for output i covers i−r to i+r, clipped to the line. Each step adds
                // the pixel entering at i+r and drops the one leaving at i−r−1, and count tracks
                // how many pixels are inside. Example with len 5 and r 1: out[0] averages pixels 0
                // and 1, out[1] pixels 0 to 2, and out[4] pixels 3 and 4.
                for (int i = -r; i < len + r; i++) {
                    if (i + r < len) {
                        int c = px[index(line, i + r, w, horizontal)];
                        a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; count++;
                    }
                    if (i - r - 1 >= 0) {
                        int c = px[index(line, i - r - 1, w, horizontal)];
                        a -= c >>> 24; rr -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff; count--;
                    }
                    if (i >= 0 && i < len) {
                        // Each channel is the truncated integer mean, so pixels near an edge
                        // average over fewer neighbours instead of being padded with black.
                        out[i] = (int) (a / count) << 24 | (int) (rr / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                    }
                }
                for (int i = 0; i < len; i++) px[index(line, i, w, horizontal)] = out[i];
            }
        }

        private static int index(int line, int i, int w, boolean horizontal) {
            // Rows are stored one after another with width w, so one step along a column moves by
            // w entries.
            return horizontal ? line * w + i : i * w + line;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Glide feeds these bytes into the disk cache key of transformed results, so each
            // radius and sampling pair is cached separately.
            messageDigest.update(("quting.blur." + radius + "." + sampling).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode agree with the disk key, so the memory cache treats two Blur
            // instances with the same settings as the same transformation.
            return o instanceof Blur && ((Blur) o).radius == radius && ((Blur) o).sampling == sampling;
        }

        @Override
        public int hashCode() {
            return ("quting.blur." + radius + "." + sampling).hashCode();
        }
    }
}
