// Stand-in for the SVGA player: a decoded animation (never made by the stand-in).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private SVGAVideoEntity() {
    }
}
