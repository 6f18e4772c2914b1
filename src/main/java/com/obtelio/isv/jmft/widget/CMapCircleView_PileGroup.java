/*
 * Draws a ring split into coloured arcs whose sweeps are proportional to integer values, covers
 * its inside with a white disc, scales an icon into the middle and writes the values' total over
 * it. Callers set the values with setDataResource, a colour per value with setDataColor and the
 * icon with setDrawBitmap, then invalidate. onDraw reads these fields and rebuilds its paints on
 * every pass. Without an exact size the view asks for the ring's diameter plus one stroke width on
 * each side.
 */
package com.obtelio.isv.jmft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.utils.SystemUtils;

public class CMapCircleView_PileGroup extends View {
    private int textColor;
    /**
     * Sizes are in pixels. The three-argument constructor replaces textSize, roundWidth and
     * roundRadius with attribute values or its own defaults, so these initial values last only
     * with the one-argument constructor. textWidth changes only through its setter.
     */
    private float textSize = 10f, roundWidth = 10f, textWidth = 14f, roundRadius = 10f;
    private Paint mPaint[];
    private int pile[];
    private int circleColor[];
    private Bitmap drawBitmap;
    private int segmentCount = 1;//圆环段数
    private int sumData;//各段数值总和
    private boolean isShowText = true;//是否显示中间的进度

    public CMapCircleView_PileGroup(Context context) {
        // This constructor skips attribute loading, so textColor takes the styled default here.
        super(context, null);
        textColor = Color.BLACK;
    }

