/*
 * Records request and reply traces as Umeng events "key_req" and "key_res", each carrying the
 * message text and the endpoint path. Request text goes through maskPasswords first.
 */
package com.melletro.app.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.melletro.app.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TraceUtils {

    public static void traceReq(String param, String function) {

        Map<String, String> attributes = new HashMap<>();
        attributes.put("msg", maskPasswords(param));
        attributes.put("function", function);
        MobclickAgent.onEvent(App.Companion.getCONTEXT(), "key_req", attributes);
    }

    /**
     * null stays null. Text that fails to parse, or JSON that is not an object, is returned
     * unchanged. In an object, only the top-level keys loginPwd and confirmPwd are replaced, e.g.
     * {"loginPwd":"x","mobile":"1"} becomes {"loginPwd":"***","mobile":"1"}.
     */
    private static String maskPasswords(String param) {

        if (param == null) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(param);
            if (element != null && element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                for (String key : new String[]{"loginPwd", "confirmPwd"}) {
                    if (object.has(key)) {
                        object.addProperty(key, "***");
                    }
                }
                return object.toString();
            }
        } catch (JsonParseException e) {
            return param;
        }
        return param;
    }

    public static void traceRes(String param, String function) {

        Map<String, String> attributes = new HashMap<>();
        // Reply text is recorded without any masking.
        attributes.put("msg", param);
        attributes.put("function", function);
        MobclickAgent.onEvent(App.Companion.getCONTEXT(), "key_res", attributes);
    }
}
