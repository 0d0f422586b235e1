/*
 * Callback used by HttpRequestUtil. onNetworkSuccess receives the parsed payload. onError means a
 * transport failure or a reply without a head. onResponseError receives a head whose status is not
 * "0".
 */
package com.melletro.app.network;

public interface IResponseListener<T> {

    void onNetworkSuccess(T response);

    void onError();

    void onResponseError(CommonBaseResp.Head head);
}
