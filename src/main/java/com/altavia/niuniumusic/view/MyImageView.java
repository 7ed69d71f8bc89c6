/*
 * Paints a two-slice pie over the image to show progress: a pink wedge for the part done and a
 * light grey wedge for the rest, starting at 12 o'clock and going clockwise. setScreenWidth must
 * be called first to build the circle and its paint; until then onDraw draws only the image.
 * updateProgress sets both slice values and redraws.
 */
package com.altavia.niuniumusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

    private float[] ratioArray;
    private float startAngle;
    private float sweepAngle;//扇形的度数
    private int itemCount;
    private int[] itemColor;
    private float progress;
    private float sum;
    private float screenWidth;
    private float screenHight;
    private float radius;  //半径
    private RectF rectF;
    private float radiusRaceH = 0.5f;
    private float radiusRaceV = 0.5f;
    private float radiusRace = 0.5f;
    Paint mPaint;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initial();
    }

    public MyImageView(Context context) {
        super(context);
        this.initial();
    }

    public void setScreenHight(float screenHight) {
        this.screenHight = screenHight;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    /**
     * The circle is centred at half the given width with half that width as radius, so it fills a
     * square of that side from the top-left corner.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        this.radius = screenWidth*radiusRace;
        float x=screenWidth * radiusRaceH;
        float y=screenWidth * radiusRaceV;
        this.rectF = new RectF(x - radius, y - radius,x + radius, y + radius);
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectF != null && mPaint != null) {
            drawItem(canvas, mPaint, rectF);
        }
    }

    public void drawItem(Canvas paramCanvas, Paint paramPaint,
                         RectF paramRectF) {
        // With sum 0 the shares would divide by zero, so nothing is drawn.
        if(sum!=0){
            for (int j = 0; j<itemCount;j++){
                paramPaint.setColor(itemColor[j]);
                // Each slice's angle is its share of sum times 360; updateProgress(30, 120) gives
                // 90 and 270 degrees.
                sweepAngle = ratioArray[j] / sum * 360.0F;
                paramCanvas.drawArc(paramRectF, this.startAngle,
                        sweepAngle, true, paramPaint);
                this.startAngle+=sweepAngle;
            }

            // startAngle moves forward while drawing, so it is reset to 270, which drawArc treats
            // as 12 o'clock, for the next frame.
            this.startAngle=270;
        }

    }

    public void initial(){
        itemColor=new int[]{ Color.rgb(231,28,117),Color.rgb(237,237,237)};
        itemCount=2;
        ratioArray = new float[itemCount];
        sum=100;
        progress=0;
        ratioArray[0]=progress;
        ratioArray[1]=sum-progress;
        this.startAngle=270;
    }

    public void updateProgress(int paramPosition,int paramMax){
        sum=paramMax;
        progress=paramPosition;
        ratioArray[0]=progress;
        ratioArray[1]=sum-progress;
        invalidate();
    }
}
