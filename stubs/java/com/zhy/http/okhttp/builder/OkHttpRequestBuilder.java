// Working replacement for zhy okhttputils: the url, params and headers shared by the GET and POST builders.
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    /** The setting quting.server sends requests for the app's backend hosts (*.example) to the stand-in server. */
    @SuppressWarnings("unchecked")
    public T url(String url) {
        String server = System.getProperty("quting.server");
        this.url = server == null || url == null ? url : url.replaceFirst("^https?://[^/]+\\.example/+", server);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Builds the OkHttp request; called by RequestCall when it is executed. */
    public abstract Request generateRequest();

    protected Request.Builder newRequestBuilder(String fullUrl) {
        Request.Builder builder = new Request.Builder().url(fullUrl);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        return builder;
    }
}
