/*
 * Fills each row of a game server list and runs a per-row download button whose label text doubles
 * as its download state. convert fills the row, tags the button with the game id and fetches the
 * game detail. The response is added to the shared detailList, posted on EventBus and passed to
 * updateUIDownload, which reads any existing OkDownload task to set the label and progress. A
 * click is routed by the current label; download-type clicks go through onClickDownload, a storage
 * permission check and doNeedPermissionAction. GameDownloadListener feeds task progress back
 * through updateProgress, which ignores views whose tag no longer matches.
 */
package com.elmefen.gamebox.adapter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ApkModel;
import com.elmefen.gamebox.domain.GameDetail;
import com.elmefen.gamebox.domain.NewDownloadBean;
import com.elmefen.gamebox.domain.OldServerResult;
import com.elmefen.gamebox.network.NetWork;
import com.elmefen.gamebox.network.OkHttpClientManager;
import com.elmefen.gamebox.ui.GameDetailsLIActivity;
import com.elmefen.gamebox.util.APPUtil;
import com.elmefen.gamebox.util.LogUtils;
import com.elmefen.gamebox.util.MyApplication;
import com.elmefen.gamebox.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class OpenServiceBrvah extends BaseQuickAdapter<OldServerResult.ServerBean,BaseViewHolder> {
    /**
     * One entry is appended per successful detail fetch, so rebinding the same game adds repeats;
     * click handlers collapse them with removeDuplicate and search the list by apk name.
     */
    private List<GameDetail> detailList = new ArrayList<>();

    public OpenServiceBrvah(int layoutResId, @Nullable List<OldServerResult.ServerBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OldServerResult.ServerBean item) {
        final TextView game_download_tv = helper.getView(R.id.game_download_tv);
        final ProgressBar progress_download = helper.getView(R.id.progress_download);
        // The tag records which game this reused view currently shows; every asynchronous update
        // compares its gid against it, so a callback for a game that has scrolled away leaves the
        // view alone.
        game_download_tv.setTag(item.getGid());
        helper.setText(R.id.text_game_name,item.getGamename());
        helper.setText(R.id.text_open_service_time,item.getStart_time());
        helper.setText(R.id.text_game_benefits,item.getGametype()+" | "+item.getGamesize());
        helper.setText(R.id.text_open_service_zone,item.getServername());
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.wancms_box_icon)
                .error(R.mipmap.wancms_box_icon);
        ImageView imageView = helper.getView(R.id.service_game_image);
        Glide.with(mContext).load(item.getPic()).apply(requestOptions).into(imageView);
        // A detail request is sent on every bind, and the label keeps its previous text until the
        // response arrives.
        getGameDetail(item.getGid(),game_download_tv,progress_download);

        game_download_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen from the label text, not from the task itself, so labels
                // and these string checks must stay in step with updateProgress.
                if(game_download_tv.getText().toString().equals("打开")){
                    try {
                        APPUtil.openOtherApp(mContext,item.getApkname());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(game_download_tv.getText().toString().equals("继续下载")||
                        game_download_tv.getText().toString().equals("下载")){
                    synchronized (mContext) {
                        // If no detail with this apk name has arrived yet, the loop finds nothing
                        // and the click has no effect.
                        List<GameDetail> gameDetails = removeDuplicate(detailList);
                        for (int i = 0; i < gameDetails.size(); i++) {
                            if (gameDetails.get(i).getC().getApkname().equals(item.getApkname())) {
                                onClickDownload(gameDetails.get(i), game_download_tv, progress_download);
                                break;
                            }
                        }
                    }
                }else if(game_download_tv.getText().toString().equals("安装")){
                    List<GameDetail> gameDetails = removeDuplicate(detailList);
                    for (int i = 0; i < gameDetails.size(); i++) {
                        if (gameDetails.get(i).getC().getApkname().equals(item.getApkname())) {
                            onClickDownload(gameDetails.get(i), game_download_tv, progress_download);
                            break;
                        }
                    }
                } else {
                    // Labels not matched above, such as the progress and waiting labels, open the
                    // game's detail page with a prompt to download first.
                    GameDetailsLIActivity.startSelf(mContext,item.getGid());
                    Toast.makeText(mContext,"请先下载游戏",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void getGameDetail(String gid,final TextView down,final ProgressBar progressBar) {
        NetWork.getInstance().getGameDetailsUrl
                (gid, MyApplication.imei, MyApplication.phoneType,
                        new OkHttpClientManager.ResultCallback<GameDetail>() {
                    // Request failures are ignored, leaving the row as it was.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(final GameDetail result) {
                        if (result == null || result.getC() == null) {
                            Toast.makeText(mContext,"获取游戏信息失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The detail is stored before the view update so that a later click can
                        // find it by apk name.
                        detailList.add(result);
                        EventBus.getDefault().post(result);
                        // The result's own id is passed as gid, and updateUIDownload drops it if
                        // the view was rebound to another game in the meantime.
                        updateUIDownload(result, down, progressBar, result.getC().getId());
                    }
                });
    }
    /**
     * Restores a row from an existing task keyed by gid; only a task in LOADING gets a new
     * listener here, so other states just show their label until clicked.
     */
    public void updateUIDownload(GameDetail info, TextView down, ProgressBar progressBar, String gid) {
        if (info == null || !gid.equals(down.getTag())) return;
        DownloadTask downloadTask = OkDownload.getInstance().getTask(gid);
        if (downloadTask != null) {
            Progress progress = downloadTask.progress;
            updateProgress(progress,down,progressBar,gid);
            if(progress.status==Progress.LOADING){
                downloadTask.register(new GameDownloadListener(gid, down, progressBar, gid));
            }
        }else {
            // 10000 is the full scale used by updateProgress (fraction × 10000), so a game with no
            // task shows a full bar and the download label.
            progressBar.setProgress(10000);
            down.setText("下载");
        }
    }
    /**
     * Maps a task's status to the bar, label and text size; for example, fraction 0.4567 while
     * loading gives bar 4567 and the label "已下载45.67%".
     */
    private void updateProgress(Progress progress,TextView down,ProgressBar progressBar,String gid){
        if (!gid.equals(down.getTag())) return;
        // extra1 holds the ApkModel attached in startDownload; its package name is read only in
        // the FINISH case.
        ApkModel apkInfo = (ApkModel) progress.extra1;
        progressBar.setProgress((int) (progress.fraction * 10000));
        switch (progress.status) {
            case Progress.NONE:
            case Progress.PAUSE:
            case Progress.ERROR:
                down.setTextSize(11);
                down.setText("继续下载");
                break;
            case Progress.LOADING:
                down.setTextSize(8);
                down.setText(String.format("已下载%.2f%%", progress.fraction * 100));
                break;
            case Progress.WAITING:
                down.setTextSize(15);
                down.setText("等待");
                break;
            // A finished task shows open if the package is installed, install if the apk file
            // still exists, and otherwise is removed so the game can be downloaded again.
            case Progress.FINISH:
                if (APPUtil.isAPPInstalled(mContext, apkInfo.packagename)) {
                    down.setTextSize(15);
                    down.setText("打开");

                } else if (APPUtil.isApkFileExit(progress.filePath)) {

                    down.setTextSize(15);
                    down.setText("安装");
                } else {
                    OkDownload.getInstance().removeTask(gid);
                    down.setTextSize(15);
                    down.setText("下载");
                }
                break;
        }
    }
    /**
     * Carries the row's views and gid into the task callbacks; the gid is also passed as the
     * listener's tag.
     */
    private class GameDownloadListener extends DownloadListener {
        TextView down;
        ProgressBar progressBar;
        String gid;
        public GameDownloadListener(Object tag, TextView down, ProgressBar progressBar, String gid) {
            super(tag);
            this.down = down;
            this.progressBar = progressBar;
            this.gid = gid;
        }
        @Override
        public void onStart(Progress progress) {
        }
        @Override
        public void onProgress(Progress progress) {
            updateProgress(progress,down,progressBar,gid);
        }
        @Override
        public void onError(Progress progress) {
            // A failed download only prints the stack trace; the label is not changed by this
            // callback.
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
        @Override
        public void onFinish(File file, final Progress progress) {
            // The row is refreshed before the installer is started for the downloaded file.
            updateProgress(progress,down,progressBar,gid);
            Log.e("onFinish: ",progress+"/*/");
            APPUtil.installApk(mContext,new File(progress.filePath));
        }
        @Override
        public void onRemove(final Progress progress) {
        }
    }
    private void onClickDownload(final GameDetail mGameDetail,
                                 TextView down, ProgressBar progressBar) {
        if (mGameDetail != null) {
            // The label is read once here and passed through the permission prompt, so the action
            // matches the label as it was at click time.
            final String status = down.getText().toString();
            if (status.contains("已下载")||status.equals("等待")) {
                // An in-progress or waiting label pauses the task stored under the game id.
                OkDownload.getInstance().getTask(mGameDetail.getC().getId()).pause();
            } else if (status.equals("打开")) {

                try {
                    APPUtil.openOtherApp(mContext, mGameDetail.getC().getApkname());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This check runs after the pause and open branches as well, but
            // doNeedPermissionAction handles none of those labels, so for them nothing further
            // happens.
            if (!HiPermission.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储卡", R.drawable.permission_ic_storage));
                permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储卡", R.drawable.permission_ic_storage));
                // Asks for storage read and write together; only onFinish goes on to the action,
                // closing shows a toast, and deny or grant callbacks do nothing.
                HiPermission.create(mContext.getApplicationContext())
                        .permissions(permissionItems).checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        Util.toast(mContext,"用户关闭权限申请");

                    }

                    @Override
                    public void onFinish() {
                        doNeedPermissionAction(status, down, progressBar, mGameDetail,mGameDetail.getC().getId());

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                    }
                });
            } else {
                doNeedPermissionAction(status, down, progressBar, mGameDetail, mGameDetail.getC().getId());
            }
        }
    }
    /**
     * Download starts a new task, continue re-registers a listener on the existing task and
     * restarts it, and install hands the task's file to the installer.
     */
    private void doNeedPermissionAction(String status, TextView down, ProgressBar progressBar, GameDetail mGameDetail, String gid) {
        if (status.equals("下载")) {
            startDownload(mGameDetail, down, progressBar);
        } else if (status.equals("继续下载")) {
            OkDownload.getInstance().getTask(mGameDetail.getC().getId())
                    .register(new GameDownloadListener(mGameDetail.getC().getId(), down, progressBar, mGameDetail.getC().getId()))
                    .start();
        } else if (status.equals("安装")) {
            boolean canInstall = true;
            // From Android O, installing needs the unknown-sources permission for this app;
            // without it the user is sent to that settings screen instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                canInstall = mContext.getPackageManager().canRequestPackageInstalls();
            }
            if(canInstall){
                DownloadTask task = OkDownload.getInstance().getTask(mGameDetail.getC().getId());
                // Install uses the file path recorded in the task's progress, so the task for this
                // game id must still exist.
                APPUtil.installApk(mContext, new File(task.progress.filePath));
            }else{
                Toast.makeText(mContext,"请授予盒子安装未知来源应用的权限",Toast.LENGTH_SHORT).show();
                Uri packageURI = Uri.parse("package:"+"com.elmefen.gamebox");
                mContext.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI));
            }
        }
    }
    /**
     * Requests a download URL for this game and agent, then creates and starts the task; both
     * views are made unclickable while the request runs and clickable again on either callback.
     */
    private void startDownload(final GameDetail mGameDetail, final TextView down, final ProgressBar progressBar) {
        if (mGameDetail != null) {
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("正为主人准备专属安装包哦~稍后将自动下载~");
            toast.show();
            progressBar.setClickable(false);
            down.setClickable(false);
            NetWork.getInstance().requestDownLoadUriNew(mGameDetail.getC().getId(), APPUtil.getAgentId(mContext),
                    new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.e("---------------DownLoadError-----------------");
                    Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    progressBar.setClickable(true);
                    down.setClickable(true);
                }

                @Override
                public void onResponse(NewDownloadBean response) {
                    progressBar.setClickable(true);
                    down.setClickable(true);
                    if (response == null) {
                        return;
                    }
                    // Field a is parsed as an integer status; a negative value means the server
                    // refused, and field b is shown as the message.
                    if (Integer.parseInt(response.getA()) < 0) {
                        Toast.makeText(mContext, response.getB(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        String downLoadUri = response.getC();
                        // Only a URL starting with "http" is accepted; anything else gets the
                        // network-error toast and no task.
                        if (response.getC() == null || !(downLoadUri.startsWith("http"))) {
                            Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (downLoadUri != null) {
                            // The ApkModel goes into extra1 so updateProgress can later check
                            // whether the package is installed.
                            ApkModel apkinfo = new ApkModel();
                            apkinfo.id = mGameDetail.getC().getId();
                            apkinfo.name = mGameDetail.getC().getGamename();
                            apkinfo.packagename = mGameDetail.getC().getApkname();
                            apkinfo.iconUrl = mGameDetail.getC().getPic1();
                            apkinfo.url = downLoadUri;
                            GetRequest<File> request = OkGo.get(apkinfo.url);
                            // The task is keyed by the game id, the same key that every getTask
                            // and removeTask call in this adapter uses.
                            OkDownload.request(mGameDetail.getC().getId(), request)
                                    .priority(apkinfo.priority)
                                    .extra1(apkinfo)
                                    .save()
                                    .register(new GameDownloadListener(mGameDetail.getC().getId(), down, progressBar,
                                            mGameDetail.getC().getId()))
                                    .start();
                        }
                    } catch (Exception e) {
                        Log.e("Exception: ", "Exception" + e);
                    }
                }
            });

        }
    }
    /**
     * Deduplicates in place by GameDetail's equals and hashCode, keeping the first occurrence and
     * its order, and returns the same list object, so detailList itself is rewritten.
     */
    public static List<GameDetail> removeDuplicate(List<GameDetail> list) {
        Set<GameDetail> set = new LinkedHashSet<GameDetail>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }
}
