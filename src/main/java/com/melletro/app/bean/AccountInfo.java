/*
 * A Serializable holder for the account's fields, all of them strings, read and written through
 * plain getter and setter pairs with no checks. Because it is Serializable, it can travel in an
 * Intent or Bundle extra.
 */
package com.melletro.app.bean;

import java.io.Serializable;

/**
 * The logged-in account as the server returns it (RL03001000, RL03002000, RL03062000), kept by
 * AccountManagerInstance.
 */
public class AccountInfo implements Serializable {

    /**
     * Fixed, so a stored serialized copy still reads back after the class is recompiled, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * There are no serialized-name annotations, so a Gson parse fills a field only when the JSON
     * key equals its name exactly, case included; otherwise the field stays null.
     */
    private String accountCd;
    private String mobile;
    private String userNameCn;
    private String token;
    /** "0" = identity not verified yet. */
    private String authFlag;
    /** "1" = the account's licences are in custody. */
    private String agentFlag;
    private String agentTo;
    private String thumb;
    private String idCard;
    private String accountHash;
    private String keyip;
    private String signip;

    /**
     * Setters accept null and any text; nothing here checks a flag's value.
     */
    public String getAccountCd() { return accountCd; }
    public void setAccountCd(String accountCd) { this.accountCd = accountCd; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getUserNameCn() { return userNameCn; }
    public void setUserNameCn(String userNameCn) { this.userNameCn = userNameCn; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getAuthFlag() { return authFlag; }
    public void setAuthFlag(String authFlag) { this.authFlag = authFlag; }
    public String getAgentFlag() { return agentFlag; }
    public void setAgentFlag(String agentFlag) { this.agentFlag = agentFlag; }
    public String getAgentTo() { return agentTo; }
    public void setAgentTo(String agentTo) { this.agentTo = agentTo; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getAccountHash() { return accountHash; }
    public void setAccountHash(String accountHash) { this.accountHash = accountHash; }
    public String getKeyip() { return keyip; }
    public void setKeyip(String keyip) { this.keyip = keyip; }
    public String getSignip() { return signip; }
    public void setSignip(String signip) { this.signip = signip; }
}
