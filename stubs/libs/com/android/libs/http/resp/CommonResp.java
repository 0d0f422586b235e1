// Stand-in for the outside library com.android.libs.http (response base), written for this project.
package com.android.libs.http.resp;

import java.io.Serializable;

/** Base of every response envelope. It has no fields of its own. */
public class CommonResp implements Serializable {

    private static final long serialVersionUID = 1L;
}
