/*
 * Converts dp to pixels and reads the screen height in pixels.
 */
package com.elmefen.gamebox.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtil {

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // so 5 rather than 4.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
