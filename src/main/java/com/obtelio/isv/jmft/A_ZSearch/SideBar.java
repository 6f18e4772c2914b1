/*
 * A vertical letter index drawn on its own canvas. onDraw splits the height into equal slots, one
 * per entry of letters, and highlights the slot in choose. dispatchTouchEvent maps the finger's y
 * to a slot, updates choose, tells the listener and fills the optional text view, then redraws.
 * Lifting or cancelling the touch resets choose to -1.
 */
package com.obtelio.isv.jmft.A_ZSearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条: draws letters from top to bottom. Touching or sliding over a letter
 * shows it in the text view and reports it; lifting the finger hides the text view again.
 */
public class SideBar extends View {

    /**
     * Static and public, so all SideBar instances share one array of 27 entries, and a change to
     * it moves every bar's slots.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    private Paint paint = new Paint();
    /** The letter under the finger, or -1. */
    private int choose = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets an equal share of the height, e.g. 540 px / 27 = 20 px per slot.
        float singleHeight = getHeight() * 1f / letters.length;
        paint.setAntiAlias(true);
        // 12 scaled pixels, so the text follows the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1BA784") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Centres the letter horizontally in the view.
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            // ascent() is negative, so subtracting half of ascent + descent puts the glyph's
            // centre on the slot's centre.
            float y = singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Slot under the finger, e.g. y = 100 on a 540 px bar gives 100 / 540 * 27 = 5, which is
        // "F"; dragging above or below the bar gives a value outside 0–26.
        int c = (int) (event.getY() / getHeight() * letters.length);
        // Up and cancel clear the highlight and the background and hide the text view, whatever
        // slot the finger ended on.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
        } else {
            setBackgroundColor(Color.parseColor("#22000000"));
            // Reporting only when the slot changes means a slide fires the listener once per
            // letter rather than once per move event; out-of-range slots are ignored and the last
            // letter stays chosen.
            if (c != choose && c >= 0 && c < letters.length) {
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(letters[c]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                choose = c;
                invalidate();
            }
        }
        // Consumes every touch event, so the rest of a gesture that starts on the bar keeps
        // arriving here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
