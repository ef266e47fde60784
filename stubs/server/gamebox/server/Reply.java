/*
 * Part of the web API stand-in (see ApiServer): one answer (status, type, bytes), its own files
 * (generated PNG images, generated APK bytes with Range support) and sending it. Own code.
 */
package gamebox.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Reply {
    int status = 200;
    String type;
    byte[] body;
    String contentRange;
    /** 每秒发送的字节数，0 为一次发完（安装包按下载速度发，看得到进度、来得及暂停） */
    int rate;

    Reply(String type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    static Reply text(String type, String s) {
        return new Reply(type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String s) {
        return text("text/html", s);
    }

    static Reply notFound() {
        Reply r = text("text/plain", "not found");
        r.status = 404;
        return r;
    }

    /** 一张 16x16 的纯色 PNG，颜色由名字算出，不同的图看得出不同 */
    static Reply png(String name) {
        // Unlike the real site, which would serve the stored picture, any path under /files/img
        // gives the same 16x16 square; its colour comes from the path's hash, with each channel
        // kept at 0x40 or above.
        int rgb = name.hashCode() & 0xffffff | 0x404040;
        int w = 16;
        byte[] raw = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int at = y * (w * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return new Reply("image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** 安装包：size 个由 id 算出的字节（开头是 zip 的 "PK"），每秒 rate 字节；range 为 "bytes=N-" 或 "bytes=N-M" 时只发那一段 */
    static Reply apk(String id, int size, String range, int rate) {
        byte[] all = new byte[size];
        java.util.Random random = new java.util.Random(id.hashCode());
        random.nextBytes(all);
        // Only these two bytes match a zip header; the rest is random, seeded from the name's
        // hash. Unlike a real APK download, the file is not a valid archive and cannot be
        // installed, though the same name and size always give the same bytes.
        all[0] = 'P';
        all[1] = 'K';
        Reply r = new Reply("application/vnd.android.package-archive", all);
        r.rate = rate;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int from = Integer.parseInt(se[0].trim());
            int to = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(size - 1, Integer.parseInt(se[1].trim())) : size - 1;
            if (from >= size) {
                r.status = 416;
                r.body = new byte[0];
                r.contentRange = "bytes */" + size;
            } else {
                r.status = 206;
                r.body = java.util.Arrays.copyOfRange(all, from, to + 1);
                r.contentRange = "bytes " + from + "-" + to + "/" + size;
            }
        }
        return r;
    }

    void send(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (contentRange != null) ex.getResponseHeaders().set("Content-Range", contentRange);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                int step = rate > 0 ? rate / 10 : body.length;
                for (int at = 0; at < body.length; at += step) {
                    out.write(body, at, Math.min(step, body.length - at));
                    out.flush();
                    if (rate > 0 && at + step < body.length) Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                // 下载方中途断开（暂停）
            }
        }
    }
}
