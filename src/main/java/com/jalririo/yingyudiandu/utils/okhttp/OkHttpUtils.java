/*
 * Builds and runs asynchronous GET requests. GetBuilder turns a URL plus optional query parameters
 * and headers into a Request, RequestCall holds it with optional timeouts, and execute enqueues it
 * on a client derived from one shared OkHttpClient. OkHttp calls back on its own thread; each
 * outcome is reposted through a main-looper Handler, so the StringCallback receives the body text
 * or the error on the main thread.
 */
package com.jalririo.yingyudiandu.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests built as OkHttpUtils.get().url(..).params(..).headers(..).build().execute(callback);
 * the callback runs on the main thread.
 */
public class OkHttpUtils {
    /**
     * Shared by every request; execute derives a per-call client through newBuilder, so per-call
     * timeouts leave this one unchanged.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Posting through this handler is what moves each callback onto the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        private Map<String, String> params;
        private Map<String, String> headers;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public GetBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestCall build() {
            // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, so a bad
            // address fails here in build(), not in execute.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // addQueryParameter percent-encodes the key and value, so a value "a b" is
                    // sent as a%20b.
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            Request.Builder request = new Request.Builder().url(urlBuilder.build());
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // header() replaces any earlier value of the same name rather than adding a
                    // second one.
                    request.header(entry.getKey(), entry.getValue());
                }
            }
            return new RequestCall(request.build());
        }
    }

    public static class RequestCall {
        private final Request request;
        /**
         * Zero, the default, keeps the shared client's timeout.
         */
        private long connTimeOut;
        private long readTimeOut;

        RequestCall(Request request) {
            this.request = request;
        }

        public RequestCall connTimeOut(long millis) {
            connTimeOut = millis;
            return this;
        }

        public RequestCall readTimeOut(long millis) {
            readTimeOut = millis;
            return this;
        }

        public void execute(final StringCallback callback) {
            OkHttpClient.Builder builder = client.newBuilder();
            // Only positive values are applied; 0 or a negative value leaves the client default.
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            builder.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection failures and timeouts arrive here; the id passed on is always 0.
                    mainHandler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx status becomes an IOException so it reaches onError instead of
                        // onResponse; a 404 gives a message ending in 404.
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        // The body is read on OkHttp's thread, because reading it is blocking I/O;
                        // only the finished string is posted to the main thread.
                        String body = response.body().string();
                        mainHandler.post(() -> callback.onResponse(body, 0));
                    } catch (IOException e) {
                        mainHandler.post(() -> callback.onError(call, e, 0));
                    } finally {
                        // Closing in finally releases the connection whatever the outcome; the
                        // body text has already been read by then.
                        response.close();
                    }
                }
            });
        }
    }
}
