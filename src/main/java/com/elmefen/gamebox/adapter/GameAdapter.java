/*
 * Renders game rows with icon, discount, intro and up to three perk labels, and drives a per-row
 * download button through open, download, resume and install states. Each bind fetches the game's
 * detail over the network, stores it in the shared detailList, posts it on the EventBus and
 * restores the button from any OkDownload task keyed by the game id. Clicks look the detail up in
 * detailList by package name, pass a storage permission check, then start, resume or install.
 * Because rows are recycled and callbacks arrive later, each UI update first checks that the
 * button's tag still holds the same game id.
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
import com.elmefen.gamebox.domain.AllGameResult;
import com.elmefen.gamebox.domain.ApkModel;
import com.elmefen.gamebox.domain.GameDetail;
import com.elmefen.gamebox.domain.NewDownloadBean;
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

public class GameAdapter extends BaseQuickAdapter<AllGameResult.ListsBean, BaseViewHolder> {
    List<String> apkNames = null;
    /**
     * Filled by getGameDetail responses and read by the click handler; entries are appended on
     * every bind, so the same game can appear more than once until removeDuplicate runs on it.
     */
    private List<GameDetail> detailList = new ArrayList<>();

    public GameAdapter(int layoutResId, @Nullable List<AllGameResult.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AllGameResult.ListsBean item) {
        helper.setText(R.id.tv_game_name, item.getGamename());
        final TextView game_download_tv = helper.getView(R.id.game_download_tv);
        final ProgressBar progress_download = helper.getView(R.id.progress_download);
        // The tag records which game this recycled button currently shows; updateUIDownload and
        // updateProgress compare against it to drop callbacks meant for an earlier game.
        game_download_tv.setTag(item.getId());
        ImageView iv_head = helper.getView(R.id.game_item_sdv);
        // The box icon is shown while the picture loads and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(mContext.getResources().getDrawable(R.mipmap.wancms_box_icon))
                .error(mContext.getResources().getDrawable(R.mipmap.wancms_box_icon));
        Glide.with(mContext).load(item.getPic1()).apply(options).into(iv_head);
        // A null or empty discount hides the badge; any other text is shown in it.
        if (item.getBox_discount() != null) {
            if (!"".equals(item.getBox_discount())) {
                helper.setText(R.id.game_item_discount, item.getBox_discount());
                helper.setVisible(R.id.game_item_discount, true);
            } else {
                helper.getView(R.id.game_item_discount).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.game_item_discount).setVisibility(View.GONE);
        }
        // Sets the starting label from install state only; the detail request below may overwrite
        // it once a download task for this game is found.
        if (APPUtil.isAPPInstalled(mContext, item.getApkname())) {
            helper.setText(R.id.game_download_tv, "打开");
        } else {
            helper.setText(R.id.game_download_tv, "下载");
        }
        //由于  每个下载按钮下载的进度条 都在更新  ，所以需要  遍历 已下载的数据  ,然后更新 UI
        getGameDetail(item.getId(), game_download_tv, progress_download);
        game_download_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click branches on the label currently shown, so the label text is the
                // button's state: "打开" launches the installed app, "下载"/"继续下载" and "安装" pass the
                // matching detail to onClickDownload, and any other label, such as a progress text
                // or "等待", opens the detail screen with a toast.
                if (game_download_tv.getText().toString().equals("打开")) {
                    try {
                        APPUtil.openOtherApp(mContext, item.getApkname());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (game_download_tv.getText().toString().equals("继续下载") || game_download_tv.getText().toString().equals("下载")) {
                    // The download branch holds the context's monitor while deduplicating and
                    // scanning detailList; the "安装" branch below does the same scan without it. If
                    // the detail response has not arrived yet, no entry matches and the click does
                    // nothing.
                    synchronized (mContext) {
                        List<GameDetail> gameDetails = removeDuplicate(detailList);
                        for (int i = 0; i < gameDetails.size(); i++) {
                            if (gameDetails.get(i).getC().getApkname().equals(item.getApkname())) {
                                onClickDownload(gameDetails.get(i), game_download_tv, progress_download);
                                break;
                            }
                        }
                    }
                } else if (game_download_tv.getText().toString().equals("安装")) {
                    List<GameDetail> gameDetails = removeDuplicate(detailList);
                    for (int i = 0; i < gameDetails.size(); i++) {
                        if (gameDetails.get(i).getC().getApkname().equals(item.getApkname())) {
                            onClickDownload(gameDetails.get(i), game_download_tv, progress_download);
                            break;
                        }
                    }
                } else {
                    GameDetailsLIActivity.startSelf(mContext, item.getId());
                    Toast.makeText(mContext, "请先下载游戏", Toast.LENGTH_LONG).show();
                }
            }
        });
        // A null intro is written as empty text so a recycled row does not keep the previous
        // game's intro.
        if (item.getTypeword() != null) {
            helper.setText(R.id.game_intro, item.getTypeword());
        } else {
            helper.setText(R.id.game_intro, "");
        }
        // Size 1 shows one label, size 2 shows two, and three or more show the first three; a null
        // or empty list changes no label here.
        if (item.getFuli() != null) {
            if (item.getFuli().size() != 0) {
                switch (item.getFuli().size()) {
                    case 1:
                        helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                        helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                        helper.getView(R.id.game_item_label2).setVisibility(View.GONE);
                        helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                        break;
                    case 2:
                        helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                        helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                        helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                        helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                        helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                        break;
                    default:
                        helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                        helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                        helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                        helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                        helper.setText(R.id.game_item_label3, item.getFuli().get(2));
                        helper.getView(R.id.game_item_label3).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * 下载状态还原
     *
     * @param gid
     * @param down
     * @param progressBar
     */
    private void getGameDetail(String gid, final TextView down, final ProgressBar progressBar) {
        // Errors are ignored, so the row keeps the label set in convert.
        NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei, MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetail>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(GameDetail content) {
                // A response with a detail body is recorded, broadcast on the EventBus and used to
                // restore the button; otherwise a failure toast is shown.
                if (content != null && content.getC() != null) {
                    detailList.add(content);
                    EventBus.getDefault().post(content);
                    updateUIDownload(content, down, progressBar, content.getC().getId());
                } else {
                    Toast.makeText(mContext, "获取游戏信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does nothing if the detail is null or the button now belongs to another game. With a task
     * under this id it renders the saved progress and, only for a running download, registers a
     * fresh listener so updates reach this button; without a task the bar is filled and the label
     * reset to "下载".
     */
    public void updateUIDownload(GameDetail item, TextView down, ProgressBar progressBar, String gid) {
        if (item != null && gid.equals(down.getTag())) {
            DownloadTask task = OkDownload.getInstance().getTask(gid);
            if (task != null) {
                updateProgress(task.progress, down, progressBar, gid);
                //重新注册监听
                if (task.progress.status == Progress.LOADING) {
                    task.register(new GameDownloadListener(gid, down, progressBar, gid));
                }
            } else {
                progressBar.setProgress(10000);
                down.setText("下载");
            }
        }
    }

    /* 更新下载进度 */
    private void updateProgress(Progress progress, TextView down, ProgressBar progressBar, String gid) {
        // Progress for a button that has been recycled to another game is dropped.
        if (!gid.equals(down.getTag())) return;
        // extra1 is the ApkModel stored in startDownload; its package name decides the finished
        // state below.
        ApkModel data = (ApkModel) progress.extra1;
        // The fraction is scaled to 0..10000: a fraction of 0.4567 sets 4567 and, while loading,
        // gives the label "已下载45.67%".
        progressBar.setProgress((int) (progress.fraction * 10000));
        // Paused, failed and idle tasks all offer "继续下载"; the loading label uses text size 8 while
        // the other states use 11 or 15.
        switch (progress.status) {
            case Progress.PAUSE:
            case Progress.ERROR:
            case Progress.NONE:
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
            // A finished task shows "打开" if the package is installed, "安装" if the APK file still
            // exists, and otherwise is removed from OkDownload so the label returns to "下载".
            case Progress.FINISH:
                if (APPUtil.isAPPInstalled(mContext, data.packagename)) {
                    down.setTextSize(15);
                    down.setText("打开");
                } else if (APPUtil.isApkFileExit(progress.filePath)) {
                    down.setTextSize(15);
                    down.setText("安装");
                } else {
                    OkDownload.getInstance().removeTask(gid);
                    down.setText("下载");
                }
                break;
        }
    }

    /**
     * Bridges OkDownload callbacks for one game to one row's button and bar; the game id is passed
     * as its tag.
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
            updateProgress(progress, down, progressBar, gid);
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        /**
         * Refreshes the row, then starts installing the downloaded file right away.
         */
        @Override
        public void onFinish(File file, Progress progress) {
            updateProgress(progress, down, progressBar, gid);
            Log.e("onFinish: ", progress + "/*/");
            APPUtil.installApk(mContext, new File(progress.filePath));
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

    /**
     * 处理下载按钮逻辑
     *
     * @param mGameDetail
     * @param down
     * @param progressBar
     */
    private void onClickDownload(GameDetail mGameDetail, TextView down, ProgressBar progressBar) {
        // A null detail returns before any label or permission handling.
        if (mGameDetail == null) {
            return;
        }
        String downstr = down.getText().toString();
        // Labels other than a progress text and "等待" only act here when they read "打开", which
        // launches the app; a progress or "等待" label pauses the game's task. Either way the
        // permission step below runs with the label read beforehand, so a paused download matches
        // no branch in doNeedPermissionAction.
        if (!downstr.contains("已下载") && !downstr.equals("等待")) {
            if (downstr.equals("打开")) {
                try {
                    APPUtil.openOtherApp(mContext, mGameDetail.getC().getApkname());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            OkDownload.getInstance().getTask(mGameDetail.getC().getId()).pause();
        }
        // With write access already granted the action runs now; otherwise read and write storage
        // are requested and the same action runs from onFinish, while closing the dialog only
        // shows a toast.
        if (HiPermission.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            doNeedPermissionAction(downstr, down, progressBar, mGameDetail, mGameDetail.getC().getId());
        } else {
            List<PermissionItem> permissonItems = new ArrayList<>();
            permissonItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储卡", R.drawable.permission_ic_storage));
            permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储卡", R.drawable.permission_ic_storage));
            HiPermission.create(mContext.getApplicationContext())
                    .permissions(permissonItems)
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {
                            Util.toast(mContext, "用户关闭权限申请");
                        }

                        @Override
                        public void onFinish() {
                            doNeedPermissionAction(downstr, down, progressBar, mGameDetail, mGameDetail.getC().getId());
                        }

                        @Override
                        public void onDeny(String permission, int position) {
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                        }
                    });
        }
    }

    /**
     * 拿到权限之后处理
     *
     * @param downstr
     * @param down
     * @param progressBar
     * @param gid
     */
    private void doNeedPermissionAction(String downstr, TextView down, ProgressBar progressBar, GameDetail mGameDetail, String gid) {
        // Acts on the label captured before the click was handled: "下载" requests a fresh link,
        // "继续下载" attaches a new listener to the existing task and restarts it, "安装" installs the
        // finished file; any other label does nothing.
        if (downstr.equals("下载")) {
            startDownload(mGameDetail, down, progressBar);
        } else if (downstr.equals("继续下载")) {
            DownloadTask task = OkDownload.getInstance().getTask(mGameDetail.getC().getId());
            task.register(new GameDownloadListener(mGameDetail.getC().getId(), down, progressBar, mGameDetail.getC().getId())).start();
        } else if (downstr.equals("安装")) {
            boolean isAllow = true;
            // Android 8.0 and later need this app to be allowed to install unknown apps; on older
            // versions the install proceeds directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isAllow = mContext.getPackageManager().canRequestPackageInstalls();
            }
            if (isAllow) {
                DownloadTask task = OkDownload.getInstance().getTask(mGameDetail.getC().getId());
                APPUtil.installApk(mContext, new File(task.progress.filePath));
            } else {
                Toast.makeText(mContext, "请授予盒子安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                Uri packageURI = Uri.parse("package:com.elmefen.gamebox");
                // Without that permission the user is sent to this app's unknown-sources settings
                // page instead of installing.
                mContext.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI));
            }
        }
    }

    /**
     * 开始下载
     *
     * @param mGameDetail
     * @param down
     * @param progressBar
     */
    private void startDownload(final GameDetail mGameDetail, final TextView down, final ProgressBar progressBar) {
        if (mGameDetail == null) {
            return;
        }
        // Shows a notice before the download-link request is sent.
        final Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
        toast.setText("正为主人准备专属安装包哦~稍后将自动下载~");
        toast.show();
        // Both views stop taking clicks until the link request answers, so repeated taps do not
        // send duplicate requests; both callbacks re-enable them.
        progressBar.setClickable(false);
        down.setClickable(false);
        NetWork.getInstance().requestDownLoadUriNew(mGameDetail.getC().getId(), APPUtil.getAgentId(mContext)
                , new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("---------------DownLoadError-----------------");
                        Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        progressBar.setClickable(true);
                        down.setClickable(true);
                    }

                    @Override
                    public void onResponse(NewDownloadBean item) {
                        progressBar.setClickable(true);
                        down.setClickable(true);
                        if (item == null) {
                            return;
                        } else if (Integer.parseInt(item.getA()) < 0) {
                            Toast.makeText(mContext, item.getB(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            String downloadurl = item.getC();
                            // Only a link starting with "http" starts a download; anything else
                            // shows the network error toast.
                            if (item.getC() != null && downloadurl.startsWith("http")) {
                                if (downloadurl != null) {
                                    ApkModel apkModel = new ApkModel();
                                    apkModel.id = mGameDetail.getC().getId();
                                    apkModel.name = mGameDetail.getC().getGamename();
                                    apkModel.packagename = mGameDetail.getC().getApkname();
                                    apkModel.iconUrl = mGameDetail.getC().getPic1();
                                    apkModel.url = downloadurl;
                                    GetRequest<File> request = OkGo.get(apkModel.url);
                                    // The task is keyed by the game id, the same key
                                    // updateUIDownload and the click handlers use to find it, is
                                    // saved, and carries the ApkModel in extra1 for updateProgress
                                    // to read.
                                    OkDownload.request(mGameDetail.getC().getId(), request)
                                            .priority(apkModel.priority)
                                            .extra1(apkModel)
                                            .save()
                                            .register(new GameDownloadListener(mGameDetail.getC().getId(), down, progressBar, mGameDetail.getC().getId()))
                                            .start();
                                }
                            } else {
                                Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Exceptions while building or starting the task are only logged; the
                            // views were already re-enabled above.
                            Log.e("Exception: ", "Exception" + e);
                        }
                    }
                });
    }

    /**
     * Deduplicates in place by GameDetail's equals and hashCode, keeping first occurrences in
     * order, and returns the same list object: [A, B, A] becomes [A, B].
     */
    public static List<GameDetail> removeDuplicate(List<GameDetail> list) {
        Set set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

}
