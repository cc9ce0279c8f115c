// Replacement of the okhttputils library: GET.
package com.zhy.http.okhttp.builder;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request.Builder request() {
        return new Request.Builder().url(url).get();
    }
}
