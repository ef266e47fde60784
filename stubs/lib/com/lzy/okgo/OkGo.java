/*
 * Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry): the entry point the app uses to
 * build a GET request for a download. Own code.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
