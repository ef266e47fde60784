/*
 * Binds each download task to a row in the download manager list. The status text and button label
 * come from the task's Progress, and for finished tasks also from whether the game is installed or
 * its package file is still on disk. Each bind also registers a listener on the task. Its
 * callbacks look the task up in the adapter's data and redraw only that row, so progress reaches
 * the screen without rebuilding the list. The delete flag replaces every button label but leaves
 * the status text as computed.
 */
package com.elmefen.gamebox.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.domain.ApkModel;
import com.elmefen.gamebox.util.APPUtil;

import java.io.File;
import java.util.List;

/**
 * 下载管理的任务列表：游戏名、图标、进度，按钮按任务状态显示 下载/暂停/等待/继续/安装/打开，
 * 管理模式下显示 删除；按钮的点击交给 OnItemChildClickListener（text_button）。
 */
public class GameDownloadAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {
    /**
     * Read on every bind. Setting it does not redraw any rows, so the adapter must be notified
     * afterwards for the label change to show.
     */
    private boolean showDelete;

    public GameDownloadAdapter(int layoutResId, @Nullable List<DownloadTask> data) {
        super(layoutResId, data);
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DownloadTask task) {
        Progress progress = task.progress;
        // extra1 carries the ApkModel attached to the task. When it is null, name and icon are not
        // set and the installed check in the FINISH branch is skipped.
        ApkModel apkModel = (ApkModel) progress.extra1;
        if (apkModel != null) {
            helper.setText(R.id.game_name, apkModel.name);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.wancms_box_icon)
                    .error(R.mipmap.wancms_box_icon);
            Glide.with(mContext).load(apkModel.iconUrl).apply(options).into((ImageView) helper.getView(R.id.game_icon));
        }
        ((ProgressBar) helper.getView(R.id.progress_download)).setProgress((int) (progress.fraction * 10000));
        String state;
        String button;
        switch (progress.status) {
            case Progress.LOADING:
                // %.2f%% prints two decimals followed by a literal percent sign, e.g. fraction 0.5
                // gives 已下载50.00%.
                state = String.format("已下载%.2f%%", progress.fraction * 100);
                button = "暂停";
                break;
            case Progress.WAITING:
                state = "等待下载";
                button = "等待";
                break;
            case Progress.PAUSE:
                state = "已暂停";
                button = "继续";
                break;
            case Progress.ERROR:
                state = "下载出错";
                button = "继续";
                break;
            case Progress.FINISH:
                state = "下载完成";
                // A finished task is checked in order: installed app first, then the downloaded
                // file. If neither holds, the status is replaced and the row offers a fresh
                // download.
                if (apkModel != null && APPUtil.isAPPInstalled(mContext, apkModel.packagename)) {
                    button = "打开";
                } else if (APPUtil.isApkFileExit(progress.filePath)) {
                    button = "安装";
                } else {
                    state = "安装包已删除";
                    button = "下载";
                }
                break;
            // Any status not listed above shows empty status text and a download button.
            default:
                state = "";
                button = "下载";
                break;
        }
        helper.setText(R.id.text_progress, state)
                .setText(R.id.text_button, showDelete ? "删除" : button)
                .addOnClickListener(R.id.text_button);
        // 每个任务一个本列表的监听（同一 tag 只留一个），状态变化时刷新这一行
        task.register(new DownloadListener(GameDownloadAdapter.class.getName()) {
            @Override
            public void onStart(Progress progress) {
                refresh(task);
            }

            @Override
            public void onProgress(Progress progress) {
                refresh(task);
            }

            @Override
            public void onError(Progress progress) {
                refresh(task);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                refresh(task);
            }

            @Override
            public void onRemove(Progress progress) {
            }
        });
    }

    /**
     * Looks the task up in the current data instead of using a bound position, because the
     * listener outlives the bind that registered it. A task no longer in the list gives -1 and is
     * ignored.
     */
    private void refresh(DownloadTask task) {
        int position = mData.indexOf(task);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }
}
