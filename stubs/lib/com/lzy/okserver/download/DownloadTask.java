/*
 * Stand-in for OkServer 2's DownloadTask (not served by any registry): downloads one URL over
 * okhttp into a file, resumes a paused file with a Range request, keeps its record in
 * DownloadManager and reports to its listeners on the main thread. Own code.
 */
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadTask implements Runnable, Comparable<DownloadTask> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Progress progress;
    private final GetRequest<File> request;
    private final ThreadPoolExecutor executor;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private volatile Call call;

    public DownloadTask(String tag, GetRequest<File> request, File folder, ThreadPoolExecutor executor) {
        this.request = request;
        this.executor = executor;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        String name = Uri.parse(progress.url).getLastPathSegment();
        progress.filePath = new File(folder, name == null || !name.contains(".") ? tag + ".apk" : name).getPath();
    }

    public DownloadTask(Progress progress, ThreadPoolExecutor executor) {
        this.progress = progress;
        this.request = new GetRequest<>(progress.url);
        this.executor = executor;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /** The listener replaces any registered under the same tag. */
    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    /** Queues the download (or reports it finished if its file is complete). */
    public void start() {
        // Unlike OkServer 2's DownloadTask, whose start() throws an IllegalStateException when the
        // task was not saved first, this stub also queues a task that was never saved, because it
        // writes the record itself (save() below) before handing the task to the executor.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
        if (progress.status == Progress.FINISH && new File(progress.filePath).isFile()) {
            post(l -> l.onFinish(new File(progress.filePath), progress));
            return;
        }
        progress.status = Progress.WAITING;
        progress.exception = null;
        save();
        post(l -> l.onProgress(progress));
        executor.execute(this);
    }

    public void pause() {
        synchronized (this) {
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) return;
            progress.status = Progress.PAUSE;
        }
        executor.remove(this);
        Call c = call;
        if (c != null) c.cancel();
        save();
        post(l -> l.onProgress(progress));
    }

    /** Stops the download, drops the task and its record and, if asked, its file. */
    public void remove(boolean deleteFile) {
        pause();
        progress.status = Progress.NONE;
        OkDownload.getInstance().forget(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        if (deleteFile) new File(progress.filePath).delete();
        post(l -> l.onRemove(progress));
        MAIN.post(() -> {
            synchronized (listeners) {
                listeners.clear();
            }
        });
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
        }
        post(l -> l.onStart(progress));
        File file = new File(progress.filePath);
        try {
            file.getParentFile().mkdirs();
            long from = file.isFile() ? file.length() : 0;
            call = request.newCall(from);
            if (progress.status != Progress.LOADING) return;
            try (Response response = call.execute()) {
                if (response.code() == 416 && from > 0) {
                    // the file already holds the whole body
                    progress.totalSize = progress.currentSize = from;
                } else {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    boolean append = response.code() == 206;
                    if (!append) from = 0;
                    long length = response.body().contentLength();
                    progress.totalSize = length < 0 ? -1 : from + length;
                    progress.currentSize = from;
                    copy(response.body().byteStream(), new FileOutputStream(file, append));
                }
            }
            if (progress.status != Progress.LOADING) return;
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            save();
            post(l -> l.onFinish(file, progress));
        } catch (Exception e) {
            if (progress.status != Progress.LOADING) return; // paused or removed
            progress.status = Progress.ERROR;
            progress.exception = e;
            save();
            post(l -> l.onError(progress));
        } finally {
            call = null;
        }
    }

    private void copy(InputStream in, FileOutputStream out) throws IOException {
        try (InputStream input = in; FileOutputStream output = out) {
            byte[] buffer = new byte[8192];
            long lastPost = 0;
            int n;
            while (progress.status == Progress.LOADING && (n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
                progress.currentSize += n;
                if (progress.totalSize > 0) progress.fraction = progress.currentSize / (float) progress.totalSize;
                long now = SystemClock.uptimeMillis();
                if (now - lastPost >= 300) {
                    lastPost = now;
                    post(l -> l.onProgress(progress));
                }
            }
        }
    }

    private interface Event {
        void on(DownloadListener listener);
    }

    private void post(final Event event) {
        MAIN.post(() -> {
            ArrayList<DownloadListener> list;
            synchronized (listeners) {
                list = new ArrayList<>(listeners.values());
            }
            for (DownloadListener l : list) event.on(l);
        });
    }

    @Override
    public int compareTo(DownloadTask other) {
        return other.progress.priority - progress.priority;
    }
}
