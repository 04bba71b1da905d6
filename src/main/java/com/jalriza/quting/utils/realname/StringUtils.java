/*
 * Tests whether a string is null or zero-length; whitespace-only strings count as non-empty.
 */
package com.jalriza.quting.utils.realname;

public class StringUtils {
    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String string) {
        if (string != null && string.length() > 0) {
            return false;
        }
        return true;
    }
}
