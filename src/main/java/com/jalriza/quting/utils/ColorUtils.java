/*
 * Holds six background colour resource ids, added once by setColor, plus a random index into them
 * and an RGB hex formatter.
 */
package com.jalriza.quting.utils;

import com.jalriza.quting.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ColorUtils {

    public static List<Integer> bgColors = new ArrayList<>();

    public static void setColor() {
        if (bgColors.size() == 0) {
            bgColors.add(R.color.bg1);
            bgColors.add(R.color.bg2);
            bgColors.add(R.color.bg3);
            bgColors.add(R.color.bg4);
            bgColors.add(R.color.bg5);
            bgColors.add(R.color.bg6);
        }

    }

    public static int getRandom () {
        // Returns 0 to 5, matching the six ids setColor adds.
        return new Random().nextInt(6);
    }

    public static String int2Hex (int color) {
        // Masks off alpha: 0xFF336699 gives "#336699".
        return String.format("#%06X", (0xFFFFFF & color));
    }



}
