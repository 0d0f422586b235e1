// Stand-in for the outside library OkGo 3 (com.lzy.okgo.request.PostRequest), written for this project.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;

/** POST with the params sent as an application/x-www-form-urlencoded body. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(url).post(form.build());
        if (tag != null) b.tag(tag);
        return b.build();
    }
}
