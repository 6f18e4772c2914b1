// Replacement for the mdx app framework (not served): the error handed to the message dialog (MsgDialog.setMsg).
package com.mdx.mobile.log;

public class ErrMsg {

    /** The MException code: 98 network, 96 unparseable reply, 97 handler failure, else the server's code. */
    public int errorCode;
    /** 1 for an error reported through showError (DialogError reads type 0 as a login timeout). */
    public int type;
    /** The error text. */
    public String errorMsg;
    /** The text to show. */
    public String msg;

    public ErrMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.type = 1;
        this.errorMsg = errorMsg;
        this.msg = errorMsg;
    }
}
