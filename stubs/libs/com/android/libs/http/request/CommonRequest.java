// Stand-in for the outside library com.android.libs.http (request base), written for this project.
package com.android.libs.http.request;

import java.io.Serializable;

/** Base of every request. Subclasses give the path after the base URL and the session token. */
public abstract class CommonRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Path appended to the base URL, e.g. "K03/RL03002000". */
    public abstract String postfix();

    /** Sent as the form field "token". */
    public String getToken() {
        return "";
    }
}
