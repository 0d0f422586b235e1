/*
 * A standalone command-line program that posts one multipart form to the server's API endpoint
 * over HTTPS and prints the response body as text. If anything fails, it prints the stack trace
 * instead.
 */
package com.melletro.app;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class FormDataTest {

    public static void main(String[] args){
        // The connect timeout is one minute (60*1000 ms). The read and write timeouts are five
        // minutes each.
        OkHttpClient build = new OkHttpClient.Builder()
                .connectTimeout(60*1000, TimeUnit.MILLISECONDS)
                .readTimeout(5*60*1000, TimeUnit.MILLISECONDS)
                .writeTimeout(5*60*1000, TimeUnit.MILLISECONDS)
                .build();

        String jsonStr =  "{\"mobile\":\"12345678901\",\"useFor\":\"aaaa\"}";

        // Sends three text parts: the JSON string as param, a token, and next with an empty value.
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("param", jsonStr)
                .addFormDataPart("token", "aaaa")
                .addFormDataPart("next", "")
                .build();

        Request request = new Request.Builder()
                .url("https://203.0.113.10:21223/ncsr-api/v1/K99/RL03004000")
                .post(formBody)
                .build();

        Call call = build.newCall(request);

        try {
            // This call blocks until the response arrives. A timeout or I/O failure throws into
            // the catch below.
            Response response = call.execute();
            String str = response.body().string();
            System.out.println(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
