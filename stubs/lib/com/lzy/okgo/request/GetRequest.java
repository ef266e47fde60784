/*
 * Stand-in for OkGo 3's GetRequest (not served by any registry): a GET of one URL over okhttp,
 * optionally from a byte offset (Range), as the download task runs it. Own code.
 */
package com.lzy.okgo.request;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetRequest<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The call fetching the body from byte rangeStart on (0: the whole body). */
    public Call newCall(long rangeStart) {
        Request.Builder builder = new Request.Builder().url(url);
        if (rangeStart > 0) builder.header("Range", "bytes=" + rangeStart + "-");
        return CLIENT.newCall(builder.build());
    }
}
