/*
 * Reply envelope parsed by Gson: head holds message, next and status, and data holds the payload.
 * HttpRequestUtil treats a head status of "0" as success and any other status as an error code.
 */
package com.melletro.app.network;

import com.android.libs.http.resp.CommonResp;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonBaseResp<T> extends CommonResp {

    private static final long serialVersionUID = 1L;

    @SerializedName("head")
    public Head head;

    @SerializedName("data")
    public T data;

    /**
     * Non-static inner class; IResponseListener.onResponseError receives this type.
     */
    public class Head implements Serializable {

        /**
         * message : ok
         * next :
         * status : 0
         */

        @SerializedName("message")
        public String message;
        @SerializedName("next")
        public String next;
        @SerializedName("status")
        public String status;

        @Override
        public String toString() {

            return "Head{" +
                    "message='" + message + '\'' +
                    ", next='" + next + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints data, then "|", then the parent's text; a null data prints as "null".
        return data + "|" + super.toString();
    }
}
