/*
 * Draws four fixed arcs in blue, red, yellow and green that together close a ring of roundRadius,
 * plus the label "2000", around a centre taken from the view's width. The arc angles, colours,
 * stroke widths, text size and label are set inside onDraw, so only the width and roundRadius
 * change the picture.
 */
package com.obtelio.isv.jmft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obtelio.isv.jmft.R;

public class CircleView extends View{
	private float roundRadius;
	private float roundWidth,textSize;
	private int textColor,roundColor;
	private String text;
	/**
	 * One Paint is shared by every draw and every stage, so each stage sets the style, width and
	 * colour it needs before drawing.
	 */
	private Paint mPaint=new Paint();
	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	/**
	 * Passes null attributes on, so obtainStyledAttributes returns every default below.
	 */
	public CircleView(Context context) {
		this(context,null);
	}
	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.circleview);
		// Defaults, with sizes in pixels: blue ring, black text, text size 12, ring width 5,
		// radius 10.
		roundColor=mTypedArray.getColor(R.styleable.circleview_round_color, Color.BLUE);
		textColor=mTypedArray.getColor(R.styleable.circleview_text_color, Color.BLACK);
		textSize=mTypedArray.getDimension(R.styleable.circleview_text_size, 12f);
		roundWidth=mTypedArray.getDimension(R.styleable.circleview_round_width, 5f);
		roundRadius=mTypedArray.getDimension(R.styleable.circleview_round_radius, 10f);
		mTypedArray.recycle();  //回收
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getWidth()/2; //获取圆心的x坐标  
		RectF oval = new RectF(center-getRoundRadius(),center-getRoundRadius(),center+getRoundRadius(),
				center+getRoundRadius());  //用于定义的圆弧的形状和大小的界限  
		
		mPaint.setStrokeWidth(30); // 设置画笔宽度  
	    mPaint.setAntiAlias(true);//设置画笔为抗锯齿  
	    mPaint.setStyle(Paint.Style.STROKE);  
	    mPaint.setColor(Color.BLUE); // 设置画笔颜色  
	    // The sweeps chain into a full circle, clockwise from 3 o'clock: blue 0 to 45, red 45 to
	    // 135, yellow 135 to 165 and green 165 to 360 degrees.
	    canvas.drawArc(oval, 0, 45, false, mPaint);  //根据进度画圆弧
	    
	    mPaint.setColor(Color.RED); // 设置画笔颜色  
	    canvas.drawArc(oval, 45, 45+45, false, mPaint);  //根据进度画圆弧
	    
	    mPaint.setColor(Color.YELLOW); // 设置画笔颜色  
	    canvas.drawArc(oval, 90+45, 15+15, false, mPaint);  //根据进度画圆弧
	    
	    mPaint.setColor(Color.GREEN); // 设置画笔颜色  
	    canvas.drawArc(oval, 105+60, 15+180, false, mPaint);  //根据进度画圆弧
	    
	    mPaint.setColor(Color.BLACK); // 设置画笔颜色
	    mPaint.setTextSize(12f); // 设置文字大小  
	    mPaint.setStrokeWidth(5); // 设置画笔宽度  
	    // With the stroke style and a width of 5, the label's glyphs are drawn as thick outlines
	    // rather than filled.
	    mPaint.setStyle(Paint.Style.STROKE);  
	    String string = String.valueOf(2000);
		float length = mPaint.measureText(string);//获取字符串的宽度
	    // The text is centred on its own width: for center 100 and a width of 24 it is drawn
	    // at (88, 112).
	    canvas.drawText(string, center-length/2, center+length/2, mPaint);
	}
	public String getText() {
		return text;
	}
	/**
	 * The int is stored as its decimal text, so 7 becomes "7".
	 */
	public void setText(int text) {
		this.text = text+"";
	}
	public float getRoundRadius() {
		return roundRadius;
	}
	public void setRoundRadius(float roundRadius) {
		this.roundRadius = roundRadius;
	}
	public float getRoundWidth() {
		return roundWidth;
	}
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	public float getTextSize() {
		return textSize;
	}
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public int getRoundColor() {
		return roundColor;
	}
	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}
	
	
}
