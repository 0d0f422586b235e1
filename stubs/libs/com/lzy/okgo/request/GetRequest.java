// Stand-in for the outside library OkGo 3 (com.lzy.okgo.request.GetRequest), written for this project.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

/** GET with the params appended to the query string. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder u = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) u.addQueryParameter(e.getKey(), e.getValue());
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(u.build()).get();
        if (tag != null) b.tag(tag);
        return b.build();
    }
}
