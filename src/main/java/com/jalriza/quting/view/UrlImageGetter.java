/*
 * Html.fromHtml calls getDrawable once for each img tag while it builds the text. A local source
 * is looked up by name, mipmap first and then drawable, and is sized at once. A remote source
 * returns an empty UrlDrawable straight away. When Glide delivers the bitmap, the real drawable is
 * placed inside it and the TextView's text is set again so the new bounds are laid out. setSize
 * applies either the fixed dp size or the intrinsic size times scale in both cases.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html.ImageGetter for &lt;img&gt; tags: a src is a drawable/mipmap name when useLocalDrawables is set,
 * otherwise a URL loaded with Glide, after which the TextView is laid out again.
 * width and height are sizes in dp; when either is empty the image keeps its own size times scale.
 */
public class UrlImageGetter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;
    private final boolean useLocalDrawables;
    private final int width, height;
    /**
     * A package-visible multiplier for the intrinsic size, used only when width or height is not
     * given.
     */
    float scale = 1f;

    public UrlImageGetter(Context context, TextView textView, boolean useLocalDrawables, String width, String height) {
        this.context = context;
        this.textView = textView;
        this.useLocalDrawables = useLocalDrawables;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes arrive as dp strings: "100" at density 2 gives 200 px. An empty string gives 0,
        // which means the image's own size is used. A non-numeric string makes parseFloat throw
        // NumberFormatException.
        this.width = TextUtils.isEmpty(width) ? 0 : (int) (Float.parseFloat(width) * density);
        this.height = TextUtils.isEmpty(height) ? 0 : (int) (Float.parseFloat(height) * density);
    }

    @Override
    public Drawable getDrawable(String source) {
        if (useLocalDrawables) {
            String pkg = context.getPackageName();
            // getIdentifier returns 0 when no resource has that name. mipmap is tried before
            // drawable, and a name found in neither returns null.
            int id = context.getResources().getIdentifier(source, "mipmap", pkg);
            if (id == 0) {
                id = context.getResources().getIdentifier(source, "drawable", pkg);
            }
            if (id == 0) {
                return null;
            }
            Drawable drawable = ContextCompat.getDrawable(context, id);
            setSize(drawable);
            return drawable;
        }
        // Returned before loading finishes. With no bounds set yet, it takes no space until the
        // load completes.
        UrlDrawable urlDrawable = new UrlDrawable(context);
        Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                setSize(drawable);
                // The placeholder copies the real bounds so the text makes room for the image, and
                // from then on it draws the real drawable.
                urlDrawable.setBounds(drawable.getBounds());
                urlDrawable.drawable = drawable;
                // Setting the same text again makes the TextView lay out anew with the new bounds.
                // fromHtml does not run again, so the image is not requested again.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    private void setSize(Drawable drawable) {
        // Both sizes are needed. With only one given, for example a width of 100 and an empty
        // height, the intrinsic size times scale is used.
        if (width > 0 && height > 0) {
            drawable.setBounds(0, 0, width, height);
        } else {
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale));
        }
    }

    /** Stands in the text until the remote image has loaded. */
    private static class UrlDrawable extends BitmapDrawable {
        /**
         * Null until the image loads, so draw paints nothing before then.
         */
        Drawable drawable;

        UrlDrawable(Context context) {
            super(context.getResources(), (Bitmap) null);
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
