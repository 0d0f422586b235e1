/*
 * Base for request parameter objects. Each subclass inherits useFor set to "mobile", so the value
 * is serialized with every request.
 */
package com.melletro.app.network;

import java.io.Serializable;

public class CommonReqParam implements Serializable {

    /**
     * 端上默认发这个
     */
    public String useFor = "mobile";

}
