/*
 * A custom view that draws five stars, the first star count of them in amber and the rest in grey,
 * and sets that count from a tap. The finger's lift position picks the star under it; setStar
 * clamps the value and redraws, and the listener then gets the clamped value. The view asks for
 * 30dp of height and five times that in width unless the parent's specs decide otherwise.
 */
package com.obtelio.isv.jmft.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 评分: five stars. Tapping star n shows n stars and reports n to the listener.
 */
public class M2RatingBar extends View {

    private static final int STAR_COUNT = 5;
    /**
     * Number of filled stars, kept within 0..5 by setStar.
     */
    private int star = 0;
    private OnRatingChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public M2RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(int star) {
        // Clamping keeps a tap at the very right edge, where x equals the width and n comes out as
        // 6, within five stars.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger's lift counts; the width check avoids dividing by zero before layout.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // On a 500px wide view, x = 230 gives 230*5/500 = 2.3, cast to 2, plus 1: the third
            // star.
            int n = (int) (event.getX() * STAR_COUNT / getWidth()) + 1;
            setStar(n);
            if (listener != null) {
                listener.onRatingChange(star);
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming, so ACTION_UP arrives.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int h = resolveSize((int) (30 * density), heightMeasureSpec);
        // The default width is five times the height, one square cell per star.
        int w = resolveSize(h * STAR_COUNT, widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STAR_COUNT;
        // The radius is 45% of the smaller of cell width and height, leaving a gap between
        // neighbouring stars.
        float r = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Stars with index below star are filled, so star 3 colours indices 0, 1 and 2.
            paint.setColor(i < star ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
            float cx = cell * i + cell / 2, cy = getHeight() / 2f;
            path.reset();
            // Ten points 36 degrees apart, starting straight up at -90 degrees, alternate between
            // the outer radius r on even k and 0.4r on odd k, tracing a five-pointed star.
            for (int k = 0; k < 10; k++) {
                double a = Math.PI / 5 * k - Math.PI / 2;
                float rr = k % 2 == 0 ? r : r * 0.4f;
                float px = cx + (float) (rr * Math.cos(a)), py = cy + (float) (rr * Math.sin(a));
                if (k == 0) path.moveTo(px, py); else path.lineTo(px, py);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(int ratingCount);
    }
}
