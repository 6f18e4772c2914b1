// Replacement for the mdx app framework (not served): something that can be shown and hidden (the app's popups).
package com.mdx.mobile.dialogs.imple;

public interface CanShow {

    void setType(int type);

    void show();

    void hide();

    boolean isShow();
}
