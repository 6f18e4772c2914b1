package com.obtelio.isv.jmft.model;

/**
 * 服务器返回数据的外层 {"code":..,"text":..,"data":..}. data holds the JSON text of an object or
 * array, or a plain string.
 */
public class M_Common {

    /**
     * 200 means success; JSONHandleUtils throws for any other code.
     */
    private int code;
    private String text;
    /**
     * Kept as raw text so each caller binds it to its own type.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
