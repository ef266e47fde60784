/*
 * Stand-in for HiPermission's request screen (not served by any registry): names the permissions
 * asked for, requests them and reports each answer to the PermissionCallback. Own code.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    static List<PermissionItem> pending;
    static PermissionCallback callback;
    private List<PermissionItem> items;
    private PermissionCallback cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = pending;
        cb = callback;
        pending = null;
        callback = null;
        if (items == null || cb == null) {
            finish();
            return;
        }
        StringBuilder names = new StringBuilder();
        for (PermissionItem item : items) names.append("\n").append(item.name);
        new AlertDialog.Builder(this)
                .setIcon(items.get(0).iconRes)
                .setTitle("亲爱的用户")
                .setMessage("为了您能正常使用，需要以下权限：" + names)
                .setCancelable(false)
                .setPositiveButton("下一步", (d, w) -> {
                    String[] permissions = new String[items.size()];
                    for (int i = 0; i < permissions.length; i++) permissions[i] = items.get(i).permission;
                    ActivityCompat.requestPermissions(this, permissions, 1);
                })
                .setNegativeButton("关闭", (d, w) -> {
                    cb.onClose();
                    finish();
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            cb.onClose();
        } else {
            boolean all = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    cb.onGuarantee(permissions[i], i);
                } else {
                    all = false;
                    cb.onDeny(permissions[i], i);
                }
            }
            if (all) cb.onFinish();
        }
        finish();
    }
}
