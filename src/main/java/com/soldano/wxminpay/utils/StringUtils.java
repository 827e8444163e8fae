/*
 * Null-tolerant string equality: two nulls are equal, and null never equals a non-null string.
 */
package com.soldano.wxminpay.utils;

public class StringUtils {

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
