package com.jalririo.yingyudiandu.utils.okhttp.callback;

import okhttp3.Call;

/**
 * Result of an OkHttpUtils request, delivered on the main thread: the body as text, or the error.
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
