/*
 * Converts between a list of action names and one space-separated string, so a sequence can be
 * stored as text and split back into a list.
 */
package com.jalriza.quting.utils.realname;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonUtils {
    public static String getActionSequence(List<String> actionList) {
        StringBuilder actionSb = new StringBuilder();
        if (actionList != null) {
            for (String action : actionList) {
                // Each action gets a trailing space, so ["a","b"] becomes "a b ", and a null or
                // empty list gives "".
                actionSb.append(action).append(" ");
            }
        }

        return actionSb.toString();
    }


    public static List<String> getActionList(String action) {
        List<String> actionList = new ArrayList<>();
        if (!TextUtils.isEmpty(action)) {
            // Splitting "a b " yields ["a","b"] because String.split drops trailing empty strings,
            // but a double space inside, as in "a  b", yields an empty entry between them.
            String[] actionArray = action.split(" ");
            actionList.addAll(Arrays.asList(actionArray));
        }
        return actionList;
    }
}
