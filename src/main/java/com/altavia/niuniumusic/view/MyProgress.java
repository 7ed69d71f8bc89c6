/*
 * Draws a circular progress ring over the image: a green arc for the part done and a light arc for
 * the rest, both from 12 o'clock clockwise, plus a dot at the end of the done arc. initView builds
 * the ring bounds and paints once the view has a width. onDraw calls it on the first draw after
 * layout, and the width setters rebuild it. setPressed updates the values and redraws, while
 * setProgressColor swaps the two colours without a redraw.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyProgress extends ImageView {
    private float[] ratioArray;
    private float startAngle;
    private float sweepAngle;//扇形的度数
    private int itemCount;
    private int[] itemColor;
    private float progress;
    private float sum;
    private float radius;  //半径
    private RectF rectF;
    private float radiusRaceH = 0.5f;
    private float radiusRaceV = 0.5f;
    private float radiusRace = 0.5f;
    private int progressWidth=3;
    private int pointWidth=4;
    Paint mPaint;
    Paint mSpaint;

    private final Context context;
    private  int padding = 0;

    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initial();
    }

    public MyProgress(Context context) {
        super(context);
        this.context = context;
        this.initial();
    }
    public int getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        // Rebuilds the geometry at once if the view already has a width; otherwise onDraw builds
        // it later.
        initView();
    }

    public int getPointWidth() {
        return pointWidth;
    }

    public void setPointWidth(int pointWidth) {
        this.pointWidth = pointWidth;
        initView();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    private void initView() {
        if(getWidth()>0){
            this.radius = getWidth() * radiusRace;
            float x=getWidth() * radiusRaceH;
            float y=getWidth() * radiusRaceV;
            // Insets the ring by the larger of stroke width and dot radius so neither is clipped
            // at the edge; 3 and 4 give 4 px on every side.
            padding = progressWidth > pointWidth ? progressWidth : pointWidth;
            this.rectF = new RectF(x - radius + padding, y - radius + padding,
                    x + radius - padding, y + radius - padding);
            mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
            mSpaint=new Paint();
            mSpaint.setStyle(Paint.Style.FILL);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
            mSpaint.setAntiAlias(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectF != null && mPaint != null) {
            drawItem(canvas, mPaint, rectF);
        }else {
            // Geometry is built on the first draw after layout, then the ring is drawn.
            initView();
            if (rectF != null && mPaint != null) {
                drawItem(canvas, mPaint, rectF);
            }
        }
    }
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at
        // density 1.5 gives 15.
        return (int) (dpValue * scale + 0.5f);
    }
    public void drawItem(Canvas paramCanvas, Paint paramPaint,RectF paramRectF) {
        // With sum 0 the shares would divide by zero, so nothing is drawn.
        if(sum!=0){
            for (int j = 0; j<itemCount;j++){
                paramPaint.setColor(itemColor[j]);
                // Stroke width is reapplied on every draw so setProgressWidth shows without
                // rebuilding the paint.
                paramPaint.setStrokeWidth(progressWidth);
                sweepAngle = ratioArray[j] / sum * 360.0F;
                paramCanvas.drawArc(paramRectF, this.startAngle,
                        sweepAngle, false, paramPaint);
                this.startAngle+=sweepAngle;
            }
            // After the loop sweepAngle holds the background arc, so 180 - (sweepAngle - 90) is
            // where the progress arc ends. Example: 25 of 100 leaves 270 degrees of background, an
            // angle of 0 and the dot at 3 o'clock. Both coordinates use the width, so the centre
            // is (width/2, width/2).
            double x=getWidth() * radiusRaceH + (radius-padding)*Math.cos((180-(sweepAngle-90))* Math.PI / 180);
            double y=getWidth() * radiusRaceH + (radius-padding)*Math.sin((180-(sweepAngle-90))* Math.PI / 180);
            // The dot is skipped while the progress arc spans 5 degrees or less.
            if (ratioArray[0] / sum * 360.0F>5){
                mSpaint.setColor(itemColor[0]);
                paramCanvas.drawCircle((float) x,(float) y, pointWidth, mSpaint);
            }
            // startAngle was advanced by the loop, so it is reset to -90, which is 12 o'clock for
            // drawArc.
            this.startAngle=-90;
        }
    }
    public void initial(){
        setProgressWidth(3);
        setPointWidth(4);
        itemColor=new int[]{ Color.rgb(17,128,61),Color.rgb(237,237,237)};
        itemCount=2;
        ratioArray = new float[itemCount];
        sum=100;
        progress=0;
        // ratioArray is created just before this call because setPressed writes into it; the width
        // setters above do nothing yet because the view has no width.
        setPressed((int)progress,(int)sum);
        this.startAngle=-90;
    }
    /**
     * 设置进度条颜色和背景色
     */
    public void setProgressColor(int paramColor,int paramBgcColor){
        itemColor[0]=paramColor;
        itemColor[1]=paramBgcColor;
    }

    /**
     * 设置进度条当前进度和最大值
     */
    public void setPressed(int paramPosition,int paramMax){
        // A paramMax of 0 makes drawItem draw nothing.
        sum=paramMax;
        progress=paramPosition;
        ratioArray[0]=progress;
        ratioArray[1]=sum-progress;
        invalidate();
    }

    /**
     * 设置当前进度
     */
    public void setPressed(int paramPosition){
        // Keeps the current maximum and only moves the split between the two arcs.
        progress=paramPosition;
        ratioArray[0]=progress;
        ratioArray[1]=sum-progress;
        invalidate();
    }
}
