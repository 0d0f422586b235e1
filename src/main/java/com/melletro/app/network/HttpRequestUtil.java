/*
 * Sends CommonBaseReq requests through HttpRequestFactory and turns each reply into one call on an
 * IResponseListener. doPost posts; the two doUpload variants and download go through exec with a
 * progress callback. All four handle replies the same way. Status "0" re-parses data into the
 * caller's class. A missing head calls onError. Any other status runs exceptionStatus first and
 * then onResponseError. While SanxinConstant.isLeaveLogin is true, every method returns at once.
 * Requests and replies are traced through TraceUtils, except in download.
 */
package com.melletro.app.network;

import android.content.Intent;
import android.text.TextUtils;

import com.android.libs.http.callbacks.ResultCallbackAdapt;
import com.android.libs.http.http.ApiException;
import com.android.libs.http.http.HttpRequestFactory;
import com.android.libs.http.http.UCallback;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melletro.app.App;
import com.melletro.app.SanxinConstant;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.common.ext.ToastExtKt;

public class HttpRequestUtil {

    /**
     * soaResponseClass is the class the payload is parsed into. Each reply ends in exactly one
     * listener call, made from the library callback.
     */
    public static <T> void doPost(final CommonBaseReq req, final Class<T> soaResponseClass,
                                  final IResponseListener<T> responseListener) {

        // While this flag is set, nothing is sent and no listener method is ever called.
        if (SanxinConstant.isLeaveLogin) return;

        // Traces the request before sending; TraceUtils masks the password fields.
        TraceUtils.traceReq(req.param, req.postfix());
        HttpRequestFactory.doPost(req, new ResultCallbackAdapt<CommonBaseResp<T>>() {
            @Override
            public void doOnError(ApiException e) {

                // Transport failure: the three error texts are joined for the trace, and any null
                // part shows as "null". No toast is shown here, unlike the upload and download
                // methods.
                TraceUtils.traceRes(e.msg + e.message + e.orginErrorMsg, req.postfix());
                responseListener.onError();
            }

            @Override
            public void doOnResponse(CommonBaseResp<T> response) {

                // Success needs a head whose status is exactly "0". A head with a null or empty
                // status falls to the last branch.
                if (response.head != null && !TextUtils.isEmpty(response.head.status) && response.head.status.equals("0")) {

                    // log it
                    System.out.println("doOnResponse:" + response.data);
                    TraceUtils.traceRes(String.valueOf(response.data), req.postfix());

                    // 接口请求成功，调用外部传过来的响应回调
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                    // data was parsed without knowing T, so it is written back to JSON and read
                    // again as soaResponseClass. A null data becomes "{}", which gives an instance
                    // with default field values rather than null.
                    T t = gson.fromJson(response.data != null ? gson.toJson(response.data) : "{}", soaResponseClass);
                    responseListener.onNetworkSuccess(t);
                } else if (response.head == null) {

                    // A reply with no head is handled like a transport failure.
                    responseListener.onError();
                } else {

                    TraceUtils.traceRes(response.head.toString(), req.postfix());

                    // Runs before the listener, so on E0513 the account is already cleared when
                    // onResponseError is called.
                    exceptionStatus(response.head.status);

                    // For E0500, the server's message is shown as a long toast, in addition to the
                    // listener call.
                    if ("E0500".equals(response.head.status)) {
                        ToastExtKt.longToast(App.Companion.getCONTEXT(), response.head.message);
                    }
                    responseListener.onResponseError(response.head);
                }
            }
        });
    }

    /**
     * Side effects for particular error codes; null and any other code do nothing here.
     */
    private static void exceptionStatus(String status) {

        if (status == null) return;
        switch (status) {

            case "E0513":
                // 踢下线
                AccountManagerInstance.getInstance().setAccountInfo(null);
                // The intent is built from an action string only, so startActivity finds the login
                // screen only if some activity declares that action.
                ActivityUtils.startActivity(new Intent("com.melletro.app.module.login.view.LoginActivity"));
                break;

            case "E0515":

                // The toast is shown only when the app context exists.
                if (App.Companion.getCONTEXT() != null) {
                    ToastExtKt.longToast(App.Companion.getCONTEXT(), "操作失败");
                }
                break;
        }
    }

