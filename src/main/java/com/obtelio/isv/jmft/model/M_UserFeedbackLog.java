/*
 * A plain bean for one entry of a feedback thread, holding who wrote it, its text and its creation
 * time, all as strings filled in through the setters.
 */
package com.obtelio.isv.jmft.model;

/**
 * 反馈记录: one line of a feedback thread, written by account.
 */
public class M_UserFeedbackLog {

    private String account;
    private String info;
    private String createTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
