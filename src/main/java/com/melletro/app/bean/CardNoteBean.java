package com.melletro.app.bean;

/**
 * Public string fields only; there is no constructor beyond the default.
 */
public class CardNoteBean {
    public String imageUrl;//笔记图片URL
    public String title;//标题
    public String id;//笔记唯一ID
}
