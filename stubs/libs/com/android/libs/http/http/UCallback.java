// Stand-in for the outside library com.android.libs.http (UCallback), written for this project.
package com.android.libs.http.http;

/** Transfer progress of HttpRequestFactory.exec, called on the main thread. */
public interface UCallback {

    /** @param percent fraction done, 0..1 */
    void onProgress(long current, long total, float percent);

    void onFail(int code, String message);
}
