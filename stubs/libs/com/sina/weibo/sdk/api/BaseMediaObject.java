// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), written for this project.
package com.sina.weibo.sdk.api;

public class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
