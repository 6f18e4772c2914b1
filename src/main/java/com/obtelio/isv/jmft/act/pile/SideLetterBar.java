/*
 * Gives SideBar the method names that the city picker calls: the overlay setter passes straight
 * through, and the letter listener is wrapped in a SideBar touch listener that forwards each
 * letter.
 */
package com.obtelio.isv.jmft.act.pile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obtelio.isv.jmft.A_ZSearch.SideBar;

/**
 * 城市列表的字母索引条: the A–Z SideBar under the names the city picker uses.
 */
public class SideLetterBar extends SideBar {

    public SideLetterBar(Context context) {
        super(context);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The view that shows the touched letter. */
    public void setOverlay(TextView overlay) {
        // The overlay is shown with the touched letter and hidden again when the touch ends.
        setTextView(overlay);
    }

    public void setOnLetterChangedListener(final OnLetterChangedListener listener) {
        // SideBar holds a single listener, so each call replaces the one set before.
        setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                listener.onLetterChanged(s);
            }
        });
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
