/*
 * Keeps one shared OkHttpClient, Gson instance and main-looper Handler, and runs form POSTs either
 * synchronously or asynchronously. The synchronous path returns the raw body string, or throws
 * IOException on a network error or a non-2xx status. The asynchronous path reads the body on
 * OkHttp's callback thread and converts it to the type captured by the ResultCallback subclass,
 * which is why callbacks must be anonymous subclasses with a concrete type argument. It then posts
 * either onResponse or onError to the main thread, so callbacks may touch views directly.
 */
package com.elmefen.gamebox.network;

import android.os.Handler;
import android.os.Looper;

import com.elmefen.gamebox.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全应用共用的 OkHttpClient。异步请求的结果按回调的泛型类型用 gson 解析
 * （String 为原始响应体），并在主线程交给回调。
 */
public class OkHttpClientManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * The method is synchronized, so two threads calling first at the same moment cannot each
     * build a client; every later caller shares the same connection pool and timeouts.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public Call newCall(Request request) {
        return mOkHttpClient.newCall(request);
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * 表单 POST 请求；值为 null 的参数按空串发送
     */
    public static Request buildPostRequest(String url, Map<String, String> params) {
        // params must be non-null; an empty map gives a POST with an empty form body.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    /**
     * 同步执行，返回响应体；网络错误或非 2xx 响应抛出 IOException
     */
    public String execute(Request request) throws IOException {
        LogUtils.e("请求 " + request.url());
        // Blocks the calling thread until a response arrives or the 15 s connect or 30 s read
        // timeout fires.
        Response response = mOkHttpClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            return response.body().string();
        } finally {
            // The finally block closes the response on both the success path and the throw path.
            response.close();
        }
    }

    public String postSync(String url, Map<String, String> params) throws IOException {
        return execute(buildPostRequest(url, params));
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
        getInstance().enqueue(buildPostRequest(url, params), callback);
    }

    /**
     * 异步执行，结果在主线程交给 callback
     */
    public void enqueue(final Request request, final ResultCallback<?> callback) {
        LogUtils.e("请求 " + request.url());
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException here, so it reaches onError through
                    // the same catch as parse errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + request.url());
                    }
                    String body = response.body().string();
                    LogUtils.e("响应 " + request.url() + " " + body);
                    // For ResultCallback<List<Bean>>, mType makes Gson build a List of Bean;
                    // malformed JSON throws inside fromJson and goes to onError.
                    Object result = callback.mType == String.class ? body : mGson.fromJson(body, callback.mType);
                    deliverResult(result, callback);
                } catch (Exception e) {
                    deliverError(request, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Request request, final Exception e, final ResultCallback<?> callback) {
        LogUtils.e("请求失败 " + request.url() + " " + e);
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * The cast holds because result was built from callback.mType, or is the raw body when mType
     * is String.
     */
    @SuppressWarnings("unchecked")
    private void deliverResult(final Object result, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                ((ResultCallback<Object>) callback).onResponse(result);
            }
        });
    }

    /**
     * 请求回调。T 由匿名子类的泛型参数给出，可以是 String、bean 或 List&lt;bean&gt;
     */
    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            // Only a direct subclass with a concrete argument, such as new ResultCallback<Foo>()
            // {}, works; a raw subclass throws on construction.
            Type superclass = getClass().getGenericSuperclass();
            if (!(superclass instanceof ParameterizedType)) {
                throw new RuntimeException("ResultCallback 缺少泛型参数");
            }
            // canonicalize converts the reflective type into Gson's own Type form, which is then
            // used for the String check and for fromJson.
            mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
