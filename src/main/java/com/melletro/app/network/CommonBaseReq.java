/*
 * Base for request objects. The constructor turns the parameter object into a JSON string once,
 * and getToken hands the current account token to the HTTP library. Subclasses override postfix to
 * name their endpoint.
 */
package com.melletro.app.network;

import android.text.TextUtils;

import com.android.libs.http.request.CommonRequest;
import com.android.libs.http.tool.GsonUtil;
import com.melletro.app.manager.AccountManagerInstance;

public class CommonBaseReq extends CommonRequest {

    public String param;

    public CommonBaseReq(Object param) {

        // Serialized at construction, so later changes to the parameter object are not sent.
        this.param = GsonUtil.toJson(param, false);
    }

    @Override
    public String postfix() {
        return null;
    }

    @Override
    public String getToken() {

        // TextUtils.isEmpty is true for both null and "", so a missing token is sent as "".
        return TextUtils.isEmpty(AccountManagerInstance .getInstance().getToken()) ? "" : AccountManagerInstance .getInstance().getToken();
    }
}
