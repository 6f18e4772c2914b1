// Replacement for the mdx app framework (not served): the message dialog that showError builds from the config.
package com.mdx.mobile.dialogs.imple;

import com.mdx.mobile.log.ErrMsg;

/** Implementations have a (Context) constructor. */
public interface MsgDialog {

    void setMsg(ErrMsg errMsg);

    void toLogin();

    void show();

    void dismiss();
}
