/*
 * Parses an HTML string with Html.fromHtml in legacy mode and sets the result as the text, giving
 * each call a new UrlImageGetter that supplies drawables for img tags. The overloads differ only
 * in how that getter is told to size images: by a scale factor or by width and height strings.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shows HTML, with &lt;img&gt; tags loaded through UrlImageGetter.
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** useLocalDrawables: img src names a drawable; scaleImage: images are drawn at their own size times scale. */
    public void setHtmlFromString(String html, boolean useLocalDrawables, boolean scaleImage, float scale) {
        UrlImageGetter imageGetter = new UrlImageGetter(getContext(), this, useLocalDrawables, "", "");
        // With scaleImage false the factor is forced to 1, so the scale argument is ignored.
        imageGetter.scale = scaleImage ? scale : 1f;
        // A null html is shown as empty text instead of being passed to the parser.
        setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
    }

    public void setHtmlFromString(String html, boolean useLocalDrawables, boolean scaleImage) {
        // Passes 1f, so this overload never scales images whatever scaleImage is.
        setHtmlFromString(html, useLocalDrawables, scaleImage, 1f);
    }

    /** width and height: image size in dp, or empty for the image's own size. */
    public void setHtmlFromString(String html, boolean useLocalDrawables, String width, String height) {
        // This overload does not set the getter's scale field.
        UrlImageGetter imageGetter = new UrlImageGetter(getContext(), this, useLocalDrawables, width, height);
        setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
    }
}
