// Working replacement for zhy okhttputils: runs the built request asynchronously and hands the outcome to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public class RequestCall {
    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /** A non-2xx reply, a network failure or a request that cannot be built goes to onError. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        final Request request;
        try {
            request = builder.generateRequest();
        } catch (final RuntimeException e) {
            OkHttpUtils.runOnMain(() -> callback.onError(null, e));
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(final Request req, final IOException e) {
                OkHttpUtils.runOnMain(() -> callback.onError(req, e));
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("request failed, response code is: " + response.code());
                    }
                    final Object result = callback.parseNetworkResponse(response);
                    OkHttpUtils.runOnMain(() -> callback.onResponse(result));
                } catch (final Exception e) {
                    OkHttpUtils.runOnMain(() -> callback.onError(request, e));
                }
            }
        });
    }
}