    public CMapCircleView_PileGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMapCircleView_PileGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.circleview);

        textColor = mTypedArray.getColor(R.styleable.circleview_text_color, Color.BLACK);
        textSize = mTypedArray.getDimension(R.styleable.circleview_text_size, 14f);
        roundWidth = mTypedArray.getDimension(R.styleable.circleview_round_width, 10f);
        roundRadius = mTypedArray.getDimension(R.styleable.circleview_round_radius, 20f);
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Both axes are sized the same way. An exact spec is used as given; otherwise the size is
     * (roundRadius + roundWidth) * 2, capped by an AT_MOST limit. With radius 20 and width 10 that
     * is 60, or 50 under a 50-pixel limit.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) ((roundRadius + roundWidth) * 2);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) ((roundRadius + roundWidth) * 2);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre comes from the width alone and is used for both x and y, so in a view taller
        // than it is wide the ring sits in the top square.
        int center = getWidth() / 2;
        float radius = roundRadius;

        // Needs setDataColor to have supplied at least segmentCount colours, otherwise this throws.
        mPaint = new Paint[segmentCount];
        // Paints are rebuilt on every draw, so colour and width changes take effect on the next
        // invalidate.
        for (int i = 0; i < segmentCount; i++) {
            mPaint[i] = new Paint();
            mPaint[i].setStyle(Paint.Style.STROKE);
            mPaint[i].setAntiAlias(true);//设置画笔为抗锯齿
            mPaint[i].setStrokeWidth(roundWidth); // 设置画笔宽度
            mPaint[i].setColor(circleColor[i]); // 设置画笔颜色
        }

        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);  //圆弧的外接矩形

        // Each arc starts where the previous ones end, measured clockwise from 3 o'clock. For
        // values {1, 2, 4} the total is 7, and integer division gives starts 0, 51 and 154 with
        // sweeps 51, 102 and 205, so the last arc ends at 359 degrees.
        if (sumData != 0) {
            canvas.drawArc(oval, 0, pile[0] * 360 / sumData, false, mPaint[0]);  //根据进度画圆弧
            for (int i = 1; i < segmentCount; i++) {
                canvas.drawArc(oval, getSum(i) * 360 / sumData, pile[i] * 360 / sumData, false, mPaint[i]);  //根据进度画圆弧
            }
        } else {
            // With a total of 0, a full ring is drawn in the last colour; with no data, segmentCount is 1
            // and colour 0 is used.
            canvas.drawArc(oval, 0, 360, false, mPaint[segmentCount - 1]);  //根据进度画圆弧
        }

        Paint whitePaint = new Paint();
        whitePaint.setStrokeWidth(roundWidth); // 设置画笔宽度
        whitePaint.setAntiAlias(true);//设置画笔为抗锯齿
        whitePaint.setColor(Color.WHITE); // 设置画笔颜色
        // The white disc uses the default fill style and has the ring's radius, so it hides the
        // inner half of each stroke. The visible band runs from roundRadius to roundRadius +
        // roundWidth / 2.
        canvas.drawCircle(center, center, roundRadius, whitePaint);

        // The icon rectangle is a square reaching 0.9 * radius from the centre on each side: for
        // radius 20 and centre 30 it spans 12 to 48. The null source rectangle scales the whole
        // bitmap into it.
        RectF star = new RectF(center - 9 * radius / 10, center - 9 * radius / 10, center + 9 * radius / 10, center + 9 * radius / 10);//绘制icon的位置和大小
        Paint drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        canvas.drawBitmap(drawBitmap, null, star, drawPaint);  //绘制icon

        Paint paint = new Paint(); //生成每条统计色块的paint
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setStrokeWidth(textWidth); // 设置画笔宽度
        paint.setTextAlign(Paint.Align.CENTER);//将文字居中绘制
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Subtracting the font's top and bottom offsets centres the glyphs on the icon. With the
        // icon from 10 to 90, top -20 and bottom 5, the baseline is (100 - 5 + 20) / 2 = 57.
        int baseline = (int) ((star.bottom + star.top - fontMetrics.bottom - fontMetrics.top) / 2);  //解决文字居中的问题
        if (isShowText) {
            canvas.drawText(sumData + "", star.centerX(), baseline, paint);  //绘制中间的数字
        }
    }

    /**
     * 统计当前i段之前圆环总共占用的弧度
     *
     * @param i 第i段
     */
    private int getSum(int i) {
        // Returns the values' raw sum, not an angle; onDraw scales it to degrees, and
        // setDataResource uses getSum(pile.length) as the total. For {1, 2, 4}, getSum(2) is 3.
        int sum = 0;
        for (int k = 0; k < i; k++) {
            sum += pile[k];
        }
        return sum;
    }

    public Bitmap getDrawBitmap() {
        return drawBitmap;
    }

    public void setDrawBitmap(Bitmap drawBitmap) {
        this.drawBitmap = drawBitmap;
    }

    public boolean isShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public void invalidate() {
        super.invalidate();
    }

    /**
     * With no values, segmentCount stays 1 but pile is empty, so a non-zero total is impossible and the
     * full-ring branch of onDraw is used.
     */
    public void setDataResource(int... list) {
        if (list.length == 0) {
            segmentCount = 1;
        } else {
            segmentCount = list.length;
        }
        // The values are copied into an array owned by the view, so later writes to the caller's
        // array do not change the drawing.
        pile = new int[list.length];
        for (int i = 0; i < list.length; i++) {
            pile[i] = list[i];
        }
        sumData = getSum(list.length);
    }

    public void setDataColor(int... list) {
        // Copied the same way; onDraw reads only the first segmentCount colours.
        circleColor = new int[list.length];
        for (int i = 0; i < list.length; i++) {
            circleColor[i] = list[i];
        }
    }

    public float getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(float textWidth) {
        this.textWidth = textWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * 设置中间显示文字的大小 单位dp
     *
     * @param textSize
     */
    public void setTextSize(Context context, float textSize) {
        // These setters and setIsShowText only store the value. Call invalidate to redraw, and
        // also requestLayout after changing the radius or ring width, since they set the measured
        // size.
        this.textSize = SystemUtils.dip2px(context, textSize);
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * 设置圆形thick的粗细 单位dp
     *
     * @param roundWidth
     */
    public void setRoundWidth(Context context, float roundWidth) {
        this.roundWidth = SystemUtils.dip2px(context, roundWidth);
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    /**
     * 设置圆形的半径 单位dp
     *
     * @param roundRadius
     */
    public void setRoundRadius(Context context, float roundRadius) {
        this.roundRadius = SystemUtils.dip2px(context, roundRadius);
    }
}
