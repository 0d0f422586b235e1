// Stand-in for the outside library OkGo 3 (com.lzy.okgo.exception.HttpException), written for this project.
package com.lzy.okgo.exception;

/** The server replied with an error status (404 or >= 500). */
public class HttpException extends RuntimeException {

    private final int code;

    public HttpException(okhttp3.Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
    }

    public int code() {
        return code;
    }
}
