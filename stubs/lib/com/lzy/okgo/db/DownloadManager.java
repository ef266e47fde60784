/*
 * Stand-in for OkGo 3's db.DownloadManager (not served by any registry): the stored records of
 * the download tasks, kept in a file beside the downloads so the task list outlives the process.
 * Own code.
 */
package com.lzy.okgo.db;

import android.os.Environment;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    private static DownloadManager instance;
    /**
     * This stub keeps records in a serialized list in this file. OkGo keeps them in its SQLite
     * database. Here the transient exception field is never saved.
     */
    private final File file = new File(new File(Environment.getExternalStorageDirectory(), "download"), ".downloads");
    private final Map<String, Progress> records = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private DownloadManager() {
        if (!file.isFile()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            for (Progress p : (List<Progress>) in.readObject()) records.put(p.tag, p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    public synchronized void replace(Progress progress) {
        records.put(progress.tag, progress);
        write();
    }

    public synchronized void delete(String tag) {
        if (records.remove(tag) != null) write();
    }

    private void write() {
        try {
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(new ArrayList<>(records.values()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
