// Stand-in for the outside library com.android.libs.http (ApiException), written for this project.
package com.android.libs.http.http;

/** Transport, HTTP status or parse failure of a request. */
public class ApiException extends Exception {

    /** HTTP status, or -1 for an I/O failure, -2 for a bad reply body, -3 for a bad request. */
    public int code;
    /** Short human-readable text. */
    public String msg;
    /** Same text as msg (both are read by the app). */
    public String message;
    /** Original error text: the cause's message or the start of the reply body. */
    public String orginErrorMsg;

    public ApiException(int code, String message, String orginErrorMsg, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.msg = message;
        this.message = message;
        this.orginErrorMsg = orginErrorMsg == null ? "" : orginErrorMsg;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
