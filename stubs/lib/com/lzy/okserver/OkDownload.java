/*
 * Stand-in for OkServer 2's OkDownload (not served by any registry): the tasks by tag, three
 * downloads at a time (higher priority first), files in <external storage>/download. Own code.
 */
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkDownload {
    private static OkDownload instance;
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "download");
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "OkDownload");
                t.setDaemon(true);
                return t;
            });

    public static synchronized OkDownload getInstance() {
        if (instance == null) instance = new OkDownload();
        return instance;
    }

    /** The task of this tag, made for the request if there is none yet. */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        OkDownload ok = getInstance();
        DownloadTask task = ok.tasks.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request, ok.folder, ok.executor);
            ok.tasks.put(tag, task);
        }
        return task;
    }

    /** Tasks for stored records (from an earlier run too); a run cut short counts as paused. */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        OkDownload ok = getInstance();
        List<DownloadTask> list = new ArrayList<>();
        for (Progress progress : progressList) {
            DownloadTask task = ok.tasks.get(progress.tag);
            if (task == null) {
                if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                    progress.status = Progress.PAUSE;
                }
                task = new DownloadTask(progress, ok.executor);
                ok.tasks.put(progress.tag, task);
            }
            list.add(task);
        }
        return list;
    }

    public DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }

    /** Drops the task and its record; its file stays. */
    public void removeTask(String tag) {
        DownloadTask task = tasks.get(tag);
        if (task != null) task.remove(false);
    }

    /** Called by a task being removed. */
    public void forget(String tag) {
        tasks.remove(tag);
    }
}
