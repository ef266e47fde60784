/*
 * Lists downloaded games whose package file is still on disk but which are not installed.
 * onCreateView binds a ListDownloadedAdapter to the shared datas list. onResume rebuilds that list
 * from every saved download record and then refreshes the adapter, so the page picks up new
 * installs or deleted files each time it comes back to the foreground.
 */
package com.elmefen.gamebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.elmefen.gamebox.R;
import com.elmefen.gamebox.adapter.ListDownloadedAdapter;
import com.elmefen.gamebox.domain.ApkModel;
import com.elmefen.gamebox.domain.MyAppInfo;
import com.elmefen.gamebox.util.APPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏管理的未安装页：下载完成、安装包还在、还没有安装的游戏；每次回到页面时重新列出
 */
public class NotInstalledFragment extends Fragment {
    /**
     * The adapter gets this same list instance in onCreateView, so onResume clears and refills it
     * in place rather than assigning a new list.
     */
    private List<MyAppInfo> datas = new ArrayList<>();
    private ListDownloadedAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        ListView listView = view.findViewById(R.id.lv_download);
        adapter = new ListDownloadedAdapter(getActivity(), datas);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps a game from appearing twice when the page resumes more than once.
        datas.clear();
        // restore wraps every stored download record as a DownloadTask, whether or not it is
        // finished.
        for (DownloadTask task : OkDownload.restore(DownloadManager.getInstance().getAll())) {
            Progress progress = task.progress;
            ApkModel apkModel = (ApkModel) progress.extra1;
            // A row needs all four conditions: the download finished, the record carries its
            // ApkModel, the file still exists, and the package is not installed. For example, a
            // finished game the user has already installed is skipped.
            if (progress.status == Progress.FINISH && apkModel != null && APPUtil.isApkFileExit(progress.filePath)
                    && !APPUtil.isAPPInstalled(getActivity(), apkModel.packagename)) {
                MyAppInfo info = new MyAppInfo();
                info.setName(apkModel.name);
                info.setPackagename(apkModel.packagename);
                info.setIconUrl(apkModel.iconUrl);
                info.setFilePath(progress.filePath);
                datas.add(info);
            }
        }
        // The refresh runs after the loop, including when no task qualifies, so an emptied list
        // also clears the screen.
        adapter.notifyDataSetChanged();
    }
}
