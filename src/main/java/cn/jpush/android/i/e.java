/*
 * Static helpers: a distance formula over two coordinate pairs, a per-pattern cache of per-thread
 * date formatters, turning a JSON array into a list of non-empty strings, quiet closing, and
 * reading a whole input stream into a byte array. The stream reader closes its buffer with the
 * quiet-close helper in its finally block.
 */
package cn.jpush.android.i;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class e {
    private static final Object LOCK = new Object();
    /**
     * Holds one ThreadLocal per pattern string, shared by all threads. Entries are only ever
     * added, so the map grows with each new pattern.
     */
    private static ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>> formats = new ConcurrentHashMap<>();

    /**
     * Gives each thread its own SimpleDateFormat for one pattern, because one SimpleDateFormat
     * instance must not be shared between threads; initialValue builds it on that thread's first
     * get.
     */
    private static class DateFormatLocal extends ThreadLocal<SimpleDateFormat> {
        private String pattern;

        DateFormatLocal(String pattern) {
            this.pattern = pattern;
        }

        protected SimpleDateFormat newFormat() {
            return new SimpleDateFormat(pattern, Locale.ENGLISH);
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return newFormat();
        }
    }

    // Great-circle distance in metres between two points given in degrees (haversine formula).
    public static double a(double lng1, double lat1, double lng2, double lat2) {
        double halfLat1 = lat1 * 0.008726646259971648;
        double halfLat2 = lat2 * 0.008726646259971648;
        // Math.round of the distance times 10000 gives a long, and dividing by 10000L is long
        // division, so the returned double has no fractional part.
        return Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin(halfLat1 - halfLat2), 2.0)
                + Math.cos(halfLat1 * 2.0) * Math.cos(halfLat2 * 2.0)
                * Math.pow(Math.sin((lng1 - lng2) * 0.008726646259971648), 2.0)))
                * 1.2756274E07 * 10000.0) / 10000L;
    }

    public static SimpleDateFormat a(String pattern) {
        ThreadLocal<SimpleDateFormat> local = formats.get(pattern);
        // The second lookup under LOCK stops two threads that both missed from each storing a
        // different ThreadLocal for the same pattern.
        if (local == null) {
            synchronized (LOCK) {
                local = formats.get(pattern);
                if (local == null) {
                    local = new DateFormatLocal(pattern);
                    formats.put(pattern, local);
                }
            }
        }
        return local.get();
    }

    /**
     * A null or empty array gives an empty list, and empty strings are skipped, so ["a","","b"]
     * becomes [a, b].
     */
    public static ArrayList<String> a(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        if (jsonArray != null) {
            if (jsonArray.length() == 0) {
                return list;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String value = jsonArray.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads 1024-byte chunks until read returns -1. The caller's stream is left open; only the
     * in-memory buffer is closed.
     */
    public static byte[] a(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new IOException("InputStream is null");
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return outputStream.toByteArray();
                }
                outputStream.write(buffer, 0, read);
            }
        } finally {
            a(outputStream);
        }
    }
}
