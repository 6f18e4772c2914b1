// Replacement for the mdx app framework (not served): a UILImageView that loads the image it is given.
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MImageView extends UILImageView {

    public MImageView(Context context) {
        super(context);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The display type: this view shows every image the same way, so there is nothing to switch. */
    public void setType(int type) {
    }

    /** Loads the image at url (a relative path is taken under the icon url). */
    public void setObj(String url) {
        setUrlObj(url);
    }
}
