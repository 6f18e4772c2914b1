// Replacement for the mdx app framework (not served): the dialog shown while a request runs.
package com.mdx.mobile.dialogs.imple;

/** Implementations have a (Context) constructor. */
public interface Loading {

    void show();

    void dismiss();
}
