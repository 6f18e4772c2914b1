package com.obtelio.isv.jmft.model;

/**
 * 消息: the parameter of the page's gotoMessage call. type 2 opens the feedback thread refId,
 * type 4 opens url.
 */
public class M_Message {

    /**
     * Defaults to 0 when the parameter carries no type.
     */
    private int type;
    private String refId;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
