/*
 * Converts dp to whole pixels by density with rounding: 10 dp at density 2.75 is 27.5, plus 0.5
 * gives 28.
 */
package com.jalriza.quting.utils.realname;

import android.content.Context;

public class DisplayUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
