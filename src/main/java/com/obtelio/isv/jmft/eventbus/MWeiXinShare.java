package com.obtelio.isv.jmft.eventbus;

/**
 * 微信分享事件: the text to share after a charge is rated.
 */
public class MWeiXinShare {

    /**
     * Set once in the constructor; there is no setter.
     */
    private String message;

    public MWeiXinShare(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
