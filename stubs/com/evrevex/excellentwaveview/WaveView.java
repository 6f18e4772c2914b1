// Replacement for library ExcellentWaveView (not served): a View filled with water up to its progress (0-100), waving once started.
package com.evrevex.excellentwaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    private static final long FRAME_MS = 40;

    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private int progress;
    private boolean running;
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waterPaint.setColor(Color.argb(0xb0, 0x2e, 0xcc, 0x71));
        waterPaint.setStyle(Paint.Style.FILL);
    }

    /** Starts the wave motion; each drawn frame asks for the next one. */
    public void start() {
        running = true;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float level = h - h * progress / 100f;
        float amplitude = progress == 0 || progress == 100 ? 0 : Math.min(h / 20f, 12f);
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * x / w + phase;
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, waterPaint);
        if (running) {
            phase += 0.15f;
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
