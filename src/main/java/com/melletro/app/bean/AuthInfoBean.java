package com.melletro.app.bean;

/**
 * Plain text holder for one certification entry; all fields are public strings.
 */
public class AuthInfoBean {
    public String imageUrl;//认证图标
    public String title;//认证标题
    public String name;//认证人姓名
    public String phone;//认证人手机号
    public String id;//认证人身份证号
    public String other;//其他
    public String authTime;//认证时间
}
