/*
 * Builds one non-cancelable progress dialog with a fixed message on first show and reuses it
 * afterwards. dismissProgress does nothing if the dialog was never shown or is already hidden.
 */
package com.elmefen.gamebox.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框。对话框在第一次 showProgress 时才创建，所以可以在 Activity 的字段初始化里 new
 */
public class DialogUtil {
    private final Context context;
    private final String message;
    private ProgressDialog dialog;

    public DialogUtil(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void showProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
