/*
 * Reports whether the device runs API level 21 or newer.
 */
package com.elmefen.gamebox.util;

import android.os.Build;

public class AndroidVersionUtils {

    /**
     * 是否为 Android 5.0 及以上
     */
    public static boolean overLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
