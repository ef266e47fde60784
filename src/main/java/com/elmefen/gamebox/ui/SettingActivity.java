/*
 * Settings screen that shows the installed version, logs out, and checks for an update. The update
 * check compares the server's version code with the installed one and offers a download.
 * Confirming the download starts it through DownloadManagerUtil and registers a download-complete
 * receiver, which opens the installer on a fixed APK path. receiverRegistered records whether that
 * registration happened, so that onDestroy unregisters only a receiver that was actually
 * registered.
 */
package com.elmefen.gamebox.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.UpdateResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.DownloadManagerUtil;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.StorageApkUtil;
import com.elmefen.gamebox.util.Util;

import java.io.File;

import okhttp3.Request;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_back;
    private Button btnLogout;
    private TextView textView;

    private RelativeLayout setting_rl_versionupdate;

    private TextView setting_tv_version;
    /**
     * 下载完成的广播接收器是否已注册（确认下载后注册，界面销毁时注销）
     */
    private boolean receiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
    }

    private void initView() {
        btnLogout = findViewById(R.id.btn_logout);
        tv_back = findViewById(R.id.tv_back);
        textView = findViewById(R.id.navigation_title);
        textView.setText(getResources().getString(R.string.system_setting));
        setting_tv_version = findViewById(R.id.setting_tv_version);
        // Shows the installed version name with a "V" prefix.
        setting_tv_version.setText("V" + APPUtil.getVersionName(this));
        btnLogout.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        setting_rl_versionupdate = findViewById(R.id.setting_rL_versionupdate);
        setting_rl_versionupdate.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // Clears the session, then closes the screen.
                MyApplication.logout();
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;

            case R.id.setting_rL_versionupdate:
                // Sends the agent id and phone type; the reply arrives in the callback below.
                NetWork.getInstance().getUpdateUrl(APPUtil.getAgentId(context), MyApplication.phoneType,
                        new OkHttpClientManager.ResultCallback<UpdateResult>() {
                            @Override
                            public void onResponse(UpdateResult response) {
                                // 界面已关闭（如按了返回键）时不再弹出更新框
                                if (isFinishing()) {
                                    // The reply can arrive after the user has left the screen, and
                                    // opening a dialog on a finishing activity would fail.
                                    return;
                                }
                                if (response.getA().equals("1")) {
                                    // Removes any APK left from an earlier download before the
                                    // versions are compared, so a new download does not meet an
                                    // old file of the same name.
                                    if (StorageApkUtil.isApkExit("游戏盒子")) {
                                        StorageApkUtil.deleteFile(new File("/mnt/sdcard/" + Environment.DIRECTORY_DOWNLOADS + "/游戏盒子.apk"), SettingActivity.this);
                                    }
                                    int versionCode = APPUtil.getVersionCode(SettingActivity.this);
                                    // The server's version must be a decimal integer string; a
                                    // non-numeric value throws NumberFormatException here.
                                    int latestVersionCode = Integer.valueOf(response.getC().getVersion()).intValue();
                                    // Example: installed code 12 with server "13" offers the
                                    // download; server "12" or "11" shows the up-to-date toast.
                                    if (versionCode < latestVersionCode) {
                                        AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this).setTitle("版本更新")
                                                .setMessage("点击下载安装包")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The download URL is read from the same response
                                                        // that passed the version check.
                                                        DownloadManagerUtil.getInstance().downloadAPK(response.getC().getDownload_url(), SettingActivity.this);
                                                        // The receiver is registered only after the download
                                                        // starts, so a user who never confirms leaves
                                                        // nothing to unregister.
                                                        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                                        receiverRegistered = true;
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .show();
                                    } else Util.toast(SettingActivity.this, "你的版本已经是最新的了");
                                } else {
                                    // On a non-"1" code the server's message is shown as it is.
                                    Util.toast(SettingActivity.this,response.getB());
                                }
                            }

                            @Override
                            public void onError(Request request, Exception e) {

                            }
                        });
                break;
        }
    }

    /**
     * 下载完成，广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Reads nothing from the intent; every download-complete broadcast starts an install of
        // the file at the fixed path.
        @Override
        public void onReceive(Context context, Intent intent) {
            File file = new File("/mnt/sdcard/" + Environment.DIRECTORY_DOWNLOADS + "/游戏盒子.apk");
            APPUtil.installApk(context, file);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so the flag guards it.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
    }

}
