// Stand-in for the SVGA player: a plain ImageView; no SVGA animation is decoded or played.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Nothing is loaded, so there is nothing to play. */
    public void startAnimation() {
    }

    public void stopAnimation() {
    }

    public void setLoops(int loops) {
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
    }

    /**
     * Dropped, so no playback event fires; the real view reports playback to it.
     */
    public void setCallback(SVGACallback callback) {
    }
}