    /**
     * Same reply handling as doPost, but sent through exec. pUCallback receives progress and
     * failure reports and must be non-null when they arrive.
     */
    public static <T> void doUpload(final CommonBaseReq req, final Class<T> soaResponseClass,
                                    final IResponseListener<T> responseListener, final UCallback pUCallback) {

        if (SanxinConstant.isLeaveLogin) return;

        TraceUtils.traceReq(req.param, req.postfix());
        HttpRequestFactory.exec(req, new ResultCallbackAdapt<CommonBaseResp<T>>() {
            @Override
            public void doOnError(ApiException e) {

                // Here a transport failure also shows e.message as a toast before onError.
                TraceUtils.traceRes(e.msg + e.message + e.orginErrorMsg, req.postfix());
                if (App.Companion.getCONTEXT() != null) {
                    ToastExtKt.longToast(App.Companion.getCONTEXT(), e.message);
                }
                responseListener.onError();
            }

            @Override
            public void doOnResponse(CommonBaseResp<T> response) {

                if (response.head != null && !TextUtils.isEmpty(response.head.status) && response.head.status.equals("0")) {

                    // log it
                    TraceUtils.traceRes(String.valueOf(response.data), req.postfix());
                    System.out.println("doOnResponse:" + response.data);

                    // 接口请求成功，调用外部传过来的响应回调
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                    T t = gson.fromJson(response.data != null ? gson.toJson(response.data) : "{}", soaResponseClass);
                    responseListener.onNetworkSuccess(t);
                } else if (response.head == null) {

                    responseListener.onError();
                } else {

                    TraceUtils.traceRes(response.head.toString(), req.postfix());

                    exceptionStatus(response.head.status);

                    if ("E0500".equals(response.head.status)) {
                        ToastExtKt.longToast(App.Companion.getCONTEXT(), response.head.message);
                    }
                    responseListener.onResponseError(response.head);
                }
            }
        }, true, null, new UCallback() {
            @Override
            public void onProgress(long current, long total, float pro) {

                // Progress values are passed on unchanged.
                pUCallback.onProgress(current, total, pro);
            }

            @Override
            public void onFail(int code, String message) {

                pUCallback.onFail(code, message);
            }
        }, false);
    }

    /**
     * Variant without a progress listener. Its progress and failure callbacks are empty, so only
     * the IResponseListener sees the outcome.
     */
    public static <T> void doUpload(final CommonBaseReq req, final Class<T> soaResponseClass,
                                    final IResponseListener<T> responseListener) {

        if (SanxinConstant.isLeaveLogin) return;

        TraceUtils.traceReq(req.param, req.postfix());
        HttpRequestFactory.exec(req, new ResultCallbackAdapt<CommonBaseResp<T>>() {
            @Override
            public void doOnError(ApiException e) {

                TraceUtils.traceRes(e.msg + e.message + e.orginErrorMsg, req.postfix());
                if (App.Companion.getCONTEXT() != null) {
                    ToastExtKt.longToast(App.Companion.getCONTEXT(), e.message);
                }
                responseListener.onError();
            }

            @Override
            public void doOnResponse(CommonBaseResp<T> response) {

                if (response.head != null && !TextUtils.isEmpty(response.head.status) && response.head.status.equals("0")) {

                    // log it
                    TraceUtils.traceRes(String.valueOf(response.data), req.postfix());
                    System.out.println("doOnResponse:" + response.data);

                    // 接口请求成功，调用外部传过来的响应回调
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                    T t = gson.fromJson(response.data != null ? gson.toJson(response.data) : "{}", soaResponseClass);
                    responseListener.onNetworkSuccess(t);
                } else if (response.head == null) {

                    responseListener.onError();
                } else {

                    TraceUtils.traceRes(response.head.toString(), req.postfix());

                    exceptionStatus(response.head.status);

                    if ("E0500".equals(response.head.status)) {
                        ToastExtKt.longToast(App.Companion.getCONTEXT(), response.head.message);
                    }
                    responseListener.onResponseError(response.head);
                }
            }
        }, true, null, new UCallback() {
            @Override
            public void onProgress(long current, long total, float pro) {

            }

            @Override
            public void onFail(int code, String message) {

            }
        }, false);
    }

    /**
     * Accepts any request object, not only CommonBaseReq, and writes no trace. The adapter is
     * built with true, and the last exec argument is true, unlike the upload calls.
     */
    public static <T> void download(final Object req, final Class<T> soaResponseClass,
                                    final IResponseListener<T> responseListener) {

        if (SanxinConstant.isLeaveLogin) return;

        HttpRequestFactory.exec(req, new ResultCallbackAdapt<CommonBaseResp<T>>(true) {
            @Override
            public void doOnError(ApiException e) {

                if (App.Companion.getCONTEXT() != null) {
                    ToastExtKt.longToast(App.Companion.getCONTEXT(), e.message);
                }
                responseListener.onError();
            }

            @Override
            public void doOnResponse(CommonBaseResp<T> response) {

                // Same success, missing-head and error-code handling as the other methods, without
                // tracing.
                if (response.head != null && !TextUtils.isEmpty(response.head.status) && response.head.status.equals("0")) {

                    // log it
                    System.out.println("doOnResponse:" + response.data);

                    // 接口请求成功，调用外部传过来的响应回调
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                    T t = gson.fromJson(response.data != null ? gson.toJson(response.data) : "{}", soaResponseClass);
                    responseListener.onNetworkSuccess(t);
                } else if (response.head == null) {

                    responseListener.onError();
                } else {

                    exceptionStatus(response.head.status);

                    if ("E0500".equals(response.head.status)) {
                        ToastExtKt.longToast(App.Companion.getCONTEXT(), response.head.message);
                    }
                    responseListener.onResponseError(response.head);
                }
            }
        }, true, null, new UCallback() {
            @Override
            public void onProgress(long current, long total, float pro) {

                // Progress is only printed to standard output.
                System.out.println("111" + current + " " + total + " " + pro);
            }

            @Override
            public void onFail(int code, String message) {

            }
        }, true);
    }
}
