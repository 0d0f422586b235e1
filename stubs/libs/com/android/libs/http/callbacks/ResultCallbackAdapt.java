// Stand-in for the outside library com.android.libs.http (ResultCallbackAdapt), written for this project.
package com.android.libs.http.callbacks;

import com.android.libs.http.http.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result callback of HttpRequestFactory, always called on the main thread. The reply body is parsed
 * with Gson into this class's type argument T, as written by the (anonymous) subclass.
 */
public abstract class ResultCallbackAdapt<T> {

    /** The flag given to the constructor (the app passes true for downloads). It does not change parsing. */
    public final boolean download;

    public ResultCallbackAdapt() {
        this(false);
    }

    public ResultCallbackAdapt(boolean download) {
        this.download = download;
    }

    public abstract void doOnResponse(T response);

    public abstract void doOnError(ApiException e);

    /** The type argument T as the subclass declares it; Object when it cannot be found. */
    public Type getResponseType() {
        Class<?> c = getClass();
        while (c != null && c != ResultCallbackAdapt.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType
                    && ((ParameterizedType) sup).getRawType() == ResultCallbackAdapt.class) {
                return ((ParameterizedType) sup).getActualTypeArguments()[0];
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }
}
