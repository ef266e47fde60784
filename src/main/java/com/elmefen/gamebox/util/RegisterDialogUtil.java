/*
 * Keeps at most one progress dialog in a static field. showDialog first dismisses and drops any
 * earlier dialog, then shows a new non-cancelable one. dismissDialog hides it and clears the
 * field, so isShowing then reports false.
 */
package com.elmefen.gamebox.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 登录、注册、重置密码时的等待对话框（同一时间只有一个）
 */
public class RegisterDialogUtil {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String message) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
