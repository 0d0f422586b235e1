/*
 * Plain record with public mutable fields and no accessors; sort defaults to 0 and isTop to false.
 */
package com.melletro.app.bean;

public class SortBean {
    public  String tagChild;
    public int sort;
    public String id;
    public boolean isTop;
}
