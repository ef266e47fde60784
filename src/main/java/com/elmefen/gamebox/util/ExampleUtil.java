/*
 * Blank-string test: null, "" and "   " all count as empty.
 */
package com.elmefen.gamebox.util;

public class ExampleUtil {

    /**
     * 字符串为 null 或只含空白时为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
