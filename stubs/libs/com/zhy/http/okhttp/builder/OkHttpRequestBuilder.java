// Replacement of the okhttputils library: the builder calls shared by post(), postString() and get().
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected int id;
    protected Map<String, String> headers = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        // A null header value is stored as an empty string in this stub, while okhttputils puts it
        // into the header map unchanged.
        headers.put(key, val == null ? "" : val);
        return (T) this;
    }

    /** 生成 okhttp3 请求：各子类给出方法和请求体 */
    protected abstract Request.Builder request();

    public RequestCall build() {
        return new RequestCall(this, id);
    }

    public Request generateRequest() {
        Request.Builder builder = request().tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        return builder.build();
    }
}
