package com.melletro.app.bean;

public class CardSendInfoBean {
    public String name;//最近发送谁
    public String phone;//电话号码
    /**
     * An int flag, 0 by default; the other fields are strings.
     */
    public int offine;//是否离线
    public String id;//被传递人唯一ID
}
