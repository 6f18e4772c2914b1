// Replacement for the mdx app framework (not served): the view MActivityGroup shows its current child activity in.
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMLayout extends FrameLayout {

    public AMLayout(Context context) {
        super(context);
    }

    public AMLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
